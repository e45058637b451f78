import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the SMS billing SDK.
 */
public final class PayCenter {
	public PayCenter(MIDlet midlet, int w, int h) { }
	public void setSwapSoftButton(boolean swap) { }
	public void pay(int price, String code, String note, PayListener listener) { }
	public void paint(Graphics g) { }
	public void keyPressed(int key) { }
}
