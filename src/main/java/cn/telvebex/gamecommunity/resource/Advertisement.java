/*
 * Models one advertisement (text content, image url, detail url and optional image bytes) and
 * fetches the advertisement list from the server. getAdvertisementList launches a GET request that
 * wants login, casts the body to AdvertisementResponse and passes its list to the callback. Any
 * exception while reading the body becomes the localized "gc_unexpected_response_format" failure.
 * getResourceClass registers three string attributes so a generic parser can fill instances.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.BaseCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.response.AdvertisementResponse;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

import java.util.List;

public class Advertisement extends Resource {

    private String mContent;
    private String mImgUrl;
    private String mDetailUrl;
    /**
     * Not in the attribute table; only setImgBlob fills it.
     */
    private byte[] mImgBlob;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.mImgUrl = imgUrl;
    }

    /**
     * Named after the "detailedUrl" attribute key, although the field is mDetailUrl.
     */
    public String getDetailedUrl() {
        return mDetailUrl;
    }

    public void setDetailedUrl(String detailedUrl) {
        this.mDetailUrl = detailedUrl;
    }

    public static void getAdvertisementList(final ListCallback cb) {
        NetRequest req = new NetRequest() {

            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String path() {
                // A fixed absolute path, not built with getRelatedPath as the Achievement requests
                // are.
                return "/op/sys/advertisement_list";
            }

            @Override
            public String method() {
                return "GET";
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (cb != null) {
                    try {
                        // An exception from this cast, from getAdvertisements or from cb.onSuccess
                        // is caught below and reported through onFailure.
                        AdvertisementResponse advertisementResponse = (AdvertisementResponse) responseBody;

                        cb.onSuccess(advertisementResponse.getAdvertisements());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // With no callback, the failure falls back to NetRequest's default handling;
                // success with no callback does nothing.
                if (cb != null) {
                    cb.onFailure(exceptionMessage);
                } else {
                    super.onFailure(exceptionMessage);
                }
            }
        };
        req.launch();
    }

    public abstract static class ListCallback extends BaseCallback {

        public abstract void onSuccess(List<Advertisement> advertisements);
    }

    /**
     * Builds a new ResourceClass with type name "advertisement", a factory for empty instances and
     * string accessors for content, detailedUrl and imgUrl.
     */
    public static ResourceClass getResourceClass() {
        ResourceClass klass = new ResourceClass(Advertisement.class, "advertisement") {

            @Override
            public Resource factory() {
                return new Advertisement();
            }
        };
        klass.getAttributes().put("content", new StringAttribute() {

            @Override
            public void set(Resource resource, String value) {
                ((Advertisement) resource).mContent = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Advertisement) resource).mContent;
            }
        });
        // The server key "detailedUrl" fills mDetailUrl.
        klass.getAttributes().put("detailedUrl", new StringAttribute() {

            @Override
            public void set(Resource resource, String value) {
                ((Advertisement) resource).mDetailUrl = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Advertisement) resource).mDetailUrl;
            }
        });
        klass.getAttributes().put("imgUrl", new StringAttribute() {

            @Override
            public void set(Resource resource, String value) {
                ((Advertisement) resource).mImgUrl = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Advertisement) resource).mImgUrl;
            }
        });
        return klass;
    }

    public void setImgBlob(byte[] mImgBlob) {
        this.mImgBlob = mImgBlob;
    }

    public byte[] getImgBlob() {
        return mImgBlob;
    }

}
