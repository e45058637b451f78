/*
 * Starts the game once per JVM inside MicroEmulator's headless host and lets tests drive it. Key
 * presses go straight to SceneCanvas.keyPressedEx, and waits poll a condition every 10 ms for up
 * to ten seconds. Anything that touches game state from the test thread runs under the SceneCanvas
 * lock, so it falls between frames. Frames are counted by watching threadStep change.
 */
import java.lang.reflect.Field;

import org.microemu.app.Headless;

/**
 * Boots the MIDlet once per test JVM in MicroEmulator's headless host (240x320, in-memory record
 * store) and drives it through SceneCanvas.
 */
final class Boot {
	static synchronized void start() throws Exception {
		// Main.self stays set after the first boot, so later calls just return; synchronized stops
		// concurrent callers from booting twice.
		if (Main.self == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--device",
					"org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320", "Main" });
			until("canvas", () -> SceneCanvas.self != null);
		}
	}

	/** Boots if needed and brings the title menu up (answering the music prompt with "yes"). */
	static void menu() throws Exception {
		start();
		// A game in play is sent back to the title first, so every newGame starts from the same
		// menu.
		if (SceneCanvas.state == SceneCanvas.STATE_PLAY) {
			synchronized (SceneCanvas.self) {
				Main.self.showMenu();
			}
		}
		until("the music prompt", () -> SceneCanvas.state == SceneCanvas.STATE_SOUND || SceneCanvas.state == SceneCanvas.STATE_MENU);
		if (SceneCanvas.state == SceneCanvas.STATE_SOUND) {
			key(Key.LEFT_SOFT);
		}
		until("the title menu", () -> SceneCanvas.self.menu != null && SceneCanvas.self.menu.state == Menu.STATE_MENU);
	}

	/** A new game behind the licence check, as the tests and tries begin it. */
	static Game newGame() throws Exception {
		menu();
		synchronized (SceneCanvas.self) {
			Main.self.newGame();
		}
		frames(2);
		return SceneCanvas.self.game;
	}

	/** A new game with its opening script answered by keys: talks, the taught key, the panel closed. */
	static Game play() throws Exception {
		Game g = newGame();
		// Presses at most 20 keys: 8 while talking, the left soft key while a key is being taught,
		// and the right soft key to close any open panel.
		for (int i = 0; i < 20 && (g.eventManager.isRunning() || g.inChating || g.gameState != 0); i++) {
			key(g.inChating ? 8 : g.eventManager.isTeach ? Key.LEFT_SOFT : Key.RIGHT_SOFT);
		}
		return g;
	}

	/** Lets the frame thread draw n more frames. */
	static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Each frame shows up as threadStep changing from the value read before the wait.
			short step = SceneCanvas.self.threadStep;
			until("a frame", () -> SceneCanvas.self.threadStep != step);
		}
	}

	/** Presses one key (a code as Key.getGameKey gives it) and lets two frames pass. */
	static void key(int code) throws Exception {
		SceneCanvas.self.keyPressedEx(code);
		// Clearing pressedKey at once makes this a tap rather than a held key; GameTest.walk holds
		// a key by setting pressedKey for several frames.
		SceneCanvas.self.pressedKey = null;
		frames(2);
	}

	static void keys(int... codes) throws Exception {
		for (int i = 0; i < codes.length; i++) {
			key(codes[i]);
		}
	}

	/** Runs r between two frames. */
	static void sync(Runnable r) {
		synchronized (SceneCanvas.self) {
			r.run();
		}
	}

	/** Serves text in place of the data file at path; null serves the file again. */
	static void data(String path, String text) throws Exception {
		byte[] b = text == null ? null : text.getBytes("UTF-8");
		sync(() -> {
			// The path is dropped from both caches and, if text is given, put into bytes[1] so the
			// next read finds it; with null the data file is read again.
			Pool.bytes[0].remove(path);
			Pool.bytes[1].remove(path);
			if (b != null) Pool.bytes[1].put(path, b);
		});
	}

	/** The newest alert, or null. */
	static String alert() throws Exception {
		String[] a = (String[]) field(SceneCanvas.self, "alertStr");
		return a == null ? null : a[a.length - 1];
	}

	/** The text of the open message, or "". */
	static String meg() throws Exception {
		return SceneCanvas.self.showMeg ? String.join("", (String[]) field(SceneCanvas.self.meg, "lines")) : "";
	}

	static void until(String what, java.util.function.BooleanSupplier cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(10);
		}
	}

	/** Reads a private field. */
	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own runtime class, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
