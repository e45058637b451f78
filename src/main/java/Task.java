/*
 * Models quests parsed once from /data/task.txt into a static table whose rows are matched by the
 * number in column 0. In that table, column 1 is the type, 2 the name, 3 the description, 4 the
 * conditions and 5 the rewards. Scripts call give, which both accepts a task and hands it in. Kill
 * counts advance through updataKillEnemyAmount, while item and level conditions are read live from
 * the bag and the party leader.
 */
import javax.microedition.lcdui.Image;

/**
 * 任务：读取自/data/task.txt。类型1主线 2支线 3-5成就；状态0未接 1进行中 2已完成。
 * 条件kind,a,b：1杀死a号敌人b个 2收集a号道具b个 3等级达到a；奖励kind,a,b：1银两a 2道具a共b个 13经验加成a% 15银两加成a%
 */
public final class Task {
	static Image arrow05;// 数值变化的箭头
	private static String[][] taskData;
	short number;
	byte state, type;
	short[] kills;// 各条件已杀敌人数

	public Task(int number) {
		this.number = (short) number;
		type = Tools.str2byte(getData()[1]);
		// kills has one slot per condition row, so kills[i] counts for condition i; rows of other
		// kinds leave their slot at 0.
		kills = new short[getConditions(number).length];
	}

	private static void readTaskData() {
		if (taskData == null) {
			taskData = Tools.getStrLineArrEx2(Tools.readUTFFile("/data/task.txt"), "task:", "end", null, "\t");
		}
	}

	private static String[] getData(int number) {
		readTaskData();
		for (int i = 0; i < taskData.length; i++) {
			if (Tools.str2short(taskData[i][0]) == number) {
				return taskData[i];
			}
		}
		return null;
	}

	private String[] getData() {
		return getData(number);
	}

	private static short[][] getConditions(int number) {
		// For example, 1,7,3|3,10 gives {{1,7,3},{3,10}}; a kind 3 row carries only a.
		return Tools.splitStrToShortArr2(getData(number)[4], "|", ",");
	}

	public String getName() {
		return getData()[2];
	}

	/**
	 * 条件是否都已达到
	 */
	public boolean isComplete() {
		// A handed-in task counts as complete even after its collected items were removed.
		if (state == 2) {
			return true;
		}
		short[][] c = getConditions(number);
		for (int i = 0; i < c.length; i++) {
			// Kind 1 compares the kill counter with b, and kind 2 compares the bag count with b.
			// Kind 3 compares the first team role's level with a. Other kinds never block.
			if ((c[i][0] == 1 && kills[i] < c[i][2]) || (c[i][0] == 2 && Item.getItemCount(c[i][1]) < c[i][2])
					|| (c[i][0] == 3 && GameData.teamRoles[0].statusData[0] < c[i][1])) {
				return false;
			}
		}
		return true;
	}

	public void getInfo(ColorfulText text) {
		if (Enemy.enNameArr == null) {
			Enemy.readEnemyData();
		}
		text.addText(getData()[3], "|", 0xffffff);
		short[][] c = getConditions(number);
		for (int i = 0; i < c.length; i++) {
			String s = c[i][0] == 1 ? "消灭" + Enemy.enNameArr[Enemy.getEnNumberIndex(c[i][1])] + "：" + kills[i]
					: c[i][0] == 2 ? "收集" + Item.itemLib[Item.getItemNumberIndex(c[i][1])] + "：" + Item.getItemCount(c[i][1])
					: "等级达到：" + GameData.teamRoles[0].statusData[0];
			text.addText(s + (c[i][0] == 3 ? "/" + c[i][1] : "/" + c[i][2]), null, 0xffe754);
		}
		text.addText(state == 2 ? "已完成" : isComplete() ? "可以交付" : "进行中", null, state == 2 ? 0xff0000 : 0x4dd4f9);
	}

	/**
	 * 脚本给出任务：未接时接受，条件达到时交付并获得奖励
	 */
	public static void give(int number) {
		for (int i = 0; GameData.tasks != null && i < GameData.tasks.length; i++) {
			Task t = GameData.tasks[i];
			if (t.number == number) {
				// A found task that is not both in progress and complete causes nothing. An
				// unknown number is appended as a new task in progress.
				if (t.state == 1 && t.isComplete()) {
					t.state = 2;
					short[][] award = Tools.splitStrToShortArr2(t.getData()[5], "|", ",");
					for (int j = 0; award != null && j < award.length; j++) {
						if (award[j][0] == 1) {
							GameData.addMoney(award[j][1]);
						} else if (award[j][0] == 2) {
							Item.addItemToBag(award[j][1], award[j][2]);
						}
					}
					// Only collected items are taken back, after the rewards; kill and level
					// conditions consume nothing.
					short[][] c = getConditions(number);
					for (int j = 0; j < c.length; j++) {
						if (c[j][0] == 2) {
							Item.removeItem(c[j][1], c[j][2]);
						}
					}
					SceneCanvas.self.showAlert("完成任务：" + t.getName());
				}
				return;
			}
		}
		Task t = new Task(number);
		t.state = 1;
		GameData.tasks = addToTaskArr(GameData.tasks, t);
		SceneCanvas.self.showAlert("接受任务：" + t.getName());
	}

	public static Task[] addToTaskArr(Task[] arr, Task t) {
		Task[] tmp = new Task[arr == null ? 1 : arr.length + 1];
		if (arr != null) {
			System.arraycopy(arr, 0, tmp, 0, arr.length);
		}
		tmp[tmp.length - 1] = t;
		return tmp;
	}

	/**
	 * 升级：按人物的成长值增加属性，返回“生命+n，内力+n…”
	 */
	public static String roleUpDate2(MySprite role, byte levels) {
		StringBuffer bf = new StringBuffer();
		for (int i = 0; role.growth != null && i < role.growth.length; i++) {
			// Each growth entry times levels goes to the same base slot getTotal reads. Growth
			// {20, 10} over 2 levels adds 40 to statusData[4] and 20 to statusData[6].
			int add = role.growth[i] * levels;
			role.statusData[i < 2 ? 4 + i * 2 : 5 + i] += add;
			if (bf.length() > 0) {
				bf.append("\uff0c");
			}
			bf.append(MySprite.PR_NAME[i] + "+" + add);
		}
		// Current HP and MP are then refilled to the new totals; the level in statusData[0] is not
		// changed here.
		role.statusData[3] = role.getShowTotalHPMax();
		role.statusData[5] = role.getShowTotalMPMax();
		return bf.toString();
	}

	/**
	 * 升级并把增加的属性写入out
	 */
	public static void roleUpDate3(MySprite role, byte levels, ColorfulText out, int x) {
		out.addText(roleUpDate2(role, levels), "\uff0c", 0xffffff);
	}

	/**
	 * 已完成的成就带来的加成（13经验，15银两），百分比
	 */
	public static int addValueOfSuccess(int kind) {
		// Sums a over reward rows of this kind in every handed-in task: rows 13,10 and 13,5 in two
		// done tasks give 15.
		int value = 0;
		for (int i = 0; GameData.tasks != null && i < GameData.tasks.length; i++) {
			if (GameData.tasks[i].state == 2) {
				short[][] award = Tools.splitStrToShortArr2(GameData.tasks[i].getData()[5], "|", ",");
				for (int j = 0; award != null && j < award.length; j++) {
					if (award[j][0] == kind) {
						value += award[j][1];
					}
				}
			}
		}
		return value;
	}

	/**
	 * 任务中某种条件的各行{a, b}
	 */
	public static int[][] getCompleteConditions_Arr2(int number, int kind) {
		int[][] rows = null;
		short[][] c = getConditions(number);
		for (int i = 0; i < c.length; i++) {
			if (c[i][0] == kind) {
				int[][] tmp = new int[rows == null ? 1 : rows.length + 1][];
				if (rows != null) {
					System.arraycopy(rows, 0, tmp, 0, rows.length);
				}
				tmp[tmp.length - 1] = new int[] { c[i][1], c[i][2] };
				rows = tmp;
			}
		}
		return rows;
	}

	/**
	 * 杀死敌人后，进行中的任务计数
	 */
	public static void updataKillEnemyAmount(int id) {
		for (int i = 0; GameData.tasks != null && i < GameData.tasks.length; i++) {
			Task t = GameData.tasks[i];
			short[][] c = getConditions(t.number);
			// The state test in the loop condition limits counting to tasks in progress, and each
			// counter stops at its target b.
			for (int j = 0; t.state == 1 && j < c.length; j++) {
				if (c[j][0] == 1 && c[j][1] == id && t.kills[j] < c[j][2]) {
					t.kills[j]++;
				}
			}
		}
	}

	/**
	 * 数值变化的一行：名称 原值 → 新值（新值为0时只显示原值）
	 */
	public static void addValueChange(ColorfulText text, String label, int before, int after, Image img, byte w, byte h) {
		if (arrow05 == null) {
			arrow05 = Pool.getImageFromPool("/sys/pj30.png", 0);
		}
		text.addElementOfStr(label, 0xffffff);
		addNumber(text, before, img, w, h);
		if (after > 0) {
			text.addElementOfSpace(4);
			text.addElementOfImageBlock(arrow05, arrow05.getWidth() / 2, arrow05.getHeight(), 1);
			text.addElementOfSpace(4);
			addNumber(text, after, img, w, h);
		}
		text.addOneRow();
	}

	private static void addNumber(ColorfulText text, int value, Image img, byte w, byte h) {
		// 辅助和被动技能的数值前加“+”（第10格）
		if (Skill.isBonusValue) {
			text.addElementOfImageBlock(img, w, h, 10);
		}
		String s = String.valueOf(value);
		for (int i = 0; i < s.length(); i++) {
			text.addElementOfImageBlock(img, w, h, s.charAt(i) - '0');
		}
	}
}
