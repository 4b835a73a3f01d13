/*
 * Represents one platform feature module, with parent id, id, key, name, icon URL, on/off status
 * and display order, and loads the module list from the server. getModules sends a GET to a path
 * built by getRelatedPath and hands the list from the ModuleListResponse to a GetModuleCallback.
 * Unlike the Message and MasterCategory requests, it does not override wantsLogin, so its login
 * need follows the NetRequest default. getResourceClass binds seven attribute keys to the private
 * fields; the icon blob has no key and changes only through its setter.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.response.ModuleListResponse;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

/**
 * 平台功能模块列表转化为bean
 */
public class Module extends Resource {

    /**
     * Holds the parent's id as a plain int; this class does no lookup from it to a parent Module.
     */
    private int mParentId;
    private int mModuleId;
    private String mKey;
    private String mName;
    private String mImgeUrl;
    /**
     * Stored as the raw String from the "status" key; nothing here parses it into an on/off value.
     */
    private String mStatus;
    /**
     * No attribute key fills this; only setModuleIconBlob sets it.
     */
    private byte[] mIconBlob;
    /**
     * Only stored and returned. getModules does not sort by it, so any ordering by this value is
     * left to the code that receives the list.
     */
    private int mShowOrder;

    /**
     * 获取父id
     * @return
     */
    public int getParent() {
        return mParentId;
    }

    /**
     * 设置父id
     * @param parent 父id
     */
    public void setParent(int parent) {
        this.mParentId = parent;
    }

    /**
     * 获取 id
     * @return
     */
    public int getModuleId() {
        return mModuleId;
    }

    /**
     * 设置 id
     * @param moduleId id
     */
    public void setModuleId(int moduleId) {
        this.mModuleId = moduleId;
    }

    /**
     * 获取模块key
     * @return
     */
    public String getKey() {
        return mKey;
    }

    /**
     * 设置模块key
     * @param key
     */
    public void setKey(String key) {
        this.mKey = key;
    }

    /**
     * 获取模块名称
     * @return
     */
    public String getName() {
        return mName;
    }

    /**
     * 设置模块名称
     * @param name 模块名称
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * 获取图标链接
     * @return
     */
    public String getImgUrl() {
        return mImgeUrl;
    }

    /**
     * 设置图标链接
     * @param imgUrl 图标链接
     */
    public void setImgUrl(String imgUrl) {
        this.mImgeUrl = imgUrl;
    }

    /**
     * 获取模块开关状态
     * @return
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * 设置模块开关状态
     * @param status 模块开关状态
     */
    public void setStatus(String status) {
        this.mStatus = status;
    }

    /**
     * 获取模块图标
     * @return
     */
    public byte[] getModuleIconBlob() {
        return mIconBlob;
    }

    /**
     * 设置模块图标
     * @param moduleIconBlob
     */
    public void setModuleIconBlob(byte[] moduleIconBlob) {
        this.mIconBlob = moduleIconBlob;
    }

    /**
     * 获取模块的显示顺序
     * @return
     */
    public int getShowOrder() {
        return mShowOrder;
    }

    /**
     * 设置模块的显示顺序
     * @param showOrder
     */
    public void setShowOrder(int showOrder) {
        this.mShowOrder = showOrder;
    }

    public static ResourceClass getResourceClass() {
        // Registered under the key "module". Each call to factory returns a new empty Module for
        // the setters below to fill.
        ResourceClass klass = new ResourceClass(Module.class, "module") {
            @Override
            public Resource factory() {
                return new Module();
            }
        };
        // The key "parent" fills mParentId, the field behind getParent and setParent. The key
        // name, field name and accessor names all differ, so a rename must keep them in step.
        klass.getAttributes().put("parent", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Module) resource).mParentId = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Module) resource).mParentId;
            }
        });
        klass.getAttributes().put("moduleId", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Module) resource).mModuleId = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Module) resource).mModuleId;
            }
        });
        klass.getAttributes().put("key", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Module) resource).mKey = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Module) resource).mKey;
            }
        });
        klass.getAttributes().put("name", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Module) resource).mName = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Module) resource).mName;
            }
        });
        // The key imgUrl writes mImgeUrl, the same field that getImgUrl and setImgUrl use.
        klass.getAttributes().put("imgUrl", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Module) resource).mImgeUrl = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Module) resource).mImgeUrl;
            }
        });
        klass.getAttributes().put("status", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Module) resource).mStatus = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Module) resource).mStatus;
            }
        });
        // showOrder is an IntegerAttribute like parent and moduleId; key, name, imgUrl and status
        // are strings.
        klass.getAttributes().put("showOrder", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Module) resource).mShowOrder = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Module) resource).mShowOrder;
            }
        });
        return klass;
    }

    /**
     * 获取平台模块列表
     * @param callback 获取后需要执行的回调
     */
    public static void getModules(final GetModuleCallback callback) {
        // No RequestArgs are passed, so the GET carries no parameters.
        NetRequest req = new NetRequest() {
            @Override
            public String method() {
                return "GET";
            }

            @Override
            public String path() {
                // Unlike the literal "/op/..." paths in the other resources, this path is produced
                // by getRelatedPath from "sys/sys_module_list".
                return getRelatedPath("sys/sys_module_list");
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // A wrong body type or a failing getModuleList lands in the catch. The
                        // catch prints the trace and reports the localized format error through
                        // onFailure, which then reaches the callback.
                        ModuleListResponse response = (ModuleListResponse) responseBody;
                        List<Module> modules = response.getModuleList();
                        callback.onSuccess(modules);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // A non-null callback replaces the base failure handling; super.onFailure runs
                // only when the callback is null.
                if (callback != null) {
                    callback.onFailure(exceptionMessage);
                } else {
                    super.onFailure(exceptionMessage);
                }
            }
        };
        req.launch();
    }

    /**
     * 获取平台功能模块成功后需要执行的回调
     */
    public abstract static class GetModuleCallback extends BaseCallback {
        /**
         * 获取平台功能模块成功后需要执行的回调
         * @param modules 模块数据列表
         */
        public abstract void onSuccess(List<Module> modules);
    }
}
