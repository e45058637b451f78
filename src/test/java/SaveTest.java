/*
 * Plays a new game, changes money, levels, equipment, items, a task, opened chests and the
 * leader's position, saves to slot 1 through the system panel, wipes part of that state and
 * continues from the slot to check each value comes back. A second test saves through a paid
 * service, and a third shows that an empty slot will not load.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Saving and loading the record slots. */
public class SaveTest {
	@Test
	public void aSaveLoadsBackAsItWasAndTheSlotListShowsIt() throws Exception {
		Game game = Boot.newGame();
		Boot.key(8);// the first line of the opening script has run
		GameData.money = 4321;
		GameData.teamRoles[1].statusData[0] = 7;
		GameData.teamRoles[0].equip[0] = GameData.realEquipInBag[0][0];
		GameData.realEquipInBag[0] = null;
		Item.addItemToBag(2, 4);
		Task.give(1);
		Task.updataKillEnemyAmount(1);
		GameData.openedBox = new int[] { 2 };
		game.leader.setPosition(300, 330);
		// Read before saving; after loading, the script goes on from the next line, reopening the
		// panel by event.
		short line = game.eventManager.line;
		// 系统 → 储存记录 → slot 1, saved by the Loading thread
		synchronized (SceneCanvas.self) {
			game.inChating = false;
			game.openSystemPan(SystemPan.OP_SETUP_CHOOSE, true);
		}
		Boot.key(8);
		assertEquals(SystemPan.view_setup_save, SystemPan.viewTag);
		Boot.key(8);
		// The save runs on another thread, so the test waits until the panel drops its loading
		// object.
		Boot.until("the save", () -> game.systemPan.loading == null);
		assertTrue(GameData.rmsInfo[0].startsWith("李逍遥 等级1 银两4321"));
		assertNull(GameData.rmsInfo[1]);

		GameData.money = 0;
		GameData.tasks = null;
		GameData.openedBox = null;
		// Index 0 selects the first slot for continueGame.
		Main.self.loadIndex = 0;
		synchronized (SceneCanvas.self) {
			Main.self.continueGame();
		}
		Game loaded = SceneCanvas.self.game;
		assertNotSame(game, loaded);
		assertEquals(4321, GameData.money);
		assertEquals(7, GameData.teamRoles[1].statusData[0]);
		assertEquals(1, GameData.teamRoles[0].equip[0].number);
		assertNull(GameData.realEquipInBag[0]);
		assertEquals(Item.getItemCount(2), 7);
		assertEquals(1, GameData.tasks[0].kills[0]);
		assertEquals(300, loaded.leader.xPosition);
		assertEquals(330, loaded.leader.yPosition);
		// openedBox {2} marks the second chest open, while the first stays closed.
		Box[] boxes = (Box[]) Boot.field(loaded, "boxes");
		assertEquals(Box.STATE_CLOSE, boxes[0].state);
		assertEquals(Box.STATE_OPEN, boxes[1].state);
		// the opening script goes on from its saved line: the panel opened by event
		assertEquals("start", loaded.eventManager.scriptName);
		assertEquals(line + 1, loaded.eventManager.line);
		assertTrue(loaded.eventManager.isEventEnterSystemPan);
	}

	@Test
	public void aPurchaseThatSavesShowsInTheSlotList() throws Exception {
		Boot.play();
		GameData.updateRmsInfo();
		// With paid set, the service succeeds and saves to the first slot, so the slot shows 2000:
		// the 1000 bonus on top of 1000.
		PayCenter.paid = true;
		Boot.keys('0', 6, 8, 8, 8, 8);// 超值服务：双倍经验，付费后存到第1个记录
		PayCenter.paid = false;
		assertTrue(GameData.rmsInfo[0].startsWith("李逍遥 等级1 银两2000"));
	}

	@Test
	public void anEmptySlotCannotBeLoaded() throws Exception {
		Boot.menu();
		Boot.key(6);
		// Set directly to reach the slot list without passing the licence check.
		SceneCanvas.self.menu.state = 10;// the title menu's slot list, behind the licence check
		GameData.updateRmsInfo();
		Boot.key(6);
		Boot.key(8);
		assertEquals("没有存档数据", ((String[]) Boot.field(SceneCanvas.self, "alertStr"))[0]);
		assertNull(SceneCanvas.self.game);
		Boot.key(Key.RIGHT_SOFT);
	}
}
