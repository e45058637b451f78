import javax.microedition.lcdui.Graphics;

public final class GameData {
	static int money;
	static int experienceValue;
	static String gameMusic, BATTLE_MUSIC, BATTLE_WIN, BATTLE_LOSE;
	static String movsave = "movsave", smssave = "smssave";
	static String[] rmsStoreNames;
	static String[] rmsInfo;
	static boolean useThumbRgb;
	static int[] thumbRgb;
	static short equipBoxSum, equipMaxBoxSum, itemBoxSum, itemMaxBoxSum;
	static Equip[][] realEquipInBag;
	static Item[] itemsInBag;
	static MySprite[] teamRoles, roleDatas;
	static String[] roleNames;
	static Task[] tasks;
	static int[] openedBox;
	static int fp, fp_battleUse;
	static int battleRunTime;
	static byte debugEnemyCount;

	public static void addMoney(int m) { }
	public static void save(int slot) { }
	public static byte[] readDataFromRms(String name) { return null; }
	public static void writeDataToRms(String name, byte[] data) { }
	public static void updateRmsInfo() { }
	public static void drawRmsRecord(Graphics g, int index, int x, int y, int w) { }
	public static void clearAllData() { }
	public static Equip[] addToEquipArr(Equip[] arr, Equip e) { return null; }
	public static Equip[] removeOneFromEquipArr(Equip[] arr, Equip e) { return null; }
	public static void addEquipToBag(int number, int rank) { }
	public static void addEquipToBag(Equip e) { }
	public static int getEquipSum() { return 0; }
	public static int getEquipCount(int number) { return 0; }
	public static short getRoleNumberIndex(int id) { return -1; }
	public static int getScoreTotal() { return 0; }
	public static void addScore(int type, int amount, int x) { }
	public static String isAllowUseItem(MySprite[] targets, int number) { return null; }
	public static void useItem(MySprite[] targets, int number) { }
	public static boolean roleInTeam(MySprite s) { return false; }
	public static void updateRoleData(MySprite[] roles) { }
	public static void updateTeamMemberData(MySprite[] roles) { }
	public static short haveSkill(Skill[] skills, int number) { return -1; }
}
