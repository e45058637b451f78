/*
 * Lays out coloured text and inline pictures into rows of a fixed width, and draws them a page at
 * a time or scrolling. The add methods append elements to the row being filled and wrap when it is
 * full. addOneRow closes a row by recording its top and width. setTextPageCount then splits the
 * closed rows into pages by the view height, so it must run after the text is added.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 多色文本框：按宽度折行，行内标记 <0xRRGGBB>…</> 颜色、<0xRRGGBB-0xRRGGBB>…</> 颜色加描边、
 * <img1>/路径.png-切块宽-切块高-帧</> 图片，可嵌套。分页显示或滚动显示。
 */
public final class ColorfulText {
	int x, y, width, heightOfView;
	// 元素 {String, int[]{行, x, 颜色, 描边色(-1 无)}} 或 {Image, int[]{行, x, 切块宽, 切块高, 帧}}
	private Vector elems = new Vector();
	// rowTop[r] 第 r 行顶部，最后一项为总高；rowW 各行宽
	private int[] rowTop = new int[1], rowW = new int[0];
	/**
	 * curX and curH are the width and height of the row still being filled. A new element gets row
	 * number rowW.length, the index this row will take when closed.
	 */
	private int curX, curH = Tools.FONT_ROW_SPACE;
	// 各页首行，当前页
	private int[] pageRow = new int[1];
	private int page;
	// 滚动偏移和停顿计数
	private int off, delay;

	public void setPosotion(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setSize(int w, int h) {
		width = w;
		heightOfView = h;
	}

	/** sep 为 null 时整段折行，否则遇 sep 换行；每次调用都以换行结束 */
	public void addText(String text, String sep, int color) {
		if (text == null) {
			return;
		}
		// The stack holds pairs of colour and outline, and sp points at the active pair. Its 32
		// slots hold the base pair plus 15 nested tags.
		int[] st = new int[32]; // 颜色栈：颜色, 描边色
		st[0] = color;
		st[1] = -1;
		int sp = 0, s = 0, e;
		for (int i = 0;; i++) {
			boolean end = i == text.length();
			// Text since s is flushed at each tag start, separator or end of text, in the colour
			// active before the tag.
			if (end || text.charAt(i) == '<' || sep != null && text.startsWith(sep, i)) {
				add(text.substring(s, i), st[sp], st[sp + 1]);
				if (end) {
					break;
				}
				if (sep != null && text.startsWith(sep, i)) {
					addOneRow();
					// Skips the rest of the separator; the loop's i++ steps past its last
					// character.
					i += sep.length() - 1;
				} else if (text.startsWith("</>", i)) {
					sp -= 2;
					i += 2;
				} else if (text.startsWith("<img1>", i)) {
					e = text.indexOf("</>", i);
					String p = text.substring(i + 6, e);
					// The numbers are split from the end, so a path may itself contain '-'.
					// Example: /a-b.png-16-16-2 gives path /a-b.png, a 16 by 16 cell and frame 2.
					int a = p.lastIndexOf('-'), b = p.lastIndexOf('-', a - 1), c = p.lastIndexOf('-', b - 1);
					addElementOfImageBlock(Pool.getImageFromPool(p.substring(0, c), 0),
							Integer.parseInt(p.substring(c + 1, b)), Integer.parseInt(p.substring(b + 1, a)),
							Integer.parseInt(p.substring(a + 1)));
					i = e + 2;
				} else {
					e = text.indexOf('>', i);
					int d = text.indexOf('-', i);
					if (d < 0 || d > e) {
						d = e;
					}
					sp += 2;
					// i + 3 skips the <0x prefix and d + 3 skips the -0x after it. Example:
					// <0xff0000-0x000000> pushes colour 0xff0000 with outline 0x000000, while
					// <0xff0000> pushes no outline (-1).
					st[sp] = Integer.parseInt(text.substring(i + 3, d), 16);
					st[sp + 1] = d < e ? Integer.parseInt(text.substring(d + 3, e), 16) : -1;
					i = e;
				}
				// Text resumes after the tag's last character.
				s = i + 1;
			}
		}
		// Always closes the row, so text ending with the separator adds one more empty row.
		addOneRow();
	}

	public void addText(String[] text, String sep, int color) {
		for (int i = 0; i < text.length; i++) {
			addText(text[i], sep, color);
		}
	}

	public void addElementOfImageBlock(Image img, int clipW, int clipH, int index) {
		// Wraps only when the row already has content, so a picture wider than the box still gets
		// a row of its own.
		if (curX + clipW > width && curX > 0) {
			addOneRow();
		}
		elems.addElement(new Object[] { img, new int[] { rowW.length, curX, clipW, clipH, index } });
		curX += clipW;
		if (clipH > curH) {
			curH = clipH;
		}
	}

	public void addElementOfSpace(int w) {
		// Spacing never wraps, even past the width.
		curX += w;
	}

	public void addElementOfStr(String s, int color) {
		add(s, color, -1);
	}

	public void addElementOfOutColorStr(String s, int color, int outColor) {
		add(s, color, outColor);
	}

	/** 结束当前行 */
	public void addOneRow() {
		rowTop = Tools.addToIntArr(rowTop, getTextH() + curH);
		rowW = Tools.addToIntArr(rowW, curX);
		curX = 0;
		curH = Tools.FONT_ROW_SPACE;
	}

	// 把一段同色文字接到当前行，放不下就折行
	private void add(String s, int color, int out) {
		int i = 0, w = 0, cw;
		while (true) {
			// A character that would pass the width breaks the row, unless the row is still empty,
			// so at least one character goes on each row. Example: width 100, curX 90, 8-pixel
			// characters: the first ends at 98, the second would reach 106, so one character stays
			// and the rest move to a new row.
			if (i == s.length() || curX + w + (cw = Tools.myFont.charWidth(s.charAt(i))) > width && curX + w > 0) {
				// An empty string adds nothing.
				if (w > 0) {
					elems.addElement(new Object[] { s.substring(0, i), new int[] { rowW.length, curX, color, out } });
					curX += w;
				}
				if (i == s.length()) {
					return;
				}
				addOneRow();
				s = s.substring(i);
				i = w = 0;
			} else {
				w += cw;
				i++;
			}
		}
	}

	/** 按 heightOfView 分页，保留当前页 */
	public void setTextPageCount() {
		pageRow = new int[1];
		for (int r = 0, h = 0; r < rowW.length; r++) {
			int rh = rowTop[r + 1] - rowTop[r];
			// Pages are split greedily: a new page starts when the next row would overflow and the
			// page already has rows. Example: seven rows of equal height with a view three rows
			// tall give first rows {0, 3, 6}.
			if (h + rh > heightOfView && h > 0) {
				pageRow = Tools.addToIntArr(pageRow, r);
				h = 0;
			}
			h += rh;
		}
		// The current page is clamped so that re-paging shorter text keeps a valid index.
		if (page >= pageRow.length) {
			page = pageRow.length - 1;
		}
	}

	public void drawTextByPage(Graphics g) {
		drawTextByPage(g, 0);
	}

	/** type 0 左对齐，2 各行水平居中 */
	public void drawTextByPage(Graphics g, int type) {
		int r = pageRow[page];
		// The page is shifted up by its first row's top, so that row is drawn at y.
		paint(g, r, page + 1 < pageRow.length ? pageRow[page + 1] : rowW.length, 0, -rowTop[r], type);
	}

	public void drawScrollText(Graphics g, int mode) {
		drawScrollText(g, mode, 1);
	}

	/** mode 0 超出视图高时上下滚动，1 各行接成一行左右滚动；speed 每帧移动像素 */
	public void drawScrollText(Graphics g, int mode, int speed) {
		int over = getTextH() - heightOfView;
		if (mode == 1) {
			// In mode 1 the overflow is the one-line length (each row plus a FONT_W gap) minus the
			// view width.
			over = -width - Tools.FONT_W;
			for (int r = 0; r < rowW.length; r++) {
				over += rowW[r] + Tools.FONT_W;
			}
			paint(g, 0, rowW.length, -off, 0, 1);
		} else {
			paint(g, 0, rowW.length, 0, -off, 0);
		}
		// 停 8 帧，滚到头，停 8 帧，回到开头
		if (over > 0 && ++delay > 8) {
			if (off >= over) {
				off = delay = 0;
			} else if ((off += speed) >= over) {
				off = over;
				delay = 0;
			}
		}
	}

	// 画 r0 到 r1 行，裁剪到视图；mode 1 各行接成一行，2 各行居中
	private void paint(Graphics g, int r0, int r1, int dx, int dy, int mode) {
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		// setClip replaces the clip rather than intersecting it, so the previous clip is saved
		// here and restored at the end.
		g.setClip(x, y, width, heightOfView);
		for (int i = 0, lr = 0, lx = 0; i < elems.size(); i++) {
			Object[] o = (Object[]) elems.elementAt(i);
			int[] a = (int[]) o[1];
			int r = a[0], ex = x + dx + a[1], ey = y + dy + rowTop[r], rh = rowTop[r + 1] - rowTop[r];
			if (r < r0 || r >= r1) {
				continue;
			}
			if (mode == 1) {
				// lr only moves forward, which works because elements are stored in row order.
				// Each earlier row adds its width plus a FONT_W gap.
				while (lr < r) {
					lx += rowW[lr++] + Tools.FONT_W;
				}
				ex += lx;
				ey = y;
			} else if (mode == 2) {
				ex += (width - rowW[r]) / 2;
			}
			if (o[0] instanceof Image) {
				// Pictures and text are centred vertically in their row's height.
				Tools.drawClipImg(g, (Image) o[0], a[2], a[3], a[4], ex, ey + (rh - a[3]) / 2, Graphics.TOP | Graphics.LEFT);
			} else if (a[3] < 0) {
				g.setColor(a[2]);
				g.drawString((String) o[0], ex, ey + (rh - Tools.FONT_ROW_SPACE) / 2, Graphics.TOP | Graphics.LEFT);
			} else {
				Tools.drawFontWithShadow(g, (String) o[0], ex, ey + (rh - Tools.FONT_ROW_SPACE) / 2, a[2], a[3], Graphics.TOP | Graphics.LEFT);
			}
		}
		g.setClip(cx, cy, cw, ch);
	}

	public void upDownByPage(int key) {
		// Keys 6 and 5 page forward, and 1 and 2 page back; Game.walk reads the same codes as
		// down, right, up and left.
		if ((key == 6 || key == 5) && !isLastPage()) {
			page++;
		} else if ((key == 1 || key == 2) && page > 0) {
			page--;
		}
	}

	public boolean isLastPage() {
		return page >= pageRow.length - 1;
	}

	public int getTextH() {
		// Counts closed rows only; the row being filled is not included.
		return rowTop[rowTop.length - 1];
	}
}
