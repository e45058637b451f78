import javax.microedition.lcdui.Image;

public final class Pool {
	public static Image getImageFromPool(String path, int level) { return null; }
	public static Image getImageByBytesFromPool(String path, int level) { return null; }
	public static byte[] getFileBytesFromPool(String path, int level) { return null; }
	public static void clear(int level) { }
	public static void clearAll() { }
}
