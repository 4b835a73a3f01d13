// Stand-in for China Mobile's billing SDK (cn.cmgame): an int field.
package cn.cmgame.sdk.handler;

import cn.cmgame.sdk.resource.XmlResource;

public abstract class IntHandler extends ValueHandler {

	public abstract void setInt(XmlResource res, int value);

	public abstract int getInt(XmlResource res);

	@Override
	public void setAttributeValue(XmlResource res, String value) {
		setInt(res, Integer.parseInt(value.trim()));
	}

	@Override
	protected String getText(XmlResource res) {
		return String.valueOf(getInt(res));
	}
}
