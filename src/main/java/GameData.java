import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * 游戏数据：队伍、人物、包裹、银两、任务、积分和存档。人物数据读取自/data/role.txt
 */
public final class GameData {
	static int money;// 银两
	static int experienceValue;// 声望
	static String gameMusic, BATTLE_MUSIC = "/music/battle.mid", BATTLE_WIN = "/music/win.mid", BATTLE_LOSE = "/music/lose.mid";
	static String movsave = "movsave";// 开场动画已播放
	static String smssave = "smssave";// 付费记录
	static String[] rmsStoreNames = { "save1", "save2", "save3" };// 存档
	static String[] rmsInfo;// 存档说明，null为空存档
	static boolean useThumbRgb;// 存档缩略图（不使用）
	static int[] thumbRgb;
	static short equipBoxSum, equipMaxBoxSum, itemBoxSum, itemMaxBoxSum;// 包裹格数和最大格数
	static Equip[][] realEquipInBag;// 包中装备，按装备位置
	static Item[] itemsInBag;// 包中道具
	static MySprite[] teamRoles;// 队伍
	static MySprite[] roleDatas;// 所有人物
	static String[] roleNames;
	static Task[] tasks;
	static int[] openedBox;// 已打开的宝箱
	static int fp, fp_battleUse;// 怒气
	static int battleRunTime;// 战斗时间条减少的时间
	static byte debugEnemyCount = 3;
	static int[] score = new int[10];// 积分，按种类
	static short[] doneEvents;// 已完成的事件

	/**
	 * 新游戏：从人物数据建立队伍、银两和包裹
	 */
	public static void newGameData() {
		clearAllData();
		String file = Tools.readUTFFile("/data/role.txt");
		String[][] rows = Tools.getStrLineArrEx2(file, "role:", "end", null, "\t");
		roleDatas = new MySprite[rows.length];
		roleNames = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			MySprite r = new MySprite();
			r.id = Tools.str2short(rows[i][0]);
			r.name = roleNames[i] = rows[i][1];
			r.battleAniPath = rows[i][2];
			r.statusData = new int[17];
			r.statusData[0] = Tools.str2int(rows[i][3]);
			r.statusData[2] = Battle.getNextExp(r.statusData[0]);
			short[] pr = Tools.splitStrToShortArr(rows[i][4], ",");
			for (int j = 0; j < pr.length; j++) {
				r.statusData[j < 2 ? 4 + j * 2 : 5 + j] = pr[j];
			}
			r.statusData[3] = r.statusData[4];
			r.statusData[5] = r.statusData[6];
			short[][] sk = Tools.splitStrToShortArr2(rows[i][5], "|", ",");
			r.skill = new Skill[sk.length];
			for (int j = 0; j < sk.length; j++) {
				r.skill[j] = new Skill(sk[j][0]);
				r.skill[j].level = (byte) sk[j][1];
			}
			r.growth = Tools.splitStrToShortArr(rows[i][6], ",");
			r.equip = new Equip[Equip.equipTypeNames.length];
			r.battleRole = true;
			roleDatas[i] = r;
		}
		short[] team = Tools.getShortArrProperty(file, "team");
		for (int i = 0; i < team.length; i++) {
			teamRoles = addToSpriteArr(teamRoles, roleDatas[getRoleNumberIndex(team[i])]);
		}
		money = Tools.getIntProperty(file, "money");
		itemBoxSum = Tools.getShortProperty(file, "itemBoxSum");
		itemMaxBoxSum = Tools.getShortProperty(file, "itemMaxBoxSum");
		equipBoxSum = Tools.getShortProperty(file, "equipBoxSum");
		equipMaxBoxSum = Tools.getShortProperty(file, "equipMaxBoxSum");
		short[][] items = Tools.splitStrToShortArr2(Tools.getStrProperty(file, "items"), "|", ",");
		for (int i = 0; items != null && i < items.length; i++) {
			Item.addItemToBag(items[i][0], items[i][1]);
		}
		short[] equips = Tools.getShortArrProperty(file, "equips");
		for (int i = 0; equips != null && i < equips.length; i++) {
			addEquipToBag(equips[i], 1);
		}
		Artifacts.initNewArtifacts();
	}

	static MySprite[] addToSpriteArr(MySprite[] arr, MySprite s) {
		MySprite[] tmp = new MySprite[arr == null ? 1 : arr.length + 1];
		if (arr != null) {
			System.arraycopy(arr, 0, tmp, 0, arr.length);
		}
		tmp[tmp.length - 1] = s;
		return tmp;
	}

	public static void addMoney(int m) {
		money += m;
	}

	/**
	 * 清除当前游戏的所有数据
	 */
	public static void clearAllData() {
		money = 0;
		experienceValue = 0;
		realEquipInBag = new Equip[Equip.equipTypeNames.length][];
		itemsInBag = null;
		teamRoles = null;
		roleDatas = null;
		tasks = null;
		openedBox = null;
		doneEvents = null;
		fp = fp_battleUse = 0;
		score = new int[10];
		Artifacts.artifacts = null;
	}

	public static Equip[] addToEquipArr(Equip[] arr, Equip e) {
		Equip[] tmp = new Equip[arr == null ? 1 : arr.length + 1];
		if (arr != null) {
			System.arraycopy(arr, 0, tmp, 0, arr.length);
		}
		tmp[tmp.length - 1] = e;
		return tmp;
	}

	/**
	 * 从数组中去掉这件装备，为空时返回null
	 */
	public static Equip[] removeOneFromEquipArr(Equip[] arr, Equip e) {
		for (int i = 0; arr != null && i < arr.length; i++) {
			if (arr[i] == e) {
				if (arr.length == 1) {
					return null;
				}
				Equip[] tmp = new Equip[arr.length - 1];
				System.arraycopy(arr, 0, tmp, 0, i);
				System.arraycopy(arr, i + 1, tmp, i, tmp.length - i);
				return tmp;
			}
		}
		return arr;
	}

	/**
	 * 把装备放入包中，rank不大于0时随机品质
	 */
	public static void addEquipToBag(int number, int rank) {
		addEquipToBag(new Equip(number, rank));
	}

	public static void addEquipToBag(Equip e) {
		byte pos = (byte) (e.getEqPos() - 1);
		realEquipInBag[pos] = addToEquipArr(realEquipInBag[pos], e);
	}

	/**
	 * 包中装备的件数
	 */
	public static int getEquipSum() {
		int sum = 0;
		for (int i = 0; realEquipInBag != null && i < realEquipInBag.length; i++) {
			sum += realEquipInBag[i] != null ? realEquipInBag[i].length : 0;
		}
		return sum;
	}

	/**
	 * 包中此编号装备的件数
	 */
	public static int getEquipCount(int number) {
		int count = 0;
		for (int i = 0; realEquipInBag != null && i < realEquipInBag.length; i++) {
			for (int j = 0; realEquipInBag[i] != null && j < realEquipInBag[i].length; j++) {
				if (realEquipInBag[i][j].number == number) {
					count++;
				}
			}
		}
		return count;
	}

	public static short getRoleNumberIndex(int id) {
		for (short i = 0; roleDatas != null && i < roleDatas.length; i++) {
			if (roleDatas[i].id == id) {
				return i;
			}
		}
		return -1;
	}

	public static boolean roleInTeam(MySprite s) {
		for (int i = 0; teamRoles != null && i < teamRoles.length; i++) {
			if (teamRoles[i] == s) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 技能在数组中的位置，没有时为-1
	 */
	public static short haveSkill(Skill[] skills, int number) {
		for (short i = 0; skills != null && i < skills.length; i++) {
			if (skills[i] != null && skills[i].number == number) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 积分：1升级 4技能升级 8杀敌
	 */
	public static void addScore(int type, int amount, int x) {
		score[type] += amount;
	}

	public static int getScoreTotal() {
		int total = 0;
		for (int i = 0; i < score.length; i++) {
			total += score[i];
		}
		return total;
	}

	/**
	 * 属性变化后，生命和内力不超过上限
	 */
	public static void updateRoleData(MySprite[] roles) {
		for (int i = 0; roles != null && i < roles.length; i++) {
			if (roles[i].statusData[3] > roles[i].getShowTotalHPMax()) {
				roles[i].statusData[3] = roles[i].getShowTotalHPMax();
			}
			if (roles[i].statusData[5] > roles[i].getShowTotalMPMax()) {
				roles[i].statusData[5] = roles[i].getShowTotalMPMax();
			}
		}
	}

	public static void updateTeamMemberData(MySprite[] roles) {
		updateRoleData(roles);
	}

	public static String isAllowUseItem(MySprite[] targets, int number) {
		return null;
	}

	public static void useItem(MySprite[] targets, int number) {
	}

	public static void save(int slot) {
	}

	public static byte[] readDataFromRms(String name) {
		byte[] data = null;
		try {
			RecordStore rs = RecordStore.openRecordStore(name, false);
			if (rs.getNumRecords() > 0) {
				data = rs.getRecord(1);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			// 没有此记录
		}
		return data;
	}

	public static void writeDataToRms(String name, byte[] data) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, true);
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取各存档的说明（存档开头的字符串）
	 */
	public static void updateRmsInfo() {
		rmsInfo = new String[rmsStoreNames.length];
		for (int i = 0; i < rmsStoreNames.length; i++) {
			byte[] data = readDataFromRms(rmsStoreNames[i]);
			if (data != null) {
				try {
					rmsInfo[i] = new DataInputStream(new ByteArrayInputStream(data)).readUTF();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 绘制存档列表，index为选中的存档
	 */
	public static void drawRmsRecord(Graphics g, int index, int x, int y, int w) {
		if (rmsInfo == null) {
			updateRmsInfo();
		}
		int h = Tools.FONT_ROW_SPACE * 2 + 8;
		for (int i = 0; i < rmsStoreNames.length; i++) {
			int yRow = y + i * (h + 4);
			SystemPan.drawSpecialBg(g, x, yRow, w, h, 1);
			if (i == index) {
				SystemPan.drawSelectedFrame(g, x, yRow, w, h);
			}
			int color = i == index ? 0xffe754 : 0xffffff;
			Tools.drawFontWithShadow(g, "记录" + (i + 1), x + 8, yRow + 4, color, 0x000000, Graphics.LEFT | Graphics.TOP);
			Tools.drawFontWithShadow(g, rmsInfo[i] == null ? "空" : rmsInfo[i], x + 8, yRow + 4 + Tools.FONT_ROW_SPACE, color, 0x000000, Graphics.LEFT | Graphics.TOP);
		}
	}
}
