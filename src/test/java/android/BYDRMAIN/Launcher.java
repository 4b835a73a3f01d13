package android.BYDRMAIN;

import static org.robolectric.Shadows.shadowOf;

import android.BYDR.GameHost;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.Community;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game as its host would (README, "Start"): -Dplay="SECONDS ACTION..." where an
 * ACTION is tap@T:X,Y, drag@T:X,Y>X,Y or shot@T (T in seconds, X,Y in the game's logical
 * 480x320 coordinates) on the game, or on the topmost community screen click@T:ID[#N] (a finger
 * on the view of that resource id name; #N: item N of a list or grid, brought on screen first),
 * long@T:ID#N (a long press), tab@T:N (tab N of the screen's tab bar), text@T:ID=TEXT,
 * pick@T:ID=TEXT (the spinner item showing TEXT), fling@T:left|right, back@T (the back key);
 * score@T:N commits a score as SmsSDK.UpScore does. -Dimsi=... gives the phone a SIM, else it
 * has none. A picture of the screen goes to target/screen-T.png after each action and at the
 * end; an activity the program starts is built (a link without one is printed), and its picture
 * goes to target/activity-N.png; a finished one is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	static List<ActivityController<? extends Activity>> tops = new ArrayList<>();
	static int shown;

	@Test
	public void play() throws Exception {
		// With no play property, the run lasts 20 seconds. args[0] is always the length in
		// seconds.
		String[] args = System.getProperty("play", "20").trim().split("\\s+");
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService("phone");
		if (System.getProperty("imsi") != null)
			shadowOf(tm).setSubscriberId(System.getProperty("imsi"));
		else
			shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		GameHost host = new GameHost().start();
		tops.add(host.controller);
		long start = System.currentTimeMillis();
		for (int i = 1; i <= args.length; i++) {
			// The pass after the last action takes a picture at the end: "30 tap@2:100,50" taps at
			// 2 s, then shot@30 at 30 s.
			String a = i < args.length ? args[i] : "shot@" + args[0];
			// "drag@3:10,20>90,20" gives drag, 3, "10,20>90,20". Limit 3 keeps any later ':' in
			// the text.
			String[] p = a.split("[@:]", 3);
			float at = Float.parseFloat(p[1]);
			// Times count from the start. An action whose time has passed runs at once.
			while (System.currentTimeMillis() - start < at * 1000)
				step(host);
			// "list#3" gives list, 3. With limit 2, "note=a=b" keeps "a=b" as the text.
			String[] arg = p.length > 2 ? p[2].split("[#=]", 2) : new String[] { "" };
			View v = Community.find(p[0].equals("tab") ? "gcTabView" : arg[0]);
			if (p[0].equals("tab") && v != null)
				v = ((ViewGroup) ((ViewGroup) v).getChildAt(Integer.parseInt(arg[0]))).getChildAt(0);
			if (v instanceof AdapterView && p[2].contains("#")) {
				// row N, brought wholly on screen first
				AdapterView<?> l = (AdapterView<?>) v;
				int n = Integer.parseInt(arg[1]);
				// A list holds views only for rows on screen, so row n is child n - first visible
				// position. Up to 10 tries, 100 ms apart, until it is wholly inside.
				for (int k = 0; k < 10 && ((v = l.getChildAt(n - l.getFirstVisiblePosition())) == null || v.getBottom() > l.getHeight()); k++) {
					l.setSelection(n);
					host.idle(100);
				}
			}
			// A missing view is printed and the run goes on.
			if (v == null && a.matches("(click|text|tab|long|pick).*")) {
				System.out.println("play: " + a + ": no such view on screen");
			} else if (p[0].equals("tap")) {
				String[] xy = p[2].split(",");
				host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			} else if (p[0].equals("drag")) {
				String[] xy = p[2].split("[,>]");
				host.drag(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), Float.parseFloat(xy[2]), Float.parseFloat(xy[3]));
			} else if (p[0].matches("click|tab|long")) {
				// long keeps the finger down 1000 ms. A click has no pause, since idle(0) runs no
				// step.
				touch(host, v, p[0].equals("long") ? 1000 : 0);
			} else if (p[0].equals("text")) {
				((TextView) v).setText(arg[1]);
			} else if (p[0].equals("pick")) {
				AdapterView<?> s = (AdapterView<?>) v;
				// No break: if several items show the text, the last is the one selected.
				for (int k = 0; k < s.getCount(); k++)
					if (Community.text(s.getAdapter().getView(k, null, s)).trim().equals(arg[1]))
						s.setSelection(k);
			} else if (p[0].equals("fling")) {
				Community.fling(top(), p[2].equals("left"));
			} else if (p[0].equals("back")) {
				// the back key goes to the newest window that takes keys
				List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
				View r = roots.get(roots.size() - 1);
				// Skips windows flagged not focusable, newest first.
				for (int k = roots.size() - 1; (((WindowManager.LayoutParams) r.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0; )
					r = roots.get(--k);
				r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (p[0].equals("score")) {
				new SmsSDK().UpScore(Long.parseLong(p[2]));
			}
			// About 300 ms for the action to take effect before the picture.
			for (int k = 0; k < 6; k++)
				step(host);
			// With the game's own activity on top, the picture is the surface bitmap. Otherwise it
			// is the top activity's windows.
			System.out.println("play: " + a + " -> " + (ShadowToast.getLatestToast() == null ? "" : "toast '" + ShadowToast.getTextOfLatestToast() + "' ") + (top() == host.activity ? host.save("screen-" + p[1])
					: save(top(), "target/screen-" + p[1] + ".png")) + " scene " + android.BYDR.Scene.currentScene);
		}
	}

	/** 50 ms of the program: an activity it started is built, a finished one destroyed */
	static void step(GameHost host) throws Exception {
		host.idle(50);
		Intent next = shadowOf(host.activity).getNextStartedActivity();
		// An intent with no component, such as a link, is printed and not built.
		if (next != null && next.getComponent() == null) {
			System.out.println("play: started " + next.getAction() + " " + next.getData());
		} else if (next != null) {
			tops.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
			// 500 ms for the new activity to lay out before its picture.
			host.idle(500);
			save(top(), "target/activity-" + (++shown) + ".png");
		}
		// a finished activity is destroyed, and what it set as its result goes to the one below
		for (int k = tops.size() - 1; k > 0; k--)
			if (tops.get(k).get().isFinishing()) {
				Activity done = tops.remove(k).pause().stop().destroy().get();
				// A cancelled result is not delivered.
				if (shadowOf(done).getResultCode() != Activity.RESULT_CANCELED)
					shadowOf(tops.get(k - 1).get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			}
	}

	static Activity top() {
		return tops.get(tops.size() - 1).get();
	}

	/** A finger on the middle of v: down, held for ms, up */
	static void touch(GameHost host, View v, long ms) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Both events share down time t, so they form one gesture.
			MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
			v.getRootView().dispatchTouchEvent(e);
			e.recycle();
			host.idle(ms);
		}
	}

	/** Draws the activity and the dialogs and popups above it */
	static String save(Activity a, String file) throws Exception {
		View v = a.getWindow().getDecorView();
		// At least 1x1, since a bitmap cannot be created with a zero side.
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		// Draws the activity's window and every newer one, its dialogs and popups. If the decor
		// view is not listed, all windows are drawn.
		for (View r : roots.subList(Math.max(0, roots.indexOf(v)), roots.size())) {
			// placed as the window manager places it
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) r.getLayoutParams();
			Rect at = new Rect();
			Gravity.apply(lp.gravity, r.getWidth(), r.getHeight(), new Rect(0, 0, b.getWidth(), b.getHeight()), lp.x, lp.y, at);
			c.save();
			c.translate(at.left, at.top);
			r.draw(c);
			c.restore();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("play: " + a.getClass().getSimpleName() + " -> " + file);
		return file;
	}
}
