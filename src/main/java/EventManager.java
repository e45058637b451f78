/**
 * 事件脚本：读取自/data/script.txt，一段脚本为“名字:”到“end”，一行一个命令，以“=”分隔：
 * say=名字=对话[=top]  对话，关闭后继续
 * shop=买道具=商店编号=标题  打开商店，关闭后继续（19）
 * inlay  打开镶嵌界面，关闭后继续（15）
 * battle=标记=敌人编号  战斗，标记为event、story、mustLose、boss的组合（逗号分隔，可为0），胜25败26后继续
 * teach=按键=提示  教学，只有该键可用，按下后继续（3,24）
 * system=页面[=按键=提示]  由事件打开系统面板（可教学一个按键），关闭后继续（24）
 * pay=事件编号=价格=说明  付费事件，已付过则跳过；付费成功继续（17），失败结束脚本（16）
 * task=任务编号  接受任务，或交付已达成的任务
 */
public final class EventManager {
	static final byte TALK_OVER = 0;// 对话结束
	boolean isTeach;// 教学中
	String str_teach, key_teach;
	boolean isEventEnterSystemPan;// 由事件打开的系统面板
	boolean eventBattle, storyBattle, mustLose;
	byte battleResult;// 1胜 0逃跑 -1败
	String scriptName;// 运行中的脚本
	short line;// 下一行
	private String[][] lines;
	/**
	 * waitCode is the result the script is paused for, or -1 while running. When waitKind is not
	 * negative, the caller's kind must match it as well.
	 */
	private int waitKind = -1, waitCode = -1;// 等待的结果

	/**
	 * 从第line行开始运行脚本
	 */
	public void runScript(String name, int line) {
		// The script file is read again on every start. An unknown name leaves scriptName null, so
		// run does nothing.
		lines = Tools.getStrLineArrEx2(Tools.readUTFFile("/data/script.txt"), name + ":", "end", "=");
		scriptName = lines != null ? name : null;
		// 开场脚本为序章
		Game.inHeadLeader = name.equals("start");
		this.line = (short) line;
		waitCode = -1;
		run();
	}

	public boolean isRunning() {
		return scriptName != null;
	}

	/**
	 * 等待的界面结束或操作完成，继续脚本。付费事件失败（16）时结束脚本
	 */
	public void nextScript(int kind, int code) {
		// A payment failure while waiting for payment success stops the script instead of resuming
		// it.
		if (code == 16 && waitCode == 17) {
			scriptName = null;
			waitCode = -1;
		} else if (waitCode == code && (waitKind < 0 || waitKind == kind) || (waitCode == 25 && code == 26)) {
			waitCode = -1;
			run();
		}
	}

	private void waitFor(int kind, int code) {
		waitKind = kind;
		waitCode = code;
	}

	private void run() {
		Game game = SceneCanvas.self.game;
		// Commands run one after another until one starts a wait or the lines run out. A wait
		// hands control back to the game until nextScript is called.
		while (scriptName != null && waitCode < 0) {
			if (line >= lines.length) {
				// 脚本结束，教学战斗成为普通战斗
				scriptName = null;
				Game.inHeadLeader = false;
				eventBattle = false;
				return;
			}
			String[] l = lines[line++];
			String cmd = l[0];
			if (cmd.equals("say")) {
				game.chatBoard.setTalk(l[1], l[2], l.length > 3);
				waitFor(-1, TALK_OVER);
			} else if (cmd.equals("shop")) {
				// The wait is registered before the shop opens, so a result reported while it is
				// opening already matches.
				waitFor(-1, 19);
				game.enterShop(l[1], Tools.str2int(l[2]), l[3], (byte) 0);
			} else if (cmd.equals("inlay")) {
				waitFor(-1, 15);
				SystemPan.scrollNoteText = null;
				game.upequip = new UpEquip();
				game.upequip.init();
			} else if (cmd.equals("battle")) {
				// Marks are found by substring, so a mark of 0 sets none of them.
				eventBattle = l[1].indexOf("event") >= 0;
				storyBattle = l[1].indexOf("story") >= 0;
				mustLose = l[1].indexOf("mustLose") >= 0;
				waitFor(-1, 25);
				game.startBattle(Tools.splitStrToShortArr(l[2], ","), l[1].indexOf("boss") >= 0);
			} else if (cmd.equals("teach")) {
				setTeach(l[1], l[2]);
				waitFor(3, 24);
			} else if (cmd.equals("system")) {
				isEventEnterSystemPan = true;
				if (l.length > 2) {
					setTeach(l[2], l[3]);
				}
				waitFor(0, 24);
				game.openSystemPan(Tools.str2byte(l[1]), false);
			} else if (cmd.equals("pay")) {
				SmsPan.eventId = Tools.str2short(l[1]);
				// An event already paid for sets no wait, so the loop goes straight on to the next
				// line.
				if (!Tools.intArrContain(SmsPan.payedEvent, SmsPan.eventId)) {
					waitFor(-1, 17);
					game.externalSms(SmsPan.smsAllType[22][0], l[3], Tools.str2int(l[2]), 0, (byte) 0, (byte) 1);
				}
			} else if (cmd.equals("task")) {
				// Task commands and unknown commands set no wait, so the script keeps running.
				Task.give(Tools.str2int(l[1]));
			}
		}
	}

	private void setTeach(String key, String text) {
		isTeach = true;
		key_teach = key;
		str_teach = text;
	}
}
