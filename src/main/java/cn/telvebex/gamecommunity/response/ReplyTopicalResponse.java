/*
 * Wraps a single reply and registers it under the type name "replyTopicals", with the key
 * "replyTopical" bound to the field of the same name through a nested-resource attribute.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.resource.ReplyTopical;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

public class ReplyTopicalResponse extends Response {

    private ReplyTopical replyTopical;

    public ReplyTopical getReplyTopical() {
        return replyTopical;
    }

    public void setReplyTopical(ReplyTopical replyTopical) {
        this.replyTopical = replyTopical;
    }

    public static ResourceClass getResourceClass() {
        // Each call builds a new ResourceClass whose factory returns an empty ReplyTopicalResponse
        // for the caller to fill.
        ResourceClass resClass = new ResourceClass(ReplyTopicalResponse.class, "replyTopicals") {

            @Override
            public Resource factory() {
                return new ReplyTopicalResponse();
            }

        };
        resClass.getAttributes().put("replyTopical", new NestedAttribute(ReplyTopical.class) {

            // The cast rejects any Resource that is not a ReplyTopical with ClassCastException;
            // null clears the field.
            @Override
            public void set(Resource obj, Resource val) {
                ((ReplyTopicalResponse) obj).replyTopical = (ReplyTopical) val;
            }

            @Override
            public Resource get(Resource obj) {
                return ((ReplyTopicalResponse) obj).replyTopical;
            }

        });
        return resClass;
    }
}
