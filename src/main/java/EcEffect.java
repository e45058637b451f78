/*
 * Draws a defeated enemy's battle animation at its battle position, raised 2 pixels per move call,
 * and only on even counts when blinking. The twelfth move call sets visible to false, so the last
 * frame drawn is 22 pixels up.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 敌人死亡后消失的效果：身体（blink为真时闪烁）上升12帧，结束后visible为false
 */
public final class EcEffect {
	boolean visible = true;
	private MySprite sprite;
	private boolean blink;
	private byte count;

	public EcEffect(MySprite sprite, boolean blink) {
		this.sprite = sprite;
		this.blink = blink;
	}

	public void paint(Graphics g) {
		if (!blink || count % 2 == 0) {
			sprite.battleani.paint(g, sprite.bxPosition + sprite.xoff, sprite.byPosition + sprite.yoff - count * 2);
		}
	}

	public void move() {
		visible = ++count < 12;
	}
}
