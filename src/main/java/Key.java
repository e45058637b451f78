import javax.microedition.lcdui.Canvas;

/**
 * 键值转换
 */
public final class Key {
	static final short LEFT_SOFT = -6;
	static final short RIGHT_SOFT = -7;

	public static int getGameKey(int keyCode) { return keyCode; }
}
