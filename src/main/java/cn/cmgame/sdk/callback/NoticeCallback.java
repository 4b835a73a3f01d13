package cn.cmgame.sdk.callback;

/**
 * 公告异步回调的包装类
 * 
 */
public abstract class NoticeCallback extends BaseCallback2 {
	/**
	 * 请求公告列表成功时通过这个方法回调
	 * 
	 * @param noticeList 公告数据
	 */
	public abstract void onNotice(String noticeList);
}
