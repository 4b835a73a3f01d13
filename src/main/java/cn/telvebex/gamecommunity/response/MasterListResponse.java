/*
 * Holds a paged list of User records named "masterListResponse". getResourceClass supplies a
 * factory for empty instances and a "masterList" array attribute bound to userList.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.resource.User;

import java.util.List;

public class MasterListResponse extends ListResponse{
    private List<User> userList;

	public List<User> getUserList() {
		return userList;
	}

	public void setUserList(List<User> userList) {
		this.userList = userList;
	}
	
	public static ResourceClass getResourceClass(){
		ResourceClass klass =  new ResourceClass(MasterListResponse.class,"masterListResponse") {
			@Override
			public Resource factory() {
				return new MasterListResponse();
			}
		};
		// Uses the same User element type as GameUserResponse but a different key. set stores the
		// list after an unchecked cast, and get returns null until one is stored.
		klass.getAttributes().put("masterList", new ArrayAttribute(User.class) {
			@Override
			public void set(Resource obj, List<?> vals) {
				((MasterListResponse) obj).userList = (List<User>) vals;
			}

			@Override
			public List<? extends Resource> get(Resource obj) {
				return ((MasterListResponse) obj).userList;
			}
		});
		return klass;
	}

}
