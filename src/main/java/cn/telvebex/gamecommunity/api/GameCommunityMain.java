/*
 * Singleton entry point that sets the SDK up and routes score, challenge, SMS, achievement and
 * generic requests to the server. initializeSDK builds the single instance, whose constructor
 * posts work to the UI thread: it creates the login controller, a main-thread Handler and the
 * request Client, then starts a background thread that checks connectivity and posts the result to
 * that Handler. If that check succeeds and no user is logged in, the login flow starts.
 * Submissions share the static map mValuesState, keyed by submission kind, so an identical repeat
 * is dropped, and a failure removes its key so the same value can be resent. Successful
 * submissions delete pending rows cached locally through DBHelper, and exit tears down the caches,
 * login state and timers.
 */
package cn.telvebex.gamecommunity.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.telvebex.gamecommunity.activity.BaseActivity;
import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.callback.IChallenge;
import cn.telvebex.gamecommunity.callback.ILogin;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.exception.ServerException;
import cn.telvebex.gamecommunity.request.BaseRequest;
import cn.telvebex.gamecommunity.request.Client;
import cn.telvebex.gamecommunity.resource.Achievement;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.Score;
import cn.telvebex.gamecommunity.resource.UserAchievement;
import cn.telvebex.gamecommunity.resource.ValueState;
import cn.telvebex.gamecommunity.sms.SmsSendCallback;
import cn.telvebex.gamecommunity.sms.SmsUtils;
import cn.telvebex.gamecommunity.utility.Const;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;
import cn.telvebex.gamecommunity.view.ScoreRankView;
import cn.telvebex.gamecommunity.view.ShareCategoryView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GameCommunitySDK 的统一访问入口类
 */
public class GameCommunityMain {

    /**
     * Codes the network-check thread sends to the main Handler. That Handler shows an error toast
     * for WHAT_NETWORK_ERROR and treats any other code as success.
     */
    public static final int WHAT_NETWORK_ERROR = -1;
    public static final int WHAT_NETWORK_OK = 0;

    /**
     * 用于存放已存储值的状态，避免重复提交相同的值。
     */
    public static Map<String, ValueState> mValuesState = new HashMap<String, ValueState>();

    /**
     * 唯一实例
     */
	private static GameCommunityMain mInstance;
	/**
	 * 请求客户端
	 */
	private Client mClient;
	/**
	 * 初始化参数对象
	 */
	private GameCommunitySettings mSettings;
	/**
	 * 是否检查过上网方式
	 */
	private boolean mHasCheckedNetwork = false;
	/**
	 * 当前联网方式
	 */
	private static Const.Network mCurrentNetwork;
	/**
	 * 是否使用代理
	 */
	private static boolean mUseProxy = false;
	/**
	 * 是否使用WiFi进行上网访问
	 */
	private boolean mUseWiFi = false;
	/**
	 * 主线程Handler
	 */
	private static Handler sMainHandler;
	/**
	 * 应用的Context
	 */
	private Context mContext;
	/**
	 * 应用的Activity
	 */
	private Activity mActivity;
	/**
	 * 挑战回调接口
	 */
	private IChallenge mChallengeDelegate;
	/**
	 * 当前挑战ID
	 */
	private String mCurrentChallengeId;

    /**
     * 当前挑战CrossId
     */
    private String mCurrentChallengeCrossId;
	/**
	 * 记录Modules模块列表的HashMap
	 */
	public static HashMap<String, Category> sCategory = new HashMap<String, Category>();
	/**
	 * 是否正在获取Modules模块列表
	 */
	private boolean mIsGetingModules = false;

    /**
     * Created inside the constructor's UI-thread Runnable. If the constructor runs off the UI
     * thread, getLoginControllor returns null until that Runnable has run.
     */
    private GameCommunityLogin mLoginControllor;

    /**
     * Filled lazily by getAppVersion and then reused.
     */
    private String mAppVersion; // 应用的版本号

    /**
     * Read and written only through its accessor pair; nothing in this class consults it.
     */
    private boolean mNeedSavePendingData = true; // 是否需要保存待提交数据

	/**
	 * Sets mInstance first so getInstance works inside the posted Runnable. mContext is the
	 * Activity passed in, and mActivity is set afterwards by initializeSDK. The no-argument
	 * Handler binds to the Looper of the thread that creates it, so it is created inside
	 * runOnUiThread to land on the main thread.
	 */
	private GameCommunityMain(GameCommunitySettings settings, final Activity ctx) {
		mInstance = this;
		mContext = ctx;
		mSettings = settings;
		// 需要在UI主线程中初始化的内容
		ctx.runOnUiThread(new Runnable(){

			@Override
			public void run() {
			    // Created before the Handler and the Client, since the Handler reads
			    // isUserLoggedIn and the Client constructor takes getPrefs().
			    setLoginControllor(new GameCommunityLogin(ctx));
			    // 主线程Handler，处理返回消息
			    Handler mainHandler = new Handler(){

					@Override
					public void handleMessage(Message msg) {
						// On error only a toast is shown. On success, if no user is logged in,
						// login starts with the redirect flag cleared; enterGameCommunity, by
						// contrast, sets that flag to true.
						if(msg.what == WHAT_NETWORK_ERROR){
							Util.showMessage(ctx, ResourcesUtil.getString("gc_error_network"));
						}else{
							if(!getLoginControllor().isUserLoggedIn()){
								getLoginControllor().setRedirectToMain(false);
								getLoginControllor().lanuchLoginFlow();
							}
						}
					}

				};
			    // Stored statically so runOnUiThread, displayErrorDialog, exit and the checking
			    // thread can post to it; it is null until this Runnable runs.
			    setMainHandler(mainHandler);
			    // Settings are verified before their key and secret are handed to the Client.
			    mSettings.verify();
			    mClient = new Client(mSettings.getKey(), mSettings.getSecret(), getLoginControllor().getPrefs(), mainHandler);
			    // Started last because the checking thread posts its result through
			    // getMainHandler(), which must already be set.
			    startThread2CheckNetwork();
			}

		});

	}

    /**
     * 获取应用的AppKey
     *
     * @return
     */
    public String getAppKey() {
        return mSettings.getKey();
    }

	/**
	 * 获取应用的名称，也用于标识应用
	 *
	 * @return
	 */
	public String getAppName() {
	    return mSettings.getName();
	}

    /**
     * 获取应用的ID，用于标识应用
     *
     * @return
     */
    public String getAppID(){
        return mSettings.getId();
    }

    /**
     * 获取应用的包名
     *
     * @return
     */
    public String getPackageName() {
        return mSettings.getPackageName();
    }

    /**
     * 获取应用的版本
     *
     * @return
     */
    public String getAppVersion() {
        // On the first call, the versionName is read from the PackageManager for the Context's own
        // package, not for mSettings' package name. Any exception falls back to "1.0", and that
        // fallback is cached too, so the lookup is never retried.
        if(mAppVersion == null) {
            Context c = getContext();
            try {
                PackageInfo p = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
                mAppVersion = p.versionName;
            }
            catch(Exception e) {
                mAppVersion = "1.0";
            }
        }
        return mAppVersion;
    }

    /**
     * 在UI主线程上运行
     *
     * @param action
     */
    public final void runOnUiThread(Runnable action) {
        // Always posts to the static main Handler, so the action runs later even when the caller
        // is already on the UI thread, unlike Activity.runOnUiThread.
        getMainHandler().post(action);
    }

    /**
     * 显示错误消息对话框
     *
     * @param errorMessage
     */
    public void displayErrorDialog(final CharSequence errorMessage) {
        // Built on the main thread with the Activity given at initialization. Its single OK button
        // has a null listener, so pressing it only dismisses the dialog.
        getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                new AlertDialog.Builder(getContext()).setMessage(errorMessage).setNegativeButton(getRString(ResourcesUtil.getString("gc_ok")), null).show();
            }

        });
    }

    /**
     * 提供给外部程序调用的请求执行方法
     *
     * @param req
     */
    public static void makeRequest(BaseRequest req) {
        // With no instance, a ServerException payload is generated and passed to req.onResponse
        // with status 0, so the request's own response handling reports that the SDK is
        // uninitialized. Any exception is printed and not rethrown.
        try {
            GameCommunityMain gcm = getInstance();
            if (gcm == null) {
                ServerException e = new ServerException();
                e.setExceptionClass("No game");
                e.setMessage("OpenGame has not been initialized.");
                req.onResponse(0, e.generate().getBytes());
            }
            else {
                gcm.execRequest(req);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求执行的逻辑方法
     *
     * @param req
     */
    private final void execRequest(BaseRequest req) {
        // 判断网络是否连接
        if(Util.isNetworkConnected(mContext)){
            // 执行请求，需要登录时先登录
            if(!req.wantsLogin()) {
                // Requests that don't need a login go straight to the Client.
                mClient.makeRequest(req);
            }else {
                // The toast is shown, the request is queued on the login controller, and login
                // starts; queued requests are left for the login controller to handle.
                if(!getLoginControllor().isUserLoggedIn()){
                    Util.showMessage(getContext(), ResourcesUtil.getString("gc_login_need"));
                    getLoginControllor().enQuequeRequests(req);
                    getLoginControllor().login();
                }else{
                    mClient.makeRequest(req);
                }
            }
        }else{
            // With no connection nothing is sent; the request's error callback receives the
            // localized network-error text.
            String error = getContext().getString(ResourcesUtil.getString("gc_error_network"));
            req.onResponseError(error);
        }
    }

    /**
     * 提供给其它类获取资源字符串
     *
     * @param string
     * @return
     */
	public static String getRString(int string){
		// Turns a resource id into text through the instance's Context, so initializeSDK must have
		// run first, otherwise getInstance() is null.
		return getInstance().getContext().getResources().getString(string);
	}

	/**
	 * 值状态判断，判断是否可用的状态。
	 *
	 * @param valueStateKey
	 * @param newState
	 * @return
	 */
	public static boolean isAvailableValueState(String valueStateKey, ValueState newState) {
        // A null newState counts as available and leaves the map untouched. Otherwise it returns
        // false only when the key already holds an equal ValueState; in every other case the new
        // state replaces the stored one and true is returned. Example: committing 100 stores it
        // and returns true, a second 100 returns false, then 120 replaces it and returns true.
        if(newState != null) {
            // 是否存储过？
            if(mValuesState.containsKey(valueStateKey) == true) {
                // 是否和已存储的值一样？
                ValueState lastState = mValuesState.get(valueStateKey);
                if(newState.equals(lastState) == true) {
                    // 值一样，不需要提交。
                    return(false);
                }
            }
            mValuesState.put(valueStateKey, newState);
        }
        return(true);
	}

	/**
	 * 上传成绩，并通过回调返回结果
	 */
	public void commitScore(String leaderboardId, long scoreValue, final Score.SubmitToCallback callback) {
        // Deduplication applies only to a logged-in user, since the state includes the user id;
        // anonymous submissions always go to Score.submit.
        if(getLoginControllor().isUserLoggedIn() == true) {
            // The state is app id, user id, leaderboard id and score text. All score methods share
            // one key, so sending 100 to board A, then to board B, then to A again sends all
            // three, because each one replaces the stored state.
            ValueState newState = new ValueState(getAppID(), getLoginControllor().getCurrentUser().getUserId(), leaderboardId, String.valueOf(scoreValue));
            if(isAvailableValueState("key_of_values_state_score", newState) == false) {
                return;
            }
        }
        Score.submit(leaderboardId, scoreValue, new Score.SubmitToCallback() {

			// On success, cached movement and score rows are deleted from the local database
			// before the caller's callback, which may be null.
			@Override
			public void onSuccess(String resultMessage) {
			    // 发送成功后，清除所有提交积分临时保存数据
                DBHelper.getHelper(mContext).deleteMovements();
                DBHelper.getHelper(mContext).deleteScores();
			    if(callback != null) {
                    callback.onSuccess(resultMessage);
                }
			}

			@Override
			public void onFailure(String exceptionMessage) {
			    // Removing the key on failure lets the identical score be resubmitted; the
			    // caller's callback may be null.
			    mValuesState.remove("key_of_values_state_score");
			    if(callback != null) {
			        callback.onFailure(exceptionMessage);
			    }
			}

		});
	}
	
	/**
	 * 上传成绩，并通过回调返回排名
	 */
    public void commitScoreWithRank(String leaderboardId, long scoreValue, final Score.SubmitScoreCallback callback) {
        if (getLoginControllor().isUserLoggedIn() == true) {
            ValueState newState = new ValueState(getAppID(), getLoginControllor().getCurrentUser().getUserId(), leaderboardId, String.valueOf(scoreValue));
            if (isAvailableValueState("key_of_values_state_score", newState) == false) {
                return;
            }
        }
        // The SubmitScoreCallback variant of Score.submit hands back the ranking list and the
        // user's own Score along with the message.
        Score.submit(leaderboardId, scoreValue, new Score.SubmitScoreCallback() {

            @Override
            public void onSuccess(String resultMessage, List<Score> scores, Score myScore) {
                // 发送成功后，清除所有提交积分临时保存数据
                DBHelper.getHelper(mContext).deleteMovements();
                DBHelper.getHelper(mContext).deleteScores();
                if (callback != null) {
                    callback.onSuccess(resultMessage, scores, myScore);
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // Same retry rule as the plain variant: failure drops the score key.
                mValuesState.remove("key_of_values_state_score");
                if (callback != null) {
                    callback.onFailure(exceptionMessage);
                }
            }

        });
    }
	
	/**
	 * 上传成绩，并提示是否成功
	 */
    public void commitScore(String leaderboardId, long scoreValue) {
        // Same guard and flow as the callback variant, but reports the outcome with toasts on
        // mContext.
        if (getLoginControllor().isUserLoggedIn() == true) {
            ValueState newState = new ValueState(getAppID(), getLoginControllor().getCurrentUser().getUserId(), leaderboardId, String.valueOf(scoreValue));
            if (isAvailableValueState("key_of_values_state_score", newState) == false) {
                return;
            }
        }
        Score.submit(leaderboardId, scoreValue, new Score.SubmitToCallback() {

            @Override
            public void onSuccess(String resultMessage) {
                // 发送成功后，清除所有提交积分临时保存数据
                DBHelper.getHelper(mContext).deleteMovements();
                DBHelper.getHelper(mContext).deleteScores();
                Util.showMessage(mContext, ResourcesUtil.getString("gc_commit_score_ok"));
            }

            @Override
            public void onFailure(String exceptionMessage) {
                mValuesState.remove("key_of_values_state_score");
                // The failure text is the localized prefix, a CRLF, then the server's message.
                Util.showMessage(mContext, mContext.getString(ResourcesUtil.getString("gc_commit_score_failed")) + "\r\n" + exceptionMessage);
            }

        });
    }

	/**
	 * 上传成绩，成功后以对话框显示排名
	 */
	public void commitScoreWithRank(final Context context, String leaderboardId, long scoreValue) {
        // context is used only for the rank dialog; the failure toast uses mContext.
        if (getLoginControllor().isUserLoggedIn() == true) {
            ValueState newState = new ValueState(getAppID(), getLoginControllor().getCurrentUser().getUserId(), leaderboardId, String.valueOf(scoreValue));
            if (isAvailableValueState("key_of_values_state_score", newState) == false) {
                return;
            }
        }
        Score.submit(leaderboardId, scoreValue, new Score.SubmitScoreCallback() {

            @Override
            public void onSuccess(String resultMessage, List<Score> scores, Score myScore) {
                // 发送成功后，提示排名，并清除所有提交积分临时保存数据
                DBHelper.getHelper(mContext).deleteMovements();
                DBHelper.getHelper(mContext).deleteScores();
                // The rank view is fetched for this context, filled with the ranking list and own
                // score, then shown as a dialog.
                ScoreRankView rankView = ScoreRankView.getInstance(context);
                rankView.initView(context, scores, myScore);
                rankView.showAsDialog();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                mValuesState.remove("key_of_values_state_score");
                Util.showMessage(mContext, mContext.getString(ResourcesUtil.getString("gc_commit_score_failed")) + "\r\n" + exceptionMessage);
            }

        });
    }

    /**
     * Passes leaderboard id "0", the board that the commitScore(long) docs call the default.
     */
    public void commitScore(long scoreValue, Score.SubmitToCallback callback) {
        commitScore("0", scoreValue, callback);
    }

    public void commitScoreWithRank(long scoreValue, Score.SubmitScoreCallback callback) {
        commitScoreWithRank("0", scoreValue, callback);
    }

    /**
     * On success, deleteMovements and deleteScores run twice: once in commitScoreWithRank's own
     * handler and again here. On failure the inner handler has already removed the score key
     * before this callback runs.
     */
    public void commitScoreWithRank(final Context context, long scoreValue) {
        commitScoreWithRank("0", scoreValue, new Score.SubmitScoreCallback() {

            @Override
            public void onSuccess(String resultMessage, List<Score> scores, Score myScore) {
                // 发送成功后，提示排名，并清除所有提交积分临时保存数据
                DBHelper.getHelper(mContext).deleteMovements();
                DBHelper.getHelper(mContext).deleteScores();
                ScoreRankView rankView = ScoreRankView.getInstance(context);
                rankView.initView(context, scores, myScore);
                rankView.showAsDialog();
            }

            @Override
            public void onFailure(String exceptionMessage) {
                Util.showMessage(mContext, mContext.getString(ResourcesUtil.getString("gc_commit_score_failed")) + "\r\n" + exceptionMessage);
            }

        });
    }

	/**
	 * 向默认排行榜上传成绩，并提示是否成功
	 */
	public void commitScore(long scoreValue) {
		// Delegates to the callback overload with board "0"; the dedupe check and the key removal
		// on failure happen inside that overload.
		commitScore("0", scoreValue, new Score.SubmitToCallback() {

			@Override
			public void onSuccess(String resultMessage) {
			    // 发送成功后，清除所有提交积分临时保存数据
                DBHelper.getHelper(mContext).deleteMovements();
                DBHelper.getHelper(mContext).deleteScores();
			    Util.showMessage(mContext, ResourcesUtil.getString("gc_commit_score_ok"));
			}

			@Override
			public void onFailure(String exceptionMessage) {
			    Util.showMessage(mContext, mContext.getString(ResourcesUtil.getString("gc_commit_score_failed")) + "\r\n" + exceptionMessage);
			}

		});
	}

    /**
     * 提交挑战成绩（有回调）
     *
     * @param context 上下文
     * @param challengeId 挑战ID
     * @param scoreValue 挑战成绩
     */
    private void commitChallengeScore(final Context context, String challengeId, String challengeCrossId, long scoreValue, final Challenge.SubmitScoreCallback callback) {
        // A null or empty challenge id makes the whole call do nothing, and no callback is
        // invoked. The public overloads that read the current challenge therefore do nothing
        // silently when none is set.
        if (!TextUtils.isEmpty(challengeId)) {
            if (getLoginControllor().isUserLoggedIn() == true) {
                // Deduplicated under its own challenge key, with the challenge id in the slot the
                // score methods use for the leaderboard id.
                ValueState newState = new ValueState(getAppID(), getLoginControllor().getCurrentUser().getUserId(), challengeId, String.valueOf(scoreValue));
                if (isAvailableValueState("key_of_values_state_challenge", newState) == false) {
                    return;
                }
            }
            Challenge.submitScore(challengeId, challengeCrossId, scoreValue, new Challenge.SubmitScoreChallengeCallback() {

                @Override
                public void onSuccess(String message, final Challenge challenge) {
                    // 挑战成功
                    getInstance().setCurrentChallengeId(null);
                    getInstance().setCurrentChallengeCrossId(null);
                    // 删除运动数据
                    DBHelper.getHelper(mContext).deleteMovements();
                    // 是否已找到挑战时机？
                    if (challenge == null) {
                        // 没有找到挑战时机，直接提示成绩提交成功
                        if (callback != null) {
                            // The callback runs only when the server returns no follow-up
                            // challenge. When one is returned, a confirm dialog shows the message
                            // instead, and the callback is not called.
                            callback.onSuccess(message);
                        }
                    }
                    else {
                        // 已找到挑战时机，提示用户是否继续挑战；确认时记录挑战id、挑战帖id
                        Util.showConfirmDialog(context, message, new View.OnClickListener() {
                            // Confirming stores the returned challenge's ids as current, so the
                            // next commitChallengeScore(context, score) submits against it;
                            // dismissing leaves both ids null.
                            @Override
                            public void onClick(View v) {
                                // 记录挑战id、挑战帖id
                                getInstance().setCurrentChallengeId(challenge.getChallengeId());
                                getInstance().setCurrentChallengeCrossId(challenge.getChallengeCrossId());
                            }
                        }, null, null);
                    }
                }

                @Override
                public void onFailure(String exceptionMessage) {
                    // Failure drops the challenge key for retry. With no callback, the error is
                    // shown as a toast on the given context.
                    mValuesState.remove("key_of_values_state_challenge");
                    if (callback != null) {
                        callback.onFailure(exceptionMessage);
                    }
                    else {
                        Util.showMessage(context, exceptionMessage);
                    }
                }

            });
        }
    }

    /**
     * 提交挑战成绩（无回调）
     *
     * @param context 上下文
     * @param challengeId 挑战ID
     */
    private void commitChallengeScore(final Context context, String challengeId, String challengeCrossId, long scoreValue) {
        // Turns both outcomes into toasts on context. Because a callback is always passed here,
        // the inner failure fallback toast is not reached through this path.
        commitChallengeScore(context, challengeId, challengeCrossId, scoreValue, new Challenge.SubmitScoreCallback() {

            @Override
            public void onSuccess(String message) {
                Util.showMessage(context, message);
            }

            @Override
            public void onFailure(String exceptionMessage) {
                Util.showMessage(context, exceptionMessage);
            }

        });
    }

    /**
     * 提交当前挑战的成绩
     *
     * @param context 上下文
     * @param scoreValue 成绩
     */
    public void commitChallengeScore(final Context context, long scoreValue) {
        // Uses whatever ids were stored by a confirmed follow-up challenge; a null id makes this a
        // no-op.
        String challengeId = getInstance().getCurrentChallengeId();
        String challengeCrossId = getInstance().getCurrentChallengeCrossId();
        commitChallengeScore(context, challengeId, challengeCrossId, scoreValue);
    }

    /**
     * 提交当前挑战的成绩（有回调）
     *
     * @param context 上下文
     * @param scoreValue 成绩
     */
    public void commitChallengeScore(final Context context, long scoreValue, final Challenge.SubmitScoreCallback callback) {
        // Same as the toast variant, but results go to the caller's callback; nothing happens when
        // no challenge id is stored.
        String challengeId = getInstance().getCurrentChallengeId();
        String challengeCrossId = getInstance().getCurrentChallengeCrossId();
        commitChallengeScore(context, challengeId, challengeCrossId, scoreValue, callback);
    }

	/**
	 * 用短信上传成绩
	 */
    public void sendScoreMessage(String content, long scoreValue, final SmsSendCallback callback) {
        // Without a usable SIM card only a toast is shown, and the callback is never called.
        if(Util.isSimcardAvailable(mContext) == false) {
            Util.showMessage(mContext, ResourcesUtil.getString("gc_error_no_sim_card"));
        }
        else {
            // Unlike the online submissions, this check ignores login: the state is app id,
            // content, "0" and the score text, under a dedicated SMS key.
            ValueState newState = new ValueState(getAppID(), content, "0", String.valueOf(scoreValue));
            if(isAvailableValueState("key_of_values_state_score_message", newState) == true) {
                // The SMS body is the content, a pipe, then the score: content "abc" with score
                // 250 sends "abc|250" to the fixed number.
                SmsUtils.sendMessage(mContext, "1065889915", content + "|" + scoreValue, new SmsSendCallback(mContext) {

                    @Override
                    public void onSendSuccess(String to, String text) {
                        // 短信发送成功，清除所有提交积分临时保存数据
                        DBHelper.getHelper(mContext).deleteMovements();
                        DBHelper.getHelper(mContext).deleteScores();
                        if(callback != null) {
                            callback.onSendSuccess(to, text);
                        }
                    }

                    @Override
                    public void onSendFailure(String to, String text) {
                        // Both failure and timeout remove the SMS key so the same message can be
                        // sent again.
                        mValuesState.remove("key_of_values_state_score_message");
                        if(callback != null) {
                            callback.onSendFailure(to, text);
                        }
                    }

                    @Override
                    public void onTimeout() {
                        mValuesState.remove("key_of_values_state_score_message");
                        if(callback != null) {
                            callback.onTimeout();
                        }
                    }

                }, 0);
            }
        }
    }

    /**
     * Same flow as the callback variant; the outcome is reported with localized toasts on
     * mContext.
     */
    public void sendScoreMessage(String content, long scoreValue) {
        if (Util.isSimcardAvailable(mContext) == false) {
            Util.showMessage(mContext, ResourcesUtil.getString("gc_error_no_sim_card"));
        }
        else {
            ValueState newState = new ValueState(getAppID(), content, "0", String.valueOf(scoreValue));
            if (isAvailableValueState("key_of_values_state_score_message", newState) == true) {
                SmsUtils.sendMessage(mContext, "1065889915", content + "|" + scoreValue, new SmsSendCallback(mContext) {

                    @Override
                    public void onSendSuccess(String to, String text) {
                        // 短信发送成功，清除所有提交积分临时保存数据
                        DBHelper.getHelper(mContext).deleteMovements();
                        DBHelper.getHelper(mContext).deleteScores();
                        Util.showMessage(mContext, ResourcesUtil.getString("gc_send_score_with_message_ok"));
                    }

                    @Override
                    public void onSendFailure(String to, String text) {
                        mValuesState.remove("key_of_values_state_score_message");
                        Util.showMessage(mContext, ResourcesUtil.getString("gc_send_score_with_message_failure"));
                    }

                    @Override
                    public void onTimeout() {
                        mValuesState.remove("key_of_values_state_score_message");
                        Util.showMessage(mContext, ResourcesUtil.getString("gc_send_score_time_out"));
                    }

                }, 0);
            }
        }
    }

	/**
	 * 打开成就
	 * @param achievementId 成就ID
	 */
    public void openAchievement(final String achievementId) {
        // An empty or null id only shows a toast on mActivity; nothing is sent.
        if (TextUtils.isEmpty(achievementId)) {
            Util.showMessage(mActivity, ResourcesUtil.getString("gc_achievement_unlock_no_id"));
        }
        else {
            // For a logged-in user there are two guards: the in-memory dedupe and a locally stored
            // record of an earlier unlock. Either one stops the call. The dedupe state is recorded
            // before the database check, so a cached achievement still updates mValuesState.
            if(getLoginControllor().isUserLoggedIn() == true) {
                ValueState newState = new ValueState(getAppID(), getCurrentUser().getUserId(), achievementId, achievementId);
                if(isAvailableValueState("key_of_values_state_achievement", newState) == false) {
                    return;
                }
                // 是否在提交前已存储过？
                UserAchievement cacheAchievement = DBHelper.getHelper(mContext).getUserAchievement(getCurrentUser().getUserId(), achievementId);
                if(cacheAchievement != null) {
                    Util.log("CommunityActivity", "The achievement [" + achievementId + "] has been opened...");
                    return;
                }
            }
            // Anonymous users skip both guards and always send the unlock request.
            Achievement.unlock(achievementId, new Achievement.UnlockCallback() {

                @Override
                public void onSuccess(String resultMessage) {
                    // The server message is shown, then a UserAchievement stamped with the current
                    // time (formatted by Const.DATE_TIME) is saved, so later calls hit the
                    // database guard; then movement rows are deleted.
                    Util.showMessage(mActivity, resultMessage);
                    // 提交成功后，存储其记录
                    UserAchievement userAchievement = new UserAchievement(getCurrentUser().getUserId(), achievementId,
                            Const.DATE_TIME.format(new Date()));
                    DBHelper.getHelper(mContext).saveUserAchievement(userAchievement);
                    // 删除运动数据
                    DBHelper.getHelper(mContext).deleteMovements();
                }

                @Override
                public void onFailure(String errorMessage) {
                    // Failure drops the achievement key for retry and shows the error on
                    // mActivity.
                    mValuesState.remove("key_of_values_state_achievement");
                    Util.showMessage(mActivity, errorMessage);
                }

            });
        }
    }

    /**
     * Same guards as openAchievement(String). The callback is not invoked when the id is empty or
     * when either guard stops the call.
     */
    public void openAchievement(final String achievementId, final Achievement.UnlockCallback callback) {
        if (TextUtils.isEmpty(achievementId)) {
            Util.showMessage(mActivity, ResourcesUtil.getString("gc_achievement_unlock_no_id"));
        }
        else {
            if(getLoginControllor().isUserLoggedIn() == true) {
                ValueState newState = new ValueState(getAppID(), getCurrentUser().getUserId(), achievementId, achievementId);
                if (isAvailableValueState("key_of_values_state_achievement", newState) == false) {
                    return;
                }
                // 是否在提交前已存储过？
                UserAchievement cacheAchievement = DBHelper.getHelper(mContext).getUserAchievement(getCurrentUser().getUserId(), achievementId);
                if(cacheAchievement != null) {
                    Util.log("CommunityActivity", "The achievement [" + achievementId + "] has been opened...");
                    return;
                }
            }
            Achievement.unlock(achievementId, new Achievement.UnlockCallback() {

                @Override
                public void onSuccess(String resultMessage) {
                    // 提交成功后，存储其记录
                    UserAchievement userAchievement = new UserAchievement(getCurrentUser().getUserId(), achievementId,
                            Const.DATE_TIME.format(new Date()));
                    DBHelper.getHelper(mContext).saveUserAchievement(userAchievement);
                    // 删除运动数据
                    DBHelper.getHelper(mContext).deleteMovements();
                    if(callback != null) {
                        callback.onSuccess(resultMessage);
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    mValuesState.remove("key_of_values_state_achievement");
                    if(callback != null) {
                        callback.onFailure(errorMessage);
                    }
                }

            });
        }
    }

	/**
	 * Runs only when an instance exists. It clears the module and share-menu caches, closes
	 * activities, logs out and empties mValuesState, then removes the login controller's posted
	 * runnables and cancels its timers. mInstance is left set. Emptying mValuesState also drops
	 * the record initializeSDK keeps, so a later call with the same arguments builds a new
	 * instance. Exceptions are printed and not rethrown.
	 */
	public static void exit(){
        try {
            if (getInstance() != null) {
                sCategory.clear();
                ShareCategoryView.sClientMenus.clear();
                BaseActivity.exit();
                getInstance().getLoginControllor().logout(null);
                mValuesState.clear();
                if(getInstance().getLoginControllor().mRemindRunnable != null) {
                    getMainHandler().removeCallbacks(getInstance().getLoginControllor().mRemindRunnable);
                }
                if(getInstance().getLoginControllor().mAchievementRunnable != null) {
                    getMainHandler().removeCallbacks(getInstance().getLoginControllor().mAchievementRunnable);
                }
                if(getInstance().getLoginControllor().mSmsTimer != null) {
                    getInstance().getLoginControllor().mSmsTimer.cancel();
                    getInstance().getLoginControllor().mSmsTimer = null;
                }
                if(getInstance().getLoginControllor().mRemindTimer != null) {
                    getInstance().getLoginControllor().mRemindTimer.cancel();
                    getInstance().getLoginControllor().mRemindTimer = null;
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * 初始化SDK，并在子线程中检查网络。
	 * 相同的参数只初始化一次。
	 */
	public static void initializeSDK(Activity main, String appName, String appKey, String appSecret, String appID, String appPackageName) {
	    // The app id, package name, key and secret form the state stored under the achievement
	    // key, which openAchievement also writes. An identical repeat returns without doing
	    // anything, and appName is not compared. After an achievement is opened the stored state
	    // differs, so a repeat call builds a new instance.
	    ValueState newState = new ValueState(appID, appPackageName, appKey, appSecret);
        if(isAvailableValueState("key_of_values_state_achievement", newState) == true) {
            // ResourcesUtil is initialized before the constructor because the Handler it creates
            // looks up strings through ResourcesUtil.
            ResourcesUtil.init(main);
            // The constructor already sets mInstance; the Activity is stored and the check flag
            // reset only after it returns.
            mInstance = new GameCommunityMain(new GameCommunitySettings(appName, appKey, appSecret, appID, appPackageName), main);
            getInstance().setAppActivity(main);
            getInstance().setHasCheckedNetwork(false);
        }
	}

	/**
	 * The thread calls the synchronized checkNetwork and posts WHAT_NETWORK_OK or
	 * WHAT_NETWORK_ERROR to the main Handler as an empty message.
	 */
	private void startThread2CheckNetwork(){
		// 开启子线程检查联网方式
		Thread check = new Thread(){

			@Override
			public void run() {
				if(getInstance().checkNetwork() == true){
					getMainHandler().sendEmptyMessage(WHAT_NETWORK_OK);
				}else{
					getMainHandler().sendEmptyMessage(WHAT_NETWORK_ERROR);
				}
			}

		};
		check.start();
	}

	/**
	 * 进入游戏基地主界面 概述：该方法用于进入游戏基地主界面.（用户完成游戏后在界面（合适地方）添加“游戏基地”按钮用于触发该方法.）<br>
	 * </br> 异常：如果游戏基地请求因应用初始化失败而无法显示时，则执行Util.showMessage方法做出异常提醒.
	 *
	 * @param context
	 */
	public static void enterGameCommunity(final Activity context) {
		//无法获取实例对象，无法显示时，进行提示
		GameCommunityMain main = GameCommunityMain.getInstance();
		// With no instance only a toast is shown. Otherwise the redirect flag is set, then
		// CommunityActivity opens directly for a logged-in user, or the login flow is launched on
		// the Activity's UI thread.
		if(main == null){
			Util.showMessage(context, ResourcesUtil.getString("gc_sdk_no_instance"));
		}else{
		    getInstance().getLoginControllor().setRedirectToMain(true);
			if(getInstance().getLoginControllor().isUserLoggedIn()){
	            context.startActivity(new Intent(context, CommunityActivity.class));
	        }else{
	            context.runOnUiThread(new Runnable(){

	                @Override
	                public void run() {
	                    getInstance().getLoginControllor().lanuchLoginFlow();
	                }

	            });
	        }
		}
	}

	/**
	 * 打开推荐游戏 概述：该方法用于进入推荐游戏界面.（用户完成游戏后在界面（合适的地方）添加“推荐游戏”按钮,并通过Context类型的参数
	 * 触发本方法,参数context：用于获取网络状态.）<br>
	 * </br> 异常：如果游戏基地请求因应用初始化失败而无法显示时，则执行Util.showMessage方法做出异常提醒.
	 *
	 * @param context
	 */
	public static void viewRecommendGames(Context context) {
		GameCommunityMain main = GameCommunityMain.getInstance();
		// Checked in order: instance, airplane mode, connection. The child activity opens with
		// viewKey "GAME_NESTING" only when Util.isMultiNetworks returns false; when it returns
		// true, nothing happens and no message is shown.
		if(main == null){
			Util.showMessage(context, ResourcesUtil.getString("gc_sdk_no_instance"));
		}else if(Util.isAirplaneModeOn(context)){
			Util.showMessage(context, ResourcesUtil.getString("gc_network_is_airplane_mode"));
		}else if(!Util.isNetworkConnected(context)){
			Util.showMessage(context, ResourcesUtil.getString("gc_error_network"));
		}else{
			if (!Util.isMultiNetworks(context)) {
				Intent intent = new Intent(context,CommunityChildActivity.class);
				intent.putExtra("viewKey", "GAME_NESTING");
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 检查是否联网
	 *
	 * @return
	 */
	public synchronized boolean checkNetwork(){
		// Once a successful check is recorded, this returns true without probing again. Wi-Fi is
		// tried first, then mobile. A missing mobile NetworkInfo or an inactive mobile link
		// returns false with the flag cleared and mCurrentNetwork unchanged.
		if(mContext != null){
			if(hasCheckedNetwork()){
				return true;
			}
			Boolean isConnectNetwork = false;
			Const.Network newNetwork = Const.Network.CMNET;
			// Reset before probing so an earlier cmwap result does not carry over when Wi-Fi is
			// now active.
			mUseProxy = false;
			ConnectivityManager conMan = (ConnectivityManager)getInstance().mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if(Util.activeNetwork(wifi)){
				Util.log("Network", "Network.APType=Wi-Fi");
				setCurrentNetwork(Const.Network.WIFI);
				isConnectNetwork = true;
				setHasCheckedNetwork(true);
			}else{
				NetworkInfo mobileNetwork = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (mobileNetwork == null) {
					setHasCheckedNetwork(false);
					return false;
				}
				NetworkInfo.State mobile = mobileNetwork.getState();
				Util.log("Network", "Network.APType=" + mobileNetwork.getExtraInfo());
				if (Util.activeNetwork(mobile)){
					// Only an exact "cmwap" extra info turns the proxy on and selects CMWAP; any
					// other active mobile link keeps the CMNET default.
					if ("cmwap".equals(mobileNetwork.getExtraInfo())) {
						mUseProxy = true;
						newNetwork = Const.Network.CMWAP;
					}else {
						mUseProxy = false;
					}
					setCurrentNetwork(newNetwork);
					isConnectNetwork = true;
					setHasCheckedNetwork(true);
				}else{
					setHasCheckedNetwork(false);
				}
			}
			return isConnectNetwork;
		}
		return false;
	}

	/**
	 * Returns the Activity given to the constructor, the same object initializeSDK stores as
	 * mActivity.
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * 返回应用的Activity
	 *
	 * @return
	 */
	public Activity getAppActivity(){
		return mActivity;
	}

	/**
	 * 设置App Activity 概述：该方法用于设置App Activity,并传入参数Activity类型的activity.
	 *
	 * @param activity
	 */
	public void setAppActivity(Activity activity){
		mActivity = activity;
	}

	/**
	 * 获取当前挑战ID
	 *
	 * @return
	 */
	public String getCurrentChallengeId() {
		return mCurrentChallengeId;
	}

	/**
	 * 设置当前挑战ID
	 *
	 * @param challengeId
	 */
	public void setCurrentChallengeId(String challengeId) {
		this.mCurrentChallengeId = challengeId;
	}

	/**
	 * Static flag written by checkNetwork, or directly through setUseProxy.
	 */
	public static boolean isUseProxy(){
		return mUseProxy;
	}

	public static void setUseProxy(boolean useProxy) {
		mUseProxy = useProxy;
	}

	public void setHasCheckedNetwork(boolean hasCheckedNetwork) {
		mHasCheckedNetwork = hasCheckedNetwork;
	}

	public boolean hasCheckedNetwork() {
		return mHasCheckedNetwork;
	}

	/**
	 * Static and shared across instances; checkNetwork sets it only when it finds an active link.
	 */
	public static void setCurrentNetwork(Const.Network currentNetwork) {
		mCurrentNetwork = currentNetwork;
	}

	public static Const.Network getCurrentNetwork() {
		return mCurrentNetwork;
	}

	public IChallenge getChallengeDelegate() {
		return mChallengeDelegate;
	}

	public void setChallengeDelegate(IChallenge mChallengeDelegate) {
		this.mChallengeDelegate = mChallengeDelegate;
	}

	public void setUseWiFi(boolean useWiFi) {
		mUseWiFi = useWiFi;
	}

	public boolean isUseWiFi() {
		return mUseWiFi;
	}

	/**
	 * Null before initializeSDK; exit does not reset it.
	 */
	public static GameCommunityMain getInstance() {
		return mInstance;
	}

	public static void setInstance(GameCommunityMain instance) {
		mInstance = instance;
	}

    /**
     * Forwards to the login controller, which is null until the constructor's UI Runnable has run.
     */
    public void setLoginDelegate(ILogin delegate) {
        getLoginControllor().setLoginDelegate(delegate);
    }

	public Client getClient() {
		return mClient;
	}

	/**
	 * Written once by the constructor's Runnable; every post in this class goes through the stored
	 * Handler.
	 */
	public static void setMainHandler(Handler mainHandler) {
		sMainHandler = mainHandler;
	}

	public static Handler getMainHandler() {
		return sMainHandler;
	}

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	public void setGetingModules(boolean isGetingModules) {
		mIsGetingModules = isGetingModules;
	}

	public boolean isGetingModules() {
		return mIsGetingModules;
	}

    public void setLoginControllor(GameCommunityLogin loginControllor) {
        mLoginControllor = loginControllor;
    }

    /**
     * Delegates to the login controller; the score and achievement methods call it only after
     * isUserLoggedIn is true, except inside openAchievement's success callbacks.
     */
    public CurrentUser getCurrentUser() {
        return getLoginControllor().getCurrentUser();
    }

    public GameCommunityLogin getLoginControllor() {
        return mLoginControllor;
    }

    /**
     * Set and cleared together with the challenge id by commitChallengeScore's success path.
     */
    public void setCurrentChallengeCrossId(String crossId) {
        mCurrentChallengeCrossId = crossId;
    }

    public String getCurrentChallengeCrossId() {
        return mCurrentChallengeCrossId;
    }

    public void setNeedSavePendingData(boolean need) {
        mNeedSavePendingData = need;
    }

    public boolean isNeedSavePendingData() {
        return mNeedSavePendingData;
    }

}
