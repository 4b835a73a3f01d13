// Stand-in for China Mobile's billing SDK (cn.cmgame): logging, notices and small device helpers.
package cn.cmgame.sdk.common;

import android.content.Context;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

// Loaded from Constants' static init: must not read Constants statics
public class Logger {

	public static void log(String tag, String msg) {
		log(tag, msg, false);
	}

	public static void log(String tag, String msg, boolean error) {
		if (error)
			Log.e(tag, String.valueOf(msg));
		else
			Log.d(tag, String.valueOf(msg));
	}

	public static void showMessage(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	// No device is known to need it in the stand-in
	public static boolean needsDensityAdjust() {
		return false;
	}

	public static boolean isConnected(NetworkInfo.State state) {
		return state == NetworkInfo.State.CONNECTED;
	}

	public static DateFormat createDateFormat(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}
}
