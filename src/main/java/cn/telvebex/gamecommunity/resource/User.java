/*
 * Holds one player's profile, login, location, ranking and friend data as a Resource, and offers
 * static helpers that talk to the community server and load profile pictures. Each request helper
 * fills a RequestArgs, wraps it in an anonymous NetRequest that supplies the login requirement,
 * HTTP method and path, then calls launch. The reply is cast to the response type expected for
 * that path and passed to a typed callback; some helpers hand a reply or error to NetRequest's own
 * handler when no callback is given. getResourceClass maps server attribute keys onto the fields
 * so the resource layer can build User objects from replies. The two picture helpers turn a
 * downloaded bitmap into rounded bytes, keep them in the profile blob and store them through
 * DBHelper.
 */
package cn.telvebex.gamecommunity.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.telvebex.gamecommunity.adapter.BaseListAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.BooleanAttribute;
import cn.telvebex.gamecommunity.attribute.DateAttribute;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.ApplyListResponse;
import cn.telvebex.gamecommunity.response.GameUserResponse;
import cn.telvebex.gamecommunity.response.MasterListResponse;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.response.UserListResponse;
import cn.telvebex.gamecommunity.response.UserResponse;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.Date;
import java.util.List;

public class User extends Resource {
    private String mUserId;
    private String mUserBrand;
    private String mProfilePictureUrl;
    /**
     * The four public stat fields below are written in two ways: by the gameFeint, achievementNum,
     * highestScore and completeDate attributes in getResourceClass, and by copyData from a
     * UserGame.
     */
    public int totalGameFeint;// 单款游戏成就分数
    public int totalGameFeintNum;// 单款游戏成就完成数量
    private int mMedalNum;
    public int highestScore;// 游戏最高得分
    public String completeDate;// 成就完成时间
    /**
     * Filled from the boolean "online" attribute.
     */
    private boolean mOnline;

    private String mName;
    private String mAccount;
    private String mPassword;
    private String mSex;
    private String mTel;
    private String mProvince;
    private String mCity;
    private boolean mRememberPassword;

    /**
     * In this file only setIsApplyToMe writes this flag; getResourceClass has no key for it.
     */
    private boolean mIsApplyToMe;
    private boolean mIsMyFriend;
    private String mUserTitle;
    /**
     * Filled from the "playGame" attribute, not from a key with this field's own name.
     */
    private String mStateDescription;
    private String mLevel;
    private int mCurrentExp;
    private int mLevelExp;
    /**
     * Like mIsApplyToMe, this flag has no attribute key and is only written through its setter.
     */
    private boolean mIsJoinOpenGame;
    /**
     * Held as a string because the "point" attribute is mapped as a StringAttribute.
     */
    private String mMasterPoint;
    /**
     * Public and mapped to no attribute, so it is never filled from a server reply.
     */
    public boolean isChecked;

    /**
     * Used by the ResourceClass factory and by findByName and findByPhone to build an empty search
     * template.
     */
    public User() {

    }

    public User(String userId) {
        this.mUserId = userId;
    }

    /**
     * Sets just the id and picture URL, the two fields the picture helpers read from a user.
     */
    public User(String userId, String profilePictureUrl) {
        this.mUserId = userId;
        this.mProfilePictureUrl = profilePictureUrl;
    }

    public boolean equals(Object obj) {
        if (obj instanceof User) {
            User another = (User) obj;
            return super.equals(obj) && another.getUserId() == mUserId;
        } else {
            return false;
        }
    }

    public boolean isRememberPassword() {
        return mRememberPassword;
    }

    public void setRememberPassword(boolean rememberPassword) {
        this.mRememberPassword = rememberPassword;
    }

    public String getTel() {
        return mTel;
    }

    public void setTel(String mTel) {
        this.mTel = mTel;
    }

    public String getSex() {
        return mSex;
    }

    public void setSex(String mSex) {
        this.mSex = mSex;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String account) {
        this.mAccount = account;
    }

    /**
     * Holds the rounded profile picture as bytes; getUserProfiles clears it again after the
     * database write, while getUserIcon leaves it set so later calls skip the database and the
     * download.
     */
    private byte[] mProfileBlob;

    public void setProfileBlob(byte[] profileBlob) {
        this.mProfileBlob = profileBlob;
    }

    public byte[] getProfileBlob() {
        return mProfileBlob;
    }

    private Date mDateline;

    public Date getDateline() {
        return mDateline;
    }

    public void setDateline(Date dateline) {
        this.mDateline = dateline;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getUserBrand() {
        return mUserBrand;
    }

    public void setUserBrand(String userBrand) {
        this.mUserBrand = userBrand;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getProfilePictureUrl() {
        return mProfilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.mProfilePictureUrl = profilePictureUrl;
    }

    public boolean isOnline() {
        return mOnline;
    }

    public void setOnline(boolean online) {
        this.mOnline = online;
    }

    /**
     * Turns null or empty into "", so getRegion can call equals without a null check and
     * findUser's emptiness test skips an unset province.
     */
    public String getProvince() {
        return TextUtils.isEmpty(mProvince) ? "" : mProvince;
    }

    public void setProvince(String province) {
        this.mProvince = province;
    }

    public String getCity() {
        return TextUtils.isEmpty(mCity) ? "" : mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    /**
     * Shows the province once when both parts match and joins them otherwise; for example
     * "Beijing" and "Beijing" give "Beijing", "Guangdong" and "Shenzhen" give "GuangdongShenzhen",
     * and two missing parts give "".
     */
    public String getRegion() {
        String province = getProvince(), city = getCity();
        return province.equals(city) ? province : (province + city);
    }

    /**
     * 设置玩家称号，
     *
     * @param sys_achievement_title_id 称号成就id
     * @param callback                 异步回调接口
     */
    public static void setTitle(String sys_achievement_title_id, final SetTitleCallback callback) {
        // The title's achievement id is sent under the key sys_achievement_id, which differs from
        // the parameter name.
        RequestArgs requestArgs = new RequestArgs();
        requestArgs.put("sys_achievement_id", sys_achievement_title_id);
        NetRequest request = new NetRequest(requestArgs) {
            public boolean wantsLogin() {
                return true;
            }

            public String method() {
                return "POST";
            }

            public String path() {
                return "/op/user/set_user_title";
            }

            // On success only the reply's message reaches the callback; with no callback the reply
            // is dropped, since NetRequest's own onSuccess is not called here.
            public void onSuccess(Object rspFromServer) {
                if (callback != null) {
                    Response response = (Response) rspFromServer;
                    callback.onSuccess(response.getMessage());
                }
            }

            // A failure goes to the caller's callback if there is one, and otherwise to
            // NetRequest's default failure handling.
            public void onFailure(String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorMessage);
                } else {
                    super.onFailure(errorMessage);
                }
            }
        };
        request.launch();
    }

    /**
     * Failures reach callers through the onFailure(String) method inherited from BaseCallback;
     * only the success message is added here.
     */
    public abstract static class SetTitleCallback extends BaseCallback {
        /**
         *
         * @param message 服务器返回的提示信息
         */
        public abstract void onSuccess(String message);
    }

    /**
     * 获取用户信息，包括自己的信息和别人的信息。userId为空时不传uid参数
     *
     * @param userId
     * @param cb
     */
    public static void getUserInfo(String userId, final LoadCallback cb) {
        // The path comes from getRelatedPath("user_info") rather than a fixed string, so it
        // depends on how NetRequest resolves related paths.
        RequestArgs requestArgs = new RequestArgs();
        if (!TextUtils.isEmpty(userId)) {
            requestArgs.put("uid", userId);
        }
        NetRequest request = new NetRequest(requestArgs) {

            public boolean wantsLogin() {
                return true;
            }

            public String method() {
                return "GET";
            }

            public String path() {
                return getRelatedPath("user_info");
            }

            public void onSuccess(Object rspFromServer) {
                if (cb != null) {
                    // The server may answer with a parsed UserResponse or with a plain Response;
                    // the user goes to the User overload, and any other reply is cast to Response
                    // and only its message is forwarded.
                    if (rspFromServer instanceof UserResponse) {
                        cb.onSuccess(((UserResponse) rspFromServer).getUser());
                    } else {
                        cb.onSuccess(((Response) rspFromServer).getMessage());
                    }
                }
            }

            public void onFailure(String errorMessage) {
                if (cb != null) {
                    cb.onFailure(errorMessage);
                } else {
                    super.onFailure(errorMessage);
                }
            }
        };
        request.launch();
    }

    /**
     * The two onSuccess overloads match the two reply shapes getUserInfo can receive, so an
     * implementer must handle both.
     */
    public abstract static class LoadCallback extends BaseCallback {

        public abstract void onSuccess(User user);

        public abstract void onSuccess(String message);
    }

    /**
     * 忽略好友申请
     *
     * @param userId
     * @param callback
     */
    public static void ignoreFriendApply(String userId, final IgnoreFriendApplyCallback callback) {
        // The applicant's id is sent as friendId, the same key acceptFriendApply and deleteFriend
        // use.
        RequestArgs requestArgs = new RequestArgs();
        requestArgs.put("friendId", userId);
        NetRequest request = new NetRequest(requestArgs) {
            public boolean wantsLogin() {
                return true;
            }

            public String method() {
                return "GET";
            }

            public String path() {
                return "/op/friend_requests/friend_ignore";
            }

            // The reply is cast to Response and only its message is forwarded; nothing is sent
            // anywhere when the callback is null.
            public void onSuccess(Object rspFromServer) {
                if (callback != null) {
                    Response response = (Response) rspFromServer;
                    callback.onSuccess(response.getMessage());
                }
            }

            public void onFailure(String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorMessage);
                } else {
                    super.onFailure(errorMessage);
                }
            }
        };
        request.launch();
    }

    public abstract static class IgnoreFriendApplyCallback extends BaseCallback {
        public abstract void onSuccess(String message);
    }

    /**
     * 同意加好友
     *
     * @param userId
     * @param callback
     */
    public static void acceptFriendApply(String userId, final AcceptFriendApplyCallback callback) {
        // Same request shape as ignoreFriendApply, differing only in the path.
        RequestArgs requestArgs = new RequestArgs();
        requestArgs.put("friendId", userId);
        NetRequest request = new NetRequest(requestArgs) {

            public boolean wantsLogin() {
                return true;
            }

            public String method() {
                return "GET";
            }

            public String path() {
                return "/op/friend_requests/friend_accept";
            }

            public void onSuccess(Object rspFromServer) {
                if (callback != null) {
                    Response response = (Response) rspFromServer;
                    callback.onSuccess(response.getMessage());
                }
            }

            public void onFailure(String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorMessage);
                } else {
                    super.onFailure(errorMessage);
                }
            }
        };
        request.launch();
    }

    public abstract static class AcceptFriendApplyCallback extends BaseCallback {
        public abstract void onSuccess(String message);
    }

    /**
     * 查询申请我为好友的申请列表
     *
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public static void getFriendApplyList(int pageNo, int pageSize, final UserListCallback callback) {
        // Page number and size are sent as decimal strings, as in every paged request here;
        // whether pages count from 0 or 1 is left to the caller and server.
        RequestArgs requestArgs = new RequestArgs();
        requestArgs.put("pageNo", String.valueOf(pageNo));
        requestArgs.put("pageSize", String.valueOf(pageSize));
        NetRequest request = new NetRequest(requestArgs) {
            public boolean wantsLogin() {
                return true;
            }

            public String method() {
                return "POST";
            }

            public String path() {
                return "/op/friend_requests/friend_applyList";
            }

            // A failed cast, an error from the response getters or an exception thrown by the
            // callback's own onSuccess is caught, its stack is printed, and this request's
            // onFailure is called with a localized message, so the callback still learns of the
            // error.
            public void onSuccess(Object rspFromServer) {
                if (callback != null) {
                    try {
                        ApplyListResponse response = (ApplyListResponse) rspFromServer;
                        List<User> userList = response.getUserList();
                        callback.onSuccess(userList, response.getPageCount(), response.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            public void onFailure(String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorMessage);
                } else {
                    super.onFailure(errorMessage);
                }
            }
        };
        request.launch();
    }

    /**
     * Shared by the apply list, friend and user searches, the friend list, game rankings and
     * master lists; pageCount and currentPage come straight from the parsed response.
     */
    public abstract static class UserListCallback extends BaseCallback {

        public abstract void onSuccess(List<User> users, int pageCount, int currentPage);
    }

    /**
     * 删除好友
     *
     * @param userId
     * @param callback
     */
    public static void deleteFriend(String userId, final DeleteFriendCallback callback) {
        RequestArgs requestArgs = new RequestArgs();
        requestArgs.put("friendId", userId);
        NetRequest request = new NetRequest(requestArgs) {
            public boolean wantsLogin() {
                return true;
            }

            public String method() {
                return "POST";
            }

            public String path() {
                return "/op/friend_requests/friend_delete";
            }

            // The reply content is ignored and the callback gets a bare onSuccess; without a
            // callback the reply goes to NetRequest's default onSuccess.
            public void onSuccess(Object rspFromServer) {
                if (callback != null) {
                    callback.onSuccess();
                } else {
                    super.onSuccess(rspFromServer);
                }
            }

            public void onFailure(String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorMessage);
                } else {
                    super.onFailure(errorMessage);
                }
            }
        };
        request.launch();
    }

    public abstract static class DeleteFriendCallback extends BaseCallback {
        public abstract void onSuccess();
    }

    /**
     * 查找好友
     *
     * @param user     当前用户传过来的参数
     * @param pageNo
     * @param pageSize
     * @param cb
     */
    public static void findFriend(final User user, final int pageNo, final int pageSize, final UserListCallback cb) {
        // Delegates with the friend flag set, so the search goes to the search_friend path.
        findUser(true, user, pageNo, pageSize, cb);
    }

    /**
     * 查找用户
     *
     * @param user     当前用户传过来的参数
     * @param pageNo
     * @param pageSize
     * @param cb
     */
    public static void findUser(final User user, final int pageNo, final int pageSize, final UserListCallback cb) {
        // Delegates with the friend flag cleared, so the search goes to the friend_query path over
        // all users.
        findUser(false, user, pageNo, pageSize, cb);
    }

    /**
     * 查找好友和查找用户
     *
     * @param isOnlyFriend  true 表示只查找好友
     * @param user
     * @param pageNo
     * @param pageSize
     * @param cb
     */
    public static void findUser(final boolean isOnlyFriend, final User user, final int pageNo, int pageSize,
            final UserListCallback cb) {
        // The template user must not be null, since its getters are called directly; only
        // non-empty fields become query keys, so a template with just name "Tom" sends name,
        // pageNo and pageSize and nothing else.
        RequestArgs requestArgs = new RequestArgs();
        if (!TextUtils.isEmpty(user.getName())) {
            requestArgs.put("name", user.getName());
        }
        if (!TextUtils.isEmpty(user.getSex())) {
            requestArgs.put("sex", user.getSex());
        }
        if (!TextUtils.isEmpty(user.getTel())) {
            requestArgs.put("tel", user.getTel());
        }
        // getProvince and getCity already map null to "", so an unset location is skipped by the
        // same emptiness test as the other fields.
        if (!TextUtils.isEmpty(user.getProvince())) {
            requestArgs.put("province", user.getProvince());
        }
        if (!TextUtils.isEmpty(user.getCity())) {
            requestArgs.put("city", user.getCity());
        }
        requestArgs.put("pageNo", String.valueOf(pageNo));
        requestArgs.put("pageSize", String.valueOf(pageSize));
        NetRequest request = new NetRequest(requestArgs) {
            public boolean wantsLogin() {
                return true;
            }

            public String method() {
                return "POST";
            }

            public String path() {
                // The boolean captured from the outer call picks between the two search paths each
                // time path() is asked.
                return isOnlyFriend ? "/op/friend_requests/search_friend" : "/op/friend_requests/friend_query";
            }

            // The reply is cast to UserListResponse directly, without the try/catch that
            // getFriends and getGameUsers wrap around the same steps.
            public void onSuccess(Object rspFromServer) {
                if (cb != null) {
                    UserListResponse response = (UserListResponse) rspFromServer;
                    List<User> userList = response.getUserList();
                    cb.onSuccess(userList, response.getPageCount(), response.getCurrentPage());
                }
            }

            // Here NetRequest's default failure handling always runs first and the callback is
            // then told as well, unlike the earlier helpers that use the default only when no
            // callback exists.
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
                if (cb != null) {
                    cb.onFailure(errorMessage);
                }
            }
        };
        request.launch();
    }

    /**
     * 根据名字查找好友
     *
     * @param name
     * @param pageNo
     * @param pageSize
     * @param cb
     */
    public static void findByName(String name, int pageNo, int pageSize, UserListCallback cb) {
        // Builds a template carrying only the name and runs it as a friend-only search through
        // findFriend.
        User user2Find = new User();
        user2Find.setName(name);
        findFriend(user2Find, pageNo, pageSize, cb);
    }

    /**
     * 根据电话查找好友
     *
     * @param phoneNumber
     * @param pageNo
     * @param pageSize
     * @param cb
     */
    public static void findByPhone(String phoneNumber, int pageNo, int pageSize, UserListCallback cb) {
        // Same as findByName but puts the number in the tel field, which findUser sends under the
        // key tel.
        User user2Find = new User();
        user2Find.setTel(phoneNumber);
        findFriend(user2Find, pageNo, pageSize, cb);
    }

    /**
     * 获取好友列表
     *
     * @param userId
     * @param pageNo
     * @param pageSize
     * @param cb
     */
    public static void getFriends(String userId, int pageNo, int pageSize, final UserListCallback cb) {
        // Without a userId no uid is sent, leaving the server to choose whose friend list to
        // return.
        RequestArgs requestArgs = new RequestArgs();
        if (!TextUtils.isEmpty(userId)) {
            requestArgs.put("uid", userId);
        }
        requestArgs.put("pageNo", String.valueOf(pageNo));
        requestArgs.put("pageSize", String.valueOf(pageSize));
        NetRequest request = new NetRequest(requestArgs) {

            public boolean wantsLogin() {
                return true;
            }

            public String method() {
                return "GET";
            }

            public String path() {
                return "/op/friend_requests/friend_list";
            }

            public void onSuccess(Object rspFromServer) {
                if (cb != null) {
                    try {
                        UserListResponse response = (UserListResponse) rspFromServer;
                        List<User> userList = response.getUserList();
                        cb.onSuccess(userList, response.getPageCount(), response.getCurrentPage());
                    } catch (Exception e) {
                        // Parse failures are turned into a localized error through this request's
                        // onFailure, which runs the default handler and then the callback.
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
                if (cb != null) {
                    cb.onFailure(errorMessage);
                }
            }
        };
        request.launch();

    }

    /**
     * 按游戏排行榜
     *
     * @param isFriend 判断是否好友排行
     * @param pid      单款游戏id
     * @param name     按名字筛选
     * @param cb
     */
    public static void getGameUsers(final boolean isFriend, String pid, String name, int pageNo, int pageSize,
            final UserListCallback cb) {
        // pid and name are optional filters, while friend_flag is always sent as "1" for a
        // friends-only ranking or "0" otherwise.
        RequestArgs requestArgs = new RequestArgs();
        if (!TextUtils.isEmpty(pid)) {
            requestArgs.put("product_id", pid);
        }
        if (!TextUtils.isEmpty(name)) {
            requestArgs.put("name", name);
        }
        requestArgs.put("friend_flag", isFriend ? "1" : "0");
        requestArgs.put("pageNo", String.valueOf(pageNo));
        requestArgs.put("pageSize", String.valueOf(pageSize));
        NetRequest request = new NetRequest(requestArgs) {

            public boolean wantsLogin() {
                return true;
            }

            public String method() {
                return "GET";
            }

            public String path() {
                // Like getUserInfo, the path is resolved through getRelatedPath with the key
                // game_user_list.
                return getRelatedPath("game_user_list");
            }

            public void onSuccess(Object rspFromServer) {
                if (cb != null) {
                    try {
                        // A reply that is not a GameUserResponse lands in the catch below and is
                        // reported as an unexpected format.
                        GameUserResponse response = (GameUserResponse) rspFromServer;
                        List<User> userList = response.getUserList();
                        cb.onSuccess(userList, response.getPageCount(), response.getCurrentPage());
                    } catch (Exception e) {
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
                if (cb != null) {
                    cb.onFailure(errorMessage);
                }
            }
        };
        request.launch();

    }

    /**
     * Passes a null name, which the emptiness check in the full overload skips, so no name filter
     * is sent.
     */
    public static void getGameUsers(final boolean isFriend, String gamePid, int pageNo, int pageSize,
            final UserListCallback cb) {
        getGameUsers(isFriend, gamePid, null, pageNo, pageSize, cb);
    }

    /**
     * 获取高手榜
     *
     * @param url      获取游戏/好友的URL
     * @param callback
     */
    public static void getMasters(final String url, final UserListCallback callback) {
        // No RequestArgs are built, so the caller's url is used as the whole path and must carry
        // any query or paging values itself.
        NetRequest request = new NetRequest() {

            public boolean wantsLogin() {
                return true;
            }

            public String method() {
                return "GET";
            }

            public String path() {
                return url;
            }

            public void onSuccess(Object rspFromServer) {
                if (callback != null) {
                    try {
                        // The reply is expected to be a MasterListResponse; any other type is
                        // caught and reported as an unexpected format.
                        MasterListResponse response = (MasterListResponse) rspFromServer;
                        List<User> userList = response.getUserList();
                        callback.onSuccess(userList, response.getPageCount(), response.getCurrentPage());
                    } catch (Exception e) {
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
                if (callback != null) {
                    callback.onFailure(errorMessage);
                }
            }
        };
        request.launch();
    }

    /**
     * Builds a fresh ResourceClass on each call, named "user", whose factory makes an empty User;
     * each entry links a server key to a field through a typed attribute that reads or writes it.
     */
    public static ResourceClass getResourceClass() {
        ResourceClass cls = new ResourceClass(User.class, "user") {
            public Resource factory() {
                return new User();
            }
        };
        // Several keys differ from their field names: "ub" fills mUserBrand, "gameFeint" fills
        // totalGameFeint, "achievementNum" fills totalGameFeintNum, "playGame" fills
        // mStateDescription, "friendFlag" fills mIsMyFriend and "point" fills mMasterPoint.
        cls.getAttributes().put("uid", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mUserId = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mUserId;
            }
        });
        cls.getAttributes().put("ub", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mUserBrand = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mUserBrand;
            }
        });
        cls.getAttributes().put("name", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mName = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mName;
            }
        });
        cls.getAttributes().put("account", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mAccount = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mAccount;
            }
        });
        // Sex and telephone have no entry in this map, so they are never filled from a reply and
        // are set only through their setters.
        cls.getAttributes().put("password", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mPassword = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mPassword;
            }
        });
        cls.getAttributes().put("profilePictureUrl", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mProfilePictureUrl = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mProfilePictureUrl;
            }
        });
        // Integer, boolean and date keys use IntegerAttribute, BooleanAttribute and DateAttribute,
        // which take and return already-typed values, unlike the StringAttribute entries.
        cls.getAttributes().put("gameFeint", new IntegerAttribute() {
            public void set(Resource obj, int val) {
                ((User) obj).totalGameFeint = val;
            }

            public int get(Resource obj) {
                return ((User) obj).totalGameFeint;
            }
        });
        cls.getAttributes().put("achievementNum", new IntegerAttribute() {
            public void set(Resource obj, int val) {
                ((User) obj).totalGameFeintNum = val;
            }

            public int get(Resource obj) {
                return ((User) obj).totalGameFeintNum;
            }
        });
        cls.getAttributes().put("medalNum", new IntegerAttribute() {
            public void set(Resource obj, int val) {
                ((User) obj).mMedalNum = val;
            }

            public int get(Resource obj) {
                return ((User) obj).mMedalNum;
            }
        });
        cls.getAttributes().put("highestScore", new IntegerAttribute() {
            public void set(Resource obj, int val) {
                ((User) obj).highestScore = val;
            }

            public int get(Resource obj) {
                return ((User) obj).highestScore;
            }
        });
        cls.getAttributes().put("online", new BooleanAttribute() {
            public void set(Resource obj, boolean val) {
                ((User) obj).mOnline = val;
            }

            public boolean get(Resource obj) {
                return ((User) obj).mOnline;
            }
        });
        cls.getAttributes().put("rememberPassword", new BooleanAttribute() {
            public void set(Resource obj, boolean val) {
                ((User) obj).mRememberPassword = val;
            }

            public boolean get(Resource obj) {
                return ((User) obj).mRememberPassword;
            }
        });
        cls.getAttributes().put("dateline", new DateAttribute() {
            public void set(Resource resource, Date value) {
                ((User) resource).mDateline = value;
            }

            public Date get(Resource resource) {
                return ((User) resource).mDateline;
            }
        });
        // These accessors read the raw field, so get can return null here while getProvince
        // returns "" for the same user.
        cls.getAttributes().put("province", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mProvince = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mProvince;
            }
        });
        cls.getAttributes().put("city", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mCity = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mCity;
            }
        });
        cls.getAttributes().put("completeDate", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).completeDate = value;
            }

            public String get(Resource resource) {
                return ((User) resource).completeDate;
            }
        });
        cls.getAttributes().put("userTitle", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mUserTitle = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mUserTitle;
            }
        });
        cls.getAttributes().put("playGame", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mStateDescription = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mStateDescription;
            }
        });
        cls.getAttributes().put("level", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mLevel = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mLevel;
            }
        });
        cls.getAttributes().put("currentExp", new IntegerAttribute() {
            public void set(Resource obj, int val) {
                ((User) obj).mCurrentExp = val;
            }

            public int get(Resource obj) {
                return ((User) obj).mCurrentExp;
            }
        });
        cls.getAttributes().put("levelExp", new IntegerAttribute() {
            public void set(Resource obj, int val) {
                ((User) obj).mLevelExp = val;
            }

            public int get(Resource obj) {
                return ((User) obj).mLevelExp;
            }
        });
        // A reply carrying friendFlag sets the same flag that setIsMyFriend and isMyFriend use.
        cls.getAttributes().put("friendFlag", new BooleanAttribute() {
            public void set(Resource obj, boolean val) {
                ((User) obj).mIsMyFriend = val;
            }

            public boolean get(Resource obj) {
                return ((User) obj).mIsMyFriend;
            }
        });
        cls.getAttributes().put("point", new StringAttribute() {
            public void set(Resource resource, String value) {
                ((User) resource).mMasterPoint = value;
            }

            public String get(Resource resource) {
                return ((User) resource).mMasterPoint;
            }
        });
        return cls;
    }

    public void setIsMyFriend(boolean mIsMyFriend) {
        this.mIsMyFriend = mIsMyFriend;
    }

    public boolean isMyFriend() {
        return mIsMyFriend;
    }

    public void setIsApplyToMe(boolean mIsApplyToMe) {
        this.mIsApplyToMe = mIsApplyToMe;
    }

    public boolean isApplyToMe() {
        return mIsApplyToMe;
    }

    public void setUserTitle(String mUserTitle) {
        this.mUserTitle = mUserTitle;
    }

    public String getUserTitle() {
        return mUserTitle;
    }

    public void setStateDescription(String mStateDescription) {
        this.mStateDescription = mStateDescription;
    }

    public String getStateDescription() {
        return mStateDescription;
    }

    public void setLevel(String mLevel) {
        this.mLevel = mLevel;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setCurrentExp(int mCurrentExp) {
        this.mCurrentExp = mCurrentExp;
    }

    public int getCurrentExp() {
        return mCurrentExp;
    }

    public void setLevelExp(int mLevelExp) {
        this.mLevelExp = mLevelExp;
    }

    public int getLevelExp() {
        return mLevelExp;
    }

    public void setIsJoinOpenGame(boolean mIsJoinOpenGame) {
        this.mIsJoinOpenGame = mIsJoinOpenGame;
    }

    public boolean isJoinOpenGame() {
        return mIsJoinOpenGame;
    }

    public void setMasterPoint(String point) {
        mMasterPoint = point;
    }

    public String getMasterPoint() {
        return mMasterPoint;
    }

    /**
     * Overwrites this user's four per-game stat fields with one game's values from the UserGame,
     * so the same User can show stats for whichever game was copied last.
     */
    public void copyData(UserGame game) {
        totalGameFeint = game.getGameFeint();
        totalGameFeintNum = game.getGameAchievementNum();
        highestScore = game.getHighestScore();
        completeDate = game.getAchievementCompleteDate();
    }

    public void setMedalNum(int medalNum) {
        this.mMedalNum = medalNum;
    }

    public int getMedalNum() {
        return mMedalNum;
    }

    /**
     * The adapter's getNoProfileUsers list works as a guard: the id is added before the download
     * starts and is not removed here, even on failure, so repeated calls for the same user, such
     * as on each row bind, start at most one download.
     */
    public static void getUserProfiles(final Context context, final BaseListAdapter adapter, final User user,
            final boolean isNewUser) {
        if (!adapter.getNoProfileUsers().contains(user.getUserId())) {
            adapter.getNoProfileUsers().add(user.getUserId());
            // The rounded bytes are written to the database with insertUser when isNewUser is true
            // and with updateUser otherwise, so the caller must know whether a row already exists.
            Util.getBitmap(user.getProfilePictureUrl(), new IHttpRsp() {
                public void onSuccess(Object data) {
                    Bitmap bitmap = (Bitmap) data;
                    Bitmap roundedBmp = Util.getRoundedCornerBitmap(context, bitmap);
                    // The bytes are taken from the rounded bitmap before it is recycled below;
                    // reversing the order would read from a recycled bitmap.
                    user.setProfileBlob(Util.getBytesFromBitmapRes(roundedBmp));
                    if (isNewUser) {
                        DBHelper.getHelper(context).insertUser(user);
                    } else {
                        DBHelper.getHelper(context).updateUser(user);
                    }
                    // The blob is cleared after the database write, so the copy in the list holds
                    // no picture bytes and later reads come from the database.
                    user.setProfileBlob(null);
                    if (roundedBmp != null && !roundedBmp.isRecycled()) {
                        roundedBmp.recycle();
                    }
                    // refreshIcons lets the adapter pick up the stored picture for this user
                    // before notifyDataSetChanged redraws the rows.
                    adapter.refreshIcons(user);
                    adapter.notifyDataSetChanged();
                }

                // A failed download is ignored; the user keeps its old state and its id stays in
                // the guard list, so this method does not retry it.
                public void onFailure(String exceptionMessage) {
                }
            });
        }
    }

    /**
     * Looks for a picture in three places in order: the user's in-memory blob, the cached row in
     * DBHelper under the same id, and finally a download; a null user does nothing.
     */
    public static void getUserIcon(final Context context, final User user, final ImageView icon) {
        if (user != null) {
            if (user.getProfileBlob() != null) {
                icon.setImageBitmap(Util.getBitmapFromBytes(user.getProfileBlob()));
            } else {
                User cacheUser = DBHelper.getHelper(context).getUserById(user.getUserId());
                if (cacheUser != null && cacheUser.getProfileBlob() != null) {
                    icon.setImageBitmap(Util.getBitmapFromBytes(cacheUser.getProfileBlob()));
                } else {
                    // The placeholder is set as the view's background while the download runs; the
                    // later setImageBitmap draws on top of it.
                    icon.setBackgroundResource(Const.IMG_USER);
                    Util.getBitmap(user.getProfilePictureUrl(), new IHttpRsp() {
                        public void onSuccess(Object data) {
                            Bitmap bitmap = (Bitmap) data;
                            Bitmap roundedBmp = Util.getRoundedCornerBitmap(context, bitmap);
                            // Unlike getUserProfiles, the blob stays on the user and
                            // updateUserIcon stores it, so the next call for this object is served
                            // from memory.
                            user.setProfileBlob(Util.getBytesFromBitmapRes(roundedBmp));
                            DBHelper.getHelper(context).updateUserIcon(user);
                            // The rounded bitmap is shown directly and not recycled, since the
                            // ImageView keeps drawing from it.
                            icon.setImageBitmap(roundedBmp);
                        }

                        public void onFailure(String exceptionMessage) {
                        }
                    });
                }
            }
        }
    }
}
