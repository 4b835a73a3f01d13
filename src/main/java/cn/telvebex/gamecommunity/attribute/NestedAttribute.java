/*
 * An abstract accessor for a single Resource nested inside another. getType gives the nested
 * resource's class, and subclasses implement get and set.
 */
package cn.telvebex.gamecommunity.attribute;

import cn.telvebex.gamecommunity.resource.Resource;

// 嵌套资源属性，XML中为 <属性名>资源元素</属性名>
public abstract class NestedAttribute extends Attribute {

	private Class<? extends Resource> mType;

	public NestedAttribute(Class<? extends Resource> type) {
		mType = type;
	}

	public Class<? extends Resource> getType() {
		return mType;
	}

	public abstract Resource get(Resource obj);

	public abstract void set(Resource obj, Resource val);

}
