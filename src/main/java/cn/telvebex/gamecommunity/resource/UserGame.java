/*
 * Models one user's standing in one game (points, achievement count, highest score, rank and
 * dates), next to a nested Game object that holds the game's name and image URL. getResourceClass
 * maps attribute keys to these fields, and the product keys write into gameInfo, so each
 * constructor must create gameInfo before those setters run. Two static methods fetch a game
 * leaderboard and a user's game list through NetRequest and pass the results to callbacks.
 * saveUserGames turns a page of User objects into UserGame rows, stores both through DBHelper, and
 * records the page status under the key built by getUserGameKey.
 */
package cn.telvebex.gamecommunity.resource;

import android.content.Context;
import android.text.TextUtils;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.GameOfMyResponse;
import cn.telvebex.gamecommunity.response.GameScoreLeaderbaordsResponse;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class UserGame extends Resource {

	private String mUserId;

	private String mGameId;

	private int mRank;

	/**
	 * The counters start at 0, so a user with no stored value reads as zero. mRank gets Java's
	 * default 0 as well.
	 */
	private int mGameFeint = 0;

	private int mGameAchievementNum = 0;

	private int mHighestScore = 0;

	private String mAchievementCompleteDate;

	private String mHighestScoreDate;

	private String mLastOnlineDate;

	/**
	 * Public fields without accessors. Nothing in this class assigns userName or userProfileBlob.
	 */
	public String userName;
	public byte[] userProfileBlob;
	/**
	 * Both constructors create this, so it is never null unless a caller later sets it to null.
	 */
	public Game gameInfo;

	public UserGame() {
		// The factory uses this constructor. Without this assignment, the productId, productName
		// and gameImgUrl setters would throw NullPointerException.
		gameInfo = new Game();
	}

	/**
	 * Sets the ids on this object only. Unlike the productId attribute, which writes both values,
	 * this leaves gameInfo's own game id unset.
	 */
	public UserGame(String userId, String gameId) {
		setUserId(userId);
		setGameId(gameId);
		gameInfo = new Game();
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setGameId(String gameId) {
		mGameId = gameId;
	}

	public String getGameId() {
		return mGameId;
	}

	public void setGameFeint(int mGameFeint) {
		this.mGameFeint = mGameFeint;
	}

	public int getGameFeint() {
		return mGameFeint;
	}

	public void setGameAchievementNum(int mGameAchievementNum) {
		this.mGameAchievementNum = mGameAchievementNum;
	}

	public int getGameAchievementNum() {
		return mGameAchievementNum;
	}

	public void setHighestScore(int mHighestScore) {
		this.mHighestScore = mHighestScore;
	}

	public int getHighestScore() {
		return mHighestScore;
	}

	public void setAchievementCompleteDate(String mAchievementCompleteDate) {
		this.mAchievementCompleteDate = mAchievementCompleteDate;
	}

	public String getAchievementCompleteDate() {
		return mAchievementCompleteDate;
	}

	public void setHighestScoreDate(String mHighestScoreDate) {
		this.mHighestScoreDate = mHighestScoreDate;
	}

	public String getHighestScoreDate() {
		return mHighestScoreDate;
	}

	public void setLastOnlineDate(String mLastDate) {
		this.mLastOnlineDate = mLastDate;
	}

	public String getLastOnlineDate() {
		return mLastOnlineDate;
	}

	/**
	 * Receives one leaderboard page with page count and current page. Unlike the post list
	 * callback, it gets no total row count.
	 */
	public static abstract class GetUserGameLeaderboardCallback extends
			BaseCallback {

		public abstract void onSuccess(List<UserGame> userGames, int pageCount,
				int currentPage);
	}

	/**
	 * 需要登录账号
	 * 
	 * @param gameId
	 * @param pageNo
	 * @param pageSize
	 * @param callback
	 */
	// 游戏排行榜
	public static void getGameLeaderboard(String gameId, int pageNo,
			int pageSize, final GetUserGameLeaderboardCallback callback) {
		RequestArgs args = new RequestArgs();
		// product_id is sent only for a non-empty gameId, the same rule the post list uses.
		if (!TextUtils.isEmpty(gameId)) {
			args.put("product_id", gameId);
		}
		args.put("pageNo", String.valueOf(pageNo));
		args.put("pageSize", String.valueOf(pageSize));
		NetRequest request = new NetRequest(args) {

			@Override
			public boolean wantsLogin() {
				return true;
			}

			@Override
			public String method() {
				return "GET";
			}

			@Override
			public String path() {
				return getRelatedPath("score_achievement_leaderboard");
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (callback != null) {
					try {
						// The try covers the cast, the getters and the callback, so a wrong or
						// null body, or an exception inside callback.onSuccess, becomes onFailure
						// with the format-error string.
						GameScoreLeaderbaordsResponse response = (GameScoreLeaderbaordsResponse) responseBody;
						callback.onSuccess(response.getUserGames(),
								response.getPageCount(),
								response.getCurrentPage());
					} catch (Exception e) {
						e.printStackTrace();
						onFailure(GameCommunityMain
								.getRString(ResourcesUtil
										.getString("gc_unexpected_response_format")));
					}
				}
			}

			// Reached from the catch above only when callback is non-null. For failures from
			// elsewhere with no callback, the message goes to the NetRequest default.
			@Override
			public void onFailure(String exceptionMessage) {
				if (callback != null) {
					callback.onFailure(exceptionMessage);
				} else {
					super.onFailure(exceptionMessage);
				}
			}

		};
		request.launch();

	}

	public static abstract class UserGameListCallback extends BaseCallback {

		public abstract void onSuccess(List<UserGame> userGames);
	}

	/**
	 * 需要登录账号
	 * 
	 * @param userId
	 * @param callback
	 */
	// 用户游戏列表
	public static void getUserGames(String userId,
			final UserGameListCallback callback) {
		RequestArgs args = new RequestArgs();
		// uid is sent only when non-empty. Otherwise the request goes out with no arguments at
		// all.
		if (!TextUtils.isEmpty(userId)) {
			args.put("uid", userId);
		}
		NetRequest req = new NetRequest(args) {

			@Override
			public boolean wantsLogin() {
				return true;
			}

			@Override
			public String method() {
				return "GET";
			}

			@Override
			public String path() {
				return getRelatedPath("user_game_list");
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (callback != null) {
					try {
						// Passes the whole list from GameOfMyResponse; this call carries no paging
						// values.
						GameOfMyResponse gameListResponse = (GameOfMyResponse) responseBody;
						List<UserGame> games = gameListResponse.getGameList();
						callback.onSuccess(games);
					} catch (Exception e) {
						e.printStackTrace();
						onFailure(GameCommunityMain
								.getRString(ResourcesUtil
										.getString("gc_unexpected_response_format")));
					}
				}
			}

			@Override
			public void onFailure(String exceptionMessage) {
				if (callback != null) {
					callback.onFailure(exceptionMessage);
				} else {
					super.onFailure(exceptionMessage);
				}
			}

		};
		req.launch();
	}

	public static ResourceClass getResourceClass() {
		// Registered under the type name "userGame". Accessors cast their argument to UserGame, so
		// any other Resource type throws ClassCastException.
		ResourceClass clazz = new ResourceClass(UserGame.class, "userGame") {
			@Override
			public Resource factory() {
				return new UserGame();
			}
		};
		clazz.getAttributes().put("uid", new StringAttribute() {

			@Override
			public void set(Resource obj, String val) {
				((UserGame) obj).mUserId = val;
			}

			@Override
			public String get(Resource obj) {
				return ((UserGame) obj).mUserId;
			}
		});
		clazz.getAttributes().put("productId", new StringAttribute() {

			// Writes the id into both mGameId and gameInfo, keeping the two in step. The getter
			// reads only mGameId.
			@Override
			public void set(Resource obj, String val) {
				((UserGame) obj).mGameId = val;
				((UserGame) obj).gameInfo.setGameId(val);
			}

			@Override
			public String get(Resource obj) {
				return ((UserGame) obj).mGameId;
			}
		});
		clazz.getAttributes().put("productName", new StringAttribute() {

			// "productName" and "gameImgUrl" have no field of their own on UserGame. They live
			// only in gameInfo, so reads go through it too.
			@Override
			public void set(Resource obj, String val) {
				((UserGame) obj).gameInfo.setGameName(val);
			}

			@Override
			public String get(Resource obj) {
				return ((UserGame) obj).gameInfo.getGameName();
			}
		});
		clazz.getAttributes().put("gameImgUrl", new StringAttribute() {

			@Override
			public void set(Resource obj, String val) {
				((UserGame) obj).gameInfo.setGameImgUrl(val);
			}

			@Override
			public String get(Resource obj) {
				return ((UserGame) obj).gameInfo.getGameImgUrl();
			}
		});
		clazz.getAttributes().put("gameFeint", new IntegerAttribute() {

			@Override
			public void set(Resource obj, int val) {
				((UserGame) obj).mGameFeint = val;
			}

			@Override
			public int get(Resource obj) {
				return ((UserGame) obj).mGameFeint;
			}
		});
		clazz.getAttributes().put("achievementNum", new IntegerAttribute() {

			@Override
			public void set(Resource obj, int val) {
				((UserGame) obj).mGameAchievementNum = val;
			}

			@Override
			public int get(Resource obj) {
				return ((UserGame) obj).mGameAchievementNum;
			}
		});
		clazz.getAttributes().put("highestScore", new IntegerAttribute() {

			@Override
			public void set(Resource obj, int val) {
				((UserGame) obj).mHighestScore = val;
			}

			@Override
			public int get(Resource obj) {
				return ((UserGame) obj).mHighestScore;
			}
		});
		// "rank" is reachable by key here as well as through setRank and getRank further down.
		clazz.getAttributes().put("rank", new IntegerAttribute() {

			@Override
			public void set(Resource obj, int val) {
				((UserGame) obj).mRank = val;
			}

			@Override
			public int get(Resource obj) {
				return ((UserGame) obj).mRank;
			}
		});
		clazz.getAttributes().put("achievementDate", new StringAttribute() {

			@Override
			public void set(Resource obj, String val) {
				((UserGame) obj).mAchievementCompleteDate = val;
			}

			@Override
			public String get(Resource obj) {
				return ((UserGame) obj).mAchievementCompleteDate;
			}
		});
		clazz.getAttributes().put("scoreDate", new StringAttribute() {

			@Override
			public void set(Resource obj, String val) {
				((UserGame) obj).mHighestScoreDate = val;
			}

			@Override
			public String get(Resource obj) {
				return ((UserGame) obj).mHighestScoreDate;
			}
		});
		// The key "lastDate" fills mLastOnlineDate, not a field named after the key.
		clazz.getAttributes().put("lastDate", new StringAttribute() {

			@Override
			public void set(Resource obj, String val) {
				((UserGame) obj).mLastOnlineDate = val;
			}

			@Override
			public String get(Resource obj) {
				return ((UserGame) obj).mLastOnlineDate;
			}
		});
		return clazz;
	}

	/**
	 * Builds one UserGame per player, tied to gameId. Both the player and the row are saved, and
	 * then the page position is saved. An empty list saves only the page status; a null list
	 * throws NullPointerException at the loop.
	 */
	public static void saveUserGames(Context context, String gameId,
			List<User> achievementPlayers, int isFriend, int currentPage,
			int pageCount) {
		for (User player : achievementPlayers) {
			UserGame userGame = new UserGame();
			userGame.setUserId(player.getUserId());
			userGame.setGameId(gameId);
			// Maps User fields onto this object: totalGameFeint to gameFeint, totalGameFeintNum to
			// the achievement count, and highestScore and completeDate directly. Rank and the
			// other dates are left at their defaults.
			userGame.setGameFeint(player.totalGameFeint);
			userGame.setGameAchievementNum(player.totalGameFeintNum);
			userGame.setHighestScore(player.highestScore);
			userGame.setAchievementCompleteDate(player.completeDate);

			// Any positive isFriend marks the player as a friend; 0 or a negative value does not.
			// This is set before saveUser, so the stored user carries the flag.
			player.setIsMyFriend(isFriend > 0 ? true : false);
			DBHelper.getHelper(context).saveUser(player);
			DBHelper.getHelper(context).saveUserGame(userGame);
		}
		// Runs once after the loop, with the same key scheme a reader would use; for example,
		// gameId "g1" and isFriend 1 give "UserGame_g1_1".
		DBHelper.getHelper(context).saveListStatus(
				getUserGameKey(gameId, isFriend), currentPage, pageCount);
	}

	public static String getUserGameKey(String gameId, int isFriend) {
		// The flag is joined as a raw int, so 1 and 2 give different keys even though both mark
		// friends in saveUserGames.
		return "UserGame_" + gameId + "_" + isFriend;
	}

	public void setRank(int mRank) {
		this.mRank = mRank;
	}

	public int getRank() {
		return mRank;
	}

}
