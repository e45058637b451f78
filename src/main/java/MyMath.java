/**
 * 16.16 定点数
 */
public final class MyMath {
	public static int toFP(int i) { return i << 16; }

	/** 四舍五入取整 */
	public static int toInt(int fp) { return (fp + 0x8000) >> 16; }

	/**
	 * Widening to long keeps the product from overflowing: 1.5 (98304) times 2.0 (131072) gives
	 * 196608, which is 3.0.
	 */
	public static int mul(int a, int b) { return (int) (((long) a * b) >> 16); }

	/** 角度转弧度 */
	public static int toRadians(int a) { return (int) (a * Math.PI / 180); }

	public static int sin(int a) { return (int) (Math.sin(a / 65536.0) * 65536); }

	public static int cos(int a) { return (int) (Math.cos(a / 65536.0) * 65536); }
}
