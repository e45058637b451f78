public final class Gift {
	static short[] totalMoneyArr;
	public void init() { }
	public void paint(javax.microedition.lcdui.Graphics g) { }
	public void keyPressed(int key) { }
	public static void getAward(int[][] award) { }
	public static String[] getAwardNote(int[][] award) { return null; }
}
