package android.BYDR;

import java.util.Iterator;
import java.util.List;

/**
 * A fixed-size list cell that draws each ItemBean content (an Image, a String or an Integer as
 * text) at the bean's offset from the cell's x,y. The owning list sets x,y before each draw.
 */
public class ListItem {
	/**
	 * Holds the graphics color from before drawing, so that the cell's color is restored
	 * afterwards and does not affect later drawing.
	 */
	private int savedColor;
	
	private List<ItemBean> data = null;
	private int color=0xffffffff;

	public int x,y;
	public int w, h;
	/**
	 * 项的名称
	 */
	public String id;

	/**
	 * 构建函数
	 * @param w 宽度
	 * @param h 高度
	 * @param list 数据
	 */
	public ListItem(int w, int h, List<ItemBean> list){
		this.w = w;
		this.h = h;
		data = list;
	}
	/**
	 * 构建函数，带颜色
	 * @param w 宽
	 * @param h 高
	 * @param list 要显示的图片/文字
	 * @param color 颜色
	 */
	public ListItem(int w, int h,  List<ItemBean> list, int color) {
		this.w = w;
		this.h = h;
		this.data = list;
		this.color = color;
	}

	public void draw(Graphics g) {
		savedColor = g.getColor();
		// A color of -1 keeps whatever color the graphics context already has.
		if (color != -1)
			g.setColor(color);
		// Contents of any other type are skipped silently.
		for (Iterator<ItemBean> itr = data.iterator(); itr.hasNext();) {
			ItemBean ib = itr.next();
			if (ib.getContent() instanceof Image) {
				g.drawImage((Image) ib.getContent(), x + ib.getX(), y + ib.getY(), ib
						.getAnchor());
			} else if (ib.getContent() instanceof String) {
				g.drawString((String) ib.getContent(), x + ib.getX(), y + ib.getY(), ib
						.getAnchor());
			} else if(ib.getContent() instanceof Integer){
				g.drawString(((Integer) ib.getContent()).toString(), x + ib.getX(), y + ib
						.getY(), ib.getAnchor());
			}
		}
		g.setColor(savedColor);
	}

	public int getHeight(){
		return h;
	}
	public int getWidth(){
		return w;
	}
	public List<ItemBean> getData() {
		return data;
	}

	public void setColor(int color){
		this.color=color;
	}
}
