/*
 * Models a private message, a message-session summary or a system notice, and wraps the server's
 * message endpoints. Each static method fills a RequestArgs with form fields, subclasses
 * NetRequest to require login and POST to one fixed path, then calls launch. The three list calls
 * read a MessageListResponse and pass the messages, page count and current page to a
 * ReceiveCallback. Send and the two deletes pass only the server's message text to their callback.
 * getResourceClass binds attribute keys to the fields; the read flag and the avatar blob have no
 * key and change only through their setters.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.LongAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.MessageListResponse;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

/**
 * 私信
 */
public class Message extends Resource {

    /**
     * Set by the "msgid" attribute as a long. deleteMessage takes the id as a separate argument
     * rather than reading this field.
     */
    public long mMessageId;
    /**
     * Filled by the "msgfromid" attribute, the same key name that getMessageSession sends as its
     * argument.
     */
    private String mMsgFromId;
    private String mMsgFrom;
    private int mCount;
    private String mDateLine;
    private int mStatus;
    private String mProfileUrl;
    /**
     * No attribute key fills this; only setProfilePictureBlob sets it.
     */
    private byte[] mProfileBlob;
    private String mContent;
    /**
     * Filled by the "newCount" attribute and kept separate from mCount, the session's total.
     */
    private int mNewCount;
    private String mSubject;
    /**
     * Read and written by the "type" attribute through setType and getType, not by direct field
     * access.
     */
    private int mType;//公告类型
    /**
     * Starts as true, and no attribute key sets it, so an instance reports read until
     * setRead(false) is called.
     */
    private boolean mIsRead = true;

    public void setRead(boolean isRead) {
        this.mIsRead = isRead;
    }

    /** 判断是否已读 */
    public boolean isRead() {
        return mIsRead;
    }

    /**
     * 获取发送者ID
     * @return
     */
    public String getMessageFromId() {
        return mMsgFromId;
    }

    /**
     * 设置发送者ID
     * @param messageFromId 发送者ID
     */
    public void setMessageFromId(String messageFromId) {
        this.mMsgFromId = messageFromId;
    }

    /**
     * 获取消息ID
     * @return
     */
    public long getMessageId() {
        return mMessageId;
    }

    /**
     * 设置消息ID
     * @param messageId 消息ID
     */
    public void setMessageId(long messageId) {
        this.mMessageId = messageId;
    }

    /**
     * 获取消息发送者
     * @return
     */
    public String getMessageFrom() {
        return mMsgFrom;
    }

    /**
     * 设置消息发送者
     * @param messageFrom 消息发送者
     */
    public void setMessageFrom(String messageFrom) {
        this.mMsgFrom = messageFrom;
    }

    /**
     * 获取消息内容
     * @return
     */
    public String getContent() {
        return mContent;
    }

    /**
     * 设置消息内容
     * @param content 消息内容
     */
    public void setContent(String content) {
        this.mContent = content;
    }

    /**
     * 获取消息时间
     * @return
     */
    public String getDateline() {
        return mDateLine;
    }

    /**
     * 设置消息时间
     * @param dateline 消息时间
     */
    public void setDateline(String dateline) {
        this.mDateLine = dateline;
    }

    /**
     * 获取消息状态
     * @return
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * 设置消息状态
     * @param status 消息状态
     */
    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * 获取发消息者的头像url
     * @return
     */
    public String getProfilePictureUrl() {
        return mProfileUrl;
    }

    /**
     * 设置发消息者的头像url
     * @param profilePictureUrl 头像url
     */
    public void setProfilePictureUrl(String profilePictureUrl) {
        this.mProfileUrl = profilePictureUrl;
    }

    /**
     * 获取发消息者头像Blob
     * @return
     */
    public byte[] getProfilePictureBlob() {
        return mProfileBlob;
    }

    /**
     * 设置发消息者头像Blob
     * @param profilePictureBlob 头像Blob
     */
    public void setProfilePictureBlob(byte[] profilePictureBlob) {
        this.mProfileBlob = profilePictureBlob;
    }

    /**
     * 获取此短消息会话的短消息总数量
     * @return
     */
    public int getCount() {
        return mCount;
    }

    /**
     * 设置此短消息会话的短消息总数量
     * @param count
     */
    public void setCount(int count) {
        this.mCount = count;
    }

    /**
     * 获取与某人的短信会话信息。会话信息包括名称、头像、时间等。
     * @param pageNo 页码
     * @param pageSize 页面大小
     * @param callback 获取后需要执行的回调
     */
    public static void receiveMessages(final int pageNo, final int pageSize, final ReceiveCallback callback) {
        // Page values are sent as decimal strings, so pageNo 2 and pageSize 20 become "2" and
        // "20". No range check is made, so zero or negative values go out as given.
        RequestArgs args = new RequestArgs();
        args.put("pageNo", String.valueOf(pageNo));
        args.put("pageSize", String.valueOf(pageSize));
        NetRequest request = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return "/op/message/user_msg_sum_list";
            }

            @Override
            public void onSuccess(Object responseBody) {
                // With a null callback the body is ignored and no failure is raised from here.
                if (callback != null) {
                    try {
                        // The cast, or any of the three getters on the result, can throw. The
                        // catch prints the trace and routes the localized format error through
                        // this request's own onFailure, which forwards it to the callback.
                        MessageListResponse response = (MessageListResponse) responseBody;
                        callback.onSuccess(response.getMessageList(), response.getPageCount(), response.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // When a callback exists it replaces the base failure handling rather than adding
                // to it. super.onFailure runs only when no callback was given.
                if (callback != null) {
                    callback.onFailure(exceptionMessage);
                } else {
                    super.onFailure(exceptionMessage);
                }
            }
        };
        // The request is sent only here; the arguments above must already be complete.
        request.launch();
    }

    /**
     * 获取系统消息列表
     * @param pageNo 页码
     * @param pageSize 页面大小
     * @param callback 获取后需要执行的回调
     */
    public static void getSystemMessages(final int pageNo, final int pageSize, final ReceiveCallback callback) {
        RequestArgs args = new RequestArgs();
        // all_flag is fixed at "1". Apart from that extra field and the path, this request is
        // built and decoded exactly like receiveMessages.
        args.put("all_flag", "1");
        args.put("pageNo", String.valueOf(pageNo));
        args.put("pageSize", String.valueOf(pageSize));
        NetRequest request = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return "/op/message/user_sys_msgList";
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        MessageListResponse response = (MessageListResponse) responseBody;
                        // The ReceiveCallback signature is shared with receiveMessages, so callers
                        // cannot tell system notices from session summaries by the callback alone;
                        // getType and getSubject carry the notice fields.
                        callback.onSuccess(response.getMessageList(), response.getPageCount(), response.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) {
                    callback.onFailure(exceptionMessage);
                } else {
                    super.onFailure(exceptionMessage);
                }
            }
        };
        request.launch();
    }

    /**
     * 给某个好友发送短信息
     * @param friendId 好友ID
     * @param content 发送内容
     * @param callback 发送后需要执行的回调
     */
    public static void sendMessage(String friendId, String content, final SendCallback callback) {
        RequestArgs args = new RequestArgs();
        // Both values are put into the arguments unchecked, with the form names friendId and
        // message.
        args.put("friendId", friendId);
        args.put("message", content);
        NetRequest request = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return "/op/message/send_message";
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    // There is no try/catch here, so a body that is not a Response makes the cast
                    // throw out of onSuccess instead of reaching callback.onFailure. The callback
                    // gets the server's message text, not the content that was sent.
                    Response response = (Response) responseBody;
                    callback.onSuccess(response.getMessage());
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) {
                    callback.onFailure(exceptionMessage);
                } else {
                    super.onFailure(exceptionMessage);
                }
            }
        };
        request.launch();
    }

    /**
     * 根据消息ID删除某条消息
     * @param messageId 消息ID
     * @param callback 删除后需要执行的回调
     */
    public static void deleteMessage(long messageId, final DeleteCallback callback) {
        RequestArgs args = new RequestArgs();
        // The id is sent as a decimal string, so 1024L becomes "1024".
        args.put("msgid", String.valueOf(messageId));
        NetRequest request = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return "/op/message/delete_message";
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    // As in sendMessage, the cast is unguarded and only Response.getMessage
                    // reaches the callback.
                    Response response = (Response) responseBody;
                    callback.onSuccess(response.getMessage());
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) {
                    callback.onFailure(exceptionMessage);
                } else {
                    super.onFailure(exceptionMessage);
                }
            }
        };
        request.launch();
    }

    /**
     * 删除与某人的短信会话
     * @param messageFromId 好友ID
     * @param callback 删除后需要执行的回调
     */
    public static void deleteMessageSession(String messageFromId, final DeleteCallback callback) {
        RequestArgs args = new RequestArgs();
        // This request names the argument msgFromUid, while getMessageSession sends the same
        // sender id as msgfromid; each server-side name must be kept exactly as written.
        args.put("msgFromUid", messageFromId);
        NetRequest request = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public String path() {
                return "/op/message/del_msg_session_list";
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    Response response = (Response) responseBody;
                    callback.onSuccess(response.getMessage());
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) {
                    callback.onFailure(exceptionMessage);
                } else {
                    super.onFailure(exceptionMessage);
                }
            }
        };
        request.launch();
    }

    /**
     * 获取与某人的短信会话列表
     * @param msgFromId 好友ID
     * @param callback 获取后需要执行的回调
     */
    public static void getMessageSession(String msgFromId, int pageNo, int pageSize, final ReceiveCallback callback) {
        RequestArgs args = new RequestArgs();
        // Lowercase msgfromid, the same spelling as the attribute key for mMsgFromId. The page
        // arguments are encoded as in receiveMessages.
        args.put("msgfromid", msgFromId);
        args.put("pageNo", String.valueOf(pageNo));
        args.put("pageSize", String.valueOf(pageSize));
        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String path() {
                // This method overrides path before method; the order of the overrides has no
                // effect.
                return "/op/message/msg_session_list";
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        MessageListResponse response = (MessageListResponse) responseBody;
                        List<Message> messages = response.getMessageList();
                        callback.onSuccess(messages, response.getPageCount(), response.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Here the catch calls callback.onFailure directly instead of this
                        // request's onFailure. Because callback is known to be non-null at this
                        // point, the callback sees the same message that the other list calls
                        // would forward.
                        callback.onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                if (callback != null) {
                    callback.onFailure(exceptionMessage);
                } else {
                    super.onFailure(exceptionMessage);
                }
            }
        };
        req.launch();
    }

    public static ResourceClass getResourceClass() {
        // Registered under the key "message". factory returns a new empty Message for the
        // attribute setters to fill.
        ResourceClass klass = new ResourceClass(Message.class, "message") {
            @Override
            public Resource factory() {
                return new Message();
            }
        };
        // msgid uses LongAttribute, so ids above Integer.MAX_VALUE, such as 3000000000, keep their
        // value. The other numeric keys use IntegerAttribute.
        klass.getAttributes().put("msgid", new LongAttribute() {
            @Override
            public void set(Resource resource, long value) {
                ((Message) resource).mMessageId = value;
            }

            @Override
            public long get(Resource resource) {
                return ((Message) resource).mMessageId;
            }
        });
        // msgfromid and msgfrom are separate keys: the first fills the sender id, the second the
        // sender's display value.
        klass.getAttributes().put("msgfromid", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Message) resource).mMsgFromId = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Message) resource).mMsgFromId;
            }
        });
        klass.getAttributes().put("msgfrom", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Message) resource).mMsgFrom = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Message) resource).mMsgFrom;
            }
        });
        // The key profilePictureUrl fills mProfileUrl; no key exists for mProfileBlob.
        klass.getAttributes().put("profilePictureUrl", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Message) resource).mProfileUrl = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Message) resource).mProfileUrl;
            }
        });
        klass.getAttributes().put("content", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Message) resource).mContent = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Message) resource).mContent;
            }
        });
        // status is read as an int here, whereas Module keeps its status as a String.
        klass.getAttributes().put("status", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Message) resource).mStatus = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Message) resource).mStatus;
            }
        });
        // The date is kept as the raw string from the "dateline" key; no parsing or time zone
        // handling happens here.
        klass.getAttributes().put("dateline", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Message) resource).mDateLine = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Message) resource).mDateLine;
            }
        });
        // count is the session total and newCount the new-message figure; both are plain ints with
        // no check that newCount stays within count.
        klass.getAttributes().put("count", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Message) resource).mCount = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Message) resource).mCount;
            }
        });
        klass.getAttributes().put("newCount", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Message) resource).mNewCount = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Message) resource).mNewCount;
            }
        });
        // Unlike the other entries, this one goes through setType and getType, so any logic added
        // to those methods also runs when the attribute is set or read.
        klass.getAttributes().put("type", new IntegerAttribute() {
            @Override
            public void set(Resource resource, int value) {
                ((Message) resource).setType(value);
            }

            @Override
            public int get(Resource resource) {
                return ((Message) resource).getType();
            }
        });
        // subject holds the notice title used by the system-message list.
        klass.getAttributes().put("subject", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Message) resource).mSubject = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Message) resource).mSubject;
            }
        });
        return klass;
    }

    /***
     * 设置公告类型
     * @param mType
     */
    public void setType(int mType) {
        this.mType = mType;
    }

    /***
     * 获取公告类型
     * @return
     */
    public int getType() {
        return mType;
    }

    /***
     * 设置公告标题
     * @param subject
     */
    public void setSubject(String subject) {
        this.mSubject = subject;
    }

    /***
     * 获取公告标题
     * @return
     */
    public String getSubject() {
        return mSubject;
    }

    /**
     * 设置新的消息数量
     * @param mNewCount
     */
    public void setNewCount(int mNewCount) {
        this.mNewCount = mNewCount;
    }

    /**
     * 获取所有新的消息数量
     * @return
     */
    public int getNewCount() {
        return mNewCount;
    }

    /**
     * 获取会话或好友信息成功后需要执行的回调
     */
    public abstract static class ReceiveCallback extends BaseCallback {
        /**
         * 获取成功后需要执行的回调
         * @param messages 会话，好友信息列表
         * @param pageCount 总页数
         * @param currentPage 当前页码
         */
        public abstract void onSuccess(List<Message> messages, int pageCount, int currentPage);
    }

    /**
     * 发送好友消息成功后需要执行的回调
     */
    public abstract static class SendCallback extends BaseCallback {
        /**
         * 发送好友消息成功后需要执行的回调
         * @param message
         */
        public abstract void onSuccess(String message);
    }

    /**
     * 删除好友会话或消息成功后需要执行的回调
     */
    public abstract static class DeleteCallback extends BaseCallback {
        /**
         * 删除好友会话或消息成功后需要执行的回调
         * @param message
         */
        public abstract void onSuccess(String message);
    }
}
