/**
 * 游戏配置
 */
public final class Config {
	static boolean alowDebug;// 是否允许调试
	static boolean debug;// 调试信息
	static boolean allowMusic = true;// 是否有音乐
	static boolean isClearPool;// 每帧后清缓存
	/**
	 * Game.drawSign returns a touch area only when this is set, so without it the 0 and 9 signs
	 * cannot be tapped.
	 */
	static boolean touchScreen;// 触摸屏
	static boolean useStart = true;// 是否有开场动画
	static boolean useNetUpdateSms = true;// 联网更新计费
	static boolean moreSleep;// 战斗资源释放后多休眠
	static byte cutImg;// 是否缓存镜像图片
	static String model = "";// 机型
	/**
	 * Game passes this as the volume whenever it starts scene music.
	 */
	static byte musicVolumn;// 音量
}
