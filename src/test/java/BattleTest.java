/*
 * Drives real battles in the emulated game. Each test starts a new game, skips the opening script,
 * speeds up the time bar, starts a battle, waits for a player command and answers with key
 * presses. Randomness is pinned by swapping SceneCanvas.ran for a Random with a fixed nextInt(),
 * and private rules are reached by reflection. ran, battleRunTime and payedEvent are reset after
 * each test.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 战斗的各项功能（遇敌、明雷敌人和脚本开始）和伤害、命中、会心、逃跑、奖励、升级的规则，每个测试从新游戏开始 */
public class BattleTest {
	static Game g;

	@Before
	public void play() throws Exception {
		g = Boot.newGame();
		// Changes are made under the canvas lock, so they land between frames rather than inside
		// one.
		synchronized (SceneCanvas.self) {// 跳过开场脚本，时间条加快
			g.inChating = false;
			g.eventManager.scriptName = null;
			Game.inHeadLeader = false;
			GameData.battleRunTime = 3400;
		}
	}

	@After
	public void restore() {
		SceneCanvas.ran = new Random();
		GameData.battleRunTime = 0;
		SmsPan.payedEvent = null;
	}

	/** nextInt()总是v：各处掷出v%n */
	static Random fixed(final int v) {
		// Only the no-argument nextInt() is overridden, so other Random methods still return
		// random values.
		return new Random() {
			public int nextInt() {
				return v;
			}
		};
	}

	/** 和敌人id开始战斗（0时由场景决定），等到有人下指令 */
	static Battle fight(int id) throws Exception {
		synchronized (SceneCanvas.self) {
			// With id 0 the scene picks the enemies: the touched scene enemy if sceneEnemySp is
			// set, otherwise the encounter area's enemies.
			g.startBattle(id == 0 ? null : new short[] { (short) id }, false);
		}
		return command();
	}

	static Battle command() throws Exception {
		Boot.until("a command", () -> g.battle != null && g.battle.state == Battle.ST_GAMEING && Battle.bState == Battle.B_PLAYER_COMMAND);
		return g.battle;
	}

	/** 按键时随机数为v */
	static void keyWith(int key, int v) throws Exception {
		synchronized (SceneCanvas.self) {
			// The fixed random applies only while this key is handled; the normal Random is back
			// before the frames run.
			SceneCanvas.ran = fixed(v);
			SceneCanvas.self.keyPressedEx(key);
			SceneCanvas.ran = new Random();
		}
		Boot.frames(2);
	}

	/** 生命（敌人连同上限）设为hp，为0时让战斗判定胜负 */
	static void setHp(MySprite[] sp, int hp) {
		synchronized (SceneCanvas.self) {
			for (int i = 0; i < sp.length; i++) {
				if (sp[i].enemy != null) {
					sp[i].enemy.enBaseData[0] = sp[i].enemy.enBaseData[1] = hp;
				} else {
					sp[i].statusData[3] = hp;
				}
			}
			Battle.bState = hp == 0 ? Battle.B_ACTION_TIMING : Battle.bState;
		}
	}

	/** 等到胜负画面，按确定（随机数为v：0开宝箱，99不开） */
	static void end(int state, int v) throws Exception {
		Boot.until("the end", () -> Battle.bState == state);
		Boot.frames(3);
		keyWith(8, v);
	}

	/** 调用Battle的私有方法 */
	static Object call(String name, Object... args) throws Exception {
		Method m = null;
		for (Method x : Battle.class.getDeclaredMethods()) {
			// Each match replaces the previous one, so the last declared method with that name is
			// invoked, on a new Battle rather than on g.battle.
			m = x.getName().equals(name) ? x : m;
		}
		m.setAccessible(true);
		return m.invoke(new Battle(), args);
	}

	@Test
	public void wonByAttackingRewardLevelUpAndBox() throws Exception {
		MySprite r = GameData.teamRoles[0];
		int hpMax = r.getShowTotalHPMax();
		r.statusData[1] = 50;// 差10升2级
		setHp(fight(1).enemySprite, 1);// 野狼：经验20，银两30
		Boot.keys(8, 8, 8);// 普通攻击、目标、确定
		// Waits for the first counted-up number to finish before the result is confirmed.
		Boot.until("the exp counted up", () -> SystemPan.isNumChangingOver != null && SystemPan.isNumChangingOver[0]);
		end(Battle.B_WIN, 0);// 开宝箱：里面都是金创药
		assertEquals(Battle.B_openBox, Battle.bState);
		Boot.keys(8, 8);
		// A new game holds 5 potions (the item test sees 4 after one use), so the box added one.
		assertEquals(6, Item.getItemCount(1));
		assertNull(g.battle);
		assertEquals(1, g.eventManager.battleResult);
		assertEquals(2, r.statusData[0]);
		// The 60 spent on the level is subtracted, so 50 + 20 - 60 = 10 exp is carried into level
		// 2, whose threshold becomes getNextExp(2).
		assertEquals(50 + 20 - 60, r.statusData[1]);
		assertEquals(Battle.getNextExp(2), r.statusData[2]);
		assertEquals(hpMax + r.growth[0], r.getShowTotalHPMax());
		assertEquals(20, GameData.teamRoles[1].statusData[1]);
		assertEquals(1000 + 30, GameData.money);
	}

	@Test
	public void anEnemyWhoseBodyIsNoAnimationStillStandsInTheBattle() throws Exception {
		String en = Tools.readUTFFile("/data/enemy.txt");
		try {
			// Serves enemy data whose wolf body is a .png instead of an .av animation; the finally
			// block serves the real file again.
			Boot.data("/data/enemy.txt", en.replaceFirst("en01.av", "en01.png"));
			Battle b = fight(1);
			assertEquals("野狼", b.enemySprite[0].name);
			assertNull(b.enemySprite[0].battleani);
		} finally {
			Boot.data("/data/enemy.txt", null);
		}
	}

	@Test
	public void skillWithMpCheckAndCost() throws Exception {
		Battle b = fight(1);
		setHp(b.enemySprite, 500);
		MySprite r = b.curRole;
		Boot.keys(8, 6);// 技能表第二行：赵灵儿最快，风咒
		Skill sk = b.skillOrItemPans.getSelectedSkill();
		assertEquals(3, sk.number);
		int mp = r.statusData[5], cost = Skill.getMpOfUse(r, sk.number, sk.level, (byte) 1);
		// A point of MP below the cost must be refused with an alert, leaving the command in
		// skill-or-target choice.
		r.statusData[5] = cost - 1;
		Boot.keys(8);
		assertTrue(Boot.alert().endsWith("内力不足"));
		assertEquals(Battle.CMD_CHOOSING_SKILL_OR_TGCC, Battle.comState);
		r.statusData[5] = mp;
		SceneCanvas.ran = fixed(0);// 会心，特效定身
		Boot.keys(8, 8);
		Boot.until("the skill", () -> Battle.bState != Battle.B_PLAYER_ACT);
		assertEquals(mp - cost, r.statusData[5]);
		assertTrue(b.enemySprite[0].enemy.enBaseData[0] < 500);
		assertEquals(1, b.enemySprite[0].round_stop);// 定身2回合，当即算掉1
	}

	@Test
	public void itemByHandThenAutoBattleRepeatsItOnItsOwnTargetOnceATurn() throws Exception {
		Battle b = fight(1);
		setHp(b.enemySprite, 500);
		MySprite r = b.curRole;
		b.roles[0].statusData[3] = 10;
		Boot.keys(5, 8, 8, 8);// 道具：金创药给第一人
		Boot.until("the item", () -> Battle.bState != Battle.B_PLAYER_ACT);
		assertEquals(110, b.roles[0].statusData[3]);
		assertEquals(4, Item.getItemCount(1));
		while (command().curRole != r) {
			Boot.keys(8, 8, 8);
			Boot.until("an attack", () -> Battle.bState != Battle.B_PLAYER_ACT);
		}
		Boot.sync(() -> b.roles[0].statusData[3] = 10);
		Boot.keys(2, 8, 8, Key.RIGHT_SOFT, Key.RIGHT_SOFT, '9');// 攻击选了敌人又退回，自动仍给第一人用药
		assertTrue(b.autoBattle);
		Boot.until("the item", () -> Battle.bState != Battle.B_PLAYER_ACT);
		assertEquals(110, b.roles[0].statusData[3]);
		assertEquals(3, Item.getItemCount(1));
		Boot.keys('9');
		assertFalse(b.autoBattle);
	}

	@Test
	public void escapeRollAndRefusal() throws Exception {
		// Setting sceneEnemySp to the scene's enemy stands for having touched it, so fight(0)
		// brings that enemy.
		g.sceneEnemySp = (MySprite) Boot.field(g, "sceneEnemy");// 如碰到了明雷敌人
		Battle b = fight(0);// 明雷敌人山贼，不比我方快：66%
		assertEquals(3, b.enemySprite[0].id);
		Boot.keys(6);
		// A roll of 66 escapes at 66%, and at 33% a roll of 34 fails while 33 escapes: a roll no
		// higher than the rate gets away.
		keyWith(8, 66);
		assertNull(g.battle);
		assertEquals(0, g.eventManager.battleResult);
		// Escaping the scene enemy sets battleResult to 0 and clears sceneEnemySp, so the next
		// fight(0) draws the area's enemies.
		assertNull(g.sceneEnemySp);
		assertTrue(fight(0).enemySprite[0].id <= 2);// 遇敌区域的敌人1、2
		Boot.keys(6);
		keyWith(8, 0);
		assertNull(g.battle);
		fight(2);// 毒蛇比我方快：33%
		Boot.keys(6);
		keyWith(8, 34);
		assertEquals("逃跑失败", Boot.alert());
		command();
		// After the failure the cursor is set straight onto escape (index 3) instead of being
		// moved by keys.
		Battle.menuIndex = 3;
		keyWith(8, 33);
		assertNull(g.battle);
	}

	@Test
	public void lossInScriptAndOrdinaryBattle() throws Exception {
		g.eventManager.runScript("battle1", 0);
		Boot.keys(8);// 剑客：battle=story=4
		Battle b = command();
		assertEquals(4, b.enemySprite[0].id);
		Boot.keys(6, 8);
		assertEquals("逃跑无效", Boot.alert());// 剧情战斗不能逃跑
		setHp(b.roles, 0);
		end(Battle.B_LOSE, 0);
		assertNull(g.battle);
		// After a scripted loss the leader is left at 1 HP and the script keeps talking instead of
		// ending the game.
		assertTrue(g.inChating);// 脚本听到26，说下一句
		assertEquals(1, GameData.teamRoles[0].statusData[3]);
		Boot.keys(8);
		SmsPan.payedEvent = new short[] { 1 };// 付过费才问复活
		setHp(fight(1).roles, 0);
		Boot.until("the revive offer", () -> g.gameState == 6);
		Boot.keys(8);
		assertEquals("购买失败", Boot.alert());
		// Refusing the paid revive lets the loss stand: the game goes to its ending and
		// battleResult becomes -1.
		end(Battle.B_LOSE, 0);
		assertEquals(Game.STATE_ENDING, g.state);
		assertEquals(-1, g.eventManager.battleResult);
	}

	@Test
	public void damageHitCritAndEnemyTurnRules() throws Exception {
		MySprite r = GameData.teamRoles[0];
		// Rows are {dodge, roll, dodged}. 300 gives 30%, so a roll of 30 dodges and 31 does not;
		// 900 would give 90% but is capped at 60.
		int[][] dodge = { { 300, 30, 1 }, { 300, 31, 0 }, { 900, 60, 1 }, { 900, 61, 0 } };// 闪避/10为几率%，最多60
		for (int i = 0; i < dodge.length; i++) {
			r.statusData[10] = dodge[i][0];
			SceneCanvas.ran = fixed(dodge[i][1]);
			call("getBattleDodge", r);
			assertEquals(dodge[i][2] == 1, r.dodgeSuccess);
		}
		Enemy.readEnemyData();
		MySprite e = new MySprite();
		e.enemy = new Enemy((short) 1, null);
		r.statusData[11] = 100;// 会心100‰，同级
		SceneCanvas.ran = fixed(100);
		// A roll of 100 is within the 100‰ crit chance and turns 200 into 1100 * 200 / 1000 = 220;
		// a roll of 101 misses and gives 0.
		assertEquals(1100 * 200 / 1000, call("getBattleCrit", r, e, 200));
		SceneCanvas.ran = fixed(101);
		assertEquals(0, call("getBattleCrit", r, e, 200));
		// 普通攻击：敌人防御加0..9，攻击者自己的防御加成不算
		Battle b = fight(4);// 剑客：防御8，第二个技能风咒20%，耗内力5
		setHp(b.enemySprite, 500);
		MySprite a = b.curRole;
		// Gives the attacker 1000 extra in slot 3 of the temporary bonus, which the expected
		// damage below must leave out.
		a.addAbilitysOfBattleTemp = new short[] { 0, 0, 0, 1000, 0, 0, 0 };
		Boot.keys(8, 8);
		// 999 % 10 = 9 is the top of the 0..9 added to the swordsman's defence of 8, hence 8 + 9
		// in the expected damage.
		SceneCanvas.ran = fixed(999);
		Boot.keys(8);
		Boot.until("the attack", () -> Battle.bState != Battle.B_PLAYER_ACT);
		e = b.enemySprite[0];
		assertEquals(500 - 2000 * a.getBattleTotalAtk() / (8 + 9 + 2000), e.enemy.enBaseData[0]);
		// 敌人出手：内力够时用技能，否则普通攻击
		for (int mp = 5; mp >= 4; mp--) {
			Boot.until("a pause", () -> Battle.bState == Battle.B_ACTION_TIMING || Battle.bState == Battle.B_PLAYER_COMMAND);
			synchronized (SceneCanvas.self) {// 让剑客下一个出手
				for (int i = 0; i < b.roles.length; i++) {
					b.roles[i].carriedTime_battleCommand = 0;
					b.roles[i].startTime_battleCommand = 0;
				}
				// Zeroing the roles' timers and filling the enemy's makes the enemy act next.
				e.carriedTime_battleCommand = 99999;
				e.enemy.enBaseData[2] = mp;
				SceneCanvas.ran = fixed(1);// 第二个技能、第二个人
				Battle.bState = Battle.B_ACTION_TIMING;
			}
			Boot.until("the enemy", () -> Battle.bState == Battle.B_ENEMY_ACT);
			SceneCanvas.ran = new Random();
			// With 5 MP the enemy can pay the wind spell's 5 and casts skill 3; with 4 it attacks
			// normally. Either way, a roll of 1 picks target 1.
			assertEquals(mp == 5 ? 3 : 0, e.playerNextAct == Battle.ACT_USESKILL ? e.skillNumBattleChoosed : 0);
			assertEquals(1, e.targetIndex[0]);
		}
	}

	@Test
	public void theTutorialBattleTeachesItsKeyThenFightsOn() throws Exception {
		synchronized (SceneCanvas.self) {
			g.eventManager.runScript("battle2", 0);
		}
		Boot.keys(8);// 教头说完，开始教学战斗
		command();
		assertTrue(g.eventManager.isTeach);
		Boot.keys(6);// 不是教的键
		// Any key other than the taught one is refused with the teaching hint and leaves the
		// command menu unchanged.
		assertEquals("按左软键选择攻击", Boot.alert());
		assertEquals(Battle.CMD_CHOOSING_MENU, Battle.comState);
		Boot.keys(Key.LEFT_SOFT, Key.LEFT_SOFT);
		assertEquals(Battle.CMD_CHOOSING_OBJECT_OF_ATTACK, Battle.comState);
		Boot.keys(Key.LEFT_SOFT);
		assertFalse(g.eventManager.isTeach);
		assertFalse(g.eventManager.isRunning());
		assertFalse(g.eventManager.eventBattle);// 教完之后敌人可以被打倒
		assertEquals(Battle.B_PLAYER_ACT, Battle.bState);
	}

	@Test
	public void taughtKeyShopAndSweepAll() throws Exception {
		// Builds an event battle with a taught key set by hand, as a script's teach line would set
		// it.
		g.eventManager.eventBattle = true;
		fight(1);
		g.eventManager.isTeach = true;// 脚本teach=下=按下键
		g.eventManager.key_teach = "下";
		g.eventManager.str_teach = "按下键";
		Boot.keys(8);
		assertEquals("按下键", Boot.alert());
		assertEquals(Battle.CMD_CHOOSING_MENU, Battle.comState);
		Boot.keys(6, 2, 8);// 只有下键可用，之后都可用：商店
		assertEquals(20, g.shop.shopNum);
		Boot.keys(Key.RIGHT_SOFT, 1, 8);// 扫平全部敌人：短信购买被拒
		assertEquals(6, g.gameState);
		Boot.keys(8);
		assertEquals("购买失败", Boot.alert());
		// With mustLose set, the same shop key is refused with a message instead of opening the
		// shop.
		g.eventManager.mustLose = true;
		Boot.keys(5, 8);
		assertEquals("抱歉，此战不可进商店", ((String[]) Boot.field(SceneCanvas.self.meg, "lines"))[0]);
		Boot.keys(8);
	}
}
