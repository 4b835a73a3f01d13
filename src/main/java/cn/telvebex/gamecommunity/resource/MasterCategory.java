/*
 * Describes one game-master category and fetches the list of them from the server.
 * getMasterCategor builds a one-off NetRequest that requires login and sends a GET to the
 * category-list path. On success it hands the list from the MasterCategoryResponse to the caller's
 * MasterCategoryCallback. getResourceClass binds four string attribute keys to the private fields,
 * so a ResourceClass can create instances and fill them by key. The public getters and setters
 * read and write the same fields.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.response.MasterCategoryResponse;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

/**
 * 游戏大师-类别。起到过滤游戏大师的作用，可批量获取类别后作为游戏大师过滤条件供用户选择
 */
public class MasterCategory extends Resource {

    private String mCategoryKey;
    private String mTitle;
    private String mDescription;
    /**
     * Filled through the "requestPath" attribute or setRequestPath; nothing in this class sends a
     * request with it.
     */
    private String mRequestPath;// 请求游戏大师列表时需要的路径

    /**
     * 获取游戏大师分类列表
     * @param cb 请求回调
     */
    public static void getMasterCategor(final MasterCategoryCallback cb) {
        // No RequestArgs are given, so the request carries no parameters and only the path selects
        // what comes back.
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
                return "/op/gameMaster/master_category_list";
            }

            @Override
            public void onSuccess(Object responseBody) {
                // With a null callback the body is dropped here and no failure is reported.
                if (cb != null) {
                    try {
                        // A body that is not a MasterCategoryResponse makes this cast throw
                        // ClassCastException. That exception, or any exception thrown by
                        // cb.onSuccess itself, is caught below and reported as the localized
                        // unexpected-format failure.
                        MasterCategoryResponse response = (MasterCategoryResponse) responseBody;
                        List<MasterCategory> mastars = response.getMasterCategories();
                        cb.onSuccess(mastars);
                    } catch (Exception e) {
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // The base handling runs first and the callback is then told as well. A format
                // error raised in onSuccess therefore reaches both, unlike the Message requests,
                // which call one or the other.
                super.onFailure(exceptionMessage);
                if (cb != null) {
                    cb.onFailure(exceptionMessage);
                }
            }
        };
        // Nothing is sent until launch is called; the overrides above are what define this
        // request.
        req.launch();
    }

    public static ResourceClass getResourceClass() {
        // Registered under the key "masterType". Each call to factory returns a new empty
        // MasterCategory whose fields the attribute setters below then fill.
        ResourceClass klass = new ResourceClass(MasterCategory.class, "masterType") {
            @Override
            public Resource factory() {
                return new MasterCategory();
            }
        };
        // Each entry casts the resource to MasterCategory before touching the field, so a resource
        // of another type makes the accessor throw ClassCastException.
        klass.getAttributes().put("categoryKey", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((MasterCategory) resource).mCategoryKey = value;
            }

            @Override
            public String get(Resource resource) {
                return ((MasterCategory) resource).mCategoryKey;
            }
        });
        klass.getAttributes().put("title", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((MasterCategory) resource).mTitle = value;
            }

            @Override
            public String get(Resource resource) {
                return ((MasterCategory) resource).mTitle;
            }
        });
        klass.getAttributes().put("description", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((MasterCategory) resource).mDescription = value;
            }

            @Override
            public String get(Resource resource) {
                return ((MasterCategory) resource).mDescription;
            }
        });
        klass.getAttributes().put("requestPath", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((MasterCategory) resource).mRequestPath = value;
            }

            @Override
            public String get(Resource resource) {
                return ((MasterCategory) resource).mRequestPath;
            }
        });
        return klass;
    }

    /**
     * 设置大师分类的名称
     * @param mTitle
     */
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * 获取大师分类的名称
     * @return
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 设置大师分类的描述
     * @param mDescription
     */
    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    /**
     * 获取大师分类的描述
     * @return
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * 设置请求游戏大师列表时需要的路径
     * @param mRequestPath
     */
    public void setRequestPath(String mRequestPath) {
        this.mRequestPath = mRequestPath;
    }

    /**
     * 获取请求游戏大师列表时需要的路径
     * @return
     */
    public String getRequestPath() {
        return mRequestPath;
    }

    /**
     * 设置大师分类的key
     * @param mCategoryKey
     */
    public void setCategoryKey(String mCategoryKey) {
        this.mCategoryKey = mCategoryKey;
    }

    /**
     * 获取大师分类key
     * @return
     */
    public String getCategoryKey() {
        return mCategoryKey;
    }

    /**
     * 获取游戏大师分类列表成功后需要执行的回调
     */
    public abstract static class MasterCategoryCallback extends BaseCallback {
        /**
         * 成功后需要执行的回调
         * @param masterCategories 游戏大师分类列表
         */
        public abstract void onSuccess(List<MasterCategory> masterCategories);
    }
}
