/*
 * Runs the title flow as a state machine held in `state`: start() sets the loading state, and
 * loading() loads the menu resources and then moves to the opening animation or straight to the
 * menu. run(g) is the per-frame entry: it advances the animation or the scrolling story, then
 * calls paint(g), which draws whichever screen `state` selects. keyPressed() routes each key to
 * the handler for the current state, and those handlers change `state` to move between screens.
 * The static members keep shared state for a falling-flower effect and a volume equalizer screen,
 * and provide a URL-opening helper, all usable without a Menu instance.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * 
 * 主菜单的实现， 主要处理contiue, new, help, about ... 情节文字读取自story.txt，帮助和关于读取自about.txt
 */
public final class Menu {

	/**
	 * Values of `state`; each branch in run, paint and keyPressed is keyed on one of these, and
	 * the non-private ones have package access.
	 */
	private static final byte STATE_LOADING = 1;
	private static final byte STATE_STARTMOV = 2;
	static final byte STATE_MENU = 3;
	static final byte STATE_HELP = 4;
	static final byte STATE_SETUP = 5;
	private static final byte STATE_STORYMOV = 7;
	private static final byte STATE_STORYEND = 8;
	static final byte STATE_ABOUT = 9;
	private static final byte STATE_LOADSAVE = 10;
	private static final byte STATE_GAME_TuiJian = 12;
	static final byte STATE_conNetTips = 13;
	
	byte state;
	private Loading loading;
	private Animate aniSprite;
	private Image menuBack;
	private String[] storyArr; // 开始情节文字，按行拆分
	private String story;
	private String[] usedMenu; // 在菜单中使用到的项
	/**
	 * Index into usedMenu; keyPressed wraps it at both ends, and drawMenu also uses it to pick the
	 * title image strip.
	 */
	private byte menuIndex; // 当前的菜单
	/**
	 * Save slot index into GameData.rmsStoreNames and GameData.rmsInfo, wrapped at both ends in
	 * keyPressed.
	 */
	private byte loadIndex;
	private String aboutus;
	private String helpContent;
	/**
	 * Multiplied by 3 in run, so the story scrolls 6 pixels per frame at speed 2 and 30 pixels at
	 * speed 10.
	 */
	private byte storySpeed; // 文字显示的速度
	private short storyX, storyY; // 开始过场文字显示的坐标
	/**
	 * Negative total height of the story lines, so scrolling stops only after every line has moved
	 * above the top edge.
	 */
	private short targetY; // 文字移动需要到达的y坐标
	static Image rArrow; // 设置音量的箭头
	private ColorfulText colortext;
	// 精品推荐
	private String[] gameUrl;
	private String[] gameName = {
			"下载{ 剑侠奇缘-龙霸天下 }",
			"下载{ 圣斗士星矢 }",
			"下载{ 傲剑江湖 }",
			"下载{ 圣斗士紫龙 }",
			"下载{ 宠物之王 }"
	};
	private Image img_titleMenu1;
	
	/**
	 * Items are later matched by their label text, not by position, so the optional settings item
	 * only shifts the indices of the items after it; the SMS item is appended last and only when
	 * its label is non-empty.
	 */
	public Menu() {
		Vector v = new Vector();
		// 菜单项按添加顺序显示
		v.addElement("初涉江湖");
		v.addElement("再续情缘");
		v.addElement("游戏帮助");
		if (Config.allowMusic) {
			v.addElement("游戏设置");
		}
		v.addElement("关于我们");
		v.addElement("归隐山林");
		if (SmsConfig.addMenu != null && !SmsConfig.addMenu.equals("")) {
			v.addElement(SmsConfig.addMenu);
		}
		usedMenu = new String[v.size()];
		for (int i = 0; i < usedMenu.length; i++) {
			usedMenu[i] = (String) v.elementAt(i);
		}
	}

	/**
	 * Only prepares the loading screen; the resources are actually loaded later, when loading()
	 * calls loadRes().
	 */
	public void start() {
		loading = new Loading();
		state = STATE_LOADING;
		loading.start();
	}

	/**
	 * The loadingPercent steps 10, 30, 50 and 100 feed the loading screen drawn in paint. The pool
	 * is cleared both before and after loading when Config.isClearPool is set.
	 */
	private void loadRes() {
		if (Config.isClearPool) {
			Pool.clearAll();
		}
		GameData.gameMusic = null;
		SmsPan.loadPayData();
		// The animation is built only once and only when the start movie is enabled; whether it
		// exists later decides whether loading() enters STATE_STARTMOV.
		if (Config.useStart && aniSprite == null) {
			aniSprite = new Animate();
			aniSprite.readFile("/movie/movie.av", "/movie/pics", 0);
			aniSprite.setPosition(SystemPan.width / 2, SystemPan.height / 2);
		}
		//加载出游戏标题
		img_titleMenu1 = Pool.getImageFromPool("/movie/titlesl01.png", 0);
		loading.loadingPercent = 10;
		menuBack = Pool.getImageFromPool("/movie/menuback.jpg", 0);
		// Falls back to a PNG background when the JPEG is not found in the pool.
		if (menuBack == null) {
			menuBack = Pool.getImageFromPool("/movie/menuback.png", 0);
		}
		// 设置音量箭头
		rArrow = Pool.getImageFromPool("/sys/pj17.png", 0);
		loading.loadingPercent = 30;
		String storyFile = Tools.readUTFFile("/data/story.txt");
		GameData.gameMusic = Tools.getStrProperty(storyFile, "startMusic");
		story = Tools.getSubString(storyFile, "startStory:", "startStoryEnd");
		// Splits the story text on CRLF with a width limit of the screen width minus 40. Only the
		// resulting lines are kept, and the raw text is released right after.
		storyArr = Tools.splitStr(story, "\r\n", SystemPan.width - 40);
		story = null;
		loading.loadingPercent = 50;
		// Music starts only when the story file names a startMusic property; it is looped with the
		// configured volume.
		if (GameData.gameMusic != null && !GameData.gameMusic.equals("")) {
			Main.self.playMusic(GameData.gameMusic, -1, Config.musicVolumn);
		}
		loading.loadingPercent = 100;
		if (Config.isClearPool) {
			Pool.clearAll();
		}
	}

	/**
	 * Reads about.txt only while either text is still null, so it is parsed once per Menu. A
	 * non-null SmsConfig.aboutus replaces the about section of the file.
	 */
	private void loadHelpRes() {
		if (helpContent == null || aboutus == null) {
			String aboutFile = Tools.readUTFFile("/data/about.txt");
			helpContent = Tools.getSubString(aboutFile, "help:", "helpEnd");
			if (SmsConfig.aboutus != null) {
				aboutus = SmsConfig.aboutus;
			} else {
				aboutus = Tools.getSubString(aboutFile, "aboutUs:",
						"aboutUsEnd");
			}
		}
	}

	/**
	 * Called every frame (from run and again from paint during the story). Holding key code 6 or 8
	 * raises storySpeed to 10; releasing both keys drops it back to 2.
	 */
	private void input() {
		if (state == STATE_STORYMOV) {
			if (!Tools.intArrContain(SceneCanvas.self.pressedKey, 6)
					&& !Tools.intArrContain(SceneCanvas.self.pressedKey,
							8)) {
				storySpeed = 2;
			} else {
				storySpeed = 10;
			}
		}
	}

	protected void keyPressed(int gameAction) {
		// 开始动画按左软键，跳过
		if (state == STATE_STARTMOV) {
			if ((gameAction == Key.LEFT_SOFT || gameAction == 8)) {
				// Skipping is allowed only once the movie has been played to the end before (the
				// record-store marker exists) or in debug mode.
				if (havePlayedStartMovie() || Config.alowDebug) {
					if (aniSprite != null) {
						// Moves the sprite to its last frame and act 1 before it is discarded.
						aniSprite.setFrame(aniSprite.getFrameLength(aniSprite
								.getActID()) - 1);
					}
					if (aniSprite != null) {
						aniSprite.setAct(1);
					}
					state = STATE_MENU;
					aniSprite = null;
				}
			}
		}
		// 主菜单的控制  上下键切换 确定键进入
		else if (state == STATE_MENU) {
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) { // 确定选择
				// Items are compared by label, so changing a label in the constructor requires the
				// same change here.
				if (usedMenu[menuIndex].equals("初涉江湖")) {
					Main.self.isnewGame = true;
					Main.self.startGameTime = System.currentTimeMillis();
					if (CopyRight.check()) {
						if (storyArr != null) {
							storySpeed = 1;
							storyX = 10;
							storyY = (short) SystemPan.height;
							// Example: 12 story lines with a 16-pixel font give targetY = -192.
							// Text starts at the bottom edge (storyY = screen height) and scrolls
							// until storyY reaches -192.
							targetY = (short) (-(storyArr.length * Tools.myFont
									.getHeight()));
							state = STATE_STORYMOV;
						} else {
							// Without story text the new game starts at once, after the menu
							// images are released.
							aniSprite = null;
							menuBack = null;
							if ( Main.self.isnewGame){
							Main.self.newGame();
							}
						}
						// Reached whether the story is shown or the game starts directly, so
						// flowers and move points are reset in both cases.
						clearFlower();
						Game.clearMovePoint();

					} else { // 版权校验未通过
						SceneCanvas.state = 6;
					}
				} else if (usedMenu[menuIndex].equals("再续情缘")) {
					if (CopyRight.check()) {
						state = STATE_LOADSAVE;
						// Refreshes the save-slot summaries before the load screen draws them.
						GameData.updateRmsInfo();
					} else { // 版权校验未通过
						SceneCanvas.state = 6;
					}
				}
				else if (usedMenu[menuIndex].equals("游戏帮助")) {
					loadHelpRes();
					state = STATE_HELP;
				} else if (usedMenu[menuIndex].equals("游戏设置")) {
					state = STATE_SETUP;
				} else if (usedMenu[menuIndex].equals("关于我们")) {
					loadHelpRes();
					state = STATE_ABOUT;
				} else if (usedMenu[menuIndex].equals("精品推荐")) {
					if (gameName != null) {
						gameUrl = new String[gameName.length];
						for (byte i = 0; i < gameName.length; i++) {
							gameUrl[i] = Main.self.getAppProperty("Tj"
									+ (i + 1) + "Url");
						}
						SystemPan.initSelecteList(gameName, false, false);
						state = STATE_GAME_TuiJian;
						return;
					}
				} else if (usedMenu[menuIndex].equals(SmsConfig.addMenu)) {
					openURL(SmsConfig.addMenuLink);
				} else if (usedMenu[menuIndex].equals("归隐山林")) { // 退出游戏
					try {
						Main.self.destroyApp(true);
					} catch (MIDletStateChangeException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Codes 5 or 6 step forward and codes 2 or 1 step back, both wrapping. Example:
				// with 6 items, stepping forward from index 5 gives 0.
				if (gameAction == 5 || gameAction == 6) {
					if (menuIndex < usedMenu.length - 1) {
						menuIndex++;
					} else {
						menuIndex = 0;
					}
				} else if (gameAction == 2 || gameAction == 1) {
					if (menuIndex > 0) {
						menuIndex--;
					} else {
						menuIndex = (byte) (usedMenu.length - 1);
					}
				}
			}
		}
		// 状态为读取存档，则加载存档
		else if (state == STATE_LOADSAVE ) {
			if (gameAction == Key.RIGHT_SOFT) {
				state = STATE_MENU;
			} else if (gameAction == 1) {
				if (loadIndex > 0) {
					loadIndex--;
				} else {
					loadIndex = (byte) (GameData.rmsStoreNames.length - 1);
				}
			} else if (gameAction == 6) {
				if (loadIndex < GameData.rmsStoreNames.length - 1) {
					loadIndex++;
				} else {
					loadIndex = 0;
				}
			} else if (gameAction == 8 || gameAction == Key.LEFT_SOFT) {
				// An empty slot only shows an alert and keeps the load screen open.
				if (GameData.rmsInfo[loadIndex] == null) {
					SceneCanvas.self.showAlert("没有存档数据", true);
					return;
				}
				// continueGame开始时间
				Main.self.startGameTime = System.currentTimeMillis();
				aniSprite = null;
				menuBack = null;
				// These fields on Main are set before continueGame() so that it loads the chosen
				// slot.
				Main.self.iscontinueGame = true;
				Main.self.loadIndex = loadIndex;
				Main.self.continueGame();
				clearFlower();
				Game.clearMovePoint();
			}
		}

		// 帮助菜单
		else if (state == STATE_HELP || state == STATE_ABOUT) {
			if (gameAction == Key.RIGHT_SOFT) {
				state = STATE_MENU;
				// Dropping colortext makes paint rebuild it with the right text on the next help
				// or about visit.
				colortext = null;
			}

			if (colortext != null) {
				colortext.upDownByPage(gameAction);
			}
		}
		// 设置音量大小
		else if (state == STATE_SETUP) {
			if (gameAction == Key.RIGHT_SOFT) {
				state = STATE_MENU;
				// Discards the equalizer bars so they grow again from zero on the next visit.
				Menu.curH = null;
				Menu.objH = null;
			} else {
				Menu.logicOfSetMusic(gameAction);
			}
		}
		// 情节结束，按任意键开始新游戏
		else if (state == STATE_STORYEND) {
			aniSprite = null;
			menuBack = null;
			if ( Main.self.isnewGame){
			Main.self.newGame();
			}
		}
		// 精品推荐菜单
		else if (state == STATE_GAME_TuiJian) {
			// Keys are ignored until the list panel exists and has items. The selected index is
			// bounds-checked against gameUrl before a URL is opened.
			if (SystemPan.listPan != null && SystemPan.listPan.getSize() > 0) {
				if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
					if (gameUrl != null
							&& SystemPan.listPan.selectedIndex < gameUrl.length
							&& SystemPan.listPan.selectedIndex >= 0) {
						openURL(gameUrl[SystemPan.listPan.selectedIndex]);
					}
				} else if (gameAction == Key.RIGHT_SOFT) {
					state = STATE_MENU;
					SystemPan.listPan = null;
				} else if (gameAction == 1 || gameAction == 6) {
					SystemPan.listPan.itemAction(gameAction, true);
				}
			}
		}
		// 连接提示
		else if (state == STATE_conNetTips) {
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) { //确定选择
				openURL(SmsConfig.addMenuLink);
			} else if (gameAction == Key.RIGHT_SOFT) {
				try {
					Main.self.destroyApp(true);
				} catch (MIDletStateChangeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Image okImg;
	private Image returnImg;
	private Image exitInfoImg;
	private void paint(Graphics g) {
		// menuArea only describes the menu while it is on screen; every other state clears it.
		if (state != STATE_MENU && menuArea != null) {
			menuArea = null;
		}
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, SystemPan.width, SystemPan.height);

		// 加载
		if (state == STATE_LOADING) {
			if (loading != null) {
				loading.drawLoading(g);
			}
		}

		// 开始人物动画和效果
		else if (state == STATE_STARTMOV) {
			VKey.showFour_Direction = false;
			VKey.show_cancel = false;
			if (menuBack != null) {
				g.drawImage(menuBack, SystemPan.width >> 1,
						SystemPan.height >> 1, Graphics.VCENTER | Graphics.HCENTER);
			}
			
			if (aniSprite != null) {
				// The animation is laid out for 240x320, and any extra space is covered with black
				// bars. Example: width 320 gives offX 80, so bars cover x 0–40 and x 280–320.
				int offX = SystemPan.width - 240;
				int offY = SystemPan.height - 320;
				aniSprite.paint(g);
				if (offX > 0) {
					g.setColor(0x000000);
					g.fillRect(0, 0, offX / 2, SystemPan.height);
					g.fillRect(offX / 2 + 240, 0, offX / 2,
							SystemPan.height);
				}
				if (offY > 0) {
					g.setColor(0x000000);
					g.fillRect(0, 0, SystemPan.width, offY / 2);
					g.fillRect(0, offY / 2 + 320,
							SystemPan.width, offY / 2);
				}
			}
		}

		// 如果在菜单状态，则显示
		else if (state == STATE_MENU) {
			VKey.showFour_Direction = true;
			VKey.show_cancel = false;
			if (menuBack != null) {
				g.drawImage(menuBack, SystemPan.width >> 1, SystemPan.height >> 1, Graphics.VCENTER | Graphics.HCENTER);
			}
			drawMenu(g);
			Game
					.drawMovePoint(g, -5, -5, SystemPan.width + 10,
							SystemPan.height + 10, 10, 0,
							2);
			// Shifts the origin by the centring offset between canvas and panel so the recommend
			// icon is placed in full-canvas coordinates; the second translate restores the panel
			// origin for later drawing.
			g.translate(
					-((SceneCanvas.self.width - SystemPan.width) / 2),
					-((SceneCanvas.self.height - SystemPan.height) / 2));
			GameTuiJian.drawTuiJianIcon(g, Main.self, SceneCanvas.self.width - 30, 30, SceneCanvas.self.width, SceneCanvas.self.height);
			g.translate((SceneCanvas.self.width - SystemPan.width) / 2, 
					(SceneCanvas.self.height - SystemPan.height) / 2);
		} else if (state == STATE_LOADSAVE) {
			drawBackGround(g);
			drawSubTitle(g);
			byte conX = 15;
			byte conY = 45;
			GameData.drawRmsRecord(g, loadIndex, conX, conY, SystemPan.width
					- conX * 2);
		}
		// 说明文字
		else if (state == STATE_HELP || state == STATE_ABOUT) {
			VKey.show_ok = false;
			drawBackGround(g);
			drawSubTitle(g);
			int conX = 15;
			int conY = 45;
			int conW = SystemPan.width - conX * 2 - 5;
			int conH = SystemPan.height - conY - SystemPan.lowNote;
			// Built only once per visit, sized to the area between the subtitle and the bottom
			// note.
			if (colortext == null) {
				colortext = new ColorfulText();
				colortext.setPosotion(conX, conY);
				colortext.setSize(conW, conH);
				if (state == STATE_HELP) { // 帮助界面
					colortext.addText(helpContent, "|", 0xB9C6D6);
				} else { // 关于我们界面
					colortext.addText(aboutus, "|", 0xB9C6D6);
				}
				colortext.setTextPageCount();
			}
			colortext.drawTextByPage(g);
		} 
		// 设置音量
		else if (state == STATE_SETUP) {
			VKey.show_ok = false;
			drawBackGround(g);
			drawSubTitle(g);
			drawMusicSet(g, Config.musicVolumn);
		}
		// 开场情节
		else if (state == STATE_STORYMOV) {
			// The story branch polls the keys here as well as in run.
			input();
			g.setColor(0x000000);
			g.fillRect(0, 0, SystemPan.width, SystemPan.height);
			g.setColor(0xffffff);
			for (int i = 0; storyArr != null && i < storyArr.length; i++) {
				// Lines are spaced FONT_ROW_SPACE apart and anchored at their bottom edge, so
				// storyY is the baseline of the first line.
				g.drawString(storyArr[i], storyX, storyY + Tools.FONT_ROW_SPACE
						* i, Graphics.LEFT | Graphics.BOTTOM);
			}
		} else if (state == STATE_STORYEND) {
			Tools.drawFontWithShadow(g, "触摸确认图标开始", SystemPan.width / 2,
					SystemPan.height - Tools.FONT_ROW_SPACE, 0xFFE951, 0x212121,
					Graphics.HCENTER | Graphics.BOTTOM);
		}
		
		// 精品推荐菜单
		else if (state == STATE_GAME_TuiJian) {
			drawBackGround(g);
			int baseX = 10;
			int baseY = 10;
			// 推荐游戏菜单
			if (gameName != null) {
				int panW = SystemPan.width - 20;
				int panH = 80;
				// Screens at least 262 pixels tall get a 150-pixel list panel instead of 80; the
				// scrolling note fills the space below it.
				if (SystemPan.height >= 262) {
					panH = 150;
				}
				SystemPan.drawSelecteList(g, baseX, baseY, panW, panH,
						Tools.FONT_ROW_SPACE + 2);
				// 说明信息
				String note = "温馨提示：免费下载（不含通信费），游戏过程中会收取部分功能费，具体资费游戏中会提示确认！";
				int scrollX = 23;
				MyTools.drawScrollText(g, note, scrollX, baseY + panH, SystemPan.width
						- scrollX * 2, SystemPan.height - (baseY + panH) - 5, 8, 1, 0x373737);
			}

		} 
		// 连接提示
		else if (state == STATE_conNetTips) {
			// The three images are fetched from the pool the first time this screen is painted.
			if (okImg == null) {
				okImg = Pool.getImageFromPool("/bin/03.png", 0);
				returnImg = Pool.getImageFromPool("/bin/02.png", 0);
				exitInfoImg = Pool.getImageFromPool("/bin/exit.png", 0);
			}
			g.setColor(0x000000);
			g.fillRect(0, 0, SystemPan.width, SystemPan.height);
			if (exitInfoImg != null) {
				g.drawImage(exitInfoImg, SystemPan.width / 2, SystemPan.height / 2, Graphics.VCENTER | Graphics.HCENTER);
			}
			if (okImg != null) {
				// For the listed device models the return image goes on the left and ok on the
				// right; otherwise the two are swapped. Both positions use okImg's size.
				if (Config.model.equals("E2") || Config.model.equals("E398")
						|| Config.model.equals("L7") || Config.model.equals("L6")
						|| Config.model.equals("K1") || Config.model.equals("V8")
						|| Config.model.equals("V600")) {
					g.drawImage(returnImg, 0, SystemPan.height - okImg.getHeight(), Graphics.TOP
							| Graphics.LEFT);
					g.drawImage(okImg, SystemPan.width - okImg.getWidth(), SystemPan.height
							- okImg.getHeight(), Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(okImg, 0, SystemPan.height - okImg.getHeight(), Graphics.TOP
							| Graphics.LEFT);
					g.drawImage(returnImg, SystemPan.width - okImg.getWidth(), SystemPan.height
							- okImg.getHeight(), Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	private void drawBackGround(Graphics g) {
		SystemPan.drawSysBgImg1(g, null, 0);
	}

	/**
	 * The update step runs before paint, so a state change made here is drawn in the same frame.
	 */
	public void run(Graphics g) {
		input();
		if (state == STATE_STARTMOV) {
			if (aniSprite != null) {
				if (aniSprite.getFrame() < aniSprite
						.getFrameLength(aniSprite.getActID()) - 1) {
					// Advances the animation only on even thread steps, which halves its frame
					// rate.
					if (SceneCanvas.self.threadStep % 2 == 0) {
						aniSprite.nextFrame(true);
					}
				} else {
					// At the last frame it switches to the final act, records that the movie has
					// been played (this enables later skipping), and enters the menu.
					aniSprite.setAct(aniSprite.getActLength() - 1);
					aniSprite.setFrame(0);
					saveStartMovHavePlay();
					state = STATE_MENU;
					aniSprite = null;
				}
			}
		}
		// 游戏背景故事
		else if (state == STATE_STORYMOV) {
			// When storyY reaches targetY, the story ends and the screen waits for a key in
			// STATE_STORYEND.
			storyY -= storySpeed * 3;
			if (storyY <= targetY) {
				aniSprite = null;
				state = STATE_STORYEND;
			}
		}
		paint(g);
	}

	/**
	 * Runs loadRes, then chooses the opening animation if one was created, otherwise the menu, and
	 * releases the loading screen.
	 */
	public void loading() {
		loadRes();
		if (aniSprite != null) {
			state = STATE_STARTMOV;
		} else {
			state = STATE_MENU;
		}
		loading = null;
	}

	/**
	 * Bounds {x, y, width, height} of the menu strip drawn last; null whenever the menu is not
	 * showing.
	 */
	static short[] menuArea;
	
	private void drawMenu(Graphics g) {

		if (img_titleMenu1 != null) {
			// The title image holds nine strips stacked vertically. Example: a 360-pixel image
			// gives 40-pixel strips, and strip n starts at y = 40 * n.
			int h_imgMenuClip = img_titleMenu1.getHeight() / 9;
			int centerX = SystemPan.width >> 1;
			int menuY = SystemPan.height - 45;
			int space = 20;
			int x_menu = centerX + space;
			int y_menu = menuY;
			
			int index_clip;
			// The arrow spans the strip width plus 50 pixels, starting 25 pixels left of the
			// strip.
			MyTools.drawArrow(g, x_menu - img_titleMenu1.getWidth() / 2 - space - 5,
					y_menu + h_imgMenuClip / 2, img_titleMenu1.getWidth() + space * 2 + 10);
			index_clip = menuIndex;
			// The appended SMS item uses strip 8 unless its label equals the one checked here, in
			// which case the strip at menuIndex is used.
			if (usedMenu[menuIndex].equals(SmsConfig.addMenu) && !usedMenu[menuIndex].equals("QQ游戏中心")) {
				index_clip = 8;
			}
			Tools.drawClipImg(g, img_titleMenu1, img_titleMenu1.getWidth(), h_imgMenuClip, index_clip, 
					x_menu, y_menu, Graphics.TOP | Graphics.HCENTER);
			
			menuArea = new short[] {
					(short) (x_menu - img_titleMenu1.getWidth() / 2), (short) (y_menu),
					(short) img_titleMenu1.getWidth(), (short)(h_imgMenuClip)
			};

		}
	}

	private void drawSubTitle(Graphics g) {
		Tools.drawFontWithShadow2(g, usedMenu[menuIndex], SystemPan.width / 2,
				7, 0xFEFF00, 0x252525, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Static and shared by every caller; a null flowerAv means the next drawFlower call only
	 * initialises the flowers and draws nothing.
	 */
	private static Animate[] flowerAv;
	private static byte[] xSpeed; // 花的水平走向 - 为负，则向左移
	private static byte[] ySpeed; // 花的垂直走向，只取正值
	private static byte xMaxSpeed = 2;
	private static byte yMaxSpeed = 3;
	private static final byte downSpeed = 1;
	private static final byte upSpeed = 4;

	public static void drawFlower(Graphics g, int startX, int startY,
			int width, int height) {
		// 飘花效果，首次调用只做初始化
		byte flowerCount = 10;
		
		if (flowerAv == null) {
			flowerAv = new Animate[flowerCount];
			xSpeed = new byte[flowerCount];
			ySpeed = new byte[flowerCount];
			for (int i = 0; i < flowerAv.length; i++) {
				flowerAv[i] = new Animate();
				flowerAv[i].readFile("/movie/piaohua.av", 1);
				// Math.abs of the remainder gives a random act in 0 to actLength - 1.
				byte actId = (byte) Math.abs(SceneCanvas.ran.nextInt() % flowerAv[i]
						.getActLength());
				flowerAv[i].setAct(actId);
				// The spawn position is startX + width minus 0 to width - 1, so x falls in startX
				// + 1 to startX + width; y follows the same rule.
				flowerAv[i].xPosition = (short) (startX + width - Math
						.abs(SceneCanvas.ran.nextInt()
								% width));
				flowerAv[i].yPosition = (short) (startY + height - Math
						.abs(SceneCanvas.ran.nextInt()
								% height));
				xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed, xMaxSpeed);
				ySpeed[i] = (byte) MyTools.getRandInt(1, yMaxSpeed);
			}
		} else {
			for (int i = 0; i < flowerAv.length; i++) {
				flowerAv[i].paint(g);
				if (SceneCanvas.self.threadStep % 3 == 0) {
					flowerAv[i].nextFrame(true);
				}
				flowerAv[i].xPosition += xSpeed[i];
				flowerAv[i].yPosition += ySpeed[i];
				// A flower that moves more than 10 pixels past the left, right or bottom edge is
				// respawned just above the area (startY - 10 to startY - 1) with new random
				// speeds.
				if (flowerAv[i].xPosition < startX - 10
						|| flowerAv[i].xPosition > startX + width + 10
						|| flowerAv[i].yPosition > startY + height + 10) {
					flowerAv[i].xPosition = (short) (startX + width - Math
							.abs(SceneCanvas.ran.nextInt()
									% width));
					flowerAv[i].yPosition = (short) (Math
							.abs(SceneCanvas.ran.nextInt() % 10)
							+ startY - 10);
					xSpeed[i] = (byte) MyTools
							.getRandInt(-xMaxSpeed, xMaxSpeed);
					ySpeed[i] = (byte) MyTools.getRandInt(1, yMaxSpeed);
				}
			}
		}
	}

	/**
	 * Forces drawFlower to rebuild all ten flowers on its next call.
	 */
	public static void clearFlower() {
		flowerAv = null;
		xSpeed = null;
		ySpeed = null;
	}

	/**
	 * Opening with create = true makes an empty store named GameData.movsave. No record is
	 * written, because only the store's existence is used as the marker.
	 */
	private void saveStartMovHavePlay() {
		RecordStore record;
		try {
			record = RecordStore.openRecordStore(GameData.movsave, true);
			record.closeRecordStore();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * listRecordStores returns null when the suite has no stores, which the loop treats as not
	 * played.
	 */
	private boolean havePlayedStartMovie() {
		boolean has = false;
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; stores != null && i < stores.length; i++) {
			if (stores[i].equals(GameData.movsave)) {
				has = true;
				break;
			}
		}
		return has;
	}

	// 音量设置界面
	static short[] curH, objH;
	/**
	 * Draws a 20-column by 15-row grid of 5x2 blocks, then one animated red bar per 5 percent of
	 * volume over its first columns, then the percentage text and arrows.
	 */
	public static void drawMusicSet(Graphics g, int volume) {
		byte rows = 15;
		byte columns = 20;
		g.setColor(0x1C86FF);
		byte pieceW = 5;
		byte pieceH = 2;
		byte rowSpace = 2;
		// Centres 140 pixels, which is 20 columns at 7 pixels each.
		int x = (SystemPan.width - 20 * 7) / 2;
		int y = (SystemPan.height - 60) / 2 - 10;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				g.fillRect(x + j * (pieceW + 2), y + i * (pieceH + rowSpace),
						pieceW, pieceH);
			}
		}
		// 15 rows of 4 pixels give 60, so bar targets are random heights from 0 to 59.
		int changeMaxH = rows * (pieceH + rowSpace); // 变化的最大值
		int changeH = changeMaxH;
		int scale = 1;
		if (changeH > 0) {
			scale = changeH;
		}
		
		// 当前显示的高度
		int curColumns = volume * 100 / VKey.maxVolume / 5;
		if (curH == null || objH == null) {
			for (int i = 0; i < curColumns; i++) {
				curH = Tools.addToShortArr(curH, 0);
				objH = Tools.addToShortArr(objH, Math.abs(SceneCanvas.ran
						.nextInt())
						% scale);
			}
		} else {
			// Grows both arrays with zero-height bars when the volume rises, or trims them to
			// curColumns while keeping existing heights; zero columns clears both.
			if (curColumns >= curH.length || curColumns >= objH.length) {
				int addCount = curColumns;
				if (objH != null) {
					addCount -= (objH.length);
				}
				for (int i = 0; i < addCount; i++) {
					curH = Tools.addToShortArr(curH, 0);
					objH = Tools.addToShortArr(objH, Math.abs(SceneCanvas.ran
							.nextInt())
							% scale);
				}
			} else {
				if (curColumns == 0) {
					curH = null;
					objH = null;
				} else {
					short[] tmp = new short[curColumns];
					System.arraycopy(curH, 0, tmp, 0, curColumns);
					curH = tmp;
					tmp = new short[curColumns];
					System.arraycopy(objH, 0, tmp, 0, curColumns);
					objH = tmp;
				}
			}
		}	
		
		for (int i = 0; curH != null && objH != null && i < curH.length
				&& i < objH.length; i++) {
			// Bars rise 4 pixels per frame and fall 1, and pick a new random target once they
			// reach the current one.
			if (curH[i] < objH[i]) {
				curH[i] += upSpeed;
				if (curH[i] >= objH[i]) {
					curH[i] = objH[i];
					objH[i] = (short) (Math.abs(SceneCanvas.ran.nextInt()) % scale);
				}
			} else {
				curH[i] -= downSpeed;
				if (curH[i] <= objH[i]) {
					curH[i] = objH[i];
					objH[i] = (short) (Math.abs(SceneCanvas.ran.nextInt()) % scale);
				}
			}
			// Bars stand on y + 58 and grow upward by curH.
			int changeY = y + 60 - rowSpace;
			changeY -= curH[i];
			g.setColor(0xFF0200);
			g.fillRect(x + i * (pieceW + 2), changeY,
					pieceW, curH[i]);
		}

		g.setColor(0xB9C6D6);
		String volumeNote = "音量：" + volume * 100 / VKey.maxVolume;
		int volumeNoteY = y + 60 + 10;
		g.drawString(volumeNote,
				SystemPan.width / 2, volumeNoteY, Graphics.HCENTER | Graphics.TOP);
		int volumeNoteW = Tools.myFont.stringWidth(volumeNote);
		if (rArrow != null) {
			// Clip 0 is the left arrow and clip 1 the right one; both are pushed outward by
			// SceneCanvas.self.shock.
			Tools.drawClipImg(g, rArrow, rArrow.getWidth() / 2,
					rArrow.getHeight(), 0, SystemPan.width / 2
							- volumeNoteW / 2 - 10 - SceneCanvas.self.shock,
					volumeNoteY + (Tools.FONT_ROW_SPACE - rArrow.getHeight()) / 2, Graphics.TOP
							| Graphics.RIGHT);
			Tools.drawClipImg(g, rArrow, rArrow.getWidth() / 2,
					rArrow.getHeight(), 1, SystemPan.width / 2
							+ volumeNoteW / 2 + 10 + SceneCanvas.self.shock,
					volumeNoteY + (Tools.FONT_ROW_SPACE - rArrow.getHeight()) / 2, Graphics.TOP
							| Graphics.LEFT);
		} else {
			// A missing arrow image is fetched again here, so the arrows appear from the next
			// frame.
			rArrow = Pool.getImageFromPool("/sys/pj17.png", 0);
		}
	}


	/**
	 * Each step is 100 * 3 / 20 = 15 in integer arithmetic. Code 5 raises and code 2 lowers the
	 * volume, clamped to 0..VKey.maxVolume, and the player volume is updated after each change.
	 */
	public static void logicOfSetMusic(int gameAction) {
		if (gameAction == 5) {
			Config.musicVolumn += 100 * 3 / 20;
			if (Config.musicVolumn > VKey.maxVolume) {
				Config.musicVolumn = VKey.maxVolume;
			}
			Main.self.updateMusicVolume();
		} else if (gameAction == 2) {
			Config.musicVolumn -= 100 * 3 / 20;
			if (Config.musicVolumn < 0) {
				Config.musicVolumn = 0;
			}
			Main.self.updateMusicVolume();
		}
	}

	/**
	 * A null URL is ignored, and any exception from platformRequest is printed instead of
	 * propagated.
	 */
	public static void openURL(String url) {
		if (url != null) {
			try {
				Main.self.platformRequest(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
