import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tools {
	static Font myFont = Font.getDefaultFont();
	static int FONT_ROW_SPACE = myFont.getHeight();
	static int FONT_W = myFont.charWidth('国');
	static Vector existFileNameVC, notExistFileNameVC;

	public static short[] addToShortArr(short[] arr, int v) { return null; }
	public static short[][] addToShortArr2(short[][] arr, short[] row) { return null; }
	public static byte[] addToByteArr(byte[] arr, int v) { return null; }
	public static byte[][] addToByteArr2(byte[][] arr, byte[] row) { return null; }
	public static int[] addToIntArr(int[] arr, int v) { return null; }
	public static String[] addToStrArr(String[] arr, String s) { return null; }
	public static String[] removeOneFromStrArr(String[] arr, int index) { return null; }
	public static short[] removeOneFromShortArr(short[] arr, int index) { return null; }
	public static short[] removeOneFromShortArr(short[] arr, short value) { return null; }
	public static int[] removeNumberFromIntArr(int[] arr, int value) { return null; }
	public static boolean intArrContain(int[] arr, int v) { return false; }
	public static boolean intArrContain(short[] arr, int v) { return false; }
	public static boolean intArrContain(byte[] arr, int v) { return false; }
	public static boolean checkBoxInter(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) { return false; }
	public static boolean checkBoxInter(short[] a, short[] b) { return false; }

	public static String readUTFFile(String path) { return null; }
	public static String getSubString(String text, String startMark, String endMark) { return null; }
	public static String getStrProperty(String text, String key) { return null; }
	public static int getIntProperty(String text, String key) { return 0; }
	public static short getShortProperty(String text, String key) { return 0; }
	public static byte getByteProperty(String text, String key) { return 0; }
	public static boolean getBooleanProperty(String text, String key) { return false; }
	public static String[] getStrArrProperty(String text, String key) { return null; }
	public static short[] getShortArrProperty(String text, String key) { return null; }
	public static int[] getIntArrProperty(String text, String key) { return null; }
	public static String[][] getStrLineArrEx2(String text, String start, String end, String keySep, String colSep) { return null; }
	public static String[][] getStrLineArrEx2(String text, String start, String end, String sep) { return null; }
	public static short[][] getShortLineArrEx2(String text, String start, String end, String sep) { return null; }
	public static int[][] getIntLineArrEx2(String text, String start, String end, String sep) { return null; }
	public static String[] getStrLineArrEx(String text, String start, String end, String sep) { return null; }
	public static short[] getShortLineArrEx(String text, String start, String end, String sep) { return null; }
	public static byte[] getByteLineArrEx(String text, String start, String end, String sep) { return null; }
	public static short[] splitStrToShortArr(String s, String sep) { return null; }
	public static byte[] splitStrToByteArr(String s, String sep) { return null; }
	public static short[][] splitStrToShortArr2(String s, String rowSep, String colSep) { return null; }
	public static int[][] splitStrToIntArr2(String s, String rowSep, String colSep) { return null; }
	public static String[] splitStr(String text, String sep, int width) { return null; }
	public static String[] splitStringByWidth(String text, int width) { return null; }
	public static short str2short(String s) { return 0; }
	public static byte str2byte(String s) { return 0; }
	public static int str2int(String s) { return 0; }
	public static int getNumberLength(int n) { return 1; }

	public static void drawClipImg(Graphics g, Image img, int clipW, int clipH, int index, int x, int y, int anchor) { }
	public static void drawNumberImage(Graphics g, int number, int x, int y, Image img, int w, int h, int anchor) { }
	public static void drawFontWithShadow(Graphics g, String s, int x, int y, int color, int shadowColor, int anchor) { }
	public static void drawFontWithShadow2(Graphics g, String s, int x, int y, int color, int shadowColor, int anchor) { }
	public static Image getImageByMap(String path) { return null; }
}
