// Stand-in for China Mobile's billing SDK (cn.cmgame): the network-change receiver type. The stand-in does not follow the network.
package cn.cmgame.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
