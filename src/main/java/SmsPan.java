/*
 * Runs an in-game purchase panel that reads a menu tree, prices, notes and lottery lists from one
 * text resource, lets the player walk the tree, and buys the chosen leaf either with in-game
 * silver or through an SMS pay center. keyPressed and paint drive a four-value state: menu, info
 * page, success page, and waiting on the pay center. paint also records menuIndex, buyType and
 * needMoney for the highlighted row, and the purchase steps that follow a key press read those
 * values. A purchase flows through getBuyInfotext, send, chargeResult and sendSuccess, which
 * applies the effect to static flags shared with the rest of the game. savePayData and loadPayData
 * write and read those flags as one record in a fixed field order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * 短信付费模块
 */

public final class SmsPan implements PayListener {

	static final byte DB_percent = 2;
	/**
	 * ItemRate, MoneyRate and EquipRate add up to 100, so every lottery roll of 0..99 falls into
	 * exactly one bucket.
	 */
	static final byte MoneyRate = 23;
	static final byte ItemRate = 70;
	static final byte EquipRate = 7;
	static final byte addEquipRand = 50;
	static boolean isBuyLvLimit;
	/**
	 * Cap on the experience multiplier dbExp[2]; once it is reached, getBuyInfotext refuses the
	 * purchase and isBuyed marks the row as bought.
	 */
	private final byte maxDbExp = 2;
	private final byte maxDbCimelia = 3;
	private final byte buyEquipRandTimes = 1;
	private final byte buyAddPrTimes = 2;
	private final byte DB_SMS_BUY_TIMES = 1;
	private final byte SMSFT_ERNIE_GETMONEY = 0; // 抽奖短信中，随机到银两
	private final byte SMSFT_ERNIE_GETITEM = 1; // 抽奖短信中，随机到道具
	private final byte SMSFT_ERNIE_GETEQUIP = 2; // 抽奖短信中，随机到装备

	/**
	 * Values of buyPriceArr[i][0]: they decide whether a leaf is charged through send or paid by
	 * deducting needMoney from GameData.money.
	 */
	static final byte buyBySms = 1; // 购买模式为短信
	static final byte buyByMoney = 2; // 购买模式为银两

	/**
	 * List widget that shows currMenuArr; after each move its selectedIndex is copied into
	 * currMenuIndex.
	 */
	private ScrollPan menuPan;

	/**
	 * Columns used: 0 is the row id, 1 the parent id, 2 the label, 3 the purchase type (a row of
	 * smsAllType), and 4 the shop argument for the shop types.
	 */
	private String[][] menuArr; // 购买菜单
	/**
	 * Starts at 0, so the first list shows the rows whose parent column is 0.
	 */
	private short parentId; // 当前菜单项的父菜单id

	/**
	 * The three lists are indexed by grade minus one, and the grade drawn in sendSuccess runs from
	 * 1 to the list length, so every entry can be drawn.
	 */
	private short[] isErnieGetMoneyList; // 抽奖短信中，获得银两等级
	private short[] isErnieGetItemList; // 抽奖短信中，获得道具等级
	private short[] isErnieGetEquipList; // 抽奖短信中，获得装备等级
	private byte[] btsErnieGetType; // 抽奖结果中的获得类型
	private byte[] btsErnieGetGrade; // 抽奖结果中的获得品级

	/**
	 * curBuyInfotext is the page for STATE_BUYINFO, rebuilt by getBuyInfotext; curBuyOkInfotext is
	 * the page for STATE_BUYOK and is dropped when the player leaves it.
	 */
	private ColorfulText curBuyInfotext;
	private ColorfulText curBuyOkInfotext;

	/**
	 * Column 0 of every row equals its row index, so comparing a type with smsAllType[n][0] means
	 * type n. Column 1 is the charge code that send turns into a two-digit string.
	 */
	static final byte[][] smsAllType = {
			{ 0, 2, 2, 1 }, // 回复状态
			{ 1, 3, 3, 0 }, // 随身店买道具
			{ 2, 4, 4, 0 }, // 随身店买装备
			{ 3, 13, 13, 4 }, // 提高战斗经验
			{ 4, 14, 10, 4 }, // 提高掉率和极品装备机率
			{ 5, 21, 17, 4 }, // 双倍训练
			{ 6, 22, 17, 4 }, // 屏蔽死亡惩罚
			{ 7, 23, 17, 4 },
			{ 8, 6, 6, 3 }, // 买银两
			{ 9, 24, 17, 4 }, // 提高极品装备机率
			{ 10, 38, 3, 1 }, // 永久开通神器入包功能
			{ 11, 25, 17, 4 }, // 永久开通技能升级功能
			{ 12, 26, 17, 1 }, // 抽奖
			{ 13, 39, 17, 4 },
			{ 14, 27, 17, 4 }, // 购买后永久提高装备出售价格
			{ 15, 3, 3, 1 }, // 随身店买装备
			{ 16, 25, 17, 4 },
			{ 17, 36, 17, 4 }, // 飞行神技
			{ 18, 11, 11, 4 }, // 提高角色等级上限
			{ 19, 15, 15, 1 }, // 提升队伍等级
			{ 20, 9, 9, 4 }, // 开通存档
			{ 21, 28, 17, 1 },
			{ 22, 1, 1, 2 }, // 购买事件
			{ 23, 1, 1, 2 },
			{ 24, 17, 17, 4 }, // 开箱
			{ 25, 10, 17, 4 },
			{ 26, 18, 17, 4 },
			{ 27, 16, 17, 1 }, // 人物死亡遮罩
			{ 28, 17, 17, 4 }, // 开通全部格子

	};

	/**
	 * These static purchase flags outlive the panel and are stored by savePayData.
	 */
	static boolean isNoAmerce; // 屏蔽死亡惩罚
	static boolean dbTraining; // 双倍训练
	/**
	 * Each rare-equipment purchase adds one to buyGTimes, and the messages report buyGTimes * 50
	 * percent.
	 */
	static short buyGTimes;
	static short buyMoneyTimes;

	/**
	 * buyPriceArr, buyCountArr, giveMoneyArr and noteArr are read at menuIndex, which is a row
	 * position in menuArr, so line k of each section belongs to menu row k.
	 */
	private int[][] buyPriceArr; // 购买价格
	private short[] buyCountArr; // 购买数量
	private short[] giveMoneyArr; // 赠送银两
	private String[] noteArr;
	private short currMenuIndex;
	private String[][] currMenuArr;
	/**
	 * Position in menuArr of the highlighted row. Only paint sets it, so keyPressed and the
	 * purchase steps use the value from the last frame drawn.
	 */
	private short menuIndex;
	/**
	 * Set by paint for the highlighted leaf and again by getBuyInfotext for purchases started from
	 * the menu.
	 */
	byte buyType;
	static final byte buyFlyMaxTimes = 1; // 飞行物品的购买最多1次
	static byte buyFlyTimes;

	/**
	 * Grows only in chargeResult after a successful charge, by needMoney.
	 */
	static int payedTotal;// 累计付费金额
	static boolean buy_save;
	static boolean buy_openBox;
	/**
	 * payedEvent:存储已购买事件的eventId， eventId:当触发事件时保存事件的eventID
	 */
	static short payedEvent[];
	static short eventId;
	/**
	 * dbExp:经验倍数信息，1-购买次数，2-当前倍数
	 * dbCimelia:掉率倍数信息，1-购买次数，2-当前倍数
	 * */
	static short[] dbExp = { 0, 0, 1 };
	static short[] dbCimelia = { 0, 0, 1 };
	// 是否开通了技能升级
	static boolean addSkillLV;
	// 是否开通了出售价格增强
	static boolean addSellPrice;
	// 等级上限
	static byte lvLimit = 40;

	/**
	 * Bonus per attribute, indexed like MySprite.PR_NAME; zero entries are left out of the
	 * description text.
	 */
	final static short[] flyAddAtkDef = { 200, 100, 30, 50, 20, 20, 20 };
	static byte[] dbLatent = new byte[2];
	static byte add_atk_def = 1;

	/**
	 * x, y, width and height give the content area below the title; the constructor computes them.
	 */
	private short x;
	private short y;
	private short width;
	private short height;
	byte titleY = 7;
	String titel;

	/**
	 * Game state restored after a purchase. The value 6 marks a purchase begun from this panel's
	 * own menu, which keeps the panel open afterwards; the value 2 makes sendSuccess skip both the
	 * save and the message.
	 */
	byte fromState;
	private final static byte STATE_MENU = 0;
	private final static byte STATE_BUYINFO = 1;
	private final static byte STATE_BUYOK = 2;
	final static byte STATE_WAIT = 3;
	/**
	 * Holds one of the STATE_ constants and selects the branch in keyPressed and paint.
	 */
	byte state;
	/**
	 * Flight animation, loaded by getBuyInfotext only on tall screens and drawn on the info page.
	 */
	private Animate av;

	private short avH;
	private short avY;

	private final byte maxPlayCount = 3;
	/**
	 * Plays left for the current animation action before the next action starts.
	 */
	private byte playCount = 3;

	/**
	 * When non-empty, this text replaces the configured note in the description.
	 */
	String external;
	/**
	 * Bonus silver added in sendSuccess after any purchase.
	 */
	int giveMoney;
	/**
	 * Price, in silver for money purchases or as the amount handed to send for SMS purchases.
	 */
	int needMoney;
	byte type;

	/**
	 * With a 240-pixel-wide screen, x is 20 and width is 200; at 176 pixels or narrower, x drops
	 * to 10. y leaves titleY above and below one text row for the title.
	 */
	public SmsPan() {
		x = 20;
		if (SystemPan.width <= 176) {
			x = 10;
		}
		y = (short) (titleY + Tools.FONT_ROW_SPACE + titleY);
		width = (short) (SystemPan.width - x * 2);
		height = (short) (SystemPan.height - y - SystemPan.lowNote - 14);
	}

	/**
	 * Parses one resource into the parallel menu arrays and the lottery lists, then shows the top
	 * level. When Config.isClearPool is set, Pool is cleared before and after.
	 */
	public void readData(String path) {
		if (Config.isClearPool) {
			Pool.clear(0);
		}
		String file = Tools.readUTFFile(path);
		menuArr = Tools.getStrLineArrEx2(file, "menu:", "end", "=");
		noteArr = Tools.getStrLineArrEx(file, "note:", "end", "=");
		buyCountArr = Tools.getShortLineArrEx(file, "buyCount:", "end", "=");
		buyPriceArr = Tools.getIntLineArrEx2(file, "buyPrice:", "end", "=");
		giveMoneyArr = Tools.getShortLineArrEx(file, "giveMoney:", "end", "=");

		// initSmsFtModule receives the file text here, not the path.
		initSmsFtModule(file);
		updateMenu();
		if (Config.isClearPool) {
			Pool.clear(0);
		}
	}

	/**
	 * Detaches this panel and the pay service from the game and sets gameState to 1.
	 */
	private void close() {
		SystemPan.scrollNoteText = null;
		SceneCanvas.self.game.smsservice = null;
		SceneCanvas.self.game.smsPan = null;
		SceneCanvas.self.game.gameState = 1;
		if (Config.isClearPool) {
			SystemPan.clearStaticImg();
			Pool.clear(0);
		}
	}

	/**
	 * Collects the rows whose parent column equals parentId. When no row matches, currMenuArr
	 * keeps its previous rows.
	 */
	private void updateMenu() {
		Vector vc = new Vector(1, 1);
		short length = 0;

		for (int i = 0; menuArr != null && i < menuArr.length; i++) {
			if (Tools.str2short(menuArr[i][1]) == parentId) {
				vc.addElement(menuArr[i]);
			}
		}

		if ((length = (short) vc.size()) > 0) {
			currMenuArr = new String[length][];
			vc.copyInto(currMenuArr);
		}
		updatePan();
	}

	/**
	 * Reuses menuPan when it exists. Rows whose type isBuyed reports as owned get a different
	 * color. A currMenuIndex past the end is clamped to the last row.
	 */
	private void updatePan() {
		if (menuPan == null) {
			menuPan = new ScrollPan();
		} else {
			menuPan.clearItem();
		}
		menuPan.type = ScrollPan.TYPE_SINGLE;
		Image icon = null;
		byte clipw = 0;
		byte cliph = 0;
		short clipIndex = 0;
		int color = 0;
		if (currMenuArr != null) {
			for (short i = 0; i < currMenuArr.length; i++) {
				color = 3618615;
				if (currMenuArr[i].length >= 4
						&& isBuyed(Tools.str2byte(currMenuArr[i][3]))) {
					color = 16711935;
				}
				menuPan.addItem(currMenuArr[i][2], icon, clipw, cliph,
						clipIndex, i, 1, color);
			}
		}
		if (menuPan.getSize() > 0) {
			menuPan.selectedIndex = 0;
			if (currMenuIndex >= menuPan.getSize()) {
				currMenuIndex = (short) (menuPan.getSize() - 1);
			} else {
				menuPan.selectedIndex = currMenuIndex;
			}
			menuPan.selectedIndex = currMenuIndex;
		}
	}

	/**
	 * True when any row names id as its parent. A leaf returns false and is treated as a
	 * purchasable item.
	 */
	private boolean haveChild(int id) {
		boolean flag = true;
		for (short i = 0; menuArr != null && i < menuArr.length; i++) {
			if (Tools.str2short(menuArr[i][1]) == id) {
				return flag;
			}
		}
		return flag = false;
	}

	/**
	 * While the silver shop is active, every key goes to it; otherwise the key is handled
	 * according to state.
	 */
	protected void keyPressed(int gameAction) {
		if (SceneCanvas.self.game.isbuyMoney) {
			if (SceneCanvas.self.game.buymoney != null) {
				SceneCanvas.self.game.buymoney.keyPressed(gameAction);
			}
			return;
		}
		MyTools.updataOffSet();
		if (state == STATE_MENU) {
			// On confirm, shop types 1, 2 and 15 open the portable shop with column 4. A row with
			// children becomes the new level, and a leaf starts a purchase.
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				type = 0;
				if (currMenuArr != null && currMenuArr[currMenuIndex] != null
						&& currMenuArr[currMenuIndex].length >= 4) {
					type = Tools.str2byte(currMenuArr[currMenuIndex][3]);
				}
				if (type == smsAllType[1][0] || type == smsAllType[2][0]
						|| type == smsAllType[15][0]) {
					SceneCanvas.self.game
							.enterShop(
									(type == smsAllType[1][0] ? "买道具" : "买装备"),
									Tools.str2byte(currMenuArr[currMenuIndex][4]),
									"随身店", (byte) 6);
				} else {
					short menuId = Tools
							.str2short(currMenuArr[currMenuIndex][0]);
					if (haveChild(menuId)) {
						parentId = menuId;
						currMenuIndex = 0;
						updateMenu();
					} else {
						// fromState 6 keeps the panel alive after the charge, so the success page
						// or the menu can follow.
						fromState = 6;
						type = Tools.str2byte(currMenuArr[currMenuIndex][3]);
						getBuyInfotext(type);
					}
				}
			} else if (gameAction == Key.RIGHT_SOFT) {
				// upId is the parent of the current level, and the row with that id supplies its
				// own parent as the new level. For example, in a tree 0, 5, 9, viewing the
				// children of 9 leads back to the children of 5. At the top level the parent is 0
				// and the panel closes.
				short upId = Tools.str2short(currMenuArr[currMenuIndex][1]);
				if (upId > 0) {
					for (int i = 0; menuArr != null && i < menuArr.length; i++) {
						if (Tools.str2short(menuArr[i][0]) == upId) {
							parentId = Tools.str2short(menuArr[i][1]);
							updateMenu();
						}
					}
				} else {
					close();
				}
			} else if (gameAction == 1 || gameAction == 6) {
				// Other keys move the list selection, and the new row is remembered.
				menuPan.itemAction(gameAction, true);
				currMenuIndex = menuPan.selectedIndex;
			}
		} else if (state == STATE_BUYINFO) {
			if (gameAction == Key.RIGHT_SOFT) {
				// Going back from the info page is reported as a failed charge carrying the back
				// label, so chargeResult shows no failure alert.
				chargeResult(1, "返回");
			} else if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				if (curBuyInfotext != null) {
					// Confirm pages forward first; only on the last page does it buy.
					if (!curBuyInfotext.isLastPage()) {
						curBuyInfotext.upDownByPage(6);
					} else if (buyType == buyByMoney) {
						// A silver purchase needs enough money; otherwise the player is offered a
						// quick silver purchase.
						if (GameData.money < needMoney) {
							String note = "银两不够，是否便捷购买银两？";
							SceneCanvas.self.showMeg(note, (byte) 1, 2);
						} else {
							sendSuccess();
						}
					} else if (type == smsAllType[17][0]) {
						// The flight item is the only SMS type that reaches the info page, and the
						// note sent with it lists its nonzero bonuses.
						StringBuffer bf = new StringBuffer();
						bf.append("“飞天神技”，可自由翱翔（穿越碰撞，同时不遇敌）");
						if (flyAddAtkDef != null) {
							bf.append("，并附赠超值属性（");
							for (byte i = 0; i < flyAddAtkDef.length; i++) {
								if (flyAddAtkDef[i] > 0) {
									bf.append(MySprite.PR_NAME[i] + "+"
											+ flyAddAtkDef[i] + "，");
								}
							}
						}
						bf.append("按9键或点击9标识开启、关闭）");
						SmsPan.send(type, bf.toString(), 0, this, needMoney);
					}
				}
			} else {
				if (curBuyInfotext != null) {
					curBuyInfotext.upDownByPage(gameAction);
				}

			}
		} else if (state == STATE_BUYOK) {
			if (gameAction == Key.RIGHT_SOFT) {
				// Rebuilding the list recolors the row that was just bought.
				updatePan();
				state = STATE_MENU;
				curBuyOkInfotext = null;
			} else {
				if (curBuyOkInfotext != null) {
					curBuyOkInfotext.upDownByPage(gameAction);
				}
			}
			SystemPan.scrollNoteText = null;
		} else if (state == STATE_WAIT) {
			// While waiting, keys go to the pay center.
			if (SceneCanvas.self.game.smsservice != null) {
				SceneCanvas.self.game.smsservice.keyPressed(gameAction);
			}
			SystemPan.scrollNoteText = null;
		}

	}

	public void paint(Graphics g) {
		StringBuffer bf = new StringBuffer();
		if (SceneCanvas.self.game.isbuyMoney) {
			if (SceneCanvas.self.game.buymoney != null) {
				SceneCanvas.self.game.buymoney.paint(g);
			}
			return;
		}
		SystemPan.drawSysBgImg1(g, null, 1);
		if (state == STATE_MENU) {
			boolean showMeg = SceneCanvas.self.showMeg;
			Tools.drawFontWithShadow(g, titel, SystemPan.width >> 1, titleY,
					16711424, 2434341, Graphics.TOP
							| Graphics.HCENTER);

			// 画菜单
			if (menuPan != null) {
				menuPan.setRowH_ColumnW(width, Tools.FONT_ROW_SPACE + 2);
				menuPan.setPanArea(x, y, width, height);
				menuPan.paint(g);
			}

			// menuIndex is found by matching ids, because currMenuIndex counts only the rows of
			// the current level.
			for (short i = 0; menuArr != null && i < menuArr.length; i++) {
				if (Tools.str2short(menuArr[i][0]) == Tools
						.str2short(currMenuArr[currMenuIndex][0])) {
					menuIndex = i;
					break;
				}
			}

			// For a leaf, buyType and needMoney are taken from its price row here, ready for the
			// next key press.
			if (buyPriceArr != null && menuIndex < buyPriceArr.length) {
				short menuId = Tools.str2short(currMenuArr[currMenuIndex][0]);
				if (!haveChild(menuId) && buyPriceArr[menuIndex] != null) {
					buyType = (byte) buyPriceArr[menuIndex][0];
					needMoney = buyPriceArr[menuIndex][1];
					String s = null;
					if (buyType == buyByMoney) {
						s = "需花费银两" + needMoney + "，";
					}
				}
			}

			bf.append("<0xb9c6d6>当前有银两：" + GameData.money + "</>");
		} else if (state == STATE_BUYINFO) {
			boolean showMeg = SceneCanvas.self.showMeg;
			Tools.drawFontWithShadow(g, "说明提示", SystemPan.width / 2, titleY,
					16711424, 2434341, Graphics.TOP
							| Graphics.HCENTER);
			int infoY = y;
			int infoH = height;
			// Each animation action plays three times, then the next action starts, wrapping from
			// action 3 back to 0. The text starts avH pixels lower to make room.
			if (type == smsAllType[17][0]) {
				if (av != null) {
					av.paint(g);
					if (av.getFrame() < av.getFrameLength() - 1) {
						av.nextFrame(false);
					} else {
						// playCount goes from 3 to 2 to 1 with a replay each time; at 1 the action
						// changes and the count resets to 3.
						if (playCount <= 1) {
							if (av.getActID() < 3) {
								av.setAct(av.getActID() + 1);
							} else {
								av.setAct(0);
							}
							playCount = 3;
						} else {
							playCount--;
							av.setFrame(0);
						}
					}

					infoY += avH;
					infoH -= avH;
					if (Config.debug) {
						av.paintBlock(g);
					}

				}
			}

			curBuyInfotext.setPosotion(x, infoY);
			curBuyInfotext.drawTextByPage(g);

			bf.append("<0xb9c6d6>当前有银两：" + GameData.money + "</>");

		} else if (state == STATE_BUYOK) {
			Tools.drawFontWithShadow(g, "购买成功", SystemPan.width / 2, titleY,
					16711424, 2434341, Graphics.TOP
							| Graphics.HCENTER);
			curBuyOkInfotext.drawTextByPage(g);
		} else if (state == STATE_WAIT) {
			if (SceneCanvas.self.game.smsservice != null) {
				SceneCanvas.self.game.smsservice.paint(g);
			}
		}
		// When a teaching message is active, it replaces the silver line at the bottom.
		String note = bf.toString();
		if (SceneCanvas.self.game.eventManager.isTeach) {
			note = SceneCanvas.self.game.eventManager.str_teach;
		}
		SystemPan.drawScrollNote(g, note, 0, 0, 0, 0, false);
	}

	private void setFailInfo(String failInfo) {
		SceneCanvas.self.showMeg(failInfo, (byte) 0, 0);
	}

	/**
	 * True for one-time or capped purchases that are already owned. Every type not listed returns
	 * false, so those rows are never marked.
	 */
	private boolean isBuyed(byte type) {
		boolean isbuyed = false;
		if (type == smsAllType[3][0]) {// 经验
			if (dbExp[2] >= 2) {
				isbuyed = true;
			}
		} else if (type == smsAllType[4][0]) {// 金币与装备率
			if (dbCimelia[2] >= 3 || buyGTimes >= 1) {
				isbuyed = true;
			}
		} else if (type == smsAllType[5][0]) {// 双倍训练
			if (dbTraining) {
				isbuyed = true;
			}
		} else if (type == smsAllType[6][0]) {// 屏蔽死亡惩罚
			if (isNoAmerce) {
				isbuyed = true;
			}
		} else if (type == smsAllType[9][0]) {// 提升极品装备机率
			if (buyGTimes >= 1) {
				isbuyed = true;
			}
		} else if (type == smsAllType[11][0]) {// 提升伙伴技能等级
			if (addSkillLV) {
				isbuyed = true;
			}
		} else if (type == smsAllType[14][0]) {// 提升装备售价
			if (addSellPrice) {
				isbuyed = true;
			}
		} else if (type == smsAllType[17][0]) {// 飞行神技
			if (buyFlyTimes >= 1) {
				isbuyed = true;
			}
		} else if (type == smsAllType[18][0]) {// 开启最高等级
			if (isBuyLvLimit) {
				isbuyed = true;
			}
		} else if (type == smsAllType[20][0]) {// 开启存档位
			if (buy_save) {
				isbuyed = true;
			}
		}
		return isbuyed;

	}

	/**
	 * Applies one purchase: it deducts silver for money purchases, changes the game according to
	 * type, adds giveMoney, saves, stores the purchase record, and then either closes the panel or
	 * shows the success page. At the end it restores gameState to fromState.
	 */
	private void sendSuccess() {
		if (buyType == buyByMoney) {
			GameData.money -= needMoney;
		}

		StringBuffer bf = new StringBuffer();
		bf.append("购买成功！");
		// An event purchase records eventId only once and resumes the script with 17; chargeResult
		// uses 16 on failure.
		if (type == smsAllType[22][0]) { // 购买事件
			if (!Tools.intArrContain(payedEvent, eventId)) {
				payedEvent = Tools.addToShortArr(payedEvent, eventId);
			}
			SceneCanvas.self.game.eventManager.nextScript(0, 17);
		} else if (type == smsAllType[24][0]) { // 开箱
			buy_openBox = true;
		} else if (type == smsAllType[21][0]) {
		} else if (type == smsAllType[20][0]) {// 开启存档
			buy_save = true;
		} else if (type == smsAllType[28][0]) {
			// Unlocks every slot by setting the current counts to their maximums, then rebuilds
			// the item and equipment views.
			GameData.equipBoxSum = GameData.equipMaxBoxSum;
			GameData.itemBoxSum = GameData.itemMaxBoxSum;
			SceneCanvas.self.game.systemPan.initItemPan();
			SystemPan.initGoodsEquipPan();
		} else if (type == smsAllType[0][0]) { // 超级回复
			// HP and MP are refilled only while a battle is running, and only for its battle
			// roles.
			if (SceneCanvas.self.game.battle != null) {
				for (byte i = 0; i < SceneCanvas.self.game.battle.roles.length; i++) {
					if (SceneCanvas.self.game.battle.roles[i].battleRole) {
						SceneCanvas.self.game.battle.roles[i].statusData[3] = SceneCanvas.self.game.battle.roles[i]
								.getShowTotalHPMax();
						SceneCanvas.self.game.battle.roles[i].statusData[5] = SceneCanvas.self.game.battle.roles[i]
								.getShowTotalMPMax();
					}
				}
				Battle.bState = 1;
				Main.self.playMusic(GameData.BATTLE_MUSIC, -1,
						Config.musicVolumn);
			}
		} else if (type == smsAllType[27][0]) { // 死亡遮罩
			SceneCanvas.self.game.battle.loadAllDieEffectResource();
		} else if (type == smsAllType[18][0]) {// 等级上限提升
			isBuyLvLimit = true;
		} else if (type == smsAllType[25][0] || type == smsAllType[26][0]) {

		} else if (type == smsAllType[3][0]) { // 购买经验双倍
			// dbExp[1] counts purchases, while the multiplier in dbExp[2] rises by one up to
			// maxDbExp. Starting from 1, one purchase gives 2, and later purchases leave it at 2.
			dbExp[1]++;
			if (dbExp[2] < maxDbExp) {
				dbExp[2] = (short) (dbExp[2] + 1);
			}
			bf.append("恭喜！您获得").append(dbExp[2]).append("倍战斗经验");

		} else if (type == smsAllType[4][0]) { // 购买掉宝提高
			// The drop multiplier jumps straight to 3. buyGTimes also rises, so the first purchase
			// reports 50%.
			dbCimelia[1]++;
			if (dbCimelia[2] < maxDbCimelia) {
				dbCimelia[2] = 3;
			}
			buyGTimes++;
			bf.append("恭喜！您获得").append(dbCimelia[2]).append("倍战斗掉率");
			bf
					.append("，并出现“" + Equip.prefixOfRank[2] + "”装备概率提升了"
							+ buyGTimes * 50 + "%");
		} else if (type == smsAllType[5][0]) { // 开通双倍训练
			dbTraining = true;
			bf.append("（现已开通此功能）");
		} else if (type == smsAllType[6][0]) {// 屏蔽死亡惩罚
			isNoAmerce = true;
			bf.append("（现已开通此功能）");
		} else if (type == smsAllType[9][0]) { // 提升极品装备机率
			buyGTimes++;
			bf.append("（已将出现“" + Equip.prefixOfRank[2]
					+ "”装备概率提升了" + buyGTimes * 50 + "%）");
		} else if (type == smsAllType[12][0]) { // 抽奖
			StringBuffer sb = new StringBuffer("");
			// The number of draws is this row's buyCountArr entry, cast to byte.
			int aErnieNum = (byte) buyCountArr[menuIndex];
			int aErnieType = 0;
			short itemNumberIndex = 0;
			short equipNumberIndex = 0;
			byte aErnieGrade = 0;
			btsErnieGetType = new byte[aErnieNum];
			btsErnieGetGrade = new byte[aErnieNum];
			sb.append("恭喜您获得");
			for (short i = 0; i < aErnieNum; i++) {
				// A roll of 0..99 with the rates 70/23/7: 0–69 give an item, 70–92 silver, 93–99
				// equipment.
				aErnieType = 99 - Math.abs(SceneCanvas.ran.nextInt() % 100);
				if (aErnieType < ItemRate) { // 随到道具
					btsErnieGetType[i] = SMSFT_ERNIE_GETITEM;
					// The grade is length minus the absolute remainder, which gives 1..length. For
					// example, a length of 4 and a remainder of -3 give grade 1, which is entry 0;
					// a remainder of 0 gives grade 4, which is entry 3.
					aErnieGrade = (byte) (isErnieGetItemList.length - Math
							.abs(SceneCanvas.ran.nextInt()
									% isErnieGetItemList.length));
					btsErnieGetGrade[i] = aErnieGrade;
					itemNumberIndex = Item
							.getItemNumberIndex(isErnieGetItemList[btsErnieGetGrade[i] - 1]);
					// An id that is not found in the item library adds nothing and no text.
					if (itemNumberIndex >= 0) {
						sb
								.append("道具：")
								.append(Item.itemLib[itemNumberIndex])
								.append("1个,");
						Item.addItemToBag(isErnieGetItemList[btsErnieGetGrade[i] - 1],
								1);
					}
				} else if (aErnieType < (ItemRate + MoneyRate)) { // 随到银两
					btsErnieGetType[i] = SMSFT_ERNIE_GETMONEY;
					aErnieGrade = (byte) (isErnieGetMoneyList.length - Math
							.abs(SceneCanvas.ran.nextInt()
									% isErnieGetMoneyList.length));
					btsErnieGetGrade[i] = aErnieGrade;
					sb.append("银两：").append(
							isErnieGetMoneyList[btsErnieGetGrade[i] - 1])
							.append(",");
					GameData.addMoney(isErnieGetMoneyList[btsErnieGetGrade[i] - 1]);
				} else if (aErnieType < (ItemRate + MoneyRate + EquipRate)) { // 随到装备
					btsErnieGetType[i] = SMSFT_ERNIE_GETEQUIP;
					aErnieGrade = (byte) (isErnieGetEquipList.length - Math
							.abs(SceneCanvas.ran.nextInt()
									% isErnieGetEquipList.length));
					btsErnieGetGrade[i] = aErnieGrade;
					equipNumberIndex = Equip
							.getEqNumberIndex(isErnieGetEquipList[btsErnieGetGrade[i] - 1]);
					if (equipNumberIndex >= 0) {
						sb.append("装备：").append(Equip.eqNameArr[equipNumberIndex])
								.append("1件,");
						GameData.addEquipToBag(
								isErnieGetEquipList[btsErnieGetGrade[i] - 1], -1);
					}
				}

			}
			bf.append(sb.toString());
		} else if (type == smsAllType[14][0]) {// 提高售价
			addSellPrice = true;
			bf.append("（现已开通此功能）");
		} else if (type == smsAllType[17][0]) {// 飞行神技
			buyFlyTimes++;
			if (Config.touchScreen) {
				bf.append("已获得“御剑飞行”，点击9标志开启/关闭");
			} else {
				bf.append("已获得“御剑飞行”，按9键开启/关闭");
			}
		} else if (type == smsAllType[19][0]) {// 提升等级
			// Each battle role gains buyCountArr levels in statusData[0], and statusData[2] is
			// recomputed from the new value. The level-up lines go into curBuyOkInfotext, which is
			// created here when needed.
			if (curBuyOkInfotext == null) {
				curBuyOkInfotext = new ColorfulText();
				curBuyOkInfotext.setPosotion(x, y);
				curBuyOkInfotext.setSize(width, height);
			}
			for (byte i = 0; GameData.teamRoles != null
					&& i < GameData.teamRoles.length; i++) {
				if (GameData.teamRoles[i].battleRole) {
					GameData.teamRoles[i].statusData[0] += buyCountArr[menuIndex];
					GameData.addScore(1,
							buyCountArr[menuIndex], 0);
					GameData.teamRoles[i].statusData[2] = Battle
							.getNextExp(GameData.teamRoles[i].statusData[0]);
					curBuyOkInfotext.addText(GameData.teamRoles[i].name, null,
							12185686);
					Task.roleUpDate3(GameData.teamRoles[i],
							(byte) buyCountArr[menuIndex], curBuyOkInfotext, 0);
				}
			}
			GameData.updateRoleData(GameData.teamRoles);
		} else if (type == smsAllType[20][0]) {
			buy_save = true;
		} else if (type == smsAllType[8][0]) {// 赠送银两
			GameData.money += buyCountArr[menuIndex];
			bf.append("已获得银两 ").append(buyCountArr[menuIndex]);
		} else if (type == smsAllType[11][0]) {// 提升伙伴技能等级
			addSkillLV = true;
			for (byte i = 0; GameData.roleDatas != null
					&& i < GameData.roleDatas.length; i++) {
				for (byte j = 0; GameData.roleDatas[i] != null
						&& GameData.roleDatas[i].skill != null
						&& j < GameData.roleDatas[i].skill.length; j++) {
					// Skills that already sit at maxLevel go one level past it.
					if (GameData.roleDatas[i].skill[j] != null
							&& GameData.roleDatas[i].skill[j].isReachLevelMax()
							&& GameData.roleDatas[i].skill[j].level == GameData.roleDatas[i].skill[j].maxLevel) {
						GameData.roleDatas[i].skill[j].level += 1;
						GameData
								.addScore(4, 1, 0);
					}
				}
			}
			GameData.updateTeamMemberData(GameData.roleDatas);
			// This purchase also turns on double training and the death-penalty shield.
			dbTraining = true;
			isNoAmerce = true;
			bf.append("（现已开通此功能）");
		} else if (type == smsAllType[10][0]) {// 神器入包
			if (Artifacts.artifacts != null) {
				// Marks the artifact currently selected in the system panel as owned and reloads
				// its image.
				int index_artifacts = Artifacts
						.getArNumberIndex(Artifacts.artifacts[SceneCanvas.self.game.systemPan.artifactsIndex].number);
				if (Artifacts.artifacts[index_artifacts] != null) {
					Artifacts.artifacts[index_artifacts].isHave = true;
					SceneCanvas.self.game.systemPan.loadCurArtifactImg();
				}
			}
		}
		if (giveMoney > 0) {
			GameData.addMoney(giveMoney);
		}
		// fromState 2 skips both the save to slot 0 and the message.
		if (fromState != 2) {
			bf.append("|已保存到第1个记录，谢谢支持！");
			GameData.save(0);
		}

		savePayData();
		// Outside this panel's menu, the panel is dropped and the result is shown as a message,
		// except for event purchases, whose script continues instead. From the menu, the success
		// page is shown.
		if (fromState != 6) {
			SceneCanvas.self.game.smsPan = null;
			if (type != smsAllType[22][0]) {
				if (fromState != 2) {
					SceneCanvas.self.showMeg(bf.toString(),
							(byte) 0, 0);
				}
			}
		} else {
			if (curBuyOkInfotext == null) {
				curBuyOkInfotext = new ColorfulText();
				curBuyOkInfotext.setPosotion(x, y);
				curBuyOkInfotext.setSize(width, height);
			}
			curBuyOkInfotext.addText(bf.toString(), "|", 12185686);
			curBuyOkInfotext.setTextPageCount();
			state = STATE_BUYOK;
		}

		SceneCanvas.self.game.gameState = fromState;
	}

	/**
	 * Reads the item data first, then the three lottery id lists from the given text.
	 */
	private void initSmsFtModule(String path) {
		Item.readItemData();
		isErnieGetMoneyList = Tools.getShortArrProperty(path,
				"ErnieMoneyList");
		isErnieGetItemList = Tools.getShortArrProperty(path,
				"ErnieGetItemList");
		isErnieGetEquipList = Tools.getShortArrProperty(path,
				"ErnieGetEquipList");
	}

	/**
	 * Writes the purchase record in a fixed order that loadPayData reads back field by field, so
	 * any new field must sit at the same place in both. On an exception the trace is printed, and
	 * the record is not written if the failure comes before the RMS write.
	 */
	public static void savePayData() {
		int giftlen = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			int payedEventnum;

			dos.writeInt(payedTotal);
			for (byte i = 0; i < SmsPan.dbExp.length; i++) {
				dos.writeShort(SmsPan.dbExp[i]); // 经验倍数信息
			}
			for (byte i = 0; i < SmsPan.dbCimelia.length; i++) {
				dos.writeShort(SmsPan.dbCimelia[i]);
			}
			dos.writeBoolean(SmsPan.dbTraining); // 双倍训练
			dos.writeBoolean(SmsPan.isNoAmerce); // 屏蔽死亡惩罚
			dos.writeShort(SmsPan.buyMoneyTimes); // 买银两的次数
			dos.writeShort(SmsPan.buyGTimes); // 额外指定的掉极品率

			dos.writeBoolean(SmsPan.addSkillLV); // 购买后伙伴技能可以直接升级
			dos.writeBoolean(SmsPan.addSellPrice); // 购买后出售价格提升

			// A null payedEvent is written as a count of 0.
			if (SmsPan.payedEvent != null) {
				payedEventnum = SmsPan.payedEvent.length;
			} else {
				payedEventnum = 0;
			}
			dos.writeShort(payedEventnum);
			if (payedEventnum > 0) {
				for (byte i = 0; i < payedEventnum; i++) {
					dos.writeShort(SmsPan.payedEvent[i]); // 已经买过的事件
				}
			}
			dos.writeByte(buyFlyTimes);
			dos.writeBoolean(SmsPan.isBuyLvLimit);

			dos.writeByte(add_atk_def);
			if (Gift.totalMoneyArr != null) {
				giftlen = Gift.totalMoneyArr.length;
			}
			dos.writeShort((short) giftlen);
			if (giftlen > 0) {
				for (byte i = 0; i < giftlen; i++) {
					dos.writeShort(Gift.totalMoneyArr[i]);
				}
			}
			dos.writeBoolean(buy_save);
			dos.writeBoolean(buy_openBox);
			byte[] gameData = bos.toByteArray();
			GameData.writeDataToRms(GameData.smssave, gameData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no record exists. dbExp and dbCimelia are read at their current length,
	 * which is 3 each.
	 */
	public static void loadPayData() {
		byte[] gameData = GameData.readDataFromRms(GameData.smssave);
		if (gameData != null) {
			ByteArrayInputStream bis = new ByteArrayInputStream(gameData);
			DataInputStream dis = new DataInputStream(bis);
			try {
				int payedEventnum;
				SmsPan.payedTotal = dis.readInt();
				for (byte i = 0; i < SmsPan.dbExp.length; i++) {
					SmsPan.dbExp[i] = dis.readShort();
				}
				for (byte i = 0; i < SmsPan.dbCimelia.length; i++) {
					SmsPan.dbCimelia[i] = dis.readShort();
				}
				SmsPan.dbTraining = dis.readBoolean();
				SmsPan.isNoAmerce = dis.readBoolean();
				SmsPan.buyMoneyTimes = dis.readShort();
				SmsPan.buyGTimes = dis.readShort();
				SmsPan.addSkillLV = dis.readBoolean();
				SmsPan.addSellPrice = dis.readBoolean();

				payedEventnum = dis.readShort();
				// With a count of 0, payedEvent keeps whatever it already held.
				if (payedEventnum > 0) {
					SmsPan.payedEvent = new short[payedEventnum];
					for (byte i = 0; i < payedEventnum; i++) {
						SmsPan.payedEvent[i] = dis.readShort();
					}
				}
				buyFlyTimes = dis.readByte();
				isBuyLvLimit = dis.readBoolean();

				add_atk_def = dis.readByte();
				int giftlen = 0;
				giftlen = dis.readShort();
				if (giftlen > 0) {
					Gift.totalMoneyArr = new short[giftlen];
					for (byte i = 0; i < giftlen; i++) {
						Gift.totalMoneyArr[i] = dis.readShort();
					}
				}
				buy_save = dis.readBoolean();
				buy_openBox = dis.readBoolean();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With free codes, the purchase succeeds at once. Otherwise a PayCenter is built and charged,
	 * and the listener waits in STATE_WAIT until chargeResult. A from value of 0 means the
	 * listener is a SmsPan; any other value means a BuyMoney.
	 */
	public static void send(byte chargingType, String chargingNote, int from,
			PayListener listener, int chargingPointPrice) {
		if (listener != null) {
			if (SmsConfig.useFreeCode) {
				if (from == 0) {
					((SmsPan) listener).sendSuccess();
				} else {
					((BuyMoney) listener).getMoney();
				}
			} else {
				String chargeCode = "";
				// Codes under 10 get a leading zero: type 8 has code 6 and sends "06", while type
				// 12 sends "26".
				if (smsAllType[chargingType][1] < 10) {
					chargeCode = "0" + smsAllType[chargingType][1];
				}else{
					chargeCode = "" + smsAllType[chargingType][1];
				}
				if (Config.touchScreen) {
					MyTools.touchAreaOfRightSoft = null;
					MyTools.touchAreaOfLeftSoft = null;
				}
				SceneCanvas.self.game.smsservice = new PayCenter(Main.self,
						SceneCanvas.self.width, SceneCanvas.self.height);
				// A fixed list of device model codes swaps the soft buttons in the pay center.
				if (Config.model.equals("E2") || Config.model.equals("E398")
						|| Config.model.equals("L7")
						|| Config.model.equals("L6")
						|| Config.model.equals("K1")
						|| Config.model.equals("V8")
						|| Config.model.equals("V600")) {
					SceneCanvas.self.game.smsservice.setSwapSoftButton(true);
				}
				// The price is multiplied by 100 for pay. For example, 2 is passed as 200, and the
				// prompt ends with 需支付2元.
				SceneCanvas.self.game.smsservice.pay(chargingPointPrice * 100,
						chargeCode, chargingNote + "\n需支付" + chargingPointPrice
								+ "元", listener);

				if (from == 0) {
					((SmsPan) listener).state = STATE_WAIT;
				} else {
					((BuyMoney) listener).state = SmsPan.STATE_WAIT;
				}
			}
		}
	}

	/**
	 * Result 0 means success: payedTotal grows by needMoney and sendSuccess runs. Any other result
	 * drops the panel, or returns to the menu when fromState is 6, then restores gameState and
	 * shows an alert unless backText is the back label.
	 */
	@Override
	public void chargeResult(final int result, String backText) {
		if (result == 0) {
			payedTotal = payedTotal + needMoney;
			sendSuccess();
		} else {
			if (fromState != 6) {
				if (Config.isClearPool) { // 清除静态图片资源
					SystemPan.clearStaticImg();
				}
				if (SceneCanvas.self.game.smsPan.av != null) {
					SceneCanvas.self.game.smsPan.av = null;
					if (Config.isClearPool) {
						Pool.clear(0);
					}
				}
				SceneCanvas.self.game.smsPan = null;
			} else {
				state = STATE_MENU;
			}
			SceneCanvas.self.game.gameState = fromState;
			// A failed event purchase resumes the script with 16 instead of 17.
			if (type == smsAllType[22][0]) {// 购买事件
				SceneCanvas.self.game.eventManager.nextScript(0, 16);
			}
			if (!backText.equals("返回")) {
				SceneCanvas.self.showAlert("购买失败", true);
			}
		}
		// Whatever the result, the pay center is dropped and the virtual keys are shown again.
		SceneCanvas.self.game.smsservice = null;
		VKey.showFour_Direction = true;
		VKey.show_cancel = true;
		VKey.show_ok = true;
	}

	@Override
	public void saveBuyInfo(String info) {

	}

	/**
	 * Builds the description for type and refuses with a message when the purchase is already
	 * owned, capped or impossible. Silver packages open BuyMoney instead. Otherwise SMS purchases
	 * are sent at once, while silver purchases and the flight item get an info page.
	 */
	public void getBuyInfotext(byte type) {
		StringBuffer bf = new StringBuffer();
		if (external != null && !external.equals("")) {
			bf.append(external);
		} else if (noteArr != null && menuIndex < noteArr.length) {
			if (!"".equals(noteArr[menuIndex])) {
				bf.append(noteArr[menuIndex]);
			}
		}

		// Only purchases from this menu take the bonus from giveMoneyArr; otherwise giveMoney
		// keeps its current value.
		if (fromState == 6 && giveMoneyArr != null) {
			giveMoney = giveMoneyArr[menuIndex];
		}
		if (giveMoney > 0) {
			bf.append("（附送" + giveMoney + "银两）");
		}

		if (type == smsAllType[3][0]) {// 经验
			if (dbExp[2] > 1) {
				bf.append("\n当前拥有").append(dbExp[2]).append("倍战斗经验");
			}
			if (dbExp[2] >= maxDbExp) {
				setFailInfo("您当前有最高的" + dbExp[2] + "倍战斗经验，不用再买了！");
				return;
			} else {
				bf.append("\n本次购买将获得").append(dbExp[2] + 1).append("倍战斗经验");
			}
		} else if (type == smsAllType[4][0]) {// 金币与装备率
			if (dbCimelia[2] > 1) {
				bf.append("\n当前拥有").append(dbCimelia[2]).append("倍战斗掉率");
			}
			if (dbCimelia[2] >= 3) {
				setFailInfo("您当前有最高的" + dbCimelia[2] + "倍战斗掉率和宝箱祝福，不用再买了！");
				return;
			} else {
				// Always offers 3, matching the value sendSuccess sets.
				bf.append("\n本次购买将获得").append(3).append("倍战斗掉率");
			}

			bf.append("，并出现“" + Equip.prefixOfRank[2] + "”装备概率提升"
					+ (buyGTimes * 50 + 50) + "%");

		} else if (type == smsAllType[5][0]) {// 双倍训练
			if (dbTraining) {
				setFailInfo("您已开通此功能，不用再买了！");
				return;
			}
		} else if (type == smsAllType[6][0]) {// 屏蔽死亡惩罚
			if (isNoAmerce) {
				setFailInfo("您已开通此功能，不用再买了！");
				return;
			}
		} else if (type == smsAllType[8][0]) {// 赠送银两
			if (SceneCanvas.self.game.buymoney == null) {
				SceneCanvas.self.game.buymoney = new BuyMoney();
			}
			SceneCanvas.self.game.buymoney.init();
			return;
		} else if (type == smsAllType[9][0]) {// 提升极品装备机率
			if (buyGTimes >= 1) {
				setFailInfo("您当前出现“" + Equip.prefixOfRank[2] + "”装备概率提升了"
						+ buyGTimes * 50 + "%，不能再买了！");
				return;
			} else {
				bf.append("（本次购买可将出现“" + Equip.prefixOfRank[2]
						+ "”装备概率提升" + (buyGTimes * 50 + 50) + "%）");
			}
		} else if (type == smsAllType[11][0]) {// 提升伙伴技能等级
			if (addSkillLV) {
				setFailInfo("您已开通此功能。");
				return;
			}
		} else if (type == smsAllType[14][0]) {// 提升商品售卖价格
			if (addSellPrice) {
				setFailInfo("您已开通此功能。");
				return;
			}
		} else if (type == smsAllType[17][0]) {// 飞行神技
			if (buyFlyTimes >= 1) {
				setFailInfo("您已拥有“御剑飞行”。");
				return;
			} else {
				if (fromState == 6) {
					if (flyAddAtkDef != null) {
						bf.append("（");
						for (byte i = 0; i < flyAddAtkDef.length; i++) {
							if (flyAddAtkDef[i] > 0) {
								bf.append(MySprite.PR_NAME[i] + "+"
										+ flyAddAtkDef[i] + "，");
							}
						}
					}
					bf.append("按9键或点击9标识开启、关闭）");
				}
				// The animation is loaded only on screens taller than 220 pixels, and avH reserves
				// 100 pixels for it.
				if (SystemPan.height > 220) {
					av = new Animate();
					av.readFile("/av/rolefly01.av", "/av/pics", 0);
					avH = 100;
					av.setAct(0);
					avY = (short) (y + avH);
					av.setPosition(SystemPan.width >> 1, avY);
				}

			}
		} else if (type == smsAllType[18][0]) {// 开启最高等级
			if (isBuyLvLimit) {
				setFailInfo("您已开通此功能。");
				return;
			}
		} else if (type == smsAllType[20][0]) { // 开启存档
			if (buy_save) {
				setFailInfo("您已开通此功能。");
				return;
			}
		} else if (type == smsAllType[12][0]) { // 抽奖
			// Refuses when the draws would overflow the equipment bag. For example, with
			// equipBoxSum 30, 28 items held and 5 draws, 33 exceeds 30 and the message reports 2
			// free slots.
			if ((GameData.getEquipSum() + buyCountArr[menuIndex]) > GameData.equipBoxSum) {
				StringBuffer notebf = new StringBuffer();
				notebf.append("包裹中装备格子");
				if (GameData.equipBoxSum - GameData.getEquipSum() > 0) {
					notebf.append("剩")
							.append(
									GameData.equipBoxSum - GameData.getEquipSum())
							.append("格");
				} else {
					notebf.append("已满");
				}
				notebf.append("，请清理出").append(buyCountArr[menuIndex])
						.append("格子再来吧");
				setFailInfo(notebf.toString());
				return;
			}
		}

		// Menu purchases read the mode and price again from buyPriceArr; for other purchases,
		// buyType and needMoney keep their current values.
		if (fromState == 6 && buyPriceArr != null) {
			buyType = (byte) buyPriceArr[menuIndex][0];
			needMoney = buyPriceArr[menuIndex][1];
		}
		boolean isEnterBuyInfoState = false;
		int infoH = height;
		// SMS purchases other than flight go straight to send, so no info page is built for them.
		if (buyType == buyBySms) {
			if (type != smsAllType[17][0]) {
				send(type, bf.toString(), 0, this, needMoney);
			} else {
				isEnterBuyInfoState = true;
				if (type == smsAllType[17][0]) {
					if (av != null) {
						infoH -= avH;
					}
				}
			}
		} else {
			isEnterBuyInfoState = true;
		}

		if (isEnterBuyInfoState) {
			curBuyInfotext = new ColorfulText();
			curBuyInfotext.setPosotion(x, y);
			curBuyInfotext.setSize(width, infoH);
			curBuyInfotext.addText(bf.toString(), "\n", 12185686);
			if (buyType == buyByMoney) {
				curBuyInfotext.addText("需花费银两：" + needMoney, null,
						12185686);
			}
			curBuyInfotext.setTextPageCount();
			state = STATE_BUYINFO;
		}

	}
}
