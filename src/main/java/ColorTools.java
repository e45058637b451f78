/**
 * 颜色处理
 */
public final class ColorTools {
	/** 把调色板 PNG 的 PLTE 变灰，返回新的 PNG 字节（原数组不动）；无 PLTE 时原样复制 */
	public static byte[] toGray(byte[] png, Object o) {
		byte[] b = new byte[png.length];
		System.arraycopy(png, 0, b, 0, b.length);
		// Chunks start after the 8-byte PNG signature. Each chunk is a 4-byte big-endian length, a
		// 4-byte type, the data and a 4-byte CRC, hence the step of 12 + len.
		for (int p = 8; p + 8 <= b.length;) {
			int len = (b[p] & 0xff) << 24 | (b[p + 1] & 0xff) << 16 | (b[p + 2] & 0xff) << 8 | b[p + 3] & 0xff;
			if (b[p + 4] == 'P' && b[p + 5] == 'L' && b[p + 6] == 'T' && b[p + 7] == 'E') {
				for (int i = p + 8; i + 2 < p + 8 + len; i += 3) {
					// Uses the usual 30/59/11 luminance weighting; pure red becomes 255*30/100 =
					// 76.
					b[i] = b[i + 1] = b[i + 2] = (byte) (((b[i] & 0xff) * 30 + (b[i + 1] & 0xff) * 59 + (b[i + 2] & 0xff) * 11) / 100);
				}
				// The CRC is recomputed because the palette bytes changed, then written big-endian
				// right after the data.
				int c = -1; // CRC-32 of type + data
				for (int i = p + 4; i < p + 8 + len; i++) {
					c ^= b[i] & 0xff;
					for (int k = 0; k < 8; k++) c = (c >>> 1) ^ (0xEDB88320 & -(c & 1));
				}
				c = ~c;
				for (int k = 0; k < 4; k++) b[p + 8 + len + k] = (byte) (c >>> (24 - 8 * k));
				// Only the first PLTE chunk is converted.
				break;
			}
			p += 12 + len;
		}
		return b;
	}
}
