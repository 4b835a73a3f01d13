package cn.telvebex.gamecommunity;

import static org.robolectric.Shadows.shadowOf;

import android.BYDR.GameHost;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.view.TabView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** For the community screens' tests: the game started, a player logged in against the stand-in, the screens opened as the SDK opens them. */
public abstract class ScreenHost {
	protected GameHost host;

	@Before
	public void startGame() {
		CommunityActivity.sStateView.clear();
		host = new GameHost().start();
	}

	@After
	public void stopGame() {
		host.stop();
	}

	/** Logs in through the SDK's account login, as the login screen does. */
	protected void login(String account) {
		final boolean[] done = new boolean[1];
		GameCommunityMain.getInstance().getLoginControllor().loginByWlan(account, "pw", null, true, new IHttpRsp() {
			public void onSuccess(Object o) {
				done[0] = true;
			}

			public void onFailure(String msg) {
				throw new AssertionError("login: " + msg);
			}
		});
		host.waitFor("login", () -> done[0], 10000);
	}

	protected String me() {
		return GameCommunityMain.getInstance().getCurrentUser().getUserId();
	}

	/** The hub showing the screen of a module key. */
	protected CommunityActivity hub(String key) {
		Intent i = new Intent(host.activity, CommunityActivity.class).putExtra("DefaultFunctionKey", key);
		return show(Robolectric.buildActivity(CommunityActivity.class, i).setup().get());
	}

	protected CommunityChildActivity child(String key) {
		return show(Robolectric.buildActivity(CommunityChildActivity.class, new Intent(host.activity, CommunityChildActivity.class).putExtra("viewKey", key)).setup().get());
	}

	/** Builds the activity that a started last. */
	protected <T extends Activity> T next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		if (i == null)
			throw new AssertionError("no activity started by " + a);
		try {
			return show(Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Hands what child finished with back to the screen that started it. */
	protected void back(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		host.idle(100);
	}

	/** Clicks tab n of the screen's tab bar. */
	protected void tab(Activity a, int n) {
		this.<TabView> find(a, "gcTabView").click(n);
		host.idle(100);
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T show(Activity a) {
		host.idle(300);
		return (T) a;
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T find(Activity a, String id) {
		return (T) a.findViewById(ResourcesUtil.getId(id));
	}

	protected void click(Activity a, String id) {
		find(a, id).performClick();
		host.idle(100);
	}

	protected void type(Activity a, String id, String text) {
		this.<EditText> find(a, id).setText(text);
	}

	/** Clicks (long-clicks) the list row that shows text. */
	protected void clickItem(Activity a, String list, String text, boolean longClick) {
		AdapterView<?> l = find(a, list);
		for (int i = 0; i < l.getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			if (texts(v).contains(text)) {
				if (longClick)
					l.getOnItemLongClickListener().onItemLongClick(l, v, i, l.getItemIdAtPosition(i));
				else
					l.performItemClick(v, i, l.getItemIdAtPosition(i));
				host.idle(100);
				return;
			}
		}
		throw new AssertionError("no row '" + text + "' in " + texts(l));
	}

	/** Picks the spinner item that reads text. */
	protected void select(Activity a, String id, String text) {
		AdapterView<?> s = find(a, id);
		for (int i = 0; i < s.getCount(); i++)
			if (String.valueOf(s.getItemAtPosition(i)).equals(text)) {
				s.setSelection(i);
				host.idle(100);
				return;
			}
		throw new AssertionError("no item '" + text + "' in " + id);
	}

	/** The dialog shown last. */
	protected Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Presses OK on the dialog that asks. */
	protected void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(100);
	}

	/** Waits until the screen of a shows text. */
	protected void waitShown(Activity a, String text) {
		host.waitFor("'" + text + "' on screen", () -> texts(a.getWindow().getDecorView()).contains(text), 8000);
	}

	protected void waitGone(Activity a, String text) {
		host.waitFor("'" + text + "' gone", () -> !texts(a.getWindow().getDecorView()).contains(text), 8000);
	}

	protected void waitToast(String text) {
		host.waitFor("toast '" + text + "'", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text), 8000);
	}

	/** The texts of the shown views under v, and of all rows of its lists. */
	protected static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null)// every row, shown or not
			for (int i = 0; i < ((AdapterView<?>) v).getCount(); i++)
				b.append(texts(((AdapterView<?>) v).getAdapter().getView(i, null, (AdapterView<?>) v)));
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
}
