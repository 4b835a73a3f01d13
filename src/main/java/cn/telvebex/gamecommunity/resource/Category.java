/*
 * Holds one icon category as a Resource and loads the list of them from the server. getCategory
 * sends a logged-in GET to a fixed path and passes the parsed list and its version to a
 * CategoryCallback. getResourceClass maps the attribute keys onto the private fields. The three
 * getCategoryIcon overloads download the icon from getIconUrl, keep its bytes in the blob, save
 * the category through DBHelper, and then notify a list adapter, an ImageView or a Handler. The
 * public isFetchingIcon flag is shared by those overloads, so one instance runs at most one
 * download at a time.
 */
package cn.telvebex.gamecommunity.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import cn.telvebex.gamecommunity.adapter.BaseListAdapter;
import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.response.CategoryResponse;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

public class Category extends Resource {

	private String mCategoryId;
	private String mParentId;
	private String mKey;
	private String mName;
	private String mDescription;
	private String mIconUrl;
	/**
	 * Holds the encoded icon bytes made from the downloaded Bitmap by Util.getBytesFromBitmapRes.
	 * It has no entry in getResourceClass, so only setBlob fills it.
	 */
	private byte[] mBlob;
	/**
	 * Every getCategoryIcon overload clears this flag in both its success and failure handlers, so
	 * a failed download does not block a later retry.
	 */
	public boolean isFetchingIcon = false;// Category的实例会在多个列表里面展示，这个标志用于某一时刻只允许一次获取图标

	/**
	 * Receives the category list and the dictionary version from getCategory. Failures arrive
	 * through the inherited BaseCallback.onFailure.
	 */
	public static abstract class CategoryCallback extends BaseCallback {

		public abstract void onSuccess(List<Category> categories, int version);
	}

	/**
	 * Builds a one-off request whose overrides fix the login requirement, the method and the path,
	 * then launches it. The callback is copied into a final local so the anonymous class can reach
	 * it.
	 */
	public static void getCategory(CategoryCallback cb) {
		final CategoryCallback callback = cb;
		NetRequest req = new NetRequest() {

			@Override
			public boolean wantsLogin() {
				return true;
			}

			@Override
			public String method() {
				return "GET";
			}

			@Override
			public String path() {
				return "/op/sys/icon_dictionary_list";
			}

			@Override
			public void onSuccess(Object responseBody) {
				// With a null callback the response is ignored.
				if (callback != null) {
					// The catch covers both a failed cast and an exception thrown by the
					// callback's own onSuccess. Both are reported as an unexpected-format failure.
					try {
						CategoryResponse response = (CategoryResponse) responseBody;
						callback.onSuccess(response.getCategories(), response.getVersion());
					} catch (Exception e) {
						onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));// 由于客户端这边原因导致的“意外的响应格式”也视为Failure
					}
				}
			}

			@Override
			public void onFailure(String exceptionMessage) {
				// The base failure handling runs first, and then the message is also forwarded to
				// the callback.
				super.onFailure(exceptionMessage);
				if (callback != null) {
					callback.onFailure(exceptionMessage);
				}
			}
		};
		req.launch();
	}

	/**
	 * Registers the type under "category" with a factory that makes empty instances. Each
	 * StringAttribute pairs a key with a setter and a getter on a private field, so code holding
	 * only the ResourceClass can read and write these fields by key.
	 */
	public static ResourceClass getResourceClass() {
		final ResourceClass klass = new ResourceClass(Category.class, "category") {

			@Override
			public Resource factory() {
				return new Category();
			}
		};
		klass.getAttributes().put("id", new StringAttribute() {

			@Override
			public void set(Resource resource, String value) {
				((Category) resource).mCategoryId = value;
			}

			@Override
			public String get(Resource resource) {
				return ((Category) resource).mCategoryId;
			}
		});
		klass.getAttributes().put("parentId", new StringAttribute() {

			@Override
			public void set(Resource resource, String value) {
				((Category) resource).mParentId = value;
			}

			@Override
			public String get(Resource resource) {
				return ((Category) resource).mParentId;
			}
		});
		klass.getAttributes().put("key", new StringAttribute() {

			@Override
			public void set(Resource resource, String value) {
				((Category) resource).mKey = value;
			}

			@Override
			public String get(Resource resource) {
				return ((Category) resource).mKey;
			}
		});
		klass.getAttributes().put("name", new StringAttribute() {

			@Override
			public void set(Resource resource, String value) {
				((Category) resource).mName = value;
			}

			@Override
			public String get(Resource resource) {
				return ((Category) resource).mName;
			}
		});
		klass.getAttributes().put("description", new StringAttribute() {

			@Override
			public void set(Resource resource, String value) {
				((Category) resource).mDescription = value;
			}

			@Override
			public String get(Resource resource) {
				return ((Category) resource).mDescription;
			}
		});
		klass.getAttributes().put("iconUrl", new StringAttribute() {

			@Override
			public void set(Resource resource, String value) {
				((Category) resource).mIconUrl = value;
			}

			@Override
			public String get(Resource resource) {
				return ((Category) resource).mIconUrl;
			}
		});
		return klass;
	}

	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setKey(String mKey) {
		this.mKey = mKey;
	}

	public String getKey() {
		return mKey;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getName() {
		return mName;
	}

	public void setIconUrl(String mIconUrl) {
		this.mIconUrl = mIconUrl;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setBlob(byte[] mBlob) {
		this.mBlob = mBlob;
	}

	public byte[] getBlob() {
		return mBlob;
	}

	public void setCategoryId(String mCategoryId) {
		this.mCategoryId = mCategoryId;
	}

	public String getCategoryId() {
		return mCategoryId;
	}

	public void setParentId(String mParentId) {
		this.mParentId = mParentId;
	}

	public String getParentId() {
		return mParentId;
	}

	/**
	 * After a successful download, the blob is set and the row is saved through DBHelper. The
	 * adapter then refreshes every view that shows this instance before notifyDataSetChanged
	 * redraws the list. The call does nothing if the category is null or a download for it is
	 * already running.
	 */
	public static void getCategoryIcon(final Context context, final BaseListAdapter adapter, final Category category) {
		if (category != null && !category.isFetchingIcon) {
			category.isFetchingIcon = true;
			Util.getBitmap(category.getIconUrl(), new IHttpRsp() {

				@Override
				public void onSuccess(Object response) {
					category.setBlob(Util.getBytesFromBitmapRes((Bitmap) response));
					DBHelper.getHelper(context).updateCategory(category);
					adapter.refreshIcons(category);// 刷新用到该实例的视图
					adapter.notifyDataSetChanged();
					category.isFetchingIcon = false;
				}

				@Override
				public void onFailure(String exception) {
					category.isFetchingIcon = false;
				}
			});
		}
	}

	/**
	 * Follows the same download-and-store path, but shows the Bitmap directly in the given view. A
	 * null view still gets the blob and the database update.
	 */
	public static void getCategoryIcon(final Context context, final ImageView icon, final Category category) {
		if (category != null && !category.isFetchingIcon) {
			category.isFetchingIcon = true;
			Util.getBitmap(category.getIconUrl(), new IHttpRsp() {

				@Override
				public void onSuccess(Object response) {
					Bitmap bitmap = (Bitmap) response;
					category.setBlob(Util.getBytesFromBitmapRes(bitmap));
					DBHelper.getHelper(context).updateCategory(category);
					if (icon != null) {
						icon.setImageBitmap(bitmap);
					}
					category.isFetchingIcon = false;
				}

				@Override
				public void onFailure(String exception) {
					category.isFetchingIcon = false;
				}
			});
		}
	}

	/**
	 * Sends message what=0 with the category as obj, so the Handler's owner decides how to redraw.
	 * With a null handler, only the blob and the database are updated.
	 */
	public static void getCategoryIcon(final Context context, final Handler handler, final Category category) {
		if (category != null && !category.isFetchingIcon) {
			category.isFetchingIcon = true;
			Util.getBitmap(category.getIconUrl(), new IHttpRsp() {

				@Override
				public void onSuccess(Object response) {
					Bitmap bitmap = (Bitmap) response;
					category.setBlob(Util.getBytesFromBitmapRes(bitmap));
					DBHelper.getHelper(context).updateCategory(category);
					if (handler != null) {
						handler.sendMessage(handler.obtainMessage(0, category));
					}
					category.isFetchingIcon = false;
				}

				@Override
				public void onFailure(String exception) {
					category.isFetchingIcon = false;
				}
			});
		}
	}
}
