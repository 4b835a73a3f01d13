/*
 * Draws a paged help overlay while the static flag showHelp is set, showing page helpNum of
 * Status.helpText. The arrows step helpNum and reload helpData; back resets to page zero and
 * clears the flag. Drawing and input use the same three-way test, so the first page offers only
 * the right arrow and the last page only the left.
 */
package android.BYDRMAIN;

import android.BYDR.Button;
import android.BYDR.Graphics;
import android.BYDR.Item;
import android.BYDR.ItemActionListener;
import android.BYDR.Scene;
import android.BYDR.Sound;
import android.BYDR.TextArea;

public class HelpScene extends Scene {
	public Button lieft;
	public Button right;
	public Button home;
	TextArea textArea;
	static boolean showHelp = false;
	int helpNum;
	int temp;
	/**
	 * Index of the last page, read once when the scene is built.
	 */
	int length = Status.helpText.size()-1;
	/**
	 * Field initialisers run in order, so helpNum is still 0 and the first page loads.
	 */
	HelpData helpData = Status.helpText.get(helpNum);
	HelpScene(){
		home = new Button(halfWidth-140,halfHeight-110,"gui/back");
		home.setType((byte) 0);
        home.addOnClickListener(new ItemActionListener() {
            @Override
            public void action(Item item) {
                Sound.playSoundOnce(R.raw.button);
                helpNum = 0;
                showHelp = false;
                helpData = Status.helpText.get(helpNum);
            }
        });
        
        lieft = new Button(halfWidth - 177, halfHeight - 20, "gamesurface/arrowleft");
        lieft.addOnClickListener(new ItemActionListener() {
            @Override
            public void action(Item item) {
                helpNum--;
                helpData = Status.helpText.get(helpNum);
            }
        });
        
        right = new Button(halfWidth+150, halfHeight - 20, "gamesurface/arrowright");
        right.addOnClickListener(new ItemActionListener() {
            @Override
            public void action(Item item) {
                helpNum++;
                helpData = Status.helpText.get(helpNum);
            }
        });
	}
	@Override
	public void actionUpdate() {
		// Input is handled only while the overlay shows, and only the arrows that draw shows
		// receive it.
		if(showHelp){
			if(helpNum <= 0) {
	            right.action();
	        }else if(helpNum >= length){
	            lieft.action();
	        }else{
	            right.action();
	            lieft.action();
	        }
	        home.action();
		}
	}

	@Override
	public void draw(Graphics g) {
		if(showHelp){
			g.setClip(0, 0, width, height);
			g.setAlphaColor(0x55000000);
			g.fillRect(0, 0, width, height);
			g.setAlpha(0xff);
			g.drawImage("gui/tanchukuang", halfWidth, halfHeight, 3);
			
			if(helpData!=null){
				for(int i =0;i<helpData.helpItem.size();i++){
					String image = helpData.helpItem.get(i).image;
					String str = helpData.helpItem.get(i).str;
					String strSize = helpData.helpItem.get(i).strSize;
					// A non-blank image wins and its text is skipped; otherwise non-blank text is
					// drawn. Offsets are measured from the screen centre.
					if(image!=null&&!image.trim().equals("")){
						g.drawImage("gamesurface/"+image, halfWidth +helpData.helpItem.get(i).x,halfHeight+helpData.helpItem.get(i).Y,3);
					}else if(str!=null&&!str.trim().equals("")){
						System.out.print("========================================");
						// When present, strSize must parse as an integer; blank or missing falls
						// back to size 18.
						if(strSize!=null&&!strSize.trim().equals("")){
							g.setFontSize(Integer.parseInt(helpData.helpItem.get(i).strSize));
						}else{
							g.setFontSize(18);
						}
						g.setColor(0xffffff00);
						g.drawString(str, halfWidth +helpData.helpItem.get(i).x, halfHeight+helpData.helpItem.get(i).Y, 3);
					}
				}
				if(textArea!=null){
					textArea.draw(g);
				}
			}
			
			if(helpNum <= 0) {
	            right.draw(g);
	        }else if(helpNum >= length){
	            lieft.draw(g);
	        }else{
	            right.draw(g);
	            lieft.draw(g);
	        }
			home.draw(g);
		}
	}

	@Override
	public void logicUpdate() {

	}
}
