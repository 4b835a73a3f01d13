package cn.telvebex.gamecommunity;

import static cn.telvebex.gamecommunity.PersonalHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;

import cn.telvebex.gamecommunity.api.GameCommunityMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My games, medals with their players and my title, masters by category. */
@RunWith(RobolectricTestRunner.class)
public class MedalMasterTest {
	PersonalHost p = new PersonalHost();

	@After
	public void stop() {
		p.stop();
	}

	@Test
	public void myGamesShowTheGameWithMyBestScore() {
		p.start("gmy");
		GameCommunityMain.getInstance().commitScore("0", 4321);
		p.host.idle(500);
		Activity games = p.hub("USERGAME");
		p.waitFor("my game", () -> text(games).contains("最高分：4321"));
		p.item(view(games, "gcLvGames"), 0);
		assertTrue(text(p.next(games)).contains("捕妖达人"));
	}

	@Test
	public void aMedalShowsItsPlayersAndBecomesMyTitle() {
		p.start("mdl");
		GameCommunityMain.getInstance().openAchievement("8");
		p.host.idle(500);
		Activity medals = p.hub("USERMEDAL");
		AdapterView<?> l = p.list(medals, "gcLvMedals", 3);
		assertTrue(text(l).contains("新手上路") && text(l).contains("广交好友"));
		p.item(l, p.row(l, "初露锋芒"));
		Activity players = p.next(medals);
		assertTrue(text(players).contains("在游戏中解锁一个成就"));
		p.row(view(players, "gcLvMedals"), "mdl");

		Activity profile = p.open("USER_PROFILE", "categoryTitle", "基本资料");
		click(profile, "gcTvChangeTitle");
		Dialog mine = ShadowDialog.getLatestDialog();
		AdapterView<?> unlocked = mine.findViewById(l.getId());
		p.waitFor("my two medals", () -> count(unlocked) == 2);
		p.item(unlocked, p.row(unlocked, "初露锋芒"));
		p.waitFor("the title", () -> "称号已设置".equals(toast()) && !mine.isShowing());
		assertTrue(text(view(profile, "gcTvUserMedal")).contains("初露锋芒"));
	}

	@Test
	public void aMasterCategoryListsItsMastersWhoHaveAHome() {
		p.start("mst");
		GameCommunityMain.getInstance().openAchievement("7");
		p.host.idle(500);
		Activity masters = p.hub("GAMEMASTER");
		AdapterView<?> l = p.list(masters, "gcLvCategories", 2);
		p.item(l, p.row(l, "成就达人"));
		Activity list = p.next(masters);
		AdapterView<?> users = view(list, "gcLvMaster");
		p.item(users, p.row(users, "mst"));
		assertTrue(text(list).contains("1个成就"));
		assertTrue(text(p.next(list)).contains("mst的主页"));
	}
}
