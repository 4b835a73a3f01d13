package android.BYDR;

import android.graphics.Rect;

import java.util.Vector;

/**
 * 滑动列表
 * 
 * 
 */
public class ListPanel extends Item {
	/**
	 * 滑动列表方向：水平
	 */
	public static final int SCROLL_H = 0;
	/**
	 * 滑动列表方向：垂直
	 */
	public static final int SCROLL_V = 1;
	Vector<ListItem> listItems=new Vector<ListItem>();
	
	/**
	 * speed is the per-frame shift of the content origin; resist is the per-frame decay applied
	 * once the press ends.
	 */
	float speed=0,resist=10;
	/**
	 * Becomes false during a fling so that a drag never registers as a tap.
	 */
	private boolean clickAble=true;
	private int distance=2;
	private int direction = SCROLL_V;
	/**
	 * Index under the press point, waiting for release; -1 means no tap is pending.
	 */
	private int position=-1;
	private ListItemActionListener clickListener,doubleClickListener;
	private int num=1;
	private boolean itemClickAble = true;
	/**
	 * Index of the highlighted cell, or -1; a fling, setListItems and removeListItem all reset it.
	 */
	public int selected=-1;
	private boolean aligned=true;
	/**
	 * Total content length along the scroll axis, recomputed by every action().
	 */
	private int wh=0;
	private float scrollHeight=0,scrollY=0;
	private boolean loop=false;
	
	int color=0xff000000;
	/**
	 * Scrolled content origin; cells are placed relative to it.
	 */
	int xd,yd;
	
/**
 * 构造函数，默认为居中显示列表
 * @param x0
 * @param y0
 * @param w0
 * @param h0
 * @param direction 表项方向
 * @param data0 表项
 */

	public ListPanel(int x0, int y0, int w0, int h0,int direction, Vector<ListItem> data0){
		super(x0, y0);
		this.w = w0;
		this.h = h0;
		xd=x0;
		yd=y0;
		scrollY=y0;
		this.direction=direction;
		this.listItems = data0;
	}
	
	/**
	 * 构造函数，默认为居中显示列表
	 * @param x0
	 * @param y0
	 * @param w0
	 * @param h0
	 * @param data0 表项
	 */
	public ListPanel(int x0, int y0, int w0, int h0, Vector<ListItem> data0){
		super(x0, y0);
		this.w = w0;
		this.h = h0;
		xd=x0;
		yd=y0;
		scrollY=y0;
		this.direction=SCROLL_V;
		this.listItems = data0;
	}
	
	/**
	 * 改变背景色
	 * @param color 颜色
	 */
	public void setColor(int color){
		this.color=color;
	}

	@Override
	public void draw(Graphics g) {
		
		g.setColor(this.color);
		g.setClip(x, y, w, h);
		
        
		int count=0;
		for (int i = 0; i < listItems.size(); i++) {
			// count is the column within a row and wraps at num: with num=2, i=5 gives column 1 of
			// row 2.
			count %= num;
			ListItem li = listItems.elementAt(i);
			if(direction==SCROLL_H){
				li.x=xd+distance/2+(li.w+distance)*(i/num);
				// Centers num cells across h: h=90, li.h=20, distance=2, num=4 gives
				// (90-88+2)/2=2.
				li.y=y+(h-num*(li.h+distance)+distance)/2+(li.h+distance)*count;
			}else if(direction==SCROLL_V){
				li.x=x+(w-num*(li.w+distance)+distance)/2+(li.w+distance)*count;
				li.y=yd+distance/2+(li.h+distance)*(i/num);
			}
        	// The highlight is drawn before the cell so that its content stays on top; alpha goes
        	// back to 0xff so that later drawing stays opaque.
        	if(itemClickAble && selected==i){
				int c=g.getColor();
				g.setColor(0x6666ff);
				g.setAlpha(0x55);
				g.fillRoundRect(li.x, li.y, li.w, li.h, 8, 8);
				g.setColor(c);
				g.setAlpha(0xff);
			}
			if(direction==SCROLL_H){
				if(li.x>=x-li.w-distance && li.x<=x+w){
					li.draw(g);
				}
			}else if(direction==SCROLL_V){
				// Skips cells that are wholly outside the view so only visible rows are drawn.
				if(li.y>=y-li.h-distance && li.y<=y+h){
					li.draw(g);
				}
			}
			count++;
		}
		
		// When everything fits, the thumb stays at the top of the track.
		if(wh<=h) scrollY=y;
		
		g.drawRoundRect(x+w-8, y, 5, h, 2, 2);
        g.fillRoundRect(x+w-8, (int)scrollY, 5, (int)scrollHeight, 2, 2);
		
		g.setClip(0.0F, 0.0F, Scene.width, Scene.height);
	}

	@Override
	public void action() {
		if(listItems.size()>0){
			// Ceiling division: 5 items with num=2 make 3 rows.
			int themax=(listItems.size()+num-1)/num;
			int h0=direction==SCROLL_V?listItems.elementAt(0).h:listItems.elementAt(0).w;
			wh=(distance+h0)*themax;
			
			// h=120 with 30-pixel items shows 4; 8 items give a 60-pixel thumb.
			int showcount=h/(listItems.get(0).h);
			if(listItems.size()>showcount){
				scrollHeight= (float)h/listItems.size()*showcount;
			}else{
				scrollHeight=h;
				scrollY=y;
			}
			
		}
		
		if (Control.pressRect(x, y, w, h)) {
			if(direction==SCROLL_H)speed=(float) (Control.getLastMoveX()==0?0:(Control.getLastMoveX()-Control.getPressedX())*1.5);
			else if(direction==SCROLL_V)speed=(float) (Control.getLastMoveX()==0?0:(Control.getLastMoveY()-Control.getPressedY())*1.5);
			// Drags of 6 or less are zeroed so that small finger jitter still counts as a tap.
			if(Math.abs(speed)>6){
				aligned=false;
				selected=-1;
				clickAble=false;
			}else{
				speed=0;
			}
			if(clickAble==false) position=-1;
			else{
				int count=0;
				// Positions are recomputed as in draw() so that the press is tested against the
				// current layout.
				for (int i = 0; i < listItems.size(); i++) {
					count %= num;
					ListItem li = listItems.elementAt(i);
					if(direction==SCROLL_H){
						li.x=xd+distance/2+(li.w+distance)*(i/num);
						li.y=y+(h-num*(li.h+distance)+distance)/2+(li.h+distance)*count;
					}else if(direction==SCROLL_V){
						li.x=x+(w-num*(li.w+distance)+distance)/2+(li.w+distance)*count;
						li.y=yd+distance/2+(li.h+distance)*(i/num);
					}
					Rect r=new Rect(li.x, li.y, li.x+li.w, li.y+li.h);
					if(r.contains((int)Control.getPressedX(),(int) Control.getPressedY())){
						this.position=i;
					}
					count++;
				}
			}
			
		}else{
			// Without a press, speed steps toward zero by resist and stops at zero.
			if(speed<0) {
				speed+=resist;
				if(speed>0) speed=0;
			}
			else if(speed>0){
				speed-=resist;
				if(speed<0) speed=0;
			}
		}
		if(Control.releaseRect(0, 0, Scene.width, Scene.height)){
			// The tap resolves on release, so a drag that started as a press but then flung has
			// already cleared position.
			if(position!=-1){
				if(selected==position){
					if(doubleClickListener!=null) doubleClickListener.action(listItems.elementAt(position), position);
					selected=-1;
				}else{
					selected=position;
					if(clickListener!=null) clickListener.action(listItems.elementAt(position), position);
				}
				position=-1;
			}
			clickAble=true;
			
			// 停止滑动后对齐到最近的一行
			if(speed==0 && !aligned && listItems.size()>0){
				// Snap example: y=0, step 32, yd=-40 gives rows=1 and left=8; 8 is below 16, so yd
				// becomes -32.
				int rows=(y-yd)/(listItems.elementAt(0).h+distance);
				int left=(y-rows*(listItems.elementAt(0).h+distance))-yd;
				int moveup=yd;
				if(left>=listItems.elementAt(0).h/2+distance/2) {
					left=left-listItems.elementAt(0).h-distance;
				}
				moveup+=left;
				yd=moveup;
				aligned=true;
			}
		}
		
		if(direction==SCROLL_H){
			xd=(int) (xd-speed);
			if(wh>w){
				if(xd>=x){
					xd=x;
				}else if(xd<x+w-wh){
					xd=x+w-wh;
				}
			}
		}else if(direction==SCROLL_V){
			yd=(int) (yd-speed);
			// The thumb moves by the content shift scaled by h/wh.
			scrollY+=speed*h/(wh);

			// Clamping keeps yd within [y+h-wh, y] and pins the thumb to its end; when the content
			// fits, yd is held at y.
			if(wh>h){
				if(yd>=y){
					yd=y;
					scrollY=y;
				}else if(yd<=y+h-wh){
					yd=y+h-wh;
					scrollY=y+h-scrollHeight;
				}
			}else{
				yd=y;
			}
		}
	}

	/**
	 * 点击事件
	 * @param clickListener
	 */
	public void addOnItemClickListener(
			ListItemActionListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * 双击事件，暂时没提供设置双击时间间隔
	 * @param clickListener
	 */
	public void addOnItemDoubleClickListener(
			ListItemActionListener clickListener) {
		this.doubleClickListener = clickListener;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isItemClickAble() {
		return itemClickAble;
	}

	public void setItemClickAble(boolean itemClickAble) {
		this.itemClickAble = itemClickAble;
	}

	public Vector<ListItem> getListItems() {
		return listItems;
	}

	/**
	 * Swapping the data scrolls to the top and drops the selection, since indexes no longer match.
	 */
	public void setListItems(Vector<ListItem> listItems) {
		this.listItems = listItems;
		yd=y;
		selected=-1;
	}
	
	public void removeListItem(ListItem listItem){
		listItems.remove(listItem);
		selected=-1;
	}
	
	public ListItem getListItem(int location) {
		return listItems.elementAt(location);
	}

	public int getOnSelectedId() {
		return selected;
	}

}
