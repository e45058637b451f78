import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ColorfulText {
	int x, y, width, heightOfView;
	public void setPosotion(int x, int y) { }
	public void setSize(int w, int h) { }
	public void addText(String text, String sep, int color) { }
	public void addText(String[] text, String sep, int color) { }
	public void addElementOfImageBlock(Image img, int clipW, int clipH, int index) { }
	public void addElementOfSpace(int w) { }
	public void addElementOfStr(String s, int color) { }
	public void addElementOfOutColorStr(String s, int color, int outColor) { }
	public void addOneRow() { }
	public void setTextPageCount() { }
	public void drawTextByPage(Graphics g) { }
	public void drawTextByPage(Graphics g, int type) { }
	public void drawScrollText(Graphics g, int mode) { }
	public void drawScrollText(Graphics g, int mode, int speed) { }
	public void upDownByPage(int key) { }
	public boolean isLastPage() { return true; }
	public int getTextH() { return 0; }
}
