import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Battle {
	// 玩家角色信息
	MySprite[] roles;//个人信息及技能

	// 当前玩家角色，当前攻击目标角色
	MySprite curRole;//个人信息及技能
	private MySprite curEnemy;

	// 敌人信息
	MySprite[] enemySprite;

	// 敌人回合攻击的技能效果
	private Animate skillEffect_enemy;
	private short counter_skillEffectStep_enemy = -1;
	private short[][] step_skillEffect_enemy;
	private short[][] step_skillEffectAtked_enemy;
	private byte step_skillEffectStop_enemy;
	private byte sign_skillEffectStop_enemy;

	// 敌人攻击执行的角色动作
	private short counter_actionStep = -1;

	// 是否暴击
	private boolean isCrit;

	// 弹出各属性+1显示
	private String[][] strArr_LvUpInfo;
	private short[] index_infoShow;
	private long[] time_curInfoShow;

	// 图片资源
	private Image finger;
	private Image img_enemyHpBar;
	private Image img_enemyHpBar_h;
	private Image img_pro1;

	// 战斗状态值
	static byte bState;

	/**
	 * 绘制敌人血条
	 * @param g
	 * @param sprite MySprite 敌人精灵对象
	 */
	private void drawEnemyHPMPBar(Graphics g, MySprite sprite) {
		//绘制血条
		if (img_enemyHpBar == null) {
			img_enemyHpBar = Pool.getImageFromPool("/battle/240btfr08.png", 0);
		}

		if (img_enemyHpBar != null) {
			int w_barBg = 32;
			int x = sprite.bxPosition - w_barBg / 2 ;
			int y = sprite.byPosition - sprite.battleHeight
					- img_enemyHpBar.getHeight() - 2;
			int x_barBg = x;
			int y_barBg = y + img_enemyHpBar.getHeight() / 2;
			int h_barBg = img_enemyHpBar.getHeight();

			byte off_x = 3;

			g.setColor(0x14191B);
			g.fillRect(x_barBg + off_x, y_barBg, 26,  h_barBg);

			g.setColor(0xFEDD44);
			g.drawRect(x_barBg + off_x, y_barBg + 1, 25, h_barBg - 2 - 1);

			g.drawImage(img_enemyHpBar, x_barBg, y_barBg, 20);
			// The right half is the left bar image mirrored (transform 2). It is either cached
			// once via createImage or drawn with drawRegion each frame, anchored top-right at
			// x+32.
			if (Config.cutImg > 0) {
				if (img_enemyHpBar_h == null) {
					img_enemyHpBar_h = Image.createImage(
							img_enemyHpBar, 0, 0,
							img_enemyHpBar.getWidth(), img_enemyHpBar.getHeight(),
							2);
				}
				if (img_enemyHpBar_h != null) {
					g.drawImage(img_enemyHpBar_h, x_barBg + w_barBg, y_barBg, 24);
				}
			} else {
				g.drawRegion(img_enemyHpBar, 0, 0,
						img_enemyHpBar.getWidth(), img_enemyHpBar.getHeight(),
						2, x_barBg + w_barBg, y_barBg, 24); // 水平翻转
			}

			int x_bar = x_barBg + off_x;
			int y_bar = y_barBg + 2;
			int w_bar = w_barBg - 6;
			int h_bar = h_barBg - 4;
			int colorRed = 0xB13028;
			int colorBlue = 0x258AC1;
			int curValue = sprite.enemy.enBaseData[0];
			int maxValue = sprite.enemy.enBaseData[1];

			// Current and max come from enBaseData[0]/[1], and [2]/[3] for the lower bar.
			int len_curBar = MyTools.getPercent(curValue, maxValue, w_bar);
			// 设置最小值，防止width为0,不画出来
			if (len_curBar == 0 && curValue > 0) {
				len_curBar = 2;
			}
			g.setColor(colorRed);
			g.fillRect(x_bar, y_bar, len_curBar,  h_bar / 2);

			curValue = sprite.enemy.enBaseData[2];
			maxValue = sprite.enemy.enBaseData[3];
			len_curBar = MyTools.getPercent(curValue, maxValue, w_bar);
			// 设置最小值，防止width为0,不画出来
			if (len_curBar == 0 && curValue > 0) {
				len_curBar = 2;
			}
			g.setColor(colorBlue);
			g.fillRect(x_bar, h_bar / 2 + y_bar, len_curBar, h_bar / 2);
		}
	}

	private Animate av_extra;//额外的动画效果
	private boolean isPlayExtraAv;

	private boolean turnTimerOn;//玩家下发命令后阻断敌人和角色动作一段时间

	/**
	 * 战斗过程
	 * @param g
	 * @param sprite    敌人精灵
	 */
	private void drawEnemy(Graphics g, MySprite sprite) {
		if (sprite != null && sprite.battleani != null && sprite.visible) {
			if (curEnemy == sprite && bState == 4
					&& sprite.enemy.enBaseData[0] > 0 && turnTimerOn) {
				if (sprite.playerNextAct == 0) {//发起攻击
					byte hitOffset = 4;//フレーム毎に画面を移動する倍数

					byte hitStartStep = 5;//攻撃フレームに入る時間
					byte bloodStep = 10;//ダメージフレームに入る時間
					byte hitEndStep = 13;//フレーム攻撃のキャンセル

					// Attack timeline by step: 0 places the enemy 35 px left of its target, 5
					// nudges it 4 px forward, 10 applies damage, 13 takes the nudge back, and 16
					// resets the offsets and timers and releases turnTimerOn.
					if (counter_actionStep == 0) {
						sprite.xoff = (short) (roles[sprite.targetIndex[0]].bxPosition
								- sprite.bxPosition - 35);
						sprite.yoff = (short) (roles[sprite.targetIndex[0]].byPosition - sprite.byPosition);
					} else if (counter_actionStep == hitStartStep) {//攻撃フレーム
						sprite.xoff += hitOffset;
					} else if (counter_actionStep == bloodStep) {//ダメージ計算
						getDamage(sprite, 100, 100, -1, false);
					} else if(counter_actionStep == hitEndStep){//攻撃フレームのキャンセル
						sprite.xoff -= hitOffset;
					} else if (counter_actionStep == 16) {//终止流程
						sprite.xoff = 0;
						sprite.yoff = 0;
						counter_actionStep = -1;
						sprite.state_battleCount = 0;
						sprite.startTime_battleCommand = 0;
						sprite.curTime_battleCommand1 = 0;
						sprite.curTime_battleCommand = 0;
						sprite.totalTime_battleCommand = 0;
						turnTimerOn = false;
					}
				} else if (sprite.playerNextAct == 1) {//技能
					// 到达技能效果的停留帧时触发特殊效果
					if (step_skillEffectStop_enemy > 0
							&& counter_skillEffectStep_enemy == step_skillEffectStop_enemy
							&& sign_skillEffectStop_enemy == 0) {
						if (sprite.playerNextAct == 1) {
							getSpecialEffect(null,
									sprite.skillNumBattleChoosed, sprite);
						}
						sign_skillEffectStop_enemy = 1;
					}

					sprite.battleani.setAct(1);

					// 帧速率控制
					if (SceneCanvas.self.threadStep % 2 == 0) {
						sprite.battleani.nextFrame(true);
					}

					int fromX = sprite.bxPosition;
					int fromY = sprite.byPosition;
					int toX = 0;
					int toY = 0;
					byte[] targetIndex = sprite.targetIndex;
					boolean hMirror = false;

					if (targetIndex != null) {
						// Target indices below 10 are roles. Indices of 10 and up are enemies
						// offset by 10, so 12 means enemySprite[2].
						if (targetIndex[0] < 10) {// 目标为角色
							toX = roles[targetIndex[0]].bxPosition;
							toY = roles[targetIndex[0]].byPosition;
						} else {// 目标为敌人
							toX = enemySprite[targetIndex[0] - 10].bxPosition;
							toY = enemySprite[targetIndex[0] - 10].byPosition;
						}
						// 多个目标时以屏幕中心为终点
						if (targetIndex.length > 1) {
							toX = (short) (SceneCanvas.self.width >> 1);
							toY = (short) (SceneCanvas.self.height >> 1);
						}

						if (sprite.playerNextAct == 1) {
							short skIndex = Skill
									.getSkNumberIndex(sprite.skillNumBattleChoosed);
							if (skIndex >= 0) {// 技能范围
								if (Skill.skRangeArr[skIndex] == 2) {
									toX = (short) (SceneCanvas.self.width >> 1);
									toY = (short) (SceneCanvas.self.height >> 1);
								}
								// 技能左右攻击
								if (Skill.skDirArr[skIndex] == 2) {
									hMirror = true;
								}
							}
						}
					}

					short[][] stepData = step_skillEffect_enemy;

					drawEffect(g, skillEffect_enemy, stepData,
							counter_skillEffectStep_enemy, fromX, fromY, toX,toY, hMirror);

					// The effect ends when the counter reaches the frame in the first column of
					// the last row, so that row must hold the final frame. Clearing turnTimerOn
					// here lets the turn timers run again.
					if (step_skillEffect_enemy != null
							&& counter_skillEffectStep_enemy >= step_skillEffect_enemy[step_skillEffect_enemy.length - 1][0]) {
						counter_skillEffectStep_enemy = -1;
						step_skillEffectAtked_enemy = null;
						step_skillEffect_enemy = null;
						skillEffect_enemy = null;

						sprite.state_battleCount = 0;
						sprite.startTime_battleCommand = 0;
						sprite.curTime_battleCommand1 = 0;
						sprite.curTime_battleCommand = 0;
						sprite.totalTime_battleCommand = 0;
						turnTimerOn = false;

						sprite.battleani.setAct(MySprite.STAND);

						if (Config.isClearPool) {
							Pool.clearAll();
						}
					}

					if (isPlayExtraAv && av_extra != null) {
						av_extra.setPosition(sprite.bxPosition + sprite.xoff,sprite.byPosition
								- sprite.battleHeight / 2 + sprite.yoff);
						av_extra.paint(g);
						if (av_extra.getFrame() >= av_extra.getFrameLength() - 1) {
							isPlayExtraAv = false;
							av_extra.setFrame(0);
							av_extra = null;
						} else if (SceneCanvas.self.threadStep % 2 == 0) {
							av_extra.nextFrame(false);
						}
					}

					// Each row of the hit table is {frame, share}. The shares are summed so each
					// hit deals its share of the total. Rows {3,30} and {8,70} give two hits of
					// 30% and 70% out of 100.
					if (step_skillEffectAtked_enemy != null) {
						int totalPercentage = 0;

						for (short k = 0; k < step_skillEffectAtked_enemy.length; k++) {
							totalPercentage += step_skillEffectAtked_enemy[k][1];
						}
						// Only the first row matching the current frame deals damage, so two rows
						// on the same frame count once.
						for (short j = 0; j < step_skillEffectAtked_enemy.length; j++) {
							if (step_skillEffectAtked_enemy[j][0] == counter_skillEffectStep_enemy) {

								getDamage(sprite, totalPercentage,
										step_skillEffectAtked_enemy[j][1],
										sprite.skillNumBattleChoosed, false);
								break;
							}
						}
					}
				}
			} else if (bState == 3
					|| bState == 11) {
				// While hit, the sprite shifts 5 px left every third tick to shake.
				if (sprite.isATKed) {
					if (SceneCanvas.self.threadStep % 3 == 0) {
						sprite.xoff = -5;
					} else {
						sprite.xoff = 0;
					}
				} else {
					if (SceneCanvas.self.threadStep % 2 == 0) {
						sprite.battleani.nextFrame(true);
					}
				}
			} else {
				// Outside the attack and hit states, hit marks are cleared.
				sprite.xoff = 0;

				sprite.isATKed = false;
				sprite.av_atked = null;

				if (SceneCanvas.self.threadStep % 2 == 0) {
					sprite.battleani.nextFrame(true);
				}
			}
			if (bState == 1
					|| bState == 2) {
				drawEnemyHPMPBar(g, sprite);//绘制血条
			}
			// 碰撞区域
			if (Config.debug) {
				sprite.paintBlock(g);
			}
		}
	}

	/**
	 * 绘制目标箭头
	 * @param g
	 * @param x,y
	 */
	private void drawFinger(Graphics g, int x, int y) {
		g.drawImage(finger, x, y, 33);
	}

	/**
	 * 取某种道具的对象菜单
	 */
	public MySprite[] getTargetOfItem() {
		MySprite[] sprites = null;
		Vector vc = new Vector();
		for (byte i = 0; (curRole.targetIndex != null) && (i < curRole.targetIndex.length); i++) {
			vc.addElement(roles[curRole.targetIndex[i]]);
		}
		if (vc.size() > 0) {
			sprites = new MySprite[vc.size()];
			vc.copyInto(sprites);
		}
		return sprites;
	}

	/**
	 *暴击率突破
	 * @param gl
	 * @param extra
	 * @return int
	 */
	private int percentToAmend(int gl, int extra) {
		int add = extra;

		if (SmsPan.dbCimelia[2] == 2) {
			gl *= (add + 200) / 100;
		} else if (SmsPan.dbCimelia[2] == 3) {
			gl = (add + 250) * gl / 100;
		} else if (SmsPan.dbCimelia[2] == 4) {
			gl *= (add + 300) / 100;
		} else if (SmsPan.dbCimelia[2] == 5) {
			gl = (add + 350) * gl / 100;
		}
		return gl;
	}

	/**
	 * 根据等级差取得加成百分比
	 * @param roleLv
	 * @param enemyLv
	 * @return int
	 */
	private int addPercentOfLvDifference(int roleLv, int enemyLv) {
		int addPercentage;
		// Level difference role minus enemy: below -3 gives 120, -3..3 gives 100, 4..5 gives 80,
		// 6..8 gives 50, and higher gives 10. SmsPan.isNoAmerce forces 100 for every positive gap
		// but never lowers the 120 case.
		if ((roleLv - enemyLv) < -3) {// レベル差が－３未満
			addPercentage = 120;
		} else if (((roleLv - enemyLv) >= -3 && (roleLv - enemyLv) <= 3) || SmsPan.isNoAmerce) {// レベル差が－3～+3
			addPercentage = 100;
		} else if ((roleLv - enemyLv) > 3 && (roleLv - enemyLv) <= 5) {// 攻撃力80％
			addPercentage = 80;
		} else if ((roleLv - enemyLv) > 5 && (roleLv - enemyLv) <= 8) {// 攻撃力50％
			addPercentage = 50;
		} else {// 攻撃力10％
			addPercentage = 10;
		}
		return addPercentage;
	}

	/**
	 * 获得到下一个级别的基本经验
	 *
	 * @param lv 等级
	 * @return 经验值
	 */
	public static int getNextExp(int lv) {
		// Level 1 needs 60, level 10 needs 1140.
		int nextExp = (lv + 9) * lv * 6;
		return nextExp;
	}

	/**
	 * 确率获得
	 * @param effectCode
	 * @param skillLevel
	 * @return 回传概率值
	 */
	private short getEffectOdds(byte effectCode, byte skillLevel) {
		int num;
		short index = Skill.getEffectIndex(effectCode);
		if (index >= 0) {
			num = 100;
			if (Skill.skSpRateArr[index] == null
					|| Skill.skSpRateArr[index].length == 1) {
				num = 100;
			} else {
				// Rate is base plus per-level times skill level, so base 20, step 5 at level 3
				// gives 35. A missing or one-entry table, or a negative result, gives 100, and an
				// unknown effect gives 0.
				num = Skill.skSpRateArr[index][0] + Skill.skSpRateArr[index][1]
						* skillLevel;
				if (num < 0) {
					num = 100;
				}
			}
		} else {
			num = 0;
		}

		return (short) num;
	}

	/**
	 * 取效应伤害数值
	 * @param effectCode
	 * @param skillLevel
	 * @return 伤害值
	 */
	private short getEffectDamage(byte effectCode, byte skillLevel) {
		short num = 0;
		short index = Skill.getEffectIndex(effectCode);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null
				&& Skill.skSpDamageArr[index].length >= 2) {
			short offset = Skill.skSpDamageArr[index][0];
			short perLevel = Skill.skSpDamageArr[index][1];
			// The sum is cast to short, so large tables wrap instead of capping.
			num = (short) (offset + perLevel * skillLevel);
		}

		return num;
	}

	/**
	 * 取效应伤害数值
	 * @param effectCode
	 * @param skillLevel
	 * @return 伤害值
	 */
	private short getEffectDamage2(byte effectCode, byte skillLevel) {
		short num = 0;
		short index = Skill.getEffectIndex(effectCode);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null
				&& Skill.skSpDamageArr[index].length >= 4) {
			short offset = Skill.skSpDamageArr[index][2];
			short perLevel = Skill.skSpDamageArr[index][3];
			num = (short) (offset + perLevel * skillLevel);
		}
		return num;
	}

	/**
	 * 取效应伤害数值
	 * @param effectCode
	 * @return 伤害值
	 */
	private short getEffectDamage3(byte effectCode) {
		short num = 0;
		short index = Skill.getEffectIndex(effectCode);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null
				&& Skill.skSpDamageArr[index].length >= 5) {
			num = Skill.skSpDamageArr[index][4];
		}
		return num;
	}

	/**
	 * 偷窃的钱
	 * @param effectCode
	 * @param sp
	 * @return 金额
	 */
	private short getLostMoney(byte effectCode, MySprite sp) {
		short num = 0;
		short index = Skill.getEffectIndex(effectCode);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null
				&& Skill.skSpDamageArr[index].length >= 2) {
			short offset = Skill.skSpDamageArr[index][0];
			short divisor = Skill.skSpDamageArr[index][1];

			// The divisor comes from the table and must not be 0. The integer quotient of
			// enBaseData[8] is added to the offset.
			num = (short) (offset + sp.enemy.enBaseData[8] / divisor);
		}
		return num;
	}

	/**
	 *预估伤害
	 * @param totalAttack
	 * @param totalDEF
	 * @return 伤害值
	 */
	private int getTotalDamage(int totalAttack, int totalDEF) {
		// Shared damage curve: 2000*atk/(def+2000). Attack 500 against defence 2000 gives 250, and
		// defence 0 passes the attack through. Defence must stay above -2000, and the product
		// 2000*atk overflows int once attack passes about 1,073,000.
		return 2000 * totalAttack / (totalDEF + 2000);
	}

	/**
	 * 获得对于敌人的攻击伤害
	 *
	 * @param role
	 *            MySprite
	 * @param enemySp
	 *            MySprite
	 * @param sk
	 *            Skill
	 * @return int
	 */
	private int getSkillDamageOfRoleRestrain(MySprite role, MySprite enemySp,Skill sk) {
		int totalAttack = Skill.getTotalAttack(role, sk.number,sk.level, (byte) 1) * SmsPan.add_atk_def;
		int enemyDEF = enemySp.enemy.enBaseData[5];
		if (enemySp.addAbilitysOfBattleTemp != null) {
			enemyDEF += enemySp.addAbilitysOfBattleTemp[3];
		}
		int totalDamage = getTotalDamage(totalAttack, enemyDEF);//攻击 防御

		// 技能自身属性与敌人的属性发生增减伤害
		byte value = fiveElementsRestrain(Skill.getFiveElementsType(sk.number),enemySp.enemy.enFiveElements[0]);

		int value_role_fiveElements = 0;// 角色属性各+1数值
		int value_enemy_fiveElements = enemySp.enemy.enFiveElements[1];

		byte skill_fiveElements = Skill.getFiveElementsType(sk.number);// 技能属性

		if (skill_fiveElements == (byte) 1) {
			value_role_fiveElements = role.getShowTotalPr1();
		} else if (skill_fiveElements == (byte) 2) {
			value_role_fiveElements = role.getShowTotalPr2();
		} else if (skill_fiveElements == (byte) 3) {
			value_role_fiveElements = role.getShowTotalPr3();
		} else if (skill_fiveElements == (byte) 4) {
			value_role_fiveElements = role.getShowTotalPr4();
		} else if (skill_fiveElements == (byte) 5) {
			value_role_fiveElements = role.getShowTotalPr5();
		}

		// A favoured element scales damage by (100+r+e)%, an unfavoured one by (100-r-e)%. With
		// r=10, e=20 and damage 300 this gives 390 or 210.
		if (value == 1) {// 加成：100＋技能属性＋目标属性
			totalDamage = (100 + value_role_fiveElements + value_enemy_fiveElements)* totalDamage / 100;
		} else if (value == -1) {// 百分比减为 :100-技能属性-目标属性
			totalDamage = (100 - value_role_fiveElements - value_enemy_fiveElements)* totalDamage / 100;
		}
		// A result of 0 or below falls back to statusData[0]/2+1, so a heavy element penalty never
		// leaves zero damage.
		if (totalDamage <= 0) {
			totalDamage = (role.statusData[0] / 2) + 1;
		}
		return totalDamage;
	}

	/**
	 * 敌人／对于人物的伤害(属性修正在人物伤害时已计算)
	 *
	 * @param enemySp
	 *            MySprite
	 * @param role
	 *            MySprite
	 * @param num
	 *            int
	 * @return int
	 */
	private int getSkillDamageOfEnemyRestrain(MySprite enemySp, MySprite role,int num, int skillTotalAtk) {
		int roleDEF = role.getBattleTotalDef() * SmsPan.add_atk_def;
		int totalDamage = getTotalDamage(skillTotalAtk, roleDEF);
		if (totalDamage <= 0) {
			// Same floor for enemy attacks, built from enBaseData[9]/3+1.
			totalDamage = (enemySp.enemy.enBaseData[9] / 3) + 1;
		}
		return totalDamage;
	}

	/**
	 * 根据属性判断相克关系
	 * @param fiveElements1 int 属性
	 * @param fiveElements2 int 属性
	 * @return 对于敌人伤害的影响值：1代表是、0代表无、-1代表否
	 */
	private byte fiveElementsRestrain(int fiveElements1, int fiveElements2) {
		// Cycle 1>3, 2>4, 3>5, 4>1, 5>2, where the left side gains. The reverse pairs lose, and
		// every other pair, including equal elements, returns 0.
		if (fiveElements1 == 1) {
			if (fiveElements2 == 3) {
				return 1;
			} else if (fiveElements2 == 4) {
				return -1;
			}
		}
		else if (fiveElements1 == 2) {
			if (fiveElements2 == 4) {
				return 1;
			} else if (fiveElements2 == 5) {
				return -1;
			}
		}
		else if (fiveElements1 == 3) {
			if (fiveElements2 == 5) {
				return 1;
			} else if (fiveElements2 == 1) {
				return -1;
			}
		}
		else if (fiveElements1 == 4) {
			if (fiveElements2 == 1) {
				return 1;
			} else if (fiveElements2 == 2) {
				return -1;
			}
		}
		else if (fiveElements1 == 5) {
			if (fiveElements2 == 2) {
				return 1;
			} else if (fiveElements2 == 3) {
				return -1;
			}
		}
		return 0;
	}

	/**
	 * 效应周期获得
	 * @param effectCode
	 * @param skillLevel
	 * @return 回传周期之值
	 */
	private byte getEffectCycle(byte effectCode, byte skillLevel) {
		byte num = 0;
		short index = Skill.getEffectIndex(effectCode);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null
				&& Skill.skSpDamageArr[index].length >= 4) {
			short offset = Skill.skSpDamageArr[index][2];
			short divisor = Skill.skSpDamageArr[index][3];
			// Integer division means the cycle grows in steps: offset 2, divisor 3 at level 7
			// gives 2+2 = 4. The divisor must not be 0.
			num = (byte) (offset + skillLevel / divisor);
		}
		return num;
	}

	/**
	 * 效应周期获得
	 * @param effectCode
	 * @param skillLevel
	 * @return 回传周期之值
	 */
	private byte getEffectCycle2(byte effectCode, byte skillLevel) {
		byte num = 0;
		short index = Skill.getEffectIndex(effectCode);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null
				&& Skill.skSpDamageArr[index].length >= 6) {
			short offset = Skill.skSpDamageArr[index][4];
			short divisor = Skill.skSpDamageArr[index][5];
			num = (byte) (offset + skillLevel / divisor);
		}
		return num;
	}

	/**
	 * 闪避判定
	 * @param sprite
	 */
	private void getBattleDodge(MySprite sprite) {
		int dodge = sprite.getBattleTotalDodge();// 获得闪避值
		int percent = dodge / 10;//划分单位百分之几

		byte maxPercent = 60;
		if (percent > maxPercent) {
			percent = maxPercent;// 最大闪避概率为60%
		}
		if (percent > 0) {
			// The roll is 0..99 and succeeds on random <= percent, so a 60% cap actually wins on
			// 61 of 100 rolls. When percent is 0 or less, dodgeSuccess keeps its previous value.
			int random = Math.abs(SceneCanvas.ran.nextInt()) % 100;
			sprite.dodgeSuccess = false;
			if (random <= percent) {// 如果闪避成功（随机数不大于闪避率）
				sprite.dodgeSuccess = true;
			}
		}
	}

	/**
	 * 暴击判定
	 * @param role
	 * @param enemy
	 * @param damage
	 * @return int
	 */
	private int getBattleCrit(MySprite role, MySprite enemy, int damage) {
		int i = 0;
		// Crit chance is out of 1000 and raised by 2 per point of statusData[0] above the enemy's
		// enBaseData[9]. If percent is 0 or less, isCrit keeps its old value.
		int percent = (int) (role.getBattleTotalCrit()
				+ (role.statusData[0] - enemy.enemy.enBaseData[9]) * 2);
		if (percent > 0) {
			int random = Math.abs(SceneCanvas.ran.nextInt()) % 1000;// 随机（0――999）来计算暴击
			if (random <= percent) {// 如果暴击成功（随机数不大于暴击率）
				isCrit = true;
				// The return value is the crit damage, or 0 when there is no crit. Crit 150 on
				// damage 200 gives 1150*200/1000 = 230.
				i = (1000 + role.getBattleTotalCrit()) * damage / 1000;// 计算出暴击的伤害
			} else {
				isCrit = false;
			}
		}
		return i;
	}

	/**
	 * A value at 0 or below stays unchanged, so nothing revives. Otherwise the result is clamped
	 * to 0..maxValue: 30 with -50 gives 0, and 90 with +20 under max 100 gives 100.
	 */
	public static int changeValue(int srcValue, int maxValue, int changeValue) {
		if (srcValue > 0 ) {
			srcValue += changeValue;
			if (srcValue < 0) {
				srcValue = 0;
			}
			if (srcValue> maxValue) {
				srcValue = maxValue;
			}
		}
		return srcValue;
	}

	/**
	 * 绘制各属性+1数值
	 * @param g
	 * @param x
	 * @param y
	 * @param w_bg
	 * @param index
	 */
	private void drawLvUpInfo(Graphics g, int x, int y, int w_bg, int index) {
		if (strArr_LvUpInfo != null) {
			String[] strArr = strArr_LvUpInfo[index];
			if (strArr != null && index_infoShow[index] <= strArr.length - 1) {
				// The first draw of a slot stamps its start time. Each line then shows for 800 ms
				// before the next, and the slot is cleared after the last.
				if (index_infoShow[index] == 0 && time_curInfoShow[index] == 0) {
					time_curInfoShow[index] = System.currentTimeMillis();
				}

				String str = strArr[index_infoShow[index]];
				int index_imgClip = 0;// 属性索引

				if (str.startsWith(MySprite.PR_NAME[0])) {
					index_imgClip = 0;
				} else if (str.startsWith(MySprite.PR_NAME[1])) {
					index_imgClip = 1;
				} else if (str.startsWith(MySprite.PR_NAME[2])) {
					index_imgClip = 2;
				} else if (str.startsWith(MySprite.PR_NAME[3])) {
					index_imgClip = 3;
				} else if (str.startsWith(MySprite.PR_NAME[4])) {
					index_imgClip = 4;
				} else if (str.startsWith(MySprite.PR_NAME[5])) {
					index_imgClip = 5;
				} else if (str.startsWith(MySprite.PR_NAME[6])) {
					index_imgClip = 6;
				} else if (str.startsWith(MySprite.PR_NAME[7])) {
					index_imgClip = 7;
				} else if (str.startsWith(MySprite.PR_NAME[8])) {
					index_imgClip = 8;
				} else if (str.startsWith(MySprite.PR_NAME[9])) {
					index_imgClip = 9;
				} else if (str.startsWith(MySprite.PR_NAME[10])) {
					index_imgClip = 10;
				} else if (str.startsWith(MySprite.PR_NAME[11])) {
					index_imgClip = 11;
				} else if (str.startsWith(MySprite.PR_NAME[12])) {
					index_imgClip = 12;
				}

				int x_num = x;
				// Only the first seven attributes have an icon row in pj10.png, which is split
				// into 7 equal rows.
				if (index_imgClip <= 6) {// 前7项属性绘制属性图标
					if (img_pro1 == null) {
						img_pro1 = Pool.getImageFromPool("/sys/pj10.png",0);
					}
					Tools.drawClipImg(g, img_pro1, img_pro1.getWidth(),
							img_pro1.getHeight() / 7, index_imgClip, x, y
									+ (w_bg - img_pro1.getHeight() / 7) / 2, 20);

					x_num = x + img_pro1.getWidth();
				}

				// 绘制+
				Tools.drawClipImg(g, MyTools.num5, MyTools.num5W, MyTools.num5H,
						10, x_num, y + (w_bg - MyTools.num5H) / 2, 20);
				// 绘制数字num
				int num = Tools
						.str2int(str.substring(str.indexOf("+") + 1));
				Tools.drawNumberImage(g, num, x_num + MyTools.num5W, y
						+ (w_bg - MyTools.num5H) / 2, MyTools.num5,
						MyTools.num5W, MyTools.num5H, 20);

				if (System.currentTimeMillis() - time_curInfoShow[index] > 800) {// 2*400毫秒
					time_curInfoShow[index] = System.currentTimeMillis();
					index_infoShow[index]++;
				}

			} else {// 信息显示结束
				strArr_LvUpInfo[index] = null;
				index_infoShow[index] = 0;
				time_curInfoShow[index] = 0;
			}
		}
	}

}
