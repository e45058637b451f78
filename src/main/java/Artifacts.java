/*
 * Loads artifact definitions from a tab-separated text resource into parallel static arrays. It
 * then builds the static artifacts list from them, either fresh or from saved data, and drops the
 * table again. Each instance looks up its row by number and derives its stat fields from function
 * rows as base plus level times increment. Static queries add up one stat over artifacts that are
 * owned and, for most of them, worn by a given role id. Because clearData runs after each build,
 * the next getArNumberIndex call reads the file again.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

public final class Artifacts {

	/**
	 * Shared list of every artifact, owned or not; filled by initNewArtifacts or load and written
	 * out by save.
	 */
	static Artifacts[] artifacts;

	private static final byte Ty_revertHP = 12;
	private static final byte Ty_revertMP = 13;
	private static final byte Ty_relive = 14;
	private static final byte Ty_addMoneyExp = 15;
	private static final byte Ty_addCimeliaEquip = 16;
	private static final byte Ty_toDrinkMedicineAdd = 17;
	private static final byte Ty_decreaseSkillMp = 18;
	private static final byte Ty_lookEnemyLvHp = 19;

	short number;
	String name;
	String note;

	byte level = 0;
	short curExp;
	short id;

	short revertHP;
	short revertMP;
	short addAtk;
	short addDef;
	short addSpeed;
	short addDodge;
	short addCrit;
	short relive;
	short addMoneyExp;
	short addCimeliaEquip;
	short toDrinkMedicineAdd;
	short decreaseSkillMp;
	boolean lookEnemyLvHp;
	short addHp;
	short addMp;

	byte roleId;
	boolean isHave;

	static byte artifactsCountOfRole = 1;// 角色可佩戴神器最大数量。1。
	static byte maxLevel = 10;// 神器最大等阶。10。

	private static short[] arNumArr;
	private static String[] arNoteArr;
	static String[] arNameArr;
	static String[] arImgPathArr;
	/**
	 * Per definition row, a list of function rows {type, base, perLevel}; a row stays null when
	 * its function column is "-1" or "0".
	 */
	private static short[][][] arFunctionArr;
	static short[][] arGetTypeArr;
	Image img_Artifacts;
	String imgPath;// 神器图标。
	short[][] curFunctions;
	short[] getType;

	public Artifacts() {
		id = Equip.getMaxId();
	}

	public Artifacts(int number) {
		this.number = (short) number;
		id = Equip.getMaxId();
		createArtifacts();
	}

	private void createArtifacts() {
		// Returns -1 for an unknown or non-positive number, leaving name, note and curFunctions
		// untouched.
		short index = getArNumberIndex(number);
		if (index >= 0) {
			name = arNameArr[index];
			note = arNoteArr[index];
			imgPath = arImgPathArr[index];
			curFunctions = arFunctionArr[index];
			getType = arGetTypeArr[index];
		}
		// Applies the stats for the current level; for a loaded artifact, level is already set, so
		// the saved level takes effect here.
		getFunctions(null);
	}

	/**
	 * Raises at most one level per call; with level 2 and curExp 35, the cost is 30, so level
	 * becomes 3, curExp 5, and it returns true. Stats are then computed again.
	 */
	public boolean update() {
		boolean isup = false;
		if (level < maxLevel) {
			short levelUpExp = getLevelUpExp();
			if (curExp >= levelUpExp) {
				isup = true;
				level++;
				curExp -= levelUpExp;
				getFunctions(null);
			}
		}
		return isup;
	}

	public short getLevelUpExp() {
		// Linear cost: reaching level n+1 from level n costs (n+1)*10, so level 0 needs 10 and
		// level 9 needs 100.
		return (short) ((level + 1) * 10);
	}

	public static void readInitData() {
		String[][] allData;
		try {
			// arNameArr serves as the loaded flag; after clearData every array is null, so the
			// file is parsed again.
			if (arNameArr == null) {
				allData = Tools.getStrLineArrEx2(Tools
						.readUTFFile("/data/artifacts.txt"), "artifacts:",
						"end", null, "\t");
				if (allData != null) {
					// Resets the append-built arrays so that index i lines up in all parallel
					// arrays, including arFunctionArr, which is assigned by position.
					clearData();
					arFunctionArr = new short[allData.length][][];
					// Columns per line: 0 number, 1 name, 2 image path, 3 note, 4 function rows
					// split by "|" then ",", 5 comma list of get types.
					for (byte i = 0; i < allData.length; i++) {
						arNumArr = Tools.addToShortArr(arNumArr, Tools
								.str2short(allData[i][0]));
						arNameArr = Tools.addToStrArr(arNameArr,
								allData[i][1]);
						arImgPathArr = Tools.addToStrArr(
								arImgPathArr, allData[i][2]);
						arNoteArr = Tools.addToStrArr(arNoteArr,
								allData[i][3]);
						if (allData[i][4].equals("-1")
								|| allData[i][4].equals("0")) {
						} else {
							arFunctionArr[i] = Tools.splitStrToShortArr2(
									allData[i][4], "|", ",");
						}
						arGetTypeArr = Tools.addToShortArr2(arGetTypeArr, Tools
								.splitStrToShortArr(allData[i][5], ","));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getInfo(ColorfulText text) {
		text.addText(name, null, 15537172);
		// Artifacts without function rows show only name and note; the others also show level
		// progress and one line per effect type from 12 to 19.
		if (curFunctions != null) {
			if (level >= maxLevel) {
				text.addText("已达顶级：" + level + "级", null, 15537172);
			} else {
				text.addText("等级：" + level, null, 15537172);
				text.addText("当前灵力点：" + curExp, null, 15537172);
				text.addText("升级需灵力点：" + getLevelUpExp(), null,
						15537172);
			}
			getFunctions(text);
		}
		text.addText(note, null, 12175062);
	}

	/**
	 * Record layout per non-null entry: short number, byte level, short curExp, boolean isHave,
	 * byte roleId, after a leading byte count; load reads the same order.
	 */
	public static void save(DataOutputStream dos) {
		try {
			byte count = (byte) (artifacts != null ? artifacts.length : 0);
			dos.writeByte(count);
			if (count > 0) {
				for (byte i = 0; i < count; i++) {
					if (artifacts[i] != null) {
						dos.writeShort(artifacts[i].number);
						dos.writeByte(artifacts[i].level);
						dos.writeShort(artifacts[i].curExp);
						dos.writeBoolean(artifacts[i].isHave);
						dos.writeByte(artifacts[i].roleId);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void load(DataInputStream dis) {
		try {
			byte count = dis.readByte();
			if (count > 0) {
				// Replaces the whole list; with a count of 0 the existing list is kept.
				artifacts = new Artifacts[count];
				for (byte i = 0; i < count; i++) {
					artifacts[i] = new Artifacts();
					artifacts[i].number = dis.readShort();
					artifacts[i].level = dis.readByte();
					artifacts[i].curExp = dis.readShort();
					artifacts[i].isHave = dis.readBoolean();
					artifacts[i].roleId = dis.readByte();
					// Must follow reading number and level, because the table lookup and the stat
					// calculation depend on both.
					artifacts[i].createArtifacts();
				}
				clearData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the numbers of owned artifacts worn by roleId, added one by one, or null when none
	 * match.
	 */
	public static byte[] getRolePutOnArCount(int roleId) {
		byte[] rolePutOnArtifactsNum = null;
		byte count = (byte) (artifacts != null ? artifacts.length : 0);
		for (byte i = 0; i < count; i++) {
			if (artifacts[i] != null) {
				if (artifacts[i].isHave && artifacts[i].roleId == roleId) {
					rolePutOnArtifactsNum = Tools.addToByteArr(
							rolePutOnArtifactsNum, artifacts[i].number);
				}
			}
		}
		return rolePutOnArtifactsNum;
	}

	/**
	 * Adds up the relive percentages of owned artifacts worn by roleId; with no list it returns 0.
	 */
	public static short getArRelive(int roleId) {
		short percent = 0;
		if (artifacts != null) {
			byte count = (byte) artifacts.length;
			for (byte i = 0; i < count; i++) {
				if (artifacts[i] != null) {
					if (artifacts[i].isHave && artifacts[i].roleId == roleId) {
						percent += artifacts[i].relive;
					}
				}
			}
		}
		return percent;
	}

	public static short getArRevertHP(int roleId) {
		short percent = 0;
		if (artifacts != null) {
			byte count = (byte) artifacts.length;
			for (byte i = 0; i < count; i++) {
				if (artifacts[i] != null) {
					if (artifacts[i].isHave && artifacts[i].roleId == roleId) {
						percent += artifacts[i].revertHP;
					}
				}
			}
		}
		return percent;
	}

	public static short getArRevertMP(int roleId) {
		short percent = 0;
		if (artifacts != null) {
			byte count = (byte) artifacts.length;
			for (byte i = 0; i < count; i++) {
				if (artifacts[i] != null) {
					if (artifacts[i].isHave && artifacts[i].roleId == roleId) {
						percent += artifacts[i].revertMP;
					}
				}
			}
		}
		return percent;
	}

	public static short getArDecreaseSkillMp(int roleId) {
		short percent = 0;
		if (artifacts != null) {
			byte count = (byte) artifacts.length;
			for (byte i = 0; i < count; i++) {
				if (artifacts[i] != null) {
					if (artifacts[i].isHave && artifacts[i].roleId == roleId) {
						percent += artifacts[i].decreaseSkillMp;
					}
				}
			}
		}
		return percent;
	}

	/**
	 * Unlike the role-based sums, this one counts every owned artifact, whoever wears it.
	 */
	public static short getArAddMoneyExp() {
		short total = 0;
		if (artifacts != null) {
			byte count = (byte) artifacts.length;
			for (byte i = 0; i < count; i++) {
				if (artifacts[i] != null) {
					if (artifacts[i].isHave) {
						total += artifacts[i].addMoneyExp;
					}
				}
			}
		}
		return total;
	}

	/**
	 * Also not filtered by role: any owned artifact adds to the drop bonus.
	 */
	public static short getArAddCimelia() {
		short total = 0;
		if (artifacts != null) {
			byte count = (byte) artifacts.length;
			for (byte i = 0; i < count; i++) {
				if (artifacts[i] != null) {
					if (artifacts[i].isHave) {
						total += artifacts[i].addCimeliaEquip;
					}
				}
			}
		}
		return total;
	}

	public static short getArToDrinkMedicineAdd(int roleId) {
		short total = 0;
		if (artifacts != null) {
			byte count = (byte) artifacts.length;
			for (byte i = 0; i < count; i++) {
				if (artifacts[i] != null) {
					if (artifacts[i].isHave && artifacts[i].roleId == roleId) {
						total += artifacts[i].toDrinkMedicineAdd;
					}
				}
			}
		}
		return total;
	}

	/**
	 * True as soon as any owned artifact has the flag, whatever roleId it carries.
	 */
	public static boolean isArLookEnemyLvHp() {
		if (artifacts != null) {
			byte count = (byte) artifacts.length;
			for (byte i = 0; i < count; i++) {
				if (artifacts[i] != null) {
					if (artifacts[i].isHave && artifacts[i].lookEnemyLvHp) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reads the table on demand, so it works even after clearData. Returns the row index, or -1
	 * when the number is 0 or less, missing, or the table failed to load.
	 */
	public static short getArNumberIndex(int number) {
		if (arNumArr == null) {
			readInitData();
		}
		short index = -1;
		for (byte i = 0; number > 0 && arNumArr != null && i < arNumArr.length; i++) {
			if (arNumArr[i] == number) {
				index = i;
				break;
			}
		}
		return index;
	}

	public static void clearData() {
		arNumArr = null;
		arNoteArr = null;
		arImgPathArr = null;
		arNameArr = null;
		arFunctionArr = null;
		arGetTypeArr = null;
	}

	/**
	 * Makes one artifact per definition, at level 0 and not owned, then frees the table.
	 */
	public static void initNewArtifacts() {
		readInitData();
		if (arNumArr != null) {
			artifacts = new Artifacts[arNumArr.length];
			for (byte i = 0; i < artifacts.length; i++) {
				artifacts[i] = new Artifacts(arNumArr[i]);
			}
			clearData();
		}
	}

	/**
	 * True when an owned artifact with this number is assigned to roleId.
	 */
	public static boolean isFuArtifacts(int roleId, byte artifactsId) {
		boolean isFU = false;
		if (artifacts != null) {
			byte count = (byte) artifacts.length;
			for (byte i = 0; i < count; i++) {
				if (artifacts[i] != null) {
					if (artifacts[i].number == artifactsId
							&& artifacts[i].isHave
							&& artifacts[i].roleId == roleId) {
						isFU = true;
					}
				}
			}
		}
		return isFU;
	}

	/**
	 * Each row sets one stat to base + level*perLevel, cast to short; a row {2, 5, 3} at level 4
	 * gives addAtk = 5 + 4*3 = 17. Types 0 to 6 set stats silently, while types 12 to 19 also add
	 * a description line when text is non-null. Stats whose type has no row keep their earlier
	 * value.
	 */
	private void getFunctions(ColorfulText text) {
		byte type;
		for (int i = 0; curFunctions != null && i < curFunctions.length; i++) {
			type = (byte) curFunctions[i][0];
			if (type == 0) {
				addHp = (short) (curFunctions[i][1] + level * curFunctions[i][2]);
			} else if (type == 1) {
				addMp = (short) (curFunctions[i][1] + level * curFunctions[i][2]);
			} else if (type == 2) {
				addAtk = (short) (curFunctions[i][1] + level * curFunctions[i][2]);
			} else if (type == 3) {
				addDef = (short) (curFunctions[i][1] + level * curFunctions[i][2]);
			} else if (type == 4) {
				addSpeed = (short) (curFunctions[i][1] + level
						* curFunctions[i][2]);
			} else if (type == 5) {
				addDodge = (short) (curFunctions[i][1] + level
						* curFunctions[i][2]);
			} else if (type == 6) {
				addCrit = (short) (curFunctions[i][1] + level
						* curFunctions[i][2]);
			} else if (type == Ty_revertHP) {
				revertHP = (short) (curFunctions[i][1] + level
						* curFunctions[i][2]);
				if (text != null) {
					text.addText("每回合回复" + MySprite.PR_NAME[0] + revertHP
							+ " %", null, 2073972);
				}
			} else if (type == Ty_revertMP) {
				revertMP = (short) (curFunctions[i][1] + level
						* curFunctions[i][2]);
				if (text != null) {
					text.addText("每回合回复" + MySprite.PR_NAME[1] + revertMP
							+ " %", null, 2073972);
				}
			} else if (type == Ty_relive) {
				relive = (short) (curFunctions[i][1] + level * curFunctions[i][2]);
				if (text != null) {
					text.addText("+ " + relive + "% 复活率", null,
							2073972);
				}
			} else if (type == Ty_addMoneyExp) {
				addMoneyExp = (short) (curFunctions[i][1] + level
						* curFunctions[i][2]);
				if (text != null) {
					text.addText("+ 掉钱和经验 " + addMoneyExp + "%", null,
							2073972);
				}
			} else if (type == Ty_addCimeliaEquip) {
				addCimeliaEquip = (short) (curFunctions[i][1] + level
						* curFunctions[i][2]);
				if (text != null) {
					text.addText("+ " + addCimeliaEquip + "% 掉装备、道具的几率",
							null, 2073972);
				}
			} else if (type == Ty_toDrinkMedicineAdd) {
				toDrinkMedicineAdd = (short) (curFunctions[i][1] + level
						* curFunctions[i][2]);
				if (text != null) {
					text.addText("使用恢复或复活药效果 + " + toDrinkMedicineAdd + " %",
							null, 2073972);
				}
			} else if (type == Ty_decreaseSkillMp) {
				decreaseSkillMp = (short) (curFunctions[i][1] + level
						* curFunctions[i][2]);
				if (text != null) {
					text.addText("减少使用技能消耗的" + MySprite.PR_NAME[1]
							+ decreaseSkillMp + " %", null, 2073972);
				}
			} else if (type == Ty_lookEnemyLvHp) {
				// The numeric columns are ignored for this type; only the row's presence matters.
				lookEnemyLvHp = true;
				if (text != null) {
					text.addText("可识破怪物的等级和" + MySprite.PR_NAME[0], null,
							2073972);
				}
			}
		}
	}

	/**
	 * Returns a new array one slot longer with add at the end; a null arr gives a one-element
	 * array.
	 */
	public static Artifacts[] addToArtifactsArr(Artifacts[] arr, Artifacts add) {
		Artifacts[] tmp;
		if (arr == null) {
			tmp = new Artifacts[] { add };
		} else {
			tmp = new Artifacts[arr.length + 1];
			System.arraycopy(arr, 0, tmp, 0, arr.length);
			tmp[tmp.length - 1] = add;
		}
		return tmp;
	}
}
