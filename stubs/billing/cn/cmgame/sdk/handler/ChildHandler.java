// Stand-in for China Mobile's billing SDK (cn.cmgame): a field holding one nested resource.
package cn.cmgame.sdk.handler;

import cn.cmgame.sdk.resource.XmlResource;

public abstract class ChildHandler extends FieldHandler {

	private Class<? extends XmlResource> type;

	public ChildHandler(Class<? extends XmlResource> type) {
		this.type = type;
	}

	public Class<?> getType() {
		return type;
	}

	public abstract void setChild(XmlResource res, XmlResource child);

	public abstract XmlResource getChild(XmlResource res);
}
