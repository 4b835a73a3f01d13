/*
 * Keeps a list of child items, draws them clipped to the panel, and scrolls them along one axis
 * with drag, inertia and snap-back. addItem works out the total content length wh. action turns
 * the drag into a speed, lets that speed fade after release and moves the offset xd or yd. draw
 * then shifts each child from its base coordinate by that offset and draws only the children near
 * the visible area. The panel's own x and y never change; only the offset does.
 */
package android.BYDR;

import java.util.Vector;

public class ScrollPanel extends Item
{
	Vector<Item> items=new Vector<Item>();
	float speed;
	float resist=10;//回弹阻力
	private boolean clickAble=true;
	private int distance=2;//超出panel左右两侧的item尽量少显示
	private int direction=SCROLL_V;//横向、纵向
	private int wh=0;//panel上所有item的总宽度或总高度
	public static final int SCROLL_H=0,SCROLL_V=1;
	/**
	 * Content offset on each axis. It starts at the panel's own x and y, so draw shifts every
	 * child by xd - x or yd - y, which is zero until the user scrolls.
	 */
	int xd,yd;
	public ScrollPanel(int x, int y,int w,int h,int space)
	{
		super(x, y);
		this.w=w;
		this.h=h;
		xd=x;
		yd=y;
	}
	public ScrollPanel(int x, int y,int w,int h,int direction,int num)
	{
		super(x, y);
		this.w=w;
		this.h=h;
		xd=x;
		yd=y;
		this.direction=direction;
		// Drops any pointer state left from earlier input before this panel starts reading
		// touches.
		Control.clearPointer();
	}
	public void addItem(Item item)//将Item加入panel
	{
		// Rescans every item on each add. start and end begin at the panel edge, so the extent is
		// measured from there at least. For example, panel y 100 and items at y 100, 160 and 220
		// with height 50 give wh = 220 + 50 - 100 = 170.
		int start=x;
		int end=x;
		int lastWH=0;
		if(direction==SCROLL_V)
		{
			start=y;
			end=y;
		}
		items.add(item);
		for(int i=0,size=items.size();i<size;i++)
		{
			if(direction==SCROLL_H)
			{
				if(items.elementAt(i).x>end){
					end=items.elementAt(i).x;
					lastWH=items.elementAt(i).w;
				}
				else if(items.elementAt(i).x<start)
					start=items.elementAt(i).x;
			}
			else if(direction==SCROLL_V)
			{
				if(items.elementAt(i).y>end){
					end=items.elementAt(i).y;
					lastWH=items.elementAt(i).h;
				}
				else if(items.elementAt(i).y<start)//找出上下滑动中最上边的一个item的y坐标
					start=items.elementAt(i).y;
			}
		}
		wh=end+lastWH-start;//最靠下的点+位于此点的item高度-最靠上的点
	}
	public void removeItem(Item item)
	{
		items.remove(item);
	}
	public void draw(Graphics g)
	{
		g.setClip(x,y,w,h);
		for(int i=0;i<items.size();i++)
		{
			Item item=items.elementAt(i);
			// Child positions are rewritten from their base x0/y0 on every frame, so an item is
			// moved by changing its base.
			if(direction==SCROLL_H)
				item.x=item.x0+(xd- x);
			else if(direction==SCROLL_V)//当滑动量一定，当前item的y坐标与滑动前的y坐标(y0)之差一定
				item.y=item.y0+(yd- y);//y0是基准坐标，滑动时只改变实际绘制坐标
			
			if(direction==SCROLL_H){
				if(item.x>=x-item.w-distance&&item.x<=x+w)//两个if是将超出panel两侧一部分的item显示了
					item.draw(g);
			}
			else if(direction==SCROLL_V)
				if(item.y>=y-item.h-distance&&item.y<=y+h)
					item.draw(g);
		}
		g.setClip(0,0,Scene.width,Scene.height);
	}
	@Override
	public void action()
	{
		boolean draging=false;
		if(Control.pressRect(x,y,w,h))
		{
			draging=true;
			if(direction==SCROLL_H)
				speed=(Control.getLastMoveX()==0?0: (Control.getLastMoveX()-Control.getPressedX()))*4;
			else if(direction==SCROLL_V)
				speed=(Control.getLastMoveX()==0?0: (Control.getLastMoveY()-Control.getPressedY()))*4;//速度随滑动距离成一定比例


			if(Math.abs(speed)>20)//滑动速度小于某值时不滑动
				clickAble=false;
			else
				speed=0;

			// Once a scroll starts, clickAble stays false until a release, so children get no
			// presses for the rest of that drag.
			if(!clickAble)
				Control.clearPointer();
			else	
			{
				int size=items.size();
				for(int i=0;i<size;i++)//Item的action
					items.elementAt(i).action();
			}
		}
		else	//未按住时速度逐渐衰减到0
		{
			// With resist 10, a speed of 35 decays to 25, 15, 5 and then 0 over four frames.
			if (speed < 0) {
				speed += resist;
				if (speed > 0){ speed = 0;}
			} else if (speed > 0) {
				speed -= resist;
				if (speed < 0){ speed = 0;}
			}
		}
		
		//松手后处理item的action
		if(Control.releaseRect(0,0,Scene.width,Scene.height))
		{
			for(int i=0;i<items.size();i++)
				if(items.elementAt(i).isActionAble())
					items.elementAt(i).action();
			clickAble=true;//可响应Item的action方法
			Control.clearPointer();	
		}

		if(direction==SCROLL_H)	{
			xd=(int) (xd-speed);//滑动与回弹通过改变 offset 实现
			// At rest the offset is held in [x+w-wh, x]; content no wider than the panel snaps
			// back to x.
			if (!draging) {//回弹进度修正
				if(xd <= x && wh >= w) {
					if(xd < x + w - wh) {
						xd = x+w-wh;
					}
				}
				else {
					xd = x;
				}
			}
			else {//拖动时限制超出范围
				// While dragging it may overshoot by a third of the panel. For example, y 0, h 300
				// and wh 500 allow yd from -300 to 100.
				if(xd > x+w/3){ xd=x + w/3;}
				else if(xd < x+w-wh-w/3) { xd=x+w-wh -  w/3;      }
			}
		}
		else if(direction==SCROLL_V)
		{
			yd=(int) (yd-speed);
			if (!draging) {
				if(yd <= y && wh >= h) {
					if(yd < y + h - wh) {
						yd = y+h-wh;
					}
				}
				else {
					yd = y;
				}
			}
			else {
				if(yd > y+h/3){ yd=y + h/3;}
				else if(yd < y + h -wh-h/3) { yd=y+h-wh -  h/3;      }
			}
		}
	}
}
