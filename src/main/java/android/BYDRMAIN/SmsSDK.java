package android.BYDRMAIN;

import android.BYDR.GameSurfaceView;
import android.os.Handler;

import cn.cmgame.billing.api.GameInterface;
import cn.telvebex.gamecommunity.api.GameCommunityMain;



public class SmsSDK{
	/**
	 * A no-argument Handler binds to the Looper of the thread that first loads SmsSDK and throws
	 * if that thread has none.
	 */
	private static Handler handler = new Handler();
	public static void InitSDK(){
		handler.post(new Runnable() {
			public void run() {
				GameInterface.initializeApp(GameSurfaceView.activity, "010-55501234");
			}
		});
	}
	
	public static void ResumeSDK(){
	}
	
	public static void DestroySDK(){
		GameInterface.exit(GameSurfaceView.activity);
	}
	
	public static boolean isOpenSound(){
		return GameInterface.isMusicEnabled();
	}
	
	public static void GotoClub(){
		// Posted to the activity's handler so the community call runs on that handler's thread,
		// not the caller's.
		GameSurfaceView.activity.handler.post(new Runnable() {
			public void run() {
				GameCommunityMain.enterGameCommunity(GameSurfaceView.activity);
			}
		});
	}
	
	public static void GotoMoreGame(){
		GameSurfaceView.activity.handler.post(new Runnable() {
			public void run() {
				GameInterface.viewMoreGames(GameSurfaceView.activity);
			}
		});
	}
	
	public static void GotoGoodGame(){
		GameSurfaceView.activity.handler.post(new Runnable() {
			public void run() {
				GameCommunityMain.viewRecommendGames(GameSurfaceView.activity);
			}
		});
	}
	
	/**
	 * msg is final so the posted Runnable can capture it.
	 */
	public void UpScore(final long msg) {
		handler.post(new Runnable() {
			public void run() {
				GameCommunityMain.getInstance().commitScoreWithRank(GameSurfaceView.activity, "0", msg);
			}
		});
	}
}
