/*
 * Caches decoded images and raw file bytes by path, in two tables each chosen by level, and reads
 * class-path resources on a miss. Lookups check both levels, so the level only decides where a new
 * entry goes. read also keeps the Tools lists of found and missing paths, and a path in the
 * missing list is skipped on later reads.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 资源池：按路径缓存图片和文件字节。level 0 由 clear(0) 清掉，level -1 留到 clearAll()；
 * 文件字节的缓存另由 Package.clearCache() 清掉。读不到的文件返回 null。
 */
public final class Pool {
	// [0] level 0, [1] level -1
	private static final Hashtable[] imgs = { new Hashtable(), new Hashtable() };
	static final Hashtable[] bytes = { new Hashtable(), new Hashtable() };

	public static Image getImageFromPool(String path, int level) {
		return getImage(path, level, false);
	}

	public static Image getImageByBytesFromPool(String path, int level) {
		return getImage(path, level, true);
	}

	public static byte[] getFileBytesFromPool(String path, int level) {
		byte[] b = (byte[]) bytes[0].get(path);
		// An entry already cached at level 0 is returned even when level -1 is asked for, and it
		// stays at level 0.
		if (b == null) b = (byte[]) bytes[1].get(path);
		if (b == null) {
			b = read(path);
			if (b != null) bytes[level < 0 ? 1 : 0].put(path, b);
		}
		return b;
	}

	public static void clear(int level) {
		imgs[level < 0 ? 1 : 0].clear();
		bytes[level < 0 ? 1 : 0].clear();
	}

	public static void clearAll() {
		clear(0);
		clear(-1);
	}

	private static Image getImage(String path, int level, boolean poolBytes) {
		Image img = (Image) imgs[0].get(path);
		if (img == null) img = (Image) imgs[1].get(path);
		if (img == null) {
			byte[] b = poolBytes ? getFileBytesFromPool(path, level) : read(path);
			try {
				// A null byte array or undecodable data ends in the catch, so nothing is cached
				// and null is returned.
				img = Image.createImage(b, 0, b.length);
			} catch (Exception e) { // 文件缺失或不是图片
				return null;
			}
			imgs[level < 0 ? 1 : 0].put(path, img);
		}
		return img;
	}

	/** 读类路径资源，记下文件存在与否 */
	private static byte[] read(String path) {
		if (Tools.existFileNameVC == null) Tools.existFileNameVC = new Vector();
		if (Tools.notExistFileNameVC == null) Tools.notExistFileNameVC = new Vector();
		if (path == null || Tools.notExistFileNameVC.contains(path)) return null;
		try {
			InputStream in = Pool.class.getResourceAsStream(path);
			if (in == null) {
				Tools.notExistFileNameVC.addElement(path);
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			in.close();
			if (!Tools.existFileNameVC.contains(path)) Tools.existFileNameVC.addElement(path);
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
