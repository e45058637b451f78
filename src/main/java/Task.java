import javax.microedition.lcdui.Image;

public final class Task {
	static Image arrow05;
	short number;
	byte state, type;
	public boolean isComplete() { return false; }
	public String getName() { return ""; }
	public void getInfo(ColorfulText text) { }
	public static Task[] addToTaskArr(Task[] arr, Task t) { return null; }
	public static String roleUpDate2(MySprite role, byte levels) { return ""; }
	public static void roleUpDate3(MySprite role, byte levels, ColorfulText out, int x) { }
	public static int addValueOfSuccess(int kind) { return 0; }
	public static int[][] getCompleteConditions_Arr2(int number, int type) { return null; }
	public static void updataKillEnemyAmount(int id) { }
	public static void addValueChange(ColorfulText text, String label, int before, int after, Image img, byte w, byte h) { }
}
