/*
 * The game's entry activity. After the base setup it stores itself in the static activity field,
 * initialises the SMS SDK, loads saved status, sets 10 frames per second and starts on the logo
 * scene. Finally it initialises the community SDK with this app's settings, and it saves status on
 * exit.
 */
package android.BYDRMAIN;

import android.BYDR.GameActivity;
import android.BYDR.Scene;
import android.os.Bundle;

import cn.telvebex.gamecommunity.api.GameCommunityMain;

/**
 * 游戏入口
 */
public class GhostActivity extends GameActivity {
	public static GhostActivity activity;
	// 游戏基地的设置
	static final String APP_KEY = "byzr2012key", APP_SECRET = "byzr2012secret", APP_ID = "10001";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set early because Achievement.prefs() reads this field.
		activity = this;
		// 在界面线程建立SmsSDK的Handler
		SmsSDK.InitSDK();
		Status.loadStatus();
		Scene.FPS = 10;
		Scene.currentScene = new LogoScene();
		GameCommunityMain.initializeSDK(this, "捕妖达人", APP_KEY, APP_SECRET, APP_ID, getPackageName());
	}

	@Override
	public void saveExitState() {
		Status.saveStatus();
	}
}
