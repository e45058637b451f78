/*
 * Shows a speaker name and paged dialogue in a box at the top or bottom of the screen, and hands
 * control back to the running event script when the last page is closed. setTalk must come first:
 * it builds the text box and sets Game.inChating, which makes Game route keys and painting here.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 对话框：人物名字和分页显示的对话，确定键翻页，最后一页后关闭
 */
public final class Chat {
	static Image arrow;// 下一页提示
	boolean isTopPos;// 显示在上方
	private String name;
	private ColorfulText text;

	public void setTalk(String name, String words, boolean top) {
		this.name = name;
		isTopPos = top;
		text = new ColorfulText();
		text.setPosotion(14, 0);
		// The text box holds three rows per page; paint reserves the fourth row of its box for the
		// name.
		text.setSize(SceneCanvas.self.getWidth() - 28, Tools.FONT_ROW_SPACE * 3);
		text.addText(words, "|", 0xffffff);
		text.setTextPageCount();
		SceneCanvas.self.game.inChating = true;
	}

	public void keyPressed(int key) {
		if (key == Key.LEFT_SOFT || key == 8) {
			if (!text.isLastPage()) {
				// 6 is the page-forward code of ColorfulText.upDownByPage.
				text.upDownByPage(6);
			} else {
				SceneCanvas.self.game.inChating = false;
				// Clearing inChating first lets the script open another dialogue while it
				// continues.
				SceneCanvas.self.game.eventManager.nextScript(0, EventManager.TALK_OVER);
			}
		}
	}

	public void paint(Graphics g) {
		int h = Tools.FONT_ROW_SPACE * 4 + 16;
		int y = isTopPos ? 4 : SceneCanvas.self.getHeight() - h - 4;
		SystemPan.drawMessageBg(g, 4, y, SceneCanvas.self.getWidth() - 8, h);
		Tools.drawFontWithShadow(g, name, 14, y + 6, 0xffe754, 0x000000, Graphics.LEFT | Graphics.TOP);
		text.setPosotion(14, y + 8 + Tools.FONT_ROW_SPACE);
		text.drawTextByPage(g);
		if (!text.isLastPage() && SceneCanvas.self.shock > 0) {
			// The arrow is loaded once and shared by every Chat.
			if (arrow == null) {
				arrow = Pool.getImageFromPool("/sys/arrow03.png", 0);
			}
			g.drawImage(arrow, SceneCanvas.self.getWidth() - 14, y + h - 6, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}
}
