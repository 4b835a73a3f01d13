/*
 * Holds touch input in logical coordinates, which are screen pixels divided by
 * GameSurfaceView.size, in two stages. The UI thread's touch callbacks write the pending fields.
 * The game loop calls getKey() at the start of each frame and clearKey() at its end, so every
 * scene sees one fixed state for the whole frame. pressRect and releaseRect test that frame state
 * against a rectangle.
 */
package android.BYDR;

import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * 触屏状态(逻辑坐标)
 * 界面线程写入待处理状态, 每帧开始getKey()取为本帧状态
 */
public class Control {
	public static float[] values;
	// 待处理(界面线程)
	private static boolean pDown, pPressed, pReleased, pMoved;
	private static float pX, pY, pUpX, pUpY;
	// 本帧
	private static boolean pressed, released;
	private static float x, y, upX, upY, lastX, lastY;

	public static void touchDown(MotionEvent e) {
		pX = e.getX() / GameSurfaceView.size;
		pY = e.getY() / GameSurfaceView.size;
		pDown = pPressed = true;
		pMoved = false;
	}

	public static void touchMove(MotionEvent e) {
		pX = e.getX() / GameSurfaceView.size;
		pY = e.getY() / GameSurfaceView.size;
		pMoved = true;
	}

	public static void touchUp(MotionEvent e) {
		pUpX = pX = e.getX() / GameSurfaceView.size;
		pUpY = pY = e.getY() / GameSurfaceView.size;
		pDown = false;
		pReleased = true;
	}

	/** 每帧开始: 待处理状态转为本帧状态 */
	public static void getKey() {
		// 上一帧的触点, 按下后未移动为0
		if (pressed && pDown && !pPressed && pMoved) {
			// Reached only when the finger was down last frame, is still down, has not been lifted
			// and pressed again since, and has moved. For example, a drag from (10,10) to (14,10)
			// leaves last at (10,10) and current at (14,10).
			lastX = x;
			lastY = y;
		} else {
			lastX = lastY = 0;
		}
		// 两帧之间的快速点击也算按下一帧
		pressed = pDown || pPressed;
		x = pX;
		y = pY;
		// upX and upY keep the last release point; released stays true until clearKey(), so it
		// lasts exactly one frame.
		if (pReleased) {
			released = true;
			upX = pUpX;
			upY = pUpY;
		}
		// pMoved is not reset here; only a new touchDown clears it.
		pPressed = pReleased = false;
	}

	/** 每帧结束: 清除本帧的松开 */
	public static void clearKey() {
		released = false;
	}

	/** 全部复位 */
	public static void clearPointer() {
		pDown = pPressed = pReleased = pMoved = false;
		pressed = released = false;
		lastX = lastY = 0;
	}

	public static boolean pressRect(Rect r) {
		return pressRect(r.left, r.top, r.width(), r.height());
	}

	public static boolean pressRect(int rx, int ry, int w, int h) {
		// Half-open test: the right and bottom edges are outside, so x equal to rx + w misses.
		return pressed && x >= rx && x < rx + w && y >= ry && y < ry + h;
	}

	public static boolean releaseRect(Rect r) {
		return releaseRect(r.left, r.top, r.width(), r.height());
	}

	public static boolean releaseRect(int rx, int ry, int w, int h) {
		return released && upX >= rx && upX < rx + w && upY >= ry && upY < ry + h;
	}

	public static float getPressedX() {
		return x;
	}

	public static float getPressedY() {
		return y;
	}

	public static float getLastMoveX() {
		return lastX;
	}

	public static float getLastMoveY() {
		return lastY;
	}
}
