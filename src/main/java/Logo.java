/*
 * Shows each startup logo in turn, driven entirely from paint. Each frame loads the image if
 * needed, draws it centred on its background colour, and advances once its time has passed. After
 * the last logo, or when there are none, it moves on to sound selection or the menu.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 开机logo：依次显示sms.txt中的logo，每个按logoTime显示，然后进入音乐选择
 */
public final class Logo {
	private byte index;// 当前logo
	private long startTime;
	private Image img;

	/**
	 * Zeroing startTime makes the next paint see the time as passed and move to the next logo.
	 */
	public void keyPressed(int key) {
		// 按键跳过当前logo
		startTime = 0;
	}

	public void paint(Graphics g) {
		if (SmsConfig.logos == null || index >= SmsConfig.logos.length) {
			img = null;
			if (Config.allowMusic) {
				SceneCanvas.state = SceneCanvas.STATE_SOUND;
			} else {
				Main.self.showMenu();
			}
			return;
		}
		if (img == null) {
			img = Pool.getImageFromPool(SmsConfig.logos[index], 0);
			startTime = System.currentTimeMillis();
		}
		g.setColor(SmsConfig.logoBgColor != null && index < SmsConfig.logoBgColor.length ? SmsConfig.logoBgColor[index] : 0xffffff);
		g.fillRect(0, 0, SceneCanvas.self.getWidth(), SceneCanvas.self.getHeight());
		if (img != null) {
			g.drawImage(img, SceneCanvas.self.getWidth() / 2, SceneCanvas.self.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		// A missing time defaults to 1000 ms, and a missing colour to white.
		int time = SmsConfig.logoTime != null && index < SmsConfig.logoTime.length ? SmsConfig.logoTime[index] : 1000;
		if (System.currentTimeMillis() - startTime > time) {
			index++;
			img = null;
		}
	}
}
