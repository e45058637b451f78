/*
 * Equipment items for a J2ME game: item rows are parsed once from /data/equip.txt into static
 * arrays that share one row index, and each Equip instance keeps only its equipment number, rank,
 * rolled stats and gem sockets. getEqNumberIndex maps an equipment number to that row index,
 * loading the data first if needed, so most lookups go through it. The three-argument constructor
 * rolls the rank, then createEquip scales the table's base stats and sizes the gem sockets. The
 * stat getters, the description builder, the price and usability checks read that instance state,
 * and save and load carry it through a data stream.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

public final class Equip{
	
	/**
	 * Rank values start at 1 so that eqRank - 1 indexes wordsColor and prefixOfRank.
	 */
	public static final byte LOW = 1;
	public static final byte MIDDLE = 2;
	public static final byte HIGH = 3;

	static String[] equipTypeNames = { "武器", "帽子", "衣服", "裤子", "鞋子",
		"首饰" };
	/**
	 * Parallel tables: entry i of every eq* array describes the same row of the equip section, and
	 * eqNumArr holds that row's equipment number.
	 */
	private static short[] eqNumArr;
	public static String[] eqNameArr;
	public static byte[] eqPosArr;
	/**
	 * Per row, a list of {stat type, value} pairs, where the stat type indexes baseData; a row
	 * whose column was "-1" or "0" stays null.
	 */
	public static short[][][] eqBaseArr;
	public static byte[][] eqIconArr;
	public static String[] eqNoteArr;
	public static short[] eqBuyPriceArr;
	public static short[] eqSellPriceArr;
	/**
	 * Per row, a list of {requirement type, threshold} pairs, or null when the column was "0".
	 */
	public static int[][][] eqNeedArr;
	public static byte[] eqPro;
	static short[] eqFitRoleId;

	public static String[] iconNameArr;
	public static byte[][] iconWH;
	/**
	 * Static counter read through getMaxId, so every constructor call takes the next id in order,
	 * starting at 1.
	 */
	public static int maxId = 1;
	public short number;
	public byte eqRank;
	//0:hp；1:mp；2:攻击；3:防御；4:速度；5:闪避；6:暴击
	short[] baseData;
	/**
	 * Gem sockets as {stat type, value} rows; a value of 0 marks an empty socket.
	 */
	short[][] addData;
	public int id;

	/**
	 * When false, isCanUse skips the requirement check and getEqInfo leaves out the requirement
	 * lines.
	 */
	boolean haveCondition = true;

	public final static int[] wordsColor = {0xffffff,0x4dd4f9,0xffe657};
	final static String[] prefixOfRank = {"凡品","上品","仙品"};
	/**
	 * Leaves number and eqRank at 0 and does not load the table or roll any stats.
	 */
	public Equip() {
		id = getMaxId();
		baseData = new short[7];
	}

	/**
	 * Rank stays 0, so createEquip is not run and the item has no rolled stats and no sockets.
	 */
	public Equip(int num) {
		readEquipData();
		number = (short) num;
		id = getMaxId();
		baseData = new short[7];
	}

	public Equip(int num, int rank) {
		readEquipData();
		number = (short) num;
		id = getMaxId();
		baseData = new short[7];
		// A rank of 0 or less is rolled against the eqPro weights. For example, with weights
		// {60,30,10}, a roll of 75 gives MIDDLE; with buyGTimes at 1 the same roll becomes 125,
		// passes all three sums and falls to HIGH.
		if (rank <= 0) {
			int randInt = MyTools.getRandInt(1, 100);
			if(SmsPan.buyGTimes>0){
				randInt+=SmsPan.buyGTimes*50;
			}
			if (randInt <= eqPro[0]) {
				eqRank = LOW;
			} else if (randInt <= eqPro[0] + eqPro[1]) {
				eqRank = MIDDLE;
			} else if (randInt <= eqPro[0] + eqPro[1] + eqPro[2]) {
				eqRank = HIGH;
			} else {
				eqRank = HIGH;
			}
		} else {
			eqRank = (byte) rank;
		}
		createEquip();
	}

	/**
	 * Post-increment, so the first call returns 1 and the counter then holds 2.
	 */
	public static short getMaxId() {
		return (short) (maxId++);
	}

	private void createEquip() {
		// An equipment number not in the table gives -1, and the item keeps zero stats and no
		// sockets.
		short equipNumberIndex = getEqNumberIndex(number);
		if (equipNumberIndex >= 0) {
			
			if (baseData != null) {
				short[][] tempArr = eqBaseArr[equipNumberIndex];
				for (byte i = 0; tempArr != null && i < tempArr.length; i++) {
					short type_add = tempArr[i][0];
					int addValue = tempArr[i][1];
					int per_add = 100;
					if (eqRank==LOW) {
						per_add = MyTools.getRandInt(100, 100);
					} else if (eqRank==MIDDLE) {
						per_add = MyTools.getRandInt(100, 150);
					} else if (eqRank==HIGH) {
						per_add = MyTools.getRandInt(150, 200);
					}
					// Integer percentage scaling. For example, a base value of 20 with a MIDDLE
					// roll of 130 gives 20 * 130 / 100 = 26; HIGH draws from 150 to 200, and LOW
					// passes 100 as both bounds.
					addValue = addValue * per_add / 100;
					baseData[type_add]+= addValue;
				}
			}
			
			int holeCount = 0;
			if (eqRank==LOW) {
				holeCount = MyTools.getRandInt(1, 4);
			} else if ( eqRank==MIDDLE) {
				holeCount = MyTools.getRandInt(1, 6);
			} else if (eqRank==HIGH) {
				holeCount = MyTools.getRandInt(1, 9);
			}
			if(holeCount>0){
				// Sockets start as {0,0} rows, which getEqInfo shows as empty and getHoleCount
				// does not count.
				addData = new short[holeCount][2];
			}
		}
	}

	/**
	 * Parses only while eqNameArr is null, so repeat calls cost one check. Columns in each
	 * tab-separated row are number, name, slot, base stats, icons, note, buy price, sell price,
	 * requirements and optional fit role. Base stats and requirements use "|" between pairs and
	 * "," inside a pair. An exception is printed and swallowed, which can leave the tables partly
	 * filled.
	 */
	public static void readEquipData() {
		
		try {
			if (eqNameArr == null) {
				String content = Tools
						.readUTFFile("/data/equip.txt");
				String allEquipData[][] = Tools.getStrLineArrEx2(content,
						"equip:", "end", null, "\t");
				String[][] iconstr = Tools.getStrLineArrEx2(content, "iconPath:",
						"end", "=");
				clearData();

				if (iconstr != null) {
					iconNameArr = null;
					iconWH = null;
					for (int i = 0; i < iconstr.length; i++) {
						iconNameArr = Tools.addToStrArr(iconNameArr, iconstr[i][0]);
						byte[] wh = { Tools.str2byte(iconstr[i][1]),
								Tools.str2byte(iconstr[i][2]) };
						iconWH = Tools.addToByteArr2(iconWH, wh);
					}
				}
				eqPro = Tools.getByteLineArrEx(content, "equippro:", "end", "=");

				if (allEquipData != null) {
					// These two tables are sized up front and filled by index because their rows
					// can stay null; the other tables grow one entry per row.
					eqBaseArr = new short[allEquipData.length][][];
					eqNeedArr = new int[allEquipData.length][][];
				
					for (short i = 0; i < allEquipData.length; i++) {
						eqNumArr = Tools.addToShortArr(eqNumArr, Tools
								.str2short(allEquipData[i][0]));
						eqNameArr = Tools
								.addToStrArr(eqNameArr, allEquipData[i][1]);
						eqPosArr = Tools.addToByteArr(eqPosArr, Tools
								.str2byte(allEquipData[i][2]));
						if(!allEquipData[i][3].equals("-1") && !allEquipData[i][3].equals("0")){
							eqBaseArr[i] = Tools.splitStrToShortArr2(
									allEquipData[i][3], "|", ",");
						}
						eqIconArr = Tools
								.addToByteArr2(eqIconArr, Tools
										.splitStrToByteArr(allEquipData[i][4], ","));
						eqNoteArr = Tools
								.addToStrArr(eqNoteArr, allEquipData[i][5]);
						eqBuyPriceArr = Tools.addToShortArr(eqBuyPriceArr, Tools
								.str2short(allEquipData[i][6]));
						eqSellPriceArr = Tools.addToShortArr(eqSellPriceArr, Tools
								.str2short(allEquipData[i][7]));
						if(!allEquipData[i][8].equals("0")){
							eqNeedArr[i] = Tools.splitStrToIntArr2(
									allEquipData[i][8], "|", ",");
						}
						// The tenth column is optional. A row without it gets fit role 0, so
						// eqFitRoleId keeps lining up with eqNumArr.
						if(allEquipData[i].length>=10){
							eqFitRoleId = Tools.addToShortArr(eqFitRoleId, Tools
									.str2short(allEquipData[i][9]));
						}else{
							eqFitRoleId = Tools.addToShortArr(eqFitRoleId, 0);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search over eqNumArr; a number of 0 or less skips the search and returns -1.
	 */
	public static short getEqNumberIndex(int equipNumber) {
		if (eqNumArr == null) {
			readEquipData();
		}
		short index = -1;
		for (short i = 0; equipNumber > 0 && eqNumArr != null && i < eqNumArr.length; i++) {
			if (eqNumArr[i] == equipNumber) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Requirement type 1 compares against sprite.statusData[0] and type 3 against
	 * GameData.experienceValue. The first threshold not met returns false, other types are
	 * ignored, and an item with no requirements passes.
	 */
	private boolean checkEqUse(MySprite sprite) {
		boolean usable = false;
		short index = getEqNumberIndex(number);
		if (index >= 0 && eqNeedArr != null && eqNeedArr[index] != null) {
			int[][] need = eqNeedArr[index];
			for (int i = 0; i < need.length; i++) {
				byte type =(byte) need[i][0];
				if(type == 1){
					if(sprite.statusData[0] < need[i][1]){
						return usable;
					}
				} else if(type == 3){
					if(GameData.experienceValue < need[i][1]){
						return usable;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Each stat getter adds this item's rolled base value for one baseData slot to every socket of
	 * the same type whose value is positive. For example, baseData[2] = 26 plus an attack gem of 5
	 * gives 31.
	 */
	public int getEqAddAtk() {
		int total = 0;
		total += baseData[2];
		for (byte i = 0; addData != null && i < addData.length; i++) {
			if (addData[i][0] == 2) {
				if (addData[i][1] > 0) {
					total += addData[i][1];
				} 
			}
		}
		return total;
	}

	public int getEqAddDef() {
		int total = 0;
		total += baseData[3];
		for (byte i = 0; addData != null && i < addData.length; i++) {
			if (addData[i][0] == 3) {
				if (addData[i][1] > 0) {
					total += addData[i][1];
				} 
				
			}
		}
		return total;
	}

	public int getEqAddHp() {
		int total = 0;
		total += baseData[0];
		for (byte i = 0; addData != null && i < addData.length; i++) {
			if (addData[i][0] == 0) {
				if (addData[i][1] > 0) {
					total += addData[i][1];
				} 
			}
		}
		return total;
	}

	public int getEqAddMp() {
		int total = 0;
		total += baseData[1];
		for (byte i = 0; addData != null && i < addData.length; i++) {
			if (addData[i][0] == 1) {
				if (addData[i][1] > 0) {
					total += addData[i][1];
				} 
			}
		}
		return total;
	}

	public int getEqAddDodge() {
		int total = 0;
		total += baseData[5];
		for (byte i = 0; addData != null && i < addData.length; i++) {
			if (addData[i][0] == 5) {
				if (addData[i][1] > 0) {
					total += addData[i][1];
				} 
			}
		}
		return total;
	}

	public int getEqAddCrit() {
		int total = 0;
		total += baseData[6];
		for (byte i = 0; addData != null && i < addData.length; i++) {
			if (addData[i][0] == 6) {
				if (addData[i][1] > 0) {
					total += addData[i][1];
				} 
			}
		}
		return total;
	}

	public int getEqAddSpeed() {
		int total = 0;
		total += baseData[4];
		for (byte i = 0; addData != null && i < addData.length; i++) {
			if (addData[i][0] == 4) {
				if (addData[i][1] > 0) {
					total += addData[i][1];
				} 
			}
		}
		return total;
	}

	/**
	 * With type 0 and a non-null text, each line goes to text as its own entry. Otherwise the
	 * parts are appended to the returned string, separated by "，". The name header is in the
	 * returned string in both cases. The rank color comes from eqRank - 1; for example, MIDDLE
	 * gives index 1, which is 0x4dd4f9 and "上品".
	 */
	public String getEqInfo(ColorfulText text, int type) {
		StringBuffer info = new StringBuffer();
		String tempStr;
		short index = getEqNumberIndex(number);
		if(SceneCanvas.self.game!=null && SceneCanvas.self.game.shop!=null 
				&& SceneCanvas.self.game.shop.tradeType==Shop.TRADE_BUYEQUIP){
			info.append("<0xb9c6d6>" + eqNameArr[index] + "</>");
		}else if(eqRank==LOW){
			info.append("<0xffffff>["+prefixOfRank[eqRank-1]+"]+</>");
			info.append("<0xffffff>" + eqNameArr[index] + "</>");
		}else if(eqRank==MIDDLE){
			info.append("<0x4dd4f9>["+prefixOfRank[eqRank-1]+"]+</>");
			info.append("<0x4dd4f9>" + eqNameArr[index] + "</>");
		}else if(eqRank==HIGH){
			info.append("<0xffe657>["+prefixOfRank[eqRank-1]+"]+</>");
			info.append("<0xffe657>" + eqNameArr[index] + "</>");
		}
		if(SceneCanvas.self.game!=null && SceneCanvas.self.game.shop!=null && SceneCanvas.self.game.shop.tradeType==Shop.TRADE_BUYEQUIP){
			if(type==0 && text!=null){
				text.addText("<0xb9c6d6>"+info.toString()+"</>", null, 0);
			}
		}else{
			if(type==0 && text!=null){
				text.addText("<0xb9c6d6>"+info.toString()+"</>", null, wordsColor[eqRank-1]);
			}
		}
		// When tradeType is TRADE_BUYEQUIP, the unscaled table values are shown in grey instead of
		// this item's rolled baseData and gems.
		if(SceneCanvas.self.game!=null && SceneCanvas.self.game.shop!=null
				&& SceneCanvas.self.game.shop.tradeType==Shop.TRADE_BUYEQUIP){
			short[][] tempArr = eqBaseArr[index];
			for (byte i = 0; tempArr != null && i < tempArr.length; i++) {
				short type_add = tempArr[i][0];
				int addValue = tempArr[i][1];
				if (addValue != 0) {
					if (addValue > 0) {
						tempStr = MySprite.PR_NAME[type_add]
								+ "+" + addValue;
					} else {
						tempStr = MySprite.PR_NAME[type_add]
								+ addValue;
					}
					if(type==0 && text!=null){
						text.addText("<0xb9c6d6> "+tempStr+"</>", null, 0);
					}else{						
						info.append("<0xb9c6d6>，"+tempStr+"</>");
					}
				}
			}
		}else{
			for (byte i = 0; baseData != null && i < baseData.length; i++) {
				if (baseData[i] != 0) {
					if (baseData[i] > 0) {
						tempStr = MySprite.PR_NAME[i]
								+ "+" + baseData[i];
					} else {
						tempStr = MySprite.PR_NAME[i]
								+ baseData[i];
					}
					if(type==0 && text!=null){
						text.addText("<0xb9c6d6> "+tempStr+"</>", null, 0);
					}else{						
						info.append("<0xb9c6d6>，"+tempStr+"</>");
					}
				}
			}
		}
		
		// A fit role of 0, or one the role lookup cannot place, prints the line for all roles.
		short fitRoleId = getEquipFitRoleId();
		short idx = GameData.getRoleNumberIndex(fitRoleId);
		if (idx >= 0) {
			tempStr = "适用于："+GameData.roleNames[idx];
		} else {
			tempStr = "适用于所有人";
		}
		if(type==0&& text!=null){
			text.addText("<0xb9c6d6>"+tempStr+"</>", null, 0);
		}else{
			info.append("<0xb9c6d6>，"+tempStr+"</>");
		}
		//1:人物等级；3:声望
		if (haveCondition && index >= 0 && eqNeedArr != null && eqNeedArr[index] != null) {
			tempStr = "装备需求：";
			if(type==0&& text!=null){
				text.addText("<0xb9c6d6>"+tempStr+"</>", null, 0);
			}else{				
				info.append("<0xb9c6d6>，"+tempStr+"</>");
			}
			int[][] need = eqNeedArr[index];
			for (int i = 0; i < need.length; i++) {
				byte type1 =(byte) need[i][0];
				if(type1 == 1){
					tempStr = "人物等级"+need[i][1];
				} else if(type1 == 3){
					tempStr = "声望"+need[i][1];
				}
				if(type==0&& text!=null){
					text.addText("<0xb9c6d6> "+tempStr+"</>", null, 0);
				}else{
					if(i!=0){
						info.append("<0xb9c6d6>，</>");
					}
					info.append("<0xb9c6d6>"+tempStr+"</>");
				}
			}
		}
		if(SceneCanvas.self.game!=null && SceneCanvas.self.game.shop!=null
				&& SceneCanvas.self.game.shop.tradeType==Shop.TRADE_BUYEQUIP){

		}else{
			// Every socket gets a line, with empty ones shown as "未镶嵌晶石", so the player sees how
			// many sockets there are.
			for (byte i = 0; addData != null && i < addData.length; i++) {
				tempStr = "未镶嵌晶石";
				if (addData[i] != null && addData[i][1] > 0) {
					tempStr = MySprite.PR_NAME[addData[i][0]] + "+"
							+ addData[i][1];
				}
				if(type==0&& text!=null){
					text.addText("<0xb9c6d6> "+tempStr+"</>", null, 0);
				}else{					
					info.append("<0xb9c6d6>，"+tempStr+"</>");
				}
			}
		}
		return info.toString();
	}
	
	/**
	 * Multiplies first and then divides as integers, so the result is truncated; for example,
	 * multiply(7, 3, 2) gives 10. A baseNum of 0 throws ArithmeticException.
	 */
	public static int multiply(int srcNum,int multiNum,int baseNum){
		return srcNum*multiNum/baseNum;
	}

	/**
	 * Returns 0 when the equipment number is not in the table.
	 */
	public byte getEqPos() {
		byte equipPos = 0;
		short equipNumberIndex = getEqNumberIndex(number);
		if (equipNumberIndex >= 0) {
			equipPos = eqPosArr[equipNumberIndex];
		}
		return equipPos;
	}

	public boolean isCanUse(MySprite role) {
		boolean canUse = true;
		if (haveCondition) {
			if (!checkEqUse(role)) {
				canUse = false;
			}
		}
		return canUse;
	}

	public short price_Buy() {
		short price = 0;
		short equipNumberIndex = getEqNumberIndex(number);
		if (equipNumberIndex >= 0) {
			price = eqBuyPriceArr[equipNumberIndex];
		}
		return price;
	}

	/**
	 * Adjusts the table's sell price by rank. For example, a price of 40 gives 20 for LOW, 40 for
	 * MIDDLE and 60 for HIGH. With SmsPan.addSellPrice set, another half is added, so 60 becomes
	 * 90.
	 */
	public short price_Sell() {
		short price = 0;
		short equipNumberIndex = getEqNumberIndex(number);
		if (equipNumberIndex >= 0) {
			price = eqSellPriceArr[equipNumberIndex];
			byte pinzhi = eqRank;
			if(pinzhi == LOW){
				price/=2;
			}else if(pinzhi == HIGH){
				price+=price/2;
			}
			if(SmsPan.addSellPrice){
				price+=price/2;
			}
		}
		return price;
	}

	/**
	 * Icon numbers are 1-based into iconNameArr; 0 or less gives null.
	 */
	public static Image getIconImg(int iconNum) {
		Image icon = null;
		readEquipData();
		if (iconNameArr != null && iconNum > 0) {
			icon = Pool.getImageFromPool(iconNameArr[iconNum - 1], 0);
		}
		return icon;
	}

	/**
	 * Does not trigger loading, so before the table is read this returns {0,0}, the same as an
	 * icon number of 0 or less.
	 */
	public static byte[] getIconClipWH(int iconNum) {
		byte[] wh = new byte[2];
		if (iconWH != null && iconNum > 0) {
			wh[0] = iconWH[iconNum - 1][0];
			wh[1] = iconWH[iconNum - 1][1];
		}
		return wh;
	}

	public static void clearData() {
		eqPosArr = null;
		eqPro = null;
		eqSellPriceArr = null;
		eqBuyPriceArr = null;
		eqNumArr = null;
		eqNoteArr = null;
		eqNameArr = null;
		eqBaseArr = null;
		eqNeedArr=null;
		eqNeedArr = null;
		eqFitRoleId = null;
	}

	/**
	 * Stream layout: short number, byte rank, then a byte count of baseData shorts, a byte count
	 * of socket rows, each row as a byte length followed by its shorts, and finally haveCondition.
	 * Lengths are stored in single bytes.
	 */
	public void save(DataOutputStream dos) {
		try {
			dos.writeShort(number);
			dos.writeByte(eqRank);
			if (baseData != null) {
				dos.writeByte(baseData.length);
				for (byte i = 0; i < baseData.length; i++) {
					dos.writeShort(baseData[i]);
				}
			} else {
				dos.writeByte(0);
			}
			if (addData != null) {
				dos.writeByte(addData.length);
				for (byte i = 0; i < addData.length; i++) {
					if (addData[i] != null) {
						dos.writeByte(addData[i].length);
						for (byte j = 0; j < addData[i].length; j++) {
							dos.writeShort(addData[i][j]);
						}
					} else {
						dos.writeByte(0);
					}
				}
			} else {
				dos.writeByte(0);
			}
			dos.writeBoolean(haveCondition);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the fields in the order save writes them after the number. A count of 0 leaves the
	 * existing array as it is, such as the seven-slot baseData from the constructor.
	 */
	public void load(DataInputStream dis) {
		try {
			byte count;
			eqRank = dis.readByte();
			count = dis.readByte();
			if (count > 0) {
				baseData = new short[count];
				for (byte i = 0; i < baseData.length; i++) {
					baseData[i] = dis.readShort();
				}
			}
			count = dis.readByte();
			if (count > 0) {
				addData = new short[count][];
				for (byte i = 0; i < addData.length; i++) {
					byte count1 = dis.readByte();
					addData[i] = new short[count1];
					for (byte j = 0; j < addData[i].length; j++) {
						addData[i][j] = dis.readShort();
					}
				}
			}

			haveCondition = dis.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts only sockets holding a positive value, not the total number of sockets.
	 */
	public byte getHoleCount() {
		byte count = 0;
		for (byte i = 0; addData != null && i < addData.length; i++) {
			if (addData[i] != null && addData[i][1] > 0) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Returns 0 when the number is not in the table or no fit-role column was loaded.
	 */
	public short getEquipFitRoleId(){
		short index = getEqNumberIndex(number);
		short fitId = 0;
		if(index >= 0 && eqFitRoleId!=null){
			fitId = eqFitRoleId[index];
		}
		return fitId;
	}
}
