import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Battle
{	
	static byte menuIndex;
	byte enemyCount;
	MySprite[] enemySprite;
	MySprite[] roles;
	
	/**
	 * The word sheet is cut into 5 columns and 2 rows. The chosen entry's frame index is raised by
	 * 5, one full row of five later. Any menuIndex not tested here highlights nothing and leaves
	 * the cursor at the centre.
	 */
	private void drawBtMenu(Graphics g)
	{	
		int val_width=img_menuWord.getWidth()/5;
		int val_height=img_menuWord.getHeight()/2;	
		int val_offset=5;
		
		/**记录上下左右攻击，防御的位置*/
		int curIdx=0;
		int indexLeft=0;
		int indexTop=0;
		int indexRight=0;
		int indexBottom=0;
		
		int curX=SceneCanvas.self.width/2;
		int curY=SceneCanvas.self.height/2;
		
		//记录攻击图片是是上下左右
		if (menuIndex==1){//攻击		
			curIdx=5;
		}
		else if(menuIndex==5){//逃跑
			indexLeft=5;
			// Matches the centre of the left entry, which is right-aligned at centre minus half a
			// cell minus the offset. With a 200-pixel-wide sheet the cell is 40, so the cursor
			// sits 20+5+20=45 pixels left of centre.
			curX=SceneCanvas.self.width/2-val_width/2-val_offset-val_width/2;
			curY=SceneCanvas.self.height/2;			
		}
		else if(menuIndex==4){//道具
			indexTop=5;
			curX=SceneCanvas.self.width/2;
			curY=SceneCanvas.self.height/2-val_height/2-val_offset-val_height/2;
		}
		else if(menuIndex==6){//技能
			indexRight=5;
			curX=SceneCanvas.self.width/2+val_width/2+val_offset+val_width/2;
			curY=SceneCanvas.self.height/2;
		}
		if (menuIndex==3){//防御			
			indexBottom=5;			
			curX=SceneCanvas.self.width/2;
			curY=SceneCanvas.self.height/2+val_height/2+val_offset+val_height/2;
		}
		g.drawImage(img_menuBg,SceneCanvas.self.width/2, SceneCanvas.self.height/2, Graphics.HCENTER | Graphics.VCENTER);
		Tools.drawClipImg(g, img_menuWord, val_width,val_height,curIdx+0, SceneCanvas.self.width/2, SceneCanvas.self.height/2, Graphics.HCENTER | Graphics.VCENTER);
		Tools.drawClipImg(g, img_menuWord, val_width,val_height,indexLeft+1, SceneCanvas.self.width/2-img_menuWord.getWidth()/5/2-val_offset, SceneCanvas.self.height/2, Graphics.RIGHT | Graphics.VCENTER);
		Tools.drawClipImg(g, img_menuWord, val_width,val_height,indexTop+2, SceneCanvas.self.width/2, SceneCanvas.self.height/2-img_menuWord.getHeight()/2/2-val_offset, Graphics.HCENTER | Graphics.BOTTOM);
		Tools.drawClipImg(g, img_menuWord, val_width,val_height,indexRight+3, SceneCanvas.self.width/2+img_menuWord.getWidth()/5/2+val_offset, SceneCanvas.self.height/2, Graphics.LEFT | Graphics.VCENTER);		
		Tools.drawClipImg(g, img_menuWord, val_width,val_height,indexBottom+4, SceneCanvas.self.width/2, SceneCanvas.self.height/2+img_menuWord.getHeight()/2/2+val_offset, Graphics.HCENTER | Graphics.TOP);
		// The cursor is drawn 3 pixels left of the chosen entry's centre.
		g.drawImage(img_menuWord1, curX-3, curY, Graphics.HCENTER | Graphics.VCENTER);
	}
	/**
	 * Result is 4000 minus 4 per speed point minus GameData.battleRunTime, never below 1. For
	 * example, spd 250 with battleRunTime 0 gives 3000. Speed 0 or less counts as 1.
	 */
	public int getTime(int spd){
		int baseRunTime=4000;
		int divNum=1000;
		if (spd<=0){
			spd=1;
		}
		int time=baseRunTime-(baseRunTime*spd)/divNum-GameData.battleRunTime;
		if (time<=0){
			time=1;
		}
		
		return time;
	}
	
	/**
	 * Returns the first row whose column 0 equals skillNumber, or -1 when the table is null or has
	 * no such row. Every row must have at least one entry.
	 */
	public static short getSkillSetIndex(short[][] skillSet,int skillNumber)
	{
		short index=-1;
		for (short i=0;skillSet!=null&&i<skillSet.length;i++)
		{		
			if (skillSet[i][0]==skillNumber)
			{
				index=i;
				break;				
			}		
		}
		return index;
	}
	private short counter_actionStep=-1;
	private short[][][] step_action;
	private short[][][] step_actionAtked;
	private byte[] sign_actionStop;
	private byte[] actionSkillNumbers;
	private byte[] step_actionStop;
	private byte len_srcStepAction1;
	
	private Animate av_extra;
	private boolean isPlayExtraAv;
	
	/**
	 * Clears all per-action state first so nothing from the previous actor's action is replayed.
	 * playerNextAct 1 looks up the chosen skill number, 2 looks up -2 and 0 looks up -1.
	 */
	private void loadResource(MySprite role)
	{
		if (Config.isClearPool){
			Pool.clearAll();
		}
		len_srcStepAction1=0;		
		phase_skillEffect=0;		
		phase_action=0;		
		counter_skillEffectStep=-1;	
		counter_actionStep=-1;
		step_action=null;
		step_actionAtked=null;
		sign_actionStop=null;
		actionSkillNumbers=null;
		step_actionStop=null;
		
		skillEffect=null;
		step_skillEffect=null;
		step_skillEffectAtked=null;
		sign_skillEffectStop=null;
		skEffSkillNumbers=null;
		step_skillEffectStop=null;
		
		isPlayExtraAv=false;
		av_extra=null;
		
	
		String actFile=Tools.readUTFFile("/data/role"+role.id+"act.txt");
		if (role.playerNextAct==0||role.playerNextAct==1||role.playerNextAct==2){
			short[][] skillSet=Tools.getShortLineArrEx2(actFile, "skillSet:", "end", "=");
			
			short skillNumber=-1;
			if (role.playerNextAct==1){
				skillNumber=role.choosedSkillOfBattle.number;
			}
			else if (role.playerNextAct==2){
				skillNumber=-2;
			}
			short getIndex=getSkillSetIndex(skillSet, skillNumber);			
			if (getIndex>=0){				
				// Only one step set is built, from column 1 of the matched row, so matched rows
				// need at least two entries.
				step_action=new short[1][][];			
				step_actionAtked=new short[1][][];
				
				step_actionStop=new byte[1];
				sign_actionStop=new byte[1];
				
				for(byte i=0;i<step_action.length;i++){
					step_action[i]=Tools.getShortLineArrEx2(actFile, "step"+skillSet[getIndex][i+1]+":", "end", "=");
					step_actionAtked[i]=Tools.getShortLineArrEx2(actFile, "atked"+skillSet[getIndex][i+1]+":", "end", "=");
					step_actionStop[i]=Tools.getByteProperty(actFile, "stop"+skillSet[getIndex][i+1]);
				}
			}
			if (role.playerNextAct==1||
				(role.playerNextAct==0&&role.id==3)){
				String skillResFile=null;
				if ((role.playerNextAct==0&&role.id==3)){
					skillResFile=Tools.readUTFFile("/brole/btznsat.txt");
				}
				else if (role.playerNextAct==1){
					short skIndex=Skill.getSkNumberIndex(skillNumber);
					if (skIndex>=0&&!Skill.skFileArr[skIndex].equals("0")){
						skillResFile=Tools.readUTFFile("/skill/"+Skill.skFileArr[skIndex]+".txt");			
					}		
				}
				if (skillResFile!=null){
					// skillEffect was set to null above, so the animation is always read again
					// here.
					if (skillEffect==null){
						String AvName=Tools.getStrProperty(skillResFile, "av");
						skillEffect=new Animate[1];
						skillEffect[0]=new Animate();
						skillEffect[0].readFile(AvName, "pics",0);
					}			
					step_skillEffect=new short[1][][];			
					step_skillEffectAtked=new short[1][][];
					
					step_skillEffectStop=new byte[1];
					sign_skillEffectStop=new byte[1];
					
					int totalFrameSum=0;
					for(byte i=0;i<step_skillEffect.length;i++){
						step_skillEffect[i]=Tools.getShortLineArrEx2(skillResFile, "step:", "end", "=");
						step_skillEffectAtked[i]=Tools.getShortLineArrEx2(skillResFile, "atked:", "end", "=");
						step_skillEffectStop[i]=Tools.getByteProperty(skillResFile, "stop");
						totalFrameSum=totalFrameSum+step_skillEffect[i].length;
					}
					boolean isATK_skill=false;
					byte[] controlTypeArr=Skill.getSkillType(skillNumber);	
					if (controlTypeArr!=null&&controlTypeArr.length>=2){
						if (controlTypeArr[1]==0){
							isATK_skill=true;
						}
					}
					// non-attack skills: repeat the role's action steps until they cover the whole effect
					if (!isATK_skill&&step_action!=null&&step_action[0]!=null&&
						(step_action[0].length<totalFrameSum)){
						len_srcStepAction1=(byte)step_action[0].length;
						// Ceiling division. For example, 4 action rows against 10 effect frames
						// gives 3 loops and 12 rows. The rows are shared references to the
						// original rows, and len_srcStepAction1 keeps the original count as a
						// byte.
						int times_loop=totalFrameSum/step_action[0].length+(totalFrameSum%step_action[0].length==0?0:1);				
						short[][] tmp_step_action=new short[step_action[0].length*times_loop][];
						for(short i=0;i<tmp_step_action.length;i++){
							tmp_step_action[i]=step_action[0][i%step_action[0].length];
						}					
						step_action[0]=tmp_step_action;
					}
				}
			}
		}	
		if (role.playerNextAct==0){
			// Enemy targets are stored as slot plus 10. Dead enemies are skipped, wrapping back to
			// 10 after enemyCount. At least one enemy must be alive or this loop never ends.
			while (enemySprite[role.targetIndex[0]-10].enemy.enBaseData[0]<=0){
				role.targetIndex[0]++;
				if ((role.targetIndex[0]-10)>enemyCount-1){
					role.targetIndex[0]=10;
				}
			}
		}		
		else if (role.playerNextAct==1){				
			// MP is taken when the action is loaded, before any animation plays.
			int consumeMP=Skill.getMpOfUse(role,role.choosedSkillOfBattle.number, role.choosedSkillOfBattle.level,(byte)1);			
			role.statusData[5]=Battle.changeValue(role.statusData[5], role.getShowTotalMPMax(), -consumeMP);			
			// With range 1, only the first target is moved off dead units. Any other range
			// retargets to every living enemy or role. Skill type column 0 equal to 1 targets
			// enemies, otherwise roles, with statusData[3] as the life test.
			if (role.choosedSkillOfBattle.sRange==1){
				if (Skill.getSkillType(role.choosedSkillOfBattle.number)[0]==1){					
					while (enemySprite[role.choosedSkillOfBattle.targetIndex[0]-10].enemy.enBaseData[0]<=0){
						role.choosedSkillOfBattle.targetIndex[0]++;
						if ((role.choosedSkillOfBattle.targetIndex[0]-10)>enemyCount-1){
							role.choosedSkillOfBattle.targetIndex[0]=10;
						}
					}
				}
				else{
					while (roles[role.choosedSkillOfBattle.targetIndex[0]].statusData[3]<=0){
						role.choosedSkillOfBattle.targetIndex[0]++;
						if (role.choosedSkillOfBattle.targetIndex[0]>roles.length-1){
							role.choosedSkillOfBattle.targetIndex[0]=0;
						}
					}
				}
			}
			else{
				if (Skill.getSkillType(role.choosedSkillOfBattle.number)[0]==1){
					role.choosedSkillOfBattle.targetIndex=getLivedEnemysIndex();
				}
				else{
					role.choosedSkillOfBattle.targetIndex=getLivedRolesIndex();
				}
			}		
			// After this the role and the chosen skill hold the same target array.
			role.targetIndex=role.choosedSkillOfBattle.targetIndex;	
			
			addFp(6);		
		}		
		else if (role.playerNextAct==2){					
			// Only single-target items aimed at roles, excluding use type 4, are moved off dead
			// roles.
			if (Item.getRange(role.choosedGoodsOfBattle.number)==1&&Item.getTarget(role.choosedGoodsOfBattle.number)==1&&Item.getUseType(role.choosedGoodsOfBattle.number)[0]!=4){
				while (this.roles[role.targetIndex[0]].statusData[3]<=0){
					role.targetIndex[0]++;
					if (role.targetIndex[0]>this.roles.length-1){
						role.targetIndex[0]=0;
					}
				}		
			}				
			// The item is spent at load time. The per-battle use count is then lowered and never
			// goes below 0.
			Item.removeItem(role.choosedGoodsOfBattle, 1);	
			if (role.choosedGoodsOfBattle!=null){
				role.choosedGoodsOfBattle.amount_battleUse=role.choosedGoodsOfBattle.amount_battleUse-1;
				if (role.choosedGoodsOfBattle.amount_battleUse<0){
					role.choosedGoodsOfBattle.amount_battleUse=0;
				}
			}
		}	
	}
	private byte phase_action;
	private short counter_skillEffectStep=-1;
	private short[][][] step_skillEffect;
	private short[][][] step_skillEffectAtked;
	private Animate[] skillEffect;
	private byte[] skEffSkillNumbers;
	private byte[] sign_skillEffectStop;
	private byte[] step_skillEffectStop;	
	private byte phase_skillEffect;	
	
	public void loadEnemyResource(MySprite emy)
	{
		if (Config.isClearPool){
			Pool.clearAll();
		}
		counter_skillEffectStep_enemy=-1;	
		counter_actionStep=-1;
		skillEffect_enemy=null;
		step_skillEffect_enemy=null;
		step_skillEffectAtked_enemy=null;
		// The enemy path keeps single steps, so these reset to 0 rather than null.
		sign_skillEffectStop_enemy=0;
		step_skillEffectStop_enemy=0;
		
		isPlayExtraAv=false;
		av_extra=null;
		if (emy.playerNextAct==1){				
			String skillResFile=null;
			short skIndex=Skill.getSkNumberIndex(emy.skillNumBattleChoosed);
			if (skIndex>=0&&!Skill.skFileArr[skIndex].equals("0")){
				skillResFile=Tools.readUTFFile("/skill/"+Skill.skFileArr[skIndex]+".txt");			
			}
			if (skillResFile!=null){
				if (skillEffect_enemy==null){
					String AvName=Tools.getStrProperty(skillResFile, "av");					
					skillEffect_enemy=new Animate();
					skillEffect_enemy.readFile(AvName, "pics",0);
				}
				step_skillEffect_enemy=Tools.getShortLineArrEx2(skillResFile, "step:", "end", "=");
				step_skillEffectAtked_enemy=Tools.getShortLineArrEx2(skillResFile, "atked:", "end", "=");
				step_skillEffectStop_enemy=Tools.getByteProperty(skillResFile, "stop");
			}			
		}
		if (emy.playerNextAct==0){			
			// Enemy targets index roles directly from 0, with no offset of 10.
			while (roles[emy.targetIndex[0]].statusData[3]<=0){
				emy.targetIndex[0]++;
				if (emy.targetIndex[0]>roles.length-1){
					emy.targetIndex[0]=0;
				}
			}
			addFp(5);
		}
		else if (emy.playerNextAct==1){				
			short skIndex=Skill.getSkNumberIndex(emy.skillNumBattleChoosed);
			if (skIndex>=0){					
				// Skill level is base data 9 divided by 10, capped at 6. For example, 45 gives 4
				// and 80 gives 6.
				byte lv=(byte)(emy.enemy.enBaseData[9]/10);
				if (lv>6){
					lv=6;
				}				
				int consumeMP=Skill.getMpOfUse(emy,emy.skillNumBattleChoosed, lv,(byte)2);
				
				emy.enemy.enBaseData[2]=Battle.changeValue(emy.enemy.enBaseData[2], emy.enemy.enBaseData[3], -consumeMP);
				if (Skill.skRangeArr[skIndex]==1){
					if (Skill.getSkillType(emy.skillNumBattleChoosed)[0]==1){										
						while (roles[emy.targetIndex[0]].statusData[3]<=0){
							emy.targetIndex[0]++;
							if (emy.targetIndex[0]>roles.length-1){
								emy.targetIndex[0]=0;
							}
						}
					}
					addFp(5);
				}
				else{
					emy.targetIndex=getLivedRolesIndex();
					// A whole-party skill adds 5 per living role targeted.
					addFp(emy.targetIndex.length*5);
				}
			}
		}		
	}
	
	private short counter_skillEffectStep_enemy=-1;
	private short[][] step_skillEffect_enemy;
	private short[][] step_skillEffectAtked_enemy;
	private Animate skillEffect_enemy;
	private byte sign_skillEffectStop_enemy;
	private byte step_skillEffectStop_enemy;
	
	private BloodNumber[] bloodNumberArr;	
	private boolean cityShock;	
	private boolean spectialEffectCityShock;
	
	private BloodNumber[] bloodNumberArr1;	
	
	private Image img_menuWord;
	private Image img_menuWord1;
	private Image img_menuBg;

	/**
	 * Paints and moves every number, then drops invisible ones. Returns true only once the array
	 * is null, and at that point it also ends the screen shake started by a special effect.
	 */
	private boolean drawBldEfct(Graphics g)
	{
		boolean isOver=false;
		for (short i=0;bloodNumberArr!=null&&i<bloodNumberArr.length;i++)
		{
			if (bloodNumberArr[i]!=null)
			{
				bloodNumberArr[i].paint(g);
				bloodNumberArr[i].move();
			}
		}		
		if (bloodNumberArr!=null){
			// Walks backwards so removing an entry does not shift the ones still to be checked.
			for (int i=bloodNumberArr.length-1;i>=0;i--)
			{
				if (bloodNumberArr[i]!=null&&!bloodNumberArr[i].visible)
				{
					bloodNumberArr=BloodNumber.removeOneFromBloodNumberArr(bloodNumberArr, i);
				}
			}
		}
		if (bloodNumberArr==null){
			if (spectialEffectCityShock){
				spectialEffectCityShock=false;
				cityShock=false;
			}

			isOver=true;
		}
		return isOver;		
	}
	
	private boolean drawBldEfct1(Graphics g)
	{		
		for (short i=0;bloodNumberArr1!=null&&i<bloodNumberArr1.length;i++)
		{
			if (bloodNumberArr1[i]!=null)
			{
				bloodNumberArr1[i].paint(g);
				bloodNumberArr1[i].move();
			}
		}		
		if (bloodNumberArr1!=null){
			for (int i=bloodNumberArr1.length-1;i>=0;i--)
			{
				if (bloodNumberArr1[i]!=null&&!bloodNumberArr1[i].visible)
				{
					bloodNumberArr1=BloodNumber.removeOneFromBloodNumberArr(bloodNumberArr1, i);
				}
			}
		}
		if (bloodNumberArr1==null){	
			return true;
		}
		else{
			return false;
		}
			
	}
	
	private EcEffect[] enemyEcEffectArr;

	/**
	 * Returns true when no enemy death effect is still running.
	 */
	private boolean isDrawOverEnemyDisappear(Graphics g){
		boolean isAllOver=true;
		for (byte i=0;enemySprite!=null&&i<enemySprite.length;i++){
			if (enemySprite[i].enemy.enBaseData[0]<=0){
				if (SceneCanvas.self.game.eventManager.eventBattle){
					// In event battles a defeated enemy is held at 1 life instead of vanishing.
					enemySprite[i].enemy.enBaseData[0]=1;
				}
				else{
					enemySprite[i].visible=false;
					if (enemyEcEffectArr==null){
						enemyEcEffectArr=new EcEffect[enemySprite.length];
					}
					if (enemyEcEffectArr!=null){
						if (enemyEcEffectArr[i]==null&&enemySprite[i].battleani!=null){
							enemyEcEffectArr[i]=new EcEffect(enemySprite[i], true);
						}
					
						if (enemyEcEffectArr[i]!=null){							
							enemyEcEffectArr[i].paint(g);
							enemyEcEffectArr[i].move();
							
							// Once an effect ends, battleani is cleared, so no new effect is
							// created for that slot. The kill count and score are therefore added
							// only once per enemy.
							if (!enemyEcEffectArr[i].visible){			
								enemyEcEffectArr[i]=null;
								enemySprite[i].roleImg=null;
								enemySprite[i].battleani=null;		
								
								enemySprite[i].visible=false;
								Task.updataKillEnemyAmount(enemySprite[i].id);							
								GameData.addScore(8,enemySprite[i].enemy.enBaseData[9],0);
							}
						}
					}
				}
			}
		}
		if (enemyEcEffectArr!=null){		
			if (enemyEcEffectArr!=null){
				for (byte i=0;i<enemyEcEffectArr.length;i++){
					if (enemyEcEffectArr[i]!=null){
						isAllOver=false;
					}
				}		
			}		
		}
		return isAllOver;				
	}
	
	/**
	 * Each step row is counter, act, frame, X percent, X offset, Y percent, Y offset. Only the
	 * first row matching counter is applied. Here the result is an offset from the sprite. For
	 * example, posX 100, tPosX 200, 50 percent and offset 10 gives xoff 60.
	 */
	public static void drawEffect(Graphics g,MySprite mySprite, short[][] step,int counter,int posX,int posY,int tPosX,int tPosY){
		if (mySprite==null){
			return;
		}
		for(short i=0;step!=null&&i<step.length;i++){
			if (step[i][0]==counter){					
				short act=step[i][1];
				short frame=step[i][2];
				short plusX=step[i][3];
				short offlX=step[i][4];
				short plusY=step[i][5];
				short offlY=step[i][6];					
				if (mySprite.battleani!=null){
					mySprite.battleani.setAct(act);			
					mySprite.battleani.setFrame(frame);			
					mySprite.xoff=(short)((tPosX-posX)*plusX/100+offlX);
					mySprite.yoff=(short)((tPosY-posY)*plusY/100+offlY);				
				}			
				break;
			}
		}
	}	
	
	/**
	 * Same row layout, but the position is absolute. The same example gives xPosition 210.
	 */
	public static void drawEffect(Graphics g,Animate ani,short[][] step,int counter,int posX,int posY,int tPosX,int tPosY,boolean isMirror){			
		if (ani==null){
			return;
		}
		for(short i=0;step!=null&&i<step.length;i++){
			if (step[i][0]==counter){					
				short act=step[i][1];
				short frame=step[i][2];
				short plusX=step[i][3];
				short offlX=step[i][4];
				short plusY=step[i][5];
				short offlY=step[i][6];					
				ani.setAct(act);			
				ani.setFrame(frame);			
				ani.xPosition=(short)((tPosX-posX)*plusX/100+posX+offlX);
				ani.yPosition=(short)((tPosY-posY)*plusY/100+posY+offlY);							
				if (isMirror){
					ani.paint(g, true);
				}
				else{
					ani.paint(g);		
				}
				break;
			}
		}
	}
}
