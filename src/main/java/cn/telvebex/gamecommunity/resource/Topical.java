/*
 * Models a discussion post together with its author's display data and a game id, and wraps the
 * server calls that list, publish and delete such posts. getResourceClass builds a descriptor
 * whose attribute map ties each key to a setter and getter pair on a Topical made by its factory,
 * so code holding only a Resource can read and write fields by key. Each static request method
 * fills a RequestArgs, defines an anonymous NetRequest that requires login, names a relative path
 * and an HTTP verb, and then calls launch(). Results come back through the onSuccess override,
 * which casts the body to the expected response type and hands the data to the caller's callback.
 * Cast errors and exceptions are turned into onFailure with a localized format-error message.
 */
package cn.telvebex.gamecommunity.resource;

import android.text.TextUtils;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.GameTopicalListResponse;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class Topical extends Resource {

	/**
	 * Post fields. Each one is also reachable by key through the attribute map built in
	 * getResourceClass, so renaming or retyping a field here means updating the matching accessor
	 * pair there.
	 */
	private String mTopicalId;
	private String mUserId;
	private String mTitle;
	private String mContent;
	private int mResponseNum;
	private int mViewNum;
	private int mTotalNum;
	private String mLastDate;

	public String getTopicalId() {
		return mTopicalId;
	}

	public void setTopicalId(String topicalId) {
		mTopicalId = topicalId;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public int getResponseNum() {
		return mResponseNum;
	}

	public void setResponseNum(int responseNum) {
		mResponseNum = responseNum;
	}

	public int getViewNum() {
		return mViewNum;
	}

	public void setViewNum(int viewNum) {
		mViewNum = viewNum;
	}

	public String getLastDate() {
		return mLastDate;
	}

	public void setLastDate(String lastDate) {
		mLastDate = lastDate;
	}

	public int getTotalNum() {
		return mTotalNum;
	}

	public void setTotalNum(int totalNum) {
		mTotalNum = totalNum;
	}

	/**
	 * Builds a new descriptor on every call, registered under the type name "topical". Keys do not
	 * always match field names: "uid" reaches mUserId and "profilePictureUrl" reaches mProfileUrl.
	 */
	public static ResourceClass getResourceClass() {
		ResourceClass clazz = new ResourceClass(Topical.class, "topical") {
			@Override
			public Resource factory() {
				// Gives a blank Topical with null strings and zero counts. The accessors below
				// cast their Resource argument to Topical, so passing them any other Resource type
				// throws ClassCastException.
				return new Topical();
			}
		};

		clazz.getAttributes().put("topicalId", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Topical) obj).mTopicalId = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Topical) obj).mTopicalId;
			}
		});

		// The key "uid" stores into mUserId, so a value written here is what getUserId later
		// returns.
		clazz.getAttributes().put("uid", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Topical) obj).mUserId = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Topical) obj).mUserId;
			}
		});

		clazz.getAttributes().put("title", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Topical) obj).mTitle = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Topical) obj).mTitle;
			}
		});

		clazz.getAttributes().put("content", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Topical) obj).mContent = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Topical) obj).mContent;
			}
		});

		// The three count keys use IntegerAttribute and take primitive ints, so an unset count
		// reads as 0 rather than null.
		clazz.getAttributes().put("responseNum", new IntegerAttribute() {
			@Override
			public void set(Resource obj, int val) {
				((Topical) obj).mResponseNum = val;
			}

			@Override
			public int get(Resource obj) {
				return ((Topical) obj).mResponseNum;
			}
		});

		clazz.getAttributes().put("viewNum", new IntegerAttribute() {
			@Override
			public void set(Resource obj, int val) {
				((Topical) obj).mViewNum = val;
			}

			@Override
			public int get(Resource obj) {
				return ((Topical) obj).mViewNum;
			}
		});

		clazz.getAttributes().put("totalNum", new IntegerAttribute() {
			@Override
			public void set(Resource obj, int val) {
				((Topical) obj).mTotalNum = val;
			}

			@Override
			public int get(Resource obj) {
				return ((Topical) obj).mTotalNum;
			}
		});

		clazz.getAttributes().put("lastDate", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Topical) obj).mLastDate = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Topical) obj).mLastDate;
			}
		});

		// The last three keys write the author fields declared further down the class, not post
		// fields. Field declarations can come after these accessors because fields are class
		// members.
		clazz.getAttributes().put("name", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Topical) obj).mName = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Topical) obj).mName;
			}
		});

		clazz.getAttributes().put("profilePictureUrl", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Topical) obj).mProfileUrl = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Topical) obj).mProfileUrl;
			}
		});

		clazz.getAttributes().put("createDate", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((Topical) obj).mCreateDate = val;
			}

			@Override
			public String get(Resource obj) {
				return ((Topical) obj).mCreateDate;
			}
		});
		return clazz;
	}

	/**
	 * Receives one page of posts plus the paging values copied from the list response. Failures
	 * arrive through the onFailure inherited from BaseCallback.
	 */
	public static abstract class GetTopicalCallback extends BaseCallback {

		public abstract void onSuccess(List<Topical> topicals, int pageCount,
				int currentPage, long totalRows);
	}

	/**
	 * 需要登录账号
	 * 
	 * @param gameId
	 * @param callback
	 */
	public static void getAllTopicals(String gameId, int pageNo, int pageSize,
			final GetTopicalCallback callback) {
		RequestArgs args = new RequestArgs();
		// product_id is sent only when gameId is non-empty, so a null or "" id leaves the game
		// filter out of the query entirely.
		if (!TextUtils.isEmpty(gameId)) {
			args.put("product_id", gameId);
		}
		// Page values go out as decimal strings; for example, pageNo 2 and pageSize 20 become "2"
		// and "20".
		args.put("pageNo", String.valueOf(pageNo));
		args.put("pageSize", String.valueOf(pageSize));
		NetRequest req = new NetRequest(args) {

			@Override
			public boolean wantsLogin() {
				return true;
			}

			@Override
			public String path() {
				return getRelatedPath("topical/game_topical_list");
			}

			@Override
			public String method() {
				return "GET";
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (callback != null) {
					// The try covers the cast, the getters and the callback call. A body of
					// another type, a null body, or an exception thrown inside callback.onSuccess
					// therefore all end in onFailure with the format-error string.
					try {
						GameTopicalListResponse gameTopicalListResponse = (GameTopicalListResponse) responseBody;
						List<Topical> topicals = gameTopicalListResponse
								.getTopicalList();
						callback.onSuccess(topicals,
								gameTopicalListResponse.getPageCount(),
								gameTopicalListResponse.getCurrentPage(),
								gameTopicalListResponse.getTotalRows());
					} catch (Exception e) {
						e.printStackTrace();
						// Calls this request's own onFailure. On this path callback is known to be
						// non-null, so the message always reaches callback.onFailure.
						onFailure(GameCommunityMain
								.getRString(ResourcesUtil
										.getString("gc_unexpected_response_format")));
					}
				}
			}

			@Override
			public void onFailure(String exceptionMessage) {
				// With no callback, the message falls back to the default NetRequest handling.
				if (callback != null) {
					callback.onFailure(exceptionMessage);
				} else {
					super.onFailure(exceptionMessage);
				}
			}

		};
		// Sends the request. Results come back only through the onSuccess and onFailure overrides
		// above.
		req.launch();
	}

	/**
	 * 需要登陆账号
	 * 
	 * @param isFriend
	 * @param pageNo
	 * @param pageSize
	 * @param callback
	 */
	public static void getUserTopicals(boolean isFriend, int pageNo,
			int pageSize, final GetTopicalCallback callback) {
		RequestArgs args = new RequestArgs();
		// Maps the boolean to "1" for true and "0" for false. Unlike getAllTopicals, this call
		// sends no game filter.
		args.put("friend_flag", isFriend ? "1" : "0");
		args.put("pageNo", String.valueOf(pageNo));
		args.put("pageSize", String.valueOf(pageSize));
		NetRequest req = new NetRequest(args) {

			@Override
			public boolean wantsLogin() {
				return true;
			}

			@Override
			public String path() {
				return getRelatedPath("topical/user_topical_list");
			}

			@Override
			public String method() {
				return "GET";
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (callback != null) {
					try {
						// Uses the same response type and paging fields as getAllTopicals, so both
						// callers receive the same GetTopicalCallback arguments.
						GameTopicalListResponse gameTopicalListResponse = (GameTopicalListResponse) responseBody;
						List<Topical> topicals = gameTopicalListResponse
								.getTopicalList();
						callback.onSuccess(topicals,
								gameTopicalListResponse.getPageCount(),
								gameTopicalListResponse.getCurrentPage(),
								gameTopicalListResponse.getTotalRows());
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

	public static abstract class ReleaseTopicalCallback extends BaseCallback {

		public abstract void onSuccess(String message);
	}

	/**
	 * 需要登录账号
	 * 
	 * @param title
	 * @param content
	 * @param callback
	 */
	public static void ReleaseTopicals(String title, String content,
			final ReleaseTopicalCallback callback) {
		RequestArgs args = new RequestArgs();
		// The title is sent as topical_title and the body as content. Neither value is checked for
		// null or empty before it is put.
		args.put("topical_title", title);
		args.put("content", content);
		NetRequest req = new NetRequest(args) {

			@Override
			public boolean wantsLogin() {
				return true;
			}

			@Override
			public String path() {
				return getRelatedPath("topical/release_topical");
			}

			@Override
			public String method() {
				// Unlike the list calls, which use GET, this call uses POST.
				return "POST";
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (callback != null) {
					try {
						// Casts to the base Response type and passes on only its message text; no
						// Topical object is returned to the caller.
						Response response = (Response) responseBody;

						callback.onSuccess(response.getMessage());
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

	public static abstract class DeleteCallback extends BaseCallback {
		public abstract void onSuccess(String message);
	}

	/**
	 * 需要登录账号
	 * 
	 * @param topicalId
	 * @param callback
	 */
	public static void DeleteTopicals(String topicalId,
			final DeleteCallback callback) {
		RequestArgs args = new RequestArgs();
		// Only the post id is sent; the user is identified through the required login.
		args.put("topical_id", topicalId);
		NetRequest req = new NetRequest(args) {

			@Override
			public boolean wantsLogin() {
				return true;
			}

			@Override
			public String method() {
				// Sends the delete with GET, carrying topical_id as its only argument.
				return "GET";
			}

			@Override
			public String path() {
				return getRelatedPath("topical/delete_topical");
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (callback != null) {
					try {
						Response delResponse = (Response) responseBody;
						// Like ReleaseTopicals, this returns only the server message from the base
						// Response.
						callback.onSuccess(delResponse.getMessage());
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

	// 该对象是user与gameInfo的合成体,此处传递是为了拥有在topical中获取到这两对象的信息
	/* 所属user对象 */
	private String mName;
	/**
	 * Author-side data. The "name", "profilePictureUrl" and "createDate" keys fill these, but
	 * mProfileBlob and isFetchingIcon have no key and change only through their setters.
	 */
	private String mCreateDate;
	private String mProfileUrl;
	/**
	 * Raw avatar bytes. Nothing in this class fills this field except setProfileBlob.
	 */
	private byte[] mProfileBlob;
	/**
	 * Starts false. It is read and written only through isFetchingIcon and setIsFetchingIcon.
	 */
	private boolean isFetchingIcon = false;
	/* 所属game对象 */
	private String mGameId;

	/**
	 * mGameId has no attribute key, unlike most fields here, so only this setter assigns it.
	 */
	public void setGameId(String mGameId) {
		this.mGameId = mGameId;
	}

	public String getGameId() {
		return mGameId;
	}

	public void setProfileBlob(byte[] mProfileBlob) {
		this.mProfileBlob = mProfileBlob;
	}

	public byte[] getProfileBlob() {
		return mProfileBlob;
	}

	public void setProfileUrl(String mProfileUrl) {
		this.mProfileUrl = mProfileUrl;
	}

	public String getProfileUrl() {
		return mProfileUrl;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getName() {
		return mName;
	}

	public void setCreateDate(String mCreateDate) {
		this.mCreateDate = mCreateDate;
	}

	public String getCreateDate() {
		return mCreateDate;
	}

	public void setIsFetchingIcon(boolean isFetchingIcon) {
		this.isFetchingIcon = isFetchingIcon;
	}

	public boolean isFetchingIcon() {
		return isFetchingIcon;
	}

}
