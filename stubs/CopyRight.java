/**
 * Stand-in for the anti-piracy licence check SDK. The real check can't be had here; this one
 * always refuses.
 */
public final class CopyRight {
	public static boolean check() {
		return false;
	}
}
