/*
 * Static drawing, touch and array helpers that extend Tools. Number strips and other sprite sheets
 * are loaded lazily through Pool, and frames are selected with the inherited drawClipImg. Sliced
 * frames are cached in a Hashtable that getNumImgArr and getImageOfClip share. drawScrollText
 * keeps its per-slot scroll position and delay in static parallel arrays that survive between
 * frames until updataOffSet discards them. drawArrow sets the star and pound touch boxes, and
 * checkTouchedCmd later turns a touch point into a key code by testing those boxes.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 额外的绘制需求函数等等可以写在这里面
 * 
 *
 */
public final class MyTools extends Tools {

	/**
	 * 手机类型 三个宏
	 */
	public static final byte MIDP10 = 0;
	/**
	 * Device-type constants; nothing in the code shown reads them.
	 */
	public static final byte MIDP20 = 1;
	public static final byte NOKIA = 2;

	/**
	 * Number sprite strips, loaded on demand by loadNumberImg and reset by clearNumImg.
	 */
	static Image num1;
	static Image num2;
	static Image num3;
	static Image num4;
	static Image num5;
	static Image num6;
	static Image num7;
	static Image num8;
	static Image num9;
	static Image num10;
	static Image num11;
	static short scrollBarW = 10;
	static byte w_ox = 18;// 箭头的X偏移量
	static byte h_ox = 14;// 箭头的y偏移量
	static byte off_side = 2;
	/**
	 * Per-strip frame width and height, set by loadNumberImg as strip width divided by that
	 * strip's frame count, and strip height.
	 */
	static byte num1W, num1H, num2W, num2H, num3W, num3H, num4W, num4H,
			num5W, num5H, num6W, num6H, num7W, num7H, num8W, num8H,
			num9W, num9H, num10W, num10H, num11W, num11H;
	/**
	 * OK_and_RETURN equals OK | RETURN (1 | 2 = 3), so these values combine as bit flags.
	 */
	static final byte NONE = 0;
	static final byte OK = 1;
	static final byte RETURN = 2;
	static final byte OK_and_RETURN = 3;
	/**
	 * 画特定区域的图片 按图片的坐标
	 */
	public static void drawRegion(final Graphics g, final Image src,
			final int x_src, final int y_src, final int clipW, final int clipH,
			final int x_dest, final int y_dest, final int anchor) {
		try {
			// Converts a source pixel position into a frame index counted row by row, left to
			// right. For example, with a 100-pixel-wide image and 20x10 cells, source point
			// (40,30) gives columns 5, row 3, column 2, index 3*5+2 = 17. A zero clipW or clipH
			// throws ArithmeticException, which the catch below prints instead of passing on.
			final int imgWidth = src.getWidth();
			final int columns = imgWidth / clipW;
			final int row = y_src / clipH;
			final int column = x_src / clipW;
			final int index = row * columns + column;
			drawClipImg(g, src, clipW, clipH, index, x_dest, y_dest, anchor);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Track and thumb images for scroll bar type 3, loaded the first time that type is drawn.
	 */
	static Image img_scrollBar1, img_scrollBar2;

	/**
	 * 画滚动条
	 * 
	 * @param x
	 * @param y
	 * @param wide
	 *            滚动条宽度
	 * @param height
	 * @param barBackColor
	 * @param barFaceColor
	 * @param percent
	 * @param pos
	 * @param type
	 * 
	 */
	public static void drawScrollBar(final Graphics g, final int x, final int y,
			final int height, final int barBackColor, final int barFaceColor,
			final int percent, final int pos, final int type) {
		// Forwards to the full overload with a width of -1.
		drawScrollBar(g, x, y, -1, height, barBackColor, barFaceColor,
				percent, pos, type);
	}

	public static void drawScrollBar(final Graphics g, final int x, final int y,
			int wide, final int height, final int barBackColor,
			final int barFaceColor, final int percent, final int pos,
			final int type) {
		// A percent outside 1..100 draws nothing, and so does any type other than 1 or 3.
		if (percent <= 0 || percent > 100) {
			return;
		}
		// Type 1 is drawn from primitives: a 5-pixel-wide track with a small tick mark near each
		// end, and a 3-pixel thumb between them.
		if (type == 1) {
			final int scrollBarBackColor = barBackColor; // 滚动条背景色
			final int scrollBarFaceColor = barFaceColor; // 滚动条色
			g.setColor(scrollBarBackColor);
			g.fillRect(x, y, 5, height);
			// 画底
			g.setColor(scrollBarFaceColor);
			g.drawLine(x + 1, y + 2, x + 3, y + 2);
			g.drawLine(x + 2, y + 1, x + 2, y + 1);
			g.drawLine(x + 1, y + height - 3, x + 3, y + height - 3);
			g.drawLine(x + 2, y + height - 2, x + 2, y + height - 2);

			// The 4 pixels kept clear at each end for the tick marks leave height - 8 for the
			// thumb. With height 58: barmaxlen 50, percent 40 gives barlen 20, realMaxLen 30, pos
			// 50 gives yAdd 15, and the thumb is drawn from y+19 for 20 pixels.
			final short barmaxlen = (short) (height - 8); // 条的最长
			short barlen = (short) ((barmaxlen * percent) / 100);// 条的长度。百分之百时，等于滚动条。
			if (barlen == 0) {
				barlen = 1;
			}
			final short realMaxLen = (short) (barmaxlen - barlen); // 可以拖动的最大长度。
			final short yAdd = (short) ((realMaxLen * pos) / 100);
			g.fillRect(x + 1, y + 4 + yAdd, 3, barlen);
		} else if (type == 3) {
			// Type 3 draws nothing on the first call and only loads the images (else branch).
			// Drawing starts on the next call.
			if (img_scrollBar1 != null) {
				byte w_bar = (byte) img_scrollBar1.getWidth();
				scrollBarW = w_bar;
				// The track image is three stacked slices of equal height: frame 0 top cap, frame
				// 1 repeating middle, frame 2 bottom cap.
				final byte h_clipbar1 = (byte) (img_scrollBar1.getHeight() / 3);
				// The clip excludes both cap areas so the middle tiles, stepped by one slice
				// height, cannot spill over the caps. The last tile may be cut off at the clip
				// edge.
				g.setClip(x, y + h_clipbar1, w_bar, height - h_clipbar1 * 2);
				for (int i = h_clipbar1; i < height; i += h_clipbar1) {
					drawClipImg(g, img_scrollBar1, w_bar, h_clipbar1, 1, x,
							y + i, Graphics.TOP | Graphics.LEFT);
				}
				// Resets the clip to the whole SystemPan area, not to the clip in force before the
				// call, so the caps can be drawn.
				g.setClip(0, 0, SystemPan.width, SystemPan.height);
				drawClipImg(g, img_scrollBar1, w_bar, h_clipbar1, 0, x, y,
						Graphics.TOP | Graphics.LEFT);
				drawClipImg(g, img_scrollBar1, w_bar, h_clipbar1, 2, x, y
						+ height - h_clipbar1, Graphics.TOP | Graphics.LEFT);

				// 进度条
				final byte off_y = (byte) (4 * 2);
				// The thumb image uses the same three-slice layout. The thumb is kept 8 pixels
				// from each end of the track and is at least two slices long, so both of its caps
				// fit.
				final byte h_clipbar2 = (byte) (img_scrollBar2.getHeight() / 3);
				final short bar2MaxLen = (short) (height - off_y * 2); // 条的最长
				int bar2Len = (bar2MaxLen * percent) / 100;// 条的长度。百分之百时，等于滚动条。
				if (bar2Len < img_scrollBar2.getHeight() / 3 * 2) {
					bar2Len = img_scrollBar2.getHeight() / 3 * 2;
				}
				// When the two-slice minimum is longer than the available travel, the offset would
				// go negative, so it is clamped to 0 and the thumb sits at the top.
				int pos_y = ((bar2MaxLen - bar2Len) * pos) / 100;
				if (pos_y < 0) {
					pos_y = 0;
				}
				final int y_bar2 = y + off_y + pos_y;
				w_bar = (byte) img_scrollBar2.getWidth();
				// The thumb is centred horizontally on the track's midline (HCENTER at x plus half
				// the track width). Its middle tiles are clipped between its caps in the same way
				// as the track's.
				g.setClip(img_scrollBar1.getWidth() / 2 + x - img_scrollBar2.getWidth()
						/ 2, y_bar2 + h_clipbar2, w_bar, bar2Len
						- h_clipbar2 * 2);
				for (int i = h_clipbar2; i < bar2Len; i += h_clipbar2) {
					drawClipImg(g, img_scrollBar2, w_bar, h_clipbar2, 1,
							x + img_scrollBar1.getWidth() / 2, y_bar2 + i,
							Graphics.HCENTER | Graphics.TOP);
				}
				g.setClip(0, 0, SystemPan.width, SystemPan.height);
				drawClipImg(g, img_scrollBar2, w_bar, h_clipbar2, 0,
						x + img_scrollBar1.getWidth() / 2, y_bar2,
						Graphics.HCENTER | Graphics.TOP);
				drawClipImg(g, img_scrollBar2, w_bar, h_clipbar2, 2,
						x + img_scrollBar1.getWidth() / 2, y_bar2 + bar2Len
								- h_clipbar2, Graphics.HCENTER | Graphics.TOP);
			} else {
				// Both images come from Pool with -1 as the second argument. A null return leaves
				// type 3 loading again on every call.
				img_scrollBar1 = Pool.getImageFromPool("/sys/pj21.png", -1);
				img_scrollBar2 = Pool.getImageFromPool("/sys/pj20.png", -1);
			}
		}
	}

	/**
	 * Per-slot scroll state, indexed by scrollIndex - 1, so scrollIndex is 1-based. The vertical
	 * and horizontal modes each have their own offset array but share the delay and max-delay
	 * arrays. Every new slot starts at offset 0, delay 0 and max delay 8.
	 */
	private static short[] scrollXOffset, scrollYOffset, scrollDelay, maxScrollDelay;

	/**
	 * 滚动文字
	 * 
	 * @param g
	 * @param text
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param scrollDelayMax
	 * @param scrollIndex
	 * @param fontColor
	 */
	public static void drawScrollText(final Graphics g, final String text,
			final int x, final int y, final int w, final int h,
			final int scrollDelayMax, final int scrollIndex,
			final int fontColor) {
		// Plain scrolling (type 0) with no outline colour.
		drawScrollText(g, text, x, y, w, h, scrollDelayMax, scrollIndex, 0,
				fontColor, 0);
	}

	/**
	 * 滚动文字
	 * 
	 * @param g
	 * @param text
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param scrollDelayMax
	 * @param scrollIndex
	 * @param type
	 *            不同的滚动模式 0:单纯的滚动
	 * @param fontColor
	 */
	public static void drawScrollText(final Graphics g, final String text,
			int x, final int y, int w, final int h,
			final int scrollDelayMax, final int scrollIndex, final int type,
			final int fontColor, final int outerColor) {
		// Offsets move 2 pixels per call, so the scroll speed depends on how often the caller
		// draws.
		final byte speed_move = 2;
		final byte wordH = (byte) FONT_ROW_SPACE;
		// The caller's clip is saved here and restored at the end, because the text box clip set
		// below would otherwise stay in effect for later drawing.
		final int clipX = g.getClipX();
		final int clipY = g.getClipY();
		final int clipWidth = g.getClipWidth();
		final int clipHeight = g.getClipHeight();
		int k;
		// The debug outline is drawn before the clip is narrowed, so it stays visible on the box
		// border.
		if (Config.debug) {
			g.setColor(0xff0000);// 红区域
			g.drawRect(x, y, w, h);
		}
		g.setClip(x, y, w, h);
		short rows = (short) (h / wordH);
		// A box at least two rows tall scrolls wrapped text vertically. Otherwise the text stays
		// on one line and scrolls horizontally.
		if (rows > 1) {// 根据行高，看能放下几行
			// Grows the arrays until their length reaches scrollIndex by calling
			// Tools.addToShortArr scrollIndex minus the current length times. Slots that already
			// exist keep their state.
			if (scrollYOffset == null || scrollIndex >= scrollYOffset.length) {// 判断当前下标,为第一次进入,则生成对应存储空间

				int addCount = scrollIndex;
				if (scrollYOffset != null) {// 扩容是在原有基础上增加
					addCount -= scrollYOffset.length;
				}
				for (k = 0; k < addCount; k++) {// 初始化滚动数组
					scrollYOffset = Tools.addToShortArr(scrollYOffset, 0);
					scrollDelay = Tools.addToShortArr(scrollDelay, 0);
					MyTools.maxScrollDelay = Tools.addToShortArr(
							MyTools.maxScrollDelay, 8);
				}
			}
			// Type 1 uses a 2-pixel inset on each side, which leaves room for the shadowed font.
			if (type == 1) {
				x = x + 2;
				w = w - 4;
			}

			// Wrapping is redone on every call from the current width, so changing the text or the
			// box takes effect at once.
			final String[] strArr = splitStringByWidth(text, w);
			short contentInfoH = 0;// 文本信息的总高度
			for (k = 0; k < strArr.length; k++) {
				// Only lines within one row height above or below the box are drawn. In this
				// branch type 0 draws plain text, type 1 draws shadowed text, and any other type
				// draws no text but still advances the scroll state.
				if (scrollYOffset[scrollIndex - 1] + contentInfoH > -wordH
						&& scrollYOffset[scrollIndex - 1] + contentInfoH < h
								+ wordH) {
					if (type == 0) {
						g.setColor(fontColor);
						g.drawString(strArr[k], x, scrollYOffset[scrollIndex - 1]
								+ y
								+ k
								* wordH, Graphics.LEFT | Graphics.TOP);
					} else if (type == 1) {
						drawFontWithShadow(g, strArr[k], x,
								scrollYOffset[scrollIndex - 1] + y + k * wordH,
								fontColor, outerColor, Graphics.LEFT
										| Graphics.TOP);
					}
				}
				contentInfoH += wordH;
			}
			// Cycle: while the text overhangs the box, wait max-delay calls, then move up 2 per
			// call until the last line reaches the bottom, and reset the delay there. With row
			// height 20, h 40 and three lines, the offset goes 0, -2, … -20, at which point 60 -
			// 20 <= 40.
			if (scrollYOffset[scrollIndex - 1] + strArr.length * wordH > h) {
				if (scrollDelay[scrollIndex - 1] < MyTools.maxScrollDelay[scrollIndex
						- 1]) {
					scrollDelay[scrollIndex - 1]++;
				} else {
					scrollYOffset[scrollIndex - 1] -= speed_move;
					if ((scrollYOffset[scrollIndex - 1] + strArr.length
							* wordH) <= h) {
						scrollDelay[scrollIndex - 1] = 0;
					}
				}
			} else {
				// Once the text fits, wait max-delay calls again, then jump back to offset 0 with
				// a fresh delay, so the text pauses at its end and then at its start before
				// scrolling again.
				if (scrollDelay[scrollIndex - 1] < MyTools.maxScrollDelay[scrollIndex
						- 1]) {
					scrollDelay[scrollIndex - 1]++;
				} else {
					if (scrollYOffset[scrollIndex - 1] < 0) {
						scrollYOffset[scrollIndex - 1] = 0;
						scrollDelay[scrollIndex - 1] = 0;
					}
				}
			}
		} else {
			// Same lazy growth for the horizontal offsets. scrollDelay and maxScrollDelay are
			// appended to here as well, since the two modes share them.
			if (scrollXOffset == null || scrollIndex >= scrollXOffset.length) {// 判断当前下标,为第一次进入,则生成对应存储空间

				int addCount = scrollIndex;
				if (scrollXOffset != null) {// 扩容是在原有基础上增加
					addCount -= scrollXOffset.length;
				}

				for (k = 0; k < addCount; k++) {// 初始化滚动数组
					scrollXOffset = Tools.addToShortArr(scrollXOffset, 0);
					scrollDelay = Tools.addToShortArr(scrollDelay, 0);
					MyTools.maxScrollDelay = Tools.addToShortArr(
							MyTools.maxScrollDelay, 8);
				}
			}
			if (type == 1) {
				x = x + 2;
				w = w - 4;
			}
			// In the horizontal branch any type other than 0 uses the shadowed font, unlike the
			// vertical branch.
			if (type == 0) {
				g.setColor(fontColor);
				g.drawString(text, scrollXOffset[scrollIndex - 1] + x, y,
						Graphics.LEFT | Graphics.TOP);
			} else {
				drawFontWithShadow(g, text, x + scrollXOffset[scrollIndex - 1],
						y, fontColor, outerColor, Graphics.LEFT | Graphics.TOP);
			}
			// Same pause, scroll, pause, restart cycle as the vertical mode, measured with the
			// string's pixel width against the box width.
			if ((scrollXOffset[scrollIndex - 1] + Tools.myFont
					.stringWidth(text)) > w) {
				// 当前偏移量＋字符串宽超过框宽时，才应该移动。
				if (scrollDelay[scrollIndex - 1] < MyTools.maxScrollDelay[scrollIndex
						- 1]) {
					scrollDelay[scrollIndex - 1]++;
				} else {
					scrollXOffset[scrollIndex - 1] -= speed_move;
					if ((scrollXOffset[scrollIndex - 1] + Tools.myFont
							.stringWidth(text)) <= w) {
						// 刚刚移过尾部时，则等下一轮从头开始显示。由次方法可以保证尽量多显示
						scrollDelay[scrollIndex - 1] = 0;
					}
				}
			} else {// 如果当前偏移量＋字符串宽低于框宽，则显示完整文字
				if (scrollDelay[scrollIndex - 1] < MyTools.maxScrollDelay[scrollIndex
						- 1]) {
					scrollDelay[scrollIndex - 1]++;
				} else {
					if (scrollXOffset[scrollIndex - 1] < 0) {
						scrollXOffset[scrollIndex - 1] = 0;
						scrollDelay[scrollIndex - 1] = 0;
					}
				}
			}
		}
		// Restores the clip saved at the start of the call.
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Drops all scroll state, so every slot restarts at offset 0 with a fresh delay the next time
	 * drawScrollText is called.
	 */
	public static void updataOffSet() {
		scrollXOffset = null;
		scrollYOffset = null;
		scrollDelay = null;
		maxScrollDelay = null;
	}

	/**
	 * 检查是否触屏
	 */
	static int[] touchAreaOfLeftSoft;
	/**
	 * Each touch area is {x, y, width, height}. A null area is skipped both when testing touches
	 * and when drawing the debug overlay.
	 */
	static int[] touchAreaOfRightSoft;
	static int[] touchAreaOf0;
	static int[] touchAreaOf1;
	static int[] touchAreaOf3;
	static int[] touchAreaOf7;
	static int[] touchAreaOf9;
	static int[] touchAreaOfStar;
	static int[] touchAreaOfPound;

	/**
	 * Tests the areas in a fixed order, and the first hit wins. It returns a Key soft-key code or
	 * the character code of '0', '1', '3', '7', '9', '*' or '#', and 0 when nothing is hit. For
	 * the star and pound areas only, the point is first shifted by half the size difference
	 * between the canvas and SystemPan. For example, a 360-wide canvas with a 240-wide SystemPan
	 * subtracts 60 from x.
	 */
	public static short checkTouchedCmd(final int x, final int y) {
		short cmd = 0;
		if (MyTools.touchAreaOfLeftSoft != null
				&& Tools.checkBoxInter(MyTools.touchAreaOfLeftSoft[0],
						MyTools.touchAreaOfLeftSoft[1],
						MyTools.touchAreaOfLeftSoft[2],
						MyTools.touchAreaOfLeftSoft[3], x, y, 0, 0)) {
			cmd = Key.LEFT_SOFT;
		} else if (MyTools.touchAreaOfRightSoft != null
				&& Tools.checkBoxInter(MyTools.touchAreaOfRightSoft[0],
						MyTools.touchAreaOfRightSoft[1],
						MyTools.touchAreaOfRightSoft[2],
						MyTools.touchAreaOfRightSoft[3], x, y, 0, 0)) {
			cmd = Key.RIGHT_SOFT;
		} else if (MyTools.touchAreaOf0 != null
				&& Tools.checkBoxInter(MyTools.touchAreaOf0[0],
						MyTools.touchAreaOf0[1], MyTools.touchAreaOf0[2],
						MyTools.touchAreaOf0[3], x, y, 0, 0)) {
			cmd = '0';
		} else if (MyTools.touchAreaOf1 != null
				&& Tools.checkBoxInter(MyTools.touchAreaOf1[0],
						MyTools.touchAreaOf1[1], MyTools.touchAreaOf1[2],
						MyTools.touchAreaOf1[3], x, y, 0, 0)) {
			cmd = '1';
		} else if (MyTools.touchAreaOf3 != null
				&& Tools.checkBoxInter(MyTools.touchAreaOf3[0],
						MyTools.touchAreaOf3[1], MyTools.touchAreaOf3[2],
						MyTools.touchAreaOf3[3], x, y, 0, 0)) {
			cmd = '3';
		} else if (MyTools.touchAreaOf7 != null
				&& Tools.checkBoxInter(MyTools.touchAreaOf7[0],
						MyTools.touchAreaOf7[1], MyTools.touchAreaOf7[2],
						MyTools.touchAreaOf7[3], x, y, 0, 0)) {
			cmd = '7';
		} else if (MyTools.touchAreaOf9 != null
				&& Tools.checkBoxInter(MyTools.touchAreaOf9[0],
						MyTools.touchAreaOf9[1], MyTools.touchAreaOf9[2],
						MyTools.touchAreaOf9[3], x, y, 0, 0)) {
			cmd = '9';
		} else if (MyTools.touchAreaOfStar != null
				&& Tools.checkBoxInter(
						MyTools.touchAreaOfStar[0],
						MyTools.touchAreaOfStar[1],
						MyTools.touchAreaOfStar[2],
						MyTools.touchAreaOfStar[3],
						x
								- ((SceneCanvas.self.width - SystemPan.width) / 2),
						y
								- ((SceneCanvas.self.height - SystemPan.height) / 2),
						0, 0)) {
			cmd = '*';
		} else if (MyTools.touchAreaOfPound != null
				&& Tools.checkBoxInter(
						MyTools.touchAreaOfPound[0],
						MyTools.touchAreaOfPound[1],
						MyTools.touchAreaOfPound[2],
						MyTools.touchAreaOfPound[3],
						x
								- ((SceneCanvas.self.width - SystemPan.width) / 2),
						y
								- ((SceneCanvas.self.height - SystemPan.height) / 2),
						0, 0)) {
			cmd = '#';
		}
		return cmd;
	}

	/**
	 * Debug overlay that outlines each set touch area in blue (0x0000ff) with a label at its
	 * top-left corner. Star and pound are drawn at their stored coordinates without the shift that
	 * checkTouchedCmd applies.
	 */
	public static void drawTouchArea(final Graphics g) {
		g.setColor(0xff);
		if (MyTools.touchAreaOfLeftSoft != null) {
			g.drawRect(MyTools.touchAreaOfLeftSoft[0],
					MyTools.touchAreaOfLeftSoft[1],
					MyTools.touchAreaOfLeftSoft[2],
					MyTools.touchAreaOfLeftSoft[3]);
			g.drawString("确定键", MyTools.touchAreaOfLeftSoft[0],
					MyTools.touchAreaOfLeftSoft[1], Graphics.LEFT
							| Graphics.TOP);
		}
		if (MyTools.touchAreaOfRightSoft != null) {
			g.drawRect(MyTools.touchAreaOfRightSoft[0],
					MyTools.touchAreaOfRightSoft[1],
					MyTools.touchAreaOfRightSoft[2],
					MyTools.touchAreaOfRightSoft[3]);
			g.drawString("返回键", MyTools.touchAreaOfRightSoft[0],
					MyTools.touchAreaOfRightSoft[1], Graphics.LEFT
							| Graphics.TOP);
		}
		if (MyTools.touchAreaOf0 != null) {
			g.drawRect(MyTools.touchAreaOf0[0], MyTools.touchAreaOf0[1],
					MyTools.touchAreaOf0[2], MyTools.touchAreaOf0[3]);
			g.drawString("0键", MyTools.touchAreaOf0[0],
					MyTools.touchAreaOf0[1], Graphics.LEFT | Graphics.TOP);
		}
		if (MyTools.touchAreaOf1 != null) {
			g.drawRect(MyTools.touchAreaOf1[0], MyTools.touchAreaOf1[1],
					MyTools.touchAreaOf1[2], MyTools.touchAreaOf1[3]);
			g.drawString("1键", MyTools.touchAreaOf1[0],
					MyTools.touchAreaOf1[1], Graphics.LEFT | Graphics.TOP);
		}
		if (MyTools.touchAreaOf3 != null) {
			g.drawRect(MyTools.touchAreaOf3[0], MyTools.touchAreaOf3[1],
					MyTools.touchAreaOf3[2], MyTools.touchAreaOf3[3]);
			g.drawString("3键", MyTools.touchAreaOf3[0],
					MyTools.touchAreaOf3[1], Graphics.LEFT | Graphics.TOP);
		}
		if (MyTools.touchAreaOf7 != null) {
			g.drawRect(MyTools.touchAreaOf7[0], MyTools.touchAreaOf7[1],
					MyTools.touchAreaOf7[2], MyTools.touchAreaOf7[3]);
			g.drawString("7键", MyTools.touchAreaOf7[0],
					MyTools.touchAreaOf7[1], Graphics.LEFT | Graphics.TOP);
		}
		if (MyTools.touchAreaOf9 != null) {
			g.drawRect(MyTools.touchAreaOf9[0], MyTools.touchAreaOf9[1],
					MyTools.touchAreaOf9[2], MyTools.touchAreaOf9[3]);
			g.drawString("9键", MyTools.touchAreaOf9[0],
					MyTools.touchAreaOf9[1], Graphics.LEFT | Graphics.TOP);
		}
		if (MyTools.touchAreaOfStar != null) {
			g.drawRect(MyTools.touchAreaOfStar[0], MyTools.touchAreaOfStar[1],
					MyTools.touchAreaOfStar[2], MyTools.touchAreaOfStar[3]);
			g.drawString("*键", MyTools.touchAreaOfStar[0],
					MyTools.touchAreaOfStar[1], Graphics.LEFT | Graphics.TOP);
		}
		if (MyTools.touchAreaOfPound != null) {
			g.drawRect(MyTools.touchAreaOfPound[0], MyTools.touchAreaOfPound[1],
					MyTools.touchAreaOfPound[2], MyTools.touchAreaOfPound[3]);
			g.drawString("#键", MyTools.touchAreaOfPound[0],
					MyTools.touchAreaOfPound[1], Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * 区域类型
	 */
	public static byte regionType = 1;

	/**
	 * 取得在一定范围内的随机数 包括startInt，endInt 如getRandInt(1,10)返回1~10的随机数
	 */
	public static int getRandInt(final int startInt, final int endInt) {
		// Inclusive range. For getRandInt(1, 10) the span is 10, the absolute value modulo 10
		// gives 0..9, and adding 1 gives 1..10.
		return startInt
				+ java.lang.Math.abs(SceneCanvas.ran.nextInt()) % (endInt - startInt + 1);
	}

	/**
	 * 读取数字
	 * 
	 * @param numberIndex
	 */
	public static void loadNumberImg(final int numberIndex) {
		// Each strip loads only while its field is null, and a null result from Pool leaves the
		// size fields unchanged. Frame counts differ per strip (14, 13, 10, 11). Indices 2 and 5
		// load the same path into separate fields. Indices 4, 7 and 8 have no branch and do
		// nothing.
		if (numberIndex == 1) {
			if (MyTools.num1 == null) {
				MyTools.num1 = Pool.getImageFromPool(
						"/sys/number01.png", 0);
				if (MyTools.num1 != null) {
					MyTools.num1W = (byte) (MyTools.num1.getWidth() / 14);
					MyTools.num1H = (byte) MyTools.num1.getHeight();
				}
			}
		}
		if (numberIndex == 2) {
			if (MyTools.num2 == null) {
				MyTools.num2 = Pool.getImageFromPool(
						"/sys/number02.png", 0);
				if (MyTools.num2 != null) {
					MyTools.num2W = (byte) (MyTools.num2.getWidth() / 13);
					MyTools.num2H = (byte) MyTools.num2.getHeight();
				}
			}
		}
		if (numberIndex == 3) {
			if (MyTools.num3 == null) {
				MyTools.num3 = Pool.getImageFromPool(
						"/sys/240menunum08.png", 0);
				if (MyTools.num3 != null) {
					MyTools.num3W = (byte) (MyTools.num3.getWidth() / 10);
					MyTools.num3H = (byte) MyTools.num3.getHeight();
				}
			}
		}
		if (numberIndex == 5) {
			if (MyTools.num5 == null) {
				MyTools.num5 = Pool.getImageFromPool(
						"/sys/number02.png", 0);
				if (MyTools.num5 != null) {
					MyTools.num5W = (byte) (MyTools.num5.getWidth() / 13);
					MyTools.num5H = (byte) MyTools.num5.getHeight();
				}
			}
		}
		if (numberIndex == 6) {
			if (MyTools.num6 == null) {
				MyTools.num6 = Pool.getImageFromPool(
						"/sys/number03.png", 0);
				if (MyTools.num6 != null) {
					MyTools.num6W = (byte) (MyTools.num6.getWidth() / 10);
					MyTools.num6H = (byte) MyTools.num6.getHeight();
				}
			}
		}
		if (numberIndex == 9) {
			if (MyTools.num9 == null) {
				MyTools.num9 = Pool.getImageFromPool(
						"/sys/240btnum04.png", 0);
				if (MyTools.num9 != null) {
					MyTools.num9W = (byte) (MyTools.num9.getWidth() / 14);
					MyTools.num9H = (byte) MyTools.num9.getHeight();
				}
			}
		}
		if (numberIndex == 10) {
			if (MyTools.num10 == null) {
				MyTools.num10 = Pool.getImageFromPool(
						"/sys/number10.png", 0);
				if (MyTools.num10 != null) {
					MyTools.num10W = (byte) (MyTools.num10.getWidth() / 11);
					MyTools.num10H = (byte) MyTools.num10.getHeight();
				}
			}
		}
		if (numberIndex == 11) {
			if (MyTools.num11 == null) {
				MyTools.num11 = Pool.getImageFromPool(
						"/sys/number11.png", 0);
				if (MyTools.num11 != null) {
					MyTools.num11W = (byte) (MyTools.num11.getWidth() / 10);
					MyTools.num11H = (byte) MyTools.num11.getHeight();
				}
			}
		}
	}

	/**
	 * 清空数字图片
	 * 
	 */
	public static void clearNumImg() {
		// Clears num1 through num9 so that loadNumberImg loads those strips again. The cached
		// slices in hashtable stay in place.
		MyTools.num9 = null;
		MyTools.num8 = null;
		MyTools.num7 = null;
		MyTools.num6 = null;
		MyTools.num5 = null;
		MyTools.num4 = null;
		MyTools.num3 = null;
		MyTools.num2 = null;
		MyTools.num1 = null;
	}

	/**
	 * 将毫秒数转为String 时:分:秒
	 * 
	 * @param time
	 * @return
	 */
	public static String getHourMinuteSecond(final long time) {
		// The time is not zero-padded. For example, 3,725,000 ms is 3725 s, which gives hour 1,
		// minute 2, second 5 and the string "1:2:5".
		String tempHour = "";
		final long tempSecond = time / 1000;
		final short hour = (short) (tempSecond / 3600);

		tempHour += hour + ":";
		final byte minute = (byte) ((tempSecond % 3600) / 60);
		tempHour += minute + ":";
		final byte second = (byte) ((tempSecond % 3600) % 60);

		tempHour += second;
		return tempHour;
	}

	/**
	 * 扩容 Animate
	 * 
	 * @param aniArr
	 * @param ani
	 * @return
	 */
	public static Animate[] addToAniArr(final Animate[] aniArr,
			final Animate ani) {
		Animate[] tmp;
		// Always returns a new array one element longer, with ani last. A null input gives a
		// one-element array, and the input array itself is not changed.
		if (aniArr == null) {
			tmp = new Animate[] { ani };
		} else {
			tmp = new Animate[aniArr.length + 1];
			System.arraycopy(aniArr, 0, tmp, 0, aniArr.length);
			tmp[tmp.length - 1] = ani;
		}
		return tmp;
	}

	/**
	 * 删除动画中的一个动画
	 * 
	 * @param aniArr
	 * @param index
	 * @return
	 */
	public static Animate[] removeOneFromAniArr(final Animate[] aniArr,
			final int index) {// 删除一个
		// A null array, or one of length 1, gives null whatever the index is, so the caller has to
		// handle null as the empty result.
		if (aniArr == null || aniArr.length == 1) {
			return null;
		}

		// Shifts later elements down inside the caller's array, so that array is changed too
		// before the shorter copy is made. For [A,B,C] and index 0, the input becomes [B,C,C] and
		// [B,C] is returned.
		for (int j = index; j < aniArr.length - 1; j++) {
			aniArr[j] = aniArr[j + 1];
		}
		final Animate[] tmp = new Animate[aniArr.length - 1];
		System.arraycopy(aniArr, 0, tmp, 0, aniArr.length - 1);
		return tmp;
	}

	/**
	 * 获得圆周上相对圆心的坐标
	 * 
	 * @param r
	 *            半径
	 * @param angle
	 *            角度
	 * @return
	 */
	public static short[] getRoundLoca(final int r, int angle) {
		// Only one turn is subtracted, so 450 becomes 90, while 360 itself and negative angles are
		// used as given.
		if (angle > 360) {
			angle = angle - 360;
		}
		final short[] loca = new short[2];
		// Works in MyMath fixed point: radius and angle are converted with toFP, the angle is
		// turned to radians, multiplied by cos for x and sin for y, and converted back with toInt.
		final int x = MyMath.mul(MyMath.toFP(r),
				MyMath.cos(MyMath.toRadians(MyMath.toFP(angle))));
		final int y = MyMath.mul(MyMath.toFP(r),
				MyMath.sin(MyMath.toRadians(MyMath.toFP(angle))));
		loca[0] = (short) MyMath.toInt(x);
		loca[1] = (short) MyMath.toInt(y);
		return loca;
	}

	/**
	 * 百分比
	 * 
	 */
	public static int getPercent(final int nonceHp, final int MaxHp,
			final int frameLength) {
		// Scales current over maximum onto frameLength and caps the result at frameLength. For
		// example, 30 of 120 over 60 pixels gives 15, and any current value at or above the
		// maximum gives 60.
		if (nonceHp < MaxHp) {
			return nonceHp * frameLength / MaxHp;
		} else {
			return frameLength;
		}
	}

	/**
	 * 自增,扩充数组
	 * 
	 * @param intArr
	 * @param addInt
	 * @return
	 */
	public static String[][] addToStringArr2(final String[][] intArr,
			final String[] addInt) {
		// Same growth pattern as addToAniArr: a new array one longer, with the appended row stored
		// by reference.
		String[][] tmp;
		if (intArr == null) {
			tmp = new String[][] { addInt };
		} else {
			tmp = new String[intArr.length + 1][];
			System.arraycopy(intArr, 0, tmp, 0, intArr.length);
			tmp[tmp.length - 1] = addInt;
		}
		return tmp;
	}

	/**
	 * 自增,扩充数组三维short
	 * 
	 * @param shortArr
	 * @param addShortArray
	 * @return
	 */
	public static short[][][] addToShortArr3(final short[][][] shortArr,
			final short[][] addShortArray) {
		// Same growth pattern, with the appended 2D array stored by reference.
		short[][][] tmp;
		if (shortArr == null) {
			tmp = new short[][][] { addShortArray };
		} else {
			tmp = new short[shortArr.length + 1][][];
			System.arraycopy(shortArr, 0, tmp, 0, shortArr.length);
			tmp[tmp.length - 1] = addShortArray;
		}
		return tmp;
	}

	/**
	 * Slice cache keyed by source image and shared by getNumImgArr and getImageOfClip. Whichever
	 * method slices an image first decides the array the other one gets back for it. No code shown
	 * removes entries.
	 */
	static Hashtable hashtable = new Hashtable();

	/**
	 * 获取数字图像数组
	 * 
	 * @param number
	 * @param numImg
	 * @param w
	 * @param h
	 * @return
	 */
	public static Image[] getNumImgArr(final int number, final Image numImg,
			final int w, final int h) {
		Image[] tempImgArr, imgArr;
		int i;
		// Slices a single-row strip into width / w frames of w by h, once per image, and stores
		// them in the cache.
		if (!hashtable.containsKey(numImg)) {// 如果没有缓存
			tempImgArr = new Image[numImg.getWidth() / w];
			for (i = 0; i < tempImgArr.length; i++) {
				tempImgArr[i] = Image.createImage(numImg, i * w, 0, w,
						h, 0);
			}
			hashtable.put(numImg, tempImgArr);
		} else {
			tempImgArr = (Image[]) hashtable.get(numImg);
		}
		// 缓存完成

		final String numStr = String.valueOf(number);

		imgArr = new Image[numStr.length()];
		for (i = 0; i < numStr.length(); i++) {
			final char c = numStr.charAt(i);

			final byte pos = (byte) (c - '0');
			// '-' minus '0' is 45 - 48 = -3, so a minus sign maps to frame 10. A strip used for
			// negative numbers therefore needs at least 11 frames. For example, -25 gives [frame
			// 10, frame 2, frame 5].
			if (pos >= 0 && pos <= 9) {
				imgArr[i] = tempImgArr[pos];
			} else if (pos == -3) {// 减号
				imgArr[i] = tempImgArr[10];
			}
		}

		return imgArr;
	}

	/**
	 * 获取数字在数字图片中的位置
	 * 
	 * @param num
	 * @return
	 */
	public static short[] getNumberClipArr(final int num) {
		// Produces 1-based frame numbers for getImageOfClip: digit d becomes d + 1 and '-' becomes
		// 11. For example, -25 gives [11, 3, 6].
		int i;
		final String numStr = String.valueOf(num);
		final short[] temp = new short[numStr.length()];
		for (i = 0; i < numStr.length(); i++) {
			final char c = numStr.charAt(i);

			final byte pos = (byte) (c - '0');
			if (pos >= 0 && pos <= 9) {
				temp[i] = (short) (pos + 1);
			} else if (pos == -3) {// 减号
				temp[i] = 11;
			}
		}

		return temp;
	}

	/**
	 * @param img
	 * @param clipW
	 * @param clipH
	 * @param indexArr
	 * @return
	 */
	public static Image[] getImageOfClip(final Image img, final int clipW,
			final int clipH, final short[] indexArr) {
		Image[] tempImgArr, imgArr = null;
		int i;
		// A null image returns null before the cache is consulted.
		if (img == null) {
			return null;
		} else if (!hashtable.containsKey(img)) {// 如果没有缓存
			// Counts grid cells, evaluated as ((width / clipW) * height) / clipH. A 100x40 image
			// with 20x20 cells gives 5 * 40 / 20 = 10 frames, numbered row by row.
			tempImgArr = new Image[img.getWidth() / clipW
					* img.getHeight() / clipH];
			final int imgWidth = img.getWidth();
			for (i = 0; i < tempImgArr.length; i++) {
				final int columns = imgWidth / clipW;
				final int row = i / columns;
				final int column = i % columns;
				final int srcX = column * clipW;
				final int srcY = row * clipH;
				try {
					tempImgArr[i] = Image.createImage(img, srcX, srcY, clipW,
							clipH, 0);
				} catch (final Exception e) {
					// If any slice fails, null is returned and nothing is cached, so the next call
					// tries slicing again.
					e.printStackTrace();
					return null;
				}
			}
			hashtable.put(img, tempImgArr);
		} else {
			tempImgArr = (Image[]) hashtable.get(img);
		}

		if (tempImgArr != null) {
			imgArr = new Image[indexArr.length];
			for (i = 0; i < indexArr.length; i++) {
				// indexArr entries are 1-based, as produced by getNumberClipArr.
				imgArr[i] = tempImgArr[indexArr[i] - 1];
			}
		}

		return imgArr;
	}

	/**
	 * 根据动作信息和当前的状态信息跳到下一个状态(换状态)
	 * 
	 * @param stateTable
	 *            状态表
	 * @param currentState
	 *            当前状态
	 * @param act
	 *            动作信息
	 * @return 下一个状态
	 */
	public static byte getNextStateByAct(final byte[][] stateTable,
			final int currentState, final int act) {
		byte nextState = 0;
		// Each row is {state, action, next state}, and the first matching row wins. A null table
		// or no match returns 0, so state 0 also means that no transition was found.
		for (short i = 0; stateTable != null && i < stateTable.length; i++) {
			if (stateTable[i][0] == currentState && stateTable[i][1] == act) {
				nextState = stateTable[i][2];
				break;
			}
		}
		return nextState;
	}

	/**
	 * 检查strArr数组中是否包含某个字符串
	 * 
	 * @param strArr
	 * @param str
	 * @return
	 */
	public static boolean intArrContain(final String[] strArr, final String str) {
		// Compares with equals and stops at the first match. A null array gives false.
		boolean found = false;
		if (strArr != null) {
			for (int i = 0; i < strArr.length; i++) {
				if (strArr[i].equals(str)) {
					return true;
				}
			}
		}
		return found;
	}

	/**
	 * 增加myLayerArr数组
	 * 
	 * @param myLayerArr
	 * @param myLayer
	 * @return
	 */
	public static MyLayer[] addToMyLayerArr(final MyLayer[] myLayerArr,
			final MyLayer myLayer) {
		// Same growth pattern as addToAniArr.
		MyLayer[] tmp;
		if (myLayerArr == null) {
			tmp = new MyLayer[] { myLayer };
		} else {
			tmp = new MyLayer[myLayerArr.length + 1];
			System.arraycopy(myLayerArr, 0, tmp, 0, myLayerArr.length);
			tmp[tmp.length - 1] = myLayer;
		}
		return tmp;
	}

	/**
	 * Two-frame arrow image placed side by side, loaded on first use by drawArrow.
	 */
	static Image img_arrow01;

	/**
	 * 画文本框的箭头
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param space 箭头x间距
	 */
	public static void drawArrow(final Graphics g, final int x, final int y,
			final int space) {
		// Draws the arrows without setting touch areas (type 0).
		drawArrow(g, x, y, space, 0);
	}

	/**
	 * 画文本框的箭头
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param space 箭头x间距
	 * @param type 为1时在触屏下设置箭头的触摸区域
	 */
	public static void drawArrow(final Graphics g, final int x, final int y,
			final int space, final int type) {
		// The load is tried again on every call until Pool returns an image, and nothing is drawn
		// while it is null.
		if (img_arrow01 == null) {
			img_arrow01 = Pool.getImageByBytesFromPool("/sys/pj17.png", 0);
		}
		if (img_arrow01 != null) {
			final int img_arrow01W = img_arrow01.getWidth() / 2;
			final int img_arrow01H = img_arrow01.getHeight();
			{
				// Frame 0 is drawn at the left edge and frame 1 at the right edge of the space,
				// both vertically centred on y. SceneCanvas.self.shock moves them in opposite
				// directions, so they move toward or away from each other together.
				drawClipImg(g, img_arrow01, img_arrow01W, img_arrow01H, 0, x
						+ SceneCanvas.self.shock, y, Graphics.VCENTER
						| Graphics.LEFT);
				drawClipImg(g, img_arrow01, img_arrow01W, img_arrow01H, 1, x
						+ space - img_arrow01W - SceneCanvas.self.shock, y,
						Graphics.VCENTER | Graphics.LEFT);
				// The left arrow becomes the '*' area and the right arrow the '#' area. Each is
				// padded 5 pixels on its outer side, 10 on its inner side and 10 above and below.
				// checkTouchedCmd tests these boxes after shifting the touch point by the canvas
				// and SystemPan size difference.
				if (Config.touchScreen && type == 1) {
					touchAreaOfStar = new int[] { x - 5,
							y - img_arrow01H / 2 - 10, img_arrow01W + 15, img_arrow01H + 20 };
					touchAreaOfPound = new int[] { x + space - img_arrow01W - 10,
							y - img_arrow01H / 2 - 10, img_arrow01W + 15, img_arrow01H + 20 };
				}
			}
		}
	}
}
