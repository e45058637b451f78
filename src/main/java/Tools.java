/*
 * Static helpers shared by the other classes, in three groups. Array helpers grow or shrink by
 * copying into a new array one element longer or shorter, and they accept null as an empty array.
 * Text parsing reads a resource through Pool.getFileBytesFromPool at level 0 in readUTFFile, cuts
 * a section with getSubString, splits it with split and converts the parts with toInts or
 * toShorts. Drawing helpers cut cells from strips laid out row by row, draw shadowed or outlined
 * text and build tile-map images.
 */
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 通用工具：数组、数据文本、绘制。
 *
 * 数据文本语法（所有数据文件通用）：
 * - 文件为 UTF-8（开头的 BOM 去掉），行尾 LF 或 CRLF 均可；文件不存在时 readUTFFile 返回 null，
 *   所有解析函数遇 null 文本返回 null（数字 0，布尔 false）。
 * - 属性：一行 key=value，键整体匹配（logo 不匹配 logoTime），值去首尾空白，列表用逗号分隔；
 *   布尔值 "true" 或 "1"。
 * - 段：一行恰为 name:（如 skill:）开始，其后第一行恰为结束标记（如 end）结束，比较时去首尾空白；
 *   多个段可共用同一结束标记。段内一行一条记录，空行跳过，每行去首尾空白后按调用者给的分隔符分列
 *   （TAB 或 =），每列去首尾空白；单值读法（getXxxLineArrEx）取每行最后一列。
 * - 数组串："1,2,3"；二维 "1,2|3,4"。
 * - .map 背景（getImageByMap）：属性 tile=图块 PNG 路径、tileW、tileH，加一个段 map: ... end，
 *   每行是一行图块序号（逗号分隔，按 tileW x tileH 切图，行优先），图的大小为 列数*tileW x 行数*tileH。
 */
public class Tools {
	static Font myFont = Font.getDefaultFont();
	/**
	 * Line pitch used for wrapped text such as Message; FONT_W is the width of one CJK glyph in
	 * this font.
	 */
	static int FONT_ROW_SPACE = myFont.getHeight() + 2;
	static int FONT_W = myFont.charWidth('国');
	/**
	 * Filled by Pool.read with found paths and with paths whose resource was absent; the second
	 * list stops repeat reads.
	 */
	static Vector existFileNameVC, notExistFileNameVC;

	public static short[] addToShortArr(short[] arr, int v) {
		// A null array counts as empty, so addToShortArr(null, 5) gives {5}; every append copies
		// the whole array.
		short[] t = new short[arr == null ? 1 : arr.length + 1];
		if (arr != null) System.arraycopy(arr, 0, t, 0, arr.length);
		t[t.length - 1] = (short) v;
		return t;
	}

	public static short[][] addToShortArr2(short[][] arr, short[] row) {
		short[][] t = new short[arr == null ? 1 : arr.length + 1][];
		if (arr != null) System.arraycopy(arr, 0, t, 0, arr.length);
		t[t.length - 1] = row;
		return t;
	}

	public static byte[] addToByteArr(byte[] arr, int v) {
		byte[] t = new byte[arr == null ? 1 : arr.length + 1];
		if (arr != null) System.arraycopy(arr, 0, t, 0, arr.length);
		t[t.length - 1] = (byte) v;
		return t;
	}

	public static byte[][] addToByteArr2(byte[][] arr, byte[] row) {
		byte[][] t = new byte[arr == null ? 1 : arr.length + 1][];
		if (arr != null) System.arraycopy(arr, 0, t, 0, arr.length);
		t[t.length - 1] = row;
		return t;
	}

	public static int[] addToIntArr(int[] arr, int v) {
		int[] t = new int[arr == null ? 1 : arr.length + 1];
		if (arr != null) System.arraycopy(arr, 0, t, 0, arr.length);
		t[t.length - 1] = v;
		return t;
	}

	public static String[] addToStrArr(String[] arr, String s) {
		String[] t = new String[arr == null ? 1 : arr.length + 1];
		if (arr != null) System.arraycopy(arr, 0, t, 0, arr.length);
		t[t.length - 1] = s;
		return t;
	}

	/** 按下标删除，删空返回 null */
	public static String[] removeOneFromStrArr(String[] arr, int index) {
		// Any array of length 1 gives null whatever index is; otherwise index must lie in
		// 0..length-1.
		if (arr == null || arr.length <= 1) return null;
		String[] t = new String[arr.length - 1];
		System.arraycopy(arr, 0, t, 0, index);
		// The second copy closes the gap: removing index 1 from {a,b,c} copies a, then c into slot
		// 1.
		System.arraycopy(arr, index + 1, t, index, t.length - index);
		return t;
	}

	/** 按下标删除，删空返回 null */
	public static short[] removeOneFromShortArr(short[] arr, int index) {
		if (arr == null || arr.length <= 1) return null;
		short[] t = new short[arr.length - 1];
		System.arraycopy(arr, 0, t, 0, index);
		System.arraycopy(arr, index + 1, t, index, t.length - index);
		return t;
	}

	/** 删除第一个等于 value 的元素 */
	public static short[] removeOneFromShortArr(short[] arr, short value) {
		for (int i = 0; arr != null && i < arr.length; i++) {
			// Only the first match goes, so {3,5,3} without 3 becomes {5,3}; with no match the
			// same array is returned.
			if (arr[i] == value) return removeOneFromShortArr(arr, i);
		}
		return arr;
	}

	/** 删除所有等于 value 的元素，删空返回 null */
	public static int[] removeNumberFromIntArr(int[] arr, int value) {
		int[] t = null;
		for (int i = 0; arr != null && i < arr.length; i++) {
			// Rebuilds by appending the kept values, so {1,2,1} without 1 gives {2}, and no kept
			// value gives null.
			if (arr[i] != value) t = addToIntArr(t, arr[i]);
		}
		return t;
	}

	public static boolean intArrContain(int[] arr, int v) {
		for (int i = 0; arr != null && i < arr.length; i++) if (arr[i] == v) return true;
		return false;
	}

	public static boolean intArrContain(short[] arr, int v) {
		for (int i = 0; arr != null && i < arr.length; i++) if (arr[i] == v) return true;
		return false;
	}

	public static boolean intArrContain(byte[] arr, int v) {
		for (int i = 0; arr != null && i < arr.length; i++) if (arr[i] == v) return true;
		return false;
	}

	/** 两矩形是否相交；第二个宽高为 0 时当作一个点 */
	public static boolean checkBoxInter(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Touching edges do not count: box (0,0,10,10) against point (10,5,0,0) fails because 10 <
		// 10 is false.
		if (w2 == 0) w2 = 1;
		if (h2 == 0) h2 = 1;
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	public static boolean checkBoxInter(short[] a, short[] b) {
		return checkBoxInter(a[0], a[1], a[2], a[3], b[0], b[1], b[2], b[3]);
	}

	public static String readUTFFile(String path) {
		byte[] b = Pool.getFileBytesFromPool(path, 0);
		if (b == null) return null;
		try {
			String s = new String(b, "UTF-8");
			// Drops a leading U+FEFF; a missing file or a failed decode gives null.
			return s.length() > 0 && s.charAt(0) == '\uFEFF' ? s.substring(1) : s;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** startMark 行与其后第一个 endMark 行之间的文本（不含这两行的换行） */
	public static String getSubString(String text, String startMark, String endMark) {
		if (text == null) return null;
		int from = -1, s = 0;
		// Scans line by line; s may reach text.length(), so the final empty line after a trailing
		// newline is still checked.
		while (s <= text.length()) {
			int e = text.indexOf('\n', s);
			if (e < 0) e = text.length();
			String line = text.substring(s, e).trim();
			if (from < 0) {
				// from points at the first character after the start line's newline.
				if (line.equals(startMark)) from = e + 1;
			} else if (line.equals(endMark)) {
				// to is the newline that ends the last section line: with lines a:, x and end,
				// from is 3 and to is 4, giving x. A CR before it is dropped too.
				int to = s - 1;
				if (to > from && text.charAt(to - 1) == '\r') to--;
				return to > from ? text.substring(from, to) : "";
			}
			s = e + 1;
		}
		// No start line, or no end line after it, gives null; a section with no lines gives the
		// empty string.
		return null;
	}

	public static String getStrProperty(String text, String key) {
		String[] ls = text == null ? null : split(text, "\n", false);
		for (int i = 0; ls != null && i < ls.length; i++) {
			int eq = ls[i].indexOf('=');
			// eq > 0 skips lines that start with '='. The first line with an equal key wins, and
			// trim also drops a CR left by CRLF.
			if (eq > 0 && ls[i].substring(0, eq).trim().equals(key)) return ls[i].substring(eq + 1).trim();
		}
		return null;
	}

	public static int getIntProperty(String text, String key) {
		String v = getStrProperty(text, key);
		// A missing key gives 0; a non-numeric value throws NumberFormatException from
		// Integer.parseInt.
		return v == null ? 0 : str2int(v);
	}

	public static short getShortProperty(String text, String key) {
		return (short) getIntProperty(text, key);
	}

	public static byte getByteProperty(String text, String key) {
		// The byte cast keeps only the low 8 bits, so 300 becomes 44.
		return (byte) getIntProperty(text, key);
	}

	public static boolean getBooleanProperty(String text, String key) {
		String v = getStrProperty(text, key);
		return "true".equals(v) || "1".equals(v);
	}

	public static String[] getStrArrProperty(String text, String key) {
		String v = getStrProperty(text, key);
		return v == null ? null : split(v, ",", true);
	}

	public static short[] getShortArrProperty(String text, String key) {
		return toShorts(getStrArrProperty(text, key));
	}

	public static int[] getIntArrProperty(String text, String key) {
		return toInts(getStrArrProperty(text, key));
	}

	/** 段内每行按 colSep 分列（keySep 不用） */
	public static String[][] getStrLineArrEx2(String text, String start, String end, String keySep, String colSep) {
		String sub = getSubString(text, start, end);
		if (sub == null) return null;
		String[] ls = split(sub, "\n", true);
		String[][] r = null;
		for (int i = 0; i < ls.length; i++) {
			// Lines are already trimmed by split, so whitespace-only lines are skipped too.
			if (ls[i].length() == 0) continue;
			String[][] t = new String[r == null ? 1 : r.length + 1][];
			if (r != null) System.arraycopy(r, 0, t, 0, r.length);
			t[t.length - 1] = split(ls[i], colSep, true);
			r = t;
		}
		return r;
	}

	public static String[][] getStrLineArrEx2(String text, String start, String end, String sep) {
		return getStrLineArrEx2(text, start, end, null, sep);
	}

	public static short[][] getShortLineArrEx2(String text, String start, String end, String sep) {
		String[][] s = getStrLineArrEx2(text, start, end, null, sep);
		if (s == null) return null;
		short[][] r = new short[s.length][];
		for (int i = 0; i < s.length; i++) r[i] = toShorts(s[i]);
		return r;
	}

	public static int[][] getIntLineArrEx2(String text, String start, String end, String sep) {
		String[][] s = getStrLineArrEx2(text, start, end, null, sep);
		if (s == null) return null;
		int[][] r = new int[s.length][];
		for (int i = 0; i < s.length; i++) r[i] = toInts(s[i]);
		return r;
	}

	/** 每行取最后一列 */
	public static String[] getStrLineArrEx(String text, String start, String end, String sep) {
		String[][] s = getStrLineArrEx2(text, start, end, null, sep);
		if (s == null) return null;
		String[] r = new String[s.length];
		// Takes the last column, so 3 TAB sword gives sword, and a one-column line gives itself.
		for (int i = 0; i < s.length; i++) r[i] = s[i][s[i].length - 1];
		return r;
	}

	public static short[] getShortLineArrEx(String text, String start, String end, String sep) {
		return toShorts(getStrLineArrEx(text, start, end, sep));
	}

	public static byte[] getByteLineArrEx(String text, String start, String end, String sep) {
		int[] v = toInts(getStrLineArrEx(text, start, end, sep));
		if (v == null) return null;
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) r[i] = (byte) v[i];
		return r;
	}

	public static short[] splitStrToShortArr(String s, String sep) {
		return s == null ? null : toShorts(split(s, sep, true));
	}

	public static byte[] splitStrToByteArr(String s, String sep) {
		short[] v = splitStrToShortArr(s, sep);
		if (v == null) return null;
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) r[i] = (byte) v[i];
		return r;
	}

	public static short[][] splitStrToShortArr2(String s, String rowSep, String colSep) {
		if (s == null) return null;
		String[] rows = split(s, rowSep, true);
		short[][] r = new short[rows.length][];
		// Each row is split on colSep, so rows may differ in length: 1,2|3 gives {{1,2},{3}}.
		for (int i = 0; i < rows.length; i++) r[i] = splitStrToShortArr(rows[i], colSep);
		return r;
	}

	public static int[][] splitStrToIntArr2(String s, String rowSep, String colSep) {
		if (s == null) return null;
		String[] rows = split(s, rowSep, true);
		int[][] r = new int[rows.length][];
		for (int i = 0; i < rows.length; i++) r[i] = toInts(split(rows[i], colSep, true));
		return r;
	}

	/** 先按 sep 拆分，再按宽度折行 */
	public static String[] splitStr(String text, String sep, int width) {
		if (text == null) return null;
		// split without trim keeps the spaces inside each part; an empty part still yields one
		// empty line.
		String[] parts = split(text, sep, false), r = null;
		for (int i = 0; i < parts.length; i++) {
			String[] w = splitStringByWidth(parts[i], width);
			for (int j = 0; j < w.length; j++) r = addToStrArr(r, w[j]);
		}
		return r;
	}

	/** 按 myFont 宽度折行（遇 \n 也换行） */
	public static String[] splitStringByWidth(String text, int width) {
		String[] r = null;
		StringBuffer line = new StringBuffer();
		int w = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\r') continue;
			int cw = myFont.charWidth(c);
			// Breaks before a character that would pass width, but never on an empty line, so a
			// single character wider than width gets a line of its own. Width 20 with 12 px glyphs
			// turns abc into a, b and c.
			if (c == '\n' || (w + cw > width && line.length() > 0)) {
				r = addToStrArr(r, line.toString());
				line.setLength(0);
				w = 0;
				if (c == '\n') continue;
			}
			line.append(c);
			w += cw;
		}
		// Always returns at least one line; the text after the last break, possibly empty, is the
		// final line.
		return addToStrArr(r, line.toString());
	}

	public static short str2short(String s) {
		return (short) str2int(s);
	}

	public static byte str2byte(String s) {
		return (byte) str2int(s);
	}

	public static int str2int(String s) {
		// Surrounding blanks are ignored; anything else non-numeric throws NumberFormatException.
		return Integer.parseInt(s.trim());
	}

	/** 画出的字符数，负数含 '-' */
	public static int getNumberLength(int n) {
		return String.valueOf(n).length();
	}

	/** 画第 index 格（clipW x clipH 切格，行优先） */
	public static void drawClipImg(Graphics g, Image img, int clipW, int clipH, int index, int x, int y, int anchor) {
		int cols = img.getWidth() / clipW;
		// Cell 7 of a 40 px wide strip with 10 px cells is column 3, row 1.
		g.drawRegion(img, index % cols * clipW, index / cols * clipH, clipW, clipH, Sprite.TRANS_NONE, x, y, anchor);
	}

	/** 数字 d 画第 d 格，'-' 画第 10 格；锚点对整个数字 */
	public static void drawNumberImage(Graphics g, int number, int x, int y, Image img, int w, int h, int anchor) {
		String s = String.valueOf(number);
		// Anchor shifts apply to the whole string: -25 with w 8 and HCENTER moves x left by 12,
		// then draws cells 10, 2 and 5 from left to right.
		if ((anchor & Graphics.HCENTER) != 0) x -= s.length() * w / 2;
		else if ((anchor & Graphics.RIGHT) != 0) x -= s.length() * w;
		if ((anchor & Graphics.VCENTER) != 0) y -= h / 2;
		else if ((anchor & Graphics.BOTTOM) != 0) y -= h;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			drawClipImg(g, img, w, h, c == '-' ? 10 : c - '0', x + i * w, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** 右下 1 像素阴影 */
	public static void drawFontWithShadow(Graphics g, String s, int x, int y, int color, int shadowColor, int anchor) {
		g.setColor(shadowColor);
		// The shadow is drawn first so the main text covers it; the graphics color is left at
		// color afterwards.
		g.drawString(s, x + 1, y + 1, anchor);
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/** 四周 1 像素描边 */
	public static void drawFontWithShadow2(Graphics g, String s, int x, int y, int color, int shadowColor, int anchor) {
		g.setColor(shadowColor);
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				// Eight offset copies form the outline; the centre is drawn last in color.
				if (dx != 0 || dy != 0) g.drawString(s, x + dx, y + dy, anchor);
			}
		}
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/** 由 .map 文件拼出背景图（格式见类注释） */
	public static Image getImageByMap(String path) {
		String t = readUTFFile(path);
		int[][] m = getIntLineArrEx2(t, "map:", "end", ",");
		if (m == null) return null;
		// The tile strip is pooled at level 0; the built image itself is not cached.
		Image tile = Pool.getImageFromPool(getStrProperty(t, "tile"), 0);
		int tw = getIntProperty(t, "tileW"), th = getIntProperty(t, "tileH");
		// The image size comes from the first row's length and the row count, so shorter rows
		// leave gaps and longer ones are clipped.
		Image img = Image.createImage(m[0].length * tw, m.length * th);
		Graphics g = img.getGraphics();
		for (int r = 0; r < m.length; r++) {
			for (int c = 0; c < m[r].length; c++) {
				drawClipImg(g, tile, tw, th, m[r][c], c * tw, r * th, Graphics.TOP | Graphics.LEFT);
			}
		}
		return img;
	}

	private static String[] split(String s, String sep, boolean trim) {
		String[] r = null;
		int p = 0, q;
		// The separator is matched literally. Adjacent separators give empty parts, and a string
		// without one gives a single part, so the result is never null or empty.
		while ((q = s.indexOf(sep, p)) >= 0) {
			r = addToStrArr(r, trim ? s.substring(p, q).trim() : s.substring(p, q));
			p = q + sep.length();
		}
		return addToStrArr(r, trim ? s.substring(p).trim() : s.substring(p));
	}

	private static int[] toInts(String[] s) {
		if (s == null) return null;
		int[] r = new int[s.length];
		for (int i = 0; i < s.length; i++) r[i] = str2int(s[i]);
		return r;
	}

	private static short[] toShorts(String[] s) {
		if (s == null) return null;
		short[] r = new short[s.length];
		for (int i = 0; i < s.length; i++) r[i] = (short) str2int(s[i]);
		return r;
	}
}
