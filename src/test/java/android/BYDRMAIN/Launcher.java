package android.BYDRMAIN;

import static org.robolectric.Shadows.shadowOf;

import android.BYDR.GameHost;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game as its host would (README, "Start"): -Dplay="SECONDS ACTION..." where an
 * ACTION is tap@T:X,Y, drag@T:X,Y>X,Y or shot@T (T in seconds, X,Y in the game's logical
 * 480x320 coordinates). A picture of the screen goes to target/screen-T.png after each action
 * and at the end; an activity the program starts is built, and its picture goes to
 * target/activity-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void play() throws Exception {
		String[] args = System.getProperty("play", "20").trim().split("\\s+");
		GameHost host = new GameHost().start();
		Activity top = host.activity;
		long start = System.currentTimeMillis();
		int shown = 0;
		for (int i = 1; i <= args.length; i++) {
			String a = i < args.length ? args[i] : "shot@" + args[0];
			String[] p = a.split("[@:]");
			float at = Float.parseFloat(p[1]);
			while (System.currentTimeMillis() - start < at * 1000) {
				host.idle(50);
				Intent next = shadowOf(top).getNextStartedActivity();
				if (next != null) {
					top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
					host.idle(500);
					save(top, "target/activity-" + (++shown) + ".png");
				}
			}
			if (p[0].equals("tap")) {
				String[] xy = p[2].split(",");
				host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			} else if (p[0].equals("drag")) {
				String[] xy = p[2].split("[,>]");
				host.drag(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), Float.parseFloat(xy[2]), Float.parseFloat(xy[3]));
			}
			System.out.println("play: " + a + " -> " + host.save("screen-" + p[1]) + " scene " + android.BYDR.Scene.currentScene);
		}
	}

	static void save(Activity a, String file) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("play: started " + a.getClass().getSimpleName() + " -> " + file);
	}
}
