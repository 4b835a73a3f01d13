/*
 * Base for HTTP requests. A subclass picks the method and the path, may carry RequestArgs, and
 * receives the outcome through onResponse or onResponseError after launch passes it to
 * GameCommunityMain.makeRequest.
 */
package cn.telvebex.gamecommunity.request;

import cn.telvebex.gamecommunity.api.GameCommunityMain;

/**
 * 请求的基类
 */
public abstract class BaseRequest {

	private RequestArgs mArgs;

	public BaseRequest() {
	}

	public BaseRequest(RequestArgs args) {
		mArgs = args;
	}

	public RequestArgs getArgs() {
		return mArgs;
	}

	/** "GET" 或 "POST" */
	public abstract String method();

	/** 服务器上的路径（以 / 开始），或完整的URL */
	public abstract String path();

	public boolean wantsLogin() {
		return false;
	}

	public void launch() {
		GameCommunityMain.makeRequest(this);
	}

	/** 服务器应答，httpStatus为0时不是来自网络 */
	public abstract void onResponse(int httpStatus, byte[] body);

	/** 无法联网 */
	public abstract void onResponseError(String msg);

	/**
	 * Builds a path under the current app, e.g. app ID 42 and name game_info give
	 * /op/games/42/game_info.
	 */
	protected String getRelatedPath(String name) {
		return "/op/games/" + GameCommunityMain.getInstance().getAppID() + "/" + name;
	}

}
