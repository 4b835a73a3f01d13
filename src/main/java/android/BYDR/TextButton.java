/*
 * A Button that draws its rectangle outline and its text centered inside it, in one color that
 * defaults to white.
 */
package android.BYDR;

public class TextButton extends Button
{
	private String text;
	private int color;
	public TextButton(int x, int y,int w,int h,String text)
	{
		super(x, y,w,h);
		this.text=text;
		color=0xffffffff;
		setType((byte) 1);
	}
	void setColor(int color){
		this.color=color;
	}
	@Override
	public void draw(Graphics g) {
		g.setColor(color);
		g.drawRect(rect);
		g.drawString(text, x+w/2, y+h/2 , 3);
	}
	public void setText(String text)
	{
		this.text=text;
	}

}
