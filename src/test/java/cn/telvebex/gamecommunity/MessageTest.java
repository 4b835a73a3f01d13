/*
 * Sends and manages messages between two players. friends() logs each one in once to read their
 * ids, then sends and accepts the request through the SDK. write opens the compose screen, picks
 * the receiver from the list a touch on the To field opens, and sends. It writes as whoever is
 * logged in, which after friends() is b.
 */
package cn.telvebex.gamecommunity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.telvebex.gamecommunity.resource.CurrentUser;
import cn.telvebex.gamecommunity.resource.User;
import cn.telvebex.gamecommunity.view.TabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages: sessions and system messages, writing to a chosen friend, a session's reply and deleting. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends Community {

	/** Makes a and b friends through the SDK's requests, leaving b logged in */
	void friends(String a, String b) {
		login(b, "pw");
		// me() is read right after each login, before the next login switches the player.
		String bid = me();
		login(a, "pw");
		String aid = me();
		// The request and acceptance are sent with null callbacks, so a 500 ms idle gives each one
		// time to reach the server.
		CurrentUser.beFriend(bid, null);
		host.idle(500);
		login(b, "pw");
		User.acceptFriendApply(aid, null);
		host.idle(500);
	}

	/** Writes text to the friend chosen first in the receivers list, from the messages screen */
	void write(String text) {
		Activity messages = hub("MESSAGE");
		click(messages, "gcBtnCreateMessage");
		Activity send = next(messages);
		EditText to = view(send, "gcEdtSendTo");
		long t = SystemClock.uptimeMillis();
		// A down and an up at (5,5) with the same time make the touch that opens the receivers
		// list.
		to.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		to.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		Activity receivers = next(send);
		clickItem(list(receivers, "gcLvUsers", 1), 0);
		// back returns from the picker to the compose screen before the content is typed.
		back(receivers, send);
		((EditText) view(send, "gcEdtMessageContent")).setText(text);
		click(send, "gcBtnSend");
		waitFor("the sending", () -> send.isFinishing() && "消息已发送".equals(toast()));
	}

	@Test
	public void aMessageToAChosenFriendIsReadInItsSessionAndAnswered() {
		friends("mann", "mbo");
		write("晚上一起捉妖？");
		login("mann", "pw");
		Activity mine = hub("MESSAGE");
		((TabView) view(mine, "gcTabView")).click(1);
		// The system tab must hold both the acceptance notice and the welcome message.
		waitFor("the system messages", () -> text(mine).contains("mbo接受了你的好友申请") && text(mine).contains("欢迎来到游戏社区！"));
		((TabView) view(mine, "gcTabView")).click(0);
		waitFor("the session", () -> text(mine).contains("晚上一起捉妖？"));
		clickItem(view(mine, "gcLvMessages"), 0);
		Activity session = next(mine);
		assertTrue(text(session).contains("与mbo的对话"));
		// Waiting for the one received message first makes the reply the second row.
		list(session, "gcLvMessages", 1);
		((EditText) view(session, "gcEdtReply")).setText("好啊");
		click(session, "gcBtnReply");
		list(session, "gcLvMessages", 2);
		assertTrue(text(session).contains("晚上一起捉妖？") && text(session).contains("好啊"));
	}

	@Test
	public void aMessageAndThenASessionAreDeleted() {
		friends("mcat", "mdan");
		write("第一条");
		write("第二条");
		Activity messages = hub("MESSAGE");
		clickItem(list(messages, "gcLvMessages", 1), 0);
		Activity session = next(messages);
		// A long press on the first message with confirmation deletes it, leaving one message in
		// the session.
		longItem(list(session, "gcLvMessages", 2), 0);
		confirm();
		waitFor("one message left", () -> count(view(session, "gcLvMessages")) == 1 && "消息已删除".equals(toast()));

		messages = hub("MESSAGE");
		// A long press on the session's row deletes the whole session, and reopening the hub then
		// shows no rows.
		longItem(list(messages, "gcLvMessages", 1), 0);
		confirm();
		waitFor("the session deleted", () -> "会话已删除".equals(toast()));
		list(hub("MESSAGE"), "gcLvMessages", 0);
	}
}
