/*
 * Holds a paged list of MasterCategory records named "masterTypeListResponse". getResourceClass
 * returns a new ResourceClass whose factory makes empty instances. Its "masterTypeList" array
 * attribute reads and writes mMasterCategories directly.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.MasterCategory;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

/**
 * Description:师父类别列表返回
 */
public class MasterCategoryResponse extends ListResponse {
    private List<MasterCategory> mMasterCategories;

    public List<MasterCategory> getMasterCategories() {
        return mMasterCategories;
    }

    public void setMasterCategories(List<MasterCategory> masterCategories) {
        this.mMasterCategories = masterCategories;
    }
    
    public static ResourceClass getResourceClass() {
    	ResourceClass klass = new ResourceClass(MasterCategoryResponse.class, "masterTypeListResponse") {
			@Override
			public Resource factory() {
				return new MasterCategoryResponse();
			}
		};
		// The key "masterTypeList" differs from the accessor names. set keeps the list after an
		// unchecked cast, so its elements must already be MasterCategory objects.
		klass.getAttributes().put("masterTypeList", new ArrayAttribute(MasterCategory.class) {
			@Override
			public void set(Resource obj, List<?> vals) {
				((MasterCategoryResponse) obj).mMasterCategories = (List<MasterCategory>) vals;
			}

			@Override
			public List<? extends Resource> get(Resource obj) {
				return ((MasterCategoryResponse) obj).mMasterCategories;
			}
		});
		return klass;
	}

}
