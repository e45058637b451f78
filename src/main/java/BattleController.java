/**
 * Handles every key press during a battle, routing it by the static Battle.bState and, while the
 * player is commanding, by Battle.comState. The command flow moves through comState values: menu,
 * then skill list, then target choice; or menu, then item list, then item target. Confirming a
 * target sets the current role's next action and calls roleStartAct. The win, loss and box-opening
 * screens are handled here too, and returnScene ends a won battle. All handlers read and write the
 * shared SceneCanvas.self.game.battle and its curRole.
 */
public final class BattleController {
		
	/**
	 * Ignores input unless a battle exists in ST_GAMEING. It then applies tutorial gating, lets
	 * key 57 clear auto battle, and dispatches on bState.
	 */
	public static void keyPressed(int key) {
		if (SceneCanvas.self.game.battle != null && SceneCanvas.self.game.battle.state == Battle.ST_GAMEING) {
			// 学习判断
			if (SceneCanvas.self.game.eventManager.isTeach) {
				// While a teach step is active, only the key named by key_teach gets through. For
				// example, "上" accepts only key 1. Any other key shows str_teach again and is
				// swallowed.
				boolean isEnter = false;
				if (SceneCanvas.self.game.eventManager.key_teach.equals("左软键")) {
					// Key 8 is accepted wherever LEFT_SOFT confirms, here and in every handler
					// below.
					if (key == Key.LEFT_SOFT || key == 8) {
						isEnter = true;
					}
				} else if (SceneCanvas.self.game.eventManager.key_teach.equals("右软键")) {
					if (key == Key.RIGHT_SOFT) {
						isEnter = true;
					}
				} else if (SceneCanvas.self.game.eventManager.key_teach.equals("上")) {
					if (key == 1) {
						isEnter = true;
					}
				} else if (SceneCanvas.self.game.eventManager.key_teach.equals("下")) {
					if (key == 6) {
						isEnter = true;
					}
				} else if (SceneCanvas.self.game.eventManager.key_teach.equals("左")) {
					if (key == 2) {
						isEnter = true;
					}
				} else if (SceneCanvas.self.game.eventManager.key_teach.equals("右")) {
					if (key == 5) {
						isEnter = true;
					}
				}

				if (!isEnter) {
					SceneCanvas.self.showAlert(SceneCanvas.self.game.eventManager.str_teach, true);
					return;
				}
				// The accepted tutorial key is not consumed. It falls through and also performs
				// its normal action below.
				SceneCanvas.self.game.eventManager.isTeach = false;
				SystemPan.scrollNoteText = null;
			}

			// Key 57 clears autoBattle whatever the battle state is.
			if (key == 57) {
				if (SceneCanvas.self.game.battle.autoBattle) {
					// 取消自动
					SceneCanvas.self.game.battle.autoBattle = false;
				}
			}
			MyTools.updataOffSet();
			if (Battle.bState == Battle.B_PLAYER_COMMAND) {
				if (Battle.comState == Battle.CMD_CHOOSING_MENU) {
					logicOfChooseMenu(key);
				} else if (Battle.comState == Battle.CMD_CHOOSING_SKILL_OR_TGCC) {
					logicOfChooseSkill(key);
				} else if (Battle.comState == Battle.CMD_CHOOSING_OBJECT_OF_ATTACK) {
					logicOfSkillAtk(key);
				} else if (Battle.comState == Battle.CMD_CHOOSING_ITEM) {
					logicOfChooseItem(key);
				} else if (Battle.comState == Battle.CMD_CHOOSING_ITEM_TARGET) {
					logicOfUseItem(key);
				}
				// In an event battle the script advances after each command key. It does not
				// advance when the key started an action, which moves bState to B_ACTION_TIMING.
				if (SceneCanvas.self.game.eventManager.eventBattle) {
					if (Battle.bState != Battle.B_ACTION_TIMING) {
						SceneCanvas.self.game.eventManager.nextScript(3, 24);
					}
				}
			} else if (Battle.bState == Battle.B_WIN || Battle.bState == Battle.B_LOSE) {
				// Confirm closes the result screen. Other keys page through battleOverInfo when it
				// exists.
				if (key == Key.LEFT_SOFT || key == 8) {
					SceneCanvas.self.game.battle.battleRecover();
					SceneCanvas.self.game.battle.battleOverInfo = null;

					// On B_WIN the open-box prompt takes over if it applies. Otherwise the
					// battle ends as a win through returnScene.
					if (Battle.bState == Battle.B_WIN) {
						// 开宝箱提示
						if (!SceneCanvas.self.game.battle.isEnterOpenBox()) {
							// 返回
							returnScene();
						}
					} else if (Battle.bState == Battle.B_LOSE) {
						// On B_LOSE, boss and story battles just end, while other battles switch
						// the game to STATE_ENDING with ending 1.
						SceneCanvas.self.game.eventManager.battleResult = -1;
						if (SceneCanvas.self.game.battle.bossBattle || SceneCanvas.self.game.eventManager.storyBattle) {
							SceneCanvas.self.game.endBattle();
						} else {
							SceneCanvas.self.game.endingNum = 1;
							SceneCanvas.self.game.loadGameWinRes();
							SceneCanvas.self.game.state = Game.STATE_ENDING;
							SceneCanvas.self.game.endingType = 1;
						}
						// Both loss outcomes advance the script with (0, 26). returnScene uses (0,
						// 25) for a win.
						SceneCanvas.self.game.eventManager.nextScript(0, 26);
					}

					// Clears pending number-change data so it does not carry over past the battle.
					if (SystemPan.isNumberChanging) {
						SystemPan.clearNumberChangingData();
					}

				} else if (SceneCanvas.self.game.battle.battleOverInfo != null) {
					SceneCanvas.self.game.battle.battleOverInfo.upDownByPage(key);
				}
			} else if (Battle.bState == Battle.B_openBox) {
				if (key == Key.LEFT_SOFT || key == 8) {
					// isOpened works as a two-step latch. The first confirm opens the selected box
					// and grants its contents. The second confirm resets the flag and leaves
					// through returnScene.
					if (SceneCanvas.self.game.battle.isOpened) {
						SceneCanvas.self.game.battle.isOpened = false;
						returnScene();
					} else {
						SceneCanvas.self.game.battle.isOpened = true;
						ScrollPanItem item = SceneCanvas.self.game.battle.skillOrItemPans.getSelected();
						if (item != null) {
							item.isOpened = true;
							// Each box grants one kind of reward, checked in the order equipment,
							// goods, money. Money is granted only when its amount is above zero.
							if (item.isEquip && item.eq != null) {
								GameData.addEquipToBag(item.eq);
							} else if (item.isGoods && item.goods != null) {
								Item.addItemToBag(item.goods);
							} else if (item.isMoney && item.amount > 0) {
								GameData.addMoney(item.amount);
							}
						}
					}
				} else if (key == 1 || key == 6) {
					// Up and down move the selection in the box list.
					SceneCanvas.self.game.battle.skillOrItemPans.itemAction(key, true);
				}
			}
		}
	}

	// /////////////////判断逻辑///////////////
	private static void logicOfChooseMenu(int key) {
		// Confirm does nothing without a current role. Menu entries are told apart by
		// Battle.menuIndex.
		if (key == Key.LEFT_SOFT || key == 8) {
			if (SceneCanvas.self.game.battle.curRole != null) {
				if (Battle.menuIndex == Battle.ATK) {
					// 技能
					SceneCanvas.self.game.battle.initSkillPan();
					Battle.comState = Battle.CMD_CHOOSING_SKILL_OR_TGCC;
				} else if (Battle.menuIndex == Battle.GOODS) {
					// 用物品
					SceneCanvas.self.game.battle.initItemPan();
					Battle.comState = Battle.CMD_CHOOSING_ITEM;
				} else if (Battle.menuIndex == Battle.RUN) {
					// 逃跑
					boolean result = false;
					String noteOfFail = null;
					// Escape is refused outright in story and boss battles.
					if (SceneCanvas.self.game.eventManager.storyBattle
							|| SceneCanvas.self.game.battle.bossBattle) {
						noteOfFail = "逃跑无效";
						SceneCanvas.self.showAlert(noteOfFail, true);
						return;
					}
					// 逻辑根据速度
					int roleSpeed = 0;
					int enemySpeed = 0;
					for (int i = 0; i < SceneCanvas.self.game.battle.roles.length; i++) {
						roleSpeed += SceneCanvas.self.game.battle.roles[i].getBattleTotalSpeed();
					}
					roleSpeed = roleSpeed / SceneCanvas.self.game.battle.roles.length;
					for (byte i = 0; SceneCanvas.self.game.battle.enemySprite != null && i < SceneCanvas.self.game.battle.enemySprite.length; i++) {
						enemySpeed += SceneCanvas.self.game.battle.enemySprite[i].enemy.enBaseData[6];
					}
					enemySpeed = enemySpeed / SceneCanvas.self.game.battle.enemySprite.length;
					int rate = 33;
					if (roleSpeed >= enemySpeed) {
						rate = 66;
					}

					// Success needs rnd <= rate. Among the values 0 to 99 that means 34 chances at
					// rate 33 and 67 at rate 66.
					int rnd = Math.abs(SceneCanvas.ran.nextInt()) % 100;
					if (rnd <= rate && !SceneCanvas.self.game.battle.bossBattle) {
						result = true;
					} else {
						noteOfFail = "逃跑失败";
					}
					if (result) {
						// 逃跑成功
						SceneCanvas.self.game.battle.battleRecover();
						// An escape ends the battle with battleResult 0 and removes the scene
						// enemy, as returnScene does. It does not advance the script.
						SceneCanvas.self.game.eventManager.battleResult = 0;
						SceneCanvas.self.game.endBattle();
						if (SceneCanvas.self.game.sceneEnemySp != null) {
							SceneCanvas.self.game.sceneEnemySp.actState = MySprite.ACT_DIE;
							SceneCanvas.self.game.sceneEnemySp.visible = false;
							SceneCanvas.self.game.sceneEnemySp = null;
						}
						return;
					} else {
						// 逃跑失败
						SceneCanvas.self.showAlert(noteOfFail, true);
						// A failed escape zeroes the role's command timers and switches to
						// B_ACTION_TIMING, so the attempt uses up the turn.
						SceneCanvas.self.game.battle.curRole.carriedTime_battleCommand = SceneCanvas.self.game.battle.curRole.curTime_battleCommand = SceneCanvas.self.game.battle.curRole.totalTime_battleCommand = 0;
						SceneCanvas.self.game.battle.curRole.startTime_battleCommand = 0;
						Battle.bState = Battle.B_ACTION_TIMING;
					}
				} else if (Battle.menuIndex == Battle.SHOP) {
					// 商店
					if (SceneCanvas.self.game.eventManager.mustLose) {
						// 不能进行此
						SceneCanvas.self.showMeg("抱歉，此战不可进商店", (byte) 0, 0);
						return;
					}
					// Opens the shop without changing comState, so the battle menu is still
					// current afterwards.
					SceneCanvas.self.game.enterShop("买道具", 20, "买药品", (byte) 2);
				} else if (Battle.menuIndex == Battle.DIE_OUT) {
					// 扫平全部敌人
					if (!Battle.openDieOut) {
						SceneCanvas.self.showMeg("抱歉，暂未开放", (byte) 0, 0);
						return;
					} else {
						if (SceneCanvas.self.game.eventManager.mustLose) {
							// 不能进行此
							SceneCanvas.self.showMeg("抱歉，暂不可使用", (byte) 0, 0);
							return;
						}
						
						String note = "是否用尽全身功力扫平全部敌人？（仅限本次）";
						
						// Once openDieOut is set and the battle is not mustLose, the action goes
						// through externalSms with entry [27][0] of smsAllType. Its outcome is
						// handled there.
						SceneCanvas.self.game.externalSms(SmsPan.smsAllType[27][0], note,
								2, 3000, (byte) 2, (byte) 1);
					}
				}
				// Records the menu entry this role last confirmed. Branches that return early
				// above skip the record.
				if (SceneCanvas.self.game.battle.curRole != null) {
					SceneCanvas.self.game.battle.curRole.index_choosedBattleMenu = Battle.menuIndex;
				}
			}
		} else if (key == 2 || key == 1 || key == 5 || key == 6) {
			// Arrow keys move menuIndex through the grid defined by operate_Menu.
			Battle.menuIndex = operate_Menu(key, Battle.menuIndex);
		} else if (key == 49) {
			//测试
			if (Config.debug) {
				// 杀敌
				if (SceneCanvas.self.game.battle.enemySprite != null) {
					// Debug key 49 zeroes enBaseData[0] of each enemy. It counts each one as a
					// kill and adds score from its enBaseData[9].
					for (byte i = 0; i < SceneCanvas.self.game.battle.enemySprite.length; i++) {
						SceneCanvas.self.game.battle.enemySprite[i].enemy.enBaseData[0] = 0;
						Task.updataKillEnemyAmount(SceneCanvas.self.game.battle.enemySprite[i].id);
						GameData.addScore(8,
								SceneCanvas.self.game.battle.enemySprite[i].enemy.enBaseData[9], 0);
					}
				}
				// B_ACTION_TIMING hands control back so the battle can resolve the change.
				Battle.bState = Battle.B_ACTION_TIMING;
			}
		} else if (key == 48) {
			//测试
			if (Config.debug) {
				// 死己方
				if (SceneCanvas.self.game.battle.roles != null) {
					// Debug key 48 zeroes statusData[3] of every role.
					for (byte i = 0; i < SceneCanvas.self.game.battle.roles.length; i++) {
						SceneCanvas.self.game.battle.roles[i].statusData[3] = 0;
					}
				}
				Battle.bState = Battle.B_ACTION_TIMING;
			}
		} else if (key == 57) {
			// Key 57 switches auto battle on and starts it at once from the menu.
			SceneCanvas.self.game.battle.autoBattle = true;
			SceneCanvas.self.game.battle.autoBattle();
		}
	}

	/**
	 * Confirm with an empty list only shows an alert. A selected skill must pass the cost check
	 * against statusData[5], and the cost is 0 in event battles. Initial targets are then set from
	 * getSkillType()[0]: 1 means enemies and 2 means own side. sRange 1 picks a single target; any
	 * other value takes all living ones. A null skill from a non-empty list is a plain attack
	 * aimed at the first living enemy.
	 */
	private static void logicOfChooseSkill(int key) {
		// 用技能
		if (key == Key.LEFT_SOFT || key == 8) {
			if (SceneCanvas.self.game.battle.skillOrItemPans.getSize() <= 0) {
				SceneCanvas.self.showAlert("选一技能或连技", true);
				return;
			}
			MySprite role = SceneCanvas.self.game.battle.curRole;
			Skill skill = SceneCanvas.self.game.battle.skillOrItemPans.getSelectedSkill();
			if (skill != null) {

				int mp_need = Skill.getMpOfUse(role, skill.number, skill.level, (byte) 1);
				if (SceneCanvas.self.game.eventManager.eventBattle) {
					mp_need = 0;
				}
				if (role.statusData[5] >= mp_need) {
					if (Skill.getSkillType(skill.number)[0] == 1) {
						// Scans forward for the first living enemy. For example, with enemyCount 3
						// and the first two dead, the index goes 10, 11, 12. The bound makes the
						// scan stop at the last enemy even if that enemy is dead.
						if (skill.sRange == 1) {
							// 敌人目标索引从10开始
							role.targetIndex = new byte[] { 10 };
							// // 找活着的
							while (SceneCanvas.self.game.battle.enemySprite[role.targetIndex[0] - 10].enemy.enBaseData[0] <= 0
									&& role.targetIndex[0] - 10 < SceneCanvas.self.game.battle.enemyCount - 1) {
								role.targetIndex[0]++;
							}
						} else {
							role.targetIndex = SceneCanvas.self.game.battle.getLivedEnemysIndex();
						}
					} else if (Skill.getSkillType(skill.number)[0] == 2) {
						if (skill.sRange == 1) {
							// A single own-side target always starts at role 0, alive or not.
							role.targetIndex = new byte[] { 0 };
						} else {
							role.targetIndex = SceneCanvas.self.game.battle.getLivedRolesIndex();
						}
					}
					// CMD_CHOOSING_OBJECT_OF_ATTACK is target selection, where the arrows move role.targetIndex.
					Battle.comState = Battle.CMD_CHOOSING_OBJECT_OF_ATTACK;
				} else {
					// Shown when the role cannot pay the cost. comState stays on the skill list.
					SceneCanvas.self.showAlert(MySprite.PR_NAME[1] + "不足", true);
				}

			} else {
				// No skill selected: a plain attack aimed at the first living enemy, found by the
				// same bounded scan as above.
				role.targetIndex = new byte[] { 10 };
				// // 找活着的
				while (SceneCanvas.self.game.battle.enemySprite[role.targetIndex[0] - 10].enemy.enBaseData[0] <= 0
						&& role.targetIndex[0] - 10 < SceneCanvas.self.game.battle.enemyCount - 1) {
					role.targetIndex[0]++;
				}
				Battle.comState = Battle.CMD_CHOOSING_OBJECT_OF_ATTACK;
			}

		} else if (key == 1) {
			// Up and down move the selection in the skill list.
			SceneCanvas.self.game.battle.skillOrItemPans.itemAction(key, true);
		} else if (key == 6) {
			SceneCanvas.self.game.battle.skillOrItemPans.itemAction(key, true);
		} else if (key == Key.RIGHT_SOFT) {
			// Right soft goes back to the battle menu.
			Battle.comState = Battle.CMD_CHOOSING_MENU;
		}

	}

	/**
	 * Reads the selected skill again each time. A null skill means the plain attack path below.
	 * Confirm stores the action and targets on the role, then calls roleStartAct. type_preAct is 2
	 * for a skill and 1 for an attack.
	 */
	private static void logicOfSkillAtk(int key) {
		MySprite role = SceneCanvas.self.game.battle.curRole;
		Skill skill = SceneCanvas.self.game.battle.skillOrItemPans.getSelectedSkill();
		if (skill != null) {
			if (key == Key.LEFT_SOFT || key == 8) {
				// 技能攻击
				role.index_choosedSkill = SceneCanvas.self.game.battle.skillOrItemPans.selectedIndex;
				role.choosedSkillOfBattle = skill;
				// The skill gets the same array object as the role, not a copy of its contents.
				role.choosedSkillOfBattle.targetIndex = role.targetIndex;
				role.playerNextAct = Battle.ACT_USESKILL;
				SceneCanvas.self.game.battle.roleStartAct();
				role.type_preAct = 2;
			} else if (key == 1) {
				// Only single-target skills can move their target. Multi-target skills keep the
				// list built on confirm.
				if (skill.sRange == 1) {
					short skillNumber = skill.number;
					if (Skill.getSkillType(skillNumber)[0] == 1) {
						// 敌
						role.targetIndex[0]--;
						if (role.targetIndex[0] < 10) {
							role.targetIndex[0] = (byte) (SceneCanvas.self.game.battle.enemyCount + 10 - 1);
						}
						while (SceneCanvas.self.game.battle.enemySprite[role.targetIndex[0] - 10].enemy.enBaseData[0] <= 0) {
							role.targetIndex[0]--;
							if (role.targetIndex[0] < 10) {
								role.targetIndex[0] = (byte) (SceneCanvas.self.game.battle.enemyCount + 10 - 1);
							}
						}
					} else if (Skill.getSkillType(skillNumber)[0] == 2) {
						// 己
						role.targetIndex[0]--;
						// Own-side targets wrap over roles.length and are not skipped when dead.
						if (role.targetIndex[0] < 0) {
							role.targetIndex[0] = (byte) (SceneCanvas.self.game.battle.roles.length - 1);
						}
					}
				}
			} else if (key == 6) {
				if (skill.sRange == 1) {
					short skillNumber = skill.number;
					if (Skill.getSkillType(skillNumber)[0] == 1) {
						// 敌
						role.targetIndex[0]++;
						// Moves down with wraparound. For example, with enemyCount 3, going from
						// 12 to 13 gives 13 - 10 = 3 > 2, so it wraps to 10. Dead enemies are then
						// skipped.
						if (role.targetIndex[0] - 10 > SceneCanvas.self.game.battle.enemyCount - 1) {
							role.targetIndex[0] = 10;
						}
						while (SceneCanvas.self.game.battle.enemySprite[role.targetIndex[0] - 10].enemy.enBaseData[0] <= 0) {
							role.targetIndex[0]++;
							if (role.targetIndex[0] - 10 > SceneCanvas.self.game.battle.enemyCount - 1) {
								role.targetIndex[0] = 10;
							}
						}
					} else if (Skill.getSkillType(skillNumber)[0] == 2) {
						// 己
						role.targetIndex[0]++;
						if (role.targetIndex[0] > SceneCanvas.self.game.battle.roles.length - 1) {
							role.targetIndex[0] = (byte) (0);
						}
					}
				}
			} else if (key == Key.RIGHT_SOFT) {
				// Right soft goes back to the skill list. The targets chosen so far stay on the
				// role.
				Battle.comState = Battle.CMD_CHOOSING_SKILL_OR_TGCC;
			}
		} else {
			// A plain attack keeps the enemy target chosen in logicOfChooseSkill.
			if (key == Key.LEFT_SOFT || key == 8) {
				// 普通攻击
				role.index_choosedSkill = SceneCanvas.self.game.battle.skillOrItemPans.selectedIndex;
				role.playerNextAct = Battle.ACT_ATTACK;
				SceneCanvas.self.game.battle.roleStartAct();
				role.type_preAct = 1;
			} else if (key == 1) {
				// 敌
				role.targetIndex[0]--;
				if (role.targetIndex[0] < 10) {
					role.targetIndex[0] = (byte) (SceneCanvas.self.game.battle.enemyCount + 10 - 1);
				}
				while (SceneCanvas.self.game.battle.enemySprite[role.targetIndex[0] - 10].enemy.enBaseData[0] <= 0) {
					role.targetIndex[0]--;
					if (role.targetIndex[0] < 10) {
						role.targetIndex[0] = (byte) (SceneCanvas.self.game.battle.enemyCount + 10 - 1);
					}
				}
			} else if (key == 6) {
				// 敌
				role.targetIndex[0]++;
				if (role.targetIndex[0] - 10 > SceneCanvas.self.game.battle.enemyCount - 1) {
					role.targetIndex[0] = 10;
				}
				while (SceneCanvas.self.game.battle.enemySprite[role.targetIndex[0] - 10].enemy.enBaseData[0] <= 0) {
					role.targetIndex[0]++;
					if (role.targetIndex[0] - 10 > SceneCanvas.self.game.battle.enemyCount - 1) {
						role.targetIndex[0] = 10;
					}
				}
			} else if (key == Key.RIGHT_SOFT) {
				// Right soft goes back to the skill list, as it does for skills.
				Battle.comState = Battle.CMD_CHOOSING_SKILL_OR_TGCC;
			}
		}
	}

	/**
	 * An item can be chosen only while amount minus amount_battleUse is above zero. Uses already
	 * queued in this battle count against stock. For example, amount 2 with 2 queued does nothing.
	 */
	private static void logicOfChooseItem(int key) {
		MySprite role = SceneCanvas.self.game.battle.curRole;

		if (key == Key.LEFT_SOFT || key == 8) {
			Item goods = SceneCanvas.self.game.battle.skillOrItemPans.getSelectedGoods();
			if (goods != null) {
				if (goods.amount - goods.amount_battleUse > 0) {
					// Item target 1 means own side. Range 1 starts at role 0; otherwise every role
					// index 0..n-1 is taken, dead or alive. Target 2 means enemies and is handled
					// like skills.
					if (Item.getTarget(goods.number) == 1) {
						// 用在自己上
						if (Item.getRange(goods.number) == 1) {
							role.targetIndex = new byte[] { 0 };
						} else {
							role.targetIndex = new byte[SceneCanvas.self.game.battle.roles.length];
							for (int i = 0; i < SceneCanvas.self.game.battle.roles.length; i++) {
								role.targetIndex[i] = (byte) i;
							}
						}
					} else if (Item.getTarget(goods.number) == 2) {
						// 用在敌人
						if (Item.getRange(goods.number) == 1) {
							role.targetIndex = new byte[] { 10 };
							// // 找活着的
							while (SceneCanvas.self.game.battle.enemySprite[role.targetIndex[0] - 10].enemy.enBaseData[0] <= 0
									&& role.targetIndex[0] - 10 < SceneCanvas.self.game.battle.enemyCount - 1) {
								role.targetIndex[0]++;
							}
						} else {
							role.targetIndex = SceneCanvas.self.game.battle.getLivedEnemysIndex();
						}
					}
					// CMD_CHOOSING_ITEM_TARGET is item target selection. If nothing is left, confirm does
					// nothing.
					Battle.comState = Battle.CMD_CHOOSING_ITEM_TARGET;
				}
			}

		} else if (key == 1) {
			// Up and down move the selection in the item list.
			SceneCanvas.self.game.battle.skillOrItemPans.itemAction(key, true);
		} else if (key == 6) {
			SceneCanvas.self.game.battle.skillOrItemPans.itemAction(key, true);
		} else if (key == Key.RIGHT_SOFT) {
			// Right soft goes back to the battle menu.
			Battle.comState = Battle.CMD_CHOOSING_MENU;
		}
	}

	/**
	 * Confirm resolves the targets through getTargetOfItem. isAllowUseItem returns a warning
	 * message, or null when use is allowed. Only when it returns null is the action committed,
	 * with type_preAct 5.
	 */
	private static void logicOfUseItem(int key) {
		MySprite role = SceneCanvas.self.game.battle.curRole;
		Item goods = SceneCanvas.self.game.battle.skillOrItemPans.getSelectedGoods();
		if (key == Key.LEFT_SOFT || key == 8) {
			if (goods != null) {
				MySprite targetRole[] = SceneCanvas.self.game.battle.getTargetOfItem();

				if (targetRole != null) {
					// 判断是否可加
					int goodsNum = goods.number;
					String warnNote = GameData.isAllowUseItem(targetRole, goodsNum);
					if (warnNote != null) {
						SceneCanvas.self.showMeg(warnNote, (byte) 0, 0);
					} else {
						role.index_choosedItem = SceneCanvas.self.game.battle.skillOrItemPans.selectedIndex;
						role.choosedGoodsOfBattle = goods;
						// Reserves one unit for this battle, so logicOfChooseItem's stock check
						// sees it before the item is actually used.
						goods.amount_battleUse++;
						role.playerNextAct = Battle.ACT_USEITEM;
						SceneCanvas.self.game.battle.roleStartAct();
						role.type_preAct = 5;
					}
				}
			}

		} else if (key == 1) {
			if (goods != null) {
				// Only single-target items move their target. Multi-target selections keep the
				// list built on confirm.
				if (Item.getRange(goods.number) == 1) {
					if (Item.getTarget(goods.number) == 1) {
						// 己
						if (role.targetIndex[0] > 0) {
							role.targetIndex[0]--;
						} else {
							role.targetIndex[0] = (byte) (SceneCanvas.self.game.battle.roles.length - 1);
						}
					} else if (Item.getTarget(goods.number) == 2) {
						// 敌
						role.targetIndex[0]--;
						if (role.targetIndex[0] < 10) {
							role.targetIndex[0] = (byte) (SceneCanvas.self.game.battle.enemyCount + 10 - 1);
						}
						while (SceneCanvas.self.game.battle.enemySprite[role.targetIndex[0] - 10].enemy.enBaseData[0] <= 0) {
							role.targetIndex[0]--;
							if (role.targetIndex[0] < 10) {
								role.targetIndex[0] = (byte) (SceneCanvas.self.game.battle.enemyCount + 10 - 1);
							}
						}
					}

				}
			}

		} else if (key == 6) {
			if (goods != null) {
				if (Item.getRange(goods.number) == 1) {
					if (Item.getTarget(goods.number) == 1) {
						// 己
						if (role.targetIndex[0] < SceneCanvas.self.game.battle.roles.length - 1) {
							role.targetIndex[0]++;
						} else {
							role.targetIndex[0] = (byte) 0;
						}
					} else if (Item.getTarget(goods.number) == 2) {
						// 敌
						role.targetIndex[0]++;
						if (role.targetIndex[0] - 10 > SceneCanvas.self.game.battle.enemyCount - 1) {
							role.targetIndex[0] = 10;
						}
						while (SceneCanvas.self.game.battle.enemySprite[role.targetIndex[0] - 10].enemy.enBaseData[0] <= 0) {
							role.targetIndex[0]++;
							if (role.targetIndex[0] - 10 > SceneCanvas.self.game.battle.enemyCount - 1) {
								role.targetIndex[0] = 10;
							}
						}
					}
				}
			}

		} else if (key == Key.RIGHT_SOFT) {
			// Right soft goes back to the item list, not to the menu.
			Battle.comState = Battle.CMD_CHOOSING_ITEM;
		}
	}

	/**
	 * Ends the battle as a win: battleResult 1, endBattle, script step (0, 25), then the scene
	 * enemy is marked dead, hidden and cleared. It is called from the win screen and from the box
	 * screen.
	 */
	public static void returnScene() {
		SceneCanvas.self.game.eventManager.battleResult = 1;
		SceneCanvas.self.game.endBattle();
		SceneCanvas.self.game.eventManager.nextScript(0, 25);
		if (SceneCanvas.self.game.sceneEnemySp != null) {
			SceneCanvas.self.game.sceneEnemySp.actState = MySprite.ACT_DIE;
			SceneCanvas.self.game.sceneEnemySp.visible = false;
			SceneCanvas.self.game.sceneEnemySp = null;
		}
	}

	/**
	 * Maps an arrow key to the next menu entry. Up and down cycle ATK, DIE_OUT, RUN, with up from
	 * GOODS or SHOP reaching DIE_OUT and down reaching RUN. Left and right cycle ATK, SHOP, GOODS,
	 * with DIE_OUT and RUN reaching GOODS or SHOP. For example, ATK with key 5 gives GOODS. Other
	 * keys and unknown indexes return index unchanged.
	 */
	public static byte operate_Menu(int key, byte index) {
		if (index == Battle.ATK) {
			if (key == 1) {
				index = Battle.DIE_OUT;
			} else if (key == 6) {
				index = Battle.RUN;
			} else if (key == 2) {
				index = Battle.SHOP;
			} else if (key == 5) {
				index = Battle.GOODS;
			}
		} else if (index == Battle.DIE_OUT) {
			if (key == 1) {
				index = Battle.RUN;
			} else if (key == 6) {
				index = Battle.ATK;
			} else if (key == 2) {
				index = Battle.GOODS;
			} else if (key == 5) {
				index = Battle.SHOP;
			}
		} else if (index == Battle.GOODS) {
			if (key == 1) {
				index = Battle.DIE_OUT;
			} else if (key == 6) {
				index = Battle.RUN;
			} else if (key == 2) {
				index = Battle.ATK;
			} else if (key == 5) {
				index = Battle.SHOP;
			}
		} else if (index == Battle.SHOP) {
			if (key == 1) {
				index = Battle.DIE_OUT;
			} else if (key == 6) {
				index = Battle.RUN;
			} else if (key == 2) {
				index = Battle.GOODS;
			} else if (key == 5) {
				index = Battle.ATK;
			}
		} else if (index == Battle.RUN) {
			if (key == 1) {
				index = Battle.ATK;
			} else if (key == 6) {
				index = Battle.DIE_OUT;
			} else if (key == 2) {
				index = Battle.SHOP;
			} else if (key == 5) {
				index = Battle.GOODS;
			}
		}
		return index;
	}
}
