/*
 * Logs in through the shared Community setup, unlocks achievements through GameCommunityMain, then
 * checks the achievement hub, who unlocked one and a player's own list.
 */
package cn.telvebex.gamecommunity;

import android.app.Activity;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Achievements: unlocking one from the game, the game's achievements, who unlocked one, a player's achievements. */
@RunWith(RobolectricTestRunner.class)
public class AchievementScreenTest extends Community {

	@Test
	public void unlockedAchievementShowsInMineAndItsPlayers() {
		login("ach1", "pw");
		// After the unlock toast the hub counts 1 of 6 with 20 of 130 points, and the
		// achievement's row opens a list with ach1.
		GameCommunityMain.getInstance().openAchievement("2");
		waitToast("成就已解锁");
		CommunityActivity hub = hub("ACHIEVEMENT");
		waitShown(hub, "已获得：1/6");
		waitShown(hub, "成就点数：20/130");
		clickItem(hub, "gcLvAchievements", "小试牛刀", false);
		Activity players = next(hub);
		waitShown(players, "小试牛刀");
		waitShown(players, "ach1");
	}

	@Test
	public void aPlayersAchievementsOpenFromThePlayersTab() {
		login("ach2", "pw");
		GameCommunityMain.getInstance().openAchievement("6");
		waitToast("成就已解锁");
		// Once ach2 has unlocked achievement 6, ach3, who has none, finds ach2 on tab 2 and opens
		// ach2's achievements.
		login("ach3", "pw");
		CommunityActivity hub = hub("ACHIEVEMENT");
		waitShown(hub, "已获得：0/6");
		tab(hub, 2);
		waitShown(hub, "ach2");
		clickItem(hub, "gcLvAchievements", "ach2", false);
		Activity his = next(hub);
		waitShown(his, "ach2的成就");
		waitShown(his, "貔貅现身");
	}
}
