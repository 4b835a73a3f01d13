package android.BYDRMAIN;

import static org.junit.Assert.*;

import android.BYDR.GameHost;
import android.BYDR.Scene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the start and the main menu, run from GhostActivity as the game joins them. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	GameHost host;
	MenuScene menu;

	@Before
	public void start() {
		host = new GameHost().start();
		host.waitForScene(MenuScene.class);
		menu = (MenuScene) Scene.currentScene;
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void startGoesThroughLogoAndLoadingToTheMenu() {
		assertTrue(Status.missionData.containsKey(1));
	}
}
