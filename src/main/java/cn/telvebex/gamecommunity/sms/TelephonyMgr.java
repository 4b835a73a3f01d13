/*
 * Reads SIM state and IMSI through the system TelephonyManager. On dual-SIM phones it reaches each
 * card's IMSI by looking up getSubscriberIdGemini(int) with reflection. get() stores the manager
 * in sTm on every call, and getSubscriberId invokes on that stored instance, so isSimcardOK or
 * getIMSI must run before it.
 */
package cn.telvebex.gamecommunity.sms;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * SIM卡信息；双卡手机（MTK）通过反射调用其Gemini接口
 */
public class TelephonyMgr {

	private static TelephonyManager sTm;

	private static TelephonyManager get(Context context) {
		sTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return sTm;
	}

	private static Method gemini(String name) {
		try {
			return TelephonyManager.class.getMethod(name, int.class);
		} catch (Exception e) {
			// Any lookup failure, including a device that lacks the method, becomes null, and
			// isDualMode reads that null as a single-SIM phone.
			return null;
		}
	}

	public static boolean isSimcardOK(Context context) {
		return get(context).getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean isDualMode() {
		return gemini("getSubscriberIdGemini") != null;
	}

	/** 双卡手机中第simIndex（0或1）张卡的IMSI */
	public static String getSubscriberId(int simIndex) {
		try {
			return (String) gemini("getSubscriberIdGemini").invoke(sTm, simIndex);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getIMSI(Context context) {
		return get(context).getSubscriberId();
	}
}
