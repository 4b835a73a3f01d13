/*
 * Holds process-wide mutable statics: the server base URL, session values, shared date formats and
 * default icon resource ids. The icon ids stay 0 until init() runs, and ResourcesUtil.init calls
 * it once it holds the Resources needed to resolve names.
 */
package cn.telvebex.gamecommunity.utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class Const {

	/** 社区服务器地址 */
	public static String sServerUrl = "http://127.0.0.1:8765";

	/** 接入点类型 */
	public enum Network {
		CMNET, CMWAP, WIFI
	}

	/** 加密后的IMSI */
	public static String sSimId;
	/** 短信绑定后取得的登录token */
	public static String sLoginToken;
	/** 绑定短信中的随机码 */
	public static String sRandomId;

	public static final DateFormat DATE_SHORT = new SimpleDateFormat("yyyy-MM-dd");
	public static final DateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 默认图标：用户头像、勋章、游戏、功能 */
	public static int IMG_USER, IMG_MEDAL, IMG_GAME, IMG_FUNC;

	static void init() {
		IMG_USER = ResourcesUtil.getDrawableId("gc_icon_default_user");
		IMG_MEDAL = ResourcesUtil.getDrawableId("gc_icon_default_medal");
		IMG_GAME = ResourcesUtil.getDrawableId("gc_icon_default_game");
		IMG_FUNC = ResourcesUtil.getDrawableId("gc_icon_default_func");
	}
}
