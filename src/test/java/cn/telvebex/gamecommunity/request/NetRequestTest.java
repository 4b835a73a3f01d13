package cn.telvebex.gamecommunity.request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.BYDRMAIN.GhostActivity;
import android.os.Looper;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.response.LoginResponse;
import cn.telvebex.gamecommunity.server.CommunityServer;
import cn.telvebex.gamecommunity.utility.Const;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's answers: XML read back into the resource its root names, and dispatched to the request. */
@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {
	@Test
	public void aResourceWrittenByGenerateIsReadBack() {
		User u = new User();
		u.setName("小明");
		u.setUserId("10001");
		u.setOnline(true);
		// The value is a whole number of seconds, so equality after the round trip does not hinge
		// on whether the written date keeps milliseconds.
		u.setDateline(new Date(1300000000000L));
		User back = (User) NetRequest.parse(u.generate());
		assertEquals("小明", back.getName());
		assertEquals("10001", back.getUserId());
		assertTrue(back.isOnline());
		assertEquals(u.getDateline(), back.getDateline());
	}

	@Test
	public void nestedAndArrayElementsAreReadIntoTheirResources() {
		// The nested attribute user wraps a user element. The array attribute categories wraps
		// categorys, the element name plus s, around each category element. The unknown element in
		// the second category must be skipped without losing its key.
		LoginResponse r = (LoginResponse) NetRequest.parse("<loginResponse><status>0</status><user><user><uid>7</uid>"
				+ "<name>甲</name></user></user><categories><categorys><category><key>a</key></category>"
				+ "<category><key>b</key><unknown><x/></unknown></category></categorys></categories></loginResponse>");
		assertEquals("7", r.getUser().getUserId());
		assertEquals(2, r.getCategories().size());
		assertEquals("b", ((Category) r.getCategories().get(1)).getKey());
		assertNull(NetRequest.parse("<nothing/>"));
		assertNull(NetRequest.parse("not xml"));
	}

	@Test
	public void aServerExceptionFromTheServerReachesOnFailure() throws Exception {
		CommunityServer server = CommunityServer.start();
		try {
			// Sends the SDK's requests to the loopback port this server bound.
			Const.sServerUrl = server.url();
			Robolectric.buildActivity(GhostActivity.class).setup();
			String[] got = new String[1];
			GameCommunityMain.makeRequest(new NetRequest() {
				public String method() {
					return "GET";
				}

				public String path() {
					// The path does not match the server's /op/games/... pattern, so it is looked
					// up as it stands. No handler is found, so the server answers 404 with an
					// exception body whose message is no such request: /op/nowhere.
					return "/op/nowhere";
				}

				public void onSuccess(Object body) {
					got[0] = "success";
				}

				public void onFailure(String message) {
					got[0] = message;
				}
			});
			// Callbacks posted to the main looper only run when the test idles it. Up to 500
			// rounds of 10 ms give the answer about five seconds to arrive.
			for (int i = 0; got[0] == null && i < 500; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertNotNull(got[0]);
			assertNotEquals("success", got[0]);
		} finally {
			// Stopped in finally so the server goes down even when an assertion fails.
			server.stop();
		}
	}
}
