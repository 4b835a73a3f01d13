/*
 * Starts the game through the Community helper and enters the community from the game's menu,
 * checking which login path follows. The path depends on phone state set before start: with a
 * subscriber id an SMS carries a token and the token login opens the hub; without one the login
 * screen opens first and an account login posts to the server. With no active network both a
 * request and the menu entry report the network error. Menu buttons are read by reflection from
 * the current scene, and expected texts come from string resources.
 */
package cn.telvebex.gamecommunity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.BYDR.Button;
import android.BYDR.Scene;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.api.GameCommunityLogin;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.request.BaseRequest;
import cn.telvebex.gamecommunity.resource.Score;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.lang.reflect.Field;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Entering the community from the game's menu logs in as the SDK's flow goes on this host. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Each test gets its own Community, stopped afterwards, so no host or activity carries over.
	 */
	Community c = new Community();

	@After
	public void stop() {
		c.stop();
	}

	/**
	 * Reads a private Button field of whatever scene is current; throws NoSuchFieldException if
	 * that scene has no such field, so the menu scene must already be up.
	 */
	static Button menuButton(String name) throws Exception {
		Field f = Scene.currentScene.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (Button) f.get(Scene.currentScene);
	}

	/**
	 * Resolves a string resource by name, so expected messages follow the resources.
	 */
	static String text(String name) {
		return RuntimeEnvironment.getApplication().getString(ResourcesUtil.getString(name));
	}

	@Test
	public void withASimTheSmsBindsATokenAndTheTokenLoginOpensTheHub() throws Exception {
		// An IMSI set before start makes the SMS token path the one taken.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		c.start();
		c.host.tap(menuButton("buttonGameOO"));
		// Up to 30 s for the next activity, which must be the hub.
		Activity hub = c.next(null, 30000);
		assertTrue(hub instanceof CommunityActivity);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("1065000000", sms.getDestinationAddress());
		assertTrue(sms.getText().startsWith("#cmnetToken#"));
		assertTrue(GameCommunityMain.getInstance().getLoginControllor().isUserLoggedIn());
	}

	@Test
	public void withoutAnImsiTheLoginScreenOpensAtStartAndAnAccountLoginOpensTheHub() throws Exception {
		c.start();
		Activity login = c.next("USER_LOGIN", 5000);
		c.host.tap(menuButton("buttonGameOO"));
		List<String> asked = new ArrayList<String>();// each request's method and URL, as the HTTP stack looks them up in a cache
		// HttpURLConnection asks the default ResponseCache on every request; recording in get and
		// returning null logs each method and URI while serving nothing from cache.
		ResponseCache.setDefault(new ResponseCache() {
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				asked.add(method + " " + uri);
				return null;
			}

			public CacheRequest put(URI uri, URLConnection conn) {
				return null;
			}
		});
		// The default is reset in finally, so a failing login leaves no recorder behind for later
		// tests.
		try {
			c.login(login, "li", "pw");
		} finally {
			ResponseCache.setDefault(null);
		}
		// The login must be a POST, and no requested URI may contain the password parameter's
		// name.
		assertTrue(asked.toString(), asked.stream().anyMatch(r -> r.startsWith("POST ") && r.contains("login")));
		assertFalse("the password stays out of the URL: " + asked, asked.toString().contains("user_pwd"));
		assertTrue(login.isFinishing());
		assertTrue(c.next(null, 3000) instanceof CommunityActivity);
		assertEquals("li", GameCommunityMain.getInstance().getCurrentUser().getName());
	}

	@Test
	public void theRegisterScreenSendsItsSmsAndClosesWhenItIsSent() {
		c.start();
		c.next("USER_LOGIN", 5000);
		c.click("gcBtnRegister");
		Activity reg = c.next("USER_REGISTER", 3000);
		c.click("gcBtnOK");
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// The register SMS is the app key and smsAutoLogin joined by a bar.
		assertEquals(GameCommunityMain.getInstance().getAppKey() + "|smsAutoLogin", sms.getText());
		// the radio answers the sent-intent
		reg.sendOrderedBroadcast(shadowOf(sms.getSentIntent()).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
		c.host.idle(300);
		assertEquals(text("gc_register_user_ok"), ShadowToast.getTextOfLatestToast());
		assertTrue(reg.isFinishing());
	}

	@Test
	public void aRequestThatNeedsLoginIsQueuedKeepingTheHighestScoreAndReplayedAfterLogin() {
		c.start();
		c.next("USER_LOGIN", 5000);
		GameCommunityLogin lc = GameCommunityMain.getInstance().getLoginControllor();
		String[] got = new String[2];
		// Two submits while logged out: one request is queued, holding the higher score 700, and
		// after login only the second callback answers.
		GameCommunityMain.getInstance().commitScoreWithRank("0", 300, cb(got, 0));
		GameCommunityMain.getInstance().commitScoreWithRank("0", 700, cb(got, 1));
		c.host.idle(300);
		assertEquals(text("gc_login_need"), ShadowToast.getTextOfLatestToast());
		assertEquals(1, lc.getQueuedRequests().size());
		BaseRequest queued = lc.getQueuedRequests().get(0);
		assertEquals("700", queued.getArgs().getValue("score"));
		// A WLAN login with empty callbacks; the queued request is replayed after it and fills
		// got[1] with score and rank.
		lc.loginByWlan("wang", "pw", null, false, new cn.telvebex.gamecommunity.callback.IHttpRsp() {
			public void onSuccess(Object user) {
			}

			public void onFailure(String msg) {
			}
		});
		c.host.waitFor("the queued score", () -> got[1] != null, 5000);
		assertTrue(got[1].startsWith("700 "));
		assertNull(got[0]);
		// Once replayed, the queue is null rather than empty.
		assertNull(lc.getQueuedRequests());
	}

	/**
	 * Writes into slot i either score and rank joined by a space, or the failure message, so a
	 * test sees which callback fired and how.
	 */
	static Score.SubmitScoreCallback cb(String[] got, int i) {
		return new Score.SubmitScoreCallback() {
			public void onSuccess(String msg, java.util.List<Score> scores, Score mine) {
				got[i] = mine.getScore() + " " + mine.getRank();
			}

			public void onFailure(String msg) {
				got[i] = msg;
			}
		};
	}

	@Test
	public void offlineTheCommunityAndItsRequestsSayTheNetworkIsDown() throws Exception {
		c.start();
		// With no active network the submit fails at once, before any idling, with the network
		// error string.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		String[] got = new String[1];
		GameCommunityMain.getInstance().commitScoreWithRank("0", 100, cb(got, 0));
		assertEquals(text("gc_error_network"), got[0]);
		c.host.tap(menuButton("buttonGameOO"));
		c.host.idle(300);
		assertEquals(text("gc_error_network"), ShadowToast.getTextOfLatestToast());
	}
}
