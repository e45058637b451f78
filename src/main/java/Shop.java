/*
 * Runs a shop screen that buys or sells items or equipment, with the mode set by tradeType before
 * init is called. init loads the images and calls initTradePan, which fills one ScrollPan from the
 * shop tables in shop.txt (buy modes) or from the bag (sell modes). The screen has two states,
 * choosing a row and choosing a quantity. keyPressed moves between them through logicOfTrade;
 * confirming a quantity checks money and bag space, then calls buy or sell and returns to
 * choosing. paint draws the list, money, cached info text or quantity dialog, and a key hint.
 * close clears the static data and restores the caller's game state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Shop {	
	static final byte TRADE_BUYITEM = 1;
	static final byte TRADE_SELLITEM = 2;
	static final byte TRADE_BUYEQUIP = 3;
	static final byte TRADE_SELLEQUIP = 4;
	
	private ColorfulText infoText;
	
	/**
	 * One of the TRADE_ constants; it picks the list contents, title image, price used and confirm
	 * path, so it must be set before init.
	 */
	byte tradeType;
	/**
	 * drawGoods and logicOfTrade both branch on this, so a state change takes effect on the next
	 * key and the next frame.
	 */
	byte tradeState;
	static final byte TRADESTATE_CHOOSING = 0;
	static final byte TRADESTATE_NUM = 1;
	/**
	 * Game state restored by close; the value 0 also resumes NPC walking, returns to the scene and
	 * advances the event script.
	 */
	byte fromState;
	private long startTime;
	private Image img_arrow;
	private Image img_money;
	private ScrollPan tradePans;
	/**
	 * Quantity for the pending trade, never below 1 through the keys; buy, sell and cancel reset
	 * it to 1.
	 */
	short tradeCount = 1;
	
	private Animate av_noteBg;
	
	private Image img_titleEquipShop_m;//装备商店标题
	
	private Image img_titleItemShop_m;//道具商店标题
	
	String title;
	
	/**
	 * Matched against the first header value of each shop row; only values above 0 can match.
	 */
	byte shopNum;
	
	/**
	 * While true, drawGoods passes an empty hint string to the scrolling note.
	 */
	private boolean isFirstEnter;
	
	public void init(){
		// Images load only when a title image is missing, but the list is rebuilt on every call so
		// bag changes show.
		if (img_titleEquipShop_m == null || img_titleItemShop_m == null) {
			img_titleItemShop_m = Pool.getImageFromPool("/sys/pj31.png", 0);
			img_titleEquipShop_m = Pool.getImageFromPool("/sys/pj39.png", 0);
			img_money = Pool.getImageFromPool("/sys/pj29.png", 0);
			img_arrow = Pool.getImageFromPool("/sys/pj17.png", 0);
			MyTools.loadNumberImg(2);
		}
		initTradePan();
		SystemPan.scrollNoteText = null;
	}
	
	//-------------------------------read data--------------------------------------------
	private static short[][][] allItemShopData;
	private static short[][][] allEquipShopData;
	
	/** 根据商店编号找到该商店在数据中的索引，找不到返回-1*/
	private short getShopNumberIndex(int shopNum){
		short index = -1;
		// Only the two buy modes search; sell modes always get -1. The linear search returns the
		// first match, so with rows numbered 3 and 5, shopNum 5 gives 1.
		if (tradeType == Shop.TRADE_BUYITEM) {
			for (int i = 0; shopNum > 0 && allItemShopData != null && i < allItemShopData.length; i++) {
				if (allItemShopData[i][0][0] == shopNum) {
					index = (short) i;
					return index;
				}
			}
		} else if (tradeType == Shop.TRADE_BUYEQUIP) {
			for (int i = 0; shopNum > 0 && allEquipShopData != null && i < allEquipShopData.length; i++) {
 				if (allEquipShopData[i][0][0] == shopNum) {
					index = (short) i;
					return index;
				}
			}
		}
		return index;
	}
	
	/**
	 * 读取shop.txt 内容
	 * 里面包含itemShop和equipShop的数据 分别是商店编号 和该商店售卖的东西
	 */
	private void readShopData(){
		// Both sections are parsed together whenever either table is null. If a section is absent
		// from the file, that table stays null and the file is read again on the next call.
		if (allItemShopData == null || allEquipShopData == null) {
			String content = Tools.readUTFFile("/data/shop.txt");
			
			//itemShop
			String[][] itemData = Tools.getStrLineArrEx2(content, "item:", "end", null, "\t");
			// Each line between the section tag and "end" is split on tabs: column 0 is the comma
			// list of header values and column 1 the comma list of goods numbers.
			if (itemData != null) {
				allItemShopData = new short[itemData.length][2][];
				for (int i = 0; i < itemData.length; i++) {
					allItemShopData[i] = new short[2][];
					allItemShopData[i][0] = Tools.splitStrToShortArr(itemData[i][0],",");
					allItemShopData[i][1] = Tools.splitStrToShortArr(itemData[i][1],",");
				}
			}
			
			//equipShop
			String[][] equipData = Tools.getStrLineArrEx2(content, "equip:", "end", null, "\t");
			if (equipData != null) {
				allEquipShopData = new short[equipData.length][2][];
				for (int i = 0; i < equipData.length; i++) {
					allEquipShopData[i] = new short[2][];
					allEquipShopData[i][0] = Tools.splitStrToShortArr(equipData[i][0],",");
					allEquipShopData[i][1] = Tools.splitStrToShortArr(equipData[i][1],",");
				}
			}
		}
	}
	
	
	//----------------------------------------------------------------------------------
	/**
	 *初始化商店的tradePans。用于显示数据和选中。
	 *商店的操作：买物品，买装备，卖物品，卖装备
	 *根据操作的不同，tradePans的数据也各不相同。
	 */
	private void initTradePan() {
		try {
			// The pan is reused rather than replaced, so selectedIndex survives a rebuild and is
			// clamped at the end.
			if (tradePans == null) {
				tradePans = new ScrollPan();
			} else {
				tradePans.clearItem();
			}
			
			// Only selling items uses the multi-column layout; the other three modes use a single
			// column.
			if (tradeType == TRADE_BUYEQUIP || tradeType == TRADE_BUYITEM) {
				tradePans.type = ScrollPan.TYPE_SINGLE;
			} else if (tradeType == TRADE_SELLEQUIP) {
				tradePans.type = ScrollPan.TYPE_SINGLE;
			} else if (tradeType == TRADE_SELLITEM) {
				tradePans.type = ScrollPan.TYPE_MULTIE;
			}
			
			//转换数据
			if (tradeType == TRADE_SELLEQUIP) {
				//sell bag equips
				for (int i = 0; GameData.realEquipInBag != null && i <GameData.realEquipInBag.length; i++) {
 					// Every equipment piece in every bag slot row is listed; null rows are
 					// skipped.
 					for (int j = 0; GameData.realEquipInBag[i] != null && j < GameData.realEquipInBag[i].length; j++) {
						tradePans.addEquip(GameData.realEquipInBag[i][j]);
					}
				}
			} else if (tradeType == TRADE_BUYEQUIP){
				// Equipment definitions must be loaded before Equip objects are built from the
				// shop's numbers.
				Equip.readEquipData();
				readShopData();
				short shopNumIndex =getShopNumberIndex(shopNum);
				if (shopNumIndex >= 0) {
					//得到该商店的卖的装备(分类)
					short[] tmp = allEquipShopData[shopNumIndex][1];
					
					if (tmp != null) {
						for (short i = 0; i < tmp.length; i++) {
							// A fresh Equip is made for each listed number with 0 as its second
							// argument, the same value buy later passes to addEquipToBag.
							Equip equip = new Equip(tmp[i],(byte)0);
							tradePans.addEquip(equip);
						}
					}
				}
			} else if (tradeType == TRADE_BUYITEM){
				// Item definitions are loaded before Item objects are created and before prices or
				// notes are looked up.
				Item.readItemData();
				readShopData();
				short shopNumIndex =getShopNumberIndex(shopNum);
				if (shopNumIndex >= 0) {
					//得到该商店的卖的物品（分类）
					short[] tmp = allItemShopData[shopNumIndex][1];
					
					if (tmp != null) {
						for (short i = 0; i < tmp.length; i++) {
							Item item = new Item(tmp[i]);
							
							tradePans.addGoods(item);
						}
						
					}
				}
			} else if (tradeType == TRADE_SELLITEM){
				// A bag item is listed only if its number exists in the item data and its sell
				// price is above 0.
				for (int i = 0; GameData.itemsInBag != null && i < GameData.itemsInBag.length; i++) {
					//只显示存在的物品
					short itemNumberIndex = Item.getItemNumberIndex(GameData.itemsInBag[i].number);
					if (itemNumberIndex >= 0) {
						//只显示有价值的物品
						int price = GameData.itemsInBag[i].getPrice_Sell();
						if (price > 0) {
							tradePans.addGoods(GameData.itemsInBag[i]);
						}
					}
				}
			}
			// Keeps the selection in range after a rebuild. For example, selling the last of four
			// rows leaves three, so index 3 becomes 2. An empty list leaves the index untouched.
			if (tradePans.getSize() > 0) {
				if (tradePans.selectedIndex < 0) {
					tradePans.selectedIndex = 0;
				} else if (tradePans.selectedIndex >= tradePans.getSize()) {
					tradePans.selectedIndex = (short) (tradePans.getSize() - 1);
				}
			}
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void paint(Graphics g) {
		// While the silver purchase screen is active, it is drawn instead of the shop.
		if (SceneCanvas.self.game.isbuyMoney) {
			
			if (SceneCanvas.self.game.buymoney != null) {
				SceneCanvas.self.game.buymoney.paint(g);
			}
			
		}else {
			SystemPan.waveLength_shock = 0;
			// Sets the shock amplitude to 3 on every hz1_shock-th frame and to 0 otherwise; if
			// hz1_shock were 4, frames 0, 4 and 8 would shake.
			if (SceneCanvas.self.threadStep % SystemPan.hz1_shock == 0) {
				SystemPan.waveLength_shock = 3;
			}
			drawGoods(g);
		}
	}
	private void drawGoods(Graphics g) {
		try {
			if (this.tradeType == TRADE_BUYITEM
					|| this.tradeType == TRADE_SELLITEM) {
				SystemPan.drawSysBgImg1(g, img_titleItemShop_m, 0);
			} else {
				SystemPan.drawSysBgImg1(g, img_titleEquipShop_m, 0);
			}
			
			
			int frame_x = 14;
			int frame_y = 31;
			int frame_w = SystemPan.width -28;
			int frame_h = 86;

			SystemPan.drawSpecialBg(g, frame_x, frame_y, frame_w, frame_h, 1);

			//------------draw tradePans-------------------- 
			if (tradePans != null) {
				int panX = frame_x ;
				int panY = frame_y + 15;
				int panW = frame_w;
				// Columns are half the pan width minus 20; a screen 240 wide gives frame_w 212 and
				// columnW 86.
				int columnW = panW / 2 -20;
				int rowH = Tools.FONT_ROW_SPACE + 2 ;
				tradePans.setRowH_ColumnW(columnW, rowH);
				tradePans.setPanArea(panX, panY, panW + 4, 73);
				
				tradePans.paint(g);
				}
			
			
			//------------draw money-----------------------------
			g.drawImage(img_money, frame_x, 133, 6);
			Tools.drawNumberImage(g, GameData.money, 
					img_money.getWidth()+ frame_x +8, 133, 
					MyTools.num2, MyTools.num2W, MyTools.num2H, 6);
			
			//------------------draw note------------------------
			int note_x = frame_x;
			int note_y = 117 + 32 ;
			int note_w = SystemPan.width - 28;
			// The note box starts at y 149 and stretches down to just above the lower note area,
			// leaving a 12 pixel margin.
			int note_h = SystemPan.height - 149
					- SystemPan.lowNote - 12;

			SystemPan.drawSpecialBg(g, note_x, note_y, note_w, note_h - 3, 1);

			
			if (tradeState != TRADESTATE_NUM) {
				// The info text is built once per selection and then only redrawn; logicOfTrade
				// and buy null it when the row or the bag count may have changed.
				if (this.infoText == null) {
					infoText = new ColorfulText();
					infoText.setPosotion(note_x, 152);
					infoText.setSize(note_w, note_h - 6); 
					
					// Buying items shows the item note plus how many are already in the bag;
					// selling items shows only the note.
					if (tradeType == Shop.TRADE_BUYITEM && tradePans.getSelectedGoods() != null) {
						//商店买物品 显示物品信息和背包中数量
						short itemNumberIndex = Item.getItemNumberIndex(tradePans.getSelectedGoods().number);
						if (itemNumberIndex >= 0) {
							infoText.addText("<0xb9c6d6>"
									+ Item.itemNote[itemNumberIndex] + "</>", null, 0);
							short count = Item.getItemCount(tradePans.getSelectedGoods().number);
							String str = "（当前包裹中有 " + count + " 个）";
							infoText.addText("<0xb9c6d6>"
									+ str + "</>", null, 0);
						}
					} else if (tradeType == Shop.TRADE_SELLITEM && tradePans.getSelectedGoods() != null) {
						//商店卖物品 显示物品说明
						short itemNumberIndex = Item.getItemNumberIndex(tradePans.getSelectedGoods().number);
						if (itemNumberIndex >= 0) {
							infoText.addText("<0xb9c6d6>"
									+ Item.itemNote[itemNumberIndex] + "</>", null, 0);
						}
					} else if (tradeType == Shop.TRADE_BUYEQUIP && tradePans.getSelectedItemEquip() != null) {
						//商店买装备 显示装备信息和背包中数量
						tradePans.getSelectedItemEquip().getEqInfo(infoText, 0);
						//获得背包中同样装备的件数
						short count = (short)GameData.getEquipCount(tradePans.getSelectedItemEquip().number);
						String str = "（当前包裹中有 " + count + " 个）";
						infoText.addText("<0xb9c6d6>"
								+ str + "</>", null, 0);
					} else if (tradeType == Shop.TRADE_SELLEQUIP && tradePans.getSelectedItemEquip() != null) {
						//商店卖装备 显示装备信息
						tradePans.getSelectedItemEquip().getEqInfo(infoText, 0);
					}
					
					infoText.setTextPageCount();
				}
				infoText.drawScrollText(g, 0, 2);
				
			} else{
				//--------------draw goods-------------
				int frame_x1 = 25;
				int frame_w1 = SystemPan.width - 50;
				int frame_y1 = 48;
				int frame_h1 = 143;
				int space_y = 0;
				
				SystemPan.drawSpecialBg(g, frame_x1, frame_y1, frame_w1, frame_h1, 2,1);
		
				g.setColor(0xb9c6d6);
				
				// The equipment selection is checked first; if there is none, the name comes from
				// the item table.
				if (tradePans.getSelectedItemEquip()!= null) {
					
					short itemNumberIndex =Equip.getEqNumberIndex(tradePans.getSelectedItemEquip().number);
					if (itemNumberIndex >= 0) {
						g.drawString(Equip.eqNameArr[itemNumberIndex],SystemPan.width>>1,
								frame_y1+ 16, Graphics.HCENTER|Graphics.TOP);						
					}
				}else if (tradePans.getSelectedGoods() != null) {
					
					short itemNumberIndex = Item.getItemNumberIndex(tradePans.getSelectedGoods().number);
					if (itemNumberIndex >= 0) {
						g.drawString(Item.itemLib[itemNumberIndex],SystemPan.width>>1,
								frame_y1+ 16, Graphics.HCENTER|Graphics.TOP);
					}
				}
				String str ="购买数量";
				if (tradeType == TRADE_SELLITEM ||tradeType == TRADE_SELLEQUIP) {
					str = "卖出数量";
				}
					g.drawString(str,SystemPan.width>>1,
					frame_y1+ 16 + Tools.FONT_ROW_SPACE+space_y, Graphics.HCENTER|Graphics.TOP);
				//---------------draw arrow----------------------------
				
					MyTools.drawArrow(g, (SystemPan.width>>1)
							-Tools.myFont.stringWidth("购买数量")/2 -img_arrow.getWidth()/2,
							frame_y1 + 16 + Tools.FONT_ROW_SPACE*2+space_y+img_arrow.getHeight()/2, 
							Tools.myFont.stringWidth("购买数量") + img_arrow.getWidth());
					
					//-----------draw count--------------------------------
					
					Tools.drawNumberImage(g, tradeCount,SystemPan.width>>1, 
							frame_y1+16 + Tools.FONT_ROW_SPACE*2+space_y+img_arrow.getHeight()/2,
							MyTools.num2,MyTools.num2W,MyTools.num2H, 3);
			
					//------draw total money------------------
					int value_zongjia =0;
					// Total is unit price times quantity, for example 30 × 4 = 120. Buying items
					// prices by item number, while selling items uses the bag item's own sell
					// price.
					if (tradeType == TRADE_SELLEQUIP&& tradePans.getSelectedItemEquip()!= null) {
						value_zongjia = tradePans.getSelectedItemEquip().price_Sell()*tradeCount;
					}else if (tradeType == TRADE_BUYEQUIP&& tradePans.getSelectedItemEquip()!= null) {
						value_zongjia = tradePans.getSelectedItemEquip().price_Buy()*tradeCount;
					}else if (tradeType == TRADE_BUYITEM &&  tradePans.getSelectedGoods() != null) {
						
						value_zongjia = Item.getPrice_Buy(tradePans.getSelectedGoods().number)*tradeCount;
					} else if (tradeType == TRADE_SELLITEM &&  tradePans.getSelectedGoods() != null) {
						
						value_zongjia = tradePans.getSelectedGoods().getPrice_Sell()*tradeCount;
					}
					
					
					// Labels are right-aligned at the left edge of the centred quantity caption,
					// and values start 13 pixels to its right.
					int x_zongjia =(SystemPan.width>>1)
							-Tools.myFont.stringWidth("购买数量")/2;
					int y_zongjia = frame_y1 + 16 + Tools.FONT_ROW_SPACE*3+ img_arrow.getHeight()+space_y;
					
					g.drawString("总价",x_zongjia
							,y_zongjia, Graphics.RIGHT|Graphics.BOTTOM);
					g.drawString("银两",x_zongjia,
							y_zongjia+Tools.FONT_ROW_SPACE, Graphics.RIGHT|Graphics.BOTTOM);
					
					g.setColor(0xffe257);
					g.drawString(value_zongjia+"", x_zongjia+13,
							y_zongjia, Graphics.LEFT|Graphics.BOTTOM);
					g.drawString(GameData.money+"",  x_zongjia+13,
							y_zongjia+Tools.FONT_ROW_SPACE, Graphics.LEFT|Graphics.BOTTOM);
				
				}
			
			// ----------draw the situation note----------------------------------------------
			StringBuffer noteStrBuf = new StringBuffer();
			
			// The hint depends on state, then on input: touch screens get the icon wording, and
			// non-touch devices pick wording by model string.
			if(!isFirstEnter){
				if (this.tradeState == TRADESTATE_CHOOSING) {
					noteStrBuf.append("<")
						.append("0xb9c6d6")
						.append(">")
						.append("触摸上下左右图标选择物品")
						.append("</>");
				} else if (this.tradeState == TRADESTATE_NUM) {
					noteStrBuf.append("<")
					.append("0xb9c6d6")
					.append(">")
					.append("触摸左右图标选择数量")
					.append("</>");
				}
				
				
				if(Config.touchScreen){
					noteStrBuf.append("<")
						.append("0xb9c6d6")
						.append(">")
						.append("，触摸确认图标确认操作")
						.append("</>");
				}else {
					// The listed model strings get the soft-key wording; every other non-touch
					// model gets the icon wording.
					if (Config.model.equals("E2")
							||Config.model.equals("E398")
							||Config.model.equals("L7")
							||Config.model.equals("L6")
							||Config.model.equals("K1")
							||Config.model.equals("V8")
							||Config.model.equals("V600")) {
						noteStrBuf.append("<")
						.append("0xb9c6d6")
						.append(">")
						.append("，按右软键确认，左软键返回")
						.append("</>");
					} else {
						noteStrBuf.append("<")
							.append("0xb9c6d6")
							.append(">")
							.append("，触摸确认图标确认操作，")
							.append("返回图标返回上级界面")
							.append("</>");
					}
				}
			}

			SystemPan.drawScrollNote(g, noteStrBuf.toString(), 0, 0, 0, 0, false);
			//---------------------------------------------------------------------
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void keyPressed(int gameAction) {
		try {
			// While the silver purchase screen is active, it consumes every key.
			if (SceneCanvas.self.game.isbuyMoney) {
				
				if (SceneCanvas.self.game.buymoney!= null) {
					SceneCanvas.self.game.buymoney.keyPressed(gameAction);
				}
				
			}else {
				logicOfTrade(gameAction);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void logicOfTrade(int gameAction) {
		MyTools.updataOffSet();
		if (this.tradeState == TRADESTATE_CHOOSING) {
			// Confirm enters quantity state only when the list has rows, so later getSelected
			// calls have a row to use.
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				if (tradePans.getSize() > 0) {
					SystemPan.scrollNoteText = null;
					tradeState = TRADESTATE_NUM;
				}
			} else if (gameAction == Key.RIGHT_SOFT) {
				close();
			} else {
				// Any other key moves the selection, and nulling infoText makes drawGoods rebuild
				// the description.
				tradePans.itemAction(gameAction, true);
				infoText = null;//文本重新创建
			}
		} else if (this.tradeState == TRADESTATE_NUM) {
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {// 确认
				// Buying checks money first and bag space second; each failure shows a message and
				// returns, keeping quantity state and count.
				if (tradeType == TRADE_BUYEQUIP || tradeType == TRADE_BUYITEM) {// 买，则看钱够了没
					if (!isHaveEnoughMoney(tradeCount)) {
						String note = "银两不够，是否便捷购买银两？";
						SceneCanvas.self.showMeg(note, (byte) 1, 2); 
						return;
					}
					
					
					
					if(tradeType == TRADE_BUYITEM){
						// Items are blocked only when the used item slots already reach
						// itemBoxSum; the requested count is not compared.
						if (Item.getItemSum() >= GameData.itemBoxSum) {//包裹中道具格子数已满
							String note = "包裹中道具格子已满，无法购买，请及时清理";
							SceneCanvas.self.showMeg(note, (byte) 0, 0);
							return;
						}
					} else if (tradeType == TRADE_BUYEQUIP) {
						
						// Each equipment piece needs its own slot. With 18 of 20 used, buying 3
						// gives 21 > 20, so the message reports 2 slots left.
						if(GameData.getEquipSum() + tradeCount  > GameData.equipBoxSum){//包裹中装备格子不够
							StringBuffer notebf = new StringBuffer();
							notebf.append("包裹中装备格子");
							if (GameData.equipBoxSum -  GameData.getEquipSum() > 0) {
								notebf.append("剩")
								.append(GameData.equipBoxSum -  GameData.getEquipSum())
								.append("格");
							} else {
								notebf.append("已满");
							}
							notebf.append("，无法购买")
							.append(tradeCount)
							.append("件装备，请及时清理");
							SceneCanvas.self.showMeg(notebf.toString(), (byte) 0, 0);
							return;
						}
					}
					buy();
				} else if(tradeType == TRADE_SELLITEM
						|| tradeType == TRADE_SELLEQUIP){
					sell();
				}
				// After a completed trade the screen returns to choosing and rebuilds the info
				// text.
				tradeState = TRADESTATE_CHOOSING;
				
				//清空infoText，重新生成信息文本
				infoText = null;
				
				SystemPan.scrollNoteText = null;
				if (av_noteBg != null) {
					av_noteBg.setFrame(0);
				}
			} else if (gameAction == Key.RIGHT_SOFT) {// 放弃trade num
				// Cancelling drops the pending quantity back to 1.
				tradeState = TRADESTATE_CHOOSING;
				tradeCount = 1;
				SystemPan.scrollNoteText = null;
				if (av_noteBg != null) {
					av_noteBg.setFrame(0);
				}
			} else if (gameAction == 2) {// 数量减少
				// Decrease stops at 1.
				if (tradeCount > 1) {
					tradeCount--;
				}
			} else if (gameAction == 5) {// 数量增加
				if (tradeType == TRADE_BUYITEM || tradeType == TRADE_BUYEQUIP) {
					// Increase is allowed only if the silver covers count + 1; otherwise the
					// silver purchase prompt is offered.
					if (!isHaveEnoughMoney(tradeCount + 1)) {
						String note = "银两不够，是否便捷购买银两？";
						SceneCanvas.self.showMeg(note, (byte) 1, 2);
					} else {
						tradeCount++;
					}
				} else if (tradeType == TRADE_SELLEQUIP) {
					if (tradeCount < 1) {// 装备不能叠加卖出。
						tradeCount++;
					}
				} else if (tradeType == TRADE_SELLITEM) {
					// Selling items is capped at the stack's amount.
					if (tradeCount < tradePans.getSelectedGoods().amount) {
						tradeCount++;
					}
				}
			}
		}
	}

	/** 判断是否有足够的钱进行购买*/
	private boolean isHaveEnoughMoney(int buyCount) {
		// Returns false only when the cost exceeds the silver, so an exact match (100 cost, 100
		// silver) passes. Sell modes cost 0 and always pass.
		boolean enough = true;
		int use = 0;
		if (tradeType == TRADE_BUYEQUIP) {
			use = tradePans.getSelectedItemEquip().price_Buy()* buyCount;
		} else if(tradeType == TRADE_BUYITEM){
			use = Item.getPrice_Buy(tradePans.getSelectedGoods().number)*buyCount;
		}
		return use > GameData.money ? false : enough;
	}

	public void buy() {
		int use = 0;
		if (tradeType == TRADE_BUYITEM) {
			// The cost is taken before adding to the bag; equipment is then added one piece per
			// loop pass.
			use = Item.getPrice_Buy(tradePans.getSelectedGoods().number)* tradeCount;
			Item.addItemToBag(tradePans.getSelectedGoods().number, tradeCount);
		} else if (tradeType == TRADE_BUYEQUIP) {
			use = tradePans.getSelectedItemEquip().price_Buy() * tradeCount;
			for (int i = 0; i < tradeCount; i++) {
				GameData.addEquipToBag(tradePans.getSelectedItemEquip().number, (byte)0);
				
			}
		}
		// Silver is subtracted directly, while sell uses addMoney.
		GameData.money -= use;
		tradeCount = 1;
		
		// The list is not rebuilt because shop stock is unchanged, but the info text is cleared so
		// the bag count refreshes.
		infoText = null;
		SceneCanvas.self.showAlert("购买成功",true);
		
	}

	public void sell() {
		int sellMoney = 0;
		if (tradeType == TRADE_SELLEQUIP) {
			sellMoney = tradePans.getSelectedItemEquip().price_Sell() * tradeCount;
			short equipNumberIndex = Equip.getEqNumberIndex(tradePans.getSelectedItemEquip().number);
			// The piece is removed from bag row eqPosArr - 1, since positions in that table start
			// at 1.
			if (equipNumberIndex >= 0) {
				//remove equip 
				GameData.realEquipInBag[Equip.eqPosArr[equipNumberIndex]-1] = 
					GameData.removeOneFromEquipArr(GameData.realEquipInBag[Equip.eqPosArr[equipNumberIndex]-1], 
							tradePans.getSelectedItemEquip());
			}
		} else if (tradeType == TRADE_SELLITEM) {
			sellMoney = tradePans.getSelectedGoods().getPrice_Sell()*tradeCount;
			Item.removeItem(tradePans.getSelectedGoods().number, tradeCount);
		}
		GameData.addMoney(sellMoney);
		tradeCount = 1;
		SceneCanvas.self.showAlert("已卖出", true);
		
		// Rebuilding drops sold rows and clamps the selection.
		initTradePan();
	}
	
	private void close() {
		// Detaching the shop and nulling the static tables makes the next shop reread shop.txt.
		SceneCanvas.self.game.shop = null;
		allItemShopData=null;
		allEquipShopData=null;
		MyTools.num9 = null;
		SystemPan.scrollNoteText = null;
		if (fromState == 0) {
			SceneCanvas.self.game.startAllNpcAutoWalk();
			SceneCanvas.self.game.returnScene();
			SceneCanvas.self.game.eventManager.nextScript(0, 19);
		}
		SceneCanvas.self.game.gameState = fromState;
		
		// With isClearPool set, the shared images, image pool and file-existence caches are
		// emptied on leaving.
		if (Config.isClearPool) {
			SystemPan.clearStaticImg();//清空通用图片，恢复这些缓冲池为空
			Pool.clear(0);//清空图片缓冲池
			Tools.notExistFileNameVC=null;//清空文件不存在名称向量数组
			Tools.existFileNameVC=null;//清空文件存在名称向量数组
		}
		
	}
}
