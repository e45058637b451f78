/*
 * Runs the in-game loop. enterScene loads a scene's background, leader, NPCs, treasure boxes and
 * encounter data. Each frame, run walks the leader, draws the scene and then the panel chosen by
 * gameState, with the dialogue box on top. Key presses and touches are routed by the same state,
 * with dialogue, the inlay screen and gifts taking priority. Opening a panel, shop, battle or paid
 * service sets gameState, and endBattle and returnScene set it back to 0.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏进行中：场景、系统面板、战斗、商店和增值服务，按gameState分派绘制和按键。
 * 场景读取自/data/scene{编号}.txt：bg背景（图片或.map），leader主角位置，music音乐，bBgPath、bBgAvImgPath、bBgAvImgPos战斗背景，
 * npc:段（名字 x,y 动画 脚本），宝箱见Box（/bin/treasureBox.txt中场景号为本场景的），area:段（x,y,w,h 敌人编号 几率），enemy:段（x,y 动画 敌人编号 几率）
 */
public final class Game {
	static boolean inHeadLeader;// 序章中，不能进入商店、增值服务和礼包
	static final byte STATE_PLAY = 2, STATE_ENDING = 3;
	byte state;// 2游戏中 3结局
	byte gameState;// 0场景 1系统面板 2战斗 3商店 6增值服务
	byte endingNum, endingType;// 结局，endingType 1为失败
	SystemPan systemPan;
	Battle battle;
	Shop shop;
	UpEquip upequip;
	SmsPan smsPan;
	BuyMoney buymoney;
	boolean isbuyMoney;
	Gift gift;
	PayCenter smsservice;
	EventManager eventManager = new EventManager();
	Chat chatBoard = new Chat();
	boolean inChating;
	String bBgPath;// 战斗背景
	String[] bBgAvImgPath;
	short[][] bBgAvImgPos;
	byte sceneEnemyCount;// 场景中敌人最多数量，0为默认
	MySprite sceneEnemySp;// 碰到后开始战斗的场景敌人，只在和它的战斗中有值
	private MySprite sceneEnemy;// 场景中站着的敌人
	int sceneEnemyAreaIndex;// 主角所在的遇敌区域
	short[][] sceneEnemyArea;// 遇敌区域{x, y, w, h}
	short[][] sceneEnemys;// 各区域的敌人
	short[][] sceneEnemyRnd;// 各区域敌人出现的几率
	short sceneNo;// 当前场景
	MySprite leader;// 主角
	MySprite[] npcs;
	private Box[] boxes;// 本场景的宝箱
	boolean isFlying;// 御剑飞行中：不遇敌，可穿过NPC
	private String sceneMusic;
	private Image sceneBg;
	/**
	 * Flat pairs: NPC i's home is npcHome[2i], npcHome[2i+1].
	 */
	private short[] npcHome;// NPC走动的原点
	private boolean npcAutoWalk = true;
	private int walkDistance;// 在遇敌区域内走过的距离
	private Image endingImg;
	/**
	 * Updated in drawScene; touched uses the values from the last drawn frame to turn screen
	 * points into scene points.
	 */
	private int camX, camY;// 镜头位置
	static final byte STEP = 4;// 每帧移动的距离
	static final short ENCOUNTER_DISTANCE = 48;// 每走这些距离判定一次遇敌
	static final byte ENCOUNTER_RATE = 20;// 遇敌几率%

	public Game() {
		state = STATE_PLAY;
	}

	/**
	 * 进入场景，x、y为主角位置，小于0时用场景中的位置
	 */
	public void enterScene(int no, int x, int y) {
		sceneNo = (short) no;
		String file = Tools.readUTFFile("/data/scene" + no + ".txt");
		String bg = Tools.getStrProperty(file, "bg");
		// Names ending in .map are built by Tools.getImageByMap; other names are loaded from pool
		// -1.
		sceneBg = bg.endsWith(".map") ? Tools.getImageByMap(bg) : Pool.getImageFromPool(bg, -1);
		sceneMusic = Tools.getStrProperty(file, "music");
		bBgPath = Tools.getStrProperty(file, "bBgPath");
		bBgAvImgPath = Tools.getStrArrProperty(file, "bBgAvImgPath");
		bBgAvImgPos = Tools.splitStrToShortArr2(Tools.getStrProperty(file, "bBgAvImgPos"), "|", ",");
		sceneEnemyCount = (byte) Tools.getIntProperty(file, "enemyCount");
		leader = new MySprite();
		leader.ani = new Animate();
		// The leader's animation path is the leader property of /data/role.txt.
		leader.ani.readFile(Tools.getStrProperty(Tools.readUTFFile("/data/role.txt"), "leader"), 0);
		leader.updateSize();
		leader.visible = true;
		short[] pos = Tools.getShortArrProperty(file, "leader");
		// A negative x or y falls back to the scene file's value for that axis only.
		leader.setPosition(x < 0 ? pos[0] : x, y < 0 ? pos[1] : y);
		npcs = null;
		npcHome = null;
		// Columns are name, x,y, animation file and script name.
		String[][] rows = Tools.getStrLineArrEx2(file, "npc:", "end", null, "\t");
		for (int i = 0; rows != null && i < rows.length; i++) {
			MySprite npc = newSprite(rows[i][2], rows[i][1]);
			npc.name = rows[i][0];
			npc.script = rows[i][3];
			npcs = GameData.addToSpriteArr(npcs, npc);
			// Homes are recorded at load time, so later random moves stay near the file positions.
			npcHome = Tools.addToShortArr(Tools.addToShortArr(npcHome, npc.xPosition), npc.yPosition);
		}
		Box.readBoxData();
		Vector v = new Vector();
		// The box data covers all scenes; only boxes whose scene number matches are created.
		for (int i = 0; Box.boxSceneNo != null && i < Box.boxSceneNo.length; i++) {
			if (Box.boxSceneNo[i] == no) {
				v.addElement(new Box(Box.boxId[i]));
			}
		}
		boxes = new Box[v.size()];
		v.copyInto(boxes);
		sceneEnemyArea = sceneEnemys = sceneEnemyRnd = null;
		rows = Tools.getStrLineArrEx2(file, "area:", "end", null, "\t");
		for (int i = 0; rows != null && i < rows.length; i++) {
			sceneEnemyArea = Tools.addToShortArr2(sceneEnemyArea, Tools.splitStrToShortArr(rows[i][0], ","));
			sceneEnemys = Tools.addToShortArr2(sceneEnemys, Tools.splitStrToShortArr(rows[i][1], ","));
			sceneEnemyRnd = Tools.addToShortArr2(sceneEnemyRnd, Tools.splitStrToShortArr(rows[i][2], ","));
		}
		sceneEnemySp = sceneEnemy = null;
		rows = Tools.getStrLineArrEx2(file, "enemy:", "end", null, "\t");
		if (rows != null) {
			// Only the first enemy: row is used.
			sceneEnemy = newSprite(rows[0][1], rows[0][0]);
			sceneEnemy.enemyNums = Tools.splitStrToShortArr(rows[0][2], ",");
			sceneEnemy.enemyRnd = Tools.splitStrToShortArr(rows[0][3], ",");
		}
		gameState = 0;
		Main.self.playMusic(sceneMusic, -1, Config.musicVolumn);
	}

	private static MySprite newSprite(String av, String pos) {
		MySprite sp = new MySprite();
		sp.ani = new Animate();
		sp.ani.readFile(av, 0);
		sp.updateSize();
		short[] p = Tools.splitStrToShortArr(pos, ",");
		sp.setPosition(p[0], p[1]);
		sp.visible = true;
		return sp;
	}

	public void run(Graphics g) {
		// Touch areas are cleared every frame and set again only by what is drawn this frame, so
		// an area from a closed screen does not stay active.
		MyTools.touchAreaOf0 = null;// 0键的触摸区域只在场景中
		if (state == STATE_ENDING) {
			drawEnding(g);
			return;
		}
		if (gameState == 2 && battle != null) {
			battle.run(g);
		} else {
			// 战斗之外显示全部虚拟键，9键的触摸区域只在场景中，软键的由显示中的界面每帧重设
			VKey.showFour_Direction = VKey.show_ok = VKey.show_cancel = true;
			MyTools.touchAreaOf9 = MyTools.touchAreaOfLeftSoft = MyTools.touchAreaOfRightSoft = null;
			// The leader walks only when no dialogue, inlay screen or gift is open.
			boolean inScene = gameState == 0 && !inChating && upequip == null && gift == null;
			if (inScene) {
				walk();
			}
			drawScene(g);
			// gameState is checked again because walk may have started a battle in this frame.
			if (inScene && gameState == 0) {
				MyTools.touchAreaOf0 = drawSign(g, "0", 4, false);
				if (SmsPan.buyFlyTimes > 0) {
					MyTools.touchAreaOf9 = drawSign(g, "9", SceneCanvas.self.getWidth() - 28, isFlying);
				}
			}
			if (gameState == 1 && systemPan != null) {
				systemPan.paint(g);
				if (systemPan.loading != null) {
					systemPan.loading.drawLoading(g);
				}
			} else if (gameState == 3 && shop != null) {
				shop.paint(g);
			} else if (gameState == 6 && smsPan != null) {
				smsPan.paint(g);
			}
			if (upequip != null) {
				upequip.paint(g);
			}
			if (gift != null) {
				gift.paint(g);
			}
		}
		if (inChating) {
			chatBoard.paint(g);
		}
	}

	/**
	 * 按住方向键时主角行走，碰到NPC停下（飞行时除外），在遇敌区域内可能遇敌，碰到场景敌人开始战斗
	 */
	private void walk() {
		int[] keys = SceneCanvas.self.pressedKey;
		int dx = 0, dy = 0;
		// Only one direction is taken per frame, in the order up, down, left, right, so the leader
		// cannot move diagonally.
		if (Tools.intArrContain(keys, 1)) {
			dy = -STEP;
		} else if (Tools.intArrContain(keys, 6)) {
			dy = STEP;
		} else if (Tools.intArrContain(keys, 2)) {
			dx = -STEP;
		} else if (Tools.intArrContain(keys, 5)) {
			dx = STEP;
		}
		// NPCs wander even while the leader stands still.
		moveNpcs();
		if (dx == 0 && dy == 0) {
			return;
		}
		// The position is clamped to the background. y keeps at least the leader's height because
		// the leader is drawn above its position.
		int x = Math.max(0, Math.min(sceneBg.getWidth() - 1, leader.xPosition + dx));
		int y = Math.max(leader.height, Math.min(sceneBg.getHeight() - 1, leader.yPosition + dy));// 主角画在位置上方
		// While flying the NPC check is skipped, so the leader passes through NPCs.
		for (int i = 0; !isFlying && npcs != null && i < npcs.length; i++) {
			if (touch(x, y, npcs[i])) {
				return;
			}
		}
		leader.setPosition(x, y);
		// The walk animation advances only on every second thread step.
		if (leader.ani.getFrameLength() > 1 && SceneCanvas.self.threadStep % 2 == 0) {
			leader.ani.nextFrame(true);
		}
		if (isFlying) {
			return;
		}
		if (sceneEnemy != null && sceneEnemy.visible && touch(x, y, sceneEnemy)) {
			sceneEnemySp = sceneEnemy;
			startBattle(null, false);
			return;
		}
		for (int i = 0; sceneEnemyArea != null && i < sceneEnemyArea.length; i++) {
			short[] a = sceneEnemyArea[i];
			// Only the first area containing the leader counts. Each step adds 4, so a roll is
			// made every 12 steps inside areas, and leaving an area does not reset the distance.
			if (Tools.checkBoxInter(a[0], a[1], a[2], a[3], x, y, 0, 0)) {
				walkDistance += STEP;
				if (walkDistance >= ENCOUNTER_DISTANCE) {
					walkDistance = 0;
					if (isEncounter(SceneCanvas.getRandomNumber(0, 100))) {
						sceneEnemyAreaIndex = i;
						startBattle(null, false);
					}
				}
				return;
			}
		}
	}

	/**
	 * 遇敌判定：roll为0到99
	 */
	static boolean isEncounter(int roll) {
		// True for rolls 0 to 19, which is 20 of the 100 possible values.
		return roll < ENCOUNTER_RATE;
	}

	/**
	 * 主角站在x、y时是否碰到sp（两者脚下的方块相交）
	 */
	private boolean touch(int x, int y, MySprite sp) {
		// Uses 24-pixel squares centred on both positions, so the two meet when their centres are
		// about 24 pixels apart or less on both axes.
		int r = 12;
		return Tools.checkBoxInter(x - r, y - r, r * 2, r * 2, sp.xPosition - r, sp.yPosition - r, r * 2, r * 2);
	}

	/**
	 * NPC在原点附近随机走动
	 */
	private void moveNpcs() {
		for (int i = 0; npcAutoWalk && npcs != null && i < npcs.length; i++) {
			// An NPC moves only when its roll is 0. The new position is taken relative to its
			// home, not to where it stands, so it never drifts away.
			if (SceneCanvas.getRandomNumber(0, 60) == 0) {
				int x = npcHome[i * 2] + SceneCanvas.getRandomNumber(-8, 9);
				int y = npcHome[i * 2 + 1] + SceneCanvas.getRandomNumber(-8, 9);
				// A move that would overlap the leader is skipped.
				if (!touch(x, y, leader)) {
					npcs[i].setPosition(x, y);
				}
			}
		}
	}

	private void drawScene(Graphics g) {
		int w = SceneCanvas.self.getWidth(), h = SceneCanvas.self.getHeight();
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		// 镜头跟随主角
		camX = Math.max(0, Math.min(sceneBg.getWidth() - w, leader.xPosition - w / 2));
		camY = Math.max(0, Math.min(sceneBg.getHeight() - h, leader.yPosition - h / 2));
		g.translate(-camX, -camY);
		g.drawImage(sceneBg, 0, 0, Graphics.LEFT | Graphics.TOP);
		for (int i = 0; boxes != null && i < boxes.length; i++) {
			boxes[i].paint(g);
		}
		for (int i = 0; npcs != null && i < npcs.length; i++) {
			npcs[i].paint(g);
			Tools.drawFontWithShadow(g, npcs[i].name, npcs[i].xPosition, npcs[i].yPosition - npcs[i].height, 0xffffff, 0x000000, Graphics.HCENTER | Graphics.BOTTOM);
		}
		if (sceneEnemy != null) {
			sceneEnemy.paint(g);
		}
		// The leader is drawn 10 pixels higher when flying and restored at once, so collisions
		// still use the real position.
		leader.yPosition -= isFlying ? 10 : 0;
		leader.paint(g);
		leader.yPosition += isFlying ? 10 : 0;
		g.translate(camX, camY);
	}

	public void keyPressed(int key) {
		// Earlier branches take priority: the ending, then dialogue, the inlay screen, gifts and
		// finally gameState.
		if (state == STATE_ENDING) {
			Main.self.showMenu();
		} else if (inChating) {
			chatBoard.keyPressed(key);
		} else if (upequip != null) {
			upequip.keyPressed(key);
		} else if (gift != null) {
			gift.keyPressed(key);
		} else if (gameState == 0) {
			sceneKeyPressed(key);
		} else if (gameState == 1) {
			SystemPanController.keyPressed(key);
		} else if (gameState == 2) {
			BattleController.keyPressed(key);
		} else if (gameState == 3 && shop != null) {
			shop.keyPressed(key);
		} else if (gameState == 6 && smsPan != null) {
			smsPan.keyPressed(key);
		}
	}

	/**
	 * 场景中：左软键打开系统菜单，右软键打开系统列表，数字键直接打开各页（1属性 2装备 3技能 4物品 5任务 6神器 7系统 0商城），
	 * 确定键和旁边的NPC对话或打开旁边的宝箱，9键御剑飞行
	 */
	private void sceneKeyPressed(int key) {
		if (key == Key.LEFT_SOFT) {
			openSystemPan(SystemPan.OP_CHOOSEMENU, false);
		} else if (key == Key.RIGHT_SOFT) {
			openSystemPan(SystemPan.OP_SETUP_CHOOSE, true);
		} else if (key >= '0' && key <= '7') {
			// Indexed by key - '0'. Both 0 and 7 open the setup list, and 0 also turns on the shop
			// view.
			byte[] pages = { SystemPan.OP_SETUP_CHOOSE, SystemPan.OP_STATUS_VIEW, SystemPan.OP_EQUIP_CHOOSEEQUIP, SystemPan.OP_SKILL_CHOOSESKILL,
					SystemPan.OP_Goods, SystemPan.OP_TASK_VIEW, SystemPan.OP_Artifacts, SystemPan.OP_SETUP_CHOOSE };
			SystemPan.isShowShop = key == '0';
			openSystemPan(pages[key - '0'], true);
		} else if (key == '9') {
			if (SmsPan.buyFlyTimes > 0) {
				isFlying = !isFlying;
				SceneCanvas.self.showAlert(isFlying ? "御剑飞行" : "停止飞行");
			} else {
				SceneCanvas.self.showAlert("尚未开通御剑飞行");
			}
		} else if (key == 8) {
			for (int i = 0; npcs != null && i < npcs.length; i++) {
				if (inReach(npcs[i])) {
					eventManager.runScript(npcs[i].script, 0);
					return;
				}
			}
			for (int i = 0; boxes != null && i < boxes.length; i++) {
				if (boxes[i].visible && inReach(boxes[i])) {
					openBox(boxes[i]);
					return;
				}
			}
		}
	}

	/**
	 * 打开宝箱：银两、道具、装备（编号,品质,件数）放进包裹，包裹格子不够时不开；打开过的宝箱是空的
	 */
	private void openBox(Box box) {
		if (box.state == Box.STATE_OPEN) {
			return;
		}
		Vector v = new Vector();
		if (box.money > 0) {
			v.addElement(new int[] { 1, box.money });
		}
		for (int i = 0; box.items != null && i < box.items.length; i++) {
			// Award entries are {1, money}, {2, item, count} and {3, equipment, quality}, the last
			// added once per piece, so a count of 3 adds three entries.
			v.addElement(new int[] { 2, box.items[i][0], box.items[i][1] });
		}
		int equipCount = 0;
		for (int i = 0; box.equips != null && i < box.equips.length; i++) {
			for (int j = 0; j < box.equips[i][2]; j++, equipCount++) {
				v.addElement(new int[] { 3, box.equips[i][0], box.equips[i][1] });
			}
		}
		// && binds before ||. Items are refused when the bag's item count is already at capacity;
		// equipment is refused when not all pieces would fit.
		if (box.items != null && Item.getItemSum() >= GameData.itemBoxSum || GameData.getEquipSum() + equipCount > GameData.equipBoxSum) {
			SceneCanvas.self.showMeg("包裹格子不够，无法打开宝箱，请及时清理", (byte) 0, 0);
			return;
		}
		int[][] award = new int[v.size()][];
		v.copyInto(award);
		Gift.giveAward("打开宝箱，获得：", award);
		// The id is added to GameData.openedBox and the box is marked open, so a second try
		// returns at the top.
		GameData.openedBox = Tools.addToIntArr(GameData.openedBox, box.id);
		box.state = Box.STATE_OPEN;
	}

	/**
	 * 打开系统面板，hotKey为快捷键进入
	 */
	public void openSystemPan(byte opState, boolean hotKey) {
		systemPan = new SystemPan();
		SystemPan.roles = GameData.teamRoles;
		SystemPan.roleIndex = 0;
		SystemPan.opState = opState;
		SystemPanController.isHotKeysEnter = hotKey;
		SystemPanController.isRightKeySys = hotKey && opState == SystemPan.OP_SETUP_CHOOSE;// 右软键、0、7键直接打开的系统列表
		// NPCs stop wandering while a panel is open, until startAllNpcAutoWalk is called.
		npcAutoWalk = false;
		gameState = 1;
		systemPan.init();
	}

	/**
	 * 虚拟键之外的触摸：对话框翻页，场景中触摸旁边的NPC和它对话，触摸旁边的宝箱打开它
	 */
	public void pointerPressed(int x, int y) {
		// A touch that pressed a virtual key is handled there, not here.
		if (VKey.pressed != 0 || state == STATE_ENDING) {
			return;
		}
		if (inChating) {
			// Touching anywhere during dialogue acts like key 8.
			chatBoard.keyPressed(8);
		} else if (gameState == 0 && upequip == null && gift == null) {
			for (int i = 0; npcs != null && i < npcs.length; i++) {
				if (touched(npcs[i], x, y)) {
					eventManager.runScript(npcs[i].script, 0);
					return;
				}
			}
			for (int i = 0; boxes != null && i < boxes.length; i++) {
				if (boxes[i].visible && touched(boxes[i], x, y)) {
					openBox(boxes[i]);
					return;
				}
			}
		}
	}

	/**
	 * 触摸点x、y（屏幕上）在主角旁边的l上
	 */
	private boolean touched(MyLayer l, int x, int y) {
		short[] b = l.getMaxSize();
		// The screen point plus the camera gives the scene point, which is tested against the
		// layer's whole animation bounds.
		return inReach(l) && Tools.checkBoxInter(l.xPosition + b[0], l.yPosition + b[1], b[2], b[3], x + camX, y + camY, 0, 0);
	}

	/**
	 * NPC或宝箱在主角旁边，可以对话或打开
	 */
	private boolean inReach(MyLayer npc) {
		int dx = npc.xPosition - leader.xPosition, dy = npc.yPosition - leader.yPosition;
		// Squared distance avoids a square root. Example: dx 30 and dy 20 give 1300, which is more
		// than 1296, so that layer is out of reach.
		return dx * dx + dy * dy <= 36 * 36;
	}

	/**
	 * 场景中的数字键标识（0商城、9御剑飞行），返回其触摸区域，触摸时等于按该键
	 */
	private int[] drawSign(Graphics g, String key, int x, boolean lit) {
		int s = 24, y = 4;
		g.setColor(lit ? 0xffe754 : 0xffffff);
		g.drawRoundRect(x, y, s, s, 8, 8);
		Tools.drawFontWithShadow(g, key, x + s / 2, y + (s - Tools.FONT_ROW_SPACE) / 2, 0xffe754, 0x000000, Graphics.HCENTER | Graphics.TOP);
		// No area is returned without a touch screen, so the sign cannot be tapped.
		return Config.touchScreen ? new int[] { x, y, s, s } : null;
	}

	/**
	 * 开始战斗，ids为空时由场景敌人或遇敌区域决定
	 */
	public void startBattle(short[] ids, boolean boss) {
		MySprite[] roles = null;
		// Only members marked as battle roles fight.
		for (int i = 0; i < GameData.teamRoles.length; i++) {
			if (GameData.teamRoles[i].battleRole) {
				roles = GameData.addToSpriteArr(roles, GameData.teamRoles[i]);
			}
		}
		battle = new Battle();
		battle.roles = roles;
		// Null ids leave Battle to choose the enemies from the touched scene enemy or the
		// encounter area.
		battle.enemyIds = ids;
		battle.bossBattle = boss;
		gameState = 2;
		battle.start();
	}

	/**
	 * 结束战斗，回到场景
	 */
	public void endBattle() {
		for (int i = 0; i < battle.roles.length; i++) {
			battle.roles[i].statusData[3] = Math.max(1, battle.roles[i].statusData[3]);// 倒下的人留1点生命
		}
		battle.close();
		battle = null;
		// The battle marks set by the script are cleared so the next battle starts without them.
		eventManager.eventBattle = eventManager.storyBattle = eventManager.mustLose = false;
		returnScene();
		Main.self.playMusic(sceneMusic, -1, Config.musicVolumn);
	}

	public void returnScene() {
		gameState = 0;
	}

	public void startAllNpcAutoWalk() {
		npcAutoWalk = true;
	}

	public void enterShop(String tradeName, int shopNum, String title, byte fromState) {
		shop = new Shop();
		// Any other trade name opens equipment selling.
		shop.tradeType = tradeName.equals("买道具") ? Shop.TRADE_BUYITEM : tradeName.equals("卖道具") ? Shop.TRADE_SELLITEM
				: tradeName.equals("买装备") ? Shop.TRADE_BUYEQUIP : Shop.TRADE_SELLEQUIP;
		shop.shopNum = (byte) shopNum;
		shop.title = title;
		shop.fromState = fromState;
		npcAutoWalk = false;
		shop.init();
		gameState = 3;
	}

	/**
	 * 单项增值服务（战斗、存档、神器中）
	 */
	public void externalSms(byte type, String note, int needMoney, int giveMoney, byte fromState, byte buyType) {
		smsPan = new SmsPan();
		smsPan.external = note;
		smsPan.needMoney = needMoney;
		smsPan.giveMoney = giveMoney;
		smsPan.fromState = fromState;
		smsPan.buyType = buyType;
		smsPan.type = type;
		gameState = 6;
		smsPan.getBuyInfotext(type);
	}

	public void loadGameWinRes() {
		endingImg = Pool.getImageFromPool("/sys/uibeijing.png", 0);
	}

	private void drawEnding(Graphics g) {
		int w = SceneCanvas.self.getWidth(), h = SceneCanvas.self.getHeight();
		g.drawImage(endingImg, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
		Tools.drawFontWithShadow(g, endingType == 1 ? "胜败乃兵家常事，请重新来过" : "恭喜通关", w / 2, h / 2, 0xffe754, 0x000000, Graphics.HCENTER | Graphics.BOTTOM);
		Tools.drawFontWithShadow(g, "按任意键返回标题", w / 2, h / 2 + Tools.FONT_ROW_SPACE, 0xffffff, 0x000000, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * 倍数的文字，如250为“2.5”
	 */
	public static String getMoneyStr(int money) {
		// Examples: 250 gives 2.5, 205 gives 2.05, 200 gives 2, and 1234 gives 12.34.
		String s = String.valueOf(money / 100);
		int rest = money % 100;
		if (rest > 0) {
			s += "." + (rest % 10 == 0 ? String.valueOf(rest / 10) : (rest < 10 ? "0" : "") + rest);
		}
		return s;
	}

	private static short[] movePoints;// 移动的光点 x,y

	public static void clearMovePoint() {
		movePoints = null;
	}

	/**
	 * 在区域中画上升的光点，speed为每帧移动的距离
	 */
	public static void drawMovePoint(Graphics g, int x, int y, int w, int h, int count, int color, int speed) {
		// Points are made only on the first call after clearMovePoint, and later calls keep the
		// old count and area. Call clearMovePoint before drawing a different region.
		if (movePoints == null) {
			movePoints = new short[count * 2];
			for (int i = 0; i < count; i++) {
				movePoints[i * 2] = (short) (x + SceneCanvas.getRandomNumber(0, w));
				movePoints[i * 2 + 1] = (short) (y + SceneCanvas.getRandomNumber(0, h));
			}
		}
		g.setColor(color == 0 ? 0xffe754 : color);
		for (int i = 0; i < movePoints.length / 2; i++) {
			movePoints[i * 2 + 1] -= speed;
			// A point that rises above the top comes back at the bottom edge at a new random x.
			if (movePoints[i * 2 + 1] < y) {
				movePoints[i * 2] = (short) (x + SceneCanvas.getRandomNumber(0, w));
				movePoints[i * 2 + 1] = (short) (y + h);
			}
			g.fillRect(movePoints[i * 2], movePoints[i * 2 + 1], 2, 2);
		}
	}
}
