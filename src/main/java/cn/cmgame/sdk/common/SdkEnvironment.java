/*
 * Keeps the runtime state the SDK reads from Android: context, activity, handler, screen size,
 * density and current network. Context, network type, the CMWAP and Wi-Fi flags, handler and
 * density are static and shared by all instances; connected, activity and screen size belong to
 * each instance. checkNetwork caches its answer in connected and keeps returning true until
 * setConnected(false) is called, which initialize does. initialize also calls updateScreenSize,
 * which needs an activity, so it requires the Activity constructor or an earlier setActivity.
 */
package cn.cmgame.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;

import cn.cmgame.billing.api.BillingApi;
import cn.cmgame.sdk.network.NetworkChangeReceiver;

public class SdkEnvironment {

	protected static Context context;
	protected boolean connected = false;
	protected static boolean cmwapNetwork = false;
	protected static float density = 1.0f;
	protected static boolean wifiConnected = false;
	protected static Constants.NetworkType networkType;
	protected Activity activity;
	protected static Handler handler;
	protected NetworkChangeReceiver networkChangeReceiver;
	private int screenWidth;
	private int screenHeight;

	public SdkEnvironment(Activity activity) {
		this.activity = activity;
		// Stores the application context rather than the activity in the shared static field.
		context = activity.getApplicationContext();
	}

	/**
	 * Leaves activity null.
	 */
	public SdkEnvironment(Context context) {
		SdkEnvironment.context = context;
	}

	public void initialize() {
		setConnected(false);
		updateScreenSize();
	}

	public void updateScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);

		screenWidth = display.getWidth(); // deprecated
		screenHeight = display.getHeight(); // deprecated
		// Logs the raw size, before the height adjustment below.
		Logger.log("GameBillling", "Screen_Size=" + screenWidth + "_" + screenHeight);
		// Measures density against 240 dpi. At 320 dpi this gives about 1.33, which is above 1, so
		// 50 pixels come off the height. At 240 dpi it gives exactly 1 and the height is
		// unchanged.
		float ddpi = dm.densityDpi / 240.0f;
		if (ddpi > 1) {
			screenHeight -= 50;
		}
		// When Logger.needsDensityAdjust() holds, a 240 dpi screen gets 1.0 × 0.7 = 0.7.
		if (Logger.needsDensityAdjust() && 240 == dm.densityDpi) {
			ddpi = (float) (ddpi * 0.7);
		}
		setDensity(ddpi);

	}

	public synchronized boolean checkNetwork() {
		boolean isOk = false;
		if (context == null) {
			return false;
		}
		// A cached true skips the probe entirely.
		if (isConnected()) {
			return true;
		}
		// Resetting type and CMWAP flag first means a failed probe leaves NONE and false behind.
		setNetworkType(Constants.NetworkType.NONE);
		Constants.NetworkType networkType = Constants.NetworkType.NONE;
		setCmwapNetwork(false);
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		//WIFI
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A missing NetworkInfo gives a null state, which is passed to Logger.isConnected as it
		// is.
		NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo
				.getState();
		// Wi-Fi is checked first, so when both Wi-Fi and mobile are up the type is WIFI.
		if (Logger.isConnected(wifiState)) {
			Logger.log("Network", "Network=Wi-Fi");
			networkType = Constants.NetworkType.WIFI;
			setWifiConnected(true);
			setNetworkType(networkType);
			setConnected(true);
			return true;
		}

		//GPRS
		NetworkInfo gprsNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State gprsState = gprsNetwork == null ? null : gprsNetwork
				.getState();
		if (Logger.isConnected(gprsState)) {
			// Only an extra info exactly equal to "cmwap" selects CMWAP; any other value, null
			// included, selects CMNET.
			if (null != gprsNetwork && Constants.NETWORK_CMWAP.equals(gprsNetwork.getExtraInfo())) {
				setCmwapNetwork(true);
				networkType = Constants.NetworkType.CMWAP;
				Logger.log("Network", "Network=CMWAP");
			} else {
				setCmwapNetwork(false);
				networkType = Constants.NetworkType.CMNET;
				Logger.log("Network", "Network=CMNET");
			}
			setNetworkType(networkType);
			setConnected(true);
			return true;
		}

		//结果
		setConnected(false);
		// Nothing above changes isOk, so this returns false.
		return isOk;
	}

	public static void setWifiConnected(boolean wifiConnected) {
		SdkEnvironment.wifiConnected = wifiConnected;
	}

	public static boolean isWifiConnected() {
		return wifiConnected;
	}

	public static boolean isCmwapNetwork() {
		return cmwapNetwork;
	}

	public static void setCmwapNetwork(boolean cmwapNetwork) {
		SdkEnvironment.cmwapNetwork = cmwapNetwork;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isConnected() {
		return connected;
	}

	public static void setNetworkType(Constants.NetworkType networkType) {
		SdkEnvironment.networkType = networkType;
	}

	public static Constants.NetworkType getNetworkType() {
		return networkType;
	}

	public static Context getContext() {
		return context;
	}

	public Activity getActivity() {
		return activity;
	}

	public static void setContext(Context context) {
		SdkEnvironment.context = context;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public static void setHandler(Handler handler) {
		SdkEnvironment.handler = handler;
	}

	public static Handler getHandler() {
		return handler;
	}

	public void setNetworkChangeReceiver(
			NetworkChangeReceiver networkChangeReceiver) {
		this.networkChangeReceiver = networkChangeReceiver;
	}

	public NetworkChangeReceiver getNetworkChangeReceiver() {
		return networkChangeReceiver;
	}

	public static float getDensity() {
		return density;
	}

	public static void setDensity(float density) {
		// Stores the value in BillingApi.density; the density field returned by getDensity is not
		// changed here.
		BillingApi.density = density;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
	

}
