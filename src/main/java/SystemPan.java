/*
 * Runs the in-game system menu: a strip of seven icons that opens the role status, equipment,
 * skill, goods, artifact, task and system screens. The static opState picks the screen and viewTag
 * picks the sub-view inside it. chooseMenu sets opState and calls init, which loads that screen's
 * images and builds its ScrollPans. paint then sends each frame to the matching draw method and
 * calls turnTimer, which advances the skill preview animation. Detail text (infoText) and the
 * bottom hint (scrollNoteText) are built on the first frame that needs them and reused until
 * something sets them back to null, while the equip actions move Equip objects between a role's
 * slots and GameData.realEquipInBag and then rebuild the affected pans.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemPan {	
	// 角色界面
	static final byte view_skill_choose = 1;//选择技能
	static final byte view_skillNote = 2;//技能注释
	static final byte view_equip = 3;//装备
	static final byte view_equip_replacePan = 4;//装备替换(替换pan)
	static final byte view_equip_replace_note = 5;//替换pan的注释
	// 物品界面
	static final byte view_goods_type_choose = 6;//物品类型选择
	static final byte view_goods_equip = 7;//装备物品(装备pan)
	static final byte view_goods_item = 8;//道具物品(道具pan)
	static final byte view_goods_special  = 9;//特殊物品
	static final byte view_goods_choose_role_equip = 10;//穿装备选择角色
	static final byte view_goods_choose_role_item = 11;//使用道具选择角色
	// 系统界面
	static final byte view_setup_normal = 12;//系统菜单
	static final byte view_game_set = 13;//游戏设置
	static final byte view_setup_helpItem = 14;//游戏帮助菜单
	static final byte view_setup_save = 15;//游戏存储
	static final byte view_setup_load = 16;//游戏读取
	static final byte view_setup_help = 17;//游戏帮助内容
	static final byte view_artifacts_list = 18;//神器界面
	static final byte view_artifacts_put_on = 19;//装备神器界面
	
	/**
	 * viewTag values shared by the task and achievement screens. drawSuccess draws the list for
	 * view_taskView and a full-page detail for any other value.
	 */
	static final byte view_taskView = 23;//任务说明
	static final byte view_taskConfirm = 24;//任务确定
	/**
	 * Current sub-view inside the screen that opState selects. init sets the starting value for
	 * each screen, and returnGoodsState steps back from the role pickers.
	 */
	static byte viewTag;
	
	private static Image img_menu;	
	/**
	 * Number of frames in the menu icon and name strips, each sliced evenly by drawMenu, and the
	 * wrap limit used by nextChoice and prevChoice.
	 */
	private static final byte totalMenuN = 7;
	/**
	 * Values of the static opState: 1 is the icon strip and the others are the screens chooseMenu
	 * can open. The value 6 is not defined.
	 */
	final static byte OP_CHOOSEMENU = 1;
	final static byte OP_STATUS_VIEW = 2;//属性查看
	final static byte OP_SKILL_CHOOSESKILL = 3;//技能查看
	final static byte OP_EQUIP_CHOOSEEQUIP = 4;//装备查看
	final static byte OP_Goods = 5;//物品
	final static byte OP_TASK_VIEW = 7;//任务
	final static byte OP_SETUP_CHOOSE = 8;//系统设置
	final static byte OP_success = 9;//成就
	final static byte OP_Artifacts = 10;//神器界面
	final static byte OP_addSomePoints = 11;//加点界面
	/**
	 * Selects which screen init loads and paint draws.
	 */
	static byte opState;
	
	/**
	 * Frame indexes into the menu strips, which hold status, equipment, skill, goods, artifacts,
	 * task and system in that order, so MENU_EQUIP is 1 and MENU_SKILL is 2.
	 */
	private static final byte MENU_STATUS = 0;//角色属性
	private static final byte MENU_SKILL = 2;//技能
	private static final byte MENU_EQUIP = 1;//装备
	private static final byte MENU_ITEM = 3;//物品
	private static final byte MENU_TASK = 5;//任务
	private static final byte MENU_Artifacts = 4;//神器
	private static final byte MENU_SETUP = 6;//系统
	
	/**
	 * First visible icon and current icon of the menu strip. drawMenu moves firstMenu so that
	 * selectedMenu always stays inside the visible window.
	 */
	private byte firstMenu=0;
	private byte selectedMenu=0;
	/**
	 * Horizontal scroll state shared by every selected row that drawEquipItem draws, advanced by
	 * updataScroll. It is static, so only one scrolling name is tracked at a time.
	 */
	private static short scrollXOffset; //滚动文字 用
	private static short scrollDelay;
	private static short maxScrollDelay;
	/**
	 * How many menu icons fit at the current opening width, recomputed by drawMenu every frame.
	 */
	private byte drawMenuCount;
	
	/**
	 * Party members. roleIndex picks the one whose status, skills, equipment or artifacts are
	 * shown.
	 */
	static MySprite[] roles;
	static byte roleIndex = 0;
	String[] goodsTopList = {"道具","装备","特殊"};
	
	/**
	 * Equipment slot index, used for role.equip, bagEquipPans, GameData.realEquipInBag and
	 * Equip.equipTypeNames alike.
	 */
	byte equipIndex = 0;
	/**
	 * Every piece of bag equipment in one list, filled by initGoodsEquipPan for the goods screen.
	 */
	static ScrollPan goodsEquipPans;
	/**
	 * One pan per equipment slot, holding the bag items for that slot that the current role may
	 * wear. Entries are created lazily by initBagEquipPan.
	 */
	ScrollPan[] bagEquipPans;
	/**
	 * Socket list of one Equip, rebuilt by initEquipHolePan.
	 */
	static ScrollPan equipHolePan;
	/**
	 * Goods whose item type is neither 4 nor 7. Those two types go to specialPans instead.
	 */
	ScrollPan itemPans;
	/**
	 * Goods whose item type is 4 or 7, listed on the third goods tab.
	 */
	ScrollPan specialPans;
	
	/**
	 * Entries of the popup operation list. While it is non-null, drawEquip and drawGoods draw the
	 * popup over their screen, and recoverOperateListData hides it again.
	 */
	static String[] operateItemArr;
	static byte operateChoosedIndex;
	/**
	 * Detail text shared by the screens. It is built on first use for the current selection and
	 * then reused, so it must be set back to null whenever the selection changes.
	 */
	static ColorfulText infoText;
	ColorfulText helpText;
	/**
	 * Bottom hint text. drawScrollNote builds it once and ignores later note strings until init
	 * sets it to null.
	 */
	static ColorfulText scrollNoteText;
	
	ScrollPan skillPan;
	ScrollPan taskPan;
	
	/**
	 * Tab indexes of the goods screen, compared against goodsTypeChooseIndex.
	 */
	final static byte goods_Type_Item = 0;
	final static byte goods_Type_Equip = 1;
	final static byte goods_Type_special = 2;
	
	/**
	 * First target role of the last goods use, stored by returnGoodsState.
	 */
	static byte lastUseObjectIndex = 0;
	byte artifactsIndex;
	
	/**
	 * Key chosen for equipSort: 0 HP, 1 MP, 2 attack, 3 defence, 4 speed, 5 dodge, 6 crit.
	 */
	byte sortType = 0;
	
	/**
	 * Scratch layout rectangle written by each draw method before use. Some branches read the
	 * values an earlier layout left behind.
	 */
	int frame_x;
	int frame_y;
	int frame_w;
	int frame_h;
	/**
	 * Kept false while init runs, so paint draws nothing until loading has finished.
	 */
	boolean visible = false;
	byte goodsTypeChooseIndex;
	/**
	 * When set, the next replaceEquipOfSms or replaceGoodsEquip clears haveCondition on the
	 * equipped item and then resets this flag.
	 */
	boolean cancelCondition;
	byte saveIndex;
	String[] setupMenu;
	/**
	 * While true, drawArtifacts hides the role-picker selection frame.
	 */
	boolean isShowPopUpBox;
	/**
	 * First role shown in the artifact role picker, scrolled so that roleIndex stays visible.
	 */
	byte index_firstRoles = 0;
	Loading loading;
	
	private Image img_titleProp_m;
	private Image img_titleEquip_m;
	private Image img_titleSys_m;
	
	/**
	 * Loads the images the current opState needs. Most groups are guarded by a null check on one
	 * of their images, so a repeat visit reuses them, but the status/goods group at the top is
	 * fetched on every call.
	 */
	private void loadCommonData() {
		if (opState == OP_CHOOSEMENU) {
			if (null == img_menuIcon) {
				img_menuName = Pool.getImageFromPool("/sys/pj43a.png", 0);
				img_menuIcon = Pool.getImageFromPool("/sys/pj43.png", 0);
			}
		} else if (opState == OP_STATUS_VIEW || opState == OP_Goods) {
			// Runs for status and goods. Because the equipment check below is a separate if,
			// OP_Goods also loads the equipment and goods images.
			img_titleProp_m = Pool.getImageFromPool("/sys/pj41.png", 0);
			img_hpMpExp = Pool.getImageFromPool("/sys/pj22.png", 0);
			img_shuxing01 = Pool.getImageFromPool("/sys/pj10.png", 0);
			MyTools.loadNumberImg(2);
		}

		// img_titleEquip_m is the guard for the whole equipment group: the other images in it are
		// loaded only when this one is still null.
		if (opState == OP_EQUIP_CHOOSEEQUIP || opState == OP_Goods) {
			if (null == img_titleEquip_m) {
				img2_Pro = Pool.getImageFromPool("/sys/pj10.png", 0);
				img_equipSquare = Pool.getImageFromPool("/sys/pj19.png", 0);
				img_smallArrow = Pool.getImageFromPool("/sys/pj23.png", 0);
				img_titleEquip_m = Pool.getImageFromPool("/sys/pj38.png", 0);
				img_level = Pool.getImageByBytesFromPool("/sys/pj44.png", 0);
				MyTools.loadNumberImg(1);
				MyTools.loadNumberImg(2);
				MyTools.loadNumberImg(6);
				MyTools.loadNumberImg(10);
				MyTools.loadNumberImg(11);
			} 
			
			// Goods adds its own title, tab strip, silver icon and tab background, guarded by
			// img_titleGoo_m.
			if(opState==OP_Goods){
				if (null == img_titleGoo_m) {
					img_titleGoo_m = Pool.getImageFromPool("/sys/pj36.png", 0);
					img_titleGoo = Pool.getImageFromPool("/sys/pj24.png", 0);
					img_silver1 = Pool.getImageByBytesFromPool("/sys/pj29.png", 0);
					img_littleBg = Pool.getImageByBytesFromPool("/sys/pj26.png", 0);
					MyTools.loadNumberImg(2);
					MyTools.loadNumberImg(10);
					MyTools.loadNumberImg(11);
				} 	
			}
		} else if (opState == OP_SKILL_CHOOSESKILL) {
			// Skill screen: title plus the level badge that drawSkill draws next to the role.
			if (null == img_titleSki_m) {
				img_titleSki_m = Pool.getImageByBytesFromPool("/sys/pj32.png", 0);//字
				img_level = Pool.getImageByBytesFromPool("/sys/pj44.png", 0);//人物的等级
				MyTools.loadNumberImg(1);
				MyTools.loadNumberImg(6);
			}
		} else if (opState == OP_SETUP_CHOOSE) {
			if (null == img_titleSys_m) {
				img_titleSys_m = Pool.getImageFromPool("/sys/pj37.png", 0);
			}
		}else if (opState == OP_TASK_VIEW || opState == OP_success) {
			if (img_titleSucc_m == null) {
				img_titleSucc_m = Pool.getImageFromPool("/sys/pj33.png", 0);
				img_titleSucc = Pool.getImageFromPool("/sys/pj25.png", 0);
				img_taskicon  = Pool.getImageFromPool("/sys/icon01.png", 0);
				img_successicon = Pool.getImageFromPool("/sys/icon02.png", 0);
				img_littleBg = Pool.getImageByBytesFromPool("/sys/pj26.png", 0);
			}
		}else if (opState == OP_Artifacts) {
			// The artifact icons are loaded here and again in init, because init calls
			// loadCurArtifactImg directly after updataCurRoleArtifacts.
			if (null == img_titleArt_m) {
				img_titleArt_m = Pool.getImageFromPool("/sys/pj35.png", 0);//字：神器
				img_shuxing01 = Pool.getImageFromPool("/sys/pj10.png", 0);//属性:气血
				loadCurArtifactImg();//神器的图标
				MyTools.loadNumberImg(2);
			}
		}
	}
	
	/**
	 * Prepares the screen that opState names: it loads images through loadCommonData, builds that
	 * screen's pans and sets the starting viewTag. Any exception is printed and leaves visible
	 * false, so nothing is drawn.
	 */
	public void init() {
		try{
		// Clearing the hint forces drawScrollNote to rebuild it with the new screen's text.
		scrollNoteText = null;
		visible = false;
		// When Config.isClearPool is set, the pool is cleared both before loading and again after
		// the pans are built.
		if (Config.isClearPool) {
			Pool.clearAll();
		}
		loadCommonData();
		
		if(opState==OP_CHOOSEMENU){
		}else if(opState==OP_STATUS_VIEW){
		}else if(opState==OP_SKILL_CHOOSESKILL){
			// The skill pan must exist before loadSkillAv, because the preview plays the pan's
			// selected skill.
			initSkillPan();
			loadSkillAv(roles[roleIndex], skillPan.getSelectedSkill());
		}else if(opState==OP_EQUIP_CHOOSEEQUIP){
			// Equipment data is read before initBagEquipPan, which filters and sorts the bag
			// contents for the slot equipIndex.
			Equip.readEquipData();
			equipIndex = 0;
			initBagEquipPan();
			viewTag = view_equip;
		}else if(opState==OP_Goods){
			// All three goods pans are built up front so the tab chooser can switch between them.
			// Their highlight stays off until a tab is entered.
			initItemPan();
			itemPans.showSelect=false;
			initGoodsEquipPan();
			goodsEquipPans.showSelect=false;
			initSpecialPan();
			specialPans.showSelect=false;
			viewTag = view_goods_type_choose;
		}else if(opState==OP_TASK_VIEW){
			// Both the task and the achievement screens start on the first tab, and initTaskPan
			// reads taskTypeIndex.
			taskTypeIndex = 0;
			initTaskPan(0);
			viewTag = view_taskView;
		}else if(opState==OP_SETUP_CHOOSE){
			// The shop variant has five entries. Otherwise there are five or six, because 游戏设置
			// appears only when music is allowed, and every later entry then moves up one place.
			Vector v = new Vector();
			// isShowShop swaps the system menu for the shop variant.
			if(isShowShop){
				v.addElement("购买银两");
				v.addElement("超值服务");
				v.addElement("随身商店");
				v.addElement("礼包奖励");				
				v.addElement("返回标题");
			}else{
				v.addElement("储存记录");
				v.addElement("读取记录");
				if (Config.allowMusic) {
					v.addElement("游戏设置");
				}
				v.addElement("游戏帮助");
				v.addElement("积分");
				v.addElement("返回标题");
			}
			// The Vector is copied into an array because initSelecteList takes a String[].
			setupMenu=new String[v.size()];
			for(byte i=0;i<setupMenu.length;i++){
				setupMenu[i] = v.elementAt(i).toString();
			}
			// Rebuilds listPan so drawSys draws these entries for view_setup_normal.
			initSelecteList(setupMenu, true, true);
			viewTag = view_setup_normal;
		}else if(opState==OP_success){
			taskTypeIndex = 0;
			initTaskPan(1);	
			viewTag = view_taskView;
		}else if(opState==OP_Artifacts){
			artifactsIndex = 0;
			// Each role's artifact list must be current before drawArtifacts shows holders in the
			// role picker.
			updataCurRoleArtifacts();
			loadCurArtifactImg();
			viewTag = view_artifacts_list;
		}
		
		// Set only after every step above has run without an exception.
		visible = true;
		if (Config.isClearPool) {
			Pool.clearAll();
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws one frame. The buy-money overlay, when active, replaces the whole menu. Otherwise the
	 * current screen is drawn and the skill timer advances. Any exception ends the frame silently.
	 */
	public void paint(Graphics g) {
		try {
		if(SceneCanvas.self.game.isbuyMoney){
			if(SceneCanvas.self.game.buymoney!=null){
				SceneCanvas.self.game.buymoney.paint(g);
			}
		}else{
		if (visible) {
			// waveLength_shock is 1 only on every hz1_shock-th frame (every 5th with the default),
			// which makes the menu arrow jitter one pixel.
			waveLength_shock = 0;
			if (SceneCanvas.self.threadStep % hz1_shock == 0) {
				waveLength_shock = 1;
			}
			if (opState == OP_CHOOSEMENU) {
				drawMenu(g);
			} else if (opState == OP_STATUS_VIEW) {
				drawProperty(g, roles[roleIndex]);
			} else if (opState == OP_SKILL_CHOOSESKILL) {
				drawSkill(g, roles[roleIndex]);
			}else if (opState == OP_Goods) {
				if (viewTag == view_goods_type_choose
						|| viewTag == view_goods_equip
						|| viewTag == view_goods_item 
						|| viewTag == view_goods_special) {
					drawGoods(g);
				} else if (viewTag == view_goods_choose_role_equip
						|| viewTag == view_goods_choose_role_item) {
					drawGoodsChooseRole(g);
				}
			} else if (opState == OP_EQUIP_CHOOSEEQUIP) {
				drawEquip(g, roles[roleIndex]);
			}else if (opState == OP_TASK_VIEW) {
				drawSuccess(g, 0);
			}else if (opState == OP_SETUP_CHOOSE) {
				drawSys(g);
			}else if (opState == OP_Artifacts) {
				drawArtifacts(g, roles[roleIndex]);
			} 
			// 计时器
			if (SceneCanvas.self.threadStep % 1 == 0) {
				// x % 1 is 0 for any int, so turnTimer runs on every visible frame.
				turnTimer();
			}
		}
		}
		}catch (Exception e) {

		}
	}
	
	/**
	 * Plain framed box: a filled rectangle and three one-pixel outlines inset by 0, 1 and 2.
	 */
	public static void drawRectBg(Graphics g, int startX, int startY, int width, int height){
		g.setColor(16048833);
		g.fillRect(startX, startY, width, height);
		
		g.setColor(7297863);
		// MIDP drawRect covers width+1 by height+1 pixels, so each outline takes 1 off the size to
		// stay inside the fill.
		g.drawRect(startX, startY, width-1, height-1);

		g.setColor(16510955);
		g.drawRect(startX+1, startY+1, width-2-1, height-2-1);

		g.setColor(12426385);
		g.drawRect(startX+2, startY+2, width-4-1, height-4-1);
	}
	
	private Image img_bady;
	private Image img_level;
	private Image img_hpMpExp;
	private Image img_shuxing01;
	/**
	 * Status screen: face, level, HP/MP/EXP bars, and five combat stats drawn in a column from the
	 * stat icon strip, followed by the bottom hint. drawGoodsChooseRole reuses it to show the item
	 * target.
	 */
	private void drawProperty(Graphics g, MySprite role) {
		drawSysBgImg1(g, img_titleProp_m, 1);
		frame_x = 14;
		frame_y = 31;
		frame_w = width - frame_x * 2;
		frame_h = 118;
		// The second assignment wins, so the frame is 140 high.
		frame_h = 90+50;
		lowNote = 28;
		drawSpecialBg(g, frame_x, frame_y, frame_w, frame_h, 1);
		
		//-----------人物头像
		String[] str = {"dgnzj","dgnvzja","dgnvzjb"};
		// role.id selects one of three face images, so it must be 1 to 3.
		img_bady = Pool.getImageFromPool("/face/"+ str[role.id-1]+".png", 0);
		if(img_bady != null){
			g.drawImage(img_bady, frame_x-2, frame_y+frame_h+3, Graphics.LEFT|Graphics.BOTTOM);
		}
		
		//----等级
		int y_hp = 78;
		int y_mp = y_hp + 24;
		int y_exp = y_mp +24;
		int lv_y = frame_y + frame_h/2 + 8;
		int lv_x = 137;
		int x_exp = 75;
		int x_mp = x_exp;
		int x_hp = x_exp;
		
		// These bar positions replace the 24-pixel spacing set above, giving 70, 108 and 146.
		y_hp = 70;
		y_mp = y_hp+38;
		y_exp =y_mp+38;
		
		int arrow_y = 55;
		//-----等级数
		g.setColor(0xffffff);
		g.drawString("等级",lv_x, frame_y + (y_hp - frame_y)/2 + Tools.FONT_ROW_SPACE/2 , Graphics.LEFT|Graphics.BOTTOM);
		
		g.drawString(""+role.statusData[0], lv_x+Tools.FONT_W*2+5 , frame_y + (y_hp - frame_y)/2 + Tools.FONT_ROW_SPACE/2 , Graphics.LEFT|Graphics.BOTTOM);
		//--血条hp
		drawHPMPBar(g, role, x_hp, y_hp, MyTools.num1, MyTools.num1, MyTools.num1W, MyTools.num1H, 1);
		//--蓝条mp
		drawHPMPBar(g, role, x_mp, y_mp, MyTools.num1, MyTools.num1, MyTools.num1W, MyTools.num1H, 2);
		//--经验条
		drawHPMPBar(g, role, x_exp, y_exp, MyTools.num1, MyTools.num1, MyTools.num1W, MyTools.num1H, 3);
		
		//-----双箭头图标
		MyTools.drawArrow(g, 0,arrow_y,width,1);
		
		//-----属性值
		// 计算坐标
		int	pros_x = width/2-img_shuxing01.getWidth() >>1;
		int numX = width/2 + width/12;
		
		// The row pitch is computed twice, the second time with one first-pass row removed.
		// Example: height 240, frame 31+140, lowNote 28 leaves 41, 41/5 = 8, then (41-8)/5 = 6, so
		// numY = 177.
		int pro_height = (height - frame_y - frame_h - lowNote) / 5;
		pro_height = (height - frame_y - frame_h - lowNote - pro_height) / 5;
		int numY = frame_y + frame_h + pro_height;
		
		// pros_x was parsed as (width/2 - iconWidth) >> 1, because minus binds tighter than shift.
		// With width 320 and an icon 40 wide that gives 60, and the numbers start half an icon
		// plus 2 to its right.
		numX = img_shuxing01.getWidth()/2 + pros_x + 2;
		int pro_y = y_hp+5;
		
		int h = img_shuxing01.getHeight()/7+8;

		Image numImg = MyTools.num2;  //实例数字图片 
		int numImgW = MyTools.num2W;    //图片数字的宽度
		int numImgH = MyTools.num2H;    //图片数字的高度
		// The five rows show attack, defence, speed, dodge and crit. j 2, 3 and 4 are remapped to
		// icon rows 6, 4 and 5, because the strip lists dodge and crit before speed.
		for (byte j = 0; j <5; j++) {
			int startY = numY + pro_height*j;
			int pro_index = j;
			
			if (pro_index == 2) {
				pro_index = 4;
			} else if (pro_index == 3) {
				pro_index = 2;
			} else if (pro_index == 4) {
				pro_index = 3;
			}
			//绘制图片
			Tools.drawClipImg(g, img_shuxing01, img_shuxing01.getWidth(),
					img_shuxing01.getHeight()/7, pro_index+2,
					pros_x, startY, Graphics.HCENTER|Graphics.VCENTER);
			
			// The value is chosen by j+2, which is the same stat order as the remapped icon.
			int num = 0;
			if((j+2) == 2){
				num = role.getShowTotalAtk();
			}else if((j+2) == 3){
				num = role.getShowTotalDef();
			}else if((j+2) == 5){
				num = role.getShowTotalDodge();
			}else if((j+2) == 6){
				num = role.getShowTotalCrit();
			}else if((j+2) == 4){
				num = role.getShowTotalSpeed();
			}
			
			Tools.drawNumberImage(g, num, numX,startY, numImg, numImgW, numImgH, 6);
		}	

		//------底部提示
		StringBuffer bf = new StringBuffer();
			
		// The item-target view describes how the item is used. A range of 1 gives the
		// single-target text plus the role-switch hint when there is more than one role.
		if (viewTag != view_goods_choose_role_item) {
			bf.append("<0xb9c6d6>触摸返回图标重新选择菜单</>");
			if (roles.length > 1) {
				bf.append("<0xb9c6d6>，<img1>/sys/pj17.png-18-31-0</> <img1>/sys/pj17.png-18-31-1</>图标切换人物。");
			}
		} else {
				if (Item.getRange(itemPans.getSelectedGoods().number)==1) {
					bf.append("<0xb9c6d6>单体使用，触摸确认图标使用道具</>");
					if (roles.length > 1) {
						if (Config.touchScreen) {
							bf.append("<0xb9c6d6>，点击<img1>/sys/pj17.png-18-31-0</> <img1>/sys/pj17.png-18-31-1</>图标切换人物对其使用。</>");
						} else {
							bf.append("<0xb9c6d6>，按<img1>/sys/240menuar04.png-14-14-0</> <img1>/sys/240menuar04.png-14-14-1</>键切换人物对其使用。</>");
						}					
					}
				} else {
					bf.append("<0xb9c6d6>全体使用，触摸确认图标使用道具</>");
				}
		}
		
		String note = bf.toString();
		// In teaching mode the event manager's text replaces the screen hint. Because
		// scrollNoteText is cached, this only takes effect when the hint is rebuilt.
		if(SceneCanvas.self.game.eventManager.isTeach){
			note = SceneCanvas.self.game.eventManager.str_teach;
		}
		drawScrollNote(g, note, 0, 0, 0, 0, false);
	}
	
	/**
	 * Draws the scrolling hint line. The ColorfulText is created on the first call after
	 * scrollNoteText was set to null, and later calls draw it whatever note they pass.
	 */
	public static void drawScrollNote(Graphics g, String note, int x, int y, int w, int h, boolean isUseArea) {
		if (note == null || "".equals(note)) {
			return;
		}
		
		// A null or empty note returns above, before anything is built, so an empty hint never
		// occupies the cache.
		if (scrollNoteText == null) {
			// Without an explicit area the hint goes in a 30-high strip 10 pixels above the
			// bottom. Example: 320 by 240 gives a text box at (23,202) with size 281 by 30.
			if (isUseArea == false) {
				x = 10;
				y = height - 10 - lowNote;
				w = width - 20;
				h = 30;
				y = height - 10 - h;
			}
			scrollNoteText = new ColorfulText();
			// Offsets of 13 and 2, with a width 19 smaller, keep the text inside the frame border.
			scrollNoteText.setPosotion(x + 13, y + 2);
			scrollNoteText.setSize(w - 19, h);
			if(SceneCanvas.self.game.eventManager.isTeach){
				scrollNoteText.addText(note, null, 0xff0000);
			}else{
				scrollNoteText.addText(note, null, 0x000000);	
			}
		}
		scrollNoteText.drawScrollText(g, 0);
	}
	
	/**
	 * Shortcut that draws an animated, enlarged frame.
	 */
	public static void drawSelectedFrame(Graphics g, int basex, int basey, int basew,
			int baseh) {
		drawSelectedFrame(g, basex, basey, basew, baseh, true, true);
	}
	
	static Image arrow06;
	/**
	 * Draws four corner brackets cut from the 2 by 2 frames of arrow06. On the first call the
	 * image is only loaded and nothing is drawn in that frame.
	 */
	public static void drawSelectedFrame(Graphics g, int basex, int basey, int basew,
			int baseh, boolean isMoveing, boolean isEnlarge) {
		if(arrow06==null){
			arrow06 = Pool.getImageFromPool("/sys/pj18.png", 0);	
		}else{
			byte off = 0;
			// When moving, the brackets step one pixel outward on every third frame.
			if (isMoveing) {
				if (SceneCanvas.self.threadStep % 3 == 0) {
					off = 1;
				}
			}
	
			int w_clip = arrow06.getWidth() / 2;
			int h_clip = arrow06.getHeight() / 2;
	
			// Enlarging grows the box by 4 on each side, so a 30 by 30 box at (10,10) becomes 38
			// by 38 at (6,6).
			if (isEnlarge) {
				byte addBig = 4;
				basex -= addBig;
				basey -= addBig;
				basew += 2 * addBig;
				baseh += 2 * addBig;
			}
			
			// 0x14 is TOP|LEFT. The right and bottom brackets are offset by one clip so they end
			// at the box edge.
			Tools.drawClipImg(g, arrow06, w_clip, h_clip, 0, basex - off, basey
					- off, 0x14);
			Tools.drawClipImg(g, arrow06, w_clip, h_clip, 1, basex + basew
					- w_clip + off, basey - off, 0x14);
			Tools.drawClipImg(g, arrow06, w_clip, h_clip, 2, basex - off, basey
					+ baseh - h_clip + off, 0x14);
			Tools.drawClipImg(g, arrow06, w_clip, h_clip, 3, basex + basew
					- w_clip + off, basey + baseh - h_clip + off, 0x14);
		}
	}
	
	/**
	 * Equipment screen. view_equip shows the role's slots and stats, view_equip_replacePan adds
	 * the bag pan for one slot, view_equip_replace_note shows one item in detail, and
	 * view_goods_choose_role_equip compares a goods item against the target role. The hint and the
	 * optional operation popup are drawn last, on top.
	 */
	private void drawEquip(Graphics g, MySprite role) {
		try{
		drawSysBgImg1(g, img_titleEquip_m, 0);

		int baseX = 13;
		lowNote = 28;
		
		StringBuffer bf = new StringBuffer();
			
		// The three grid-based views share the upper frame. The goods role picker draws a
		// simplified version of it in the else branch.
		if (viewTag == view_equip||viewTag==view_equip_replacePan||viewTag==view_goods_choose_role_equip) {
			frame_x = 14;
			frame_y = 31;
			frame_w = width - frame_x * 2;
			frame_h = 121;
			
			int base_x = 9+frame_x;
			int base_y = frame_y + 19;
			
			// Column pitch is one slot square plus 68. The stat column from drawAbilityChange is
			// placed just right of the second column.
			int space_x = img_equipSquare.getWidth()+68;
			int space_y = 21;
			int equipType_x = base_x;
			// The frame is taller on a 360 by 360 screen.
			if(width==360&&height==360){
				frame_h = 134;
			}
			if(viewTag!=view_goods_choose_role_equip){
			drawSpecialBg(g, frame_x, frame_y, frame_w, frame_h, 1);
			
			//-----------人物头像
			String[] str = {"dgnzj","dgnvzja","dgnvzjb"};
			// The face index again requires role.id from 1 to 3.
			img_bady = Pool.getImageFromPool("/face/"+ str[role.id-1]+".png", 0);
			if(img_bady != null){
				g.drawImage(img_bady, frame_x+27, frame_y + frame_h, Graphics.LEFT| Graphics.BOTTOM);
			}
			
			//----等级图标
			g.drawImage(img_level, frame_x + (img_bady.getWidth()/2+10), frame_y + frame_h-35, Graphics.RIGHT|Graphics.TOP);
			Tools.drawNumberImage(g, role.statusData[0],frame_x+20+img_bady.getWidth()/2,
						frame_y+frame_h+img_level.getHeight()/2-35,
						MyTools.num6, MyTools.num6W, MyTools.num6H, Graphics.LEFT|Graphics.VCENTER);
			//------装备图标	
			for (byte i = 0; role.equip!=null&&i < role.equip.length; i++) {
				// Slots fill a two-column grid: even indexes on the left, odd on the right. Rows
				// are 0 for slots 0-1, 1 for slots 2-3 and 2 for slot 4 upward. Example: slot 3
				// sits at column 1, y = base_y + 21 + one square height.
				if(i%2==0){
					equipType_x = base_x;
				}else{
					equipType_x = base_x+space_x;
				}
							
				int j = 0;
				if(i > 1){
					if(i > 3){
						j = 2;
					}else{
						j = 1;
					}
				}
				// >> 绘制装备槽
				g.drawImage(img_equipSquare, equipType_x, space_y*j+base_y + img_equipSquare.getHeight() * j, 0x14);
				
				// >> 绘制装备
				if (role.equip[i] != null) {
					// Icons are drawn only when the equipment number maps to an entry and the icon
					// table is loaded. The clip index in the table is 1-based.
					short numberIndex = Equip.getEqNumberIndex(role.equip[i].number);
					if (numberIndex >= 0 && Equip.eqIconArr != null) {
						byte iconNum = Equip.eqIconArr[numberIndex][0];
						Image icon = Equip.getIconImg(iconNum);
						byte clipW = Equip.getIconClipWH(iconNum)[0];
						byte clipH = Equip.getIconClipWH(iconNum)[1];
						byte clipIndex = (byte) (Equip.eqIconArr[numberIndex][1] - 1);
						Tools.drawClipImg(g, icon, clipW, clipH, clipIndex,
								equipType_x + 2,
								space_y*j+ base_y + img_equipSquare.getHeight() * j +2,
								0x14);
					} 
				}
				
				// >> 绘制选定框
				if (equipIndex == i && viewTag == view_equip) {
					drawSelectedFrame(g,equipType_x,
							space_y*j+base_y + img_equipSquare.getHeight() * j,
							img_equipSquare.getWidth(),
							img_equipSquare.getHeight());
				}
			}
			}else{
				// Goods role picker: a single preview of the target's item in slot equipIndex
				// replaces the slot grid.
				drawSpecialBg(g, frame_x, frame_y, frame_w, frame_h, 1);
				MyTools.drawArrow(g, 0, frame_y+frame_h/2, width, 1);
				
				//-----------人物头像
				String[] str = {"dgnzj","dgnvzja","dgnvzjb"};
				img_bady = Pool.getImageFromPool("/face/"+ str[role.id-1]+".png", 0);
				if(img_bady != null){
					g.drawImage(img_bady, frame_x+16, frame_y + frame_h, Graphics.LEFT| Graphics.BOTTOM);
				}
				Equip curBagEquip = null;
				if (null == curBagEquip) {
					curBagEquip = role.equip[equipIndex];
				}
				if (null != curBagEquip) {
					drawEquipItem(g, curBagEquip, frame_x, frame_y + frame_h+10, 150, Tools.FONT_ROW_SPACE, false);
				}
			}
			//装备属性
			drawAbilityChange(g, role, base_x + space_x + img_equipSquare.getWidth() + 5, base_y-8);
			
			// Only the slot view shows the slot detail panel. An empty slot prints the slot name
			// instead of item text.
			if (viewTag == view_equip) {				
				//双箭头图标
				MyTools.drawArrow(g, 0,frame_y+frame_h/2,width,1);
				
				// The detail panel fills the space between the frame and the bottom hint.
				int notePan_y = frame_y + frame_h +10;
				int notePan_h = height-notePan_y-lowNote-12;
				
				drawSpecialBg(g, frame_x-4, notePan_y, frame_w+9, notePan_h, 2);
				if (role.equip[equipIndex] == null) {
					g.setColor(0xb9c6d6);
					g.drawString(Equip.equipTypeNames[equipIndex]+"部位", frame_x, notePan_y+5, 0x14);
				}
				// On the frame where infoText is created it is not drawn. Drawing starts on the
				// next frame.
				if (infoText == null) {
					infoText = new ColorfulText();
					infoText.setPosotion(frame_x, notePan_y + 2);
					infoText.setSize(frame_w, notePan_h-4);
					// An empty slot leaves infoText with no text, and its view height is then
					// clamped to the text height.
					if (role.equip[equipIndex] != null) {
						Equip curBagEquip = role.equip[equipIndex];
						curBagEquip.getEqInfo(infoText, 0);
					}
					if (infoText.getTextH() < infoText.heightOfView) {
						infoText.heightOfView = infoText.getTextH();
					}
				}else{
					infoText.drawScrollText(g, 0, 2);
				}
				bf.append("<0xb9c6d6>触摸上下左右图标选择装备部位，<img1>/sys/pj17.png-18-31-0</> <img1>/sys/pj17.png-18-31-1</>图标标识切换人物</>");
				bf.append("<0xb9c6d6>，触摸确认图标操作装备。</>");
			}
		}
			
		// Bag pan for slot equipIndex. The slot grid above still shows the current item.
		if (viewTag == view_equip_replacePan || viewTag == view_goods_choose_role_equip) {
			// 计算坐标
			int pan_x = 15;
			int pan_y = frame_y + frame_h + 6;
			int pan_w = width - pan_x-14;
			int pan_h = 58;
			int w_img = img_equipSquare.getWidth();
			int h_img = img_equipSquare.getHeight();
			
			if(viewTag != view_goods_choose_role_equip){
				// On a 240-high screen the pan takes the space down to the hint and no detail
				// panel is drawn. Other heights use a 58-high pan with a detail panel below it.
				if(height==240){
					pan_y = frame_y + frame_h + 12;
					pan_h = height-pan_y - lowNote-12-2 ;
					bagEquipPans[equipIndex].setRowH_ColumnW(w_img, h_img-3);
					bagEquipPans[equipIndex].setPanArea(26, pan_y, pan_w, pan_h);
					bagEquipPans[equipIndex].paint(g);
					//画箭头
					MyTools.drawArrow(g, 0, pan_y+14, width);
				}else{
					bagEquipPans[equipIndex].setRowH_ColumnW(w_img, h_img-3);
					bagEquipPans[equipIndex].setPanArea(pan_x, pan_y, pan_w, pan_h);
					bagEquipPans[equipIndex].paint(g);
					
					//装备介绍pan
					int x_equipNote = 14;
					int y_equipNote = pan_y+pan_h+1;
							
					int w_equipNote = width - x_equipNote * 2;
					int h_equipNote = height - y_equipNote - lowNote - 12 ;
					drawSpecialBg(g, x_equipNote , y_equipNote,
							w_equipNote, h_equipNote-3, 1);
					// When the pan has items, the detail shows the selected bag item, or the
					// equipped one when the selection is null.
					if (infoText == null) {
						infoText = new ColorfulText();
						infoText.setPosotion(x_equipNote, y_equipNote + 2);
						infoText.setSize(w_equipNote, h_equipNote - 4);
						if (bagEquipPans[equipIndex].getSize() > 0) {
							Equip curBagEquip = bagEquipPans[equipIndex].getSelectedItemEquip();
							if (null == curBagEquip) {
								if (role.equip[equipIndex] != null) {
									curBagEquip = role.equip[equipIndex];
								}
							}
							curBagEquip.getEqInfo(infoText,0);
						}
						
						if (infoText.getTextH() < infoText.heightOfView) {
							infoText.heightOfView = infoText.getTextH();
						}
					}
					infoText.drawScrollText(g, 0, 2);
				}
				
				bf.append("<0xb9c6d6>触摸左右图标选择装备，</>");
				bf.append("<0xb9c6d6>触摸确认图标操作装备。</>");
			} else {
				bf.append("<0xb9c6d6>触摸<img1>/sys/pj17.png-18-31-0</> <img1>/sys/pj17.png-18-31-1</>图标标识切换人物</>");
				bf.append("<0xb9c6d6>，触摸确认图标穿上装备</>");
			}
		} else if(viewTag==view_equip_replace_note){
			// Single-item detail: icon and name at y 40, description below, falling back to the
			// equipped item when nothing in the bag is selected.
			int y_equipName = 40;//单个装备的icon和属性
			int x_equipName = baseX;
			Equip curBagEquip = bagEquipPans[equipIndex].getSelectedItemEquip();
			
			if (null == curBagEquip) {
				curBagEquip = role.equip[equipIndex];
			}
			drawEquipItem(g, curBagEquip, x_equipName, y_equipName, 140, Tools.FONT_ROW_SPACE, false);
			
			// 绘制装备描述
			byte space_y = 5;//说明文字的起点
			int y_equipNote = y_equipName + Tools.FONT_ROW_SPACE + space_y+5;
			int w_equipNote = width - x_equipName * 2-8;
			int h_equipNote = height-y_equipNote-lowNote-14;
			frame_h = h_equipNote;
			
			drawSpecialBg(g, frame_x, y_equipNote,
					frame_w, h_equipNote-2, 1);
			
			if (infoText == null) {
				infoText = new ColorfulText();
				infoText.setPosotion(17, y_equipNote + 2);
				infoText.setSize(w_equipNote-8, h_equipNote - 4);
				curBagEquip.getEqInfo(infoText,0);
				if (infoText.getTextH() < infoText.heightOfView) {
					infoText.heightOfView = infoText.getTextH();
				}
			}
			infoText.drawScrollText(g, 0, 2);
			
			bf.append("<0xb9c6d6>触摸返回图标返回进行操作装备</>");
		}
	
		// Teaching text overrides the hint, as on the other screens.
		String note = bf.toString();
		if(SceneCanvas.self.game.eventManager.isTeach){
			note = SceneCanvas.self.game.eventManager.str_teach;
		}
		drawScrollNote(g, note, 0, 0, 0, 0, false);
		
		// 绘制操作列表
		if (operateItemArr != null) {
			// Popup size follows the item count: 2 font widths plus 80 wide, rows plus 50 high.
			// Example: FONT_W 12, row 16 and 3 items give 104 by 98, centred at (108,71) on 320 by
			// 240.
			int rectW = 2 * MyTools.FONT_W + 80;
			int rectH = operateItemArr.length * Tools.FONT_ROW_SPACE + 50;

			int rectX = (width - rectW) >> 1;
			int rectY = (height - rectH) >> 1;
			
			drawOperateList(g, rectX, rectY, rectW, rectH);
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 绘制装备名称，装备图标
	 * @param eq		：Equip类
	 * @param columnW  ：绘制区域宽度，以确定换行等位置
	 * @param rowH     ：一般应大于image的高度
	 */
	public static void drawEquipItem(Graphics g, Equip eq, int x, int y, int columnW, int rowH, boolean isSelected) {
		if (Config.debug) {
			g.setColor(0xff0000);
			g.drawRect(x, y, columnW, rowH);
		}
		
		if (isSelected) {
			drawSelectedFrame(g, x, y, columnW, rowH);
		}
		
		// When selected, the frame is drawn before the clip is set, so its brackets can extend
		// past the row.
		g.setClip(x, y, columnW, rowH);
		
		// The selected row is shifted left by the shared scroll offset, so names wider than
		// columnW scroll into view.
		if (isSelected) {
			x += scrollXOffset;
		}
		
		byte space = 2;
		int w1 = space;
		if (eq != null) {
			short numberIndex = Equip.getEqNumberIndex(eq.number);
			if (numberIndex >= 0) {
				// 绘制装备等级图标
				if (eq.eqRank > Equip.LOW) {
					// Only middle and high ranks get a badge. The images are cached on ScrollPan
					// and reused by it.
					Image tempImg = null;
					if (eq.eqRank == Equip.MIDDLE) {
						if(ScrollPan.img_rank1 == null) 
							ScrollPan.img_rank1 = Pool.getImageFromPool("/sys/240menust49.png", 0);
						tempImg = ScrollPan.img_rank1;
					} else if (eq.eqRank == Equip.HIGH) {
						if(ScrollPan.img_rank2 == null) 
							ScrollPan.img_rank2 = Pool.getImageFromPool("/sys/240menust48.png", 0);
						tempImg = ScrollPan.img_rank2;
					}
					if (tempImg != null) {
						int x_rankImg = x + 2;
						g.drawImage(tempImg, x_rankImg, y + (rowH - tempImg.getHeight()) / 2, 0x14);
						// w1 grows by the badge width so the icon and name start after it.
						w1 = tempImg.getWidth() + space + 2;
					}
				}
				
				// The icon and name are vertically centred on a font row inside rowH.
				int x_name = x + w1;
				// >> 绘制装备图标
				int clipW = 0;
				if (Equip.eqIconArr != null) {
					byte iconNum = Equip.eqIconArr[numberIndex][0];
					Image icon = Equip.getIconImg(iconNum);
					clipW = Equip.getIconClipWH(iconNum)[0];
					int clipH = Equip.getIconClipWH(iconNum)[1];
					byte clipIndex = (byte) (Equip.eqIconArr[numberIndex][1] - 1);

					Tools.drawClipImg(g, icon, clipW, clipH, clipIndex, x_name, y
							+ (rowH - Tools.FONT_ROW_SPACE) / 2, 0x14);
				} 
				
				// >> 绘制装备名称
				Tools.drawFontWithShadow(g, Equip.eqNameArr[numberIndex], x_name + clipW + 5, y
						+ (rowH - Tools.FONT_ROW_SPACE) / 2, Equip.wordsColor[eq.eqRank - 1], 0, 0x14);
				// Name colour comes from wordsColor[eqRank-1], and the name width is added to w1,
				// which updataScroll compares with the column width.
				w1 += Tools.myFont.stringWidth(Equip.eqNameArr[numberIndex]);
                
			}
			if (isSelected) {
				updataScroll(w1, columnW);
			}
		}
		// The clip is reset to the full canvas width and this class's height.
		g.setClip(0,0, SceneCanvas.self.width,height);
	}
	
	/**
	 * Advances the shared name scroll by one step. It pauses 8 calls, slides left one pixel per
	 * call until the end of the text fits, then pauses 8 more and snaps back to 0. Example: text
	 * 170 wide in 140 gives 8 idle calls, 30 one-pixel moves, then a reset.
	 */
	private static void updataScroll(int curW, int showW) {
		maxScrollDelay = 8;
		// While the text end still lies past the visible width, keep sliding after the delay.
		// Reaching the fit point resets the delay for the pause at the end.
		if (scrollXOffset + curW > showW) {
			if (scrollDelay < maxScrollDelay) {
				scrollDelay++;
			} else {
				scrollXOffset--;
				if (scrollXOffset + curW <= showW) {
					scrollDelay = 0;
				}
			}
		} else {
			// Once the text fits, the pause runs out and a negative offset returns to 0, which
			// starts the cycle again.
			if (scrollDelay < maxScrollDelay) {
				scrollDelay++;
			} else {
				if (scrollXOffset < 0) {
					scrollXOffset = 0;
					scrollDelay = 0;
				}
			}
		}
	}
	
	/**
	 * 通过装备信息创建打孔Pan
	 */
	public static void initEquipHolePan(Equip eq) {
		// The pan is reused and cleared, so callers holding equipHolePan see the new sockets. A
		// null Equip or one without addData leaves it empty.
		if (equipHolePan == null) {
			equipHolePan = new ScrollPan();
		} else {
			equipHolePan.clearItem();
		}
		if(eq!=null){
		if (eq.addData != null) {
			if(ScrollPan.img_hole1 == null) 
				ScrollPan.img_hole1 = Pool.getImageFromPool("/sys/240menust43.png", 0);
			if(ScrollPan.img_hole2 == null) 
				ScrollPan.img_hole2 = Pool.getImageFromPool("/sys/pj19.png", 0);
			
			// Each addData row is {property, amount}. An amount above 0 is listed as a filled
			// socket with the property name and +amount, and other rows are listed as empty
			// sockets with no icon.
			for (byte i = 0; i < eq.addData.length; i++) {
				int type = -1;
				String name = "未镶嵌晶石";
				if (eq.addData[i] != null && eq.addData[i][1] > 0) {
					type = 1;
					Image icon = ScrollPan.img_hole1;
					name = MySprite.PR_NAME[eq.addData[i][0]] + "+" + eq.addData[i][1];
					equipHolePan.addItem(name, icon, icon.getWidth(), icon.getHeight(), 0, type, 0, 0xb9c6d6);
				} else {
					equipHolePan.addItem(name, null, 0, 0, 0, type, 0, 0xb9c6d6);
				}
			}
		}
		}
		// The selection returns to the first socket with the highlight hidden.
		if (equipHolePan.getSize() > 0) {
			equipHolePan.selectedIndex = 0;

			if (equipHolePan.selectedIndex >= equipHolePan.getSize()) {
				equipHolePan.selectedIndex = (short) (equipHolePan.getSize() - 1);
			}

			if (equipHolePan.selectedIndex < 0) {
				equipHolePan.selectedIndex = 0;
			}
			equipHolePan.showSelect = false;
		}
	}
	
	/**
	 * Lays a pan out as single rows that are the full width w and one font row plus 2 high, then
	 * paints it.
	 */
	private void drawBagPan(Graphics g, ScrollPan pan, int x, int y, int w,
			int h) {
		pan.setRowH_ColumnW(w, Tools.FONT_ROW_SPACE+2);
		pan.setPanArea(x, y, w, h);
		pan.paint(g);
	}

	private Image img_titleSki_m;
	/**
	 * Skill screen: the role's preview animation and level on the left, the skill pan on the
	 * right, the level-up requirement, and a detail panel. The preview state comes from
	 * loadSkillAv and advances through turnTimer.
	 */
	private void drawSkill(Graphics g, MySprite role) {
		try{
		drawSysBgImg1(g, img_titleSki_m, 0);
		
		frame_x = 14;
		frame_y = 31;
		frame_w = width - frame_x * 2;
		frame_h = 106;
		
		int av_x =frame_x-6;
		// The second value wins, so the frame is 88 high.
		frame_h = 88+0;
		int space_x = 11;
		lowNote = 28;
		
		int w = 90+0;
		
		av_x = frame_x +10;
		
		drawSpecialBg(g, frame_x, frame_y, frame_w, frame_h, 1);
		MyTools.drawArrow(g, av_x, frame_y + frame_h/2, w, 1);
		
		//绘制动画
		drawSkillAv(g, role, frame_x + w - 46 + space_x, frame_y + frame_h - (frame_h-55)/2, 0);
		
		//----等级图标
		if(width==240&&height==320){
			av_x +=5;
		}
		g.drawImage(img_level, av_x, frame_y + frame_h + 4, Graphics.LEFT|Graphics.BOTTOM);
		Tools.drawNumberImage(g, role.statusData[0],
					img_level.getWidth()+av_x+5,
					frame_y+frame_h-img_level.getHeight()/2+4,
					MyTools.num6, MyTools.num6W, MyTools.num6H, Graphics.LEFT|Graphics.VCENTER);
	
		// The skill list takes the right two thirds, less a 10-pixel margin.
		int pan_x = width/3;
		int pan_y = frame_y;
		int pan_w = width-pan_x-10;
		int pan_h = frame_h-0;
		
		skillPan.setRowH_ColumnW(pan_w, Tools.FONT_ROW_SPACE+2);
		skillPan.setPanArea(pan_x, pan_y+1, pan_w, pan_h);
		skillPan.paint(g);
		
		int up_space = 1;
		int up_x = frame_x+14;
		int up_y = frame_y + frame_h + Tools.FONT_ROW_SPACE + 7;
		Skill curSkill = skillPan.getSelectedSkill();
		g.setColor(0xb9c6d6);
		
		// The requirement is the book item's name when the book number resolves, followed by the
		// role level. It scrolls inside the width left after the label.
		if (!curSkill.isReachLevelMax()) {
			byte space = 8;
			up_x = frame_x;
			g.drawString("升级条件:", up_x, up_y + 2-Tools.FONT_ROW_SPACE/2, Graphics.LEFT|Graphics.VCENTER);
			
			short itemNumberIndex = Item.getItemNumberIndex(curSkill.getSkUpNeedBookNumber());
			String str = "";
			int str_w = width - up_x - Tools.myFont.stringWidth("升级条件:")-16 - 3;
			if(itemNumberIndex >= 0){
			    str =Item.itemLib[itemNumberIndex];
			}
			str += "  人物等级" 
							+  curSkill.getSkUpNeedRoleLv()+"级";
			
			MyTools.drawScrollText(g, str, Tools.myFont.stringWidth("升级条件:")+up_x+space, 
					up_y-Tools.FONT_ROW_SPACE+2, str_w,
					Tools.FONT_ROW_SPACE, 10, 1, 0xb9c6d6);

		} else {
			int skUp_y = up_y + 2;
			g.drawString("已达最高级",width>>1 , skUp_y, Graphics.HCENTER|Graphics.BOTTOM);
		}
		
		// 技能可以升级时设置左软键触摸区域，每帧由Game.run清除
		if (curSkill.canLvUp(role) && !curSkill.isReachLevelMax()) {
			// >> 技能升级触摸区域
			if (Config.touchScreen) {
				MyTools.touchAreaOfLeftSoft = new int[] { MyTools.off_side,
						height - MyTools.off_side - 32,
						32, 32 };
			}
		} 
		
		// y_noteArea is recomputed below, so the detail panel starts 6 pixels under the
		// requirement line.
		int x_noteArea = frame_x;
		int y_noteArea = (Tools.FONT_ROW_SPACE+up_space)*2 + up_y + 2;
		int w_noteArea = width - x_noteArea * 2;
		y_noteArea = up_y + 6;
		int h_noteArea = height - y_noteArea - lowNote - 14;
		drawSpecialBg(g, x_noteArea, y_noteArea, w_noteArea,
				h_noteArea-2, 1);
		// The skill detail is built for the selected skill on first use and reused until infoText
		// is set to null.
		if (infoText == null) {
			infoText = new ColorfulText();
			infoText.setPosotion(x_noteArea, y_noteArea + 2);
			infoText.setSize(w_noteArea, h_noteArea - 4);
			Skill.getSkInfo(infoText, role, curSkill.number);
			
			if (infoText.getTextH() < infoText.heightOfView) {
				infoText.heightOfView = infoText.getTextH();
			}
		}
		if(infoText != null){
			infoText.drawScrollText(g, 0);
		}
		StringBuffer bf = new StringBuffer();
			
		bf.append("<0xb9c6d6>触摸<img1>/sys/pj17.png-18-31-0</> <img1>/sys/pj17.png-18-31-1</>图标标识切换人物，上下图标查看其它技能，确认图标进行技能升级</>");
		
		String note = bf.toString();
		if(SceneCanvas.self.game.eventManager.isTeach){
			note = SceneCanvas.self.game.eventManager.str_teach;
		}
		drawScrollNote(g, note, 0, 0, 0, 0, false);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Screen size used for layout, by default 320 by 240. The layout code also tests for 240 by
	 * 320 and 360 by 360.
	 */
	static int width = 320;
	static int height = 240;
	// //////////////菜单使用
	private Image img_menuName;
	private Image img_menuIcon;

	/**
	 * Opening animation of the menu strip: count is the percentage of the width revealed, and it
	 * grows by speed each frame.
	 */
	int count;
	int speed;

	/**
	 * Draws the menu strip as it widens to full width, then fits as many icons as the width allows
	 * and lifts the selected icon above its name.
	 */
	private void drawMenu(Graphics g) {
		// 背景菜单大小变化
		speed = 20;
		// count rises 20, 40, ... to 100, so the strip is fully open after five frames.
		if (count < 100) {
			count += speed;
		}
		// Example: width 320 at count 40 gives a 128-wide strip.
		int menu_w = width*count/100;
		int h_bg = 42;
		drawSpecialBg(g, 0, 43, menu_w, h_bg, 4, 0);

		int x_left = 3;
		MyTools.drawArrow(g, x_left - waveLength_shock, 64, menu_w - 5);
		
		// 绘制菜单图标
		int w_clipMenuIcon = img_menuIcon.getWidth() / totalMenuN;
		int h_clipMenuName = img_menuName.getHeight() / totalMenuN;
		int space_x = 3;
		// 42 pixels are reserved for the edges. If icons are 30 wide, width 320 gives (320-42)/33
		// = 8, which is capped to the 7 frames available.
		drawMenuCount = (byte) ((menu_w - 6 - 36) / (w_clipMenuIcon + space_x));
		if (drawMenuCount > totalMenuN) {
			drawMenuCount = totalMenuN;
		}
		
		// The leftover width is spread over the gaps. With the same numbers: (278 - 7*30)/8 = 8.
		space_x = (menu_w - 6 - 36 - drawMenuCount * w_clipMenuIcon)/(drawMenuCount + 1);
		
		// Scroll window: if the selection moves left of the window it becomes the first icon, and
		// if it moves right of it the window ends on it. Example: 4 visible, first 0, selected 5
		// gives first 2.
		if (selectedMenu < firstMenu) {
			firstMenu = selectedMenu;
		}
		
		if (selectedMenu > firstMenu + drawMenuCount - 1) {
			firstMenu = (byte) (selectedMenu - drawMenuCount + 1);
		}
		
		int x_firstIcon = space_x + 21;
		for (byte i = firstMenu; i < totalMenuN && i < firstMenu + drawMenuCount; i++) {
			int x_icon = x_firstIcon+(i-firstMenu)*(w_clipMenuIcon+space_x);
			int y_icon = 92-12;
			// The selected icon shows its name clip at y 80 and is raised above it. 0x24 is
			// BOTTOM|LEFT.
			if (selectedMenu == i) {
				Tools.drawClipImg(g, img_menuName, img_menuName.getWidth(), h_clipMenuName, i, x_icon, y_icon, 0x24);
				y_icon = 80 - (h_clipMenuName+3);
			} 
			Tools.drawClipImg(g, img_menuIcon, w_clipMenuIcon, img_menuIcon.getHeight(), i, x_icon, y_icon, 0x24);
		}
	}
	
	// /////////操作
	public void chooseMenu() {
		// 主菜单
		if (opState == OP_CHOOSEMENU) {
			// Maps the highlighted icon to the screen it opens. opState is left unchanged when the
			// menu is not showing.
			if (selectedMenu == MENU_STATUS) {
				opState = OP_STATUS_VIEW;
			} else if (selectedMenu == MENU_SKILL) {
				opState = OP_SKILL_CHOOSESKILL;
			} else if (selectedMenu == MENU_EQUIP) {
				opState = OP_EQUIP_CHOOSEEQUIP;
			}else if (selectedMenu == MENU_ITEM) {
				opState = OP_Goods;
			}else if (selectedMenu == MENU_TASK) {
				opState = OP_TASK_VIEW;
			}
			else if (selectedMenu == MENU_SETUP) {
				opState = OP_SETUP_CHOOSE;
			}else if (selectedMenu == MENU_Artifacts) {
				opState = OP_Artifacts;
				// Opening artifacts also calls Game.clearMovePoint.
				Game.clearMovePoint();
			}

		}
		// init runs even when opState did not change, which reloads the current screen.
		init();
	}

	/**
	 * Moves right through the seven icons and wraps from the last to the first.
	 */
	public void nextChoice() {
		// 主菜单
		if (opState == OP_CHOOSEMENU) {
			if (selectedMenu < (totalMenuN - 1)) {
				selectedMenu++;
			} else {
				selectedMenu = 0;
			}
		} 
	}

	/**
	 * Moves left through the icons and wraps from the first to the last.
	 */
	public void prevChoice() {
		// 主菜单
		if (opState == OP_CHOOSEMENU) {
			if (selectedMenu > 0) {
				selectedMenu--;
			} else {
				selectedMenu = totalMenuN - 1;
			}
		}
	}
	/**
	 * Shared single-choice list used by the system menu, the help menu and other callers of
	 * initSelecteList and drawSelecteList.
	 */
	static ScrollPan listPan;
	/**
	 * Takes the current role's item out of slot equipIndex and adds it to that slot's bag list.
	 * Empty slots and items whose number is not above 0 are left as they are.
	 */
	public void unloadEquip() {
		if (roles[roleIndex].equip[equipIndex] != null && roles[roleIndex].equip[equipIndex].number > 0 ) {
			GameData.realEquipInBag[equipIndex] = GameData.addToEquipArr(GameData.realEquipInBag[equipIndex], roles[roleIndex].equip[equipIndex]);
			roles[roleIndex].equip[equipIndex] = null;
			// The bag pan is rebuilt before the role data is passed to GameData.updateRoleData.
			initBagEquipPan();
			GameData.updateRoleData(new MySprite[]{roles[roleIndex]});
		} 
	}
	/**
	 * 判断装备是否可用
	 */
	public boolean canUseOfEquip() {
		// Requires a non-null bag selection, because the call is made on its result.
		return bagEquipPans[equipIndex].getSelectedItemEquip().isCanUse(roles[roleIndex]);
	}
	/**
	 * 替换装备
	 */
	public void replaceEquipOfSms(){
		// Equip path without the isCanUse check that replaceEquip makes. A pending cancelCondition
		// clears the item's condition flag first.
		Equip curBagEquip = bagEquipPans[equipIndex].getSelectedItemEquip();
		if(cancelCondition){
			curBagEquip.haveCondition = false;
			cancelCondition = false;
		}
		// The previous item returns to the bag only if its number is above 0, so number 0 is
		// treated as no item.
		int tmp = 0;
		Equip tempEquip = null;
			if (roles[roleIndex].equip[equipIndex]!=null ) {
				tmp = roles[roleIndex].equip[equipIndex].number;
				tempEquip = roles[roleIndex].equip[equipIndex];
			}	
			roles[roleIndex].equip[equipIndex] = new Equip();
			roles[roleIndex].equip[equipIndex] = curBagEquip;
			GameData.realEquipInBag[equipIndex] = GameData.removeOneFromEquipArr(GameData.realEquipInBag[equipIndex], curBagEquip);
			if (tmp > 0) {
				GameData.realEquipInBag[equipIndex] = GameData.addToEquipArr(
						GameData.realEquipInBag[equipIndex], tempEquip);
			}
		// Role data is updated before the pan is rebuilt so the pan reads the new bag.
		GameData.updateRoleData(new MySprite[]{roles[roleIndex]});
		initBagEquipPan();
	}
   
	/**
	 * 替换装备
	 */
	public void replaceEquip() {

		// A null selection takes the unequip path. Otherwise the item is equipped if the role can
		// use it, or an alert is shown.
		Equip curBagEquip = bagEquipPans[equipIndex].getSelectedItemEquip();
		if (null == curBagEquip) {// 卸下装备
			if (roles[roleIndex].equip[equipIndex]!=null && roles[roleIndex].equip[equipIndex].number > 0 ) {
				GameData.realEquipInBag[equipIndex] = GameData.addToEquipArr(GameData.realEquipInBag[equipIndex], roles[roleIndex].equip[equipIndex]);
				roles[roleIndex].equip[equipIndex] = null;
			} 
		} else {// 替换装备
			// The swap removes one matching entry from the bag and adds back the item that was in
			// the slot.
			if (curBagEquip.isCanUse(roles[roleIndex]) == true) {
				int tmp = 0;
				Equip tempEquip = null;
				if (roles[roleIndex].equip[equipIndex]!=null) {
					tmp = roles[roleIndex].equip[equipIndex].number;
					tempEquip = roles[roleIndex].equip[equipIndex];	
				}
				roles[roleIndex].equip[equipIndex] = new Equip();
				roles[roleIndex].equip[equipIndex] = curBagEquip;
				GameData.realEquipInBag[equipIndex] = GameData.removeOneFromEquipArr(GameData.realEquipInBag[equipIndex], curBagEquip);
				if (tmp > 0) {
					GameData.realEquipInBag[equipIndex] = GameData.addToEquipArr(
							GameData.realEquipInBag[equipIndex], tempEquip);
				}
			} else {
				SceneCanvas.self.showAlert("能力不够", true);
			}
		}
		// The role update and pan rebuild run even after the alert.
		GameData.updateRoleData(new MySprite[]{roles[roleIndex]});
		initBagEquipPan();
	}
	
	/**
	 * 初始化背包装备的pan
	 */
	public void initBagEquipPan() {
		// The bag for the current slot is sorted descending by sortType before the pan is filled,
		// so the best item comes first.
		equipSort(sortType, 1);
    	// The pan array gets one entry per equipment type, and each slot's pan is created the
    	// first time that slot is opened.
    	if (bagEquipPans == null) {
    		bagEquipPans = new ScrollPan[Equip.equipTypeNames.length];
		}
		if (bagEquipPans[equipIndex] == null) {
			bagEquipPans[equipIndex] = new ScrollPan();
			bagEquipPans[equipIndex].type = ScrollPan.TYPE_SINGLE;
		} else {
			bagEquipPans[equipIndex].clearItem();
		}
		MySprite role = roles[roleIndex];
		for (short i = 0; GameData.realEquipInBag!=null&&GameData.realEquipInBag[equipIndex] != null
				&& i < GameData.realEquipInBag[equipIndex].length; i++) {
			// A fitting role id of 0 or less means any role may use the item. Otherwise it must
			// match the current role.
			short fitRoleId = GameData.realEquipInBag[equipIndex][i].getEquipFitRoleId();
			
			if (fitRoleId <= 0 || fitRoleId == role.id) {
				bagEquipPans[equipIndex].addEquip(GameData.realEquipInBag[equipIndex][i]);
			}
		}
		// When called from the goods screen, the selection moves to the entry with the same id as
		// the goods pan selection.
		if (opState == OP_Goods) {
			for (short i = 0; i < bagEquipPans[equipIndex].getSize(); i++) {
				Equip curBagEquip = goodsEquipPans.getSelectedItemEquip();
				if (bagEquipPans[equipIndex].panItems[i].eq!=null && bagEquipPans[equipIndex].panItems[i].eq.id == curBagEquip.id) {
					bagEquipPans[equipIndex].selectedIndex = i;
					break;
				}
			}
		} else {
			
			// Elsewhere the old selection is kept, clamped into range. Example: index 5 with 3
			// entries becomes 2.
			if (bagEquipPans[equipIndex].getSize() > 0) {
				if (bagEquipPans[equipIndex].selectedIndex < 0) {
					bagEquipPans[equipIndex].selectedIndex = 0;
				} else if (bagEquipPans[equipIndex].selectedIndex >= bagEquipPans[equipIndex].getSize()) {
					bagEquipPans[equipIndex].selectedIndex = (byte) (bagEquipPans[equipIndex].getSize() - 1);
				}
			} else {
				bagEquipPans[equipIndex].selectedIndex = 0;
			}
		}
    }
	
	/**
	 * Rebuilds the goods tab from GameData.itemsInBag, skipping unknown numbers and types 4 and 7,
	 * and resets the selection to the first entry.
	 */
	public void initItemPan() {
		Item.readItemData();
    	if (itemPans == null) {
    		itemPans = new ScrollPan();
    		itemPans.type = ScrollPan.TYPE_MULTIE;
		} else {
			itemPans.clearItem();
		}
		for (int i = 0; GameData.itemsInBag!=null&&i < GameData.itemsInBag.length; i++) {
			short itemNumberIndex = Item.getItemNumberIndex(GameData.itemsInBag[i].number);
			if (itemNumberIndex >= 0 && Item.itemType[itemNumberIndex] != 4 
					&& Item.itemType[itemNumberIndex] != 7) {
				itemPans.addGoods(GameData.itemsInBag[i]);
			}
		}
		if (itemPans.getSize() > 0) {
			itemPans.selectedIndex = 0;
				if (itemPans.selectedIndex < 0) {
					itemPans.selectedIndex = 0;
				} else if (itemPans.selectedIndex >= itemPans.getSize()) {
					itemPans.selectedIndex = (short) (itemPans.getSize() - 1);
				}
		} 
    }
	
	/**
	 * Holds only item types 4 and 7. Unlike initItemPan it keeps the previous selection, clamped
	 * to the new size.
	 */
	public void initSpecialPan() {
		Item.readItemData();
    	if (specialPans == null) {
    		specialPans = new ScrollPan();
    		specialPans.type = ScrollPan.TYPE_MULTIE;
		} else {
			specialPans.clearItem();
		}
		for (int i = 0; GameData.itemsInBag!=null&&i < GameData.itemsInBag.length; i++) {
			short itemNumberIndex = Item.getItemNumberIndex(GameData.itemsInBag[i].number);
			if (itemNumberIndex >= 0 && (Item.itemType[itemNumberIndex] == 4 
					|| Item.itemType[itemNumberIndex] == 7)) {
				specialPans.addGoods(GameData.itemsInBag[i]);
			}
		}
		if (specialPans.getSize() > 0) {
				if (specialPans.selectedIndex < 0) {
					specialPans.selectedIndex = 0;
				} else if (specialPans.selectedIndex >= specialPans.getSize()) {
					specialPans.selectedIndex = (short) (specialPans.getSize() - 1);
				}
		} 
    }
	private String[] allHelpArr;
	private String[] helpMenu; //游戏帮助下的列表
	/**
	 * System screen: the menu, save and load slots, the settings page, and the help list or help
	 * page, chosen by viewTag. Nothing is drawn while listPan is null or empty.
	 */
	private void drawSys(Graphics g) {
		if(viewTag==view_setup_normal){
			drawSysBgImg1(g, img_titleSys_m, 1);
		}else{
			drawSysBgImg1(g, null, 1);
		}
		int baseX = 30;
		
		lowNote = 28;
		if (listPan != null && listPan.getSize() > 0) {
			int list_y = 50;
			int list_w = Tools.FONT_W * 7;
			// The list is seven font widths wide, centred, from y 50 to 91 pixels above the
			// bottom.
			int list_x = (width - list_w) / 2;
			int list_h = height-100;
			list_h += 9;
			
			//------标题的显示位置
			int yTitel = 7;
			int color1 = 2434341;
			int color2 = 16711424;
			switch(viewTag){
			case view_setup_normal:
				drawSelecteList(g, list_x, list_y, list_w, list_h, Tools.FONT_ROW_SPACE+2);
				break;
			case view_setup_load:
			case view_setup_save:
				// The save and load pages sit 10 pixels higher and let GameData.drawRmsRecord draw
				// the slots with saveIndex highlighted.
				list_y -=10;
				// 绘制保存记录页面
				Tools.drawFontWithShadow(g, viewTag == view_setup_load?"读取记录":"储存记录", width>>1, yTitel, color2, color1, Graphics.HCENTER|Graphics.TOP);
				
				GameData.drawRmsRecord(g, saveIndex, baseX, list_y, width-60);
				break;
			case view_game_set:
				Tools.drawFontWithShadow(g, "游戏设置", width>>1, yTitel, color2, color1, Graphics.HCENTER|Graphics.TOP);
				Menu.drawMusicSet(g,Config.musicVolumn);
				break;
			case view_setup_helpItem:
				Tools.drawFontWithShadow(g, "游戏帮助", width>>1, yTitel, color2, color1, Graphics.HCENTER|Graphics.TOP);
				drawSelecteList(g, list_x, list_y, list_w, list_h, Tools.FONT_ROW_SPACE + 2);
				break;
			case view_setup_help:
				// The help page is picked by the help list selection, so listPan must still hold
				// the help menu.
				Tools.drawFontWithShadow(g, helpMenu[listPan.selectedIndex], width>>1, yTitel, color2, color1, Graphics.HCENTER|Graphics.TOP);
				if (helpText == null) {
					helpText = new ColorfulText();
					helpText.setPosotion(baseX, list_y);
					helpText.setSize(width - helpText.x * 2-7, list_h);
					// The page text is built once, indented by eight spaces with "|" given as
					// addText's second argument, and then shown page by page.
					helpText.addText("        " + allHelpArr[listPan.selectedIndex], "|", 0xb9c6d6);
					helpText.setTextPageCount();
				}
				helpText.drawTextByPage(g);
				break;
			}
		}
	}
	
	/**
	 * Parses /data/help.txt once into parallel menu and content arrays, then rebuilds listPan from
	 * the menu on every call.
	 */
	public void readHelpData(){
		if (helpMenu == null || allHelpArr == null) {
			String[][] helpData = Tools.getStrLineArrEx2(Tools.readUTFFile("/data/help.txt"), "help:", "end", null, "\t");
			for (int i = 0; helpData!=null && i < helpData.length; i++) {
				helpMenu = Tools.addToStrArr(helpMenu, helpData[i][0]);//helpData[i][0]为帮助菜单项，helpData[i][1]为对应的帮助内容
				allHelpArr = Tools.addToStrArr(allHelpArr,helpData[i][1]);
			}
		}
		initSelecteList(helpMenu, true, true);
	}
	
	/**
	 * Draws the popup list centred vertically in its box. The chosen row gets shadowed text and a
	 * frame two font widths wider than the text.
	 */
	private void drawOperateList(Graphics g, int x, int y, int w, int h) {
		if (operateItemArr != null) {
			drawSpecialBg(g, x, y, w, h, 4, 0);

			int itemY = y + (h - operateItemArr.length * Tools.FONT_ROW_SPACE)/2;
			for (byte i = 0; i < operateItemArr.length; i++) {
				int x_item = x + w / 2;
				int y_item = itemY + Tools.FONT_ROW_SPACE * i;
				
				if (i == operateChoosedIndex) {
					Tools.drawFontWithShadow(g, operateItemArr[i], x_item, y_item, 16770900, 15687952, Graphics.HCENTER | Graphics.TOP);
					
					int w_item = Tools.myFont
							.stringWidth(operateItemArr[i]);
					drawSelectedFrame(g, x_item - w_item / 2 - Tools.FONT_W, y_item, 2*Tools.FONT_W + w_item,
							Tools.FONT_ROW_SPACE);
				} else {
					g.setColor(0xb9c6d6);
					g.drawString(operateItemArr[i], x_item, y_item,
							Graphics.HCENTER | Graphics.TOP);
				}
			}
		} 
	}
	
	/**
	 * Hides the operation popup and resets its cursor.
	 */
	public static void recoverOperateListData() {
		operateChoosedIndex = 0;
		operateItemArr = null;
	}
	/**
	 * Replaces listPan with a new single-choice pan whose rows each carry their index. A null
	 * array leaves the old pan in place.
	 */
	public static void initSelecteList(String[] listStrArr, boolean isH_Center, boolean isV_Center) {
		if (listStrArr != null) {
			listPan = new ScrollPan();
			listPan.type = ScrollPan.TYPE_SINGLE;
			listPan.isHCENTER = isH_Center;
			listPan.isVCENTER = isV_Center;

			for (byte i = 0; i < listStrArr.length; i++) {
				listPan.addItem(listStrArr[i], null, 0, 0, 0, i, 0, 0x222222);
			}

			if (listPan.getSize() > 0) {
				listPan.selectedIndex = 0;
			}
		} 
	}
	
	/**
	 * Lays out and paints listPan in the given area, and does nothing when it is null.
	 */
	public static void drawSelecteList(Graphics g, int panX, int panY, int panW, int panH, int rowH) {
		if (listPan != null) {
			listPan.setRowH_ColumnW(panW, rowH);
			listPan.setPanArea(panX, panY, panW, panH);
			listPan.paint(g);
		}
	}
	
	/**
	 * Message box: a fill one pixel short of the area, three outlines, then the type-4 frame drawn
	 * over them.
	 */
	public static void drawMessageBg(Graphics g, int startX, int startY, int width, int height) {
		g.setColor(14996080);
		g.fillRect(startX, startY, width - 1, height - 1);
		
		g.setColor(6103821);
		g.drawRect(startX, startY, width - 1, height - 1);

		g.setColor(16118250);
		g.drawRect(startX + 1, startY + 1, width - 2 - 1, height - 2 - 1);
		g.drawRect(startX + 2, startY + 2, width - 4 - 1, height - 4 - 1);
		
		drawSpecialBg(g, startX, startY, width, height, 4, 0);
	}
	
	/**
	 * Lists bag equipment of every slot in slot order, then clamps the previous selection into the
	 * new size.
	 */
	public static void initGoodsEquipPan() {
		Equip.readEquipData();

		if (goodsEquipPans == null) {
			goodsEquipPans = new ScrollPan();
			goodsEquipPans.type = ScrollPan.TYPE_SINGLE;
		} else {
			goodsEquipPans.clearItem();
		} 

		for (short i = 0; GameData.realEquipInBag!=null&&i  < GameData.realEquipInBag.length; i++) {
			for (short j = 0; GameData.realEquipInBag[i] != null && j < GameData.realEquipInBag[i].length; j++) {
				goodsEquipPans.addEquip(GameData.realEquipInBag[i][j]);
			}
		}
		
		if (goodsEquipPans.getSize() > 0) {
				if (goodsEquipPans.selectedIndex < 0) {
					goodsEquipPans.selectedIndex = 0;
				} else if (goodsEquipPans.selectedIndex >= goodsEquipPans.getSize()) {
					goodsEquipPans.selectedIndex = (short) (goodsEquipPans.getSize() - 1);
				}
		} 
	}
	
	private Image img_titleGoo_m;
	private Image img_titleGoo;
	private Image img_silver1;
	private Image img_littleBg;
	
	/**
	 * Goods screen: three tabs, the pan for the active tab, money and capacity, a detail panel,
	 * the hint and the optional popup.
	 */
	private void drawGoods(Graphics g) {
		drawSysBgImg1(g, img_titleGoo_m, 0);
		
		int img_titleGooW = img_titleGoo.getWidth();
		// The tab label strip holds six frames. Tab t uses frame 2t normally and 2t+1 when
		// highlighted.
		int img_titleGooH = img_titleGoo.getHeight()/6;
		
		frame_x = 14;
		frame_y = 50;
		frame_w = width - frame_x * 2;
		frame_h = 116;
		lowNote = 28;
		// The second value wins, so the list frame is 68 high.
		frame_h = 68;
		
		drawSpecialBg(g, frame_x, frame_y, frame_w, frame_h, 1);
		
		// The highlight background and all three labels are drawn only in the pass where i is the
		// chosen tab.
		for (byte i = 0; i < 3; i++) {
			int x_typeItem1 = frame_x + (frame_w-10)/6-2;
			int x_typeItem2 = width/2;
			int x_typeItem3 = width - frame_x - (frame_w-10)/6-7;
			
			int y_typeItem = 37;
			int num1 = 0;
			int num2 = 2;
			int num3 = 4;
			int w = frame_w/3;
			
			int x_typeItem = x_typeItem1;
			
			// The first true condition picks which label switches to its highlighted frame.
			// Because the chain also tests viewTag, an open list can claim an earlier branch.
			if (i == 0 || viewTag == view_goods_item) {
				num1 = 1;
			} else if (i == 1 || viewTag == view_goods_equip) {
				x_typeItem = x_typeItem2;
				num2 = 3;
			} else if (i == 2 || viewTag == view_goods_special) {
				x_typeItem = x_typeItem3;
				num3 = 5;
			}
			
			// 绘制按钮
			if (goodsTypeChooseIndex == i) {
				// The tab background is a left cap, repeated middle tiles clipped to the tab width
				// w, and a right cap anchored at its right edge.
				int img_littleBg_x = x_typeItem-w/2-1;
				int img_littleBg_y = y_typeItem-6;
				g.setClip(img_littleBg_x, img_littleBg_y, w, img_littleBg.getHeight());
				for (byte j = 0; j <= w/(img_littleBg.getWidth()/3); j++) {
					Tools.drawClipImg(g, img_littleBg, img_littleBg.getWidth()/3, img_littleBg.getHeight(), 1, 
							img_littleBg_x+ (j+1)*img_littleBg.getWidth()/3, img_littleBg_y, 20);
				}
				g.setClip(0, 0, SceneCanvas.self.width, height);
				
				Tools.drawClipImg(g, img_littleBg, img_littleBg.getWidth()/3, img_littleBg.getHeight(), 0, 
						img_littleBg_x, img_littleBg_y, 0x14);
				Tools.drawClipImg(g, img_littleBg, img_littleBg.getWidth()/3, img_littleBg.getHeight(), 2, 
						img_littleBg_x+w, img_littleBg_y, Graphics.RIGHT|Graphics.TOP);
				
				Tools.drawClipImg(g, img_titleGoo, img_titleGooW, img_titleGooH, num1, x_typeItem1, y_typeItem, 0x11);
				Tools.drawClipImg(g, img_titleGoo, img_titleGooW, img_titleGooH, num2, x_typeItem2, y_typeItem, 0x11);
				Tools.drawClipImg(g, img_titleGoo, img_titleGooW, img_titleGooH, num3, x_typeItem3, y_typeItem, 0x11);
			}
		}
		
		int panX = frame_x;
		int panY = frame_y + 3;
		int panW = width - panX * 2 + 4;
		int panH = frame_h;
		
		ScrollPan drawPan = null;
		// In the tab chooser the pan follows the chosen tab. Inside a list it follows viewTag.
		if (viewTag == view_goods_type_choose && goodsTypeChooseIndex == goods_Type_Item || viewTag == view_goods_item) {
			drawPan = itemPans;
		} else if (viewTag == view_goods_type_choose && goodsTypeChooseIndex == goods_Type_Equip || viewTag == view_goods_equip) {
			drawPan = goodsEquipPans;
		} else if (viewTag == view_goods_type_choose && goodsTypeChooseIndex == goods_Type_special || viewTag == view_goods_special) {
			drawPan = specialPans;
		}
		if (drawPan != null) {
			drawPan.setRowH_ColumnW(panW, Tools.FONT_ROW_SPACE + 2);
			drawPan.setPanArea(panX, panY, panW, panH);
			drawPan.paint(g);
		}
		
		// 绘制银两
		g.drawImage(img_silver1, frame_x, panY + panH + 16, Graphics.LEFT|Graphics.VCENTER);
		// Money is drawn with the silver icon, 16 pixels below the pan.
		Tools.drawNumberImage(g, GameData.money, frame_x + img_silver1.getWidth() + 6, panY + panH + 16, 
				MyTools.num2, MyTools.num2W, MyTools.num2H, Graphics.LEFT|Graphics.VCENTER);
		
		// 绘制背包容量
		if (viewTag == view_goods_equip) {
			// Capacity reads as used, separator, total, built right to left from x = width-20.
			// Example: total 50 with digits 7 wide puts the separator at 284 and the used count's
			// right edge at 275 on a 320-wide screen.
			Tools.drawNumberImage(g, GameData.equipBoxSum, width - 20, panY + panH + 16, 
					MyTools.num1, MyTools.num1W, MyTools.num1H, Graphics.RIGHT|Graphics.VCENTER);
			Tools.drawClipImg(g, MyTools.num1, MyTools.num1W, MyTools.num1H, 11,
					width - 20 - MyTools.num1W * Tools.getNumberLength(GameData.equipBoxSum) - 2, panY + panH + 16, 
					Graphics.RIGHT|Graphics.VCENTER);
			Tools.drawNumberImage(g, GameData.getEquipSum(),
					width - 20 - MyTools.num1W * Tools.getNumberLength(GameData.equipBoxSum) - 2 - MyTools.num1W - 2,
					panY + panH + 16, MyTools.num1, MyTools.num1W, MyTools.num1H, Graphics.RIGHT|Graphics.VCENTER);
		} else if (viewTag == view_goods_item) {
			Tools.drawNumberImage(g, GameData.itemBoxSum, width - 20, panY + panH + 16, 
					MyTools.num1, MyTools.num1W, MyTools.num1H, Graphics.RIGHT|Graphics.VCENTER);
			Tools.drawClipImg(g, MyTools.num1, MyTools.num1W, MyTools.num1H, 11,
					width - 20 - MyTools.num1W * Tools.getNumberLength(GameData.itemBoxSum) - 2, panY + panH + 16, 
					Graphics.RIGHT|Graphics.VCENTER);
			Tools.drawNumberImage(g, Item.getItemSum(),
					width - 20 - MyTools.num1W * Tools.getNumberLength(GameData.itemBoxSum) - 2 - MyTools.num1W - 2,
					panY + panH + 16, MyTools.num1, MyTools.num1W, MyTools.num1H, Graphics.RIGHT|Graphics.VCENTER);
		}
		
		int x_note = frame_x;
		int y_note = panY + panH + 32;
		int w_note = width - x_note * 2;
		int h_note = height - y_note - lowNote - 14;
		
		drawSpecialBg(g, x_note, y_note, w_note, h_note-3, 1);
		
		// The detail is built from the selection in the open list. In the tab chooser it stays
		// empty.
		if (infoText == null) {
			infoText = new ColorfulText();
			infoText.setPosotion(x_note, y_note + 2);
			infoText.setSize(w_note, h_note - 4);
			if (viewTag == view_goods_item) {
				if (itemPans != null && itemPans.getSize() > 0) {
					short numberIndex = Item.getItemNumberIndex(itemPans.getSelectedGoods().number);
					if (numberIndex >= 0) {
						infoText.addText("<0xb9c6d6>" + Item.itemNote[numberIndex] + "</>", null, 0);
					}
				}
			} else if (viewTag == view_goods_special) {
				if (specialPans != null && specialPans.getSize() > 0) {
					short numberIndex = Item.getItemNumberIndex(specialPans.getSelectedGoods().number);
					if (numberIndex >= 0) {
						infoText.addText("<0xb9c6d6>" + Item.itemNote[numberIndex] + "</>", null, 0);
					}
				}
			} else if (viewTag == view_goods_equip) {
				if (goodsEquipPans != null && goodsEquipPans.getSize() > 0) {
					Equip curBagEquip = goodsEquipPans.getSelectedItemEquip();
					if (curBagEquip != null) {
						curBagEquip.getEqInfo(infoText, 0);
					}
				}
			}
			if (infoText.getTextH() < infoText.heightOfView) {
				infoText.heightOfView = infoText.getTextH();
			}
		}
		infoText.drawScrollText(g, 0, 2);
		
		StringBuffer notestr = new StringBuffer();
		// Hint text depends on touch support and, without touch, on whether Config.model is one of
		// the listed models.
		if (viewTag == view_goods_type_choose) {
			notestr.append("<0xb9c6d6>触摸左右图标选物品类别</>");
			if (Config.touchScreen) {
				notestr.append("<0xb9c6d6>，触摸确认图标进入相应物品类别</>");
			} else if (!Config.model.equals("E2") && !Config.model.equals("E398") && !Config.model.equals("L7")
					&& !Config.model.equals("L6") && !Config.model.equals("K1") && !Config.model.equals("V8")
					&& !Config.model.equals("V600")) {
				notestr.append("<0xb9c6d6>，触摸确认图标确认，触摸返回图标返回</>");
			} else {
				notestr.append("<0xb9c6d6>，按右软键确认，左软键返回</>");
			}
		} else {
			notestr.append("<0xb9c6d6>触摸上下左右图标选择物品</>");
			if (Config.touchScreen) {
				notestr.append("<0xb9c6d6>，点击“确定”进行相关物品操作</>");
			} else if (!Config.model.equals("E2") && !Config.model.equals("E398") && !Config.model.equals("L7")
					&& !Config.model.equals("L6") && !Config.model.equals("K1") && !Config.model.equals("V8")
					&& !Config.model.equals("V600")) {
				notestr.append("<0xb9c6d6>，触摸确认图标确认，触摸返回图标返回</>");
			} else {
				notestr.append("<0xb9c6d6>，按右软键确认，左软键返回</>");
			}
		}
		
		String note = notestr.toString();
		if(SceneCanvas.self.game.eventManager.isTeach){
			note = SceneCanvas.self.game.eventManager.str_teach;
		}
		drawScrollNote(g, note, 0, 0, 0, 0, false);
		
		// 绘制操作列表
		if (operateItemArr != null) {
			int rectW = 2 * MyTools.FONT_W + 80;
			int rectH = operateItemArr.length * Tools.FONT_ROW_SPACE + 50;

			int rectX = (width - rectW) >> 1;
			int rectY = (height - rectH) >> 1;
			
			drawOperateList(g, rectX, rectY, rectW, rectH);
		}
	}
	
	/**
	 * Shows the target role picked by useItemChooseRoleIndex, reusing the status view for items
	 * and the equipment view for equipment.
	 */
	private void drawGoodsChooseRole(Graphics g) {
		if (viewTag == view_goods_choose_role_item) {
			drawProperty(g, roles[targetRoleIndex[useItemChooseRoleIndex]]);
		} else if (viewTag == view_goods_choose_role_equip) {
			drawEquip(g, roles[targetRoleIndex[useItemChooseRoleIndex]]);
		}
	}
	
	/**
	 * Checks the selected goods equipment against the first target role only. It returns false
	 * when there is no pan or no selection.
	 */
	public boolean isCanUseOfGoodsEquip() {
		boolean canUse = false;
		if (goodsEquipPans != null) {
			Equip curBagEquip = goodsEquipPans.getSelectedItemEquip();
			if (curBagEquip != null) {
				canUse = curBagEquip.isCanUse(roles[targetRoleIndex[0]]);
			}
		}
		return canUse;
	}
	
	/**
	 * Equips the selected goods item on the first target role. The slot comes from getEqPos()-1,
	 * so a position of 0 or less does nothing.
	 */
	public void replaceGoodsEquip() {
		if (goodsEquipPans != null) {
			Equip curBagEquip = goodsEquipPans.getSelectedItemEquip();
			byte equipPosIndex = -1;
			if (curBagEquip != null) {
				equipPosIndex = (byte) (curBagEquip.getEqPos() - 1);
			}
			if (equipPosIndex >= 0) {
				if (cancelCondition) {
					curBagEquip.haveCondition = false;
					cancelCondition = false;
				}
				int tempEquipNum = 0;
				Equip tempEquip = null;
				// The replaced item returns to the bag only if its number is above 0.
				if (roles[targetRoleIndex[0]].equip[equipPosIndex] != null) {
					tempEquipNum = roles[targetRoleIndex[0]].equip[equipPosIndex].number;
					tempEquip = roles[targetRoleIndex[0]].equip[equipPosIndex];
				}
				roles[targetRoleIndex[0]].equip[equipPosIndex] = curBagEquip;
				GameData.realEquipInBag[equipPosIndex] = GameData.removeOneFromEquipArr(GameData.realEquipInBag[equipPosIndex], curBagEquip);
				if (tempEquipNum > 0) {
					GameData.realEquipInBag[equipPosIndex] = GameData.addToEquipArr(
							GameData.realEquipInBag[equipPosIndex], tempEquip);
				}
				GameData.updateRoleData(new MySprite[]{roles[targetRoleIndex[0]]});
				// The goods list is rebuilt, not the slot bag pan, because this runs from the
				// goods screen.
				initGoodsEquipPan();
			}
		}
	}
	
	/**
	 * Leaves a role picker: back to the list if it still has items, otherwise to the tab chooser.
	 * Requires targetRoleIndex to be non-null.
	 */
	public void returnGoodsState() {
		if (viewTag == view_goods_choose_role_item) {
			if (itemPans != null && itemPans.getSize() > 0) {
				viewTag = view_goods_item;
			} else {
				viewTag = view_goods_type_choose;
			}
		} else if (viewTag == view_goods_choose_role_equip) {
			if (goodsEquipPans != null && goodsEquipPans.getSize() > 0) {
				viewTag = view_goods_equip;
			} else {
				viewTag = view_goods_type_choose;
			}
			// Only the equipment path clears the detail text, so it is rebuilt for the list.
			infoText = null;
		}
		// The first target is remembered before the target list is cleared.
		lastUseObjectIndex = targetRoleIndex[0];
		targetRoleIndex = null;
		useItemChooseRoleIndex = 0;
	}
	
	/**
	 * Rebuilds the task list. showType 0 lists tasks of type taskTypeIndex+1, and 1 lists types
	 * taskTypeIndex+3. Example: showType 1 on tab 1 lists type 4. Only tasks in state 1 or 2 are
	 * considered.
	 */
	public void initTaskPan(int showType){
		// The pan is set to null first, so it is always newly created, and it stays null when
		// nothing matches.
		taskPan = null;
		curShowTasks = null;
		for (short i = 0; GameData.tasks!=null && i < GameData.tasks.length; i++) {
			if(GameData.tasks[i].state==1 || GameData.tasks[i].state == 2){
				byte[] arr_type = {1, 2};
				if(showType==1){
					arr_type = new byte[]{3, 4, 5};
				}
				if(Tools.intArrContain(arr_type, GameData.tasks[i].type)){
					boolean isAdd = false;
					if(showType==0){
						if (GameData.tasks[i].type == taskTypeIndex + 1) {
							isAdd = true;
						}
					}else if(showType==1){
						if (GameData.tasks[i].type == taskTypeIndex + 3) {
							isAdd = true;
						}
					}
					if(isAdd==true){
						curShowTasks = Task.addToTaskArr(curShowTasks, GameData.tasks[i]);
					}
				}
			}
		}
		
		if (curShowTasks != null) {
			if (taskPan == null) {
				taskPan = new ScrollPan();
				taskPan.type = ScrollPan.TYPE_SINGLE;
			} else {
				taskPan.clearItem();
			} 
			for (short i = 0; i < curShowTasks.length; i++) {
				Image icon = null;
				byte clipw = 0;
				byte cliph = 0;
				byte clipIndex = 0;
				int color = 0;
				// Quests show half of the task icon: frame 1 when open, frame 0 in red when
				// complete. Achievements get an icon and red text only when complete.
				if (showType == 0) {
					icon = img_taskicon;
					clipw = (byte) img_taskicon.getWidth();
					cliph = (byte) (img_taskicon.getHeight()/2);
					clipIndex = 1;
					if (curShowTasks[i].isComplete() == true) {
						clipIndex = 0;
						color = 0xff0000;
					}
				} else {
					if (curShowTasks[i].isComplete() == true) {
						icon = img_successicon;
						clipw = (byte) img_successicon.getWidth();
						cliph = (byte) img_successicon.getHeight();
						clipIndex = 0;
						color = 0xff0000;
					}
				}				
				// The row carries the task number and is coloured by completion.
				taskPan.addItem(curShowTasks[i].getName(), icon, clipw, cliph, clipIndex, curShowTasks[i].number, 0, color);
			}
			if (taskPan.getSize() > 0) {
				taskPan.selectedIndex = 0;
			}
		} 
	}
	
	/**
	 * Animated stat-gain state, indexed per shown value. The caller fills the arrays, and
	 * clearNumberChangingData releases them.
	 */
	static boolean isNumberChanging;
	static int[] tempAddNumber;
	static int[] addNumber;
	static int[] baseNumber;
	static short[] arrow3OffY;
	/**
	 * Shared rising-arrow image and per-index level-up animations used by drawNumberChanging.
	 */
	static Image arrow03;
	static boolean[] isNumChangingOver;
	/**
	 * 绘制变化数值
	 * @param index  ：第index个数值做显示
	 * @param isBattle ：true时按战斗经验倍率增长
	 */
	public static void drawNumberChanging(Graphics g, Image numImg, int numW, int numH, int x, int y, int index, boolean isBattle) {
		
		// Draws nothing unless the image and all four arrays are set.
		if (numImg != null && baseNumber != null && addNumber != null && tempAddNumber != null && isNumChangingOver != null) {
			// The final width of the number centres the level-up animation.
			int allNumW = numW * MyTools.getNumberLength(baseNumber[index] + addNumber[index]);
			
			boolean isAddOver = true;

			//检测数值的变化
			if (tempAddNumber[index] < addNumber[index]) {
				
				if (SceneCanvas.self.threadStep % 1 == 0) {
					// The shown value rises by a fortieth of the gain each frame (rounded up, so
					// at least 1), times the battle multiplier in battle. Example: gain 200 gives
					// 5 per frame, which is 40 frames. With a multiplier of 2 it is 20 frames. Any
					// overshoot is clamped to the target.
					tempAddNumber[index] += ((addNumber[index] + 39) / 40) * (isBattle ? SmsPan.dbExp[2] : 1);
					
					if (tempAddNumber[index] > addNumber[index]) {
						tempAddNumber[index] = addNumber[index];
					}
				}

				// 绘制上行箭头
				if (null != arrow03 && null != arrow3OffY) {
					// The arrow rises up to 15 pixels as the gain fills. Example: 100 of 200 gives
					// 7.
					arrow3OffY[index] = (short) (tempAddNumber[index] * 15 / addNumber[index]);
						g.drawImage(arrow03, width-10, y+numH/2-arrow3OffY[index], 
											Graphics.RIGHT|Graphics.TOP);
				}
				
				isAddOver = false;
			}
			
			// 绘制变化数值
			Tools.drawNumberImage(g, tempAddNumber[index] + baseNumber[index], x, y, numImg, numW, numH, 20);

			// 绘制升级动画
			boolean avPlayOver = true;
			// Each level-up animation advances every fourth frame and hides on its last frame.
			if (levelup01 != null) {
				if (levelup01[index] != null && levelup01[index].visible) {
					levelup01[index].setPosition(x + allNumW/2, y+numH/2);
					levelup01[index].paint(g);
		
					if (levelup01[index].getFrame() == levelup01[index].getFrameLength(levelup01[index].getActID()) - 1) {
						levelup01[index].visible = false;
					}
					
					if (SceneCanvas.self.threadStep % 4 == 0) {
						levelup01[index].nextFrame(false);
					}
					avPlayOver = false;
				}
			}

			// An index is finished once its number has reached the target and its animation has
			// stopped.
			if (isAddOver && avPlayOver) {
				isNumChangingOver[index] = true;
			}
		}
	}
	
	/**
	 * Clears the counting arrays. arrow03 and levelup01 are kept.
	 */
	public static void clearNumberChangingData() {
		isNumberChanging = false;
		tempAddNumber = null;
		addNumber = null;
		baseNumber = null;
		arrow3OffY = null;
		isNumChangingOver = null;
	}
	
	/**
	 * Bar images: hpMpBarImg is a 3 by 3 grid with one row per bar type and columns for left cap,
	 * body and right cap. barBgImg is the frame under it.
	 */
	Image hpMpBarImg;
	Image barBgImg;
	/**
	 * Draws one bar: type 1 HP, 2 MP, 3 EXP. It shows the fill in proportion to the current value
	 * against a 92-pixel maximum, then current/max as digit images.
	 */
	public void drawHPMPBar(Graphics g, MySprite role, int x, int y, Image numImg1, Image numImg2, int numberW, int numberH, int type) {
		// All bar images are fetched on the first call and the first number font is loaded.
		if (hpMpBarImg == null) {
			hpMpBarImg = Pool.getImageFromPool("/sys/pj16.png", 0);
			barBgImg = Pool.getImageFromPool("/sys/pj15.png", 0);
			img_hpMpExp = Pool.getImageFromPool("/sys/pj22.png", 0);
			MyTools.loadNumberImg(1);
		}

		short hpMpBarW = 0;
		short hpMpBarH = 15;
		if (null != hpMpBarImg) {
			// Without the image, the tile width stays 0 and the height 15.
			hpMpBarW = (short) (hpMpBarImg.getWidth() / 3);
			hpMpBarH = (short) (hpMpBarImg.getHeight() / 3);
		}
		
		int curValue = 0;
		int maxValue = 0;
		// HP and MP maxima include bonuses from the role's getters. EXP uses statusData[1] against
		// statusData[2].
		if (type == 1) {////HP
			curValue = role.statusData[3];
			maxValue = role.getShowTotalHPMax();
		} else if (type == 2) {////MP
			curValue = role.statusData[5];
			maxValue = role.getShowTotalMPMax();
		} else if (type == 3) {////EXP
			curValue = role.statusData[1];
			maxValue = role.statusData[2];
		}
		
		int barLength =  92;
		
		// Example: 45 of 120 gives 45*92/120 = 34. Any positive value too small to reach 1 pixel
		// still shows 1.
		short curbarLength = (short) (curValue * barLength / maxValue);
		if (curbarLength == 0 && curValue > 0) {
			curbarLength = 1;
		}
		
		int x_barBgImg = x;
		int y_barBgImg = y;
		// >> 绘制血条底
		if (barBgImg!=null) {
			g.drawImage(barBgImg, x_barBgImg, y_barBgImg, 0x14);
		}
		
		if(img_hpMpExp!=null){
			MyTools.drawClipImg(g, img_hpMpExp, img_hpMpExp.getWidth(),img_hpMpExp.getHeight()/3,type-1, 
					x_barBgImg+5, y_barBgImg-6, 0x14);
		}
		
		// The fill starts 41 pixels right and 6 down from the bar frame.
		int x_barImg = x_barBgImg + 41;
		int y_barImg = y_barBgImg + 6;
		// >> 绘制血条
		if (hpMpBarImg != null) {
			int bar_num = barLength / hpMpBarW;
			
			int j = 0;
			// Row offset into the 3 by 3 grid: HP uses 0, MP 3, EXP 6.
			if (type == 2) {
				j = 3;
			} else if (type == 3) {
				j = 6;
			}
			
			// The clip limits the body tiles to the filled length. There are 92/tileW + 1 tiles
			// starting one tile in, and the left cap and the right cap, anchored at the fill end,
			// finish the bar.
			g.setClip(x_barImg, y_barImg, curbarLength, hpMpBarH);
			for (byte i = 0; i <= bar_num; i++) {
				Tools.drawClipImg(g, hpMpBarImg, hpMpBarW, hpMpBarH, j+1, x_barImg + (i + 1)
						* hpMpBarW, y_barImg, 0x14);
			}
			Tools.drawClipImg(g, hpMpBarImg, hpMpBarW, hpMpBarH, j+0, x_barImg, y_barImg, 0x14);
			Tools.drawClipImg(g, hpMpBarImg, hpMpBarW, hpMpBarH, j+2, x_barImg + curbarLength, y_barImg, 
					Graphics.RIGHT | Graphics.TOP);
			
			g.setClip(0, 0, SceneCanvas.self.width, height);

			if (Config.debug) {
				g.setColor(0xff0000);
				g.drawRect(x_barImg, y_barImg, barLength, hpMpBarH);
			}
		}

		// The numbers sit 46 pixels into the bar: current right-aligned before separator clip 11
		// of the first number font, and the maximum left-aligned after it.
		short x_num = (short) (x_barImg + 46);
		short y_num = (short) (y_barBgImg +4);
		Tools.drawClipImg(g, MyTools.num1, MyTools.num1W, MyTools.num1H, 11, 
				x_num + MyTools.num1W/2, y_num, Graphics.BOTTOM | Graphics.HCENTER);
		
		Tools.drawNumberImage(g, curValue, x_num, y_num, numImg2, numberW, numberH,
				Graphics.RIGHT | Graphics.BOTTOM);
		
		Tools.drawNumberImage(g, maxValue, MyTools.num1W/2+x_num+2, y_num, numImg1, numberW, numberH,
				Graphics.LEFT | Graphics.BOTTOM);
	}
	

	/**
	 * Active tab of the task screen, read by initTaskPan and drawSuccess.
	 */
	static byte taskTypeIndex;
	
	/**
	 * Role indexes that an item or equipment is aimed at. useItemChooseRoleIndex picks the one
	 * shown in the picker.
	 */
	byte[] targetRoleIndex;
	static byte useItemChooseRoleIndex;
	/**
	 * Converts the target indexes into role objects, and returns null when there are none.
	 */
	public MySprite[] getTargetOfItem(){
		MySprite[] sprites = null;
		Vector vc=new Vector();
		for(int i=0;targetRoleIndex!=null&&i<targetRoleIndex.length;i++){
			vc.addElement(roles[targetRoleIndex[i]]);
		}
		if(vc.size()>0){
			sprites=new MySprite[vc.size()];
			vc.copyInto(sprites);
		}
		return sprites;
	}
	static byte index_addPoint;
	static int[] numArr1_addPoint;
	static int[] numArr2_addPoint;
	/**
	 * Shows the shop entries in place of the usual system menu.
	 */
	static boolean isShowShop;
	
	private Image img_successicon;
	private Image img_taskicon;
	Task[] curShowTasks;
	private Image img_titleSucc_m;
	private Image img_titleSucc;
	
	/**
	 * Task screen: two tabs over the task list and a detail panel in view_taskView, or one task's
	 * paged detail in any other view. drawType 0 adds the list hint.
	 */
	private void drawSuccess(Graphics g, int drawType) {
		drawSysBgImg1(g, img_titleSucc_m, 0);
		
		int img_titleSuccW = img_titleSucc.getWidth();
		// The tab strip holds four frames. Tab t uses 2t normally and 2t+1 when highlighted.
		int img_titleSuccH = img_titleSucc.getHeight()/4;

		StringBuffer bf = new StringBuffer();
			
		// The second assignment wins, so the list frame is 80 high.
		if (viewTag == view_taskView) {
			frame_x = 14;
			frame_y = 50;
			frame_w = width - frame_x * 2;
			frame_h = 116;
			frame_h = 80;			
			lowNote = 28;
			
			drawSpecialBg(g, frame_x, frame_y, frame_w, frame_h, 1);
			
			// Only the active tab's pass draws the highlight background and both labels.
			for (byte i = 0; i <2; i++) {	
				int x_typeItem1 = frame_x + (frame_w-10)/4-2;
				int x_typeItem2 = width - frame_x - (frame_w-10)/4-7;
				
				int y_typeItem = 37;
				int num1 = 0;
				int num2 = 2;
				int w = frame_w/2;
				
				int x_typeItem = x_typeItem1;
				
				if (i == 0){
					num1 = 1;
					
				} else if (i == 1){
					x_typeItem = x_typeItem2;
					num2 = 3;
				}
				
				// 绘制按钮
				if (i == taskTypeIndex){
					// The highlight is half the frame width, centred on the tab.
					int img_littleBg_x = x_typeItem-w/2;
					int img_littleBg_y = y_typeItem-6;
					g.setClip(img_littleBg_x, img_littleBg_y, w, img_littleBg.getHeight());
					for (byte j = 0; j <= w/(img_littleBg.getWidth()/3); j++) {
						Tools.drawClipImg(g, img_littleBg, img_littleBg.getWidth()/3, img_littleBg.getHeight(), 1, 
								img_littleBg_x+ (j+1)*img_littleBg.getWidth()/3, img_littleBg_y, 20);
					}
					g.setClip(0, 0, SceneCanvas.self.width, height);
				
					Tools.drawClipImg(g, img_littleBg, img_littleBg.getWidth()/3, img_littleBg.getHeight(), 0, 
							img_littleBg_x, img_littleBg_y, 0x14);
					Tools.drawClipImg(g, img_littleBg, img_littleBg.getWidth()/3, img_littleBg.getHeight(), 2, 
							img_littleBg_x+w, img_littleBg_y, Graphics.RIGHT|Graphics.TOP);
				
					Tools.drawClipImg(g, img_titleSucc, img_titleSuccW, img_titleSuccH, num1, x_typeItem1, y_typeItem, 0x11);
					Tools.drawClipImg(g, img_titleSucc, img_titleSuccW, img_titleSuccH, num2, x_typeItem2, y_typeItem, 0x11);
				}
			}					

			int panX = frame_x;
			int panY = frame_y + 3;
			int panW = width - panX * 2+5;
			int panH = frame_h;
			
			// With no matching tasks taskPan is null and a no-task message is centred in the
			// frame.
			if (taskPan != null) {	
				int rowH = Tools.FONT_ROW_SPACE;
				
				taskPan.setRowH_ColumnW(panW, rowH + 2);
				taskPan.setPanArea(panX, panY, panW, panH);
				taskPan.paint(g);
			} else {
				g.setColor(0xffffff);
				g.drawString("当前无任务", width >> 1, panH / 2 + panY, Graphics.BOTTOM | Graphics.HCENTER);
			}
			
			int x_note = frame_x;
			int y_note = panY+panH+15;
			int w_note = width - x_note * 2;
			int h_note = height - y_note - lowNote - 12;
 	
			drawSpecialBg(g, x_note, y_note, w_note, h_note-3, 1);
			
			// The detail is built for the selected task only when tasks exist.
			if (infoText == null && curShowTasks != null) {
				infoText = new ColorfulText();
				infoText.setPosotion(x_note, y_note + 2);
				infoText.setSize(w_note, h_note - 4);
				curShowTasks[taskPan.selectedIndex].getInfo(infoText);
			}
			
			if (infoText != null) {
				if (infoText.getTextH() < infoText.heightOfView) {
					infoText.heightOfView = infoText.getTextH();
				}
				infoText.drawScrollText(g, 0);
			}
			
			if (drawType == 0) {
				bf.append("<0xb9c6d6>触摸左右图标选择主、支线任务，上下图标选择任务，确认图标查看相关信息</>");
			}
		} else {
			// The detail page uses frame_x and frame_w from the last list layout, because this
			// branch does not set them.
			int x_con = 18;
			int y_con = 44;
			g.setColor(0xb9c6d6);
			g.drawString(curShowTasks[taskPan.selectedIndex].getName(), x_con, y_con, Graphics.TOP | Graphics.LEFT);
			
			int y_note = y_con + Tools.FONT_ROW_SPACE + 10;
			int h_con = height - y_note - lowNote - 12;
			
			int w_con = width - 36;

			drawSpecialBg(g, frame_x, y_note, frame_w, h_con-3, 1);

			if (infoText == null) {
				infoText = new ColorfulText();
				infoText.setPosotion(x_con, y_note + 2);
				infoText.setSize(w_con-4, h_con - 4);
				curShowTasks[taskPan.selectedIndex].getInfo(infoText);
			}

			if (infoText != null) {
				// The page count is recomputed on every frame before the current page is drawn.
				infoText.setTextPageCount();
				infoText.drawTextByPage(g);
			}
			bf.append("<0xb9c6d6>触摸上下图标查看任务信息，返回图标返回选择任务</>");
		}
		
		String note = bf.toString();
		if(SceneCanvas.self.game.eventManager.isTeach){
			note = SceneCanvas.self.game.eventManager.str_teach;
		}
		drawScrollNote(g, note, 0, 0, 0, 0, false);
	}
	
	/**
	 * Draws the full-screen background, an optional title centred at y 9, and for type 1 the
	 * raised hint frame at the bottom.
	 */
	public static void drawSysBgImg1(Graphics g, Image img_title_m, int type) {
		// Both backgrounds are fetched on first use and reused until clearStaticImg sets them to
		// null.
		if (img_sysBg1 == null) {
			img_sysBg1 = Pool.getImageFromPool("/sys/uibeijing.png", 0);
			img_sysBg2 = Pool.getImageFromPool("/sys/pj09.png", 0);
		}
		
		 //绘制背景图
        g.drawImage(img_sysBg1, 0, 0, Graphics.LEFT | Graphics.TOP);
		
		if (img_title_m != null) {
			g.drawImage(img_title_m, width>>1, 9, Graphics.TOP|Graphics.HCENTER);
		}
		
		if (type == 1) {
            //绘制凸起的框 
            int frame_x = 8;
            int frame_w = width - 2*frame_x;
            // The hint frame depends on the shared lowNote. Example: lowNote 28 on a 240-high
            // screen gives y 200 and height 33.
            drawSpecialBg(g,frame_x, height - lowNote-12, frame_w, lowNote+5, 2);
        }
	}
	/**
	 * Shortcut with no foreground border.
	 */
	public static void drawSpecialBg(Graphics g, int x, int y, int w, int h, int type_bgImg) {
        drawSpecialBg(g, x, y, w, h, type_bgImg, 0);
    }
	/**
	 * Nine-slice frame: the image is cut into a 3 by 3 grid, with clip 4 tiled in the middle, 1
	 * and 7 along the top and bottom, 3 and 5 down the sides, and 0, 2, 6, 8 in the corners. Types
	 * 1 to 4 choose the image, and imgFront 1 adds a border on top.
	 */
	public static void drawSpecialBg(Graphics g, int x, int y, int w, int h, int type_bgImg, int imgFront) {
		// Type 1 grows the frame 5 pixels left, 5 right and 5 taller while keeping y. Example:
		// (14,31,292,140) becomes (9,31,302,145).
		if (type_bgImg == 1) {
			x -= 5;
			h -= 5;
			w += 10;
			h += 10;
		}
		if (Config.debug) {
			g.setColor(0xff0000);
			g.drawRect(x, y, w, h);
		}
		// 加载图片资源
		if (imgFront == 1) {
			// Each frame image is fetched only the first time its type is used.
			if (img_FrontBg == null) {
				img_FrontBg = Pool.getImageFromPool("/sys/pj11.png", 0);
			}
		}
		if (type_bgImg == 1) {
			if (img_equipNoteBg == null) {
				img_equipNoteBg = Pool.getImageFromPool("/sys/pj28.png", 0);
			}
		} else if (type_bgImg == 2) {
			if (img_tipsBg == null) {
				img_tipsBg = Pool.getImageFromPool("/sys/pj12.png", 0);
			}
		} else if (type_bgImg == 3) {
			if (img_otherBg == null) {
				img_otherBg = Pool.getImageFromPool("/sys/pj26.png", 0);
			}
		} else if (type_bgImg == 4) {
			if (img_menu == null) {
				img_menu = Pool.getImageFromPool("/sys/pj42.png", 0);
			}
		}

		// 绘制背景
		Image img_bg = null;
		if (type_bgImg == 1) {////type_bgImg == 1 绘制装备pan的弹出框
			img_bg = img_equipNoteBg;
		} else if (type_bgImg == 2) {
			img_bg = img_tipsBg;
		} else if (type_bgImg == 3) {
			img_bg = img_otherBg;
		} else if (type_bgImg == 4) {
			img_bg = img_menu;
		}
		
		int w_clip = 0;
		int h_clip = 0;
		//打边的背景
		if (img_bg != null) {
			// An unknown type leaves img_bg null and draws no background.
			w_clip = img_bg.getWidth() / 3;
			h_clip = img_bg.getHeight() / 3;

			// Tiles step by one clip and run slightly past the area, and the clip trims the
			// overshoot, so any size is covered.
			g.setClip(x + w_clip, y + h_clip, w - w_clip * 2+5, h - h_clip * 2+5);
			// 填充背景
			for (int i = 0; i <= w - w_clip * 2+5; i += w_clip) {
				for (int j = 0; j <= h - h_clip * 2+5; j += h_clip) {
					Tools.drawClipImg(g, img_bg, w_clip, h_clip, 4, x + w_clip
							+ i, y + h_clip + j, 0x14);
				}
			}

			// 填充上下底条
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			
			// The top and bottom strips are clipped horizontally, with the bottom strip anchored
			// at y+h by 36, BOTTOM|LEFT.
			g.setClip(x + w_clip, y, w - w_clip * 2+5, h);
			for (int i = 0; i <= w - w_clip * 2+5; i += w_clip) {
				Tools.drawClipImg(g, img_bg, w_clip, h_clip, 1, x + w_clip + i
						, y, 20);
				Tools.drawClipImg(g, img_bg, w_clip, h_clip, 7, x + w_clip + i
						, y + h, 36);
			}
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			
			// 填充左右底条
			g.setClip(x, y + h_clip, w, h - h_clip * 2+5);
			// The right strip is anchored at x+w with 24 (TOP|RIGHT), so it ends on the frame
			// edge.
			for (int j = 0; j <= h - h_clip * 2+5; j += h_clip) {
				Tools.drawClipImg(g, img_bg, w_clip, h_clip, 3, x, y + h_clip + j
						, 20);
				Tools.drawClipImg(g, img_bg, w_clip, h_clip, 5, x + w, y + h_clip + j
						, 24);
			}
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

			// 绘制四角
			Tools.drawClipImg(g, img_bg, w_clip, h_clip, 0, x, y, 20);
			// The corners use anchors 20, 24, 36 and 40 (TOP|LEFT, TOP|RIGHT, BOTTOM|LEFT,
			// BOTTOM|RIGHT), placed at the four edges.
			Tools.drawClipImg(g, img_bg, w_clip, h_clip, 2, x + w, y, 24);
			Tools.drawClipImg(g, img_bg, w_clip, h_clip, 6, x, y + h, 36);
			Tools.drawClipImg(g, img_bg, w_clip, h_clip, 8, x + w, y + h, 40);
			
		} 
		////前景边框
		if (imgFront == 1 && img_FrontBg != null) {
			// The border layer repeats the edges and corners from its own grid, without the middle
			// fill.
			w_clip = img_FrontBg.getWidth() / 3;
			h_clip = img_FrontBg.getHeight() / 3;

			g.setClip(x + w_clip, y, w - w_clip * 2+5, h);
			for (int i = 0; i <= w - w_clip * 2+5; i += w_clip) {
				Tools.drawClipImg(g, img_FrontBg, w_clip, h_clip, 1, x + w_clip + i
						, y, 20);
				Tools.drawClipImg(g, img_FrontBg, w_clip, h_clip, 7, x + w_clip + i
						, y + h, 36);
			}
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			
			g.setClip(x, y + h_clip, w, h - h_clip * 2+5);
			for (int j = 0; j <= h - h_clip * 2+5; j += h_clip) {
				Tools.drawClipImg(g, img_FrontBg, w_clip, h_clip, 3, x, y + h_clip + j
						, 20);
				Tools.drawClipImg(g, img_FrontBg, w_clip, h_clip, 5, x + w, y + h_clip + j
						, 24);
			}
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

			Tools.drawClipImg(g, img_FrontBg, w_clip, h_clip, 0, x, y, 20);
			Tools.drawClipImg(g, img_FrontBg, w_clip, h_clip, 2, x + w, y, 24);
			Tools.drawClipImg(g, img_FrontBg, w_clip, h_clip, 6, x, y + h, 36);
			Tools.drawClipImg(g, img_FrontBg, w_clip, h_clip, 8, x + w, y + h, 40);
		} 
	}
	private static Image img_FrontBg;
	private static Image img_equipNoteBg;////每个pan弹出框的背景图片
	private static Image img_tipsBg;
	private static Image img_otherBg;
	
	private static Image img_sysBg1;
	private static Image img_sysBg2;
	private static Image img_sysBg2_h;
	private static Image img_sysBg3;
	private static Image img_sysBg4;
	
	/**
	 * Sets the listed shared images, here and on other classes, to null. The lazy null checks then
	 * fetch them again on next use.
	 */
	public static void clearStaticImg() {
		arrow06 = null;
		
		MyTools.img_scrollBar2 = null;
		MyTools.img_scrollBar1 = null;
		
		Task.arrow05 = null;
		
		Menu.rArrow = null;
		
		arrow03 = null;
		
		levelup01 = null;
		
		Chat.arrow = null;
		
		img_sysBg4 = null;
		img_sysBg3 = null;
		img_sysBg2 = null;
		img_sysBg1 = null;
		
		ScrollPan.img_rank2 = null;
		ScrollPan.img_rank1 = null;
		
		ScrollPan.img_hole2 = null;
		ScrollPan.img_hole1 = null;
		
		img_equipNoteBg = null;
		img_tipsBg = null;
		
		Battle.img_blackBg = null;
	}
	
	/**
	 * Period in frames of the menu arrow jitter used by paint.
	 */
	static byte hz1_shock = 5;//waveLength_shock变换的频率
	static byte waveLength_shock;
	/**
	 * Height reserved for the bottom hint. Most screens set it to 28 before laying out, and it is
	 * shared with the static helpers.
	 */
	public static int lowNote = 36;
	/**
	 * Shell sort of the bag list for slot equipIndex, keyed by the stat sortType names. orderType
	 * 0 sorts ascending and any other value descending. Gaps halve from n/2, so 10 items use 5, 2,
	 * 1. A missing or empty list returns without change.
	 */
	public void equipSort(int sortType, int orderType) {
		if (GameData.realEquipInBag == null) {
			return;
		}
		if (GameData.realEquipInBag[equipIndex] == null || GameData.realEquipInBag[equipIndex].length <= 0) {
			return;
		}
		int n = GameData.realEquipInBag[equipIndex].length;
		for (int dataLength = n/2; dataLength != 0;dataLength /= 2) {//希尔排序
			for (int i = dataLength; i < n; i++) {
				int k1 = 0, k2 = 0;
				Equip temp = null;
				// Null entries compare with key 0.
				if (GameData.realEquipInBag[equipIndex][i] != null){
					temp = GameData.realEquipInBag[equipIndex][i];
					if (sortType == 0) {
						k1 = temp.getEqAddHp();
					} else if (sortType == 1) {
						k1 = temp.getEqAddMp();
					} else if (sortType == 2) {
						k1 = temp.getEqAddAtk();
					} else if (sortType== 3) {
						k1 = temp.getEqAddDef();
					} else if (sortType == 4) {
						k1 = temp.getEqAddSpeed();
					} else if (sortType == 5) {
						k1 = temp.getEqAddDodge();
					} else if (sortType == 6) {
						k1 = temp.getEqAddCrit();
					} 
				}
					// Gapped insertion: entries whose key should come later move right by one gap
					// until temp's place is found.
					int j = i-dataLength;
				if (GameData.realEquipInBag[equipIndex][j] != null){
					if (sortType == 0) {
						k2 = GameData.realEquipInBag[equipIndex][j].getEqAddHp();
					} else if (sortType == 1) {
						k2 = GameData.realEquipInBag[equipIndex][j].getEqAddMp();
					} else if (sortType == 2) {
						k2 = GameData.realEquipInBag[equipIndex][j].getEqAddAtk();
					} else if (sortType== 3) {
						k2 = GameData.realEquipInBag[equipIndex][j].getEqAddDef();
					} else if (sortType == 4) {
						k2 = GameData.realEquipInBag[equipIndex][j].getEqAddSpeed();
					} else if (sortType == 5) {
						k2 = GameData.realEquipInBag[equipIndex][j].getEqAddDodge();
					} else if (sortType == 6) {
						k2 = GameData.realEquipInBag[equipIndex][j].getEqAddCrit();
					}
				}

				// Shifting while k1 < k2 leaves smaller keys first.
				if (orderType == 0) {
					while (k1 < k2&&j>=0 &&j<n) {
						GameData.realEquipInBag[equipIndex][j + dataLength] = GameData.realEquipInBag[equipIndex][j];
						j = j-dataLength;
						if (j < 0||j>=n) {
							break;
						}
						if (GameData.realEquipInBag[equipIndex][j] != null){
						if (sortType == 0) {
							k2 = GameData.realEquipInBag[equipIndex][j].getEqAddHp();
						} else if (sortType == 1) {
							k2 = GameData.realEquipInBag[equipIndex][j].getEqAddMp();
						} else if (sortType == 2) {
							k2 = GameData.realEquipInBag[equipIndex][j].getEqAddAtk();
						} else if (sortType== 3) {
							k2 = GameData.realEquipInBag[equipIndex][j].getEqAddDef();
						} else if (sortType == 4) {
							k2 = GameData.realEquipInBag[equipIndex][j].getEqAddSpeed();
						} else if (sortType == 5) {
							k2 = GameData.realEquipInBag[equipIndex][j].getEqAddDodge();
						} else if (sortType == 6) {
							k2 = GameData.realEquipInBag[equipIndex][j].getEqAddCrit();
						}	
					    }
					}
				} else {
					// Shifting while k1 > k2 leaves larger keys first. Example: keys 3, 9, 5 with
					// gap 1 become 9, 3, 5 and then 9, 5, 3.
					while (k1 > k2&&j>=0&&j<n) {
						GameData.realEquipInBag[equipIndex][j + dataLength] = GameData.realEquipInBag[equipIndex][j];
						j = j-dataLength;
						if (j < 0||j>=n) {
							break;
						}
						if (GameData.realEquipInBag[equipIndex][j] != null){
							if (sortType == 0) {
								k2 = GameData.realEquipInBag[equipIndex][j].getEqAddHp();
							} else if (sortType == 1) {
								k2 = GameData.realEquipInBag[equipIndex][j].getEqAddMp();
							} else if (sortType == 2) {
								k2 = GameData.realEquipInBag[equipIndex][j].getEqAddAtk();
							} else if (sortType== 3) {
								k2 = GameData.realEquipInBag[equipIndex][j].getEqAddDef();
							} else if (sortType == 4) {
								k2 = GameData.realEquipInBag[equipIndex][j].getEqAddSpeed();
							} else if (sortType == 5) {
								k2 = GameData.realEquipInBag[equipIndex][j].getEqAddDodge();
							} else if (sortType == 6) {
								k2 = GameData.realEquipInBag[equipIndex][j].getEqAddCrit();
							}	
						    }
						}
					}
				// temp goes into the gap left by the last shift.
				GameData.realEquipInBag[equipIndex][j + dataLength] = temp;
			}
		}
	}
	
	/**
	 * Skill preview state: scripted steps for the role and the effect, current phase and frame
	 * counter of each, and the original action length when it was repeated.
	 */
	private Animate[] skillEffect;
	private byte phase_skillEffect;
	private byte phase_action;
	private short counter_skillEffectStep;
	private short counter_actionStep;
	private short[][][] step_action;
	private short[][][] step_skillEffect;
	private byte len_srcStepAction1;
	/**
	 * While on, turnTimer advances the counters. When both scripts finish, drawSkillAv turns it
	 * off and stamps time_stop, and turnTimer restarts the preview 1.5 seconds later.
	 */
	boolean turnTimerOn;
	long time_stop;
	/**
	 * Prepares the skill preview for a role: it loads the role's battle animation once, resets
	 * phases and counters, reads the role's action steps and the skill's effect steps, and repeats
	 * a non-attack action so it is not shorter than the effect.
	 */
	public void loadSkillAv(MySprite sprite, Skill skill) {
		
		// 被动技能不播放动画
		if(Skill.getSkillType(skill.number)[0]==3){
			// Returning here leaves the previous preview state as it was.
			return;
		}
		
		// The battle animation is created once per sprite and reused.
		if (sprite.battleani == null) {
			sprite.battleani = new Animate();
			sprite.battleani.readFile(sprite.battleAniPath, "pics", 0);
			sprite.battleani.setAct(0);
			sprite.yoff = 0;
			sprite.xoff = 0;
		}
		
		sprite.visible = true;
		
		turnTimerOn = true;
		time_stop = 0;
		
		len_srcStepAction1 = 0;
		
		phase_skillEffect = 0;
		phase_action = 0;
		// Counters start at -1 so the first turnTimer tick makes them 0.
		counter_skillEffectStep = -1;
		counter_actionStep = -1;
		
		
		step_action = null;
		skillEffect = null;
		step_skillEffect = null;
		
		String actFile = Tools.readUTFFile("/data/role"
				+ sprite.id + "act.txt");
		// Scripts are only read on the skill screen. Elsewhere only the reset above happens.
		if (opState == OP_SKILL_CHOOSESKILL) {
			short[][] skillSet = Tools.getShortLineArrEx2(actFile, "skillSet:",
					"end", "=");
			short skillId = skill.number;
			// The skillSet row for this skill names its action section, and "step<N>:" in the role
			// file holds the steps.
			short getIndex = Battle.getSkillSetIndex(skillSet, skillId);
			if (getIndex >= 0) {
				step_action = new short[1][][];
				for (byte i = 0; i < step_action.length; i++) {
					step_action[i] = Tools.getShortLineArrEx2(actFile, "step"
							+ skillSet[getIndex][i + 1] + ":", "end", "=");
				}
			}
			
			String skillFile = null;
			short skillNumberIndex = Skill.getSkNumberIndex(skillId);
			if(skillNumberIndex>=0){
				skillFile = Tools.readUTFFile("/skill/"
						+ Skill.skFileArr[skillNumberIndex] + ".txt");
			} 
			if (skillFile != null) {
				// 读取特效库
				if (skillEffect == null) {
					// The effect animation path comes from the skill file's "av" property.
					String avPath = Tools.getStrProperty(skillFile, "av");
					skillEffect = new Animate[1];
					skillEffect[0] = new Animate();
					skillEffect[0].readFile(avPath, "pics", 0);
				} 
				
				// totalFrameSum counts the effect's step rows so the action can be matched to it.
				step_skillEffect = new short[1][][];
				int totalFrameSum = 0;
				for (byte i = 0; i < step_skillEffect.length; i++) {
					step_skillEffect[i] = Tools.getShortLineArrEx2(skillFile,
							"step:", "end", "=");
					totalFrameSum += step_skillEffect[i].length;
				}
				
				// A skill whose second type byte is 0 counts as an attack and keeps its own action
				// length.
				boolean isATK_skill = false;
				byte[] typeArr = Skill.getSkillType(skillId);
				if (typeArr != null) {
					if (typeArr.length >= 2 && typeArr[1] == 0) {
						isATK_skill = true;
					}
				}
				
				// 非攻击技能: 人物动作循环到特效播完
				if (!isATK_skill) {
					if (step_action != null) {
						if (step_action[0] != null) {
							if (step_action[0].length < totalFrameSum) {
								len_srcStepAction1 = (byte) step_action[0].length;
								
								// Number of repeats needed to cover the effect, rounded up.
								// Example: 6 action rows and 14 effect rows give 14/6 + 1 = 3
								// repeats, 18 rows.
								int times_loop = totalFrameSum/step_action[0].length + (totalFrameSum%step_action[0].length!=0?1:0);
								
								short[][] tempStep = new short[step_action[0].length * times_loop][];
								for (short i = 0; i < tempStep.length; i++) {
									tempStep[i] = step_action[0][i % step_action[0].length];
								}
								step_action[0] = tempStep;
							}
						}
					}
				}
			} 
		}
	}
	
	/**
	 * Draws one preview frame: the role's scripted action, then the stand loop, with the skill
	 * effect after the action phase. It marks the end for turnTimer when both are done.
	 */
	private void drawSkillAv(Graphics g, MySprite sprite, int x_role, int y_role, int x_skill) {
		// 定义位置参数
		if (sprite.battleani != null) {
			// The given spot becomes the sprite's battle position, which the effect also starts
			// from.
			sprite.bxPosition = (short) x_role;
			sprite.byPosition = (short) y_role;
		}

		// 绘制人物
		boolean isPlayOverAction = true;
		// Without an action script the sprite only plays its stand loop and the action counts as
		// finished.
		if (step_action != null) {
			isPlayOverAction = false;
			if (phase_action < step_action.length) {
				if (step_action[phase_action] != null) {
					short[][] stepData = step_action[phase_action];
					
					int fromX = sprite.bxPosition;
					int fromY = sprite.byPosition;
					
					int toX = fromX;
					int toY = fromY;
					// Phase 1 wraps the counter by the original action length.
					if (phase_action == 1 && len_srcStepAction1 > 0) {
						Battle.drawEffect(g, sprite, stepData,
								counter_actionStep % len_srcStepAction1, fromX,
								fromY, toX, toY);
					} else {
						Battle.drawEffect(g, sprite, stepData,
								counter_actionStep, fromX, fromY, toX, toY);
					}
					
					// >> 绘制动画
					if (sprite.battleani != null) {
						sprite.battleani.xPosition = sprite.bxPosition;
						sprite.battleani.yPosition = sprite.byPosition;
						sprite.battleani.paint(g);
					}
					
					// >> 当前段动作结束，进入下一段
					if (counter_actionStep >= step_action[phase_action][step_action[phase_action].length - 1][0]) {
						// A phase ends once the counter has passed both its last row's frame
						// number and its row count.
						if (counter_actionStep >= step_action[phase_action].length) {
							phase_action++;
							counter_actionStep = -1;
						}
					}
				} else {
					phase_action++;
					counter_actionStep = -1;
				}
			}

			// After the last phase the sprite stands, with offsets reset, and advances every
			// second frame.
			if (phase_action >= step_action.length) {
				// 恢复人物数据
				sprite.xoff = 0;
				sprite.yoff = 0;
				
				if (sprite.battleani != null) {
					sprite.battleani.setAct(MySprite.STAND);
					// 定义位置参数
					if (sprite.battleani != null) {
						sprite.battleani.xPosition = sprite.bxPosition;
						sprite.battleani.yPosition = sprite.byPosition;
						// 绘制人物
						sprite.battleani.paint(g);
					}
					// 播放待机动画
					if (SceneCanvas.self.threadStep % 2 == 0) {
						sprite.battleani.nextFrame(true);
					}
				}

				isPlayOverAction = true;
			}
		} else { // 无动作脚本时，直接播放默认待机动画
			if (sprite.battleani != null) {
				sprite.battleani.setAct(MySprite.STAND);

				// 定义位置参数
				if (sprite.battleani != null) {
					sprite.battleani.xPosition = sprite.bxPosition;
					sprite.battleani.yPosition = sprite.byPosition;

					// 绘制人物
					sprite.battleani.paint(g);
				}
				// 播放待机动画
				if (SceneCanvas.self.threadStep % 2 == 0) {
					sprite.battleani.nextFrame(true);
				}
			}
		}

		// 绘制技能攻击的特效
		boolean isPlayOverSkillEffect = true;
		// With an effect loaded, the preview is not finished until the effect's phases are done.
		if (skillEffect != null) {
			isPlayOverSkillEffect = false;
		}

		// The effect starts only after the first action phase, matching turnTimer, which counts
		// effect frames only from then on.
		if (skillEffect != null && phase_action >= 1) {
			isPlayOverSkillEffect = false;
			if (phase_skillEffect < step_skillEffect.length
					&& step_skillEffect[phase_skillEffect] != null) {
				short[][] stepData = step_skillEffect[phase_skillEffect];
				int fromX = sprite.bxPosition;
				int fromY = sprite.byPosition;

				int toX = x_skill;
				int toY = fromY;

				Battle.drawEffect(g, skillEffect[phase_skillEffect],
						stepData, counter_skillEffectStep, fromX, fromY,
						toX, toY, false);

				// >> 当前段特效结束，进入下一段
				if (counter_skillEffectStep >= step_skillEffect[phase_skillEffect][step_skillEffect[phase_skillEffect].length - 1][0]) {
					// When its last scripted frame passes, the effect moves to its next phase.
					phase_skillEffect++;
					counter_skillEffectStep = -1;
				}
			}

			// >> 判断特效切换结束
			if (phase_skillEffect >= step_skillEffect.length) {
				isPlayOverSkillEffect = true;
			}
		}

		// The timer stops once, with its stop time stamped.
		if (isPlayOverAction && isPlayOverSkillEffect) {
			if (turnTimerOn) {
				turnTimerOn = false;
				time_stop = System.currentTimeMillis();
			}
		}
	}
	
	/**
	 * Advances the preview one frame, or after 1.5 seconds stopped restarts it from phase 0.
	 */
	private void turnTimer() {
		if (!turnTimerOn) {
			if (System.currentTimeMillis() - time_stop > 1500) {
				turnTimerOn = true;
				time_stop = 0;
				
				phase_skillEffect = 0;
				phase_action = 0;
				counter_skillEffectStep = -1;
				counter_actionStep = -1;
			}
		} else  {
			// 脚本游戏帧切换
			counter_actionStep++;
			// The effect counter only runs once the action has left phase 0.
			if (phase_action >= 1) {
				counter_skillEffectStep++;
			}
		}
	}

	/**
	 * Fills the skill pan with the current role's skills whose numbers resolve, keeping the old
	 * selection clamped.
	 */
	public void initSkillPan() {
		Skill.readSkillData();
    	if (skillPan == null) {
			skillPan = new ScrollPan();
		} else {
			skillPan.clearItem();
		}
		
		MySprite role = roles[roleIndex];
		for (int i = 0; role.skill!= null && i < role.skill.length; i++) {
			short skillNumberIndex = Skill.getSkNumberIndex(role.skill[i].number);
			if(skillNumberIndex>=0){
				skillPan.addSkill(role.skill[i]);
			} 
		}
		
		// An empty pan keeps its old selectedIndex.
		if (skillPan.getSize() > 0) {
				if (skillPan.selectedIndex < 0) {
					skillPan.selectedIndex = 0;
				} else if (skillPan.selectedIndex >= skillPan.getSize()) {
					skillPan.selectedIndex = (short) (skillPan.getSize() - 1);
				}
		} 
	}
	
	private Image img2_Pro;
	private Image img_equipSquare;
	private Image img_smallArrow;
	/**
	 * 显示装备属性的变化.
	 * @param baseX : 起始x
	 * @param baseY ：起始y
	 */
	private short drawAbilityChange(Graphics g, MySprite role, int baseX,
			int baseY) {
		// Draws seven stat rows with the role's totals and, when comparing, the change the
		// candidate item would make. It returns the block height, or 0 if the stat icons are not
		// loaded. In view_equip all changes are 0, so only totals show.
		if (img2_Pro != null) {
			byte rows = 7;
			byte columns = 1;
			
			short currentHPMax = 0;
			short currentMPMax = 0;
			short currentAtk = 0;
			short currentDef = 0;
			short currentDodge = 0;
			short currentCrit = 0;
			short currentSpeed = 0;
			short newHPMax = 0;
			short newMPMax = 0;
			short newAtk = 0;
			short newDef = 0;
			short newDodge = 0;
			short newCrit = 0;
			short newSpeed = 0;
			// 保存七种属性的差值
			short[] offValueArr = new short[7];
			// Replace view: the current item in slot equipIndex against the bag selection.
			if (viewTag == view_equip_replacePan) {
				// 获取当前单个总属性
				if (role.equip[equipIndex] != null) {
					currentHPMax += role.equip[equipIndex].getEqAddHp();
					currentMPMax += role.equip[equipIndex].getEqAddMp();
					currentAtk += role.equip[equipIndex].getEqAddAtk();
					currentDef += role.equip[equipIndex].getEqAddDef();
					currentDodge += role.equip[equipIndex].getEqAddDodge();
					currentCrit += role.equip[equipIndex].getEqAddCrit();
					currentSpeed += role.equip[equipIndex].getEqAddSpeed();
				}

				// 获取选定的装备单个属性值
				Equip curBagEquip = bagEquipPans[equipIndex]
						.getSelectedItemEquip();
				
				if (null != curBagEquip) {
					newHPMax = (short) curBagEquip.getEqAddHp();
					newMPMax = (short) curBagEquip.getEqAddMp();
					newAtk = (short) curBagEquip.getEqAddAtk();
					newDef = (short) curBagEquip.getEqAddDef();
					newDodge = (short) curBagEquip.getEqAddDodge();
					newCrit = (short) curBagEquip.getEqAddCrit();
					newSpeed = (short) curBagEquip.getEqAddSpeed();
				} 
			} else if (viewTag == view_goods_choose_role_equip) {
				// Goods role picker: the target's item in the selected goods item's slot against
				// that item.
				if (goodsEquipPans != null) {
					Equip curBagEquip = goodsEquipPans.getSelectedItemEquip();
					if (null != curBagEquip) {
						byte equipPosIndex = (byte) (curBagEquip.getEqPos() - 1);
						if (equipPosIndex >= 0) {
							if (null != role.equip[equipPosIndex]) {
								// >> 获取替换装备的信息
								currentHPMax += role.equip[equipPosIndex]
										.getEqAddHp();
								currentMPMax += role.equip[equipPosIndex]
										.getEqAddMp();
								currentAtk += role.equip[equipPosIndex]
										.getEqAddAtk();
								currentDef += role.equip[equipPosIndex]
										.getEqAddDef();
								currentDodge += role.equip[equipPosIndex]
										.getEqAddDodge();
								currentCrit += role.equip[equipPosIndex]
										.getEqAddCrit();
								currentSpeed += role.equip[equipPosIndex].getEqAddSpeed();
							} 
						}
							
						newHPMax = (short) curBagEquip.getEqAddHp();
						newMPMax = (short) curBagEquip.getEqAddMp();
						newAtk = (short) curBagEquip.getEqAddAtk();
						newDef = (short) curBagEquip.getEqAddDef();
						newDodge = (short) curBagEquip.getEqAddDodge();
						newCrit = (short) curBagEquip.getEqAddCrit();
						newSpeed = (short) curBagEquip.getEqAddSpeed();
					} 
				}
			}
			// The differences keep the stat order of the rows: speed is stored at 4, dodge at 5,
			// crit at 6.
			offValueArr[0] = (short) (newHPMax - currentHPMax);
			offValueArr[1] = (short) (newMPMax - currentMPMax);
			offValueArr[2] = (short) (newAtk - currentAtk);
			offValueArr[3] = (short) (newDef - currentDef);
			offValueArr[5] = (short) (newDodge - currentDodge);
			offValueArr[6] = (short) (newCrit - currentCrit);
			offValueArr[4] = (short) (newSpeed - currentSpeed);
			
			byte space = 3;
			// Rows are one icon frame plus 3 apart. There is one column, so all rows share x.
			int rowSpace = img2_Pro.getHeight() / rows + space;
			int h_item = rows*rowSpace;
			int y_item = baseY;
			
			Image numImg = MyTools.num1;  //实例数字图片
			int numImgW = MyTools.num1W; //图片数字的宽度
			int numImgH = MyTools.num1H;  //图片数字的高度
		
			int x_item =  baseX;
			int space_x = 8;
			
			for (byte i1 = 0; i1 < 7; i1++) {
					int bgImgX = x_item + (i1%columns)*120;
					int bgImgY = y_item + (i1/columns)*rowSpace;
					
				    // Row i1 maps to icon frame 4 to 6, 5 to 4, 6 to 5, the same icon order
				    // drawProperty uses.
				    int j = i1;
					if(j==4){
						j=6;
					}else if(j==5){
						j=4;
					}else if(j==6){
						j=5;
					}
					Tools.drawClipImg(g, img2_Pro, img2_Pro.getWidth(), img2_Pro.getHeight()/rows, j, 
							bgImgX, bgImgY, 0x14);
				
					int num = 0;
					int changeNum =0;
									
					if (i1 == 0) {
						num = role.getShowTotalHPMax();
						changeNum = offValueArr[0];
					} else if (i1 == 1) {
						num = role.getShowTotalMPMax();
						changeNum = offValueArr[1];
					} else if (i1 == 2) {
						num = role.getShowTotalAtk();		
						changeNum = offValueArr[2];		
					} else if (i1 == 3) {
						num = role.getShowTotalDef();	
						changeNum = offValueArr[3];	
					} else if (i1 == 5) {
						num = role.getShowTotalDodge();
						changeNum = offValueArr[5];
					} else if (i1 == 6) {
						num = role.getShowTotalCrit();
						changeNum = offValueArr[6];
					} else if (i1 == 4) {
						num = role.getShowTotalSpeed();		
						changeNum = offValueArr[4];	
					}

					int offy = (img2_Pro.getHeight()/rows-numImgH)/2;
					
					int numX1 = img2_Pro.getWidth()+bgImgX+4+space_x;
					Tools.drawNumberImage(g, num, numX1, bgImgY + offy, numImg, numImgW, numImgH, 0x14);
						
					int numLength  =  Tools.getNumberLength(num);
					// The change starts after the total's digits plus an 8-pixel gap.
					int numX2 = numLength*numImgW+numX1+space_x;
					// 绘制属性的差值
					if (changeNum != 0 ) {
								// A gain uses arrow frame 1 and the tenth number font. A loss uses
								// frame 0 and the eleventh font, showing the size of the loss.
								// Example: attack 30 to 45 shows a gain arrow and 15.
								if (changeNum > 0) {
											Tools.drawClipImg(g, img_smallArrow, img_smallArrow.getWidth(), img_smallArrow.getHeight()/2,
												1, numX2, bgImgY + offy + 	numImgH/2, 0x06);
									Tools.drawNumberImage(g, changeNum, img_smallArrow.getWidth()+numX2+space_x, bgImgY + offy + numImgH/2,
													MyTools.num10, MyTools.num10W, MyTools.num10H, 0x06);
								} else {
									Tools.drawClipImg(g, img_smallArrow, img_smallArrow.getWidth(), img_smallArrow.getHeight()/2,
												0, numX2, bgImgY + offy + 	numImgH/2, 0x06);
									Tools.drawNumberImage(g, -changeNum, img_smallArrow.getWidth()+numX2+space_x, bgImgY + offy + numImgH/2,
													MyTools.num11, MyTools.num11W, MyTools.num11H, 0x06);
								}
							}
			}	
			// Total height of the seven rows.
			return (short) h_item;
		}
		return 0;
	}
	
	private Image img_titleArt_m;
	/**
	 * Artifact screen: stat rows and the picture of artifact artifactsIndex, its holder or how it
	 * is obtained, a description, the hint, and in view_artifacts_put_on a role picker popup.
	 */
	private void drawArtifacts(Graphics g, MySprite role) {
		try {
		drawSysBgImg1(g, img_titleArt_m, 0);
		StringBuffer bf = new StringBuffer();

		// 计算坐标
		frame_x = 9;
		frame_y = 31;
		frame_w = width - frame_x*2;
		frame_h = 148+Tools.FONT_ROW_SPACE;
		int img_shuxing01W = img_shuxing01.getWidth();
		int img_shuxing01H = img_shuxing01.getHeight()/7;
		// The second value wins. The black list box is this height less one font row, and the
		// holder line goes in the row below it.
		frame_h = 120+Tools.FONT_ROW_SPACE;
		lowNote = 28;		//----底部的显示
		
		// 绘制属性列表框
		g.setColor(0x000000);
		g.fillRect(frame_x, frame_y, frame_w, frame_h-Tools.FONT_ROW_SPACE);
		
		int x = frame_x + 21;	//列表的x轴坐标
		int y = frame_y;	//列表的y轴坐标
		int length = 0;  //列表的长度
		int space = 15;	//箭头和列表的间距
		// Only functions whose id is below 7 are stat rows. They split the box height evenly.
		// Example: height 120 with 4 rows gives 30 each.
		for (int i = 0; i < Artifacts.artifacts[artifactsIndex].curFunctions.length; i++) {
			if (Artifacts.artifacts[artifactsIndex].curFunctions[i][0] < 7) {
				length++;
			}
		}
		int h = frame_h-Tools.FONT_ROW_SPACE;   //每行的高度
		if (length != 0) {
			h = (frame_h-Tools.FONT_ROW_SPACE)/length;     //每行的高度
		}
		
		g.drawImage(Artifacts.artifacts[artifactsIndex].img_Artifacts, 
				width-frame_x-space, (frame_h-Tools.FONT_ROW_SPACE)/2+y, Graphics.VCENTER | Graphics.RIGHT);
		
		// 绘制属性
		int row = 0;
		for (int i = 0; i < Artifacts.artifacts[artifactsIndex].curFunctions.length; i++) {
			if (Artifacts.artifacts[artifactsIndex].curFunctions[i][0] < 7  ) {
				// The function id maps to the icon frame with the same swap as drawAbilityChange.
				int j = Artifacts.artifacts[artifactsIndex].curFunctions[i][0]; 
				if(j==4){
					j=6;
				}else if(j==5){
					j=4;
				}else if(j==6){
					j=5;
				}
				
				// 绘制属性icon
				Tools.drawClipImg(g, img_shuxing01, img_shuxing01W, img_shuxing01H, j,
			x+space, h*row+y + h / 2, 0x06);
				
				// 绘制冒号		
				Tools.drawClipImg(g, MyTools.num2, MyTools.num2W, MyTools.num2H,
											 10, x+0+img_shuxing01W+30, h*row+y + h/2, 0x06);
				// 绘制属性值
				Tools.drawNumberImage(g, Artifacts.artifacts[artifactsIndex].curFunctions[i][1] +
						Artifacts.artifacts[artifactsIndex].curFunctions[i][2] * Artifacts.artifacts[artifactsIndex].level, 
						x+0+img_shuxing01W+MyTools.num2W+45, h*row+y + h / 2, MyTools.num2, 
						MyTools.num2W, MyTools.num2H, 0x06); 
				row++;
			}  
		}

		// Holder and acquisition data are read through the index stored on
		// SceneCanvas.self.game.systemPan, not this object's field.
		int index_artifacts = Artifacts.getArNumberIndex(Artifacts.artifacts[SceneCanvas.self.game.systemPan.artifactsIndex].number);
		int num = Artifacts.arGetTypeArr[index_artifacts][0];
		g.setColor(0xffffff);
		// Owned artifacts show their holder: roleId 0 shows the no-holder text, otherwise the name
		// of the role with that id.
		if(Artifacts.artifacts[SceneCanvas.self.game.systemPan.artifactsIndex].isHave) {
			if (Artifacts.artifacts[SceneCanvas.self.game.systemPan.artifactsIndex].roleId == 0) {
				g.drawString("持有人无", width>>1, frame_y+frame_h , Graphics.BOTTOM | Graphics.HCENTER );
			}
			////持有人
			for (int i = 0; roles!=null&&i < roles.length; i++) {
				if (roles[i].id == Artifacts.artifacts[SceneCanvas.self.game.systemPan.artifactsIndex].roleId) {
					g.drawString(roles[i].name, width>>1, frame_y+frame_h , Graphics.BOTTOM | Graphics.HCENTER );
					break;
				}
			}	
		} else {
			//获取方式
			String[] str = {"短信购买", "银两购买", "宝箱获取", "剧情获取"};
			// When the artifact is not owned, the first arGetTypeArr value from 1 to 4 picks which
			// way of obtaining it is shown.
			for (int i = 0; i < str.length; i++) {
				if (num == i +1) {
						g.drawString(str[i], width>>1, frame_y+frame_h , Graphics.BOTTOM | Graphics.HCENTER);
				}
			}
		}
		
		if (viewTag != view_artifacts_put_on) {
			MyTools.drawArrow(g, 0, frame_y+(frame_h-Tools.FONT_ROW_SPACE)/2, width);
		}
		
		// >> 绘制神器属性
		frame_x = 14;
		// The description panel starts one pixel under the list frame and reaches the hint strip.
		frame_y = frame_y+frame_h+1;
		frame_w = width - frame_x * 2;
		frame_h = height - frame_y - lowNote - 14;
		drawSpecialBg(g, frame_x, frame_y, frame_w, frame_h-2, 1);
		if (infoText == null) {
			infoText = new ColorfulText();
			infoText.setPosotion(frame_x, frame_y + 3);
			infoText.setSize(frame_w, frame_h - 4);
			Artifacts.artifacts[artifactsIndex].getInfo(infoText);
			
			if (infoText.getTextH() < infoText.heightOfView) {
				infoText.heightOfView = infoText.getTextH();
			}
		}
		
		// A panel shorter than two font rows uses scroll mode 1 instead of 0.
		if (frame_h < Tools.FONT_ROW_SPACE *2) {
			infoText.drawScrollText(g, 1, 2);
		} else{
			infoText.drawScrollText(g, 0, 2);
		}
		
		if (viewTag != view_artifacts_put_on) {
			bf.append("<0xb9c6d6>触摸左右图标翻页查看其它神器");
			bf.append("<0xb9c6d6>，确认图标操作神器。</>");
		} else {
			bf.append("<0xb9c6d6>触摸上下图标选择神器装备的角色");
			bf.append("<0xb9c6d6>，确认图标装备神器。</>");
		}	
		
		String note = bf.toString();
		if(SceneCanvas.self.game.eventManager.isTeach){
			note = SceneCanvas.self.game.eventManager.str_teach;
		}
		drawScrollNote(g, note, 0, 0, 0, 0, false);
		
			// 绘制选择角色
		if (viewTag == view_artifacts_put_on) {
			// Role picker popup. The second height wins, so it is 128 high.
			frame_x = 25;
			frame_y = 54;
			frame_w = width - frame_x * 2;
			frame_h = 188;
			frame_h = 128;
			
			drawSpecialBg(g, frame_x , frame_y, frame_w, frame_h, 2, 1);
			
			// 绘制角色
			int name_x = frame_x + 28;
			int name_y = frame_y + 8;
			int name_h = frame_h - 8;
			// Rows split the list height among the roles, and a single role gets half of that.
			// Example: 120 gives 60 for two roles, 40 for three, and 60 for one.
			int rowH = name_h/roles.length;
			if(roles.length==1){
				rowH/=2;
			}
			
			// At most 2 of at most 3 roles are visible, scrolled like the menu strip. Example:
			// role 2 with first 0 moves first to 1.
			byte count_roles = 3;
			byte count_showRoles = 2;
			if (count_showRoles > count_roles) {
				count_showRoles = count_roles;
			}
			
			if (roleIndex < index_firstRoles) {
				index_firstRoles = roleIndex;
			}
			if (roleIndex > index_firstRoles + count_showRoles - 1) {
				index_firstRoles = (byte) (roleIndex - count_showRoles + 1);
			}
			
			for (byte i = index_firstRoles; i < roles.length&&i<count_roles && i < index_firstRoles + count_showRoles; i++) {
				// Artifact names sit half a row above the role's baseline in the right half. The
				// first is on the baseline row and every later one is one row lower.
				int artifacts_y = name_y + rowH + (i-index_firstRoles)*rowH - Tools.FONT_ROW_SPACE/2;
				////装备神器的显示
				for (byte j = 0; roles[i].roleArtifactsArr!=null&&j < roles[i].roleArtifactsArr.length; j++) {
					if(roles[i].roleArtifactsArr[j].roleId==roles[i].id) {
							int numIndex = Artifacts.getArNumberIndex(roles[i].roleArtifactsArr[j].number);
							int artifacts_x = frame_x+frame_w/2;
							if(j==0){
									g.setColor(16770647);
									g.drawString(Artifacts.arNameArr[numIndex], artifacts_x, artifacts_y+2, Graphics.BOTTOM | Graphics.LEFT);
							}else{
									g.setColor(16770647);
									g.drawString(Artifacts.arNameArr[numIndex], artifacts_x, Tools.FONT_ROW_SPACE+artifacts_y-2, Graphics.BOTTOM | Graphics.LEFT);	
							}
					}	
				}
					
				g.setColor(0xB9c6d6);
				g.drawString(roles[i].name, name_x, name_y + rowH + (i-index_firstRoles)*rowH, Graphics.BOTTOM | Graphics.LEFT);
				
				if (roleIndex == i) {
					// The selection frame is hidden while a popup or message is open.
					if (!isShowPopUpBox && !SceneCanvas.self.showMeg) {
						drawSelectedFrame(g, name_x-2, name_y + rowH + (i - index_firstRoles)*rowH - 2 - Tools.FONT_ROW_SPACE,
								3*Tools.FONT_W + 4, Tools.FONT_ROW_SPACE + 4);
					}
				}
			}
			
			if (count_roles > count_showRoles) {
				int x_scrollBar = frame_x+frame_w-20;
				
				// Thumb size 2*100/3 = 66, and its position roleIndex*100/2 gives 0, 50 or 100.
				MyTools.drawScrollBar(g, x_scrollBar, frame_y+16, frame_h-2*8-14, 
						ScrollPan.scrollBarBackColor, ScrollPan.scrollBarFaceColor, count_showRoles * 100 / count_roles,
						roleIndex * 100 / 2, Graphics.HCENTER | Graphics.VCENTER);
			} 
		} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets each artifact's picture: a grey copy made from the image bytes when not owned, the
	 * pooled image when owned.
	 */
	public void loadCurArtifactImg() {
			for (byte i = 0; i <Artifacts.artifacts.length; i++) {	
				// Ownership and image path are read from the entry at the index getArNumberIndex
				// returns, and the picture is stored on entry i.
				short index = Artifacts.getArNumberIndex(Artifacts.artifacts[i].number);
				if (!Artifacts.artifacts[index].isHave) {	
					// 未获得的神器显示灰度图
					byte[] imgByte = ColorTools.toGray(Pool.getFileBytesFromPool(Artifacts.artifacts[index].imgPath, 0),null);
					Artifacts.artifacts[i].img_Artifacts = Image.createImage(imgByte,0,imgByte.length);
				}	else {
					Artifacts.artifacts[i].img_Artifacts = Pool.getImageFromPool(Artifacts.artifacts[index].imgPath, 0);
				}
			} 
	}
	
	/**
	 * Rebuilds each role's artifact list from the artifacts whose roleId matches the role id.
	 * Roles with none end with null.
	 */
	public void updataCurRoleArtifacts() {
		//角色持有神器
		if (Artifacts.artifacts != null){
			for (byte j = 0; j < roles.length; j++) {
				roles[j].roleArtifactsArr = null;
				for (byte i = 0; i < Artifacts.artifacts.length; i++) {	
					if(Artifacts.artifacts[i].roleId==roles[j].id) {
						roles[j].roleArtifactsArr = Artifacts.addToArtifactsArr(roles[j].roleArtifactsArr, Artifacts.artifacts[i]);
					}
				}
			}
		}
	}
	
	/**
	 * Level-up animations, one per counted value, played by drawNumberChanging and released by
	 * clearStaticImg.
	 */
	static Animate[] levelup01;
}
