/*
 * Shows a full-screen prompt whose content depends on an integer state code. The static entry
 * points checkFee and showDialog store texts and callbacks in static fields, then
 * changeActivityState either launches the activity with the state as an extra or, when an instance
 * is already running, posts the state to its handler. The handler records the state in payState
 * and builds the matching view: a fee confirmation whose buttons start the payment or report
 * cancellation, a two-button dialog that forwards to a dialog callback, a text-only message, or a
 * push prompt that can launch another activity by class name. The static instance field links
 * these static calls to the live activity.
 */
package android.BYDRMAIN;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MainActivity extends Activity
{
	/**
	 * Class name read from the launch intent's "class" extra; the push panel's OK button loads it
	 * with Class.forName and starts that activity.
	 */
	static String gameClass = null;
	/**
	 * Text shown on the push panel, overwritten from the intent's "text" extra on every onCreate,
	 * so it becomes null when that extra is absent.
	 */
	static String pushText = null;
	private static final String TAG = "OSS_PAY";
	/**
	 * Fee prompt text; checkFee replaces every "#" in the caller's message with the fee string,
	 * e.g. "Pay # now" with fee "2" becomes "Pay 2 now".
	 */
	private static String TXT_MESSAGE = null;
	private static String TXT_LOADING = null;
	private static String TXT_ALERT = null;
	private final int WARP = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FILL = ViewGroup.LayoutParams.FILL_PARENT;
	private static final int COLOR_TEXT = Color.argb(255, 255, 255, 255);
	private static final int COLOR_BACKGROUND_DARK = Color.argb(255, 36,
			36, 36);
	/**
	 * Alpha 100 of 255 makes the padding around the dark panels semi-transparent gray.
	 */
	private static final int COLOR_BACKGROUND_GRAY = Color.argb(100, 80, 80, 80);
	/**
	 * These codes serve both as handler message codes and as the "state" intent extra; the handler
	 * builds views only for PAY_SHOW, PAY_DIALOG, PAY_MESSAGE and PAY_PUSH, and any other code
	 * just updates payState.
	 */
	private static final int PAY_SHOW = 0;
	private static final int PAY_CHOICE = 1;
	private static final int PAY_LOADING = 2;
	private static final int PAY_ALERT = 3;
	private static final int PAY_DIALOG = 4;
	private static final int PAY_MESSAGE = 5;
	private static final int PAY_INPUT = 6;
	public static final int PAY_PUSH = 7;
	/**
	 * Negative, so it cannot collide with a view state; handling it finishes the live instance and
	 * clears the reference.
	 */
	private static final int CLOSE = -1000;

	/**
	 * Last code delivered to the handler; onKeyDown and onTouchEvent branch on it.
	 */
	private int payState;
	static Activity payActivity;
	/**
	 * Listener from the latest checkFee call, shared by both buttons of the fee panel.
	 */
	private static CallBackPayOver payOver;
	/**
	 * Set in onCreate and cleared in onDestroy, closeActivity and CLOSE handling;
	 * changeActivityState uses it to choose between starting a new activity and reusing the
	 * running one.
	 */
	public static MainActivity instance = null;
	private static int goodId;
	private static String subject;
	private static String body;
	private static String params;
	private static String feeAmount;

	/**
	 * Created on the activity's thread, so every view is built there; static callers reach the
	 * activity only by posting a code.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Assigned before the switch, so payState changes even for codes that have no case.
			payState = msg.what;
			switch (msg.what) {
			case PAY_SHOW:
				setContentViewPayInfo();
				break;
			case PAY_DIALOG:
				setContentViewDialog();
				break;
				case PAY_MESSAGE:
					setContentViewMessage();
					break;
				case PAY_PUSH:
					setContentViewPush();
					break;
				case CLOSE:
					if(instance!=null)
					{
						instance.finish();
						instance = null;
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		Bundle b = this.getIntent().getExtras();
		gameClass = b.getString("class");
		pushText = b.getString("text");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
  		// Bundle.getInt returns 0 for a missing key, so an intent without "state" opens the fee
  		// panel.
  		int s = b.getInt("state");
  		Thread.yield();
  		// Posting the state defers building the view until after onCreate returns, which keeps the
  		// requestWindowFeature call above ahead of every setContentView.
  		mHandler.sendEmptyMessage(s);
	}

	/**
	 * Clearing instance makes the next changeActivityState start a fresh activity instead of
	 * posting to this destroyed one.
	 */
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	private void setContentViewPayInfo() {
		LinearLayout layout = new LinearLayout(this);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layout);
		setContentView(scrollView);
		layout.setOrientation(LinearLayout.VERTICAL);
		// FrameLayout params suit the layout because its parent is a ScrollView.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FILL, WARP);
		params.gravity = Gravity.CENTER;
		layout.setLayoutParams(params);
		layout.setPadding(10, 10, 10, 10);
		layout.setBackgroundColor(COLOR_BACKGROUND_GRAY);

		// Up
		LinearLayout up = new LinearLayout(this);
		FrameLayout.LayoutParams p_up = new FrameLayout.LayoutParams(FILL, WARP);
		up.setLayoutParams(p_up);
		up.setBackgroundColor(COLOR_BACKGROUND_DARK);
		up.setPadding(15, 15, 15, 15);
		TextView txt1 = new TextView(this);
		ViewGroup.LayoutParams ww = new ViewGroup.LayoutParams(WARP, WARP);
		txt1.setLayoutParams(ww);
		txt1.setText(TXT_MESSAGE);
		txt1.setTextColor(COLOR_TEXT);
		up.addView(txt1);
		layout.addView(up);

		// Down
		LinearLayout down = new LinearLayout(this);
		FrameLayout.LayoutParams p_down = new FrameLayout.LayoutParams(FILL,
				WARP);
		down.setLayoutParams(p_down);
		down.setOrientation(LinearLayout.HORIZONTAL);
		down.setBackgroundColor(COLOR_BACKGROUND_DARK);
		down.setGravity(1);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				95, WARP);
		buttonParams.gravity = Gravity.CENTER;
		// Negative margins let each 95-pixel button extend 3 pixels past its slot on the left,
		// right and bottom.
		buttonParams.setMargins(-3, 0, -3, -3);
		Button bt1 = new Button(this);
		bt1.setLayoutParams(buttonParams);
		bt1.setText("确定");
		down.addView(bt1);
		// Blank 100-pixel TextView acts as a spacer between the two buttons.
		TextView empTxt = new TextView(this);
		empTxt.setWidth(100);
		down.addView(empTxt);
		Button bt2 = new Button(this);
		bt2.setLayoutParams(buttonParams);
		bt2.setText("返回");
		down.addView(bt2);
		layout.addView(down);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the stored listener and item id to the payment call, then closes this
				// panel.
				SDK.startSDKPay(payOver, goodId);
				closeActivity();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				payOver.payCancel();
				closeActivity();
			}
		});

	}

	/**
	 * Same layout as the fee panel, but the texts and callback come from showDialog's static
	 * fields, and the buttons only invoke the callback without closing the activity.
	 */
	private synchronized void setContentViewDialog() {

		LinearLayout layout = new LinearLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FILL,
				WARP);
		// The scroll view and the inner layout share one params object, so the gravity set below
		// applies to both.
		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(params);
		scrollView.addView(layout);
		setContentView(scrollView);
		layout.setOrientation(LinearLayout.VERTICAL);
		params.gravity = Gravity.CENTER;
		layout.setLayoutParams(params);
		layout.setPadding(10, 10, 10, 10);
		layout.setBackgroundColor(COLOR_BACKGROUND_GRAY);

		// Up
		LinearLayout up = new LinearLayout(this);
		FrameLayout.LayoutParams p_up = new FrameLayout.LayoutParams(FILL, WARP);
		up.setLayoutParams(p_up);
		up.setBackgroundColor(COLOR_BACKGROUND_DARK);
		up.setPadding(15, 15, 15, 15);
		TextView txt1 = new TextView(this);
		ViewGroup.LayoutParams ww = new ViewGroup.LayoutParams(WARP, WARP);
		txt1.setLayoutParams(ww);
		txt1.setText(dialogText);
		txt1.setTextColor(COLOR_TEXT);
		up.addView(txt1);
		layout.addView(up);

		// Down
		LinearLayout down = new LinearLayout(this);
		FrameLayout.LayoutParams p_down = new FrameLayout.LayoutParams(FILL,
				WARP);
		down.setLayoutParams(p_down);
		down.setOrientation(LinearLayout.HORIZONTAL);
		down.setBackgroundColor(COLOR_BACKGROUND_DARK);
		down.setGravity(1);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				95, WARP);
		buttonParams.gravity = Gravity.CENTER;
		buttonParams.setMargins(-3, 0, -3, -3);
		Button bt1 = new Button(this);
		bt1.setLayoutParams(buttonParams);
		bt1.setText(dialogOK);
		down.addView(bt1);
		TextView empTxt = new TextView(this);
		empTxt.setWidth(100);
		down.addView(empTxt);
		Button bt2 = new Button(this);
		bt2.setLayoutParams(buttonParams);
		bt2.setText(dialogCancel);
		down.addView(bt2);
		layout.addView(down);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callBackDialog.ok();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callBackDialog.cancel();
			}
		});
	}

	/**
	 * Builds only the text panel with no buttons; onTouchEvent closes it on any touch while
	 * payState is PAY_MESSAGE.
	 */
	private synchronized void setContentViewMessage() {
		LinearLayout layout = new LinearLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FILL,
				WARP);
		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(params);
		scrollView.addView(layout);
		setContentView(scrollView);
		layout.setOrientation(LinearLayout.VERTICAL);
		params.gravity = Gravity.CENTER;
		layout.setLayoutParams(params);
		layout.setPadding(10, 10, 10, 10);
		layout.setBackgroundColor(COLOR_BACKGROUND_GRAY);

		// Up
		LinearLayout up = new LinearLayout(this);
		FrameLayout.LayoutParams p_up = new FrameLayout.LayoutParams(FILL, WARP);
		up.setLayoutParams(p_up);
		up.setBackgroundColor(COLOR_BACKGROUND_DARK);
		up.setPadding(15, 15, 15, 15);
		TextView txt1 = new TextView(this);
		ViewGroup.LayoutParams ww = new ViewGroup.LayoutParams(WARP, WARP);
		txt1.setLayoutParams(ww);
		txt1.setText(messageText);
		txt1.setTextColor(COLOR_TEXT);
		up.addView(txt1);
		layout.addView(up);
	}

	/**
	 * Push prompt with a text panel and an OK/Cancel row; OK switches to the class named by
	 * gameClass, Cancel closes through the static close().
	 */
	private synchronized void setContentViewPush() {
		LinearLayout layout = new LinearLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FILL,
				WARP);
		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(params);
		scrollView.addView(layout);
		setContentView(scrollView);
		layout.setOrientation(LinearLayout.VERTICAL);
		params.gravity = Gravity.CENTER;
		layout.setLayoutParams(params);
		layout.setPadding(10, 10, 10, 10);
		layout.setBackgroundColor(COLOR_BACKGROUND_GRAY);

		// Up
		LinearLayout up = new LinearLayout(this);
		FrameLayout.LayoutParams p_up = new FrameLayout.LayoutParams(FILL, WARP);
		up.setLayoutParams(p_up);
		up.setBackgroundColor(COLOR_BACKGROUND_DARK);
		up.setPadding(15, 15, 15, 15);
		TextView txt1 = new TextView(this);
		ViewGroup.LayoutParams ww = new ViewGroup.LayoutParams(WARP, WARP);
		txt1.setLayoutParams(ww);
		txt1.setText(pushText);
		txt1.setTextColor(COLOR_TEXT);
		up.addView(txt1);
		layout.addView(up);

		// Down
		LinearLayout down = new LinearLayout(this);
		FrameLayout.LayoutParams p_down = new FrameLayout.LayoutParams(FILL,
				WARP);
		down.setLayoutParams(p_down);
		down.setOrientation(LinearLayout.HORIZONTAL);
		down.setBackgroundColor(COLOR_BACKGROUND_DARK);
		down.setGravity(1);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				95, WARP);
		buttonParams.gravity = Gravity.CENTER;
		buttonParams.setMargins(-3, 0, -3, -3);
		Button bt1 = new Button(this);
		bt1.setLayoutParams(buttonParams);
		bt1.setText("确定");
		down.addView(bt1);
		TextView empTxt = new TextView(this);
		empTxt.setWidth(100);
		down.addView(empTxt);
		Button bt2 = new Button(this);
		bt2.setLayoutParams(buttonParams);
		bt2.setText("取消");
		down.addView(bt2);
		layout.addView(down);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// If the class is not found, the stack trace is printed and no activity
					// starts, but finish below still runs.
					Intent i = new Intent(MainActivity.this, Class
							.forName(gameClass));
					startActivity(i);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				finish();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				close();
			}
		});
	}


	/**
	 * Returns false when the fee panel was requested and true when the activity or listener is
	 * null, in which case nothing is stored or shown; message and fee must be non-null because
	 * replace is called on them.
	 */
	public static boolean checkFee(String fee, int gooId, String message,
			Activity activity, CallBackPayOver sListener) {
			boolean isSendOver = false;
			if (activity != null && sListener != null) {
				goodId = gooId;
				payOver = sListener;
				TXT_MESSAGE = message.replace("#", fee);
				payActivity = activity;
				MainActivity
						.changeActivityState(activity, MainActivity.PAY_SHOW);
			} else {
				Log.e(TAG, "checkFee - Activity or SMSListener is null!!");
				isSendOver = true;
			}
		
		return isSendOver;
	}

	/**
	 * Synchronized on the class, so concurrent callers cannot both see a null instance in this
	 * method; e.g. a first call starts the activity with request code 10, and a second call while
	 * it runs posts the new state, which replaces the content view.
	 */
	private static synchronized void changeActivityState(Activity activity,
			int state) {
		if (instance == null) {
			Intent intent = new Intent();
			intent.putExtra("state", state);
			intent.setClass(activity, MainActivity.class);
			activity.startActivityForResult(intent, 10);
		} else {
			instance.mHandler.sendEmptyMessage(state);
		}
	}

	/**
	 * Only PAY_CHOICE closes on the back key; the method returns false in every case, reporting
	 * the key as not consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			switch (payState) {
			case PAY_SHOW:
				break;
			case PAY_CHOICE:
				closeActivity();
				break;
			case PAY_LOADING:
				break;
			case PAY_DIALOG:
				break;
			case PAY_MESSAGE:
				break;
			case PAY_INPUT:
				break;
			case PAY_PUSH:
				break;
			}
		}
		return false;
	}

	/**
	 * Clearing instance after finish makes later static calls start a new activity.
	 */
	public synchronized void closeActivity() {
		this.finish();
		instance = null;
	}

	/**
	 * Any touch event, including moves, closes the message panel; the event is reported as handled
	 * in all states.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		if(payState == PAY_MESSAGE)
				closeActivity();
		return true;
	}


	/**
	 * Delegates to the running instance's closeActivity.
	 */
	public static synchronized void close() {
		instance.closeActivity();
	}

	static String dialogText;
	static String dialogOK;
	static String dialogCancel;
	private static CallBackDialogAction callBackDialog;

	/**
	 * The texts and callback are stored before the state change, so the handler finds them when it
	 * builds the dialog.
	 */
	public static synchronized void showDialog(Activity activity, String text,
			String ok, String cancel, CallBackDialogAction action) {
		callBackDialog = action;
		dialogText = text;
		dialogOK = ok;
		dialogCancel = cancel;
		changeActivityState(activity, PAY_DIALOG);
	}

	static String messageText;

}
