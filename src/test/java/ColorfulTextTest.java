/*
 * Lays text out in ColorfulText boxes measured in widths of 'W' and row spacings. It checks
 * wrapping, colour tags and paging by rendering a page into a 200x100 image and looking for pixels
 * near a colour within a column range.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ColorfulTextTest {
	static int cw, rh;

	@BeforeClass
	public static void boot() throws Exception {
		Boot.start();
		cw = Tools.myFont.charWidth('W');
		rh = Tools.FONT_ROW_SPACE;
	}

	static ColorfulText box(int w, int h) {
		ColorfulText t = new ColorfulText();
		t.setPosotion(0, 0);
		t.setSize(w, h);
		return t;
	}

	/** Draws the current page: does colour c (within 0x60 a channel, text is antialiased) show in columns x0..x1-1? */
	static boolean has(ColorfulText t, int c, int x0, int x1) {
		Image img = Image.createImage(200, 100);
		t.drawTextByPage(img.getGraphics());
		int[] px = new int[200 * 100];
		img.getRGB(px, 0, 200, 0, 0, 200, 100);
		for (int i = 0; i < px.length; i++)
			if (near(px[i], c, 16) && near(px[i], c, 8) && near(px[i], c, 0) && i % 200 >= x0 && i % 200 < x1) return true;
		return false;
	}

	static boolean near(int p, int c, int s) { return Math.abs((p >> s & 255) - (c >> s & 255)) < 0x60; }

	@Test
	public void wrapsRowsAndImages() {
		// At three Ws a row, 7 Ws take rows of 3, 3 and 1; then W|W||W split at | adds W, W, an
		// empty row and W, for 7 rows in all.
		ColorfulText t = box(cw * 3, 100);
		t.addText("WWWWWWW", null, 0);
		assertEquals(3 * rh, t.getTextH());
		t.addText("W|W||W", "|", 0);
		assertEquals(7 * rh, t.getTextH());
		t.addText((String) null, null, 0);
		t.addText("<img1>/sys/pj17.png-18-31-0</>", null, 0);
		// The null text adds no row, and the image row is as tall as the larger of 31 and a text
		// row.
		assertEquals(7 * rh + Math.max(31, rh), t.getTextH());
	}

	@Test
	public void nestedColoursAndOutline() {
		ColorfulText t = box(200, 100);
		t.addText("<0xff0000>WW<0x00ff00-0x0000ff>WW</>WW</>", null, 0);
		assertTrue(has(t, 0xff0000, 0, 2 * cw));
		assertFalse(has(t, 0xff0000, 2 * cw + 1, 4 * cw));
		assertTrue(has(t, 0x00ff00, 2 * cw, 4 * cw));
		assertTrue(has(t, 0x0000ff, 2 * cw, 4 * cw + 1));
		assertTrue(has(t, 0xff0000, 4 * cw, 6 * cw));
		assertFalse(has(t, 0, 0, 200)); // the default colour is overridden everywhere
	}

	@Test
	public void pages() {
		// Just under two rows high, a page holds one row, so each of the three coloured Ws gets
		// its own page.
		ColorfulText t = box(200, rh * 2 - 1);
		t.addText("<0xff0000>W</>|<0x00ff00>W</>|<0x0000ff>W</>", "|", 0);
		t.setTextPageCount();
		assertFalse(t.isLastPage());
		// 6 goes down a page and 5 lands on the last page; 6 there still shows the last row, and
		// 1, 2, 1 bring back the first.
		t.upDownByPage(6);
		assertTrue(has(t, 0x00ff00, 0, 200));
		assertFalse(has(t, 0xff0000, 0, 200));
		t.upDownByPage(5);
		assertTrue(t.isLastPage());
		t.upDownByPage(6);
		assertTrue(has(t, 0x0000ff, 0, 200));
		t.upDownByPage(1);
		t.upDownByPage(2);
		t.upDownByPage(1);
		assertTrue(has(t, 0xff0000, 0, 200));
	}
}
