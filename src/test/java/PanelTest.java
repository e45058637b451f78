/*
 * Starts a fresh game before each test, opens system-panel pages and drives them with key presses
 * to check page changes, equipping, selling, skills, items, artifacts, tasks and the system list.
 * Rules such as item-use messages and HP totals are checked by calling GameData, Item and MySprite
 * directly, without the panel. The key codes follow their use here: 1 and 6 move up and down, 2
 * and 5 move left and right, 8 confirms, and L and R are the soft keys. Assertions use absolute
 * values, such as 200 silver left after an 800 purchase, so every test depends on each new game
 * starting from the same data.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * 系统面板：菜单、装备、技能、物品、任务、神器、系统列表，在运行中的游戏里按键操作；以及道具、总值、需求和排序的规则。
 */
public class PanelTest {
	/**
	 * Shared with the static open helper and rebuilt by play before every test.
	 */
	static Game g;
	/**
	 * The first two team members, read after the game is built so they belong to this test's team.
	 */
	static MySprite r1, r2;
	/**
	 * Short names keep the long key sequences readable.
	 */
	static final int L = Key.LEFT_SOFT, R = Key.RIGHT_SOFT;

	@Before
	public void play() throws Exception {
		g = Boot.newGame();
		// The flags are cleared while holding the canvas monitor, which these tests always take
		// before editing game state that frames also use.
		synchronized (SceneCanvas.self) {// 跳过开场脚本
			g.inChating = false;
			g.eventManager.scriptName = null;
			Game.inHeadLeader = false;
			SceneCanvas.self.showMeg = false;
		}
		r1 = GameData.teamRoles[0];
		r2 = GameData.teamRoles[1];
	}

	/**
	 * Opens a page directly, then waits two frames so the panel exists and has been drawn before
	 * any key reaches it.
	 */
	static void open(byte op) throws Exception {
		synchronized (SceneCanvas.self) {
			g.openSystemPan(op, false);
		}
		Boot.frames(2);
	}

	@Test
	public void menuOpensPagesAndRightSoftKeyCloses() throws Exception {
		// Right then confirm reaches the equipment page; R, left, confirm reaches status; '#'
		// moves the viewed role from 0 to 1.
		open(SystemPan.OP_CHOOSEMENU);
		Boot.keys(5, 8);
		assertEquals(SystemPan.OP_EQUIP_CHOOSEEQUIP, SystemPan.opState);
		Boot.keys(R, 2, 8);// 回到菜单，左移到属性
		assertEquals(SystemPan.OP_STATUS_VIEW, SystemPan.opState);
		Boot.keys('#');
		assertEquals(1, SystemPan.roleIndex);
		// The first R returns to the menu and the second leaves the panel, so gameState goes back
		// to 0.
		Boot.keys(R, R);
		assertNull(g.systemPan);
		assertEquals(0, g.gameState);
	}

	@Test
	public void backFromASystemListOpenedByKeyClosesThePanel() throws Exception {
		// '7' and '6' open lists straight from the scene, so backing out of them closes the whole
		// panel instead of falling back to the menu.
		Boot.keys('7', R);
		assertNull(g.systemPan);
		Boot.keys('6', R);// 神器
		assertNull(g.systemPan);
		Boot.keys(R, R);// 右软键打开、返回
		assertNull(g.systemPan);
		// Left true by hand to mimic a leftover flag: a list entered through the menu must still
		// return to OP_CHOOSEMENU and keep the panel.
		SystemPanController.isRightKeySys = true;// 读档后残留
		Boot.keys(L, 2, 8, R);// 菜单中的系统列表：返回菜单
		assertEquals(SystemPan.OP_CHOOSEMENU, SystemPan.opState);
		assertNotNull(g.systemPan);
	}

	@Test
	public void wearReplaceTakeOffWithRequirements() throws Exception {
		// Attack is read before wearing, so each later step is checked as a difference: wearing
		// adds getEqAddAtk and taking off restores the start.
		int atk = r1.getShowTotalAtk();
		open(SystemPan.OP_EQUIP_CHOOSEEQUIP);
		Boot.keys(8, 8, 8);// 武器栏 -> 包中木剑 -> 穿上
		Equip sword = r1.equip[0];
		assertEquals(1, sword.number);
		assertEquals(atk + sword.getEqAddAtk(), r1.getShowTotalAtk());
		// With its only sword worn, the weapon slot of the bag becomes null rather than an empty
		// array.
		assertNull(GameData.realEquipInBag[0]);
		assertEquals(SystemPan.view_equip, SystemPan.viewTag);

		GameData.addEquipToBag(2, 1);// 青锋剑：人物等级3
		Boot.keys(8, 8, 8, 8);// 换装 -> 替换
		assertEquals("抱歉，穿戴条件不够", Boot.meg());
		Boot.keys(8);
		assertSame(sword, r1.equip[0]);
		// Raising statusData[0] to 3 lets the same keys pass the level 3 requirement, so that
		// entry is the level the requirement is compared with.
		r1.statusData[0] = 3;
		Boot.keys(8, 8);
		assertEquals(2, r1.equip[0].number);
		// Replacing puts the old sword back as the first bag entry of the weapon slot.
		assertSame(sword, GameData.realEquipInBag[0][0]);
		Boot.keys(8, 6, 6, 8);// 信息
		assertEquals(SystemPan.view_equip_replace_note, SystemPan.viewTag);
		Boot.keys(R, 8, 6, 8);// 脱下
		assertNull(r1.equip[0]);
		assertEquals(atk, r1.getShowTotalAtk());
		// Taking off returns the second sword, so the weapon slot now holds both.
		assertEquals(2, GameData.realEquipInBag[0].length);
	}

	@Test
	public void sellEquipmentForItsPrice() throws Exception {
		open(SystemPan.OP_EQUIP_CHOOSEEQUIP);
		Equip sword = GameData.realEquipInBag[0][0];
		int money = GameData.money;
		Boot.keys(8, 8, 6, 6, 8);// 出售
		// The confirm text carries price_Sell, and money then rises by exactly that amount.
		assertTrue(Boot.meg().indexOf("出售该装备将获得银两" + sword.price_Sell()) >= 0);
		Boot.keys(8);
		assertEquals(money + sword.price_Sell(), GameData.money);
		assertNull(GameData.realEquipInBag[0]);
	}

	@Test
	public void bagListSortedByHpBonusAndFilteredByRole() throws Exception {
		// Equip 12 fits only the second role, so for role 0 the accessory slot shows one entry and
		// after '#' it shows two.
		GameData.addEquipToBag(4, 1);
		GameData.addEquipToBag(11, 1);
		GameData.addEquipToBag(12, 1);// 仅赵灵儿可用
		open(SystemPan.OP_EQUIP_CHOOSEEQUIP);
		Boot.keys(5, 8);// 帽子
		ScrollPan hats = g.systemPan.bagEquipPans[1];
		assertEquals(2, hats.getSize());
		// Hats are ordered by HP bonus, larger first: equip 4 with 40 comes before equip 3 with
		// 20.
		assertEquals(4, hats.panItems[0].eq.number);// 生命40在生命20之前
		assertEquals(3, hats.panItems[1].eq.number);
		Boot.keys(R, 6, 6, 8);// 首饰栏
		assertEquals(1, g.systemPan.bagEquipPans[5].getSize());
		Boot.keys(R, '#', 8);
		assertEquals(2, g.systemPan.bagEquipPans[5].getSize());
	}

	@Test
	public void skillUpgradeNeedsBookAndLevel() throws Exception {
		open(SystemPan.OP_SKILL_CHOOSESKILL);
		// The first confirm fails with a message naming book 301 and level 3; once both are met
		// the skill goes from 1 to 2, the book is used and the score total becomes 1.
		Boot.keys(8);
		assertEquals("条件不足，需要：剑谱上卷（无）人物 3级（当前1级）", Boot.meg());
		Boot.keys(8);
		assertEquals(1, r1.skill[0].level);
		r1.statusData[0] = 3;
		Item.addItemToBag(301, 1);
		Boot.keys(8);
		assertEquals(2, r1.skill[0].level);
		assertEquals(0, Item.getItemCount(301));
		assertEquals(1, GameData.getScoreTotal());
	}

	@Test
	public void tableRowsMayLeaveOutTheirOptionalLastColumns() throws Exception {
		// Each table is loaded from text with a trailing column removed from one row, to show that
		// the following rows still line up.
		String equip = Tools.readUTFFile("/data/equip.txt"), sk = Tools.readUTFFile("/data/sk.txt");
		try {
			// 木剑一行没有第十列（适用角色）：其后的行仍读到自己的
			Boot.data("/data/equip.txt", equip.replaceFirst("\t0\t0\n", "\t0\n"));
			Equip.clearData();
			assertEquals(2, new Equip(12).getEquipFitRoleId());
			assertEquals(0, new Equip(1).getEquipFitRoleId());
			// 御剑术一行没有特效和先手两列：技能表照常读完，风咒仍是定身
			Boot.data("/data/sk.txt", sk.replaceFirst("\t15\t0,1\n", "\n"));
			Skill.clearData();
			Skill.readSkillData();
			// Skill 3 keeps its value 12 even though an earlier row lost two columns.
			assertEquals(12, Skill.skSpArr[Skill.getSkNumberIndex((short) 3)]);
			assertEquals(0, Skill.getSkStartSpeed((short) 1, 1));
		} finally {
			Boot.data("/data/equip.txt", null);
			Boot.data("/data/sk.txt", null);
			Equip.clearData();
			Equip.readEquipData();
			Skill.clearData();
			Skill.readSkillData();
		}
	}

	@Test
	public void useItemOnChosenRole() throws Exception {
		// r2 is given 10 in statusData[3] so the potion has an effect; index 0 puts the cursor on
		// the first item.
		r2.statusData[3] = 10;
		r2.statusData[4] = 500;
		SystemPan.lastUseObjectIndex = 0;
		open(SystemPan.OP_Goods);
		Boot.keys(8, 8, 8);// 道具 -> 金创药 -> 使用
		assertEquals(SystemPan.view_goods_choose_role_item, SystemPan.viewTag);
		// Role 0 is chosen first and refused; '#' then picks r2, who goes from 10 to 110, and the
		// stack drops from 5 to 4.
		Boot.keys(8);
		assertEquals("使用后没有效果", Boot.meg());
		Boot.keys(8, '#', 8);
		assertEquals(110, r2.statusData[3]);
		assertEquals(4, Item.getItemCount(1));
		assertEquals(SystemPan.view_goods_item, SystemPan.viewTag);
	}

	@Test
	public void sellItemsAndBagEquipmentFromGoods() throws Exception {
		open(SystemPan.OP_Goods);
		int money = GameData.money;
		Boot.keys(8, 8, 6, 8);// 金创药 x5 出售
		// Five potions sell for 125, so 25 each.
		assertEquals("出售该道具获取银两125，是否出售？", Boot.meg());
		Boot.keys(8);
		assertEquals(money + 125, GameData.money);
		assertEquals(0, Item.getItemCount(1));
		Boot.keys(R, 5, 8, 8, 6, 8, 8);// 装备 -> 木剑 出售
		// Bag equipment sells for half of eqSellPriceArr[0], leaving one equipment entry.
		assertEquals(money + 125 + Equip.eqSellPriceArr[0] / 2, GameData.money);
		assertEquals(1, GameData.getEquipSum());
	}

	@Test
	public void itemRulesAndBag() throws Exception {
		MySprite[] one = { r1 };
		// null means the item may be used, a text is the refusal, and an empty string comes back
		// for item 6 while none is in the bag.
		assertEquals("使用后没有效果", GameData.isAllowUseItem(one, 1));
		assertEquals("无人需要复活", GameData.isAllowUseItem(one, 3));
		assertEquals("", GameData.isAllowUseItem(one, 6));// 没有大还丹
		r1.statusData[3] = 0;
		r1.statusData[4] = 500;
		assertEquals("使用后没有效果", GameData.isAllowUseItem(one, 1));
		assertNull(GameData.isAllowUseItem(one, 3));
		// Item 3 revives r1 from 0 to half of getShowTotalHPMax and is used up.
		GameData.useItem(one, 3);
		assertEquals(r1.getShowTotalHPMax() / 2, r1.statusData[3]);
		assertEquals(0, Item.getItemCount(3));
		Item.addItemToBag(6, 2);
		r2.statusData[5] = 1;
		r2.statusData[6] = 500;
		MySprite[] all = GameData.teamRoles;
		assertNull(GameData.isAllowUseItem(all, 6));
		// Used on the whole team, item 6 adds 150 to r1's HP, raises r2's statusData[5] from 1 to
		// 81 and fills r2's HP.
		GameData.useItem(all, 6);
		assertEquals(r1.getShowTotalHPMax() / 2 + 150, r1.statusData[3]);
		assertEquals(81, r2.statusData[5]);
		assertEquals(r2.getShowTotalHPMax(), r2.statusData[3]);
		// The new Item joins the existing stack: 5 + 2 = 7.
		Item.addItemToBag(new Item(1, 2));
		Item.addItemToBag(4, 1);
		Item.addItemToBag(5, 1);
		assertEquals(7, Item.getItemCount(1));
		assertEquals(3, Item.getItemSum());// 草药和玉佩不占格子
		Item.removeItem(6, 1);
		Item.removeItem(2, 1);
		assertEquals(2, Item.getItemCount(2));
		assertEquals(2, Item.getItemSum());
		// Removing the only item 6 drops its entry, leaving four entries of which two count toward
		// getItemSum.
		assertEquals(4, GameData.itemsInBag.length);
	}

	@Test
	public void totalsIncludeEquipmentArtifactsAndPassiveSkills() throws Exception {
		MySprite r3 = GameData.teamRoles[2];
		// The passive bonus is measured as the HP difference after setting skill 1 to level 2,
		// then equip 3 adds 20 and artifact 0 adds 50 once its roleId is 3.
		int hp = r3.getShowTotalHPMax();
		r3.skill[1].level = 2;// 强身术
		int passive = r3.getShowTotalHPMax() - hp;
		assertTrue(passive > 0);
		GameData.addEquipToBag(3, 1);
		r3.equip[1] = GameData.realEquipInBag[1][0];
		Artifacts.artifacts[0].isHave = true;
		Artifacts.artifacts[0].roleId = 3;
		assertEquals(hp + passive + 20 + 50, r3.getShowTotalHPMax());
		r3.statusData[3] = r3.getShowTotalHPMax();
		Artifacts.artifacts[0].roleId = 0;
		// After the artifact is taken off, updateRoleData lowers current HP in statusData[3] to
		// the new, smaller maximum.
		GameData.updateRoleData(GameData.teamRoles);
		assertEquals(r3.getShowTotalHPMax(), r3.statusData[3]);
	}

	@Test
	public void artifactsBrowseBuyWearAndSmsRefused() throws Exception {
		open(SystemPan.OP_Artifacts);
		// Artifact 0 is sold by SMS: gameState 6 is the payment page, and the left soft key
		// returns to 1 without granting it.
		Boot.keys(8);// 炼妖壶：短信购买
		assertEquals(6, g.gameState);
		Boot.keys(L);
		assertEquals(1, g.gameState);
		assertFalse(Artifacts.artifacts[0].isHave);
		int def = r2.getShowTotalDef();
		Boot.keys(5, 8);// 昆仑镜：银两800
		assertEquals("获取此神器需要银两800，确认购买此神器。", Boot.meg());
		Boot.keys(8);
		// 1000 - 800 = 200.
		assertEquals(200, GameData.money);
		assertTrue(Artifacts.artifacts[1].isHave);
		Boot.keys(8, 6, 8);// 赵灵儿佩戴
		assertEquals(2, Artifacts.artifacts[1].roleId);
		// Worn on role 2, artifact 1 adds 5 defence; taking it off removes the 5.
		assertEquals(def + 5, r2.getShowTotalDef());
		Boot.keys(R, 8);// 卸下
		assertEquals(0, Artifacts.artifacts[1].roleId);
		assertEquals(def, r2.getShowTotalDef());
		Boot.keys(5, 8);
		assertEquals("此神器将在某神秘宝箱中获取", Boot.meg());
	}

	@Test
	public void tasksGivenByScripts() throws Exception {
		synchronized (SceneCanvas.self) {
			// Given under the canvas lock, as a running script would give it.
			Task.give(2);
		}
		open(SystemPan.OP_TASK_VIEW);
		// With no main task taskPan stays null; the side task's confirm text is three rows tall.
		assertNull(g.systemPan.taskPan);// 主线：无
		Boot.keys(5, 8);
		assertEquals(SystemPan.view_taskConfirm, SystemPan.viewTag);
		assertEquals(Tools.FONT_ROW_SPACE * 3, SystemPan.infoText.getTextH());
	}

	@Test
	public void systemListHelpScoreGiftAndTitle() throws Exception {
		// With the shop hidden, the help page lists three entries and the score message reads 0.
		SystemPan.isShowShop = false;
		open(SystemPan.OP_SETUP_CHOOSE);
		Boot.keys(6, 6, 6, 8);// 游戏帮助
		assertEquals(SystemPan.view_setup_helpItem, SystemPan.viewTag);
		assertEquals(3, SystemPan.listPan.getSize());
		Boot.keys(8, R, R);
		assertEquals("游戏帮助", SystemPan.listPan.getSelectedItemName());
		Boot.keys(6, 8);
		assertEquals("当前积分：0", Boot.meg());
		Boot.keys(8, R);
		// Gift and payment totals are cleared so the starter gift can be taken: 500 silver and
		// three potions, 5 to 8, once only.
		Gift.totalMoneyArr = null;
		SmsPan.payedTotal = 0;
		SystemPan.isShowShop = true;
		open(SystemPan.OP_SETUP_CHOOSE);
		int money = GameData.money;
		Boot.keys(6, 6, 6, 8, 8);// 礼包奖励 -> 新手礼包
		assertEquals(money + 500, GameData.money);
		assertEquals(8, Item.getItemCount(1));
		Boot.keys(8, 8);
		assertEquals(money + 500, GameData.money);// 只能领一次
		Boot.keys(6, 8);
		assertEquals("累计消费满10元才能领取此礼包", Boot.meg());
		Boot.keys(8, R);
		assertNull(g.gift);
		// The last entry asks to go back to the title, and confirming leaves the game for the
		// title menu.
		Boot.keys(6, 8, 8);// 返回标题
		assertEquals(SceneCanvas.STATE_MENU, SceneCanvas.state);
	}
}
