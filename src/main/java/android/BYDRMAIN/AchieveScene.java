/*
 * A pop-up achievements list that reads the static arrays in Achievement and shows six entries per
 * page with their progress. Arrow buttons change the page, and the back button resets the page and
 * clears showAchieve. actionUpdate sends touch input only to the arrows that can move, which keeps
 * page between 0 and lastPage().
 */
package android.BYDRMAIN;

import android.BYDR.Button;
import android.BYDR.Graphics;
import android.BYDR.Item;
import android.BYDR.ItemActionListener;
import android.BYDR.Scene;
import android.BYDR.Sound;

/**
 * 成就列表(弹出层), 每页6项
 */
public class AchieveScene extends Scene {
	/**
	 * Static, so one flag is shared by every instance.
	 */
	static boolean showAchieve = false;
	static final int ROWS = 6;
	int page;
	Button back, left, right;

	AchieveScene() {
		back = new Button(halfWidth - 140, halfHeight - 110, "gui/back");
		back.setType((byte) 0);
		back.addOnClickListener(new ItemActionListener() {
			@Override
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				page = 0;
				showAchieve = false;
			}
		});
		left = new Button(halfWidth - 177, halfHeight - 20, "gamesurface/arrowleft");
		left.addOnClickListener(new ItemActionListener() {
			@Override
			public void action(Item item) {
				page--;
			}
		});
		right = new Button(halfWidth + 150, halfHeight - 20, "gamesurface/arrowright");
		right.addOnClickListener(new ItemActionListener() {
			@Override
			public void action(Item item) {
				page++;
			}
		});
	}

	int lastPage() {
		// With 38 achievements, (38 - 1) / 6 = 6, so there are seven pages numbered 0 to 6, and
		// the last page holds entries 36 and 37.
		return (Achievement.TOTAL - 1) / ROWS;
	}

	@Override
	public void actionUpdate() {
		// The left arrow takes input only above page 0, and the right arrow only below the last
		// page.
		if (page > 0)
			left.action();
		if (page < lastPage())
			right.action();
		back.action();
	}

	@Override
	public void logicUpdate() {
	}

	@Override
	public void draw(Graphics g) {
		if (!showAchieve)
			return;
		g.setClip(0, 0, width, height);
		g.setAlphaColor(0x55000000);
		g.fillRect(0, 0, width, height);
		g.setAlpha(0xff);
		g.drawImage("gui/tanchukuang", halfWidth, halfHeight, 3);
		g.setColor(0xffffff00);
		g.setFontSize(20);
		g.drawString("成就 " + (page + 1) + "/" + (lastPage() + 1), halfWidth, halfHeight - 95, 3);
		g.setFontSize(14);
		for (int i = page * ROWS; i < Achievement.TOTAL && i < (page + 1) * ROWS; i++) {
			// Rows step down 24 pixels from halfHeight - 60 within the page.
			int y = halfHeight - 60 + (i - page * ROWS) * 24;
			// The shown progress is clamped between 0 and the goal, so 120 against a goal of 100
			// shows 100/100.
			long n = Math.min(Math.max(Achievement.number[i], 0), Achievement.goals[i]);
			g.setColor(Achievement.done[i] ? 0xffffff00 : 0xffffffff);
			g.drawString(Achievement.names[i] + "  " + Achievement.texts[i], halfWidth - 135, y, Graphics.LEFT | Graphics.VCENTER);
			g.drawString(Achievement.done[i] ? "已完成" : n + "/" + Achievement.goals[i], halfWidth + 135, y, Graphics.RIGHT | Graphics.VCENTER);
		}
		if (page > 0)
			left.draw(g);
		if (page < lastPage())
			right.draw(g);
		back.draw(g);
	}
}
