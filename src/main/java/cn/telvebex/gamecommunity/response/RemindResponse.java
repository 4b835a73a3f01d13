/*
 * Wraps one reminder and registers it for generic building under the type name "remindList",
 * mapping the key "remind" onto mRemind through a nested-resource attribute.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.resource.Remind;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

public class RemindResponse extends Response{

    /**
     * The public accessors and the attribute both read and write this same field.
     */
    private Remind mRemind;

    public static ResourceClass getResourceClass(){
        ResourceClass resClass = new ResourceClass(RemindResponse.class, "remindList") {
            @Override
            public Resource factory() {
                return new RemindResponse();
            }
        };
        resClass.getAttributes().put("remind", new NestedAttribute(Remind.class){

            // A value of another Resource type fails the cast with ClassCastException; null passes
            // and leaves mRemind empty.
            @Override
            public void set(Resource obj, Resource val){
                ((RemindResponse)obj).mRemind = (Remind) val;
            }

            @Override
            public Resource get(Resource obj){
                return ((RemindResponse) obj).mRemind;
            }
        });
        return resClass;
    }

    public void setRemind(Remind remind){
        mRemind = remind;
    }

    public Remind getRemind(){
        return mRemind;
    }
}
