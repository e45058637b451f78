public final class MyMath {
	public static int toFP(int i) { return 0; }
	public static int toInt(int fp) { return 0; }
	public static int mul(int a, int b) { return 0; }
	public static int toRadians(int a) { return 0; }
	public static int sin(int a) { return 0; }
	public static int cos(int a) { return 0; }
}
