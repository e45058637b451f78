/*
 * Both entry points have empty bodies, so their Graphics, MIDlet, position, size and config
 * arguments are never read.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the game recommendation (advertising) SDK: it draws nothing and ignores touches.
 */
public final class GameTuiJian {
	public static void drawTuiJianIcon(Graphics g, MIDlet midlet, int x, int y, int w, int h) {
	}

	public static void pointerPressedGotoGameTuiJian(int x, int y, MIDlet midlet, int w, int h, String config) {
	}
}
