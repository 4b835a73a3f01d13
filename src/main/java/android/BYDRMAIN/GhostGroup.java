/*
 * Holds a list of ghosts and forwards each draw and update call to every ghost in list order.
 */
package android.BYDRMAIN;

import android.BYDR.Graphics;

import java.util.Iterator;
import java.util.Vector;

public class GhostGroup{
	Vector<Ghost>ghosts=new Vector<Ghost>();
	DataGhost data;
	float rx,ry;
	int aiCount;
	
	public void draw(Graphics g){
		Iterator<Ghost> i=ghosts.iterator();
		while(i.hasNext()){
			i.next().draw(g);
		}
	}
	public void update(){
		Iterator<Ghost> i=ghosts.iterator();
		while(i.hasNext()){
			i.next().update();
		}
	}

}
