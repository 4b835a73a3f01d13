/*
 * Wraps one UserToken and registers it as "userTokenResponse", mapping the key "userToken" onto
 * the field mToken; the public accessors use the UserToken name too.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.resource.UserToken;

public class UserTokenResponse extends Response {

    /**
     * Null until set by setUserToken or by the attribute.
     */
    private UserToken mToken;

    public UserToken getUserToken() {
        return mToken;
    }

    public void setUserToken(UserToken token) {
        this.mToken = token;
    }

    public static ResourceClass getResourceClass() {
        ResourceClass resClass = new ResourceClass(UserTokenResponse.class, "userTokenResponse") {

            @Override
            public Resource factory() {
                return new UserTokenResponse();
            }

        };
        resClass.getAttributes().put("userToken", new NestedAttribute(UserToken.class) {

            // The cast throws ClassCastException for any Resource that is not a UserToken; null is
            // accepted and empties mToken.
            @Override
            public void set(Resource obj, Resource val) {
                ((UserTokenResponse) obj).mToken = (UserToken) val;
            }

            @Override
            public Resource get(Resource obj) {
                return ((UserTokenResponse) obj).mToken;
            }

        });
        return resClass;
    }

}
