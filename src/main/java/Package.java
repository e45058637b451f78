/**
 * 资源包缓存
 */
public final class Package {
	/** 清掉 Pool 缓存的文件字节 */
	public static void clearCache() {
		// Only the cached file bytes of both levels are dropped; decoded images stay.
		Pool.bytes[0].clear();
		Pool.bytes[1].clear();
	}
}
