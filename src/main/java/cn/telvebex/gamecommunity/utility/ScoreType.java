/*
 * Bundles the game, leaderboard, leaderboard type and data span that filter a score list, and
 * builds a paging-state key from them. For example ("g1", "b2", -1, 7) gives "Score_g1_b2_-1_7",
 * and a null id appears as the text "null".
 */
package cn.telvebex.gamecommunity.utility;

/**
 * 成绩列表的筛选条件，-1 表示不限
 */
public class ScoreType {

	public String gameId;
	public String leaderboardId;
	public int leaderboardType;
	public int dataSpan;

	public ScoreType(String gameId, String leaderboardId, int leaderboardType, int dataSpan) {
		this.gameId = gameId;
		this.leaderboardId = leaderboardId;
		this.leaderboardType = leaderboardType;
		this.dataSpan = dataSpan;
	}

	/** 列表分页状态的key */
	public static String getFilterType(ScoreType t) {
		return "Score_" + t.gameId + "_" + t.leaderboardId + "_" + t.leaderboardType + "_" + t.dataSpan;
	}
}
