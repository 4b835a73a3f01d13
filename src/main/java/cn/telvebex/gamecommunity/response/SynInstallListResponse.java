/*
 * Holds a list of SynInstall items and registers it as "synInstallListResponse", with a factory
 * for empty instances and the key "synInstallList" bound to mSynInstalls.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.resource.SynInstall;

import java.util.List;

public class SynInstallListResponse extends ListResponse {

    /**
     * Shared by the public accessors and the attribute; both store and return the same list
     * reference without copying.
     */
    private List<SynInstall> mSynInstalls;

    public List<SynInstall> getSynInstalls() {
        return mSynInstalls;
    }

    public void setSynInstalls(List<SynInstall> synInstalls) {
        mSynInstalls = synInstalls;
    }

    public static ResourceClass getResourceClass() {
        ResourceClass resClass = new ResourceClass(SynInstallListResponse.class, "synInstallListResponse") {

            @Override
            public Resource factory() {
                return new SynInstallListResponse();
            }

        };
        resClass.getAttributes().put("synInstallList", new ArrayAttribute(SynInstall.class) {

            // Only the list type is unchecked here; an element that is not a SynInstall fails
            // later, when it is read as one.
            @SuppressWarnings("unchecked")
            @Override
            public void set(Resource obj, List<?> vals) {
                ((SynInstallListResponse) obj).mSynInstalls = (List<SynInstall>) vals;
            }

            @Override
            public List<? extends Resource> get(Resource obj) {
                return ((SynInstallListResponse) obj).mSynInstalls;
            }

        });
        return resClass;
    }

}
