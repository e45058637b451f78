import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 虚拟键盘
 */
public final class VKey {
	static int fullScreenWidth = 240, fullScreenHeight = 320;
	static final byte maxVolume = 100;
	static boolean showFour_Direction, show_ok, show_cancel;

	public static void drawVKpad(Graphics g, Image screen) { g.drawImage(screen, 0, 0, 20); }
	public static void pointerPressed(int x, int y) { }
	public static void pointerDragged(int x, int y) { }
	public static void pointerReleased(int x, int y) { }
}
