/*
 * A pop-up About layer that dims the screen and draws a centred dialog picture with the lines of
 * the text array. Each frame actionUpdate passes touch input to the back button. A click on that
 * button plays a sound and clears showAbout.
 */
package android.BYDRMAIN;

import android.BYDR.Button;
import android.BYDR.Graphics;
import android.BYDR.Item;
import android.BYDR.ItemActionListener;
import android.BYDR.Scene;
import android.BYDR.Sound;

/**
 * 关于(弹出层)
 */
public class AboutScene extends Scene {
	boolean showAbout = false;
	Button back;
	String[] text = { "捕妖达人", "拖动符咒放置在妖怪身边，符咒爆炸即可捕获妖怪。", "捕获妖怪获得金币，达到目标即可过关。", "客服电话：010-55501234" };

	AboutScene() {
		back = new Button(halfWidth - 140, halfHeight - 110, "gui/back");
		back.setType((byte) 0);
		back.addOnClickListener(new ItemActionListener() {
			@Override
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				showAbout = false;
			}
		});
	}

	@Override
	public void actionUpdate() {
		back.action();
	}

	@Override
	public void logicUpdate() {
	}

	@Override
	public void draw(Graphics g) {
		g.setClip(0, 0, width, height);
		g.setAlphaColor(0x55000000);
		g.fillRect(0, 0, width, height);
		g.setAlpha(0xff);
		g.drawImage("gui/tanchukuang", halfWidth, halfHeight, 3);
		g.setColor(0xffffff00);
		// The title line uses size 22 and the rest size 16, spaced 35 pixels apart starting at
		// halfHeight - 60.
		for (int i = 0; i < text.length; i++) {
			g.setFontSize(i == 0 ? 22 : 16);
			g.drawString(text[i], halfWidth, halfHeight - 60 + i * 35, 3);
		}
		back.draw(g);
	}
}
