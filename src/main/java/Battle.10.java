import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//功能：***游戏的战斗类***。
public final class Battle {
	//参与战斗的敌人
	MySprite[] enemySprite;
	//本次战斗，敌人的数量
	byte enemyCount;
	//当前战斗状态
	static byte bState;
	//当前行动角色
	MySprite curRole;
	//是否自动战斗
	boolean autoBattle;
	//物品\技能面板
	ScrollPan skillOrItemPans;
	//伤害数字数组
	private BloodNumber[] bloodNumberArr;
	//城震动态标记
	private boolean cityShock;
	private boolean turnTimerOn;

	private Image img_openBoxTitle;
	private Image img_winWord;
	private Animate av_winStar;
	boolean isOpened;
	private Animate allDieEffect;

	private short[][] step_allDieEffect;
	private short[][] step_allDieEffectAtked;
	private byte counter_allDieEffectStep;
	private boolean turnTimerOnAllDie;
	static Image img_blackBg;

	public static void drawBlackBg(Graphics g,int[] bigBox,int[] smallBox){
		if(bigBox!=null){
			if(smallBox==null){
				drawBlackBg(g, bigBox[0], bigBox[1], bigBox[2], bigBox[3]);
			}else{
				// In debug builds the small box is outlined in red.
				if(Config.debug){
					g.setColor(0xff0000);
					g.drawRect(smallBox[0], smallBox[1], smallBox[2], smallBox[3]);
				}
				// Drawing happens only when the small box lies wholly inside the big one. The four
				// strips around it are tiled, and the small box itself is left undrawn.
				if(smallBox[0]>=bigBox[0]
				     && smallBox[0]+ smallBox[2]<=bigBox[0]+bigBox[2]
				     && smallBox[1]>=bigBox[1]
				     && smallBox[1]+smallBox[3]<=bigBox[1]+bigBox[3]){
					// Loaded once and kept in a static field, so later calls reuse the same image.
					if(img_blackBg==null){
						img_blackBg = Pool.getImageFromPool("/battle/blackbg01.png", 0);
					}
					if(img_blackBg!=null){
						// Left strip at full height. The top, right and bottom strips start at the
						// small box's x and run to the big box's right edge.
						int[] box1 = {bigBox[0],bigBox[1],smallBox[0]-bigBox[0],bigBox[3]};
						int[] box2 = {smallBox[0],bigBox[1],(bigBox[0]+bigBox[2]) - smallBox[0],smallBox[1]-bigBox[1]};
						int[] box3 = {smallBox[0]+smallBox[2],smallBox[1],(bigBox[0]+bigBox[2]) - smallBox[0]-smallBox[2],smallBox[3]};
						int[] box4 = {smallBox[0],smallBox[1]+smallBox[3],(bigBox[0]+bigBox[2]) - smallBox[0],(bigBox[1]+bigBox[3])-smallBox[1]-smallBox[3]};
						g.setClip(box1[0], box1[1], box1[2], box1[3]);
						// Tile counts round up, so a 50-pixel strip with a 16-pixel image needs
						// 3+1=4 columns. The clip cuts off the overhang.
						int column = box1[2]/img_blackBg.getWidth()+(box1[2]%img_blackBg.getWidth()!=0?1:0);
						int row = box1[3]/img_blackBg.getHeight()+(box1[3]%img_blackBg.getHeight()!=0?1:0);
						for(byte i=0;i<column;i++){
							for(byte j=0;j<row;j++){
								int x1 = box1[0] + img_blackBg.getWidth()*i;
								int y1 = box1[1] + img_blackBg.getHeight()*j;
								g.drawImage(img_blackBg, x1, y1, Graphics.TOP|Graphics.LEFT);
							}
						}
						// The clip is reset to the full screen after each strip so that later
						// drawing is not cut to the last strip.
						g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

						g.setClip(box2[0], box2[1], box2[2], box2[3]);
						column = box2[2]/img_blackBg.getWidth()+(box2[2]%img_blackBg.getWidth()!=0?1:0);
						row = box2[3]/img_blackBg.getHeight()+(box2[3]%img_blackBg.getHeight()!=0?1:0);
						for(byte i=0;i<column;i++){
							for(byte j=0;j<row;j++){
								int x1 = box2[0] + img_blackBg.getWidth()*i;
								int y1 = box2[1] + img_blackBg.getHeight()*j;
								g.drawImage(img_blackBg, x1, y1, Graphics.TOP|Graphics.LEFT);
							}
						}
						g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

						g.setClip(box3[0], box3[1], box3[2], box3[3]);
						column = box3[2]/img_blackBg.getWidth()+(box3[2]%img_blackBg.getWidth()!=0?1:0);
						row = box3[3]/img_blackBg.getHeight()+(box3[3]%img_blackBg.getHeight()!=0?1:0);
						for(byte i=0;i<column;i++){
							for(byte j=0;j<row;j++){
								int x1 = box3[0] + img_blackBg.getWidth()*i;
								int y1 = box3[1] + img_blackBg.getHeight()*j;
								g.drawImage(img_blackBg, x1, y1, Graphics.TOP|Graphics.LEFT);
							}
						}
						g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

						g.setClip(box4[0], box4[1], box4[2], box4[3]);
						column = box4[2]/img_blackBg.getWidth()+(box4[2]%img_blackBg.getWidth()!=0?1:0);
						row = box4[3]/img_blackBg.getHeight()+(box4[3]%img_blackBg.getHeight()!=0?1:0);
						for(byte i=0;i<column;i++){
							for(byte j=0;j<row;j++){
								int x1 = box4[0] + img_blackBg.getWidth()*i;
								int y1 = box4[1] + img_blackBg.getHeight()*j;
								g.drawImage(img_blackBg, x1, y1, Graphics.TOP|Graphics.LEFT);
							}
						}
						g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
					}
				}
			}
		}
	}

	//战斗中临时属性加成：正值取较大者，负值取较小者，并记录持续回合
	private void addAbilitysOfBattleTemp(MySprite sprite,int index,int add,int round){
		// Both arrays are created together on first use with 7 slots, so index must be 0 to 6.
		if(sprite.addAbilitysOfBattleTemp==null){
			sprite.addAbilitysOfBattleTemp = new short[7];
			sprite.round_addAbilitysOfBattleTemp = new short[7];
		}
		// A bonus is kept as the larger of old and new and a penalty as the smaller, while
		// opposite signs add. From 20, adding 15 leaves 20 and adding -5 gives 15. From -10,
		// adding -4 leaves -10 and adding 6 gives -4. Each call resets the remaining rounds to the
		// latest value.
		if(sprite.addAbilitysOfBattleTemp!=null&&sprite.round_addAbilitysOfBattleTemp!=null){
			if(sprite.addAbilitysOfBattleTemp[index]>0){
				if(add>0){
					if(add>sprite.addAbilitysOfBattleTemp[index]){
						sprite.addAbilitysOfBattleTemp[index]=(short)add;
					}
				}else{
					sprite.addAbilitysOfBattleTemp[index]+=add;
				}
			}else
			if(add<0){
				if(add<sprite.addAbilitysOfBattleTemp[index]){
					sprite.addAbilitysOfBattleTemp[index]=(short)add;
				}
			}else{
				sprite.addAbilitysOfBattleTemp[index]+=add;
			}
			sprite.round_addAbilitysOfBattleTemp[index]=(short)round;
		}
	}

	private void initBoxPan(){
		skillOrItemPans = new ScrollPan();
		skillOrItemPans.isDrawBattleBox = true;
		boolean isHaveBoss=false;
		String content = Tools.readUTFFile("/data/gift.txt");
		int lv_enemyMax=30;
		for(byte j=0;enemySprite!=null
			&&j<enemySprite.length;j++){
			if(enemySprite[j].enemy.isBoss==1){
				isHaveBoss=true;
			}
			// Enemy level sets the loot tier: up to 30 stays 30, 31 to 60 gives 60, and above 60
			// gives 90. Since 90 is the top tier, the loop can stop there.
			if(enemySprite[j].enemy.enBaseData[9]>30
					&&enemySprite[j].enemy.enBaseData[9]<=60
					&& lv_enemyMax<60){
				lv_enemyMax=60;
			}else
			if(enemySprite[j].enemy.enBaseData[9]>60){
				lv_enemyMax=90;
				break;
			}
		}
		byte[] rateOfBox = new byte[3];
		rateOfBox[0] = 60;
		rateOfBox[1] = 30;
		rateOfBox[2] = 10;
		// With a boss present, box rarity shifts from 60/30/10 to 30/40/30. Both sets sum to 100,
		// so one branch always matches.
		if(isHaveBoss){
			rateOfBox = new byte[3];
			rateOfBox[0] = 30;
			rateOfBox[1] = 40;
			rateOfBox[2] = 30;
		}
		byte count_box = 4;
		byte[] rateOfGoods = new byte[3];
		rateOfGoods[0] = 30;
		rateOfGoods[1] = 40;
		rateOfGoods[2] = 30;
		for(byte i=0;i<count_box;i++){
			byte type_box = 0;
			// rate is in 0..99 because the remainder of nextInt() is taken before abs.
			int rate =Math.abs(SceneCanvas.ran.nextInt()%100);
			if(rate<rateOfBox[0]){
				type_box = 0;
			}else
			if(rate<rateOfBox[0]+rateOfBox[1]){
				type_box = 1;
			}else
			if(rate<rateOfBox[0]+rateOfBox[1]+rateOfBox[2]){
				type_box = 2;
			}
			int ran_type = Math.abs(SceneCanvas.ran.nextInt()%100);
			byte index_number=0;
			if(ran_type<rateOfGoods[0]){//1：物品
				// Property keys combine tier, kind and box rarity plus one, for example
				// "60ItemList2".
				short[] listArr = Tools.getShortArrProperty(content, lv_enemyMax+"ItemList"+(type_box+1));
				if(listArr!=null){
					index_number = (byte) Math.abs(SceneCanvas.ran.nextInt()%listArr.length);
					short itemNumberIndex = Item.getItemNumberIndex(listArr[index_number]);
					if(itemNumberIndex>=0){
						Item it = new Item(listArr[index_number],1);
						skillOrItemPans.addBattleBoxGoods(it, type_box);
					}
				}
			}else
			if(ran_type<rateOfGoods[0]+rateOfGoods[1]){//2：金钱
				short[] listArr = Tools.getShortArrProperty(content, lv_enemyMax+"MoneyList"+(type_box+1));
				if(listArr!=null){
					index_number = (byte) Math.abs(SceneCanvas.ran.nextInt()%listArr.length);
					skillOrItemPans.addBattleBoxMoney(listArr[index_number], type_box);
				}
			}else
			if(ran_type<rateOfGoods[0]+rateOfGoods[1]+rateOfGoods[2]){//3：装备
				short[] listArr = Tools.getShortArrProperty(content, lv_enemyMax+"EquipList"+(type_box+1));
				if(listArr!=null){
					index_number = (byte) Math.abs(SceneCanvas.ran.nextInt()%listArr.length);
					short equipNumberIndex = Equip.getEqNumberIndex(listArr[index_number]);
					if(equipNumberIndex>=0){
						Equip equip = new Equip(listArr[index_number],0);
						skillOrItemPans.addBattleBoxEquip(equip, type_box);
					}
				}
			}
		}
		skillOrItemPans.selectedIndex=0;
	}

	private void drawOpenBox(Graphics g) {
		// Title, stars and caption load together the first time the title is missing.
		if(img_openBoxTitle==null){
			img_openBoxTitle = Pool.getImageFromPool("/battle/240menust57.png", 0);
			if(av_winStar==null){
				av_winStar = new Animate();
				av_winStar.readFile("/sys/levelup01.av", "/sys/pics", 0);
			}else{
				av_winStar.visible=true;
				av_winStar.setFrame(0);
			}
			if(img_winWord==null){
				img_winWord = Pool.getImageFromPool("/battle/240menust40.png", 0);
			}
		}
		drawBlackBg(g, 0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

		int y_img_openBoxTitle = 30;
		if(img_openBoxTitle!=null){
			g.drawImage(img_openBoxTitle, SceneCanvas.self.width/2, y_img_openBoxTitle,Graphics.HCENTER|Graphics.TOP);
			if(av_winStar!=null
					&&img_winWord!=null){
				av_winStar.paint(g, SceneCanvas.self.width/2-img_winWord.getWidth()/2, y_img_openBoxTitle);
				av_winStar.paint(g, SceneCanvas.self.width/2+img_winWord.getWidth()/2, y_img_openBoxTitle);
				// The star animation hides itself on its last frame and advances only on every
				// second thread step.
				if(av_winStar.getFrame()==av_winStar.getFrameLength(av_winStar.getActID())-1){
					av_winStar.visible=false;
				}
				if(SceneCanvas.self.threadStep%2==0){
					av_winStar.nextFrame(false);
				}
			}
		}

		int x_pan = 40;
		int w_pan = SceneCanvas.self.width-40*2;
		int y_pan = y_img_openBoxTitle+img_openBoxTitle.getHeight()+10;
		int y_noteBg = SceneCanvas.self.height-45;
		int h_pan = y_noteBg-y_pan-5;
		skillOrItemPans.setRowH_ColumnW(w_pan, 37);
		skillOrItemPans.setPanArea(x_pan, y_pan, w_pan, h_pan);
		skillOrItemPans.paint(g);

		SystemPan.drawSpecialBg(g, 0, y_noteBg, SceneCanvas.self.width, 35, 4, 0);

		String str_note;
		str_note="超幸运，神马都有！上下选择，确定键选中1个神秘宝箱吧！";
		if(isOpened){
			str_note="之后战斗奖励更加丰厚，好运将属于大侠您！确定键继续。";
		}
		int x_msg = 8;
		int y_msg = y_noteBg+(35-Tools.FONT_ROW_SPACE)/2;
		int w_msgArea = SceneCanvas.self.width-x_msg*2;
		// Notes wider than the area scroll, and shorter ones are centred.
		if(Tools.myFont.stringWidth(str_note)>w_msgArea){
			MyTools.drawScrollText(g, str_note, x_msg, y_msg, w_msgArea, Tools.FONT_ROW_SPACE, 8, 1, 0xb9c6d6);
		}else{
			g.setColor(0xb9c6d6);
			g.drawString(str_note, w_msgArea/2+x_msg, y_msg, Graphics.HCENTER|Graphics.TOP);
		}
	}

	private void addFp(int value) {
		GameData.fp+=value;
		// fp is kept within 0..200, so 190 plus 30 gives 200.
		if(GameData.fp>200){
			GameData.fp=200;
		}else
			if(GameData.fp<0){
				GameData.fp=0;
			}
	}

	public void loadAllDieEffectResource() {
		if(Config.isClearPool){
			Pool.clearAll();
		}
		step_allDieEffectAtked = null;
		step_allDieEffect = null;
		allDieEffect=null;
		// Starts at -1 so the first timer tick brings it to frame 0.
		counter_allDieEffectStep = -1;
		String skillFile="/skill/btsk10.txt";
		String skill = Tools.readUTFFile(skillFile);
		if(skill!=null){
			if(allDieEffect==null){
				String avPath = Tools.getStrProperty(skill, "av");
				allDieEffect = new Animate();
				allDieEffect.readFile(avPath, "pics", 0);
			}
			step_allDieEffect =Tools.getShortLineArrEx2(skill, "step:", "end", "=");
			step_allDieEffectAtked =Tools.getShortLineArrEx2(skill, "atked:", "end", "=");
		}
		// State 11 plays the effect. The timer and screen shake are on until the effect finishes.
		bState = 11;
		turnTimerOnAllDie=true;
		cityShock=true;
	}

	private void drawAllDieEffect(Graphics g) {
		//绘制全体攻击的动画效果
		if(allDieEffect!=null&&step_allDieEffect!=null){
			short[][] stepData = step_allDieEffect;
			int fromX = SceneCanvas.self.width/2,
					fromY = SceneCanvas.self.height/2,
					toX = fromX,
					toY = fromY;
			Battle.drawEffect(g, allDieEffect,stepData,counter_allDieEffectStep, fromX, fromY, toX, toY, false);
			// The effect ends once the counter reaches the first column of the last step row. All
			// of its data is then dropped and both timers and the shake are turned off.
			if(counter_allDieEffectStep>=step_allDieEffect[step_allDieEffect.length-1][0]){
				counter_allDieEffectStep=-1;
				step_allDieEffectAtked=null;
				step_allDieEffect=null;
				turnTimerOnAllDie=false;
				turnTimerOn=false;
				cityShock=false;
				allDieEffect = null;
				if(Config.isClearPool){
					Pool.clearAll();
				}
			}
		}
		int totalPercentage=0;
		for(byte k=0;step_allDieEffectAtked!=null&&k<step_allDieEffectAtked.length;k++){
			totalPercentage+=step_allDieEffectAtked[k][1];
		}
		// Only the first row whose frame equals the counter applies damage, and only to enemies
		// still alive.
		for(byte j=0;step_allDieEffectAtked!=null&&j<step_allDieEffectAtked.length;j++){
			short[][] actionData_atked = step_allDieEffectAtked;
			if(actionData_atked[j][0]==counter_allDieEffectStep){
				for(byte i=0;enemySprite!=null&&i<enemySprite.length;i++){
					if(enemySprite[i].enemy.enBaseData[0]>0){
						//计算每帧掉血量
						int curPercentage = actionData_atked[j][1];
						int totalDamage = enemySprite[i].enemy.enBaseData[1];
						int frameDamage = totalDamage*curPercentage/totalPercentage+totalDamage*curPercentage%totalPercentage;
						if(frameDamage!=0){
							enemySprite[i].enemy.enBaseData[0] = Battle.changeValue(enemySprite[i].enemy.enBaseData[0], enemySprite[i].enemy.enBaseData[1], -frameDamage);
							enemySprite[i].isATKed = true;
							addAtkedAv(enemySprite[i]);
							//数字
							int x_bloodNum = enemySprite[i].bxPosition;
							int y_bloodNum = enemySprite[i].byPosition-enemySprite[i].battleHeight;
							if(frameDamage!=0){
								bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, 1, 1, x_bloodNum, y_bloodNum, false));
							}
						}
					}
				}
				break;
			}
		}
	}

	private void turnTimerAllDie() {
		if(turnTimerOnAllDie){
			counter_allDieEffectStep++;
		}
	}

	//按纵坐标对精灵排序（希尔排序），空位视为最大值
	private void sortSprite(MySprite[] theSprites,int orderType){
		int order = 0;
		if(theSprites!=null){
			int n = theSprites.length;
			// Shell sort by byPosition plus yoff, with the gap halved each pass. Empty slots count
			// as 32767, so in ascending order they end up last.
			for(int dataLength=n/2;dataLength!=0;dataLength/=2){ // 每趟的分组步长
				for(int i=dataLength;i<n;i++){
					MySprite temp = null;
					int yPosition1, yPosition2;
					if(theSprites[i]==null){
						yPosition1 = 32767;
					}else{
						temp = theSprites[i];
						yPosition1 = temp.byPosition+temp.yoff;
					}
					int pointer=i-dataLength;
					if(theSprites[pointer]==null){
						yPosition2=32767;
					}else{
						yPosition2=theSprites[pointer].byPosition+theSprites[pointer].yoff;
					}
					if(order==0){
						// The pointer bound checks keep the shift from reading before the start of
						// the array.
						while(yPosition1<yPosition2	&&pointer>=0&&pointer<n) { // 根据纵坐标判断是否交换
							theSprites[pointer + dataLength] = theSprites[pointer]; // 后移一个位置
							pointer = pointer - dataLength;
							if(pointer>=0&&pointer<n){
								if(theSprites[pointer]==null){
									yPosition2=32767;
								}else{
									yPosition2=theSprites[pointer].byPosition+theSprites[pointer].yoff;
								}
							}else{
								break;
							}
						}
					}else{
						while(yPosition1>yPosition2	&&pointer>=0&&pointer<n) { // 根据纵坐标判断是否交换
							theSprites[pointer + dataLength] = theSprites[pointer]; // 后移一个位置
							pointer = pointer - dataLength;
							if(pointer>=0&&pointer<n){
								if(theSprites[pointer]==null){
									yPosition2=32767;
								}else{
									yPosition2=theSprites[pointer].byPosition+theSprites[pointer].yoff;
								}
							}else{
								break;
							}
						}
					}
					theSprites[pointer + dataLength] = temp; // 插入元素
				}
			}
		}
	}

	private void addAtkedAv(MySprite sprite) {
		//受到攻击的动画效果
		Animate av = new Animate();
		String file="/battle/btsk01.av";
		av.readFile(file, "pics", 0);
		av.setPosition(sprite.bxPosition+MyTools.getRandInt(-4, 4), sprite.byPosition-sprite.battleHeight/2+MyTools.getRandInt(-4, 4));
		sprite.av_atked = MyTools.addToAniArr(sprite.av_atked, av);
	}
	private void drawAtkedAv(Graphics g,MySprite sprite){
		if(sprite.av_atked!=null){
			for(short i=0;i<sprite.av_atked.length;i++){
				if(sprite.av_atked[i]!=null){
					sprite.av_atked[i].paint(g);
					// Finished animations are set to null but left in the array. Frames advance on
					// every second thread step.
					if(sprite.av_atked[i].getFrame()>=sprite.av_atked[i].getFrameLength()-1){
						sprite.av_atked[i]=null;
					}else
						if(SceneCanvas.self.threadStep%2==0){
							sprite.av_atked[i].nextFrame(false);
						}
				}
			}
		}
	}

	public void autoBattle() {
		// Previous action 1 repeats the attack, 2 a skill and 5 an item. A skill or item falls
		// back to a normal attack when it is missing, short of mp or out of stock.
		if(curRole.type_preAct==1){
			curRole.playerNextAct=0;
			roleStartAct();
		}else
			if(curRole.type_preAct==2){//skill
				//尝试使用技能，mp不足则使用普通攻击
				if(curRole.choosedSkillOfBattle!=null){
					int mp_need = Skill.getMpOfUse(curRole, curRole.choosedSkillOfBattle.number, curRole.choosedSkillOfBattle.level, (byte)1);
					if(curRole.statusData[5]>=mp_need){
						curRole.playerNextAct=1;
						roleStartAct();
					}else{
						autoBattle_ATK();
					}
				}else{
					autoBattle_ATK();
				}
			}else
				if(curRole.type_preAct==5){//goods
					//尝试使用物品，数量不足则使用普通攻击
					if(curRole.choosedGoodsOfBattle!=null){
						// The item is usable only while its amount exceeds what this battle has
						// already reserved. The increment reserves one more.
						if(curRole.choosedGoodsOfBattle.amount-curRole.choosedGoodsOfBattle.amount_battleUse>0){
							curRole.choosedGoodsOfBattle.amount_battleUse++;//此处记录要使用数量
							curRole.playerNextAct=2;
							roleStartAct();
						}else{
							autoBattle_ATK();
						}
					}else{
						autoBattle_ATK();
					}
				}else
					{
						autoBattle_ATK();
					}
	}
	private void autoBattle_ATK() {
		//选择第一个存活的敌人作为目标
		curRole.targetIndex = new byte[]{10};
		// Enemy target indices carry an offset of 10, so 10 is the first enemy. The search skips
		// dead enemies but stops at the last one even if it is dead.
		while(enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0]<=0
				&&curRole.targetIndex[0]-10<enemyCount-1){
			curRole.targetIndex[0]++;
		}
		curRole.playerNextAct=0;//攻击
		roleStartAct();
	}

	public static void drawMoveImage(Graphics g, int x, int y, int w, Image img ,int transform) {
		if(img!=null){
			// Tile count rounds up so the last partial tile still covers width w.
			int countDraw = w/img.getWidth();
			if(w%img.getWidth()!=0){
				countDraw++;
			}
			for(short i=0;i<countDraw;i++){
				int x_item = x+img.getWidth()*i;
				if(i%2==0){
					g.drawImage(img, x_item, (y), Graphics.TOP|Graphics.LEFT);
				}else{
					MyTools.drawRegion(g, img, 0, 0, img.getWidth(), img.getHeight(), x_item, y,Graphics.TOP|Graphics.LEFT);
				}
			}
		}
	}
	public void roleStartAct(){
		// Spell counts and resources are prepared before state 3 starts the action timer.
		updataSpriteTimes();
		loadResource(curRole);
		bState = 3;
		turnTimerOn=true;
	}
}
