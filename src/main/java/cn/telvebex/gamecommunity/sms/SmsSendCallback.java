/*
 * Receives the result of one SMS send and ends in at most one of onSendSuccess, onSendFailure or
 * onTimeout. finish is the gate: whichever of the sent broadcast, the timeout or a send exception
 * calls it first unregisters the receiver and wins, and later calls get false.
 */
package cn.telvebex.gamecommunity.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 短信发送结果的回调；自身作为接收"已发送"广播的receiver，由SmsUtils注册
 */
public abstract class SmsSendCallback extends BroadcastReceiver {

	protected Context mContext;
	String mTo;
	String mText;
	private boolean mFinished;

	public SmsSendCallback(Context context) {
		mContext = context;
	}

	public abstract void onSendSuccess(String to, String text);

	public abstract void onSendFailure(String to, String text);

	public abstract void onTimeout();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (finish()) {
			// Any result code other than RESULT_OK counts as a failure.
			if (getResultCode() == Activity.RESULT_OK)
				onSendSuccess(mTo, mText);
			else
				onSendFailure(mTo, mText);
		}
	}

	/** 结束等待并注销；已结束过时返回false */
	synchronized boolean finish() {
		if (mFinished)
			return false;
		mFinished = true;
		mContext.unregisterReceiver(this);
		return true;
	}
}
