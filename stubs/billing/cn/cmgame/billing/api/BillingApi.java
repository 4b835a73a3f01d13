// Stand-in for China Mobile's billing SDK (cn.cmgame): the SDK's environment (context, density), a device id and saved billing data.
package cn.cmgame.billing.api;

import android.content.Context;

import cn.cmgame.sdk.common.SdkEnvironment;

public class BillingApi extends SdkEnvironment {

	private BillingApi(Context context) {
		super(context);
	}

	// No device identity is sent anywhere by the stand-in
	public static String getDeviceId(boolean encrypted) {
		return "000000000000000";
	}

	public static void saveData(String key, String data) {
		getContext().getSharedPreferences("cmgame_billing", Context.MODE_PRIVATE).edit().putString(key, data).commit();
	}
}
