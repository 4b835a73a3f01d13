/*
 * An item that only draws a string at size 18. The text has its own coordinates, separate from the
 * item's x and y, so setTextX and setTextY move the text without moving the item; action does
 * nothing.
 */
package android.BYDR;

public class TextItem extends Item
{
    private String text = "";
    private int anchor = 20;
    private int textX,textY;
    public TextItem(int x, int y, String text, int anchor) {
            super(x, y);
            this.text = text;
            textX=x;
            textY=y;
            this.anchor = anchor;
    }
    @Override
    public void draw(Graphics g) {
            g.setFontSize(18);
            g.drawString(text, textX, textY, anchor);
    }
	public int getTextX() {
		return textX;
	}
	public void setTextX(int textX) {
		this.textX = textX;
	}
	public int getTextY() {
		return textY;
	}
	public void setTextY(int textY) {
		this.textY = textY;
	}
    @Override
    public void action() {
    }
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

}
