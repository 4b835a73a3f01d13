package cn.cmgame.sdk.callback;

/**
 * 异步回调的基类
 * 
 */
public abstract class BaseCallback2 {
	/**
	 * 发生错误时的回调函数
	 * 
	 * @param message 错误的描述信息
	 */
	public abstract void onError(String message);
}
