/*
 * Loads a frame animation from a text description and draws its current frame. readFile builds the
 * picture list, the per-picture cell counts and a table of actions, frames and parts, then resets
 * to action 0, frame 0. setAct, setFrame and nextFrame move the current position in that table.
 * The paint methods, paintBlock and getBlock read the frame that position points at. readFile must
 * run before any other method, because every other method indexes acts.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 动画 .av：Tools 语法的文本文件。
 *   pics=a.gf,b.gf   图片（PNG 数据）按此名从图片目录读取
 *   cells=4,1        第 i 张图从左到右等分为 cells[i] 格
 *   act0: ... end、act1: ... end ...   每个动作一段（从 0 连续编号），一帧一行
 * 帧行以 TAB 分成若干部分：4 个数 pic,cell,x,y 是一块图（格的左上角在位置 +x,+y），
 * 5 个数 x,y,w,h,type 是一个块（相对位置的矩形，type 1 为身体框）。
 * 图片目录以 / 开头为绝对路径，否则相对 .av 所在目录；readFile(path, pool) 用 "pics"。
 */
public final class Animate {
	boolean visible = true;
	short xPosition, yPosition;
	private Image[] imgs;
	/**
	 * cells[i] is how many equal-width cells picture i is cut into; draw and getMaxSize divide the
	 * picture width by it.
	 */
	private short[] cells;
	/**
	 * Each part holds either 4 shorts (an image cell) or 5 shorts (a block); parts of other
	 * lengths are kept but ignored by every reader here.
	 */
	private short[][][][] acts; // [动作][帧][部分]
	private int act, frame;

	public void readFile(String path, int pool) {
		readFile(path, "pics", null, null, pool);
	}

	public void readFile(String path, String picDir, int pool) {
		readFile(path, picDir, null, null, pool);
	}

	/** oldNames[j] 的图片换成 newNames[j] */
	public void readFile(String path, String picDir, String[] oldNames, String[] newNames, int pool) {
		String text = Tools.readUTFFile(path);
		// Example: path /enemy/boss.av with picDir pics gives /enemy/pics/. A path with no slash
		// gives just pics/, because lastIndexOf returns -1 and the prefix is empty.
		if (!picDir.startsWith("/")) {
			picDir = path.substring(0, path.lastIndexOf('/') + 1) + picDir;
		}
		if (!picDir.endsWith("/")) {
			picDir += "/";
		}
		String[] pics = Tools.getStrArrProperty(text, "pics");
		cells = Tools.getShortArrProperty(text, "cells");
		imgs = new Image[pics.length];
		for (int i = 0; i < pics.length; i++) {
			// Renaming happens before loading, so the replacement picture is the one pooled.
			// Replacements chain, because a later oldNames entry is compared with the already
			// renamed name.
			for (int j = 0; oldNames != null && j < oldNames.length; j++) {
				if (pics[i].equals(oldNames[j])) {
					pics[i] = newNames[j];
				}
			}
			imgs[i] = Pool.getImageFromPool(picDir + pics[i], pool);
		}
		Vector v = new Vector();
		String[][] rows;
		// Actions are looked up as act0:, act1:, and so on, using the count read so far. Reading
		// stops at the first missing number, and any later section is never loaded.
		while ((rows = Tools.getStrLineArrEx2(text, "act" + v.size() + ":", "end", "\t")) != null) {
			short[][][] fr = new short[rows.length][][];
			for (int f = 0; f < rows.length; f++) {
				fr[f] = new short[rows[f].length][];
				for (int k = 0; k < rows[f].length; k++) {
					// Each TAB-separated part becomes a short array, and its length later decides
					// whether it is an image cell or a block.
					fr[f][k] = Tools.splitStrToShortArr(rows[f][k], ",");
				}
			}
			v.addElement(fr);
		}
		acts = new short[v.size()][][][];
		v.copyInto(acts);
		// Reset so the position never points past the arrays of a previously loaded file.
		act = frame = 0;
	}

	public void setPosition(int x, int y) {
		xPosition = (short) x;
		yPosition = (short) y;
	}

	/** 同一动作不重置帧；新动作从第 0 帧开始；没有的动作（如负数）不理 */
	public void setAct(int a) {
		// Asking for the current action keeps its frame, so calling this every tick with the same
		// action does not restart it.
		if (a != act && a >= 0 && a < acts.length) {
			act = a;
			frame = 0;
		}
	}

	public void setFrame(int f) {
		frame = f;
	}

	public int getActID() {
		return act;
	}

	public int getActLength() {
		return acts.length;
	}

	public int getFrame() {
		return frame;
	}

	public int getFrameLength() {
		return acts[act].length;
	}

	public int getFrameLength(int a) {
		return acts[a].length;
	}

	/** loop 为真时末帧后回到 0，否则停在末帧 */
	public void nextFrame(boolean loop) {
		// Example with 3 frames: from frame 2 the increment gives 3, which becomes 0 when looping
		// or stays at 2 otherwise.
		if (++frame >= acts[act].length) {
			frame = loop ? 0 : acts[act].length - 1;
		}
	}

	public void paint(Graphics g) {
		draw(g, xPosition, yPosition, false);
	}

	/** mirror 为真时以位置为轴水平翻转 */
	public void paint(Graphics g, boolean mirror) {
		draw(g, xPosition, yPosition, mirror);
	}

	public void paint(Graphics g, int x, int y) {
		draw(g, x, y, false);
	}

	private void draw(Graphics g, int x, int y, boolean mirror) {
		if (!visible) {
			return;
		}
		// Only 4-number parts are drawn, in stored order, so later parts cover earlier ones; a
		// null picture is skipped.
		short[][] parts = acts[act][frame];
		for (int k = 0; k < parts.length; k++) {
			short[] p = parts[k];
			if (p.length == 4 && imgs[p[0]] != null) {
				Image img = imgs[p[0]];
				// Example: a 64-pixel-wide picture with 4 cells gives w 16, and cell 2 is cut from
				// source x 32.
				int w = img.getWidth() / cells[p[0]];
				// When mirrored, the offset is flipped around x. With x 100, offset 10 and w 16,
				// the cell spans 74 to 90 instead of 110 to 126.
				g.drawRegion(img, p[1] * w, 0, w, img.getHeight(), mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
						mirror ? x - p[2] - w : x + p[2], y + p[3], Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/** 调试：画出当前帧的块 */
	public void paintBlock(Graphics g) {
		short[][] parts = acts[act][frame];
		g.setColor(0xFF0000);
		for (int k = 0; k < parts.length; k++) {
			if (parts[k].length == 5) {
				// Blocks are outlined at the stored position and never mirrored, whatever paint
				// was given.
				g.drawRect(xPosition + parts[k][0], yPosition + parts[k][1], parts[k][2], parts[k][3]);
			}
		}
	}

	/** 所有帧的图块合起来的范围 {x,y,w,h}，相对位置 */
	public short[] getMaxSize() {
		// Starting from the extremes lets the first image part set all four edges.
		int x1 = Short.MAX_VALUE, y1 = Short.MAX_VALUE, x2 = Short.MIN_VALUE, y2 = Short.MIN_VALUE;
		for (int a = 0; a < acts.length; a++) {
			for (int f = 0; f < acts[a].length; f++) {
				for (int k = 0; k < acts[a][f].length; k++) {
					short[] p = acts[a][f][k];
					if (p.length == 4 && imgs[p[0]] != null) {
						x1 = Math.min(x1, p[2]);
						y1 = Math.min(y1, p[3]);
						// Right and bottom edges use one cell's width and the whole picture
						// height. Example: parts at x -8 and x 0, both 16 wide, give x1 -8, x2 16
						// and width 24.
						x2 = Math.max(x2, p[2] + imgs[p[0]].getWidth() / cells[p[0]]);
						y2 = Math.max(y2, p[3] + imgs[p[0]].getHeight());
					}
				}
			}
		}
		return new short[] { (short) x1, (short) y1, (short) (x2 - x1), (short) (y2 - y1) };
	}

	public short[] getBlock(int type) {
		return getBlockByFrame(frame, type);
	}

	/** 当前动作第 frame 帧中 type 类的块 {x,y,w,h,type}，没有时 null */
	public short[] getBlockByFrame(int f, int type) {
		short[][] parts = acts[act][f];
		for (int k = 0; k < parts.length; k++) {
			// The first matching block wins. The returned array is the one stored in the
			// animation, so writing to it changes the animation itself.
			if (parts[k].length == 5 && parts[k][4] == type) {
				return parts[k];
			}
		}
		return null;
	}
}
