/*
 * Models one activity feed entry and the three paged requests that fetch lists of them.
 * getResourceClass builds a ResourceClass named "movement". Its factory makes a blank Movement,
 * and its attribute map pairs each response key with a getter and setter on one field. The three
 * static methods all work the same way: they put paging values into RequestArgs, launch an
 * anonymous NetRequest that needs login and uses GET on a relative path, cast the response body to
 * MovementListResponse, and pass the list, page count and current page to a MovementListCallback.
 * The two blobs and the fetching flag have no attribute key, so only their setters change them.
 */
package cn.telvebex.gamecommunity.resource;

import android.text.TextUtils;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.DateAttribute;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.MovementListResponse;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.Date;
import java.util.List;

/**
 * 动态
 * 
 */
public class Movement extends Resource {

    /**
     * Filled from the "movementId" key or by setMovementId.
     */
    private String mMovementId;
    private String mUserId;
    private String mName;
    private String mProfileUrl;
    /**
     * Image bytes with no attribute key, so a parsed response leaves this null until
     * setProfileBlob is called.
     */
    private byte[] mProfileBlob;
    private String mMessage;
    private Date mCreateTime;
    /**
     * Bound to the response key "productId", while getGamerMovement sends its game filter under
     * "product_id".
     */
    private String mGameId;
    /**
     * A primitive int, so it reads 0 until the "type" attribute or setType assigns it.
     */
    private int mType;// 动态类型

    private String mTypeImgUrl;// 动态类型图标
    /**
     * Bytes for the type icon, reached through setTypeImgBlob and getTypeImgBlob; no attribute key
     * fills it.
     */
    private byte[] mTypeImgBlog;

    /**
     * Starts false and changes only through setFetchingIcon; it is not part of the attribute map.
     */
    private boolean isFetchingIcon = false;

    public void setProfileBlob(byte[] blob) {
        mProfileBlob = blob;
    }

    public byte[] getProfileBlob() {
        return mProfileBlob;
    }

    public String getMovementId() {
        return mMovementId;
    }

    public void setTypeImgBlob(byte[] blob) {
        mTypeImgBlog = blob;
    }

    public byte[] getTypeImgBlob() {
        return mTypeImgBlog;
    }

    public void setTypeImgUrl(String typeImgUrl) {
        mTypeImgUrl = typeImgUrl;
    }

    public String getTypeImgUrl() {
        return mTypeImgUrl;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setMovementId(String mMovementId) {
        this.mMovementId = mMovementId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getProfilePictureUrl() {
        return mProfileUrl;
    }

    public void setProfilePictureUrl(String mProfilePictureUrl) {
        this.mProfileUrl = mProfilePictureUrl;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public Date getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(Date mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public void setFetchingIcon(boolean isFetchingIcon) {
        this.isFetchingIcon = isFetchingIcon;
    }

    public boolean isFetchingIcon() {
        return isFetchingIcon;
    }

    /**
     * Builds a new ResourceClass on every call, tied to Movement.class and the name "movement". It
     * registers nine keys, each writing straight to its field without going through the public
     * setters.
     */
    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(Movement.class, "movement") {

            @Override
            public Resource factory() {
                return new Movement();
            }

        };
        // Every attribute casts the incoming Resource to Movement, so passing any other Resource
        // subclass throws ClassCastException.
        klass.getAttributes().put("movementId", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Movement) resource).mMovementId = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Movement) resource).mMovementId;
            }
        });
        klass.getAttributes().put("uid", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Movement) resource).mUserId = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Movement) resource).mUserId;
            }
        });
        klass.getAttributes().put("name", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Movement) resource).mName = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Movement) resource).mName;
            }
        });
        klass.getAttributes().put("profilePictureUrl", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Movement) resource).mProfileUrl = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Movement) resource).mProfileUrl;
            }
        });
        klass.getAttributes().put("message", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Movement) resource).mMessage = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Movement) resource).mMessage;
            }
        });
        klass.getAttributes().put("productId", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Movement) resource).mGameId = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Movement) resource).mGameId;
            }
        });
        // The only key in snake case; turning response text into a Date is left to DateAttribute,
        // and set receives the ready Date.
        klass.getAttributes().put("create_time", new DateAttribute() {
            @Override
            public void set(Resource resource, Date value) {
                ((Movement) resource).mCreateTime = value;
            }

            @Override
            public Date get(Resource resource) {
                return ((Movement) resource).mCreateTime;
            }
        });
        // IntegerAttribute hands over a primitive int, so this set never sees null.
        klass.getAttributes().put("type", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Movement) resource).mType = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Movement) resource).mType;
            }
        });
        klass.getAttributes().put("typeImgUrl", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Movement) resource).mTypeImgUrl = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Movement) resource).mTypeImgUrl;
            }
        });
        return klass;
    }

    /**
     * Sends uid, pageNo and pageSize as strings; for example, pageNo 2 and pageSize 20 go out as
     * "2" and "20". With a null callback a success is dropped, and a failure goes to NetRequest's
     * own onFailure.
     */
    public static void getUserMovement(String userId, int pageNo, int pageSize, final MovementListCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("uid", userId);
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
                // The endpoint is given relative to the base that getRelatedPath supplies.
                return getRelatedPath("user_movement");
            }

            @Override
            public void onSuccess(Object responseBody) {
                // With no callback there is nobody to deliver the parsed list to, so the body is
                // ignored.
                if (callback != null) {
                    try {
                        // A failed cast, a failing getter, or an exception thrown inside
                        // callback.onSuccess itself all land in the catch below, so a callback can
                        // see onFailure after its own onSuccess has thrown.
                        MovementListResponse response = (MovementListResponse) responseBody;
                        List<Movement> movements = response.getMovementList();
                        callback.onSuccess(movements, response.getPageCount(), response.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This calls the override below, not the superclass, so the localized
                        // "unexpected format" text reaches the caller's callback.
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // Failures go to the callback when one exists; otherwise NetRequest's default
                // handling takes over.
                if (callback != null) {
                    callback.onFailure(exceptionMessage);
                } else {
                    super.onFailure(exceptionMessage);
                }
            }
        };
        // Launched only after all overrides are in place; the result comes back through onSuccess
        // or onFailure above.
        req.launch();
    }

    /**
     * product_id is added only when gameId is neither null nor empty, so an empty id sends just
     * the two paging values.
     */
    public static void getGamerMovement(String gameId, int pageNo, int pageSize, final MovementListCallback callback) {
        RequestArgs args = new RequestArgs();
        if (!TextUtils.isEmpty(gameId)) {
            args.put("product_id", gameId);
        }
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
                // Same flow as getUserMovement, but on the "game_movement" path.
                return getRelatedPath("game_movement");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {

                        MovementListResponse response = (MovementListResponse) responseBody;
                        List<Movement> movements = response.getMovementList();
                        callback.onSuccess(movements, response.getPageCount(), response.getCurrentPage());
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
     * Sends only paging values, with no user or game id, on the "friend_movement" path; the
     * request still asks for login.
     */
    public static void getFriendMovement(int pageNo, int pageSize, final MovementListCallback callback) {
        RequestArgs args = new RequestArgs();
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
                return getRelatedPath("friend_movement");
            }

            @Override
            public void onSuccess(Object responseBody) {
                // Parsing and error handling match getUserMovement, including sending callback
                // exceptions to onFailure.
                if (callback != null) {
                    try {
                        MovementListResponse response = (MovementListResponse) responseBody;
                        List<Movement> movements = response.getMovementList();
                        callback.onSuccess(movements, response.getPageCount(), response.getCurrentPage());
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

    public void setGameId(String mGameId) {
        this.mGameId = mGameId;
    }

    public String getGameId() {
        return mGameId;
    }

    /**
     * Adds the paged success signature; failures use the onFailure that BaseCallback declares,
     * which the requests above call.
     */
    public static abstract class MovementListCallback extends BaseCallback {

        public abstract void onSuccess(List<Movement> movements, int pageCount, int currentPage);
    }
}
