/*
 * Starts each test in a playing game, reaches shops through scripts, enterShop, a battle and the
 * service store, then buys, sells and inlays gems by key presses. Assertions check money, stack
 * counts and that leaving returns to the state the shop came from. keyWithRandom fixes the random
 * source for one key so that a chance-based inlay succeeds.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/**
 * 商店（买、卖、三处入口的返回）和镶嵌，在运行中的游戏里按键操作。
 */
public class ShopTest {
	static Game g;

	@Before
	public void play() throws Exception {
		g = Boot.play();
	}

	/**
	 * Counts bag entries holding the given item number, not their quantity, to show that a
	 * purchase joins an existing stack.
	 */
	static int bagEntries(int number) {
		int n = 0;
		for (int i = 0; i < GameData.itemsInBag.length; i++) {
			n += GameData.itemsInBag[i].number == number ? 1 : 0;
		}
		return n;
	}

	/** 在一帧之间按键，期间随机数固定为r */
	static void keyWithRandom(int key, final int r) throws Exception {
		synchronized (SceneCanvas.self) {
			// The old Random is restored before the lock is released, so the fixed value lasts
			// only for this one key press.
			Random old = SceneCanvas.ran;
			SceneCanvas.ran = new Random() {
				public int nextInt() {
					return r;
				}
			};
			SceneCanvas.self.keyPressedEx(key);
			SceneCanvas.ran = old;
		}
		Boot.frames(2);
	}

	@Test
	public void buyFromTheNpcStacksAndReturnsToTheScript() throws Exception {
		Boot.sync(() -> g.eventManager.runScript("shop1", 0));
		Boot.key(8);
		assertEquals(3, g.gameState);
		// The count starts at 1, each 5 adds one and 2 takes one away: 1 + 3 - 1 = 3.
		Boot.keys(8, 5, 5, 5, 2);// 金创药 50，数量3
		assertEquals(3, g.shop.tradeCount);
		Boot.key(8);
		// Three potions at 50 cost 150 of 1000, and they join the stack of 5 to make 8 in one
		// entry.
		assertEquals(850, GameData.money);
		assertEquals(8, Item.getItemCount(1));
		assertEquals(1, bagEntries(1));
		Boot.key(Key.RIGHT_SOFT);
		assertNull(g.shop);
		assertEquals(0, g.gameState);
		assertTrue(g.inChating);// 脚本继续
	}

	@Test
	public void moneyShortStopsTheCountAndOffersSilverThatTheStandInRefuses() throws Exception {
		// At 50 a potion, 100 silver stops the count at 2, and a third press offers to buy silver.
		GameData.money = 100;
		Boot.sync(() -> g.enterShop("买道具", 1, "杂货店", (byte) 0));
		Boot.keys(8, 5, 5);
		assertEquals(2, g.shop.tradeCount);
		assertEquals("银两不够，是否便捷购买银两？", Boot.meg());
		Boot.key(8);// 是：购买银两
		assertTrue(g.isbuyMoney);
		// Confirms through the tier pages, at most eight presses, until the purchase waits for
		// payment.
		for (int i = 0; i < 8 && g.buymoney.state != BuyMoney.STATE_WAIT; i++) {
			Boot.key(8);
		}
		Boot.key(8);// 计费确认
		assertEquals("购买失败", Boot.alert());
		assertEquals(100, GameData.money);
		Boot.key(Key.RIGHT_SOFT);
		assertFalse(g.isbuyMoney);
		// After the refusal the 2 affordable potions are bought: 100 to 0 and 5 to 7.
		Boot.key(8);// 买下能付得起的2个
		assertEquals(0, GameData.money);
		assertEquals(7, Item.getItemCount(1));
	}

	@Test
	public void fullBagRefusesItemsAndEquipmentBeyondTheFreeSlots() throws Exception {
		// An item limit equal to the current sum leaves no free slot; an equipment limit one above
		// the sum leaves one slot, too few for 2.
		GameData.itemBoxSum = (short) Item.getItemSum();
		Boot.sync(() -> g.enterShop("买道具", 1, "杂货店", (byte) 0));
		Boot.keys(8, 8);
		assertEquals("包裹中道具格子已满，无法购买，请及时清理", Boot.meg());
		assertEquals(1000, GameData.money);
		Boot.key(8);
		// Cleared by hand so the next enterShop starts fresh.
		g.shop = null;
		GameData.equipBoxSum = (short) (GameData.getEquipSum() + 1);
		Boot.sync(() -> g.enterShop("买装备", 2, "铁匠铺", (byte) 0));
		Boot.keys(8, 5, 8);
		assertEquals("包裹中装备格子剩1格，无法购买2件装备，请及时清理", Boot.meg());
		assertEquals(2, GameData.getEquipSum());
	}

	@Test
	public void sellItemsUpToTheStackAndEquipment() throws Exception {
		Boot.sync(() -> g.enterShop("卖道具", 0, "当铺", (byte) 0));
		// Five potions at 25 add 125: 1000 to 1125.
		Boot.keys(8, 5, 5, 5, 5, 5, 5);// 金创药5个，卖价25
		assertEquals(5, g.shop.tradeCount);
		Boot.key(8);
		assertEquals(1125, GameData.money);
		assertEquals(0, Item.getItemCount(1));
		Boot.key(Key.RIGHT_SOFT);
		Boot.sync(() -> g.enterShop("卖装备", 0, "当铺", (byte) 0));
		Boot.keys(8, 5);
		assertEquals(1, g.shop.tradeCount);
		Boot.key(8);
		assertEquals(1150, GameData.money);// 凡品木剑卖价50的一半
		assertEquals(1, GameData.getEquipSum());
	}

	@Test
	public void battleAndStoreShopsReturnWhereTheyCameFrom() throws Exception {
		// Type byte 2 returns to the battle with gameState 2; a shop opened from the service store
		// returns to gameState 6 with the store still there.
		Boot.sync(() -> g.startBattle(new short[] { 1 }, false));
		Boot.sync(() -> g.enterShop("买道具", 20, "买药品", (byte) 2));
		Boot.key(Key.RIGHT_SOFT);
		assertEquals(2, g.gameState);
		assertNotNull(g.battle);
		Boot.sync(() -> g.endBattle());
		synchronized (SceneCanvas.self) {
			g.smsPan = new SmsPan();
			g.smsPan.titel = "超值服务";
			g.smsPan.readData("/data/smsmenu.txt");
			g.gameState = 6;
		}
		Boot.keys(6, 6, 8, 8);// 随身商店 → 随身道具店
		assertEquals(3, g.gameState);
		assertEquals(21, g.shop.shopNum);
		Boot.key(Key.RIGHT_SOFT);
		assertEquals(6, g.gameState);
		assertNotNull(g.smsPan);
	}

	@Test
	public void inlayFromTheSmithWithItsRefusals() throws Exception {
		Equip[][] bag = GameData.realEquipInBag;
		GameData.realEquipInBag = new Equip[bag.length][];
		Boot.sync(() -> g.eventManager.runScript("inlay1", 4));
		// An empty bag is refused first; then the sword is refused because no gem in the bag suits
		// it.
		Boot.keys(8, 8);
		assertEquals("包中无装备", Boot.alert());
		GameData.realEquipInBag = bag;
		Boot.keys(8, 8, 6, 8);// 选第一件（木剑），第一个孔
		assertEquals(1, g.upequip.updateEquip.number);
		assertEquals("无合适的镶嵌晶石", Boot.alert());
		Item.addItemToBag(11, 3);// 攻击晶石，加值5
		Boot.keys(8, 8, 5, 5, 8);
		// 5 * 1 * 109 / 100 is 5 by integer division; two gem 11 are used, 3 down to 1.
		assertEquals("镶嵌成功，攻击+5", Boot.meg());// 5*1*(2+3+4+100)/100
		assertEquals(15, g.upequip.updateEquip.getEqAddAtk());
		assertEquals(1, Item.getItemCount(11));
		Boot.keys(8, 6, 8);
		// A filled hole refuses a second gem.
		assertEquals("此孔已镶嵌", Boot.alert());
		Boot.keys(1, Key.RIGHT_SOFT);
		assertNull(g.upequip);
		assertTrue(g.inChating);// 脚本继续
	}

	@Test
	public void inlayBonusGrowsWithFilledHolesAndGemCount() throws Exception {
		Equip e = new Equip(1, 1);
		e.addData = new short[2][2];
		e.addData[0][0] = 2;
		e.addData[0][1] = 5;// 已镶一孔
		// One hole is already filled with 5, so the second hole counts two filled holes.
		GameData.realEquipInBag[0] = new Equip[] { e };
		Item.addItemToBag(11, 3);
		Boot.sync(() -> g.eventManager.runScript("inlay1", 4));
		Boot.keys(8, 8, 8, 6, 6, 8, 8, 5);// 第二个孔，1颗
		keyWithRandom(8, 16);// 掷出成功
		// 5 * 2 * 116 / 100 = 11 by integer division, added to the 5 already inlaid, using one
		// gem.
		assertEquals(e.baseData[2] + 5 + 11, e.getEqAddAtk());// 5*2*(8+6+2+100)/100
		assertEquals(2, Item.getItemCount(11));
	}
}
