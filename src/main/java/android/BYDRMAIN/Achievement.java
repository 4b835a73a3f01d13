/*
 * Loads achievement definitions from an asset XML file into parallel static arrays indexed by id.
 * Progress and unlock flags live in a private preferences file. readXML and loadAchievements fill
 * the arrays that check() then updates; check() adds progress, saves it, and unlocks each
 * achievement at most once.
 */
package android.BYDRMAIN;

import android.BYDR.Scene;
import android.BYDR.Tipped;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 成就: 定义在assets/achievement.xml, 进度存在SharedPreferences
 */
public class Achievement {
	static final int TOTAL = 38;
	static String[] names = new String[TOTAL];
	static String[] texts = new String[TOTAL];
	static long[] goals = new long[TOTAL];
	/** 进度 */
	static long[] number = new long[TOTAL];
	static boolean[] done = new boolean[TOTAL];

	/** 读取成就定义 */
	static void readXML(Context context) {
		try {
			InputStream is = context.getAssets().open("achievement.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e == XmlPullParser.START_TAG && parser.getName().equals("achievement")) {
					// The id attribute is the array index and must be between 0 and TOTAL - 1.
					int id = Integer.parseInt(parser.getAttributeValue(null, "id"));
					names[id] = parser.getAttributeValue(null, "name");
					texts[id] = parser.getAttributeValue(null, "text");
					goals[id] = Long.parseLong(parser.getAttributeValue(null, "goal"));
				}
			}
			is.close();
		} catch (Exception e) {
			// Any failure stops the parse; entries read so far stay, and the rest keep their
			// defaults.
			e.printStackTrace();
		}
	}

	static SharedPreferences prefs() {
		return GhostActivity.activity.getSharedPreferences("achievement", Context.MODE_PRIVATE);
	}

	/** 还原进度 */
	static void loadAchievements() {
		SharedPreferences sp = prefs();
		for (int i = 0; i < TOTAL; i++) {
			number[i] = sp.getLong("number" + i, 0);
			done[i] = sp.getBoolean("done" + i, false);
		}
	}

	/** 增加进度, 首次达到目标时解锁并提示 */
	static void check(int id, long delta) {
		// A zero delta writes nothing.
		if (delta == 0)
			return;
		number[id] += delta;
		SharedPreferences.Editor editor = prefs().edit();
		editor.putLong("number" + id, number[id]);
		// A goal of 0 or less never unlocks. For example, with goal 100, progress 95 and delta 10,
		// the total of 105 reaches the goal, so the flag is set and a tip is shown; later calls
		// only add progress.
		if (!done[id] && goals[id] > 0 && number[id] >= goals[id]) {
			done[id] = true;
			editor.putBoolean("done" + id, true);
			Tipped.show(Scene.currentScene, "获得成就：" + names[id]);
		}
		// apply() writes asynchronously, and both keys go in one commit.
		editor.apply();
	}
}
