/*
 * Runs a save, or the active screen's loading step, on a new thread while drawLoading shows
 * progress. For a save, the percentage jumps to 50 and then 100, and systemPan's loading reference
 * is cleared when done. Otherwise run calls loading() on the menu or the current battle, whichever
 * is active.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 加载线程：在线程中执行启动它的界面的加载（菜单、战斗），type为1时保存第rmsIndex个记录
 */
public final class Loading implements Runnable {
	int loadingPercent;// 加载进度
	byte type;// 1：存档
	byte rmsIndex;// 存档位置

	public void start() {
		new Thread(this).start();
	}

	public void run() {
		Game game = SceneCanvas.self.game;
		if (type == 1) {
			loadingPercent = 50;
			GameData.save(rmsIndex);
			loadingPercent = 100;
			game.systemPan.loading = null;
			SceneCanvas.self.showAlert("存档成功");
		} else if (SceneCanvas.state == SceneCanvas.STATE_MENU && SceneCanvas.self.menu != null) {
			SceneCanvas.self.menu.loading();
		} else if (game != null && game.battle != null) {
			game.battle.loading();
		}
	}

	public void drawLoading(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, SystemPan.width, SystemPan.height);
		int w = SystemPan.width - 60;
		int y = SystemPan.height - 40;
		g.setColor(0xffffff);
		g.drawRect(30, y, w, 8);
		g.setColor(0xffe754);
		// Bar width scales with percent: with w 180 at 50 percent it fills 177*50/100 = 88 pixels.
		g.fillRect(32, y + 2, (w - 3) * loadingPercent / 100, 5);
		Tools.drawFontWithShadow(g, (type == 1 ? "正在存档" : "正在加载") + loadingPercent + "%", SystemPan.width / 2, y - 4, 0xffffff, 0x000000, Graphics.HCENTER | Graphics.BOTTOM);
	}
}
