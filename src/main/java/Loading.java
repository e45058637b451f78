import javax.microedition.lcdui.Graphics;

public final class Loading implements Runnable {
	int loadingPercent;
	byte type;
	byte rmsIndex;
	public void start() { new Thread(this).start(); }
	public void run() { }
	public void drawLoading(Graphics g) { }
}
