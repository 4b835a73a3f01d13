/*
 * Runs the community's challenge screens end to end through the Community base helpers: log in as
 * a named player, open the hub on its CHALLENGER view, then drive activities and dialogs by
 * resource id and visible text. Scores go in through GameCommunityMain.commitChallengeScore, and
 * the current challenge id and logged-in user live in that singleton, so each score lands on the
 * challenge created or accepted before it. Players switch by logging in again, which lets one
 * player challenge another and the other answer.
 */
package cn.telvebex.gamecommunity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.telvebex.gamecommunity.activity.CommunityActivity;
import cn.telvebex.gamecommunity.activity.CommunityChildActivity;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Challenges: creating an arena, its tabs, details, the situation and the scores the game commits. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest extends Community {

	@Test
	public void createAnArenaCommitAScoreAndSeeTheSituation() {
		login("ch1", "pw");
		CommunityActivity hub = hub("CHALLENGER");
		// The new player's honour count reads 0 before any challenge.
		waitShown(hub, "荣誉点：0");
		click(hub, "gcBtnChallenge");
		Activity create = next(hub);
		select(create, "gcSpinnerChallengeType", "擂台");
		select(create, "gcSpinnerArenaPeople", "公开擂台");
		type(create, "gcEdtArenaName", "ch1的擂台");
		click(create, "gcBtnCreate");
		// Creation is asynchronous: the wait polls for the confirmation dialog, confirm()
		// dismisses it, and only then is the creation screen finishing and the new id current.
		host.waitFor("the arena made", () -> dialog() != null && dialog().isShowing() && text(dialog().getWindow().getDecorView()).contains("擂台已创建"), 8000);
		confirm();
		String id = GameCommunityMain.getInstance().getCurrentChallengeId();
		assertNotNull(id);
		assertTrue(create.isFinishing());

		// The score is committed against the current challenge; the situation screen shows it
		// later as 500.
		GameCommunityMain.getInstance().commitChallengeScore(host.activity, 500);
		host.waitFor("the score dialog", () -> text(dialog().getWindow().getDecorView()).contains("挑战成绩已提交"), 8000);

		hub = hub("CHALLENGER");
		waitShown(hub, "ch1发起了擂台挑战");
		// Tab 1 lists the player's challenges; its item opens a details dialog whose button starts
		// the situation screen.
		tab(hub, 1);
		waitShown(hub, "ch1发起了擂台挑战");
		clickItem(hub, "gcTvChallenges", "ch1发起了擂台挑战", false);
		assertTrue(text(dialog().getWindow().getDecorView()).contains("当前最高分：500"));
		dialog().findViewById(ResourcesUtil.getId("gcBtnSituation")).performClick();
		// Lets the activity start before next() reads it.
		host.idle(100);
		Activity situation = next(hub);
		waitShown(situation, "擂台战况");
		waitShown(situation, "500");
	}

	@Test
	public void aChallengedPlayerAcceptsAndEndsA1vN() {
		login("ch4", "pw");
		// The opponent's id is read while logged in as ch4, before switching to ch3.
		String him = me();
		login("ch3", "pw");
		CommunityActivity hub = hub("CHALLENGER");
		click(hub, "gcBtnChallenge");
		CommunityChildActivity create = next(hub);
		select(create, "gcSpinnerChallengeType", "1对N挑战");
		// Hands the opponent to the form the way a selection result arrives, request code 11 with
		// userIds and userNames, without going through the selection screen.
		create.mCurrentView.onViewResult(11, new Intent().putExtra("userIds", him).putExtra("userNames", "ch4"));
		click(create, "gcBtnCreate");
		host.waitFor("the challenge sent", () -> text(dialog().getWindow().getDecorView()).contains("已向ch4发出挑战"), 8000);
		confirm();
		GameCommunityMain.getInstance().commitChallengeScore(host.activity, 300);
		host.waitFor("the score dialog", () -> text(dialog().getWindow().getDecorView()).contains("挑战成绩已提交"), 8000);

		login("ch4", "pw");
		hub = hub("CHALLENGER");
		tab(hub, 1);
		waitShown(hub, "ch3发起了1对N挑战");
		clickItem(hub, "gcTvChallenges", "ch3发起了1对N挑战", false);
		// For the challenged player the details button offers acceptance; clicking it accepts, so
		// the next score counts for ch4.
		assertEquals("接受挑战", this.<Button> dialogView("gcBtnChallenge").getText().toString());
		dialogView("gcBtnChallenge").performClick();
		GameCommunityMain.getInstance().commitChallengeScore(host.activity, 200);
		host.waitFor("the score dialog", () -> text(dialog().getWindow().getDecorView()).contains("挑战成绩已提交"), 8000);
		hub = hub("CHALLENGER");
		tab(hub, 1);
		waitShown(hub, "ch3发起了1对N挑战");
		clickItem(hub, "gcTvChallenges", "ch3发起了1对N挑战", false);
		// Cancel, once confirmed, ends the challenge; it then appears on tab 2, whose item opens
		// the situation with both scores.
		dialogView("gcBtnCancel").performClick();
		confirm();
		waitToast("挑战已结束");
		tab(hub, 2);
		waitShown(hub, "ch3发起了1对N挑战");
		clickItem(hub, "gcTvChallenges", "ch3发起了1对N挑战", false);
		Activity situation = next(hub);
		waitShown(situation, "挑战战况");
		waitShown(situation, "300");
		waitShown(situation, "200");
	}

	@Test
	public void theSponsorCancelsHisArena() {
		login("ch5", "pw");
		// Creates an arena straight through the resource API with no callback, then idles so the
		// request finishes before the hub loads.
		Challenge c = new Challenge();
		c.setChallengeType(4);
		c.setPeopleNum(5);
		c.setTryCount(3);
		c.setTryTime("1");
		Challenge.newChallengeArena(c, null);
		host.idle(500);
		CommunityActivity hub = hub("CHALLENGER");
		tab(hub, 1);
		waitShown(hub, "ch5发起了擂台挑战");
		clickItem(hub, "gcTvChallenges", "ch5发起了擂台挑战", false);
		dialogView("gcBtnCancel").performClick();
		confirm();
		waitToast("挑战已取消");
		// Once cancelled, the challenge leaves the list.
		waitGone(hub, "ch5发起了擂台挑战");
	}

	@Test
	public void thePlayersToChallengeLoadTheirNextPageAtTheListsEnd() {
		for (int i = 0; i < 11; i++)// eleven more players of the game: a second page
			login("cp" + i, "pw");
		login("cpx", "pw");
		// Player search with a count extra of 1; its tab 1 list must first hold a page of ten.
		Activity search = open("SEARCH_USER", "searchUserCount", 1);
		tab(search, 1);
		ListView l = (ListView) list(search, "gcLvGameUsers", 10);
		l.setSelection(0);// from the top, scrolled by a finger to the end
		host.idle(300);
		// At most twenty drags, stopping once the last row is visible; reaching the end asks for
		// the next page.
		for (int k = 0; k < 20 && l.getLastVisiblePosition() < l.getCount() - 1; k++)
			drag(l);
		waitFor("the next page", () -> count(l) > 10);
	}

	/** A finger's slow drag up the list, the whole of its height */
	void drag(View v) {
		long t = SystemClock.uptimeMillis() - 100000;// long past: the shared velocity tracker keeps its points, and a later fling must not count them
		// Twenty-one events 200 ms apart: DOWN at the bottom, MOVEs up to a twentieth of the
		// height, then UP at the last MOVE's point, so the finger stops before lifting and the
		// slow speed keeps a fling out.
		for (int i = 0; i <= 20; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 200, i == 0 ? MotionEvent.ACTION_DOWN : i == 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, v.getWidth() / 2f,
					v.getHeight() * (1 - Math.min(i, 19) / 20f), 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		host.idle(300);
	}

	<T extends View> T dialogView(String id) {
		// Unchecked cast: the caller's target type decides, so a mismatch fails where the view is
		// used.
		return (T) dialog().findViewById(ResourcesUtil.getId(id));
	}
}
