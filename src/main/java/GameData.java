/*
 * Holds the current game's state in static fields and builds, changes, saves and restores it.
 * newGameData clears everything, reads the role table from /data/role.txt, then fills the team,
 * money and bag from properties in the same file. load reads the roles the same way and then
 * overwrites them from a record store. The bag is split into itemsInBag, which Item manages, and
 * realEquipInBag, which holds one equipment array per equip position. save and load must write and
 * read the fields in exactly the same order, because the record has no tags. The first UTF string
 * of a record is the slot description that updateRmsInfo shows in the slot list.
 */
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
	/**
	 * The array itself stays null until updateRmsInfo runs; drawRmsRecord fills it lazily on first
	 * draw.
	 */
	static String[] rmsInfo;// 存档说明，null为空存档
	static boolean useThumbRgb;// 存档缩略图（不使用）
	static int[] thumbRgb;
	static short equipBoxSum, equipMaxBoxSum, itemBoxSum, itemMaxBoxSum;// 包裹格数和最大格数
	/**
	 * The outer index is the equip position minus one, as used by addEquipToBag. An inner array is
	 * null when that position holds nothing, and never empty, because removeOneFromEquipArr
	 * returns null for the last piece.
	 */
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
	/**
	 * Indexed by the type passed to addScore. clearAllData replaces it with a fresh ten-slot
	 * array, and save and load write exactly score.length ints.
	 */
	static int[] score = new int[10];// 积分，按种类
	static short[] doneEvents;// 已完成的事件

	/**
	 * 新游戏：从人物数据建立队伍、银两和包裹
	 */
	public static void newGameData() {
		// Clearing first resets realEquipInBag to empty per-position slots, which addEquipToBag
		// below needs.
		clearAllData();
		String file = readRoles();
		// Roles start with current HP (index 3) and MP (index 5) at their computed maxima.
		for (int i = 0; i < roleDatas.length; i++) {
			MySprite r = roleDatas[i];
			r.statusData[3] = r.getShowTotalHPMax();
			r.statusData[5] = r.getShowTotalMPMax();
		}
		// team holds role ids, not indexes, so every id in it must exist in the role table.
		short[] team = Tools.getShortArrProperty(file, "team");
		for (int i = 0; i < team.length; i++) {
			// teamRoles and roleDatas share the same MySprite objects, so a change to a team
			// member shows in roleDatas and is saved from there.
			teamRoles = addToSpriteArr(teamRoles, roleDatas[getRoleNumberIndex(team[i])]);
		}
		money = Tools.getIntProperty(file, "money");
		// items is number,count pairs separated by |; for example "3,2|5,1" adds two of item 3 and
		// one of item 5. The null check skips the loop when nothing was parsed.
		short[][] items = Tools.splitStrToShortArr2(Tools.getStrProperty(file, "items"), "|", ",");
		for (int i = 0; items != null && i < items.length; i++) {
			Item.addItemToBag(items[i][0], items[i][1]);
		}
		short[] equips = Tools.getShortArrProperty(file, "equips");
		for (int i = 0; equips != null && i < equips.length; i++) {
			// Starting equipment always gets rank 1.
			addEquipToBag(equips[i], 1);
		}
		Artifacts.initNewArtifacts();
	}

	/**
	 * 读取所有人物的初始数据，返回/data/role.txt的内容
	 */
	private static String readRoles() {
		// Each row between "role:" and "end" is split on tabs into id, name, battleAniPath,
		// statusData[0], a stat list, skills and growth.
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
			// statusData[2] is derived from statusData[0] through Battle.getNextExp.
			r.statusData[2] = Battle.getNextExp(r.statusData[0]);
			short[] pr = Tools.splitStrToShortArr(rows[i][4], ",");
			for (int j = 0; j < pr.length; j++) {
				// Stats go to scattered slots: j=0 goes to 4, j=1 to 6, then j=2 to 7, j=3 to 8
				// and so on. Slots 3 and 5 are left for newGameData or load to fill.
				r.statusData[j < 2 ? 4 + j * 2 : 5 + j] = pr[j];
			}
			// Skills are "number,level" pairs separated by |.
			short[][] sk = Tools.splitStrToShortArr2(rows[i][5], "|", ",");
			r.skill = new Skill[sk.length];
			for (int j = 0; j < sk.length; j++) {
				r.skill[j] = new Skill(sk[j][0]);
				r.skill[j].level = (byte) sk[j][1];
			}
			r.growth = Tools.splitStrToShortArr(rows[i][6], ",");
			// One equip slot per entry of Equip.equipTypeNames, the same length as the outer array
			// of realEquipInBag.
			r.equip = new Equip[Equip.equipTypeNames.length];
			r.battleRole = true;
			roleDatas[i] = r;
		}
		// load overwrites itemBoxSum and equipBoxSum afterwards but keeps the maxima read here.
		itemBoxSum = Tools.getShortProperty(file, "itemBoxSum");
		itemMaxBoxSum = Tools.getShortProperty(file, "itemMaxBoxSum");
		equipBoxSum = Tools.getShortProperty(file, "equipBoxSum");
		equipMaxBoxSum = Tools.getShortProperty(file, "equipMaxBoxSum");
		return file;
	}

	/**
	 * Returns a new array one longer with s appended. A null arr gives a one-element array, so
	 * callers must store the result.
	 */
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
		// One null inner array per equip position.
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

	/**
	 * Same growing-copy rule as addToSpriteArr: a null arr gives a one-element array.
	 */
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
		// Matches by identity, not by number, and removes only the first match; if e is absent,
		// the same array is returned. Example: removing b from [a,b,c] copies a, then c, into a
		// two-slot array.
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
		// getEqPos is 1-based, so position 1 goes into realEquipInBag[0].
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
		// Counts pieces with this number across every position.
		for (int i = 0; realEquipInBag != null && i < realEquipInBag.length; i++) {
			for (int j = 0; realEquipInBag[i] != null && j < realEquipInBag[i].length; j++) {
				if (realEquipInBag[i][j].number == number) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Index into roleDatas for a role id, or -1 when the id is absent or roles have not been read.
	 */
	public static short getRoleNumberIndex(int id) {
		for (short i = 0; roleDatas != null && i < roleDatas.length; i++) {
			if (roleDatas[i].id == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Compares by identity, so it matches only objects taken from roleDatas.
	 */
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
		// type must be below score.length (10).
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
			// Only lowers values; HP or MP below the maximum is never raised here.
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

	/**
	 * 道具对此人恢复的{生命, 内力}（未计神器加成），复活药只对阵亡的人有效，其他只对活着的人有效
	 */
	private static int[] getItemGain(MySprite r, int[] u) {
		// u is the item's use-type array: u[0] is the kind and the rest are its numbers, as
		// described for Item.
		int hpMax = r.getShowTotalHPMax(), mpMax = r.getShowTotalMPMax();
		// Kind 4 restores a percentage of max HP and only when HP is 0 or less; for example, hpMax
		// 500 and u[1] 30 give 150.
		if (u[0] == 4) {
			return new int[] { r.statusData[3] <= 0 ? hpMax * u[1] / 100 : 0, 0 };
		}
		// Every other kind gives nothing to a fallen role.
		if (r.statusData[3] <= 0) {
			return new int[2];
		}
		int t = u[0];
		// Example: u = {10,20,50} with hpMax 400 gives HP 400*20/100+50 = 130 and no MP. Kind 3
		// gives u[1] HP and u[2] MP, and kind 12 gives u[1] percent of both maxima.
		return new int[] { t == 1 || t == 3 ? u[1] : t == 10 ? hpMax * u[1] / 100 + u[2] : t == 12 ? hpMax * u[1] / 100 : 0,
				t == 2 ? u[1] : t == 3 ? u[2] : t == 11 ? mpMax * u[1] / 100 + u[2] : t == 12 ? mpMax * u[1] / 100 : 0 };
	}

	/**
	 * 能否使用道具：null可以，""不可以（不提示），其他为提示
	 */
	public static String isAllowUseItem(MySprite[] targets, int number) {
		// Returns "" when none are held, so the caller stays silent.
		if (Item.getItemCount(number) <= 0) {
			return "";
		}
		int[] u = Item.getUseType(number);
		// Use is allowed as soon as one target would gain HP or MP it is missing; full targets do
		// not count.
		for (int i = 0; i < targets.length; i++) {
			int[] gain = getItemGain(targets[i], u);
			if (gain[0] > 0 && targets[i].statusData[3] < targets[i].getShowTotalHPMax()
					|| gain[1] > 0 && targets[i].statusData[5] < targets[i].getShowTotalMPMax()) {
				return null;
			}
		}
		return u[0] == 4 ? "无人需要复活" : "使用后没有效果";
	}

	/**
	 * 对目标使用道具并用掉一个
	 */
	public static void useItem(MySprite[] targets, int number) {
		int[] u = Item.getUseType(number);
		for (int i = 0; i < targets.length; i++) {
			MySprite r = targets[i];
			int[] gain = getItemGain(r, u);
			// add is a percentage multiplier: with an artifact bonus of 20, a gain of 150 becomes
			// 150*120/100 = 180.
			int add = 100 + Artifacts.getArToDrinkMedicineAdd(r.id);
			if (gain[0] > 0) {
				// Math.max(0, ...) makes a revived role start from 0 even if its HP had gone
				// negative.
				r.statusData[3] = Math.min(r.getShowTotalHPMax(), Math.max(0, r.statusData[3]) + gain[0] * add / 100);
			}
			// MP is set even when the gain is 0, which still clips it to the current maximum.
			r.statusData[5] = Math.min(r.getShowTotalMPMax(), r.statusData[5] + gain[1] * add / 100);
		}
		// Exactly one item is used up, however many targets were affected.
		Item.removeItem(number, 1);
	}

	/**
	 * 存档：开头是存档说明（队长、等级、银两、游戏时间），然后是银两、包裹、人物、队伍、任务、宝箱、积分、神器、场景和脚本
	 */
	public static void save(int slot) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		Game game = SceneCanvas.self.game;
		try {
			// Play time counts from Main.self.startGameTime; load moves that field back so the
			// clock continues.
			long playTime = System.currentTimeMillis() - Main.self.startGameTime;
			// This description must stay first, because updateRmsInfo reads only it to label the
			// slot. The team must have at least one member.
			dos.writeUTF(teamRoles[0].name + " 等级" + teamRoles[0].statusData[0] + " 银两" + money + " " + MyTools.getHourMinuteSecond(playTime));
			dos.writeLong(playTime);
			dos.writeInt(money);
			dos.writeInt(experienceValue);
			dos.writeShort(itemBoxSum);
			dos.writeShort(equipBoxSum);
			// Items are written as a count followed by number and amount pairs.
			dos.writeShort(itemsInBag == null ? 0 : itemsInBag.length);
			for (int i = 0; itemsInBag != null && i < itemsInBag.length; i++) {
				dos.writeShort(itemsInBag[i].number);
				dos.writeShort(itemsInBag[i].amount);
			}
			// Equipment is written per position as a count plus each piece; a null position writes
			// 0.
			for (int i = 0; i < realEquipInBag.length; i++) {
				dos.writeShort(realEquipInBag[i] == null ? 0 : realEquipInBag[i].length);
				for (int j = 0; realEquipInBag[i] != null && j < realEquipInBag[i].length; j++) {
					realEquipInBag[i][j].save(dos);
				}
			}
			for (int i = 0; i < roleDatas.length; i++) {
				MySprite r = roleDatas[i];
				for (int j = 0; j < r.statusData.length; j++) {
					dos.writeInt(r.statusData[j]);
				}
				dos.writeByte(r.skill.length);
				for (int j = 0; j < r.skill.length; j++) {
					r.skill[j].save(dos);
				}
				for (int j = 0; j < r.equip.length; j++) {
					dos.writeBoolean(r.equip[j] != null);
					if (r.equip[j] != null) {
						r.equip[j].save(dos);
					}
				}
			}
			// The team is stored as role ids and relinked to roleDatas on load.
			dos.writeByte(teamRoles.length);
			for (int i = 0; i < teamRoles.length; i++) {
				dos.writeShort(teamRoles[i].id);
			}
			dos.writeByte(tasks == null ? 0 : tasks.length);
			for (int i = 0; tasks != null && i < tasks.length; i++) {
				dos.writeShort(tasks[i].number);
				dos.writeByte(tasks[i].state);
				// Kills are written without a length; load relies on new Task(number) creating a
				// kills array of the same length.
				for (int j = 0; j < tasks[i].kills.length; j++) {
					dos.writeShort(tasks[i].kills[j]);
				}
			}
			dos.writeShort(openedBox == null ? 0 : openedBox.length);
			for (int i = 0; openedBox != null && i < openedBox.length; i++) {
				dos.writeInt(openedBox[i]);
			}
			for (int i = 0; i < score.length; i++) {
				dos.writeInt(score[i]);
			}
			Artifacts.save(dos);
			dos.writeShort(game.sceneNo);
			dos.writeShort(game.leader.xPosition);
			dos.writeShort(game.leader.yPosition);
			// An empty script name means no script was running; load checks for it before
			// resuming.
			dos.writeUTF(game.eventManager.isRunning() ? game.eventManager.scriptName : "");
			dos.writeShort(game.eventManager.line);
			// The record is written only after the whole buffer is built, so an exception above
			// leaves the slot's previous record in place.
			writeDataToRms(rmsStoreNames[slot], bos.toByteArray());
			updateRmsInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读档：恢复save写入的一切，进入存档时的场景和脚本
	 */
	public static void load(int slot) {
		// The slot must hold a record.
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(readDataFromRms(rmsStoreNames[slot])));
		try {
			// Reset and reread the roles first so defaults exist; each read below then overwrites
			// them in save order.
			clearAllData();
			readRoles();
			dis.readUTF();
			// Shifts the start time back by the saved play time, so elapsed time continues from
			// the saved value.
			Main.self.startGameTime = System.currentTimeMillis() - dis.readLong();
			money = dis.readInt();
			experienceValue = dis.readInt();
			itemBoxSum = dis.readShort();
			equipBoxSum = dis.readShort();
			// Item.addItemToBag merges entries by number while rebuilding itemsInBag.
			for (int i = dis.readShort(); i > 0; i--) {
				Item.addItemToBag(dis.readShort(), dis.readShort());
			}
			// realEquipInBag has the same length as when saved, since both come from
			// Equip.equipTypeNames.
			for (int i = 0; i < realEquipInBag.length; i++) {
				for (int j = dis.readShort(); j > 0; j--) {
					realEquipInBag[i] = addToEquipArr(realEquipInBag[i], readEquip(dis));
				}
			}
			for (int i = 0; i < roleDatas.length; i++) {
				MySprite r = roleDatas[i];
				for (int j = 0; j < r.statusData.length; j++) {
					r.statusData[j] = dis.readInt();
				}
				// The skill array is replaced with one of the saved length.
				r.skill = new Skill[dis.readByte()];
				for (int j = 0; j < r.skill.length; j++) {
					r.skill[j] = new Skill();
					r.skill[j].load(dis);
				}
				for (int j = 0; j < r.equip.length; j++) {
					r.equip[j] = dis.readBoolean() ? readEquip(dis) : null;
				}
			}
			for (int i = dis.readByte(); i > 0; i--) {
				teamRoles = addToSpriteArr(teamRoles, roleDatas[getRoleNumberIndex(dis.readShort())]);
			}
			for (int i = dis.readByte(); i > 0; i--) {
				Task t = new Task(dis.readShort());
				t.state = dis.readByte();
				for (int j = 0; j < t.kills.length; j++) {
					t.kills[j] = dis.readShort();
				}
				tasks = Task.addToTaskArr(tasks, t);
			}
			for (int i = dis.readShort(); i > 0; i--) {
				openedBox = Tools.addToIntArr(openedBox, dis.readInt());
			}
			for (int i = 0; i < score.length; i++) {
				score[i] = dis.readInt();
			}
			Artifacts.load(dis);
			Game game = SceneCanvas.self.game;
			// Java evaluates arguments left to right, so scene number, x and y are read in the
			// order save wrote them.
			game.enterScene(dis.readShort(), dis.readShort(), dis.readShort());
			String script = dis.readUTF();
			short line = dis.readShort();
			// A saved script resumes at its saved line.
			if (!script.equals("")) {
				game.eventManager.runScript(script, line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the short number that starts each saved piece, then lets Equip.load read the rest.
	 */
	private static Equip readEquip(DataInputStream dis) throws java.io.IOException {
		Equip e = new Equip(dis.readShort());
		e.load(dis);
		return e;
	}

	public static byte[] readDataFromRms(String name) {
		byte[] data = null;
		try {
			// Opening without create fails for a missing store; that is caught, and data stays
			// null.
			RecordStore rs = RecordStore.openRecordStore(name, false);
			if (rs.getNumRecords() > 0) {
				// Each slot uses only record 1.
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
			// The first save adds record 1; later saves overwrite it.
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
		// Rebuilt from scratch. A slot with no record, or whose string cannot be read, stays null
		// and is drawn as empty.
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
		// Each row is two text lines plus 8 pixels of padding, with 4 pixels between rows.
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
