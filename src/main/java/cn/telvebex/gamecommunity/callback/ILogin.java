package cn.telvebex.gamecommunity.callback;

import cn.telvebex.gamecommunity.resource.User;

/**
 * Receives both login and logout events for the same user object type.
 */
public interface ILogin {
	
	/**
	 * 用户登录成功后会触发此事件
	 * @param user 登录成功的用户
	 */
	public void userLoggedIn(User user);
	
	/**
	 * 用户注销后会触发此事件
	 * @param user 注销的用户
	 */
	public void userLoggedOut(User user);

}
