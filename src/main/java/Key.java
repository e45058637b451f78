/**
 * 键值转换：方向键和确定键转为游戏动作（上1 左2 右5 下6 确定8），软键转为LEFT_SOFT/RIGHT_SOFT，数字键和*#保持原值
 */
public final class Key {
	static final short LEFT_SOFT = -6;
	static final short RIGHT_SOFT = -7;

	/**
	 * Soft keys are handled first; digits, * and # pass through unchanged. Any other code goes
	 * through getGameAction, and 0 is returned if that throws.
	 */
	public static int getGameKey(int keyCode) {
		if (keyCode == -6 || keyCode == -7) {
			// 这些机型右软键为确定
			String m = Config.model;
			boolean swap = m.equals("E2") || m.equals("E398") || m.equals("L7") || m.equals("L6") || m.equals("K1") || m.equals("V8") || m.equals("V600");
			// On the listed models the soft key codes are swapped, so -7 becomes LEFT_SOFT.
			return (keyCode == -6) != swap ? LEFT_SOFT : RIGHT_SOFT;
		}
		if ((keyCode >= '0' && keyCode <= '9') || keyCode == '*' || keyCode == '#') {
			return keyCode;
		}
		try {
			return SceneCanvas.self.getGameAction(keyCode);
		} catch (Exception e) {
			return 0;
		}
	}
}
