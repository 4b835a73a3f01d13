/*
 * A horizontal pager that measures each child to its own full size and lays the children out side
 * by side, one screen per child. Touches are intercepted once a drag is clearly horizontal, and
 * the content then follows the finger within the first and last screen. On release a fling or the
 * nearest screen decides the target, and Scroller animates to it through computeScroll. mCurScreen
 * changes only through changeScreen, which tells the listener.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 主界面的横向滑屏控件，每个子view占一屏
 */
public class FlipLayout extends ViewGroup {

	/**
	 * Release speed in pixels per second above which a fling moves one screen regardless of
	 * position.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsBeingDragged = false;
	private OnFlingChangedListener mListener;

	public FlipLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Forces every child to exactly this view's size, so each child fills one screen.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Children marked GONE take no slot, so the screens after them shift left.
				child.layout(left, 0, left + width, b - t);
				left += width;
			}
		}
		// After a size change the scroll is reset to the current screen's new offset, for example
		// screen 2 at width 480 gives 960.
		if (changed) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame moves to the Scroller's next position and requests another frame until
			// the animation ends.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			// A touch during a running snap animation is taken at once, so the user can catch the
			// moving page.
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mLastMotionX);
			// Intercepts only after moving more than the touch slop and more horizontally than
			// vertically, so vertical lists inside the children keep their scrolling.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mLastMotionY)) {
				mIsBeingDragged = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent. mLastMotionX was updated
		// here, so that method's first delta starts from this point.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			// The tracker is obtained lazily and released on up or cancel, so each gesture
			// measures velocity from its own events.
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive delta, which scrolls the content toward
			// later screens.
			int deltaX = (int) (mLastMotionX - x);
			int maxX = (getChildCount() - 1) * getWidth();
			// Clamps the scroll to between 0 and the last screen's offset. With 3 children at
			// width 480, maxX is 960, so from scrollX 950 a delta of 30 becomes 10.
			deltaX = Math.max(-getScrollX(), Math.min(deltaX, maxX - getScrollX()));
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// Units are pixels per second from computeCurrentVelocity(1000). Positive means a
			// rightward fling, which goes back one screen; at the first or last screen the
			// nearest-screen rule applies instead.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mIsBeingDragged = false;
			break;
		}
		return true;
	}

	/** 滑到离当前位置最近的一屏 */
	private void snapToDestination() {
		int width = getWidth();
		// Adding half a width rounds to the nearest screen; for example scrollX 250 at width 480
		// gives (250 + 240) / 480 = 1. A zero width keeps the current screen and avoids dividing
		// by zero.
		snapToScreen(width == 0 ? mCurScreen : (getScrollX() + width / 2) / width);
	}

	/** 动画滑到指定屏 */
	private void snapToScreen(int whichScreen) {
		// The index is clamped to a valid screen; with no children, max(0, -1) gives 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// The animation lasts 2 ms per pixel, so a full 480 px screen takes 960 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
		// Runs even when no scroll was needed. changeScreen itself skips the listener when the
		// screen is unchanged.
		changeScreen(whichScreen);
	}

	/** 直接切到指定屏 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Stops any running animation first, so computeScroll cannot move the view away from the
		// jump target.
		mScroller.forceFinished(true);
		scrollTo(whichScreen * getWidth(), 0);
		changeScreen(whichScreen);
	}

	private void changeScreen(int whichScreen) {
		// The listener fires only on a real change, so snapping back to the same screen raises no
		// event.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mListener != null) {
				mListener.onFlingChanged(this, whichScreen);
			}
		}
	}

	public void setOnFlingChangedListener(OnFlingChangedListener listener) {
		mListener = listener;
	}

	public interface OnFlingChangedListener {
		void onFlingChanged(View view, int whichScreen);
	}
}
