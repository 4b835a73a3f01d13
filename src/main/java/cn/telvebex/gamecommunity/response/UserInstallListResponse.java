/*
 * Holds a list of InstallCategory items and registers it as "userInstallListResponse", binding the
 * key "installTypeList" to mInstallCategories; code that fills by key must use that key, not the
 * field or accessor name.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.InstallCategory;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

public class UserInstallListResponse extends ListResponse {

    /**
     * Null until set; setInstallCategories and the attribute both store the given list without
     * copying it.
     */
    private List<InstallCategory> mInstallCategories;

    public void setInstallCategories(List<InstallCategory> mInstallCategories) {
        this.mInstallCategories = mInstallCategories;
    }

    public List<InstallCategory> getInstallCategories() {
        return mInstallCategories;
    }

    public static ResourceClass getResourceClass() {
        ResourceClass resClass = new ResourceClass(UserInstallListResponse.class, "userInstallListResponse") {

            @Override
            public Resource factory() {
                return new UserInstallListResponse();
            }

        };
        resClass.getAttributes().put("installTypeList", new ArrayAttribute(InstallCategory.class) {

            // The cast is unchecked: the element type is not verified here, so a wrong element
            // surfaces only when it is read as an InstallCategory.
            @SuppressWarnings("unchecked")
            @Override
            public void set(Resource obj, List<?> vals) {
                ((UserInstallListResponse) obj).mInstallCategories = (List<InstallCategory>) vals;
            }

            @Override
            public List<? extends Resource> get(Resource obj) {
                return ((UserInstallListResponse) obj).mInstallCategories;
            }

        });
        return resClass;
    }

}
