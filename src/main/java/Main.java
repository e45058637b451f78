import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class Main extends MIDlet {
	static Main self;
	static String musicpath;
	static int musicloop;
	boolean isnewGame, iscontinueGame;
	long startGameTime;
	byte loadIndex;

	public Main() { self = this; }
	protected void startApp() throws MIDletStateChangeException { }
	protected void pauseApp() { }
	public void destroyApp(boolean b) throws MIDletStateChangeException { notifyDestroyed(); }
	public void showLogo() { }
	public void showMenu() { }
	public void newGame() { }
	public void continueGame() { }
	public void playMusic() { }
	public void playMusic(String path, int loop, int volume) { }
	public void pauseMusic() { }
	public void updateMusicVolume() { }
}
