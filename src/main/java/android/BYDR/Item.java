/*
 * Base class for menu and tree items: holds the current position, the original position, size, hit
 * rect, ID and an enabled flag. Subclasses supply draw for display and action for per-frame logic.
 */
package android.BYDR;

import android.graphics.Rect;

/**
 * 菜单项的超级类
 * 树状图的内容项
 *
 */
public abstract class Item {
	/** 具体的菜单类型*/
	private int ID;
	/** 当前所在的坐标*/
	protected int x, y;
	/** 原始坐标*/
	protected int x0, y0;
	protected int w, h;
	public Rect rect;
	/**
	 * 是否可以操作，默认为true
	 */
	private boolean actionAble;

	protected Item(int x, int y) {
		this.x = x;
		this.y = y;
		this.x0 = x;
		this.y0 = y;
		actionAble=true;
	}

	public void setID(int iD) {
		ID = iD;
	}

	/**
	 * 获取ID
	 */
	public int getID() {
		return ID;
	}

	/**
	 * 设置item是否可以操作
	 * @param able
	 */
	public void setActionAble(boolean able){
		this.actionAble=able;
	}

	/**
	 * item是否可以操作
	 * @return
	 */
	public boolean isActionAble(){
		return this.actionAble;
	}

	/**
	 *显示层
	 */
	abstract public void draw(Graphics g);

	/**
	 *逻辑层
	 */
	abstract public void action();
}
