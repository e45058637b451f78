/*
 * Base for drawable layers, holding id, visibility, animation, size and position. Only paint is
 * abstract; the other hooks do nothing or return null unless overridden.
 */
import javax.microedition.lcdui.Graphics;

public abstract class MyLayer {
	short id;
	boolean visible;
	Animate ani;
	byte type;
	short width, height;
	short xPosition, yPosition;
	byte layerType;
	public abstract void paint(Graphics g);
	public void setPosition(int x, int y) { }
	public short[] getBlock(int pos) { return null; }
	public void paintBlock(Graphics g) { }
	public short[] getMaxSize() { return null; }
	public void setFrame(int frame) { }
	public void updateSize() { }
}
