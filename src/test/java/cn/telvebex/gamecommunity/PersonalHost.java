package cn.telvebex.gamecommunity;

import static org.robolectric.Shadows.shadowOf;

import android.BYDR.GameHost;
import android.BYDRMAIN.MenuScene;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game started on GameHost, a player logged in to the stand-in with an account as the
 * login screen does, and the community screens opened by the intents the SDK uses.
 */
public class PersonalHost {
	public GameHost host;
	public String account;
	ActivityController<CommunityActivity> hub;

	public PersonalHost start(String account) {
		host = new GameHost().start();
		host.waitForScene(MenuScene.class);
		login(account, "pw");
		return this;
	}

	public void login(String account, String pwd) {
		this.account = account;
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
		if (!GameCommunityMain.getInstance().getLoginControllor().isUserLoggedIn())
			throw new AssertionError("login failed: " + done[0]);
	}

	public String uid() {
		return GameCommunityMain.getInstance().getCurrentUser().getUserId();
	}

	public void stop() {
		if (hub != null)
			hub.pause().stop().destroy();
		host.stop();
	}

	public void waitFor(String what, BooleanSupplier done) {
		host.waitFor(what, done, 10000);
	}

	/** The hub showing the module of key (a hub opened before is left first) */
	public CommunityActivity hub(String key) {
		if (hub != null)
			hub.pause().stop().destroy();
		Intent i = new Intent(host.activity, CommunityActivity.class).putExtra("DefaultFunctionKey", key);
		hub = Robolectric.buildActivity(CommunityActivity.class, i).setup();
		host.idle(300);
		return hub.get();
	}

	/** A child screen opened as the SDK opens it: viewKey and extras in pairs */
	public CommunityChildActivity open(String viewKey, Object... extras) {
		Intent i = new Intent(host.activity, CommunityChildActivity.class).putExtra("viewKey", viewKey);
		for (int k = 0; k < extras.length; k += 2)
			if (extras[k + 1] instanceof Integer)
				i.putExtra((String) extras[k], (Integer) extras[k + 1]);
			else
				i.putExtra((String) extras[k], (String) extras[k + 1]);
		return build(i);
	}

	/** Builds the activity a started last (failing if it started none) */
	public CommunityChildActivity next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		if (i == null)
			throw new AssertionError("no activity started by " + a);
		return build(i);
	}

	CommunityChildActivity build(Intent i) {
		CommunityChildActivity a = Robolectric.buildActivity(CommunityChildActivity.class, i).setup().get();
		host.idle(300);
		return a;
	}

	/** The text of the last toast */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Answers the last confirm dialog with its OK button */
	public void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle(300);
	}

	public static <T extends View> T view(Activity a, String id) {
		return a.findViewById(ResourcesUtil.getId(id));
	}

	public static void click(Activity a, String id) {
		view(a, id).performClick();
	}

	/** Clicks the list's item at position p */
	public void item(AdapterView<?> l, int p) {
		l.performItemClick(l.getAdapter().getView(p, null, l), p, l.getItemIdAtPosition(p));
		host.idle(300);
	}

	/** The position of the first row of l whose text holds s */
	public int row(AdapterView<?> l, String s) {
		waitFor(s + " in a list", () -> text(l).contains(s));
		for (int i = 0;; i++)
			if (text(l.getAdapter().getView(i, null, l)).contains(s))
				return i;
	}

	/** Long-clicks the list's item at position p */
	public void longItem(AdapterView<?> l, int p) {
		l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(p, null, l), p, l.getItemIdAtPosition(p));
		host.idle(300);
	}

	/** Hands what child set as its result to parent, which started it for a result */
	public void result(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		host.idle(300);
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

	/** All the text a view shows, lines joined (of a list: all its rows) */
	public static String text(View v) {
		if (v instanceof TextView)
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "\n" : "";
		StringBuilder b = new StringBuilder();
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

	/** Writes a picture of a to target/<name>.png (pixels under @GraphicsMode(NATIVE)) */
	public static void save(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
