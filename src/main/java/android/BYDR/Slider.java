/*
 * A slider whose value is a percentage along a bar, drawn either from a bar image or as a colored
 * line of a given size. draw places the block from value on every frame and records the block's
 * touch rectangle. action turns a press on the block or on the bar into a new value and notifies
 * the listener.
 */
package android.BYDR;

import android.graphics.Rect;

public class Slider extends Item 
{
	public static final byte HORIZONTAL=0,VERTICAL=1;
	Rect barRect;
	private Image barImage;
	private Image blockImage;
	private int blockX,blockY;
	private byte type;
	private int color;
	private float value;
	private ItemActionListener actionListener;
	public Slider(int x, int y,String bar,String block,byte type,float value)
	{
		super(x, y);
		barImage=Image.getImage(bar);
		blockImage=Image.getImage(block);
		w=barImage.getWidth();
		h=barImage.getHeight();
		blockY=y;
		blockX=x;
		this.type=type;
		rect=new Rect();
		// The bar's touch area reaches from 8 px above the bar to 16 px below its bottom edge.
		barRect=new Rect(x,y-8,w+x,h+y+16);
		this.value=value;
		if(type==HORIZONTAL)
			blockX+=value;
		else blockY+=value;
	}
	public Slider(int x, int y,int w, int h,int color, String block,byte type,float value)
	{
		super(x, y);
		blockImage=Image.getImage(block);
		this.w=w;
		this.h=h;
		blockY=y;
		blockX=x;
		this.type=type;
		rect=new Rect();
		barRect= new Rect(x, y, x+w, y+ h);
		this.color=color;
		this.value=value;
		if(type==HORIZONTAL)
			blockX+=value;
		else blockY+=value;
	}

	public void setOffset(int y)
	{
		// Moves the block's cross-axis coordinate, which is the one draw does not recompute from
		// value.
		switch(type)
		{
		case HORIZONTAL:blockY-=y;break;
		case VERTICAL:blockX-=y;break;
		}
	}
	public void addActionListener(ItemActionListener l)
	{
		actionListener=l;
	}
	@Override
	public void draw(Graphics g)
	{
		if(barImage!=null)
		{
			if(type==HORIZONTAL)
				g.drawImage(barImage,x,y,6);
			else
				g.drawImage(barImage,x,y,17);
		}
		else{
			int cColor=g.getColor();
			g.setColor(color);
			if(type==HORIZONTAL)
				g.drawLine(x,y+blockImage.getHeight()/2,x+w,y+blockImage.getHeight()/2);
			else
				g.drawLine(x+blockImage.getWidth()/2,y,x+blockImage.getWidth()/2,y+h);
			g.setColor(cColor);
		}
		switch(type)
		{
		case HORIZONTAL:
			// With x 50, w 200 and value 25, blockX is 100. The result is held to the bar's ends,
			// and rect is centered across blockX for hit tests.
			blockX=(int) (x+value*w/100);
			if(blockX<x)blockX=x;
			else if(blockX>x+w)blockX=x+w;
			g.drawImage(blockImage,blockX,blockY,3);
			rect.set(blockX-blockImage.getWidth()/2,blockY,blockX+blockImage.getWidth()/2,blockY+blockImage.getHeight());
			break;
		case VERTICAL:
			blockY=(int) (y+value*h/100);
			if(blockY<y)blockY=y;
			else if(blockY>y+h)blockY=y+h;
			g.drawImage(blockImage,blockX,blockY,3);
			rect.set(blockX,blockY-blockImage.getHeight()/2,blockX+blockImage.getWidth(),blockY+blockImage.getHeight()/2);
			break;
		}
	}

	@Override
	public void action()
	{
		// rect is only set by draw, so presses on the block register only after a draw. A listener
		// must already be added, since it is called without a check.
		if(Control.pressRect(rect))
		{
			switch(type)//让Slider能跟随手指按下的位置移动
			{
			case HORIZONTAL:
				// A press at x 150 on a bar starting at 50 with width 200 gives value 50.
				value=(Control.getPressedX()-x)*100/w;
				break;
			case VERTICAL:
				value=(Control.getPressedY()-y)*100/h;
				break;
			}
			value=Utils.rangeCheck((long)value, 0, 100);
			actionListener.action(this);
		}
		else if(Control.pressRect(barRect))
		{
			switch(type)
			{
			case HORIZONTAL:
				value=(Control.getPressedX()-x)*100/w;
				break;
			case VERTICAL:
				value=(Control.getPressedY()-y)*100/h;
				break;
			}
			// This branch stores the value without rangeCheck; draw still keeps the block on the
			// bar.
			actionListener.action(this);
		}
	}
	public void setValue(float value)
	{
		this.value=value;
	}
	public float getValue()
	{
		return value;
	}
}
