public final class Enemy {
	static String[] enBodyPathArr, enNameArr, enSmallHeadArr;
	static Object enAtkScript;
	int[] enBaseData;
	byte[] enFiveElements;
	byte isBoss;
	short[][] enSk;
	short[] enEq, enEqRnd, enIt, enItRnd;
	public Enemy(short number, String bodyPath) { }
	public static void readEnemyData() { }
	public static void clearData() { }
	public static short getEnNumberIndex(int number) { return -1; }
}
