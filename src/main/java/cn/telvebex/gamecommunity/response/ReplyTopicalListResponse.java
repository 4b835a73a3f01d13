/*
 * Holds a list of replies together with one Topical, and builds the metadata for filling both by
 * key. getResourceClass names the type "replyTopicalListResponse", supplies a factory, and
 * registers two entries: the list attribute "replyTopicals" and the nested attribute "topical".
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.resource.ReplyTopical;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.resource.Topical;

import java.util.List;

public class ReplyTopicalListResponse extends ListResponse {

    private List<ReplyTopical> replyTopicals;
    /**
     * Set independently of replyTopicals, so either may be present without the other, and each is
     * null until assigned.
     */
    private Topical            mTopical;

    public List<ReplyTopical> getReplyTopicalList() {
        return replyTopicals;
    }

    public void setReplyTopicalList(List<ReplyTopical> replyTopicals) {
        this.replyTopicals = replyTopicals;
    }

    public static ResourceClass getResourceClass() {
        ResourceClass resClass = new ResourceClass(ReplyTopicalListResponse.class, "replyTopicalListResponse") {

            @Override
            public Resource factory() {
                return new ReplyTopicalListResponse();
            }

        };
        // The list attribute takes the element class ReplyTopical, while the nested one below
        // takes Topical; each key is bound to its own field.
        resClass.getAttributes().put("replyTopicals", new ArrayAttribute(ReplyTopical.class) {

            // The cast is unchecked, so the elements are not verified.
            @SuppressWarnings("unchecked")
            @Override
            public void set(Resource obj, List<?> vals) {
                ((ReplyTopicalListResponse) obj).replyTopicals = (List<ReplyTopical>) vals;
            }

            @Override
            public List<? extends Resource> get(Resource obj) {
                return ((ReplyTopicalListResponse) obj).replyTopicals;
            }

        });
        resClass.getAttributes().put("topical", new NestedAttribute(Topical.class) {
            // A non-Topical value throws ClassCastException at this cast; null is accepted.
            @Override
            public void set(Resource obj, Resource val) {
                ((ReplyTopicalListResponse) obj).mTopical = (Topical) val;
            }

            @Override
            public Resource get(Resource obj) {
                return ((ReplyTopicalListResponse) obj).mTopical;
            }
        });
        return resClass;
    }

    public void setTopical(Topical topical) {
        mTopical = topical;
    }

    public Topical getTopical() {
        return mTopical;
    }

}
