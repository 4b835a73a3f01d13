/*
 * Tests the start and the main menu in a running game. Each test starts a GameHost, waits through
 * the logo and loading scenes for MenuScene, and then taps the menu's buttons in logical
 * coordinates. The host is stopped after each test, which waits for the game thread to end. The
 * exit test restarts the host to read back saved progress.
 */
package android.BYDRMAIN;

import static org.junit.Assert.*;

import android.BYDR.GameHost;
import android.BYDR.Image;
import android.BYDR.Scene;
import android.BYDR.Sound;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the start and the main menu, run from GhostActivity as the game joins them. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	GameHost host;
	MenuScene menu;

	@Before
	public void start() {
		host = new GameHost().start();
		// This waits up to 30 seconds for the scene to become MenuScene, with no scene switch
		// pending.
		host.waitForScene(MenuScene.class);
		menu = (MenuScene) Scene.currentScene;
	}

	@After
	public void stop() {
		// host is still null if GameHost construction failed, so there is nothing to stop.
		if (host != null)
			host.stop();
	}

	@Test
	public void startGoesThroughLogoAndLoadingToTheMenu() {
		// Loading has finished, and the mission data, including mission -99, is in place.
		assertEquals(100, Image.percent);
		assertNotNull(Status.missionData.get(36));
		assertNotNull(Status.missionData.get(-99));
	}

	@Test
	public void optionsTurnMusicAndSoundOffAndOn() {
		host.tap(menu.button[0]);
		assertTrue(OptionScene.showOption);
		// Each tap on music or sound toggles it, so two taps on each turn both back on.
		host.tap(menu.option.music);
		assertFalse(Sound.hasMusic());
		host.tap(menu.option.sound);
		assertFalse(Sound.hasSound());
		host.tap(menu.option.music);
		host.tap(menu.option.sound);
		assertTrue(Sound.hasMusic() && Sound.hasSound());
		host.tap(menu.option.back);
		assertFalse(OptionScene.showOption);
	}

	@Test
	public void helpPagesGoForwardAndBackThenBackToTheMenu() {
		host.tap(menu.button[1]);
		assertTrue(HelpScene.showHelp);
		host.tap(menu.helpScene.right);
		assertEquals(1, menu.helpScene.helpNum);
		assertSame(Status.helpText.get(1), menu.helpScene.helpData);
		// The field lieft is the left arrow, used under its own name.
		host.tap(menu.helpScene.lieft);
		assertEquals(0, menu.helpScene.helpNum);
		host.tap(menu.helpScene.home);
		assertFalse(HelpScene.showHelp);
	}

	@Test
	public void aboutOpensAndGoesBack() {
		host.tap(menu.button[2]);
		assertTrue(menu.about.showAbout);
		host.tap(menu.about.back);
		assertFalse(menu.about.showAbout);
	}

	@Test
	public void achievementsListPagesAndCloses() {
		host.tap(menu.button[3]);
		assertTrue(AchieveScene.showAchieve);
		host.tap(menu.achScene.right);
		assertEquals(1, menu.achScene.page);
		host.tap(menu.achScene.back);
		assertFalse(AchieveScene.showAchieve);
		// Going back resets the achievements list to page 0.
		assertEquals(0, menu.achScene.page);
	}

	@Test
	public void moreGamesShowsTheOperatorsNotice() {
		// The reset keeps a toast from an earlier test from ending the wait at once.
		ShadowToast.reset();
		host.tap(menu.buttonMoreGame);
		host.waitFor("a notice", () -> ShadowToast.getLatestToast() != null, 3000);
	}

	AlertDialog exitDialog() {
		host.tap(menu.buttonExit);
		// The wait lasts until the dialog is showing, not just until it is built.
		host.waitFor("the exit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 3000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void exitCancelledGoesBackToTheMenu() {
		exitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The idle lets the dialog close, and opening About then shows the menu takes taps again.
		host.idle(300);
		host.tap(menu.button[2]);
		assertTrue(menu.about.showAbout);
		host.tap(menu.about.back);
	}

	@Test
	public void exitConfirmedSavesProgressAndEndsTheProgramWhichStartsWithItAgain() {
		// These values are set before exit and wiped in memory after stopping, so a restart can
		// only get them back from saved progress.
		Status.money = 4321;
		Status.missionOpen[0] = 2;
		exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitFor("the game to end", () -> host.activity.isFinishing(), 5000);
		// stop waits until the game thread has ended before the next host starts.
		host.stop();
		Status.money = 0;
		Status.missionOpen[0] = 0;
		host = new GameHost().start();
		assertEquals(4321, Status.money);
		assertEquals(2, Status.missionOpen[0]);
		// Set back in memory after the check.
		Status.missionOpen[0] = 0;
	}
}
