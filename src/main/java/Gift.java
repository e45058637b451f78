/*
 * Shows the gift list and hands out a gift once its spending threshold is reached. init loads the
 * rows, and paint draws each gift's state along with the selected gift's contents. keyPressed
 * moves the selection, claims a gift, or closes the screen by clearing game.gift. getAward,
 * giveAward and getAwardNote are static and take any award array.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 礼包奖励：读取自/data/gift.txt的gift:段，一行一个礼包，TAB分列：累计消费（元） 名字 奖励。
 * 累计消费（SmsPan.payedTotal）达到后可领取一次，已领取礼包的累计消费记在totalMoneyArr（随付费记录保存）。
 * 奖励（buymoney:段同此）：种类,a,b 用|分隔；1银两a 2道具a共b个 3装备a（品质b，0为随机）
 */
public final class Gift {
	/**
	 * Thresholds of claimed gifts; null before any claim.
	 */
	static short[] totalMoneyArr;
	private String[][] gifts;
	private byte index;

	public void init() {
		gifts = Tools.getStrLineArrEx2(Tools.readUTFFile("/data/gift.txt"), "gift:", "end", null, "\t");
		SystemPan.scrollNoteText = null;
	}

	private int[][] getAwardArr(int i) {
		return Tools.splitStrToIntArr2(gifts[i][2], "|", ",");
	}

	private String getState(int i) {
		int total = Tools.str2int(gifts[i][0]);
		// Claimed is checked before reached, so a claimed gift never shows as claimable.
		return Tools.intArrContain(totalMoneyArr, total) ? "已领取" : SmsPan.payedTotal >= total ? "可领取" : "累计消费" + total + "元";
	}

	public void paint(Graphics g) {
		int w = SystemPan.width, rowH = Tools.FONT_ROW_SPACE + 8, x = 14, y = 36;
		SystemPan.drawSysBgImg1(g, null, 1);
		Tools.drawFontWithShadow(g, "礼包奖励", w / 2, 9, 0xffe754, 0, Graphics.HCENTER | Graphics.TOP);
		SystemPan.drawSpecialBg(g, x, y, w - x * 2, rowH * gifts.length + 8, 1);
		for (int i = 0; i < gifts.length; i++) {
			int yRow = y + 4 + i * rowH;
			if (i == index) {
				SystemPan.drawSelectedFrame(g, x + 6, yRow, w - x * 2 - 12, rowH - 2, true, false);
			}
			Tools.drawFontWithShadow(g, gifts[i][1], x + 12, yRow + 4, 0xffffff, 0, Graphics.LEFT | Graphics.TOP);
			Tools.drawFontWithShadow(g, getState(i), w - x - 12, yRow + 4, 0x4dd4f9, 0, Graphics.RIGHT | Graphics.TOP);
		}
		// index starts at 0, so gifts must not be empty.
		String[] note = getAwardNote(getAwardArr(index));
		y += rowH * gifts.length + 16;
		Tools.drawFontWithShadow(g, "礼包内容：", x, y, 0xffe754, 0, Graphics.LEFT | Graphics.TOP);
		for (int i = 0; i < note.length; i++) {
			Tools.drawFontWithShadow(g, note[i], x + 12, y + (i + 1) * Tools.FONT_ROW_SPACE, 0xb9c6d6, 0, Graphics.LEFT | Graphics.TOP);
		}
		SystemPan.drawScrollNote(g, "上下键选择礼包，确认键领取，返回键离开。", 0, 0, 0, 0, false);
	}

	public void keyPressed(int key) {
		if (key == 1 || key == 6) {
			// Keys 1 and 6 are up and down as mapped by Key.
			index = SystemPanController.operate_Item(key, 3, gifts.length, index);
		} else if (key == 8 || key == Key.LEFT_SOFT) {
			int total = Tools.str2int(gifts[index][0]);
			if (Tools.intArrContain(totalMoneyArr, total)) {
				SceneCanvas.self.showAlert("已领取过此礼包", true);
			} else if (SmsPan.payedTotal < total) {
				SceneCanvas.self.showMeg("累计消费满" + total + "元才能领取此礼包", (byte) 0, 0);
			} else {
				giveAward("领取成功，获得：", getAwardArr(index));
				// Recorded after the award is given, then saved with the pay data.
				totalMoneyArr = Tools.addToShortArr(totalMoneyArr, total);
				SmsPan.savePayData();
			}
		} else if (key == Key.RIGHT_SOFT) {
			SceneCanvas.self.game.gift = null;
			SystemPan.scrollNoteText = null;
		}
	}

	public static void getAward(int[][] award) {
		for (int i = 0; award != null && i < award.length; i++) {
			if (award[i][0] == 1) {
				GameData.addMoney(award[i][1]);
			} else if (award[i][0] == 2) {
				Item.addItemToBag(award[i][1], award[i][2]);
			} else if (award[i][0] == 3) {
				GameData.addEquipToBag(award[i][1], award[i][2]);
			}
		}
	}

	/**
	 * 发放奖励，并在消息框中提示：title之后一项一行
	 */
	public static void giveAward(String title, int[][] award) {
		getAward(award);
		String[] note = getAwardNote(award);
		StringBuffer bf = new StringBuffer(title);
		for (int i = 0; note != null && i < note.length; i++) {
			bf.append('|').append(note[i]);
		}
		SceneCanvas.self.showMeg(bf.toString(), (byte) 0, 0);
	}

	/**
	 * 奖励的说明，一项一行；没有奖励时为null
	 */
	public static String[] getAwardNote(int[][] award) {
		String[] note = null;
		for (int i = 0; award != null && i < award.length; i++) {
			int[] a = award[i];
			short eqIndex = Equip.getEqNumberIndex(a[1]);
			// Example: {3,12,2} shows the rank-2 prefix and then the name of equipment 12; rank 0
			// shows just the name. eqIndex is looked up for every kind but used only for
			// equipment.
			note = Tools.addToStrArr(note, a[0] == 1 ? "银两 " + a[1]
					: a[0] == 2 ? Item.itemLib[Item.getItemNumberIndex(a[1])] + " x " + a[2]
					: (a[2] > 0 ? "[" + Equip.prefixOfRank[a[2] - 1] + "]" : "") + Equip.eqNameArr[eqIndex]);
		}
		return note;
	}
}
