public final class Item {
	static String[] itemLib, itemNote;
	static byte[] itemType, battleItem;
	static byte[][] itemIcon;
	short number;
	short amount;
	int amount_battleUse;
	public Item(int number) { this.number = (short) number; }
	public Item(int number, int amount) { this.number = (short) number; this.amount = (short) amount; }
	public short getPrice_Sell() { return 0; }
	public static void readItemData() { }
	public static short getItemNumberIndex(int number) { return -1; }
	public static short getItemCount(int number) { return 0; }
	public static int getItemSum() { return 0; }
	public static int getPrice_Buy(int number) { return 0; }
	public static int[] getUseType(int number) { return null; }
	public static byte getRange(int number) { return 1; }
	public static byte getTarget(int number) { return 1; }
	public static void addItemToBag(int number, int count) { }
	public static void addItemToBag(Item item) { }
	public static void removeItem(int number, int count) { }
	public static void removeItem(Item item, int count) { }
}
