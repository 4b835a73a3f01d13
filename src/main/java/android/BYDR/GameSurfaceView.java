/*
 * Runs the game's render loop on a SurfaceView. The constructor makes the activity full-screen,
 * derives a scale so the shorter screen side maps to 320 logical units, and creates the shared
 * off-screen Graphics buffer at that logical size. Once the surface exists, the view's own thread
 * runs run(), which each tick reads input from Control, swaps in any pending scene, advances demo
 * timing, runs script, action, logic and draw on the current scene into the buffer, then scales
 * the buffer onto the locked canvas. Touch and sensor callbacks lock the same holder object as the
 * frame body, so input changes never interleave with a frame. Setting quit ends the loop, saves
 * state and exits the process.
 */
package android.BYDR;

import android.BYDRMAIN.SmsSDK;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.TimeUnit;

/**
 * 处理控制的类
 */
public class GameSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable, View.OnTouchListener {
	public static SurfaceHolder holder;
	/**
	 * Physical shorter side divided by 320; applied only when the logical buffer is blitted to the
	 * screen.
	 */
	public static float size;
	public static GameActivity activity;
	Canvas canvas;
	Paint paint;
	Thread thread;
	static InputMethodManager input;
	private GestureDetector gd;
	static Graphics g;
	static boolean first = true;
	/**
	 * While set, or while the view is not focusable, run() polls every 500 ms instead of drawing.
	 */
	static boolean paused;
	/**
	 * Checked once per loop iteration; once true, run() falls through to the shutdown sequence.
	 */
	static boolean quit;
	static int FPS;
	/**
	 * Target frame period in milliseconds; 100 aims at about 10 frames per second.
	 */
	static int sleepTime = 100;
	static Matrix matrix;
	static int orientationType = 0;
	int showFPS;

	public GameSurfaceView(GameActivity activity) {
		super(activity);
		paint = new Paint();
		// Created here but started only in surfaceCreated.
		thread = new Thread(this);
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		// 初始化model
		GameSurfaceView.activity = activity;
		// requestWindowFeature only takes effect before the activity's content view is set, so
		// this view must be built before that.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// 设置缩放
		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();
		Scene.width = display.getWidth();
		Scene.height = display.getHeight();
		Scene.halfWidth=Scene.width/2;
		Scene.halfHeight=Scene.height/2;
		// Example: a 480x800 screen gives size 1.5, so the logical scene becomes 320x533 with
		// halves 160x266.
		if (Scene.width < Scene.height) {
			size = Scene.width / 320f;
		} else {
			size = Scene.height / 320f;
		}
		System.out.println("size " + size);
		System.out.println("width " + Scene.width);
		System.out.println("height " + Scene.height);
		Scene.width = (int) (Scene.width / size);
		Scene.height = (int) (Scene.height / size);
		Scene.halfWidth=(int) (Scene.halfWidth / size);
		Scene.halfHeight=(int) (Scene.halfHeight / size);
		matrix = new Matrix();

		// 输入法控制
		input = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		setFocusable(true);
		setFocusableInTouchMode(true);

		// 初始化
		
		if(GameSurfaceView.g==null){
			 
			g = new Graphics(Bitmap.createBitmap(Scene.width, Scene.height,
					Bitmap.Config.RGB_565));
		}
		setKeepScreenOn(true); 
		setLongClickable(true);
		setOnTouchListener(this);
		// This constructor takes the activity as the gesture listener; onTouch feeds events to it.
		gd = new GestureDetector(activity);
		gd.setIsLongpressEnabled(true);
	}

	// 当接受到界面尺寸改变的事件时触发此方法
	// 横竖屏切换时会调用
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		System.out.println("surface changed");
	}

	// 当SurfaceView创建时触发
	// 手机屏幕解锁时会调用
	public void surfaceCreated(SurfaceHolder holder) { 
		System.out.println("surface created");
		// A Thread may be started only once, and surfaceCreated can fire again, so a running loop
		// is left alone.
		if (!thread.isAlive()) {
			System.out.println("Thread start");
			thread.start();
			first = false;
		}
		System.out.println("has music "+GameActivity.hasMusic);
	};

	// 当SurfaceView销毁时触发
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("surface destroyed");
	};

	/**
	 * 执行界面刷新
	 */
	public void run() {
		while (!quit) {
			// 记录起始时间
			long time = System.currentTimeMillis();
			// 当游戏没暂停的时候
			// 显示需要绘制的内容
			if (!paused && isFocusable()) {

				try {
					// 锁定画布,准备绘图
					canvas = holder.lockCanvas();

					paint.setAntiAlias(false);
					paint.setColor(Color.YELLOW);
					// 绘图
					if (canvas != null) {
						synchronized (holder) {
							canvas.drawColor(Color.BLACK);
							// Input read here is cleared in the finally block only after the frame
							// is posted, so it spans one frame's update.
							Control.getKey();
							// 功能层
							if (Scene.newScene != null) {
								Scene.currentScene = Scene.newScene;
								Scene.newScene = null;
							}
							// 演示模式结算
							if (activity.isDemo) {
								activity.demoTimeCount++;
								if (activity.demoTimeCount >= activity.demoTimeTotal) {
									// 设置演示结束界面
									if (Scene.demoOverScene == null) {
										Scene.demoOverScene = new DemoOverScene();
									}
									Scene.currentScene
											.changeScene(Scene.demoOverScene);
									// saveDemoCount writes only while isDemo is true, so the
									// sentinel count is saved before the flag is cleared.
									activity.demoTimeCount = 999999999L;
									saveDemoCount();
									activity.isDemo = false;
								}
							}

							// Order per frame: script, actions, logic, then clear and draw, with
							// script images above the scene and items last.
							if (Scene.currentScene != null) {
								if (Scene.scriptEngine != null) {
									Scene.scriptEngine.doScript();
								}
								Scene.currentScene.actionUpdate();
								// 逻辑先走
								Scene.currentScene.logicUpdate();
								// 显示层在后

								g.setClip(0, 0, Scene.width, Scene.height);
								g.setColor(0);
								g.setFontSize(16);
								g.fillRect(0, 0, Scene.width, Scene.height);
								Scene.currentScene.draw(GameSurfaceView.g);
								g.setFontSize(16);
								for (Image tScriptImage : ScriptEngine.images
										.values()) {
									tScriptImage.draw(g);
								}

								Scene.currentScene.itemsUpdate(g);

							}

							// Drawn twice, offset by one pixel, giving a black shadow under yellow
							// digits.
							if(activity.showFPS){
								g.setColor(Color.BLACK);
								g.drawString(showFPS+"", 20, 20, Graphics.TOP | Graphics.LEFT);
								g.setColor(Color.YELLOW);
								g.drawString(showFPS+"", 21, 21, Graphics.TOP | Graphics.LEFT);
							}
							matrix = new Matrix();
							matrix.setTranslate(0f, 0f);// 位移
							matrix.postScale(size, size);
							canvas.drawBitmap(g.getBitmap(), matrix, paint);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
						Control.clearKey();
					}
				}
				// 记录绘图结束的时间
				long sleeptime = System.currentTimeMillis();
				// 计算睡眠时间
				try {
					// Example: a 30 ms frame sleeps 70 ms; a 120 ms frame still sleeps 10 ms.
					sleeptime -= time;
					if (sleeptime < sleepTime) {
						Thread.sleep(sleepTime - sleeptime);
					} else {
						Thread.sleep(10);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Measures the whole iteration including sleep, so a 100 ms tick shows 10.
				showFPS = (int)(1000 / (System.currentTimeMillis() - time));
			}
			// 如果游戏暂停，或者不可用
			// 休息500毫秒继续检测状态
			else {
				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		}
		System.out.println("quit");
		// Demo count, sounds and exit state are saved before the activity finishes and the process
		// exits.
		saveDemoCount();
		Sound.clearAll();
		activity.saveExitState();
		activity.finish();
		SmsSDK.DestroySDK();
		System.exit(0);
	}

	// 显示输入框
	public static void showInput() {
		// Toggles the soft keyboard; InputField focuses the shared EditText before calling this.
		input.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 触摸屏幕
	public boolean onTouchEvent(MotionEvent event) {
		synchronized (holder) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Control.touchDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				Control.touchMove(event);
				break;
			case MotionEvent.ACTION_UP:
				Control.touchUp(event);
				break;
			}
		}
		// Every touch is consumed, including actions other than down, move and up.
		return true;
	}

	class ControlListener implements SensorListener {
		public void onAccuracyChanged(int sensor, int accuracy) {
			synchronized (holder) {
			}
		};

		public void onSensorChanged(int sensor, float[] values) {
			synchronized (holder) {
				switch (sensor) {
				case SensorManager.SENSOR_ACCELEROMETER:

					// Stores the array reference itself under the frame lock, so a frame never
					// sees it change mid-update.
					Control.values = values;

					break;

				case SensorManager.SENSOR_MAGNETIC_FIELD:
					System.out.println("sensor MAGNETIC_FIELD change");
					break;

				case SensorManager.SENSOR_ORIENTATION:
					System.out.println("sensor ORIENTATION change");
					break;
				}

			}
		};
	}

	public static int getSleepTime() {
		return sleepTime;
	}

	public static int getFps() {
		return FPS;
	}

	/**
	 * Persists the frame count in the "demosave" preferences under "demoCount", only while demo
	 * mode is active.
	 */
	public static void saveDemoCount() {
		if (activity.isDemo) {
			SharedPreferences tdemoSave = activity.getSharedPreferences(
					"demosave", 0);
			SharedPreferences.Editor tdemoSaveEdit = tdemoSave.edit();
			tdemoSaveEdit.putLong("demoCount", activity.demoTimeCount);
			tdemoSaveEdit.commit();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		return gd.onTouchEvent(motionevent);
	}
}
