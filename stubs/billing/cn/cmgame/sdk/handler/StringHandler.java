// Stand-in for China Mobile's billing SDK (cn.cmgame): a string field.
package cn.cmgame.sdk.handler;

import cn.cmgame.sdk.resource.XmlResource;

public abstract class StringHandler extends ValueHandler {

	public abstract void setString(XmlResource res, String value);

	public abstract String getString(XmlResource res);

	@Override
	public void setAttributeValue(XmlResource res, String value) {
		setString(res, value);
	}

	@Override
	protected String getText(XmlResource res) {
		return getString(res);
	}
}
