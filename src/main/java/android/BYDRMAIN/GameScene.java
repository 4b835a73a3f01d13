/*
 * Runs one level of a catching game: the constructor builds every button and sub-scene once, and
 * newGame resets per-level state from Status.missionData. Each frame the host calls actionUpdate
 * for touch input, logicUpdate for simulation and draw for rendering, and a set of show* flags
 * decides which overlay is drawn, which buttons take input and whether play is frozen. Touches
 * place bombs that cost money; bombUpdate catches ghosts, ghostCatched refills the pot timers, and
 * when all three timers run at once the game empties the screen and spawns the Pixiu, whose death
 * opens a five-box lucky draw. Purchases go through SendSms_YD to the billing library's
 * GameInterface.doBilling, whose callback applies rewards in smsOK or closes the dialog in
 * SmsFail. Persistent progress lives in the static Status and is written with Status.saveStatus
 * after most changes.
 */
package android.BYDRMAIN;

import android.BYDR.Button;
import android.BYDR.Control;
import android.BYDR.GameSurfaceView;
import android.BYDR.Graphics;
import android.BYDR.Image;
import android.BYDR.Item;
import android.BYDR.ItemActionListener;
import android.BYDR.Numbers;
import android.BYDR.Scene;
import android.BYDR.Sound;
import android.BYDR.TextArea;

import cn.cmgame.billing.api.GameInterface;

import java.util.Random;
import java.util.Vector;

public class GameScene extends Scene implements Constant {

	int level;
	/**
	 * Energy needed to trigger awakening; buddhaUpdate fires when Status.EnergyBars reaches it,
	 * and drawFu divides by it, so it must be nonzero.
	 */
	int mpTotal;
	/**
	 * Frame counter shared by PiXiuUpdate and drawPIXIU to time the pot animation and its light
	 * frames.
	 */
	int count;
	int expCount;
	/**
	 * Frame index of the current item animation, from 0 to 19; itemShowUpdate advances it,
	 * drawItemShow picks images from it, and the item takes effect or is consumed at frame 16.
	 */
	int itemCount;
	/**
	 * groupRewardCount is set to 30 when a bomb catches a full ghost group.
	 */
	int groupReward, groupRewardCount;
	String groupRewardName;
	/**
	 * luckyCount steps through each lucky-draw phase; luckeyTime counts frames the prize popup
	 * stays up, closing it at 50.
	 */
	int luckyCount, luckeyTime;
	int catchCount, notCatchCount;
	int endlessLevel;
	static int bombSound = R.raw.bomb;

	/**
	 * Remaining level time in frames, not seconds; the HUD and tutorial checks show it as time /
	 * FPS + 1 seconds.
	 */
	int time;
	/**
	 * Money figure shown on the HUD; drawSurface moves it 10 per frame toward Status.money so
	 * changes roll instead of jumping.
	 */
	long moneyForDraw;
	/**
	 * Data of the mission being played, looked up by Status.currentMission; newGame clears its
	 * getMoney score.
	 */
	DataMission missionData;
	/**
	 * Pot chosen for this level by initPotGhost: three ghost types with a countdown each; null
	 * means no Pixiu can be triggered.
	 */
	DataPot potData;
	static boolean showExpLine = false;
	static int magic;
	static boolean isArcade = false;
	Vector<Ghost> ghosts = new Vector<Ghost>();
	Vector<Bomb> bombs = new Vector<Bomb>();
	Vector<Coin> coins = new Vector<Coin>();
	/**
	 * Bomb currently being dragged by the finger; non-null only between the press that paid for it
	 * and the release that lands it.
	 */
	Bomb moveBomb;
	boolean showPause, showOver, showPIXIUAnimation, showGoMenu, showLucky, showGroupReward, showItem;
	boolean passed;
	boolean timeStart, showPIXiu;
	static boolean showGameTuorials = false;
	/**
	 * escapeCount is the number of frames of normal play left in endless mode before a matrix wave
	 * starts.
	 */
	int gameState, escapeCount;
	/**
	 * Decides what gameUpdate does once an escape empties the screen: spawn a matrix wave or start
	 * the Pixiu sequence.
	 */
	byte escapeType;
	/**
	 * Pot animation step; 0 means not started, 1 to 5 are the PIUXIU_ANDMIAN_* steps.
	 */
	int piXiuState;
	/**
	 * Frames of awakening left; while positive, taps drop free bombs instead of paid ones and
	 * drawFu shows the god image.
	 */
	int buddhaPalmCount;
	/**
	 * Index into Status.tutorialsText and Status.tutorialsOpen for the tutorial on screen; static,
	 * so it is shared with every GameScene.
	 */
	static int showTuorialsId;

	int itemType;
	/**
	 * Sword, ring and tower buttons; each button's ID is its index into Status.gameItems. The time
	 * talisman uses index 3 but is kept apart in timeFu so endless mode can hide it.
	 */
	Button[] itemButton = new Button[3];

	static final int ITEM_SWORD = 0, ITEM_RING = 1, ITEM_TOWER = 2, ITEM_TIME = 3;
	/**
	 * STATE_ESCAPING waits for the screen to empty, STATE_MATRIX runs a formation wave,
	 * STATE_PIXIU waits for the Pixiu to be gone.
	 */
	static final int STATE_NORMAL = 0, STATE_ESCAPING = 1, STATE_PIXIU = 2, STATE_MATRIX = 3;
	static final byte E_TYPE_PIXIU = 0, E_TYPE_MATRIX = 1;
	static final int PIUXIU_ANDMIAN_START = 1, PIUXIU_ANDMIAN_FLASHING_LIGHTS = 2, PIUXIU_ANDMIAN_Lift = 3, PIUXIU_ANDMIAN_LIGHT = 4, PIUXIU_ANDMIAN_OVER = 5;

	// ##############button#######################
	Button againButton, menuButton, nextButton;
	Button levelRButton, levelLButton, timeFu;
	Button tutorialsButton;
	Button shopButton;
	Button pauseButton;
	Button closeButton, music, sound, breakMenu, goHelp, submit, achievementButton;
	Button yesBreakMenu, noBureaMenu;

	/**
	 * Five prize boxes laid out luckyW apart; luckyX puts the middle box's 50-pixel cell centred,
	 * since luckyX + 2 * 100 = halfWidth - 25.
	 */
	Button[] luckyBox = new Button[5];
	String[] luckyData = new String[5];
	int luckyW = 100, luckyCellW = 50, luckyCellH = 50;
	int luckyX = halfWidth - luckyW * 2 - luckyCellW / 2, luckyY = halfHeight - luckyCellH / 2;
	/**
	 * luckyChange1 and luckyChange2 are the two box indices being swapped; luckyChangeTimesTotal
	 * is the number of swaps per shuffle.
	 */
	int luckyChange1, luckyChange2, luckyChangeTimes, luckyChangeTimesTotal = 9;
	static final int LUCKY_READY = 0, LUCKY_GIVE = 1, LUCKY_UPSET = 2, LUCKY_CHOICE = 3, LUCKY_RESULT = 4, LUCKY_START_UPSET = 5;
	String luckyGet;
	String luckyText;
	int luckyState;
	Button startLucky;
	// ##############shop#######################
	TextArea shopSring;
	/**
	 * Shop buttons with IDs 10 to 14, which double as shopId keys into Status.shopText.
	 */
	Button[] shopBox = new Button[5];
	// ##############WetherToBuy#######################
	Button yesBuy, noBuy;
	boolean showShop, showWetherToBuy, showSubmitGame = false, showJieJiOpen = false;
	/**
	 * Key of the offer in the purchase dialog; getPAY_ID maps it to a pay code and smsOK to the
	 * reward, so it must be set before SendSms_YD or yesBuy runs.
	 */
	int shopId;
	/**
	 * 1 once the low-time warning loop has started, so overCheck starts it only once per
	 * countdown.
	 */
	int timeSound = 0;
	/**
	 * Lets awakening drop one free bomb per press; cleared on the bomb and set again on release.
	 */
	boolean buddhaAble = true;
	/**
	 * Side from which the next matrix wave enters: true places ghosts past the right edge, false
	 * past the left.
	 */
	boolean matrixLeft = true;
	String levelName;

	boolean godSound = false;
	int levelMoney = 0;

	// =====================计费代码====================
	private static String[] PAY_CODE = { "000", "006", "001", "002", "003", "004", "005" };
	/**
	 * Indices into PAY_CODE and PAY_TEXT, which are parallel arrays; getPAY_ID returns one of
	 * these.
	 */
	private static final int PAY_ID_CHARGE = 0;
	private static final int PAY_ID_GOLD_PACK = 1;
	private static final int PAY_ID_LIBAO_PACK = 2;
	private static final int PAY_ID_TAOMUJIAN = 3;
	private static final int PAY_ID_ZHENYAOTA = 4;
	private static final int PAY_ID_SHIJIANFU = 5;
	private static final int PAY_ID_QIANKUNQUAN = 6;
	private static String[] PAY_TEXT = { "激活游戏", "游戏币", "大礼包", "桃木剑", "镇妖塔", "时间符", "乾坤圈" };
	// =====================计费代码====================

	int[][] swordPoint = { { halfWidth - 125, height - 40 },
			{ halfWidth, height - 40 }, { halfWidth + 125, height - 40 } };
	/**
	 * Y of the god image during awakening; starts 100 pixels below the screen and drawFu raises it
	 * 10 per frame until it is no longer below height.
	 */
	int godY = height + 100;
	/**
	 * Set when awakening starts under a tutorial, so buddhaUpdate plays the awakening music once
	 * the tutorial closes.
	 */
	boolean playGodMusic = false;

	TextArea tutorialsTextArea;

	boolean catchBoolean = false, noCatchBoolean = false;
	boolean showJieJiLevel = false;
	float expWidth = 0, expDrawNum;

	/**
	 * passStar is the star count earned, set by gameOver and drawn by drawOver.
	 */
	int passStar, nextLevelExp;
	HelpScene helpScene;
	AchieveScene achieve;
	MissionScene mission;

	/**
	 * Builds all buttons, overlays and sub-scenes once for the scene's lifetime; newGame then
	 * fills the per-level state, and later levels reuse the same buttons.
	 */
	GameScene() {
		createItems();
		newGame();
		pauseSlider();
		createGameGoMenuScene();
		createShop();
		createWetherToBuy();
		createTutorialsTest();
		helpScene = new HelpScene();
		achieve = new AchieveScene();
		mission = new MissionScene();
	}

	/**
	 * Creates the HUD, item, game-over and lucky-draw buttons; the listeners only change fields of
	 * this scene and Status, and actionUpdate decides which buttons are polled.
	 */
	void createItems() {

		levelLButton = new Button(halfWidth - 56, height - 42, "gamesurface/arrowleft");
		levelLButton.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				// Cycles bombLevel through 0 to 4 downward; adding 5 before subtracting keeps the
				// operand positive, so 0 wraps to 4.
				Status.bombLevel = (Status.bombLevel + 5 - 1) % 5;
			}
		});
		levelRButton = new Button(halfWidth + 56 - 26, height - 42,
				"gamesurface/arrowright");
		levelRButton.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				// Cycles bombLevel upward, wrapping 4 back to 0.
				Status.bombLevel = (Status.bombLevel + 1) % 5;
			}
		});

		shopButton = new Button(halfWidth - 205, height - 33, "gamesurface/shop");
		shopButton.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				// The first shop press after tutorial 7 shows tutorial 8 instead; closing it
				// grants one of each item and opens the shop.
				if (Status.tutorialsOpen[7] == 1
						&& Status.tutorialsOpen[8] == 0) {
					SetTutorials(8);
				} else
					showShop = true;
			}
		});

		pauseButton = new Button(halfWidth + 158, height - 37,
				"gamesurface/stop");
		pauseButton.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				showPause = !showPause;
			}
		});

		// 底部道具button
		itemButton[0] = new Button(halfWidth - 110 - 44, height - 45,
				"gamesurface/daojukuang");
		itemButton[0].setID(0);
		itemButton[0].addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				// The sword is not deducted here; itemShowUpdate takes it at animation frame 16.
				// With none left, the sword offer (shopId 11) is shown and billing starts at once.
				if (Status.gameItems[0] > 0) {
					Sound.playSoundOnce(R.raw.item0);
					itemCount = 0;
					showItem = true;
					itemType = ITEM_SWORD;
					Achievement.check(16, 1);
					Status.saveStatus();
				} else {
					shopId = 11;
					shopSring.setText(Status.shopText.get(shopId).text);
					SendSms_YD();
					showWetherToBuy = true;
				}

			}
		});

		itemButton[1] = new Button(halfWidth - 60 - 44, height - 45,
				"gamesurface/daojukuang");
		itemButton[1].setID(1);
		itemButton[1].addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				if (Status.gameItems[1] > 0) {
					itemCount = 0;
					showItem = true;
					itemType = ITEM_RING;
					Sound.playSoundOnce(R.raw.item0);
					Achievement.check(17, 1);
					Status.saveStatus();
				} else {
					shopId = 12;
					shopSring.setText(Status.shopText.get(shopId).text);
					SendSms_YD();
					showWetherToBuy = true;
				}
			}
		});

		itemButton[2] = new Button(halfWidth + 60, height - 45,
				"gamesurface/daojukuang");
		itemButton[2].setID(2);
		itemButton[2].addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				if (Status.gameItems[2] > 0) {
					itemCount = 0;
					showItem = true;
					itemType = ITEM_TOWER;
					Sound.playSoundOnce(R.raw.item1);
					Achievement.check(15, 1);
					Status.saveStatus();
				} else {
					shopId = 13;
					shopSring.setText(Status.shopText.get(shopId).text);
					SendSms_YD();
					showWetherToBuy = true;
				}
			}
		});

		timeFu = new Button(halfWidth + 110, height - 45,
				"gamesurface/daojukuang");
		timeFu.setID(3);
		timeFu.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				// Unlike the other items, the time talisman is spent immediately and adds
				// Status.addTime seconds converted to frames; the 99-second cap is applied at
				// frame 16 of its animation.
				if (Status.gameItems[3] > 0) {
					itemCount = 0;
					showItem = true;
					itemType = ITEM_TIME;
					time += Status.addTime * FPS;
					Status.gameItems[3] -= 1;
					Sound.playSoundOnce(R.raw.item0);
					Status.saveStatus();
				} else {
					showWetherToBuy = true;
					shopId = 20;
					shopSring.setText(Status.shopText.get(shopId).text);
					SendSms_YD();
				}
			}
		});

		closeButton = new Button(halfWidth - 140, halfHeight - 110,
				"gui/back");
		closeButton.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				// Closes only one overlay per press, the pause menu before the shop.
				if (showPause) {
					showPause = false;
				} else if (showShop) {
					showShop = false;
				}
			}
		});

		// ===================showOver button==================================================
		againButton = MenuScene.setButtonImageandTextImage(
				"gui/tongyonganniu", "gui/tongyonganniu", null,
				"gui/chongkaiciguan", halfWidth - 140, halfHeight + 50);
		againButton.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				Sound.playMusicLoop(R.raw.maintheme);
				Sound.playSoundOnce(R.raw.button);
				newGame();
			}
		});

		menuButton = MenuScene.setButtonImageandTextImage(
				"gui/tongyonganniu", "gui/tongyonganniu", null,
				"gui/backzhucaidan", halfWidth + 20, halfHeight + 50);
		menuButton.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				MissionScene.showAlert = false;
				MissionScene.showMission = false;
				Sound.playMusicLoop(R.raw.maintheme);
				Sound.playSoundOnce(R.raw.button);
				backMenu();
			}
		});

		nextButton = MenuScene.setButtonImageandTextImage(
				"gui/tongyonganniu", "gui/tongyonganniu", null, "gui/xiayiguan",
				halfWidth - 140, halfHeight + 50);
		nextButton.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				// From mission 3 on, going further without the unlock purchase shows the unlock
				// offer (shopId 15) instead of advancing.
				if (Status.currentMission >= 3 && !Status.stimGame) {
					showWetherToBuy = true;
					shopId = 15;
					shopSring.setText(Status.shopText.get(shopId).text);
					SendSms_YD();
				} else {
					Sound.playMusicLoop(R.raw.maintheme);
					Sound.playSoundOnce(R.raw.button);
					nextAction();
				}
			}
		});

		for (int i = 0; i < luckyBox.length; i++) {
			luckyBox[i] = new Button(luckyX + luckyW * i, luckyY,
					"gamesurface/xiang0");
			luckyBox[i].setID(i);
			luckyBox[i].addOnClickListener(new ItemActionListener() {
				public void action(Item item) {
					Sound.playSoundOnce(R.raw.award);	
					
					// The box's ID is its slot, and luckyData has been shuffled, so the prize is
					// whatever string now sits in that slot; coin prizes add money, item prizes
					// add one to the matching Status.gameItems entry.
					luckyGet = luckyData[item.getID()];
					luckyText = Status.luckyText.get(luckyGet);
					luckyState = LUCKY_RESULT;
					if (luckyGet.equals("500coin")) {
						Status.moneyPlus(500);
					}else if (luckyGet.equals("1000coin")) {
						Status.moneyPlus(1000);
					}else if (luckyGet.equals("1500coin")) {
						Status.moneyPlus(1500);
					} else if (luckyGet.equals("2000coin")) {
						Status.moneyPlus(2000);
					} else if (luckyGet.equals("taomujian")) {
						Status.gameItems[0]++;
					} else if (luckyGet.equals("qiankunquan")) {
						Status.gameItems[1]++;
					} else if (luckyGet.equals("zhenyaota")) {
						Status.gameItems[2]++;
					} else if (luckyGet.equals("shijianfu")) {
						Status.gameItems[3]++;
					}
					Status.saveStatus();
				}
			});
		}

		startLucky = MenuScene.setButtonImageandTextImage(
				"gui/tongyonganniu1", "gui/tongyonganniu1", null,
				"gamesurface/open", halfWidth - 30, halfHeight + 50);
		// Ends the wait in LUCKY_START_UPSET; luckyUpdate then shuffles the boxes.
		startLucky.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				luckyState = LUCKY_UPSET;
			}
		});
	}

	/**
	 * Resets all per-level state for Status.currentMission; the constructor and the restart and
	 * replay buttons call it.
	 */
	void newGame() {
		// Missions 2 and 3 open their own tutorials, which SetTutorials shows only if not yet
		// seen.
		if (Status.currentMission == 2) {
			SetTutorials(6);
		} else if (Status.currentMission == 3) {
			SetTutorials(11);
		}

		matrixLeft = true;
		buddhaAble = true;

		ghosts = new Vector<Ghost>();
		bombs = new Vector<Bomb>();
		coins = new Vector<Coin>();
		missionData = Status.missionData.get(Status.currentMission);
		// Converts the mission's seconds to frames; with FPS 20 and totalTime 60 this is 1201, and
		// overCheck ends the level when it reaches 0.
		time = missionData.totalTime * FPS + 1;
		missionData.getMoney = 0;
		// Money is raised to moneySupply and then to leastMoney if below them, so a level never
		// starts with too little to buy bombs.
		if (Status.money < Status.moneySupply) {
			Status.money = Status.moneySupply;
		}

		moneyForDraw = Status.money;
		// Static back-reference through which Ghost objects reach this scene.
		Ghost.game = this;
		showPause = false;
		showOver = false;
		timeStart = true;
		showShop = false;
		showPIXIUAnimation = false;
		showPIXiu = false;

		levelMoney = 0;

		escapeCount = Status.matrixTimeTotal * FPS;
		// gameMode is static; goal mode starts in normal play with a timer, matrix mode goes
		// straight to the mission's formation, and addMatrix switches the state to STATE_MATRIX at
		// once.
		gameMode = missionData.gameType;
		if (gameMode == MODE_GOAL) {
			System.out.println("=============================");
			gameState = STATE_NORMAL;
			escapeType = E_TYPE_MATRIX;
		} else if (gameMode == MODE_MATRIX) {
			System.out.println("11111111111111111111111111111111111111111");
			gameState = STATE_ESCAPING;
			escapeType = E_TYPE_MATRIX;
			addMatrix(missionData.matrixName);
		}
		buddhaPalmCount = 0;
		if (Status.money < Status.leastMoney) {
			Status.money = Status.leastMoney;
		}
		// One-time 2000-coin gift, guarded by the persisted Presentation flag.
		if (!Status.Presentation) {
			Status.money = Status.money + 2000;
			Status.Presentation = true;
		}
		initPotGhost();
		level = Status.level;
		// The energy threshold depends on whether the unlock purchase was made.
		if (Status.stimGame) {
			mpTotal = Status.mpTotal;
		}else {
			mpTotal = Status.notStimnotmptotal;
		}
		MissionScene.showMission = false;
	}

	/**
	 * 下一关
	 **/
	public void nextAction() {

		// Acts only after a passed level; moves Status.mission, or Status.stage at a stage's last
		// mission, and hands over to the mission selection scene, except that the final mission of
		// the final stage stays put.
		if (passed) {
			if (Status.mission == Status.MISSION_TOTAL - 1) {
				// 是否最后一关
				if (Status.stage < Status.STAGE_TOTAL - 1) {
					Status.stage++;
					Status.mission = 0;
					MissionScene.showAlert = true;
				} else {
					MissionScene.showAlert = false;
				}
				showOver = false;
				MissionScene.showMission = true;

			} else {
				showOver = false;
				Status.mission = Status.mission + 1;
				MissionScene.showAlert = true;
				MissionScene.showMission = true;

			}

		}
	}

	/**
	 * Advances both the global and the per-stage mission counter before resetting, so the two stay
	 * in step.
	 */
	public void nextGame() {
		Status.currentMission++;
		Status.mission++;
		newGame();
		return;
	}

	/**
	 * 单机模式返回选关页面
	 */
	public void backMenu() {
		MissionScene.showMission = true;
	}

	/**
	 * 游戏场景绘制函数
	 */
	public void draw(Graphics g) {
		drawBackGround(g);
		drawGhosts(g);
		drawSurface(g);
		if (showPause) {
			drawPause(g);
		} else if (showGoMenu) {
			drawGoMenu(g);
		} else if (showWetherToBuy) {
			drawWetherToBuy(g);
		} else if (showShop) {
			drawShop(g);
		} else if (showGameTuorials) {
			drawTutorials(g);
		} else if (showJieJiOpen) {
			drawShowJieJi(g);
		} else if (showJieJiLevel) {
			drawShowJiejiLevel(g);
		} else if (showSubmitGame) {
			drawSmitGame(g);
		} else {
			if (showItem) {
				drawItemShow(g);
			}
			if (showOver) {
				drawOver(g);
			}
			if (showLucky) {
				drawLucky(g);
			}
			if (showPIXIUAnimation) {
				drawPIXIU(g);
			}
		}
		helpScene.draw(g);
		achieve.draw(g);
		mission.draw(g);
	}

	/**
	 * Picks the item animation frame from itemCount; frames 15 to 19 fade the final image with
	 * alpha 200, 150, 100, 50 and 25.
	 */
	void drawItemShow(Graphics g) {
		g.setAlphaColor(0x33FFFFFF);
		g.fillRect(0, 0, width, height);
		g.setAlpha(255);
		switch (itemType) {
		case ITEM_SWORD:
			if (itemCount == 0 || itemCount == 2) {
				g.drawImage("gameitem/sword/0", halfWidth, height - 40, 33);
			} else if (itemCount == 1) {
				g.drawImage("gameitem/sword/1", halfWidth, height - 40, 33);
			} else if (itemCount == 3) {
				g.drawImage("gameitem/sword/2", halfWidth, height - 40, 33);
			} else if (itemCount == 4) {
				g.drawImage("gameitem/sword/3", halfWidth, height - 40, 33);
			} else if (itemCount < 7) {
				g.drawImage("gameitem/sword/4", halfWidth, height - 40, 33);
				if (itemCount == 6) {
					g.drawImage("gameitem/sword/sword", halfWidth, height - 40, 33);
				}
			} else if (itemCount < 15) {
				// The sword rises over frames 7 to 14: with height 480 its y is 440 - 55 * k, so
				// at k = 7 it reaches 55.
				int k = itemCount - 7;
				g.drawImage("gameitem/sword/5", halfWidth, height - 40, 33);
				g.drawImage("gameitem/sword/sword", halfWidth,
						(height - 40)
								- (height - 40) / 8 * k, 33);
			} else if (itemCount == 15) {
				g.setAlpha(200);
				g.drawImage("gameitem/sword/5", halfWidth, height - 40, 33);
			} else if (itemCount == 16) {
				g.setAlpha(150);
				g.drawImage("gameitem/sword/5", halfWidth, height - 40, 33);
			} else if (itemCount == 17) {
				g.setAlpha(100);
				g.drawImage("gameitem/sword/5", halfWidth, height - 40, 33);
			} else if (itemCount == 18) {
				g.setAlpha(50);
				g.drawImage("gameitem/sword/5", halfWidth, height - 40, 33);
			} else if (itemCount == 19) {
				g.setAlpha(25);
				g.drawImage("gameitem/sword/5", halfWidth, height - 40, 33);
			}
			break;
		case ITEM_RING:
			if (itemCount == 0 || itemCount == 2) {
				g.drawImage("gameitem/ring/00", 0, halfHeight, 6);
				g.drawImage("gameitem/ring/01", width, halfHeight, 10);

			} else if (itemCount == 1) {
				g.drawImage("gameitem/ring/10", 0, halfHeight, 6);
				g.drawImage("gameitem/ring/11", width, halfHeight, 10);
			} else if (itemCount == 3) {
				g.drawImage("gameitem/ring/20", 0, halfHeight, 6);
				g.drawImage("gameitem/ring/21", width, halfHeight, 10);
			} else if (itemCount == 4) {
				g.drawImage("gameitem/ring/30", 0, halfHeight, 6);
				g.drawImage("gameitem/ring/31", width, halfHeight, 10);
			} else if (itemCount < 7) {
				g.drawImage("gameitem/ring/40", halfWidth, halfHeight, 3);
				if (itemCount == 6) {
					g.drawImage("gameitem/ring/ring", 0, halfHeight, 6);
				}
			} else if (itemCount < 15) {
				// The ring travels right by width / 7 per frame while spinning 51 degrees per
				// frame.
				int k = itemCount - 7;
				g.drawImage("gameitem/ring/50", halfWidth, halfHeight, 3);
				g.drawRoteImage(
						Image.getImage("gameitem/ring/ring"),
						32 + (width / 7) * k,
						halfHeight - 32 + (k - 11),
						51 * k);
			} else if (itemCount == 15) {
				g.setAlpha(200);
				g.drawImage("gameitem/ring/50", halfWidth, halfHeight, 3);
			} else if (itemCount == 16) {
				g.setAlpha(150);
				g.drawImage("gameitem/ring/50", halfWidth, halfHeight, 3);
			} else if (itemCount == 17) {
				g.setAlpha(100);
				g.drawImage("gameitem/ring/50", halfWidth, halfHeight, 3);
			} else if (itemCount == 18) {
				g.setAlpha(50);
				g.drawImage("gameitem/ring/50", halfWidth, halfHeight, 3);
			} else if (itemCount == 19) {
				g.setAlpha(25);
				g.drawImage("gameitem/ring/50", halfWidth, halfHeight, 3);
			}
			// Restores full alpha because the fade branches leave it lowered.
			g.setAlpha(255);
			break;
		case ITEM_TOWER:
			// The tower drops from y 160 to 260 over the first frames, then switches images in
			// place.
			if (itemCount == 0) {
				g.drawImage("gameitem/tower/0", halfWidth, 160, 33);
			} else if (itemCount == 1) {
				g.drawImage("gameitem/tower/0", halfWidth, 200, 33);
			} else if (itemCount == 2) {
				g.drawImage("gameitem/tower/0", halfWidth, 230, 33);
			} else if (itemCount == 3) {
				g.drawImage("gameitem/tower/0", halfWidth, 250, 33);
			} else if (itemCount == 4) {
				g.drawImage("gameitem/tower/1", halfWidth, 260, 33);
			} else if (itemCount == 5) {
				g.drawImage("gameitem/tower/2", halfWidth, 255, 33);
			} else if (itemCount == 6) {
				g.drawImage("gameitem/tower/1", halfWidth, 260, 33);
			} else if (itemCount == 7) {
				g.drawImage("gameitem/tower/0", halfWidth, 260, 33);
			} else if (itemCount < 9) {
				g.drawImage("gameitem/tower/3", halfWidth, 260, 33);
			} else if (itemCount == 9) {
				g.drawImage("gameitem/tower/4", halfWidth, 260, 33);
			} else if (itemCount == 10) {
				g.drawImage("gameitem/tower/5", halfWidth, 260, 33);
			} else if (itemCount < 15) {
				g.drawImage("gameitem/tower/6", halfWidth, 260, 33);
			} else if (itemCount == 15) {
				g.setAlpha(200);
				g.drawImage("gameitem/tower/6", halfWidth, 260, 33);
			} else if (itemCount == 16) {
				g.setAlpha(150);
				g.drawImage("gameitem/tower/6", halfWidth, 260, 33);
			} else if (itemCount == 17) {
				g.setAlpha(100);
				g.drawImage("gameitem/tower/6", halfWidth, 260, 33);
			} else if (itemCount == 18) {
				g.setAlpha(50);
				g.drawImage("gameitem/tower/6", halfWidth, 260, 33);
			} else if (itemCount == 19) {
				g.setAlpha(25);
				g.drawImage("gameitem/tower/6", halfWidth, 260, 33);
			}
			g.setAlpha(255);
			break;
		case ITEM_TIME:
			// The talisman image holds for six frames, then plays frames 1 to 4 before fading.
			if (itemCount < 6) {
				g.drawImage("gameitem/time/0", halfWidth, halfHeight, 3);
			} else if (itemCount == 6) {
				g.drawImage("gameitem/time/1", halfWidth, halfHeight, 3);
			} else if (itemCount == 7) {
				g.drawImage("gameitem/time/2", halfWidth, halfHeight, 3);
			} else if (itemCount == 8) {
				g.drawImage("gameitem/time/3", halfWidth, halfHeight, 3);
			} else if (itemCount < 15) {
				g.drawImage("gameitem/time/4", halfWidth, halfHeight, 3);
			} else if (itemCount == 15) {
				g.setAlpha(200);
				g.drawImage("gameitem/time/4", halfWidth, halfHeight, 3);
			} else if (itemCount == 16) {
				g.setAlpha(150);
				g.drawImage("gameitem/time/4", halfWidth, halfHeight, 3);
			} else if (itemCount == 17) {
				g.setAlpha(100);
				g.drawImage("gameitem/time/4", halfWidth, halfHeight, 3);
			} else if (itemCount == 18) {
				g.setAlpha(50);
				g.drawImage("gameitem/time/4", halfWidth, halfHeight, 3);
			} else if (itemCount == 19) {
				g.setAlpha(25);
				g.drawImage("gameitem/time/4", halfWidth, halfHeight, 3);
			}
			g.setAlpha(255);
			break;

		}

	}

	/**
	 * 暂停界面绘制
	 */
	void drawPause(Graphics g) {
		// Draws the pause panel with its music and sound toggles and menu buttons; actionUpdate
		// polls the same buttons while showPause is set.
		g.setAlphaColor(0x33000000);
		g.fillRect(0, 0, width, height);
		g.setAlpha(255);
		g.drawImage("gui/tanchukuang", halfWidth, halfHeight, 3);
		g.drawImage("gui/option/shengyin", halfWidth - 120, halfHeight - 36,
				3);
		g.drawImage("gui/option/yinxiao", halfWidth + 30, halfHeight - 36,
				3);
		closeButton.draw(g);
		music.draw(g);
		sound.draw(g);
		breakMenu.draw(g);
		goHelp.draw(g);
		achievementButton.draw(g);
		submit.draw(g);
	}

	/**
	 * 游戏结束
	 */
	void drawOver(Graphics g) {
		// Shows success with stars and next or menu buttons, or failure with retry or menu,
		// depending on passed from gameOver.
		g.setAlphaColor(0x33000000);
		g.fillRect(0, 0, width, height);
		g.setAlpha(255);
		g.setColor(0xFF000000);
		if (passed) {
			g.drawImage("gui/gameover/gamechenggong", halfWidth, halfHeight,
					3);
			g.drawImage("gui/gameover/guguan", halfWidth, halfHeight - 80, 3);
			for (int i = 0; i < passStar; i++) {
				Image image = Image.getImage("gui/gameover/gongxistar");
				// Centres the row of stars: with 40-pixel stars and passStar 3, xx is halfWidth -
				// 50 and the centres fall at halfWidth - 40, halfWidth and halfWidth + 40.
				int xx = (halfWidth - (passStar * image.getWidth()) / 2) + 10;
				g.drawImage("gui/gameover/gongxistar",
						xx + image.getWidth() * i + 10, halfHeight + 5,
						3);
			}
			nextButton.draw(g);
			menuButton.draw(g);
		} else {
			g.drawImage("gui/gameover/gameove", halfWidth, halfHeight, 3);
			againButton.draw(g);
			menuButton.draw(g);
		}
	}

	/**
	 * Draws the name and coin amount of a ghost-group reward on a dimmed screen.
	 */
	void drawGroupReward(Graphics g) {
		g.setAlphaColor(0x33000000);
		g.fillRect(0, 0, width, height);
		g.setAlpha(255);
		g.setColor(0xFFFFFFFF);
		g.drawString("捕妖组合" + groupRewardName, halfWidth, halfHeight - 30,
				3);
		g.drawString("获得奖励" + groupReward + "金币", halfWidth, halfHeight,
				3);
	}

	/**
	 * Draws the lucky draw according to luckyState, which luckyUpdate advances and the box buttons
	 * finish.
	 */
	void drawLucky(Graphics g) {
		g.setClip(0, 0, width, height);
		g.setAlphaColor(0x33000000);
		g.fillRect(0, 0, width, height);
		g.setAlpha(255);
		switch (luckyState) {
		case LUCKY_READY:
			for (Button b : luckyBox) {
				b.draw(g);
			}
			for (int i = 0; i < luckyData.length; i++) {
				String s = luckyData[i];
				String st = Status.luckyText.get(s);
				g.drawImage("gamesurface/" + luckyData[i], luckyX + luckyW * i
						+ luckyCellW / 2, luckyY - 50, 3);
				g.setColor(0xFFFFFF00);
				g.drawString(st, luckyX + luckyCellW / 2 + 15 + luckyW * i
						+ luckyCellW / 2, luckyY - 50, 3);
			}
			break;
		case LUCKY_GIVE:
			for (Button b : luckyBox) {
				b.draw(g);
			}
			// Clipping at the top of the boxes makes the prizes vanish into them as they slide
			// down 6 pixels per step, 120 pixels over the 20 steps of LUCKY_GIVE.
			g.setClip(0, 0, width, luckyY);
			for (int i = 0; i < luckyData.length; i++) {
				String s = luckyData[i];
				System.out.println(s);
				String st = Status.luckyText.get(s);
				g.drawImage("gamesurface/" + luckyData[i], luckyX + luckyW * i
						+ luckyCellW / 2, luckyY - 50 + luckyCount * 6,
						3);
				g.setColor(0xFFFFFF00);
				g.drawString(st, luckyX + luckyCellW / 2 + 15 + luckyW * i
						+ luckyCellW / 2, luckyY - 50 + luckyCount * 6,
						3);
			}
			g.setClip(0, 0, width, height);
			break;
		case LUCKY_START_UPSET:
			// No break here: after the start button, the boxes are also drawn by the LUCKY_UPSET
			// branch.
			startLucky.draw(g);
		case LUCKY_UPSET:
			// Per-step offset so the two swapped boxes meet at each other's slot after 3 steps:
			// for slots 1 and 3, l is 66 and three steps move 198 pixels, close to the 200 between
			// them.
			int l = ((luckyChange2 - luckyChange1) * luckyW) / 3;
			for (int i = 0; i < luckyData.length; i++) {
				if (i == luckyChange1) {
					g.drawImage("gamesurface/xiang0", luckyX + luckyW * i
							+ luckyCount * l, luckyY, 20);
				} else if (i == luckyChange2) {
					g.drawImage("gamesurface/xiang0", luckyX + luckyW * i
							- luckyCount * l, luckyY, 20);
				} else {
					g.drawImage("gamesurface/xiang0", luckyX + luckyW * i,
							luckyY, 20);
				}
			}
			break;
		case LUCKY_CHOICE:
			g.setColor(0xFFFFFFFF);
			g.drawString("选择您的宝箱", halfWidth, halfHeight - 60, 3);
			for (Button b : luckyBox) {
				b.draw(g);
			}
			break;
		case LUCKY_RESULT:
			// Counts frames of the result popup; it closes at 50.
			luckeyTime++;
			g.drawImage("gui/tanchukuang", halfWidth, halfHeight, 3);
			g.drawImage("gamesurface/zhongjiangtit", halfWidth, halfHeight - 80,
					3);
			g.setColor(0xFFFFFF00);
			g.setFontSize(25);
			g.drawString("获得“" + luckyText + "”!", halfWidth, halfHeight + 70,
					3);
			// All coin prizes share one image; other prizes use a "big" image named after the
			// prize key.
			if (luckyGet.equals("500coin")
					|| luckyGet.equals("1000coin")
					|| luckyGet.equals("1500coin")
					|| luckyGet.equals("2000coin")) {
				g.drawImage("gamesurface/zhongjiang06", halfWidth, halfHeight,
						3);
			} else
				g.drawImage("gamesurface/big" + luckyGet, halfWidth, halfHeight,
						3);
			if (luckeyTime >= 50) {
				showLucky = false;
				luckeyTime = 0;
			}
			break;
		}

	}

	/**
	 * 妖怪绘制
	 */
	void drawGhosts(Graphics g) {
		for (Ghost ghost : ghosts) {
			if (ghost.state != G_STATE_COIN)
				ghost.draw(g);
		}
		for (Bomb bomb : bombs) {
			bomb.draw(g);
		}
		for (Coin coin : coins) {
			coin.draw(g);
		}

		for (Ghost ghost : ghosts) {
			if (ghost.state == G_STATE_COIN)
				ghost.draw(g);
		}
	}

	/**
	 * 绘制场景Surface
	 */
	void drawSurface(Graphics g) {

		// Endless mode has its own title bar, level display and experience bar in place of the
		// mission number and goal.
		if (gameMode == MODE_ENDLESS) {
			g.drawImage("gamesurface/jiejimoshibg", halfWidth, 0, 17);
		} else
			g.drawImage("gamesurface/titbg", halfWidth, 0, 17);
		g.drawImage("gamesurface/coin", halfWidth + 90, 0, 20);
		Numbers.setName("gamesurface/scorenum");
		// Rolls the shown money 10 per frame toward the real value.
		if (moneyForDraw < Status.money) {
			moneyForDraw += 10;
		} else if (moneyForDraw > Status.money) {
			moneyForDraw -= 10;
		}
		Numbers.drawNumbers(g, halfWidth + 90 + 35, 8, moneyForDraw,
				20, 6);
		if (gameMode == MODE_GOAL) {
			// At 15 displayed seconds or fewer the timer turns red, at the same point where
			// overCheck starts the warning sound.
			if (time / FPS + 1 > 15) {
				g.drawImage("gamesurface/miao", halfWidth + 3, 40, 20);
				Numbers.setName("gamesurface/timenum");
				Numbers.drawNumbers(g, halfWidth + 3, 40, time / FPS + 1,
						24, 2);
			} else {
				g.drawImage("gamesurface/miaored", halfWidth + 3, 40, 20);
				Numbers.setName("gamesurface/timenumred");
				Numbers.drawNumbers(g, halfWidth + 3, 40, time / FPS + 1,
						24, 2);
			}
		}

		if (gameMode == MODE_GOAL
				|| gameMode == MODE_MATRIX) {

			g.drawImage("gamesurface/guanka", halfWidth, 0, 17);
			Numbers.setName("gamesurface/guankanum");
			Numbers.drawNumbers(g, halfWidth, 2, Status.currentMission, 17);
			g.drawImage("gamesurface/buyao", halfWidth - 180, 5, 20);
			Numbers.setName("gamesurface/scorenum");
			Numbers.drawNumbers(g, halfWidth - 140, 8, missionData.getMoney,
					20, 5);
			g.drawImage("gamesurface/xiegang", halfWidth - 94, 8, 17);
			Numbers.drawNumbers(g, halfWidth - 90, 8, missionData.goalMoney,
					20, 4);

		} else if (gameMode == MODE_ENDLESS) {
			g.setColor(0xFFFFFFFF);
			g.drawImage("gamesurface/lv", halfWidth - 50, 7, 17);
			Numbers.setName("gamesurface/lvshuzi");
			Numbers.drawNumbers(g, halfWidth - 23, 7, Status.level + 1, 17, 2);
			g.drawImage("gamesurface/" + levelName, halfWidth + 25, 5, 17);
			g.drawImage("gamesurface/defen", halfWidth - 180, 5, 20);
			Numbers.setName("gamesurface/scorenum");
			Numbers.drawNumbers(g, halfWidth - 140, 8, missionData.getMoney,
					20, 7);
			drawEXPLine(g);
		}
		drawFu(g);

		// 底部道具的数量
		Numbers.setName("gamesurface/daojunum");

		// Item counts come from Status.gameItems indexed by each button's ID; the time talisman
		// and its count are hidden in endless mode.
		for (Button b : itemButton) {
			b.draw(g);
		}
		g.drawImage("gamesurface/taomujian", halfWidth - 60 - 50 - 22,
				height - 23, 3);
		g.drawImage("gamesurface/qiankunquan", halfWidth - 60 - 22,
				height - 23, 3);
		g.drawImage("gamesurface/zhenyaota", halfWidth + 82, height - 23,
				3);
		if (gameMode != MODE_ENDLESS) {
			timeFu.draw(g);
			g.drawImage("gamesurface/shijianfu", halfWidth + 82 + 50,
					height - 23, 3);
		}
		for (Button b : itemButton) {

			Numbers.drawNumbers(g, b.getX() + b.getWidth() - 5, b.getY()
					+ b.getHeight() - 5, Status.gameItems[b.getID()], 40);
		}
		if (gameMode != MODE_ENDLESS) {
			Numbers.drawNumbers(g, timeFu.getX() + timeFu.getWidth() - 5,
					timeFu.getY() + timeFu.getHeight() - 5,
					Status.gameItems[timeFu.getID()], 40);
		}
		pauseButton.draw(g);
		shopButton.draw(g);
	}

	/**
	 * 返回主菜单绘制
	 */
	void drawGoMenu(Graphics g) {
		g.setClip(0, 0, width, height);
		g.setAlphaColor(0x55000000);
		g.fillRect(0, 0, width, height);
		g.setAlpha(255);
		g.drawImage("gui/tanchukuang", halfWidth, halfHeight, 3);
		g.setColor(0xFFFFFF00);
		g.setFontSize(25);
		g.drawString("是否返回主菜单", halfWidth, halfHeight - 50, 3);
		yesBreakMenu.draw(g);
		noBureaMenu.draw(g);
	}

	/**
	 * 背景绘制
	 */
	void drawBackGround(Graphics g) {
		// The pot avatars are part of the background, so ghosts and bombs are drawn over them.
		g.drawImage("gamesurface/background", halfWidth, halfHeight, 3);
		drawAvatar(g);
	}

	/**
	 * 游戏结束
	 */
	void gameOver() {
		showOver = true;
		if (missionData.getMoney >= missionData.goalMoney) {
		
			passed = true;
			passStar = 1;
			// Searches the star thresholds from the highest down and takes the first one reached;
			// thresholds {_, 300, 500} with 400 collected give 2 stars, and meeting none beyond
			// index 0 leaves 1.
			for (int i = missionData.stars.length - 1; i > 0; i--) {
				if (missionData.getMoney >= missionData.stars[i]) {
					passStar = i + 1;
					break;
				}
			}
			// Only an improvement is recorded, and the star achievements receive just the gained
			// difference.
			if (passStar > Status.missionStar[Status.stage][Status.mission]) {
				Achievement.check(12, passStar - Status.missionStar[Status.stage][Status.mission]);
				Achievement.check(13, passStar - Status.missionStar[Status.stage][Status.mission]);
				Achievement.check(14, passStar - Status.missionStar[Status.stage][Status.mission]);
				Status.missionStar[Status.stage][Status.mission] = (byte) passStar;	
			}
			if (Status.mission == Status.MISSION_TOTAL - 1) {
				if (Status.stage == Status.STAGE_TOTAL - 1) {
					Achievement.check(4, 1);
				} else {
					Achievement.check(2, 1);
					Achievement.check(3, 1);
					Achievement.check(4, 1);
					Status.saveStatus();
				}
			} else {
				// Progress achievements count only when the furthest opened mission is passed, not
				// on replays.
				if (Status.mission == Status.missionOpen[Status.stage]) {
					Achievement.check(2, 1);
					Achievement.check(3, 1);
					Achievement.check(4, 1);
					Status.saveStatus();
				}
			}

			// Past mission 3 without the unlock, the next mission stays locked and the unlock
			// offer opens.
			if (Status.currentMission >= 3 && !Status.stimGame) {
				showWetherToBuy = true;
				shopId = 15;
				shopSring.setText(Status.shopText.get(shopId).text);
				SendSms_YD();
			} else {
				if (Status.mission == Status.MISSION_TOTAL - 1) {
					if (Status.stage != Status.STAGE_TOTAL - 1) {
						Status.missionOpen[Status.stage + 1] = 0;
						Status.saveStatus();
					}
				} else {
					if (Status.mission == Status.missionOpen[Status.stage]) {
						Status.missionOpen[Status.stage]++;
						Status.saveStatus();
					}
				}
				int x = Status.matrixOpen / Status.MISSION_TOTAL;
				int y = Status.matrixOpen % Status.MISSION_TOTAL;
				// The arcade-mode notice appears once, when opening reaches Status.matrixOpen and
				// the persisted showJieJi flag is unset.
				if (Status.missionOpen[Status.stage] == Status.matrixOpen && !Status.showJieJi) {
					showJieJiOpen = true;
				}
			}
			Achievement.check(0, 1);
			Sound.playSoundOnce(R.raw.pass);
		} else {
			if (gameMode == MODE_GOAL) {
				// In goal mode a stocked time talisman is used automatically, hiding the game-over
				// screen and adding time; the fail sound and achievement below still run.
				if (Status.gameItems[3] > 0) {
					showOver = false;
					itemType = ITEM_TIME;
					Status.gameItems[3] -= 1;
					time += Status.addTime * FPS;
					showWetherToBuy = false;
					showItem = true;
				} else {
					showWetherToBuy = true;
					shopId = 19;
					shopSring.setText(Status.shopText.get(shopId).text);
					SendSms_YD();
				}
			}
			Achievement.check(1, 1);
			passed = false;
			Sound.playSoundOnce(R.raw.fail);
		}
	}

	/**
	 * 觉醒更新
	 */
	public void buddhaUpdate() {
		if (Status.EnergyBars >= mpTotal) {
			// 觉醒
			Status.EnergyBars = 0;
			buddhaPalmCount = Status.buddhaTime * FPS;
			SetTutorials(12);
			if (!showGameTuorials) {
				Sound.musicPause(R.raw.maintheme);
				Sound.playSoundOnce(R.raw.godtheme);
			} else {
				playGodMusic = true;
			}
			godSound = true;
		}
		if (buddhaPalmCount > 0) {
			buddhaPalmCount--;
		}
		// 新手引导结束后再播放觉醒音乐
		if (!showGameTuorials && playGodMusic == true) {
			playGodMusic = false;
			Sound.musicPause(R.raw.maintheme);
			Sound.playSoundOnce(R.raw.godtheme);
		}
		if (buddhaPalmCount <= 0 && godSound == true) {
			Sound.playMusicLoop(R.raw.maintheme);
			godSound = false;
		}
	}

	/**
	 * 检测游戏是否结束
	 */
	public void overCheck() {

		if (gameMode == MODE_GOAL) {
			if (timeStart) {
				time--;
				// Once 20 seconds have gone by, tutorial 4 is offered.
				if(time/FPS + 1 <= missionData.totalTime - 20){
					SetTutorials(4);
				}
				if((time/FPS + 1) <= 15){
					SetTutorials(14);
					if((timeSound == 0) && !showGameTuorials){
						Sound.playMusicLoop(R.raw.time);
						timeSound = 1;
					}
				}
				// Stops every loop that may be playing before the result sound in gameOver.
				if (time <= 0) {
					Sound.musicPause(R.raw.time);
					Sound.musicPause(R.raw.godtheme);
					Sound.musicPause(R.raw.pixiumaintheme);
					timeSound = 0;
					gameOver();
					return;
				}
			}
		}
		Status.saveStatus();

	}

	/**
	 * 游戏逻辑执行
	 */
	public void gameUpdate() {
		if (gameState == STATE_ESCAPING) {
			if (ghosts.size() == 0) {
				if (escapeType == E_TYPE_MATRIX) {
					matrixLeft = true;
					addMatrix();
				} else if (escapeType == E_TYPE_PIXIU) {
					// The Pixiu is spawned only after PiXiuUpdate has finished the pot animation
					// and set showPIXiu; until then the animation runs and the achievements fire
					// once, guarded by piXiuState.
					if (showPIXiu) {
						gameState = STATE_PIXIU;
						ghosts.add(Ghost.getPixiu(halfWidth, 150));
						if (potData != null)
							potData = null;
						Sound.playMusicLoop(R.raw.pixiumaintheme);
						showPIXIUAnimation = false;
						piXiuState = 0;
					}else {
						showPIXIUAnimation = true;
						if (piXiuState == 0) {
							Achievement.check(6, 1);
							Achievement.check(36, 1);
							Achievement.check(37, 1);
							piXiuState = 1;
						}
					}
				}
			}
		} else if (gameState == STATE_NORMAL) {
			// Adds at most one ghost per frame until the mission's ghostTotal is on screen.
			if (ghosts.size() < missionData.ghostTotal) {
				addGhost();
			}
			if (gameMode == MODE_ENDLESS) {
				if (escapeCount > 0) {
					escapeCount--;
				} else {
					gameState = STATE_ESCAPING;
					escapeType = E_TYPE_MATRIX;
				}
			}
		}

		if (gameState == STATE_MATRIX) {
			if (ghosts.size() == 0) {
				// The second wave enters from the left; after it, matrix mode ends the level and
				// other modes go back to normal play with a fresh pot.
				if (matrixLeft) {
					matrixLeft = false;
					addMatrix();
				} else {
					if (gameMode == MODE_MATRIX) {
						gameOver();
					} else {
						escapeCount = Status.matrixTimeTotal * FPS;
						gameState = STATE_NORMAL;
						initPotGhost();
					}
				}
			}
		}
		if (gameState == STATE_PIXIU) {
			if (ghosts.size() == 0) {
				gameState = STATE_NORMAL;
				// Restarts the level timer, which potUpdate paused when the Pixiu was triggered.
				timeStart = true;
				showPIXiu = false;
				Sound.playMusicLoop(R.raw.maintheme);
			}
		}
		if (gameMode == MODE_ENDLESS) {
			isArcade = true;
			checkExp();
		} else {
			isArcade = false;
		}
	}

	/**
	 * 炸弹逻辑更新
	 */
	void bombUpdate() {
		for (Bomb bomb : bombs) {
			Vector<String> oneCatch = new Vector<String>();
			
			if (bomb.state == B_STATE_BOMB) {
				for (Ghost ghost : ghosts) {
					if (ghost.catchByBomb(bomb)) {
						ghostCatched(ghost);
						
						if (buddhaPalmCount <= 0) {
							// During awakening catches still count, but give no group reward.
							oneCatch.add(ghost.data.type);
						}
					}
				}

				if (oneCatch.size() > 1) {
					for (DataGhostGroup dg : Status.ghostGroupData) {
						// Tests each group as a sub-multiset of this blast's catches: a matched
						// type is removed from the copy, so a group listing one type twice needs
						// two of them caught.
						Vector<String> temp = new Vector<String>(oneCatch);
						boolean has = true;
						for (String s : dg.ghosts) {
							if (!temp.contains(s)) {
								has = false;
								break;
							}
							temp.remove(s);
						}
						if (has) {
							this.groupRewardCount = 30;
							this.showGroupReward = true;
							this.groupRewardName = dg.name;
							System.out.println("=====================" + groupRewardName);
							// The group's name is parsed as its achievement id, so it must be
							// numeric text.
							Achievement.check(Integer.parseInt(dg.name), 1);
						}
					}
				}
			}
			bomb.update();
		}
	}

	/**
	 * 妖怪被捕
	 * 
	 * @param ghost
	 */
	void ghostCatched(Ghost ghost) {
		if (ghost.state == G_STATE_MOVE) {
			ghost.state = G_STATE_CATCH;
			ghost.count = 0;
			if (gameState == STATE_NORMAL) {
				if (potData != null) {
					for (int i = 0; i < potData.ghost.length; i++) {
						if (ghost.data.type.equals(potData.ghost[i])) {
							potData.time[i] = potData.timeTotal[i] * FPS;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * 妖怪死亡事件
	 * 
	 * @param ghost
	 */
	void ghostDie(Ghost ghost) {
		// The Pixiu's death opens the lucky draw with new prizes.
		if (ghost.moveType == G_MOVE_PIXIU) {
			showLucky = true;
			luckyCount = 0;
			luckyState = LUCKY_READY;
			initLuckyData();
		}
	}

	/**
	 * Fills five prize slots by weighted draw from Status.luckyData, whose weights sum to
	 * Status.luckyTotal.
	 */
	void initLuckyData() {
		Vector<String> s = new Vector<String>();
		int n = 0;
		for (int i = 0; i < 5; i++) {
			int r = rand.nextInt(Status.luckyTotal);
			n = 0;
			for (String k : Status.luckyData.keySet()) {
				n += Status.luckyData.get(k);
				// Walks the keys in map order, adding weights until r falls below the total; with
				// weights 500coin 50, taomujian 30, zhenyaota 20 and r 60, taomujian is picked.
				if (r < n) {

					if (k.equals("500coin")
							|| k.equals("1000coin")
							|| k.equals("1500coin")
							|| k.equals("2000coin")) {
						s.add(k);
						break;
					} else if (!s.contains(k)) {
						s.add(k);
						break;
					}
				}

			}
		}
		luckyData = new String[5];
		s.toArray(luckyData);
	}

	/**
	 * 妖怪更新
	 */
	void ghostUpdate() {
		for (Ghost ghost : ghosts) {
			if (gameState == STATE_ESCAPING) {
				ghost.escaping = true;
			}
			ghost.update();
		}

		for (int i = 0; i < ghosts.size(); i++) {
			Ghost ghost = ghosts.elementAt(i);
			if (ghost.state == G_STATE_NULL) {
				ghosts.remove(ghost);
				// Stepping the index back after a removal keeps the next ghost from being skipped.
				i--;
			}
		}
	}

	/**
	 * 金币更新
	 */
	void coinUpdate() {
		for (int i = 0; i < coins.size(); i++) {
			Coin coin = coins.elementAt(i);
			coin.update();
			if (coin.count > 20) {
				coins.remove(coin);
				i--;
			}
		}
	}

	/**
	 * 检测是否触发貔貅
	 */
	void potUpdate() {

		if (potData != null) {
			// As each catch refills only its own slot, the three types must all be caught within
			// their timeTotal of each other: with 5-second timers, B and C must follow A within 5
			// seconds.
			if (potData.time[0] > 0 && potData.time[1] > 0
					&& potData.time[2] > 0) {
				if (gameState == STATE_NORMAL) {
					escapeType = E_TYPE_PIXIU;
					gameState = STATE_ESCAPING;
					SetTutorials(10);
					// Pauses the level timer during the Pixiu sequence.
					timeStart = false;
				}
				System.out.println("create pixiu");
			} else {
				for (int i = 0; i < 3; i++) {
					if (potData.time[i] > 0) {
						potData.time[i]--;

					}
				}
			}
		}
	}

	/**
	 * 抽奖更新
	 */
	void luckyUpdate() {
		switch (luckyState) {
		case LUCKY_READY:
			if (luckyCount < 10) {
				luckyCount++;
			} else {
				luckyState = LUCKY_GIVE;
				luckyCount = 0;
			}
			System.out.println("lucky ready " + luckyCount);
			break;
		case LUCKY_GIVE:
			if (luckyCount < 20) {
				luckyCount++;
			} else {
				luckyState = LUCKY_START_UPSET;
				luckyCount = 0;
				luckyChangeTimes = 0;
			}
			System.out.println("lucky give " + luckyCount);
			break;
		case LUCKY_UPSET:
			// Each swap takes four frames: luckyCount runs from 0 to 3, then the data swap happens
			// and a new pair is chosen.
			if (luckyChangeTimes < luckyChangeTimesTotal) {
				if (luckyCount < 3) {
					luckyCount++;
				} else {
					luckyCount = 0;
					luckyChangeTimes++;
					luckyChange1 = rand.nextInt(5);
					do {
						luckyChange2 = rand.nextInt(5);
					} while (luckyChange2 == luckyChange1);
					String a = luckyData[luckyChange2];
					luckyData[luckyChange2] = luckyData[luckyChange1];
					luckyData[luckyChange1] = a;
				}
			} else {
				luckyState = LUCKY_CHOICE;
				luckyCount = 0;
			}
			System.out.println("lucky upSet " + luckyCount);
			break;
		case LUCKY_START_UPSET:
			startLucky.action();
			break;
		}
	}

	/**
	 * itemShow
	 */
	void itemShowUpdate() {
		switch (itemType) {
		case ITEM_SWORD:
			if (itemCount < 19) {
				itemCount++;
				// The sword is paid for at frame 16, and each frame catches moving ghosts within
				// 30 pixels of the screen's centre column.
				if (itemCount == 16) {
					Status.gameItems[0] -= 1;
					Status.saveStatus();
				}
				for (Ghost ghost : ghosts) {
					if (ghost.x > halfWidth - 30
							&& ghost.x < halfWidth + 30) {
						ghostCatched(ghost);
					}
				}

			} else {
				showItem = false;
			}
			break;
		case ITEM_RING:
			if (itemCount < 19) {
				itemCount++;
				for (Ghost ghost : ghosts) {

					if (ghost.y > halfHeight - 20
							&& ghost.y < halfHeight + 20) {
						ghostCatched(ghost);
					}
				}
				if (itemCount == 16) {
					Status.gameItems[1] -= 1;
					Status.saveStatus();
				}
			} else {
				showItem = false;
			}
			break;
		case ITEM_TOWER:
			if (itemCount < 19) {
				itemCount++;
				// The tower catches every moving ghost at frame 16; in matrix mode only ghosts
				// already on screen, since formations start off screen.
				if (itemCount == 16) {
					Status.gameItems[2] -= 1;
					if (gameMode != MODE_MATRIX) {
						for (Ghost ghost : ghosts) {
							ghostCatched(ghost);
						}
					} else {
						for (Ghost ghost : ghosts) {

							if (ghost.x > 0 && ghost.x < width) {
								ghostCatched(ghost);
							}
						}
					}
					Status.saveStatus();
				}
			} else {
				showItem = false;
			}
			break;
		case ITEM_TIME:
			if (itemCount < 19) {
				itemCount++;
				// The added time is capped at 99 seconds when the animation reaches frame 16.
				if (itemCount == 16) {
					// 时间上限为99秒
					if (time > FPS * 99) {
						time = FPS * 99;
					}
					Status.saveStatus();
				}
			} else {
				showItem = false;
			}
			break;

		}
	}

	/**
	 * 整个游戏执行
	 */
	public void logicUpdate() {
		if (!showPause && !showGoMenu && !showShop && !showOver
				&& !showWetherToBuy && !showGameTuorials && !AchieveScene.showAchieve
				&& !showJieJiLevel) {
			if (MissionScene.showMission) {
				mission.logicUpdate();
			} else if (showLucky) {
				luckyUpdate();
			} else {
				if (showItem) {
					itemShowUpdate();
				}
				// Order matters within a frame: the timer and pot are checked first, then bombs
				// catch ghosts before ghosts update and the phase machine sees their removal.
				overCheck();
				potUpdate();

				buddhaUpdate();
				bombUpdate();
				ghostUpdate();
				coinUpdate();
				gameUpdate();
				if (potData != null)
					PiXiuUpdate();
				// Achievement
				Achievement.check(9, Status.money - Achievement.number[9]);
				Achievement.check(10, Status.money - Achievement.number[10]);
				Achievement.check(11, Status.money - Achievement.number[11]);

			}
		}

	}

	/**
	 * 添加阵型
	 */
	public void addMatrix() {
		String[] names = new String[Status.matrixData.size()];
		Status.matrixData.keySet().toArray(names);
		String name;
		if (gameMode == MODE_ENDLESS) {
			name = names[rand.nextInt(names.length)];
		} else {
			name = missionData.matrixName;
		}
		addMatrix(name);
	}

	/**
	 * Switches to STATE_MATRIX and places the formation just off screen on the side given by
	 * matrixLeft.
	 */
	public void addMatrix(String name) {
		gameState = STATE_MATRIX;
		DataMatrix matrix = Status.matrixData.get(name);
		int x0 = 100, y0 = halfHeight;
		for (DataMatrix.MGhost mg : matrix.ghosts) {
			int x, y;
			if (matrixLeft) { // 排排站
				// With width 800, cellW 40 and mg.x 2, a right-side ghost starts at x 980 and a
				// left-side one at -180; x < halfWidth tells the ghost which way to move.
				x = width + x0 + (mg.x * matrix.cellW);
			} else {
				x = -x0 - (mg.x * matrix.cellW);
			}
			y = y0 + mg.y * matrix.cellH;
			Ghost g = Ghost.getMatrixGhost(mg.name, x, y, x < halfWidth,
					matrix.speed);
			ghosts.add(g);

		}
	}
	/**
	 * Static, so Ghost and other scenes can read the current mode.
	 */
	static int gameMode;
	
	/**
	 * Routes touch input to one layer in priority order: tutorial, mission, help, achievements,
	 * then the in-game overlays, and finally play itself.
	 */
	public void actionUpdate() {
		if (showGameTuorials) {
			// A "black" tutorial has no button; any press marks it seen and may chain tutorials 2
			// or 7.
			if (Status.tutorialsText.get(showTuorialsId).type
					.equals("black")) {
				if (Control.pressRect(0, 0, width, height)) {
					if (Status.tutorialsOpen[showTuorialsId] == 0) {
						Status.tutorialsOpen[showTuorialsId] = 1;
						showGameTuorials = false;
					}
					if (Status.tutorialsOpen[1] == 1
							&& Status.tutorialsOpen[2] != 1) {
						SetTutorials(2);
					}
					if (Status.tutorialsOpen[6] == 1) {
						SetTutorials(7);
					}
				}
			} else {
				tutorialsButton.action();
			}
		} else if (MissionScene.showMission) {
			mission.actionUpdate();
		} else if (HelpScene.showHelp) {
			helpScene.actionUpdate();
		} else if (AchieveScene.showAchieve) {
			achieve.actionUpdate();
		} else {
			if (showJieJiLevel) {
				tutorialsButton.action();
			}
			if (showJieJiOpen) {
				tutorialsButton.action();
			}
			if (showSubmitGame) {
				tutorialsButton.action();
			}
			if (showPause) {
				closeButton.action();
				sound.action();
				music.action();
				breakMenu.action();
				goHelp.action();
				achievementButton.action();
				submit.action();
			} else if (showWetherToBuy) {
				noBuy.action();
			} else if (showShop) {

				// The shop returns early so the buttons beneath it cannot be pressed through it.
				for (Button b : shopBox) {
					b.action();
				}
				closeButton.action();
				return;
			} else if (showGoMenu) {
				yesBreakMenu.action();
				noBureaMenu.action();
			} else if (showLucky) {
				switch (luckyState) {
				case LUCKY_CHOICE:
					for (Button b : luckyBox) {
						b.action();
					}
					break;
				}
			} else if (showOver) {
				if (passed) {
					nextButton.action();
				} else {
					againButton.action();
				}
				menuButton.action();
			} else {
				pauseButton.action();
				shopButton.action();
				levelLButton.action();
				levelRButton.action();
				// HUD item buttons are ignored while an item animation is running, so items cannot
				// overlap.
				if (!showItem) {

					for (Button b : itemButton) {
						b.action();
					}
					if (gameMode != MODE_ENDLESS) {
						timeFu.action();
					}
					if (buddhaPalmCount > 0) {
						// During awakening a press anywhere outside the bottom bar (430 by 50
						// pixels, centred) drops one free bomb with level -1000; another needs a
						// release first.
						if (Control.pressRect(0, 0, width,height)
								&& !Control.pressRect(halfWidth - 215,
										height - 50, 430, 50) && buddhaAble) {
						
							Achievement.check(5, 1);
							buddhaAble = false;
							Random random = new Random();
							int n = random.nextInt(2);
							int sId = new int[] { R.raw.godhand0,
									R.raw.godhand1, R.raw.godhand2 }[n];
							Sound.playSoundOnce(sId);
							addBomb(new Bomb(Control.getPressedX(),
									Control.getPressedY(), -1000));
						}
						if (Control.releaseRect(0, 0, width, height)) {
							buddhaAble = true;
						}
						return;
					}
					if (Control.pressRect(0, 0, width, height)
							&& !Control.pressRect(halfWidth - 215, height - 50,
									430, 50)) {
						if (moveBomb == null) {
							// A new press pays (bombLevel + 1) * 10 coins: at level 2 this costs
							// 30, adds 30 energy and 3 to levelMoney; the bomb follows the finger
							// until release.
							if (Status.money >= (Status.bombLevel + 1) * 10) {
								moveBomb = new Bomb(Control.getPressedX(),
										Control.getPressedY(),
										Status.bombLevel);
								moveBomb.state = B_STATE_MOVE;
								addBomb(moveBomb);
								Status.money -= (Status.bombLevel + 1) * 10;
								levelMoney += Status.bombLevel + 1;
								
								Status.EnergyBars += (Status.bombLevel + 1) * 10;
								System.out.println("++++++++++++++++++++++++++"+Status.EnergyBars);
								System.out.println("++++++++++++++++++++++++++"+mpTotal);
								if (levelMoney >= 1000)
									Achievement.check(18, 1);

							} else {
								// Without enough money the coin-pack offer (shopId 16) opens and
								// billing starts.
								showWetherToBuy = true;
								shopId = 16;
								shopSring.setText(Status.shopText
										.get(shopId).text);
								SendSms_YD();
							}
						} else {
							// 拖动中的炸弹跟随触点
							moveBomb.x = Control.getPressedX();
							moveBomb.y = Control.getPressedY();
						}
					}
					// Release lands the dragged bomb, after which bombUpdate can explode it.
					if (Control.releaseRect(0, 0, width, height)) {
						if (moveBomb != null) {
							moveBomb.state = B_STATE_LAND;
							moveBomb = null;
						}
						buddhaAble = true;
					}
					return;
				}
			}
		}
	}

	/**
	 * 加怪
	 */
	public void addGhost() {
		Ghost g = new Ghost(missionData.getAGhost());
		ghosts.add(g);
	}

	public void addBomb(Bomb bomb) {
		bombs.add(bomb);
	}

	public void addCoin(float x, float y) {
		Coin coin = new Coin(x, y);
		coins.add(coin);
	}

	/**
	 * Finds the first level whose threshold is at least the current exp, defaulting to the last
	 * level: thresholds {100, 300, 600} with exp 250 give level 1.
	 */
	void checkExp() {
		Status.level = Status.levelExps.length - 1;
		for (int i = 0; i < Status.levelExps.length; i++) {
			if (Status.exp <= Status.levelExps[i]) {
				Status.level = i;
				// Passing the stored levelNum opens the level-up popup, whose OK button awards 200
				// coins.
				if (Status.level > Status.levelNum) {
					showJieJiLevel = true;
				}
				Status.levelNum = Status.level;
				break;
			}
		}
		levelName = Status.levelNames[Status.level];
		SetTutorials(13);
	}

	/**
	 * Picks one pot by weighted chance over each pot's rate and clears its three timers; with no
	 * pots, potData is null and the Pixiu cannot appear.
	 */
	void initPotGhost() {
		if (missionData.dataPot.size() > 0) {
			int total = 0;
			for (DataPot pot : missionData.dataPot) {
				total = total + pot.rate;
			}
			// Rates must sum above zero, since Random.nextInt rejects a bound of 0.
			int r = rand.nextInt(total);
			int n = 0;
			for (DataPot pot : missionData.dataPot) {
				n = n + pot.rate;
				if (r < n) {
					potData = pot;
					potData.time = new int[3];
					break;
				}
			}
		} else {
			potData = null;
		}

	}

	/**
	 * Builds the pause menu buttons; the toggle images start from the current music and sound
	 * settings.
	 */
	void pauseSlider() {
		String m, s;
		if (Sound.hasMusic()) {
			m = "gui/option/open";
		} else {
			m = "gui/option/close";
		}
		if (Sound.hasSound()) {
			s = "gui/option/open";
		} else {
			s = "gui/option/close";
		}

		music = new Button(halfWidth - 100, halfHeight - 57, m);
		music.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				if (Sound.hasMusic()) {
					music.setImage("gui/option/close");
					Sound.setMusicOff();

				} else {
					music.setImage("gui/option/open");
					Sound.setMusicOn();
				}
			}
		});

		sound = new Button(halfWidth + 50, halfHeight - 57, s);
		sound.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				if (Sound.hasSound()) {
					sound.setImage("gui/option/close");
					Sound.setSoundOff();
				} else {
					sound.setImage("gui/option/open");
					Sound.setSoundOn();
				}
			}
		});
		// ===============帮助====================================================
		goHelp = MenuScene.setButtonImageandTextImage(
				"gui/tongyonganniu", "gui/tongyonganniu", null,
				"gui/option/gamehelp", halfWidth - 130, halfHeight);
		goHelp.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				HelpScene.showHelp = true;
			}
		});
		goHelp.setType((byte) 0);
		// ===============返回主菜单====================================================
		breakMenu = MenuScene.setButtonImageandTextImage(
				"gui/tongyonganniu", "gui/tongyonganniu", null,
				"gui/backzhucaidan", halfWidth + 10, halfHeight + 50);
		breakMenu.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				showGoMenu = true;
				showPause = false;
			}
		});
		breakMenu.setType((byte) 0);
		// ===============成就====================================================
		achievementButton = MenuScene.setButtonImageandTextImage(
				"gui/tongyonganniu", "gui/tongyonganniu", null,
				"gui/option/chengjiu", halfWidth + 10, halfHeight);
		achievementButton.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				AchieveScene.showAchieve = true;
			}
		});
		achievementButton.setType((byte) 0);
		// ===============重开此关====================================================
		submit = MenuScene.setButtonImageandTextImage(
				"gui/tongyonganniu", "gui/tongyonganniu", null,
				"gui/chongkaiciguan", halfWidth - 130, halfHeight + 50);
		submit.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				Sound.musicStop(R.raw.godtheme);
				Sound.playMusicLoop(R.raw.maintheme);
				Sound.playSoundOnce(R.raw.button);
				newGame();
			}
		});
		submit.setType((byte) 0);
	}

	/**
	 * Builds the leave-to-menu confirmation: yes replaces this scene with a new MenuScene, no goes
	 * back to pause.
	 */
	void createGameGoMenuScene() {
		yesBreakMenu = MenuScene.setButtonImageandTextImage(
				"gui/tongyonganniu1", "gui/tongyonganniu1", null,
				"gui/yes", halfWidth - 130, halfHeight + 30);
		yesBreakMenu.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				changeScene(new MenuScene());
			}
		});
		yesBreakMenu.setType((byte) 0);
		noBureaMenu = MenuScene.setButtonImageandTextImage(
				"gui/tongyonganniu1", "gui/tongyonganniu1", null,
				"gui/no", halfWidth + 50, halfHeight + 30);
		noBureaMenu.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				showGoMenu = false;
				showPause = true;
			}
		});
		noBureaMenu.setType((byte) 0);
	}

	/**
	 *绘制本方剑的图片
	 */
	void drawShword(Graphics g, String name) {
		for (int i = 0; i < 3; i++) {
			g.drawImage(name, swordPoint[i][0], swordPoint[i][1], 33);
		}
	}

	/**
	 * Fills an 80-pixel bar in proportion to progress inside the current level's band: between 300
	 * and 600 with exp 450 it draws 40 pixels.
	 */
	void drawEXPLine(Graphics g) {
		int xx = halfWidth - 40;
		g.setColor(0xFFFFFF00);
		if (Status.level == 0) {
			g.fillRect(xx, 25, 80 * Status.exp/ (Status.levelExps[Status.level + 1] - Status.levelExps[Status.level] ), 20);
			 
		} else {
			g.fillRect(xx, 25,(80 * (Status.exp - Status.levelExps[Status.level-1]))/(Status.levelExps[Status.level] - Status.levelExps[Status.level - 1]), 20);
		}
		
	}

	// 商城CreateShop
	void createShop() {
		Image image = Image.getImage("shop/shop01");
		int xx = halfWidth - (image.getWidth() * 3 / 2 + 30);
		String[] shopName = { "shop/shop01", "shop/shop02", "shop/shop03" };
		shopSring = new TextArea(halfWidth - 130, halfHeight - 70, 280, 120,
				"", 18);
		shopSring.setColor(0xFFFFFF00);
		for (int i = 0; i < 3; i++) {
			shopBox[i] = new Button(xx + (image.getWidth() + 30) * i,
					halfHeight - 60, shopName[i]);
			shopBox[i].setID(i + 10);
			shopBox[i].addOnClickListener(new ItemActionListener() {
				public void action(Item item) {
					Sound.playSoundOnce(R.raw.button);
					shopSring.setText(Status.shopText.get(item.getID()).text);
					shopId = item.getID();
					SendSms_YD();
					showWetherToBuy = true;
				}
			});
		}
		shopBox[3] = new Button(halfWidth - 100, halfHeight + 25,
				"shop/shop04");
		shopBox[3].setID(13);
		shopBox[3].addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				shopSring.setText(Status.shopText.get(item.getID()).text);
				shopId = item.getID();

				SendSms_YD();
				showWetherToBuy = true;
			}
		});
		shopBox[4] = new Button(halfWidth + 50, halfHeight + 25,
				"shop/shop05");
		shopBox[4].setID(14);
		shopBox[4].addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				shopSring.setText(Status.shopText.get(item.getID()).text);
				shopId = item.getID();

				SendSms_YD();
				showWetherToBuy = true;
			}
		});
	}

	void drawShop(Graphics g) {
		
		g.setClip(0, 0, width, height);
		g.setAlphaColor(0x55000000);
		g.fillRect(0, 0, width, height);
		g.setAlpha(255);
		g.drawImage("gui/tanchukuang", halfWidth, halfHeight, 3);
		g.drawImage("shop/shoptit", halfWidth, halfHeight - 90, 3);
		g.drawImage("shop/shopbg", halfWidth, halfHeight - 25, 3);
		g.drawImage("shop/shopbg", halfWidth, halfHeight + 60, 3);
		closeButton.draw(g);
		for (Button b : shopBox) {
			b.draw(g);
		}
	}

	/**
	 * 充值接口
	 */
	private int getPAY_ID() {
		System.out.println("keke = "+shopId);
		switch (shopId) {
		case  15:  //激活
			return PAY_ID_CHARGE;
		case  16:
			return PAY_ID_GOLD_PACK;
		case  10:
			return PAY_ID_LIBAO_PACK;
		case  13:
			return PAY_ID_ZHENYAOTA;		
		case  12:
			return PAY_ID_QIANKUNQUAN;
		case  14:
		case  20:
		case  19:
			return PAY_ID_SHIJIANFU;
		case  11:
			return PAY_ID_TAOMUJIAN;
		default:
			return -1;
			
		}

	}

	/**
	 * 道具激活需要修改的值
	 * shopID对应每件道具
	 * num表示获得几件
	 */
	private void smsOK() {
		System.out.println("keke 2500= "+shopId);
		switch (shopId) {
		case 10:
			Status.gameItems[3] += 6;// 礼包
			int n = Status.shopText.get(shopId).num;
			Status.moneyPlus(Status.shopText.get(shopId).send + n);
			showWetherToBuy = false;
			if (showShop) {
				showShop = false;
			}
			break;
		case 11:
		case 12:
		case 13:
		case 14:
			// Ids 11 to 14 line up with gameItems 0 to 3, so id 14 adds time talismans.
			Status.gameItems[shopId - 11] += Status.shopText.get(shopId).num
					+ Status.shopText.get(shopId).send;
			
			showWetherToBuy = false;
			if (showShop) {
				showShop = false;
			}
			break;
		case 15:
			Status.stimGame = true;
			// The unlock opens the next mission, adds starter items and coins, then shows the
			// confirmation text stored under id 21.
			Status.missionOpen[Status.stage] += 1;
			Status.gameItems[0] += 1;
			Status.gameItems[1] += 1;
			Status.gameItems[3] += 3;
			Achievement.check(7, 1);
			Status.moneyPlus(2000);
			shopId = 21;
			shopSring.setText(Status.shopText.get(shopId).text);
			showSubmitGame = true;
			showWetherToBuy = false;
			
			break;
		case 16:
			Status.moneyPlus(4000);
			showWetherToBuy = false;
			if (showShop) {
				showShop = false;
			}
			break;
		case 17:
			MissionScene.showAlert = false;
			MissionScene.showMission = true;
			break;
		case 18:
			showOver = false;
			itemType = ITEM_TIME;
			Status.gameItems[3] -= 1;
			time += Status.addTime * FPS;
			showWetherToBuy = false;
			showItem = true;
			break;
		case 19:
			showOver = false;
			Status.gameItems[3] += Status.shopText.get(shopId).num
					+ Status.shopText.get(shopId).send;
			showWetherToBuy = false;
			break;
		case 20:
			showWetherToBuy = false;
			Status.gameItems[3] += Status.shopText.get(shopId).num
					+ Status.shopText.get(shopId).send;
			
			break;
		}
		Achievement.check(8, 1);
		Sound.playSoundOnce(R.raw.button);
		Status.saveStatus();
	}

	/**
	 * Closes the purchase dialog and the shop without any reward.
	 */
	private void SmsFail() {
		showWetherToBuy = false;
		if (showShop) {
			showShop = false;
		}
		int shopId = this.shopId;
	}

	/**
	 * 计费结果回调
	 */
	class CallBack_YD implements GameInterface.BillingCallback {
		public void onBillingFail(String arg0) {
			
			SmsFail();
		}

		public void onBillingSuccess(String arg0) {
		
			smsOK();
		}

		public void onUserOperCancel(String arg0) {
			
			SmsFail();
		}

	}

	/**
	 * 调用计费接口
	 */
	public void SendSms_YD() {
		GameSurfaceView.activity.handler.post(new Runnable() {
			public void run() {
				GameInterface.doBilling(GameSurfaceView.activity,
						true,
						true,
						PAY_CODE[getPAY_ID()],
						new CallBack_YD());
			}
		});
	}

	/**
	 * Builds the purchase dialog's buttons: yes applies rewards directly for offers without a pay
	 * code and bills the others.
	 */
	void createWetherToBuy() {
		yesBuy = MenuScene.setButtonImageandTextImage(
				"gui/tongyonganniu1", "gui/tongyonganniu1", null,
				"gui/yes", halfWidth - 130, halfHeight + 50);
		yesBuy.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				System.out.println("-----------------shopId  = "+shopId);
				if (getPAY_ID() < 0)// 金币购买
				{
					smsOK();
				} else {
					SendSms_YD();
				}

			}
		});
		yesBuy.setType((byte) 0);
		noBuy = MenuScene.setButtonImageandTextImage(
				"gui/kong", "gui/kong", null,
				"gui/return", halfWidth - 38, halfHeight);
		// The no button is given a full-screen rectangle.
		noBuy.setRect(0, 0, MenuScene.width, MenuScene.height);
		noBuy.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				switch(shopId){
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
					showWetherToBuy = false;
					break;
				// Declining the unlock returns to mission selection with the main theme.
				case 15:
					MissionScene.showAlert = false;
					MissionScene.showMission = true;
					Sound.playMusicLoop(R.raw.maintheme);
					break;
				// For the coin pack, declining only reloads the offer text and the dialog stays
				// open.
				case 16:
					System.out.println("keke 2672= "+shopId);
					shopSring.setText(Status.shopText.get(shopId).text);
					break;
				case 17:
				case 18:
				case 19:
				case 20:
					showWetherToBuy = false;
					break;
				}
													
				Sound.playSoundOnce(R.raw.button);
			}

		});
		noBuy.setType((byte) 0);
	}

	/**
	 * Draws the purchase dialog's frame, title and return button.
	 */
	void drawWetherToBuy(Graphics g) {
		g.setClip(0, 0, width, height);
		g.setAlphaColor(0x55000000);
		g.fillRect(0, 0, width, height);
		g.setAlpha(255);
		g.drawImage("gui/tanchukuang", halfWidth, halfHeight, 3);
		g.setColor(0xFFFFFF00);
		g.setFontSize(25);
		g.drawString("捕妖达人", halfWidth, halfHeight - 100, 3);
		noBuy.draw(g);
	}

	/**
	 * Steps the pot animation by piXiuState using the shared count, and finally sets showPIXiu so
	 * gameUpdate spawns the Pixiu.
	 */
	void PiXiuUpdate() {

		switch (piXiuState) {
		case PIUXIU_ANDMIAN_START:
			if (count < 5) {
				if (potData.time != new int[3]) {
					potData.time = new int[3];
				}
			} else {
				piXiuState = PIUXIU_ANDMIAN_FLASHING_LIGHTS;
				Sound.playSoundOnce(R.raw.potlight);
			}
			count++;
			break;
		case PIUXIU_ANDMIAN_FLASHING_LIGHTS:
			if (count < 40) {
				for (int i = 0; i < 3; i++) {
					// Lights one avatar at a time: (count % 11) / 4 gives 0 for 0 to 3, 1 for 4 to
					// 7 and 2 for 8 to 10, so count 17 lights the middle one.
					if (i == (count % 11) / 4) {
						potData.time[i] = potData.timeTotal[i] * FPS;
					} else {
						potData.time[i] = 0;
					}
				}
			} else {
				piXiuState = PIUXIU_ANDMIAN_Lift;
				Sound.musicStop(R.raw.potlight);
				Sound.playSoundOnce(R.raw.potlid);
			}
			count++;
			break;
		case PIUXIU_ANDMIAN_Lift:
			for (int i = 0; i < 3; i++) {
				// While the lid lifts, all three timers are kept full so every avatar shows lit.
				if (potData.time[i] != potData.timeTotal[i] * FPS) {
					potData.time[i] = potData.timeTotal[i] * FPS;
				}

			}
			if (count > 60) {
				piXiuState = PIUXIU_ANDMIAN_LIGHT;
			}
			count++;

			break;
		case PIUXIU_ANDMIAN_LIGHT:
			if (count > 80) {
				piXiuState = PIUXIU_ANDMIAN_OVER;
			}
			count++;
		case PIUXIU_ANDMIAN_OVER:
			showPIXiu = true;
			count = 0;
			break;
		}

	}

	/**
	 * Draws the pot's light, switching image every four frames through (count % 8) / 4.
	 */
	void drawPIXIU(Graphics g) {
		if (potData != null) {
			int xx = halfWidth;
			Image i = Image.getImage("gamesurface/potlidlight");
			g.drawImage("gamesurface/potlight" + (count % 8) / 4, xx,
					halfHeight, 3);
			switch (piXiuState) {
			case PIUXIU_ANDMIAN_Lift:
				g.drawImage("gamesurface/potlid", xx - 4, halfHeight - 40,
						3);
			// The lid step falls through to also draw the lid light at half size.
			case PIUXIU_ANDMIAN_LIGHT:
				g.drawScaleImage(i, xx - 4, halfHeight - 30, 3,
						i.getWidth() / 2, i.getHeight() / 2);
				break;
			}
		}
	}

	/**
	 * One OK button serves the tutorial, arcade-unlock, level-up and unlock-confirmation dialogs;
	 * it closes the tutorial first, then one of the others.
	 */
	void createTutorialsTest() {
		tutorialsButton = MenuScene.setButtonImageandTextImage(
				"gui/tongyonganniu1", "gui/tongyonganniu1", null,
				"gui/crossing/ok", halfWidth - 40, halfHeight + 50);
		tutorialsButton.addOnClickListener(new ItemActionListener() {
			public void action(Item item) {
				if (showGameTuorials) {
					Sound.playSoundOnce(R.raw.button);
					showGameTuorials = false;

					Status.tutorialsOpen[showTuorialsId] = 1;

					// Closing tutorial 4 chains to tutorial 5; closing tutorial 8 grants one of
					// each item and opens the shop.
					if (showTuorialsId == 4) {
						SetTutorials(5);
					} else if (showTuorialsId == 8) {
						for (int i = 0; i < Status.gameItems.length; i++) {
							Status.gameItems[i] += 1;
							Status.saveStatus();
							showShop = true;
						}
					}
				}
				if (showJieJiOpen) {
					showJieJiOpen = false;
					Status.showJieJi = true;
				} else if (showJieJiLevel) {
					showJieJiLevel = false;
					Status.moneyPlus(200);
				} else if (showSubmitGame) {
					showSubmitGame = false;
				}
			}
		});
		tutorialsTextArea = new TextArea(halfWidth - 120, halfHeight - 80, 250,
				130, "", 25);
		tutorialsTextArea.setColor(0xFFFFFF00);
	}

	/**
	 * Draws the current tutorial; only non-"black" tutorials get the frame, text and OK button.
	 */
	void drawTutorials(Graphics g) {
		g.setClip(0, 0, width, height);
		g.setAlphaColor(0x55000000);
		g.fillRect(0, 0, width, height);
		g.setAlpha(255);
		if (!Status.tutorialsText.get(showTuorialsId).type
				.equals("black")) {
			g.drawImage("gui/tanchukuang", halfWidth, halfHeight, 3);
			tutorialsButton.draw(g);
			tutorialsTextArea.draw(g);
		}
		// For these tutorials the HUD or the avatars are drawn again over the dimming so the part
		// being explained stands out.
		if ((showTuorialsId == 1) || (showTuorialsId == 11) || (showTuorialsId == 13)) {
				drawSurface(g);
		}
		if (showTuorialsId == 6) {
			drawAvatar(g);
		}
		for (int i = 0; i < Status.tutorialsText.get(showTuorialsId).pointText
				.size(); i++) {		
			DataTutorials.TutorialsTest test = Status.tutorialsText
					.get(showTuorialsId).pointText.get(i);
			String imageName = Status.tutorialsText.get(showTuorialsId).pointText
					.get(i).imageName;		
			String text = Status.tutorialsText.get(showTuorialsId).pointText
					.get(i).text;
			String textType = Status.tutorialsText.get(showTuorialsId).pointText
					.get(i).textType;
			int x = Status.tutorialsText.get(showTuorialsId).pointText.get(i).x;
			int y = Status.tutorialsText.get(showTuorialsId).pointText.get(i).y;
			if (imageName != null && !imageName.equals("")) {
				g.drawImage("gamesurface/" + imageName, halfWidth + x, halfHeight
						+ y, 3);
			}
			if (text != null && !text.equals("")) {
				// Tutorials 4, 5 and 8 shift their text 30 pixels right.
				if (showTuorialsId == 4 || showTuorialsId == 5
						|| showTuorialsId == 8) {
					x = x + 30;
				}
				if (textType != null && !text.equals("")) {
					if (textType.equals("small")) {
						g.setFontSize(18);
						g.setColor(0xFFFFFF00);
						g.drawString(text, halfWidth + x, halfHeight + y,
								3);
					} else if (textType.equals("big")) {
						g.setFontSize(25);
						g.setColor(0xFFFFFF00);
						g.drawString(text, halfWidth + x, halfHeight + y,
								3);
					} else {
						g.setFontSize(25);
						g.setColor(0xFFFFFFFF);
						g.drawString(text, halfWidth + x, halfHeight + y,
								3);
					}
					int x1 = Status.tutorialsText.get(showTuorialsId).pointText.get(i).x;
				}
			}
		}

	}

	/**
	 * Draws the energy dial and bomb level, or the rising god image during awakening.
	 */
	void drawFu(Graphics g) {

		if (buddhaPalmCount <= 0) {
			g.drawImage("gamesurface/baguapan", halfWidth, height - 54,
					17);
			// The power image is clipped to show only its lower h pixels: with mpTotal 300 and 150
			// energy, h is 25, half the dial.
			int h = 50 * Status.EnergyBars / mpTotal;
			Image image = Image.getImage("gamesurface/power");
			g.setClip(halfWidth - image.getWidth() / 2, height - h,
					image.getWidth(), 50);
			g.drawImage("gamesurface/power", halfWidth, height - 50, 17);
			g.setClip(0, 0, width, height);
			g.drawImage("gamesurface/fu" + (Status.bombLevel + 1), halfWidth,
					height - 50, 17);
			levelLButton.draw(g);
			levelRButton.draw(g);
		} else {
			if (godY > height) {
				godY -= 10;
			}
			g.drawImage("gamesurface/god", halfWidth, godY, 33);
		}
	}

	/**
	 * Draws the three pot avatars, then their lit versions clipped from the bottom in proportion
	 * to each timer.
	 */
	void drawAvatar(Graphics g) {
		if ((gameState == STATE_NORMAL && potData != null)
				|| (gameState == STATE_ESCAPING && potData != null)) {
			int y = 195;
			int w = 45;
			String avatar = "gamesurface/avatar/";
			int x, yy;
			for (int i = 0; i < 3; i++) {
				if (i == 1) {
					yy = y + 5;
				} else {
					yy = y;
				}
				x = halfWidth - 66 + i * 65;
				avatar = avatar + potData.ghost[i] + "0";
				g.drawImage(avatar, x, yy, 3);
				avatar = "gamesurface/avatar/";
			}

			if (potData != null) {
				for (int i = 0; i < 3; i++) {
					if (i == 1) {
						yy = y + 5;
					} else {
						yy = y;
					}
					avatar = avatar + potData.ghost[i] + "1";
					x = halfWidth - 66 + i * 65;
					g.setColor(0xFFFF0000);
					// A full timer puts the clip top at yy - 23 and shows all 45 pixels; an empty
					// one puts it at yy + 22 and shows none. The middle avatar sits 5 pixels
					// lower.
					g.setClip(x - 22, yy + 22
							- potData.time[i] * w
							/ (potData.timeTotal[i] * FPS), w, w);
					g.drawImage(avatar, x, yy, 3);
					g.setClip(0, 0, width, height);
					g.setColor(0xFF000000);
					avatar = "gamesurface/avatar/";
				}
			}

		}
	}

	/**
	 * Shows tutorial i only if it has not been seen; dialog tutorials load their text into the
	 * shared text area.
	 */
	void SetTutorials(int i) {
		if (Status.tutorialsOpen[i] == 0) {
			showTuorialsId = i;
			showGameTuorials = true;
			if (Status.tutorialsText.get(i).type.equals("dialog"))
				tutorialsTextArea.setText(Status.tutorialsText.get(i).text);
		}
	}

	/**
	 * Announces the arcade unlock; the OK button sets the persisted showJieJi flag.
	 */
	void drawShowJieJi(Graphics g) {
		g.drawImage("gui/tanchukuang", halfWidth, halfHeight, 3);
		g.setFontSize(25);
		g.setColor(0xFFFFFF00);
		g.drawString("恭喜解锁街机模式！", halfWidth, halfHeight - 80, 3);
		g.drawString("可在关卡选择菜单！", halfWidth, halfHeight - 50, 3);
		g.drawString("进入街机模式！", halfWidth, halfHeight - 20, 3);
		tutorialsButton.draw(g);
	}

	/**
	 * Shows the new level, Status.level + 1 since levels count from 0.
	 */
	void drawShowJiejiLevel(Graphics g) {
		g.drawImage("gui/tanchukuang", halfWidth, halfHeight, 3);
		g.setFontSize(25);
		g.setColor(0xFFFFFF00);
		g.drawString("等级提升到" + (Status.level + 1) + "级", halfWidth, halfHeight - 30, 3);
		g.drawString("奖励200游戏币", halfWidth, halfHeight, 3);
		tutorialsButton.draw(g);
	}

	/**
	 * Shows the purchase confirmation text that smsOK loaded into shopSring, with the shared OK
	 * button.
	 */
	void drawSmitGame(Graphics g) {
		g.setClip(0, 0, width, height);
		g.setAlphaColor(0x55000000);
		g.fillRect(0, 0, width, height);
		g.setAlpha(255);
		g.drawImage("gui/tanchukuang", halfWidth, halfHeight, 3);
		g.setColor(0xFFFFFF00);
		g.setFontSize(25);
		shopSring.draw(g);
		tutorialsButton.draw(g);
	}

}
