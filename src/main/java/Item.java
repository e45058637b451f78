/**
 * 道具：数据读取自/data/item.txt的item:段，一行一种道具，TAB分列：
 * 编号 名字 类型 图标(图标图编号,格子) 战斗可用(1是) 范围(1单人 2全体) 目标(1己方 2敌方) 使用类型 买价 卖价 说明
 * 类型：1、2可使用 3、6只能出售 4任务道具 7特殊道具（4、7不占包裹格子） 5可使用
 * 使用类型（逗号分隔，0为无）：1,生命 2,内力 3,生命,内力 4,复活百分比 10,生命百分比,加值 11,内力百分比,加值 12,百分比 13,属性,加值（晶石）
 * 包裹中同一编号的道具只占一项，amount为数量
 */
public final class Item {
	/**
	 * Parallel tables indexed by row in item.txt; getItemNumberIndex maps an item number to its
	 * row.
	 */
	static String[] itemLib, itemNote;
	static byte[] itemType, battleItem;
	static byte[][] itemIcon;
	private static short[] itemNum;
	private static byte[] itemRange, itemTarget;
	private static int[][] itemUseType;
	private static int[] itemBuyPrice, itemSellPrice;
	short number;
	short amount;
	int amount_battleUse;// 战斗中已选用的数量

	static {
		// The tables load once when the class is first used; later calls to readItemData return
		// early.
		readItemData();
	}

	public Item(int number) { this.number = (short) number; }

	public Item(int number, int amount) { this.number = (short) number; this.amount = (short) amount; }

	public short getPrice_Sell() {
		short index = getItemNumberIndex(number);
		// An unknown number sells for 0.
		return (short) (index >= 0 ? itemSellPrice[index] : 0);
	}

	public static void readItemData() {
		if (itemLib != null) {
			return;
		}
		String[][] rows = Tools.getStrLineArrEx2(Tools.readUTFFile("/data/item.txt"), "item:", "end", null, "\t");
		int n = rows.length;
		itemNum = new short[n];
		itemLib = new String[n];
		itemNote = new String[n];
		itemType = new byte[n];
		battleItem = new byte[n];
		itemIcon = new byte[n][];
		itemRange = new byte[n];
		itemTarget = new byte[n];
		itemUseType = new int[n][];
		itemBuyPrice = new int[n];
		itemSellPrice = new int[n];
		for (int i = 0; i < n; i++) {
			String[] r = rows[i];
			itemNum[i] = Tools.str2short(r[0]);
			itemLib[i] = r[1];
			itemType[i] = Tools.str2byte(r[2]);
			itemIcon[i] = Tools.splitStrToByteArr(r[3], ",");
			battleItem[i] = Tools.str2byte(r[4]);
			itemRange[i] = Tools.str2byte(r[5]);
			itemTarget[i] = Tools.str2byte(r[6]);
			// Only the first |-separated group is kept; for example, "10,20,50" becomes
			// {10,20,50}.
			itemUseType[i] = Tools.splitStrToIntArr2(r[7], "|", ",")[0];
			itemBuyPrice[i] = Tools.str2int(r[8]);
			itemSellPrice[i] = Tools.str2int(r[9]);
			itemNote[i] = r[10];
		}
	}

	/**
	 * 编号在数据中的位置，没有时为-1
	 */
	public static short getItemNumberIndex(int number) {
		for (short i = 0; i < itemNum.length; i++) {
			if (itemNum[i] == number) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Position of the bag entry for this number, or -1. Each number appears at most once in the
	 * bag, because addItemToBag merges.
	 */
	private static int bagIndex(int number) {
		for (int i = 0; GameData.itemsInBag != null && i < GameData.itemsInBag.length; i++) {
			if (GameData.itemsInBag[i].number == number) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 包中此编号道具的数量
	 */
	public static short getItemCount(int number) {
		int i = bagIndex(number);
		return i < 0 ? 0 : GameData.itemsInBag[i].amount;
	}

	/**
	 * 占用的包裹格子数（任务道具和特殊道具不占）
	 */
	public static int getItemSum() {
		int sum = 0;
		for (int i = 0; GameData.itemsInBag != null && i < GameData.itemsInBag.length; i++) {
			short index = getItemNumberIndex(GameData.itemsInBag[i].number);
			// An unknown number counts as taking a slot.
			if (index < 0 || itemType[index] != 4 && itemType[index] != 7) {
				sum++;
			}
		}
		return sum;
	}

	public static int getPrice_Buy(int number) {
		short index = getItemNumberIndex(number);
		return index >= 0 ? itemBuyPrice[index] : 0;
	}

	/**
	 * The number must be in the table; the same holds for getRange and getTarget.
	 */
	public static int[] getUseType(int number) {
		return itemUseType[getItemNumberIndex(number)];
	}

	public static byte getRange(int number) {
		return itemRange[getItemNumberIndex(number)];
	}

	public static byte getTarget(int number) {
		return itemTarget[getItemNumberIndex(number)];
	}

	/**
	 * An existing entry grows by count, and a new number is appended, so bag order follows first
	 * arrival.
	 */
	public static void addItemToBag(int number, int count) {
		int i = bagIndex(number);
		if (i >= 0) {
			GameData.itemsInBag[i].amount += count;
		} else {
			Item[] tmp = new Item[GameData.itemsInBag == null ? 1 : GameData.itemsInBag.length + 1];
			if (GameData.itemsInBag != null) {
				System.arraycopy(GameData.itemsInBag, 0, tmp, 0, GameData.itemsInBag.length);
			}
			tmp[tmp.length - 1] = new Item(number, count);
			GameData.itemsInBag = tmp;
		}
	}

	public static void addItemToBag(Item item) {
		addItemToBag(item.number, item.amount);
	}

	/**
	 * 去掉count个，数量为0时从包中去掉，包空时为null
	 */
	public static void removeItem(int number, int count) {
		int i = bagIndex(number);
		if (i < 0) {
			return;
		}
		Item[] bag = GameData.itemsInBag;
		// Removing as many as held or more drops the whole entry.
		bag[i].amount -= count;
		if (bag[i].amount <= 0) {
			if (bag.length == 1) {
				GameData.itemsInBag = null;
			} else {
				// Example: removing index 1 from [a,b,c] copies a, then c.
				GameData.itemsInBag = new Item[bag.length - 1];
				System.arraycopy(bag, 0, GameData.itemsInBag, 0, i);
				System.arraycopy(bag, i + 1, GameData.itemsInBag, i, bag.length - 1 - i);
			}
		}
	}

	public static void removeItem(Item item, int count) {
		removeItem(item.number, count);
	}
}
