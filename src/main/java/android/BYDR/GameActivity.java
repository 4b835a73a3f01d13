/*
 * Hosts the engine. onCreate builds the game surface and a hidden text field inside one frame
 * layout. onPause and onResume set the static GameSurfaceView.paused flag, and the back key opens
 * the exit scene instead of closing the activity. saveExitState is an empty hook that
 * GhostActivity overrides, and the gesture callbacks do nothing and report every event as
 * unhandled.
 */
package android.BYDR;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * 引擎的Activity: 建立GameSurfaceView, 手势都返回false让触摸交给Control
 */
public class GameActivity extends Activity implements GestureDetector.OnGestureListener {
	public static EditText editText;
	public static boolean hasMusic;
	/** 演示模式 */
	public boolean isDemo;
	public long demoTimeCount, demoTimeTotal;
	public boolean showFPS;
	/** 界面线程的Handler */
	public Handler handler;
	public GameSurfaceView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here on the UI thread, so anything posted to it runs on that thread.
		handler = new Handler();
		// 须在setContentView之前(requestWindowFeature)
		view = new GameSurfaceView(this);
		editText = new EditText(this);
		editText.setVisibility(View.INVISIBLE);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(editText);
		// Added after the text field, so the surface view lies on top of it.
		layout.addView(view);
		setContentView(layout);
		view.requestFocus();
	}

	/** 退出时保存 */
	public void saveExitState() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameSurfaceView.paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameSurfaceView.paused = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key, so the system's default back action never runs.
			Scene.showExitScene0();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		return false;
	}
}
