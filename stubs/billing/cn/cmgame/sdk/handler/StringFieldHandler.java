// Stand-in for China Mobile's billing SDK (cn.cmgame): a string field of a model.
package cn.cmgame.sdk.handler;

import cn.cmgame.sdk.resource.XmlResource;

public abstract class StringFieldHandler extends ValueHandler {

	public abstract void setValue(XmlResource res, String value);

	public abstract String getValue(XmlResource res);

	@Override
	public void setAttributeValue(XmlResource res, String value) {
		setValue(res, value);
	}

	@Override
	protected String getText(XmlResource res) {
		return getValue(res);
	}
}
