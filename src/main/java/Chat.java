import javax.microedition.lcdui.Image;

public final class Chat {
	static Image arrow;
	boolean isTopPos;
}
