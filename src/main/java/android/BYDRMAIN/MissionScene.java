/*
 * Shows the mission-select overlay: a grid of Status.MISSION_TOTAL slots for the current
 * Status.stage, stage paging arrows, an arcade-mode button and a detail popup that starts a
 * mission. Progress lives in static Status arrays: missionOpen holds the highest unlocked slot
 * index per stage, and missionStar holds the stars earned. Clicking a slot or the arcade button
 * sets Status.currentMission, and makeMessage then loads that DataMission and builds the popup
 * text. The popup's start button hands the game mode to GameScene and switches to
 * LoadingMissionScene. While the popup is open, only its own controls take input.
 */
package android.BYDRMAIN;

import android.BYDR.Button;
import android.BYDR.Graphics;
import android.BYDR.Item;
import android.BYDR.ItemActionListener;
import android.BYDR.Numbers;
import android.BYDR.Scene;
import android.BYDR.Sound;
import android.BYDR.TextArea;
import android.graphics.Color;

public class MissionScene extends Scene {
	Button[] missions = new Button[Status.MISSION_TOTAL];
	/**
	 * Static, so MenuScene and the clear in breakButton reach the same flag across instances.
	 */
	static boolean showMission = false;
	/**
	 * While true, the popup is open and actionUpdate sends input only to start, close and
	 * textArea.
	 */
	static boolean showAlert;
	Button left, right, start,arcadeButton,breakButton,close;
	int matrixStage,matrixMission;
	TextArea textArea,textTutorials;
	String[] titles = { "ducaihuazhi", "hongmudiban", "shanliangshilu",
			"liyinxiaolu", "yangguanghaitan" };
	DataMission  missionData;
	String maixButtonName;
	boolean  showTutorials;
	
	static String message;

	MissionScene() {

		System.out.println("===================================go  game ===============================");
		int x0 = halfWidth - 105;
		int y0 = halfHeight - 100;
		// Splits Status.matrixOpen into a stage and a slot. For example, if MISSION_TOTAL were 12
		// and matrixOpen 15, matrixStage would be 1 and matrixMission 3.
		matrixStage=Status.matrixOpen/Status.MISSION_TOTAL;
		matrixMission=Status.matrixOpen-matrixStage*Status.MISSION_TOTAL;
		
		
		// Arcade mode counts as unlocked once that stage's open-slot count, missionOpen + 1,
		// exceeds matrixMission. The label picked here stays fixed for this instance, but the
		// click and start handlers repeat the same test.
		if(Status.missionOpen[matrixStage]+1>matrixMission){
			maixButtonName="gui/crossing/jiejimoshi";
		}
		else{
			maixButtonName="gui/crossing/jieji0";
		}
		System.out.println(matrixStage);
		System.out.println(matrixMission);
		for (int i = 0; i < missions.length; i++) {
			// Four columns 55 px apart and rows 60 px apart: slot 5 lands in column 1, row 1, at
			// (x0 + 55, y0 + 60).
			int y = (i/4)*60+y0; 
			int x=(i%4)*55+x0;
			
			missions[i] = new Button(x,y,"gui/crossing/guankabg");
			missions[i].setID(i);
			missions[i].addOnClickListener(new ItemActionListener(){
			@Override
				public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				if(Status.tutorialsOpen[0]==0&&Status.tutorialsText.get(0).type.equals("dialog")){
					textTutorials.setText(Status.tutorialsText.get(0).text);					
				}					
				// Slots above missionOpen for the current stage are locked, and a click on one
				// does nothing further.
				if(item.getID()<=Status.missionOpen[Status.stage]){
					Status.mission=item.getID();
					// Opening the first slot while tutorial 1 is unseen queues GameScene tutorial
					// 1 for the coming game.
					if(item.getID()==0 && Status.tutorialsOpen[1]==0){
						GameScene.showGameTuorials = true;
						GameScene.showTuorialsId=1;
					}
					// The global mission number is one-based across stages: stage 2, slot 3 gives
					// 2 * MISSION_TOTAL + 4.
					Status.currentMission=Status.stage*Status.MISSION_TOTAL+Status.mission+1;
					makeMessage();
					textArea.setText(message);
					showAlert = true;
				}
				
				}
			});
		}
		
		left = new Button(halfWidth-145, halfHeight - 30, null, "gui/crossing/pageup","gui/crossing/pageup");
		left.addOnClickListener(new ItemActionListener() {
			@Override
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				// Adding 5 before the modulo keeps the result non-negative, because Java's % keeps
				// the sign of the dividend: stage 0 gives 4 rather than -1.
				Status.stage=(Status.stage-1+5)%5;
				showAlert=false;
			}
		});
		right= new Button(halfWidth+115, halfHeight - 30, null, "gui/crossing/pagedown","gui/crossing/pagedown");
		right.addOnClickListener(new ItemActionListener() {
			@Override
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				Status.stage=(Status.stage+1)%5;
				showAlert=false;
			}
		});
		textArea = new TextArea(halfWidth - 100, halfHeight - 100, 200, 130,
				"", 25);
		textArea.setColor(Color.YELLOW);
		textTutorials = new TextArea(halfWidth - 120, halfHeight - 80, 250, 130,
				"", 25);
		textTutorials.setColor(Color.YELLOW);
		start = MenuScene.setButtonImageandTextImage("gui/tongyonganniu1", "gui/tongyonganniu1", null, "gui/crossing/ok", halfWidth - 40, halfHeight+50);
		start.addOnClickListener(new ItemActionListener() {
			@Override
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
					// While the tutorial panel is up, start only dismisses it and marks tutorial 0
					// as seen. Otherwise, endless mode re-checks the arcade unlock and closes the
					// popup if it is still locked, while other modes start the game.
					if (!showTutorials){	
							if(missionData.gameType==Constant.MODE_ENDLESS){
								if(Status.missionOpen[matrixStage]+1>matrixMission){
									startGame();
								}
								else{
									showAlert=false;
								}
							}
							else{
								startGame();
							}
						}
					else{
						showTutorials=false;
						Status.tutorialsOpen[0]=1;
					}
			}				
		});


		close = new Button(halfWidth - 150, halfHeight - 100, "gui/back");
		close.addOnClickListener(new ItemActionListener() {
			@Override
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				showAlert = false;

			}
		});
		arcadeButton=MenuScene.setButtonImageandTextImage("gui/tongyonganniu", "gui/tongyonganniu",null,maixButtonName, halfWidth-55, halfHeight+70);
		arcadeButton.addOnClickListener(new ItemActionListener() {
			@Override
			public void action(Item item) {
				// -99 is the key makeMessage uses to fetch the arcade-mode DataMission from
				// Status.missionData.
				Status.currentMission=-99;
				makeMessage();
			if(Status.missionOpen[matrixStage]+1>matrixMission){
				Sound.playSoundOnce(R.raw.button);
				textArea.setText(message);
				showAlert = true;
			}
			else{
					// While locked, the popup shows a notice naming Status.matrixOpen instead of
					// the mission text. missionData still holds the arcade entry, so start
					// re-checks the lock and just closes the popup.
					textArea.setText("街机模式还未解锁通过" +Status.matrixOpen + "关才可解锁该模式");
					showAlert = true;
			}
		}
	});
	arcadeButton.setType((byte)0);
	breakButton=new Button(halfWidth - 150, halfHeight - 100, "gui/back");
		breakButton.addOnClickListener(new ItemActionListener() {
			@Override
			public void action(Item item) {
				Sound.playSoundOnce(R.raw.button);
				// showMission is static, so clearing it keeps the new MenuScene's fresh
				// MissionScene from opening straight onto this overlay.
				changeScene(new MenuScene());
				showMission=false;
			}
		});

	}

	/**
	 * Needs missionData set by an earlier makeMessage. start is only reachable from the popup, and
	 * each path in this class that opens the popup calls makeMessage first.
	 */
	void	startGame(){
		GameScene.gameMode=missionData.gameType;
		System.out.println(missionData.gameType);
		changeScene(new LoadingMissionScene());
	}
	
	String addText;

	/**
	 * Rebuilds the static message from scratch and replaces missionData with the entry for
	 * Status.currentMission. A gameType other than goal, matrix or endless leaves the message
	 * empty.
	 */
	void makeMessage() {
		message = "";
		missionData = Status.missionData
						.get(Status.currentMission);
		if (missionData.gameType==Constant.MODE_GOAL) {		
			message += "任务目标：" + missionData.totalTime
						+ "秒内获得" + missionData.goalMoney + "分。";
		} else if(missionData.gameType==Constant.MODE_MATRIX){
			message += "任务目标：" + "百鬼夜行" + "，获得" + missionData.goalMoney
						+ "分。";
		}
		else if(missionData.gameType==Constant.MODE_ENDLESS){
			message+= "街机模式无时间限制，您可悠闲捕妖，提升级别获取称号！";
		}
	}

	@Override
	public void draw(Graphics g) {
		if (showMission) {
			// 0x55000000 is black at alpha 0x55, about one third opaque, and dims the menu behind.
			// Alpha is reset to opaque before the panel is drawn.
			g.setAlphaColor(0x55000000);
			g.fillRect(0, 0, width, height);
			g.setAlphaColor(0xffffffff);

			g.drawImage("gui/tanchukuang", halfWidth, halfHeight, 3);
			for (int i = 0; i < missions.length; i++) {
				missions[i].draw(g);
			}
			arcadeButton.draw(g);
			breakButton.draw(g);
			int x0=halfWidth-75;
			int y0=halfHeight-50;
			
			for( int i=0;i<missions.length;i++){
				// The label is the global one-based mission number, built by the same formula used
				// when a slot is clicked.
				int name=Status.stage*Status.MISSION_TOTAL+1+i;
				int x=(i%4)*55+x0-5;
				int y;
				// Locked slots show a lock icon. Unlocked ones show their number and, below it,
				// missionStar filled stars followed by empty ones up to three, spaced 15 px apart:
				// two stars earned draws filled stars at x and x + 15 and an empty one at x + 30.
				if(i>Status.missionOpen[Status.stage]){
					y=(i/4)*60+y0-25;
					g.drawImage("gui/crossing/suo", x, y,3);
				}
					
				else{
					y=(i/4)*60+y0-33;
					Numbers.setName("gui/crossing/guankashuzi");
					Numbers.drawNumbers(g,x,y,name,3);
				}
				if(i<=Status.missionOpen[Status.stage]){
					 y=(i/4)*60+y0-15;
				 x=(i%4)*55+x0-20;
					for(int j=0;j<Status.missionStar[Status.stage][i];j++)
					g.drawImage("gui/crossing/star1", j*15+x, y,3);
					for(int j=Status.missionStar[Status.stage][i];j<3;j++)
						g.drawImage("gui/crossing/star0", j*15+x, y,3);
				}
					
			}	
			// The paging arrows are hidden at the first and last stage, and actionUpdate skips
			// them there as well.
			if (Status.stage > 0)
				left.draw(g);

			if (Status.stage < Status.STAGE_TOTAL - 1)
				right.draw(g);

			if (showAlert) {
				g.drawImage("gui/tanchukuang", halfWidth, halfHeight, 3);
				start.draw(g);
				close.draw(g);
				textArea.draw(g);
				// A missing or blank addImage skips the extra item. Otherwise its display name
				// comes from Status.dataAdd and its picture from gamesurface/.
				if (missionData.addImage != null
						&& !missionData.addImage.trim()
								.equals("")) {
						addText = Status.dataAdd
								.get(missionData.addImage).name;
						g.drawString(addText, halfWidth - 60, halfHeight, 3);
						g.drawImage("gamesurface/"
										+ missionData.addImage,
								halfWidth + 80, halfHeight, 3);
					
				}
			}
			if(showTutorials){
				g.drawImage("gui/tanchukuang", halfWidth, halfHeight, 3);
				start.draw(g);
				textTutorials.draw(g);
			}
		}
		
	}

	@Override
	public void logicUpdate() {
		if(showAlert){
			// While the popup is open, currentMission is recomputed from stage and slot on every
			// tick and the popup text is refreshed.
			Status.currentMission=Status.stage*Status.MISSION_TOTAL+Status.mission+1;
			makeMessage();
			textArea.setText(message);
			
		}
	}

	@Override
	public void actionUpdate() {
		if (!showAlert) {
			for (int i = 0; i < missions.length; i++) {
				missions[i].action();
			}
			arcadeButton.action();
			breakButton.action();
			if (Status.stage > 0)
				left.action();
			if (Status.stage < Status.STAGE_TOTAL - 1)
				right.action();
		} else {
			
			start.action();
			close.action();
			textArea.action();
		}

	}

}
