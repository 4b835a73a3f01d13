package android.BYDRMAIN;

import static org.robolectric.Shadows.shadowOf;

import android.BYDR.GameHost;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game as its host would (README, "Start"): -Dplay="SECONDS ACTION..." where an
 * ACTION is tap@T:X,Y, drag@T:X,Y>X,Y or shot@T (T in seconds, X,Y in the game's logical
 * 480x320 coordinates) on the game, or on the topmost community screen click@T:ID[#N] (the
 * view of that resource id name; #N: item N of a list or grid), text@T:ID=TEXT, fling@T:left|right,
 * back@T; score@T:N commits a score as SmsSDK.UpScore does. -Dimsi=... gives the phone a SIM.
 * A picture of the screen goes to target/screen-T.png after each action and at the end; an
 * activity the program starts is built, and its picture goes to target/activity-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	static List<Activity> tops = new ArrayList<>();

	@Test
	public void play() throws Exception {
		String[] args = System.getProperty("play", "20").trim().split("\\s+");
		if (System.getProperty("imsi") != null)
			shadowOf((android.telephony.TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
					.getSystemService("phone")).setSubscriberId(System.getProperty("imsi"));
		GameHost host = new GameHost().start();
		tops.add(host.activity);
		long start = System.currentTimeMillis();
		int shown = 0;
		for (int i = 1; i <= args.length; i++) {
			String a = i < args.length ? args[i] : "shot@" + args[0];
			String[] p = a.split("[@:]", 3);
			float at = Float.parseFloat(p[1]);
			while (System.currentTimeMillis() - start < at * 1000) {
				host.idle(50);
				Intent next = shadowOf(host.activity).getNextStartedActivity();
				if (next != null) {
					tops.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
					host.idle(500);
					save(top(), "target/activity-" + (++shown) + ".png");
				}
				while (tops.size() > 1 && top().isFinishing())
					tops.remove(tops.size() - 1);
			}
			View v = p.length > 2 ? Community.find(p[2].split("[#=]")[0]) : null;
			if (v == null && a.matches("(click|text).*")) {
				System.out.println("play: " + a + ": no such view on screen");
			} else if (p[0].equals("tap")) {
				String[] xy = p[2].split(",");
				host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			} else if (p[0].equals("drag")) {
				String[] xy = p[2].split("[,>]");
				host.drag(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), Float.parseFloat(xy[2]), Float.parseFloat(xy[3]));
			} else if (p[0].equals("click") && v instanceof AdapterView && p[2].contains("#")) {
				Community.item((AdapterView<?>) v, Integer.parseInt(p[2].split("#")[1]));
			} else if (p[0].equals("click")) {
				v.performClick();
			} else if (p[0].equals("text")) {
				((TextView) v).setText(p[2].split("=", 2)[1]);
			} else if (p[0].equals("fling")) {
				Community.fling(top(), p[2].equals("left"));
			} else if (p[0].equals("back")) {
				top().onBackPressed();
			} else if (p[0].equals("score")) {
				new SmsSDK().UpScore(Long.parseLong(p[2]));
			}
			host.idle(300);
			System.out.println("play: " + a + " -> " + (ShadowToast.getLatestToast() == null ? "" : "toast '" + ShadowToast.getTextOfLatestToast() + "' ") + (top() == host.activity ? host.save("screen-" + p[1])
					: save(top(), "target/screen-" + p[1] + ".png")) + " scene " + android.BYDR.Scene.currentScene);
		}
	}

	static Activity top() {
		return tops.get(tops.size() - 1);
	}

	/** Draws the activity and the dialogs and popups above it */
	static String save(Activity a, String file) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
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
