/*
 * Models one leaderboard score entry and holds the static network calls that read and write
 * scores. getScores fetches one page of high scores for a ScoreType filter, and the two submit
 * overloads post a score. A failed submit may store the score as pending data in the local
 * database before the callback is told. getResourceClass maps response keys onto the private
 * fields when a response is parsed. saveScores then stamps each parsed entry with the filter that
 * fetched it and inserts it into the database.
 */
package cn.telvebex.gamecommunity.resource;

import android.content.Context;
import android.text.TextUtils;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.LongAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.LeaderboardResponse;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.ScoreType;

import java.util.List;

public class Score extends Resource {

    /**
     * Callback for submissions that only report the server's message.
     */
    public abstract static class SubmitToCallback extends BaseCallback{
        public abstract void onSuccess(String message);
    }

    /**
     * On success, scoreList and current are both null when the server's reply is not a
     * LeaderboardResponse.
     */
    public abstract static class SubmitScoreCallback extends BaseCallback {
        public abstract void onSuccess(String message, List<Score> scoreList, Score current);
    }


    /**
     * Receives the current user's own high score, one page of scores, and the page count and
     * current page number as the server reports them.
     */
    public abstract static class GetScoresCallback extends BaseCallback {
        public abstract void onSuccess(Score currentUserScore, List<Score> scoreList, int maxPage, int currentPage);
    }

    public boolean isMyScore = false;
    private String mUserImgUrl;
    /**
     * Not in the attribute mapping, so parsing never fills it; only setProfileBlob does.
     */
    private byte[] mUserImgBlob;
    private String mUserName;
    private String mUserId;
    private String mLeaderboardId;
    private long mScore;
    /**
     * Backing field for getRank/setRank and for the "rank" response key.
     */
    private int mOrderNo;
    /**
     * Filled from the "completeDate" response key.
     */
    private String mCompleteDate;
    /**
     * The game id, leaderboard type and data span are not response keys; saveScores copies them
     * from the ScoreType used for the fetch.
     */
    private String mGameId;
    private int mLeaderboardType;
    private int mDataSpan;

    public Score() {
    }

    /**
     * Leaves rank, user and filter fields at their defaults; only the leaderboard id and value are
     * set.
     */
    public Score(String leaderboardId, long score) {
        mLeaderboardId = leaderboardId;
        mScore = score;
    }

    public void setProfileBlob(byte[] profileBlob) {
        mUserImgBlob = profileBlob;
    }

    public byte[] getProfileBlob() {
        return mUserImgBlob;
    }

    public String getLeaderboardId() {
        return mLeaderboardId;
    }

    public void setLeaderboardId(String leaderboardId) {
        mLeaderboardId = leaderboardId;
    }

    public long getScore() {
        return mScore;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getName() {
        return mUserName;
    }

    public void setName(String name) {
        mUserName = name;
    }

    public String getProfilePictureUrl() {
        return mUserImgUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        mUserImgUrl = profilePictureUrl;
    }

    public void setScore(long s) {
        mScore = s;
    }

    public int getRank() {
        return mOrderNo;
    }

    public void setRank(int r) {
        mOrderNo = r;
    }

    /**
     * filter is dereferenced without a check, so it must be non-null. Every numeric argument is
     * sent as a decimal string, e.g. pageNo 2 and pageSize 20 become "2" and "20". The results
     * arrive asynchronously through the callback.
     */
    public static void getScores(final ScoreType filter, int pageNo, int pageSize, final GetScoresCallback callback) {
        RequestArgs args = new RequestArgs();

        // A null or empty game id leaves "product_id" out of the request entirely, rather than
        // sending it blank.
        if (!TextUtils.isEmpty(filter.gameId))
            args.put("product_id", filter.gameId);

        // Unlike submit, the leaderboard id is passed as it is, with no "0" substitute.
        args.put("leaderboard_id", filter.leaderboardId);
        args.put("leaderboard_type", String.valueOf(filter.leaderboardType));
        args.put("data_span", String.valueOf(filter.dataSpan));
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
                // getRelatedPath turns the relative endpoint into the path the request uses.
                return getRelatedPath("leaderboards/high_scores");
            }

            @Override
            public void onSuccess(Object responseBody) {
                // With no callback, a successful reply is simply dropped.
                if (callback != null) {
                    try {
                        // A body that is not a LeaderboardResponse throws ClassCastException here,
                        // which the catch turns into a failure.
                        LeaderboardResponse response = (LeaderboardResponse) responseBody;
                        callback.onSuccess(response.getCurrentUserHighScore(), response.getHighScores(), response.getPageCount(), response.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This calls the overriding onFailure below, so the caller's callback
                        // receives the localized "unexpected format" message.
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) {
                    callback.onFailure(exceptionMessage);
                }
                else {
                    // Only when no callback was given does the base NetRequest failure handling
                    // run.
                    super.onFailure(exceptionMessage);
                }
            }

        };
        // The request runs after this call; its outcome reaches the overridden onSuccess or
        // onFailure.
        request.launch();
    }


    /**
     * A null or empty leaderboard id is sent as "0". The score goes as a decimal string, e.g. 1500
     * becomes "1500".
     */
    public static void submit(final String leaderboardId, final long score, final SubmitToCallback cb) {
        RequestArgs args = new RequestArgs();
        if (TextUtils.isEmpty(leaderboardId)) {
            args.put("leaderboard_id", "0");
        } else {
            args.put("leaderboard_id", leaderboardId);
        }
        args.put("score", String.valueOf(score));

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
                return getRelatedPath("leaderboards/");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (cb != null) {
                    try {
                        Response response = (Response) responseBody;
                        cb.onSuccess(response.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply of the wrong type is routed through onFailure, so it can also be
                        // stored as pending data.
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // The score is kept for later only when the main instance asks for pending data
                // and a user is logged in. The record keeps the leaderboardId argument as given,
                // so an empty id stays empty rather than "0".
                if (GameCommunityMain.getInstance().isNeedSavePendingData() && GameCommunityMain.getInstance().getCurrentUser()!=null) {
                    PendingData data = new PendingData();
                    data.setGameId(GameCommunityMain.getInstance().getAppID());
                    data.setUserId(GameCommunityMain.getInstance().getCurrentUser().getUserId());
                    data.setLeaderboardId(leaderboardId);
                    data.setValue(String.valueOf(score));
                    // The pending record is written before the callback hears of the failure.
                    DBHelper.getHelper(GameCommunityMain.getInstance().getContext()).savePendingScoreData(data);
                }
                if (cb != null) {
                    cb.onFailure(exceptionMessage);
                }
                else {
                    super.onFailure(exceptionMessage);
                }
            }
        };
        req.launch();
    }

    /**
     * This overload differs from the one above only in how success is reported. When the reply is
     * a LeaderboardResponse, the callback also gets the refreshed score list and the user's own
     * entry.
     */
    public static void submit(final String leaderboardId, final long score, final SubmitScoreCallback cb) {
        RequestArgs args = new RequestArgs();
        if (TextUtils.isEmpty(leaderboardId)) {
            args.put("leaderboard_id", "0");
        } else {
            args.put("leaderboard_id", leaderboardId);
        }
        args.put("score", String.valueOf(score));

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
                return getRelatedPath("leaderboards/");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (cb != null) {
                    try {
                        Response response = (Response) responseBody;
                        // Any other Response subtype still counts as success, but the list and
                        // current score are passed as null.
                        if(response instanceof LeaderboardResponse) {
                            LeaderboardResponse scoreResponse = (LeaderboardResponse) response;
                            cb.onSuccess(scoreResponse.getMessage(), scoreResponse.getHighScores(), scoreResponse.getCurrentUserHighScore());
                        }
                        else {
                            cb.onSuccess(response.getMessage(), null, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // As in the other overload, a parse problem goes to onFailure and may
                        // store the score as pending.
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // The same pending-data rule as the other overload applies: the instance flag and
                // a non-null current user are both required.
                if (GameCommunityMain.getInstance().isNeedSavePendingData() && GameCommunityMain.getInstance().getCurrentUser()!=null) {
                    PendingData data = new PendingData();
                    data.setGameId(GameCommunityMain.getInstance().getAppID());
                    data.setUserId(GameCommunityMain.getInstance().getCurrentUser().getUserId());
                    data.setLeaderboardId(leaderboardId);
                    data.setValue(String.valueOf(score));
                    DBHelper.getHelper(GameCommunityMain.getInstance().getContext()).savePendingScoreData(data);
                }
                if (cb != null) {
                    cb.onFailure(exceptionMessage);
                }
                else {
                    super.onFailure(exceptionMessage);
                }
            }
        };
        req.launch();
    }

    /**
     * Builds a new descriptor on each call, registered under "highScore". Its factory and
     * accessors let parsed response keys be written straight into the private fields. Only
     * "score", "rank", "name", "profilePictureUrl", "uid" and "completeDate" are mapped.
     */
    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(Score.class, "highScore") {
            @Override
            public Resource factory() {
                return new Score();
            }
        };

        // The accessors write the fields directly instead of going through the public setters.
        klass.getAttributes().put("score", new LongAttribute() {
            @Override
            public void set(Resource obj, long val) {
                ((Score) obj).mScore = val;
            }

            @Override
            public long get(Resource obj) {
                return ((Score) obj).mScore;
            }
        });
        // The response key "rank" is stored in mOrderNo.
        klass.getAttributes().put("rank", new IntegerAttribute() {

            @Override
            public void set(Resource obj, int val) {
                ((Score) obj).mOrderNo = val;
            }

            @Override
            public int get(Resource obj) {
                return ((Score) obj).mOrderNo;
            }
        });
        klass.getAttributes().put("name", new StringAttribute() {

            @Override
            public void set(Resource resource, String value) {
                ((Score) resource).mUserName = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Score) resource).mUserName;
            }
        });
        klass.getAttributes().put("profilePictureUrl", new StringAttribute() {

            @Override
            public void set(Resource resource, String value) {
                ((Score) resource).mUserImgUrl = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Score) resource).mUserImgUrl;
            }
        });
        // The response key "uid" is stored in mUserId.
        klass.getAttributes().put("uid", new StringAttribute() {

            @Override
            public void set(Resource resource, String value) {
                ((Score) resource).mUserId = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Score) resource).mUserId;
            }
        });

        klass.getAttributes().put("completeDate", new StringAttribute() {

            @Override
            public void set(Resource resource, String value) {
                ((Score) resource).mCompleteDate = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Score) resource).mCompleteDate;
            }
        });

        return klass;
    }

    public void setDataSpan(int dataSpan) {
        this.mDataSpan = dataSpan;
    }

    public int getDataSpan() {
        return mDataSpan;
    }

    public void setLeaderboardType(int leaderboardType) {
        this.mLeaderboardType = leaderboardType;
    }

    public int getLeaderboardType() {
        return mLeaderboardType;
    }

    public void setCompleteDate(String completeDate) {
        mCompleteDate = completeDate;
    }

    public String getCompleteDate() {
        return mCompleteDate;
    }

    public void setGameId(String gameId) {
        mGameId = gameId;
    }

    public String getGameId() {
        return mGameId;
    }

    /**
     * The list's paging state is saved first, under the key ScoreType.getFilterType derives from
     * the filter, then each score is inserted. An empty list still records the page status. The
     * items in scoreList are changed in place.
     */
    public static void saveScores(Context context, List<Score> scoreList, ScoreType scoreType,  int currentPage, int pageCount) {
        String listStatusKey = ScoreType.getFilterType(scoreType);

        DBHelper.getHelper(context).saveListStatus(listStatusKey, currentPage, pageCount);

        for (Score item : scoreList) {
            // These four fields are not response keys, so they are copied from the filter here to
            // tie each stored row to the query that produced it.
            item.setGameId(scoreType.gameId);
            item.setLeaderboardType(scoreType.leaderboardType);
            item.setLeaderboardId(scoreType.leaderboardId);
            item.setDataSpan(scoreType.dataSpan);
            // The value insertScore returns is written back with setId, so the caller's objects
            // carry that id afterwards.
            long id = DBHelper.getHelper(context).insertScore(item);
            item.setId(id);
        }
    }

}
