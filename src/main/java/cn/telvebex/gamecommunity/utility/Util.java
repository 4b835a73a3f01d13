/*
 * Collects static helpers for the UI: toasts, dialogs, list placeholder rows, link text, date
 * handling with Const's formats, category lookup, bitmap loading and effects, device and network
 * checks, launcher app lookup and contact reading. sHandler, bound to the main looper, is how
 * background work such as getBitmap and off-thread showMessage reaches the UI thread.
 * sProgressDialog is the one shared progress dialog, so opening a new one replaces any that is
 * showing.
 */
package cn.telvebex.gamecommunity.utility;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.ListItem;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.User;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Util {

	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static ProgressDialog sProgressDialog;

	/** 可在任何线程调用：提示在主线程显示 */
	public static void showMessage(final Context context, final String message) {
		// Off the main thread, the call re-posts itself to the main looper. The second pass then
		// takes the else branch and shows the toast.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			sHandler.post(new Runnable() {
				public void run() {
					showMessage(context, message);
				}
			});
		} else {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showMessage(Context context, int resId) {
		showMessage(context, context.getString(resId));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * 列表的提示条目：1 空条目，2 无内容，3 加载中，4 加载更多，5 网络异常
	 */
	public static View getTextItem(Context context, LayoutInflater inflater, byte type) {
		// Types 2 to 5 pick a message. Any other value, including 1, falls through to the bare
		// layout with no text set.
		switch (type) {
		case 2:
			return getTextItem(context, inflater, ResourcesUtil.getString("gc_empty_content"));
		case 3:
			return getTextItem(context, inflater, ResourcesUtil.getString("gc_loading"));
		case 4:
			return getTextItem(context, inflater, ResourcesUtil.getString("gc_loading_more"));
		case 5:
			return getTextItem(context, inflater, ResourcesUtil.getString("gc_error_network"));
		}
		return inflater.inflate(ResourcesUtil.getLayout("gc_list_item_empty_content"), null);
	}

	/** 显示一行文字的列表条目 */
	public static View getTextItem(Context context, LayoutInflater inflater, int resId) {
		// Inflates without a parent, so the row gets no LayoutParams until the list attaches it.
		View v = inflater.inflate(ResourcesUtil.getLayout("gc_list_item_empty_content"), null);
		((TextView) v.findViewById(ResourcesUtil.getId("gcTvContent"))).setText(resId);
		return v;
	}

	public static void showProgressDialog(Context context) {
		showProgressDialog(context, ResourcesUtil.getString("gc_loading"));
	}

	public static void showProgressDialog(Context context, int msgResId) {
		// Closing first keeps at most one dialog in sProgressDialog, so closeProgressDialog always
		// dismisses the current one. The flags make it indeterminate and cancelable with the back
		// key.
		closeProgressDialog();
		sProgressDialog = ProgressDialog.show(context, null, context.getString(msgResId), true, true);
	}

	public static void closeProgressDialog() {
		if (sProgressDialog != null) {
			sProgressDialog.dismiss();
			sProgressDialog = null;
		}
	}

	public static void showConfirmDialog(Context context, String msg, View.OnClickListener ok, View.OnClickListener cancel) {
		// Resolves the default OK and Cancel labels by name and goes through the int-label
		// overload, which passes a null title.
		showConfirmDialog(context, msg, ResourcesUtil.getString("gc_ok"), ResourcesUtil.getString("gc_dialog_cancel"), ok, cancel);
	}

	public static void showConfirmDialog(Context context, String msg, View.OnClickListener ok, View.OnClickListener cancel, String title) {
		showDialog(context, title, msg, ResourcesUtil.getString("gc_ok"), ResourcesUtil.getString("gc_dialog_cancel"), ok, cancel);
	}

	public static void showConfirmDialog(Context context, String msg, int okText, int cancelText, View.OnClickListener ok, View.OnClickListener cancel) {
		showDialog(context, null, msg, okText, cancelText, ok, cancel);
	}

	private static void showDialog(Context context, String title, String msg, int okText, int cancelText, final View.OnClickListener ok, final View.OnClickListener cancel) {
		// A null listener just lets the button dismiss the dialog. A non-null one is called with a
		// null View, so it must not rely on its argument.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (ok != null)
							ok.onClick(null);
					}
				}).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (cancel != null)
							cancel.onClick(null);
					}
				}).show();
	}

	/** 带链接（<a>标签）的文字 */
	public static CharSequence getLinkString(Context context, String text) {
		return Html.fromHtml(text);
	}

	/** 带链接的文字，点击链接时调用listener；listener为null时链接不可点击 */
	public static CharSequence getLinkString(Context context, String text, final View.OnClickListener listener) {
		// Converts the HTML once, then replaces each URLSpan in place so links no longer open
		// their href.
		SpannableStringBuilder sb = new SpannableStringBuilder(Html.fromHtml(text));
		for (URLSpan span : sb.getSpans(0, sb.length(), URLSpan.class)) {
			// Start and end are read before removeSpan, because the span's position is gone once
			// it is removed.
			int start = sb.getSpanStart(span), end = sb.getSpanEnd(span);
			sb.removeSpan(span);
			if (listener != null) {
				sb.setSpan(new ClickableSpan() {
					public void onClick(View widget) {
						listener.onClick(widget);
					}
				}, start, end, 0);
			}
		}
		return sb;
	}

	public static String format(String fmt, String... args) {
		// The cast passes the array as the varargs array itself. Without it, the whole array would
		// be a single format argument.
		return String.format(fmt, (Object[]) args);
	}

	public static String getFormatDate(Date date) {
		return date == null ? null : Const.DATE_TIME.format(date);
	}

	/** 解析"yyyy-MM-dd HH:mm:ss"格式的时间，失败时返回null */
	public static Date getDate(String s) {
		try {
			// Null or badly formatted input throws inside parse, and the catch returns null for
			// both.
			return Const.DATE_TIME.parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getCnDate(String s) {
		Date d = getDate(s);
		// When parsing fails, the raw string is returned unchanged, so callers always get
		// something to display. getShortDate below follows the same rule.
		return d == null ? s : String.format("%1$tY年%1$tm月%1$td日 %1$tH:%1$tM", d);
	}

	public static String getShortDate(String s) {
		Date d = getDate(s);
		return d == null ? s : Const.DATE_SHORT.format(d);
	}

	/** 缓存有效期（一天）的起始时间，早于此时间更新的缓存数据不再使用 */
	public static String getLimitedDate() {
		// One day is 24 * 3600 * 1000 = 86,400,000 ms. The long literal keeps the product in long
		// arithmetic.
		return getFormatDate(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
	}

	/**
	 * 取分类key下的子分类，值为子分类key，文字为子分类名称，按值排序
	 */
	public static List<ListItem> getSubCategories(String key) {
		return getSubCategories(key, false);
	}

	/** desc为true时按值倒序 */
	public static List<ListItem> getSubCategories(String key, boolean desc) {
		List<ListItem> items = new ArrayList<ListItem>();
		// Scans every category and keeps those whose map key is the parent key followed by the
		// category's own key. With key "A", a category keyed "01" matches only under map key
		// "A01".
		for (Map.Entry<String, Category> e : GameCommunityMain.sCategory.entrySet()) {
			Category c = e.getValue();
			if (e.getKey().equals(key + c.getKey())) {
				items.add(new ListItem(c.getKey(), c.getName()));
			}
		}
		// Sorting uses ListItem's own ordering, and the descending case simply reverses the sorted
		// list.
		Collections.sort(items);
		if (desc)
			Collections.reverse(items);
		return items;
	}

	public static Bitmap getBitmapFromBytes(byte[] b) {
		// BitmapFactory returns null when the bytes cannot be decoded.
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	public static byte[] getBytesFromBitmapRes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * 后台下载图片，在UI线程回调：成功时onSuccess(Bitmap)
	 */
	public static void getBitmap(final String url, final IHttpRsp callback) {
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				String error = null;
				try {
					// The URL is resolved against the server base, so a relative path joins it
					// while an absolute URL replaces it. The stream is closed in finally even if
					// decoding fails.
					InputStream in = new URL(new URL(Const.sServerUrl), url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					error = e.toString();
				}
				final Bitmap b = bitmap;
				final String err = error;
				sHandler.post(new Runnable() {
					public void run() {
						// Runs on the main thread. Data that decodes to no bitmap without throwing
						// reaches onFailure with a null message.
						if (b != null)
							callback.onSuccess(b);
						else
							callback.onFailure(err);
					}
				});
			}
		}.start();
	}

	public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The corner radius is 5 dp in pixels, for example 7.5 px at density 1.5.
		float r = 5 * context.getResources().getDisplayMetrics().density;
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), r, r, paint);
		// The rounded rectangle acts as a mask, and SRC_IN keeps the source bitmap's pixels only
		// where that mask was drawn. The source bitmap is left intact.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return out;
	}

	/** 未获得（灰色）的图标；recycle为true时回收原图 */
	public static Bitmap getUnloadedBitmap(Bitmap bitmap, boolean recycle) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 turns every pixel to gray. The source is recycled only after drawing, so
		// the caller must not use it once recycle is true.
		cm.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
		if (recycle)
			bitmap.recycle();
		return out;
	}

	public static boolean isSimcardAvailable(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which counts as not connected.
		return info != null && info.isConnected();
	}

	public static boolean isAirplaneModeOn(Context context) {
		// A missing setting falls back to 0, which means airplane mode is off.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	/** 是否同时连着多个网络 */
	public static boolean isMultiNetworks(Context context) {
		int n = 0;
		// Counts every connected interface, such as Wi-Fi and mobile at once. Only two or more
		// count as multiple.
		for (NetworkInfo info : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			if (info.isConnected())
				n++;
		}
		return n > 1;
	}

	public static boolean activeNetwork(NetworkInfo.State state) {
		// Only CONNECTED counts, so CONNECTING and other states give false.
		return state == NetworkInfo.State.CONNECTED;
	}

	public static List<ResolveInfo> getLocalApps(Context context) {
		// Lists the activities that appear in the launcher, one ResolveInfo per launchable
		// activity.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		return context.getPackageManager().queryIntentActivities(intent, 0);
	}

	public static ResolveInfo findApp(String pkg, List<ResolveInfo> apps) {
		// Returns the first activity whose package matches, or null when none does.
		for (ResolveInfo app : apps) {
			if (app.activityInfo.packageName.equals(pkg))
				return app;
		}
		return null;
	}

	/** 由User.generate()生成的XML还原用户，无法还原时为null */
	public static User userFromString(String xml) {
		Resource r = NetRequest.parse(xml);
		// instanceof is also false for null, so an unparseable string gives null.
		return r instanceof User ? (User) r : null;
	}

	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** 按子项总高度设置ListView高度（ListView嵌在可滚动的视图中时使用） */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int height = 0;
		// Each row is built and measured with spec 0, meaning unspecified size, so its measured
		// height is its natural height.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers only sit between rows. For example, 3 rows of 50 px with a 1 px divider give
		// 150 + 2 = 152.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** 通讯录中的联系人（姓名、电话） */
	public static List<User> getPhoneContacts(Context context) {
		List<User> users = new ArrayList<User>();
		// Each phone-number row becomes its own User, so a contact with two numbers appears twice.
		Cursor c = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		// A null cursor gives an empty list. The cursor is closed after all rows are read.
		if (c != null) {
			while (c.moveToNext()) {
				User user = new User();
				user.setName(c.getString(0));
				user.setTel(c.getString(1));
				users.add(user);
			}
			c.close();
		}
		return users;
	}
}
