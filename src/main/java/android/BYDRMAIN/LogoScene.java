/*
 * Draws nothing for three logic updates, then on the fourth calls Image.clear and switches to
 * LoadingScene.
 */
package android.BYDRMAIN;

import android.BYDR.Graphics;
import android.BYDR.Image;
import android.BYDR.Scene;

public class LogoScene extends Scene{
	private int count;
	@Override
	public void draw(Graphics g) {
	}

	@Override
	public void logicUpdate() {
		if(count<3){
			count++;
		}else{
			Image.clear();
			changeScene(new LoadingScene());
		}
		
	}

	@Override
	public void actionUpdate() {
		
	}
}
