public final class Gift {
	static short[] totalMoneyArr;
	public void init() { }
	public static void getAward(int[][] award) { }
	public static String[] getAwardNote(int[][] award) { return null; }
}
