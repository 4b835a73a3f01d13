/*
 * Tests Control's static touch state the way the game loop reads it, with the screen scale set to
 * 2. Touches are given in logical coordinates and doubled, so each assertion checks that Control
 * scales them back. frame() copies the loop's per-frame clearKey-then-getKey order.
 */
package android.BYDR;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Control's touch state as the game loop reads it, frame by frame, and Button's click on it. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {
	@Before
	public void reset() {
		// With size 2, a touch at logical 50 is sent as screen 100, and pressRect must see it at
		// 50 again.
		GameSurfaceView.size = 2;
		// Control's pointer is static, so it is cleared to keep one test's touch out of the next.
		Control.clearPointer();
	}

	static void touch(int action, float x, float y) {
		// Any action other than down or move is sent to touchUp.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x * 2, y * 2, 0);
		if (action == MotionEvent.ACTION_DOWN)
			Control.touchDown(e);
		else if (action == MotionEvent.ACTION_MOVE)
			Control.touchMove(e);
		else
			Control.touchUp(e);
	}

	static void frame() {
		Control.clearKey();
		Control.getKey();
	}

	@Test
	public void pressLastsWhileDownAndReleaseOneFrameInLogicalCoordinates() {
		touch(MotionEvent.ACTION_DOWN, 50, 30);
		frame();
		// The point 50,30 falls in the rect starting at 40,20 but not in the one starting at
		// 60,20.
		assertTrue(Control.pressRect(40, 20, 20, 20));
		assertFalse(Control.pressRect(60, 20, 20, 20));
		assertFalse(Control.releaseRect(40, 20, 20, 20));
		frame();
		assertTrue(Control.pressRect(40, 20, 20, 20));
		touch(MotionEvent.ACTION_UP, 50, 30);
		frame();
		assertFalse(Control.pressRect(40, 20, 20, 20));
		// The release shows in the frame after the up and is gone one frame later.
		assertTrue(Control.releaseRect(40, 20, 20, 20));
		frame();
		assertFalse(Control.releaseRect(40, 20, 20, 20));
	}

	@Test
	public void aTapBetweenTwoFramesIsStillPressedAndReleased() {
		touch(MotionEvent.ACTION_DOWN, 50, 30);
		// A down and an up within one frame must still give both a press and a release in that
		// frame.
		touch(MotionEvent.ACTION_UP, 50, 30);
		frame();
		assertTrue(Control.pressRect(40, 20, 20, 20));
		assertTrue(Control.releaseRect(40, 20, 20, 20));
	}

	@Test
	public void lastMoveIsThePreviousFramesPointOnceTheFingerMoves() {
		touch(MotionEvent.ACTION_DOWN, 50, 30);
		frame();
		frame();
		assertEquals(0, Control.getLastMoveX(), 0);
		touch(MotionEvent.ACTION_MOVE, 70, 40);
		frame();
		// After a move, lastMoveX holds the previous frame's point (50) and pressedX the new one
		// (70).
		assertEquals(50, Control.getLastMoveX(), 0);
		assertEquals(70, Control.getPressedX(), 0);
		// the finger rests: no more speed
		frame();
		assertEquals(Control.getPressedX(), Control.getLastMoveX(), 0);
	}

	@Test
	public void buttonClicksOnReleaseInsideAfterAPressInsideOnly() {
		Button b = new Button(10, 10, 100, 40);
		int[] clicks = { 0 };
		b.addOnClickListener(item -> clicks[0]++);
		touch(MotionEvent.ACTION_DOWN, 20, 20);
		frame();
		b.action();
		assertEquals(0, clicks[0]);
		touch(MotionEvent.ACTION_UP, 20, 20);
		frame();
		b.action();
		assertEquals(1, clicks[0]);
		// pressed outside, dragged in and released inside: no click
		touch(MotionEvent.ACTION_DOWN, 200, 200);
		frame();
		b.action();
		touch(MotionEvent.ACTION_MOVE, 20, 20);
		touch(MotionEvent.ACTION_UP, 20, 20);
		frame();
		b.action();
		assertEquals(1, clicks[0]);
	}
}
