/*
 * Builds treasure boxes for a scene from the "type:" and "box:" sections of /bin/treasureBox.txt,
 * which are read once into static arrays that share one row index per box. getNumberIndex loads
 * that data on first use and maps a box id to its row. The constructor uses the row to pick an
 * animation, set visibility and position, and decide whether the box starts open (its id is in
 * GameData.openedBox) or closed with money, items and equipment to give. paint plays the animation
 * action that matches the open or closed state.
 */
import javax.microedition.lcdui.Graphics;

public final class Box extends MyLayer {

	static final byte STATE_CLOSE = 0;
	static final byte STATE_OPEN = 1;// 打开后

	/** 所有场景里的宝箱 */
	static short allSceneBoxAmount;
	/** 对应场景号 */
	static short[] boxSceneNo;
	/** 对应ID号 */
	static short[] boxId;
	/** 图片类型 */
	private static byte[] boxSmsType;
	/** 方向 */
	private static byte[] boxDir;
	/** 对应坐标 */
	private static short[][] boxPos;
	/** 宝箱的物品 ,钱，物品，装备 */
	private static short[][][] boxGoods;
	/** 是否可见 */
	private static byte[] boxVisible;
	/** 类型 图片 */
	private static byte[] typeArr;
	/** 类型 图片 路径 */
	private static String[] boxAvPathArr;
	/** 宝箱对应的阶段条件 */
	static int boxPhases[][];
	/** 宝箱对应的前置事件条件 */
	static int boxPreEvent[][];

	short[][] artifacts;
	short money;
	short[][] items;
	short[][] equips;
	byte smsType;
	/**
	 * Bounds taken from the animation; elements 2 and 3 become the layer's width and height.
	 */
	private short[] maxSize;
	byte state;

	public Box(int id) {
		this.id = (short) id;
		// Returns -1 when the id is not in the data or is not positive; the constructor then
		// leaves every field at its default, including position and layerType.
		short boxIndex = getNumberIndex(id);
		if (boxIndex >= 0) {
			smsType = boxSmsType[boxIndex];
			if (boxVisible[boxIndex] == 1) {
				visible = true;
			} else {
				visible = false;
			}
			if (visible) {
				// Takes the first type row whose code equals smsType. Only a path ending in "av"
				// creates an animation and sets type 1; any other path still ends the search, and
				// the box is then never drawn because paint needs an animation.
				for (byte c = 0; typeArr != null && boxAvPathArr != null
						&& c < typeArr.length; c++) {
					if (typeArr[c] == smsType) {
						String path = boxAvPathArr[c];
						if (path.endsWith("av")) {
							ani = new Animate();
							ani.readFile("/box/" + path, "pics", 0);
							// Starts at a random frame between 0 and the frame count minus one.
							ani.setFrame(Math.abs(SceneCanvas.ran.nextInt())
									% ani.getFrameLength());
							type = 1;
						}
						break;
					}
				}

				if (ani != null) {
					maxSize = ani.getMaxSize();
				}
				if (maxSize != null) {
					width = maxSize[2];
					height = maxSize[3];
				}

			}
			// A box that is already open shows the last frame of its open action and collects no
			// goods, so its contents cannot be given out again.
			if (Tools.intArrContain(GameData.openedBox, id)) {
				state = STATE_OPEN;
				if (ani != null) {
					ani.setFrame(ani.getFrameLength(STATE_OPEN) - 1);
				}
			} else {
				state = STATE_CLOSE;
				// Each goods row starts with its kind: 1 adds column 1 to money, 2 appends columns
				// 1-2 as an item, and 3 appends columns 1-3 as equipment. For example, rows
				// {1,500} and {1,200} give money 700.
				short[][] boxG = boxGoods[boxIndex];
				for (byte i = 0; boxG != null && i < boxG.length; i++) {
					if (boxG[i][0] == 1) {
						money += boxG[i][1];
					} else if (boxG[i][0] == 2) {
						items = Tools.addToShortArr2(items, new short[] {
								boxG[i][1], boxG[i][2] });
					} else if (boxG[i][0] == 3) {
						equips = Tools.addToShortArr2(equips, new short[] {
								boxG[i][1], boxG[i][2], boxG[i][3] });
					}
				}
			}
			// Column 0 is x and column 1 is y.
			short[] position = boxPos[boxIndex];
			setPosition(position[0], position[1]);
			layerType = 12;
		}
	}

	public static short getNumberIndex(int id) {
		if (boxId == null) {
			readBoxData();
		}
		short index = -1;
		for (short i = 0; id > 0 && boxId != null && i < boxId.length; i++) {
			if (boxId[i] == id) {
				index = i;
				break;
			}
		}
		return index;
	}

	public void paint(Graphics g) {
		if (visible && ani != null) {
			// The action number equals the state, so action 0 is closed and action 1 is open.
			ani.setAct(state);
			ani.paint(g);
			// Moves to the next frame on every second thread step; the flag passed is false for
			// open boxes and true for closed ones.
			if (state == STATE_OPEN) {
				if (SceneCanvas.self.threadStep % 2 == 0) {
					ani.nextFrame(false);
				}
			} else {
				if (SceneCanvas.self.threadStep % 2 == 0) {
					ani.nextFrame(true);
				}
			}
		}
	}

	public void setPosition(int x, int y) {
		xPosition = (short) x;
		yPosition = (short) y;
		if (ani != null) {
			ani.setPosition(xPosition, yPosition);
		}
	}

	public short[] getBlock(int pos) {
		return ani != null ? ani.getBlockByFrame(0, pos) : null;
	}

	public void paintBlock(Graphics g) {
		if (ani != null) {
			ani.paintBlock(g);
		}
	}

	/**
	 * 读取宝箱配置信息
	 */
	public static void readBoxData() {
		// Loads only while boxSceneNo is null; after clearData the next call reads the file again.
		if (boxSceneNo == null) {
			String str = Tools.readUTFFile("/bin/treasureBox.txt");
			String[][] data = Tools.getStrLineArrEx2(str, "type:", "typeEnd",
					null, "\t");
			// The add helpers are passed the current arrays, so those arrays are cleared first to
			// start each load empty.
			clearData();
			short c;
			if (data != null) {
				for (c = 0; c < data.length; c++) {
					typeArr = Tools.addToByteArr(typeArr,
							Tools.str2byte(data[c][0]));
					boxAvPathArr = Tools.addToStrArr(boxAvPathArr, data[c][1]);
				}
			}

			// Columns are scene, id, picture type, "x,y", visible, direction, goods and
			// conditions; a goods or conditions value of "0" means none.
			data = Tools.getStrLineArrEx2(str, "box:", "end", null, "\t");
			if (data != null) {

				allSceneBoxAmount = (short) data.length;
				int length = data.length;
				// These three arrays are sized up front and filled by row index, so a row with "0"
				// leaves its entry null.
				boxGoods = new short[length][][];
				boxPhases = new int[length][];
				boxPreEvent = new int[length][];
				for (c = 0; c < data.length; c++) {
					boxSceneNo = Tools.addToShortArr(boxSceneNo,
							Tools.str2short(data[c][0]));
					boxId = Tools
							.addToShortArr(boxId, Tools.str2short(data[c][1]));
					boxSmsType = Tools.addToByteArr(boxSmsType,
							Tools.str2byte(data[c][2]));
					boxPos = Tools.addToShortArr2(boxPos,
							Tools.splitStrToShortArr(data[c][3], ","));
					boxVisible = Tools.addToByteArr(boxVisible,
							Tools.str2byte(data[c][4]));
					boxDir = Tools
							.addToByteArr(boxDir, Tools.str2byte(data[c][5]));
					if (!data[c][6].equals("0")) {
						boxGoods[c] = MyTools.splitStrToShortArr2(data[c][6],
								"|", ",");
					}

					if (!data[c][7].equals("0")) {
						int[][] phases = MyTools.splitStrToIntArr2(data[c][7],
								"|", ",");
						// Each "|" group starts with a tag: 1 marks phase conditions and 2 marks
						// pre-event conditions, and the tag is stripped. For example, "1,3,4|2,10"
						// gives boxPhases {3,4} and boxPreEvent {10}. A later group with the same
						// tag overwrites an earlier one.
						for (byte i = 0; phases != null && i < phases.length; i++) {
							if (phases[i][0] == 1) {
								boxPhases[c] = new int[phases[i].length - 1];
								System.arraycopy(phases[i], 1, boxPhases[c], 0,
										phases[i].length - 1);
							} else if (phases[i][0] == 2) {
								boxPreEvent[c] = new int[phases[i].length - 1];
								System.arraycopy(phases[i], 1,
										boxPreEvent[c], 0,
										phases[i].length - 1);
							}
						}
					}
				}
			}
		}
	}

	public short[] getMaxSize() {
		return maxSize;
	}

	public static void clearData() {
		boxId = null;
		boxSceneNo = null;
		typeArr = null;
		boxDir = null;
		boxVisible = null;
		boxSmsType = null;
		boxPos = null;
		boxGoods = null;
		boxPhases = null;
		boxPreEvent = null;
		boxAvPathArr = null;
	}
}
