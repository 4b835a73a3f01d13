/*
 * A game record parsed from server XML, with static calls that fetch game details, store and
 * friend-shared lists and recommended games, and that post shares. Each call fills RequestArgs,
 * wraps them in an anonymous NetRequest that fixes the method and path, and launches it. On
 * success the parsed resource is cast to the expected response type, and its games or message go
 * to the caller's callback. getResourceClass maps XML element names to the private fields, and
 * getGameIcon shows a stored icon or downloads one and saves it through DBHelper.
 */
package cn.telvebex.gamecommunity.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.callback.SimpleCallback;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.ContentNestedResponse;
import cn.telvebex.gamecommunity.response.GameOfFriendSharedResponse;
import cn.telvebex.gamecommunity.response.GameResponse;
import cn.telvebex.gamecommunity.response.GameStoreResponse;
import cn.telvebex.gamecommunity.response.ListResponse;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

public class Game extends Resource {

	private String mGameId;

	private String mGameName;

	private String mGameType;

	private String mBillingType;

	private String mBillingValue;

	private String mGameDesc;

	private String mCPServiceId;

	private String mCPName;

	private String mGameDetailsUrl;

	private String mGameImgUrl;

	private String mGameBroadImgUrl;

	/**
	 * Icon bytes; this field has no XML attribute, and getGameIcon fills it after a download and
	 * stores it with the game through DBHelper.
	 */
	private byte[] mGameIconBlob;

	private String mShareDate;

	private String mShareReason;

	private String mLastOnlineDate;

	/**
	 * Integer fields stay 0 when their element is missing or empty, since parsing skips empty
	 * text.
	 */
	private int mRank;

	private int mUserNum;

	private int mShareNum;

	private int mFriendNum;

	private int mFeints;

	private int mAchievementNum;

	private int mHighestScore;

	/**
	 * Has no XML attribute, so parsing never sets it; only setCacheType does.
	 */
	private int mCacheType;

	public void setGameId(String gameId) {
		mGameId = gameId;
	}

	public String getGameId() {
		return mGameId;
	}

	public void setGameName(String gameName) {
		mGameName = gameName;
	}

	public String getGameName() {
		return mGameName;
	}

	public void setGameType(String gameType) {
		mGameType = gameType;
	}

	public String getGameType() {
		return mGameType;
	}

	public void setBillingType(String billingType) {
		mBillingType = billingType;
	}

	public String getBillingType() {
		return mBillingType;
	}

	public void setBillingValue(String billingValue) {
		mBillingValue = billingValue;
	}

	public String getBillingValue() {
		return mBillingValue;
	}

	public void setGameDesc(String gameDesc) {
		mGameDesc = gameDesc;
	}

	public String getGameDesc() {
		return mGameDesc;
	}

	public void setCPServiceId(String cPServiceId) {
		mCPServiceId = cPServiceId;
	}

	public String getCPServiceId() {
		return mCPServiceId;
	}

	public void setCPName(String cPName) {
		mCPName = cPName;
	}

	public String getCPName() {
		return mCPName;
	}

	public void setGameDetailsUrl(String gameDetailsUrl) {
		mGameDetailsUrl = gameDetailsUrl;
	}

	public String getGameDetailsUrl() {
		return mGameDetailsUrl;
	}

	public void setGameImgUrl(String gameImgUrl) {
		mGameImgUrl = gameImgUrl;
	}

	public String getGameImgUrl() {
		return mGameImgUrl;
	}

	public void setGameBroadImgUrl(String gameBroadImgUrl) {
		mGameBroadImgUrl = gameBroadImgUrl;
	}

	public String getGameBroadImgUrl() {
		return mGameBroadImgUrl;
	}

	public void setGameIconBlob(byte[] gameIconBlob) {
		mGameIconBlob = gameIconBlob;
	}

	public byte[] getGameIconBlob() {
		return mGameIconBlob;
	}

	public void setShareDate(String shareDate) {
		mShareDate = shareDate;
	}

	public String getShareDate() {
		return mShareDate;
	}

	public void setShareReason(String shareReason) {
		mShareReason = shareReason;
	}

	public String getShareReason() {
		return mShareReason;
	}

	public void setLastOnlineDate(String lastOnlineDate) {
		mLastOnlineDate = lastOnlineDate;
	}

	public String getLastOnlineDate() {
		return mLastOnlineDate;
	}

	public void setRank(int rank) {
		mRank = rank;
	}

	public int getRank() {
		return mRank;
	}

	public void setUserNum(int userNum) {
		mUserNum = userNum;
	}

	public int getUserNum() {
		return mUserNum;
	}

	public void setShareNum(int shareNum) {
		mShareNum = shareNum;
	}

	public int getShareNum() {
		return mShareNum;
	}

	public void setFriendNum(int friendNum) {
		mFriendNum = friendNum;
	}

	public int getFriendNum() {
		return mFriendNum;
	}

	public void setFeints(int feints) {
		mFeints = feints;
	}

	public int getFeints() {
		return mFeints;
	}

	public void setAchievementNum(int achievementNum) {
		mAchievementNum = achievementNum;
	}

	public int getAchievementNum() {
		return mAchievementNum;
	}

	public void setHighestScore(int highestScore) {
		mHighestScore = highestScore;
	}

	public int getHighestScore() {
		return mHighestScore;
	}

	public void setCacheType(int cacheType) {
		mCacheType = cacheType;
	}

	public int getCacheType() {
		return mCacheType;
	}

	/**
	 * 显示游戏图标，本地没有时从服务器获取并缓存
	 */
	public static void getGameIcon(final Context context, final Game game, final ImageView icon) {
		// Stored bytes are decoded and shown at once; otherwise the Const.IMG_GAME background is
		// shown while Util.getBitmap fetches gameImgUrl.
		if (game.getGameIconBlob() != null) {
			icon.setImageBitmap(Util.getBitmapFromBytes(game.getGameIconBlob()));
		} else {
			icon.setBackgroundResource(Const.IMG_GAME);
			Util.getBitmap(game.getGameImgUrl(), new IHttpRsp() {
				public void onSuccess(Object data) {
					Bitmap bitmap = (Bitmap) data;
					// The downloaded bitmap is turned back into bytes, kept on the Game and
					// written with updateGame, so the next call takes the stored branch; a failed
					// download leaves the placeholder.
					game.setGameIconBlob(Util.getBytesFromBitmapRes(bitmap));
					DBHelper.getHelper(context).updateGame(game);
					icon.setImageBitmap(bitmap);
				}

				public void onFailure(String exceptionMessage) {
				}
			});
		}
	}

	/**
	 * Callback for a single game; failures go to the onFailure it inherits from BaseCallback.
	 */
	public static abstract class LoadCallback extends BaseCallback {

		public abstract void onSuccess(Game game);
	}

	// 游戏详情
	public static void getGameInfo(String gameId, final LoadCallback callback) {
		// Sends product_id in the query string of the game_info path, e.g. gameId 123 gives
		// product_id=123.
		RequestArgs args = new RequestArgs();
		args.put("product_id", gameId);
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
				return getRelatedPath("game_info");
			}

			@Override
			public void onSuccess(Object responseBody) {
				// With no callback the parsed result is dropped. The cast to GameResponse throws
				// if the root element mapped to another type, and that is reported as an
				// unexpected format.
				if (callback != null) {
					try {
						callback.onSuccess(((GameResponse) responseBody).getGame());
					} catch (Exception e) {
						e.printStackTrace();
						onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
					}
				}
			}

			@Override
			public void onFailure(String exceptionMessage) {
				// Without a callback, failures fall back to the logging in NetRequest.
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
	 * Callback for paged lists: the games plus the page count and current page from the
	 * ListResponse.
	 */
	public static abstract class GameTypicalCallback extends BaseCallback {

		public abstract void onSuccess(List<Game> games, int pageCount, int currentPage);
	}

	/**
	 * 游戏列表
	 * 
	 * @param gameType 2:好友分享的游戏，其它为游戏商店的分类
	 */
	public static void getGameList(final int gameType, int pageNo, int pageSize, final GameTypicalCallback callback) {
		// Arguments go out in this order, e.g. type 2, page 1, size 20 gives
		// type=2&pageNo=1&pageSize=20.
		RequestArgs args = new RequestArgs();
		args.put("type", String.valueOf(gameType));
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
				// Type 2 selects friend_game_sharing; any other value selects game_store.
				return getRelatedPath(gameType == 2 ? "friend_game_sharing" : "game_store");
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (callback != null) {
					try {
						ListResponse response = (ListResponse) responseBody;
						// The cast must match the path chosen by gameType:
						// GameOfFriendSharedResponse for 2, GameStoreResponse otherwise. A
						// mismatch throws ClassCastException and ends in onFailure with the
						// unexpected-format text.
						List<Game> games = gameType == 2 ? ((GameOfFriendSharedResponse) response).getGameList()
								: ((GameStoreResponse) response).getGameList();
						callback.onSuccess(games, response.getPageCount(), response.getCurrentPage());
					} catch (Exception e) {
						e.printStackTrace();
						onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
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
	 * Callback for an unpaged list of games.
	 */
	public static abstract class GameListCallback extends BaseCallback {

		public abstract void onSuccess(List<Game> games);
	}

	/**
	 * 推荐（嵌入）游戏，未登录时也可获取
	 */
	public static void getNestedGames(final boolean loggedIn, final GameListCallback callback) {
		// Sends no arguments, and wantsLogin mirrors the loggedIn flag the caller passes.
		NetRequest req = new NetRequest() {

			@Override
			public boolean wantsLogin() {
				return loggedIn;
			}

			@Override
			public String method() {
				return "GET";
			}

			@Override
			public String path() {
				return getRelatedPath("contents_nesting_list");
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (callback != null) {
					try {
						// The reply must parse as a ContentNestedResponse; any other type is
						// reported as an unexpected format.
						callback.onSuccess(((ContentNestedResponse) responseBody).getGameList());
					} catch (Exception e) {
						e.printStackTrace();
						onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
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
	 * 分享游戏给社区好友
	 * 
	 * @param userIds 好友id，以逗号分隔
	 */
	public static void share(String gameId, String userIds, String content, SimpleCallback callback) {
		// Posts product_id, uids and content; the path has the same shape that getRelatedPath
		// builds, with sharing/game_sharing as the name.
		RequestArgs args = new RequestArgs();
		args.put("product_id", gameId);
		args.put("uids", userIds);
		args.put("content", content);
		sendShare("/op/games/" + GameCommunityMain.getInstance().getAppID() + "/sharing/game_sharing", args, callback);
	}

	/**
	 * 通过分享菜单给出的地址分享游戏（如短信分享给联系人）
	 * 
	 * @param ids 以逗号分隔
	 */
	public static void shareGame(Context context, String requestPath, String gameId, String ids, SimpleCallback callback) {
		// requestPath is used as given, so Client treats it as a full URL when it starts with http
		// and as a server path otherwise.
		RequestArgs args = new RequestArgs();
		args.put("product_id", gameId);
		args.put("ids", ids);
		sendShare(requestPath, args, callback);
	}

	/**
	 * 用第三方平台账号分享游戏
	 * 
	 * @param action 分享对话框给出的地址
	 */
	public static void shareGame(String action, String account, String password, String source, String gameId,
			SimpleCallback callback) {
		// Account name and password go out as POST form fields in the body, because sendShare
		// always uses POST.
		RequestArgs args = new RequestArgs();
		args.put("name", account);
		args.put("password", password);
		args.put("source", source);
		args.put("product_id", gameId);
		sendShare(action, args, callback);
	}

	/**
	 * Common POST request for the three share calls: the path is used as given, and on success the
	 * callback gets the Response message.
	 */
	private static void sendShare(final String path, RequestArgs args, final SimpleCallback callback) {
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
				return path;
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (callback != null) {
					try {
						// A reply that parses to a type other than Response is reported as an
						// unexpected format.
						callback.onSuccess(((Response) responseBody).getMessage());
					} catch (Exception e) {
						e.printStackTrace();
						onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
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

	public static ResourceClass getResourceClass(String name) {
		// The element name is a parameter, so the same attribute table can describe a game under
		// several element names; the constructor first copies any attributes registered for
		// Resource.
		ResourceClass klass = new ResourceClass(Game.class, name) {

			@Override
			public Resource factory() {
				return new Game();
			}
		};
		// Some XML names differ from the field names: productId fills mGameId and productName
		// fills mGameName.
		klass.getAttributes().put("productId", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Game) obj).mGameId = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Game) obj).mGameId;
			}
		});
		klass.getAttributes().put("productName", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Game) obj).mGameName = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Game) obj).mGameName;
			}
		});
		klass.getAttributes().put("gameType", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Game) obj).mGameType = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Game) obj).mGameType;
			}
		});
		klass.getAttributes().put("billingType", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Game) obj).mBillingType = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Game) obj).mBillingType;
			}
		});
		klass.getAttributes().put("billingValue", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Game) obj).mBillingValue = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Game) obj).mBillingValue;
			}
		});
		// description fills mGameDesc.
		klass.getAttributes().put("description", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Game) obj).mGameDesc = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Game) obj).mGameDesc;
			}
		});
		klass.getAttributes().put("cpServiceId", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Game) obj).mCPServiceId = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Game) obj).mCPServiceId;
			}
		});
		klass.getAttributes().put("cpName", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Game) obj).mCPName = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Game) obj).mCPName;
			}
		});
		// detailUrl fills mGameDetailsUrl.
		klass.getAttributes().put("detailUrl", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Game) obj).mGameDetailsUrl = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Game) obj).mGameDetailsUrl;
			}
		});
		klass.getAttributes().put("gameImgUrl", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Game) obj).mGameImgUrl = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Game) obj).mGameImgUrl;
			}
		});
		klass.getAttributes().put("gameBroadImgUrl", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Game) obj).mGameBroadImgUrl = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Game) obj).mGameBroadImgUrl;
			}
		});
		klass.getAttributes().put("shareDate", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Game) obj).mShareDate = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Game) obj).mShareDate;
			}
		});
		klass.getAttributes().put("shareReason", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Game) obj).mShareReason = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Game) obj).mShareReason;
			}
		});
		klass.getAttributes().put("lastOnlineDate", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Game) obj).mLastOnlineDate = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Game) obj).mLastOnlineDate;
			}
		});
		// For the integer attributes, IntegerAttribute converts the element text and these setters
		// only store the int.
		klass.getAttributes().put("rank", new IntegerAttribute() {
			@Override
			public void set(Resource obj, int val) {
				((Game) obj).mRank = val;
			}

			@Override
			public int get(Resource obj) {
				return ((Game) obj).mRank;
			}
		});
		klass.getAttributes().put("userNum", new IntegerAttribute() {
			@Override
			public void set(Resource obj, int val) {
				((Game) obj).mUserNum = val;
			}

			@Override
			public int get(Resource obj) {
				return ((Game) obj).mUserNum;
			}
		});
		klass.getAttributes().put("shareNum", new IntegerAttribute() {
			@Override
			public void set(Resource obj, int val) {
				((Game) obj).mShareNum = val;
			}

			@Override
			public int get(Resource obj) {
				return ((Game) obj).mShareNum;
			}
		});
		klass.getAttributes().put("friendNum", new IntegerAttribute() {
			@Override
			public void set(Resource obj, int val) {
				((Game) obj).mFriendNum = val;
			}

			@Override
			public int get(Resource obj) {
				return ((Game) obj).mFriendNum;
			}
		});
		klass.getAttributes().put("feints", new IntegerAttribute() {
			@Override
			public void set(Resource obj, int val) {
				((Game) obj).mFeints = val;
			}

			@Override
			public int get(Resource obj) {
				return ((Game) obj).mFeints;
			}
		});
		klass.getAttributes().put("achievementNum", new IntegerAttribute() {
			@Override
			public void set(Resource obj, int val) {
				((Game) obj).mAchievementNum = val;
			}

			@Override
			public int get(Resource obj) {
				return ((Game) obj).mAchievementNum;
			}
		});
		klass.getAttributes().put("highestScore", new IntegerAttribute() {
			@Override
			public void set(Resource obj, int val) {
				((Game) obj).mHighestScore = val;
			}

			@Override
			public int get(Resource obj) {
				return ((Game) obj).mHighestScore;
			}
		});
		// mGameIconBlob and mCacheType have no entry, so they are never parsed, copied or
		// generated through this table.
		return klass;
	}

}
