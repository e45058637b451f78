/**
 * Routes each key press made while the in-game system board is open to the handler for the current
 * page, and changes static state on SystemPan and on SceneCanvas.self.game directly. keyPressed
 * first drops keys in several cases: when the board is absent, while a Loading runs, while the
 * buy-money screen is up, or when a tutorial step expects a different key. It then dispatches on
 * SystemPan.opState to a logicOf method, and each of those dispatches again on SystemPan.viewTag.
 * In the equip and goods pages, a non-null SystemPan.operateItemArr means an action popup is open;
 * it takes every key until recoverOperateListData closes it. Back from a page goes through
 * isSpecialEnter, which closes the whole board after a hotkey or script-event entry and otherwise
 * returns to the top menu. operate_Item and operate_Item_Equip are the shared cursor helpers that
 * wrap or jump an index.
 */
public final class SystemPanController {
	/**
	 * Read and cleared only by isSpecialEnter; while true, back from a page closes the whole board
	 * instead of returning to the top menu.
	 */
	static boolean isHotKeysEnter;
	/**
	 * Checked only when backing out of the setup list; it is cleared there before the board is
	 * closed.
	 */
	static boolean isRightKeySys;

	/**
	 * Every exception raised by any page handler is caught and printed at the bottom, so a failing
	 * key never reaches the caller.
	 */
	public static void keyPressed(int keyEvent) {
		try {
			// A board that is gone means the state is stale, so gameState is reset to 0 and the
			// key is dropped.
			if (SceneCanvas.self.game.systemPan == null) {
				SceneCanvas.self.game.gameState = 0;
				return;
			}
			// While a save Loading is running, every key is ignored; this is also what stops the
			// save page from starting a second Loading.
			if (SceneCanvas.self.game.systemPan.loading != null)
				return;
			// With isbuyMoney set, keys go to buymoney if it exists and are swallowed otherwise,
			// so the board underneath never reacts.
			if (SceneCanvas.self.game.isbuyMoney) {
				if (SceneCanvas.self.game.buymoney != null) {
					SceneCanvas.self.game.buymoney.keyPressed(keyEvent);
				}
				return;
			}
			if (!SceneCanvas.self.game.systemPan.visible) {
				return;
			}
			// In tutorial mode only the key named by key_teach counts. A wrong key, or a key_teach
			// that matches none of these labels, leaves isDone false, re-shows str_teach and stops
			// before any page logic runs.
			if (SceneCanvas.self.game.eventManager.isTeach) {
				boolean isDone = false;
				if (SceneCanvas.self.game.eventManager.key_teach
						.equals("左软键")) {
					// Key 8 is accepted together with LEFT_SOFT everywhere this class handles
					// confirm.
					if (keyEvent == Key.LEFT_SOFT || keyEvent == 8) {
						isDone = true;
					}
				} else if (SceneCanvas.self.game.eventManager.key_teach
						.equals("右软键")) {
					if (keyEvent == Key.RIGHT_SOFT) {
						isDone = true;
					}
				} else if (SceneCanvas.self.game.eventManager.key_teach
						.equals("上")) {
					// Per the comments in operate_Item_Equip, 1, 6, 2 and 5 are up, down, left and
					// right.
					if (keyEvent == 1) {
						isDone = true;
					}
				} else if (SceneCanvas.self.game.eventManager.key_teach
						.equals("下")) {
					if (keyEvent == 6) {
						isDone = true;
					}
				} else if (SceneCanvas.self.game.eventManager.key_teach
						.equals("左")) {
					if (keyEvent == 2) {
						isDone = true;
					}
				} else if (SceneCanvas.self.game.eventManager.key_teach
						.equals("右")) {
					if (keyEvent == 5) {
						isDone = true;
					}
				}
				if (!isDone) {
					SceneCanvas.self.showAlert(
							SceneCanvas.self.game.eventManager.str_teach, true);
					return;
				}
			}
			// opState picks the page and viewTag the sub-view inside it.
			if (SystemPan.opState == SystemPan.OP_CHOOSEMENU) {
				if (keyEvent == Key.RIGHT_SOFT) {
					// closeSystemBoard always returns true, so this return always runs after the
					// board is closed.
					if (closeSystemBoard()) {
						return;
					}
				} else if (keyEvent == 2) {
					SceneCanvas.self.game.systemPan.prevChoice();
				} else if (keyEvent == 5) {
					SceneCanvas.self.game.systemPan.nextChoice();
				} else if (keyEvent == Key.LEFT_SOFT || keyEvent == 8) {
					SceneCanvas.self.game.systemPan.chooseMenu();
				}
			} else if (SystemPan.opState == SystemPan.OP_STATUS_VIEW) {
				// Any key in the status view first ends a running number animation.
				if (SystemPan.isNumberChanging) {
					SystemPan.clearNumberChangingData();
				}
				if (keyEvent == Key.RIGHT_SOFT) {
					// isSpecialEnter may already have closed the board; roleIndex is reset in both
					// cases.
					if (!isSpecialEnter()) {
						SystemPan.opState = SystemPan.OP_CHOOSEMENU;
					}
					SystemPan.roleIndex = 0;
				} else {
					// With moveDir 2 only * (42) and # (35) move the role, for example # at index
					// 2 of 3 roles wraps to 0; other keys leave the index as it was but still
					// clear scrollNoteText.
					SystemPan.roleIndex = operate_Item(keyEvent,
							2, SystemPan.roles.length,
							SystemPan.roleIndex);
					SystemPan.scrollNoteText = null;
				}
			} else if (SystemPan.opState == SystemPan.OP_SKILL_CHOOSESKILL) {
				logicOfSkill(keyEvent);
			} else if (SystemPan.opState == SystemPan.OP_Goods) {
				logicOfGoods(keyEvent);
			} else if (SystemPan.opState == SystemPan.OP_EQUIP_CHOOSEEQUIP) {
				logicOfEquip(keyEvent);
			} else if (SystemPan.opState == SystemPan.OP_TASK_VIEW) {
				logicOfSuccess(keyEvent, 0);
			} else if (SystemPan.opState == SystemPan.OP_SETUP_CHOOSE) {
				logicOfSys(keyEvent);
			} else if (SystemPan.opState == SystemPan.OP_success) {
				logicOfSuccess(keyEvent, 1);
			} else if (SystemPan.opState == SystemPan.OP_Artifacts) {
				logicOfArtifact(keyEvent);
			}

			// The tutorial step counts as done only if the page handler raised no message box;
			// then the flag is cleared and the script advances with nextScript(3, 24).
			if (SceneCanvas.self.game.eventManager.isTeach
					&& !SceneCanvas.self.showMeg) {
				SceneCanvas.self.game.eventManager.isTeach = false;
				SystemPan.scrollNoteText = null;
				SceneCanvas.self.game.eventManager.nextScript(3, 24);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tears the board down: drops role battle animations, hides sprites whose spriteType is not 1,
	 * clears roles and indices, nulls game.systemPan and resumes the scene. It always returns
	 * true. After it, game.systemPan is null, which is why the code after a true isSpecialEnter
	 * touches only SystemPan statics.
	 */
	private static boolean closeSystemBoard() {
		// 关闭菜单
		SystemPan.viewTag = 0;
		// The loop condition re-checks roles for null on each pass, so a null array just skips the
		// loop.
		for (byte i = 0; SystemPan.roles != null
				&& i < SystemPan.roles.length; i++) {
			SystemPan.roles[i].battleani = null;
			if (SystemPan.roles[i].spriteType != 1) {
				SystemPan.roles[i].visible = false;
			}
		}
		SystemPan.roles = null;
		SystemPan.roleIndex = 0;
		SystemPan.useItemChooseRoleIndex = 0;
		SystemPan.recoverOperateListData();
		SystemPan.listPan = null;
		SystemPan.scrollNoteText = null;
		SceneCanvas.self.game.systemPan = null;
		SceneCanvas.self.game.startAllNpcAutoWalk();
		SceneCanvas.self.game.returnScene();

		// Cached number images, static images and pool 0 are freed only when Config.isClearPool is
		// set.
		if (Config.isClearPool) {
			MyTools.clearNumImg();
			SystemPan.clearStaticImg();
			Pool.clear(0);
		}
		return true;
	}

	/**
	 * Skill page for SystemPan.roles[roleIndex]. Confirm levels up the selected skill. Directions
	 * move inside skillPan. * and # switch role and rebuild the panel.
	 */
	private static void logicOfSkill(int keyEvent) {
		MyTools.updataOffSet();
		if ((keyEvent == Key.LEFT_SOFT || keyEvent == 8)) {
			// The max-level check comes before canLvUp; when canLvUp fails, the text from
			// notEnough is appended after the fixed prefix and shown.
			if (!SceneCanvas.self.game.systemPan.skillPan.getSelectedSkill()
					.isReachLevelMax()) {
				if (SceneCanvas.self.game.systemPan.skillPan
						.getSelectedSkill()
						.canLvUp(SystemPan.roles[SystemPan.roleIndex])) {
					SceneCanvas.self.game.systemPan.skillPan
							.getSelectedSkill().skUpdate(
									SystemPan.roles[SystemPan.roleIndex]);
					// infoText is nulled after each change of data or selection, here and
					// throughout this file, so old text is not shown again.
					SystemPan.infoText = null;
				} else {
					StringBuffer bf = new StringBuffer();
					bf.append("条件不足，需要：|").append(
							SceneCanvas.self.game.systemPan.skillPan
									.getSelectedSkill().notEnough(
											SystemPan.roles[SystemPan.roleIndex]));
					SceneCanvas.self.showMeg(bf.toString(), (byte) 0, 0);
				}
			} else {
				SceneCanvas.self.showMeg("已达最高重", (byte) 0, 0);
			}
		} else if (keyEvent == Key.RIGHT_SOFT) {
			// 清除人物贴图
			for (byte i = 0; SystemPan.roles != null
					&& i < SystemPan.roles.length; i++) {
				SystemPan.roles[i].battleani = null;
				if (SystemPan.roles[i].spriteType != 1) {
					SystemPan.roles[i].visible = false;
				}
			}
			if (!isSpecialEnter()) {
				SystemPan.opState = SystemPan.OP_CHOOSEMENU;
				SceneCanvas.self.game.systemPan.skillPan.selectedIndex = 0;
			}
			SystemPan.roleIndex = 0;
			SystemPan.infoText = null;
		} else if (keyEvent == 1 || keyEvent == 6 || keyEvent == 2 || keyEvent == 5) {
			// itemAction moves the selection first, because loadSkillAv reads getSelectedSkill and
			// must see the new one.
			SceneCanvas.self.game.systemPan.skillPan.itemAction(keyEvent, true);
			SystemPan.infoText = null;
			SceneCanvas.self.game.systemPan.loadSkillAv(SystemPan.roles[SystemPan.roleIndex],
					SceneCanvas.self.game.systemPan.skillPan.getSelectedSkill());
		} else if (keyEvent == 42 || keyEvent == 35) {
			// The role changes first, then initSkillPan rebuilds the list for that role, and the
			// selection is reset to 0 before the animation for its first skill is loaded.
			SystemPan.roleIndex = operate_Item(keyEvent, 2,
					SystemPan.roles.length, SystemPan.roleIndex);
			SceneCanvas.self.game.systemPan.initSkillPan();
			SystemPan.infoText = null;
			SceneCanvas.self.game.systemPan.skillPan.selectedIndex = 0;
			SceneCanvas.self.game.systemPan.loadSkillAv(
					SystemPan.roles[SystemPan.roleIndex],
					SceneCanvas.self.game.systemPan.skillPan.getSelectedSkill());
		}

	}

	/**
	 * Equip page. A non-null operateItemArr means an action popup is open: it takes the key and
	 * returns. Otherwise viewTag selects the slot grid (view_equip), the bag list for the slot
	 * (view_equip_replacePan) or the hole detail (view_equip_replace_note).
	 */
	private static void logicOfEquip(int keyEvent) {
		MyTools.updataOffSet();
		if (SystemPan.operateItemArr != null) {
			if (keyEvent == Key.LEFT_SOFT || keyEvent == 8) {
				// The action is chosen by the text of the selected popup entry, so these strings
				// must match the popup arrays built further down in this method.
				if (SystemPan.viewTag == SystemPan.view_equip_replacePan) {
					if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("信息")) {
						SystemPan.infoText = null;
						SystemPan.scrollNoteText = null;
						// 查看背包里的装备，如没有背包中的装备，则查看身上穿戴的装备
						Equip curBagEquip = SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex]
								.getSelectedItemEquip();
						// With nothing selected in the bag list, the detail shows the item worn in
						// that slot.
						if (curBagEquip == null) {
							curBagEquip = SystemPan.roles[SystemPan.roleIndex].equip[SceneCanvas.self.game.systemPan.equipIndex];
						}
						SystemPan.initEquipHolePan(curBagEquip);
						SystemPan.viewTag = SystemPan.view_equip_replace_note;
					} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("穿上")
							|| SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("替换")) {
						if (SceneCanvas.self.game.systemPan.canUseOfEquip()) {
							SceneCanvas.self.game.systemPan
									.replaceEquipOfSms();
							SystemPan.infoText = null;
							SystemPan.scrollNoteText = null;
							// After 穿上, an empty bag for this slot sends the view back to the slot
							// grid; 替换 leaves the user in the bag list.
							if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
									.equals("穿上")) {
								if (GameData.realEquipInBag == null
										|| GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex] == null
										|| GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex].length <= 0) {
									SystemPan.viewTag = SystemPan.view_equip;
								}
							}
						} else {
							SceneCanvas.self.showMeg(
									"抱歉，穿戴条件不够",
									(byte) 0, 0);
						}
					} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("脱下")) {
						SceneCanvas.self.game.systemPan.unloadEquip();
					} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("出售")) {
						Equip curBagEquip = SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex]
								.getSelectedItemEquip();
						// The price comes from the selected bag item, or from the worn item when
						// none is selected.
						short sellMoney = 0;
						if (curBagEquip == null) {
							sellMoney = SystemPan.roles[SystemPan.roleIndex].equip[SceneCanvas.self.game.systemPan.equipIndex]
									.price_Sell();
						} else {
							sellMoney = curBagEquip.price_Sell();
						}
						String note = "出售该装备将获得银两"
								+ sellMoney
								+ "，是否出售？";
						// Only a confirm prompt is shown here; no sale happens in this method.
						SceneCanvas.self.showMeg(note, (byte) 1, 6);
					}
				} else if (SystemPan.viewTag == SystemPan.view_equip) {
					if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("脱下")) {
						SceneCanvas.self.game.systemPan.unloadEquip();
						SystemPan.infoText = null;
						SystemPan.scrollNoteText = null;
					} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("换装")) {
						if (GameData.realEquipInBag != null
								&& GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex] != null
								&& GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex].length > 0) {
							SystemPan.infoText = null;
							SystemPan.scrollNoteText = null;
							SceneCanvas.self.game.systemPan.initBagEquipPan();
							SystemPan.viewTag = SystemPan.view_equip_replacePan;
						} else {
							// 背包无该类装备
							SceneCanvas.self.showAlert("包中无"
									+ Equip.equipTypeNames[SceneCanvas.self.game.systemPan.equipIndex], true);
						}
					}
				}
				// The popup closes after every confirm, whatever the action was.
				SystemPan.recoverOperateListData();
			} else if (keyEvent == Key.RIGHT_SOFT) {
				SystemPan.recoverOperateListData();
			} else if (keyEvent == 1 || keyEvent == 6) {
				// moveDir 3: up and down cycle the popup entries, for example down on the last of
				// 4 entries wraps to 0.
				SystemPan.operateChoosedIndex = operate_Item(keyEvent,
						3, SystemPan.operateItemArr.length,
						SystemPan.operateChoosedIndex);
			}
			return;
		}
		if (SystemPan.viewTag == SystemPan.view_equip) {
			if (keyEvent == Key.LEFT_SOFT || keyEvent == 8) {
				// An empty slot (null, or number 0 or less) goes straight to the bag list when the
				// bag holds that type, and alerts otherwise; an occupied slot opens the 换装/脱下
				// popup.
				if (SystemPan.roles[SystemPan.roleIndex].equip[SceneCanvas.self.game.systemPan.equipIndex] == null
						|| SystemPan.roles[SystemPan.roleIndex].equip[SceneCanvas.self.game.systemPan.equipIndex].number <= 0) {
					// 如果背包中有该种类型的装备则进入选择界面，没有装备则提示
					if (GameData.realEquipInBag == null
							|| GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex] == null
							|| GameData.realEquipInBag[SceneCanvas.self.game.systemPan.equipIndex].length <= 0) {
						// 背包无该类装备
						SceneCanvas.self.showAlert("包中无"
								+ Equip.equipTypeNames[SceneCanvas.self.game.systemPan.equipIndex], true);

					} else {
						// 创建装备界面
						SystemPan.infoText = null;
						SystemPan.scrollNoteText = null;
						SceneCanvas.self.game.systemPan.initBagEquipPan();
						SystemPan.viewTag = SystemPan.view_equip_replacePan;
					}
				} else {
					SystemPan.operateItemArr = new String[] { "换装", "脱下" };
				}
			} else if (keyEvent == Key.RIGHT_SOFT) {
				if (!isSpecialEnter()) {
					SystemPan.opState = SystemPan.OP_CHOOSEMENU;
					SceneCanvas.self.game.systemPan.equipIndex = 0;
				}
				SystemPan.roleIndex = 0;
				SystemPan.recoverOperateListData();
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if (keyEvent == 1 || keyEvent == 6 || keyEvent == 2 || keyEvent == 5) {
				// Directions walk the fixed slot layout in operate_Item_Equip instead of a linear
				// wrap.
				SceneCanvas.self.game.systemPan.equipIndex = operate_Item_Equip(
						keyEvent, Equip.equipTypeNames.length,
						SceneCanvas.self.game.systemPan.equipIndex);
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else {
				// All other keys reach operate_Item with moveDir 2, so only * and # change the
				// role.
				SystemPan.roleIndex = operate_Item(keyEvent,
						2, SystemPan.roles.length,
						SystemPan.roleIndex);
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			}
		} else if (SystemPan.viewTag == SystemPan.view_equip_replace_note) {
			// Back from the detail sets VKey.show_ok and returns to the bag list.
			if (keyEvent == Key.RIGHT_SOFT) {
				VKey.show_ok = true;
				SystemPan.viewTag = SystemPan.view_equip_replacePan;
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if (keyEvent == 1 || keyEvent == 6) {
				SystemPan.equipHolePan.itemAction(keyEvent, true);
			}
		} else if (SystemPan.viewTag == SystemPan.view_equip_replacePan) {
			if (keyEvent == Key.LEFT_SOFT || keyEvent == 8) {
				// The popup opens only when the slot's bag list is not empty; 替换 and 脱下 are
				// offered only when the role already wears something in that slot.
				if (SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex]
						.getSize() > 0) {
					if (SystemPan.roles[SystemPan.roleIndex].equip[SceneCanvas.self.game.systemPan.equipIndex] != null) {
						SystemPan.operateItemArr = new String[] { "替换", "脱下", "信息", "出售" };
					} else {
						SystemPan.operateItemArr = new String[] { "穿上", "信息", "出售" };
					}
				}
			} else if (keyEvent == Key.RIGHT_SOFT) {
				SystemPan.viewTag = SystemPan.view_equip;
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if (keyEvent == 1 || keyEvent == 6 || keyEvent == 2 || keyEvent == 5) {
				SystemPan.infoText = null;
				SceneCanvas.self.game.systemPan.bagEquipPans[SceneCanvas.self.game.systemPan.equipIndex]
						.itemAction(keyEvent, true);
			}
		}
	}

	/**
	 * Setup page. The early return means the save, load, help and settings sub-views also need a
	 * non-empty listPan to get any key.
	 */
	private static void logicOfSys(int keyEvent) {
		if (SystemPan.listPan == null || SystemPan.listPan.getSize() <= 0)
			return;
		if (SystemPan.viewTag == SystemPan.view_setup_normal) {
			if (keyEvent == Key.LEFT_SOFT || keyEvent == 8) {
				// Entries are matched by their displayed names, so these strings must match the
				// names in the list.
				if (SystemPan.listPan.getSelectedItemName().equals("购买银两")) {
					// While Game.inHeadLeader is set, each purchase or gift entry only shows an
					// alert.
					if (Game.inHeadLeader) {
						SceneCanvas.self.showAlert("暂不能进入", true);
					} else {
						if (SceneCanvas.self.game.buymoney == null) {
							SceneCanvas.self.game.buymoney = new BuyMoney();
						}
						SceneCanvas.self.game.buymoney.init();
					}
				} else if (SystemPan.listPan.getSelectedItemName()
						.equals("超值服务")) {
					if (Game.inHeadLeader) {
						SceneCanvas.self.showAlert("暂不能进入", true);
					} else {
						SceneCanvas.self.game.smsPan = new SmsPan();
						SceneCanvas.self.game.smsPan.titel = "超值服务";
						SceneCanvas.self.game.smsPan.readData("/data/smsmenu.txt");
						// gameState 6 is set only after smsPan has read its data file.
						SceneCanvas.self.game.gameState = 6;
					}
				} else if (SystemPan.listPan.getSelectedItemName().equals(
						"随身商店")
						|| SystemPan.listPan.getSelectedItemName().equals(
						"藏经阁")) {
					if (Game.inHeadLeader) {
						SceneCanvas.self.showAlert("暂不能进入", true);
					} else {
						SceneCanvas.self.game.smsPan = new SmsPan();
						SceneCanvas.self.game.smsPan.titel = "藏经阁";
						SceneCanvas.self.game.smsPan
								.readData("/data/buybymoney.txt");
						SceneCanvas.self.game.gameState = 6;
					}
				} else if (SystemPan.listPan.getSelectedItemName().equals(
						"礼包奖励")) {
					if (Game.inHeadLeader) {
						SceneCanvas.self.showAlert("暂不能进入", true);
					} else {
						SceneCanvas.self.game.gift = new Gift();
						SceneCanvas.self.game.gift.init();
					}
				} else if (SystemPan.listPan.getSelectedItemName().equals(
						"储存记录")) {
					// Save thumbnails are read from storage only when they are used and not yet
					// loaded.
					if (GameData.useThumbRgb && GameData.thumbRgb == null) {
						GameData.updateRmsInfo();
					}
					SceneCanvas.self.game.systemPan.saveIndex = 0;
					SystemPan.viewTag = SystemPan.view_setup_save;
				} else if (SystemPan.listPan.getSelectedItemName().equals(
						"读取记录")) {
					if (GameData.useThumbRgb && GameData.thumbRgb == null) {
						GameData.updateRmsInfo();
					}
					SceneCanvas.self.game.systemPan.saveIndex = 0;
					SystemPan.viewTag = SystemPan.view_setup_load;
				} else if (SystemPan.listPan.getSelectedItemName().equals(
						"游戏设置")) {
					SystemPan.viewTag = SystemPan.view_game_set;
				} else if (SystemPan.listPan.getSelectedItemName().equals(
						"游戏帮助")) {
					SceneCanvas.self.game.systemPan.readHelpData();
					SystemPan.viewTag = SystemPan.view_setup_helpItem;
				} else if (SystemPan.listPan.getSelectedItemName().equals(
						"返回标题")) {
					SceneCanvas.self
							.showMeg("确定返回到标题？", (byte) 1, 18);
				} else if (SystemPan.listPan.getSelectedItemName().equals("积分")) {
					SceneCanvas.self.showMeg("当前积分："
							+ GameData.getScoreTotal(), (byte) 0, 0);
				}
			} else if (keyEvent == 1 || keyEvent == 6) {
				SystemPan.listPan.itemAction(keyEvent, true);
			} else if (keyEvent == Key.RIGHT_SOFT) {
				// listPan is dropped in both cases of back.
				SystemPan.listPan = null;
				SystemPan.isShowShop = false;
				// When the system list was opened straight from the right key or the 0 and 7 keys,
				// back closes the whole board. Otherwise it returns to the top menu.
				if (isRightKeySys) {
					isRightKeySys = false;
					SystemPan.viewTag = 0;
					// The result is not needed, because closeSystemBoard always returns true.
					if (closeSystemBoard()) {
					}
				} else {
					SystemPan.opState = SystemPan.OP_CHOOSEMENU;
				}
			}

		} else if (SystemPan.viewTag == SystemPan.view_setup_save
				|| SystemPan.viewTag == SystemPan.view_setup_load) {
			if (keyEvent == Key.LEFT_SOFT || keyEvent == 8) {
				byte selectedIndex = SceneCanvas.self.game.systemPan.saveIndex;
				if (SystemPan.viewTag == SystemPan.view_setup_save) {
					// Slot 0 can always be saved; higher slots need SmsPan.buy_save, and otherwise
					// a purchase prompt is raised through externalSms.
					if (!SmsPan.buy_save && selectedIndex > 0) {
						SceneCanvas.self.game.externalSms(
								SmsPan.smsAllType[20][0],
								"该存档为附加存档，是否开启全部附加存档？", 2000,
								0, (byte) 1, (byte) 2);
					} else {
						// A new Loading of type 1 is started only if none exists; from then on
						// keyPressed ignores every key until it is cleared elsewhere.
						if (SceneCanvas.self.game.systemPan.loading == null) {
							SceneCanvas.self.game.systemPan.loading = new Loading();
							if (SceneCanvas.self.game.systemPan.loading != null) {
								SceneCanvas.self.game.systemPan.loading.type = 1;
								SceneCanvas.self.game.systemPan.loading.rmsIndex = selectedIndex;

								SceneCanvas.self.game.systemPan.loading.start();
							}
						}
					}
				} else {
					// Loading needs an rmsInfo entry for the slot; all game data is cleared before
					// Main continues from loadIndex.
					if (GameData.rmsInfo != null
							&& GameData.rmsInfo[selectedIndex] != null) {
						GameData.clearAllData();
						Main.self.iscontinueGame = true;
						Main.self.loadIndex = selectedIndex;
						Main.self.continueGame();
					} else {
						SceneCanvas.self.showAlert("没有存档数据", true);
					}
				}
			} else if (keyEvent == 1) {
				// Up wraps, for example with 3 store names index 0 goes to 2; down wraps from 2
				// back to 0.
				if (SceneCanvas.self.game.systemPan.saveIndex > 0) {
					SceneCanvas.self.game.systemPan.saveIndex--;
				} else {
					SceneCanvas.self.game.systemPan.saveIndex = (byte) (GameData.rmsStoreNames.length - 1);
				}
			} else if (keyEvent == 6) {
				if (SceneCanvas.self.game.systemPan.saveIndex < GameData.rmsStoreNames.length - 1) {
					SceneCanvas.self.game.systemPan.saveIndex++;
				} else {
					SceneCanvas.self.game.systemPan.saveIndex = 0;
				}
			} else if (keyEvent == Key.RIGHT_SOFT) {
				// Back is ignored while a save is running.
				if (SceneCanvas.self.game.systemPan.loading == null) {
					SystemPan.viewTag = SystemPan.view_setup_normal;
					SystemPan.scrollNoteText = null;
				}
			}
		} else if (SystemPan.viewTag == SystemPan.view_setup_helpItem) {
			if (keyEvent == Key.LEFT_SOFT || keyEvent == 8) {
				SystemPan.viewTag = SystemPan.view_setup_help;
			} else if (keyEvent == Key.RIGHT_SOFT) {
				// The setup list is rebuilt from setupMenu on leaving help, and 游戏帮助 is
				// reselected.
				SystemPan.initSelecteList(SceneCanvas.self.game.systemPan.setupMenu,
						true, true);
				// 游戏帮助 sits one position later when the music option is in the list, so the index
				// is 3 with music and 2 without.
				SystemPan.listPan.selectedIndex = (short) (Config.allowMusic ? 3 : 2);
				SystemPan.viewTag = SystemPan.view_setup_normal;
				SystemPan.scrollNoteText = null;
			} else if (keyEvent == 1 || keyEvent == 6) {
				SystemPan.listPan.itemAction(keyEvent, true);
			}
		} else if (SystemPan.viewTag == SystemPan.view_setup_help) {
			if (keyEvent == Key.RIGHT_SOFT) {
				SystemPan.viewTag = SystemPan.view_setup_helpItem;
				// helpText is dropped when leaving the help page.
				SceneCanvas.self.game.systemPan.helpText = null;
			} else {
				// Every other key pages helpText, if it was loaded.
				if (SceneCanvas.self.game.systemPan.helpText != null)
					SceneCanvas.self.game.systemPan.helpText
					.upDownByPage(keyEvent);
			}
		} else if (SystemPan.viewTag == SystemPan.view_game_set) {
			if (keyEvent == Key.RIGHT_SOFT) {
				SystemPan.viewTag = SystemPan.view_setup_normal;
				SystemPan.scrollNoteText = null;
				// Leaving settings clears Menu.curH and Menu.objH; every other key is handled by
				// Menu.logicOfSetMusic.
				Menu.curH = null;
				Menu.objH = null;
			} else {
				Menu.logicOfSetMusic(keyEvent);
			}
		}
	}

	/**
	 * Bag page with the same popup pattern as the equip page. The views are the type chooser, the
	 * item, equip and special lists, and the two role choosers used to apply an item or an equip.
	 */
	private static void logicOfGoods(int keyEvent) {
		MyTools.updataOffSet();
		if (SystemPan.operateItemArr != null) {
			if (keyEvent == Key.LEFT_SOFT || keyEvent == 8) {
				if (SystemPan.viewTag == SystemPan.view_goods_equip) {
					// 装备道具显示界面
					if (SceneCanvas.self.game.systemPan.goodsEquipPans != null) {
						// goodsEquipPans is a static field on SystemPan, reached here through the
						// instance; it is the same list used elsewhere through the class name.
						Equip curBagEquip = SceneCanvas.self.game.systemPan.goodsEquipPans
								.getSelectedItemEquip();
						if (curBagEquip != null) {
							if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
									.equals("装备")) {
								// 切换到选角色界面
								SceneCanvas.self.game.systemPan.targetRoleIndex = new byte[] { SystemPan.lastUseObjectIndex };
								SystemPan.useItemChooseRoleIndex = 0;
								// getEqPos counts slots from 1, so pos 1 becomes slot 0.
								SceneCanvas.self.game.systemPan.equipIndex = (byte) (curBagEquip.getEqPos() - 1);
								SystemPan.infoText = null;
								SystemPan.scrollNoteText = null;
								SystemPan.viewTag = SystemPan.view_goods_choose_role_equip;

							} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
									.equals("出售")) {
								// 卖掉
								short sellMoney = curBagEquip.price_Sell();
								String note = "出售该装备将获得银两"
										+ sellMoney
										+ "，是否出售？";
								SceneCanvas.self.showMeg(note, (byte) 1, 3);
							}
						}
					}
				} else if (SystemPan.viewTag == SystemPan.view_goods_item) {
					// 道具界面
					if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("使用")) {
						short goodsNumber = SceneCanvas.self.game.systemPan.itemPans
								.getSelectedGoods().number;
						short goodsNumberIndex = Item
								.getItemNumberIndex(goodsNumber);
						if (goodsNumberIndex >= 0) {
							// Type 1 with range 1, and type 2, target one role. Type 1 with any
							// other range targets all roles, for example 3 roles give {0, 1, 2}.
							// Other types leave targetRoleIndex as it was but still switch view.
							byte type = Item.itemType[goodsNumberIndex];
							if (type == 1) {
								if (Item.getRange(SceneCanvas.self.game.systemPan.itemPans
										.getSelectedGoods().number) == 1) {
									SceneCanvas.self.game.systemPan.targetRoleIndex = new byte[] { SystemPan.lastUseObjectIndex };
								} else {
									SceneCanvas.self.game.systemPan.targetRoleIndex = new byte[SystemPan.roles.length];
									for (int i = 0; i < SceneCanvas.self.game.systemPan.targetRoleIndex.length; i++)
										SceneCanvas.self.game.systemPan.targetRoleIndex[i] = (byte) i;
								}
							} else if (type == 2) {
								SceneCanvas.self.game.systemPan.targetRoleIndex = new byte[] { SystemPan.lastUseObjectIndex };
							}
							SystemPan.useItemChooseRoleIndex = 0;
							SystemPan.scrollNoteText = null;
							SystemPan.viewTag = SystemPan.view_goods_choose_role_item;
						}
					} else if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex]
							.equals("出售")) {
						// 出售
						short goodsNmber = SceneCanvas.self.game.systemPan.itemPans
								.getSelectedGoods().number;
						short itemNumIndex = Item.getItemNumberIndex(goodsNmber);
						if (itemNumIndex >= 0) {
							short sellPrice = SceneCanvas.self.game.systemPan.itemPans
									.getSelectedGoods().getPrice_Sell();
							if (sellPrice > 0) {
								// 可以出售
								int count = Item.getItemCount(goodsNmber);
								String note = "出售该道具获取银两"
										+ (sellPrice * count)
										+ "，是否出售？";
								SceneCanvas.self.showMeg(note,
										(byte) 1, 3);
							}
						}
					}
				}
				SystemPan.recoverOperateListData();
			} else if (keyEvent == Key.RIGHT_SOFT) {
				SystemPan.recoverOperateListData();
			} else if (keyEvent == 1 || keyEvent == 6) {
				SystemPan.operateChoosedIndex = operate_Item(keyEvent,
						3, SystemPan.operateItemArr.length,
						SystemPan.operateChoosedIndex);
			}
			return;
		}
		if (SystemPan.viewTag == SystemPan.view_goods_type_choose) {
			if (keyEvent == Key.LEFT_SOFT || keyEvent == 8) {
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
				// Each list opens only when it is non-empty.
				if (SceneCanvas.self.game.systemPan.goodsTypeChooseIndex == SystemPan.goods_Type_Item) {
					// Each list opens only when it is not empty, and turns its selection highlight
					// on.
					if (SceneCanvas.self.game.systemPan.itemPans.getSize() > 0) {
						SceneCanvas.self.game.systemPan.itemPans.showSelect = true;
						SystemPan.viewTag = SystemPan.view_goods_item;
					} else {
						SceneCanvas.self.showAlert("包中无道具", true);
					}
				} else if (SceneCanvas.self.game.systemPan.goodsTypeChooseIndex == SystemPan.goods_Type_Equip) {
					if (SceneCanvas.self.game.systemPan.goodsEquipPans.getSize() > 0) {
						SceneCanvas.self.game.systemPan.goodsEquipPans.showSelect = true;
						SystemPan.viewTag = SystemPan.view_goods_equip;
					} else {
						SceneCanvas.self.showAlert("包中无装备", true);
					}
				} else if (SceneCanvas.self.game.systemPan.goodsTypeChooseIndex == SystemPan.goods_Type_special) {
					if (SceneCanvas.self.game.systemPan.specialPans.getSize() > 0) {
						SceneCanvas.self.game.systemPan.specialPans.showSelect = true;
						SystemPan.viewTag = SystemPan.view_goods_special;
					} else {
						SceneCanvas.self.showAlert("包中无道具", true);
					}
				}
			} else if (keyEvent == Key.RIGHT_SOFT) {
				// The item and equip lists are released only when returning to the top menu.
				if (!isSpecialEnter()) {
					SystemPan.opState = SystemPan.OP_CHOOSEMENU;
					SceneCanvas.self.game.systemPan.itemPans = null;
					SystemPan.goodsEquipPans = null;
					SceneCanvas.self.game.systemPan.goodsTypeChooseIndex = 0;
				}
				SystemPan.infoText = null;
				SystemPan.recoverOperateListData();
			} else {
				// Other keys reach operate_Item with moveDir 1, so left and right cycle the type
				// tabs over goodsTopList.
				SceneCanvas.self.game.systemPan.goodsTypeChooseIndex = operate_Item(
						keyEvent, 1,
						SceneCanvas.self.game.systemPan.goodsTopList.length,
						SceneCanvas.self.game.systemPan.goodsTypeChooseIndex);
			}
		} else if (SystemPan.viewTag == SystemPan.view_goods_equip) {
			// 装备道具显示界面
			if (keyEvent == Key.LEFT_SOFT || keyEvent == 8) {
				if (SystemPan.goodsEquipPans == null
						|| SystemPan.goodsEquipPans.getSize() <= 0
						|| SystemPan.goodsEquipPans.getSelectedItemEquip() == null)
					return;
				SystemPan.operateItemArr = new String[] { "装备", "出售" };
				SystemPan.operateChoosedIndex = 0;
			} else if (keyEvent == Key.RIGHT_SOFT) {
				SystemPan.recoverOperateListData();
				SystemPan.goodsEquipPans.showSelect = false;
				SystemPan.viewTag = SystemPan.view_goods_type_choose;
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else {
				SystemPan.goodsEquipPans.itemAction(keyEvent, true);
				SystemPan.infoText = null;
			}
		} else if (SystemPan.viewTag == SystemPan.view_goods_item) {
			// 道具界面
			if (keyEvent == Key.LEFT_SOFT || keyEvent == 8) {
				if (SceneCanvas.self.game.systemPan.itemPans != null
						&& SceneCanvas.self.game.systemPan.itemPans.getSize() > 0) {
					short goodsNumber = SceneCanvas.self.game.systemPan.itemPans
							.getSelectedGoods().number;
					short goodsNumberIndex = Item
							.getItemNumberIndex(goodsNumber);
					if (goodsNumberIndex >= 0) {
						byte goodsType = Item.itemType[goodsNumberIndex];
						// Types 1, 2 and 5 offer 使用 and 出售; 3 and 6 offer only 出售; other types
						// leave operateItemArr null, so no popup opens, although the index is
						// still reset.
						if (goodsType == 1
								|| goodsType == 2
								|| goodsType == 5) {
							SystemPan.operateItemArr = new String[] {
								"使用", "出售" };
						} else if (goodsType == 3
								|| goodsType == 6) {
							SystemPan.operateItemArr = new String[] { "出售" };
						}
					}
				}
				SystemPan.operateChoosedIndex = 0;
			} else if (keyEvent == Key.RIGHT_SOFT) {
				SystemPan.recoverOperateListData();
				SceneCanvas.self.game.systemPan.itemPans.showSelect = false;
				SystemPan.viewTag = SystemPan.view_goods_type_choose;
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else {
				SceneCanvas.self.game.systemPan.itemPans.itemAction(keyEvent, true);
				SystemPan.infoText = null;
			}
		} else if (SystemPan.viewTag == SystemPan.view_goods_special) {
			// 特殊道具
			if (keyEvent == Key.LEFT_SOFT || keyEvent == 8) {
				// The special list has no popup; confirm only resets the index.
				SystemPan.operateChoosedIndex = 0;
			} else if (keyEvent == Key.RIGHT_SOFT) {
				SystemPan.recoverOperateListData();
				SceneCanvas.self.game.systemPan.specialPans.showSelect = false;
				SystemPan.viewTag = SystemPan.view_goods_type_choose;
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else {
				SceneCanvas.self.game.systemPan.specialPans.itemAction(keyEvent,
						true);
				SystemPan.infoText = null;
			}
		} else if (SystemPan.viewTag == SystemPan.view_goods_choose_role_item
				|| SystemPan.viewTag == SystemPan.view_goods_choose_role_equip) {
			// 选角色以对道具进行操作
			if (keyEvent == Key.LEFT_SOFT || keyEvent == 8) {
				if (SystemPan.viewTag == SystemPan.view_goods_choose_role_item) {
					MySprite[] targets = SceneCanvas.self.game.systemPan
							.getTargetOfItem();
					if (targets != null) {
						int goodsNumber = SceneCanvas.self.game.systemPan.itemPans
								.getSelectedGoods().number;
						// isAllowUseItem returns null when the use is allowed; an empty string
						// refuses without a message, and any other text is shown.
						String isAllowNote = GameData.isAllowUseItem(targets,
								goodsNumber);
						if (isAllowNote != null) {
							if (!isAllowNote.equals("")) {
								SceneCanvas.self.showMeg(isAllowNote,
										(byte) 0, 0);
							}
							return;
						}
						// The item list is rebuilt after use, since counts have changed, before
						// returning to the goods state.
						GameData.useItem(targets, goodsNumber);
						SceneCanvas.self.game.systemPan.initItemPan();
						SceneCanvas.self.game.systemPan.returnGoodsState();
					}
				} else if (SystemPan.viewTag == SystemPan.view_goods_choose_role_equip) {
					if (SceneCanvas.self.game.systemPan.goodsEquipPans != null) {
						Equip curBagEquip = SceneCanvas.self.game.systemPan.goodsEquipPans
								.getSelectedItemEquip();
						if (curBagEquip != null) {
							// 判断装备是否是当前选择的角色的装备
							short tureID = curBagEquip.getEquipFitRoleId();
							if (tureID > 0
									&& tureID != SystemPan.roles[SceneCanvas.self.game.systemPan.targetRoleIndex[0]].id) {
								short trueIDIndex = GameData.getRoleNumberIndex(tureID);
								if (trueIDIndex >= 0) {
									SceneCanvas.self.showMeg("该装备仅适用于："
											+ GameData.roleNames[trueIDIndex], (byte) 0,
											0);
									return;
								}
							}
						}
					}
					if (SceneCanvas.self.game.systemPan.isCanUseOfGoodsEquip()) {
						SceneCanvas.self.game.systemPan.replaceGoodsEquip();
						SceneCanvas.self.game.systemPan.returnGoodsState();
					} else {
						SceneCanvas.self.showMeg("抱歉，穿戴条件不够",
								(byte) 0, 0);
					}
				}
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if (keyEvent == Key.RIGHT_SOFT) {
				SceneCanvas.self.game.systemPan.returnGoodsState();
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else {
				// With a single target, * and # move targetRoleIndex[0]; with several targets,
				// only the highlight index useItemChooseRoleIndex moves.
				if (SceneCanvas.self.game.systemPan.targetRoleIndex != null
						&& SceneCanvas.self.game.systemPan.targetRoleIndex.length == 1) {
					SceneCanvas.self.game.systemPan.targetRoleIndex[0] = operate_Item(
							keyEvent, 2,
							SystemPan.roles.length,
							SceneCanvas.self.game.systemPan.targetRoleIndex[0]);
				} else {
					SystemPan.useItemChooseRoleIndex = operate_Item(keyEvent,
							2, SystemPan.roles.length,
							SystemPan.useItemChooseRoleIndex);
				}
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			}
		}
	}

	/**
	 * Shared by the task page (taskType 0) and the success page (taskType 1). view_taskView shows
	 * the list; any other viewTag is the detail view, paged through infoText.
	 */
	private static void logicOfSuccess(int keyEvent, int taskType) {
		if (SystemPan.viewTag == SystemPan.view_taskView) {
			if (keyEvent == Key.LEFT_SOFT || keyEvent == 8) {
				if (SceneCanvas.self.game.systemPan.taskPan != null) {
					SystemPan.viewTag = SystemPan.view_taskConfirm;
					SystemPan.infoText = null;
					SystemPan.scrollNoteText = null;
				} else {
					SceneCanvas.self.showAlert("无任务", true);
				}
			} else if (keyEvent == Key.RIGHT_SOFT) {
				if (!isSpecialEnter()) {
					SystemPan.opState = SystemPan.OP_CHOOSEMENU;
				}
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if (keyEvent == 1 || keyEvent == 6) {
				if (SceneCanvas.self.game.systemPan.taskPan != null) {
					SceneCanvas.self.game.systemPan.taskPan.itemAction(
							keyEvent, true);
				}
				SystemPan.infoText = null;
			} else {
				// Left and right switch tabs: 3 tabs for type 1 and 2 for type 0, for example
				// right on tab 1 of type 0 wraps to 0. initTaskPan then rebuilds the list.
				if (taskType == 1) {
					SystemPan.taskTypeIndex = operate_Item(keyEvent,
							1, 3, SystemPan.taskTypeIndex);
					SceneCanvas.self.game.systemPan.initTaskPan(1);
				} else {
					SystemPan.taskTypeIndex = operate_Item(keyEvent,
							1, 2, SystemPan.taskTypeIndex);
					SceneCanvas.self.game.systemPan.initTaskPan(0);
				}
				SystemPan.infoText = null;
			}
		} else {
			if (keyEvent == Key.RIGHT_SOFT) {
				SystemPan.viewTag = SystemPan.view_taskView;
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			} else if (keyEvent == 1 || keyEvent == 6) {
				// Up and down page the detail text.
				SystemPan.infoText.upDownByPage(keyEvent);
			}
		}
	}

	// moveDir：1 为左右键，2 为 * 和 # 键，3 为上下键
	public static byte operate_Item(int keyEvent, int moveDir, int itemAllNum,
			byte curIndex) {
		// Only the key pair that matches moveDir moves; any other key returns curIndex unchanged.
		// Both ends wrap: with 4 items, back from 0 gives 3 and forward from 3 gives 0.
		if ((keyEvent == 2 && moveDir == 1)
				|| (keyEvent == 42 && moveDir == 2)
				|| (keyEvent == 1 && moveDir == 3)) {
			curIndex--;
			if (curIndex < 0) {
				curIndex = (byte) (itemAllNum - 1);
			}
		} else if ((keyEvent == 5 && moveDir == 1)
				|| (keyEvent == 35 && moveDir == 2)
				|| (keyEvent == 6 && moveDir == 3)) {
			curIndex++;
			if (curIndex > itemAllNum - 1) {
				curIndex = 0;
			}
		}
		return curIndex;
	}

	/**
	 * 当关闭菜单后，是快捷键如和装备或者装备任务事件触发进入菜单时，可直接退出这个菜单
	 */
	private static boolean isSpecialEnter() {
		// True whenever a hotkey or event entry flag is set. The board is then closed; an event
		// entry also clears its flag and advances the script with nextScript(0, 24).
		boolean entered = false;
		if (isHotKeysEnter || SceneCanvas.self.game.eventManager.isEventEnterSystemPan) {
			if (closeSystemBoard()) {
				isHotKeysEnter = false;
				if (SceneCanvas.self.game.eventManager.isEventEnterSystemPan) {
					SceneCanvas.self.game.eventManager.isEventEnterSystemPan = false;
					SceneCanvas.self.game.eventManager.nextScript(0, 24);
				}
			}
			entered = true;
		}
		return entered;
	}

	/**
	 * 武器 右手 0 左手 1 防具 头肩 2 上衣 3 手部 4 下衣 5
	 */
	public static byte operate_Item_Equip(int keyEvent, int itemAllNum,
			byte curIndex) {
		// Fixed six-slot layout. Left and right toggle the pairs 0↔1, 2↔3 and 4↔5. Down cycles
		// 0→2→4→0 and 1→3→5→1, and up runs the reverse. Any index outside 0 to 5 is returned
		// unchanged.
		if (curIndex == 0) { // 武器右手
			if (keyEvent == 1) { // 上
				curIndex = 4;
			} else if (keyEvent == 6) { // 下
				curIndex = 2;
			} else if (keyEvent == 2) { // 左
				curIndex = 1;
			} else if (keyEvent == 5) { // 右
				curIndex = 1;
			}
		} else if (curIndex == 1) { // 武器左手
			if (keyEvent == 1) { // 上
				curIndex = 5;
			} else if (keyEvent == 6) { // 下
				curIndex = 3;
			} else if (keyEvent == 2) { // 左
				curIndex = 0;
			} else if (keyEvent == 5) { // 右
				curIndex = 0;
			}
		} else if (curIndex == 2) { // 头部
			if (keyEvent == 1) { // 上
				curIndex = 0;
			} else if (keyEvent == 6) { // 下
				curIndex = 4;
			} else if (keyEvent == 2) { // 左
				curIndex = 3;
			} else if (keyEvent == 5) { // 右
				curIndex = 3;
			}
		} else if (curIndex == 3) { // 上衣
			if (keyEvent == 1) { // 上
				curIndex = 1;
			} else if (keyEvent == 6) { // 下
				curIndex = 5;
			} else if (keyEvent == 2) { // 左
				curIndex = 2;
			} else if (keyEvent == 5) { // 右
				curIndex = 2;
			}
		} else if (curIndex == 4) { // 手部
			if (keyEvent == 1) { // 上
				curIndex = 2;
			} else if (keyEvent == 6) { // 下
				curIndex = 0;
			} else if (keyEvent == 2) { // 左
				curIndex = 5;
			} else if (keyEvent == 5) { // 右
				curIndex = 5;
			}
		} else if (curIndex == 5) { // 下衣
			if (keyEvent == 1) { // 上
				curIndex = 3;
			} else if (keyEvent == 6) { // 下
				curIndex = 1;
			} else if (keyEvent == 2) { // 左
				curIndex = 4;
			} else if (keyEvent == 5) { // 右
				curIndex = 4;
			}
		}
		return curIndex;
	}

	/**
	 * 神器界面
	 * */
	private static void logicOfArtifact(int keyEvent) {
		// List view. Confirm on an owned, unworn artifact opens role choice; on an owned, worn one
		// it unequips by setting roleId to 0 and refreshing role data. For one not owned,
		// arGetTypeArr[index][0] picks the route: 1 is an SMS prompt, 2 is a silver purchase
		// priced at [1], and 3 and 4 only show messages.
		if (SystemPan.viewTag == SystemPan.view_artifacts_list) {
			if (keyEvent == 8 || keyEvent == Key.LEFT_SOFT) {
				if (Artifacts.artifacts[SceneCanvas.self.game.systemPan.artifactsIndex].isHave) {
					if (Artifacts.artifacts[SceneCanvas.self.game.systemPan.artifactsIndex].roleId == 0) {
						SystemPan.infoText = null;
						SystemPan.scrollNoteText = null;
						SystemPan.roleIndex = 0;
						SystemPan.viewTag = SystemPan.view_artifacts_put_on;
					} else {
						// 卸下神器
						Artifacts.artifacts[SceneCanvas.self.game.systemPan.artifactsIndex].roleId = 0;
						GameData.updateRoleData(SystemPan.roles);
					}
				} else {
					// 获取神器
					int index_artifacts = Artifacts
							.getArNumberIndex(Artifacts.artifacts[SceneCanvas.self.game.systemPan.artifactsIndex].number);
					int num = Artifacts.arGetTypeArr[index_artifacts][0];
					if (num == 1) {
						// 发短信
						String note = "该神器尚未获取，是否获取？";
						SceneCanvas.self.game.externalSms(
								SmsPan.smsAllType[10][0],
								note, 2, 1000,
								(byte) 1, (byte) 1);
						SystemPan.scrollNoteText = null;
					} else if (num == 2) {
						// 银两购买
						if (GameData.money >= Artifacts.arGetTypeArr[index_artifacts][1]) {
							SceneCanvas.self.showMeg(
									"获取此神器需要银两"
											+ Artifacts.arGetTypeArr[index_artifacts][1]
													+ "，确认购买此神器。", (byte) 1,
													19);
						} else {
							// 银两不足
							SceneCanvas.self.showMeg(
									"获取此神器需要银两"
											+ Artifacts.arGetTypeArr[index_artifacts][1]
													+ "，当前银两不够（当前拥有银两"
													+ GameData.money + "）", (byte) 0, 1);
							SceneCanvas.self.showMeg(
									"获取此神器需要银两"
											+ Artifacts.arGetTypeArr[index_artifacts][1]
													+ "，当前银两不够（当前拥有银两"
													+ GameData.money + "），是否便捷够买银两",
													(byte) 1, 2);
						}
					} else if (num == 3) {
						// 神秘宝箱
						SceneCanvas.self.showMeg("此神器将在某神秘宝箱中获取",
								(byte) 0, 1);
					} else if (num == 4) {
						// 后续剧情
						SceneCanvas.self.showMeg("此神器将在后续剧情中获取",
								(byte) 0, 1);
					}
				}
				// The artifact image is reloaded after every confirm on this list.
				SceneCanvas.self.game.systemPan.loadCurArtifactImg();
			} else if (keyEvent == 2 || keyEvent == 5) {
				// Left and right cycle through every artifact with wrap.
				SceneCanvas.self.game.systemPan.artifactsIndex = operate_Item(
						keyEvent, 1,
						Artifacts.artifacts.length,
						SceneCanvas.self.game.systemPan.artifactsIndex);
				SystemPan.infoText = null;
				SceneCanvas.self.game.systemPan.loadCurArtifactImg();
			} else if (keyEvent == Key.RIGHT_SOFT) {
				// Back leaves through isSpecialEnter after a hotkey or event entry, and otherwise
				// returns to the top menu.
				if (!isSpecialEnter()) {
					SystemPan.opState = SystemPan.OP_CHOOSEMENU;
					SceneCanvas.self.game.systemPan.artifactsIndex = 0;
				}
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
			}
		} else if (SystemPan.viewTag == SystemPan.view_artifacts_put_on) {
			if (keyEvent == 8 || keyEvent == Key.LEFT_SOFT) {
				// 神器佩带
				int count = 0;
				for (byte i = 0; Artifacts.artifacts != null
						&& i < Artifacts.artifacts.length; i++) {
					if (SystemPan.roles[SystemPan.roleIndex].id == Artifacts.artifacts[i].roleId) {
						count++;
					}
				}
				if (Artifacts.artifacts[SceneCanvas.self.game.systemPan.artifactsIndex].roleId == 0
						&& count > 1) {
					// 到达两个神器上限
					SceneCanvas.self.showMeg("该角色已拥有两件神器了",
							(byte) 0, 0);
					return;
				} else if (Artifacts.artifacts[SceneCanvas.self.game.systemPan.artifactsIndex].roleId == 0) {
					// The artifact is bound by storing the role id as a byte, then the role's
					// artifact data is updated.
					Artifacts.artifacts[SceneCanvas.self.game.systemPan.artifactsIndex].roleId = (byte) (SystemPan.roles[SystemPan.roleIndex].id);
					SceneCanvas.self.game.systemPan.updataCurRoleArtifacts();
				} else if (Artifacts.artifacts[SceneCanvas.self.game.systemPan.artifactsIndex].roleId == SystemPan.roleIndex + 1) {
					SceneCanvas.self.showMeg("该神器已装备", (byte) 0, 0);
					return;
				} else {
					// 拥有提示
					String name = SystemPan.roles[Artifacts.artifacts[SceneCanvas.self.game.systemPan.artifactsIndex].roleId - 1].name;
					SceneCanvas.self.showMeg("该神器已为" + name
							+ "拥有，请卸下后再装备", (byte) 1, 0);
					return;
				}
			} else if (keyEvent == 1 || keyEvent == 6) {
				// Up and down choose the role that will wear the artifact.
				SystemPan.roleIndex = operate_Item(keyEvent,
						3, SystemPan.roles.length,
						SystemPan.roleIndex);
				SystemPan.infoText = null;
			} else if (keyEvent == Key.RIGHT_SOFT) {
				SystemPan.infoText = null;
				SystemPan.scrollNoteText = null;
				SystemPan.viewTag = SystemPan.view_artifacts_list;
			}
		}
	}
}
