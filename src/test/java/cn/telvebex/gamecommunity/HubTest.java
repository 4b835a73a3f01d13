/*
 * Runs the hub through the game's own menu. Each test starts the host and waits for the login
 * screen it opens. Other players are set up by posting straight to server endpoints. player and
 * post make friendships, scores and requests before enter opens the hub, so the hub's first load
 * already sees them. shows searches the views of every window for visible text, and title reads
 * the hub's title bar, so the checks follow what is on screen.
 */
package cn.telvebex.gamecommunity;

import static cn.telvebex.gamecommunity.Community.find;
import static cn.telvebex.gamecommunity.Community.post;
import static org.junit.Assert.*;

import android.BYDRMAIN.SmsSDK;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The community's hub and the game's other ways in, from the menu with a player logged in by account. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
	/**
	 * Path prefix for the game's server endpoints; login and leaderboards are posted under it.
	 */
	static final String GAME = "/op/games/10001/";
	Community c = new Community();
	/**
	 * The login screen the host opens at start; enter and some tests log in through it.
	 */
	Activity login;

	@Before
	public void start() {
		c.start();
		login = c.next("USER_LOGIN", 5000);
	}

	@After
	public void stop() {
		c.stop();
	}

	/** Another player logs in on the server: answers its cookie "gcuid=UID" */
	static String player(String account) throws Exception {
		// No cookie is sent since the player is not logged in yet. The cookie returned is passed
		// as the last argument of later posts to act as that player.
		return post(GAME + "login", "user_name=" + account + "&user_pwd=pw", null);
	}

	static String uid(String cookie) {
		// Drops the six-character "gcuid=" prefix, so "gcuid=42" gives "42".
		return cookie.substring(6);
	}

	/** The player taps the community button and logs in: answers the hub */
	CommunityActivity enter(String account) throws Exception {
		// After the tap the wait on isRedirectToMain must pass before logging in, so that
		// next(null) then answers the hub.
		c.host.tap(LoginTest.menuButton("buttonGameOO"));
		c.host.waitFor("the community button", () -> GameCommunityMain.getInstance().getLoginControllor().isRedirectToMain(), 3000);
		c.login(login, account, "pw");
		return (CommunityActivity) c.next(null, 3000);
	}

	static boolean shows(String text) {
		// Every window's root view is checked, so text in dialogs and popups counts too.
		for (View r : WindowManagerGlobal.getInstance().getWindowViews())
			if (shows(r, text))
				return true;
		return false;
	}

	static boolean shows(View v, String text) {
		// A hidden view and everything under it are skipped. The search goes depth first and stops
		// at the first TextView containing the text.
		if (!v.isShown())
			return false;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	static String title() {
		return ((TextView) find("gcTvTitleBarText")).getText().toString();
	}

	@Test
	public void theHubsPagesShowTheFriendsFeedTheFriendsAndTheGamesAndAFlingMovesBetweenThem() throws Exception {
		// amy asks hero, hero accepts, and amy posts a score, all before hero enters, so his feed
		// opens with amy's score.
		String amy = player("amy"), hero = player("hero");
		post("/op/friend_requests/friend_add", "friendId=" + uid(hero), amy);
		post("/op/friend_requests/friend_accept", "friendId=" + uid(amy), hero);
		post(GAME + "leaderboards/", "leaderboard_id=0&score=4321", amy);
		CommunityActivity hub = enter("hero");
		c.host.waitFor("the friends' feed", () -> shows("在捕妖达人中得了4321分"), 3000);
		// One fling direction moves a page forward, from feed to friends to games; the opposite
		// fling returns to friends.
		Community.fling(hub, true);
		c.host.waitFor("the friends page", () -> "好友".equals(title()) && shows("amy"), 3000);
		Community.fling(hub, true);
		c.host.waitFor("the games page", () -> "品牌游戏".equals(title()) && shows("捉妖怪的休闲小游戏"), 6000);
		Community.fling(hub, false);
		assertEquals("好友", title());
	}

	@Test
	public void theBottomMenusPopupOpensAModuleScreen() throws Exception {
		enter("popa");
		c.click("gcLnlMenuPersonal");
		c.host.waitFor("the module popup", () -> shows("勋章"), 3000);
		c.clickItem("gcGvMenus", 1);
		assertEquals("消息", title());
		// Choosing a module closes the popup, so its grid is no longer found.
		assertNull(find("gcGvMenus"));
		// Opening the messages module leaves an entry under MESSAGE in the hub's static view map.
		assertTrue(CommunityActivity.sStateView.containsKey("MESSAGE"));
	}

	@Test
	public void theTitleBarMenuRefreshesAndSwitchesTheAccount() throws Exception {
		enter("tina");
		c.click("gcIvMenuTool");
		c.click("gcLnRefresh");
		// The title-bar menu closes after refresh.
		assertNull(find("gcLnRefresh"));
		c.click("gcIvMenuTool");
		c.click("gcLnSwitching");
		// Switching account opens a new login screen; after logging in there, the current user
		// must be tom.
		Activity other = c.next("USER_LOGIN", 3000);
		c.login(other, "tom", "pw");
		assertTrue(c.next(null, 3000) instanceof CommunityActivity);
		assertEquals("tom", GameCommunityMain.getInstance().getCurrentUser().getName());
	}

	@Test
	public void theAdvertisementBannerComesIn() throws Exception {
		enter("adam");
		// The banner is waited on for up to 15 seconds, the longest wait in this class.
		c.host.waitFor("the banner", () -> shows("新版上线"), 15000);
	}

	@Test
	public void aReminderPopsUpAfterLoginAndOpensItsModule() throws Exception {
		String rita = player("rita");
		// bo asks rita before she enters, so she has exactly one pending request when the
		// reminders show.
		post("/op/friend_requests/friend_add", "friendId=" + uid(rita), player("bo"));
		enter("rita");
		c.host.waitFor("the reminders", () -> shows("你有1个好友申请"), 5000);
		c.clickItem("gcLvRemind", 0);
		Activity hub = c.next(null, 3000);
		// The reminder opens the hub with DefaultFunctionKey set to the friends module.
		assertEquals("FRIEND", hub.getIntent().getStringExtra("DefaultFunctionKey"));
		assertEquals("好友", title());
	}

	@Test
	public void recommendedGamesOpenFromTheMenu() throws Exception {
		// No login happens first; the recommended games open from the menu on their own.
		c.host.tap(LoginTest.menuButton("buttonGoodGame"));
		c.next("GAME_NESTING", 3000);
		c.host.waitFor("the game list", () -> shows("捉妖怪的休闲小游戏"), 3000);
	}

	@Test
	public void aScoreCommittedWithRankShowsTheRankDialog() throws Exception {
		c.login(login, "sam", "pw");
		// The score goes in through the game-side SmsSDK class rather than GameCommunityMain. The
		// dialog that follows must show 5555 and sam.
		new SmsSDK().UpScore(5555);
		c.host.waitFor("the rank dialog", () -> find("gcTvScoreRank") != null, 3000);
		assertTrue(((TextView) find("gcTvScoreRank")).getText().toString().contains("5555"));
		assertTrue(shows("sam"));
	}
}
