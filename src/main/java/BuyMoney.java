/*
 * Runs the screen for buying in-game money through SmsPan. init reads one reward tier per row from
 * the "buymoney:" section of /data/gift.txt. Keys browse the tiers or page the text, and on the
 * last page SmsPan.send is called with this object as listener. chargeResult then either credits
 * money, the tier reward and a save through getMoney, or returns to the buy state. The screen
 * shares its open state and payment service with SceneCanvas.self.game.
 */
import javax.microedition.lcdui.Graphics;

public final class BuyMoney implements PayListener {
	/**
	 * Replaced by the row count in init; limits curIndex and the reward index.
	 */
	private byte times = 10;
	/**
	 * One reward spec per tier, parsed from "a,b|c,d" text and passed to Gift.
	 */
	private int[][][] allMoneyAward;
	static final byte STATE_WAIT = 3;// 等待用户操作
	private static final byte STATE_BUY_MONEY = 1;
	byte state;
	byte fromState;
	private ColorfulText buyMoneyText;
	private String buyMoneyTitle;
	private byte curIndex;
	private byte titleY = 7;
	private int buymoney = 8000;// 每次可获得银两
	private int addmoney;
	private short x = 20, y, width, height;
	private byte type;

	public BuyMoney() {
		if (SystemPan.width <= 176) {
			x = 10;
		}
		// The text starts below the title: the title offset, one font row, then the same offset
		// again.
		y = (short) (titleY + Tools.FONT_ROW_SPACE + titleY);
		width = (short) (SystemPan.width - x * 2);
		// Leaves room for the bottom note and a 14-pixel gap.
		height = (short) (SystemPan.height - y - SystemPan.lowNote - 14);
		type = SmsPan.smsAllType[8][0];
	}

	public void init() {
		if (Config.isClearPool) {
			Pool.clearAll();
		}
		String filename = "/data/gift.txt";
		String str = Tools.readUTFFile(filename);
		String[][] data = Tools.getStrLineArrEx2(str, "buymoney:", "end",
				null, "\t");
		// Without the section the state stays 0, so paint draws only the background and keyPressed
		// ignores input.
		if (data != null) {
			times = (byte) data.length;
			allMoneyAward = new int[times][][];
			for (int i = 0; i < data.length; i++) {
				allMoneyAward[i] = MyTools.splitStrToIntArr2(data[i][1], "|",
						",");
			}
			getBuyMoneyText(true);
			state = STATE_BUY_MONEY;
			SceneCanvas.self.game.isbuyMoney = true;
		}
		if (Config.isClearPool) {
			Pool.clearAll();
		}
	}

	/**
	 * 设置每次购买获得的游戏币
	 * 
	 * @param buymoney 每次购买获得的银两
	 * @param buyItemMoney 每次额外奖励的银两
	 */
	public void setMoney(int buymoney, int buyItemMoney) {
		this.buymoney = buymoney;
		addmoney = buyItemMoney;
	}

	public void paint(Graphics g) {
		SystemPan.drawSysBgImg1(g, null, 1);
		// 绘制标题
		if (state == STATE_BUY_MONEY) {
			boolean showMeg = SceneCanvas.self.showMeg;

			Tools.drawFontWithShadow(g, "购买银两", SystemPan.width / 2, titleY,
					16711424, 2434341, 17);
			buyMoneyText.drawTextByPage(g);
			StringBuffer bf = new StringBuffer();
			bf.append("<0xb9c6d6>已购买银两 " + SmsPan.buyMoneyTimes + " 次，拥有银两："
					+ GameData.money + "</>");

			String note = bf.toString();
			if (SceneCanvas.self.game.eventManager.isTeach) {
				note = SceneCanvas.self.game.eventManager.str_teach;
			}
			SystemPan.drawScrollNote(g, note, 0, 0, 0, 0, false);
		} else if (state == STATE_WAIT) {
			if (SceneCanvas.self.game.smsservice != null) {
				SceneCanvas.self.game.smsservice.paint(g);
			}
		}
	}

	protected void keyPressed(int keyAction) {
		if (state == STATE_BUY_MONEY) {
			if (keyAction == Key.RIGHT_SOFT) {
				//返回
				close();
			} else if (keyAction == 8 || keyAction == Key.LEFT_SOFT) {
				if (buyMoneyText != null) {
					if (!buyMoneyText.isLastPage()) {
						buyMoneyText.upDownByPage(6);
					} else {
						SmsPan.send(type, "购买银两 " + buymoney + "，并获得丰富奖励", 1,
								this, 2);
					}
				}
			} else if (keyAction == 2) {
				if (curIndex > 0) {
					curIndex--;
				} else {
					curIndex = (byte) (times - 1);
				}
				getBuyMoneyText(true);
			} else if (keyAction == 5) {
				if (curIndex < times - 1) {
					curIndex++;
				} else {
					curIndex = 0;
				}
				getBuyMoneyText(true);
			} else {
				if (buyMoneyText != null) {
					buyMoneyText.upDownByPage(keyAction);
				}
			}
			// Clearing the note after each key makes the scrolling note rebuild from the current
			// text.
			SystemPan.scrollNoteText = null;
		} else if (state == STATE_WAIT) {
			if (SceneCanvas.self.game.smsservice != null) {
				SceneCanvas.self.game.smsservice.keyPressed(keyAction);
			}
			SystemPan.scrollNoteText = null;
		}
	}

	public void getMoney() {
		// Base amount plus the extra reward; for example 8000 + 2000 credits 10000.
		int money = buymoney + addmoney;
		GameData.money += money;

		buyMoneyText = new ColorfulText();
		buyMoneyText.setPosotion(x, y);
		buyMoneyText.setSize(width, height);
		SmsPan.buyMoneyTimes++;
		buyMoneyText
				.addText("已获得银两 " + money, null, 12175062);
		// The reward tier is the purchase count minus one, capped at the last tier; with 10 tiers
		// the 12th purchase uses index 9.
		byte index = (byte) (SmsPan.buyMoneyTimes - 1);
		if (SmsPan.buyMoneyTimes > times) {
			index = (byte) (times - 1);
		}
		if (allMoneyAward != null) {
			String[] note = Gift.getAwardNote(allMoneyAward[index]);
			if (note != null) {
				Gift.getAward(allMoneyAward[index]);
				buyMoneyText
						.addText(
								"另外已获得“累计购买 " + SmsPan.buyMoneyTimes
										+ " 次”的奖励如下：", null,
								12185686);
				buyMoneyText.addText(note, null,
						12185686);
			}
		}
		SmsPan.savePayData();
		// Saves to slot 0 unless game state is 3 and the shop was opened from state 2.
		if (SceneCanvas.self.game.gameState != 3
				|| SceneCanvas.self.game.shop == null
				|| SceneCanvas.self.game.shop.fromState != 2) {
			// 直接保存到系统第一个存档位
			GameData.save(0);
			String note = "购买成功，已保存到第1个记录，谢谢支持！";
			SceneCanvas.self.showMeg(note, (byte) 0, 0);
		}
		buyMoneyText.addText("是否继续购买？", null, 5559998);
		// false appends the tier details after the purchase result instead of starting new text.
		getBuyMoneyText(false);

		state = STATE_BUY_MONEY;
	}

	private void getBuyMoneyText(boolean buy) {
		if (buy) {
			buyMoneyText = new ColorfulText();
			buyMoneyText.setPosotion(x, y);
			buyMoneyText.setSize(width, height);
		}
		// The tier number in the title counts from 1.
		buyMoneyTitle = "累计购买 " + (curIndex + 1) + " 次";
		buyMoneyText.addText("每次可获得银两 "
				+ buymoney, null, 12175062);
		if (addmoney > 0) {
			buyMoneyText.addText("另外每次额外奖励银两" + addmoney,
					null, 12185686);
		}
		// The arrow image is loaded on first use and shared through Menu; blocks 0 and 1 frame the
		// title on both sides.
		if (Menu.rArrow == null) {
			Menu.rArrow = Pool.getImageFromPool("/sys/pj17.png", 0);
		}
		buyMoneyText.addElementOfImageBlock(Menu.rArrow,
				Menu.rArrow.getWidth() / 2, Menu.rArrow.getHeight(), 0);
		buyMoneyText.addElementOfSpace(8);
		buyMoneyText.addElementOfStr(buyMoneyTitle, 12185686);
		buyMoneyText.addElementOfSpace(8);
		buyMoneyText.addElementOfImageBlock(Menu.rArrow,
				Menu.rArrow.getWidth() / 2, Menu.rArrow.getHeight(), 1);
		buyMoneyText.addOneRow();

		if (allMoneyAward != null) {
			String[] note = Gift.getAwardNote(allMoneyAward[curIndex]);
			if (note != null) {
				// The last tier's text says it also covers higher counts, which matches the cap in
				// getMoney.
				if (curIndex + 1 >= times) {
					buyMoneyText
							.addText("累计购买 " + times + " 次以上（包括" + times
									+ "次）将获得以下奖励：", null, 12185686);
				} else {
					buyMoneyText.addText("累计购买 " + (curIndex + 1)
							+ " 次将获得以下奖励：", null, 12185686);
				}
				buyMoneyText.addText(note, null, 12185686);
			}
		}

		// Page count is worked out only after all text has been added.
		buyMoneyText.setTextPageCount();
	}

	private void close() {
		SystemPan.scrollNoteText = null;
		// Clearing the game's reference and flag ends this screen.
		SceneCanvas.self.game.buymoney = null;
		SceneCanvas.self.game.isbuyMoney = false;
		if (Config.isClearPool) {
			Pool.clearAll();
		}
	}

	public void chargeResult(int errorcode, String errorinfo) {
		if (errorcode == 0) {
			// Each successful payment adds 2 to the paid total before crediting money.
			SmsPan.payedTotal += 2;
			getMoney();
		} else {
			state = STATE_BUY_MONEY;
			SceneCanvas.self.showAlert("购买失败", true);
		}
		// Whatever the result, the payment service is dropped and the virtual direction, cancel
		// and OK keys are shown again.
		SceneCanvas.self.game.smsservice = null;
		VKey.showFour_Direction = true;
		VKey.show_cancel = true;
		VKey.show_ok = true;
	}

	public void saveBuyInfo(String s) {

	}
}
