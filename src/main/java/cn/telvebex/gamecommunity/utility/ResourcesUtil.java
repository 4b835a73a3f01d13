/*
 * Resolves resource ids by name and type through Resources.getIdentifier against the host package,
 * so lookups work without a generated R class. init() must run first: it stores the Resources and
 * package name and then fills Const's default icon ids. Every getter returns 0 before init or when
 * the name is not found.
 */
package cn.telvebex.gamecommunity.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * 按名称查找资源id（SDK不使用R类）
 */
public class ResourcesUtil {

	private static Resources sResources;
	private static String sPackageName;

	public static void init(Context context) {
		sResources = context.getResources();
		sPackageName = context.getPackageName();
		Const.init();
	}

	private static int get(String name, String type) {
		return sResources == null ? 0 : sResources.getIdentifier(name, type, sPackageName);
	}

	public static int getLayout(String name) {
		return get(name, "layout");
	}

	public static int getId(String name) {
		return get(name, "id");
	}

	public static int getString(String name) {
		return get(name, "string");
	}

	public static int getDrawableId(String name) {
		return get(name, "drawable");
	}

	public static int getColor(String name) {
		return get(name, "color");
	}

	public static int getDimen(String name) {
		return get(name, "dimen");
	}

	public static int getStyle(String name) {
		return get(name, "style");
	}

	public static int getArray(String name) {
		return get(name, "array");
	}

	public static Drawable getDrawable(String name) {
		int id = getDrawableId(name);
		// An id of 0 means an unknown name or no init yet. It yields null here because
		// getDrawable(0) would throw Resources.NotFoundException.
		return id == 0 ? null : sResources.getDrawable(id);
	}
}
