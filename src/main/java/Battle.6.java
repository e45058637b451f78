import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Battle {

	private Image img_battle1;
	private Image img_battleTime;
	private byte shock;

	Loading loading;

	private byte yOffSet_cityShock;

	private String msg;

	byte state;

	boolean autoBattle;
	static byte menuIndex;
	static byte comState;
	static byte bState;

	MySprite[] roles;
	MySprite[] enemySprite;

	MySprite curRole;
	private MySprite curEnemy;

	private MySprite curShowBigFaceRole;

	private boolean isPlayExtraAv;

	private boolean isAskRevival;

	private boolean isAskBuyLvLimit;

	private boolean turnTimerOn;

	private boolean turnTimerOnAllDie;

	private boolean cityShock;

	private boolean visible = false;

	/**
	 * 推进战斗计时，决定下一个出手的角色或敌人，然后绘制战斗界面
	 */
	public void run(Graphics g) {

		if (state == 1 && bState == 1) {
			boolean isBattleOver = false;
			{
				int roleTotalHP = 0;
				byte i;
				for (i = 0; i < roles.length; i++) {
					// Negative HP is clamped to 0 so overkill damage cannot pull the team total
					// below the other roles' HP.
					if (roles[i].statusData[3] <= 0) {
						roles[i].statusData[3] = 0;
						short relivePercent = Artifacts.getArRelive(roles[i].id);
						if (relivePercent > 0) {
							if (roles[i].isHaveRevival) {
								roles[i].isHaveRevival = false;
								int rnd = Math.abs(SceneCanvas.ran.nextInt()) % 100;
								// rnd is 0..99 and the test is <=, so a percent of p succeeds p+1
								// times in 100. For example, 30 gives 31%. isHaveRevival is
								// cleared before the roll, so a failed roll does not retry on
								// later frames.
								if (rnd <= relivePercent) {
									roles[i].statusData[3] = roles[i]
											.getShowTotalHPMax();
									roles[i].statusData[5] = roles[i]
											.getShowTotalMPMax();
									SceneCanvas.self.showAlert(
											"神器复活人物", true);
								} else {
									SceneCanvas.self.showAlert("神器复活失败",
											true);
								}
							}
						}
					}
					// Summed after the revival attempt so a revived role keeps the battle going.
					roleTotalHP += roles[i].statusData[3];
				}
				if (roleTotalHP <= 0) {
					isAskRevival = false;
					bState = 6;
					isBattleOver = true;
					battleRecover();
					Main.self.playMusic(GameData.BATTLE_LOSE, 1, Config.musicVolumn);
				}
				int enemyTotalHP = 0;
				for (i = 0; i < enemySprite.length; i++) {
					enemyTotalHP += enemySprite[i].enemy.enBaseData[0];
				}
				// Both end checks run in the same frame. If both sides are at zero, this one runs
				// last and bState ends at 5.
				if (enemyTotalHP <= 0) {
					isAskBuyLvLimit = false;
					bState = 5;
					isBattleOver = true;
					Main.self.playMusic(GameData.BATTLE_WIN, 1, Config.musicVolumn);
				}
				// One index walks roles first, then enemies at enemySprite[i - roles.length]. At
				// most one sprite acts per frame, because every path that starts an action breaks.
				// On the same frame, roles win over enemies.
				for (i = 0; !isBattleOver && i < roles.length
						+ enemySprite.length; i++) {
					if (i < roles.length) {
						curEnemy = null;
						if (roles[i].statusData[3] > 0
								&& roles[i].state_battleCount == 0) {
							if (roles[i].startTime_battleCommand == 0) {
								roles[i].startTime_battleCommand = System
										.currentTimeMillis();
								roles[i].totalTime_battleCommand = getTime(roles[i]
										.getBattleTotalSpeed());
							}
							// curTime_battleCommand1 is time carried over; the current time is the
							// carried time plus wall time since startTime_battleCommand.
							roles[i].curTime_battleCommand = roles[i].curTime_battleCommand1
									+ (int) (System.currentTimeMillis() - roles[i].startTime_battleCommand);
							if (roles[i].curTime_battleCommand >= roles[i].totalTime_battleCommand) {
								// Clamped so the head icon stops at the right end of the bar: cur
								// == total maps to x_img_battleTime + len_battleCommand.
								roles[i].curTime_battleCommand = roles[i].totalTime_battleCommand;
								updataSpriteTimes();
								{
									// Two-pass flag: the first time the timer fills, turn effects
									// are applied, and if any exist the scan stops so they can
									// show this frame. On the next frame the flag is cleared and
									// the actor proceeds. Without it the effects would be
									// re-applied every frame while the timer stays full.
									if (!roles[i].needShowAddAbilitysOfHpMp) {
										boolean isHave = changeTurnEffect(
												roles[i], true);
										if (isHave) {
											roles[i].needShowAddAbilitysOfHpMp = true;
											break;
										}
									} else {
										roles[i].needShowAddAbilitysOfHpMp = false;
									}

								}
								// A sprite with round_stop > 0 loses this turn. Its timers go back
								// to zero and restart on a later frame.
								if (roles[i].round_stop <= 0) {
									curRole = roles[i];
									curShowBigFaceRole = curRole;
									if (autoBattle) {
										autoBattle();
									} else {
										// Restores the menu entry this role chose last time.
										menuIndex = curRole.index_choosedBattleMenu;
										bState = 2;
										comState = 0;
										if (SceneCanvas.self.game.eventManager.eventBattle) {
											SceneCanvas.self.game.eventManager
													.nextScript(
															0,
															25);
										}
									}
								} else {
									roles[i].startTime_battleCommand = 0;
									roles[i].curTime_battleCommand1 = roles[i].curTime_battleCommand = roles[i].totalTime_battleCommand = 0;
									SceneCanvas.self.showAlert(roles[i].name
											+ "停止行动", true);
								}

								stop(roles[i]);
								break;

							}
						}
					} else {
						curRole = null;
						if (enemySprite[i - roles.length].enemy.enBaseData[0] > 0
								&& enemySprite[i - roles.length].state_battleCount == 0) {
							if (enemySprite[i - roles.length].startTime_battleCommand == 0) {
								enemySprite[i - roles.length].startTime_battleCommand = System
										.currentTimeMillis();
								enemySprite[i - roles.length].totalTime_battleCommand = getTime(enemySprite[i
										- roles.length].enemy.enBaseData[6]);
							}
							enemySprite[i - roles.length].curTime_battleCommand = enemySprite[i
									- roles.length].curTime_battleCommand1
									+ (int) (System.currentTimeMillis() - enemySprite[i
											- roles.length].startTime_battleCommand);
							if (enemySprite[i - roles.length].curTime_battleCommand >= enemySprite[i
									- roles.length].totalTime_battleCommand) {
								enemySprite[i - roles.length].curTime_battleCommand = enemySprite[i
										- roles.length].totalTime_battleCommand;
								updataSpriteTimes();
								{
									if (!enemySprite[i - roles.length].needShowAddAbilitysOfHpMp) {
										boolean isHave = changeTurnEffect(
												enemySprite[i - roles.length],
												false);
										if (isHave) {
											enemySprite[i - roles.length].needShowAddAbilitysOfHpMp = true;
											break;
										}
									} else {
										enemySprite[i - roles.length].needShowAddAbilitysOfHpMp = false;
									}
								}
								if (enemySprite[i - roles.length].round_stop <= 0) {
									curEnemy = enemySprite[i - roles.length];
									// Random target. If that role is dead, the first living role
									// by index is taken. One always exists, because the battle
									// would already have ended if total role HP were zero.
									byte beatRoleIndex = (byte) (Math
											.abs(SceneCanvas.ran.nextInt()) % roles.length);
									if (roles[beatRoleIndex].statusData[3] <= 0) {
										for (byte j = 0; j < roles.length; j++) {
											if (roles[j].statusData[3] > 0) {
												beatRoleIndex = j;
												break;
											}
										}
									}
									{
										boolean isATK = true;
										if (curEnemy.enemy.enSk != null) {
											byte enemySkillIndex = (byte) (Math
													.abs(SceneCanvas.ran
															.nextInt()) % curEnemy.enemy.enSk.length);
											// Same <= test as revival: a skill rate of r fires for
											// r+1 of the 100 rolls.
											byte rnd = (byte) (Math
													.abs(SceneCanvas.ran
															.nextInt()) % 100);
											short skillRate = curEnemy.enemy.enSk[enemySkillIndex][1];
											if (rnd <= skillRate) {
												short enemyChoosedSkillNum = curEnemy.enemy.enSk[enemySkillIndex][0];
												if (curEnemy.enemy.enBaseData[2] >= Skill.skMPArr[enemySkillIndex][0]) {
													short skIndex = Skill
															.getSkNumberIndex(enemyChoosedSkillNum);
													if (skIndex >= 0) {
														isATK = false;
														curEnemy.playerNextAct = 1;
														curEnemy.skillNumBattleChoosed = (byte) curEnemy.enemy.enSk[enemySkillIndex][0];
														// Only type-1 skills set targets here. Range 1 hits
														// the chosen role; any other range hits every living
														// role.
														if (Skill
																.getSkillType(enemyChoosedSkillNum)[0] == 1) {
															if (Skill.skRangeArr[skIndex] == 1) {
																curEnemy.targetIndex = new byte[1];
																curEnemy.targetIndex[0] = beatRoleIndex;
															} else {
																curEnemy.targetIndex = getLivedRolesIndex();
															}
														}

													}
												}
											}

										}
										// Plain attack whenever no skill was picked: no skills, a
										// failed roll, too little MP, or an unknown skill number.
										if (isATK) {
											curEnemy.playerNextAct = 0;
											curEnemy.targetIndex = new byte[1];
											curEnemy.targetIndex[0] = beatRoleIndex;
										}
									}
									updataSpriteTimes();
									curEnemy = enemySprite[i - roles.length];
									loadEnemyResource(enemySprite[i
											- roles.length]);
									// The enemy's action is now queued; state 4 plays it and the
									// turn timer runs.
									bState = 4;
									turnTimerOn = true;
								} else {
									enemySprite[i - roles.length].startTime_battleCommand = 0;
									enemySprite[i - roles.length].curTime_battleCommand1 = enemySprite[i
											- roles.length].curTime_battleCommand = enemySprite[i
											- roles.length].totalTime_battleCommand = 0;
									SceneCanvas.self.showAlert(enemySprite[i
											- roles.length].name
											+ "停止行动", true);
								}
								stop(enemySprite[i - roles.length]);
								break;

							}
						}
					}
				}
			}
		}
		turnTimer();
		if (bState == 11) {
			turnTimerAllDie();
		}
		paint(g);
	}

	/**
	 * 绘制战斗界面
	 */
	private void paint(Graphics g) {
		try {
			if (state != 0) {
				if (!visible) {
					return;
				}
				if (SceneCanvas.self.threadStep % 2 == 0) {
					fingerShock();
				}
				if (cityShock) {
					// Screen shake moves everything down 4 pixels on every fourth frame. The same
					// offset is undone at the end of the drawing.
					if (SceneCanvas.self.threadStep % 4 == 0) {
						yOffSet_cityShock = 4;
					} else {
						yOffSet_cityShock = 0;
					}
				} else {
					yOffSet_cityShock = 0;
				}
				g.translate(0, yOffSet_cityShock);
				/**
				 * 首先绘制背景。
				 */
				drawBack(g);
				/**
				 * 执游动画*
				 */
				MySprite[] spriteArr = new MySprite[roles.length
						+ enemySprite.length];
				System.arraycopy(roles, 0, spriteArr, 0, roles.length);
				System.arraycopy(enemySprite, 0, spriteArr, roles.length,
						enemySprite.length);
				sortSprite(spriteArr, 0);// 重新排序

				byte i;
				for (i = 0; i < spriteArr.length; i++) {
					if (spriteArr[i] != null) {
						// While an extra animation plays, this pass skips the acting sprite. A
						// black overlay then covers the field, and the second pass draws only the
						// actor on top. curRole and curEnemy are never both set, because the scan
						// nulls one before using the other.
						if (!isPlayExtraAv
								|| !(curRole != null && curRole == spriteArr[i])
										&& !(curEnemy != null && curEnemy == spriteArr[i])) {
							if (GameData.roleInTeam(spriteArr[i])) {
								drawPlayer(g, spriteArr[i]);
							} else {
								drawEnemy(g, spriteArr[i]);
							}
							spriteArr[i].paint(g);
							drawAtkedAv(g, spriteArr[i]);
							if (!GameData.roleInTeam(spriteArr[i])) {
								if (spriteArr[i].battleani != null
										&& spriteArr[i].visible) {
									if (bState == 1
											|| bState == 2) {
										drawEnemyHPMPBar(g, spriteArr[i]);
									}
								}
							}
						}
					}
				}

				if (isPlayExtraAv) {
					Battle.drawBlackBg(g, 0, 0, SceneCanvas.self.width,
							SceneCanvas.self.height);
				}
				for (i = 0; isPlayExtraAv && i < spriteArr.length; i++) {
					if (spriteArr[i] != null) {
						if (!isPlayExtraAv
								|| ((curRole == null || curRole == spriteArr[i]) && (curEnemy == null || curEnemy == spriteArr[i]))) {
							if (GameData.roleInTeam(spriteArr[i])) {
								drawPlayer(g, spriteArr[i]);
							} else {
								drawEnemy(g, spriteArr[i]);
							}
							spriteArr[i].paint(g);
							drawAtkedAv(g, spriteArr[i]);
							if (!GameData.roleInTeam(spriteArr[i])) {
								if (spriteArr[i].battleani != null
										&& spriteArr[i].visible) {
									if (bState == 1
											|| bState == 2) {
										drawEnemyHPMPBar(g, spriteArr[i]);
									}
								}
							}
						}
					}
				}

				if (bState != 5 && bState != 6) {
					// The time bar has a 30-pixel margin on each side. The image holds three equal
					// frames: left cap 0, tile 1, right cap 2. Tiles are drawn from just past the
					// left cap and clipped to the bar. For example, a width of 240 gives a
					// 180-pixel bar; with a 20-pixel frame, 180/20+1 = 10 tiles are drawn.
					int x_img_battleTime = 30;
					int l_img_battleTime = SceneCanvas.self.width - x_img_battleTime
							* 2;
					int y_img_battleTime = 17;
					g
							.setClip(x_img_battleTime, y_img_battleTime,
									l_img_battleTime, img_battleTime.getHeight());
					for (i = 0; i <= l_img_battleTime
							/ (img_battleTime.getWidth() / 3); i++) {
						Tools
								.drawClipImg(
										g,
										img_battleTime,
										img_battleTime.getWidth() / 3,
										img_battleTime.getHeight(),
										1,
										x_img_battleTime
												+ (i + 1)
												* img_battleTime.getWidth() / 3,
										y_img_battleTime, 20);
					}
					g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
					Tools.drawClipImg(g, img_battleTime, img_battleTime.getWidth()
							/ 3, img_battleTime.getHeight(), 0, x_img_battleTime,
							y_img_battleTime, 20);
					Tools.drawClipImg(g, img_battleTime, img_battleTime.getWidth()
							/ 3, img_battleTime.getHeight(), 2, x_img_battleTime
							+ l_img_battleTime, y_img_battleTime, 24);
					// Anchor 3 is HCENTER|VCENTER, 20 is TOP|LEFT, 24 is TOP|RIGHT and 17 is
					// TOP|HCENTER.
					g.drawImage(img_battle1, x_img_battleTime + l_img_battleTime,
							img_battleTime.getHeight() / 2 + y_img_battleTime - 3,
							3);

					// 绘制进度条
					int y_img_smallHead = img_battleTime.getHeight()
							+ y_img_battleTime - 2;
					int len_battleCommand = l_img_battleTime;
					for (i = 0; i < roles.length + enemySprite.length; i++) {
						MySprite sprite;
						if (i < roles.length) {
							sprite = roles[i];
							if (sprite == null || sprite.statusData == null
									|| sprite.statusData[3] <= 0) {
							} else {
								int curShock = 0;
								if (comState == 4
										|| comState == 2) {
									if (curRole != null && curRole.targetIndex != null) {
										if (Tools.intArrContain(curRole.targetIndex,
												i)) {
											curShock = shock;
										}
									}
								}
								if (sprite.state_battleCount == 0) {
									// A zero total is skipped to avoid dividing by zero; stopped
									// sprites have their total reset to 0. For example, cur 1500
									// of total 3000 on a 180-pixel bar draws the head at 30+90 =
									// 120.
									if (sprite.totalTime_battleCommand != 0) {
										g
												.drawImage(
														sprite.img_smallHead,
														sprite.curTime_battleCommand
																* len_battleCommand
																/ sprite.totalTime_battleCommand
																+ x_img_battleTime,
														y_img_smallHead + curShock,
														17);
									}
								}
							}

						} else {
							sprite = enemySprite[i - roles.length];
							if (sprite == null) {
							} else {
								if (sprite.enemy == null
										|| sprite.enemy.enBaseData == null) {
								} else {
									if (sprite.enemy.enBaseData[0] > 0) {
										{
											int curShock = 0;
											if (comState == 2) {
												if (curRole != null
														&& curRole.targetIndex != null) {
													// 敌人在目标数组中的下标从10开始
													if (Tools
															.intArrContain(
																	curRole.targetIndex,
																	i
																			- roles.length
																			+ 10)) {
														curShock = shock;
													}
												}
											}

											// Enemy heads sit above the bar line and role heads
											// below it. A targeted head is offset by shock so it
											// shakes.
											if (sprite.state_battleCount == 0) {
												if (sprite.totalTime_battleCommand != 0) {
													g
															.drawImage(
																	sprite.img_smallHead,
																	sprite.curTime_battleCommand
																			* len_battleCommand
																			/ sprite.totalTime_battleCommand
																			+ x_img_battleTime,
																	y_img_smallHead
																			- sprite.img_smallHead
																					.getHeight()
																			- 2
																			+ curShock,
																	17);
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// 判断是哪个状态以下是根据不同状态设定相应菜单
				if (bState == 1) {
					msg = null;
					// 显示战斗人物信息
					this.drawRoleInfo(g);
				} else if (bState == 2) {
					byte beatState;
					beatState = comState;
					switch (beatState) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
						drawBattleInfo(g);
						break;
					default:
						break;
					}
				} else if (bState == 5) {
					// The level-cap offer is made once per win, because the flag is reset when the
					// win is detected. It is skipped in story battles and turns auto battle off.
					if (!isAskBuyLvLimit && !Game.inHeadLeader) {
						isAskBuyLvLimit = true;
						StringBuffer bf = new StringBuffer();
						{
							boolean isOutLVLimit = false;
							if (!SceneCanvas.self.game.eventManager.storyBattle) {
								for (i = 0; i < roles.length; i++) {
									if (roles[i].statusData[0] >= SmsPan.lvLimit) {
										if (!SmsPan.isBuyLvLimit) {
											bf.append(roles[i].name + " ");
											isOutLVLimit = true;
										}
									}
								}
							}
							if (isOutLVLimit) {
								autoBattle = false;
								bf.append("已达" + SmsPan.lvLimit + "级上限，未开启“等级上限”功能将无法获得经验");
								bf.append("，开启此功能后，将取消此上限，可无限升级，是否开启？");
								SceneCanvas.self.game.externalSms(
										SmsPan.smsAllType[18][0], bf.toString(),
										2000, 0, (byte) 2,
										(byte) 2);
							}
						}
					} else {
						drawBattleWin(g);
					}
				} else if (bState == 6) {
					// The revival offer is made once per loss. With mustLose the flag is still
					// set, so the next frame goes straight to drawBattleLose.
					if (!isAskRevival && SmsPan.payedEvent != null) {
						isAskRevival = true;
						if (!SceneCanvas.self.game.eventManager.mustLose) {
							autoBattle = false;
							SceneCanvas.self.game.externalSms(
									SmsPan.smsAllType[0][0],
									"是否立即复活全体战斗人物？", 2,
									500, (byte) 2,
									(byte) 1);
						}
					} else {
						drawBattleLose(g);
					}
				} else if (bState == 10) {
					drawOpenBox(g);
				} else if (bState == 11) {
					drawAllDieEffect(g);
				}
				String note = null;
				/**
				 * 执行血变化的动画
				 */
				// 如果刚进入此状态时发现于正常状态时图层有所不同则进入下面方法图片玩了后切回状态为1
				int y_note = SceneCanvas.self.height - 40;
				if (bState == 3
						|| bState == 4 || bState == 11) {
					boolean isPlayOver1 = drawSpecialEffect(g);
					boolean isPlayOver2 = drawBldEfct(g);
					boolean isPlayOver3 = false;
					// Return to bState 1 only after the special effect, the blood effect and the
					// enemy-vanish animation have all finished and no turn timer is running. The
					// vanish animation is only checked once the other two are done.
					if (!turnTimerOn && !turnTimerOnAllDie && isPlayOver1
							&& isPlayOver2 && !isPlayExtraAv) {
						isPlayOver3 = isDrawOverEnemyDisappear(g);
					}
					if (turnTimerOn || turnTimerOnAllDie) {
						// 如果得按键了则如果动画还要播放没结束之前都不能判断为已经结束了
					} else if (isPlayOver1 && isPlayOver2 && isPlayOver3) {
						bState = 1;
					}
				} else if (bState == 12) {
					boolean isPlayOver2 = drawBldEfct1(g);
					boolean isPlayOver3 = false;
					if (isPlayOver2) {
						isPlayOver3 = isDrawOverEnemyDisappear(g);
					}
					if (isPlayOver2 && isPlayOver3) {
						bState = 1;
					}
					note = "持续效果中";
				}
				if (bState == 3 || bState == 4) {
					if (autoBattle) {
						if (Config.touchScreen) {
							note = "点击此处停止自动战斗";
							// On touch screens, the note band itself is the tap area that stops
							// auto battle.
							MyTools.touchAreaOf9 = new int[] { 0, y_note,
									SceneCanvas.self.width, Tools.FONT_ROW_SPACE };
						} else {
							note = "按9键停止自动战斗";
						}
					}
				}
				if (note != null && !note.equals("")) {
					int height_bg = 35;
					SystemPan.drawSpecialBg(g, 0, y_note, SceneCanvas.self.width,
							height_bg, 4, 0);
					int x_msg = 3;
					// Centers one text row vertically in the 35-pixel band. Text wider than the
					// band scrolls instead.
					int y_msg = y_note + (height_bg - Tools.FONT_ROW_SPACE) / 2;
					int w_msgArea = SceneCanvas.self.width - x_msg * 2;
					if (Tools.myFont.stringWidth(note) > w_msgArea) {
						MyTools.drawScrollText(g, note, x_msg, y_msg, w_msgArea,
								Tools.FONT_ROW_SPACE, 8, 1, 12175062);
					} else {
						g.setColor(12175062);
						g.drawString(note, w_msgArea / 2 + x_msg, y_msg, 17);
					}
				}
				g.translate(0, -yOffSet_cityShock);
			} else {
				VKey.showFour_Direction = false;
				VKey.show_ok = false;
				VKey.show_cancel = false;
				if (loading != null) {
					loading.drawLoading(g);
				}
			}
			// Virtual keys are all hidden while loading and in states 1, 3 and 4. Win and lose
			// show only OK. Opening a box shows directions and OK. Otherwise directions show, and
			// OK is hidden while an SMS service is active.
			if (state != 0 && bState != 3 && bState != 4 && bState != 1) {
				if (bState != 5 && bState != 6) {
					if (bState == 10) {
						VKey.showFour_Direction = true;
						VKey.show_ok = true;
						VKey.show_cancel = false;
					} else {
						VKey.showFour_Direction = true;
						if (SceneCanvas.self.game.smsservice != null) {
							VKey.show_ok = false;
						} else {
							VKey.show_ok = true;
						}
					}
				} else {
					VKey.showFour_Direction = false;
					VKey.show_ok = true;
					VKey.show_cancel = false;
				}
			} else {
				VKey.showFour_Direction = false;
				VKey.show_ok = false;
				VKey.show_cancel = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
