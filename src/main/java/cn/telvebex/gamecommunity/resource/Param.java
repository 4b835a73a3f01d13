/*
 * Holds one named platform parameter (name, cname, value, type, order number) and maps it under
 * the resource name "attribute". updateSynInstall is a separate static call: it POSTs an account,
 * password, source and config id to a path that the caller supplies. It reports the server's
 * message, or a failure text, through a SimpleCallback.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.callback.SimpleCallback;
import cn.telvebex.gamecommunity.request.NetRequest;
import cn.telvebex.gamecommunity.request.RequestArgs;
import cn.telvebex.gamecommunity.response.Response;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;

/**
 * 平台参数
 * 
 */
public class Param extends Resource {

    private String mName;
    private String mCname;
    private String mValue;
    private String mType;
    /**
     * Primitive int, so it is 0 until the "orderNum" attribute or setOrderNum sets it.
     */
    private int mOrderNum;

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getCname() {
        return mCname;
    }

    public void setCname(String mCname) {
        this.mCname = mCname;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public int getOrderNum() {
        return mOrderNum;
    }

    public void setOrderNum(int mOrderNum) {
        this.mOrderNum = mOrderNum;
    }

    /**
     * 提交同步安装账号
     */
    public static void updateSynInstall(final String url, String account, String password, String source, String configId,
            final SimpleCallback callback) {
        // All four values are put under fixed keys just as passed in, with no empty check, unlike
        // the optional product_id in Movement.
        RequestArgs args = new RequestArgs();
        args.put("name", account);
        args.put("password", password);
        args.put("source", source);
        args.put("config_id", configId);
        NetRequest req = new NetRequest(args) {

            @Override
            public boolean wantsLogin() {
                return true;
            }

            @Override
            public String path() {
                // Returns the caller's url unchanged, not through getRelatedPath, so the caller
                // decides the full endpoint; it is final so the anonymous request can capture it.
                return url;
            }

            @Override
            public String method() {
                return "POST";
            }

            @Override
            public void onSuccess(Object responseBody) {
                if (callback != null) {
                    try {
                        // Only the generic Response message is used; a body of another type throws
                        // here and is reported as an unexpected format.
                        Response response = (Response) responseBody;
                        callback.onSuccess(response.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                // A null callback leaves the failure to NetRequest's default handling; a null
                // callback also makes a success do nothing.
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
        // Registered under the name "attribute", not "param"; the factory gives a blank Param for
        // the five keys below.
        ResourceClass klass = new ResourceClass(Param.class, "attribute") {
            @Override
            public Resource factory() {
                return new Param();
            }
        };

        klass.getAttributes().put("name", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Param) resource).mName = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Param) resource).mName;
            }
        });
        klass.getAttributes().put("cname", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Param) resource).mCname = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Param) resource).mCname;
            }
        });
        klass.getAttributes().put("value", new StringAttribute() {
            @Override
            public void set(Resource resource, String value) {
                ((Param) resource).mValue = value;
            }

            @Override
            public String get(Resource resource) {
                return ((Param) resource).mValue;
            }

        });
        klass.getAttributes().put("type", new StringAttribute() {

            @Override
            public void set(Resource resource, String value) {
                ((Param) resource).mType = value;

            }

            @Override
            public String get(Resource resource) {
                return ((Param) resource).mType;
            }
        });
        // The key matches the field name in camel case, and IntegerAttribute supplies a primitive
        // int.
        klass.getAttributes().put("orderNum", new IntegerAttribute() {

            @Override
            public void set(Resource resource, int value) {
                ((Param) resource).mOrderNum = value;
            }

            @Override
            public int get(Resource resource) {
                return ((Param) resource).mOrderNum;
            }
        });
        return klass;
    }
}
