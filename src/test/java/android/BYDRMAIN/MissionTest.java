/*
 * Drives the game through Player's taps and the host's frame loop to check mission select, timed
 * missions, the night parade, arcade and the trial gate. Results are read from the static fields
 * of Status, MissionScene and GameScene. Each test starts from the progress Player's constructor
 * resets and reaches a mission by menu, tile, confirm and loading screen, in that order. stop sets
 * billing back to unpaid before stopping the host, so a test that pays does not carry that into
 * the next.
 */
package android.BYDRMAIN;

import static org.junit.Assert.*;

import android.BYDR.GameHost;
import android.BYDR.Scene;

import cn.cmgame.billing.api.GameInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mission select and the missions: timed, night parade, arcade, and the trial gate. */
@RunWith(RobolectricTestRunner.class)
public class MissionTest {
	Player p;
	GameHost host;

	@Before
	public void start() {
		p = new Player();
		host = p.host;
	}

	@After
	public void stop() {
		GameInterface.setBillingPaid(false);
		host.stop();
	}

	@Test
	public void missionSelectShowsPagesLockedAndOpenMissionsAndTheGoal() {
		// Opens mission select. missionOpen[0] starts at 0, so mission 2's tile (i = 1, tapped at
		// 214, 84) shows no alert.
		host.tap(165, 180);
		assertTrue(MissionScene.showMission);
		p.tapMission(2);
		assertFalse("mission 2 is locked", MissionScene.showAlert);
		// Pages forward to stage 1 and back to stage 0, so that mission 1's alert below shows the
		// page-0 goal.
		host.tap(370, 150);
		assertEquals(1, Status.stage);
		host.tap(110, 150);
		assertEquals(0, Status.stage);
		p.tapMission(1);
		assertTrue(MissionScene.showAlert);
		assertEquals(1, Status.currentMission);
		assertEquals("任务目标：60秒内获得280分。", MissionScene.message);
		// Back is tapped twice: the first tap closes the alert and the second leaves mission
		// select for the menu.
		host.tap(110, 80);
		assertFalse("back closes the alert", MissionScene.showAlert);
		host.tap(110, 80);
		host.waitForScene(MenuScene.class);
		assertFalse(MissionScene.showMission);
		host.tap(165, 180);
		p.tapMission(1);
		host.tap(240, 230);
		assertEquals(0, p.play().missionData.gameType);
	}

	@Test
	public void timedMissionCatchesWithBombsThenPassesOrFailsWhenTimeRunsOut() {
		GameScene game = p.startMission(1);
		// The bar taps set the charm level: one tap reaches level 1 and two more reach level 4.
		host.tap(283, 291);
		assertEquals(1, Status.bombLevel);
		host.tap(197, 291);
		host.tap(197, 291);
		assertEquals(4, Status.bombLevel);
		// with little money and a level-5 charm the catch is sure
		host.run(() -> Status.money = 300);
		Ghost ghost = p.ghost(game, "guihuo", 240, 150);
		host.drag(150, 100, 240, 150);
		assertEquals(250, Status.money);
		assertEquals(50, Status.EnergyBars);
		Bomb bomb = game.bombs.lastElement();
		assertEquals(240, bomb.x, 0);
		assertEquals(Constant.B_STATE_LAND, bomb.state);
		// The catch turns the ghost into coins and adds at least 20 to both the mission score and
		// money (250 + 20 = 270).
		host.waitFor("the catch", () -> ghost.state == Constant.G_STATE_COIN, 5000);
		assertTrue(game.missionData.getMoney >= 20);
		assertTrue(Status.money >= 270);
		assertFalse(game.coins.isEmpty());

		// A score of 390 passes with 2 stars. It records them in missionStar[0][0], opens mission
		// 2 (missionOpen[0] = 1) and writes that to the ghostbuster preferences.
		p.timeOut(game, 390);
		assertTrue(game.passed);
		assertEquals(2, game.passStar);
		assertEquals(2, Status.missionStar[0][0]);
		assertEquals(1, Status.missionOpen[0]);
		assertEquals(1, host.activity.getSharedPreferences("ghostbuster", 0).getInt("missionOpen0", 0));
		// The result screen's tap leads to mission 2's alert in mission select, and confirming it
		// plays mission 2.
		host.tap(155, 230);
		assertTrue(MissionScene.showMission && MissionScene.showAlert);
		assertEquals(2, Status.currentMission);
		host.tap(240, 230);
		game = p.play();
		assertEquals(2, Status.currentMission);

		// A score of 0 fails with no time charm held (gameItems[3] is 0). The tap at 155, 230
		// closes the over screen and restarts the clock above 590 frames.
		p.timeOut(game, 0);
		assertFalse(game.passed);
		assertTrue(game.showOver);
		assertFalse("the billing stand-in answers unpaid", game.showWetherToBuy);
		assertEquals(0, Status.gameItems[3]);
		host.tap(155, 230);
		assertFalse(game.showOver);
		assertTrue(game.time > 590);
	}

	@Test
	public void aCharmNeedsItsPriceAndAReplayKeepsTheBestStars() {
		// Replays a mission already rated 2 stars. With money at 5, a tap for a charm opens shop
		// id 16 instead of dropping one. A pass with 290 gives 1 star, while missionStar keeps the
		// better 2.
		host.run(() -> Status.missionStar[0][0] = 2);
		GameScene game = p.startMission(1);
		host.run(() -> Status.money = 5);
		host.tap(240, 150);
		assertEquals("the buy dialog is asked", 16, game.shopId);
		assertTrue(game.bombs.isEmpty());
		p.timeOut(game, 290);
		assertTrue(game.passed);
		assertEquals(1, game.passStar);
		assertEquals(2, Status.missionStar[0][0]);
	}

	@Test
	public void nightParadeComesInTwoPassesThenEnds() {
		// Mission 6 is on page 0 but needs missionOpen[0] = 5 and stimGame; one tower is given for
		// the catch below.
		host.run(() -> {
			Status.stimGame = true;
			Status.missionOpen[0] = 5;
			Status.gameItems[2] = 1;
		});
		GameScene game = p.startMission(6);
		// gameMode 2 is the parade: ten ghosts on a matrix path, the first facing left.
		assertEquals(2, GameScene.gameMode);
		assertEquals(10, game.ghosts.size());
		for (Ghost g : game.ghosts)
			assertEquals(Constant.G_MOVE_MATRIX, g.moveType);
		assertFalse(game.ghosts.get(0).faceRight);
		// the parade walks on: bring it on screen and catch it with the tower
		host.run(() -> {
			for (Ghost g : game.ghosts)
				g.x -= 480;
		});
		host.tap(322, 297);
		host.waitFor("the tower's catch", () -> game.missionData.getMoney > 0, 5000);
		host.waitFor("the second pass", () -> game.ghosts.size() > 0 && game.ghosts.get(0).faceRight, 10000);
		assertFalse(game.showOver);
		// Moving the second pass 1100 to the right takes it off screen, which ends the mission;
		// passed then follows the score against goalMoney.
		host.run(() -> {
			for (Ghost g : game.ghosts)
				g.x += 1100;
		});
		host.waitFor("the end", () -> game.showOver, 5000);
		assertEquals(game.missionData.getMoney >= game.missionData.goalMoney, game.passed);
	}

	@Test
	public void arcadeOpensAfterMissionTwoAndLevelsUpWithoutEnd() {
		// With only mission 2 open, the arcade tile at 240, 250 shows an alert, but confirming it
		// leaves the menu scene in place.
		host.run(() -> Status.missionOpen[0] = 1);
		host.tap(165, 180);
		host.tap(240, 250);
		assertTrue(MissionScene.showAlert);
		host.tap(240, 230);
		assertFalse("arcade is still locked", MissionScene.showAlert);
		assertTrue(Scene.currentScene instanceof MenuScene);
		p.tapMission(2);
		host.tap(240, 230);
		GameScene game = p.play();
		// Passing mission 2 with 320 shows the arcade-open notice. Confirming it sets showJieJi,
		// and the arcade tile then starts arcade as currentMission -99 with gameMode 1.
		p.timeOut(game, 320);
		assertTrue(game.showJieJiOpen);
		host.tap(240, 230);
		assertTrue(Status.showJieJi);
		host.tap(315, 230);
		host.tap(240, 250);
		assertTrue(MissionScene.showAlert);
		assertEquals(-99, Status.currentMission);
		host.tap(240, 230);
		game = p.play();
		assertEquals(1, GameScene.gameMode);

		GameScene arcade = game;
		// exp is set to 50 with one tower and time at 1. The tower's catch lifts exp past 50 and
		// shows the level-up at level 1.
		host.run(() -> {
			Status.exp = 50;
			Status.gameItems[2] = 1;
			arcade.time = 1;
		});
		p.ghost(game, "guihuo", 240, 150);
		host.tap(322, 297);
		host.waitFor("the level up", () -> arcade.showJieJiLevel, 5000);
		assertTrue(Status.exp > 50);
		assertEquals(1, Status.level);
		long money = Status.money;
		host.tap(240, 230);
		assertTrue("+200 (the same tap drops a charm too)", Status.money >= money + 190);
		host.frames(5);
		assertFalse("arcade has no time limit", game.showOver);
	}

	@Test
	public void trialGateKeepsMissionFourClosedWhileBillingIsUnpaid() {
		// Mission 3 passes while billing answers unpaid, so stimGame stays false, missionOpen[0]
		// stays 2, and the next tap opens shop id 15 instead of mission select.
		host.run(() -> Status.missionOpen[0] = 2);
		GameScene game = p.startMission(3);
		p.timeOut(game, 360);
		assertTrue(game.passed);
		assertFalse("the activation is refused", game.showWetherToBuy);
		assertFalse(Status.stimGame);
		assertEquals(2, Status.missionOpen[0]);
		host.tap(155, 230);
		assertEquals(15, game.shopId);
		assertFalse(MissionScene.showMission);
		// Leaving shop 15 returns to mission select, where mission 4's tile (i = 3, at 324, 84)
		// shows no alert.
		host.tap(315, 230);
		assertTrue(MissionScene.showMission);
		p.tapMission(4);
		assertFalse("mission 4 stays closed", MissionScene.showAlert);
	}

	@Test
	public void trialGateOpensMissionFourWhenBillingPays() {
		host.run(() -> Status.missionOpen[0] = 2);
		GameScene game = p.startMission(3);
		// Billing is set to paid before time runs out, so the end of mission 3 sets stimGame,
		// opens mission 4 and sets gameItems to {1, 1, 0, 3}.
		GameInterface.setBillingPaid(true);
		p.timeOut(game, 360);
		assertTrue(Status.stimGame);
		assertEquals(3, Status.missionOpen[0]);
		assertArrayEquals(new int[] { 1, 1, 0, 3 }, Status.gameItems);
		// A submit screen comes first; after it closes, the next tap leads to mission 4's alert.
		assertTrue(game.showSubmitGame);
		host.tap(240, 230);
		assertFalse(game.showSubmitGame);
		host.tap(155, 230);
		assertEquals(4, Status.currentMission);
		host.tap(240, 230);
		p.play();
		assertEquals(4, Status.currentMission);
	}

	@Test
	public void passGivesStarsByScoreAndOpensTheNextMissionOrStage() {
		GameScene game = p.startMission(1);
		// Each pair holds a score and its expected stars: 280 and 389 give 1, 390 is the first
		// score for 2, and 500 gives 3.
		int[][] cases = { { 280, 1 }, { 389, 1 }, { 390, 2 }, { 500, 3 } };
		for (int[] c : cases) {
			host.run(() -> {
				game.missionData.getMoney = c[0];
				game.gameOver();
			});
			assertEquals(c[1], game.passStar);
			assertEquals(c[1], Status.missionStar[0][0]);
		}
		// Four passes of mission 1 leave missionOpen[0] at 1, since currentMission is still 1.
		assertEquals(1, Status.missionOpen[0]);
		host.run(() -> {
			// Passing mission 12, the last on page 0, with stimGame set opens page 1
			// (missionOpen[1] goes from -1 to 0).
			Status.stimGame = true;
			Status.missionOpen[0] = 11;
			Status.mission = 11;
			Status.currentMission = 12;
			game.gameOver();
		});
		assertEquals("the last mission of a page opens the next page", 0, Status.missionOpen[1]);
		int[] time = new int[1];
		// A failed end with one time charm held uses the charm: time becomes addTime * FPS frames,
		// the over screen stays hidden and the count drops to 0. time is copied out inside run so
		// the value set by gameOver is the one read.
		host.run(() -> {
			Status.gameItems[3] = 1;
			game.missionData.getMoney = 0;
			game.time = 0;
			game.gameOver();
			time[0] = game.time;
		});
		assertFalse("a time charm held is used when time runs out", game.showOver);
		assertEquals(0, Status.gameItems[3]);
		assertEquals(Status.addTime * Scene.FPS, time[0]);
	}
}
