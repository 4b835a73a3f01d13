// Stand-in for China Mobile's billing SDK (cn.cmgame): a long field.
package cn.cmgame.sdk.handler;

import cn.cmgame.sdk.resource.XmlResource;

public abstract class LongHandler extends ValueHandler {

	public abstract void setLong(XmlResource res, long value);

	public abstract long getLong(XmlResource res);

	@Override
	public void setAttributeValue(XmlResource res, String value) {
		setLong(res, Long.parseLong(value.trim()));
	}

	@Override
	protected String getText(XmlResource res) {
		return String.valueOf(getLong(res));
	}
}
