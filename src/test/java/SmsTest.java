/*
 * Runs a playing game through the service store, the scripture hall, silver purchases and one-off
 * offers from battle, artifacts and scripts. PayCenter.paid decides whether an SMS payment
 * succeeds; it stays false unless a test sets it, and the After method clears it. Silver-priced
 * services take their price from the game's 1000 silver. Setup clears isNoAmerce and sets dbExp[2]
 * to 1, so each test starts from the same owned services.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 超值服务、藏经阁、购买银两和单项付费，经计费替身（只有测试可令其付费成功）。
 */
public class SmsTest {
	static Game g;

	@Before
	public void play() throws Exception {
		g = Boot.play();
		SmsPan.isNoAmerce = false;
		SmsPan.dbExp[2] = 1;
	}

	@After
	public void unpaid() {
		PayCenter.paid = false;
	}

	/** 如系统面板那样打开（系统列表到不了藏经阁） */
	static void store(String title, String path) {
		synchronized (SceneCanvas.self) {
			g.smsPan = new SmsPan();
			g.smsPan.titel = title;
			g.smsPan.readData(path);
			g.gameState = 6;
		}
	}

	@Test
	public void silverPurchaseCompletesAndIsRecorded() throws Exception {
		Boot.keys('0', 6, 8);// 场景中按0，系统列表：超值服务
		assertEquals(6, g.gameState);
		Boot.keys(8, 6, 6, 8);// 增益服务 → 免经验惩罚（银两800）
		// 800 of 1000 leaves 200.
		Boot.keys(8);
		assertEquals(200, GameData.money);
		assertTrue(SmsPan.isNoAmerce);
		assertEquals(2, g.smsPan.state);// 购买成功页
		SmsPan.isNoAmerce = false;
		// Clearing the flag and reloading shows the purchase was saved.
		SmsPan.loadPayData();
		assertTrue(SmsPan.isNoAmerce);
		// Three right soft presses back out to gameState 1.
		Boot.keys(Key.RIGHT_SOFT, Key.RIGHT_SOFT, Key.RIGHT_SOFT);
		assertNull(g.smsPan);
		assertEquals(1, g.gameState);
	}

	@Test
	public void ownedServiceIsColouredAndRefused() throws Exception {
		SmsPan.isNoAmerce = true;
		Boot.keys('0', 6, 8);
		Boot.keys(8, 6, 6);
		ScrollPan menu = (ScrollPan) Boot.field(g.smsPan, "menuPan");
		// An owned service is drawn in 0xff00ff, and choosing it shows a message without changing
		// state or money.
		assertEquals(0xff00ff, menu.panItems[2].color);
		assertNotEquals(0xff00ff, menu.panItems[1].color);
		Boot.keys(8);
		assertTrue(SceneCanvas.self.showMeg);
		assertEquals(0, g.smsPan.state);
		assertEquals(1000, GameData.money);
	}

	@Test
	public void smsPurchaseIsRefusedByTheStandIn() throws Exception {
		Boot.keys('0', 6, 8);
		Boot.keys(8, 8);// 双倍经验（短信2元）
		// An SMS offer waits in STATE_WAIT with a live smsservice; the refused payment returns to
		// state 0, drops it and grants nothing.
		assertEquals(SmsPan.STATE_WAIT, g.smsPan.state);
		assertNotNull(g.smsservice);
		Boot.keys(8);
		assertEquals("购买失败", Boot.alert());
		assertEquals(0, g.smsPan.state);
		assertNull(g.smsservice);
		assertEquals(1, SmsPan.dbExp[2]);
		assertEquals(1000, GameData.money);
	}

	@Test
	public void smsPurchaseIsGrantedWhenTheTestPays() throws Exception {
		PayCenter.paid = true;
		Boot.keys('0', 6, 8);
		Boot.keys(8, 8, 8);
		// Double experience sets dbExp[2] to 2 and adds 1000 silver.
		assertEquals(2, SmsPan.dbExp[2]);
		assertEquals(2000, GameData.money);// 附送1000银两
		assertEquals(2, g.smsPan.state);
	}

	/** 抽奖在掷点的两端都有所得：0为道具，99为装备 */
	@Test
	public void lotteryPaysAtBothEndsOfTheRoll() throws Exception {
		PayCenter.paid = true;
		int[] rolls = { 99, 0 };// nextInt：99掷出0，0掷出99
		for (int k = 0; k < rolls.length; k++) {
			final int r = rolls[k];
			int items = Item.getItemCount(6), equips = GameData.getEquipCount(12);
			store("超值服务", "/data/smsmenu.txt");
			Boot.keys(6, 6, 6, 8);// 幸运抽奖5次
			synchronized (SceneCanvas.self) {
				Random old = SceneCanvas.ran;
				SceneCanvas.ran = new Random() {
					public int nextInt() {
						return r;
					}
				};
				SceneCanvas.self.keyPressedEx(8);
				SceneCanvas.ran = old;
			}
			// Five draws each give one item 6 or one equip 12, so the two gains always add up to
			// 5.
			assertEquals(5, Item.getItemCount(6) - items + GameData.getEquipCount(12) - equips);
		}
		// Five equip 12 in total means one round gave only equipment and the other only items.
		assertEquals(5, GameData.getEquipCount(12));
	}

	@Test
	public void payRecordReadsBackInTheOrderItIsWritten() {
		// Every field is written with savePayData, zeroed and read back; flags left false must
		// stay false, so no value lands in another field.
		SmsPan.payedTotal = 7;
		SmsPan.dbExp = new short[] { 1, 2, 2 };
		SmsPan.dbCimelia = new short[] { 3, 4, 3 };
		SmsPan.dbTraining = SmsPan.addSellPrice = SmsPan.buy_openBox = true;
		SmsPan.buyMoneyTimes = 5;
		SmsPan.buyGTimes = 6;
		SmsPan.payedEvent = new short[] { 1, 9 };
		SmsPan.buyFlyTimes = 1;
		SmsPan.add_atk_def = 2;
		Gift.totalMoneyArr = new short[] { 8 };
		SmsPan.savePayData();
		SmsPan.payedTotal = SmsPan.buyMoneyTimes = SmsPan.buyGTimes = SmsPan.buyFlyTimes = SmsPan.add_atk_def = 0;
		SmsPan.dbExp = new short[3];
		SmsPan.dbCimelia = new short[3];
		SmsPan.payedEvent = Gift.totalMoneyArr = null;
		SmsPan.dbTraining = SmsPan.addSellPrice = SmsPan.buy_openBox = false;
		SmsPan.loadPayData();
		assertEquals(7, SmsPan.payedTotal);
		assertArrayEquals(new short[] { 1, 2, 2 }, SmsPan.dbExp);
		assertArrayEquals(new short[] { 3, 4, 3 }, SmsPan.dbCimelia);
		assertTrue(SmsPan.dbTraining && SmsPan.addSellPrice && SmsPan.buy_openBox);
		assertFalse(SmsPan.isNoAmerce || SmsPan.addSkillLV || SmsPan.isBuyLvLimit || SmsPan.buy_save);
		assertEquals(5, SmsPan.buyMoneyTimes);
		assertEquals(6, SmsPan.buyGTimes);
		assertArrayEquals(new short[] { 1, 9 }, SmsPan.payedEvent);
		assertEquals(1, SmsPan.buyFlyTimes);
		assertEquals(2, SmsPan.add_atk_def);
		assertArrayEquals(new short[] { 8 }, Gift.totalMoneyArr);
	}

	@Test
	public void scriptureHallSellsForSilverAndOpensTheCarryShops() throws Exception {
		GameData.money = 5000;
		store("藏经阁", "/data/buybymoney.txt");
		// Double training at 2000 takes 5000 to 3000.
		Boot.keys(6, 6, 8, 8, 8);// 修炼秘籍 → 双倍训练（银两2000）
		assertTrue(SmsPan.dbTraining);
		assertEquals(3000, GameData.money);
		// Backing out twice leaves the cursor on the first row, which opens carry shop 21 for
		// items; the next row opens shop 22 for equipment.
		Boot.keys(Key.RIGHT_SOFT, Key.RIGHT_SOFT, 8);// 回到上层，光标在第一行：随身道具店
		assertEquals(21, g.shop.shopNum);
		assertEquals(Shop.TRADE_BUYITEM, g.shop.tradeType);
		Boot.keys(Key.RIGHT_SOFT, 6, 8);
		assertEquals(Shop.TRADE_BUYEQUIP, g.shop.tradeType);
		assertEquals(22, g.shop.shopNum);
	}

	@Test
	public void buyMoneyShowsTheTiersAndTheStandInRefuses() throws Exception {
		Boot.keys('0', 8);// 系统列表：购买银两
		assertTrue(g.isbuyMoney);
		Boot.key(5);
		// Key 5 moves to a tier whose title shows a purchase count of 2.
		assertEquals("累计购买 2 次", Boot.field(g.buymoney, "buyMoneyTitle"));
		for (int i = 0; i < 8 && g.buymoney.state != BuyMoney.STATE_WAIT; i++) {
			Boot.key(8);
		}
		// At STATE_WAIT the right soft key refuses payment, money stays 1000, and a second press
		// closes the panel back to gameState 1.
		Boot.key(Key.RIGHT_SOFT);
		assertEquals("购买失败", Boot.alert());
		assertEquals(1000, GameData.money);
		Boot.key(Key.RIGHT_SOFT);
		assertNull(g.buymoney);
		assertEquals(1, g.gameState);
	}

	@Test
	public void singleOffersAreRefusedAndTheirOriginGoesOn() throws Exception {
		Boot.sync(() -> g.startBattle(new short[] { 1 }, false));
		Boot.sync(() -> g.externalSms(SmsPan.smsAllType[27][0], "是否用尽全身功力扫平全部敌人？（仅限本次）", 2, 3000, (byte) 2, (byte) 1));
		// Confirming in battle keeps gameState 2 and the battle, with no store panel left behind.
		Boot.key(8);
		assertEquals(2, g.gameState);
		assertNull(g.smsPan);
		assertNotNull(g.battle);
		Boot.sync(() -> g.endBattle());
		Boot.sync(() -> g.openSystemPan(SystemPan.OP_Artifacts, false));
		Boot.sync(() -> g.externalSms(SmsPan.smsAllType[10][0], "该神器尚未获取，是否获取？", 2, 1000, (byte) 1, (byte) 1));
		// From the artifact panel the failed payment leaves gameState 1.
		Boot.key(8);
		assertEquals(1, g.gameState);
		assertEquals("购买失败", Boot.alert());
		Boot.sync(() -> g.returnScene());
		Boot.sync(() -> g.eventManager.runScript("pay1", 0));
		// From the pay1 script, the refusal ends the script and gameState returns to 0.
		Boot.keys(8, 8);// 道士的话，计费确认
		assertFalse(g.eventManager.isRunning());
		assertEquals(0, g.gameState);
	}
}
