/*
 * Describes one XML resource type: its Java class, its element name, a mutable table from child
 * element name to Attribute, and a factory for empty instances. The constructor copies the
 * attribute table of the superclass's descriptor as it stands at that moment, so entries added to
 * the parent afterwards are not seen.
 */
package cn.telvebex.gamecommunity.resource;

import cn.telvebex.gamecommunity.attribute.Attribute;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源类的描述：XML元素名、属性表及实例的创建
 */
public abstract class ResourceClass {

	public Class<? extends Resource> mObjectClass;

	private String mResourceName;

	private HashMap<String, Attribute> mAttributes = new HashMap<String, Attribute>();

	public ResourceClass(Class<? extends Resource> objectClass, String resourceName) {
		mObjectClass = objectClass;
		mResourceName = resourceName;
		// 继承父类已注册的属性
		ResourceClass parent = Resource.getKlass(objectClass.getSuperclass());
		if (parent != null) {
			mAttributes.putAll(parent.getAttributes());
		}
	}

	public abstract Resource factory();

	public String getResourceName() {
		return mResourceName;
	}

	public Map<String, Attribute> getAttributes() {
		return mAttributes;
	}

}
