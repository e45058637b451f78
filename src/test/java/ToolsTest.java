/*
 * Checks Tools' text-data readers against small CRLF strings, the null-in, null-out behaviour of
 * the readers and the pool, the array removal helpers, how a .map file renders into an image, and
 * ColorTools.toGray on an indexed PNG. Every test relies on Boot.start having run once first
 * through @BeforeClass.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The data syntax every data file rests on, the array removals, the .map background and the grey palette. */
public class ToolsTest {
	@BeforeClass
	public static void boot() throws Exception {
		Boot.start();
	}

	@Test
	public void propertiesMatchTheWholeKeyAndSplitLists() {
		// Keys must match whole: asking for "logo" doesn't pick up "logoTime", and "log" finds
		// nothing. "no" reads as false, and a missing int key gives 0. The space in "1500, 800" is
		// tolerated.
		String t = "logoTime=1500, 800\r\nlogo=/a.png,/b.png\r\nfree=1\r\noff=no\r\n";
		assertArrayEquals(new String[] { "/a.png", "/b.png" }, Tools.getStrArrProperty(t, "logo"));
		assertArrayEquals(new short[] { 1500, 800 }, Tools.getShortArrProperty(t, "logoTime"));
		assertTrue(Tools.getBooleanProperty(t, "free"));
		assertFalse(Tools.getBooleanProperty(t, "off"));
		assertNull(Tools.getStrProperty(t, "log"));
		assertEquals(0, Tools.getIntProperty(t, "missing"));
	}

	@Test
	public void sectionsShareEndAndKeepCrlf() {
		// All sections close with the same "end" marker, so each lookup has to stop at the first
		// end after its own header. Lines inside a section keep their CRLF separators.
		String t = "story:\r\n第一行\r\n第二行\r\nend\r\nskillSet:\r\n1=2=3\r\n\r\n4=5\r\nend\r\n"
				+ "help:\r\n标题\t内容 \r\nend\r\nequippro:\r\n1=30\r\n70\r\nend";
		assertEquals("第一行\r\n第二行", Tools.getSubString(t, "story:", "end"));
		assertArrayEquals(new String[] { "第一行", "第二行" }, Tools.splitStr(Tools.getSubString(t, "story:", "end"), "\r\n", 200));
		// The blank line inside skillSet is dropped, which leaves two rows.
		short[][] set = Tools.getShortLineArrEx2(t, "skillSet:", "end", "=");
		assertEquals(2, set.length);
		assertArrayEquals(new short[] { 1, 2, 3 }, set[0]);
		// This variant keeps one value per line, the last field: 1=2=3 gives 3 and 4=5 gives 5.
		assertArrayEquals(new short[] { 3, 5 }, Tools.getShortLineArrEx(t, "skillSet:", "end", "="));
		// With a null first separator the line splits only on the tab, and the trailing space
		// after 内容 is trimmed away.
		assertArrayEquals(new String[] { "标题", "内容" }, Tools.getStrLineArrEx2(t, "help:", "end", null, "\t")[0]);
		// The 70 line has no "=" and still yields its value.
		assertArrayEquals(new byte[] { 30, 70 }, Tools.getByteLineArrEx(t, "equippro:", "end", "="));
		assertEquals("", Tools.getSubString("a:\nend\n", "a:", "end"));
		// "skill" is not a whole header here, even though "skillSet:" starts with it, so the
		// result is null. An empty section gives "" instead.
		assertNull(Tools.getSubString(t, "skill", "end"));
		assertNull(Tools.getStrLineArrEx2(t, "nothing:", "end", "="));
		// Rows split on "|" and fields on ","; the space before 3 is tolerated.
		assertArrayEquals(new int[] { 3, 4 }, Tools.splitStrToIntArr2("1,2| 3,4", "|", ",")[1]);
	}

	@Test
	public void nullTextGivesNull() {
		assertNull(Tools.readUTFFile("/no/such.txt"));
		assertNull(Tools.getSubString(null, "a:", "end"));
		assertNull(Tools.getStrProperty(null, "a"));
		assertNull(Tools.getShortArrProperty(null, "a"));
		assertEquals(0, Tools.getShortProperty(null, "a"));
		assertFalse(Tools.getBooleanProperty(null, "a"));
		assertNull(Tools.getStrLineArrEx2(null, "a:", "end", null, "\t"));
		assertNull(Tools.getShortLineArrEx2(null, "a:", "end", "="));
		assertNull(Tools.getStrLineArrEx(null, "a:", "end", "="));
		assertNull(Tools.splitStr(null, "#", 100));
		assertNull(Pool.getImageFromPool("/no/such.png", 0));
	}

	@Test
	public void removalsByIndexAndByValue() {
		// The (short) cast picks the remove-by-value overload, and an int argument removes by
		// index. A value that is absent gives back the same contents. Removing the only element
		// gives null, not an empty array.
		short[] a = { 7, 8, 9 };
		assertArrayEquals(new short[] { 8, 9 }, Tools.removeOneFromShortArr(a, 0));
		assertArrayEquals(new short[] { 7, 9 }, Tools.removeOneFromShortArr(a, (short) 8));
		assertArrayEquals(a, Tools.removeOneFromShortArr(a, (short) 5));
		assertNull(Tools.removeOneFromShortArr(new short[] { 4 }, 0));
		assertNull(Tools.removeOneFromStrArr(new String[] { "x" }, 0));
		assertNull(Tools.removeNumberFromIntArr(new int[] { 2 }, 2));
		// The minus sign counts, so -12 has length 3.
		assertEquals(3, Tools.getNumberLength(-12));
	}

	@Test
	public void mapRendersItsTiles() {
		Image img = Tools.getImageByMap("/map/test.map");
		assertEquals(48, img.getWidth());
		assertEquals(32, img.getHeight());
		int[] px = new int[2];
		// (8,8) and (24,8) are the centres of the first two 16-pixel cells of the 48x32 image.
		img.getRGB(px, 0, 1, 8, 8, 1, 1); // cell 0
		img.getRGB(px, 1, 1, 24, 8, 1, 1); // cell 1
		// Masking with 0xffffff drops alpha, so only the colour is compared.
		assertEquals(0x4ca040, px[0] & 0xffffff);
		assertEquals(0xb08850, px[1] & 0xffffff);
	}

	@Test
	public void toGrayKeepsAnIndexedPngDecodable() {
		byte[] png = Pool.getFileBytesFromPool("/map/tile01.png", 0);
		byte[] copy = png.clone();
		// The copy taken above proves toGray leaves its input bytes untouched.
		byte[] grey = ColorTools.toGray(png, null);
		assertArrayEquals(copy, png);
		Image img = Image.createImage(grey, 0, grey.length);
		int[] px = new int[1];
		img.getRGB(px, 0, 1, 8, 8, 1, 1);
		int p = px[0];
		// Equal red, green and blue channels make a grey pixel. Differing from cell 0's colour
		// shows the pixel really changed.
		assertEquals(p & 0xff, (p >> 8) & 0xff);
		assertEquals(p & 0xff, (p >> 16) & 0xff);
		assertNotEquals(0x4ca040, p & 0xffffff);
	}
}
