package cn.telvebex.gamecommunity.callback;

/**
 * Success carries an untyped Object that the receiver must cast.
 */
public interface IHttpRsp {

	/**
	 * 
	 * 获取数据成功 表示操作返回成功.
	 */
	public void onSuccess(Object data);

	/**
	 * 操作失败 或请求地址不正确等.
	 */
	public void onFailure(String errorCode);
}
