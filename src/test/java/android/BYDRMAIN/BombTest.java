/*
 * Checks the charm bomb's timed states and its catch rules. A Bomb's level picks its radius and
 * rate from the Status tables, and level -1000 is the god hand, which starts READY. Catch checks
 * run inside the game host, between frames.
 */
package android.BYDRMAIN;

import static android.BYDRMAIN.Constant.*;
import static org.junit.Assert.*;

import android.BYDR.Scene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The charm bomb's rules: its states over time, and whom it catches. */
@RunWith(RobolectricTestRunner.class)
public class BombTest {
	/**
	 * Its host is stopped after each test.
	 */
	Player p;

	@Before
	public void start() {
		p = new Player();
	}

	@After
	public void stop() {
		p.host.stop();
	}

	@Test
	public void bombWaitsWhileDraggedThenBurnsItsFuseExplodesForOneUpdateAndEnds() {
		Bomb b = new Bomb(100, 100, 2);
		assertEquals(Status.BOMB_RANGE[2], b.R);
		assertEquals(Status.bombRate[2], b.rate);
		b.state = B_STATE_MOVE;
		update(b, 30, B_STATE_MOVE);
		b.state = B_STATE_LAND;
		// The fuse lasts BOMB_TIME[2]·FPS updates. All but the last stay LAND, and the last turns
		// the bomb to BOMB.
		update(b, Status.BOMB_TIME[2] * Scene.FPS - 1, B_STATE_LAND);
		update(b, 1, B_STATE_BOMB);
		// BOMB lasts one update and BOMBSHOW three, and then the bomb ends as NULL.
		update(b, 1, B_STATE_BOMBSHOW);
		update(b, 2, B_STATE_BOMBSHOW);
		update(b, 1, B_STATE_NULL);

		Bomb hand = new Bomb(100, 100, -1000);
		assertEquals(B_STATE_READY, hand.state);
		assertEquals(Status.buddhaRange, hand.R);
		assertEquals(Status.catchRateTotal, hand.rate);
		// The hand stays READY for six updates and goes off on the seventh.
		update(hand, 6, B_STATE_READY);
		update(hand, 1, B_STATE_BOMB);
	}

	static void update(Bomb b, int n, int state) {
		for (int i = 0; i < n; i++) {
			b.update();
			assertEquals(state, b.state);
		}
	}

	@Test
	public void bombCatchesOnlyWithinItsRadiusWithTheRolledChance() {
		p.startMission(1);
		Ghost g = new Ghost("guihuo");
		g.y = 150;
		// The game loop shares Status and the ghost, so the checks run between two frames.
		p.host.run(() -> {
			Bomb hand = new Bomb(200, 150, -1000), small = new Bomb(200, 150, 0), big = new Bomb(200, 150, 4);
			// A catch needs the distance between centres to be below R plus the ghost's radius. At
			// R+r-1 the hand catches, and one unit further it misses.
			g.x = 200 + hand.R + g.data.r - 1;
			assertTrue("the god hand catches surely within its radius", g.catchByBomb(hand));
			g.x++;
			assertFalse(g.catchByBomb(hand));
			g.x = 200 + small.R + g.data.r;
			for (int i = 0; i < 50; i++)
				assertFalse(g.catchByBomb(small));
			// a poor player's level-5 charm is sure
			Status.money = 300;
			g.x = 200 + big.R + g.data.r - 1;
			for (int i = 0; i < 50; i++)
				assertTrue(g.catchByBomb(big));
			// a rich player's level-1 charm misses at times
			Status.money = 1000000;
			// At the bomb's centre, a level-0 bomb with money 1000000 must catch at least once in
			// 200 tries and miss at least once.
			g.x = 200;
			int caught = 0;
			for (int i = 0; i < 200; i++)
				caught += g.catchByBomb(small) ? 1 : 0;
			assertTrue(caught > 0 && caught < 200);
			g.state = G_STATE_CATCH;
			assertFalse("a caught ghost is not caught again", g.catchByBomb(hand));
		});
	}
}
