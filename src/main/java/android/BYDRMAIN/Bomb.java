/*
 * A placed charm bomb or, when level is negative, a summoned hand. update() advances a per-frame
 * state machine, and draw() picks the picture for the current state and count. The range and catch
 * rate are fixed at construction from Status.
 */
package android.BYDRMAIN;

import android.BYDR.Graphics;
import android.BYDR.Scene;
import android.BYDR.Sound;

/**
 * 符咒炸弹; level为-1000时是神之手
 */
public class Bomb implements Constant {
	float x, y;
	int state;
	int level;
	/** 捕捉半径 */
	int R;
	/** 附加捕捉率 */
	int rate;
	int count;

	Bomb(float x, float y, int level) {
		this.x = x;
		this.y = y;
		this.level = level;
		if (level < 0) {
			state = B_STATE_READY;
			R = Status.buddhaRange;
			rate = Status.catchRateTotal;
		} else {
			state = B_STATE_LAND;
			R = Status.BOMB_RANGE[level];
			rate = Status.bombRate[level];
		}
	}

	void update() {
		count++;
		switch (state) {
		case B_STATE_MOVE:
			count = 0;
			break;
		case B_STATE_LAND:
			// 引信时间到就爆炸
			if (count >= Status.BOMB_TIME[level] * Scene.FPS) {
				// For example, a BOMB_TIME of 3 at 10 FPS explodes on the 30th update after
				// leaving MOVE, because MOVE holds count at 0.
				state = B_STATE_BOMB;
			}
			break;
		case B_STATE_READY:
			// 神之手飞入
			if (count > 6) {
				// Explodes on the 7th update, after the hand pictures 1 to 6 have been drawn.
				state = B_STATE_BOMB;
			}
			break;
		case B_STATE_BOMB:
			// 爆炸只持续一帧
			state = B_STATE_BOMBSHOW;
			// count restarts here, so fire pictures 0, 1 and 2 show before the third update sets
			// NULL.
			count = 0;
			Sound.playSoundOnce(GameScene.bombSound);
			break;
		case B_STATE_BOMBSHOW:
			if (count >= 3) {
				state = B_STATE_NULL;
			}
			break;
		}
	}

	void draw(Graphics g) {
		switch (state) {
		case B_STATE_MOVE:
			g.drawImage("bomb/" + level + "/0", x, y, 3);
			break;
		case B_STATE_LAND:
			// Alternates the two landed pictures every two frames.
			g.drawImage("bomb/" + level + "/" + (count / 2 % 2), x, y, 3);
			break;
		case B_STATE_READY:
			g.drawImage("bomb/godhand/" + Math.max(count, 1), x, y, 3);
			break;
		case B_STATE_BOMB:
		case B_STATE_BOMBSHOW:
			g.drawImage(level < 0 ? "bomb/buddhal/0" : "bomb/fire/" + (state == B_STATE_BOMB ? 0 : count), x, y, 3);
			break;
		}
	}
}
