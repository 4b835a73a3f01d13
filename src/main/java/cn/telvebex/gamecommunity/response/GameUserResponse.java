/*
 * Holds a paged list of User records named "gameUserResponse". getResourceClass gives a factory
 * for empty instances and a "users" array attribute tied to userList.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.resource.User;

import java.util.List;

public class GameUserResponse extends ListResponse{
    
    private List<User> userList;

	public List<User> getUserList() {
		return userList;
	}

	public void setUserList(List<User> userList) {
		this.userList = userList;
	}
	
	public static ResourceClass getResourceClass(){
		ResourceClass klass = new ResourceClass(GameUserResponse.class, "gameUserResponse") {
			@Override
			public Resource factory() {
				return new GameUserResponse();
			}
		};
		// MasterListResponse also maps User lists, but under "masterList"; here the key is
		// "users". set keeps the given list itself after an unchecked cast.
		klass.getAttributes().put("users", new ArrayAttribute(User.class) {
			@Override
			public void set(Resource obj, List<?> vals) {
				((GameUserResponse) obj).userList = (List<User>) vals;
			}
			
			@Override
			public List<? extends Resource> get(Resource obj) {
				return ((GameUserResponse) obj).userList;
			}
		});

		return klass;
	}

}
