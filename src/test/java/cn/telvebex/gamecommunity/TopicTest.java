/*
 * Robolectric tests of the hub's game-circle page. One test posts a topic, finds it in the list,
 * deletes it from the tab that counts the user's topics, and checks it is gone from the first tab
 * too. The other posts a topic and a reply, then, as a second user, replies to that reply and
 * deletes it. Steps that wait on the server use waitToast, waitShown or waitGone rather than
 * asserting at once.
 */
package cn.telvebex.gamecommunity;

import static org.junit.Assert.*;

import android.app.Activity;

import cn.telvebex.gamecommunity.activity.CommunityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game circle: topics, their replies, replies to comments. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest extends Community {

	@Test
	public void releaseListAndDeleteATopic() {
		login("topic1", "pw");
		CommunityActivity hub = hub("GAMECIRCLE");
		click(hub, "btnCreateTopic");
		Activity release = next(hub);
		type(release, "gcEdtContent", "有人抓到九尾狐吗");
		click(release, "gcBtnSubmit");
		waitToast("话题已发表");
		// Posting is expected to close the release screen. back() then returns to the hub, where
		// the new topic must show up.
		assertTrue(release.isFinishing());
		back(release, hub);
		waitShown(hub, "有人抓到九尾狐吗");
		tab(hub, 2);
		waitShown(hub, "共1个话题");
		// The last argument is true where the item is followed by confirm() to delete it, and
		// false where the item is opened.
		clickItem(hub, "gcLvTopics", "有人抓到九尾狐吗", true);
		confirm();
		waitToast("话题已删除");
		waitShown(hub, "共0个话题");
		tab(hub, 0);
		host.idle(1000);
		assertFalse(text(hub).contains("有人抓到九尾狐吗"));
	}

	@Test
	public void openATopicReplyAndReplyToAComment() {
		login("topic2", "pw");
		CommunityActivity hub = hub("GAMECIRCLE");
		click(hub, "btnCreateTopic");
		Activity release = next(hub);
		type(release, "gcEdtContent", "今晚百鬼夜行");
		click(release, "gcBtnSubmit");
		waitToast("话题已发表");
		back(release, hub);
		waitShown(hub, "今晚百鬼夜行");
		clickItem(hub, "gcLvTopics", "今晚百鬼夜行", false);
		Activity topic = next(hub);
		type(topic, "gcEdtReply", "我去");
		click(topic, "gcBtnReply");
		waitShown(topic, "我去");

		// The server's delete_reply_topical removes a reply only when its uid is the caller. So
		// the deletion at the end works because topic3 is the author of 带上符咒.
		login("topic3", "pw");
		clickItem(hub, "gcLvTopics", "今晚百鬼夜行", false);
		topic = next(hub);
		waitShown(topic, "我去");
		clickItem(topic, "gcLvReplies", "我去", false);
		Activity comment = next(topic);
		waitShown(comment, "我去");
		type(comment, "gcEdtContent", "带上符咒");
		click(comment, "gcBtnReply");
		waitToast("回复成功");
		back(comment, topic);
		waitShown(topic, "带上符咒");
		clickItem(topic, "gcLvReplies", "带上符咒", true);
		confirm();
		waitGone(topic, "带上符咒");
	}
}
