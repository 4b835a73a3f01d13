/*
 * Holds a list of users and builds the metadata that lets generic code create the object and fill
 * it by key. getResourceClass names the type "completeMedalUsersResponse", gives a factory for
 * empty instances and binds the key "users" to userList.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.resource.User;

import java.util.List;

/**
 * 完成勋章的用户列表
 */
public class MedalPlayerResponse extends ListResponse {

    private List<User> userList;

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public List<User> getUserList() {
        return userList;
    }

    public static ResourceClass getResourceClass() {
        ResourceClass resClass = new ResourceClass(MedalPlayerResponse.class, "completeMedalUsersResponse") {

            @Override
            public Resource factory() {
                return new MedalPlayerResponse();
            }

        };
        resClass.getAttributes().put("users", new ArrayAttribute(User.class) {

            // Erasure means this cast checks nothing about the elements, so a list holding a
            // non-User passes here and fails only when an element is read as a User.
            @SuppressWarnings("unchecked")
            @Override
            public void set(Resource obj, List<?> vals) {
                ((MedalPlayerResponse) obj).userList = (List<User>) vals;
            }

            @Override
            public List<? extends Resource> get(Resource obj) {
                return ((MedalPlayerResponse) obj).userList;
            }

        });
        return resClass;
    }

}
