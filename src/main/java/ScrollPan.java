/*
 * Implements a scrollable grid menu panel that holds a growable array of ScrollPanItem entries,
 * tracks one selected index, moves that selection on game-key actions and paints the visible rows.
 * Layout is set by calling setRowH_ColumnW and then setPanArea, which work out the column count,
 * column width, row count and row spacing. paint picks the first visible row so the selection
 * stays on screen, and drawItem chooses a renderer from draw-mode flags in a fixed priority. The
 * selected entry's text scrolls sideways when wider than its space: updataScroll advances it once
 * per paint, and itemAction resets it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class ScrollPan {
	/**
	 * Static, so every pan shares it; drawEquipItem loads it on first use.
	 */
	public static Image img_equipSquare;

	/**
	 * -1 means no selection, and every getter then returns null or 0. From -1, nextItem moves to
	 * 0, and prevItem or upItem jump to the last entry only when looping.
	 */
	short selectedIndex = -1;

	/**
	 * With TYPE_MULTIE, the string and goods renderers add an amount suffix " x n" after the name.
	 */
	static final byte TYPE_SINGLE = 0;
	static final byte TYPE_MULTIE = 1;

	/**
	 * isVCENTER is read in paint when there are fewer items than rows. isHCENTER picks the centred
	 * layout in drawItem only when no typed draw flag is set.
	 */
	boolean isHCENTER, isVCENTER;

	/**
	 * These colours are static, so the instance setters below change them for every pan.
	 */
	static int scrollBarFaceColor = 0xffeb6c;
	static int scrollBarBackColor = 0x360e0e;

	/**
	 * Call this before setPanArea, which divides by columnW + column_Space and uses rowH. The
	 * first argument is the column width.
	 */
	public void setRowH_ColumnW(int columnw, int rowh) {
		columnW = (short) columnw;
		rowH = (short) rowh;
	}

	/**
	 * Example: with width 200, scrollBarW 4 and columnW 80, the division (200-6-4)/(80+8) gives 2
	 * columns, and setColumns then widens columnW to (190-16)/2 = 87. With height 100 and rowH 20,
	 * (100-6)/(20+2) gives 4 rows, and setRows resets row_Space to (94-80)/4 = 3. Later calls
	 * divide by that new spacing.
	 */
	public void setPanArea(int x, int y, int w, int h) {
		this.x = (short) x;
		this.y = (short) y;
		width = (short) w;
		height = (short) h;
		setColumns((width - distanceToLeftFrame - MyTools.scrollBarW)
				/ (columnW + column_Space));
		setRows((height - distanceToTopFrame) / (rowH + row_Space));
	}

	public void setScrollBarFaceColor(int cor) {
		scrollBarFaceColor = cor;
	}

	public void setScrollBarBackColor(int cor) {
		scrollBarBackColor = cor;
	}

	/**
	 * Clamps the count to at least 1 and then stretches columnW so the columns fill the width left
	 * of the scroll bar. The byte cast wraps counts above 127.
	 */
	private void setColumns(int col) {
		if (col >= 1) {
			columns = (byte) col;
		} else {
			columns = 1;
		}
		columnW = (short) ((width - distanceToLeftFrame - MyTools.scrollBarW - columns
				* column_Space) / columns);
	}

	/**
	 * Clamps to at least 1 row and spreads the leftover height evenly into row_Space. If rows *
	 * rowH is more than the usable height, the spacing goes negative.
	 */
	private void setRows(int row) {
		if (row >= 1) {
			rows = (byte) row;
		} else {
			rows = 1;
		}
		row_Space = (short) ((height - distanceToTopFrame - rows * rowH) / rows);
	}

	/**
	 * Like each selection getter below, this checks the index against the array and returns null
	 * (or 0 for the id) when it is out of range or the list is empty.
	 */
	public String getSelectedItemName() {
		return ((selectedIndex >= 0)
				&& (panItems != null)
				&& (selectedIndex < panItems.length)) ? panItems[selectedIndex].name
				: null;
	}

	public short getSelectedItemId() {
		return ((selectedIndex >= 0)
				&& (panItems != null)
				&& (selectedIndex < panItems.length)) ? panItems[selectedIndex].id
				: 0;
	}

	public ScrollPanItem getSelected() {
		return ((selectedIndex >= 0)
				&& (panItems != null)
				&& (selectedIndex < panItems.length)) ? panItems[selectedIndex]
				: null;
	}

	public Equip getSelectedItemEquip() {
		return ((selectedIndex >= 0)
				&& (panItems != null)
				&& (selectedIndex < panItems.length)) ? panItems[selectedIndex].eq
				: null;
	}

	public Item getSelectedGoods() {
		return ((selectedIndex >= 0)
				&& (panItems != null)
				&& (selectedIndex < panItems.length)) ? panItems[selectedIndex].goods
				: null;
	}

	public Skill getSelectedSkill() {
		return ((selectedIndex >= 0)
				&& (panItems != null)
				&& (selectedIndex < panItems.length)) ? panItems[selectedIndex].skill
				: null;
	}

	public int getSize() {
		// A null array stands for an empty list.
		return panItems != null ? panItems.length : 0;
	}

	/**
	 * Each add method grows the array by exactly one, copying the old entries, so entries keep
	 * insertion order. This one sets no draw flag, so its entries fall through to the centred or
	 * plain-string renderer.
	 */
	public void addItem(String name, Image img, int cW, int cH, int index,
			int num, int amout, int color) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[panItems.length + 1];
			System.arraycopy(panItems, 0, tmp, 0, panItems.length);
			panItems = tmp;
		}
		panItems[panItems.length - 1] = new ScrollPanItem(name, img, cW, cH,
				index, num, amout, color);
	}

	/**
	 * isDrawEquip is never cleared, not even by clearItem, so once it is set every later entry in
	 * this pan is drawn as equipment.
	 */
	public void addEquip(Equip eq) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[panItems.length + 1];
			System.arraycopy(panItems, 0, tmp, 0, panItems.length);
			panItems = tmp;
		}
		panItems[panItems.length - 1] = new ScrollPanItem(eq);
		isDrawEquip = true;
	}

	/**
	 * Battle-box entries set no draw flag. drawBattleBox runs only when isDrawBattleBox is true,
	 * and none of the add methods sets it.
	 */
	public void addBattleBoxEquip(Equip eq, byte type_box) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[panItems.length + 1];
			System.arraycopy(panItems, 0, tmp, 0, panItems.length);
			panItems = tmp;
		}
		panItems[panItems.length - 1] = new ScrollPanItem(eq);
		panItems[panItems.length - 1].type_battleBox = type_box;
		panItems[panItems.length - 1].isEquip = true;
	}

	public void addGoods(Item it) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[panItems.length + 1];
			System.arraycopy(panItems, 0, tmp, 0, panItems.length);
			panItems = tmp;
		}
		panItems[panItems.length - 1] = new ScrollPanItem(it);
		isDrawGoods = true;
	}

	public void addBattleBoxGoods(Item it, byte type_box) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[panItems.length + 1];
			System.arraycopy(panItems, 0, tmp, 0, panItems.length);
			panItems = tmp;
		}
		panItems[panItems.length - 1] = new ScrollPanItem(it);
		panItems[panItems.length - 1].type_battleBox = type_box;
		panItems[panItems.length - 1].isGoods = true;
	}

	/**
	 * Sets isDrawBattleSkill, which drawItem checks before the equip, goods and skill flags.
	 */
	public void addBattleSkill(Skill skill) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[panItems.length + 1];
			System.arraycopy(panItems, 0, tmp, 0, panItems.length);
			panItems = tmp;
		}
		panItems[panItems.length - 1] = new ScrollPanItem(skill);
		isDrawBattleSkill = true;
	}

	public void addSkill(Skill skill) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[panItems.length + 1];
			System.arraycopy(panItems, 0, tmp, 0, panItems.length);
			panItems = tmp;
		}
		panItems[panItems.length - 1] = new ScrollPanItem(skill);
		isDrawSkill = true;
	}

	/**
	 * The money is stored in the short field amount, so values above 32767 wrap. drawBattleBox
	 * shows a money entry only while amount is positive.
	 */
	public void addBattleBoxMoney(int money, byte type_box) {
		if (panItems == null) {
			panItems = new ScrollPanItem[1];
		} else {
			ScrollPanItem[] tmp = new ScrollPanItem[panItems.length + 1];
			System.arraycopy(panItems, 0, tmp, 0, panItems.length);
			panItems = tmp;
		}
		panItems[panItems.length - 1] = new ScrollPanItem();
		panItems[panItems.length - 1].amount = (short) money;
		panItems[panItems.length - 1].type_battleBox = type_box;
		panItems[panItems.length - 1].isMoney = true;
	}

	/**
	 * Shifts the later entries left and then drops the last slot. An index at or past the end
	 * therefore removes the last entry, and a negative index throws. Removing the only entry sets
	 * the array to null. selectedIndex is not changed; the getters' bounds check covers an index
	 * that now points past the end.
	 */
	public void delItem(int index) {
		if (panItems != null) {
			for (int i = index; i < panItems.length - 1; i++) {
				panItems[i] = panItems[i + 1];
			}
			if (panItems.length > 1) {
				ScrollPanItem[] tmp = new ScrollPanItem[panItems.length - 1];
				System.arraycopy(panItems, 0, tmp, 0, tmp.length);
				panItems = tmp;
			} else {
				panItems = null;
			}
		}
	}

	/**
	 * Resets the grid to 1×1 until setPanArea runs again. selectedIndex and the draw flags are
	 * kept.
	 */
	public void clearItem() {
		panItems = null;
		columns = 1;
		rows = 1;
		firstRow = 0;
	}

	ScrollPanItem[] panItems;
	byte type;
	private short x, y, width, height;
	private short columnW, rowH;
	private byte columns = 1, rows = 1;
	/**
	 * When false, the selected cell is drawn like any other, with no frame and no text scrolling.
	 */
	boolean showSelect = true;

	/**
	 * Only a starting value; setRows overwrites it with the evenly spread spacing.
	 */
	private short row_Space = 2;
	private short column_Space = 8;
	short distanceToLeftFrame = 6;
	private short distanceToTopFrame = 6;
	/**
	 * The index of the top visible row, updated in paint from selectedIndex.
	 */
	private short firstRow;

	/**
	 * Returns true only when the selection is already on the last entry and loop is false. With an
	 * empty list it changes nothing and returns false.
	 */
	private boolean nextItem(boolean loop) {
		boolean atEdge = false;
		if (panItems != null) {
			if (selectedIndex < panItems.length - 1) {
				selectedIndex++;
			} else if (loop) {
				selectedIndex = 0;
			} else {
				atEdge = true;
			}
		}
		return atEdge;
	}

	/**
	 * Returns true only when the selection is at 0 and loop is false. With looping, index 0 wraps
	 * to the last entry.
	 */
	private boolean prevItem(boolean loop) {
		if (panItems != null) {
			if (selectedIndex > 0) {
				selectedIndex--;
			} else if (loop) {
				selectedIndex = (short) (panItems.length - 1);
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Left and right move through the list in order, so left from a row's first cell lands on the
	 * previous row's last cell.
	 */
	private boolean leftItem(boolean loop) {
		return prevItem(loop);
	}

	private boolean rightItem(boolean loop) {
		return nextItem(loop);
	}

	/**
	 * Moves up a whole row when possible. Inside the first row it steps back by one instead.
	 * Example with 3 columns: index 4 goes to 1, 1 goes to 0, and 0 goes to the last entry only
	 * when looping.
	 */
	private boolean upItem(boolean loop) {
		System.out.println("panItems " + panItems);
		if (panItems != null) {
			if (selectedIndex >= columns) {
				selectedIndex -= columns;
			} else if (selectedIndex > 0) {
				selectedIndex--;
			} else if (loop) {
				selectedIndex = (short) (panItems.length - 1);
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Example with 7 items and 3 columns: index 3 is below 4, so it jumps to 6. Index 5 is not
	 * below 4, so it steps to 6. Index 6 wraps to 0 only when looping, and otherwise reports the
	 * edge.
	 */
	private boolean downItem(boolean loop) {
		boolean atEdge = false;
		if (panItems != null) {
			if (selectedIndex < panItems.length - columns) {
				selectedIndex += columns;
			} else if (selectedIndex + 1 <= panItems.length - 1) {
				selectedIndex++;
			} else if (loop) {
				selectedIndex = 0;
			} else {
				atEdge = true;
			}
		}
		return atEdge;
	}

	/**
	 * The text scroll is reset for any action, so a newly selected entry starts unscrolled.
	 * Actions other than the four directions leave the selection alone and return false.
	 */
	public boolean itemAction(int gameAction, boolean loop) {
		boolean atEdge = false;
		scrollDelay = scrollXOffset = 0;
		if (gameAction == GameCanvas.LEFT) {
			atEdge = leftItem(loop);
		} else if (gameAction == GameCanvas.RIGHT) {
			atEdge = rightItem(loop);
		} else if (gameAction == GameCanvas.UP) {
			atEdge = upItem(loop);
		} else if (gameAction == GameCanvas.DOWN) {
			atEdge = downItem(loop);
		}
		return atEdge;
	}

	public void paint(Graphics g) {
		if (Config.debug) {
			g.setColor(0x000000);
			g.drawRect(x, y, width, height);
		}
		short offY = 0;
		// Centres a short list vertically. Example: height 100, 2 items, rowH 20 and row_Space 3
		// give offY = (94 - 2*23)/2 = 24.
		if (isVCENTER && getSize() < rows) {
			offY = (short) ((height - distanceToTopFrame - getSize()
					* (rowH + row_Space)) / 2);
		}

		// Keeps the selected row on screen. If it is above the window, it becomes the top row. If
		// it is below, it becomes the bottom row. Example: 2 columns, 4 rows, firstRow 0 and index
		// 9 is row 4, so firstRow becomes 1.
		if (selectedIndex / columns < firstRow) {
			firstRow = (short) (selectedIndex / columns);
		}
		if (selectedIndex / columns > firstRow + rows - 1) {
			firstRow = (short) (selectedIndex / columns - rows + 1);
		}
		// Draws at most rows*columns entries, starting with the first entry of firstRow.
		for (int i = firstRow * columns; (panItems != null)
				&& (i < panItems.length)
				&& (i < firstRow * columns + rows * columns); i++) {
			int startX = x + distanceToLeftFrame;
			int startY = y + distanceToTopFrame + offY;

			// The cell's column is i % columns and its row within the window is (i -
			// firstRow*columns) / columns. Example: 2 columns, firstRow 1 and i = 5 put it in
			// column 1, window row 1.
			if (selectedIndex == i) {
				if (showSelect) {
					drawItem(g, panItems[i], startX
							+ (columnW + column_Space) * (i % columns), startY
							+ (i - firstRow * columns) / columns
							* (rowH + row_Space), true);
				} else {
					drawItem(g, panItems[i], startX
							+ (columnW + column_Space) * (i % columns), startY
							+ (i - firstRow * columns) / columns
							* (rowH + row_Space), false);
				}
			} else if (selectedIndex != i) {
				drawItem(g, panItems[i], startX + (columnW + column_Space)
						* (i % columns), startY + (i - firstRow * columns)
						/ columns * (rowH + row_Space), false);
			}
		}
	}

	/**
	 * The renderer is chosen in this order: battle box, battle skill, equip, goods, skill,
	 * centred, plain string. Only the first flag that is set counts.
	 */
	private void drawItem(Graphics g, ScrollPanItem item, int x, int y,
			boolean isSelected) {
		if (Config.debug) {
			g.setColor(0xff0000);
			g.drawRect(x, y, columnW, rowH);
		}
		if (isDrawBattleBox) {
			drawBattleBox(g, item, x, y, isSelected);
		} else {
			if (isDrawBattleSkill) {
				drawBattleSkillItem(g, item, x, y, isSelected);
			} else if (isDrawEquip) {
				drawEquipItem(g, item, x, y, isSelected);
			} else if (isDrawGoods) {
				drawGoodsItem(g, item, x, y, isSelected);
			} else if (isDrawSkill) {
				drawSkillItem(g, item, x, y, isSelected);
			}

			else if (isHCENTER) {
				// Centres the icon and text together in the cell and does not scroll. Example:
				// columnW 100, clipW 20 and text width 40 give offX = (100 - 62)/2 = 19.
				if (isSelected) {
					SystemPan.drawSelectedFrame(g, x, y, columnW, rowH);
				}
				byte space = 2;
				String str = item.name;
				if (type == TYPE_MULTIE) {
					str += " x " + item.amount;
				}
				int offX = (columnW - (item.clipW + space + Tools.myFont
						.stringWidth(str))) / 2;
				if (item.img != null) {
					Tools.drawClipImg(g, item.img, item.clipW, item.clipH,
							item.clipIndex, x + offX, y + (rowH - item.clipH)
									/ 2, Graphics.LEFT | Graphics.TOP);
				}
				int strX = offX + item.clipW + x + space;
				g.setColor(item.color);
				// These five exact names are drawn with the red/white shadow pair; every other
				// name uses the dark/grey pair.
				if (item.name.equals("购买银两") || item.name.equals("超值服务")
						|| item.name.equals("随身商店") || item.name.equals("礼包奖励")
						|| item.name.equals("藏经阁")) {
					Tools.drawFontWithShadow(g, str, strX, y
							+ (rowH - Tools.FONT_ROW_SPACE) / 2, 0xff0000,
							0xffffff, Graphics.LEFT | Graphics.TOP);
				} else {
					Tools.drawFontWithShadow(g, str, strX, y
							+ (rowH - Tools.FONT_ROW_SPACE) / 2, 0x121212,
							0xbcbcbc, Graphics.LEFT | Graphics.TOP);
				}

			} else {
				drawStringItem(g, item, x, y, isSelected);
			}
		}
	}

	public static Image img_hole1, img_hole2;
	public static Image img_rank1, img_rank2;

	/**
	 * wMax_curItem adds up the content width. When it exceeds columnW, the drawing is clipped to
	 * the cell and shifted by scrollXOffset; otherwise x_curItem goes back to x and the entry does
	 * not scroll.
	 */
	private void drawStringItem(Graphics g, ScrollPanItem item, int x, int y,
			boolean isSelected) {
		// img_hole2 is static and shared with drawBattleBox, so whichever method runs first
		// decides which image it holds.
		if (img_hole2 == null) {
			img_hole2 = Pool.getImageFromPool("/sys/pj19.png", 0);
		}

		int x_curItem = x;
		if (isSelected) {
			SystemPan.drawSelectedFrame(g, x, y, columnW, rowH);
			x_curItem = x + scrollXOffset;
		}

		byte space = 2;
		int wMax_curItem = space;
		if (item.img != null) {
			wMax_curItem = item.clipW + space + 2;
		}
		String str = item.name;
		if (type == TYPE_MULTIE) {
			str += " x " + item.amount;
		}

		wMax_curItem = wMax_curItem + Tools.myFont.stringWidth(str);
		int wShow_curItem = columnW;
		if (wMax_curItem > wShow_curItem) {
			g.setClip(x, y, wShow_curItem, rowH);
		} else {
			x_curItem = x;
		}

		int x_name = x_curItem;
		int x_clipImg = x_curItem + space;
		// view_setup_normal skips the hole image and the icon, and the name starts at the cell
		// edge. view_taskView hides only the hole image but keeps the icon and its spacing.
		// img_hole2 is still used for widths in that case.
		if (SystemPan.viewTag != SystemPan.view_setup_normal) {
			if (SystemPan.viewTag != SystemPan.view_taskView) {
				g.drawImage(img_hole2, x_clipImg, rowH / 2 - 1 + y, Graphics.LEFT | Graphics.VCENTER);
			}
			if (item.img != null) {
				Tools.drawClipImg(g, item.img, item.clipW, item.clipH,
						item.clipIndex, x_clipImg + img_hole2.getWidth() / 2,
						rowH / 2 - 1 + y, Graphics.HCENTER | Graphics.VCENTER);
			}
			x_name = x_clipImg + img_hole2.getWidth() + space;
		}

		// The name gets the entry's own colour with no shadow.
		g.setColor(item.color);
		g.drawString(str, x_name, y + (rowH - Tools.FONT_ROW_SPACE) / 2,
				Graphics.LEFT | Graphics.TOP);

		// Resets the clip to the whole canvas rather than restoring the caller's clip.
		if (wMax_curItem > wShow_curItem) {
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		}
		if (Config.debug) {
			g.setColor(0x0000ff);
			g.drawRect(x, y, wShow_curItem, rowH);
		}
		// Only the selected entry advances the shared scroll state, so exactly one entry scrolls
		// at a time.
		if (isSelected) {
			updataScroll(wMax_curItem, wShow_curItem);
		}
	}

	/**
	 * An entry with no skill draws a fixed label at x+12, with no icon, cost or scrolling.
	 */
	private void drawBattleSkillItem(Graphics g, ScrollPanItem item, int x,
			int y, boolean isSelected) {
		int x_curItem = x;
		if (isSelected) {
			SystemPan.drawSelectedFrame(g, x, y, columnW, rowH);
			x_curItem = x + scrollXOffset;
		}

		byte space = 2;
		int color = 0xb9c6d6;

		int wShow_curItem = columnW;
		if (item.skill != null) {
			String name = Skill.getName(item.skill.number);

			int numberIndex = Skill.getSkNumberIndex(item.skill.number);

			Image icon = null;
			byte clipW = 0, clipH = 0, clipIndex = 0;
			int wMax_curItem, set_x = x;
			if (Skill.skIconArr != null) {
				// Each skIconArr row holds an icon number and, optionally, a 1-based frame that is
				// turned into a 0-based clip index; without one, frame 0 is used.
				byte iconNum = Skill.skIconArr[numberIndex][0];
				icon = Equip.getIconImg(iconNum);
				clipW = Equip.getIconClipWH(iconNum)[0];
				clipH = Equip.getIconClipWH(iconNum)[1];
				if (Skill.skIconArr[numberIndex].length > 1)
					clipIndex = (byte) (Skill.skIconArr[numberIndex][1] - 1);
			}
			if (icon != null) {
				int x_clipImg = set_x + space;
				Tools.drawClipImg(g, icon, clipW, clipH, clipIndex, x_clipImg, y
						+ (rowH - clipH) / 2, Graphics.LEFT | Graphics.TOP);
				set_x += clipW + 10;
			}
			wMax_curItem = Tools.myFont.stringWidth(name);
			// The visible name width is the cell minus the icon's width plus 10 px, and minus a
			// further 30 px reserved for the cost. Example: columnW 120 and clipW 16 give 120 - 26
			// - 30 = 64.
			wShow_curItem += (x - set_x) - 30;

			int totalLostMP = 0;
			if (SceneCanvas.self.game.battle != null) {
				totalLostMP = Skill.getMpOfUse(SceneCanvas.self.game.battle.curRole, item.skill.number, item.skill.level,
						(byte) 1);
				// The name turns grey when the current battle role's statusData[5] is below the
				// cost, unless the game's event manager marks this as an event battle.
				if (SceneCanvas.self.game.battle.curRole.statusData[5] < totalLostMP && !SceneCanvas.self.game.eventManager.eventBattle) {
					color = 0x888888;
				}
			}

			if (wMax_curItem > wShow_curItem) {
				g.setClip(set_x, y, wShow_curItem, rowH);
			} else {
				x_curItem = x;
			}
			g.setColor(color);
			// Adding x_curItem - x applies the scroll offset to the name's start after the icon.
			g.drawString(name, set_x + x_curItem - x, y
					+ (rowH - Tools.FONT_ROW_SPACE) / 2, Graphics.LEFT | Graphics.TOP);

			if (wMax_curItem > wShow_curItem) {
				g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			}
			if (Config.debug) {
				g.setColor(0x0000ff);
				g.drawRect(set_x, y, wShow_curItem, rowH);
			}
			if (isSelected) {
				updataScroll(wMax_curItem, wShow_curItem);
			}

			if (MyTools.num1 == null)
				MyTools.loadNumberImg(1);

			// The cost is drawn 5 px after the visible name area. Outside battle, totalLostMP
			// stays 0.
			Tools.drawNumberImage(g, totalLostMP, set_x + x_curItem - x
					+ wShow_curItem + 5, y + (rowH - MyTools.num1H) / 2,
					MyTools.num1, MyTools.num1W, MyTools.num1H, Graphics.LEFT
							| Graphics.TOP);
		} else {
			g.setColor(color);
			g.drawString("攻击", x + 12, y + (rowH - Tools.FONT_ROW_SPACE) / 2,
					Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * The highlight frame is 1 px larger on each side and 4 px narrower than the cell.
	 */
	private void drawEquipItem(Graphics g, ScrollPanItem item, int x, int y,
			boolean isSelected) {

		int x_curItem = x;
		if (img_equipSquare == null) {
			img_equipSquare = Pool.getImageByBytesFromPool("/sys/pj19.png", 0);
		}

		int space_w = 4;
		if (isSelected) {

			SystemPan.drawSelectedFrame(g, x - 1, y - 1, columnW - space_w,
					rowH + 2);
			x_curItem = x + scrollXOffset;
		}

		byte space = 2;
		int wMax_curItem = space;

		int wShow_curItem = columnW;
		int set_x = x;
		if (item.eq != null) {

			short numberIndex = Equip.getEqNumberIndex(item.eq.number);
			if (numberIndex >= 0) {
				byte clipIndex = 0;
				if (Equip.eqIconArr != null) {

					byte iconNum = Equip.eqIconArr[numberIndex][0];
					Image icon = Equip.getIconImg(iconNum);
					byte clipW = Equip.getIconClipWH(iconNum)[0];
					byte clipH = Equip.getIconClipWH(iconNum)[1];

					if (Equip.eqIconArr[numberIndex].length > 1)
						clipIndex = (byte) (Equip.eqIconArr[numberIndex][1] - 1);

					if (icon != null) {
						// The square backdrop is centred on the icon's width and on the row's
						// middle.
						g.drawImage(img_equipSquare,
								x + (clipW - img_equipSquare.getWidth()) / 2,
								rowH / 2 + y - img_equipSquare.getHeight() / 2,
								Graphics.LEFT | Graphics.TOP);
						Tools.drawClipImg(g, icon, clipW, clipH, clipIndex, x,
								rowH / 2 + y - 1, Graphics.LEFT
										| Graphics.VCENTER);
						set_x += clipW + space + 10;
					}

				}

				// The name area shrinks by however far set_x moved past the icon.
				wShow_curItem += (x - set_x);
				// In the equipment-replace view only the icon is drawn. wMax_curItem stays at 2,
				// so that entry never scrolls.
				if (SystemPan.viewTag != SystemPan.view_equip_replacePan) {

					int i = 0;
					Image tempImg = null;

					wMax_curItem = Tools.myFont
							.stringWidth(Equip.eqNameArr[numberIndex]);

					if (SceneCanvas.self.game != null
							&& SceneCanvas.self.game.shop != null
							&& SceneCanvas.self.game.shop.tradeType == Shop.TRADE_BUYEQUIP) {

						if (MyTools.num1 == null)
							MyTools.loadNumberImg(1);
						// With shop trade type TRADE_BUYEQUIP, six digit widths are reserved at the
						// right for the buy price.
						wShow_curItem -= MyTools.num1W * 6;
						short price = item.eq.price_Buy();
						Tools.drawNumberImage(g, price,
								set_x + wShow_curItem + 5,
								y + (rowH - MyTools.num1H) / 2, MyTools.num1,
								MyTools.num1W, MyTools.num1H, Graphics.LEFT
										| Graphics.TOP);
					}

					if (wMax_curItem > wShow_curItem) {
						g.setClip(set_x, y, wShow_curItem, rowH);
					} else {
						x_curItem = x;
					}

					int x_name = set_x + x_curItem - x;

					if (SceneCanvas.self.game != null
							&& SceneCanvas.self.game.shop != null
							&& SceneCanvas.self.game.shop.tradeType == Shop.TRADE_BUYEQUIP) {
						g.setColor(0xb9c6d6);

					} else {
						if (item.eq.eqRank > Equip.LOW && i != 0) {
							int x_rankImg = x_curItem + space;
							g.drawImage(tempImg, x_rankImg, (rowH - tempImg
									.getHeight())
									/ 2 + y, Graphics.LEFT | Graphics.TOP);
							x_name = x_rankImg + tempImg.getWidth() + space;
						}

						// wordsColor is indexed by eqRank - 1, so ranks start at 1.
						g.setColor(Equip.wordsColor[item.eq.eqRank - 1]);
					}

					if (SceneCanvas.self.game != null
							&& SceneCanvas.self.game.shop != null
							&& SceneCanvas.self.game.shop.tradeType == Shop.TRADE_BUYEQUIP) {
						g.setColor(0xffffff);

						g.drawString(Equip.eqNameArr[numberIndex], x_name, y
								+ (rowH - Tools.FONT_ROW_SPACE) / 2,
								Graphics.LEFT | Graphics.TOP);

					} else {
						boolean isCanUse = true;
						if (SystemPan.viewTag == SystemPan.view_equip_replacePan) {
							if (SystemPan.roles != null
									&& SystemPan.roles[SystemPan.roleIndex] != null
									&& item.eq.isCanUse(SystemPan.roles[SystemPan.roleIndex]) == false) {
								isCanUse = false;
							}
						} else if (SystemPan.viewTag == SystemPan.view_goods_choose_role_equip) {
							if (SystemPan.roles != null
									&& SceneCanvas.self.game.systemPan.targetRoleIndex != null
									&& SystemPan.roles[SceneCanvas.self.game.systemPan.targetRoleIndex[0]] != null
									&& item.eq
											.isCanUse(SystemPan.roles[SceneCanvas.self.game.systemPan.targetRoleIndex[0]]) == false) {
								isCanUse = false;
							}
						}

						// An unusable item is drawn in plain grey; a usable one uses its rank
						// colour with a black shadow.
						if (isCanUse == false) {
							g.setColor(0x888888);

							g.drawString(Equip.eqNameArr[numberIndex], x_name,
									y + (rowH - Tools.FONT_ROW_SPACE) / 2,
									Graphics.LEFT | Graphics.TOP);
						} else {
							Tools.drawFontWithShadow(g,
									Equip.eqNameArr[numberIndex], x_name, y
											+ (rowH - Tools.FONT_ROW_SPACE) / 2,
									Equip.wordsColor[item.eq.eqRank - 1], 0x000000,
									Graphics.LEFT | Graphics.TOP);
						}
					}
				}
			}
		}

		// The clip is reset only if it was narrowed, which happens only when the name view ran.
		if (wMax_curItem > wShow_curItem) {
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		}
		if (Config.debug) {
			g.setColor(0x0000ff);
			g.drawRect(set_x, y, wShow_curItem, rowH);
		}
		if (isSelected) {
			updataScroll(wMax_curItem, wShow_curItem);
		}
	}

	/**
	 * This highlight frame is 2 px wider than the cell.
	 */
	private void drawGoodsItem(Graphics g, ScrollPanItem item, int x, int y,
			boolean isSelected) {
		int x_curItem = x;

		if (isSelected) {
			SystemPan.drawSelectedFrame(g, x, y, columnW + 2, rowH);
			x_curItem = x + scrollXOffset;
		}

		byte space = 2;
		int set_x = x;

		int wShow_curItem = columnW;
		if (item.goods != null) {

			short numberIndex = Item.getItemNumberIndex(item.goods.number);
			if (numberIndex >= 0) {

				Image icon = null;
				byte clipW = 0, clipH = 0, clipIndex = 0;
				if (Item.itemIcon != null) {
					byte iconNum = Item.itemIcon[numberIndex][0];
					icon = Equip.getIconImg(iconNum);
					clipW = Equip.getIconClipWH(iconNum)[0];
					clipH = Equip.getIconClipWH(iconNum)[1];

					if (Item.itemIcon[numberIndex].length > 1)
						clipIndex = (byte) (Item.itemIcon[numberIndex][1] - 1);
				}
				if (icon != null) {
					int x_clipImg = x + space;
					Tools.drawClipImg(g, icon, clipW, clipH, clipIndex,
							x_clipImg, y + (rowH - clipH) / 2,
							Graphics.LEFT | Graphics.TOP);
					set_x += clipW + space + 10;
				}

				// In the stuff-replace view of UpEquip only the icon is drawn and the scroll state
				// is not advanced.
				if (UpEquip.viewTag != UpEquip.view_stuff_replace) {

					String str = Item.itemLib[numberIndex];
					int wMax_curItem = Tools.myFont.stringWidth(str) + 2;

					if (SceneCanvas.self.game.shop != null
							&& SceneCanvas.self.game.shop.tradeType == Shop.TRADE_BUYITEM) {
						if (MyTools.num1 == null)
							MyTools.loadNumberImg(1);
						// When buying items, six digit widths are reserved for the price.
						// Otherwise 50 px are reserved for the amount suffix.
						wShow_curItem += (x - set_x) - MyTools.num1W * 6;

						int price = Item.getPrice_Buy(item.goods.number);
						Tools.drawNumberImage(g, price,
								set_x + wShow_curItem + 5, y
										+ (rowH - MyTools.num1H) / 2,
								MyTools.num1, MyTools.num1W, MyTools.num1H,
								Graphics.LEFT | Graphics.TOP);
					} else
						wShow_curItem += (x - set_x) - 50;

					if (type == TYPE_MULTIE) {
						// The count shown is amount minus amount_battleUse and is placed in the
						// reserved space after the name area.
						String str1 = " x "
								+ (item.goods.amount - item.goods.amount_battleUse);
						g.setColor(0xffffff);
						g.drawString(str1, set_x + wShow_curItem + 5, y
								+ (rowH - Tools.FONT_ROW_SPACE) / 2,
								Graphics.LEFT | Graphics.TOP);

					}

					if (wMax_curItem > wShow_curItem) {
						g.setClip(set_x, y, wShow_curItem, rowH);
					} else {
						x_curItem = x;
					}

					int x_name = set_x + x_curItem - x;
					g.setColor(0xffffff);
					g.drawString(str, x_name, y
							+ (rowH - Tools.FONT_ROW_SPACE) / 2,
							Graphics.LEFT | Graphics.TOP);

					if (wMax_curItem > wShow_curItem) {
						g.setClip(0, 0, SceneCanvas.self.width,
								SceneCanvas.self.height);
					}
					if (Config.debug) {
						g.setColor(0x0000ff);
						g.drawRect(set_x, y, wShow_curItem, rowH);
					}
					if (isSelected) {
						updataScroll(wMax_curItem, wShow_curItem);
					}
				}
			}
		}
	}

	/**
	 * Together these make a small state machine shared by every entry of the pan; itemAction sets
	 * scrollDelay and scrollXOffset back to 0.
	 */
	private short maxScrollDelay;
	private short scrollDelay;
	private short scrollXOffset;

	/**
	 * Waits 8 calls, then moves left 1 px per call until the text's end reaches showW. It then
	 * waits 8 more calls and snaps back to 0. Example: curW 70 and showW 60 give 8 waiting calls
	 * and 10 shifting calls, down to -10; at -10, 60 > 60 is false, so 8 more waiting calls follow
	 * and then the reset. Text that fits keeps the offset at 0.
	 */
	private void updataScroll(int curW, int showW) {
		// Set again on every call, so the delay is always 8 calls.
		maxScrollDelay = 8;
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
	 * A per-pan sheet of four frames of equal height stacked vertically. type_battleBox picks the
	 * frame for opened entries, and unopened entries use frame 3.
	 */
	private Image img_battleBox;
	boolean isDrawBattleBox;
	private boolean isDrawEquip, isDrawBattleSkill, isDrawGoods, isDrawSkill;

	private void drawBattleBox(Graphics g, ScrollPanItem item, int x, int y,
			boolean isSelected) {

		if (img_battleBox == null) {
			img_battleBox = Pool.getImageFromPool("/battle/240btbx01.png", 0);
		}

		int x_curItem = x;
		if (isSelected) {
			SystemPan.drawSelectedFrame(g, x, y, columnW, rowH);
			x_curItem = x + scrollXOffset;
		}

		byte space = 2;
		int wMax_curItem = space;

		int wShow_curItem = columnW;
		// Opened entries show their content and the star animation. Unopened ones show a box with
		// placeholder question marks.
		if (item.isOpened) {
			if (item.isEquip && item.eq != null) {
				// The content width adds up the box, the optional rank image, the name and the
				// optional hole image, each followed by its spacing.
				wMax_curItem = img_battleBox.getWidth() + 2;
				short numberIndex = Equip.getEqNumberIndex(item.eq.number);
				if (numberIndex >= 0) {
					Image tempImg = null;
					if (item.eq.eqRank > Equip.LOW) {
						if (item.eq.eqRank == Equip.MIDDLE) {
							if (img_rank1 == null)
								img_rank1 = Pool
										.getImageFromPool("/sys/240menust49.png", 0);
							tempImg = img_rank1;
						} else if (item.eq.eqRank == Equip.HIGH) {
							if (img_rank2 == null)
								img_rank2 = Pool
										.getImageFromPool("/sys/240menust48.png", 0);
							tempImg = img_rank2;
						}
						if (tempImg != null)
							wMax_curItem += tempImg.getWidth();
					}
					wMax_curItem += Tools.myFont
							.stringWidth(Equip.eqNameArr[numberIndex]) + space;

					// When addData is present, a hole image is drawn after the name with the
					// number of addData entries centred on it.
					if (item.eq.addData != null) {
						if (img_hole2 == null)
							img_hole2 = Pool
									.getImageFromPool("/sys/240menust44.png", 0);
						wMax_curItem += img_hole2.getWidth() + space;
					}
					if (wMax_curItem > wShow_curItem) {
						g.setClip(x, y, wShow_curItem, rowH);
					} else {
						x_curItem = x;
					}

					int x_box = x_curItem + space;
					Tools.drawClipImg(g, img_battleBox, img_battleBox.getWidth(),
							img_battleBox.getHeight() / 4, item.type_battleBox,
							x_box, y + (rowH - img_battleBox.getHeight() / 4)
									/ 2, Graphics.LEFT | Graphics.TOP);
					int x_name = img_battleBox.getWidth() + x_box + space;

					if (item.eq.eqRank > Equip.LOW && tempImg != null) {
						int x_rankImg = img_battleBox.getWidth() + x_box + space;
						g.drawImage(tempImg, x_rankImg, (rowH - tempImg
								.getHeight())
								/ 2 + y, Graphics.LEFT | Graphics.TOP);
						x_name = x_rankImg + tempImg.getWidth() + space;
					}

					g.setColor(Equip.wordsColor[item.eq.eqRank - 1]);
					g.drawString(Equip.eqNameArr[numberIndex], x_name, y
							+ (rowH - Tools.FONT_ROW_SPACE) / 2,
							Graphics.LEFT | Graphics.TOP);

					int x_holeImg;
					x_holeImg = Tools.myFont
							.stringWidth(Equip.eqNameArr[numberIndex])
							+ x_name + space;

					if (item.eq.addData != null) {
						if (MyTools.num9 == null)
							MyTools.loadNumberImg(9);
						g.drawImage(img_hole2, x_holeImg, (rowH - img_hole2
								.getHeight()) / 2 + y, Graphics.LEFT
								| Graphics.TOP);

						Tools.drawNumberImage(g, item.eq.addData.length,
								x_holeImg + (img_hole2.getWidth() - MyTools.num9W)
										/ 2,
								y + (rowH - MyTools.num9H) / 2, MyTools.num9,
								MyTools.num9W, MyTools.num9H, Graphics.LEFT
										| Graphics.TOP);
					}
				}
			} else if (item.isGoods && item.goods != null) {
				// Goods show the box, an optional icon and then the name followed by the remaining
				// count.
				short numberIndex = Item.getItemNumberIndex(item.goods.number);
				if (numberIndex >= 0) {
					wMax_curItem = img_battleBox.getWidth() + 2;
					Image icon = null;
					byte clipW = 0, clipH = 0, clipIndex = 0;
					if (Item.itemIcon != null) {
						byte iconNum = Item.itemIcon[numberIndex][0];
						icon = Equip.getIconImg(iconNum);
						clipW = Equip.getIconClipWH(iconNum)[0];
						clipH = Equip.getIconClipWH(iconNum)[1];
						if (Item.itemIcon[numberIndex].length > 1)
							clipIndex = (byte) (Item.itemIcon[numberIndex][1] - 1);
					}
					if (icon != null) {
						wMax_curItem += space + clipW;
					}
					String str = Item.itemLib[numberIndex] + " x "
							+ (item.goods.amount - item.goods.amount_battleUse);
					wMax_curItem += Tools.myFont.stringWidth(str) + space;

					if (wMax_curItem > wShow_curItem) {
						g.setClip(x, y, wShow_curItem, rowH);
					} else {
						x_curItem = x;
					}

					int x_box = x_curItem + space;
					Tools.drawClipImg(g, img_battleBox, img_battleBox.getWidth(),
							img_battleBox.getHeight() / 4, item.type_battleBox,
							x_box, y + (rowH - img_battleBox.getHeight() / 4)
									/ 2, Graphics.LEFT | Graphics.TOP);
					int x_name = img_battleBox.getWidth() + x_box + space;
					if (icon != null) {
						int x_clipImg = img_battleBox.getWidth() + x_box + space;

						Tools.drawClipImg(g, icon, clipW, clipH, clipIndex,
								x_clipImg, y + (rowH - clipH) / 2,
								Graphics.LEFT | Graphics.TOP);

						x_name = x_clipImg + clipW + space;
					}
					g.setColor(0xffffff);
					g.drawString(str, x_name, y
							+ (rowH - Tools.FONT_ROW_SPACE) / 2,
							Graphics.LEFT | Graphics.TOP);
				}

			} else if (item.isMoney && item.amount > 0) {
				wMax_curItem = img_battleBox.getWidth() + 2;
				String str = "银两：" + item.amount;
				wMax_curItem += Tools.myFont.stringWidth(str) + space;

				if (wMax_curItem > wShow_curItem) {
					g.setClip(x, y, wShow_curItem, rowH);
				} else {
					x_curItem = x;
				}

				int x_box = x_curItem + space;
				Tools.drawClipImg(g, img_battleBox, img_battleBox.getWidth(),
						img_battleBox.getHeight() / 4, item.type_battleBox,
						x_box, y + (rowH - img_battleBox.getHeight() / 4) / 2,
						Graphics.LEFT | Graphics.TOP);
				int x_name = img_battleBox.getWidth() + x_box + space;
				g.setColor(0xffffff);
				g.drawString(str, x_name, y + (rowH - Tools.FONT_ROW_SPACE) / 2,
						Graphics.LEFT | Graphics.TOP);
			}

			// The stars are drawn along the bottom of the cell, 10 px above the next row.
			drawAvLvUpStar(g, x, y + rowH - 10);
		} else {
			wMax_curItem = img_battleBox.getWidth() + 2;
			String str = "？？？？";
			wMax_curItem += Tools.myFont.stringWidth(str) + space;
			if (wMax_curItem > wShow_curItem) {
				g.setClip(x, y, wShow_curItem, rowH);
			} else {
				x_curItem = x;
			}
			int x_box = x_curItem + space;
			Tools.drawClipImg(g, img_battleBox, img_battleBox.getWidth(),
					img_battleBox.getHeight() / 4, 3, x_box, y
							+ (rowH - img_battleBox.getHeight() / 4) / 2,
					Graphics.LEFT | Graphics.TOP);
			int x_name = img_battleBox.getWidth() + x_box + space;
			g.setColor(0xffffff);
			g.drawString(str, x_name, y + (rowH - Tools.FONT_ROW_SPACE) / 2,
					Graphics.LEFT | Graphics.TOP);
		}

		if (wMax_curItem > wShow_curItem) {
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		}
		if (Config.debug) {
			g.setColor(0x0000ff);
			g.drawRect(x, y, wShow_curItem, rowH);
		}
		if (isSelected) {
			updataScroll(wMax_curItem, wShow_curItem);
		}
	}

	/**
	 * Five star animations, created on first use and shared by every opened entry of this pan, so
	 * they all move in step.
	 */
	private Animate[] avArr_lvUpStar;

	private void drawAvLvUpStar(Graphics g, int x, int y) {
		if (avArr_lvUpStar == null) {
			avArr_lvUpStar = new Animate[5];
			for (byte i = 0; i < avArr_lvUpStar.length; i++) {
				avArr_lvUpStar[i] = new Animate();
				avArr_lvUpStar[i].readFile("/sys/levelup01.av",
						"/sys/pics", 0);
			}
		}

		// A star stays hidden while it is on frame 0 and the previous star is fewer than 3 frames
		// ahead, which staggers their starts. Stars are spaced 40 px apart and advance one frame
		// every third thread step.
		for (byte i = 0; avArr_lvUpStar != null && i < avArr_lvUpStar.length; i++) {
			boolean isDraw = true;
			if (i - 1 >= 0
					&& avArr_lvUpStar[i].getFrame() == 0
					&& avArr_lvUpStar[i - 1].getFrame()
							- avArr_lvUpStar[i].getFrame() < 3) {
				isDraw = false;
			}
			if (isDraw) {
				avArr_lvUpStar[i].paint(g, x + i * 40, y);

				// On its last frame a star is marked not visible.
				if (avArr_lvUpStar[i].getFrame() == avArr_lvUpStar[i]
						.getFrameLength(avArr_lvUpStar[i].getActID()) - 1) {
					avArr_lvUpStar[i].visible = false;
				}

				if (SceneCanvas.self.threadStep % 3 == 0)
					avArr_lvUpStar[i].nextFrame(false);
			}
		}
	}

	/**
	 * Like the battle skill renderer, but the icon advances by clipW + 5 and the name turns grey
	 * when the skill level is 0 or below.
	 */
	private void drawSkillItem(Graphics g, ScrollPanItem item, int x, int y,
			boolean isSelected) {
		int x_curItem = x;
		if (isSelected) {
			SystemPan.drawSelectedFrame(g, x, y, columnW, rowH);
			x_curItem = x + scrollXOffset;
		}

		byte space = 2;
		int color = 0xffffff;

		int wShow_curItem = columnW;
		if (item.skill != null) {
			String name = Skill.getName(item.skill.number);

			int numberIndex = Skill.getSkNumberIndex(item.skill.number);

			Image icon = null;
			byte clipW = 0, clipH = 0, clipIndex = 0;
			int wMax_curItem, set_x = x;
			if (Skill.skIconArr != null) {
				byte iconNum = Skill.skIconArr[numberIndex][0];
				icon = Equip.getIconImg(iconNum);
				clipW = Equip.getIconClipWH(iconNum)[0];
				clipH = Equip.getIconClipWH(iconNum)[1];
				if (Skill.skIconArr[numberIndex].length > 1)
					clipIndex = (byte) (Skill.skIconArr[numberIndex][1] - 1);
			}
			if (icon != null) {
				int x_clipImg = set_x + space;
				Tools.drawClipImg(g, icon, clipW, clipH, clipIndex, x_clipImg, y
						+ (rowH - clipH) / 2, Graphics.LEFT | Graphics.TOP);
				set_x += clipW + 5;
			}
			wMax_curItem = Tools.myFont.stringWidth(name);
			wShow_curItem += (x - set_x) - 30;

			if (wMax_curItem > wShow_curItem) {
				g.setClip(set_x, y, wShow_curItem, rowH);
			} else {
				x_curItem = x;
			}
			if (item.skill.level > 0) {
				g.setColor(color);
			} else {
				g.setColor(0x655c5c);
			}
			g.drawString(name, set_x + x_curItem - x, y
					+ (rowH - Tools.FONT_ROW_SPACE) / 2, Graphics.LEFT | Graphics.TOP);

			if (MyTools.num1 == null)
				MyTools.loadNumberImg(1);

			// Needs SystemPan.roles and the role at roleIndex to be set, because the cost is
			// always worked out for that role here.
			int mp_need = Skill.getMpOfUse(SystemPan.roles[SystemPan.roleIndex], item.skill.number,
					item.skill.level, (byte) 1);
			// The cost is drawn 5 px after the visible name area, inside the 30 px reserved for
			// it.
			Tools.drawNumberImage(g, mp_need,
					set_x + wShow_curItem + 5,
					y + (rowH - MyTools.num1H) / 2, MyTools.num1, MyTools.num1W,
					MyTools.num1H, Graphics.LEFT | Graphics.TOP);

			if (wMax_curItem > wShow_curItem) {
				g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			}
			if (Config.debug) {
				g.setColor(0x0000ff);
				g.drawRect(set_x, y, wShow_curItem, rowH);
			}
			if (isSelected) {
				updataScroll(wMax_curItem, wShow_curItem);
			}
		}
	}
}
