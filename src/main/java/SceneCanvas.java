/*
 * Full-screen canvas that runs the whole game. A thread started by start() repaints at a roughly
 * fixed rate. paint() draws into the off-screen gameScreenImg according to the static state byte,
 * handing off to Logo, Menu or Game, then adds the message box and the alert queue before
 * VKey.drawVKpad puts the buffer on the real Graphics. Key and pointer input is routed by the same
 * state, and pressedKey records which keys are held. paint and keyPressedEx both lock this canvas,
 * so a frame and a key event never interleave.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

public final class SceneCanvas extends Canvas implements Runnable {

	/**
	 * Target frame time in milliseconds; 16 ms caps the loop at about 62 frames per second.
	 */
	private short delay;
	/**
	 * isRun keeps run() looping; threadRunning stays true until run() returns, so start() cannot
	 * launch a second loop while one is alive.
	 */
	private boolean isRun, threadRunning;
	/**
	 * Timestamps of the current pass and the measured frame rate shown by the debug overlay.
	 */
	private long t1, t2, t3, fps;
	/**
	 * Set by hideNotify and cleared by showNotify; while true, run() only sleeps and nothing is
	 * repainted.
	 */
	boolean isPause;
	private Thread thread = null;
	short width, height;
	Image gameScreenImg;
	/**
	 * Graphics of gameScreenImg; all scene drawing goes here rather than to the Graphics passed to
	 * paint.
	 */
	Graphics g;
	/**
	 * Most recently constructed canvas, used by static callers and by this class itself instead of
	 * this.
	 */
	static SceneCanvas self;

	static Random ran;
	/**
	 * Toggled between 0 and 3 at the end of paint whenever threadStep is a multiple of 4.
	 */
	byte shock;

	protected SceneCanvas() {
		setFullScreenMode(true);
		self = this;
		delay = 16;
		isRun = false;
		isPause = false;

		// One Random is shared by all instances and seeded once from the clock.
		if(ran == null) {
			ran = new Random();
			ran.setSeed(System.currentTimeMillis());
		}

		// Cached as short because getWidth and getHeight are overridden to return these fields.
		width = (short) super.getWidth();
		height = (short) super.getHeight();

		// The buffer is sized from VKey's full-screen dimensions, not from the canvas, and
		// sizeChanged does not reallocate it.
		gameScreenImg = Image.createImage(VKey.fullScreenWidth, VKey.fullScreenHeight);
		g = gameScreenImg.getGraphics();
	}

	/**
	 * Updates the cached size and forces a repaint at once so the next frame uses the new size.
	 */
	public void sizeChanged(int w, int h) {
		width = (short) w;
		height = (short) h;
		repaint();
		serviceRepaints();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The thread field is never cleared, so only the first call creates a thread; later calls only
	 * set isRun.
	 */
	public void start() {
		isRun = true;
		if (thread == null && !threadRunning) {
			thread = new Thread(this);
			thread.start();
			threadRunning = true;
		}
	}

	public void stop() {
	}

	/**
	 * Pausing stops repaints in run() and pauses music; showNotify undoes both.
	 */
	protected void hideNotify() {
		// Outside Game.STATE_PLAY, hiding always pauses. In it, the loop keeps running while the
		// sms or buy-money panel is in STATE_WAIT.
		if (state != STATE_PLAY || self.game == null || self.game.state != Game.STATE_PLAY) {
			Main.self.pauseMusic();
			isPause = true;
		} else {
			if ((self.game.smsPan != null && self.game.smsPan.state == SmsPan.STATE_WAIT) || (self.game.buymoney != null && self.game.buymoney.state == BuyMoney.STATE_WAIT)) {
				// stay active while the sms or buy-money panel is in STATE_WAIT
			} else {
				Main.self.pauseMusic();
				isPause = true;
			}
		}
	}

	/**
	 * pressedKey is reset so keys held when the canvas was hidden are not treated as still down.
	 */
	protected void showNotify() {
		Main.self.playMusic();

		isPause = false;

		pressedKey = null;
	}

	protected void keyPressed(int keyCode) {
		// In STATE_EXTERNAL a pausing alert must not swallow keys, or the confirm key could never
		// restore preState.
		if(state == STATE_EXTERNAL) alertPause = false;
		// While a pausing alert shows, presses are dropped and not recorded in pressedKey.
		if (!alertPause) {
			keyPressedEx(Key.getGameKey(keyCode));
		}
	}

	/**
	 * When true and meg exists, meg gets key input (except in STATE_EXTERNAL) and is painted each
	 * frame.
	 */
	boolean showMeg;

	/**
	 * Game key codes currently held, without duplicates; null when none.
	 */
	int pressedKey[];

	/**
	 * Takes codes already turned into game keys, so pointerPressed can call it directly.
	 */
	protected void keyPressedEx(int keyCode) {
		if(!Tools.intArrContain(pressedKey,keyCode)){
			pressedKey = Tools.addToIntArr(pressedKey, keyCode);
		}
		// When debugging is allowed, the star key toggles the debug overlay drawn in paint.
		if (Config.alowDebug && keyCode == KEY_STAR) {
			Config.debug = !Config.debug;
		}
		synchronized (this) {

			// An open message box takes priority over every state handler.
			if (showMeg && meg != null && state != STATE_EXTERNAL) {
				meg.keyPressed(keyCode);
			} else if (state == STATE_LOGO) {
					if (logo != null) {
						logo.keyPressed(keyCode);
					}
				} else if (state == STATE_MENU) {
					if (menu != null) {
						menu.keyPressed(keyCode);
					}
				} else if (state == STATE_PLAY) {
					if (game != null) {
						game.keyPressed(keyCode);
					}
				} else if (state == STATE_SOUND) {
					// Key 8 or the left soft key turns music on at half the maximum volume, and
					// the right soft key turns it off; both then show the menu. Other keys leave
					// the volume unchanged, but it is still reapplied.
					if (keyCode == 8 || keyCode == Key.LEFT_SOFT) {
						Config.musicVolumn = (byte) (VKey.maxVolume / 2);
						Main.self.showMenu();
					} else if (keyCode == Key.RIGHT_SOFT) {
						Config.musicVolumn = 0;
						Main.self.showMenu();
					}
					Main.self.updateMusicVolume();
				} else if (state == STATE_CHECK_PC) {
					// Any key on this screen ends the application.
					try {
						Main.self.destroyApp(true);
					} catch (MIDletStateChangeException e) {
						e.printStackTrace();
					}
					return;
				} else if (state == STATE_EXTERNAL) {
					// Confirming restarts the saved music and returns to the state saved in
					// preState.
					if (keyCode == 8 || keyCode == Key.LEFT_SOFT) {
						Main.self.playMusic(Main.musicpath, Main.musicloop, Config.musicVolumn);
						state = preState;
						pressedKey = null;
					}
				}
		}
	}

	/**
	 * 按键释放
	 * 
	 * @param keyCode
	 */
	protected void keyReleased(int keyCode) {
		// Maps the key the same way keyPressed does, so the code removed matches the one added.
		int gameKeyCode = Key.getGameKey(keyCode);
		if(Tools.intArrContain(pressedKey, gameKeyCode)){
			pressedKey = Tools.removeNumberFromIntArr(pressedKey, gameKeyCode);
		}
	}

	/**
	 * State to return to when leaving STATE_EXTERNAL; static like state.
	 */
	static byte preState;
	Game game;

	/**
	 * 指针指向
	 * 
	 * @param x
	 * @param y
	 */
	public void pointerPressed(int x, int y) {
		// VKey sees every press first, whatever the state.
		VKey.pointerPressed(x, y);
		if(state == STATE_PLAY) {
			if(game != null) {
				game.pointerPressed(x, y);
			}
		} else if(state == STATE_MENU && menu != null) {
			if(menu.state == Menu.STATE_MENU) {
				GameTuiJian.pointerPressedGotoGameTuiJian(x, y, Main.self, width, height, "/tuijian/tuijian.txt");
				// The point is moved into the space of the centred SystemPan-sized menu, the same
				// offset paint applies with translate, and tested as a 1x1 box. On a 240-wide
				// screen with a 176-wide panel, x = 100 becomes 100 - 32 = 68. A hit acts as key
				// 8.
				if(Menu.menuArea != null && Tools.checkBoxInter(Menu.menuArea, new short[] { (short) (x - (self.width - SystemPan.width) / 2), (short) (y - (self.height - SystemPan.height) / 2), 1, 1 })) {
					menu.keyPressed(8);
				}
			}
		}

		// A touch on a command area acts as a tap: the key is pressed, then removed from
		// pressedKey at once so it never stays held.
		int gameKeyCode = MyTools.checkTouchedCmd(x, y);
		if(gameKeyCode != 0) {
			keyPressedEx(gameKeyCode);
			pressedKey = Tools.removeNumberFromIntArr(pressedKey, gameKeyCode);
		}
	}

	public void pointerDragged(int x, int y) {
		VKey.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		VKey.pointerReleased(x, y);
	}

	/**
	 * Each pass repaints synchronously, then sleeps for whatever is left of delay. A 10 ms paint
	 * sleeps 6 ms, and fps = 1000 / 16 = 62. A paint slower than delay gets no sleep. While
	 * paused, it checks again every two seconds.
	 */
	public void run() {
		while (isRun) {
			if (!isPause) {
				t1 = System.currentTimeMillis();
				repaint();
				serviceRepaints();
				t2 = System.currentTimeMillis();
				if (t2 - t1 < delay) {
					try {
						Thread.sleep(delay - (t2 - t1));
					} catch (InterruptedException e) {
					}
				}
				t3 = System.currentTimeMillis();
				// The t3 > t1 test avoids dividing by zero when a pass took under a millisecond.
				if (t3 > t1)
					fps = 1000L / (t3 - t1);
			} else {
				try {
					Thread.sleep(2000L);
				} catch (InterruptedException e) {
				}
			}
		}
		// Cleared on exit so start() can tell the loop has ended.
		threadRunning = false;
	}

	/**
	 * Values of the static state, which selects what paint draws and where input goes.
	 */
	static final byte STATE_NONE = 0;
	static final byte STATE_SOUND = 1;
	static final byte STATE_LOGO = 2;
	static final byte STATE_MENU = 3;
	static final byte STATE_PLAY = 5;
	static final byte STATE_CHECK_PC = 6;
	static final byte STATE_EXTERNAL = 7;
	static final byte STATE_specialNote = 8;
	static final byte STATE_StarShow = 9;
	static byte state;

	Logo logo;
	Menu menu;
	long specialNoteStartTime;
	long starShowStartTime;
	/**
	 * Frame counter kept in 0..126 by paint.
	 */
	short threadStep;
	/**
	 * Message and alert are drawn only on frames where threadStep % time == 0; with 1, every
	 * frame.
	 */
	byte time = 1;

	/**
	 * The shorter overloads default to non-pausing, timed removal, and a wrap width equal to the
	 * text's own width.
	 */
	public void showAlert(String msg) {
		showAlert(msg, false);
	}

	public void showAlert(String msg, boolean pause) {
		showAlert(msg, pause, false,Tools.myFont.stringWidth(msg));
	}

	public void showAlert(String msg, boolean pause, boolean noRemoveAlertBytime) {
		showAlert(msg, pause, noRemoveAlertBytime,Tools.myFont.stringWidth(msg));
	}

	public void showAlert(String msg, boolean pause, boolean noRemoveAlertBytime, int clipw) {
		showAlert(msg, pause, noRemoveAlertBytime, clipw, false);
	}

	/**
	 * Calls queue up: each adds msg and its wrap width, while pause and noRemoveAlertBytime
	 * overwrite flags shared by the whole queue. The timer starts only when no alert was showing.
	 * With noContinueAdd, nothing is added while an alert shows.
	 */
	public void showAlert(String msg, boolean pause, boolean noRemoveAlertBytime, int clipw, boolean noContinueAdd) {
		if (noContinueAdd && showAlert) return;
		alertPause = pause;
		alertStr = Tools.addToStrArr(alertStr, msg);
		clipW = Tools.addToShortArr(clipW, clipw);
		noClearAlertBytime = noRemoveAlertBytime;
		if (!showAlert) {
			showAlert = true;
			alertTime = System.currentTimeMillis();
		}
	}

	/**
	 * Pending alert texts; entry 0 is the one on screen.
	 */
	private String[] alertStr;
	/**
	 * Wrapped lines of alertStr[0], built on the first frame after it becomes current.
	 */
	private String[] showAlertArr;
	private boolean noClearAlertBytime;
	private boolean alertPause;

	/**
	 * Wrap width for each alertStr entry, kept in step with alertStr.
	 */
	private short clipW[];
	/**
	 * Either plays alertAni and writes the text over its last frame, or draws a box with the
	 * wrapped text.
	 */
	private void drawAlert(Graphics g) {
		if (showAlert) {
			if (alertAni != null) {
				alertAni.setPosition(self.getWidth() / 2, self.getHeight() / 2);
				alertAni.paint(g);
				alertAni.nextFrame(false);
				if (alertAni.getFrame() == alertAni.getFrameLength(alertAni.getActID()) - 1) {
					g.setColor(0x142867);
					if (alertStr != null && alertStr[0] != null) {
						g.drawString(alertStr[0], self.getWidth() / 2, self.getHeight() / 2 + Tools.FONT_ROW_SPACE / 2, Graphics.HCENTER|Graphics.BOTTOM);
					}
				}
			} else if(alertStr != null && clipW != null && alertStr[0] != null){
				// the first frame only splits the text, later frames draw it
				if(showAlertArr == null){
					if(clipW != null){
						// Wrap width is capped at screen width minus 40, e.g. 200 on a 240-wide
						// screen.
						if(clipW[0] > self.width - 40){
							clipW[0] = (short) (self.width - 40);
						}
						showAlertArr = Tools.splitStr(alertStr[0],"#", clipW[0]);
					}
				} else{
					if(clipW != null){
						{
							int off = 18;

							// The box is the text size plus an 18 px margin, at least 100 by 60.
							// Width 60 with two 16 px rows gives 78 by 50, raised to 100 by 60. It
							// is centred, then raised 20 px.
							int bgW = off + clipW[0];
							if(bgW < 100){
								bgW = 100;
							}
							int bgH = off + showAlertArr.length * Tools.FONT_ROW_SPACE;
							if(bgH< 60){
								bgH = 60;
							}
							int bgX = (self.width - bgW) / 2;
							int bgY = (self.height - bgH) / 2 - 20;

							SystemPan.drawMessageBg(g,bgX,bgY,bgW,bgH);

							g.setColor(0xff0000);

							// Centres the block of lines vertically inside the box.
							int y_word = bgY + (bgH - Tools.FONT_ROW_SPACE * showAlertArr.length)/2;

							for(int i = 0; i < showAlertArr.length; i++){
								Tools.drawFontWithShadow(g, showAlertArr[i], self.getWidth() / 2, y_word + Tools.FONT_ROW_SPACE * i, 0xffe754, 0xef6110, Graphics.TOP|Graphics.HCENTER);
							}
						}
					}
				
				}

			}

			// After 800 ms the head entry is dropped. If more remain, the next gets a fresh timer
			// and the animation restarts; otherwise the alert and its key block end.
			if (!noClearAlertBytime && System.currentTimeMillis() - alertTime > 800) {
				alertStr = Tools.removeOneFromStrArr(alertStr,0);
				clipW = Tools.removeOneFromShortArr(clipW,0);
				showAlertArr = null;

				if(alertStr != null){
					alertTime = System.currentTimeMillis();
					if(alertAni!=null){
						alertAni.setFrame(0);
					} 
				} else{
					alertPause = false;
					showAlert = false;
				}
			}
		}
	}

	/**
	 * Drops the whole queue and the animation at once, which also re-enables key input.
	 */
	public void clearAlert() {
		alertPause = false;
		showAlert = false;
		noClearAlertBytime = false;
		alertStr = null;
		alertAni = null;
		clipW = null;
		showAlertArr = null;
	}

	private long alertTime;
	private Animate alertAni;
	private Image mIcon,gameName;

	boolean showAlert;

	/**
	 * The VKey flags set per state control which virtual keys drawVKpad shows for this frame.
	 */
	protected void paint(Graphics trueG) {
		synchronized (this) {
			g.setFont(Tools.myFont);
			if (state == STATE_LOGO) {
				VKey.showFour_Direction = false;
				VKey.show_ok = false;
				VKey.show_cancel = false;

				if(logo != null) logo.paint(g);
				
			} else if (state == STATE_MENU) {// 菜单界面
				VKey.showFour_Direction = true;
				VKey.show_ok = true;
				VKey.show_cancel = true;

				// Clears the touch areas the sound screen set up.
				MyTools.touchAreaOfRightSoft = null;
				MyTools.touchAreaOfLeftSoft = null;
				MyTools.touchAreaOf9 = null;
				MyTools.touchAreaOf0 = null;

				if (menu != null) {
					// Centres the menu panel; the translate is undone so later drawing uses screen
					// coordinates.
					g.translate((self.width - SystemPan.width) / 2, (self.height - SystemPan.height) / 2);
					menu.run(g);
					g.translate(-((self.width - SystemPan.width) / 2), -((self.height - SystemPan.height) / 2));
				}
			} else if (state == STATE_PLAY) {
				if (game != null) {
					// A failing game frame is printed and swallowed so the overlays and the loop
					// go on.
					try {
						game.run(g);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			} else if (state == STATE_NONE) {// 清屏
				g.setColor(0x000000);
				g.fillRect(0, 0, self.getWidth(), self.getHeight());
			} else if (state == STATE_SOUND) {// 开启音乐界面
				VKey.showFour_Direction = false;
				VKey.show_ok = false;
				VKey.show_cancel = false;
				g.setColor(0x000000);
				g.fillRect(0, 0, self.getWidth(), self.getHeight());
				Tools.drawFontWithShadow(g, "是否开启音乐？", self.getWidth() / 2, self.getHeight() / 2, 0xffff00, 0x000000, Graphics.BOTTOM | Graphics.HCENTER);

				g.setColor(0xffff00);

				// For the listed Config.model values, the yes and no labels swap sides.
				if(Config.model.equals("E2") || Config.model.equals("E398") || Config.model.equals("L7") || Config.model.equals("L6") || Config.model.equals("K1") || Config.model.equals("V8") || Config.model.equals("V600")){
					g.drawString("是", self.getWidth() - 1, self.getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
					g.drawString("否", 1, self.getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
				} else {
					g.drawString("否", self.getWidth() - 1, self.getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
					g.drawString("是", 1, self.getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
				}	

				if(Config.touchScreen){
					// Each soft-key touch box covers its label plus 20 px of padding.
					MyTools.touchAreaOfLeftSoft = new int[]{1,self.getHeight() - 1 - Tools.FONT_ROW_SPACE - 20,Tools.myFont.stringWidth("是") + 20,Tools.FONT_ROW_SPACE + 20};
					MyTools.touchAreaOfRightSoft  = new int[]{self.getWidth() - 1 - Tools.myFont.stringWidth("是") - 20,self.getHeight() - 1 - Tools.FONT_ROW_SPACE - 20,Tools.myFont.stringWidth("是") + 20,Tools.FONT_ROW_SPACE + 20};
				}
			} else if(state == STATE_CHECK_PC){
				g.setColor(0x000000);
				g.fillRect(0, 0, self.getWidth(), self.getHeight());
				g.setColor(0xff0000);
				g.drawString("支持正版!",self.getWidth() / 2, self.getHeight() / 2 - Tools.FONT_ROW_SPACE, Graphics.BOTTOM | Graphics.HCENTER);
				g.drawString("请在手机上",self.getWidth() / 2, self.getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
				g.drawString("进行游戏",self.getWidth() / 2, self.getHeight() / 2 + Tools.FONT_ROW_SPACE, Graphics.BOTTOM | Graphics.HCENTER);
			} else if(state == STATE_EXTERNAL){
				VKey.showFour_Direction = false;
				VKey.show_ok = true;
				VKey.show_cancel = false;
				g.setColor(0x000000);
				g.fillRect(0, 0, self.getWidth(), self.getHeight());
				
				g.setColor(0xffffff);
				g.drawString("触摸确认图标继续", self.getWidth() >> 1, self.getHeight() >> 1, Graphics.BOTTOM | Graphics.HCENTER);
			} else if(state == STATE_specialNote){
				
				g.setColor(0x000000);
				g.fillRect(0, 0, self.getWidth(), self.getHeight());
				
				g.setColor(0xffffff);
				g.drawString("该游戏只能竖屏", self.getWidth() >> 1, self.getHeight() >> 1, Graphics.BOTTOM | Graphics.HCENTER);
				// After 1.8 s this note hands over to the logo screen.
				if(System.currentTimeMillis() - specialNoteStartTime > 1800){
					Main.self.showLogo();
				}
			} else if(state == STATE_StarShow){
				
				g.setColor(0x000000);
				g.fillRect(0, 0, self.getWidth(), self.getHeight());
				
				// Images load on the first frame and are drawn from the next; both are released
				// when the screen ends.
				if(null==gameName){
					mIcon = Pool.getImageFromPool("/bin/logo2.png", 0);
					gameName= Pool.getImageFromPool("/bin/namelogo.png", 0);
				} else {
					int nameY = (self.getHeight() - (gameName.getHeight() + 8 + mIcon.getHeight())) / 2;
					g.drawImage(gameName, self.getWidth()/2, nameY, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(mIcon, self.getWidth()/2, gameName.getHeight()+nameY+8, Graphics.HCENTER | Graphics.TOP);
				}
				if(System.currentTimeMillis() - starShowStartTime > 1800){
					Main.self.showLogo();
					gameName = null;
					mIcon = null;
				}
			}

			// Message and alert are never drawn over the external screen.
			if (state != STATE_EXTERNAL && threadStep % time == 0) {
				paintMeg(g);
				if (alertStr != null && showAlert) {
					drawAlert(g);
				}
			}

			// Resets the clip, since scene code may leave a smaller one that would cut off the
			// debug text.
			g.setClip(0, 0, self.getWidth(), self.getHeight());
			if (Config.debug) {
				if(Config.touchScreen){
					MyTools.drawTouchArea(g);
				}

				g.setColor(0xff0000);
				g.drawString("内存:" + (Runtime.getRuntime().freeMemory()
						>> 10)
						+ "/" + (Runtime.getRuntime().totalMemory()
						>> 10), 2, self.getHeight() - 2, Graphics.LEFT
						| Graphics.BOTTOM);
				g.drawString("FPS:" + fps, 2, self.getHeight()
						- Tools.FONT_ROW_SPACE - 2, Graphics.LEFT
						| Graphics.BOTTOM);
			} 

			VKey.drawVKpad(trueG, gameScreenImg);

			threadStep++;
			// Wraps the counter so it stays within 0..126.
			if (threadStep >= 127) threadStep = 0;
			if(self.threadStep % 4 == 0){
				if(shock == 0){
					shock = 3;
				}else{
					shock = 0;
				}
			}
		}
		// Runs after the lock is released, once per frame while Config.isClearPool is set.
		if (Config.isClearPool) {
			Package.clearCache();
		}
	}

	/**
	 * Ignores null or empty notes and reuses one Message instance for every note.
	 */
	public void showMeg(String note, byte showType, int operateType) {
		if (note == null || "".equals(note)) return;
		showMeg = true;
		if (meg == null) meg = new Message();
		meg.showMessage(note, showType);
		meg.operateType = (byte) operateType;
	}

	private void paintMeg(Graphics g) {
		if (showMeg && meg != null) meg.paint(g);
	}

	Message meg;

	/**
	 * Returns a value in start..end-1. For start 3 and end 7, nextInt() % 4 lies in -3..3, its
	 * absolute value in 0..3, and the result in 3..6, with start less likely than each other
	 * value. Equal bounds divide by zero.
	 */
	public static int getRandomNumber(int start, int end) {
		return Math.abs(ran.nextInt() % (end - start)) + start;
	}
}
