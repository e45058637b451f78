/**
 * Holds static SMS billing, logo and menu settings filled by readConfig from /bin/sms.txt, with
 * some application properties overriding values from the file.
 */
public final class SmsConfig {
	static String addMenu;// 增值服务接口名
	static String addMenuLink;// 增值服务接口地址
	static String[] logos;//logo内容
	static short[] logoTime;//每个logo显示的时间
	static int[] logoBgColor;//每个logo的背景颜色
	static String aboutus;// 关于我们
	static boolean useFreeCode;// 是否使用免费通道接口
	static int smsNum;// 短信通道个数
	static String CPID;//企业代码
	static String GAMEID;//游戏代码
	static String channelCode;
	static String chargeType="00";//计费方式
	static String chargeNum="00";//计费号码
	static byte doFeeIndex;
	
	/**
	 * 读取sms文件
	 */
	public static void readConfig() {
		String file = Tools.readUTFFile("/bin/sms.txt");
		
		addMenu = Tools.getStrProperty(file, "addMenu");
		addMenuLink = Tools.getStrProperty(file, "addMenuLink");
		logos = Tools.getStrArrProperty(file, "logo");
		logoTime = Tools.getShortArrProperty(file, "logoTime");
		logoBgColor = Tools.getIntArrProperty(file, "logoBgColor");
		
		// The about text is taken between its two markers, and the version is appended only when
		// both it and the version property exist.
		aboutus = Tools.getSubString(file, "aboutus:", "aboutusEnd");
		String ver = Main.self.getAppProperty("MIDlet-Version");
		if (ver != null && aboutus != null) {
			aboutus += "版本号：" + ver;
		}
		useFreeCode = Tools.getBooleanProperty(file, "useFreeCode");
		// The application property overrides the file: "1" gives true, any other present value
		// gives false, and absence keeps the file value.
		String isfree = Main.self.getAppProperty("useFreeCode");
		if (isfree != null) {
			if (isfree.equals("1")) {
				useFreeCode = true;
			} else {
				useFreeCode = false;
			}
		}
		smsNum = Tools.getIntProperty(file, "smsNum");
		
		CPID = Tools.getStrProperty(file,"CPID");
		GAMEID = Tools.getStrProperty(file,"GAMEID");
		channelCode = Tools.getStrProperty(file,"channelCode");
		String useNetUpdateSms = Main.self.getAppProperty("net");
		// Only the value "0" changes anything; it turns off network SMS updating.
		if (useNetUpdateSms != null && useNetUpdateSms.equals("0")) {
			Config.useNetUpdateSms = false;
		} 
	}
}
