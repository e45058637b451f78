import javax.microedition.lcdui.Graphics;

public final class Animate {
	boolean visible = true;
	short xPosition, yPosition;
	public void readFile(String path, int pool) { }
	public void readFile(String path, String picDir, int pool) { }
	public void readFile(String path, String picDir, String[] oldNames, String[] newNames, int pool) { }
	public void setPosition(int x, int y) { }
	public void setAct(int act) { }
	public void setFrame(int frame) { }
	public int getActID() { return 0; }
	public int getActLength() { return 0; }
	public int getFrame() { return 0; }
	public int getFrameLength() { return 0; }
	public int getFrameLength(int act) { return 0; }
	public void nextFrame(boolean loop) { }
	public void paint(Graphics g) { }
	public void paint(Graphics g, boolean mirror) { }
	public void paint(Graphics g, int x, int y) { }
	public void paintBlock(Graphics g) { }
	public short[] getMaxSize() { return null; }
	public short[] getBlock(int type) { return null; }
	public short[] getBlockByFrame(int frame, int type) { return null; }
}
