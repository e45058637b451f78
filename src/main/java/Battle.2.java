import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Battle screen: turn-start HP/MP effects, action timers, the mirrored background and the bottom
 * status panel. comState and bState are static, so every Battle instance shares them.
 */
public final class Battle {

	static byte comState;
	MySprite[] roles;
	/** 战斗状态 */
	static byte bState;

	private String msg;

	private Image img_menuBg;

	private Image img_hpMpBar;

	private Image img_hpMpBarBg;

	// 动作计时
	private short counter_actionStep = -1;
	// 技能效果计时
	private short counter_skillEffectStep = -1;
	// 敌方技能计时
	private short counter_skillEffectStep_enemy = -1;

	private boolean isPlayExtraAv = false;

	private boolean turnTimerOn;
	private MySprite curShowBigFaceRole;
	MySprite curRole;
	private int colorIndex;
	private int colorTimeCount;

	// 战斗背景图及其水平镜像
	private Image backImg;
	private Image backImg_h;
	// 背景动画资源
	private Animate[] backAni;
	private Image[] backOtherImg;

	/** 血量数字 */
	private BloodNumber[] bloodNumberArr1;

	private Image battleNameImg;

	// 技能所有效果动画
	private Animate[] skillEffect;

	/**
	 * Runs a role's timed HP/MP effects for one turn and returns true only if an HP or MP number
	 * was popped. Party members first regain a percentage of their max, e.g. 5% of 1200 HP gives
	 * 60; 3% of 50 truncates to 1; results of 0 are skipped.
	 */
	private boolean changeTurnEffect(MySprite curRole, boolean isTeam) {

		// 回合按百分比回血回蓝
		if (isTeam) {

			int hp = Artifacts.getArRevertHP(curRole.id)
					* curRole.getShowTotalHPMax() / 100;

			int mp = Artifacts.getArRevertMP(curRole.id)
					* curRole.getShowTotalMPMax() / 100;

			if (hp > 0)
				addAbilitysOfBattleTemp(curRole, 0, hp, 1);
			if (mp > 0)
				addAbilitysOfBattleTemp(curRole, 1, mp, 1);

		}

		boolean isHave = false;
		// round_addAbilitysOfBattleTemp[i] holds the rounds left for the amount in
		// addAbilitysOfBattleTemp[i]. Index 0 is HP and 1 is MP; other indices only count down.
		// The amount is applied before the countdown, so it still takes effect on the last round
		// before being cleared.
		for (byte i = 0; curRole.round_addAbilitysOfBattleTemp != null
				&& i < curRole.round_addAbilitysOfBattleTemp.length; i++) {
			if (curRole.round_addAbilitysOfBattleTemp[i] > 0) {
				if (i == 0 || i == 1) {
					byte type_bloodImg = 1;
					if (isTeam) {
						if (i == 0)
							curRole.statusData[3] = changeValue(
									curRole.statusData[3],
									curRole.getShowTotalHPMax(),
									curRole.addAbilitysOfBattleTemp[i]);
						else if (i == 1) {
							type_bloodImg = 3;
							curRole.statusData[5] = changeValue(
									curRole.statusData[5],
									curRole.getShowTotalMPMax(),
									curRole.addAbilitysOfBattleTemp[i]);
						}
					} else {

						// Enemies keep HP and MP in enBaseData as pairs, [0]/[1] and [2]/[3], in
						// the same current/max order as the party's statusData[3]/[5] against
						// their show totals.
						if (i == 0) {
							curRole.enemy.enBaseData[0] = changeValue(
									curRole.enemy.enBaseData[0],
									curRole.enemy.enBaseData[1],
									curRole.addAbilitysOfBattleTemp[i]);
						} else if (i == 1) {
							type_bloodImg = 3;
							curRole.enemy.enBaseData[2] = changeValue(
									curRole.enemy.enBaseData[2],
									curRole.enemy.enBaseData[3],
									curRole.addAbilitysOfBattleTemp[i]);
						}
					}

					int x_bloodNum = curRole.bxPosition;
					int y_bloodNum = curRole.byPosition - curRole.battleHeight;
					// The MP number is moved 5 px lower so it doesn't sit on top of an HP number
					// popped in the same turn.
					if (i == 1) {
						y_bloodNum += 5;
					}
					bState = 12;
					bloodNumberArr1 = BloodNumber.addToBloodNumberArr(
							bloodNumberArr1,
							new BloodNumber(curRole.addAbilitysOfBattleTemp[i],
									(byte) 1, type_bloodImg, x_bloodNum,
									y_bloodNum, isTeam));
					isHave = true;
				}
				curRole.round_addAbilitysOfBattleTemp[i]--;
				if (curRole.round_addAbilitysOfBattleTemp[i] == 0) {
					curRole.addAbilitysOfBattleTemp[i] = 0;
				}
			} else {
				curRole.round_addAbilitysOfBattleTemp[i] = 0;
				curRole.addAbilitysOfBattleTemp[i] = 0;
			}
		}
		return isHave;
	}

	/**
	 * Counts down a stun-type duration and clamps any negative value back to 0.
	 */
	private void stop(MySprite curRole) {

		if (curRole.round_stop > 0)
			curRole.round_stop--;
		else
			curRole.round_stop = 0;
	}

	// 角色动作计时器
	private void turnTimer() {
		// The counters start at -1, so the first tick makes them 0. They freeze while an extra
		// animation plays, and the own-skill counter only runs while skill effect animations are
		// loaded.
		if (turnTimerOn && !isPlayExtraAv) {
			counter_actionStep++;
			if (skillEffect != null) {
				counter_skillEffectStep++;
			}
			counter_skillEffectStep_enemy++;
		}
	}

	private void drawBack(Graphics g) {

		if (backImg != null) {
			g.drawImage(backImg, 0, 0, Graphics.LEFT | Graphics.TOP);
			// The background is drawn twice, the second copy horizontally mirrored. When cutImg is
			// set, the mirrored Image is built once, cached in backImg_h and reused on every later
			// frame.
			if (Config.cutImg > 0) {
				if (backImg_h == null)
					backImg_h = Image.createImage(backImg, 0, 0,
							backImg.getWidth(), backImg.getHeight(),
							Sprite.TRANS_MIRROR);
				if (backImg_h != null)
					g.drawImage(backImg_h, backImg.getWidth(), 0, Graphics.RIGHT
							| Graphics.TOP);
			} else
				g.drawRegion(backImg, 0, 0, backImg.getWidth(), backImg
						.getHeight(), Sprite.TRANS_MIRROR, backImg
						.getWidth(), 0, Graphics.LEFT | Graphics.TOP);
		} else {
			g.setColor(0xc4df9b);
			g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		}

		if (backAni != null) {
			for (byte i = 0; i < backAni.length; i++) {
				if (backAni[i] != null) {
					backAni[i].paint(g);
					// Background animations advance only on even thread steps, so they run at half
					// the frame rate.
					if (SceneCanvas.self.threadStep % 2 == 0) {
						backAni[i].nextFrame(true);
					}
				}
			}
		} else {
			// Static extras are drawn only when there are no animations. bBgAvImgPos needs a
			// position row for every entry of backOtherImg.
			if (backOtherImg != null) {
				for (byte i = 0; i < backOtherImg.length; i++) {
					if (backOtherImg[i] != null) {
						g.drawImage(backOtherImg[i],
								SceneCanvas.self.game.bBgAvImgPos[i][0],
								SceneCanvas.self.game.bBgAvImgPos[i][1],
								Graphics.LEFT | Graphics.TOP);
					}
				}
			}

		}

	}

	/** 绘制角色信息 */
	private void drawRoleInfo(Graphics g) {

		// The panel is hidden while a chat board is shown away from the top position.
		if (SceneCanvas.self.game.inChating
				&& SceneCanvas.self.game.chatBoard != null
				&& !SceneCanvas.self.game.chatBoard.isTopPos) {
			return;
		}
		if (curShowBigFaceRole == null) {
			return;
		}

		if (curRole == null)
			return;

		String note =msg;
		// Tutorial text replaces the battle message, except in battle state 1.
		if (SceneCanvas.self.game.eventManager.isTeach && bState != 1) {
			note = SceneCanvas.self.game.eventManager.str_teach;
		}

		g.drawImage(img_menuBg, 60, SceneCanvas.self.height - 10,
				Graphics.LEFT | Graphics.VCENTER);

		if (note != null && !note.equals("")) {
			int y_bg = SceneCanvas.self.height - 44 - 35;
			SystemPan.drawSpecialBg(g, 0, y_bg, SceneCanvas.self.width, 35, 4,
					0);
			int x_msg = 83;
			int y_msg = y_bg + (35 - Tools.FONT_ROW_SPACE) / 2;
			int w_msgArea = SceneCanvas.self.width - x_msg - 3;
			if (Tools.myFont.stringWidth(note) > w_msgArea) {
				MyTools.drawScrollText(g, note, x_msg, y_msg, w_msgArea,
						Tools.FONT_ROW_SPACE, 8, 1, 0xb9c6d6);
			} else {
				g.setColor(0xb9c6d6);
				g.drawString(note, w_msgArea / 2 + x_msg, y_msg,
						Graphics.HCENTER | Graphics.TOP);
			}
		}

		byte otherRole1 = -1;
		byte otherRole2 = -1;
		byte i;
		// Only two side slots exist. otherRole1 gets the first role that isn't the big-face role,
		// and otherRole2 the last; with more than three roles, the ones between are not shown.
		for (i = 0; i < roles.length; i++) {
			if (roles[i] != curShowBigFaceRole) {
				if (otherRole1 == -1)
					otherRole1 = i;
				else
					otherRole2 = i;
			}
		}

		int x_imgBigHead = 0;
		int y_imgBigHead = SceneCanvas.self.height;
		g.drawImage(curShowBigFaceRole.img_bigFace, x_imgBigHead, y_imgBigHead,
				Graphics.LEFT | Graphics.BOTTOM);
		if (curShowBigFaceRole.id == 1) {
			short roleNumberIndex = GameData.getRoleNumberIndex(curShowBigFaceRole.id);
			if (roleNumberIndex >= 0 && GameData.roleNames[roleNumberIndex].equals("崇龙")) {
				g.drawImage(battleNameImg, 3, y_imgBigHead - 3, Graphics.LEFT
						| Graphics.BOTTOM);
			}
		}

		// 我方
		int img_hpMpBarBgW = img_hpMpBarBg.getWidth() / 3;
		int img_hpMpBarBgH = img_hpMpBarBg.getHeight() / 2;
		int img_hpMpBarW = img_hpMpBar.getWidth() / 3;
		int img_hpMpBarH = img_hpMpBar.getHeight() / 2;
		// 初始化我方血条底
		int x_hpMpBarBg = 63;
		int y_hpMpBarBg = SceneCanvas.self.height - 27;

		int l_hpMpBarBg = 105;
		int touchHpMpBarX = 0;
		if (Config.touchScreen) {
			touchHpMpBarX = l_hpMpBarBg - 9;
		}
		l_hpMpBarBg = 160;
		int hpMpBarInset = l_hpMpBarBg - 12;

		int x_hpMpBar = 75 - 2;
		int y_hpMpBar = SceneCanvas.self.height - 27 + img_hpMpBarBgH / 2;
		g.setClip(x_hpMpBarBg, y_hpMpBarBg, l_hpMpBarBg, img_hpMpBarBgH);
		// Middle tiles are repeated under a clip. The loop runs to l/w inclusive so the tiles
		// cover the full length, and the clip cuts the last tile. Tiles start one tile width in,
		// right after the left cap.
		for (i = 0; i <= l_hpMpBarBg / img_hpMpBarBgW; i++)
			Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH,
					1, x_hpMpBarBg + (i + 1) * img_hpMpBarBgW, y_hpMpBarBg,
					Graphics.LEFT | Graphics.TOP);

		g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH, 0,
				x_hpMpBarBg, y_hpMpBarBg, Graphics.LEFT | Graphics.TOP);

		Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH, 2,
				223, y_hpMpBarBg, Graphics.RIGHT | Graphics.TOP);

		int curValue = curShowBigFaceRole.statusData[3];
		int maxValue = curShowBigFaceRole.getShowTotalHPMax();
		// The fill length scales to 148 px, the 160 px bar minus 12 px of caps. For example, 300
		// of 1200 HP gives 37 px. The max must be nonzero or the division throws.
		int len_curBar = curValue * 148 / maxValue;
		g.setClip(x_hpMpBar, y_hpMpBar - img_hpMpBarH / 2, len_curBar,
				img_hpMpBarH);
		for (i = 0; i <= len_curBar / img_hpMpBarW; i++)
			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 1,
					(i + 1) * img_hpMpBarW + 73, y_hpMpBar, Graphics.LEFT
							| Graphics.VCENTER);

		Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 0,
				x_hpMpBar, y_hpMpBar, Graphics.LEFT | Graphics.VCENTER);

		// The right cap is anchored RIGHT at the fill end, so it closes the bar at the current
		// value.
		Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 2,
				len_curBar + 73, y_hpMpBar, Graphics.RIGHT | Graphics.VCENTER);

		g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

		int num_x = 143 + 11;
		int num_y = y_hpMpBarBg + 3;

		// Glyph 11 of the digit strip goes between the current value (right-aligned before it) and
		// the max (left-aligned one glyph width after it).
		Tools.drawClipImg(g, MyTools.num1, MyTools.num1W, MyTools.num1H, 11,
				num_x, num_y, Graphics.LEFT | Graphics.BOTTOM);
		Tools.drawNumberImage(g, curValue, num_x, num_y, MyTools.num1,
				MyTools.num1W, MyTools.num1H, Graphics.RIGHT | Graphics.BOTTOM);
		Tools.drawNumberImage(g, maxValue, MyTools.num1W + 154, num_y,
				MyTools.num1, MyTools.num1W, MyTools.num1H, Graphics.LEFT
						| Graphics.BOTTOM);
		int y_hpMpBarBg1 = y_hpMpBarBg + img_hpMpBarBgH + 5;
		g.setClip(x_hpMpBarBg, y_hpMpBarBg1, l_hpMpBarBg, img_hpMpBarBgH);
		for (i = 0; i <= l_hpMpBarBg / img_hpMpBarBgW; i++)
			Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH,
					1, x_hpMpBarBg + (i + 1) * img_hpMpBarBgW, y_hpMpBarBg1,
					Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH, 0,
				x_hpMpBarBg, y_hpMpBarBg1, Graphics.LEFT | Graphics.TOP);

		Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH, 2,
				223, y_hpMpBarBg1, Graphics.RIGHT | Graphics.TOP);

		curValue = curShowBigFaceRole.statusData[5];
		maxValue = curShowBigFaceRole.getShowTotalMPMax();
		len_curBar = curValue * 148 / maxValue;
		g.setClip(x_hpMpBar, img_hpMpBarBgH / 2 + y_hpMpBarBg1 - img_hpMpBarH
				/ 2, len_curBar, img_hpMpBarH);
		for (i = 0; i <= len_curBar / img_hpMpBarW; i++)
			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 4,
					(i + 1) * img_hpMpBarW + 73, y_hpMpBarBg1 + img_hpMpBarBgH
							/ 2, Graphics.LEFT | Graphics.VCENTER);

		Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 3,
				x_hpMpBar, y_hpMpBarBg1 + img_hpMpBarBgH / 2, Graphics.LEFT
						| Graphics.VCENTER);

		Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 5,
				len_curBar + 73, y_hpMpBarBg1 + img_hpMpBarBgH / 2,
				Graphics.RIGHT | Graphics.VCENTER);

		g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

		num_x = 143 + 11;
		num_y = y_hpMpBarBg1 + 3;

		Tools.drawClipImg(g, MyTools.num1, MyTools.num1W, MyTools.num1H, 11,
				num_x, num_y, Graphics.LEFT | Graphics.BOTTOM);
		Tools.drawNumberImage(g, curValue, num_x, num_y, MyTools.num1,
				MyTools.num1W, MyTools.num1H, Graphics.RIGHT | Graphics.BOTTOM);
		Tools.drawNumberImage(g, maxValue, MyTools.num1W + 154, num_y,
				MyTools.num1, MyTools.num1W, MyTools.num1H, Graphics.LEFT
						| Graphics.BOTTOM);
		// 其他
		int hpMpBarRight = x_hpMpBarBg + l_hpMpBarBg;

		// Side bars use the full sheet height as one frame. HP sits a quarter height above the row
		// centre and MP a quarter below.
		img_hpMpBarBgW = img_hpMpBarBg.getWidth() / 3;
		img_hpMpBarBgH = img_hpMpBarBg.getHeight();

		int other_off = 0;
		if (Config.touchScreen) {
			other_off = 13;
		}

		int other_x = SceneCanvas.self.width - 4 - other_off;
		int otherOne_y = y_hpMpBarBg-5;
		// Side bars are 78 px wide, which gives 66 px of fill. For example, 50 of 200 HP gives 16
		// px.
		l_hpMpBarBg = 78;

		int otherHpInset = l_hpMpBarBg - 12;
		int otherMpInset = l_hpMpBarBg - 12;

		int otherHM_x = other_x - l_hpMpBarBg + 11;
		int otherOneHM_y = otherOne_y - img_hpMpBarBgH / 4;

		// Side backgrounds are drawn even when the slot has no role, so the panel layout stays
		// fixed.
		g.setClip(other_x - l_hpMpBarBg, otherOne_y - img_hpMpBarBgH / 2,
				l_hpMpBarBg, img_hpMpBarBgH + 10);
		for (i = 0; i <= l_hpMpBarBg / img_hpMpBarBgW; i++)
			Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH,
					1, other_x - (i + 1) * img_hpMpBarBgW, otherOne_y,
					Graphics.RIGHT | Graphics.VCENTER);
		g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH, 0,
				other_x - l_hpMpBarBg, otherOne_y, Graphics.LEFT
						| Graphics.VCENTER);
		Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH, 2,
				other_x, otherOne_y, Graphics.RIGHT | Graphics.VCENTER);

		if (otherRole1 != -1) {

			curValue = roles[otherRole1].statusData[3];
			maxValue = roles[otherRole1].getShowTotalHPMax();

			otherHpInset = l_hpMpBarBg - 12;
			len_curBar = curValue * otherHpInset / maxValue;
			g.setClip(otherHM_x, otherOneHM_y - img_hpMpBarH / 2, len_curBar,
					img_hpMpBarH);
			for (i = 0; i <= len_curBar / img_hpMpBarW; i++)
				Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 1,
						otherHM_x + (i + 1) * img_hpMpBarW, otherOneHM_y,
						Graphics.LEFT | Graphics.VCENTER);

			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 0,
					otherHM_x, otherOneHM_y, Graphics.LEFT | Graphics.VCENTER);

			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 2,
					otherHM_x + len_curBar, otherOneHM_y, Graphics.RIGHT
							| Graphics.VCENTER);

			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			curValue = roles[otherRole1].statusData[5];
			maxValue = roles[otherRole1].getShowTotalMPMax();

			otherMpInset = l_hpMpBarBg - 12;
			len_curBar = curValue * otherMpInset / maxValue;
			otherOneHM_y = img_hpMpBarBgH / 4 + otherOne_y + 1;
			g.setClip(otherHM_x, otherOneHM_y - img_hpMpBarH / 2, len_curBar,
					img_hpMpBarH);
			for (i = 0; i <= len_curBar / img_hpMpBarW; i++)
				Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 4,
						otherHM_x + (i + 1) * img_hpMpBarW, otherOneHM_y,
						Graphics.LEFT | Graphics.VCENTER);

			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 3,
					otherHM_x, otherOneHM_y, Graphics.LEFT | Graphics.VCENTER);

			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 5,
					otherHM_x + len_curBar, otherOneHM_y, Graphics.RIGHT
							| Graphics.VCENTER);

			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

			g.drawImage(roles[otherRole1].img_roleSmallHead, otherHM_x - 1,
					otherOne_y, Graphics.RIGHT | Graphics.VCENTER);
		}

		// The second side slot lines up with the main MP row. The first sits 5 px above the main
		// HP row.
		int otherTwo_y = y_hpMpBarBg1;
		// 其他2
		otherHM_x = other_x - l_hpMpBarBg + 11;
		otherOneHM_y = otherTwo_y - img_hpMpBarBgH / 4;
		g.setClip(other_x - l_hpMpBarBg, otherTwo_y - img_hpMpBarBgH / 2,
				l_hpMpBarBg, img_hpMpBarBgH + 10);
		for (i = 0; i <= l_hpMpBarBg / img_hpMpBarBgW; i++)
			Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH,
					1, other_x - (i + 1) * img_hpMpBarBgW, otherTwo_y,
					Graphics.RIGHT | Graphics.VCENTER);
		g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH, 0,
				other_x - l_hpMpBarBg, otherTwo_y, Graphics.LEFT
						| Graphics.VCENTER);
		Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH, 2,
				other_x, otherTwo_y, Graphics.RIGHT | Graphics.VCENTER);
		if (otherRole2 != -1) {

			curValue = roles[otherRole2].statusData[3];
			maxValue = roles[otherRole2].getShowTotalHPMax();

			otherHpInset = l_hpMpBarBg - 12;
			len_curBar = curValue * otherHpInset / maxValue;
			g.setClip(otherHM_x, otherOneHM_y - img_hpMpBarH / 2, len_curBar,
					img_hpMpBarH);
			for (i = 0; i <= len_curBar / img_hpMpBarW; i++)
				Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 1,
						otherHM_x + (i + 1) * img_hpMpBarW, otherOneHM_y,
						Graphics.LEFT | Graphics.VCENTER);
			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 0,
					otherHM_x, otherOneHM_y, Graphics.LEFT | Graphics.VCENTER);
			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 2,
					otherHM_x + len_curBar, otherOneHM_y, Graphics.RIGHT
							| Graphics.VCENTER);
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

			curValue = roles[otherRole2].statusData[5];
			maxValue = roles[otherRole2].getShowTotalMPMax();

			otherMpInset = l_hpMpBarBg - 12;
			len_curBar = curValue * otherMpInset / maxValue;
			otherOneHM_y = img_hpMpBarBgH / 4 + otherTwo_y + 1;
			g.setClip(otherHM_x, otherOneHM_y - img_hpMpBarH / 2, len_curBar,
					img_hpMpBarH);
			for (i = 0; i <= len_curBar / img_hpMpBarW; i++)
				Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 4,
						otherHM_x + (i + 1) * img_hpMpBarW, otherOneHM_y,
						Graphics.LEFT | Graphics.VCENTER);
			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 3,
					otherHM_x, otherOneHM_y, Graphics.LEFT | Graphics.VCENTER);
			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 5,
					otherHM_x + len_curBar, otherOneHM_y, Graphics.RIGHT
							| Graphics.VCENTER);
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

			g.drawImage(roles[otherRole2].img_roleSmallHead, otherHM_x - 1,
					otherTwo_y, Graphics.RIGHT | Graphics.VCENTER);
		}
		if (comState == 0 && SceneCanvas.self.game.gameState != 6
				&& SceneCanvas.self.game.shop == null) {
			VKey.show_cancel = false;
			int auto_x2 = other_x - l_hpMpBarBg;

			// 自动战斗提示的描边颜色闪烁
			int outColor;
			if (colorIndex == 0) {
				outColor = 0xf9963e;
			} else {
				outColor = 0x000000;
			}
			// The outline colour flips every 11 draws (count 0 to 10, then reset). The blink only
			// advances while the hint is visible.
			if (colorTimeCount < 10) {
				colorTimeCount++;
			} else {
				colorTimeCount = 0;
				colorIndex++;
				if (colorIndex >= 2) {
					colorIndex = 0;
				}
			}
			// The hint is centred between x 223 and the side bars. Two font widths are half of the
			// four-character text.
			int auto_x3 = (auto_x2 - 223) / 2 + 223 - Tools.FONT_W * 2;
			Tools.drawFontWithShadow(g, "点此自动", auto_x3, y_hpMpBarBg1
					+ img_hpMpBarBg.getHeight() / 2, 0xb51707, outColor,
					Graphics.LEFT | Graphics.BOTTOM);
			if(Config.touchScreen){
				// The touch area is the text box. Its top is the bottom-anchored baseline minus
				// one row height.
				MyTools.touchAreaOf9 = new int[] {
						auto_x3,
						y_hpMpBarBg1 + img_hpMpBarBg.getHeight() / 2
								- Tools.FONT_ROW_SPACE,
						Tools.myFont.stringWidth("点此自动"), 
						Tools.FONT_ROW_SPACE };
			}
		}
	}


}
