package android.BYDR;

import java.util.HashMap;
import java.util.Vector;

/**
 * Keeps a shared image map and a shared script queue that addScript appends to; subclasses run the
 * scripts in doScript.
 */
public abstract class ScriptEngine {

	public static HashMap<String, Image> images = new HashMap<String, Image>();
	protected static Vector<String> scripts;
	/**
	 * Captures the scene that is current at construction time.
	 */
	protected Scene current = Scene.currentScene;
	
	public ScriptEngine(){
		// Every construction replaces the shared queue, so addScript needs an engine built first,
		// and earlier scripts are dropped.
		scripts = new Vector<String>();
	}
	
	public static void addScript(String script){
		scripts.add(script);
	}
	
	protected abstract void doScript();
}
