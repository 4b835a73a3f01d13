/*
 * Wraps a single user and registers it as "userResponse", binding the key "user" to the user field
 * through a nested-resource attribute whose element class is User.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.resource.User;

public class UserResponse extends Response {

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public static ResourceClass getResourceClass() {
        ResourceClass resClass = new ResourceClass(UserResponse.class, "userResponse") {

            @Override
            public Resource factory() {
                return new UserResponse();
            }

        };
        resClass.getAttributes().put("user", new NestedAttribute(User.class) {

            // A value that is not a User throws ClassCastException at this cast; null is accepted
            // and clears the field.
            @Override
            public void set(Resource obj, Resource val) {
                ((UserResponse) obj).user = (User) val;
            }

            // Returns the stored reference, which may be null.
            @Override
            public Resource get(Resource obj) {
                return ((UserResponse) obj).user;
            }

        });
        return resClass;
    }

}
