/*
 * Models one game achievement or medal and wraps the server calls that list achievements, medals,
 * players and leaderboards, unlock an achievement and load one achievement's details. Each static
 * request method fills a RequestArgs, defines an anonymous NetRequest that gives the HTTP method
 * and path, and launches it. On success the response body is cast to the expected response type
 * and handed to a typed callback; any exception while reading it becomes the localized
 * "gc_unexpected_response_format" failure. getResourceClass maps server attribute keys onto the
 * private fields so a generic parser can fill instances. The icon helpers keep rounded icon bytes
 * on the object and in the local DBHelper cache.
 */
package cn.telvebex.gamecommunity.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.telvebex.gamecommunity.adapter.BaseListAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.AchievementLeaderboardResponse;
import cn.telvebex.gamecommunity.response.AchievementListResponse;
import cn.telvebex.gamecommunity.response.AchievementPlayerResponse;
import cn.telvebex.gamecommunity.response.MedalPlayerResponse;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * Fields are filled either through the setters or by the attribute table in getResourceClass,
 * which writes the private fields directly; shallowCopy, used by load, comes from Resource.
 */
public class Achievement extends Resource {

	private String mAchievementId;// 成就id
	private String mTitle;// 名称
	private String mDescription;// 描述
	/**
	 * Filled from the server key "feint", not "gamerScore"; see getResourceClass.
	 */
	private int mGamerScore;// 游戏者点数
	private int mFriendNum;// 已获得该成就的好友数
	/**
	 * Has no entry in the attribute table, so a parsed instance keeps 0 here; in the code shown,
	 * only setType writes it.
	 */
	private int mType;// 成就类型
	/**
	 * Filled from the server key "userNum".
	 */
	private int mPlayerNum;// 获得该成就的游戏者数量
	private String mIconUrl;// 图标url
	/**
	 * Bytes of the rounded icon bitmap, set after a download and persisted through DBHelper; it is
	 * not in the attribute table and not in toString.
	 */
	private byte[] mIconBlob;

	public void setIconBlob(byte[] iconBlob) { 
		this.mIconBlob = iconBlob;
	}

	public byte[] getIconBlob() {
		return mIconBlob;
	}
	private boolean isSecret;// 是否为隐藏成就
	private boolean isUnlocked;// 当前用户是否已解开
	private String unlockDate;// 当前用户解开时间

	/**
	 * 空收敛集构造函数
	 */
	public Achievement() {
	}

	/**
	 * 收敛集构造函数
	 * 
	 * @param achievementId
	 *            成就id
	 */
	public Achievement(String achievementId) {
		this.mAchievementId = achievementId;
	}

	/**
	 * 收敛集构造函数
	 * 
	 * @param achievementId
	 *            成就id
	 * @param iconUrl
	 *            图标url
	 */
	public Achievement(String achievementId, String iconUrl) {
		this.mAchievementId = achievementId;
		this.mIconUrl = iconUrl;
	}

	/**
	 * @return 成就id
	 */
	public String getAchievementId() {
		return mAchievementId;
	}

	/**
	 * 设置成就id
	 * 
	 * @param achievementId
	 */
	public void setAchievementId(String achievementId) {
		this.mAchievementId = achievementId;
	}

	/**
	 * @return 名称
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * 设置名称
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.mTitle = title;
	}

	/**
	 * @return 描述
	 */
	public String getDescription() {
		return mDescription;
	}

	/**
	 * 设置描述
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.mDescription = description;
	}

	/**
	 * @return 游戏者点数
	 */
	public int getGamerScore() {
		return mGamerScore;
	}

	/**
	 * 设置游戏者点数
	 * 
	 * @param gamerScore
	 */
	public void setGamerScore(int gamerScore) {
		this.mGamerScore = gamerScore;
	}

	/**
	 * @return 图标url
	 */
	public String getIconUrl() {
		return mIconUrl;
	}

	/**
	 * 设置图标url
	 * 
	 * @param iconUrl
	 */
	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}

	/**
	 * @return 是否为隐藏成就
	 */
	public boolean isSecret() {
		return isSecret;
	}

	/**
	 * 设置是否为隐藏成就
	 * 
	 * @param isSecret
	 */
	public void setSecret(boolean isSecret) {
		this.isSecret = isSecret;
	}

	/**
	 * @return 当前用户是否已解开
	 */
	public boolean isUnlocked() {
		return isUnlocked;
	}

	/**
	 * 设置当前用户是否已解开
	 * 
	 * @param isUnlocked
	 */
	public void setUnlocked(boolean isUnlocked) {
		this.isUnlocked = isUnlocked;
	}

	/**
	 * @return 当前用户解开时间
	 */
	public String getUnlockDate() {
		return unlockDate;
	}

	/**
	 * 设置当前用户解开时间
	 * 
	 * @param unlockDate
	 */
	public void setUnlockDate(String unlockDate) {
		this.unlockDate = unlockDate;
	}

	/**
	 * 获取指定用户在当前游戏中的所有成就列表
	 * 
	 * @param userId
	 *            userId为null表示当前登录用户
	 * @param cb
	 */
	public static void getUserAchievements(String userId, ListCallback cb) {
		// Passes a null gameId, so no "product_id" argument is added to the request.
		getUserAchievements(null, userId, cb);
	}

	/**
	 * 获取指定用户在指定游戏中的所有成就列表
	 * 
	 * @param gameId
	 *            游戏ID
	 * @param userId
	 *            userId为null表示当前登录用户
	 * @param cb
	 */
	public static void getUserAchievements(String gameId, String userId,
			final ListCallback cb) {
		RequestArgs args = new RequestArgs();
		// A null or empty userId leaves out "friendId", which the Javadoc takes to mean the
		// logged-in user.
		if (!TextUtils.isEmpty(userId)) {
			args.put("friendId", userId);
		}
		if (!TextUtils.isEmpty(gameId)) {
			args.put("product_id", gameId);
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
				return getRelatedPath("achievements");
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (cb != null) {
					try {
						// Any exception here, including one thrown by cb.onSuccess itself, is
						// caught and routed through this request's onFailure, so a throwing
						// callback also receives onFailure.
						List<Achievement> achievements = ((AchievementListResponse) responseBody)
								.getAchievementList();

						cb.onSuccess(achievements);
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
				// With no callback, the failure goes to NetRequest's default handling; on success
				// with no callback, nothing happens at all.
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
	 * 获取指定用户拥有的所有勋章成就列表<br/>
	 * 
	 * @param userId
	 *            userId为null表示当前登录用户
	 * @param callback
	 */
	public static void getUserMedals(String userId, final ListCallback callback) {
		RequestArgs args = new RequestArgs();
		if (!TextUtils.isEmpty(userId)) {
			// This endpoint takes the user under "uid", not "friendId" as getUserAchievements
			// does.
			args.put("uid", userId);
		}
		NetRequest req = new NetRequest(args) {

			@Override
			public boolean wantsLogin() {
				return true;
			}

			@Override
			public String path() {
				return getRelatedPath("achievement/user_sysAchievement");
			}

			@Override
			public String method() {
				return "GET";
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (callback != null) {
					try {
						// Medals come back in the same AchievementListResponse shape as ordinary
						// achievements, so they reach the same ListCallback.
						List<Achievement> achievements = ((AchievementListResponse) responseBody)
								.getAchievementList();

						callback.onSuccess(achievements);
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

	/**
	 * 获取已获得指定勋章的玩家列表
	 * 
	 * @param achievementId
	 *            勋章成就id
	 * @param pageNo
	 *            分页信息
	 * @param pageSize
	 *            分页每页多少条记录
	 * @param cb
	 */
	public static void getMedalPlayers(String achievementId, int pageNo,
			int pageSize, final GetPlayersCallback cb) {
		RequestArgs args = new RequestArgs();
		// achievementId is put without an emptiness check, unlike the optional ids in the list
		// methods. Page numbers are sent as decimal strings, e.g. pageNo 2 becomes "2".
		args.put("achievement_id", achievementId);
		args.put("pageNo", String.valueOf(pageNo));
		args.put("pageSize", String.valueOf(pageSize));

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
				return getRelatedPath("achievement/complete_sysAchievement_user");
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (cb != null) {
					try {
						MedalPlayerResponse response = (MedalPlayerResponse) responseBody;
						List<User> users = response.getUserList();
						// The caller gets the server's page count and current page along with the
						// users, so it can decide whether to ask for pageNo + 1.
						cb.onSuccess(users, response.getPageCount(),
								response.getCurrentPage());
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
	 * 获取当前游戏成就的排行榜
	 * 
	 * @param gameId
	 * @param isFriend
	 *            true 好友 false 所有玩家
	 * @param pageNo
	 *            分页信息
	 * @param pageSize
	 *            分页每页多少条记录
	 * @param cb
	 */
	public static void getPlayersLeaderboard(String gameId, boolean isFriend,
			int pageNo, int pageSize, final GetPlayersCallback cb) {
		RequestArgs args = new RequestArgs();
		if (!TextUtils.isEmpty(gameId)) {
			args.put("product_id", gameId);
		}
		// For friends only, "friend_flag" is "1"; otherwise null is handed to RequestArgs rather
		// than a "0".
		args.put("friend_flag", isFriend ? "1" : null);
		args.put("pageNo", String.valueOf(pageNo));
		args.put("pageSize", String.valueOf(pageSize));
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
				return getRelatedPath("achievement/achievement_leaderboard");
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (cb != null) {
					try {
						AchievementLeaderboardResponse response = (AchievementLeaderboardResponse) responseBody;
						List<User> users = response.getUserList();
						cb.onSuccess(users, response.getPageCount(),
								response.getCurrentPage());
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
	 * 获取已解开指定成就的玩家列表
	 * 
	 * @param achievementId
	 *            成就id
	 * @param pageNo
	 *            分页信息
	 * @param pageSize
	 *            分页每页多少条记录
	 * @param cb
	 */
	public static void getAchievementPlayers(String achievementId, int pageNo,
			int pageSize, final GetPlayersCallback cb) {
		RequestArgs args = new RequestArgs();
		args.put("achievement_id", achievementId);
		args.put("pageNo", String.valueOf(pageNo));
		args.put("pageSize", String.valueOf(pageSize));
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
				return getRelatedPath("achievement/complete_achievement_user");
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (cb != null) {
					try {
						AchievementPlayerResponse response = (AchievementPlayerResponse) responseBody;
						List<User> users = response.getUserList();
						cb.onSuccess(users, response.getPageCount(),
								response.getCurrentPage());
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
	 * 解开成就
	 * 
	 * @param achievementId
	 * @param cb
	 */
	public static void unlock(final String achievementId, final UnlockCallback cb) {
		RequestArgs args = new RequestArgs();
		// The id is sent both as an argument and inside the path built in path().
		args.put("achievementId", achievementId);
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
				return getRelatedPath("achievements/" + achievementId
						+ "/unlock");
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (cb != null) {
					try {
						Response response = (Response) responseBody;
						cb.onSuccess(response.getMessage());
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
				// Before the caller is told about the failure, the unlock is stored as pending
				// data when saving is enabled and a user is logged in. The record is keyed by app
				// id, user id and achievement id. This branch also runs when a success response
				// could not be read, since that path calls onFailure.
				if (GameCommunityMain.getInstance().isNeedSavePendingData()
						&& GameCommunityMain.getInstance().getCurrentUser() != null) {
					PendingData data = new PendingData();
					data.setGameId(GameCommunityMain.getInstance().getAppID());
					data.setUserId(GameCommunityMain.getInstance()
							.getCurrentUser().getUserId());
					data.setAchievementId(achievementId);
					// The value is the achievement id as well; the record carries no other
					// payload.
					data.setValue(achievementId);
					DBHelper.getHelper(
							GameCommunityMain.getInstance().getContext())
							.savePendingAchievementData(data);
				}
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
	 * 根据成就id加载成就详情
	 */
	public void load(final LoadCallback cb) {
		// A null id fails at once through the callback, without any request; if cb is also null,
		// the call does nothing.
		String resID = mAchievementId;
		if (resID == null) {
			if (cb != null) {
				cb.onFailure(GameCommunityMain.getRString(ResourcesUtil
						.getString("gc_achievement_load_null")));
			}
		} else {

			// An absolute path built from the app id instead of getRelatedPath, e.g. app id "42"
			// and id "7" give "/xp/games/42/achievements/7". No RequestArgs are passed and
			// wantsLogin is not overridden here.
			final String path = "/xp/games/"
					+ GameCommunityMain.getInstance().getAppID()
					+ "/achievements/" + resID;
			NetRequest req = new NetRequest() {

				@Override
				public String method() {
					return "GET";
				}

				@Override
				public String path() {
					return path;
				}

				@Override
				public void onSuccess(Object responseBody) {

					// The body is expected to be a parsed Achievement; its fields are copied into
					// this instance, which is why LoadCallback.onSuccess takes no arguments.
					Achievement.this.shallowCopy((Achievement) responseBody);
					if (cb != null) {
						cb.onSuccess();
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
	}

	@Override
	public String toString() {
		// Leaves out friendNum, playerNum, type and the icon bytes.
		return "Achievement [achievementId=" + mAchievementId + ", title="
				+ mTitle + ", description=" + mDescription + ", gamerScore="
				+ mGamerScore + ", iconUrl=" + mIconUrl + ", isSecret="
				+ isSecret + ", isUnlocked=" + isUnlocked + ", unlockDate="
				+ unlockDate + "]";
	}

	/**
	 * Success carries no data because load writes the result into the Achievement it was called
	 * on.
	 */
	public abstract static class LoadCallback extends BaseCallback {

		public abstract void onSuccess();
	}

	public abstract static class ListCallback extends BaseCallback {

		public abstract void onSuccess(List<Achievement> achievements);
	}

	/**
	 * Shared by the medal-player, achievement-player and leaderboard calls; the page values come
	 * straight from each response.
	 */
	public abstract static class GetPlayersCallback extends BaseCallback {

		public abstract void onSuccess(List<User> users, int pageCount,
				int currentPage);
	}

	public abstract static class UnlockCallback extends BaseCallback {

		public abstract void onSuccess(String message);
	}

	/**
	 * Builds a new ResourceClass on each call, with type name "achievement", a factory for empty
	 * instances, and a table from server attribute keys to typed field accessors.
	 */
	public static ResourceClass getResourceClass() {
		ResourceClass klass = new ResourceClass(Achievement.class,
				"achievement") {

			@Override
			public Resource factory() {
				return new Achievement();
			}
		};
		klass.getAttributes().put("achievementId",
				new StringAttribute() {

					@Override
					public void set(Resource resource, String value) {
						((Achievement) resource).mAchievementId = value;
					}

					@Override
					public String get(Resource resource) {
						return ((Achievement) resource).mAchievementId;
					}
				});
		klass.getAttributes().put("title", new StringAttribute() {

			@Override
			public void set(Resource resource, String value) {
				((Achievement) resource).mTitle = value;
			}

			@Override
			public String get(Resource resource) {
				return ((Achievement) resource).mTitle;
			}
		});
		klass.getAttributes().put("description",
				new StringAttribute() {

					@Override
					public void set(Resource resource, String value) {
						((Achievement) resource).mDescription = value;
					}

					@Override
					public String get(Resource resource) {
						return ((Achievement) resource).mDescription;
					}
				});
		// The server key "feint" carries the gamer score.
		klass.getAttributes().put("feint",
				new cn.telvebex.gamecommunity.attribute.IntegerAttribute() {

					@Override
					public void set(Resource resource, int value) {
						((Achievement) resource).mGamerScore = value;
					}

					@Override
					public int get(Resource resource) {
						return ((Achievement) resource).mGamerScore;
					}
				});
		klass.getAttributes().put("friendNum",
				new cn.telvebex.gamecommunity.attribute.IntegerAttribute() {

					@Override
					public void set(Resource resource, int value) {
						((Achievement) resource).mFriendNum = value;
					}

					@Override
					public int get(Resource resource) {
						return ((Achievement) resource).mFriendNum;
					}
				});
		// "userNum" maps to mPlayerNum, the count of players holding this achievement.
		klass.getAttributes().put("userNum",
				new cn.telvebex.gamecommunity.attribute.IntegerAttribute() {

					@Override
					public void set(Resource resource, int value) {
						((Achievement) resource).mPlayerNum = value;
					}

					@Override
					public int get(Resource resource) {
						return ((Achievement) resource).mPlayerNum;
					}
				});
		klass.getAttributes().put("iconUrl",
				new cn.telvebex.gamecommunity.attribute.StringAttribute() {

					@Override
					public void set(Resource resource, String value) {
						((Achievement) resource).mIconUrl = value;
					}

					@Override
					public String get(Resource resource) {
						return ((Achievement) resource).mIconUrl;
					}
				});
		klass.getAttributes().put("isSecret",
				new cn.telvebex.gamecommunity.attribute.BooleanAttribute() {

					@Override
					public void set(Resource resource, boolean value) {
						((Achievement) resource).isSecret = value;
					}

					@Override
					public boolean get(Resource resource) {
						return ((Achievement) resource).isSecret;
					}
				});
		klass.getAttributes().put("isUnlocked",
				new cn.telvebex.gamecommunity.attribute.BooleanAttribute() {

					@Override
					public void set(Resource obj, boolean val) {
						((Achievement) obj).isUnlocked = val;
					}

					@Override
					public boolean get(Resource obj) {
						return ((Achievement) obj).isUnlocked;
					}
				});
		klass.getAttributes().put("unlockDate",
				new cn.telvebex.gamecommunity.attribute.StringAttribute() {

					@Override
					public void set(Resource resource, String value) {
						((Achievement) resource).unlockDate = value;
					}

					@Override
					public String get(Resource resource) {
						return ((Achievement) resource).unlockDate;
					}
				});

		return klass;
	}

	public void setFriendNum(int mFriendNum) {
		this.mFriendNum = mFriendNum;
	}

	public int getFriendNum() {
		return mFriendNum;
	}

	public void setPlayerNum(int mPlayerNum) {
		this.mPlayerNum = mPlayerNum;
	}

	public int getPlayerNum() {
		return mPlayerNum;
	}

	public void setType(int mType) {
		this.mType = mType;
	}

	public int getType() {
		return mType;
	}

	/**
	 * Downloads the icon, rounds its corners, stores the bytes on the achievement, and then
	 * inserts or updates the DB row according to isNewAchievement. Finally it tells the adapter to
	 * redraw; a failed download is ignored.
	 */
	public static void getAchievemetnIcon(final Context context,
			final BaseListAdapter adapter, final Achievement achievement, 
			final boolean isNewAchievement) {

		Util.getBitmap(achievement.getIconUrl(), new IHttpRsp() {

			@Override
			public void onSuccess(Object response) {
				Bitmap roundedBitmap = Util.getRoundedCornerBitmap(context, (Bitmap) response);
				achievement.setIconBlob(Util
						.getBytesFromBitmapRes(roundedBitmap));
				if (isNewAchievement) {
					DBHelper.getHelper(context).insertAchievement(achievement);
				} else {
					DBHelper.getHelper(context).updateAchievement(achievement);
				}
				// The rounded bitmap is only used to produce bytes here, so it is recycled after
				// getBytesFromBitmapRes has run; recycling it earlier would lose the image before
				// it is encoded.
				if (roundedBitmap != null && !roundedBitmap.isRecycled()) {
					roundedBitmap.recycle();
				}
				// 手动更新列表里各个item的icon
				adapter.refreshIcons(achievement);

				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String exception) {

			}
		});
	}

	/**
	 * 通过缓存,网络请求两层控制 achievement的icon获取
	 */
	public static void getAchievementIcon(final Context context,
			final Achievement achievement, final ImageView icon) {
		// Looks for the icon in three places: the bytes already on the object, then the DB row for
		// the same id, and finally a network download. A null achievement leaves the view
		// untouched.
		if (achievement != null) {
			if (achievement.getIconBlob() != null) {
				icon.setImageBitmap(Util.getBitmapFromBytes(achievement.getIconBlob()));
			} else {
				Achievement cacheAchievement = DBHelper.getHelper(context)
						.getAchievementById(achievement.getAchievementId());
				if (cacheAchievement != null
						&& cacheAchievement.getIconBlob() != null) {
					icon.setImageBitmap(Util
							.getBitmapFromBytes(cacheAchievement.getIconBlob()));
				} else {
					// The placeholder is set as the background, so it stays behind the image that
					// setImageBitmap later sets.
					icon.setBackgroundResource(Const.IMG_MEDAL);// 图标下载完成前显示勋章bg

					Util.getBitmap(achievement.getIconUrl(), new IHttpRsp() {

						@Override
						public void onSuccess(Object response) {
							Bitmap roundedBitmap = Util.getRoundedCornerBitmap(context, (Bitmap) response);
							achievement.setIconBlob(Util
									.getBytesFromBitmapRes(roundedBitmap));
							// Unlike getAchievemetnIcon, this always calls updateAchievement,
							// never insertAchievement.
							DBHelper.getHelper(context).updateAchievement(
									achievement);
							// The rounded bitmap is shown in the view here, so it is not recycled.
							icon.setImageBitmap(roundedBitmap);
						}

						@Override
						public void onFailure(String exception) {

						}
					});

				}
			}
		}
	}

}
