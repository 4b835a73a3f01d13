package android.BYDRMAIN;

import android.BYDR.GameHost;
import android.BYDR.Scene;

import java.util.Arrays;

/** A player's way into the game for the play tests: the menu, mission select, a mission. */
class Player {
	final GameHost host = new GameHost().start();

	/** Starts the game, waits for the menu, and sets a new player's progress (tutorials seen). */
	Player() {
		host.waitForScene(MenuScene.class);
		host.run(() -> {
			Status.stage = Status.mission = 0;
			// Only page 0 is open, up to mission 1; pages 1 and 2 are locked (-1).
			Status.missionOpen = new int[] { 0, -1, -1 };
			Status.missionStar = new byte[3][12];
			Status.stimGame = Status.showJieJi = false;
			Status.Presentation = true;
			Status.gameItems = new int[4];
			// All tutorials are marked seen so none interrupts a test that is not about them.
			Arrays.fill(Status.tutorialsOpen, 1);
			Status.money = 1000;
			Status.EnergyBars = Status.bombLevel = Status.exp = Status.level = Status.levelNum = 0;
			// each start of the game in this JVM has added the lucky box's rates to the total again
			Status.luckyTotal = Status.luckyData.values().stream().mapToInt(Integer::intValue).sum();
			MissionScene.showMission = MissionScene.showAlert = GameScene.showGameTuorials = false;
		});
	}

	/** From the menu: 开始游戏, the mission's page and tile, 确定. */
	GameScene startMission(int id) {
		host.tap(165, 180);
		// Twelve missions per page: mission 13 needs (13 - 1) / 12 = 1 page turn.
		while (Status.stage < (id - 1) / 12)
			host.tap(370, 150);
		tapMission(id);
		host.tap(240, 230);
		return play();
	}

	void tapMission(int id) {
		int i = (id - 1) % 12;
		// Four columns 55 px apart and three rows 60 px apart; mission 6 (i = 5) is tapped at
		// 214,144.
		host.tap(159 + 55 * (i % 4), 84 + 60 * (i / 4));
	}

	/** The loading screen (its 6 s shortened), then the mission. */
	GameScene play() {
		host.waitForScene(LoadingMissionScene.class);
		// Setting count to 59 takes the loading screen almost to its end.
		host.run(() -> ((LoadingMissionScene) Scene.currentScene).count = 59);
		host.waitForScene(GameScene.class);
		return (GameScene) Scene.currentScene;
	}

	/** A ghost that holds still at x, y. */
	Ghost ghost(GameScene game, String name, float x, float y) {
		Ghost g = new Ghost(name);
		g.x = x;
		g.y = y;
		// A huge aiCount keeps the ghost from ever deciding to move during a test.
		g.aiCount = 1 << 20;
		host.run(() -> game.ghosts.add(g));
		return g;
	}

	/** Time runs out with this score. */
	void timeOut(GameScene game, int score) {
		host.run(() -> {
			game.missionData.getMoney = score;
			// Two frames left; the end shows either the over screen or, with a time charm held,
			// the charm in use.
			game.time = 2;
		});
		host.waitFor("the end of the mission", () -> game.showOver || game.showItem, 5000);
		// A few more frames let the end of the mission finish its work before the test looks.
		host.frames(3);
	}
}
