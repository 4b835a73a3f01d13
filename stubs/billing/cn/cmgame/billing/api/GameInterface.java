// Stand-in for China Mobile's billing SDK (cn.cmgame): the game's entry to billing. No charge is ever made here.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class GameInterface {

	public interface BillingCallback {
		void onBillingSuccess(String billingIndex);

		void onBillingFail(String billingIndex);

		void onUserOperCancel(String billingIndex);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static volatile boolean paid;

	/** Test hook: billing answers paid when set (unpaid by default). */
	public static void setBillingPaid(boolean p) {
		paid = p;
	}

	public static void initializeApp(Activity activity, String serviceTel) {
		BillingApi.setContext(activity.getApplicationContext());
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex,
			BillingCallback callback) {
		if (paid)
			callback.onBillingSuccess(billingIndex);
		else
			callback.onBillingFail(billingIndex);
	}

	// Nothing to release in the stand-in
	public static void exit(Activity activity) {
	}

	// Asks on the UI thread: callers may be on the game thread
	public static void exit(final Context context, final GameExitCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setMessage("确定退出游戏吗？").setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								callback.onConfirmExit();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								callback.onCancelExit();
							}
						}).show();
			}
		});
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	// In place of the operator's more-games page
	public static void viewMoreGames(Context context) {
		Toast.makeText(context, "更多游戏暂未开放", Toast.LENGTH_SHORT).show();
	}
}
