/*
 * Shows a random loading tip, looks up the current mission's data, and switches to a new GameScene
 * after 60 logic updates.
 */
package android.BYDRMAIN;

import android.BYDR.Graphics;
import android.BYDR.Image;
import android.BYDR.Scene;
import android.BYDR.TextArea;

public class LoadingMissionScene extends Scene {
    String message;
    TextArea text;
    int count;
    String[] res=new String[]{};
    DataMission missionData;
    String addText;
    
    LoadingMissionScene(){
        Image.initRes(res);
        message=Status.loadingMessage.elementAt(rand.nextInt(Status.loadingMessage.size()));
        text=new TextArea(halfWidth-150,halfHeight-70,300,200,message,20);
        missionData=Status.missionData.get(Status.currentMission);
        addItem(text);
    }

    @Override
	public void actionUpdate() {
		
	}

	@Override
	public void draw(Graphics g) {
	}

	@Override
	public void logicUpdate() {
        int p = Image.percent;
        count++;
        // The switch is counted in frames: the 60th logicUpdate call triggers it.
        if(count>=60){
            changeScene(new GameScene());
        }
	}
}
