/*
 * Checks screens that read back what the player's own SDK calls leave behind. A committed score
 * must appear in my games, an unlocked achievement as a medal and a title, and an achievement
 * among the masters. Each test makes its data through GameCommunityMain, idles 500 ms for the
 * request, then opens the hub on a module key.
 */
package cn.telvebex.gamecommunity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;

import cn.telvebex.gamecommunity.api.GameCommunityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My games, medals with their players and my title, masters by category. */
@RunWith(RobolectricTestRunner.class)
public class MedalMasterTest extends Community {

	@Test
	public void myGamesShowTheGameWithMyBestScore() {
		login("gmy", "pw");
		GameCommunityMain.getInstance().commitScore("0", 4321);
		// A fixed idle is used rather than a toast wait, so the commit must finish within 500 ms.
		host.idle(500);
		Activity games = hub("USERGAME");
		waitFor("my game", () -> text(games).contains("最高分：4321"));
		clickItem(view(games, "gcLvGames"), 0);
		assertTrue(text(next(games)).contains("捕妖达人"));
	}

	@Test
	public void aMedalShowsItsPlayersAndBecomesMyTitle() {
		login("mdl", "pw");
		GameCommunityMain.getInstance().openAchievement("8");
		host.idle(500);
		Activity medals = hub("USERMEDAL");
		// list waits until the medals list holds three rows.
		AdapterView<?> l = list(medals, "gcLvMedals", 3);
		assertTrue(text(l).contains("新手上路") && text(l).contains("广交好友"));
		clickItem(l, row(l, "初露锋芒"));
		Activity players = next(medals);
		assertTrue(text(players).contains("在游戏中解锁一个成就"));
		row(view(players, "gcLvMedals"), "mdl");

		// The profile is opened directly, with a categoryTitle extra.
		Activity profile = open("USER_PROFILE", "categoryTitle", "基本资料");
		click(profile, "gcTvChangeTitle");
		Dialog mine = ShadowDialog.getLatestDialog();
		// The dialog's list has the same id as the medal list, so it is found through l.getId().
		AdapterView<?> unlocked = mine.findViewById(l.getId());
		// Waits for exactly two medals in the dialog's list.
		waitFor("my two medals", () -> count(unlocked) == 2);
		clickItem(unlocked, row(unlocked, "初露锋芒"));
		// Choosing a medal toasts and dismisses the dialog, and then the profile shows it as the
		// title.
		waitFor("the title", () -> "称号已设置".equals(toast()) && !mine.isShowing());
		assertTrue(text(view(profile, "gcTvUserMedal")).contains("初露锋芒"));
	}

	@Test
	public void aMasterCategoryListsItsMastersWhoHaveAHome() {
		login("mst", "pw");
		GameCommunityMain.getInstance().openAchievement("7");
		host.idle(500);
		Activity masters = hub("GAMEMASTER");
		AdapterView<?> l = list(masters, "gcLvCategories", 2);
		clickItem(l, row(l, "成就达人"));
		Activity list = next(masters);
		AdapterView<?> users = view(list, "gcLvMaster");
		clickItem(users, row(users, "mst"));
		assertTrue(text(list).contains("1个成就"));
		// Clicking the master's row opens that player's home.
		assertTrue(text(next(list)).contains("mst的主页"));
	}
}
