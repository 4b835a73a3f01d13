/*
 * An immutable holder for the five values an app supplies to join the community service: name,
 * key, secret, id and package name. verify() checks that each one is present.
 */
package cn.telvebex.gamecommunity.api;

import android.text.TextUtils;

import cn.telvebex.gamecommunity.utility.Util;

/**
 * 应用接入社区的设置
 */
public class GameCommunitySettings {

	private String mName;

	private String mKey;

	private String mSecret;

	private String mId;

	private String mPackageName;

	public GameCommunitySettings(String appName, String appKey, String appSecret, String appId, String packageName) {
		mName = appName;
		mKey = appKey;
		mSecret = appSecret;
		mId = appId;
		mPackageName = packageName;
	}

	public String getName() {
		return mName;
	}

	public String getKey() {
		return mKey;
	}

	public String getSecret() {
		return mSecret;
	}

	public String getId() {
		return mId;
	}

	public String getPackageName() {
		return mPackageName;
	}

	/** 检查设置是否完整，不完整时记录日志 */
	public void verify() {
		// Only logs when any value is null or empty; it does not throw, so callers carry on with
		// incomplete settings.
		if (TextUtils.isEmpty(mName) || TextUtils.isEmpty(mKey) || TextUtils.isEmpty(mSecret) || TextUtils.isEmpty(mId)
				|| TextUtils.isEmpty(mPackageName)) {
			Util.log("GameCommunity", "GameCommunitySettings: appName, appKey, appSecret, appId and packageName are all required.");
		}
	}

}
