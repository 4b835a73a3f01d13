/*
 * Holds a list of users and registers it as "userListResponse", with a factory for empty instances
 * and the key "users" bound to userList; the same key and element type appear in the medal-user
 * list response under a different type name.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.resource.User;

import java.util.List;

public class UserListResponse extends ListResponse {

    private List<User> userList;

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public static ResourceClass getResourceClass() {
        ResourceClass resClass = new ResourceClass(UserListResponse.class, "userListResponse") {

            @Override
            public Resource factory() {
                return new UserListResponse();
            }

        };
        resClass.getAttributes().put("users", new ArrayAttribute(User.class) {

            // The unchecked cast accepts any list; element types are checked only when the
            // elements are read.
            @SuppressWarnings("unchecked")
            @Override
            public void set(Resource obj, List<?> vals) {
                ((UserListResponse) obj).userList = (List<User>) vals;
            }

            @Override
            public List<? extends Resource> get(Resource obj) {
                return ((UserListResponse) obj).userList;
            }

        });
        return resClass;
    }

}
