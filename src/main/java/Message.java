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
		lines = Tools.splitStr(note, "|", SceneCanvas.self.getWidth() - 60);
	}

	public void keyPressed(int key) {
		if (key == Key.LEFT_SOFT || key == 8) {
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
			game.buymoney.init();
			break;
		case 18:// 返回标题
			Main.self.showMenu();
			break;
		}
	}

	public void paint(Graphics g) {
		int w = SceneCanvas.self.getWidth() - 40;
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
