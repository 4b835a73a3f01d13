/*
 * Represents one user configuration item with an integer value, and wraps the two requests that
 * read and change such items. getCfgDetails posts a type_id to a path the caller supplies and
 * passes the parsed Config list to a ListCallback. UpdateConfig posts one id and value to a fixed
 * path and returns the server's message through an UpdateCallback. getResourceClass exposes the
 * fields under the name "cfgDetails".
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.response.UserCfgResponse;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class Config extends Resource {

	private String mConfigId;
	private String mConfigName;
	private String mDescription;
	private int mConfigValue;

	public boolean isChecked;

	/**
	 * Delivers the list that getCfgDetails takes from a UserCfgResponse.
	 */
	public static abstract class ListCallback extends BaseCallback {

		public abstract void onSuccess(List<Config> config);
	}

	/**
	 * Delivers only the message text of the server's response after an update.
	 */
	public static abstract class UpdateCallback extends BaseCallback {

		public abstract void onSuccess(String message);
	}

	public void setConfigId(String mConfigId) {
		this.mConfigId = mConfigId;
	}

	public String getConfigId() {
		return mConfigId;
	}

	public void setConfigName(String mConfigName) {
		this.mConfigName = mConfigName;
	}

	public String getConfigName() {
		return mConfigName;
	}

	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setConfigValue(int mConfigValue) {
		this.mConfigValue = mConfigValue;
	}

	public int getConfigValue() {
		return mConfigValue;
	}

	/**
	 * Four keys are registered. configValue uses IntegerAttribute, so it is held as an int rather
	 * than a string.
	 */
	public static ResourceClass getResourceClass() {
		final ResourceClass klass = new ResourceClass(Config.class, "cfgDetails") {

			@Override
			public Resource factory() {
				return new Config();
			}
		};
		klass.getAttributes().put("configId", new StringAttribute() {

			@Override
			public void set(Resource resource, String value) {
				((Config) resource).mConfigId = value;
			}

			@Override
			public String get(Resource resource) {
				return ((Config) resource).mConfigId;
			}
		});
		klass.getAttributes().put("configName", new StringAttribute() {

			@Override
			public void set(Resource resource, String value) {
				((Config) resource).mConfigName = value;
			}

			@Override
			public String get(Resource resource) {
				return ((Config) resource).mConfigName;
			}
		});
		klass.getAttributes().put("description", new StringAttribute() {

			@Override
			public void set(Resource resource, String value) {
				((Config) resource).mDescription = value;
			}

			@Override
			public String get(Resource resource) {
				return ((Config) resource).mDescription;
			}
		});
		klass.getAttributes().put("configValue", new IntegerAttribute() {

			@Override
			public void set(Resource resource, int value) {
				((Config) resource).mConfigValue = value;
			}

			@Override
			public int get(Resource resource) {
				return ((Config) resource).mConfigValue;
			}
		});
		return klass;
	}

	/**
	 * The url parameter is used verbatim as the request path, so the caller chooses which list
	 * endpoint is hit. typeId is sent as type_id.
	 */
	public static void getCfgDetails(String typeId, final String url, ListCallback callback) {
		final RequestArgs args = new RequestArgs();
		args.put("type_id", typeId);
		final ListCallback cb = callback;
		NetRequest req = new NetRequest(args) {

			@Override
			public boolean wantsLogin() {
				return true;
			}

			@Override
			public String path() {
				return url;
			}

			@Override
			public String method() {
				return "POST";
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (cb != null) {
					try {
						UserCfgResponse response = (UserCfgResponse) responseBody;
						// An exception from the cast or from the callback is printed, then turned
						// into an unexpected-format failure.
						List<Config> config = response.getCfgList();
						cb.onSuccess(config);
					} catch (Exception e) {
						e.printStackTrace();
						onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));// 由于客户端这边原因导致的“意外的响应格式”也视为Failure
					}
				}
			}

			@Override
			public void onFailure(String exceptionMessage) {
				// A failure reaches either the callback or the base handling, never both. With no
				// callback, the base NetRequest handling is the only reaction.
				if (cb != null) {
					cb.onFailure(exceptionMessage);
				} else {
					super.onFailure(exceptionMessage);
				}
			}
		};
		req.launch();
	}

	/**
	 * configValue is sent as its decimal string, so 1 becomes "1" beside config_id.
	 */
	public static void UpdateConfig(String configId, int configValue, UpdateCallback callback) {
		final RequestArgs args = new RequestArgs();
		args.put("config_id", configId);
		args.put("config_value", String.valueOf(configValue));
		final UpdateCallback cb = callback;
		NetRequest req = new NetRequest(args) {

			@Override
			public boolean wantsLogin() {
				return true;
			}

			@Override
			public String path() {
				return "/op/user/update_userCfg";
			}

			@Override
			public String method() {
				return "POST";
			}

			@Override
			public void onSuccess(Object responseBody) {
				if (cb != null) {
					// Only the message text of the Response is passed on. A null callback drops
					// it.
					Response response = (Response) responseBody;
					cb.onSuccess(response.getMessage());
				}
			}

			@Override
			public void onFailure(String exceptionMessage) {
				if (cb != null) {
					cb.onFailure(exceptionMessage);
				} else {
					super.onFailure(exceptionMessage);
				}
			}
		};
		req.launch();
	}
}
