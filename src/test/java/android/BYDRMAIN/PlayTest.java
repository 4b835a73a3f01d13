/*
 * Drives a running mission through the game host. Each test starts a mission with the player
 * helper, changes shared static state such as Status money, items and energy on the host's thread
 * with host.run, taps screen points, then waits on or asserts fields of the scene. Player and host
 * are made anew in start and the host is stopped in stop, so each test has its own game loop,
 * while Status stays static across them. The last test leaves the mission for MainActivity's
 * billing and score-upload screens and reads their view trees by text.
 */
package android.BYDRMAIN;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.BYDR.GameHost;
import android.BYDR.Scene;
import android.BYDR.Sound;
import android.BYDR.TextArea;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What a player does inside a mission: awakening, items, pots and the lucky box, the shop, pause, tutorials; and the pay screens. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * Made anew before each test; host is taken from the player, so taps, runs and waits all reach
	 * the game it started.
	 */
	Player p;
	GameHost host;

	@Before
	public void start() {
		p = new Player();
		host = p.host;
	}

	@After
	public void stop() {
		// Stops the host after each test, pairing with the one made in start.
		host.stop();
	}

	@Test
	public void fullEnergyAwakensAndEachTapDropsASureGodHand() {
		GameScene game = p.startMission(1);
		// Filling EnergyBars to the mission's mpTotal on the game thread triggers the awakening;
		// the wait expects buddhaPalmCount to rise, and the bars are then spent back to zero.
		host.run(() -> Status.EnergyBars = game.mpTotal);
		host.waitFor("the awakening", () -> game.buddhaPalmCount > 0, 2000);
		assertEquals(0, Status.EnergyBars);
		long money = Status.money;
		// The ghost sits exactly under the tap point, so the hand dropped at (300,120) lands on
		// it.
		Ghost ghost = p.ghost(game, "denglong", 300, 120);
		host.tap(300, 120);
		Bomb hand = game.bombs.lastElement();
		// A negative level marks the god hand, and money is unchanged, so dropping it costs
		// nothing.
		assertTrue(hand.level < 0);
		assertEquals(money, Status.money);
		host.waitFor("the god hand's catch", () -> ghost.state == Constant.G_STATE_COIN, 3000);
		// Bringing the count down to 1 and letting three frames pass ends the awakening, so the
		// next tap at the same point must drop a charm with a non-negative level.
		host.run(() -> game.buddhaPalmCount = 1);
		host.frames(3);
		host.tap(300, 120);
		assertTrue("after the awakening a tap drops a charm again", game.bombs.lastElement().level >= 0);
	}

	@Test
	public void itemsCatchTheirLineOrAllOrAddTimeAndOpenTheBuyDialogWhenNoneIsLeft() {
		GameScene game = p.startMission(1);
		// One of each of the four items; the buttons at y 297 are x 108, 158, 322 and 372, and 108
		// maps to gameItems[0], as the later buy check shows.
		host.run(() -> Status.gameItems = new int[] { 1, 1, 1, 1 });
		// One ghost in the middle column (x 240), one in the middle row (y 160), and one at
		// (420,60) outside both, which shows whether an item catches everything.
		Ghost column = p.ghost(game, "guihuo", 240, 60), row = p.ghost(game, "guihuo", 60, 160), far = p.ghost(game, "guihuo", 420, 60);
		useItem(game, 108);
		assertNotEquals("the sword catches the middle column", 0, column.state);
		assertEquals(0, far.state);
		useItem(game, 158);
		assertNotEquals("the ring catches the middle row", 0, row.state);
		assertEquals(0, far.state);
		useItem(game, 322);
		assertNotEquals("the tower catches all", 0, far.state);
		int time = game.time;
		useItem(game, 372);
		// Only a lower bound is checked, since the clock keeps running while the item plays.
		assertTrue("the time charm adds 20 s", game.time > time + 150);
		assertArrayEquals(new int[4], Status.gameItems);
		// With the sword at zero, its button opens the buy dialog as shop id 11; the purchase is
		// not paid, so the dialog has already closed and the count stays zero.
		host.tap(108, 297);
		assertEquals(11, game.shopId);
		assertFalse("the billing stand-in answers unpaid", game.showWetherToBuy);
		assertEquals(0, Status.gameItems[0]);
	}

	/**
	 * Taps an item button, checks that its animation started, then blocks until showItem clears,
	 * so the next item is never tapped while one is still playing.
	 */
	void useItem(GameScene game, int x) {
		host.tap(x, 297);
		assertTrue(game.showItem);
		host.waitFor("the item", () -> !game.showItem, 5000);
	}

	@Test
	public void potsCallThePixiuWhoseCatchOpensTheLuckyBox() {
		// Opens mission 2 by marking missionOpen[0] and gives two towers: one to catch the pot and
		// call the pixiu, one to catch the pixiu.
		host.run(() -> {
			Status.missionOpen[0] = 1;
			Status.gameItems[2] = 2;
		});
		GameScene game = p.startMission(2);
		assertNotNull(game.potData);
		// Places the three ghosts the pot data names along y 100, so the tower catches the whole
		// pot set.
		for (int i = 0; i < 3; i++)
			p.ghost(game, game.potData.ghost[i], 100 + 100 * i, 100);
		host.tap(322, 297);
		host.waitFor("the pixiu", () -> game.gameState == GameScene.STATE_PIXIU, 30000);
		// The pixiu becomes the first ghost in the list.
		assertEquals("pixiu", game.ghosts.get(0).name);
		host.waitFor("the tower ready", () -> !game.showItem, 5000);
		host.tap(322, 297);
		host.waitFor("the lucky box", () -> game.showLucky && game.luckyState == GameScene.LUCKY_START_UPSET, 15000);
		// The first tap starts the shuffle; a pick only counts once luckyState reaches
		// LUCKY_CHOICE.
		host.tap(250, 230);
		host.waitFor("the shuffle", () -> game.luckyState == GameScene.LUCKY_CHOICE, 10000);
		long money = Status.money;
		// Snapshots taken before the pick, so the prize is checked as a change.
		int[] items = Status.gameItems.clone();
		host.tap(240, 160);
		assertEquals(GameScene.LUCKY_RESULT, game.luckyState);
		String prize = game.luckyGet;
		List<String> names = Arrays.asList("taomujian", "qiankunquan", "zhenyaota", "shijianfu");
		// A prize ending in coin carries its amount: 50coin would add 50 to money. Otherwise the
		// name's index in this list is its slot in Status.gameItems: zhenyaota adds one to
		// gameItems[2].
		if (prize.endsWith("coin"))
			assertEquals(money + Integer.parseInt(prize.replace("coin", "")), Status.money);
		else
			assertEquals(items[names.indexOf(prize)] + 1, Status.gameItems[names.indexOf(prize)]);
		host.waitFor("the prize shown", () -> !game.showLucky, 10000);
		Set<String> pots = new HashSet<>();
		// Forty draws on the game thread; the set keeps distinct pot names, and both of the
		// mission's pots are expected among them.
		host.run(() -> {
			for (int i = 0; i < 40; i++) {
				game.initPotGhost();
				pots.add(game.potData.name);
			}
		});
		assertEquals("each pot of the mission comes by its rate", 2, pots.size());
	}

	@Test
	public void shopItemsOpenTheBuyDialogWhichGrantsNothingUnpaid() {
		GameScene game = p.startMission(1);
		// (55,302) opens the shop, (240,130) and (140,130) are items with shop ids 11 and 10, and
		// (120,70) closes it.
		host.tap(55, 302);
		assertTrue(game.showShop);
		host.tap(240, 130);
		assertEquals(11, game.shopId);
		assertFalse("the billing stand-in answers unpaid and the dialog closes", game.showWetherToBuy);
		assertFalse(game.showShop);
		// Nothing is granted, since the purchase was not paid.
		assertArrayEquals(new int[4], Status.gameItems);
		host.tap(55, 302);
		host.tap(140, 130);
		assertEquals(10, game.shopId);
		assertFalse(game.showWetherToBuy);
		host.tap(55, 302);
		host.tap(120, 70);
		assertFalse("close", game.showShop);
	}

	@Test
	public void pauseMenuResumesTogglesSoundShowsHelpAndAchievementsRestartsAndGoesBack() {
		GameScene game = p.startMission(1);
		// (416,301) is the pause button; while paused, five frames leave the timer as it was.
		host.tap(416, 301);
		assertTrue(game.showPause);
		int time = game.time;
		host.frames(5);
		assertEquals("paused", time, game.time);
		boolean music = Sound.hasMusic(), sound = Sound.hasSound();
		// The buttons at y 118 toggle music and sound, each flipped once.
		host.tap(170, 118);
		host.tap(320, 118);
		assertEquals(!music, Sound.hasMusic());
		assertEquals(!sound, Sound.hasSound());
		host.tap(165, 180);
		assertTrue(HelpScene.showHelp);
		// (120,70) closes help, then achievements, then the pause menu, so each tap unwinds one
		// layer.
		host.tap(120, 70);
		assertFalse(HelpScene.showHelp);
		host.tap(305, 180);
		assertTrue(AchieveScene.showAchieve);
		host.tap(120, 70);
		assertFalse(AchieveScene.showAchieve);
		host.tap(120, 70);
		assertFalse("resume", game.showPause);
		host.frames(5);
		// Once resumed, the timer counts down again.
		assertTrue(game.time < time);
		host.tap(416, 301);
		host.tap(165, 230);
		assertTrue("restart", game.time > 595);
		host.tap(416, 301);
		host.tap(305, 230);
		// Going to the menu asks first: (330,210) answers no and returns to the pause menu,
		// (150,210) answers yes and leads to MenuScene.
		assertTrue(game.showGoMenu);
		host.tap(330, 210);
		assertTrue("no: back to pause", game.showPause);
		host.tap(305, 230);
		host.tap(150, 210);
		host.waitForScene(MenuScene.class);
	}

	@Test
	public void firstPlayShowsTheTutorials() throws Exception {
		// Clearing every tutorial flag makes the first mission open on tutorial 1.
		host.run(() -> Arrays.fill(Status.tutorialsOpen, 0));
		GameScene game = p.startMission(1);
		assertTrue(GameScene.showGameTuorials);
		assertEquals(1, GameScene.showTuorialsId);
		host.tap(240, 150);
		// Confirming tutorial 1 marks it seen.
		assertEquals(1, Status.tutorialsOpen[1]);
		host.waitFor("the next tutorials", () -> !GameScene.showGameTuorials, 2000);
		// Marking tutorial 3 seen and setting the clock to 39 seconds' worth of frames brings on
		// tutorial 4 within two seconds.
		host.run(() -> {
			Status.tutorialsOpen[3] = 1;
			game.time = 39 * Scene.FPS;
		});
		host.waitFor("the bomb level tutorial", () -> GameScene.showTuorialsId == 4, 2000);
		host.frames(1);// the game thread sets the id, then the text
		assertEquals(Status.tutorialsText.get(4).text, text(game.tutorialsTextArea));
		// Each tap at (240,230) moves on one tutorial: 4 goes to 5, and 5 closes the tutorials.
		host.tap(240, 230);
		assertEquals(5, GameScene.showTuorialsId);
		assertEquals(Status.tutorialsText.get(5).text, text(game.tutorialsTextArea));
		host.tap(240, 230);
		assertFalse(GameScene.showGameTuorials);
		// With tutorial 7 marked seen, opening the shop shows tutorial 8, and confirming it grants
		// the items and leaves the shop open.
		host.run(() -> Status.tutorialsOpen[7] = 1);
		host.tap(55, 302);
		assertEquals(8, GameScene.showTuorialsId);
		host.tap(240, 230);
		assertArrayEquals("the first visit to the shop gives one of each item", new int[] { 1, 1, 1, 1 }, Status.gameItems);
		assertTrue(game.showShop);
	}

	/**
	 * Reads TextArea's private rows by reflection and joins them with no separator, so the result
	 * compares with the whole tutorial text wherever the rows break.
	 */
	static String text(TextArea t) throws Exception {
		java.lang.reflect.Field f = TextArea.class.getDeclaredField("rows");
		f.setAccessible(true);
		return String.join("", (Vector<String>) f.get(t));
	}

	@Test
	public void feeScreenAndConfirmDialogOfMainActivity() {
		// answer[0] records payOK and answer[1] payCancel.
		boolean[] answer = new boolean[2];
		CallBackPayOver cb = new CallBackPayOver() {
			public void payOK() {
				answer[0] = true;
			}

			public void payCancel() {
				answer[1] = true;
			}
		};
		// Billing with code 3 launches a MainActivity, read back by started(); its text holds
		// message 3's second line with # replaced by 2.
		SDK.startBilling(3, cb);
		MainActivity pay = started();
		assertTrue(texts(pay.getWindow().getDecorView()).contains(SDK.messages[3][1].replace("#", "2")));
		// Confirming pays and finishes the activity; a second billing closed with the back button
		// cancels.
		click(pay, "确定");
		assertTrue(answer[0]);
		assertTrue(pay.isFinishing());
		SDK.startBilling(3, cb);
		click(started(), "返回");
		assertTrue(answer[1]);
		// A score upload also opens a MainActivity, whose confirmation shows a toast and finishes
		// it.
		SDK.uploadScore(1000);
		MainActivity dialog = started();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("是否上传积分？"));
		click(dialog, "确定");
		assertEquals("上传积分", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isFinishing());
	}

	/**
	 * Builds MainActivity from the next intent the host activity started, consuming it, runs its
	 * lifecycle to resumed, then drains the main looper so dialogs posted on creation are showing.
	 */
	MainActivity started() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class, shadowOf(host.activity).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * Depth-first walk collecting each TextView's text, one per line, in layout order; containers
	 * add nothing of their own.
	 */
	static String texts(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/**
	 * Clicks the first view in the window whose text contains label; throws
	 * IndexOutOfBoundsException if none does.
	 */
	static void click(MainActivity a, String label) {
		ArrayList<View> views = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}
}
