/*
 * Lays out a vector of Button objects inside a clipped rectangle and scrolls them by dragging,
 * with inertia and snapping. The grid has `num` columns when scrolling vertically, or `num` rows
 * when scrolling horizontally. action() measures the content length, passes input to the buttons,
 * turns drag distance into speed, lets that speed decay and clamps the content origin xd/yd.
 * draw() rebuilds every button position from xd/yd and paints the visible ones plus a scroll bar.
 * Both methods share wh, scrollHeight and scrollY, so the bar is correct only after action() has
 * run at least once.
 */
package android.BYDR;

import android.graphics.Rect;

import java.util.Vector;

//按钮竖直、水平滑动
public class ListButtons extends Item {
	/**
	 * 滑动列表方向：水平
	 */
	public static final int SCROLL_H = 0;
	/**
	 * 滑动列表方向：垂直
	 */
	public static final int SCROLL_V = 1;
	/**
	 * The constructors store the caller's vector reference, so changes the caller makes to that
	 * vector show up in the list.
	 */
	Vector<Button> buttons=new Vector<Button>();
	
	/**
	 * speed is pixels per frame subtracted from the content origin; resist is how much speed loses
	 * each frame once the press ends.
	 */
	float speed=0,resist=10;
	/**
	 * Becomes false when a drag counts as a fling, which keeps buttons from getting action() until
	 * the next release.
	 */
	private boolean clickAble=true;
	/**
	 * Gap between cells in pixels; half of it pads the first cell from the origin.
	 */
	private int distance=2;
	private int direction = SCROLL_V;
	/**
	 * Index of the button under the press point, or -1 when there is none or the press turned into
	 * a drag.
	 */
	private int position=-1;
	private ListItemActionListener clickListener,doubleClickListener;
	private int num=1;
	private boolean itemClickAble = true;
	public int selected=-1;
	/**
	 * Set to false by a fling so that the next release snaps the content to a row boundary.
	 */
	private boolean aligned=true;
	/**
	 * Content length along the scroll axis, computed in action().
	 */
	private int wh=0;
	private float scrollHeight=0,scrollY=0;
	private boolean loop=false;
	
	int color=0xff000000;
	/**
	 * Content origin, which moves with scrolling; it starts at x,y.
	 */
	int xd,yd;

	/**
	 * 按钮集列表
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param direction
	 * @param data
	 */
	public ListButtons(int x, int y, int w, int h, int direction, Vector<Button> data){
		super(x, y);
		this.w = w;
		this.h = h;
		xd=x;
		yd=y;
		scrollY=y;
		this.direction=direction;
		this.buttons = data;
	}
	
	/**
	 * 按钮集列表
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param data
	 */
	public ListButtons(int x, int y, int w, int h, Vector<Button> data){
		super(x, y);
		this.w = w;
		this.h = h;
		xd=x;
		yd=y;
		scrollY=y;
		this.direction=SCROLL_V;
		this.buttons = data;
	}
	
	public void setColor(int color){
		this.color=color;
	}
	
	@Override
	public void draw(Graphics g) {
		
		g.setColor(color);
		g.setClip(x, y, w, h);
		
		int count=0;
		for (int i = 0; i < buttons.size(); i++) {
			// count is the slot within a row and wraps every num items, while i/num is the row;
			// with num=3, i=4 gives count 1 in row 1.
			count %= num;
			Button button = buttons.elementAt(i);
			if(direction==SCROLL_H){
				button.x=xd+distance/2+(distance+button.w)*(i/num);
				// Centers the num cells across the height: h=100, button.h=20, distance=2, num=2
				// gives an offset of (100-44+2)/2=29.
				button.y=y+(h-(button.h+distance)*num+distance)/2+(button.h+distance)*count;
			}else if(direction==SCROLL_V){
				button.x=x+(w-(button.w+distance)*num+distance)/2+(button.w+distance)*count;
				button.y=yd+distance/2+(button.h+distance)*(i/num);
			}
			if(direction==SCROLL_H){
				// Draws only cells whose leading edge lies within one cell of the view; the clip
				// trims any overhang.
				if(button.x>=x-button.w-distance && button.x<=x+w){
					button.draw(g);
				}
			}else if(direction==SCROLL_V){
				if(button.y>=y-button.h-distance && button.y<=y+h){
					button.draw(g);
				}
			}
			count++;
		}
		
		if(wh<=h) scrollY=y;
		g.drawRoundRect(x+w-8, y, 5, h, 2, 2);
		g.fillRoundRect(x+w-8, (int)scrollY, 5, (int)scrollHeight, 2, 2);
		// Resets the clip to the whole scene so that drawing which follows is not confined to this
		// list.
		g.setClip(0.0F, 0.0F, Scene.width, Scene.height);
	}

	@Override
	public void action() {
		if(buttons.size()>0){
			// Ceiling division gives the row count: 7 buttons with num=3 give 3 rows.
			int themax=(buttons.size()+num-1)/num;
			int h0=direction==SCROLL_V?buttons.elementAt(0).h:buttons.elementAt(0).w;
			wh=(distance+h0)*themax;
			
			// The thumb length is h scaled by visible rows over the total; h=100 with 20-pixel
			// buttons shows 5, so 10 buttons give a 50-pixel thumb.
			int showcount=h/(buttons.get(0).h);
			if(buttons.size()>showcount){
				scrollHeight= (float)h/buttons.size()*showcount;
			}else{
				scrollHeight=h;
				scrollY=y;
			}
		}
		
		if(clickAble)for (Button button : buttons) {
			if(button.isActionAble()) button.action();
		}
		
		if (Control.pressRect(x, y, w, h)) {
			// Speed is 1.5 times the drag offset from the press point; when the last move reads 0,
			// speed is 0.
			if(direction==SCROLL_H)speed=(float) (Control.getLastMoveX()==0?0:(Control.getLastMoveX()-Control.getPressedX())*1.5);
			else if(direction==SCROLL_V)speed=(float) (Control.getLastMoveX()==0?0:(Control.getLastMoveY()-Control.getPressedY())*1.5);
			// Movement above 6 counts as a fling, which cancels the selection, the clicks and
			// every button's bottom drawing; smaller movement counts as holding still.
			if(Math.abs(speed)>6){
				aligned=false;
				selected=-1;
				clickAble=false;
				for (Button button : buttons) {
					button.drawBottom=false;
				}
			}else{
				speed=0;
			}
			
			// Positions are recomputed exactly as draw() does, so the hit test matches what is on
			// screen; the last matching index wins.
			if(clickAble==false) position=-1;
			else{
				int count=0;
				for (int i = 0; i < buttons.size(); i++) {
					count %= num;
					Button button = buttons.elementAt(i);
					if(direction==SCROLL_H){
						button.x=xd+distance/2+(distance+button.w)*(i/num);
						button.y=y+(h-(button.h+distance)*num+distance)/2+(button.h+distance)*count;
					}else if(direction==SCROLL_V){
						button.x=x+(w-(button.w+distance)*num+distance)/2+(button.w+distance)*count;
						button.y=yd+distance/2+(button.h+distance)*(i/num);
					}
					Rect r=new Rect(button.x, button.y, button.x+button.w, button.y+button.h);
					if(r.contains((int)Control.getPressedX(),(int) Control.getPressedY())){
						this.position=i;
					}
					count++;
				}
			}
			
		}else{
			// Speed moves toward zero by resist each frame without passing it, for example 25, 15,
			// 5, 0.
			if(speed<0) {
				speed+=resist;
				if(speed>0) speed=0;
			}
			else if(speed>0){
				speed-=resist;
				if(speed<0) speed=0;
			}
		}
		
		// A release anywhere on the scene re-enables the list and every button.
		if(Control.releaseRect(0, 0, Scene.width, Scene.height)){
			clickAble=true;
			for (Button button : buttons) {
				button.setActionAble(true);
			}
			
			// 停止滑动后对齐到最近的一行
			if(speed==0 && !aligned && buttons.size()>0){
				// Snapping: rows counts the whole rows scrolled above y, and left is the
				// remainder. With y=0, step 22 and yd=-60, rows=2 and left=16; since 16 is at
				// least 11, left becomes -6 and yd becomes -66, an exact row.
				int rows=(y-yd)/(buttons.elementAt(0).h+distance);
				int left=(y-rows*(buttons.elementAt(0).h+distance))-yd;
				int moveup=yd;
				if(left>=buttons.elementAt(0).h/2+distance/2) {
					left=left-buttons.elementAt(0).h-distance;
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
			// The thumb moves in proportion to the content, by speed*h/wh.
			scrollY+=speed*h/(wh);

			// When the content is longer than the view, yd is kept within [y+h-wh, y] and the
			// thumb is pinned at either end; h=100 and wh=220 allow yd from y-120 to y.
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

	public void addOnItemClickListener(
			ListItemActionListener clickListener) {
		this.clickListener = clickListener;
	}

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

	public Vector<Button> getListItems() {
		return buttons;
	}

	/**
	 * Replacing the list scrolls back to the top and clears the selection.
	 */
	public void setListItems(Vector<Button> listItems) {
		this.buttons = listItems;
		yd=y;
		selected=-1;
	}
	
	public void removeListItem(Button listItem){
		buttons.remove(listItem);
		selected=-1;
	}
	
	public Button getListItem(int location) {
		return buttons.elementAt(location);
	}

	public int getOnSelectedId() {
		return selected;
	}

}
