/*
 * Holds a list of messages and the metadata for building it generically: the type name
 * "messageListResponse", a factory returning an empty instance, and the key "messages" bound to
 * messageList.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.resource.Message;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

import java.util.List;

public class MessageListResponse extends ListResponse {

    /**
     * Null until set by setMessageList or by the "messages" attribute.
     */
    private List<Message> messageList;

    public List<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }

    public static ResourceClass getResourceClass() {
        ResourceClass resClass = new ResourceClass(MessageListResponse.class, "messageListResponse") {

            @Override
            public Resource factory() {
                return new MessageListResponse();
            }

        };
        resClass.getAttributes().put("messages", new ArrayAttribute(Message.class) {

            @SuppressWarnings("unchecked")
            @Override
            public void set(Resource obj, List<?> vals) {
                ((MessageListResponse) obj).messageList = (List<Message>) vals;
            }

            // Returns the stored list itself, so changes the caller makes through it show up in
            // this object.
            @Override
            public List<? extends Resource> get(Resource obj) {
                return ((MessageListResponse) obj).messageList;
            }

        });
        return resClass;
    }

}
