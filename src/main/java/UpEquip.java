/*
 * Runs the screen for inlaying crystals into an equipment piece's holes, with three views selected
 * by the static viewTag: the main view, an equipment list, and a crystal picker. init loads images
 * and sets the main view, paint draws the current view, and keyPressed drives the view changes.
 * upEquipChoose moves the chosen piece out of GameData.realEquipInBag into updateEquip, and
 * SystemPan.equipHolePan is rebuilt from it. The picker counts crystals in tradeCount, rolls for
 * success, and writes the bonus into the piece's addData row for the selected hole. close hands
 * control back to the scene, and leaving through the main view puts updateEquip back into the bag.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UpEquip {
	
	private final byte view_chooseOFupequip = 1;  //打开装备的主页面 
	private final byte view_choose_upequip_replace = 2;  //打开装备,选择替换装备
	final static byte view_stuff_replace = 3;    //材料替换页签的页面
	/**
	 * Static, so the current view is shared by every instance and survives a new instance until
	 * init resets it.
	 */
	static byte viewTag;
	/**
	 * True while focus is on the equipment slot, false while it is on the hole panel.
	 */
	boolean isSelectedUpdateEquip = true;
	Equip updateEquip;
	byte inGemIndex;                     //宝石的显示索引
	byte inlayIndex;                     //镶嵌孔的显示索引
	boolean isReadyInlay;               //准备好了的镶嵌
	private ColorfulText infoText;
	private long startTime;
	private boolean isFirstEnter;
    /**
     * Both panels are static and reused: each is created once, then cleared and refilled each time
     * its view opens.
     */
    static ScrollPan equipPansOfUp;
    static ScrollPan stuffPansOfUp;
    private Animate av_noteBg;

    private Image img_titleUp_m;
    private Image img_square;
    private Image img_bg;          //大背景图
    private Image img_arrow;

    private Image img_arrowUpDown;
    private Image img_arrow1;
    Item[] gemArr;
    /**
     * Number of crystals to spend, kept between 0 and the smaller of the stack amount and 10; it
     * is reset to 0 whenever the picker is left or its selection moves.
     */
    short tradeCount = 0;
    private int firstItem = 0;
    private int firstItem1 = 0;
		
	public void init() {
		// When the config asks for it, the pool is cleared both before and after loading.
		if (Config.isClearPool) Pool.clearAll();
		Item.readItemData();
		if(img_arrowUpDown == null)
			img_arrowUpDown = Pool.getImageFromPool("/sys/240menuar02.png", 0);
		// The images are guarded by one null check, so they load only on the first init of an
		// instance.
		if (img_titleUp_m == null) {
			img_titleUp_m = Pool.getImageFromPool("/sys/pj40.png", 0);
			img_square = Pool.getImageFromPool("/sys/pj19.png", 0);
			img_arrow = Pool.getImageFromPool("/sys/pj30.png", 0);
			img_arrow1 = Pool.getImageFromPool("/sys/pj17.png", 0);
			MyTools.loadNumberImg(1);
			MyTools.loadNumberImg(2);						
		}		
		MyTools.loadNumberImg(9);
		MyTools.loadNumberImg(5);
		SystemPan.initGoodsEquipPan();
		viewTag = view_chooseOFupequip;
		if (Config.isClearPool) Pool.clearAll();
	}
	
	public void paint(Graphics g) {
		// While the money-purchase overlay is active, it takes both drawing and keys in place of
		// this screen.
		if(SceneCanvas.self.game.isbuyMoney){
			if(SceneCanvas.self.game.buymoney!=null){
				SceneCanvas.self.game.buymoney.paint(g);
			}
		}else{
			SystemPan.waveLength_shock = 0;
	        // The shake amplitude is 3 only on frames where threadStep is a multiple of hz1_shock,
	        // and 0 on all other frames.
	        if(SceneCanvas.self.threadStep % SystemPan.hz1_shock == 0)
	        	SystemPan.waveLength_shock = 3;//抖动幅度
			drawUpdateEquip(g);
		}
	}
	
	public void keyPressed(int gameAction) {
		try{
			if(SceneCanvas.self.game.isbuyMoney){
				if(SceneCanvas.self.game.buymoney!=null){
					SceneCanvas.self.game.buymoney.keyPressed(gameAction);
				}
			}else{
				logicOfUpEquip(gameAction);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initUpEquips(){
		if (equipPansOfUp == null) {
			equipPansOfUp = new ScrollPan();
			equipPansOfUp.type = ScrollPan.TYPE_SINGLE;//面板显示类型
		}else{
			equipPansOfUp.clearItem();
		}
		// Bag rows are indexed by equipment position minus one; every piece in every non-null row
		// is listed, and the first one is preselected when the list is non-empty.
		for(short i=0;GameData.realEquipInBag!=null && i<GameData.realEquipInBag.length;i++){ 
			for(short j=0;GameData.realEquipInBag[i]!=null && j<GameData.realEquipInBag[i].length;j++){
				equipPansOfUp.addEquip(GameData.realEquipInBag[i][j]);
			}
		}
		if(equipPansOfUp.getSize()>0){
			equipPansOfUp.selectedIndex = 0;
		}
	}
	private void initStuffPan(){
		if (stuffPansOfUp == null) {
			stuffPansOfUp = new ScrollPan();
			stuffPansOfUp.type = ScrollPan.TYPE_MULTIE;//面板显示类型
		}else {
			stuffPansOfUp.clearItem();
		}
		boolean isAdd;
		for(int i=0;GameData.itemsInBag!=null && i<GameData.itemsInBag.length;i++){
			short itemNumberIndex = Item.getItemNumberIndex(GameData.itemsInBag[i].number);
			// Only type-6 items whose use type is 13 qualify, and only when a piece is chosen. By
			// the str labels used in drawing, position 1 takes 攻击, 2 生命, 3 防御, 4 内力, 5 速度, and 6
			// either 闪避 or 会心.
			if(itemNumberIndex>=0 && Item.itemType[itemNumberIndex]==6){
				isAdd = false;
				int[] usetype = Item.getUseType(GameData.itemsInBag[i].number);
				if (updateEquip != null && usetype[0] == 13) {
					byte equipPos = updateEquip.getEqPos();
					if (equipPos == 1) {
						if (usetype[1] == 2) {
							isAdd = true;
						}
					} else if (equipPos == 2) {
						if (usetype[1] == 0) {
							isAdd = true;
						}
					} else if (equipPos == 3) {
						if (usetype[1] == 3) {
							isAdd = true;
						}
					} else if (equipPos == 4) {
						if (usetype[1] == 1) {
							isAdd = true;
						}
					} else if (equipPos == 5) {
						if (usetype[1] == 4) {
							isAdd = true;
						}
					} else if (equipPos == 6) {
						if (usetype[1] == 6 || usetype[1] == 5) {
							isAdd = true;
						}
					}
				}
				if (isAdd) {
					stuffPansOfUp.addGoods(GameData.itemsInBag[i]);
				}
			}
		}
		if(stuffPansOfUp.getSize()>0){
			stuffPansOfUp.selectedIndex = 0;
		}
	}
	
	private void drawUpdateEquip(Graphics g) {
		SystemPan.drawSysBgImg1(g, img_titleUp_m, 1);
		// The picker view redraws the main view underneath and then overlays its own panel.
		if(viewTag==view_chooseOFupequip||viewTag==view_stuff_replace){
			int frame_x = 14;
			int frame_y = 31;
			int frame_w = SystemPan.width - frame_x * 2;
			int x = frame_x + 35;
			int base_y = frame_y + 13;
			int frame_h = 160;

			int inlay_y = frame_y + 45;
			SystemPan.lowNote = 28;
			SystemPan.drawSpecialBg(g, frame_x, frame_y, frame_w, frame_h, 1);
			if (updateEquip != null) {
				SystemPan.drawEquipItem(g, updateEquip, 73, base_y, 140,
						Tools.FONT_ROW_SPACE, isSelectedUpdateEquip);
				if (SystemPan.equipHolePan != null) {
					int w_pan = SystemPan.width - 60;
					g.drawString("镶嵌孔", 75, inlay_y, 20);
					int y_Inlay = (inlay_y + Tools.FONT_ROW_SPACE + 4);
					int w_Inlay = SystemPan.width - x * 2;

					int h_pan = SystemPan.height - SystemPan.lowNote - y_Inlay
							- 17;
					w_Inlay -= 30;
					SystemPan.equipHolePan.setRowH_ColumnW(w_pan,
							Tools.FONT_ROW_SPACE + 2);
					SystemPan.equipHolePan.setPanArea(69, y_Inlay, w_Inlay,
							h_pan);
					SystemPan.equipHolePan.paint(g);
				}
			} else {
				g.setColor(0xb5fffc);
				g.drawString("选择装备", 53, base_y, 20);
			}
			if (viewTag == view_stuff_replace) {
				frame_x = 25;
				frame_y = 42;
				frame_w = SystemPan.width - frame_x * 2;
				frame_h = 144;

				SystemPan.lowNote = 28;
				SystemPan.drawSpecialBg(g, frame_x, frame_y, frame_w, frame_h,
						2, 1);

				int space_x = 6;
				int base_x = SystemPan.width / 2
						- img_square.getWidth() * 2 - 9;
				int y_gam = frame_y + 18;
				int name_x = frame_x + 30;
				int name_y = y_gam + img_square.getHeight() + 5 + 1;

				name_x += 30;
				int y;
				int space_y = 1;
				for (byte i1 = 0; i1 < 4; i1++) {
					int x1 = base_x + (img_square.getWidth() + space_x) * i1;
					g.drawImage(img_square, x1, y_gam, 20);
		
				}
				stuffPansOfUp.setRowH_ColumnW(img_square.getWidth() - 4, Tools.FONT_ROW_SPACE+2);
				stuffPansOfUp.setPanArea(base_x-6, 52, 122, Tools.FONT_ROW_SPACE+2);
				stuffPansOfUp.paint(g);
				// Scroll arrows show only when more than four crystals exist and the count is not
				// being edited.
				if (stuffPansOfUp.getSize() > 4 && !isReadyInlay) {
					MyTools.drawArrow(g, base_x - 23, 71, 145);
				}
				g.setColor(0xffe257);
				// The picker is entered only when stuffPansOfUp is non-empty, so getSelectedGoods
				// is expected to return an item here.
				g.drawString(Item.itemLib[Item.getItemNumberIndex(stuffPansOfUp
						.getSelectedGoods().number)], name_x, name_y
						+ Tools.FONT_ROW_SPACE, 36);
				g.drawString("数量", name_x, name_y + Tools.FONT_ROW_SPACE * 2 + space_y, 36);
				int length = 80;
				int count_y = name_y + Tools.FONT_ROW_SPACE * 3 / 2 + space_y;
				if(isReadyInlay){
					MyTools.drawArrow(g, length + Tools.FONT_W*2+5 + space_x, count_y - 2,
							length + img_arrow1.getWidth());
				}
				// Shows the stack amount left after spending, then an arrow, then tradeCount.
				Tools.drawNumberImage(
						g,
						stuffPansOfUp.getSelectedGoods().amount
								- tradeCount,
						length + Tools.FONT_W*2+5 + space_x + 20 + img_arrow1.getWidth()/2, count_y,
						MyTools.num2, MyTools.num2W, MyTools.num2H, 3);
				g.drawImage(img_arrow, length + Tools.FONT_W*2+5 + space_x + 40 + img_arrow1.getWidth()/2, count_y, 3);
				
				Tools.drawNumberImage(g, tradeCount, length + 
					Tools.FONT_W*2+5 + space_x + 60+img_arrow1.getWidth()/2, count_y, MyTools.num2, MyTools.num2W, MyTools.num2H, 3);
			
				
		
				int tradeNum = tradeCount;
				int holeNum = updateEquip.getHoleCount() ;
				// Success chance shown as a percent: the share of the rolls in logicOfUpEquip,
				// (count + 1..holes+1 + 1..17) / 3 >= holes + 1, that succeed.
				int value_cgl = 0;
				for (int r1 = 1; r1 <= holeNum + 1; r1++) {
					for (int r2 = 1; r2 <= 17; r2++) {
						if ((tradeNum + r1 + r2) / 3 >= holeNum + 1) value_cgl++;
					}
				}
				// Example: with 1 hole and 1 crystal, (1+r1+r2)/3>=2 needs r1+r2>=5, which gives
				// 14+15=29 of 34 rolls, so 29*100/34 shows 85.
				value_cgl = value_cgl * 100 / ((holeNum + 1) * 17);
				// Forced to 0 because confirming with no crystals counted is refused in
				// logicOfUpEquip.
				if(tradeNum==0)value_cgl = 0;
				y = name_y + Tools.FONT_ROW_SPACE * 3 + 2;
				g.drawString("成功几率", name_x, y, 36);
				Tools.drawNumberImage(g, value_cgl,Tools. FONT_W * 4 + 85  + 10, y - Tools.FONT_ROW_SPACE/2, MyTools.num2, MyTools.num2W, MyTools.num2H, 6);
				Tools.drawClipImg(g, MyTools.num2, MyTools.num2W, MyTools.num2H, 12, Tools.FONT_W * 4 + 85 + Tools.getNumberLength(value_cgl)*MyTools.num2W  + 10, y - Tools.FONT_ROW_SPACE/2, 6);

				y = y + space_y + Tools.FONT_ROW_SPACE;

				int[] usetype = Item.getUseType(stuffPansOfUp
						.getSelectedGoods().number);
				String[] str = {"生命", "内力", "攻击", "防御", "速度", "闪避", "会心"};
				int value_Equip = 0;
				// usetype[1] must be 0..6, both to index these labels and to pick the equipment
				// stat below.
				g.drawString(str[usetype[1]], name_x, y, 36);

				if (usetype[1] == 0) { // 生命
					value_Equip = updateEquip.getEqAddHp();
				} else if (usetype[1] == 1) { // 内力
					value_Equip = updateEquip.getEqAddMp();
				} else if (usetype[1] == 2) { // 攻击
					value_Equip = updateEquip.getEqAddAtk();
				} else if (usetype[1] == 3) { // 防御
					value_Equip = updateEquip.getEqAddDef();
				} else if (usetype[1] == 4) { // 速度
					value_Equip = updateEquip.getEqAddSpeed();
				} else if (usetype[1] == 5) { // 闪避
					value_Equip = updateEquip.getEqAddDodge();
				} else if (usetype[1] == 6) { // 会心
					value_Equip = updateEquip.getEqAddCrit();
				}
				
				int num_x;

				num_x = frame_w / 2 + frame_x + 20;
				g.drawImage(img_arrow, num_x, y - Tools.FONT_ROW_SPACE
						/ 2, 3);
				Tools.drawNumberImage(g, value_Equip, num_x - 15, y
						- Tools.FONT_ROW_SPACE / 2, MyTools.num1, MyTools.num1W, MyTools.num1H,
						10);

				int x1 = usetype[2];
				int y1 = updateEquip.getHoleCount() + 1;
				int z1 = tradeCount;
				// Same formula as the applied bonus. Example: usetype[2]=10, no holes filled
				// (y1=1), 2 crystals: 10*1*(2+3+4+100)/100 = 10.
				int addValue = (x1 * y1 * (y1 * 2 * y1 + y1 * 3 + z1 * 2 + 100)) / 100;
				int value_total = value_Equip + addValue;
				// The projected total is drawn only once at least one crystal is counted.
				if (tradeCount > 0) { 
					Tools.drawNumberImage(g, value_total, num_x + 15, y - Tools.FONT_ROW_SPACE / 2,
							MyTools.num1, MyTools.num1W, MyTools.num1H, 6);
				}
			}
		}else if(viewTag==view_choose_upequip_replace){
			int frame_x = 14;
			int frame_y = 31;
			int frame_w = SystemPan.width - frame_x * 2;
			int frame_h = 85;
			SystemPan.drawSpecialBg(g, frame_x, frame_y, frame_w, frame_h, 1);
			equipPansOfUp.setRowH_ColumnW(frame_w, Tools.FONT_ROW_SPACE + 2);
			equipPansOfUp.setPanArea(frame_x, frame_y + 2, frame_w + 4, frame_h);
			equipPansOfUp.paint(g);
			//装备说明区域
			int x_note = frame_x;
			int y_note = frame_y + frame_h + 10;
			int w_note = SystemPan.width - frame_x * 2;
			int h_note = SystemPan.height - y_note - SystemPan.lowNote - 12;
			SystemPan.drawSpecialBg(g, x_note, y_note, w_note, h_note - 3, 1);
			// infoText is rebuilt lazily; callers set it to null to force a refresh for the newly
			// selected piece.
			if (infoText == null) {
				infoText = new ColorfulText();
				infoText.setPosotion(x_note, y_note + 2);
				infoText.setSize(w_note, h_note - 4);
				// The description is filled only when goodsEquipPans is non-empty and the list has
				// a selected piece; otherwise the box stays empty.
				if (SystemPan.goodsEquipPans != null && SystemPan.goodsEquipPans.getSize() > 0) {
					Equip curBagEquip = equipPansOfUp.getSelectedItemEquip();
					if (curBagEquip != null) {
						curBagEquip.getEqInfo(infoText, 0);
					}
				}
				// The view height is clamped to the text height so that short texts do not scroll
				// into blank space.
				if (infoText.getTextH() < infoText.heightOfView) {
					infoText.heightOfView = infoText.getTextH();
				}
			}
			infoText.drawScrollText(g, 0, 2);
		}
		
		
		
		StringBuffer note = new StringBuffer();
		if(viewTag==view_chooseOFupequip){
			if(updateEquip != null){
				note.append("<0xb9c6d6>触摸上下图标选择要镶嵌的孔</>");
				if(Config.touchScreen){
					note.append("<0xb9c6d6>，确认图标进入晶石选择界面</>");
				}else if(Config.model.equals("E2")||Config.model.equals("E398")||Config.model.equals("L7")
						||Config.model.equals("L6")||Config.model.equals("K1") || Config.model.equals("V8") 
					|| Config.model.equals("V600")){
					note.append("<0xb9c6d6>，按右软键进入晶石选择界面，左软键返回</>");
				}else{
					note.append("<0xb9c6d6>，确认图标进入晶石选择界面，返回图标返回</>");	
				}
			}else{
				note.append("<0xb9c6d6>请触摸确认图标选一件镶嵌的装备</>");
			}
		}else if(viewTag==view_choose_upequip_replace){
			note.append("<0xb9c6d6>触摸上下图标选择</>");
			if(Config.touchScreen){
				note.append("<0xb9c6d6>，确认图标确认</>");
			}else if(Config.model.equals("E2")||Config.model.equals("E398")||Config.model.equals("L7")
					||Config.model.equals("L6")||Config.model.equals("K1") || Config.model.equals("V8") 
				|| Config.model.equals("V600")){
				note.append("<0xb9c6d6>，按右软键确认，左软键返回</>");
			}else{
				note.append("<0xb9c6d6>，确认图标确认，返回图标返回</>");	
			}
		}else if(viewTag==view_stuff_replace){
			note.append("<0xb9c6d6>左右或4、6键选择</>");
			if(tradeCount>0){
				note.append("<0xb9c6d6>触摸左右图标选择镶嵌材料数量，确认图标确认</>");
			}else{
				note.append("<0xb9c6d6>，确认图标确认</>");
			}
		}
		String noteInfo = note.toString();
		SystemPan.drawScrollNote(g, noteInfo, 0, 0, 0, 0, false);
	
	}
	
	private void logicOfUpEquip(int gameAction){
		MyTools.updataOffSet();
		if(viewTag==view_chooseOFupequip){
			// Action 8 is handled the same as the left soft key throughout this method.
			if(gameAction==Key.LEFT_SOFT||gameAction==8){
				if(isSelectedUpdateEquip){
					// The list opens even with an empty bag if a piece is already chosen, so that
					// piece can still be swapped.
					if(updateEquip==null && GameData.getEquipSum()<=0){
						SceneCanvas.self.showAlert("包中无装备", true);
					}else{
						initUpEquips();
						viewTag = view_choose_upequip_replace;//进入装备选择界面
						infoText = null;
						SystemPan.scrollNoteText = null;
					}
				}else{
					if(SystemPan.equipHolePan != null){//镶嵌
						// A hole whose selected item id is 1 is treated as already filled.
						if(SystemPan.equipHolePan.getSelectedItemId()==1){
							SceneCanvas.self.showAlert("此孔已镶嵌",true);
						}else{
							initStuffPan();
							if(stuffPansOfUp.getSize()>0){
								viewTag = view_stuff_replace;
								infoText = null;
								SystemPan.scrollNoteText = null;
							}else{
								SceneCanvas.self.showAlert("无合适的镶嵌晶石", true);
							}
						}
					}
				}
			}else if(gameAction==Key.RIGHT_SOFT){
				//解除装备,装备脱下到背包装备中
				if(updateEquip !=null){
					// Positions are 1-based; a piece with position 0 or less is not returned to
					// any row but is still cleared.
					byte equipPosIndex = (byte)(updateEquip.getEqPos()-1);
					if(equipPosIndex>=0){
						GameData.realEquipInBag[equipPosIndex] = GameData.addToEquipArr(GameData.realEquipInBag[equipPosIndex], updateEquip);
					}
					updateEquip = null;
					SystemPan.equipHolePan = null;
					SystemPan.scrollNoteText = null;
				}
				// close always returns true, so leaving the main view always resumes the event
				// script.
				if(close()){
					//继续事件脚本
					 SceneCanvas.self.game.eventManager.isEventEnterSystemPan = false;
					 SceneCanvas.self.game.eventManager.nextScript(0, 15);
				}
			}else if(gameAction==1 || gameAction==6){
				if(isSelectedUpdateEquip){//已选装备
					if(SystemPan.equipHolePan != null){
						if(gameAction==1){//上，选要镶嵌的
							// Up enters the hole panel at its last hole and down at its first,
							// switching focus away from the equipment slot.
							SystemPan.equipHolePan.selectedIndex = (byte)(SystemPan.equipHolePan.getSize()-1);
						}else if(gameAction==6){//下
							SystemPan.equipHolePan.selectedIndex = 0;
						}
						isSelectedUpdateEquip = false;
						SystemPan.equipHolePan.showSelect = true;
						infoText = null;
					}
				}else{//选孔
					// itemAction returning true is taken to mean focus leaves the hole panel,
					// returning it to the equipment slot.
					if(SystemPan.equipHolePan != null && SystemPan.equipHolePan.itemAction(gameAction, false)){
						isSelectedUpdateEquip = true;
						SystemPan.equipHolePan.showSelect = false;
						infoText = null;
					}
				}
				infoText = null;
			}
		}else if(viewTag==view_choose_upequip_replace){
			if(gameAction==Key.LEFT_SOFT||gameAction==8){//选中装备并替换
				// The swap happens before the view change, so the main view shows the new piece's
				// holes.
				upEquipChoose();
				viewTag = view_chooseOFupequip;
				SystemPan.scrollNoteText = null;
				if(av_noteBg!=null){
					av_noteBg.setFrame(0);
				}
			}else if(gameAction==Key.RIGHT_SOFT){
				//返回到镶嵌界面
				viewTag = view_chooseOFupequip;
				SystemPan.scrollNoteText = null;
				if(av_noteBg!=null){
					av_noteBg.setFrame(0);
				}
			}else{
				equipPansOfUp.itemAction(gameAction, true);
				infoText = null;
			}
		}else if(viewTag==view_stuff_replace){
			// Added to the hole count to form the roll's upper bound and success threshold.
			int indexOfMax = 1;
			if(gameAction==Key.LEFT_SOFT || gameAction==8){
				// Confirm works in two steps: the first press enters count mode, and the second
				// press, with at least one crystal counted, performs the inlay.
				if(isReadyInlay){
					if(tradeCount>0){
						int[] usetype = Item.getUseType(stuffPansOfUp.getSelectedGoods().number);
						if(usetype[0] == 13 && updateEquip!=null && updateEquip.addData != null)//镶嵌石头
						{
							int x1 = tradeCount;
							int y1 = MyTools.getRandInt(1, updateEquip.getHoleCount()+indexOfMax);
							int z1 = MyTools.getRandInt(1, 16+1);
							// A failed roll still consumes the counted crystals; only a
							// non-positive bonus fails without removing any.
							if((x1+y1+z1)/3>=(updateEquip.getHoleCount()+indexOfMax)){
								x1 = usetype[2];
								y1 = updateEquip.getHoleCount() + 1;
								z1 = tradeCount;
								int addValue = (x1 * y1 * (y1 * 2 * y1 + y1 * 3 + z1 * 2 + 100)) / 100;
								if(addValue>0){
									// Row selectedIndex of addData belongs to the chosen hole:
									// column 0 gets the stat index added, column 1 gets the bonus,
									// then the hole panel is rebuilt to show it.
									updateEquip.addData[SystemPan.equipHolePan.selectedIndex][0] += usetype[1];
									updateEquip.addData[SystemPan.equipHolePan.selectedIndex][1] += addValue;
									SystemPan.initEquipHolePan(updateEquip);
									isSelectedUpdateEquip = true;
									Item.removeItem(stuffPansOfUp.getSelectedGoods(), tradeCount);
									SceneCanvas.self.showMeg("镶嵌成功，"+MySprite.PR_NAME[usetype[1]]+"+"+addValue, (byte)0, 0);
								}else
									SceneCanvas.self.showAlert("镶嵌失败", true);
							}else{
								Item.removeItem(stuffPansOfUp.getSelectedGoods(), tradeCount);
								SceneCanvas.self.showAlert("镶嵌失败", true);
							}
						}
						// Whatever the outcome, the screen returns to the main view with the count
						// cleared.
						viewTag = view_chooseOFupequip;
						tradeCount = 0;
						isReadyInlay = false;
						SystemPan.scrollNoteText = null;
						if(av_noteBg!=null){
							av_noteBg.setFrame(0);
						}
					}else {
						SceneCanvas.self.showAlert("请选择镶嵌材料数量", true);
					}
				}else{
					isReadyInlay=true;
				}
		
			}else if(gameAction==Key.RIGHT_SOFT){//右软键
				// The right soft key first leaves count mode, and a second press leaves the
				// picker.
				if(isReadyInlay){
					isReadyInlay = false;
				}else{
					viewTag = view_chooseOFupequip;
					tradeCount = 0;
					SystemPan.scrollNoteText = null;
					if(av_noteBg!=null){
						av_noteBg.setFrame(0);
					}
				}
			}else if(gameAction==2 || gameAction==5){
				//左右键
				if(isReadyInlay){
					if(gameAction==2){//左
						if(tradeCount>0){
							tradeCount--;
							infoText = null;
						}
					}else if(gameAction==5){//右
						// The count is capped at the stack amount and at 10.
						if(tradeCount<stuffPansOfUp.getSelectedGoods().amount && tradeCount < 10){
							tradeCount++;
							infoText = null;
						}
					}
				}else{
					// Outside count mode, left and right move between crystals, and the count
					// resets because it belonged to the previous stack.
					stuffPansOfUp.itemAction(gameAction, true);
					infoText = null;
					tradeCount = 0;
				}
			}else if(gameAction!=2 && gameAction!=5){//其它键
				if(gameAction==2){//左
					if(tradeCount>1){
						tradeCount--;
						infoText = null;
					}
				}else if(gameAction==5){//右
					if(tradeCount<stuffPansOfUp.getSelectedGoods().amount && tradeCount < 10){
						tradeCount++;
						infoText = null;
					}
				}
			}
		}
	}
	/**
	 * 选择要镶嵌的装备，原先选中的装备放回背包
	 */
	private void upEquipChoose() {
		if (equipPansOfUp != null) {
			Equip curEquip = equipPansOfUp.getSelectedItemEquip();
			byte equipPosIndex;
			equipPosIndex = -1;
			if (curEquip != null) {
				// A swap needs the selected piece to have a position of 1 or more; otherwise
				// nothing changes.
				equipPosIndex = (byte) (curEquip.getEqPos() - 1);
			}
			if (equipPosIndex >= 0) {
					Equip tempEquip = null;// 代表替换出来的装备
					if (updateEquip != null) {
						tempEquip = updateEquip;
					}
					updateEquip = curEquip;
					// The new piece is removed from its own position row, and the previous piece
					// is added back to the row for its own position, which may differ.
					GameData.realEquipInBag[equipPosIndex] = (GameData
							.removeOneFromEquipArr(
									GameData.realEquipInBag[equipPosIndex],
									curEquip));
					if (tempEquip != null) {
						if(tempEquip!=null)
							equipPosIndex = (byte)(tempEquip.getEqPos()-1);
						GameData.realEquipInBag[equipPosIndex] = GameData
								.addToEquipArr(
										GameData.realEquipInBag[equipPosIndex],
										tempEquip);// 加回到背包中
					}
					// The hole panel always reflects updateEquip after a swap.
					SystemPan.initEquipHolePan(updateEquip);
			}
		}
	}
	private boolean close() {
		// Drops the game's reference to this screen, restarts NPC walking and returns to the
		// scene; it has no failure path.
		SceneCanvas.self.game.upequip = null;
		SceneCanvas.self.game.startAllNpcAutoWalk();
		SceneCanvas.self.game.returnScene();
		if (Config.isClearPool) Pool.clearAll();
		return true;
	}
	
	
}
