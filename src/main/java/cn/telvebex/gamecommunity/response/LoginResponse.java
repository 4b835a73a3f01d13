/*
 * Holds a User, a category list with its version number, and a list of modules. getResourceClass
 * registers "loginResponse" with a factory for empty instances and four attributes: "user",
 * "categories", "version" and "moduleList". Each attribute reads and writes its field directly.
 * Unlike the list responses it extends Response, so it has no paging fields.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.resource.User;

import java.util.List;

/**
 * Description:登录返回定义
 */
public class LoginResponse extends Response {
    private User mUser;
    /**
     * A primitive, so it reads 0 until the "version" attribute or setCategoryVersion sets it; the
     * attribute key is "version", not the field's name.
     */
    private int mCategoryVersion;
    private List<Category> mCategories;
    private List<cn.telvebex.gamecommunity.resource.Module> mModules;

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    public void setCategoryVersion(int categoryVersion) {
        mCategoryVersion = categoryVersion;
    }

    public int getCategoryVersion() {
        return mCategoryVersion;
    }
    
    public List<Category> getCategories() {
		return mCategories;
	}
    
    /**
     * This setter fills mCategories, the same field that getCategories reads and the "categories"
     * attribute writes.
     */
    public void setMasterCategories(List<Category> categories) {
        this.mCategories = categories;
    }
    
    public void setModules(List<cn.telvebex.gamecommunity.resource.Module> moduleList) {
        mModules = moduleList;
    }
    
    public List<cn.telvebex.gamecommunity.resource.Module> getModules() {
        return mModules;
    }
    
    public static ResourceClass getResourceClass() {
    	ResourceClass klass = new ResourceClass(LoginResponse.class, "loginResponse") {
			@Override
			public Resource factory() {
				return new LoginResponse();
			}
		};
		// The nested attribute casts its value to User, so any other Resource type throws
		// ClassCastException.
		klass.getAttributes().put("user", new NestedAttribute(User.class) {
			@Override
			public void set(Resource obj, Resource val) {
				((LoginResponse) obj).mUser = (User) val;
			}
			
			@Override
			public Resource get(Resource obj) {
				return ((LoginResponse) obj).mUser;
			}
		});
		klass.getAttributes().put("categories", new ArrayAttribute(Category.class) {
			@Override
			public void set(Resource obj, List<?> vals) {
				((LoginResponse) obj).mCategories = (List<Category>) vals;
			}
			
			@Override
			public List<? extends Resource> get(Resource obj) {
				return ((LoginResponse) obj).mCategories;
			}
		});
		klass.getAttributes().put("version", new IntegerAttribute() {
			@Override
			public void set(Resource resource, int value) {
				((LoginResponse) resource).mCategoryVersion = value;
			}
			
			@Override
			public int get(Resource resource) {
				return ((LoginResponse) resource).mCategoryVersion;
			}
		});
		// The element class is Module. set stores the given list itself after an unchecked cast,
		// and get returns null until a list is stored.
		klass.getAttributes().put("moduleList", new ArrayAttribute(cn.telvebex.gamecommunity.resource.Module.class) {
			@Override
			public void set(Resource resource, List<?> values) {
				((LoginResponse) resource).mModules = (List<cn.telvebex.gamecommunity.resource.Module>) values;
			}
			
			@Override
			public List<? extends Resource> get(Resource resource) {
				return ((LoginResponse) resource).mModules;
			}
		});
		return klass;
	}
}
