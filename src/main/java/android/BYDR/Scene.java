package android.BYDR;

import cn.cmgame.billing.api.GameInterface;

import java.util.Random;
import java.util.Vector;

/**
 * 场景
 * 
 */
public abstract class Scene {
	/**场景当前的宽度*/
	public static int width;
	/**场景当前的高度*/
	public static int height;
	/**场景当前的宽度的一半*/
	public static int halfWidth;
	/**场景当前的高度的一半*/
	public static int halfHeight;
	/**当前场景*/
	public static Scene currentScene;
	/**返回场景*/
	public static Scene backScene;
	static Scene exitScene;
	static Scene demoOverScene;
	/**新的场景*/
	static Scene newScene = null;
	
	static ScriptEngine scriptEngine;
	
	public static Random rand = new Random();
	/**场景中物品集合*/
	public Vector<Item> items = new Vector<Item>(5);

	/**帧率*/
	public static int FPS;
	
	/** 事件更新 */
	public abstract void actionUpdate();

	/** 逻辑更新 */
	public abstract void logicUpdate();

	/** 绘制 */
	public abstract void draw(Graphics g);

	/**
	 * 增加一个物品
	 * @param item
	 */
	public void addItem(Item item) {
		items.add(item);
	}
	
	/**
	 * 移除一个物品
	 * @param item
	 */
	public void removeItem(Item item){
		boolean b = this.items.remove(item);
		System.out.println(b);
	}

	/**
	 * 绘制并更新所有物品
	 */
	public void itemsUpdate(Graphics g) {
		// The size is read on every pass, so items added during the loop are still visited in that
		// same pass.
		for (int i = 0; i < items.size(); i++) {
			Item item = items.elementAt(i);
			item.draw(g);
			item.action();
		}
	}
	
	/**
	 * 更换场景
	 */
	public void changeScene(Scene scene) {
		// The back scene is updated only when it differs, so repeated changes keep the last
		// distinct scene.
		if (backScene != currentScene) {
			System.out.println("new back scene");
			backScene = currentScene;
		}
		newScene = null;
		System.gc();
		newScene = scene;
		// Pending pointer and key input is cleared so that the next scene does not act on the
		// previous scene's touch.
		Control.clearPointer();
		Control.clearKey();
	}
	
	/**
	 * 游戏结束
	 */
	public static void finishGame() {
		GameSurfaceView.quit = true;
	}
	
	public static void setScriptEngine(ScriptEngine se){
		scriptEngine = se;
	}

	//是否要退出游戏
	public static void showExitScene0(){
		GameSurfaceView.paused = true;
		GameInterface.exit(GameSurfaceView.activity, new GameInterface.GameExitCallback() {

			@Override
			public void onConfirmExit() {
				finishGame();
			}
			
			@Override
			public void onCancelExit() {
					GameSurfaceView.paused = false;
			}
		});
	}
}
