/*
 * Holds the status code and message shared by SDK responses and defines their XML form under the
 * element "response", with handlers that read and write the private fields directly. XmlResource
 * registers this schema at class load, before ListResponse2's, so ListResponse2 inherits both
 * handlers.
 */
package cn.cmgame.sdk.response;

import cn.cmgame.sdk.handler.IntHandler;
import cn.cmgame.sdk.handler.StringHandler;
import cn.cmgame.sdk.resource.ResourceSchema;
import cn.cmgame.sdk.resource.XmlResource;

public class Response2 extends XmlResource {
	/**
	 * Primitive, so it reads 0, the value of Constants.STATUS_OK, until set.
	 */
	private int status;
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
	
	public static ResourceSchema createBaseSchema() {
		ResourceSchema schema = new ResourceSchema(Response2.class, "response") {
			@Override
			public XmlResource newInstance() {
				return new Response2();
			}
		};
		schema.getFieldSerializers().put("status", new IntHandler() {
			@Override
			public void setInt(XmlResource e, int val) {
				((Response2)e).status = val;
			}
			
			@Override
			public int getInt(XmlResource e) {
				return ((Response2)e).status;
			}
		});
		schema.getFieldSerializers().put("message", new StringHandler() {
			@Override
			public void setString(XmlResource e, String val) {
				((Response2)e).message = val;
			}
			
			@Override
			public String getString(XmlResource e) {
				return ((Response2)e).message;
			}
		});
		return schema;
	}
}
