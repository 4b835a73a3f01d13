/*
 * Loads the shipped game data with Status.readXML and checks that every id the game looks up is
 * present. It also drives one achievement to its goal to check the single notice and the saved
 * progress.
 */
package android.BYDRMAIN;

import static org.junit.Assert.*;

import android.BYDR.Scene;
import android.BYDR.Tipped;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game data that every job reads, and the achievements' unlocking. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
	@Test
	public void shippedDataHoldsEveryIdTheGameReads() {
		Status.readXML(RuntimeEnvironment.getApplication());
		// Missions 1 to 36 must exist. A type-2 mission needs its matrix, and every other mission
		// needs each ghost named in its rates.
		for (int id = 1; id <= 36; id++) {
			DataMission m = Status.missionData.get(id);
			assertNotNull("mission " + id, m);
			if (m.gameType == 2)
				assertNotNull(Status.matrixData.get(m.matrixName));
			else
				for (String ghost : m.ghostRates.keySet())
					assertNotNull(ghost, Status.ghostData.get(ghost));
		}
		assertEquals(1, Status.missionData.get(-99).gameType);
		assertEquals("pixiu", Status.ghostData.get("pixiu").moveType);
		for (int id = 0; id < 15; id++)
			assertEquals("tutorial " + id, id != 9, Status.tutorialsText.containsKey(id));
		for (int id = 10; id <= 21; id++)
			assertNotNull("shop " + id, Status.shopText.get(id));
		for (int id = 0; id < Status.helpText.size(); id++)
			assertNotNull("help " + id, Status.helpText.get(id));
		assertTrue(Status.BOMB_RANGE.length >= 5 && Status.BOMB_TIME.length >= 5);
		// Level experience thresholds must strictly rise.
		for (int i = 1; i < Status.levelExps.length; i++)
			assertTrue(Status.levelExps[i] > Status.levelExps[i - 1]);
		assertFalse(Status.loadingMessage.isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void anAchievementUnlocksOnceWithOneNoticeAndItsProgressIsKept() throws Exception {
		Robolectric.buildActivity(GhostActivity.class).setup();
		Achievement.readXML(GhostActivity.activity);
		// The private static current is cleared by reflection so that a notice left by another
		// test does not change what this one sees.
		Field current = Tipped.class.getDeclaredField("current");
		current.setAccessible(true);
		current.set(null, null);
		// A fresh scene gives an empty items list in which to catch the notice.
		Scene.currentScene = new LogoScene();
		int id = 16;
		Achievement.done[id] = false;
		Achievement.number[id] = 0;
		// One short of the goal gives neither done nor a notice. The next step reaches the goal
		// and gives one notice, and the step after that gives no second notice.
		Achievement.check(id, Achievement.goals[id] - 1);
		assertFalse(Achievement.done[id]);
		assertTrue(Scene.currentScene.items.isEmpty());
		Achievement.check(id, 1);
		Achievement.check(id, 1);
		assertTrue(Achievement.done[id]);
		assertEquals(1, Scene.currentScene.items.size());
		Field list = Tipped.class.getDeclaredField("list");
		list.setAccessible(true);
		assertEquals(1, ((List<String>) list.get(Scene.currentScene.items.get(0))).size());
		// Progress is cleared in memory only. Loading brings back done and goals+1, so the count
		// was still saved after the unlock.
		Achievement.number[id] = 0;
		Achievement.done[id] = false;
		Achievement.loadAchievements();
		assertTrue(Achievement.done[id]);
		assertEquals(Achievement.goals[id] + 1, Achievement.number[id]);
	}
}
