import javax.microedition.lcdui.Graphics;

public final class Message {
	byte operateType;
	public void showMessage(String note, byte showType) { }
	public void keyPressed(int key) { }
	public void paint(Graphics g) { }
}
