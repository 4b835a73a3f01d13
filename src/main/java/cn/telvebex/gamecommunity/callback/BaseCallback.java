/*
 * Abstract callback base that carries only a failure path, reported as an error-code string.
 */
package cn.telvebex.gamecommunity.callback;

public abstract class BaseCallback {
	
	public abstract void onFailure(String errorCode);

}
