/*
 * Sends one text message through SmsManager. When a callback is given, it is bound to a broadcast
 * action unique to this send, so the sent result, a timeout or a send exception finishes it only
 * once.
 */
package cn.telvebex.gamecommunity.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

public class SmsUtils {

	private static final String ACTION_SENT = "cn.telvebex.gamecommunity.SMS_SENT_";
	private static int sCount;

	/**
	 * 发送短信；callback不为null时回报发送成功、失败，timeout（毫秒）大于0时超时回调onTimeout
	 */
	public static void sendMessage(Context context, String to, String text, final SmsSendCallback callback, long timeout) {
		PendingIntent sent = null;
		if (callback != null) {
			// The counter gives a new action and request code for each send, e.g. the third send
			// uses action SMS_SENT_3 and request code 3, so the pending intents stay distinct.
			String action = ACTION_SENT + (++sCount);
			callback.mTo = to;
			callback.mText = text;
			// From API 33 the receiver is registered as not exported, so only broadcasts from this
			// app reach it.
			if (Build.VERSION.SDK_INT >= 33)
				callback.mContext.registerReceiver(callback, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
			else
				callback.mContext.registerReceiver(callback, new IntentFilter(action));
			sent = PendingIntent.getBroadcast(context, sCount,
					new Intent(action).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
			// The timeout runs on the main looper; if a result has already finished the callback,
			// finish returns false and onTimeout is skipped.
			if (timeout > 0) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					public void run() {
						if (callback.finish())
							callback.onTimeout();
					}
				}, timeout);
			}
		}
		try {
			SmsManager.getDefault().sendTextMessage(to, null, text, sent, null);
		} catch (Exception e) {
			e.printStackTrace();
			// A send that throws reports failure at once, unless a timeout has already finished
			// the callback.
			if (callback != null && callback.finish())
				callback.onSendFailure(to, text);
		}
	}
}
