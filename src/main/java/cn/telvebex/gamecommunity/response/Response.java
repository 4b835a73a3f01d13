/*
 * Base reply carrying a numeric status and a message, along with the metadata that lets generic
 * code create and fill it by key. getResourceClass names the type "response", supplies a factory,
 * and binds "status" through an int attribute and "message" through a string attribute.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.IntegerAttribute;
import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

/**
 * 通用的响应数据结构，包含状态码和消息
 */
public class Response extends Resource {

    /**
     * Defaults to 0 when never set, since it is a primitive int.
     */
    private int    status;

    /**
     * Null until set by setMessage or by the "message" attribute.
     */
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static ResourceClass getResourceClass() {
        ResourceClass resClass = new ResourceClass(Response.class, "response") {

            @Override
            public Resource factory() {
                return new Response();
            }

        };
        resClass.getAttributes().put("status", new IntegerAttribute() {

            // The int-typed set and get work on the primitive value directly, with no boxing.
            @Override
            public void set(Resource obj, int val) {
                ((Response) obj).status = val;
            }

            @Override
            public int get(Resource obj) {
                return ((Response) obj).status;
            }

        });
        resClass.getAttributes().put("message", new StringAttribute() {

            @Override
            public void set(Resource obj, String val) {
                ((Response) obj).message = val;
            }

            @Override
            public String get(Resource obj) {
                return ((Response) obj).message;
            }

        });
        return resClass;
    }

}
