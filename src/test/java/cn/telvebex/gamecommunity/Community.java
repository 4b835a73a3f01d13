package cn.telvebex.gamecommunity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.BYDR.GameHost;
import android.BYDRMAIN.MenuScene;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.api.GameCommunityLogin;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.utility.Const;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The game started with a fresh community SDK, and a player's hand on the community's screens. */
public class Community {
	public GameHost host;

	/** Starts the game up to its menu; the SDK is set up anew (its settings are kept in statics). */
	public Community start() {
		GameCommunityMain.mValuesState.clear();
		CommunityActivity.sStateView.clear();
		Const.sSimId = Const.sLoginToken = null;
		DBHelper.getHelper(RuntimeEnvironment.getApplication()).close();// reopened on this test's files
		host = new GameHost().start();
		host.waitForScene(MenuScene.class);
		return this;
	}

	/** Ends the game; the SIM's binding is forgotten so that no later test logs in by its token */
	public void stop() {
		host.stop();
		GameCommunityLogin lc = GameCommunityMain.getInstance().getLoginControllor();
		if (lc.mSmsTimer != null)
			lc.mSmsTimer.cancel();
		Const.sSimId = Const.sLoginToken = null;
	}

	/** Builds the next activity the program starts, waiting up to ms for it */
	public Activity next(String viewKey, long ms) {
		Intent[] in = new Intent[1];
		host.waitFor("an activity " + viewKey, () -> (in[0] = shadowOf(host.activity).getNextStartedActivity()) != null, ms);
		if (viewKey != null)
			assertEquals(viewKey, in[0].getStringExtra("viewKey"));
		Activity a;
		try {
			a = Robolectric.buildActivity(Class.forName(in[0].getComponent().getClassName()).asSubclass(Activity.class), in[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		host.idle(300);
		return a;
	}

	/** Logs in on the login screen */
	public void login(Activity loginScreen, String account, String pwd) {
		((TextView) find("gcEdtAccount")).setText(account);
		((TextView) find("gcEdtPassword")).setText(pwd);
		click("gcBtnLogin");
		host.waitFor("login", () -> GameCommunityMain.getInstance().getLoginControllor().isUserLoggedIn(), 5000);
		host.idle(300);
	}

	public void click(String id) {
		find(id).performClick();
		host.idle(300);
	}

	/** Clicks item n of a list or grid */
	public void clickItem(String id, int n) {
		item((AdapterView<?>) find(id), n);
		host.idle(300);
	}

	/** Clicks item n as a finger does: the item's own listener, else the list's */
	public static void item(AdapterView<?> l, int n) {
		View v = l.getChildAt(n - l.getFirstVisiblePosition());
		if (v.hasOnClickListeners())
			v.performClick();
		else
			l.performItemClick(v, n, l.getItemIdAtPosition(n));
	}

	/** The shown view of that id name in the newest window that has one (a dialog or popup, else an activity) */
	public static View find(String name) {
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		int id = roots.get(0).getResources().getIdentifier(name, "id", "android.BYDRMAIN");
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = roots.get(i).findViewById(id);
			if (v != null && v.isShown())
				return v;
		}
		return null;
	}

	/** A quick swipe across the activity: left shows the next page */
	public static void fling(Activity a, boolean left) {
		View d = a.getWindow().getDecorView();
		float y = d.getHeight() / 2f, x0 = d.getWidth() * (left ? 0.8f : 0.2f), x1 = d.getWidth() * (left ? 0.2f : 0.8f);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, x0 + (x1 - x0) * i / 5, y, 0);
			a.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** Another player's request to the server, as the cookie names it; answers the XML */
	public static String post(String path, String args, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Const.sServerUrl + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		try (OutputStream out = c.getOutputStream()) {
			out.write(args.getBytes("UTF-8"));
		}
		String set = c.getHeaderField("Set-Cookie");
		String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
		return set != null && set.startsWith("gcuid=") ? set.split(";")[0] : body;
	}
}
