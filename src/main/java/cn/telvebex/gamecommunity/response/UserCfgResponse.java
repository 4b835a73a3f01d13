/*
 * Holds a list of Config entries and registers it as "userCfgDetailsResponse", binding the key
 * "cfgDetailsList" to mCfgList; the key differs from both the field name and the accessor names.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Config;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

/**
 * 用户配置列表响应
 */
public class UserCfgResponse extends ListResponse {

    /**
     * Null until assigned by setCfgList or by the attribute.
     */
    private List<Config> mCfgList;

    public void setCfgList(List<Config> mCfgList) {
        this.mCfgList = mCfgList;
    }

    public List<Config> getCfgList() {
        return mCfgList;
    }

    public static ResourceClass getResourceClass() {
        // A new ResourceClass is built on each call.
        ResourceClass resClass = new ResourceClass(UserCfgResponse.class, "userCfgDetailsResponse") {

            @Override
            public Resource factory() {
                return new UserCfgResponse();
            }

        };
        resClass.getAttributes().put("cfgDetailsList", new ArrayAttribute(Config.class) {

            @SuppressWarnings("unchecked")
            @Override
            public void set(Resource obj, List<?> vals) {
                ((UserCfgResponse) obj).mCfgList = (List<Config>) vals;
            }

            // Returns the stored list itself, so the caller and this object see the same entries.
            @Override
            public List<? extends Resource> get(Resource obj) {
                return ((UserCfgResponse) obj).mCfgList;
            }

        });
        return resClass;
    }

}
