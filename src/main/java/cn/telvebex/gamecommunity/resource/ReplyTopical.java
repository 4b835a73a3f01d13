/*
 * Models one reply in a topic thread and wraps the three server calls that list, post and delete
 * replies. getResourceClass builds a descriptor that maps six XML element names to fields through
 * anonymous accessors, and Resource registers it, so the generic XML writing and copying in
 * Resource can reach these fields. Each request method packs its arguments into RequestArgs and
 * builds an anonymous NetRequest whose path, HTTP method and login flag fix the endpoint. It then
 * calls launch(), and the response body arrives in onSuccess, where it is cast to the expected
 * response type before the caller's callback runs.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.DateAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.ReplyTopicalListResponse;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.Date;
import java.util.List;

public class ReplyTopical extends Resource {

    private String mUserId;

    private String mName;

    private String mProfileUrl;

    /**
     * No attribute is registered for this field, so it is reached only through its getter and
     * setter, and Resource's generate and shallowCopy never write or copy it.
     */
    private byte[] mProfileBlob;

    private String mReplyTopicalId;

    private String mContent;

    private Date mReplyDate;

    /**
     * Also not an attribute, so it is not serialized or copied. It starts false and changes only
     * through setFetchingIcon.
     */
    private boolean isFetchingIcon = false;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * The reader and writer use different names (getProfilePictureUrl / setProfileUrl) for the
     * field that the "profilePictureUrl" element maps to.
     */
    public String getProfilePictureUrl() {
        return mProfileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        mProfileUrl = profileUrl;
    }

    public byte[] getProfileBlob() {
        return mProfileBlob;
    }

    public void setProfileBlob(byte[] profileBlob) {
        mProfileBlob = profileBlob;
    }

    public String getReplyTopicalId() {
        return mReplyTopicalId;
    }

    public void setReplyTopicalId(String replyTopicalId) {
        mReplyTopicalId = replyTopicalId;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String cotent) {
        this.mContent = cotent;
    }

    public Date getReplyDate() {
        return mReplyDate;
    }

    public void setReplyDate(Date replyDate) {
        mReplyDate = replyDate;
    }

    public void setFetchingIcon(boolean isFetchingIcon) {
        this.isFetchingIcon = isFetchingIcon;
    }

    public boolean isFetchingIcon() {
        return isFetchingIcon;
    }

    /**
     * Builds a fresh descriptor on each call. Its factory returns an empty ReplyTopical, and
     * "replyTopical" is the key that Resource.getKlass(String) resolves. Resource also uses this
     * name plus "s" as the wrapper tag when it writes lists of this type.
     */
    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(ReplyTopical.class, "replyTopical") {
            @Override
            public Resource factory() {
                return new ReplyTopical();
            }
        };
        // The accessors write the fields directly rather than through the setters. The cast fails
        // with ClassCastException if the descriptor is used with any other Resource type.
        klass.getAttributes().put("uid", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ReplyTopical replyTopical = (ReplyTopical) resource;
                replyTopical.mUserId = value;
            }

            @Override
            public String get(Resource resource) {
                ReplyTopical replyTopical = (ReplyTopical) resource;
                return replyTopical.mUserId;
            }
        });
        klass.getAttributes().put("name", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ReplyTopical replyTopical = (ReplyTopical) resource;
                replyTopical.mName = value;
            }

            @Override
            public String get(Resource resource) {
                ReplyTopical replyTopical = (ReplyTopical) resource;
                return replyTopical.mName;
            }
        });
        klass.getAttributes().put("profilePictureUrl", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ReplyTopical replyTopical = (ReplyTopical) resource;
                replyTopical.mProfileUrl = value;
            }

            @Override
            public String get(Resource resource) {
                ReplyTopical replyTopical = (ReplyTopical) resource;
                return replyTopical.mProfileUrl;
            }
        });
        klass.getAttributes().put("replyTopicalId", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ReplyTopical replyTopical = (ReplyTopical) resource;
                replyTopical.mReplyTopicalId = value;
            }

            @Override
            public String get(Resource resource) {
                ReplyTopical replyTopical = (ReplyTopical) resource;
                return replyTopical.mReplyTopicalId;
            }
        });
        klass.getAttributes().put("content", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ReplyTopical replyTopical = (ReplyTopical) resource;
                replyTopical.mContent = value;
            }

            @Override
            public String get(Resource resource) {
                ReplyTopical replyTopical = (ReplyTopical) resource;
                return replyTopical.mContent;
            }
        });
        // The only non-string attribute. DateAttribute's accessors take and return a Date, so this
        // field is exchanged as a Date object rather than as text.
        klass.getAttributes().put("replyDate", new DateAttribute() {
            @Override
            public void set(Resource resource, Date value) {
                ReplyTopical replyTopical = (ReplyTopical) resource;
                replyTopical.mReplyDate = value;
            }

            @Override
            public Date get(Resource resource) {
                ReplyTopical replyTopical = (ReplyTopical) resource;
                return replyTopical.mReplyDate;
            }
        });
        return klass;
    }

    /**
     * Receives the topic itself together with one page of replies and the paging totals reported
     * by the server.
     */
    public static abstract class GetReplyTopicalCallback extends BaseCallback {

        public abstract void onSuccess(Topical topiCal,
                List<ReplyTopical> replyTopicals, int pageCount,
                int currentPage, long totalRows);

    }

    /**
     * pageNo and pageSize are sent as decimal strings, so pageNo 2 and pageSize 20 become "2" and
     * "20". The request is flagged as needing login.
     */
    public static void getReplyTopicals(String topicalId, int pageNo,
            int pageSize, final GetReplyTopicalCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("topical_id", topicalId);
        args.put("pageNo", String.valueOf(pageNo));
        args.put("pageSize", String.valueOf(pageSize));
        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String path() {
                // The endpoint is given as a relative path that getRelatedPath resolves.
                return getRelatedPath("topical/reply_topical_list");
            }

            @Override
            public String method() {
                return "GET";
            }

            @Override
            public void onSuccess(Object responseBody) {
                // With a null callback, a successful result is dropped with no further action.
                if (callback != null) {
                    try {
                        // The try covers both the cast and the callback's own onSuccess. A body of
                        // another type, or an exception thrown inside the caller's handler, is
                        // reported through onFailure with the localized
                        // "gc_unexpected_response_format" text.
                        ReplyTopicalListResponse response = (ReplyTopicalListResponse) responseBody;
                        callback.onSuccess(response.getTopical(),
                                response.getReplyTopicalList(),
                                response.getPageCount(),
                                response.getCurrentPage(),
                                response.getTotalRows());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Calls this request's own onFailure, so the error reaches the same
                        // callback whose onSuccess just failed.
                        onFailure(GameCommunityMain
                                .getRString(ResourcesUtil
                                        .getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // Without a callback, the error falls back to NetRequest's default failure
                // handling.
                if (callback != null) {
                    callback.onFailure(exceptionMessage);
                } else {
                    super.onFailure(exceptionMessage);
                }
            }
        };
        // Sends the request. Results come back only through the onSuccess and onFailure overrides
        // above.
        req.launch();
    }

    /**
     * Gets the server's message text once a reply has been posted.
     */
    public static abstract class ReplyTopicalCallback extends BaseCallback {

        public abstract void onSuccess(String message);

    }

    /**
     * Sends the topic id, the reply_topical_id value and the content as a POST. Only
     * Response.getMessage() is passed back, and no ReplyTopical object is built from the answer.
     */
    public static void replyTopical(String topicalId, String replyTopicalId,
            String content, final ReplyTopicalCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("topical_id", topicalId);
        args.put("reply_topical_id", replyTopicalId);
        args.put("content", content);
        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String path() {
                return getRelatedPath("topical/reply_topical");
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // Casts to the base Response type, so any body that is a Response works.
                        // Any other type is reported as an unexpected format.
                        Response response = (Response) responseBody;
                        callback.onSuccess(response.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain
                                .getRString(ResourcesUtil
                                        .getString("gc_unexpected_response_format")));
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

    /**
     * Gets the server's message text once a reply has been deleted.
     */
    public static abstract class DeleteReplyCallback extends BaseCallback {

        public abstract void onSuccess(String message);

    }

    /**
     * The delete needs only the reply id and is sent as a GET, unlike the POST used for posting a
     * reply.
     */
    public static void deleteReply(String replyTopicalId,
            final DeleteReplyCallback callback) {
        RequestArgs args = new RequestArgs();
        args.put("reply_topical_id", replyTopicalId);
        NetRequest req = new NetRequest(args) {
            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String path() {
                return getRelatedPath("topical/delete_reply_topical");
            }

            @Override
            public String method() {
                return "GET";
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // As in the other two calls, a failed cast or an exception thrown by the
                        // callback turns into an onFailure call carrying the localized format
                        // message.
                        Response response = (Response) responseBody;
                        callback.onSuccess(response.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain
                                .getRString(ResourcesUtil
                                        .getString("gc_unexpected_response_format")));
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

}
