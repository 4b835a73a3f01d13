/*
 * Models one configurable option: an id, a name, a description, an integer value and a nested
 * PromptDialog. getSynInstallList posts a type id to a path the caller supplies and hands the
 * parsed SynInstall list to a callback. getResourceClass registers the response keys the parser
 * uses to fill these fields. isChecked is not part of that mapping, so parsing leaves it false and
 * only code that sets it directly changes it.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.SynInstallListResponse;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class SynInstall extends Resource {

    private String mConfigId;
    private String mConfigName;
    private String mDescription;
    private int mConfigValue;
    /**
     * Filled from the nested "promptDialog" response object through a NestedAttribute.
     */
    private PromptDialog mPromptDialog;

    public boolean isChecked;

    /**
     * On success, receives the list exactly as the response object returns it.
     */
    public abstract static class SynInstallCallback extends BaseCallback {
        public abstract void onSuccess(List<SynInstall> list);
    }

    public void setConfigId(String configId) {
        this.mConfigId = configId;
    }

    public String getConfigId() {
        return mConfigId;
    }

    public void setConfigName(String configName) {
        this.mConfigName = configName;
    }

    public String getConfigName() {
        return mConfigName;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setConfigValue(int ConfigValue) {
        this.mConfigValue = ConfigValue;
    }

    public int getConfigValue() {
        return mConfigValue;
    }

    public void setPromptDialog(PromptDialog promptDialog) {
        this.mPromptDialog = promptDialog;
    }

    public PromptDialog getPromptDialog() {
        return mPromptDialog;
    }

    /**
     * url is used as the request path as it is. Unlike Score's calls it does not go through
     * getRelatedPath, so the caller must pass the full path the request needs. The call always
     * uses POST and requires login.
     */
    public static void getSynInstallList(final String typeId, final String url, final SynInstallCallback callback) {
        RequestArgs args = new RequestArgs();
        // typeId is sent under "type_id" without an empty check.
        args.put("type_id", typeId);

        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return url;
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // A reply that is not a SynInstallListResponse throws here. The catch
                        // turns it into a failure without printing a stack trace.
                        SynInstallListResponse listResponse = (SynInstallListResponse) responseBody;
                        List<SynInstall> synInstalls = listResponse.getSynInstalls();
                        callback.onSuccess(synInstalls);
                    } catch (Exception e) {
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // The base failure handling always runs first and the callback second. Score's
                // requests, by contrast, run the base handling only when there is no callback.
                super.onFailure(exceptionMessage);
                if (callback != null) {
                    callback.onFailure(exceptionMessage);
                }
            }
        };
        req.launch();
    }

    /**
     * Registered under "synInstall" with five mapped keys. A new descriptor is built on each call.
     */
    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(SynInstall.class, "synInstall") {
            @Override
            public Resource factory() {
                return new SynInstall();
            }
        };

        klass.getAttributes().put("configId", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((SynInstall) resource).mConfigId = value;
            }

            @Override
            public String get(Resource resource) {
                return ((SynInstall) resource).mConfigId;
            }
        });

        klass.getAttributes().put("configName", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((SynInstall) resource).mConfigName = value;
            }

            @Override
            public String get(Resource resource) {
                return ((SynInstall) resource).mConfigName;
            }
        });

        klass.getAttributes().put("description", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((SynInstall) resource).mDescription = value;
            }

            @Override
            public String get(Resource resource) {
                return ((SynInstall) resource).mDescription;
            }
        });

        // "configValue" is read as an integer, matching the int field.
        klass.getAttributes().put("configValue", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((SynInstall) resource).mConfigValue = value;
            }

            @Override
            public int get(Resource resource) {
                return ((SynInstall) resource).mConfigValue;
            }
        });

        // The setter casts the parsed nested value to PromptDialog, so a nested value of another
        // Resource type would throw ClassCastException.
        klass.getAttributes().put("promptDialog", new NestedAttribute(PromptDialog.class) {
            @Override
            public void set(Resource resource, Resource value) {
                ((SynInstall) resource).mPromptDialog = (PromptDialog) value;
            }

            @Override
            public Resource get(Resource resource) {
                return ((SynInstall) resource).mPromptDialog;
            }
        });

        return klass;
    }
}
