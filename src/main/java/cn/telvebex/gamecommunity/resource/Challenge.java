/*
 * Models a player challenge as a Resource and wraps each challenge-related server call in a static
 * method. Every call method follows one path: it fills a RequestArgs with string values, builds an
 * anonymous NetRequest that requires login, uses POST and resolves a path under challenger/, then
 * launches it. On success the response body is cast to that endpoint's response type and its parts
 * go to a typed callback; a cast or accessor failure becomes an onFailure call with a localized
 * message. getResourceClass supplies the attribute table that maps server field names onto this
 * class's fields. submitScore alone also records the score as pending data when its request fails.
 */
package cn.telvebex.gamecommunity.resource;

import android.text.TextUtils;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.LongAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.ChallengeEndResponse;
import cn.telvebex.gamecommunity.response.ChallengeHistoryResponse;
import cn.telvebex.gamecommunity.response.ChallengeListResponse;
import cn.telvebex.gamecommunity.response.ChallengeResponse;
import cn.telvebex.gamecommunity.response.ChallengeScoreUploadResponse;
import cn.telvebex.gamecommunity.response.ChallengeUserResponse;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

/**
 * State lives in private fields written both by the public setters and by the attribute objects
 * from getResourceClass, which reach most fields directly; both routes change the same values.
 */
public class Challenge extends Resource {

    /**
     * Filled from the server key challengerId by the attribute table.
     */
    private String mChallengeId;

    public String getChallengeId() {
        return mChallengeId;
    }

    public void setChallengeId(String challengeId) {
        mChallengeId = challengeId;
    }

    /**
     * Sent as experiment_num by both creation methods and filled back from the experimentNum key.
     */
    private int mTryCount;

    public int getTryCount() {
        return mTryCount;
    }

    public void setTryCount(int count) {
        mTryCount = count;
    }

    /**
     * Sent as time_long through String.valueOf, which turns a null String reference into the text
     * "null", so an unset try time is sent as that value rather than left out.
     */
    private String mTryTime;

    public String getTryTime() {
        return mTryTime;
    }

    public void setTryTime(String tryTime) {
        mTryTime = tryTime;
    }

    /**
     * Filled from byChallengerUid. The creation methods do not read it; they send the public
     * receiverIds field instead.
     */
    private String mReceiverId;

    public String getReceiverId() {
        return mReceiverId;
    }

    public void setReceiverId(String receiverId) {
        mReceiverId = receiverId;
    }

    private String mContent;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * Filled from score through a LongAttribute, so it keeps the full long range, unlike
     * mCurBestScore, which is read as an int.
     */
    private long mScore;

    public long getScore() {
        return mScore;
    }

    public void setScore(long score) {
        mScore = score;
    }

    private int mWinCount;

    public int getWinCount() {
        return mWinCount;
    }

    public void setWinCount(int winCount) {
        mWinCount = winCount;
    }

    private int mLossCount;

    public int getLossCount() {
        return mLossCount;
    }

    public void setLossCount(int lossCount) {
        mLossCount = lossCount;
    }

    /**
     * Kept as the text received under ratio; nothing here derives it from mWinCount and
     * mLossCount.
     */
    private String mWinRate;

    public String getWinRate() {
        return mWinRate;
    }

    public void setWinRate(String winRate) {
        mWinRate = winRate;
    }

    /**
     * Filled from chgFlag; no method in this class interprets its values.
     */
    private int mChallengeFlag;

    public int getChallengeFlag() {
        return mChallengeFlag;
    }

    public void setChallengeFlag(int challengeFlag) {
        mChallengeFlag = challengeFlag;
    }

    private int mUploadNum;

    public int getUploadNum() {
        return mUploadNum;
    }

    public void setUploadNum(int uploadNum) {
        mUploadNum = uploadNum;
    }

    /**
     * Filled from curBestScore through an IntegerAttribute, so it stays within int range while
     * mScore is a long.
     */
    private int mCurBestScore;

    public int getCurBestScore() {
        return mCurBestScore;
    }

    public void setCurBestScore(int curBestScore) {
        mCurBestScore = curBestScore;
    }

    /**
     * Requests one page of the user's challenges from challenger/my_challenge_list. pageNo,
     * pageSize and version go out as decimal strings; for example, page 2 with size 20 is sent as
     * "2" and "20". With a null callback a success is dropped and a failure goes to NetRequest's
     * own handling.
     */
    public static void getArenaList(int pageNo, int pageSize, int version,
            final ListCallback cb) {
        RequestArgs args = new RequestArgs();
        args.put("pageNo", String.valueOf(pageNo));
        args.put("pageSize", String.valueOf(pageSize));
        args.put("version", String.valueOf(version));
        NetRequest request = new NetRequest(args) {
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
                return getRelatedPath("challenger/my_challenge_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                // The cast and the accessor calls sit inside the try, so a body of another type or
                // a malformed one is reported as a failure instead of throwing out of onSuccess.
                if (cb != null) {
                    try {
                        ChallengeListResponse response = (ChallengeListResponse) responseBody;
                        cb.onSuccess(response.getChallenges(),
                                response.getPageCount(),
                                response.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Routes through this request's own onFailure, so parse failures reach the
                        // callback the same way network failures do, carrying the localized
                        // unexpected-format text as the message.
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
                    // With no callback, the failure falls back to NetRequest's default handling.
                    super.onFailure(exceptionMessage);
                }
            }
        };
        request.launch();
    }

    /**
     * Same request shape as getArenaList, but against challenger/my_challenge_exp; it expects the
     * same ChallengeListResponse and passes the paging values through unchanged.
     */
    public static void getResultList(int pageNo, int pageSize, int version,
            final ListCallback cb) {
        RequestArgs args = new RequestArgs();
        args.put("pageNo", String.valueOf(pageNo));
        args.put("pageSize", String.valueOf(pageSize));
        args.put("version", String.valueOf(version));
        NetRequest request = new NetRequest(args) {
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
                return getRelatedPath("challenger/my_challenge_exp");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (cb != null) {
                    try {
                        ChallengeListResponse response = (ChallengeListResponse) responseBody;
                        cb.onSuccess(response.getChallenges(),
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

            @Override
            public void onFailure(String exceptionMessage) {
                if (cb != null) {
                    cb.onFailure(exceptionMessage);
                } else {
                    super.onFailure(exceptionMessage);
                }
            }
        };
        request.launch();
    }
    
    /**
     * Pages through challenger/challenge_movement_list. Unlike the two list methods above, it
     * sends no version and expects a ChallengeHistoryResponse, whose challenges still reach the
     * same ListCallback.
     */
    public static void getChallengeDynamic(int pageNo, int pageSize,
            final ListCallback cb) {
        RequestArgs args = new RequestArgs();
        args.put("pageNo", String.valueOf(pageNo));
        args.put("pageSize", String.valueOf(pageSize));
        NetRequest request = new NetRequest(args) {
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
                return getRelatedPath("challenger/challenge_movement_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (cb != null) {
                    try {
                        // A ChallengeListResponse arriving here would fail this cast and be
                        // reported as an unexpected format.
                        ChallengeHistoryResponse response = (ChallengeHistoryResponse) responseBody;
                        cb.onSuccess(response.getChallenges(),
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

            @Override
            public void onFailure(String exceptionMessage) {
                if (cb != null) {
                    cb.onFailure(exceptionMessage);
                } else {
                    super.onFailure(exceptionMessage);
                }
            }
        };
        request.launch();
    }

    public boolean isExpanse = false;
    public String senderName;
    /**
     * Receiver list sent verbatim as by_challenger_uid. newChallenge1vN sends it even when it is
     * empty, while newChallengeArena drops it when it is null or empty.
     */
    public String receiverIds;

    /**
     * Starts a challenge against receiverIds through challenger/user_sponsor_challenge. challenge
     * must be non-null, because its fields are read before any request is built. The leaderboard
     * id is added only when non-empty. The server message and the returned Challenge go to
     * callback.onSuccess.
     */
    public static void newChallenge1vN(Challenge challenge,
            final NewChallengeCallback callback) {
        RequestArgs args = new RequestArgs();
        // Put unconditionally, so a null receiverIds is handed to RequestArgs as null.
        args.put("by_challenger_uid", challenge.receiverIds);
        args.put("challenger_type", String.valueOf(challenge.getChallengeType()));
        if (!TextUtils.isEmpty(challenge.getChallengeCrossId())) {
            args.put("g_leaderboard_id", challenge.getChallengeCrossId());
        }
        args.put("experiment_num", String.valueOf(challenge.getTryCount()));
        args.put("time_long", String.valueOf(challenge.getTryTime()));
        NetRequest request = new NetRequest(args) {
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
                return getRelatedPath("challenger/user_sponsor_challenge");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // The returned challenge is passed on without a null check.
                        ChallengeResponse response = (ChallengeResponse) responseBody;
                        callback.onSuccess(response.getMessage(),
                                response.getChallenge());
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
        request.launch();
    }

    /**
     * Posts to the same endpoint as newChallenge1vN but treats every targeting field as optional,
     * so a request without receivers, leaderboard, people count or honor stake is still built and
     * sent.
     */
    public static void newChallengeArena(Challenge challenge,
            final NewChallengeCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("challenger_type", String.valueOf(challenge.getChallengeType()));
        args.put("experiment_num", String.valueOf(challenge.getTryCount()));
        args.put("time_long", String.valueOf(challenge.getTryTime()));
        if (!TextUtils.isEmpty(challenge.receiverIds)) {
            args.put("by_challenger_uid", challenge.receiverIds);
        }
        if (!TextUtils.isEmpty(challenge.getChallengeCrossId())) {
            args.put("g_leaderboard_id", challenge.getChallengeCrossId());
        }
        // Only positive counts are sent. With peopleNum at 0, the int default, no people_num key
        // appears; the same holds for honor_use below.
        if (challenge.getPeopleNum() > 0) {
            args.put("people_num", String.valueOf(challenge.getPeopleNum()));
        }
        if (challenge.getHonorPointsUse() > 0) {
            args.put("honor_use", String.valueOf(challenge.getHonorPointsUse()));
        }
        NetRequest request = new NetRequest(args) {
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
                return getRelatedPath("challenger/user_sponsor_challenge");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ChallengeResponse response = (ChallengeResponse) responseBody;
                        callback.onSuccess(response.getMessage(),
                                response.getChallenge());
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
        request.launch();
    }

    /**
     * Deletes a challenge via challenger/delete_challenger; only the message of the plain Response
     * is forwarded.
     */
    public static void cancelChallenge(String challengeId,
            final CancelChallengeCallback callback) {
        RequestArgs args = new RequestArgs();
        // This endpoint takes the camel-case key challengerId, while endChallenge and submitScore
        // send challenger_id; each key is sent exactly as written.
        args.put("challengerId", challengeId);
        NetRequest request = new NetRequest(args) {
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
                return getRelatedPath("challenger/delete_challenger");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // Only the base Response type is required here, so any Response subclass
                        // passes the cast.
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
        request.launch();
    }

    /**
     * Ends a challenge through challenger/end_challenge. The body must be a ChallengeEndResponse,
     * but only its message reaches the callback.
     */
    public static void endChallenge(String challengeId,
            final EndChallengeCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("challenger_id", challengeId);
        NetRequest request = new NetRequest(args) {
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
                return getRelatedPath("challenger/end_challenge");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ChallengeEndResponse response = (ChallengeEndResponse) responseBody;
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
        request.launch();
    }

    /**
     * Fetches the current user's challenge record from challenger/user_challenger using the
     * no-argument NetRequest constructor, so no RequestArgs are attached.
     */
    public static void getUserChallenge(final UserChallengeCallback callback) {
        NetRequest request = new NetRequest() {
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
                return getRelatedPath("challenger/user_challenger");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        ChallengeUserResponse response = (ChallengeUserResponse) responseBody;
                        callback.onSuccess(response.getChallenge());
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
        request.launch();
    }

    /**
     * Uploads a score for a challenge. The parameters are final because the anonymous request's
     * onFailure reads them to build the pending record.
     */
    public static void submitScore(final String challengeId,
            final String crossId, final long score,
            final SubmitScoreChallengeCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("challenger_id", challengeId);
        // A null or empty crossId is sent as leaderboard id "0". For example, submitScore("c1",
        // "", 1500, cb) posts challenger_id "c1", leaderboard_id "0" and challenge_score "1500".
        if (!TextUtils.isEmpty(crossId)) {
            args.put("leaderboard_id", crossId);
        } else {
            args.put("leaderboard_id", "0");
        }
        args.put("challenge_score", String.valueOf(score));
        NetRequest request = new NetRequest(args) {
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
                return getRelatedPath("challenger/upload_challenge_score");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // The upload response may carry an updated Challenge; it is handed to the
                        // callback as returned.
                        ChallengeScoreUploadResponse response = (ChallengeScoreUploadResponse) responseBody;
                        callback.onSuccess(response.getMessage(),
                                response.getChallenge());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Because this calls onFailure, a body of the wrong type also passes
                        // through the pending-data branch below, not only network failures.
                        onFailure(GameCommunityMain
                                .getRString(ResourcesUtil
                                        .getString("gc_unexpected_response_format")));
                    }
                }
            }

            // Order matters: the pending record is written before the callback is told, and it is
            // written whether or not a callback was supplied.
            @Override
            public void onFailure(String exceptionMessage) {
                // 网络异常，放到Pending表中
                if (GameCommunityMain.getInstance().isNeedSavePendingData()
                        && GameCommunityMain.getInstance().getCurrentUser() != null) {
                    // The record stores the raw crossId, which may be null or empty, not the "0"
                    // sent in the request; the score is kept as its decimal string, so 1500
                    // becomes "1500".
                    PendingData data = new PendingData();
                    data.setGameId(GameCommunityMain.getInstance().getAppID());
                    data.setUserId(GameCommunityMain.getInstance()
                            .getCurrentUser().getUserId());
                    data.setChallengeId(challengeId);
                    data.setGameCrossId(crossId);
                    data.setValue(String.valueOf(score));
                    // The helper is obtained with the Context held by GameCommunityMain, and the
                    // save runs on whatever thread NetRequest calls onFailure from.
                    DBHelper.getHelper(
                            GameCommunityMain.getInstance().getContext())
                            .savePendingChallengeData(data);
                }

                if (callback != null) {
                    callback.onFailure(exceptionMessage);
                } else {
                    super.onFailure(exceptionMessage);
                }
            }
        };
        request.launch();
    }

    /**
     * Builds a fresh ResourceClass on every call, bound to Challenge.class and the name
     * challenger. factory returns a blank Challenge, and each attribute entry binds one server key
     * to one field; for example, victoryNum fills mWinCount and failureNum fills mLossCount.
     */
    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(Challenge.class, "challenger") {
            @Override
            public Resource factory() {
                return new Challenge();
            }
        };
        klass.getAttributes().put("challengerId", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Challenge) resource).mChallengeId = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Challenge) resource).mChallengeId;
            }
        });
        // Read under experimentNum, the camel-case form of the experiment_num key the creation
        // methods send.
        klass.getAttributes().put("experimentNum", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Challenge) resource).mTryCount = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Challenge) resource).mTryCount;
            }
        });
        // Goes through setAvailTime and getAvailTime rather than the field. The effect is the
        // same, because those accessors only assign and return.
        klass.getAttributes().put("availableTime", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Challenge) resource).setAvailTime(value);
            }

            @Override
            public String get(Resource resource) {
                return ((Challenge) resource).getAvailTime();
            }
        });
        // challengerUid fills the sender id, and byChallengerUid below fills the receiver id.
        klass.getAttributes().put("challengerUid", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Challenge) resource).mSenderId = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Challenge) resource).mSenderId;
            }
        });
        klass.getAttributes().put("byChallengerUid", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Challenge) resource).mReceiverId = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Challenge) resource).mReceiverId;
            }
        });
        klass.getAttributes().put("content", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Challenge) resource).mContent = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Challenge) resource).mContent;
            }
        });
        klass.getAttributes().put("ratio", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Challenge) resource).mWinRate = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Challenge) resource).mWinRate;
            }
        });
        // honorPoints and honorUse fill separate fields; only honorUse matches what
        // newChallengeArena sends as honor_use.
        klass.getAttributes().put("honorPoints", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Challenge) resource).mHonorPoints = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Challenge) resource).mHonorPoints;
            }
        });
        klass.getAttributes().put("honorUse", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Challenge) resource).mHonorPointsUse = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Challenge) resource).mHonorPointsUse;
            }
        });
        klass.getAttributes().put("victoryNum", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Challenge) resource).mWinCount = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Challenge) resource).mWinCount;
            }
        });
        klass.getAttributes().put("failureNum", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Challenge) resource).mLossCount = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Challenge) resource).mLossCount;
            }
        });
        klass.getAttributes().put("score", new LongAttribute() {
            @Override
            public void set(Resource resource, long value) {
                ((Challenge) resource).mScore = value;
            }

            @Override
            public long get(Resource resource) {
                return ((Challenge) resource).mScore;
            }
        });
        klass.getAttributes().put("startTime", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Challenge) resource).mStartTime = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Challenge) resource).mStartTime;
            }
        });
        klass.getAttributes().put("endTime", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Challenge) resource).mEndTime = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Challenge) resource).mEndTime;
            }
        });
        klass.getAttributes().put("peopleNum", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Challenge) resource).mPeopleNum = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Challenge) resource).mPeopleNum;
            }
        });
        klass.getAttributes().put("participantNum", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Challenge) resource).mParticipantNum = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Challenge) resource).mParticipantNum;
            }
        });
        klass.getAttributes().put("challengerType", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Challenge) resource).mChallengeType = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Challenge) resource).mChallengeType;
            }
        });
        // leaderboardId fills the cross id that both creation methods send as g_leaderboard_id
        // when it is non-empty.
        klass.getAttributes().put("leaderboardId", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Challenge) resource).mChallengeCrossId = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Challenge) resource).mChallengeCrossId;
            }
        });
        klass.getAttributes().put("chgFlag", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Challenge) resource).mChallengeFlag = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Challenge) resource).mChallengeFlag;
            }
        });
        klass.getAttributes().put("uploadNum", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Challenge) resource).mUploadNum = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Challenge) resource).mUploadNum;
            }
        });
        klass.getAttributes().put("curBestScore", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Challenge) resource).mCurBestScore = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Challenge) resource).mCurBestScore;
            }
        });
        return klass;
    }

    /**
     * Shared by all three list methods. pageCount receives the response's page count and pageIndex
     * its current page.
     */
    public static abstract class ListCallback extends BaseCallback {
        public abstract void onSuccess(List<Challenge> challenges,
                int pageCount, int pageIndex);
    }

    /**
     * Receives the server message and the Challenge from a ChallengeResponse after either creation
     * method succeeds.
     */
    public static abstract class NewChallengeCallback extends BaseCallback {
        public abstract void onSuccess(String message, Challenge challenge);
    }

    public static abstract class CancelChallengeCallback extends BaseCallback {
        public abstract void onSuccess(String message);
    }

    public static abstract class EndChallengeCallback extends BaseCallback {
        public abstract void onSuccess(String message);
    }

    /**
     * Receives whatever Challenge the ChallengeUserResponse holds, null included, since no check
     * is made before the call.
     */
    public static abstract class UserChallengeCallback extends BaseCallback {
        public abstract void onSuccess(Challenge challenge);
    }

    public static abstract class SubmitScoreCallback extends BaseCallback {
        public abstract void onSuccess(String message);
    }

    /**
     * Callback type for submitScore. On success it gets the message and the Challenge from
     * ChallengeScoreUploadResponse; on failure only the message arrives.
     */
    public static abstract class SubmitScoreChallengeCallback extends
            BaseCallback {
        public abstract void onSuccess(String message, Challenge challenge);
    }

    /**
     * Declared apart from the fields above but filled the same way, through the setters or the
     * attribute table.
     */
    private String mSenderId;
    private int mHonorPoints;
    private String mStartTime;
    private String mEndTime;
    /**
     * Sent as challenger_type by both creation methods; if it is never set, it goes out as "0".
     */
    private int mChallengeType;
    private int mPeopleNum;
    private int mParticipantNum;
    private int mHonorPointsUse;
    private String mAvailTime;
    /**
     * Null or empty means no leaderboard, and the creation methods then omit g_leaderboard_id.
     */
    private String mChallengeCrossId;

    public void setSenderId(String senderId) {
        mSenderId = senderId;
    }

    public String getSenderId() {
        return mSenderId;
    }

    public void setHonorPoints(int mHonorPoints) {
        this.mHonorPoints = mHonorPoints;
    }

    public int getHonorPoints() {
        return mHonorPoints;
    }

    public void setStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setChallengeType(int mChallengeType) {
        this.mChallengeType = mChallengeType;
    }

    public int getChallengeType() {
        return mChallengeType;
    }

    public void setPeopleNum(int mPeopleNum) {
        this.mPeopleNum = mPeopleNum;
    }

    public int getPeopleNum() {
        return mPeopleNum;
    }

    public void setParticipantNum(int mParticipantNum) {
        this.mParticipantNum = mParticipantNum;
    }

    public int getParticipantNum() {
        return mParticipantNum;
    }

    public void setHonorPointsUse(int mHonorPointsUsed) {
        this.mHonorPointsUse = mHonorPointsUsed;
    }

    public int getHonorPointsUse() {
        return mHonorPointsUse;
    }

    public void setAvailTime(String mAvailTime) {
        this.mAvailTime = mAvailTime;
    }

    public String getAvailTime() {
        return mAvailTime;
    }

    public void setChallengeCrossId(String mChallengeCrossId) {
        this.mChallengeCrossId = mChallengeCrossId;
    }

    public String getChallengeCrossId() {
        return mChallengeCrossId;
    }

}
