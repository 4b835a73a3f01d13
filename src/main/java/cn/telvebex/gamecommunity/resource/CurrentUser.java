/*
 * Adds to User the actions the signed-in user takes on their own account: sending a friend
 * request, changing the nickname and changing the password. Each static method builds a logged-in
 * POST from its arguments and launches it. Success and failure go to the caller's callback when
 * one is given, and otherwise to the base NetRequest handlers. The nickname and password paths
 * embed the app ID that GameCommunityMain returns when path() runs.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.Response;

public class CurrentUser extends User {

	/**
	 * Signals only that the request succeeded. The response body is not passed on.
	 */
	public static abstract class BefriendCallback extends BaseCallback {

		public abstract void onSuccess();
	}

	public static abstract class UpdateInfoCallback extends BaseCallback {

		/**
		 * 获取更新个人信息之后的服务器返回的提示信息
		 */
		public abstract void onSuccess(String message);
	}

	/**
	 * userId is sent as the friendId argument.
	 */
	public static void beFriend(String userId, BefriendCallback cb) {
		final BefriendCallback callback = cb;
		RequestArgs args = new RequestArgs();
		args.put("friendId", userId);
		NetRequest req = new NetRequest(args) {

			@Override
			public boolean wantsLogin() {
				return true;
			}

			@Override
			public String method() {
				return "POST";
			}

			@Override
			public String path() {
				return "/op/friend_requests/friend_add";
			}

			@Override
			public void onSuccess(Object responseBody) {
				// The response body is discarded when a callback exists. Without one, it goes to
				// the base onSuccess.
				if (callback != null) {
					callback.onSuccess();
				} else {
					super.onSuccess(responseBody);
				}
			}

			@Override
			public void onFailure(String exceptionMessage) {
				// The same either-or rule applies to failures: the callback or the base handling,
				// never both.
				if (callback != null) {
					callback.onFailure(exceptionMessage);
				} else {
					super.onFailure(exceptionMessage);
				}
			}
		};
		req.launch();
	}

	/**
	 * 修改昵称
	 * 
	 * @param nickName
	 *            新昵称
	 * @param callback
	 *            回调
	 */
	public static void modifyName(String nickName, UpdateInfoCallback callback) {
		final UpdateInfoCallback cb = callback;
		RequestArgs args = new RequestArgs();
		args.put("name", nickName);
		NetRequest req = new NetRequest(args) {

			@Override
			public boolean wantsLogin() {
				return true;
			}

			@Override
			public String method() {
				return "POST";
			}

			@Override
			public String path() {
				// The path is rebuilt from the GameCommunityMain singleton's app ID each time
				// path() is called.
				return "/op/games/" + GameCommunityMain.getInstance().getAppID() + "/up_nick_name";
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (cb != null) {
					// Only the Response message reaches the callback. The new name itself is not
					// read back.
					Response response = (Response) responseBody;
					cb.onSuccess(response.getMessage());
				} else {
					super.onSuccess(responseBody);
				}
			}

			@Override
			public void onFailure(String exceptionMessage) {
				if (cb != null) {
					cb.onFailure(exceptionMessage);
				} else {
					super.onFailure(exceptionMessage);
				}
			}
		};
		req.launch();
	}

	/**
	 * 修改密码
	 * 
	 * @param oldPwd
	 *            原密码
	 * @param newPwd
	 *            新密码
	 * @param callback
	 *            回调
	 */
	public static void modifyPwd(String oldPwd, String newPwd, UpdateInfoCallback callback) {
		final UpdateInfoCallback cb = callback;
		RequestArgs args = new RequestArgs();
		// The old and new passwords go as request arguments named oldpwd and newpwd.
		args.put("oldpwd", oldPwd);
		args.put("newpwd", newPwd);
		NetRequest req = new NetRequest(args) {

			@Override
			public boolean wantsLogin() {
				return true;
			}

			@Override
			public String method() {
				return "POST";
			}

			@Override
			public String path() {
				return "/op/games/" + GameCommunityMain.getInstance().getAppID() + "/up_user_pwd";
			}

			@Override
			public void onSuccess(Object responseBody) {
				// As in modifyName, only the message of the Response reaches the callback.
				if (cb != null) {
					Response response = (Response) responseBody;
					cb.onSuccess(response.getMessage());
				} else {
					super.onSuccess(responseBody);
				}
			}

			@Override
			public void onFailure(String exceptionMessage) {
				if (cb != null) {
					cb.onFailure(exceptionMessage);
				} else {
					super.onFailure(exceptionMessage);
				}
			}
		};
		req.launch();
	}

	/**
	 * Registers no attributes of its own, so this ResourceClass supplies only the "currentUser"
	 * name and a factory for CurrentUser instances.
	 */
	public static ResourceClass getResourceClass() {
		final ResourceClass klass = new ResourceClass(CurrentUser.class, "currentUser") {

			@Override
			public Resource factory() {
				return new CurrentUser();
			}
		};
		return klass;
	}
}
