/*
 * Holds the record that a user completed an achievement, with the completion date kept as a
 * string. It also carries a numeric id that stays 0 after either constructor until setId is
 * called.
 */
package cn.telvebex.gamecommunity.resource;

public class UserAchievement {

	private String mUserId;
	private String mAchievementId;
	private String mCompleteDate;
	private long mId;

	public UserAchievement() {

	}

	/**
	 * Routes through the setters, so every argument, null included, is stored as given.
	 */
	public UserAchievement(String userId, String achievementId, String compleDate) {
		setUserId(userId);
		setAchievementId(achievementId);
		setCompleteDate(compleDate);
	}

	public void setUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setAchievementId(String mAchievementId) {
		this.mAchievementId = mAchievementId;
	}

	public String getAchievementId() {
		return mAchievementId;
	}

	public void setCompleteDate(String mCompleteDate) {
		this.mCompleteDate = mCompleteDate;
	}

	public String getCompleteDate() {
		return mCompleteDate;
	}

	public void setId(long mId) {
		this.mId = mId;
	}

	public long getId() {
		return mId;
	}
}
