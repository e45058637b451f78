public final class Package {
	public static void clearCache() { }
}
