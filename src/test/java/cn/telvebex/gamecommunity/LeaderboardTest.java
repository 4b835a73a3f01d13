/*
 * Commits scores under two leaderboard ids through the SDK, then reads them back in the
 * leaderboard hub. The hub shows a total board and a mode board, and each row of the mode board
 * holds its own child list. Opening a child shows scores under period tabs.
 */
package cn.telvebex.gamecommunity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Leaderboards: the scores the game commits, the categories and their children, scores by period. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest extends Community {

	@Test
	public void committedScoresShowByCategoryAndPeriod() {
		login("lb1", "pw");
		GameCommunityMain.getInstance().commitScore("101", 800);
		waitToast("成绩提交成功");
		// a score again after another one is sent too
		int shown = ShadowToast.shownToastCount();
		GameCommunityMain.getInstance().commitScore("101", 700);
		GameCommunityMain.getInstance().commitScore("101", 800);
		// Each commit gives one toast, so the count must rise by exactly two, waited on for up to
		// 8000 ms.
		host.waitFor("both sent", () -> ShadowToast.shownToastCount() == shown + 2, 8000);
		GameCommunityMain.getInstance().commitScoreWithRank(host.activity, "0", 1200);
		// commitScoreWithRank answers with a dialog showing the score and the rank, so the
		// dialog's text is polled.
		host.waitFor("the rank dialog", () -> dialog() != null && text(dialog().getWindow().getDecorView()).contains("您的成绩：1200分，排名第"), 8000);

		CommunityActivity hub = hub("LEADERBOARD");
		waitShown(hub, "模式榜");
		clickItem(hub, "gcLvCategories", "总分榜", false);
		Activity total = next(hub);
		waitShown(total, "lb1");
		waitShown(total, "1200");

		clickItem(hub, "gcLvCategories", "模式榜", false);
		waitShown(hub, "百鬼夜行");
		ListView l = view(hub, "gcLvCategories");
		// The child list lives inside the view for adapter row 1, built here with no convertView.
		// Clicking its position 0 opens the timed board.
		View row = l.getAdapter().getView(1, null, l);
		ListView children = (ListView) row.findViewById(ResourcesUtil.getId("gcLvItems"));
		children.performItemClick(null, 0, 0);
		Activity timed = next(hub);
		waitShown(timed, "lb1");
		// Tabs 0 to 3 are the periods, and 800, the best score under id 101, must show in each.
		for (int span = 0; span < 4; span++) {
			tab(timed, span);
			waitShown(timed, "800");
		}
	}
}
