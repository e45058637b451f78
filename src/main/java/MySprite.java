import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MySprite extends MyLayer {
	static final byte STAND = 0, HURT = 1, DEATH = 2;
	static final byte ACT_DIE = 3;
	static String[] PR_NAME = { "生命", "内力", "攻击", "防御", "速度", "闪避", "会心" };
	byte actState;
	byte spriteType;
	String name;
	int[] statusData;
	Skill[] skill, battleRealSkill;
	Equip[] equip;
	Artifacts[] roleArtifactsArr;
	boolean battleRole;
	Enemy enemy;
	Animate battleani;
	String battleAniPath;
	Image roleImg, img_bigFace, img_smallHead, img_roleSmallHead, img_winFace;
	short bxPosition, byPosition, xoff, yoff, battleWidth, battleHeight;
	byte playerNextAct, type_preAct, index_choosedBattleMenu;
	short index_choosedSkill, index_choosedItem, index_choosedTgcc, index_choosedCall;
	byte[] targetIndex;
	byte state_battleCount;
	long startTime_battleCommand;
	int totalTime_battleCommand, curTime_battleCommand, curTime_battleCommand1;
	Skill choosedSkillOfBattle;
	Item choosedGoodsOfBattle;
	short skillNumBattleChoosed;
	boolean isATKed, isDrawUseGoods, dodgeSuccess, isHaveRevival, needShowAddAbilitysOfHpMp, isLostMoney;
	Animate[] av_atked;
	Animate av_useItem;
	short[] addAbilitysOfBattleTemp, round_addAbilitysOfBattleTemp;
	byte round_stop;
	short[] enemyNums, enemyRnd;

	public void paint(Graphics g) { }
	public int getShowTotalHPMax() { return 1; }
	public int getShowTotalMPMax() { return 1; }
	public int getShowTotalAtk() { return 0; }
	public int getShowTotalDef() { return 0; }
	public int getShowTotalSpeed() { return 0; }
	public int getShowTotalDodge() { return 0; }
	public int getShowTotalCrit() { return 0; }
	public int getShowTotalPr1() { return 0; }
	public int getShowTotalPr2() { return 0; }
	public int getShowTotalPr3() { return 0; }
	public int getShowTotalPr4() { return 0; }
	public int getShowTotalPr5() { return 0; }
	public int getBattleTotalAtk() { return 0; }
	public int getBattleTotalDef() { return 0; }
	public int getBattleTotalSpeed() { return 0; }
	public int getBattleTotalDodge() { return 0; }
	public int getBattleTotalCrit() { return 0; }
}
