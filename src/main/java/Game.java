import javax.microedition.lcdui.Graphics;

public final class Game {
	static boolean inHeadLeader;
	byte state;
	byte gameState;
	byte endingNum, endingType;
	SystemPan systemPan;
	Battle battle;
	Shop shop;
	UpEquip upequip;
	SmsPan smsPan;
	BuyMoney buymoney;
	boolean isbuyMoney;
	Gift gift;
	PayCenter smsservice;
	EventManager eventManager;
	Chat chatBoard;
	boolean inChating;
	String bBgPath;
	String[] bBgAvImgPath;
	short[][] bBgAvImgPos;
	byte sceneEnemyCount;
	MySprite sceneEnemySp;
	int sceneEnemyAreaIndex;
	short[][] sceneEnemyArea;
	short[][] sceneEnemys;
	short[][] sceneEnemyRnd;

	public void run(Graphics g) { }
	public void keyPressed(int key) { }
	public void pointerPressed(int x, int y) { }
	public void enterShop(String tradeName, int shopNum, String title, byte fromState) { }
	public void externalSms(byte type, String note, int needMoney, int giveMoney, byte fromState, byte buyType) { }
	public void endBattle() { }
	public void returnScene() { }
	public void startAllNpcAutoWalk() { }
	public void loadGameWinRes() { }
	public static String getMoneyStr(int money) { return ""; }
	public static void clearMovePoint() { }
	public static void drawMovePoint(Graphics g, int x, int y, int w, int h, int count, int a, int b) { }
}
