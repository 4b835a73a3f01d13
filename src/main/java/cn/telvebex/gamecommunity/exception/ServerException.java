/*
 * Holds an error that the server sends back instead of a normal result: the name of an exception
 * class and a message. getResourceClass builds the descriptor for the element named exception,
 * with a factory that makes empty instances and two string attributes that fill the fields, so
 * NetRequest.parse can build one from the reply.
 */
package cn.telvebex.gamecommunity.exception;

import cn.telvebex.gamecommunity.attribute.StringAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;

/**
 * 服务器返回的异常
 */
public class ServerException extends Resource {

	private String mExceptionClass;

	private String mMessage;

	public ServerException() {
	}

	public void setExceptionClass(String exceptionClass) {
		mExceptionClass = exceptionClass;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public static ResourceClass getResourceClass() {
		// The anonymous subclass supplies the factory that parsing uses to create the empty
		// instance it then fills.
		ResourceClass klass = new ResourceClass(ServerException.class, "exception") {
			@Override
			public Resource factory() {
				return new ServerException();
			}
		};
		// These accessors write the private fields directly, so parsing never goes through
		// setExceptionClass or setMessage.
		klass.getAttributes().put("exceptionClass", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((ServerException) obj).mExceptionClass = val;
			}

			@Override
			public String get(Resource obj) {
				return ((ServerException) obj).mExceptionClass;
			}
		});
		klass.getAttributes().put("message", new StringAttribute() {
			@Override
			public void set(Resource obj, String val) {
				((ServerException) obj).mMessage = val;
			}

			@Override
			public String get(Resource obj) {
				return ((ServerException) obj).mMessage;
			}
		});
		return klass;
	}

}
