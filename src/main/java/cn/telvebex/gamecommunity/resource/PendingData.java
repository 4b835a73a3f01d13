/*
 * Plain holder for one result waiting to be uploaded: a long row id, game and user ids, four
 * target ids, and the score as text. It is not a Resource and has no attribute map. Every String
 * field starts as "" and the value as "0", so getters return non-null unless a setter was given
 * null.
 */
package cn.telvebex.gamecommunity.resource;

/**
 * 待上传数据
 * 
 */
public class PendingData {

    /**
     * Defaults to 0 until setId is called.
     */
    private long id;
    private String mGameId = ""; // 游戏id
    private String mUserId = ""; // 用户id
    // value的信息
    private String mLeaderboardId = "";
    private String mChallengeId = "";
    private String mGameCrossId = "";
    private String mAchievementId = "";
    // 分数或成绩
    private String mValue = "0";

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setGameId(String mGameId) {
        this.mGameId = mGameId;
    }

    public String getGameId() {
        return mGameId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setLeaderboardId(String mLeaderboardId) {
        this.mLeaderboardId = mLeaderboardId;
    }

    public String getLeaderboardId() {
        return mLeaderboardId;
    }

    public void setChallengeId(String mChallengeId) {
        this.mChallengeId = mChallengeId;
    }

    public String getChallengeId() {
        return mChallengeId;
    }

    public void setGameCrossId(String mGameCrossId) {
        this.mGameCrossId = mGameCrossId;
    }

    public String getGameCrossId() {
        return mGameCrossId;
    }

    public void setValue(String value) {
        mValue = value;
    } 

    public String getValue() {
        return mValue;
    }

    public void setAchievementId(String mAchievementId) {
        this.mAchievementId = mAchievementId;
    }

    public String getAchievementId() {
        return mAchievementId;
    }

}
