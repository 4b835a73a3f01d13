/*
 * Drives the friends screens with two players on one device. Each test logs in the player to be
 * found first, then the searcher, who finds that player and sends a request. The first player then
 * logs back in and accepts or ignores that request. The helpers search and requests both start
 * from the friends hub, so each call reopens it rather than reusing an earlier screen.
 */
package cn.telvebex.gamecommunity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import cn.telvebex.gamecommunity.view.TabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Friends: the search form and its results, friend requests, my friends and a user's home. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest extends Community {

	/** The results of the search form that the friends screen opens */
	Activity search(String name, String tel) {
		Activity friends = hub("FRIEND");
		click(friends, "gcBtnSearch");
		// The form is the screen the friends hub starts. Its search button then starts the results
		// screen that search returns.
		Activity form = next(friends);
		((EditText) view(form, "gcEdtNickName")).setText(name);
		((EditText) view(form, "gcEdtPhoneNumber")).setText(tel);
		click(form, "gcBtnSearch");
		return next(form);
	}

	/** My friend requests, waiting for n of them */
	Activity requests(int n) {
		Activity friends = hub("FRIEND");
		((TabView) view(friends, "gcTabView")).click(1);
		// Tab 1 switches the users list to requests, and list blocks until it holds n rows, so
		// requests(0) checks for an empty list.
		list(friends, "gcLvUsers", n);
		return friends;
	}

	@Test
	public void aPlayerFoundByNameAndAcceptedIsAFriendWithAHome() throws Exception {
		login("fbo", "pw");
		login("fann", "pw");
		Activity result = search("fbo", "");
		list(result, "gcLvResults", 1);
		assertTrue(text(result).contains("fbo"));
		click(result, "gcBtnAddFriend");
		// The request finishes asynchronously, so the toast is polled and must match the
		// sent-request text exactly.
		waitFor("the request", () -> "好友申请已发送".equals(toast()));

		// Switching back to fbo lets the receiver see fann's pending request.
		login("fbo", "pw");
		Activity friends = requests(1);
		assertTrue(text(friends).contains("fann"));
		click(friends, "gcBtnAccept");
		waitFor("the acceptance", () -> toast().contains("fann"));
		((TabView) view(friends, "gcTabView")).click(0);
		// Back on tab 0 the new friend is the only row, and clicking it opens her home.
		clickItem(list(friends, "gcLvUsers", 1), 0);

		Activity home = next(friends);
		assertTrue(text(home).contains("fann的主页"));
		TabView tabs = view(home, "gcTabView");
		// Tabs 1 to 3 each load their content separately, so each one is waited on after its
		// click.
		tabs.click(1);
		waitFor("her games", () -> text(home).contains("捕妖达人"));
		tabs.click(2);
		waitFor("her friends", () -> text(home).contains("fbo"));
		tabs.click(3);
		waitFor("her medals", () -> text(home).contains("广交好友"));
	}

	@Test
	public void aPlayerFoundByPhoneCanBeIgnoredAndAnUnmatchedSearchEndsEmpty() {
		login("13900001234", "pw");
		login("fcat", "pw");
		Activity result = search("", "13900001234");
		list(result, "gcLvResults", 1);
		click(result, "gcBtnAddFriend");
		waitFor("the request", () -> "好友申请已发送".equals(toast()));
		// The name and the phone belong to different players, so nothing matches: the results
		// screen finishes itself and toasts that no player was found.
		Activity none = search("fcat", "13900001234");
		waitFor("no result", () -> none.isFinishing() && toast().equals("没有找到符合条件的玩家"));

		login("13900001234", "pw");
		Activity friends = requests(1);
		click(friends, "gcBtnIgnore");
		// Ignoring asks for confirmation first, and confirm accepts the dialog.
		confirm();
		waitFor("the ignoring", () -> "已忽略好友申请".equals(toast()));
		// requests(0) reopens the hub and waits for zero rows; the count then confirms the request
		// is gone.
		assertEquals(0, count(view(requests(0), "gcLvUsers")));
	}
}
