import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * battle类表示一场战斗
 */
public final class Battle
{

	static byte						bState;															//当前战斗处于什么状态
	static byte						comState;														//指令状态，当前在下达指令的状态
	byte							state;															//状态

	private byte					shock;															//震动——按键
	private byte					phase_action;													//用于自定义动画：阶段
	private byte					phase_skillEffect;												//自定义技能效果
	private short					counter_actionStep				= -1;							//用于自定义动画：步骤
	private short					counter_skillEffectStep			= -1;							//自定义技能效果

	private Animate					av_extra;														//额外效果动画

	private boolean					isPlayExtraAv;													//是否播放额外效果？加血加MP的动画效果

	private byte[]					actionSkillNumbers;												//招数——动作
	private byte[]					skEffSkillNumbers;												//招数——技能效果

	private short[][][]				step_action;													//动作数组
	private short[][][]				step_actionAtked;												//被打击动作的数组
	private byte[]					step_actionStop;												//将怎么样的状态执行完，再播放动作
	private byte[]					sign_actionStop;												//动作停止点是否已处理
	private byte					len_srcStepAction1;												//第二个自定义动作的长度
	private Animate[]				skillEffect;													//自定义技能效果
	private short[][][]				step_skillEffect;												//动作数组
	private short[][][]				step_skillEffectAtked;											//被打击动作的数组
	private byte[]					step_skillEffectStop;											//将怎么样的状态执行完，再播放动作
	private byte[]					sign_skillEffectStop;											//技能效果开关
	private boolean					turnTimerOn;													//回合计时器启动
	Loading							loading;
	MySprite[]						roles;
	MySprite[]						enemySprite;
	private String					msg;															//提示
	private Image					img_nameMp;
	ScrollPan						skillOrItemPans;												//一列技能或一列道具
	MySprite						curRole;														//当前集火的role
	private MySprite				curShowBigFaceRole;
	private boolean					visible							= false;

	/** 
	 * 战场信息显示 
	 */
	private void drawBattleInfo(Graphics g)
	{
		int x_noteArea;
		int y_noteArea;
		int w_noteArea;
		int h_noteArea;
		Skill curSkill;
		StringBuffer bf = new StringBuffer();
		if (Battle.comState == 0)//对应菜单指令
		{
			drawRoleInfo(g);
			curShowBigFaceRole = curRole;
			drawFinger(g, curRole.bxPosition, curRole.byPosition - curRole.battleHeight - shock);
			drawBtMenu(g);
			bf.append(curRole.name).append("开始发指令");
		} else if ((Battle.comState == 1) || (Battle.comState == 3))//技能指令、物品指令
		{
			drawRoleInfo(g);
			curShowBigFaceRole = curRole;
			int x_panBg = 20;
			int w_panBg = SceneCanvas.self.width - 40;
			int space_y = 3;
			int y_panBg = 32;
			int h_panBg = 193;
			SystemPan.drawSpecialBg(g, x_panBg, y_panBg, w_panBg, h_panBg, 2, 1);
			int i = x_panBg + 65;
			int img_nameMp_y = y_panBg + 12;

			int x_pan = x_panBg + 30;
			// The skill list starts below half the title image's height. The item list draws no
			// title, so it starts higher and is 10 px taller.
			int y_pan = img_nameMp.getHeight() / 2 + 44 + space_y;
			int w_pan = SceneCanvas.self.width - 100;
			h_noteArea = Tools.FONT_ROW_SPACE;
			// With a row space of 20 the list is 193 - 20 - 45 = 128 px high.
			int h_pan = h_panBg - h_noteArea - 45;
			if (Battle.comState == 1) {
				//标题图片的上下两半分别画在左右两侧
				Tools.drawClipImg(g, img_nameMp, img_nameMp.getWidth(), img_nameMp.getHeight() / 2, 0,
						SceneCanvas.self.width / 4, img_nameMp_y, 20);
				Tools.drawClipImg(g, img_nameMp, img_nameMp.getWidth(), img_nameMp.getHeight() / 2, 1,
						SceneCanvas.self.width * 3 / 4, img_nameMp_y, 20);
			}
			if (Battle.comState == 3) {
				y_pan = space_y + 44;
				h_pan = h_panBg - h_noteArea - 35;
			}
			skillOrItemPans.setRowH_ColumnW(w_pan, Tools.FONT_ROW_SPACE);
			skillOrItemPans.setPanArea(x_pan, y_pan, w_pan, h_pan);
			skillOrItemPans.paint(g);
			x_noteArea = x_pan;
			y_noteArea = y_pan + h_pan + 5;
			w_noteArea = w_pan;
			// The note shows only for a non-empty list, and tutorial text replaces it.
			if (skillOrItemPans.getSize() > 0) {
				String note = "";
				if (Battle.comState == 1) {
					curSkill = skillOrItemPans.getSelectedSkill();
					if (curSkill != null) {
						note = curSkill.getSkInfo(curRole, false);
					} else {
						note = "普通攻击，" + MySprite.PR_NAME[2] + curRole.getBattleTotalAtk();
					}
				} else if (Battle.comState == 3) {
					short itemNumberIndex = Item.getItemNumberIndex(skillOrItemPans.getSelectedGoods().number);
					if (itemNumberIndex >= 0)
						note = Item.itemNote[itemNumberIndex];
				}
				if (SceneCanvas.self.game.eventManager.isTeach)
					note = SceneCanvas.self.game.eventManager.str_teach;
				MyTools.drawScrollText(g, note, x_noteArea, y_noteArea, w_noteArea, h_noteArea, 8, 1,
						0x00B9C6D6);
			}
		} else if ((Battle.comState == 2) || (Battle.comState == 4)) {
			drawRoleInfo(g);
			//目标索引>=10为敌方，否则为我方
			for (byte i = 0; (curRole.targetIndex != null) && (i < curRole.targetIndex.length); i++) {
				int x_finger;
				int y_finger;
				if (curRole.targetIndex[i] >= 10) {
					// A targetIndex of 12 points at enemySprite[2].
					x_finger = enemySprite[curRole.targetIndex[i] - 10].bxPosition;
					y_finger = enemySprite[curRole.targetIndex[i] - 10].byPosition
							- enemySprite[curRole.targetIndex[i] - 10].battleHeight - shock - 5;
				} else {
					x_finger = roles[curRole.targetIndex[i]].bxPosition;
					y_finger = roles[curRole.targetIndex[i]].byPosition
							- roles[curRole.targetIndex[i]].battleHeight - shock - 5;
				}
				drawFinger(g, x_finger, y_finger);
			}
			// For a single target, an enemy adds the element mark and name and an ally switches
			// the big portrait. For several targets, the first index decides which team label is
			// shown.
			if (curRole.targetIndex.length == 1) {
				if (curRole.targetIndex[0] >= 10) {
					curSkill = skillOrItemPans.getSelectedSkill();
					if (curSkill != null) {
						byte value = fiveElementsRestrain(Skill.getFiveElementsType(curSkill.number),						//检测是否相克
								enemySprite[curRole.targetIndex[0] - 10].enemy.enFiveElements[0]);
						if (value == 1)
							bf.append("（克）");
						else if (value == -1)
							bf.append("（被克）");
					}
					bf.append(enemySprite[curRole.targetIndex[0] - 10].name);						//敌人名称
					if (Artifacts.isArLookEnemyLvHp())														//宝物查看敌人等级和血量
						bf.append("[LV:").append(enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[9])				//敌人等级
								.append("][HP:").append(enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[0])	//敌人生命值
								.append("]");
				} else {
					curShowBigFaceRole = roles[curRole.targetIndex[0]];
				}
			} else {
				if (curRole.targetIndex[0] >= 10) {
					bf.append("敌方全体");
				} else {
					bf.append("我方全体");
				}
			}
		}
		// msg is rebuilt every frame, and it stays empty in states that add nothing.
		msg = bf.toString();
	}

	private void drawPlayer(Graphics g, MySprite sprite)
	{
		// Only the acting role is animated this way, and only while the turn timer runs.
		if (bState == 3 && curRole == sprite && turnTimerOn) {
			boolean isPlayOverAction = true; //动作是否播完
			boolean isPlayOverSkillEffect = true;//技能效果是否播完？

			if (step_action != null) {
				isPlayOverAction = false;
				if (phase_action < step_action.length) {
					//将怎么样的状态执行完，再播放动作
					if ((step_actionStop[phase_action] > 0) && (counter_actionStep == step_actionStop[phase_action])
							&& sign_actionStop[phase_action] == 0) {
						//获得技能效果与文件，可能是从Skill处获得，可能从Item处获得
						if (sprite.playerNextAct == 1) {
							if (sprite.choosedSkillOfBattle != null)
								getSpecialEffect(sprite.choosedSkillOfBattle, sprite.choosedSkillOfBattle.number,
										sprite);
						}
						sign_actionStop[phase_action] = 1;
					}

					if (step_action[phase_action] != null) {
						int fromX = sprite.bxPosition;
						int fromY = sprite.byPosition;
						int toX = 0;
						int toY = 0;
						byte[] targetIndex = null;
						if ((sprite.playerNextAct == 0) || (sprite.playerNextAct == 2)) {
							targetIndex = sprite.targetIndex;
						} else if ((sprite.playerNextAct == 1)
								&& (sprite.choosedSkillOfBattle != null)) {
							targetIndex = sprite.targetIndex;
						}
						if (targetIndex == null)
							targetIndex = sprite.targetIndex;
						if (targetIndex != null) {
							if (targetIndex[0] < 10) {
								//受攻击对象是友方的role
								toX = roles[targetIndex[0]].bxPosition;
								toY = roles[targetIndex[0]].byPosition;
							} else {
								//受攻击对象是敌方
								toX = enemySprite[targetIndex[0] - 10].bxPosition
										+ enemySprite[targetIndex[0] - 10].battleWidth / 2;
								toY = enemySprite[targetIndex[0] - 10].byPosition;
							}
							// An item action ends where it started, so it plays on the user.
							if (sprite.playerNextAct == 2) {
								//使用道具，目的地与出发位置重合
								toX = fromX;
								toY = fromY;
							}
						}
						short[][] stepData = step_action[phase_action];
						if ((phase_action == 1) && (len_srcStepAction1 > 0)) {
							// Phase 1 replays its first len_srcStepAction1 frames in a loop while
							// the real counter keeps rising. With length 4 and counter 9 it draws
							// frame 1. The end check below still uses the unwrapped counter.
							drawEffect(g, sprite, stepData, (counter_actionStep % len_srcStepAction1), fromX, fromY, toX, toY);
						} else {
							drawEffect(g, sprite, stepData, counter_actionStep, fromX, fromY, toX,
									toY);
						}
					
						// A phase ends only when the counter has reached both the frame in its
						// last row and the row count. With a last row at frame 12 and 5 rows, it
						// advances at 12.
						if (counter_actionStep >= step_action[phase_action][step_action[phase_action].length - 1][0]
								&& counter_actionStep >= step_action[phase_action].length)
						{
							phase_action++;
							counter_actionStep = -1;
						}

					} else {
						phase_action++;
						counter_actionStep = -1;
					}
				}
				// With every phase done, the action data is dropped. Later frames then take the
				// stand branch, and the action damage loops find nothing.
				if (phase_action >= step_action.length) {
					sprite.xoff = 0;
					sprite.yoff = 0;
					drawPlayerStand(g, sprite);
					isPlayOverAction = true;
					counter_actionStep = -1;
					len_srcStepAction1 = 0;
					step_actionAtked = null;
					step_action = null;
					actionSkillNumbers = null;
				}
			} else {
				drawPlayerStand(g, sprite);
			}

			//技能效果
			if (((sprite.playerNextAct == 0) && (sprite.id == 3))
					|| (sprite.playerNextAct == 1)
					|| (sprite.playerNextAct == 2)) {
				if (skillEffect != null) {
					isPlayOverSkillEffect = false;
				}
				if (skillEffect != null) {
					isPlayOverSkillEffect = false;
					if ((phase_skillEffect < step_skillEffect.length) && (step_skillEffect[phase_skillEffect] != null)) {
						if ((step_skillEffectStop[phase_skillEffect] > 0)		//播放技能多少帧的时候，需要停止一定时间的动作
								&& (counter_skillEffectStep == step_skillEffectStop[phase_skillEffect])
								&& sign_skillEffectStop[phase_skillEffect] == 0)	//对应技能无停止处理
						{
							if (sprite.playerNextAct == 1) {
								if (sprite.choosedSkillOfBattle != null)
									getSpecialEffect(sprite.choosedSkillOfBattle, sprite.choosedSkillOfBattle.number,
											sprite);
							}
							sign_skillEffectStop[phase_skillEffect] = 1;
						}
						int fromX = sprite.bxPosition;
						int fromY = sprite.byPosition;
						int toX = 0;
						int toY = 0;
						byte[] targetIndex = null;
						if (sprite.playerNextAct == 2) {
							targetIndex = sprite.targetIndex;
						} else if (sprite.playerNextAct == 1 && sprite.choosedSkillOfBattle != null) {
							// The skill's own targets are used first, with the sprite's targets as
							// the fallback.
							targetIndex = sprite.choosedSkillOfBattle.targetIndex;
						}
						if (targetIndex == null)
							targetIndex = sprite.targetIndex;

						boolean hMirror = false;
						if (targetIndex != null) {
							if (targetIndex[0] < 10) {
								//受攻击对象是友方的role
								toX = roles[targetIndex[0]].bxPosition;
								toY = roles[targetIndex[0]].byPosition;
							} else {
								toX = enemySprite[targetIndex[0] - 10].bxPosition;
								toY = enemySprite[targetIndex[0] - 10].byPosition;
							}
							// Several targets aim the effect at the screen centre, replacing the
							// first target's position. A 240×320 screen gives (120, 160).
							if (targetIndex.length > 1) {
								//多目标，气功
								toX = (short) (SceneCanvas.self.width >> 1);
								toY = (short) (SceneCanvas.self.height >> 1);
							}

							if (sprite.playerNextAct == 2) {
								if (sprite.choosedGoodsOfBattle != null) {
									if (Item.getRange(sprite.choosedGoodsOfBattle.number) == 2) {
										toX = (short) (SceneCanvas.self.width >> 1);
										toY = (short) (SceneCanvas.self.height >> 1);
									}
								}
							} else if (sprite.playerNextAct == 1 && sprite.choosedSkillOfBattle != null) {
								if (sprite.choosedSkillOfBattle.sRange == 2) {
									toX = (short) (SceneCanvas.self.width >> 1);
									toY = (short) (SceneCanvas.self.height >> 1);
								}

								//检测技能的左右攻击特征
								short skIndex = Skill.getSkNumberIndex(sprite.choosedSkillOfBattle.number);
								if (skIndex >= 0) {
									if (Skill.skDirArr[skIndex] == 2)//向左攻击
										hMirror = true;
								}
							}
						}
						short[][] stepData = step_skillEffect[phase_skillEffect];

						drawEffect(g, skillEffect[phase_skillEffect],
								stepData, counter_skillEffectStep, fromX, fromY, toX, toY, hMirror);
						if (counter_skillEffectStep >= step_skillEffect[phase_skillEffect][step_skillEffect[phase_skillEffect].length - 1][0]) {
							phase_skillEffect++;
							counter_skillEffectStep = -1;
						}

					}
					if (phase_skillEffect >= step_skillEffect.length) {
						phase_skillEffect = 0;
						counter_skillEffectStep = -1;
						step_skillEffectAtked = null;
						step_skillEffect = null;
						skEffSkillNumbers = null;
						skillEffect = null;
						isPlayOverSkillEffect = true;
					}

				}
			}

			// turnTimerOn goes false only when both the action and the effect are finished, which
			// ends this branch for the sprite.
			if (isPlayOverAction && isPlayOverSkillEffect) {
				phase_action = 0;
				sprite.state_battleCount = 0;
				sprite.startTime_battleCommand = 0;
				sprite.curTime_battleCommand1 = 0;
				sprite.curTime_battleCommand = 0;
				sprite.totalTime_battleCommand = 0;
				turnTimerOn = false;
				if (Config.isClearPool) {
					Pool.clearAll();
				}
			}

			//播放额外效果
			if (isPlayExtraAv) {
				if (av_extra != null) {
					av_extra.setPosition(sprite.bxPosition + sprite.xoff, sprite.byPosition
							- sprite.battleHeight / 2 + sprite.yoff);
					av_extra.paint(g);
					if (av_extra.getFrame() >= av_extra.getFrameLength() - 1) {
						isPlayExtraAv = false;
						av_extra.setFrame(0);//播另一个动画播放的时候，要从第一帧开始
						av_extra = null;
					} else {
						// Frames step only on even threadStep, so the animation runs at half the
						// thread rate.
						if ((SceneCanvas.self.threadStep & 1) == 0) {
							av_extra.nextFrame(false);
						}
					}
				}
			}

			if (sprite.playerNextAct == 1) {
				//计算有多少个被攻击对象，方便计算各个目标的伤害权重
				int totalPercentage = 0;
				short k;
				for (k = 0; step_actionAtked != null && k < step_actionAtked.length; k++) {
					for (short p = 0; step_actionAtked[k] != null && p < step_actionAtked[k].length; p++) {
						totalPercentage += step_actionAtked[k][p][1];
					}
				}
				for (k = 0; step_skillEffectAtked != null && k < step_skillEffectAtked.length; k++) {
					for (short p = 0; step_skillEffectAtked[k] != null && p < step_skillEffectAtked[k].length; p++) {
						totalPercentage += step_skillEffectAtked[k][p][1];
					}
				}
				for (short j = 0; step_actionAtked != null && phase_action < step_actionAtked.length
						&& step_actionAtked[phase_action] != null && (j < step_actionAtked[phase_action].length); j++) {
					// At most one hit entry fires per phase per frame, because of the break.
					if (step_actionAtked[phase_action][j][0] == counter_actionStep) {
						if (sprite.playerNextAct == 1) {
							getDamage(sprite, totalPercentage, step_actionAtked[phase_action][j][1], sprite.choosedSkillOfBattle.number, true);
						} else {
							getDamage(sprite, totalPercentage, step_actionAtked[phase_action][j][1], actionSkillNumbers[phase_action], true);
						}
						break;
					}
				}

				//技能效果中的被打目标
				for (short j = 0; step_skillEffectAtked != null && phase_skillEffect < step_skillEffectAtked.length
						&& step_skillEffectAtked[phase_skillEffect] != null && (j < step_skillEffectAtked[phase_skillEffect].length); j++) {
					if (step_skillEffectAtked[phase_skillEffect][j][0] == counter_skillEffectStep) {
						if (sprite.playerNextAct == 1) {
							getDamage(sprite, totalPercentage, step_skillEffectAtked[phase_skillEffect][j][1], sprite.choosedSkillOfBattle.number, true);
						} else {
							getDamage(sprite, totalPercentage, step_skillEffectAtked[phase_skillEffect][j][1], skEffSkillNumbers[phase_skillEffect], true);
						}
						break;
					}
				}
			} else if ((sprite.playerNextAct == 0 || sprite.playerNextAct == 2) && step_actionAtked != null) {
				int totalPercentage = 0;
				for (short k = 0; k < step_actionAtked.length; k++) {
					for (short p = 0; step_actionAtked[k] != null && p < step_actionAtked[k].length; p++) {
						totalPercentage += step_actionAtked[k][p][1];
					}
				}
				for (short j = 0; phase_action < step_actionAtked.length && step_actionAtked[phase_action] != null && (j < step_actionAtked[phase_action].length); j++) {
					if (step_actionAtked[phase_action][j][0] == counter_actionStep) {
						getDamage(sprite, totalPercentage, step_actionAtked[phase_action][j][1], -1, true);
						break;
					}
				}
			}
		} else if (bState == 4) {
			if (sprite.isATKed) {
				// While hit, the sprite is pushed 5 px left one frame in three.
				if ((SceneCanvas.self.threadStep % 3) == 0) {
					sprite.xoff = -5;
				} else {
					sprite.xoff = 0;
				}
			} else {
				drawPlayerStand(g, sprite);
			}
		} else {
			sprite.xoff = 0;
			sprite.isATKed = false;
			sprite.av_atked = null;
			drawPlayerStand(g, sprite);
		}

		//使用道具的动画
		if (sprite.isDrawUseGoods) {
			if (sprite.av_useItem == null) {
				sprite.av_useItem = new Animate();
				// The item animation is loaded on first use and dropped after its last frame, so
				// it is loaded again next time.
				sprite.av_useItem.readFile("/battle/btitem.av", "pics", 0);
			}
			if (sprite.av_useItem != null) {
				sprite.av_useItem.setPosition(sprite.bxPosition, sprite.byPosition);
				sprite.av_useItem.paint(g);
				if (sprite.av_useItem.getFrame() >= sprite.av_useItem.getFrameLength() - 1) {
					sprite.isDrawUseGoods = false;
					sprite.av_useItem = null;
				} else {
					if ((SceneCanvas.self.threadStep & 1) == 0) {
						sprite.av_useItem.nextFrame(false);
					}
				}
			}
		}

		if (Config.debug)
			sprite.paintBlock(g);
	}

	private void drawPlayerStand(Graphics g, MySprite sprite)
	{
		if (sprite.battleani != null) {
			if (sprite.statusData[3] > 0) {
				// A role at or below half its shown max HP uses HURT. With max 200, an HP of 100
				// is HURT and 101 is STAND.
				if (sprite.statusData[3] <= sprite.getShowTotalHPMax() / 2) {
					sprite.battleani.setAct(MySprite.HURT);
				} else {
					sprite.battleani.setAct(MySprite.STAND);
				}

			} else if (bState != 4)
			{
				sprite.battleani.setAct(MySprite.DEATH);

				//角色死后清除特精属性的副作用（尤其是回合属性）
				sprite.round_addAbilitysOfBattleTemp = null;
				sprite.addAbilitysOfBattleTemp = null;
			}
			//play
			if ((SceneCanvas.self.threadStep & 1) == 0) {
				sprite.battleani.nextFrame(true);
			}
			short[] box = null;
			// Battle width and height follow block 1 of the current frame. The target finger and
			// the extra animation are placed from them.
			box = sprite.battleani.getBlock(1);
			if (box != null) {
				sprite.battleWidth = box[2];
				sprite.battleHeight = box[3];
			}
			box = null;
		}

	}

	/** 
	 * 恢复
	 */
	public void battleRecover()
	{
		//回合数
		for (byte i = 0; roles != null && i < roles.length; i++) {
			roles[i].round_stop = 0;
			roles[i].addAbilitysOfBattleTemp = null;
			roles[i].round_addAbilitysOfBattleTemp = null;
		}
	}

	/**
	 * 如果视图区域超过text的的高度，则将视图区减小至text的高度
	 * 将视图根据size重新分页
	 * @param info
	 */
	private void setBattleOverInfo(ColorfulText info)
	{
		if (info != null) {
			// The view only ever shrinks to the text height, never grows, and pages are counted
			// after the resize.
			if (info.getTextH() < info.heightOfView)
				info.heightOfView = info.getTextH();
			info.setTextPageCount();
		}
	}

	/** 
	 * 得到所有的依然活动的敌人的索引
	 * @return 活动的敌人的索引数组
	 */
	public byte[] getLivedEnemysIndex()
	{
		int count = 0;
		byte i;
		for (i = 0; i < enemySprite.length; i++) {
			if (enemySprite[i].enemy.enBaseData[0] > 0) {
				count++;
			}
		}

		byte[] enemyIndexs = new byte[count];
		int index = 0;
		for (i = 0; i < enemySprite.length; i++) {
			if (enemySprite[i].enemy.enBaseData[0] > 0) {
				// Enemy indexes are stored plus 10, the same encoding as targetIndex. With enemies
				// 0 and 2 alive this gives {10, 12}. With none alive it is an empty array.
				enemyIndexs[index] = (byte) (i + 10);
				index++;
			}
		}
		return enemyIndexs;
	}

	/** 
	 * 返回存活role的数组下标
	 */
	public byte[] getLivedRolesIndex()
	{
		int count = 0;
		byte i;
		//计算存活的人
		for (i = 0; i < roles.length; i++) {
			if (roles[i].statusData[3] > 0) {
				count++;
			}
		}
		byte[] indexs = new byte[count];
		int index = 0;
		for (i = 0; i < roles.length; i++) {
			if (roles[i].statusData[3] > 0) {
				// Role indexes are stored as they are (below 10), so they never read as enemies.
				indexs[index] = i;
				index++;
			}
		}
		return indexs;
	}

	/** 
	 * 初始化技能面板
	 */
	public void initSkillPan()
	{
		img_nameMp = Pool.getImageFromPool("/battle/240menust34.png", 0);
		skillOrItemPans = new ScrollPan();
		// Row 0 is always the normal attack, so real skills start at row 1. A null selected skill
		// is read as a normal attack.
		skillOrItemPans.addBattleSkill(null);	//预留普攻,第一行一般是用来显示普攻的,但是对有些角色，不用普攻，但不能够完全不显示位置
		for (byte i = 0; curRole.battleRealSkill != null && i < curRole.battleRealSkill.length; i++) {
			skillOrItemPans.addBattleSkill(curRole.battleRealSkill[i]);
		}
		if (skillOrItemPans.getSize() > 0) {
			skillOrItemPans.selectedIndex = 0;
			//取这个人上次选择的招数
			if (curRole.index_choosedSkill >= skillOrItemPans.getSize()) {
				curRole.index_choosedSkill = (short) (skillOrItemPans.getSize() - 1);
			} else {
				skillOrItemPans.selectedIndex = curRole.index_choosedSkill;
			}
			skillOrItemPans.selectedIndex = curRole.index_choosedSkill;
			if (SceneCanvas.self.game.eventManager.eventBattle) {
				skillOrItemPans.selectedIndex = 0;
			}
		}
	}

	/** 
	 * 初始化道具面板
	 */
	public void initItemPan()
	{
		if (img_nameMp == null) {
			img_nameMp = Pool.getImageFromPool("/battle/240menust34.png", 0);
		}
		skillOrItemPans = new ScrollPan();
		// Type 1 marks the pan as holding goods instead of skills.
		skillOrItemPans.type = 1;
		for (int i = 0; GameData.itemsInBag != null && (i < GameData.itemsInBag.length); i++) {
			short itemNumberIndex = Item.getItemNumberIndex(GameData.itemsInBag[i].number);
			if (itemNumberIndex >= 0) {
				if (Item.battleItem[itemNumberIndex] == 1)//战斗中可以使用的道具
				{
					// Only items with count left after battle reservations are listed. An amount
					// of 3 with amount_battleUse 3 is hidden.
					if (GameData.itemsInBag[i].amount - GameData.itemsInBag[i].amount_battleUse > 0) {
						skillOrItemPans.addGoods(GameData.itemsInBag[i]);
					}
				}
			}
		}
		if (skillOrItemPans.getSize() > 0) {
			skillOrItemPans.selectedIndex = 0;
			//取这个人上次选择的道具
			if (curRole.index_choosedItem >= skillOrItemPans.getSize()) {
				curRole.index_choosedItem = (short) (skillOrItemPans.getSize() - 1);
			} else {
				skillOrItemPans.selectedIndex = curRole.index_choosedItem;
			}
			skillOrItemPans.selectedIndex = curRole.index_choosedItem;
		}
	}

	public void loading()
	{
		init();
		state = 1;
		visible = true;
		// The loading screen is released after init, with the battle at state 1 and visible.
		loading = null;
	}

}
