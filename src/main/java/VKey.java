/*
 * Draws a touch pad of direction keys, 确定 and 返回 over the finished screen image and turns touches
 * into key codes. pointerPressed finds the first shown area under the point, stores its code in
 * pressed and hands it to SceneCanvas.keyPressedEx; drawVKpad highlights that area;
 * pointerReleased removes the code from the canvas's pressedKey and clears pressed. Areas are
 * computed from the screen size on every call, so changing fullScreenWidth or fullScreenHeight
 * moves them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 虚拟键盘：触摸屏时在画面上画出方向键、确定和返回，并把触摸转为按键
 */
public final class VKey {
	static int fullScreenWidth = 240, fullScreenHeight = 320;// 画面大小
	static final byte maxVolume = 100;// 最大音量
	static boolean showFour_Direction, show_ok, show_cancel;// 显示哪些虚拟键
	private static final byte SIZE = 28;
	static int pressed;// 按下的键

	/**
	 * 虚拟键的区域{x, y, w, h}，依次为上、下、左、右、确定、返回
	 */
	private static int[] area(int i) {
		// At 240x320, cx = 46 and cy = 196, so up is at 32,196, down at 32,252, left at 4,224 and
		// right at 60,224, each 28 square; 确定 is at 0,292 and 返回 at 184,292, each 56x28.
		int cx = SIZE * 3 / 2 + 4, cy = fullScreenHeight - SIZE * 3 - 40;
		switch (i) {
		case 0: return new int[] { cx - SIZE / 2, cy, SIZE, SIZE };
		case 1: return new int[] { cx - SIZE / 2, cy + SIZE * 2, SIZE, SIZE };
		case 2: return new int[] { cx - SIZE * 3 / 2, cy + SIZE, SIZE, SIZE };
		case 3: return new int[] { cx + SIZE / 2, cy + SIZE, SIZE, SIZE };
		case 4: return new int[] { 0, fullScreenHeight - SIZE, SIZE * 2, SIZE };
		default: return new int[] { fullScreenWidth - SIZE * 2, fullScreenHeight - SIZE, SIZE * 2, SIZE };
		}
	}

	private static final int[] KEYS = { 1, 6, 2, 5, Key.LEFT_SOFT, Key.RIGHT_SOFT };

	private static boolean shown(int i) {
		return i < 4 ? showFour_Direction : (i == 4 ? show_ok : show_cancel);
	}

	public static void drawVKpad(Graphics g, Image screen) {
		g.drawImage(screen, 0, 0, Graphics.LEFT | Graphics.TOP);
		if (!Config.touchScreen) {
			return;
		}
		for (int i = 0; i < KEYS.length; i++) {
			if (shown(i)) {
				int[] a = area(i);
				g.setColor(pressed == KEYS[i] ? 0xffe754 : 0xffffff);
				// The outline is one pixel smaller than the area so it stays inside it.
				g.drawRect(a[0], a[1], a[2] - 1, a[3] - 1);
				if (i >= 4) {
					g.drawString(i == 4 ? "确定" : "返回", a[0] + a[2] / 2, a[1] + a[3] - 4, Graphics.HCENTER | Graphics.BOTTOM);
				}
			}
		}
	}

	public static void pointerPressed(int x, int y) {
		for (int i = 0; Config.touchScreen && i < KEYS.length; i++) {
			int[] a = area(i);
			if (shown(i) && Tools.checkBoxInter(a[0], a[1], a[2], a[3], x, y, 0, 0)) {
				pressed = KEYS[i];
				SceneCanvas.self.keyPressedEx(pressed);
				return;
			}
		}
	}

	public static void pointerDragged(int x, int y) {
	}

	public static void pointerReleased(int x, int y) {
		SceneCanvas.self.pressedKey = Tools.removeNumberFromIntArr(SceneCanvas.self.pressedKey, pressed);
		pressed = 0;
	}
}
