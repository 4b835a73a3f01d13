/*
 * A multi-line text box. The text is wrapped into rows by pixel width, drawn inside a clip, and
 * scrolled vertically with drag and inertia when it is taller than the box. draw computes
 * totalHeight, and action uses it to decide whether to scroll and how far. As a result, scrolling
 * reflects the last drawn frame. The constructors that take prepared rows skip wrapping and keep
 * the default size 18.
 */
package android.BYDR;

import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;

public class TextArea extends Item
{
	float speed;
	float resist=10;//回弹阻力
	int totalHeight;
	int top=0;//文本滚动偏移
	private int color=0xffffffff;//默认白色
	private int size=18;
	private int anchor=20;
	Vector<String> rows;//字符串按行组数组成的Vector
	Paint paint;
	public TextArea(int x, int y,int w,int h,String text,int size)
	{
		super(x, y);
		this.w=w;
		this.h=h;
		rect=new Rect(x,y,x+w,y+h);
		this.size=size;
		// paint must exist before initRows, which measures each row with it.
		paint=new Paint();
		paint.setTextSize(size);
		initRows(text);
	}
	public TextArea(int x, int y,int w,int h,Vector<String> strings)
	{
		super(x, y);
		this.w=w;
		this.h=h;
		rect=new Rect(x,y,x+w,y+h);
		rows=strings;
		paint=new Paint();
		paint.setTextSize(size);
	}
	public TextArea(int x, int y,int w,int h,String[] strings)
	{
		super(x, y);
		this.w=w;
		this.h=h;
		rect=new Rect(x,y,x+w,y+h);
		rows=new Vector<String>();
		for(int i=0;i<strings.length;i++)
			rows.add(strings[i]);
		paint=new Paint();
		paint.setTextSize(size);
	}
	public void initRows(String text)
	{
		rows=new Vector<String>();
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<text.length();i++)//换行符&自动换行
		{
			char c=text.charAt(i);
			sb.append(c);
			// A character that makes the row wider than w is removed, the row is stored, and that
			// character starts the next row. Line breaks are dropped, and a \r\n pair produces an
			// empty row.
			if(c=='\n'||c=='\r'||paint.measureText(sb.toString())>w)
			{
				sb.deleteCharAt(sb.length()-1);
				rows.add(sb.toString());
				sb=new StringBuffer();
				if(!(c=='\n'||c=='\r'))
				    sb.append(c);
			}
		}
		if(sb.length()>0)
		{
			rows.add(sb.toString());
		}
	} 

	@Override
	public void draw(Graphics g)
	{
		g.setColor(color);
		g.setClip(x,y,w,h);
		g.setFontSize(size);
		// Rows are spaced font height + 2 apart, so 10 rows at height 20 give a totalHeight of
		// 220.
		totalHeight=rows.size()*(g.getFontHeight()+2);
		for(int i=0;i<rows.size();i++)
		{
			if(anchor==3)
				g.drawString(rows.elementAt(i),x+w/2,y+top+h/2-(rows.size()-i)*(g.getFontHeight()+2)+size,3);
			else if(anchor==20)
				g.drawString(rows.elementAt(i),x,y+top+(g.getFontHeight()+2)*i,20);
		}
		g.setClip(0.0F, 0.0F, Scene.width, Scene.height);
	}
	@Override
	public void action()
	{
		if(totalHeight>h)//内容超出可视高度时才滚动
		{
			boolean draging=false;
			if(Control.pressRect(x,y,w,h))
			{
				draging=true;
				// Speed is 1.5 times the drag distance; drags giving less than 6 are ignored.
				speed=(float)(Control.getLastMoveX()==0?0: (Control.getPressedY()-Control.getLastMoveY())*1.5);
				if(Math.abs(speed)<6)
					speed=0;
			}
			else
			{
				if(speed<0)
				{
					speed+=resist;
					if(speed>0)
						speed=0;
				}
				else if(speed>0)
				{
					speed-=resist;
					if(speed<0)
						speed=0;
				}
			}
			top=(int) (top+speed);
			if(!draging)
			{
				// At rest top stays in [h - totalHeight, 0]. With h 300 and totalHeight 500 that
				// is -200..0, and dragging widens it by h/3 to -300..100.
				if(top>0)//滑动到最顶
					top=0;
				else if(top<h-totalHeight)//滑动到最底
					top=h-totalHeight;
			}
			else
			{
				if(top>h/3)
					top=h/3;
				else if(top<h-totalHeight-h/3)
					top=h-totalHeight-h/3;
			}
		}
	}
	public void setText(String text)
	{
		initRows(text);
	}
	public void setAnchor(int anchor)
	{
		this.anchor=anchor;
	}
	public int getX()
	{
		return x;
	}
	public void setX(int x)
	{
		this.x=x;
	}
	public int getY()
	{
		return y;
	}
	public void setY(int y)
	{
		this.y=y;
	}
	public void setColor(int color){
		this.color=color;
	}
}
