/*
 * Holds a list of reminders and registers it as "remindListResponse", with the key "remindList"
 * bound to mReminds; the public accessors use the name RemindList, while the field is mReminds.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Remind;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

public class RemindListResponse extends ListResponse{

    private List<Remind> mReminds;

    public static ResourceClass getResourceClass(){
        ResourceClass resClass = new ResourceClass(RemindListResponse.class,"remindListResponse") {
            @Override
            public Resource factory() {
                return new RemindListResponse();
            }
        };
        resClass.getAttributes().put("remindList", new ArrayAttribute(Remind.class) {
            // The cast to List<Remind> is unchecked: only the list itself is type-checked, and a
            // wrong element surfaces when it is read.
            @Override
            public void set(Resource obj, List<?> vals){
                ((RemindListResponse)obj).mReminds = (List<Remind>) vals;
            }

            @Override
            public List<? extends Resource> get(Resource obj){
                return ((RemindListResponse)obj).mReminds;
            }

        });
        return resClass;
    }

    /**
     * Keeps the caller's list instance rather than a copy.
     */
    public void setRemindList(List<Remind> reminds){
        mReminds = reminds;
    }

    public List<Remind> getRemindList(){
        return mReminds;
    }
}
