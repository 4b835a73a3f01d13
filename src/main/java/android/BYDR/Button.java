/*
 * A touch button that draws a background picture, swapped for the pressed picture while held, with
 * a caption picture centred on it; it can also draw one picture alone, or nothing and serve only
 * as a hit area. Each frame the owner calls action(), which reads Control's frame touch state, and
 * then draw(). action() keeps drawBottom as the pressed flag, and draw() uses it to choose the
 * picture.
 */
package android.BYDR;

import android.graphics.Rect;

/**
 * 按钮: 背景图(按下时换图)加居中的文字图, 或只有一张图, 或只有区域
 */
public class Button extends Item {
	/** 文字图, 背景图, 按下时的背景图 */
	private String name, image, pressedImage;
	/** 0 图片按钮, 1 矩形按钮 */
	private byte type;
	/** 在按钮内按下 */
	public boolean drawBottom;
	private boolean fixedRect;
	private ItemActionListener listener;

	public Button(int x, int y, String image) {
		// The single picture goes in as the caption with no background, so draw() paints it from
		// the top-left corner.
		this(x, y, image, null, null);
	}

	public Button(int x, int y, String name, String image, String pressedImage) {
		super(x, y);
		this.image = image;
		this.pressedImage = pressedImage;
		setImage(name);
		// The size comes from the background if there is one, else from the caption, so the
		// rectangle is built only after setImage has set w and h.
		rect = new Rect(x, y, x + w, y + h);
	}

	public Button(int x, int y, int w, int h) {
		super(x, y);
		this.w = w;
		this.h = h;
		rect = new Rect(x, y, x + w, y + h);
	}

	public void addOnClickListener(ItemActionListener l) {
		listener = l;
	}

	/** 换文字图(没有背景时即按钮图) */
	public void setImage(String name) {
		this.name = name;
		String s = image != null ? image : name;
		// If both pictures are null, w and h keep their old values.
		if (s != null) {
			Image img = Image.getImage(s);
			w = img.getWidth();
			h = img.getHeight();
		}
	}

	public void setType(byte t) {
		type = t;
	}

	/** 指定点击区域 */
	public void setRect(int x, int y, int w, int h) {
		rect = new Rect(x, y, x + w, y + h);
		fixedRect = true;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return w;
	}

	public int getHeight() {
		return h;
	}

	@Override
	public void draw(Graphics g) {
		if (type == 1)
			return;
		if (image != null) {
			g.drawImage(drawBottom && pressedImage != null ? pressedImage : image, x, y, Graphics.TOP | Graphics.LEFT);
			if (name != null)
				g.drawImage(name, x + w / 2, y + h / 2, Graphics.CENTER);
		} else if (name != null) {
			g.drawImage(name, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** 在按钮内按下再在按钮内松开算一次点击 */
	@Override
	public void action() {
		// Rebuilt every frame so a moved button keeps its hit area in step.
		if (!fixedRect)
			rect.set(x, y, x + w, y + h);
		if (Control.pressRect(rect))
			drawBottom = true;
		// Checked before the screen-wide release below, so a release inside the button fires the
		// listener before the flag is cleared.
		if (drawBottom && Control.releaseRect(rect)) {
			drawBottom = false;
			if (listener != null)
				listener.action(this);
		}
		// A release anywhere else cancels the press, so sliding off the button and lifting does
		// not click.
		if (Control.releaseRect(0, 0, Scene.width, Scene.height))
			drawBottom = false;
	}
}
