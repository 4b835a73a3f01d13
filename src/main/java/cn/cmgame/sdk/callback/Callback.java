package cn.cmgame.sdk.callback;

/**
 * 异步回调的包装类
 * 
 */
public interface Callback {	
	
	/**
	 * 成功回调
	 * 
	 */
	public void onSuccess(Object object);
	
	/**
	 * 错误回调
	 * 
	 */
	public void onError(String errorMessage);
}
