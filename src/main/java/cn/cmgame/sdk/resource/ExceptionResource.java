/*
 * Carries an exception's class name, message and a developer-attention flag, and defines their XML
 * form. createBaseSchema builds a schema named "exception" whose handlers read and write the
 * private fields directly for the tags "class", "message" and "needs_developer_attention". The
 * ResourceSchema constructor first copies handlers from the XmlResource base schema, which has
 * none, so these three tags are the whole field set. The schema takes effect only once it is
 * passed to XmlResource.register; after that, writeXml and the copy methods find it by class.
 */
package cn.cmgame.sdk.resource;

import cn.cmgame.sdk.handler.BooleanHandler;
import cn.cmgame.sdk.handler.StringHandler;

/**
 *  用于传递异常消息的资源类
 */
public class ExceptionResource extends XmlResource {

	private String className;
	private String message;
	/**
	 * Defaults to false until set.
	 */
	private boolean developerAttention; // 是否使需要开发者关注的异常

	public ExceptionResource(String className, String message) {
		super();
		this.className = className;
		this.message = message;
	}

	public ExceptionResource() {

	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isDeveloperAttention() {
		return developerAttention;
	}

	public void setDeveloperAttention(boolean developerAttention) {
		this.developerAttention = developerAttention;
	}

	public static ResourceSchema createBaseSchema() {
		ResourceSchema schema = new ResourceSchema(
				ExceptionResource.class, "exception") {
			@Override
			public XmlResource newInstance() {
				// Uses the no-argument constructor, so every field starts at its default.
				return new ExceptionResource();
			}
		};
		schema.getFieldSerializers().put("class",
				new StringHandler() {

					@Override
					public void setString(XmlResource resource,
							String value) {
						((ExceptionResource) resource).className = value;
					}

					@Override
					public String getString(XmlResource resource) {
						return ((ExceptionResource) resource).className;
					}
				});
		schema.getFieldSerializers().put("message",
				new StringHandler() {

					@Override
					public void setString(XmlResource resource,
							String value) {
						((ExceptionResource) resource).message = value;
					}

					@Override
					public String getString(XmlResource resource) {
						return ((ExceptionResource) resource).message;
					}
				});
		schema.getFieldSerializers().put(
				"needs_developer_attention",
				new BooleanHandler() {

					@Override
					public void setBoolean(XmlResource resource,
							boolean value) {
						((ExceptionResource) resource).developerAttention = value;
					}

					@Override
					public boolean getBoolean(XmlResource resource) {
						return ((ExceptionResource) resource).developerAttention;
					}
				});
		return schema;
	}
}
