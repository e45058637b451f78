import javax.microedition.lcdui.Graphics;

public final class Logo {
	public void keyPressed(int key) { }
	public void paint(Graphics g) { }
}
