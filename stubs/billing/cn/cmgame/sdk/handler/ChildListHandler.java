// Stand-in for China Mobile's billing SDK (cn.cmgame): a field holding a list of nested resources.
package cn.cmgame.sdk.handler;

import cn.cmgame.sdk.resource.XmlResource;

import java.util.List;

public abstract class ChildListHandler extends FieldHandler {

	private Class<? extends XmlResource> childClass;

	public ChildListHandler(Class<? extends XmlResource> childClass) {
		this.childClass = childClass;
	}

	public Class<?> getChildClass() {
		return childClass;
	}

	public abstract void setChildren(XmlResource res, List<?> children);

	public abstract List<? extends XmlResource> getChildren(XmlResource res);
}
