/*
 * Each update moves the coin in a straight line from its start point toward (halfWidth + 90, 0),
 * covering count/20 of the way; at count 10 it is halfway.
 */
package android.BYDRMAIN;

import android.BYDR.Graphics;
import android.BYDR.Scene;

/**
 * 捕获妖怪得到的金币: 旋转着飞向金币栏, 20帧后消失
 */
public class Coin {
	float x, y, x0, y0;
	int count;

	Coin(float x, float y) {
		this.x = x0 = x;
		this.y = y0 = y;
	}

	void update() {
		count++;
		x = x0 + (Scene.halfWidth + 90 - x0) * count / 20;
		y = y0 - y0 * count / 20;
	}

	void draw(Graphics g) {
		// Cycles through eight pictures, one per frame.
		g.drawImage("coin/jinbi0" + count % 8, x, y, 3);
	}
}
