// Stand-in for China Mobile's billing SDK (cn.cmgame): a boolean field.
package cn.cmgame.sdk.handler;

import cn.cmgame.sdk.resource.XmlResource;

public abstract class BooleanHandler extends ValueHandler {

	public abstract void setBoolean(XmlResource res, boolean value);

	public abstract boolean getBoolean(XmlResource res);

	@Override
	public void setAttributeValue(XmlResource res, String value) {
		setBoolean(res, Boolean.parseBoolean(value.trim()));
	}

	@Override
	protected String getText(XmlResource res) {
		return String.valueOf(getBoolean(res));
	}
}
