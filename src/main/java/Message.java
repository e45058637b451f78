/*
 * Shows one modal text box over the scene and, in a yes/no box, runs a game action on yes.
 * showMessage wraps the text, paint draws it centred, and keyPressed closes the box. Only for
 * showType 1 does keyPressed call operate, which reads the operateType the caller set beforehand
 * and changes GameData, the system panel or the screen.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 消息框：showType 0为提示，1为询问，选“是”时执行operateType
 */
public final class Message {
	byte operateType;// 确定后执行的操作
	private byte showType;
	private String[] lines;

	public void showMessage(String note, byte showType) {
		this.showType = showType;
		// The wrap width is 20 px less than the box width in paint, leaving 10 px on each side.
		lines = Tools.splitStr(note, "|", SceneCanvas.self.getWidth() - 60);
	}

	public void keyPressed(int key) {
		// Key code 8 confirms like the left soft key. The right soft key always closes without
		// acting, and in a notice box (showType 0) confirming also only closes.
		if (key == Key.LEFT_SOFT || key == 8) {
			// close runs before operate, so actions such as showMenu start with the box already
			// hidden.
			close();
			if (showType == 1) {
				operate();
			}
		} else if (key == Key.RIGHT_SOFT) {
			close();
		}
	}

	private void close() {
		SceneCanvas.self.showMeg = false;
		VKey.show_ok = true;
		VKey.show_cancel = true;
	}

	private void operate() {
		Game game = SceneCanvas.self.game;
		switch (operateType) {
		case 2:// 便捷购买银两
			if (game.buymoney == null) {
				game.buymoney = new BuyMoney();
			}
			SystemPan.scrollNoteText = null;
			game.buymoney.init();
			break;
		case 3:// 物品页出售选中的装备或道具（全部）
			SystemPan sp = game.systemPan;
			if (SystemPan.viewTag == SystemPan.view_goods_equip) {
				Equip e = SystemPan.goodsEquipPans.getSelectedItemEquip();
				GameData.money += e.price_Sell();
				GameData.realEquipInBag[e.getEqPos() - 1] = GameData.removeOneFromEquipArr(GameData.realEquipInBag[e.getEqPos() - 1], e);
				SystemPan.initGoodsEquipPan();
				if (SystemPan.goodsEquipPans.getSize() <= 0) {
					SystemPan.viewTag = SystemPan.view_goods_type_choose;
				}
			} else {
				Item it = sp.itemPans.getSelectedGoods();
				// All units of the item are sold at once: price 15 with 4 in the bag adds 60
				// before removeItem takes the 4.
				GameData.money += it.getPrice_Sell() * Item.getItemCount(it.number);
				Item.removeItem(it.number, Item.getItemCount(it.number));
				sp.initItemPan();
				if (sp.itemPans.getSize() <= 0) {
					SystemPan.viewTag = SystemPan.view_goods_type_choose;
				}
			}
			SystemPan.infoText = null;
			break;
		case 6:// 装备页出售包中选中的装备，没有选中时出售身上的
			sp = game.systemPan;
			// equipIndex picks both the bag list and the worn slot. With no selection in the bag,
			// the current role's worn equipment is sold and its slot cleared.
			Equip e = sp.bagEquipPans[sp.equipIndex].getSelectedItemEquip();
			MySprite role = SystemPan.roles[SystemPan.roleIndex];
			if (e == null) {
				e = role.equip[sp.equipIndex];
				role.equip[sp.equipIndex] = null;
			} else {
				GameData.realEquipInBag[sp.equipIndex] = GameData.removeOneFromEquipArr(GameData.realEquipInBag[sp.equipIndex], e);
			}
			GameData.money += e.price_Sell();
			GameData.updateRoleData(new MySprite[] { role });
			sp.initBagEquipPan();
			if (sp.bagEquipPans[sp.equipIndex].getSize() <= 0) {// 包中已无此类装备，回到装备栏
				SystemPan.viewTag = SystemPan.view_equip;
				SystemPan.scrollNoteText = null;
			}
			SystemPan.infoText = null;
			break;
		case 19:// 用银两购买选中的神器
			sp = game.systemPan;
			Artifacts a = Artifacts.artifacts[sp.artifactsIndex];
			int index = Artifacts.getArNumberIndex(a.number);
			GameData.money -= Artifacts.arGetTypeArr[index][1];
			a.isHave = true;
			sp.loadCurArtifactImg();
			SystemPan.infoText = null;
			break;
		case 18:// 返回标题
			Main.self.showMenu();
			break;
		}
	}

	public void paint(Graphics g) {
		int w = SceneCanvas.self.getWidth() - 40;
		// One extra row holds the buttons: 3 lines with FONT_ROW_SPACE 18 give 54 + 24 + 18 = 96
		// px.
		int h = lines.length * Tools.FONT_ROW_SPACE + 24 + Tools.FONT_ROW_SPACE;
		int x = 20;
		int y = (SceneCanvas.self.getHeight() - h) / 2;
		SystemPan.drawMessageBg(g, x, y, w, h);
		for (int i = 0; i < lines.length; i++) {
			Tools.drawFontWithShadow(g, lines[i], x + w / 2, y + 10 + i * Tools.FONT_ROW_SPACE, 0xffffff, 0x000000, Graphics.HCENTER | Graphics.TOP);
		}
		int yKey = y + h - 6;
		if (showType == 1) {
			Tools.drawFontWithShadow(g, "是", x + 10, yKey, 0xffe754, 0x000000, Graphics.LEFT | Graphics.BOTTOM);
			Tools.drawFontWithShadow(g, "否", x + w - 10, yKey, 0xffe754, 0x000000, Graphics.RIGHT | Graphics.BOTTOM);
		} else {
			Tools.drawFontWithShadow(g, "确定", x + 10, yKey, 0xffe754, 0x000000, Graphics.LEFT | Graphics.BOTTOM);
		}
	}
}
