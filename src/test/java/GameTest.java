/*
 * Plays a new game through the emulator for each test, mostly by key presses and touches, and
 * checks what the player sees: the opening and its taught key, walking and talking, treasure
 * boxes, flying, scripts waiting on a shop or a payment, encounters and the scene enemy, the soft
 * keys, game over and task rules. finishOpening brings a game to free play, walk holds a direction
 * for some frames, and tap sends a touch and its release.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** A new game behind the licence check: the scene, its scripts, encounters, the soft keys, game over. */
public class GameTest {
	private Game game;

	@Before
	public void newGame() throws Exception {
		game = Boot.newGame();
	}

	/** Answers the opening script: its talks, then the panel opened by event that teaches the left soft key. */
	private void finishOpening() throws Exception {
		// Key 8 steps through the opening talks until the script opens the panel.
		while (game.inChating) {
			Boot.key(8);
		}
		assertEquals(1, game.gameState);
		assertTrue(game.eventManager.isTeach);
		Boot.key(6);// not the taught key: refused
		assertEquals(SystemPan.OP_CHOOSEMENU, SystemPan.opState);
		Boot.key(Key.LEFT_SOFT);
		assertFalse(game.eventManager.isTeach);
		assertEquals(SystemPan.OP_STATUS_VIEW, SystemPan.opState);
		Boot.key(Key.RIGHT_SOFT);// an event-opened panel closes at once and the script goes on
		assertEquals(0, game.gameState);
		while (game.inChating) {
			Boot.key(8);
		}
		assertFalse(game.eventManager.isRunning());
	}

	private void walk(int key, int frames) throws Exception {
		// pressedKey holds the key down for the given frames, then is emptied so nothing stays
		// held.
		SceneCanvas.self.pressedKey = new int[] { key };
		Boot.frames(frames);
		SceneCanvas.self.pressedKey = null;
	}

	@Test
	public void theLeaderWalksAndTalksToAnNpc() throws Exception {
		finishOpening();
		short x = game.leader.xPosition;
		walk(5, 5);
		assertTrue(game.leader.xPosition > x);
		// the village head wanders up to 8 px from 180,260: stand within reach of him and talk
		Boot.sync(() -> game.leader.setPosition(180, 282));
		Boot.key(8);
		assertTrue(game.inChating);
		Boot.key(8);
		// Talking to him hands out the first task, in state 1.
		assertEquals(1, GameData.tasks.length);
		assertEquals(1, GameData.tasks[0].state);
	}

	@Test
	public void eachTreasureBoxGivesItsGoodsOnceAndStaysOpen() throws Exception {
		finishOpening();
		int money = GameData.money, potions = Item.getItemCount(1), swords = GameData.getEquipCount(2);
		game.leader.setPosition(60, 175);// the silver box stands at 60,150
		Boot.key(8);
		assertTrue(Boot.meg().contains("银两 500"));
		Boot.key(8);
		Boot.key(8);// an opened box is empty
		assertFalse(SceneCanvas.self.showMeg);
		assertEquals(money + 500, GameData.money);
		// the box at 420,150 holds two potions and a sword: refused while the equipment bag is full
		short equipBoxSum = GameData.equipBoxSum;
		// Making the box count equal the equipment sum fills the bag, so the sword box refuses.
		GameData.equipBoxSum = (short) GameData.getEquipSum();
		game.leader.setPosition(420, 175);
		Boot.key(8);
		assertTrue(Boot.meg().startsWith("包裹格子不够"));
		Boot.key(8);
		// With the real size back, the box opens and its goods are added.
		GameData.equipBoxSum = equipBoxSum;
		Boot.key(8);
		Boot.key(8);
		assertEquals(potions + 2, Item.getItemCount(1));
		assertEquals(swords + 1, GameData.getEquipCount(2));
		// back in the scene, both stay open and empty
		Boot.sync(() -> game.enterScene(1, 420, 175));
		Boot.key(8);
		assertFalse(SceneCanvas.self.showMeg);
		assertEquals(potions + 2, Item.getItemCount(1));
		// openedBox lists boxes 1 and 2, so both stay open after the scene is entered again.
		assertArrayEquals(new int[] { 1, 2 }, GameData.openedBox);
	}

	@Test
	public void flyingOnceBoughtPassesNpcsAndMeetsNoEnemies() throws Exception {
		finishOpening();
		// Without a purchase, 9 leaves flying off; one bought flight turns it on.
		Boot.key('9');
		assertFalse(game.isFlying);
		SmsPan.buyFlyTimes = 1;
		Boot.key('9');
		assertTrue(game.isFlying);
		// the village head at 180,260 would stop the leader walking up from below
		game.leader.setPosition(180, 290);
		walk(1, 15);
		// Flying passes through him: starting from 290, the leader gets above 250.
		assertTrue(game.leader.yPosition < 250);
		game.leader.setPosition(40, 500);
		for (int i = 0; i < 40; i++) {
			// Forty walks of 5 frames, alternating right and down through the grass, must not
			// start a battle.
			walk(i / 5 % 2 == 0 ? 5 : 2, 5);
		}
		assertEquals(0, game.gameState);
		SmsPan.buyFlyTimes = 0;
	}

	@Test
	public void anNpcScriptWaitsForItsShopAndGoesOn() throws Exception {
		finishOpening();
		game.eventManager.runScript("shop1", 0);
		Boot.key(8);
		assertEquals(3, game.gameState);
		game.eventManager.nextScript(0, 15);// another screen's code does not resume it
		assertNotNull(game.shop);
		Boot.key(Key.RIGHT_SOFT);// the shop closes (19)
		assertEquals(0, game.gameState);
		assertTrue(game.inChating);
		Boot.key(8);
		// The next confirm opens the shop again, this time for selling.
		assertEquals(Shop.TRADE_SELLITEM, game.shop.tradeType);
		Boot.key(Key.RIGHT_SOFT);
		Boot.key(8);
		assertNotNull(GameData.tasks);
		assertFalse(game.eventManager.isRunning());
	}

	@Test
	public void aRefusedPaidEventEndsTheScript() throws Exception {
		finishOpening();
		game.eventManager.runScript("pay1", 0);
		Boot.key(8);
		assertEquals(6, game.gameState);
		// Reporting the charge as refused (返回) ends the whole script and its talk.
		game.smsPan.chargeResult(1, "返回");
		assertFalse(game.eventManager.isRunning());
		assertFalse(game.inChating);
	}

	@Test
	public void theEncounterRollAndWalkingIntoTheGrass() throws Exception {
		// An encounter happens for any roll below ENCOUNTER_RATE: 0 and RATE - 1 meet enemies,
		// RATE and 99 do not.
		assertTrue(Game.isEncounter(0));
		assertTrue(Game.isEncounter(Game.ENCOUNTER_RATE - 1));
		assertFalse(Game.isEncounter(Game.ENCOUNTER_RATE));
		assertFalse(Game.isEncounter(99));
		finishOpening();
		game.leader.setPosition(40, 500);
		for (int i = 0; i < 60 && game.gameState == 0; i++) {
			// Up to 60 walks of 10 frames zigzag right and down from 40,500 until a battle starts
			// (state 2).
			walk(i / 10 % 2 == 0 ? 5 : 2, 10);
		}
		assertEquals(2, game.gameState);
		assertEquals(0, game.sceneEnemyAreaIndex);
		// the area's own enemies come while the scene enemy stands, and winning leaves it standing
		Boot.until("the battle", () -> game.battle.state == Battle.ST_GAMEING);
		for (int i = 0; i < game.battle.enemySprite.length; i++) {
			assertTrue(game.battle.enemySprite[i].id <= 2);
		}
		Boot.sync(BattleController::returnScene);
		assertTrue(((MySprite) Boot.field(game, "sceneEnemy")).visible);
	}

	@Test
	public void touchingTheSceneEnemyStartsItsBattleAndWinningRemovesIt() throws Exception {
		finishOpening();
		MySprite enemy = (MySprite) Boot.field(game, "sceneEnemy");
		assertNull(game.sceneEnemySp);
		// Starting 20 px to the enemy's left and walking right for 6 frames reaches it and starts
		// battle state 2.
		game.leader.setPosition(enemy.xPosition - 20, enemy.yPosition);
		walk(5, 6);
		assertEquals(2, game.gameState);
		Boot.until("the battle", () -> game.battle.state == Battle.ST_GAMEING);
		assertEquals(3, game.battle.enemySprite[0].id);// 山贼
		// Returning after its battle hides the scene enemy and clears sceneEnemySp.
		Boot.sync(BattleController::returnScene);
		assertEquals(0, game.gameState);
		assertNull(game.battle);
		assertFalse(enemy.visible);
		assertNull(game.sceneEnemySp);
	}

	/** A touch and its release, on the 240x320 screen. */
	private void tap(int x, int y) throws Exception {
		// Press and release each run under the canvas lock, so they land between frames.
		Boot.sync(() -> SceneCanvas.self.pointerPressed(x, y));
		Boot.sync(() -> SceneCanvas.self.pointerReleased(x, y));
		Boot.frames(2);
	}

	@Test
	public void aTouchPlayerGetsThroughTheOpeningWalksTalksFightsAndResumes() throws Exception {
		assertTrue(Config.touchScreen);
		// 20,305 falls in VKey's 确定 area (0..55 by 292..319), and 220,305 falls in 返回 (184..239).
		tap(20, 305);// 确定: one line a touch
		assertTrue(game.inChating);
		assertEquals(2, game.eventManager.line);
		tap(20, 305);
		assertEquals(1, game.gameState);
		tap(20, 305);// the taught left soft key
		tap(220, 305);// 返回 closes the panel that the script opened
		assertEquals(0, game.gameState);
		tap(20, 305);
		assertFalse(game.eventManager.isRunning());
		// fight, then walk by the pad and talk to the village head (180,260) by touching him
		Boot.sync(() -> game.startBattle(new short[] { 1 }, false));
		Boot.until("a command", () -> game.battle.state == Battle.ST_GAMEING && Battle.bState == Battle.B_PLAYER_COMMAND);
		Boot.frames(2);
		Boot.sync(BattleController::returnScene);
		game.leader.setPosition(176, 290);
		// 74,238 lies in the right arrow (60..87 by 224..251); holding it for three frames walks
		// the leader right.
		Boot.sync(() -> SceneCanvas.self.pointerPressed(74, 238));// held right on the pad
		Boot.frames(3);
		tap(74, 238);
		assertTrue(game.leader.xPosition > 176);
		Boot.sync(() -> game.leader.setPosition(180, 282));// within reach wherever he wanders (8 px from home)
		Boot.frames(2);
		// Screen position is world position minus the camera; the touch lands 10 px above his
		// position.
		int camX = (Integer) Boot.field(game, "camX"), camY = (Integer) Boot.field(game, "camY");
		Boot.sync(() -> {// touched where he stands now
			for (MySprite npc : game.npcs) {
				if ("村长".equals(npc.name)) {
					SceneCanvas.self.pointerPressed(npc.xPosition - camX, npc.yPosition - 10 - camY);
				}
			}
		});
		Boot.sync(() -> SceneCanvas.self.pointerReleased(0, 0));
		Boot.frames(2);
		assertTrue(game.inChating);
		tap(20, 305);
		assertFalse(game.inChating);
		// the 9 sign once flying is bought, and no battle's touch area left behind
		tap(120, 288);
		assertNotEquals("尚未开通御剑飞行", Boot.alert());
		Boot.sync(() -> SmsPan.buyFlyTimes = 1);
		Boot.frames(1);
		tap(224, 16);
		assertTrue(game.isFlying);
		SmsPan.buyFlyTimes = 0;
		// the 0 sign opens the shop list, and 超值服务 is entered from it
		tap(16, 16);
		assertTrue(SystemPan.isShowShop);
		// 46,266 is in the down arrow (32..59 by 252..279); it moves the list onto 超值服务, and 确定
		// then opens it as state 6.
		tap(46, 266);// down
		tap(20, 305);
		assertEquals(6, game.gameState);
		tap(220, 305);
		tap(220, 305);
		assertEquals(0, game.gameState);
		// a skill page that could level up leaves no 确定 area behind: one touch opens just the menu
		GameData.teamRoles[0].statusData[0] = 3;
		Item.addItemToBag(301, 1);
		Boot.key('3');
		assertNotNull(MyTools.touchAreaOfLeftSoft);
		// 返回 leaves the skill page, and then one 确定 touch opens just the menu, not a level up.
		tap(220, 305);
		tap(20, 305);
		assertEquals(SystemPan.OP_CHOOSEMENU, SystemPan.opState);
		tap(220, 305);
		assertEquals(0, game.gameState);
		// back from a pause by 确定
		synchronized (SceneCanvas.self) {
			// startApp during play puts the canvas into STATE_EXTERNAL; a 确定 touch resumes play
			// with no key left held.
			Main.self.startApp();
		}
		assertEquals(SceneCanvas.STATE_EXTERNAL, SceneCanvas.state);
		tap(20, 305);
		assertEquals(SceneCanvas.STATE_PLAY, SceneCanvas.state);
		assertNull(SceneCanvas.self.pressedKey);
	}

	@Test
	public void theSoftKeysOpenThePanelAndTheSystemList() throws Exception {
		finishOpening();
		Boot.key(Key.LEFT_SOFT);
		assertEquals(1, game.gameState);
		assertEquals(SystemPan.OP_CHOOSEMENU, SystemPan.opState);
		Boot.key(Key.RIGHT_SOFT);
		assertEquals(0, game.gameState);
		Boot.key(Key.RIGHT_SOFT);
		assertEquals(SystemPan.OP_SETUP_CHOOSE, SystemPan.opState);
		Boot.key(Key.RIGHT_SOFT);
		assertEquals(0, game.gameState);
		Boot.key('5');// a digit opens its page directly
		assertEquals(SystemPan.OP_TASK_VIEW, SystemPan.opState);
		Boot.key(Key.RIGHT_SOFT);
		assertEquals(0, game.gameState);
	}

	@Test
	public void backToTheTitleFromTheSystemList() throws Exception {
		finishOpening();
		Boot.key(Key.RIGHT_SOFT);
		while (!SystemPan.listPan.getSelectedItemName().equals("返回标题")) {
			Boot.key(6);
		}
		Boot.key(8);
		assertTrue(SceneCanvas.self.showMeg);
		// The left soft key confirms the message, drops the game and shows the title menu.
		Boot.key(Key.LEFT_SOFT);
		assertEquals(SceneCanvas.STATE_MENU, SceneCanvas.state);
		assertNull(SceneCanvas.self.game);
	}

	@Test
	public void losingAnOrdinaryBattleEndsTheGame() throws Exception {
		finishOpening();
		synchronized (SceneCanvas.self) {
			game.startBattle(new short[] { 1 }, false);
		}
		Boot.until("the battle", () -> game.battle.state == Battle.ST_GAMEING);
		for (int i = 0; i < GameData.teamRoles.length; i++) {
			GameData.teamRoles[i].statusData[3] = 0;
		}
		Boot.until("the lose screen", () -> Battle.bState == Battle.B_LOSE);
		// Confirms through the lose screens until the game reaches STATE_ENDING; one more confirm
		// returns to the title.
		while (game.state != Game.STATE_ENDING) {
			Boot.key(8);
		}
		Boot.key(8);
		assertEquals(SceneCanvas.STATE_MENU, SceneCanvas.state);
	}

	@Test
	public void taskConditionsAndHandingIn() throws Exception {
		Task.give(1);
		Task task = GameData.tasks[0];
		assertFalse(task.isComplete());
		// Kills of enemy 2 don't count. Task 1 needs three of enemy 1, and a fourth kill leaves
		// the count at 3.
		Task.updataKillEnemyAmount(2);
		Task.updataKillEnemyAmount(1);
		Task.updataKillEnemyAmount(1);
		assertFalse(task.isComplete());
		Task.updataKillEnemyAmount(1);
		Task.updataKillEnemyAmount(1);
		assertEquals(3, task.kills[0]);
		assertTrue(task.isComplete());
		int money = GameData.money;
		// Giving task 1 again once it is complete hands it in: state 2 and its 500 reward.
		Task.give(1);
		assertEquals(2, task.state);
		assertEquals(money + 500, GameData.money);
		assertEquals(10, Task.addValueOfSuccess(13));
		Task.give(2);
		assertFalse(GameData.tasks[1].isComplete());
		// Task 2 is complete once two of item 4 are in the bag.
		Item.addItemToBag(4, 2);
		assertTrue(GameData.tasks[1].isComplete());
	}
}
