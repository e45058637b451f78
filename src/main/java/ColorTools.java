public final class ColorTools {
	public static byte[] toGray(byte[] png, Object o) { return png; }
}
