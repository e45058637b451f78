import javax.microedition.lcdui.Graphics;

public final class EcEffect {
	boolean visible;
	public EcEffect(MySprite sprite, boolean b) { }
	public void paint(Graphics g) { }
	public void move() { }
}
