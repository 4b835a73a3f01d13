/*
 * Walks the game screens of the community: the hub's lists by type, a game's home and its tabs,
 * the recommended games page, sharing in the site, to a contact and through a third-party account,
 * and a score sent by SMS. Each test logs in through the Community helpers and waits on toasts and
 * text, since requests finish asynchronously. What a screen must show, such as a score,
 * achievement or topic, is first made through GameCommunityMain in the same test. Contacts is a
 * content provider registered under the contacts authority, so the contact share has one row to
 * list.
 */
package cn.telvebex.gamecommunity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/** Games: the lists by type, a game's home, recommended games, sharing, a score sent by SMS. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest extends Community {

	@Test
	public void gameListsByTypeOpenTheGamesHome() {
		login("gm1", "pw");
		CommunityActivity hub = hub("GAMEBRAND");
		for (String key : new String[] { "GAMEBRAND", "GUESSUSERLOVE", "USERLOVE", "GAMERECOMMEND", "NEWGAME" }) {
			// Each list key is switched on the same hub, and each must show the game by its
			// description.
			hub.changeView(key);
			waitShown(hub, "捉妖怪的休闲小游戏");
		}
		clickItem(hub, "gcLvGames", "捕妖达人", false);
		Activity home = next(hub);
		waitShown(home, "游戏主页");
		waitShown(home, "玩家：");
	}

	@Test
	public void aGamesHomeShowsItsFeedScoresAchievementPlayersAndTopics() {
		login("gm2", "pw");
		// Score, achievement and topic are made first, so the home's feed and tabs have something
		// of gm2's to show.
		GameCommunityMain.getInstance().commitScore("0", 4321);
		waitToast("成绩提交成功");
		GameCommunityMain.getInstance().openAchievement("4");
		waitToast("成就已解锁");
		CommunityActivity circle = hub("GAMECIRCLE");
		click(circle, "btnCreateTopic");
		Activity release = next(circle);
		type(release, "gcEdtContent", "gm2的攻略");
		click(release, "gcBtnSubmit");
		waitToast("话题已发表");

		// Opens the home directly with the game id and name as extras.
		Activity home = open("GAME_HOME", "gameId", GameCommunityMain.getInstance().getAppID(), "gameName", "捕妖达人");
		waitShown(home, "gm2在捕妖达人中得了4321分");
		// Tabs 1 to 3 show scores, players and topics.
		tab(home, 1);
		waitShown(home, "4321");
		tab(home, 2);
		waitShown(home, "gm2");
		tab(home, 3);
		waitShown(home, "gm2的攻略");
		clickItem(home, "gcLvInfo", "gm2的攻略", false);
		Activity topic = next(home);
		waitShown(topic, "gm2的攻略");
	}

	@Test
	public void recommendedGamesOpenTheGamesPage() {
		login("gm3", "pw");
		GameCommunityMain.viewRecommendGames(host.activity);
		Activity nested = next(host.activity);
		waitShown(nested, "捕妖达人");
		clickItem(nested, "gcLvGames", "捕妖达人", false);
		// A recommended game opens no screen of its own: an ACTION_VIEW intent is started whose
		// URL ends in /games/ and the app id.
		Intent page = shadowOf(nested).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().endsWith("/games/" + GameCommunityMain.getInstance().getAppID()));
	}

	@Test
	public void aShareReachesTheFriendsGameList() {
		login("gm5", "pw");
		String him = me();
		login("gm4", "pw");
		CommunityActivity hub = hub("GAMESHARE");
		// GAMESHARE opens a dialog of share categories; rows are found by their text and clicked.
		host.waitFor("the share menus", () -> text(dialog().getWindow().getDecorView()).contains("站内分享"), 8000);
		clickItem(share(), row(share(), "站内分享"));
		CommunityChildActivity share = next(hub);
		// The friend is handed to the share form as a selection result with code 11.
		share.mCurrentView.onViewResult(11, new Intent().putExtra("userIds", him).putExtra("userNames", "gm5"));
		type(share, "gcEdtShareContent", "一起来抓妖");
		click(share, "gcBtnShare");
		waitToast("分享成功");

		login("gm5", "pw");
		// The receiver sees the shared text on the hub's FRIENDGAME view.
		hub = hub("FRIENDGAME");
		waitShown(hub, "一起来抓妖");
	}

	/** A contact provider holding one phone contact. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the URI, selection and order and returns one row for whatever projection is
		 * asked; the row has a name then a number, so the projection must have exactly two columns
		 * or addRow throws.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { "小明", "13800000001" });
			return c;
		}

		/**
		 * The rest of the provider holds nothing: no type, inserts, deletes or updates.
		 */
		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void sharingToAContactAndThroughAThirdPartyAccount() {
		// Registering under ContactsContract.AUTHORITY makes contact queries reach this provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		login("gm6", "pw");
		CommunityActivity hub = hub("GAMESHARE");
		host.waitFor("the share menus", () -> text(dialog().getWindow().getDecorView()).contains("通讯录分享"), 8000);
		clickItem(share(), row(share(), "通讯录分享"));
		Activity contacts = next(hub);
		waitShown(contacts, "小明");
		clickItem(contacts, "gcLvGameUsers", "小明", false);
		click(contacts, "gcBtnOK");
		waitToast("分享成功");

		hub.changeView("GAMESHARE");
		host.waitFor("the share menus", () -> text(dialog().getWindow().getDecorView()).contains("微博分享"), 8000);
		clickItem(share(), row(share(), "微博分享"));
		host.waitFor("the account dialog", () -> text(dialog().getWindow().getDecorView()).contains("微博帐号"), 8000);
		((EditText) dialog().findViewById(ResourcesUtil.getId("gcEdtAccount"))).setText("gm6@weibo");
		dialog().findViewById(ResourcesUtil.getId("gcBtnShare")).performClick();// no password: refused, and a second try is taken
		assertEquals("帐号和密码不能为空", toast());
		((EditText) dialog().findViewById(ResourcesUtil.getId("gcEdtPassword"))).setText("secret");
		dialog().findViewById(ResourcesUtil.getId("gcBtnShare")).performClick();
		waitToast("分享成功");
	}

	@Test
	public void aScoreSentBySms() throws Exception {
		login("gm7", "pw");
		// A ready SIM lets the score go by SMS as name|score; sending the sent-intent with
		// RESULT_OK plays the radio's answer, which brings the toast.
		shadowOf((TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		GameCommunityMain.getInstance().sendScoreMessage("gm7", 900);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("gm7|900", sms.getText());
		sms.getSentIntent().send(Activity.RESULT_OK);
		waitToast("成绩已发送");
	}

	/**
	 * The category list inside the current share dialog.
	 */
	AdapterView<?> share() {
		return dialog().findViewById(ResourcesUtil.getId("gcLvShareCategory"));
	}
}
