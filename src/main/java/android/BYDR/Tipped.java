/*
 * Shows queued text messages one at a time in a translucent bar at the top of the screen. show
 * creates one shared instance on first use, adds it to the scene and appends messages to its
 * queue. draw advances count on each frame, sliding the bar down, holding it, then sliding it back
 * up. close removes it from the scene and clears current, so the next show starts fresh.
 */
package android.BYDR;

import java.util.ArrayList;
import java.util.List;

public class Tipped extends Item
{
	private List<String> list = null; 		// 待显示的提示队列
	private int tippedHeight = 40;			// 弹窗高度
	private int tipped_y0 = -tippedHeight;	// 绘制基点
	private int count;						// 动画计数
	private boolean hiding = false;			// 收起状态
	private Scene mScene = null;					
	static Tipped current;
	protected Tipped(int x, int y) {
		super(x, y);
	}
	public static void show(Scene scene, String string) {
		if(current == null){
			current = new Tipped(Scene.halfWidth, 0);
			current.list = new ArrayList<String>();
			current.mScene = scene;
			current.mScene.addItem(current);
		}
		current.list.add(string);
	}
	
	@Override
	public void draw(Graphics g) {
		if(count>=0 && count<4){
			g.setColor(0xff000000);
			g.setAlpha(150);
			// Slides in over counts 0..3: with height 40 the bar's top is at -40, -30, -20 and
			// -10.
			g.fillRect(0, tipped_y0+tippedHeight/4*count, Scene.width, tippedHeight);
			g.setAlpha(255);
			g.setColor(0xffffffff);
			g.drawString(list.get(0), Scene.halfWidth, 
					tippedHeight/2+tipped_y0+tippedHeight/4*count, 
					3);
		}else if(count<0)
		{
			list.remove(0);
			// 列表里的string显示完了，一个Item就结束了
			if(list.size() > 0){
				hiding = false;
			}
			else{	
				close();
			}
		}
		else
		{
			g.setColor(0xff000000);
			g.setAlpha(150);
			g.fillRect(0, 0, Scene.width, tippedHeight);
			g.setAlpha(255);
			g.setColor(0xffffffff);
			g.drawString(list.get(0), Scene.halfWidth, tippedHeight/2, 3);
		}
		// After the frame at count 16 it starts hiding and counts back down. At -1 the message is
		// dropped, then the next one slides in or the item closes.
		if(count>15)
		{
			hiding=true;
		}
		if(hiding)		{	count--;	}
		else			{	count++;	}
	}

	@Override
	public void action() {
		
	}
	private void close() //自己关闭自己
	{
		mScene.removeItem( this );
		current = null;
		list = null;
	}
}
