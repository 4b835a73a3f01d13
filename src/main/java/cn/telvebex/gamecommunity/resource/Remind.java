/*
 * Models a reminder made of content text, a type and a request path, mapped under the resource
 * name "remind". getAllReminds launches a login-only GET on the reminder list path with no
 * arguments. It casts the body to RemindListResponse and passes the whole list to a
 * GetRemindCallback. Parse errors, and exceptions thrown by the callback, are sent back as a
 * localized failure message.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.response.RemindListResponse;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

/**
 * 提醒
 * 
 */
public class Remind extends Resource {

    private String mContent;
    private String mType;// 类型
    /**
     * Only stored and returned here; no method in this class sends a request to it.
     */
    private String mRequestPath;// 类型的请求地址

    /**
     * Builds a new ResourceClass per call with three string keys, content, type and requestPath,
     * each bound straight to its field.
     */
    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(Remind.class, "remind") {

            @Override
            public Resource factory() {
                return new Remind();
            }

        };
        klass.getAttributes().put("content", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Remind) resource).mContent = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Remind) resource).mContent;
            }
        });
        klass.getAttributes().put("type", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Remind) resource).mType = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Remind) resource).mType;
            }
        });
        klass.getAttributes().put("requestPath", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Remind) resource).mRequestPath = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Remind) resource).mRequestPath;
            }
        });
        return klass;
    }

    /**
     * 获取所有提醒
     */
    public static void getAllReminds(final GetRemindCallback callback) {
        // Uses the no-argument NetRequest constructor, so no query values and no paging are sent;
        // the whole list comes back at once.
        NetRequest req = new NetRequest() {

            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String path() {
                return getRelatedPath("remind/remind_list");
            }

            @Override
            public String method() {
                return "GET";
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // A wrong body type, a failing getRemindList, or an exception inside
                        // callback.onSuccess all fall to the catch and become an onFailure call.
                        RemindListResponse response = (RemindListResponse) responseBody;
                        List<Remind> reminds = response.getRemindList();
                        callback.onSuccess(reminds);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // With a callback present the message goes to it; otherwise NetRequest's own
                // onFailure handles it.
                if (callback != null) {
                    callback.onFailure(exceptionMessage);
                } else {
                    super.onFailure(exceptionMessage);
                }
            }
        };
        // Runs the request once its overrides are defined; results arrive only through the two
        // handlers above.
        req.launch();
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getRequestPath() {
        return mRequestPath;
    }

    public void setRequestPath(String requestPaht) {
        this.mRequestPath = requestPaht;
    }

    /**
     * Success delivers only the list, with no page data; failure uses the onFailure that
     * BaseCallback declares.
     */
    public static abstract class GetRemindCallback extends BaseCallback {

        public abstract void onSuccess(List<Remind> reminds);
    }

}
