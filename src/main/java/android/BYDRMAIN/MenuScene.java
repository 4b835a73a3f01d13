/*
 * Builds the main menu: a cover image, a start button, three buttons that call SmsSDK, an exit
 * button and a row of four buttons that open the option, help, about and achievement overlays.
 * Each overlay is a child scene held in a field and raised by setting its show flag. actionUpdate
 * then hands input only to the first open overlay, while draw paints the menu first and the
 * overlays above it. The mission overlay's showMission flag is static, so it governs whichever
 * menu instance is current.
 */
package android.BYDRMAIN;

import android.BYDR.Button;
import android.BYDR.Graphics;
import android.BYDR.Item;
import android.BYDR.ItemActionListener;
import android.BYDR.Scene;
import android.BYDR.Sound;

public class MenuScene extends Scene {
	Button buttonOption, buttonShare, buttonExit, buttonStart, buttonMoreGame,buttonGoodGame,buttonGameOO;
	/**
	 * Holds four entries, so the loop uses imageName[0] to imageName[3]. Each button's index
	 * doubles as its ID for the shared click handler.
	 */
	Button[] button = new Button[4];
	HelpScene helpScene;
	AchieveScene achScene;
	OptionScene option;
	MissionScene mission;
	boolean showHelp = false;
	String[] imageName = { "gui/mainmenu/shezhi", "gui/mainmenu/help",
			"gui/mainmenu/about",
			"gui/mainmenu/chengjiu", "gui/mainmenu/tuijian" };
	final int startId = 0;
	int count;
	AboutScene about;

	/**
	 * Builds a button from its normal and pressed background images, then lays textImage over it
	 * through setImage. MissionScene also uses it for its own buttons.
	 */
	public static Button setButtonImageandTextImage(String ImagesName,String ImageDownName,String buttonName,String textImage, int x, int y) {
		Button but = new Button(x, y, buttonName, ImagesName, ImageDownName);
		but.setImage(textImage);
		return but;
	}
	public void clearImage(){

	}
	MenuScene() {
		System.out.println("=================================Menu Scene===================================");
		 // The theme loop starts when the menu is built, before the child scenes and buttons are
		 // created.
		 Sound.playMusicLoop(R.raw.maintheme);
		helpScene = new HelpScene();
		achScene = new AchieveScene();
		option = new OptionScene();
		mission = new MissionScene();
		about=new AboutScene();
		buttonExit = new Button(width - 70, 30, null, "gui/mainmenu/guanbi","gui/mainmenu/guanbi");
		buttonExit.addOnClickListener(new ItemActionListener() {
			@Override
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				showExitScene0();
			}
		});
		buttonExit.setType((byte) 0);

		buttonStart = setButtonImageandTextImage("gui/tongyonganniu",
				"gui/tongyonganniu",null, "gui/mainmenu/opengame", halfWidth - 130,
				halfHeight);
		buttonStart.addOnClickListener(new ItemActionListener() {
			@Override
			public void action(Item item) {
				clearImage();
				Sound.playSoundOnce(R.raw.button);
				// Only case 0 runs: it clears any pending mission popup and opens the mission
				// overlay, so the player lands on the stage grid rather than on an old detail
				// popup.
				switch (0) {
				case 0:
					MissionScene.showAlert = false;
					mission.showMission=true;
					break;
				case 1:
					System.out.println("===============================go  gameScene======================");
					break;
				case 2:
					break;
				}
			}
		});
		buttonStart.setType((byte) 0);
		buttonMoreGame=setButtonImageandTextImage("gui/tongyonganniu",
				"gui/tongyonganniu",null, "gui/mainmenu/moregame", halfWidth + 20,
				halfHeight);
		buttonMoreGame.addOnClickListener(new ItemActionListener() {
			@Override
			public void action(Item item) {
				SmsSDK.GotoMoreGame();
				Sound.playSoundOnce(R.raw.button);
			}
		});
		buttonGameOO=setButtonImageandTextImage("gui/tongyonganniu",
				"gui/tongyonganniu",null, "gui/mainmenu/gameOO", halfWidth + 120,
				halfHeight+50);
		buttonGameOO.addOnClickListener(new ItemActionListener() {
			@Override
			public void action(Item item) {
				SmsSDK.GotoClub();
			}
		});
		buttonGoodGame=setButtonImageandTextImage("gui/tongyonganniu",
				"gui/tongyonganniu",null, "gui/mainmenu/goodgame", halfWidth + 120,
				halfHeight+100);
		buttonGoodGame.addOnClickListener(new ItemActionListener() {
			@Override
			public void action(Item item) {
				SmsSDK.GotoGoodGame();
			}
			
		});
		// With x = halfWidth - 177, button i sits at halfWidth - 167 + 75 * i, so the four buttons
		// run from halfWidth - 167 to halfWidth + 58. y puts the row 40 px below halfHeight plus
		// half the more-game button's height.
		int x = halfWidth - 187 + 10;
		int y = halfHeight + buttonMoreGame.getHeight() / 2 + 40;
		for (int i = 0; i < button.length; i++) {
			button[i] = setButtonImageandTextImage("gui/mainmenu/zhucaidan_bg1",
					"gui/mainmenu/zhucaidan_bg1",null, imageName[i],
					(i * 75) + 10 + x, y);
			button[i].addOnClickListener(new ItemActionListener() {
				@Override
				public void action(Item item) {
					Sound.playSoundOnce(R.raw.button);
					// The ID is set after the listener is added but read at click time, so 0 opens
					// options, 1 help, 2 about and 3 achievements.
					switch (item.getID()) {
					case 0:
						option.showOption=true;
						System.out.println("====================go  to  optionScene====================");
						break;
					case 1:
						helpScene.showHelp = true;

						break;
					case 2:
						about.showAbout=true;
						break;
					case 3:
						achScene.showAchieve = true;
						break;
					case 4:
						System.out.println("=======================go  to game tuijian ===============");
						break;
					}
			
				}
			});
			button[i].setID(i);
			button[i].setType((byte) 0);
		}

	}
	@Override
	public void logicUpdate() {
		// Cycles count through 0 to 30: it climbs by one per tick and resets on the tick after
		// reaching 30, a period of 31 ticks.
		if (count < 30)
			count++;
		else
			count = 0;
	}

	@Override
	public void actionUpdate() {
		// Input is modal: only the first open overlay, in the order about, option, achievement,
		// mission, gets actionUpdate. The menu's own buttons run only when none of these and no
		// help screen is open.
		if (about.showAbout){
			about.actionUpdate();
		}
		else if (option.showOption){
			option.actionUpdate();
		}
		else if (achScene.showAchieve) {
			achScene.actionUpdate();
		}
		else if (mission.showMission){
			mission.actionUpdate();
		}
		else if (!helpScene.showHelp) {
			buttonExit.action();
			for (Button bu : button) {
				bu.action();
			}
			buttonStart.action();
			buttonMoreGame.action();
			buttonGoodGame.action();
			buttonGameOO.action();

		} else {
			helpScene.actionUpdate();
		}

	}

	@Override
	public void draw(Graphics g) {
		// Draw order sets the stacking: cover, then menu buttons, then overlays. Help, achievement
		// and mission scenes are drawn every frame, and MissionScene.draw checks showMission
		// itself. Option and about are drawn only while their flags are set.
		g.drawImage("cover", halfWidth, halfHeight, 3);
		for (Button bu : button) {
			bu.draw(g);
		}
		buttonExit.draw(g);
		buttonStart.draw(g);
		buttonMoreGame.draw(g);
		buttonGameOO.draw(g);
		buttonGoodGame.draw(g);

		helpScene.draw(g);
		achScene.draw(g);
		if(option.showOption){
			option.draw(g);
		}
		if(about.showAbout){
			about.draw(g);
		}
		
		// Drawn last, so its dimmed panel covers everything else.
		mission.draw(g);

	}

}
