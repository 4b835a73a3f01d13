/*
 * Looks up resource ids and values by name at run time, using Resources.getIdentifier against the
 * Resources and package name that init stores. Every lookup reads those two static fields, so
 * init(Context) must run before any lookup. Until init runs, or after destroy, the id methods
 * return 0, getDrawable returns null and the string helpers return the name wrapped in "!!"
 * markers. getIdentifier also returns 0 for an unknown name, so callers get the same 0 whether the
 * class is not yet set up or the name does not exist.
 */
package cn.cmgame.sdk.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourceUtil {

	/**
	 * Shared by every lookup in this class. init sets both fields and destroy clears them, so they
	 * are either both set or both null.
	 */
	private static Resources resources;
	private static String packageName;
	
	/**
	 * Type names passed as the defType argument of getIdentifier, choosing which resource folder a
	 * name is looked up in.
	 */
	public static final class ResourceType {
		public static final String MENU = "menu";
		public static final String ANIM = "anim";
		public static final String COLOR = "color";
		public static final String DRAWABLE = "drawable";
		public static final String DIMEN = "dimen";
		public static final String LAYOUT = "layout";
		public static final String PLURALS = "plurals";
		public static final String ID = "id";
		public static final String STRING = "string";
		public static final String ARRAY = "array";
		public static final String STYLE = "style";
		public static final String XML = "xml";
		public static final String RAW = "raw";
	}

	/**
	 * Returns 0 before init. After init it also returns 0 when no resource of this type has the
	 * name. The other get...Id methods below work the same way, each with its own type.
	 */
	public static int getMenuId(String resourceName) {
		return (ResourceUtil.resources == null)
				? 0 : ResourceUtil.resources.getIdentifier(resourceName, ResourceType.MENU,
				ResourceUtil.packageName);
	}

	public static int getAnimId(String resourceName) {
		return (ResourceUtil.resources == null)
				? 0 : ResourceUtil.resources.getIdentifier(resourceName, ResourceType.ANIM,
				ResourceUtil.packageName);
	}

	public static int getColorId(String resourceName) {
		return (ResourceUtil.resources == null)
				? 0 : ResourceUtil.resources.getIdentifier(resourceName, ResourceType.COLOR,
				ResourceUtil.packageName);
	}

	public static int getDrawableId(String resourceName) {
		return (ResourceUtil.resources == null)
				? 0
				: ResourceUtil.resources.getIdentifier(resourceName, ResourceType.DRAWABLE, 
				ResourceUtil.packageName);
	}

	public static int getDimenId(String resourceName) {
		return (ResourceUtil.resources == null)
				? 0 : ResourceUtil.resources.getIdentifier(resourceName, ResourceType.DIMEN,
				ResourceUtil.packageName);
	}

	public static int getLayoutId(String resourceName) {
		return (ResourceUtil.resources == null)
				? 0 : ResourceUtil.resources.getIdentifier(resourceName, ResourceType.LAYOUT,
				ResourceUtil.packageName);
	}

	/**
	 * Package-private; getQuantityString uses it to find the plurals id.
	 */
	static int getPluralsId(String resourceName) {
		return (ResourceUtil.resources == null)
				? 0 : ResourceUtil.resources.getIdentifier(resourceName, ResourceType.PLURALS,
				ResourceUtil.packageName);
	}

	public static int getIdResId(String resourceName) {
		return (ResourceUtil.resources == null)
				? 0 : ResourceUtil.resources.getIdentifier(resourceName, ResourceType.ID,
				ResourceUtil.packageName);
	}

	public static int getStringId(String resourceName) {
		return (ResourceUtil.resources == null)
				? 0 : ResourceUtil.resources.getIdentifier(resourceName, ResourceType.STRING,
				ResourceUtil.packageName);
	}

	/**
	 * Gives one of three results. Before init, getStringOrEmpty("title") returns "!!title!!". If
	 * no string has that name it returns "". Otherwise it returns the string's value.
	 */
	public static String getStringOrEmpty(String resourceName) {
		if (resources == null) {
			return "!!" + resourceName + "!!";
		} else {
			int id = getStringId(resourceName);
			if (id == 0) {
				return "";
			} else {
				return resources.getString(id);
			}
		}
	}
	
	public static int getArrayId(String resourceName) {
		return (ResourceUtil.resources == null)
				? 0 : ResourceUtil.resources.getIdentifier(resourceName, ResourceType.ARRAY,
				ResourceUtil.packageName);
	}

	public static int getStyleId(String resourceName) {
		return (ResourceUtil.resources == null)
				? 0 : ResourceUtil.resources.getIdentifier(resourceName, 
				ResourceType.STYLE, ResourceUtil.packageName);
	}
	
	public static int getXmlId(String resourceName) {
		return (ResourceUtil.resources == null)
				? 0 :
				ResourceUtil.resources.getIdentifier(resourceName, ResourceType.XML, 
				ResourceUtil.packageName);
	}
	
	/**
	 * 获得Drawable对象
	 */
	public static Drawable getDrawable(String resourceName) {
		// Returns null both before init and when no drawable has the name, so callers cannot tell
		// the two cases apart.
		if(resources == null) return null;
		int id = getDrawableId(resourceName);
		return id == 0 ? null : resources.getDrawable(id);
	}
	
	/**
	 * 为获取不到的资源文件返回一个带有位置文件名称的字符串
	 */
	public static String getStringOrPlaceholder(String resourceName) {
		// Unlike getStringOrEmpty, an unknown name also yields the marker, so
		// getStringOrPlaceholder("ok") returns "!!ok!!" both before init and when no string named
		// ok exists.
		if (resources == null) {
			return "!!" + resourceName + "!!";
		} else {
			int id = getStringId(resourceName);
			if (id == 0) {
				return "!!" + resourceName + "!!";
			} else {
				return resources.getString(id);
			}
		}
	}
	
	/**
	 * formatArgs fill the plural form that Android picks for quantity; the "!!name!!" marker is
	 * returned before init or when no plurals resource has the name.
	 */
	public static String getQuantityString(String resourceName, int quantity, Object[] formatArgs) {
		if(resources == null) return "!!" + resourceName + "!!";
		else {
			int id = getPluralsId(resourceName);
			if(id == 0) return "!!" + resourceName + "!!";
			return resources.getQuantityString(id, quantity, formatArgs);
		}
	}
	
	/**
	 * After this call, every lookup behaves as it did before init until init runs again.
	 */
	static void destroy() {
		resources = null;
		packageName = null;
	}
	
	/**
	 * Takes the resources and package of the given Context, so lookups resolve names inside that
	 * package.
	 */
	public static void init(Context context) {
		resources = context.getResources();
		packageName = context.getPackageName();
	}
}
