package cn.telvebex.gamecommunity.utility;

/**
 * 游戏列表类型：2 好友在玩，3 最爱，4 品牌，5 最新，6 猜你喜欢，7 推荐，8 精品推荐
 */
public class GameType {

	/** 列表分页状态的key */
	public static String getFilterKey(int gameType) {
		// e.g. gameType 5 gives "GameList_5".
		return "GameList_" + gameType;
	}
}
