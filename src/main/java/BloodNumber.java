/*
 * Floating battle number, or "miss" text, that rises or arcs away and then hides itself. The
 * constructor picks the image strip, start offset and motion; move advances a frame on every
 * second thread step, and paint draws at the offset for that frame. A static field records the
 * largest damage dealt to a target that is not on the team, and two helpers grow and shrink the
 * arrays that hold these popups.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BloodNumber {

	static final byte BLIT_WORD = 0;
	static final byte BLIT_NUM = 1;
	static final byte BLIT_BIGNUM = 2;

	static final byte BLMT_UP = 0;
	static final byte BLMT_RIGHTJUMP = 1;
	static final byte BLMT_LEFTJUMP = 2;

	static final byte BLIT_blue = 3;
	private byte moveV = 2;
	private short totalFrame = 10;
	/**
	 * Per-frame offsets for the jump motions, added to or subtracted from the start position;
	 * their length also sets totalFrame for jumps.
	 */
	private byte[] offx = new byte[] { 0, 3, 6, 9, 12, 15, 18 };
	private byte[] offy = new byte[] { 0, 6, 12, 18, 24, 28, 32 };

	private int bldNum;
	private byte imgType;
	private short x;
	private short y;
	private byte frameCount;
	private byte moveType;
	private Image numberImg;

	static int maxBloodNumber;

	boolean visible;

	public BloodNumber(int value, int moveType, int imgType, int x, int y,
			boolean isTeam) {
		// Negative values count as damage here; -120 raises a max of 80 to 120, while team targets
		// are skipped.
		if (!isTeam && value < 0 && (-value > maxBloodNumber)) {
			maxBloodNumber = -value;
		}
		bldNum = value;
		this.imgType = (byte) imgType;
		this.x = (short) x;
		this.y = (short) y;
		if (this.imgType == BLIT_WORD) {
			this.x -= 11;
			this.y -= 7;
		}
		frameCount = 0;
		this.moveType = (byte) moveType;
		// Any motion other than UP becomes a rightward jump for enemies or a leftward jump for
		// team members, limited to 7 frames so frameCount stays inside offx and offy.
		if (this.moveType != BLMT_UP) {
			if (!isTeam) {
				this.moveType = BLMT_RIGHTJUMP;
			} else {
				this.moveType = BLMT_LEFTJUMP;
			}
			totalFrame = (short) offx.length;
		}
		if (this.imgType == BLIT_BIGNUM) {
			numberImg = Pool.getImageFromPool("/battle/num08.png", 0);
		} else if (this.imgType == BLIT_NUM) {
			numberImg = Pool.getImageFromPool("/battle/num07.png", 0);
		} else if (this.imgType == BLIT_WORD) {
			numberImg = Pool.getImageFromPool("/battle/miss01.png", 0);
		} else if (this.imgType == BLIT_blue) {
			numberImg = Pool.getImageFromPool("/battle/240btnum05.png", 0);
		}
		visible = true;
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		short imgx = x;
		short imgy = y;
		if (moveType == BLMT_RIGHTJUMP) {
			imgx = (short) (x + offx[frameCount]);
			imgy = (short) (y - offy[frameCount]);
		} else if (moveType == BLMT_LEFTJUMP) {
			imgx = (short) (x - offx[frameCount]);
			imgy = (short) (y - offy[frameCount]);
		}
		if (numberImg != null) {
			if (imgType != BLIT_WORD) {
				// The strip holds 12 equal cells. With cell width 10 and a length of 2, w_allNum
				// is 20; a positive value draws cell 11 as a prefix at imgx - 15 and starts the
				// digits at imgx - 5.
				int w_numClip = numberImg.getWidth() / 12;
				int w_allNum = MyTools.getNumberLength(bldNum) * w_numClip;
				int x_left = imgx - w_allNum / 2;
				if (bldNum > 0) {
					x_left = imgx - (w_allNum + w_numClip) / 2;
					Tools.drawClipImg(g, numberImg, w_numClip, numberImg
							.getHeight(), 11, x_left, imgy, Graphics.LEFT
							| Graphics.BOTTOM);
				}
				Tools.drawNumberImage(g, bldNum, x_left + w_numClip, imgy,
						numberImg, w_numClip, numberImg.getHeight(),
						Graphics.LEFT | Graphics.BOTTOM);
			} else {
				g.drawImage(numberImg, imgx, imgy, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
	}

	public void move() {
		// Animates at half the thread rate; UP moves 2 pixels up on each advance, so with 10
		// frames it rises 20 pixels.
		if (SceneCanvas.self.threadStep % 2 == 0) {
			frameCount++;
			if (moveType == BLMT_UP) {
				y = (short) (y - moveV);
			}
			// Hides the popup and resets frameCount to 0 so that paint never indexes past the
			// offset tables.
			if (frameCount >= totalFrame) {
				visible = false;
				frameCount = 0;
			}
		}
	}

	public static BloodNumber[] addToBloodNumberArr(
			BloodNumber[] bloodNumberArr, BloodNumber blood) {
		BloodNumber[] tmp;
		if (bloodNumberArr == null) {
			tmp = new BloodNumber[] { blood };
		} else {
			tmp = new BloodNumber[bloodNumberArr.length + 1];
			System.arraycopy(bloodNumberArr, 0, tmp, 0, bloodNumberArr.length);
			tmp[tmp.length - 1] = blood;
		}
		return tmp;
	}

	/**
	 * Shifts the later entries left inside the given array, then copies all but the last into a
	 * new array. Removing from a null or one-element array returns null.
	 */
	public static BloodNumber[] removeOneFromBloodNumberArr(
			BloodNumber[] bloodNumberArr, int index) {
		if (bloodNumberArr != null && bloodNumberArr.length != 1) {
			for (int i = index; i < bloodNumberArr.length - 1; i++) {
				bloodNumberArr[i] = bloodNumberArr[i + 1];
			}
			BloodNumber[] tmp = new BloodNumber[bloodNumberArr.length - 1];
			System.arraycopy(bloodNumberArr, 0, tmp, 0,
					bloodNumberArr.length - 1);
			return tmp;
		}
		return null;
	}
}
