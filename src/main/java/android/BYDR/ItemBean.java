/*
 * An immutable record of one list-cell entry: its content object, such as a picture, text or
 * number, plus its position and anchor.
 */
package android.BYDR;

/**
 * 列表项中的一个内容(图片/文字/数字)
 */
public class ItemBean {
	private Object content;
	private int x, y, anchor;

	public ItemBean(Object content, int x, int y, int anchor) {
		this.content = content;
		this.x = x;
		this.y = y;
		this.anchor = anchor;
	}

	public Object getContent() {
		return content;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getAnchor() {
		return anchor;
	}
}
