/*
 * Drives the title menu to show that both new game and continue stop in the licence-check state
 * without building a game, and that a key pressed there ends the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** New game and continue stop at the licence check, which refuses here; any key then quits. */
public class LicenceTest {
	@Test
	public void newGameAndContinueAreRefusedAndAnyKeyQuits() throws Exception {
		Boot.menu();
		Boot.key(8);// 初涉江湖
		assertEquals(SceneCanvas.STATE_CHECK_PC, SceneCanvas.state);
		assertNull(SceneCanvas.self.game);
		SceneCanvas.state = SceneCanvas.STATE_MENU;
		Boot.key(6);
		Boot.key(8);// 再续情缘
		assertEquals(SceneCanvas.STATE_CHECK_PC, SceneCanvas.state);
		SceneCanvas.self.keyPressedEx(5);
		assertNull(MIDletBridge.getMIDletContext(Main.self));
	}
}
