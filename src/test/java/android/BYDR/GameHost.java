package android.BYDR;

import static org.robolectric.Shadows.shadowOf;

import android.BYDRMAIN.GhostActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.telvebex.gamecommunity.server.CommunityServer;
import cn.telvebex.gamecommunity.utility.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The host's part, for the tests and the launcher: the community server stand-in, the
 * activity, a bitmap behind the game's surface, the raw sounds, the game loop, touches
 * in logical coordinates and pictures of the screen.
 */
public class GameHost {
	static CommunityServer server;
	static Thread gameThread;
	public ActivityController<GhostActivity> controller;
	public GhostActivity activity;
	public GameSurfaceView view;
	public Bitmap screen;

	/** The game ends with System.exit(0): the host keeps running. */
	@DoNotInstrument
	static class ExitGuard extends SecurityManager {
		/**
		 * Only this thread's exit becomes an exception. Any other thread exits as usual.
		 */
		static volatile Thread game;

		/**
		 * Every other permission is granted, so the guard changes nothing but exit.
		 */
		@Override
		public void checkPermission(Permission p) {
		}

		@Override
		public void checkPermission(Permission p, Object context) {
		}

		@Override
		public void checkExit(int status) {
			if (Thread.currentThread() == game)
				throw new SecurityException("exit " + status);
		}
	}

	/** Moves Robolectric's clock on with real time, at least a millisecond a call: the game loop times its frames by it. */
	@DoNotInstrument
	static class Clock {
		static long last = System.nanoTime();

		static synchronized void sync() {
			// Whole milliseconds are counted, and the rest carries over. Calls 2.6 ms apart
			// advance 2, then 3. A call within 1 ms still advances 1.
			long ms = Math.max(1, (System.nanoTime() - last) / 1000000);
			last += ms * 1000000;
			ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		}
	}

	static {
		// Installed once, even if this runs again.
		if (!(System.getSecurityManager() instanceof ExitGuard))
			System.setSecurityManager(new ExitGuard());
	}

	public GameHost start() {
		// One server serves the whole run. Each start points Const.sServerUrl at it.
		if (server == null)
			server = CommunityServer.start();
		Const.sServerUrl = server.url();
		// the raw sounds, long: Robolectric's player loops a short one with events that keep the looper busy
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// Static flags left by an earlier game's end are reset before the next one.
		GameSurfaceView.quit = false;
		GameSurfaceView.paused = false;
		// an earlier test's Graphics holds a canvas whose native state Robolectric has reset
		GameSurfaceView.g = null;
		controller = Robolectric.buildActivity(GhostActivity.class).setup();
		activity = controller.get();
		view = activity.view;
		screen = Bitmap.createBitmap((int) (Scene.width * GameSurfaceView.size),
				(int) (Scene.height * GameSurfaceView.size), Bitmap.Config.ARGB_8888);
		// The game draws into screen. Each lock and unlock moves the clock on, so the loop's frame
		// timing sees time pass.
		GameSurfaceView.holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				Clock.sync();
				return new Canvas(screen);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				Clock.sync();
			}
		};
		// The exit guard and stop() both go by this thread.
		gameThread = ExitGuard.game = view.thread;
		view.surfaceCreated(GameSurfaceView.holder);
		return this;
	}


	/** Runs the main looper's work for about ms milliseconds while the game loop goes on. */
	public void idle(long ms) {
		// Steps of 10 ms, rounded up: idle(25) runs 3 steps.
		for (long i = 0; i < ms; i += 10)
			step();
	}

	static void step() {
		Clock.sync();
		shadowOf(Looper.getMainLooper()).idle();
		try {
			// A real sleep, so the game thread gets to run. The next step syncs the clock.
			Thread.sleep(10);
		} catch (InterruptedException e) {
		}
	}

	public void frames(int n) {
		idle(n * GameSurfaceView.sleepTime);
	}

	public void waitFor(String what, BooleanSupplier done, long ms) {
		for (long i = 0; !done.getAsBoolean(); i += 10) {
			// The limit counts 10 ms steps, not wall time. Looper work makes each step take
			// longer.
			if (i > ms)
				throw new AssertionError("timed out waiting for " + what);
			step();
		}
	}

	public void waitForScene(Class<? extends Scene> type) {
		// newScene == null means the switch to the scene is over.
		waitFor(type.getSimpleName(), () -> type.isInstance(Scene.currentScene) && Scene.newScene == null, 30000);
		frames(2);
	}

	public void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x * GameSurfaceView.size, y * GameSurfaceView.size, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Held for two frames, so the game sees the press before the release.
		frames(2);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(3);
	}

	public void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		frames(2);
		for (int i = 1; i <= 4; i++) {
			// Four even moves: (0,0) to (100,40) passes (25,10), (50,20), (75,30), (100,40).
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
		frames(3);
	}

	/** Taps the middle of a button. */
	public void tap(Button b) {
		tap(b.getX() + b.getWidth() / 2f, b.getY() + b.getHeight() / 2f);
	}

	/** Ends the game as its exit does, and waits until its loop is over. */
	public void stop() {
		Scene.finishGame();
		waitFor("the game loop to end", () -> !gameThread.isAlive(), 10000);
	}

	/** Runs r between two frames of the game loop (for setting the game's state). */
	public void run(Runnable r) {
		synchronized (GameSurfaceView.holder) {
			r.run();
		}
	}

	/** Writes what is on screen to target/<name>.png. */
	public File save(String name) throws Exception {
		File f = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			synchronized (GameSurfaceView.holder) {
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return f;
	}
}
