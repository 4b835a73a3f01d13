/*
 * Signs a user in to the community module and keeps the session state. It picks a login route: a
 * saved account and password, a proxy auto-registration request, or a SIM-bound token that is
 * obtained by sending an SMS and then polling the server. Each successful route calls
 * userLoggedIn, then saveConfigInfos, then postQuequedRequests, and finally its callback, while
 * failures go through onLoginFailure. The routes share mCurrentUser, the mIsLoging flag, one
 * progress dialog and the static Const sim id, random id and token fields. Encrypted user and
 * token data live in SyncedStore preferences, with token entries keyed by plain IMSI.
 */
package cn.telvebex.gamecommunity.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.callback.ILogin;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.request.BaseRequest;
import cn.telvebex.gamecommunity.request.Client;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.request.RequestDelegate;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.Module;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.resource.UserAchievement;
import cn.telvebex.gamecommunity.resource.UserToken;
import cn.telvebex.gamecommunity.response.LoginResponse;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.sms.SmsUtils;
import cn.telvebex.gamecommunity.sms.TelephonyMgr;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.DESUtils;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.SyncedStore;
import cn.telvebex.gamecommunity.utility.Util;
import cn.telvebex.gamecommunity.view.RemindView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameCommunityLogin {

    /**
     * Number of failed token fetches after which fetchLoginToken gives up and opens the login
     * screen.
     */
    private static final int TOKEN_FETCH_COUNT = 3;
    /**
     * Used by regularFetchToken both as the first delay and as the repeat period, so polls happen
     * at 8 s, 16 s, 24 s and so on after the SMS is sent.
     */
    private static final int TOKEN_FETCH_DELAY = 8000;
    /**
     * Timeout passed to SmsUtils.sendMessage when the token-binding SMS is sent.
     */
    private static final int SMS_TIME_OUT = 15000;

    private Context mContext;

    /**
     * Starts true, so an interactive login opens CommunityActivity on success; login() sets it to
     * false for silent auto-login.
     */
    private boolean mIsRedirectToMain = true;

    /**
     * Set by loginFromActivity so that repeated failures open the login screen only once while it
     * is already open.
     */
    private boolean mInLoginActivity = false;

    /**
     * Created lazily by getPrefs; always read it through that method.
     */
    private SyncedStore mPrefs;

    /**
     * 登录时显示此进度条
     */
    private ProgressDialog mDialog;

    /**
     * 当前登录的用户
     */
    private CurrentUser mCurrentUser;

    /**
     * 当前是否正在登录中
     */
    private boolean mIsLoging;

    /**
     * Notified from userLoggedIn and userLoggedOut; it may be null, and each call is guarded.
     */
    private ILogin mLoginDelegate;

    /**
     * 当用户未登录时，执行的请求将加入此队列，待登录成功后， 再次发送此请求队列
     */
    private List<BaseRequest> mQueuedRequests;

    /**
     * Counts failed token fetch callbacks since the last SMS; the polling timer stops at
     * TOKEN_FETCH_COUNT, and a success resets it to 0.
     */
    private int mFetchUserTokenTimes = 0;

    /**
     * 提醒计时器
     */
    public Timer mRemindTimer;

    /**
     * 发送短信后定时获取token的计时器
     */
    public Timer mSmsTimer;

    /**
     * Posted from userLoggedIn with a 2 s delay to load reminders once the session exists.
     */
    public Runnable mRemindRunnable = new Runnable() {
        @Override
        public void run() {
            showCommunityRemind();
        }
    };

    /**
     * Posted from userLoggedIn with a 5 s delay; userLoggedOut removes it so a pending fetch never
     * runs after logout.
     */
    public Runnable mAchievementRunnable = new Runnable() {
        @Override
        public void run() {
            getMyAchievements();
        }
    };

    /**
     * Builds the shared login dialog once; it stays cancelable, so the user can dismiss it while a
     * request is still running.
     */
    public GameCommunityLogin(Context context) {
        mContext = context;
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(context.getString(ResourcesUtil
                .getString("gc_logining")));
        mDialog.setCancelable(true);
    }

    /**
     * Writes the serialized user and its id, each DES-encrypted to a string, through the caller's
     * editor; the caller must commit. Any exception is printed and swallowed, so a failed save
     * leaves earlier values in place.
     */
    private void saveUser(SyncedStore.Editor e, User u) {
        try {
            String userStr = DESUtils.encryptToString(u.generate().getBytes(
                    "UTF-8"));

            String userId = DESUtils.encryptToString(u.getUserId().getBytes(
                    "UTF-8"));

            e.putString("last_logged_in_user", userStr);
            // The id key is written only for a non-empty id, so loadLastloggedUserId keeps
            // returning the previous id in that case.
            if (!TextUtils.isEmpty(u.getUserId()))
                e.putString("last_logged_user_id", userId);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public SyncedStore getPrefs() {
        if (mPrefs == null) {
            mPrefs = new SyncedStore(mContext);
        }
        return mPrefs;
    }

    /**
     * 对token加密后保存到本地文件
     */
    private void saveUserToken(UserToken userToken) {
        try {
            if (userToken == null || TextUtils.isEmpty(userToken.getToken())
                    || TextUtils.isEmpty(userToken.getIMSI())) {
                return;
            }
            SyncedStore.Editor e = getPrefs().edit();

            String encryptToken = DESUtils
                    .encryptToString(userToken.getToken().getBytes("UTF-8"));
            String imsi = userToken.getIMSI();
            String tempIMSI = DESUtils.decryptToString(DESUtils
                    .hexStringToBytes(imsi));

            // {imsi}_TOKEN : {encryptToken}
            e.putString(tempIMSI + "_TOKEN", encryptToken);
            // {imsi}_IMSI : {encryptedImsi}
            e.putString(tempIMSI + "_IMSI", imsi);

            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads and decrypts the stored user string and hands it, or null when nothing is stored, to
     * Util.userFromString; the reader is completed in finally even if decryption throws.
     */
    private User getLastLoggedUser() {
        String data = null;
        SyncedStore.Reader r = getPrefs().read();
        try {
            String obfusated = r.getString("last_logged_in_user", null);
            if (obfusated != null) {
                data = DESUtils.decryptToString(DESUtils
                        .hexStringToBytes(obfusated));
            }
        } finally {
            r.complete();
        }
        return Util.userFromString(data);
    }

    /**
     * Drops only the saved user record; the saved user id and the token entries are kept.
     */
    private void clearUser(SyncedStore.Editor e) {
        e.remove("last_logged_in_user");
    }

    /**
     * Returns the decrypted id of the previously signed-in user, or null if none was ever stored.
     */
    private String loadLastloggedUserId() {
        String userId = null;
        SyncedStore.Reader r = getPrefs().read();
        try {
            String obfusated = r.getString("last_logged_user_id", null);
            if (obfusated != null) {
                userId = DESUtils.decryptToString(DESUtils
                        .hexStringToBytes(obfusated));
            }
        } finally {
            r.complete();
        }
        return userId;
    }

    /**
     * 当用户登录成功，执行此方法：保存用户信息；延时获取提醒及成就；调用登录回调方法
     */
    public void userLoggedIn(User user) {
        if (GameCommunityMain.getInstance() != null) {
            SyncedStore.Editor e = getPrefs().edit();
            String userId_lastLogin = loadLastloggedUserId();
            if (user != null && !TextUtils.isEmpty(user.getUserId())
                    && !TextUtils.isEmpty(userId_lastLogin)) {
                if (!userId_lastLogin.equals(user.getUserId())) {
                    // 首先清除原先登录的user的cache数据
                    DBHelper.getHelper(mContext).deleteData(mContext);
                    clearPrefs(false);
                }
            }
            // A fresh CurrentUser is built and filled by a shallow copy of the server user, so the
            // current user is a separate object from the one passed in.
            setCurrentUser(new CurrentUser());
            getCurrentUser().shallowCopyAncestorType(user);
            try {
                saveUser(e, user);
            } finally {
                e.commit();
            }
            // 将user的基本信息添加入DB
            if (!TextUtils.isEmpty(getCurrentUser().getUserId())) {
                User userInDB = DBHelper.getHelper(mContext).getUserById(
                        getCurrentUser().getUserId());
                // A stored profile blob is reused; otherwise the user is inserted and the returned
                // row id becomes the current user's id.
                if (userInDB != null && userInDB.getProfileBlob() != null) {
                    getCurrentUser().setProfileBlob(userInDB.getProfileBlob());
                } else {
                    getCurrentUser()
                            .setId(
                                    DBHelper.getHelper(mContext).saveUser(user));
                }
                // 用户登录成功后 异步获取提醒记录
                GameCommunityMain.getMainHandler().postDelayed(mRemindRunnable,
                        2000);
                // 用户登录成功后 异步从服务器获取用户成就
                GameCommunityMain.getMainHandler().postDelayed(
                        mAchievementRunnable, 5000);

                if (getLoginDelegate() != null) {
                    getLoginDelegate().userLoggedIn(getCurrentUser());
                }
            }
        }
    }

    /**
     * Does nothing when no one is signed in. The saved account stays only if the user chose to
     * remember the password, and the current user is cleared before the delegate receives the
     * previous user.
     */
    private void userLoggedOut() {
        if (getCurrentUser() != null) {
            User previousLocalUser = getCurrentUser();
            GameCommunityMain.getMainHandler().removeCallbacks(
                    mAchievementRunnable);
            clearPrefs(previousLocalUser.isRememberPassword());
            setCurrentUser(null);

            if (getLoginDelegate() != null) {
                getLoginDelegate().userLoggedOut(previousLocalUser);
            }
        }
    }

    /**
     * Checks run in order: no network shows an error, a bad SIM goes straight to the manual login
     * screen, the proxy mode uses auto-registration, and anything else uses the SMS/token route.
     */
    public void lanuchLoginFlow() {
        if (!Util.isNetworkConnected(mContext)) {
            Util.showMessage(mContext, ResourcesUtil.getString("gc_error_network"));
        } else if (!TelephonyMgr.isSimcardOK(mContext)) {
            loginFromActivity();
        } else if (GameCommunityMain.isUseProxy()) {
            loginByCmwap();
        } else {
            loginByCmnet();
        }
    }

    /**
     * Clears mIsLoging so a later login attempt can start, then opens the child activity with the
     * USER_LOGIN view; NEW_TASK is needed because mContext may not be an Activity.
     */
    private void loginFromActivity() {
        if (!isInLoginActivity()) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            setIsLoging(false);
            setInLoginActivity(true);
            Intent i = new Intent(mContext, CommunityChildActivity.class);
            i.putExtra("viewKey", "USER_LOGIN");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        }
    }

    /**
     * 清空本地保存的用户名密码
     */
    private void clearPrefs(boolean remember) {
        SyncedStore.Editor e = getPrefs().edit();
        if (!remember) {
            // The commit still runs if clearUser throws, and then the error is rethrown.
            try {
                clearUser(e);
            } catch (Throwable t) {
                e.commit();
                throw t;
            }
        }
        e.commit();
    }

    /**
     * Rebuilds the token keys from the decrypted Const.sSimId, the same way saveUserToken does,
     * and always commits.
     */
    private void clearPrefsToken() {
        SyncedStore.Editor e = getPrefs().edit();
        try {
            String tempIMSI = DESUtils
                    .decryptToString(DESUtils.hexStringToBytes(Const.sSimId));
            e.remove(tempIMSI + "_TOKEN");
            e.remove(tempIMSI + "_IMSI");
        } finally {
            e.commit();
        }
    }

    /**
     * Silent auto-login posted to the main handler; it is skipped while a login is running or a
     * user is already signed in, and it turns off the redirect so no screen opens.
     */
    public void login() {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                if (!mIsLoging && !isUserLoggedIn()) {
                    setRedirectToMain(false);
                    // 自动登陆：代理方式下自动登录，否则若本地保存了帐号密码则使用帐号密码登陆
                    if (GameCommunityMain.isUseProxy()) {
                        loginByCmwap();
                    } else {
                        User savedUser = getLastLoggedUser();
                        if (savedUser != null
                                && !TextUtils.isEmpty(savedUser.getAccount())
                                && !TextUtils.isEmpty(savedUser.getPassword())) {
                            // 登录用户名和密码不为null的情况下，直接用用户名密码登陆
                            loginByWlan(savedUser.getAccount(), savedUser
                                    .getPassword(), null, savedUser
                                    .isRememberPassword());
                        } else {
                            // Without a usable saved account the stored user is cleared, and the
                            // token route is tried only if a token matching the current SIM is
                            // stored, so no SMS is sent from here.
                            clearPrefs(false);
                            if (isExistAvailableToken()) {
                                loginByToken();
                            }
                        }
                    }
                }
            }
        };
        GameCommunityMain.getMainHandler().post(r);
    }

    /**
     * Each queued request is posted as its own main-thread job, and the list is then set to null
     * so the next enQuequeRequests starts a new one.
     */
    private void postQuequedRequests() {
        if (mQueuedRequests != null && !mQueuedRequests.isEmpty()) {
            for (final BaseRequest req : mQueuedRequests) {
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        ((Client) GameCommunityMain.getInstance().getClient())
                                .makeRequest(req);
                    }
                };
                GameCommunityMain.getMainHandler().post(runnable);
            }
            mQueuedRequests.clear();
            mQueuedRequests = null;
        }
    }

    /**
     * Ignores requests without args. Score, challenge-score and achievement requests are
     * de-duplicated; all others are always appended.
     */
    public void enQuequeRequests(BaseRequest req) {
        if (req == null || req.getArgs() == null)
            return;
        if (getQueuedRequests() == null) {
            setQueuedRequests(new ArrayList<BaseRequest>());
        }

        // 若是上报分数或闯关数，只保留同种类的请求中分数高的那个请求
        try {
            String newScore = req.getArgs().getValue("score");
            String newChallengeScore = req.getArgs().getValue(
                    "challenge_score");
            String newAchievementID = req.getArgs().getValue("achievementId");
            // Keeps only one score report: with 120 queued, a new 150 replaces it and a new 100 is
            // dropped. The loop returns right after changing the list, so iteration does not
            // continue.
            if (!TextUtils.isEmpty(newScore)) {
                boolean isExistPostScore = false;
                for (BaseRequest request : getQueuedRequests()) {
                    String oldScore = request.getArgs().getValue("score");
                    if (!TextUtils.isEmpty(oldScore)) {
                        isExistPostScore = true;
                        if (Long.parseLong(newScore) > Long
                                .parseLong(oldScore)) {
                            getQueuedRequests().remove(request);
                            getQueuedRequests().add(req);
                            return;
                        }
                    }
                }
                if (!isExistPostScore)
                    getQueuedRequests().add(req);
            } else if (!TextUtils.isEmpty(newChallengeScore)) {
                boolean isExistPostScore = false;
                for (BaseRequest request : getQueuedRequests()) {
                    String oldScore = request.getArgs().getValue(
                            "challenge_score");
                    if (!TextUtils.isEmpty(oldScore)) {
                        isExistPostScore = true;
                        if (Long.parseLong(newChallengeScore) > Long
                                .parseLong(oldScore)) {
                            getQueuedRequests().remove(request);
                            getQueuedRequests().add(req);
                            return;
                        }
                    }
                }
                if (!isExistPostScore)
                    getQueuedRequests().add(req);
            } else if (!TextUtils.isEmpty(newAchievementID)) {
                boolean hasExistedPostScore = false;
                for (BaseRequest request : getQueuedRequests()) {
                    String oldScore = request.getArgs().getValue(
                            "achievementId");
                    if (!TextUtils.isEmpty(oldScore)
                            && newAchievementID.equals(oldScore)) {
                        hasExistedPostScore = true;
                        break;
                    }
                }
                if (!hasExistedPostScore)
                    getQueuedRequests().add(req);
            } else {
                getQueuedRequests().add(req);
            }
        } catch (Exception e) {
            getQueuedRequests().add(req);
            e.printStackTrace();
        }

    }

    /**
     * 使用用户名和密码在wlan下登陆
     */
    public void loginByWlan(final String account, final String password,
            String cmccTicket, final boolean rememberPassword, final IHttpRsp delegate) {
        RequestArgs args = new RequestArgs();
        args.put("combination", "1");
        if (account != null && password != null) {
            args.put("user_name", account);
            args.put("user_pwd", password);
        }
        mIsLoging = true;
        NetRequest userLogin = new NetRequest(args) {

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return getRelatedPath("login");
            }

            @Override
            public void onSuccess(Object responseBody) {
                mIsLoging = false;
                try {
                    LoginResponse loginResp = (LoginResponse) responseBody;
                    User user = loginResp.getUser();
                    user.setAccount(account);
                    user.setPassword(password);
                    user.setRememberPassword(rememberPassword);
                    userLoggedIn(user);
                    // 成功登陆之后，把配置信息存到本地数据库
                    saveConfigInfos(loginResp.getCategoryVersion(), loginResp
                            .getCategories(), loginResp.getModules());
                    postQuequedRequests();
                    delegate.onSuccess(user);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(GameCommunityMain
                            .getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                onLoginFailure();
                if (delegate != null) {
                    delegate.onFailure(exceptionMessage);
                }
            }

        };
        userLogin.launch();
    }

    /**
     * 使用用户名和密码在wlan下登陆
     */
    private void loginByWlan(final String account, final String password,
            String cmccTicket, boolean rememberPassword) {
        loginByWlan(account, password, cmccTicket, rememberPassword,
                new IHttpRsp() {

                    @Override
                    public void onSuccess(Object response) {
                        if (response instanceof User) {
                            String successText = String
                                    .format(GameCommunityMain
                                            .getRString(ResourcesUtil.getString("gc_login_success")),
                                            ((User) response).getName());
                            // 成功登陆后，提示语句改变
                            Util.showMessage(mContext, successText);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Util.showMessage(mContext, errorMessage);
                    }
                });
    }

    /**
     * Sends the auto-registration GET, which carries no credentials. On failure it clears
     * mIsLoging but leaves cleanup to the caller's delegate, unlike the other routes, which call
     * onLoginFailure themselves.
     */
    private void loginByCmwap(final IHttpRsp delegate) {
        mIsLoging = true;
        RequestArgs args = new RequestArgs();
        args.put("combination", "1");
        NetRequest userLogin = new NetRequest(args) {

            @Override
            public String method() {
                return "GET";
            }

            @Override
            public String path() {
                return getRelatedPath("auto_reg");
            }

            @Override
            public void onSuccess(Object responseBody) {
                mIsLoging = false;
                try {
                    LoginResponse loginResp = (LoginResponse) responseBody;
                    User savedUser = getLastLoggedUser();
                    // 与本地保存的是同一用户时，沿用本地保存的帐号和密码
                    User user = loginResp.getUser();
                    // When the server returns the same user id as the saved user, the saved
                    // account, password and remember flag are carried over, so saveUser does not
                    // erase them.
                    if (savedUser != null
                            && user != null
                            && savedUser.getUserId().equals(user.getUserId())) {
                        user.setAccount(savedUser.getAccount());
                        user.setPassword(savedUser.getPassword());
                        user.setRememberPassword(savedUser
                                .isRememberPassword());
                    }
                    userLoggedIn(user);
                    // 成功登陆之后，把配置信息存到本地数据库
                    saveConfigInfos(loginResp.getCategoryVersion(), loginResp
                            .getCategories(), loginResp.getModules());
                    postQuequedRequests();
                    delegate.onSuccess(user);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(GameCommunityMain
                            .getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                mIsLoging = false;
                if (delegate != null) {
                    delegate.onFailure(exceptionMessage);
                }
            }

        };
        userLogin.launch();
    }

    /**
     * While a login is already running, this only brings the dialog back and sends no second
     * request.
     */
    public void loginByCmwap() {
        if (mIsLoging) {
            // 当前正在登录，若需跳转主界面且加载框未显示，则显示登录加载框
            if (isRedirectToMain() && !mDialog.isShowing()) {
                mDialog.show();
            }
        } else {
            if (isRedirectToMain()) {
                mDialog.show();
            }
            loginByCmwap(new IHttpRsp() {

                @Override
                public void onSuccess(Object response) {
                    mIsLoging = false;
                    if (mDialog.isShowing())
                        mDialog.dismiss();
                    if (isRedirectToMain()) {
                        mContext.startActivity(new Intent(mContext,
                                CommunityActivity.class));
                    }
                    if (response instanceof User) {
                        String successText = String
                                .format(GameCommunityMain
                                        .getRString(ResourcesUtil.getString("gc_login_success")),
                                        ((User) response).getName());
                        // 成功登陆后，提示语句改变
                        Util.showMessage(mContext, successText);
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    Util.showMessage(mContext, errorMessage);
                    onLoginFailure();
                }
            });
        }
    }

    /**
     * Sends the logout request without waiting for its reply and clears local state at once; the
     * delegate argument is not passed on.
     */
    public void logout(RequestDelegate delegate) {
        NetRequest userLogout = new NetRequest() {

            @Override
            public String method() {
                return "GET";
            }

            @Override
            public String path() {
                return getRelatedPath("logon");
            }

        };
        GameCommunityMain.makeRequest(userLogout);
        userLoggedOut();
    }

    /**
     * 获取之前登陆成功后保存本地的token
     */
    private boolean isExistAvailableToken() {
        boolean isExistToken = true;
        if (TelephonyMgr.isDualMode()) {
            if (!isExistAvailableToken(0) && !isExistAvailableToken(1)) {
                isExistToken = false;
            }
        } else {
            isExistToken = isExistAvailableToken(-1);
        }
        return isExistToken;
    }

    /**
     * Besides its answer, this sets Const.sSimId to the current SIM's encrypted IMSI when one can
     * be read, and sets Const.sLoginToken when the stored token matches. sendMsgBindToken relies
     * on that sSimId.
     */
    private boolean isExistAvailableToken(int simId) {
        boolean isExistToken = true;
        Util.log("CommunityActivity",
                "Validate token[" + simId + "] saved in local file...");
        String tempIMSI = "";
        if (simId == 0 || simId == 1) {
            tempIMSI = TelephonyMgr.getSubscriberId(simId);
        } else {
            tempIMSI = TelephonyMgr.getIMSI(mContext);
        }
        String key_token = tempIMSI + "_TOKEN";
        String key_simId = tempIMSI + "_IMSI";
        SyncedStore.Reader r = getPrefs().read();
        try {
            String obfuscatedToken = r.getString(key_token, null);
            String obfuscatedIMSI = r.getString(key_simId, null);
            String encryptSimId = getEncryptedIMSI(simId);
            if (!TextUtils.isEmpty(encryptSimId)) {
                Const.sSimId = encryptSimId;
            }
            // 本地保存的IMSI须与当前sim卡的IMSI一致，token才可用
            if (!TextUtils.isEmpty(obfuscatedToken)
                    && !TextUtils.isEmpty(obfuscatedIMSI)
                    && !TextUtils.isEmpty(encryptSimId)
                    && encryptSimId.equals(obfuscatedIMSI)) {
                Const.sLoginToken = DESUtils.decryptToString(DESUtils
                        .hexStringToBytes(obfuscatedToken));
            } else {
                isExistToken = false;
            }

        } finally {
            r.complete();
        }
        return isExistToken;

    }

    /**
     * Returns null when the IMSI is empty or encryption fails; callers treat null as no usable SIM
     * id.
     */
    private String getEncryptedIMSI(int simId) {
        Util.log("CommunityActivity", "Get current sim[" + simId + "] id...");
        String simIMSI = "";
        if (simId == 0 || simId == 1) {
            simIMSI = TelephonyMgr.getSubscriberId(simId);
        } else {
            simIMSI = TelephonyMgr.getIMSI(mContext);
        }
        if (!TextUtils.isEmpty(simIMSI)) {
            try {
                return DESUtils.encryptToString(simIMSI.getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each failure raises the shared counter. On exactly the third failure the login screen is
     * opened and the session state is reset; success resets the counter, stores the token, then
     * signs in with it.
     */
    private void fetchLoginToken(String encodeCardIndex, String randomId) {
        UserToken.getLoginToken(encodeCardIndex, randomId,
                new UserToken.TokenCallback() {

                    @Override
                    public void onFailure(String exceptionMessage) {
                        mFetchUserTokenTimes++;
                        if (mFetchUserTokenTimes == TOKEN_FETCH_COUNT) {
                            loginFromActivity();
                            onLoginFailure();
                        }
                    }

                    @Override
                    public void onSuccess(UserToken userToken) {
                        mFetchUserTokenTimes = 0;
                        mIsLoging = false;
                        Const.sLoginToken = userToken.getToken();
                        saveUserToken(userToken);
                        loginByToken();
                    }
                });
    }

    /**
     * Shared cleanup for failed logins: hides the dialog, clears mIsLoging and the current user,
     * and removes the stored token for the current SIM.
     */
    private void onLoginFailure() {
        if (mDialog.isShowing())
            mDialog.dismiss();
        mIsLoging = false;
        setCurrentUser(null);
        // 登陆失败时，删除本地保存的token
        clearPrefsToken();
    }

    /**
     * Polls until a token arrives or the failure count reaches the limit, then cancels itself on
     * the next tick. Fetch calls may overlap if a reply takes longer than the period.
     */
    private void regularFetchToken() {
        Util.log("CommunityActivity", "Send sms successfully.");
        mSmsTimer = new Timer();
        mSmsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(Const.sLoginToken)
                        && mFetchUserTokenTimes < TOKEN_FETCH_COUNT) {
                    fetchLoginToken(Const.sSimId, Const.sRandomId);
                } else {
                    mSmsTimer.cancel();
                }
            }
        }, TOKEN_FETCH_DELAY, TOKEN_FETCH_DELAY);
    }

    /**
     * Needs Const.sSimId, which isExistAvailableToken sets; without it the user is sent to manual
     * login. The counter and token are reset and polling starts before the SMS is sent.
     */
    private void sendMsgBindToken() {
        if (TextUtils.isEmpty(Const.sSimId)) {
            loginFromActivity();
            onLoginFailure();
        } else {
            mFetchUserTokenTimes = 0;
            Const.sLoginToken = null;
            Const.sRandomId = getRandomNum(6);
            // The message carries the encrypted SIM id and the random id, and the same pair is
            // later sent with each token fetch.
            String content = "#cmnetToken#" + Const.sSimId + "#"
                    + Const.sRandomId + "#";
            Util.log("CommunityActivity", "Start send message.");
            regularFetchToken();
            SmsUtils.sendMessage(mContext, "1065000000", content, null,
                    SMS_TIME_OUT);
        }
    }

    /**
     * Builds a string of decimal digits, each drawn from SecureRandom; leading zeros are kept, so
     * 6 digits may give "042917".
     */
    protected String getRandomNum(int length) {
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int num = random.nextInt(10);
            sb.append(String.valueOf(num));
        }
        return sb.toString();
    }

    /**
     * 获取token后，用token及sid server登陆
     */
    private void loginByToken(String encodeCardIndex, String cmnetToken,
            final IHttpRsp delegate) {
        mIsLoging = true;
        RequestArgs args = new RequestArgs();
        if (!TextUtils.isEmpty(encodeCardIndex)) {
            args.put("imsi", encodeCardIndex);
        }
        if (!TextUtils.isEmpty(cmnetToken)) {
            args.put("token", cmnetToken);
        }
        args.put("combination", "1");
        NetRequest userLogin = new NetRequest(args) {

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return getRelatedPath("token_login");
            }

            @Override
            public void onSuccess(Object responseBody) {
                try {
                    if (mDialog.isShowing())
                        mDialog.dismiss();
                    Response rsp = (Response) responseBody;
                    switch (rsp.getStatus()) {
                        case 0:
                            mIsLoging = false;
                            LoginResponse loginResp = (LoginResponse) responseBody;
                            User user = loginResp.getUser();
                            userLoggedIn(user);
                            // 成功登陆之后，把配置信息存到本地数据库
                            saveConfigInfos(loginResp.getCategoryVersion(),
                                    loginResp.getCategories(), loginResp
                                            .getModules());
                            postQuequedRequests();
                            delegate.onSuccess(user);
                            break;
                            
                        case 1004:
                            Const.sSimId = null;
                            Const.sLoginToken = null;
                            // 服务端提示 token错误时，清空sim卡数据 及 tokendata
                            onFailure(GameCommunityMain
                                    .getRString(ResourcesUtil.getString("gc_login_with_token_fail")));
                            break;

                        default:
                            onFailure(rsp.getMessage());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(GameCommunityMain
                            .getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                onLoginFailure();
                if (delegate != null) {
                    delegate.onFailure(exceptionMessage);
                }
            }

        };
        userLogin.launch();
    }

    /**
     * Refreshes the cache only when no version record exists or the server version is higher; for
     * example, local "3" against server 5 refreshes, and local 5 against 5 only reloads the map.
     * The version is kept as a category row with key "CategoryVersion" and id "-1", and modules
     * are replaced only on a refresh.
     */
    private void saveConfigInfos(int categoryVersion,
            List<Category> categories, List<Module> modules) {
        // 登陆成功后，本地缓存的分类/菜单版本
        Category localCategory = DBHelper.getHelper(mContext).getCategory(
                "CategoryVersion");
        if (localCategory == null
                || Integer.valueOf(localCategory.getName()).intValue() < categoryVersion) {
            // 保存系统模块
            saveSystemModules(modules);
            // 如果本地存储的categoryVersion不存在或小于服务器返回的分类版本信息
            // 则删除本地categories并重新存储服务器返回的categories
            DBHelper.getHelper(mContext).deleteCategories();
            // 当本地版本号不存在或者小于服务端版本号时，本地保存服务端版本号
            Category c = new Category();
            c.setCategoryId("-1");
            c.setParentId("0");
            c.setName(String.valueOf(categoryVersion));
            c.setKey("CategoryVersion");
            // The version row and all categories are inserted between lock and unlock.
            DBHelper.getHelper(mContext).lockDatabase();
            DBHelper.getHelper(mContext).insertCategory(c);
            for (Category category : categories) {
                DBHelper.getHelper(mContext).insertCategory(category);
            }
            DBHelper.getHelper(mContext).unlockDatabase();
            initCategory();
        } else {
            initCategory();
        }
    }

    /**
     * Rebuilds the static category map from the database. A top-level category (parent "0") is
     * stored under its key; a child of "game" with key "rank" is stored under "gamerank". Every
     * pair is compared, so the cost grows with the square of the count.
     */
    private void initCategory() {
        GameCommunityMain.sCategory.clear();
        List<Category> categories = DBHelper.getHelper(mContext)
                .getCategories();
        // 顶级分类以自身key保存，子分类以父分类key加自身key保存
        for (Category c : categories) {
            if ("0".equals(c.getParentId())) {
                GameCommunityMain.sCategory.put(c.getKey(), c);
            } else {
                for (Category category : categories) {
                    if (category.getCategoryId().equals(c.getParentId())) {
                        GameCommunityMain.sCategory.put(category.getKey()
                                + c.getKey(), c);
                    }
                }
            }
        }
    }

    /**
     * Deletes all stored modules, then inserts the new ones under a lock, copying each new row id
     * back onto its module.
     */
    private void saveSystemModules(List<Module> modules) {
        DBHelper.getHelper(mContext).deleteModules();
        DBHelper.getHelper(mContext).lockDatabase();
        for (Module module : modules) {
            module.setId(DBHelper.getHelper(mContext)
                    .insertModule(module));
        }
        DBHelper.getHelper(mContext).unlockDatabase();
    }

    /**
     * 获取token后，用token及sid server登陆
     */
    private void loginByToken() {
        loginByToken(Const.sSimId, Const.sLoginToken, new IHttpRsp() {

            @Override
            public void onSuccess(Object response) {
                if (isRedirectToMain()) {
                    mContext.startActivity(new Intent(mContext,
                            CommunityActivity.class));
                }
                if (response instanceof User) {
                    String successText = String
                            .format(GameCommunityMain
                                    .getRString(ResourcesUtil.getString("gc_login_success")),
                                    ((User) response).getName());
                    // 成功登陆后，提示语句改变
                    Util.showMessage(mContext, successText);
                }
            }

            @Override
            public void onFailure(String exception) {
                Util.showMessage(mContext, exception);
            }
        });
    }

    /**
     * 在CMNET情况下，根据是否有token及本地保存的sid及token等信息登陆
     */
    public void loginByCmnet() {
        if (mIsLoging) {
            // 当前正在登录，若需跳转主界面且加载框未显示，则显示登录加载框
            if (isRedirectToMain() && !mDialog.isShowing()) {
                mDialog.show();
            }
        } else {
            if (isRedirectToMain()) {
                mDialog.show();
            }
            mIsLoging = true;
            if (isExistAvailableToken()) {
                loginByToken();
            } else {
                sendMsgBindToken();
            }
        }
    }

    /**
     * 登陆成功后，获取最新提醒
     */
    public void showCommunityRemind() {
        if (mRemindTimer != null) {
            mRemindTimer.cancel();
            mRemindTimer = null;
        }
        RemindView remindView = new RemindView(mContext);
        remindView.getAllReminds();
    }

    /**
     * 从服务端获取用户成就 并更新本地用户成就的解锁信息
     */
    public void getMyAchievements() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Achievement.getUserAchievements(getCurrentUser().getUserId(),
                        new Achievement.ListCallback() {
                            @Override
                            public void onSuccess(List<Achievement> achievements) {
                                if (achievements == null
                                        || achievements.isEmpty())
                                    return;
                                DBHelper.getHelper(mContext)
                                        .deleteUserAchievements(
                                                getCurrentUser().getUserId(),
                                                0);
                                for (Achievement ach : achievements) {
                                    ach.setType(0);
                                    DBHelper.getHelper(mContext).saveAchievement(
                                            ach);
                                    // Only unlocked achievements also get a user-achievement row
                                    // with their unlock date.
                                    if (ach.isUnlocked()) {
                                        // 如果云端返回此成就已解锁的数据 则保存此条记录到本地的用户成就记录
                                        UserAchievement userAch = new UserAchievement(
                                                getCurrentUser().getUserId(),
                                                ach.getAchievementId(),
                                                ach.getUnlockDate());
                                        DBHelper.getHelper(mContext)
                                                .insertUserAchievement(userAch);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String exceptionMessage) {
                                Util.log("CommunityActivity", exceptionMessage);
                            }
                        });

            }
        };
        thread.start();
    }

    /**
     * @return 验证帐号密码是否可用 （null/包含回车/包含空格）
     */
    public static boolean verifyLoginInfo(Context context, String account,
            String pwd) {
        boolean isUseFul = false;
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            // 提示帐号密码不能为空
            Util.showMessage(context, ResourcesUtil
                    .getString("gc_login_account_or_password_null"));
        } else if (account.indexOf(' ') > -1 || account.indexOf('\r') > -1
                || account.indexOf('\n') > -1) {
            // 提示帐号不可用
            Util.showMessage(context, ResourcesUtil
                    .getString("gc_login_need_avail_account"));
        } else if (pwd.indexOf(' ') > -1 || pwd.indexOf('\r') > -1
                || pwd.indexOf('\n') > -1) {
            // 提示密码不可用
            Util.showMessage(context, ResourcesUtil
                    .getString("gc_login_need_avail_password"));
        } else {
            isUseFul = true;
        }
        return isUseFul;
    }

    public void setRedirectToMain(boolean mIsRedirectToMain) {
        this.mIsRedirectToMain = mIsRedirectToMain;
    }

    public boolean isRedirectToMain() {
        return mIsRedirectToMain;
    }

    public void setInLoginActivity(boolean mInLoginActivity) {
        this.mInLoginActivity = mInLoginActivity;
    }

    public boolean isInLoginActivity() {
        return mInLoginActivity;
    }

    public boolean isLoging() {
        return mIsLoging;
    }

    public void setIsLoging(boolean mIsLoging) {
        this.mIsLoging = mIsLoging;
    }

    /**
     * Signed in means a current user object exists; onLoginFailure and userLoggedOut set it to
     * null.
     */
    public boolean isUserLoggedIn() {
        return getCurrentUser() != null;
    }

    public CurrentUser getCurrentUser() {
        return mCurrentUser;
    }

    public void setCurrentUser(CurrentUser mCurrentUser) {
        this.mCurrentUser = mCurrentUser;
    }

    public void setLoginDelegate(ILogin mLoginDelegate) {
        this.mLoginDelegate = mLoginDelegate;
    }

    public ILogin getLoginDelegate() {
        return mLoginDelegate;
    }

    public void setQueuedRequests(List<BaseRequest> mQueuedRequests) {
        this.mQueuedRequests = mQueuedRequests;
    }

    public List<BaseRequest> getQueuedRequests() {
        return mQueuedRequests;
    }
}
