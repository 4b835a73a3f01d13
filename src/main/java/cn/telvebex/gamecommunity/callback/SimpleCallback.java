/*
 * Adds a string-result success path to BaseCallback's failure-only error-code callback.
 */
package cn.telvebex.gamecommunity.callback;

public abstract class SimpleCallback extends BaseCallback {
	
	public abstract void onSuccess(String data);

}
