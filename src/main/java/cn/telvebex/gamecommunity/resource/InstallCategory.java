/*
 * Models an install category with an id, title, description, request path and category key, and
 * fetches the user's list of such categories. getInstallCategory launches an authenticated GET
 * with no arguments of its own. It passes the parsed list, or a failure message, to an
 * InstallCategoryCallback. getResourceClass provides the factory and the key-to-field table used
 * to fill instances from a response. The three-argument constructor instead builds one locally
 * without a request path or category key.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.response.UserInstallListResponse;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class InstallCategory extends Resource {

    private String mTypeId;
    private String mTitle;
    private String mDesc;
    private String mRequestPath;
    private String mCategoryKey;

    /**
     * Success delivers the parsed list; failures arrive through BaseCallback's onFailure, called
     * from the request's onFailure.
     */
    public static abstract class InstallCategoryCallback extends BaseCallback {
        public abstract void onSuccess(List<InstallCategory> installCategories);
    }

    public static void getInstallCategory(final InstallCategoryCallback cb) {
        // The no-argument NetRequest constructor is used, so this call adds no request parameters
        // of its own.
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
                // The path is a fixed string starting with a slash and is not passed through
                // getRelatedPath, unlike the other resource requests.
                return "/op/user/user_install_list";
            }

            @Override
            public void onSuccess(Object responseBody) {
                // With a null callback a successful response is ignored, while failures still
                // reach the base onFailure.
                if (cb != null) {
                    // The cast, getInstallCategories and cb.onSuccess all run inside the try. A
                    // throw from any of them becomes one onFailure call with the localized
                    // unexpected-format message.
                    try {
                        List<InstallCategory> installCategories = ((UserInstallListResponse) responseBody)
                                .getInstallCategories();
                        cb.onSuccess(installCategories);
                    } catch (Exception e) {
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // Base failure handling runs first; the callback, if present, then gets the same
                // message.
                super.onFailure(exceptionMessage);
                if (cb != null) cb.onFailure(exceptionMessage);
            }
        };
        req.launch();
    }

    public static ResourceClass getResourceClass() {
        // factory() returns a blank InstallCategory through the no-argument constructor, and the
        // attributes below fill its fields by key.
        ResourceClass klass = new ResourceClass(InstallCategory.class, "installType") {
            @Override
            public Resource factory() {
                return new InstallCategory();
            }
        };
        // The response key id fills mTypeId, which getTypeId returns.
        klass.getAttributes().put("id", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((InstallCategory) resource).mTypeId = value;
            }

            @Override
            public String get(Resource resource) {
                return ((InstallCategory) resource).mTypeId;
            }
        });
        klass.getAttributes().put("title", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((InstallCategory) resource).mTitle = value;
            }

            @Override
            public String get(Resource resource) {
                return ((InstallCategory) resource).mTitle;
            }
        });
        klass.getAttributes().put("description", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((InstallCategory) resource).mDesc = value;
            }

            @Override
            public String get(Resource resource) {
                return ((InstallCategory) resource).mDesc;
            }
        });
        // requestPath and categoryKey are only stored here; getInstallCategory never reads them,
        // since it builds its request from a fixed path.
        klass.getAttributes().put("requestPath", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((InstallCategory) resource).mRequestPath = value;
            }

            @Override
            public String get(Resource resource) {
                return ((InstallCategory) resource).mRequestPath;
            }
        });
        klass.getAttributes().put("categoryKey", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((InstallCategory) resource).mCategoryKey = value;
            }

            @Override
            public String get(Resource resource) {
                return ((InstallCategory) resource).mCategoryKey;
            }
        });
        return klass;
    }

    public InstallCategory() {
    }

    /**
     * Leaves mRequestPath and mCategoryKey null, so code that reads them must handle instances
     * built this way.
     */
    public InstallCategory(String typeId, String title, String desc) {
        this.mTypeId = typeId;
        this.mTitle = title;
        this.mDesc = desc;
    }

    public String getTypeId() {
        return mTypeId;
    }

    public void setTypeId(String typeId) {
        this.mTypeId = typeId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String Title) {
        this.mTitle = Title;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public String getRequestPath() {
        return mRequestPath;
    }

    public void setRequestPath(String requestPath) {
        this.mRequestPath = requestPath;
    }

    public String getCategoryKey() {
        return mCategoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.mCategoryKey = categoryKey;
    }

}
