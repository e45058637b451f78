/*
 * Holds one character's stats, equipment, battle choices and two animations. When type is 1,
 * battleani is drawn at bxPosition/byPosition plus xoff/yoff; otherwise ani is drawn at
 * xPosition/yPosition. Displayed and battle stats are never stored. getTotal recomputes them on
 * each call from the base values in statusData plus worn equipment, owned artifacts bound to this
 * id and skill bonuses, and getBattleTotal adds addAbilitysOfBattleTemp on top. An enemy sprite
 * (enemy != null) reads fixed values from enemy.enBaseData instead.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 精灵：队伍中的人物、战斗中的敌人、场景中的主角、NPC和明雷敌人。
 * statusData：0等级 1经验 2下级经验 3生命 4生命上限 5内力 6内力上限 7攻击 8防御 9速度 10闪避 11会心 12-16五行（金水木火土）
 */
public final class MySprite extends MyLayer {
	static final byte STAND = 0, HURT = 1, DEATH = 2;// 战斗动作
	static final byte ACT_DIE = 3;// 场景敌人已被打败
	static String[] PR_NAME = { "生命", "内力", "攻击", "防御", "速度", "闪避", "会心", "金", "水", "木", "火", "土", "经验" };
	byte actState;
	byte spriteType;// 1：关闭系统面板时保持显示
	String name;
	int[] statusData;
	/**
	 * Applied by Task.roleUpDate2 with the same slot mapping that getTotal uses.
	 */
	short[] growth;// 每升一级增加的属性，按PR_NAME的前7项
	Skill[] skill, battleRealSkill;
	Equip[] equip;
	Artifacts[] roleArtifactsArr;
	boolean battleRole;// 参加战斗
	Enemy enemy;
	Animate battleani;
	String battleAniPath;
	String script;// 场景中触发的脚本
	Image roleImg, img_bigFace, img_smallHead, img_roleSmallHead, img_winFace;
	short bxPosition, byPosition, xoff, yoff, battleWidth, battleHeight;
	byte playerNextAct, type_preAct;
	byte index_choosedBattleMenu = Battle.ATK;// 指令轮上次的选择，开始时为攻击
	short index_choosedSkill, index_choosedItem, index_choosedTgcc, index_choosedCall;
	byte[] targetIndex, targetIndex_preAct;// 目标；上次行动的目标
	byte state_battleCount;
	long startTime_battleCommand;
	int totalTime_battleCommand, curTime_battleCommand, carriedTime_battleCommand;
	Skill choosedSkillOfBattle;
	Item choosedGoodsOfBattle;
	short skillNumBattleChoosed;
	boolean isATKed, isDrawUseGoods, dodgeSuccess, isHaveRevival, needShowAddAbilitysOfHpMp, isLostMoney;
	Animate[] av_atked;
	Animate av_useItem;
	short[] addAbilitysOfBattleTemp, round_addAbilitysOfBattleTemp;
	byte round_stop;
	short[] enemyNums, enemyRnd;// 场景敌人：可能出现的敌人及几率

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		if (type == 1) {
			if (battleani != null) {
				battleani.setPosition(bxPosition + xoff, byPosition + yoff);
				battleani.paint(g);
			}
		} else if (ani != null) {
			ani.setPosition(xPosition, yPosition);
			ani.paint(g);
		}
	}

	public void paintBlock(Graphics g) {
		Animate a = type == 1 ? battleani : ani;
		if (a != null) {
			a.paintBlock(g);
		}
	}

	public void setPosition(int x, int y) {
		xPosition = (short) x;
		yPosition = (short) y;
	}

	public void setFrame(int frame) {
		Animate a = type == 1 ? battleani : ani;
		if (a != null) {
			a.setFrame(frame);
		}
	}

	public void updateSize() {
		Animate a = type == 1 ? battleani : ani;
		short[] size = a != null ? a.getMaxSize() : null;
		// size[2] and size[3] are width and height; a missing animation or size leaves the old
		// values.
		if (size != null) {
			width = size[2];
			height = size[3];
		}
	}

	/**
	 * Always reads frame 0 of the scene animation, even for a battle sprite.
	 */
	public short[] getBlock(int pos) {
		return ani != null ? ani.getBlockByFrame(0, pos) : null;
	}

	/**
	 * Unlike updateSize, this ignores type and uses only ani.
	 */
	public short[] getMaxSize() {
		return ani != null ? ani.getMaxSize() : null;
	}

	/**
	 * 属性总值：基础值加装备、神器和被动技能，pr为PR_NAME的序号
	 */
	private int getTotal(int pr) {
		if (enemy != null) {
			// Enemies only have values for pr 0 to 4; every other pr yields 0.
			return pr == 0 ? enemy.enBaseData[1] : pr == 1 ? enemy.enBaseData[3] : pr == 2 ? enemy.enBaseData[4] : pr == 3 ? enemy.enBaseData[5] : pr == 4 ? enemy.enBaseData[6] : 0;
		}
		// Maps pr to a base slot: 0 and 1 go to 4 and 6 (HP and MP maximum), and 2 and above go to
		// 5 + pr. So speed (pr 4) reads statusData[9] and pr 11 reads statusData[16].
		int total = statusData[pr < 2 ? 4 + pr * 2 : 5 + pr];
		for (int i = 0; equip != null && i < equip.length; i++) {
			if (equip[i] != null) {
				// Equipment and artifacts add only to pr 0 to 6; the five element values (7 to 11)
				// get only their base and skill parts.
				total += pr == 0 ? equip[i].getEqAddHp() : pr == 1 ? equip[i].getEqAddMp() : pr == 2 ? equip[i].getEqAddAtk() : pr == 3 ? equip[i].getEqAddDef() : pr == 4 ? equip[i].getEqAddSpeed() : pr == 5 ? equip[i].getEqAddDodge() : pr == 6 ? equip[i].getEqAddCrit() : 0;
			}
		}
		for (int i = 0; Artifacts.artifacts != null && i < Artifacts.artifacts.length; i++) {
			Artifacts a = Artifacts.artifacts[i];
			// An artifact counts only when it is owned and bound to this sprite's id.
			if (a != null && a.isHave && a.roleId == id) {
				total += pr == 0 ? a.addHp : pr == 1 ? a.addMp : pr == 2 ? a.addAtk : pr == 3 ? a.addDef : pr == 4 ? a.addSpeed : pr == 5 ? a.addDodge : pr == 6 ? a.addCrit : 0;
			}
		}
		for (int i = 0; skill != null && i < skill.length; i++) {
			total += skill[i].getSkAdd(pr, 0);
		}
		return total;
	}

	public int getShowTotalHPMax() {
		return getTotal(0);
	}

	public int getShowTotalMPMax() {
		return getTotal(1);
	}

	public int getShowTotalAtk() {
		return getTotal(2);
	}

	public int getShowTotalDef() {
		return getTotal(3);
	}

	public int getShowTotalSpeed() {
		return getTotal(4);
	}

	public int getShowTotalDodge() {
		return getTotal(5);
	}

	public int getShowTotalCrit() {
		return getTotal(6);
	}

	public int getShowTotalPr1() {
		return getTotal(7);
	}

	public int getShowTotalPr2() {
		return getTotal(8);
	}

	public int getShowTotalPr3() {
		return getTotal(9);
	}

	public int getShowTotalPr4() {
		return getTotal(10);
	}

	public int getShowTotalPr5() {
		return getTotal(11);
	}

	/**
	 * 战斗中的值：总值加战斗中的临时加成
	 */
	private int getBattleTotal(int pr) {
		// A null temporary array means no battle bonus; its indices follow the same pr numbering.
		return getTotal(pr) + (addAbilitysOfBattleTemp != null ? addAbilitysOfBattleTemp[pr] : 0);
	}

	public int getBattleTotalAtk() {
		return getBattleTotal(2);
	}

	public int getBattleTotalDef() {
		return getBattleTotal(3);
	}

	public int getBattleTotalSpeed() {
		return getBattleTotal(4);
	}

	public int getBattleTotalDodge() {
		return getBattleTotal(5);
	}

	public int getBattleTotalCrit() {
		return getBattleTotal(6);
	}
}
