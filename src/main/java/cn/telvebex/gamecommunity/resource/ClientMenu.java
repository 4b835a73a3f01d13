/*
 * Holds one client menu entry as a Resource and loads the menu list from the server.
 * getClientMenuCategory sends a logged-in POST to a path built by getRelatedPath and passes the
 * parsed ClientMenu list to a MenuCategoryCallback. getResourceClass registers the keys used to
 * fill instances. It uses IntegerAttribute for the numeric fields, StringAttribute for text, and a
 * NestedAttribute that produces a PromptDialog for the promptDialog key.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.response.ClientMenuListResponse;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class ClientMenu extends Resource {

	/**
	 * 客户端菜单编号
	 */
	private int mMenuId;

	/**
	 * 客户端菜单名称的映射键
	 */
	private String mMenuKey;

	/**
	 * 客户端菜单名称
	 */
	private String mMenuName;

	/**
	 * 向服务端请求数据的路径
	 */
	private String mRequestPath;

	/**
	 * 客户端菜单图标的url地址
	 */
	private String mIconUrl;

	/**
	 * 客户端菜单图标的映射键
	 */
	private String mIconKey;

	/**
	 * 同一层级菜单的显示顺序
	 */
	private int mShowOrder;

	/**
	 * 菜单操作成功后返回的文本和按钮
	 */
	private PromptDialog mPromptDialog;

	/**
	 * Receives the whole parsed menu list. Errors, including a response of the wrong shape, come
	 * through the inherited onFailure.
	 */
	public static abstract class MenuCategoryCallback extends BaseCallback {

		public abstract void onSuccess(List<ClientMenu> menus);

	}

	/**
	 * Uses the no-argument NetRequest constructor, so unlike the Config requests it passes no
	 * RequestArgs.
	 */
	public static void getClientMenuCategory(MenuCategoryCallback callback) {
		final MenuCategoryCallback cb = callback;
		NetRequest req = new NetRequest() {

			@Override
			public boolean wantsLogin() {
				return true;
			}

			@Override
			public String path() {
				// The path is relative and resolved by getRelatedPath, rather than written out as
				// a full /op/... string like the other requests here.
				return getRelatedPath("sharing/sharing_menu_list");
			}

			@Override
			public String method() {
				return "POST";
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (cb != null) {
					// A failed cast or an exception from the callback's onSuccess is sent to
					// onFailure with the localized unexpected-format message. This gives the
					// caller a single failure path.
					try {
						ClientMenuListResponse response = (ClientMenuListResponse) responseBody;
						cb.onSuccess(response.getClientMenus());
					} catch (Exception e) {
						onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));// 由于客户端这边原因导致的“意外的响应格式”也视为Failure
					}
				}
			}

			@Override
			public void onFailure(String exceptionMessage) {
				// Base handling runs first, and then the callback also receives the message.
				super.onFailure(exceptionMessage);
				if (cb != null) {
					cb.onFailure(exceptionMessage);
				}
			}

		};
		req.launch();
	}

	/**
	 * Instances are registered as "clientMenu". menuId and showOrder use IntegerAttribute, so they
	 * are stored as int and stay 0 when never set.
	 */
	public static ResourceClass getResourceClass() {
		final ResourceClass klass = new ResourceClass(ClientMenu.class, "clientMenu") {

			@Override
			public Resource factory() {
				return new ClientMenu();
			}
		};
		klass.getAttributes().put("menuId", new IntegerAttribute() {

			@Override
			public void set(Resource resource, int value) {
				((ClientMenu) resource).mMenuId = value;
			}

			@Override
			public int get(Resource resource) {
				return ((ClientMenu) resource).mMenuId;
			}
		});
		klass.getAttributes().put("menuKey", new StringAttribute() {

			@Override
			public void set(Resource resource, String value) {
				((ClientMenu) resource).mMenuKey = value;
			}

			@Override
			public String get(Resource resource) {
				return ((ClientMenu) resource).mMenuKey;
			}
		});
		klass.getAttributes().put("menuName", new StringAttribute() {

			@Override
			public void set(Resource resource, String value) {
				((ClientMenu) resource).mMenuName = value;
			}

			@Override
			public String get(Resource resource) {
				return ((ClientMenu) resource).mMenuName;
			}
		});
		klass.getAttributes().put("requestPath", new StringAttribute() {

			@Override
			public void set(Resource resource, String value) {
				((ClientMenu) resource).mRequestPath = value;
			}

			@Override
			public String get(Resource resource) {
				return ((ClientMenu) resource).mRequestPath;
			}
		});
		klass.getAttributes().put("iconUrl", new StringAttribute() {

			@Override
			public void set(Resource resource, String value) {
				((ClientMenu) resource).mIconUrl = value;
			}

			@Override
			public String get(Resource resource) {
				return ((ClientMenu) resource).mIconUrl;
			}
		});
		klass.getAttributes().put("iconKey", new StringAttribute() {

			@Override
			public void set(Resource resource, String value) {
				((ClientMenu) resource).mIconKey = value;
			}

			@Override
			public String get(Resource resource) {
				return ((ClientMenu) resource).mIconKey;
			}
		});
		klass.getAttributes().put("showOrder", new IntegerAttribute() {

			@Override
			public void set(Resource resource, int value) {
				((ClientMenu) resource).mShowOrder = value;
			}

			@Override
			public int get(Resource resource) {
				return ((ClientMenu) resource).mShowOrder;
			}
		});
		// NestedAttribute is given PromptDialog.class as the nested type. The setter casts the
		// resulting Resource back to PromptDialog, so a value of any other Resource type would
		// fail that cast.
		klass.getAttributes().put("promptDialog", new NestedAttribute(PromptDialog.class) {

			@Override
			public void set(Resource resource, Resource value) {
				((ClientMenu) resource).mPromptDialog = (PromptDialog) value;
			}

			@Override
			public Resource get(Resource resource) {
				return ((ClientMenu) resource).mPromptDialog;
			}
		});
		return klass;
	}

	public int getMenuId() {
		return mMenuId;
	}

	public void setMenuId(int menuId) {
		this.mMenuId = menuId;
	}

	public String getMenuKey() {
		return mMenuKey;
	}

	public void setMenuKey(String menuKey) {
		this.mMenuKey = menuKey;
	}

	public String getMenuName() {
		return mMenuName;
	}

	public void setMenuName(String menuName) {
		this.mMenuName = menuName;
	}

	public String getRequestPath() {
		return mRequestPath;
	}

	public void setRequestPath(String requestPath) {
		this.mRequestPath = requestPath;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}

	public int getShowOrder() {
		return mShowOrder;
	}

	public void setShowOrder(int showOrder) {
		this.mShowOrder = showOrder;
	}

	public void setPromptDialog(PromptDialog promptDialog) {
		this.mPromptDialog = promptDialog;
	}

	public PromptDialog getPromptDialog() {
		return mPromptDialog;
	}

	public void setIconKey(String iconKey) {
		this.mIconKey = iconKey;
	}

	public String getIconKey() {
		return mIconKey;
	}

}
