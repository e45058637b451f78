/*
 * Boots the MIDlet once for the class and runs the tests in name order, because the first one
 * follows start-up through the logos, the music prompt and the start movie, and the rest use the
 * title menu that start-up reaches. Helpers read private Menu fields by reflection to check the
 * selected entry and page state. The h_ test exits the MIDlet, so its name must stay last in
 * order.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Start-up and the title menu, as Main joins them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
	@BeforeClass
	public static void boot() throws Exception {
		Boot.start();
	}

	private static byte menuIndex() throws Exception {
		// menuIndex is private and comes back boxed as a Byte.
		return ((Byte) Boot.field(SceneCanvas.self.menu, "menuIndex")).byteValue();
	}

	/** Moves the title menu to the entry with this label and confirms it. */
	private static void choose(String label) throws Exception {
		String[] items = (String[]) Boot.field(SceneCanvas.self.menu, "usedMenu");
		// Presses down until the label is selected; the list wraps, so any listed label is
		// reached, but a label missing from usedMenu never ends the loop.
		while (!items[menuIndex()].equals(label)) {
			Boot.key(6);
		}
		Boot.key(8);
	}

	@Test
	public void a_startUpShowsLogosThenAsksForMusic() throws Exception {
		Boot.until("the logos", () -> SceneCanvas.state == SceneCanvas.STATE_LOGO);
		Boot.until("the music prompt", () -> SceneCanvas.state == SceneCanvas.STATE_SOUND);
		// The left soft key answers yes, setting the volume to half of maxVolume.
		Boot.key(Key.LEFT_SOFT);
		assertEquals(VKey.maxVolume / 2, Config.musicVolumn);
		// the start movie plays first and can't be skipped before it has played once
		Boot.until("the movie", () -> SceneCanvas.self.menu.state == 2);
		// A skip during the first showing is ignored, so state stays 2.
		Boot.key(Key.LEFT_SOFT);
		assertEquals(2, SceneCanvas.self.menu.state);
		Boot.until("the menu", () -> SceneCanvas.self.menu.state == Menu.STATE_MENU);
		assertTrue(havePlayed());
	}

	private static boolean havePlayed() throws Exception {
		// havePlayedStartMovie is private, so it is called through reflection.
		java.lang.reflect.Method m = Menu.class.getDeclaredMethod("havePlayedStartMovie");
		m.setAccessible(true);
		return ((Boolean) m.invoke(SceneCanvas.self.menu)).booleanValue();
	}

	@Test
	public void b_upAndDownCycleTheEntries() throws Exception {
		Boot.menu();
		int n = ((String[]) Boot.field(SceneCanvas.self.menu, "usedMenu")).length;
		assertEquals(7, n);
		byte first = menuIndex();
		Boot.key(1);
		// With 7 entries, up from 0 gives (0 + 6) % 7 = 6, and down comes back.
		assertEquals((first + n - 1) % n, menuIndex());
		Boot.key(6);
		assertEquals(first, menuIndex());
	}

	@Test
	public void c_helpAndAboutArePagedAndClose() throws Exception {
		Boot.menu();
		choose("游戏帮助");
		assertEquals(Menu.STATE_HELP, SceneCanvas.self.menu.state);
		ColorfulText text = (ColorfulText) Boot.field(SceneCanvas.self.menu, "colortext");
		assertFalse(text.isLastPage());
		// The help text has two pages, and one down press reaches the last.
		Boot.key(6);
		assertTrue(text.isLastPage());
		Boot.key(Key.RIGHT_SOFT);
		choose("关于我们");
		assertEquals(Menu.STATE_ABOUT, SceneCanvas.self.menu.state);
		// Only the first four characters are compared.
		assertTrue(((String) Boot.field(SceneCanvas.self.menu, "aboutus")).startsWith(SmsConfig.aboutus.substring(0, 4)));
		Boot.key(Key.RIGHT_SOFT);
		assertEquals(Menu.STATE_MENU, SceneCanvas.self.menu.state);
	}

	@Test
	public void d_settingsRaiseAndLowerTheVolumeWithinBounds() throws Exception {
		Boot.menu();
		choose("游戏设置");
		assertEquals(Menu.STATE_SETUP, SceneCanvas.self.menu.state);
		Config.musicVolumn = 90;
		// From 90, one step up clamps to maxVolume and one step down gives maxVolume - 15; from
		// 10, a step down clamps to 0.
		Boot.key(5);
		assertEquals(VKey.maxVolume, Config.musicVolumn);
		Boot.key(2);
		assertEquals(VKey.maxVolume - 15, Config.musicVolumn);
		Config.musicVolumn = 10;
		Boot.key(2);
		assertEquals(0, Config.musicVolumn);
		Boot.key(Key.RIGHT_SOFT);
	}

	@Test
	public void e_recommendedGamesListOpensAndCloses() throws Exception {
		Boot.menu();
		choose("精品推荐");
		// Five recommended games; down moves the selection to index 1.
		assertEquals(5, SystemPan.listPan.getSize());
		Boot.key(6);
		assertEquals(1, SystemPan.listPan.selectedIndex);
		Boot.key(Key.RIGHT_SOFT);
		assertEquals(Menu.STATE_MENU, SceneCanvas.self.menu.state);
	}

	@Test
	public void f_aYesNoMessageTakesTheKeysUntilAnswered() throws Exception {
		Boot.menu();
		byte index = menuIndex();
		SceneCanvas.self.showMeg("确定返回到标题？", (byte) 1, 0);
		// While the yes/no message shows, down is taken by the message and the menu index stays
		// the same; once R closes it, down moves the menu again.
		Boot.key(6);
		assertEquals(index, menuIndex());
		assertTrue(SceneCanvas.self.showMeg);
		Boot.key(Key.RIGHT_SOFT);
		assertFalse(SceneCanvas.self.showMeg);
		Boot.key(6);
		assertNotEquals(index, menuIndex());
	}

	@Test
	public void g_touchingThePadSendsItsKey() throws Exception {
		Boot.menu();
		Config.touchScreen = true;
		byte index = menuIndex();
		// the down arrow of the pad
		SceneCanvas.self.pointerPressed(4 + 28, 320 - 28 * 3 - 40 + 28 * 2 + 5);
		SceneCanvas.self.pointerReleased(0, 0);
		Boot.frames(2);
		assertEquals((index + 1) % 7, menuIndex());
		Config.touchScreen = false;
	}

	@Test
	public void gb_theOpeningStoryStandsOutFromItsBackground() throws Exception {
		Boot.menu();
		Menu m = SceneCanvas.self.menu;
		javax.microedition.lcdui.Image shot = javax.microedition.lcdui.Image.createImage(240, 320);
		int[] px = new int[240 * 320];
		synchronized (SceneCanvas.self) {// past the licence check: the story scrolls up from mid-screen
			java.lang.reflect.Field y = Menu.class.getDeclaredField("storyY");
			y.setAccessible(true);
			// storyY 160 with state 7 renders one story frame into a 240x320 image.
			y.setShort(m, (short) 160);
			m.state = 7;// STATE_STORYMOV
			m.run(shot.getGraphics());
			// The state is set back before the lock is released, so the menu never runs a frame in
			// the story state.
			m.state = Menu.STATE_MENU;
		}
		shot.getRGB(px, 0, 240, 0, 0, 240, 320);
		// Some pixel must differ from the first, so the story is not drawn in the background's own
		// colour.
		assertTrue(java.util.Arrays.stream(px).anyMatch(c -> c != px[0]));
	}

	@Test
	public void h_exitAsksToVisitTheLinkFirst() throws Exception {
		Boot.menu();
		choose("归隐山林");
		assertEquals(Menu.STATE_conNetTips, SceneCanvas.self.menu.state);
		SceneCanvas.self.keyPressedEx(Key.RIGHT_SOFT);
		// The right soft key on the link tips exits, after which the MIDlet has no context.
		assertNull(MIDletBridge.getMIDletContext(Main.self));
	}
}
