/*
 * An abstract accessor for a list-valued attribute of a Resource. Subclasses implement get and set
 * on the concrete field, and elementType gives the Resource class of each list element.
 */
package cn.telvebex.gamecommunity.attribute;

import cn.telvebex.gamecommunity.resource.Resource;

import java.util.List;

// 资源列表属性，XML中为 <属性名><元素名s>元素...</元素名s></属性名>
public abstract class ArrayAttribute extends Attribute {

	private Class<? extends Resource> mElementType;

	public ArrayAttribute(Class<? extends Resource> elementType) {
		mElementType = elementType;
	}

	public Class<? extends Resource> elementType() {
		return mElementType;
	}

	public abstract List<? extends Resource> get(Resource obj);

	public abstract void set(Resource obj, List<?> vals);

}
