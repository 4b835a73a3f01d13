package cn.telvebex.gamecommunity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.BYDR.GameHost;
import android.BYDRMAIN.MenuScene;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.api.GameCommunityLogin;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.view.TabView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The game started with a fresh community SDK, a player logged in, and a player's hand on the community's screens. */
public class Community {
	public GameHost host;
	ActivityController<CommunityActivity> hub;
	/** the activities built for the program: destroyed at the end, so that no hub's banner timer runs into the next test */
	List<ActivityController<?>> built = new ArrayList<>();

	/** Starts the game up to its menu; the SDK is set up anew (its settings are kept in statics). */
	@Before
	public void start() {
		// The SDK keeps its state in statics, which outlive a test in the same JVM.
		GameCommunityMain.mValuesState.clear();
		CommunityActivity.sStateView.clear();
		Const.sSimId = Const.sLoginToken = null;
		DBHelper.getHelper(RuntimeEnvironment.getApplication()).close();// reopened on this test's files
		host = new GameHost().start();
		host.waitForScene(MenuScene.class);
	}

	/** Ends the game; the SIM's binding is forgotten so that no later test logs in by its token */
	@After
	public void stop() {
		// The hub is destroyed with the others so its banner timer does not run into the next
		// test.
		if (hub != null)
			hub.pause().stop().destroy();
		for (ActivityController<?> a : built)
			a.pause().stop().destroy();
		host.stop();
		GameCommunityLogin lc = GameCommunityMain.getInstance().getLoginControllor();
		// A running SMS countdown would keep firing after the test.
		if (lc.mSmsTimer != null)
			lc.mSmsTimer.cancel();
		Const.sSimId = Const.sLoginToken = null;
	}

	public void waitFor(String what, BooleanSupplier done) {
		host.waitFor(what, done, 10000);
	}

	/** Logs in through the SDK's account login, as the login screen does */
	public void login(String account, String pwd) {
		// done holds the result or the failure message; either ends the wait.
		final Object[] done = new Object[1];
		GameCommunityMain.getInstance().getLoginControllor().loginByWlan(account, pwd, null, true, new IHttpRsp() {
			public void onSuccess(Object o) {
				done[0] = o;
			}

			public void onFailure(String m) {
				done[0] = m;
			}
		});
		waitFor("login of " + account, () -> done[0] != null);
		// The wait also ends on onFailure, so the login is checked here.
		if (!GameCommunityMain.getInstance().getLoginControllor().isUserLoggedIn())
			throw new AssertionError("login failed: " + done[0]);
	}

	/** Logs in on the login screen */
	public void login(Activity loginScreen, String account, String pwd) {
		((TextView) find("gcEdtAccount")).setText(account);
		((TextView) find("gcEdtPassword")).setText(pwd);
		click("gcBtnLogin");
		host.waitFor("login", () -> GameCommunityMain.getInstance().getLoginControllor().isUserLoggedIn(), 5000);
		host.idle(300);
	}

	public static String me() {
		return GameCommunityMain.getInstance().getCurrentUser().getUserId();
	}

	/** The hub showing the module of key (a hub opened before is left first) */
	public CommunityActivity hub(String key) {
		if (hub != null)
			hub.pause().stop().destroy();
		// DefaultFunctionKey chooses the module the hub opens on.
		hub = Robolectric.buildActivity(CommunityActivity.class, new Intent(host.activity, CommunityActivity.class).putExtra("DefaultFunctionKey", key)).setup();
		host.idle(300);
		return hub.get();
	}

	/** A child screen opened as the SDK opens it: viewKey and extras in pairs */
	public CommunityChildActivity open(String viewKey, Object... extras) {
		Intent i = new Intent(host.activity, CommunityChildActivity.class).putExtra("viewKey", viewKey);
		// Extras are key, value pairs; a value that is neither Integer nor String fails the String
		// cast.
		for (int k = 0; k < extras.length; k += 2)
			if (extras[k + 1] instanceof Integer)
				i.putExtra((String) extras[k], (Integer) extras[k + 1]);
			else
				i.putExtra((String) extras[k], (String) extras[k + 1]);
		return build(i);
	}

	/** Builds the activity a started last (failing if it started none) */
	public <T extends Activity> T next(Activity a) {
		// getNextStartedActivity consumes the intent, so each started activity is built only once.
		Intent i = shadowOf(a).getNextStartedActivity();
		if (i == null)
			throw new AssertionError("no activity started by " + a);
		return build(i);
	}

	/** Builds the next activity the program starts, waiting up to ms for it */
	public Activity next(String viewKey, long ms) {
		Intent[] in = new Intent[1];
		// The assignment inside the condition keeps the intent that ended the wait.
		host.waitFor("an activity " + viewKey, () -> (in[0] = shadowOf(host.activity).getNextStartedActivity()) != null, ms);
		if (viewKey != null)
			assertEquals(viewKey, in[0].getStringExtra("viewKey"));
		return build(in[0]);
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T build(Intent i) {
		try {
			// The class comes from the intent's component, so the intent must name its class
			// explicitly.
			ActivityController<?> b = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
			built.add(b);
			T a = (T) b.get();
			host.idle(300);
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands what child finished with back to the screen that started it */
	public void back(Activity child, Activity parent) {
		// The child's result code and intent reach the parent as if the child had returned.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		host.idle(300);
	}

	/** Clicks tab n of the screen's tab bar */
	public void tab(Activity a, int n) {
		Community.<TabView> view(a, "gcTabView").click(n);
		host.idle(100);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T view(Activity a, String id) {
		return (T) a.findViewById(ResourcesUtil.getId(id));
	}

	public void click(Activity a, String id) {
		view(a, id).performClick();
		host.idle(300);
	}

	public void click(String id) {
		find(id).performClick();
		host.idle(300);
	}

	public static void type(Activity a, String id, String text) {
		Community.<EditText> view(a, id).setText(text);
	}

	/** Clicks item n of a list or grid */
	public void clickItem(String id, int n) {
		item((AdapterView<?>) find(id), n);
		host.idle(300);
	}

	/** Clicks the list's item at position p */
	public void clickItem(AdapterView<?> l, int p) {
		l.performItemClick(l.getAdapter().getView(p, null, l), p, l.getItemIdAtPosition(p));
		host.idle(300);
	}

	/** Long-clicks the list's item at position p */
	public void longItem(AdapterView<?> l, int p) {
		l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(p, null, l), p, l.getItemIdAtPosition(p));
		host.idle(300);
	}

	/** Clicks (long-clicks) the row of the list that shows text */
	public void clickItem(Activity a, String list, String text, boolean longClick) {
		AdapterView<?> l = view(a, list);
		if (longClick)
			longItem(l, row(l, text));
		else
			clickItem(l, row(l, text));
	}

	/** Clicks item n as a finger does: the item's own listener, else the list's */
	public static void item(AdapterView<?> l, int n) {
		// Children are indexed from the first visible position, so item n must be on screen.
		View v = l.getChildAt(n - l.getFirstVisiblePosition());
		if (v.hasOnClickListeners())
			v.performClick();
		else
			l.performItemClick(v, n, l.getItemIdAtPosition(n));
	}

	/** The position of the first row of l whose text holds s */
	public int row(AdapterView<?> l, String s) {
		waitFor(s + " in a list", () -> text(l).contains(s));
		// No bound is needed: the wait above has shown the text is in one of the adapter's rows.
		for (int i = 0;; i++)
			if (text(l.getAdapter().getView(i, null, l)).contains(s))
				return i;
	}

	/** Waits until the list shows n items (header and footer rows aside) */
	public AdapterView<?> list(Activity a, String id, int n) {
		AdapterView<?> l = view(a, id);
		waitFor(n + " items in " + id, () -> count(l) == n);
		return l;
	}

	static int count(AdapterView<?> l) {
		int n = 0;
		for (int i = 0; i < l.getCount(); i++)
			n += l.getItemAtPosition(i) != null ? 1 : 0;
		return n;
	}

	/** Picks the spinner item that reads text */
	public void select(Activity a, String id, String text) {
		AdapterView<?> s = view(a, id);
		for (int i = 0; i < s.getCount(); i++)
			if (String.valueOf(s.getItemAtPosition(i)).equals(text)) {
				s.setSelection(i);
				host.idle(100);
				return;
			}
		throw new AssertionError("no item '" + text + "' in " + id);
	}

	/** The dialog shown last */
	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Answers the last confirm dialog with its OK button */
	public void confirm() {
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle(300);
	}

	/** The text of the last toast */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public void waitToast(String text) {
		// valueOf makes a missing toast read as "null" instead of throwing.
		host.waitFor("toast '" + text + "'", () -> String.valueOf(toast()).contains(text), 8000);
	}

	/** Waits until the screen of a shows text */
	public void waitShown(Activity a, String text) {
		host.waitFor("'" + text + "' on screen", () -> text(a).contains(text), 8000);
	}

	public void waitGone(Activity a, String text) {
		host.waitFor("'" + text + "' gone", () -> !text(a).contains(text), 8000);
	}

	/** All the text the shown views under v show, lines joined (of a list: all its rows, shown or not) */
	public static String text(View v) {
		// A view that is not visible, and everything under it, counts as showing no text.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		// Lists are read through the adapter, so rows off screen count too.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null)
			for (int i = 0; i < ((AdapterView<?>) v).getCount(); i++)
				b.append(text(((AdapterView<?>) v).getAdapter().getView(i, null, (ViewGroup) v)));
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(text(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	public static String text(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	/** The shown view of that id name in the newest window that has one (a dialog or popup, else an activity) */
	public static View find(String name) {
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		// Ids are looked up in the game's own package; the first root only supplies the Resources.
		int id = roots.get(0).getResources().getIdentifier(name, "id", "android.BYDRMAIN");
		// The newest window is last in the list, so the search runs backwards.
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
		// A left fling runs from 80% to 20% of the width at mid height.
		float y = d.getHeight() / 2f, x0 = d.getWidth() * (left ? 0.8f : 0.2f), x1 = d.getWidth() * (left ? 0.2f : 0.8f);
		long t = SystemClock.uptimeMillis();
		// Six events 10 ms apart: down, four moves, up, 50 ms in all.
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
		// A login answers with its gcuid cookie, which identifies that player in later posts;
		// other calls answer the body.
		return set != null && set.startsWith("gcuid=") ? set.split(";")[0] : body;
	}
}
