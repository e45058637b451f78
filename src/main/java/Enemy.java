/**
 * 敌人：读取自/data/enemy.txt的enemy:段，一行一个敌人，以TAB分隔：
 * 编号 名字 身体动画（/enemy/下的.av） 小头像（/face/下的png，无扩展名）
 * 生命,内力,攻击,防御,速度,经验,银两,等级  五行,五行值  是否首领(1是)
 * 技能（编号,几率%|...）  装备掉落（编号,几率‰|...）  道具掉落（编号,几率‰|...），没有时为0
 */
public final class Enemy {
	static String[] enBodyPathArr, enNameArr, enSmallHeadArr;
	static Object enAtkScript;
	/**
	 * Rows of the enemy: section. readEnemyData fills them and must run before any constructor or
	 * getEnNumberIndex call; clearData empties them.
	 */
	private static String[][] enData;
	int[] enBaseData;// 0生命 1生命上限 2内力 3内力上限 4攻击 5防御 6速度 7经验 8银两 9等级
	byte[] enFiveElements;
	byte isBoss;
	short[][] enSk;
	short[] enEq, enEqRnd, enIt, enItRnd;

	public Enemy(short number, String bodyPath) {
		String[] r = enData[getEnNumberIndex(number)];
		short[] b = Tools.splitStrToShortArr(r[4], ",");
		// Life and inner power are each stored twice, current then maximum. Example: stats
		// 100,20,... give {100,100,20,20,...}.
		enBaseData = new int[] { b[0], b[0], b[1], b[1], b[2], b[3], b[4], b[5], b[6], b[7] };
		enFiveElements = Tools.splitStrToByteArr(r[5], ",");
		isBoss = Tools.str2byte(r[6]);
		enSk = getRows(r[7]);
		// Drops are split into parallel arrays, so enEq[i] pairs with enEqRnd[i] and enIt[i] with
		// enItRnd[i]. A column of 0 leaves both arrays null.
		short[][] eq = getRows(r[8]);
		for (int i = 0; eq != null && i < eq.length; i++) {
			enEq = Tools.addToShortArr(enEq, eq[i][0]);
			enEqRnd = Tools.addToShortArr(enEqRnd, eq[i][1]);
		}
		short[][] it = getRows(r[9]);
		for (int i = 0; it != null && i < it.length; i++) {
			enIt = Tools.addToShortArr(enIt, it[i][0]);
			enItRnd = Tools.addToShortArr(enItRnd, it[i][1]);
		}
	}

	private static short[][] getRows(String s) {
		// Example: 3,50|7,10 gives {{3,50},{7,10}}.
		return s.equals("0") ? null : Tools.splitStrToShortArr2(s, "|", ",");
	}

	public static void readEnemyData() {
		enData = Tools.getStrLineArrEx2(Tools.readUTFFile("/data/enemy.txt"), "enemy:", "end", "\t");
		// The lists are cleared first so a repeated read rebuilds them instead of appending a
		// second copy.
		enBodyPathArr = enNameArr = enSmallHeadArr = null;
		for (int i = 0; i < enData.length; i++) {
			enNameArr = Tools.addToStrArr(enNameArr, enData[i][1]);
			enBodyPathArr = Tools.addToStrArr(enBodyPathArr, enData[i][2]);
			enSmallHeadArr = Tools.addToStrArr(enSmallHeadArr, enData[i][3]);
		}
	}

	public static void clearData() {
		enData = null;
		enBodyPathArr = enNameArr = enSmallHeadArr = null;
	}

	public static short getEnNumberIndex(int number) {
		// Linear search on the first column; returns -1 when no row has that number.
		for (short i = 0; i < enData.length; i++) {
			if (Tools.str2int(enData[i][0]) == number) {
				return i;
			}
		}
		return -1;
	}
}
