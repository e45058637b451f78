/*
 * Imitates a billing screen without charging. pay keeps the listener and wraps the note to the
 * width less 40, ignoring price and code, and the constructor ignores its MIDlet. paint and
 * keyPressed read what pay stored, so pay must run first. Key code 8 acts like the left soft key.
 * setSwapSoftButton swaps only the drawn labels, not which key can answer paid.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the SMS billing SDK: pay() shows the charge note with 确定/返回 on the soft keys, and
 * either key answers the listener unpaid (code 1). Only a test, by setting paid, makes 确定 answer
 * paid (code 0).
 */
public final class PayCenter {
	static boolean paid;// 只由测试设置
	private final int w, h;
	private boolean swap;
	private String[] lines;
	private PayListener listener;

	public PayCenter(MIDlet midlet, int w, int h) {
		this.w = w;
		this.h = h;
	}

	public void setSwapSoftButton(boolean swap) {
		this.swap = swap;
	}

	public void pay(int price, String code, String note, PayListener listener) {
		this.listener = listener;
		lines = Tools.splitStr(note, "\n", w - 40);
	}

	public void paint(Graphics g) {
		int rowH = Tools.FONT_ROW_SPACE, bh = (lines.length + 2) * rowH, y = (h - bh) / 2;
		g.setColor(0x202040);
		g.fillRect(10, y, w - 20, bh);
		g.setColor(0xffffff);
		g.drawRect(10, y, w - 21, bh - 1);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], w / 2, y + rowH / 2 + i * rowH, Graphics.HCENTER | Graphics.TOP);
		}
		g.drawString(swap ? "返回" : "确定", 14, y + bh - 2, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(swap ? "确定" : "返回", w - 14, y + bh - 2, Graphics.RIGHT | Graphics.BOTTOM);
	}

	public void keyPressed(int key) {
		if (key == Key.LEFT_SOFT || key == 8) {
			listener.chargeResult(paid ? 0 : 1, "计费失败");
		} else if (key == Key.RIGHT_SOFT) {
			listener.chargeResult(1, "取消");
		}
	}
}
