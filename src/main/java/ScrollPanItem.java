/*
 * Entry for a scrolling panel: it either wraps an Equip, Item or Skill, or holds its own name, id,
 * amount, image clip and text colour.
 */
import javax.microedition.lcdui.Image;

/*
 * 用来提供关联的实例存放到页面上
 */
public final class ScrollPanItem {
	/*
	 * 用来存储与唯一的ID信息 
	 */
	short id;
	short amount;
	String name;

	boolean isEquip, isGoods,isMoney,isOpened;
	
	byte type_battleBox;
	
	// 临时存放图片
	Image img;
	// 临时剪切类型
	byte clipIndex;
	// 临时剪切的宽
	byte clipW;
	// 临时剪切的高
	byte clipH;

	/**
	 * Row height defaults to one font row.
	 */
	byte itemH = (byte) Tools.FONT_ROW_SPACE;
	
	int color = 0xb9c6d6;
	// 以下是关联的实例
	Equip eq;
	Item goods;// 物品
	Skill skill;

	public ScrollPanItem() {
	}

	public ScrollPanItem(Equip eq) {
		this.eq = eq;
	}

	public ScrollPanItem(Skill skill) {
		this.skill = skill;
	}

	public ScrollPanItem(Item item) {
		this.goods = item;
	}

	/**
	 * Values are narrowed: id and amount to short, clip index and size to byte, so a clip size
	 * above 127 turns negative.
	 */
	public ScrollPanItem(String name, Image im, int cW, int cH, int index,
			int id, int amount,int color) {
		this.name = name;
		this.id = (short)id;
		this.amount = (short)amount;
		this.img = im;
		clipIndex = (byte) index;
		clipW = (byte) cW;
		clipH = (byte) cH;
		this.color = color;
	}
}
