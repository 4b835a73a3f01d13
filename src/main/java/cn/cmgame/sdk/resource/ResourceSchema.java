/*
 * Describes one XML element: the resource class it builds, its element name, and a map from child
 * tag names to field handlers. The constructor walks up the class chain to XmlResource and copies
 * each registered ancestor's handlers, so a subclass schema starts with every inherited field
 * before it adds its own.
 */
package cn.cmgame.sdk.resource;

import cn.cmgame.sdk.handler.FieldHandler;

import java.util.HashMap;
import java.util.Set;

/**
 * 资源的XML模式类，用于描述一种XML格式
 */
public abstract class ResourceSchema {
	/**
	 * 该XML格式所对应的资源类
	 */
	public Class<? extends XmlResource> resourceClass;
	/**
	 * 该XML格式的名称
	 */
	private String resourceName;

	/**
	 * HashMap iteration order is unspecified, so writeXml emits field tags in no fixed order.
	 */
	private HashMap<String, FieldHandler> fieldSerializers;

	// 递归收集所有父类已注册的字段处理器
	private void collectFields(Class<?> cl) {
		if (cl != XmlResource.class) {
			Class<?> sc = cl.getSuperclass();
			collectFields(sc);
			// The superclass's schema must already be registered; otherwise this returns null and
			// the next line throws.
			ResourceSchema parentSchema = XmlResource
					.findSchema(sc);
			Set<String> fields = parentSchema.fieldSerializers.keySet();
			for (String s : fields) {
				// Nearer ancestors are copied last and override same-named tags. For ListResponse2
				// this copies nothing from XmlResource, then status and message from Response2.
				fieldSerializers.put(s, parentSchema.fieldSerializers.get(s));
			}
		}
	}

	/**
	 * 初始化ResourceSchema
	 * 
	 * @param resourceClass 该格式所对应的资源类
	 * @param resourceName 该格式所对应的命名
	 */
	public ResourceSchema(Class<? extends XmlResource> resourceClass,
			String resourceName) {
		this.resourceClass = resourceClass;
		this.resourceName = resourceName;
		this.fieldSerializers = new HashMap<String, FieldHandler>();
		collectFields(resourceClass);
	}

	/**
	 * 返回该格式下资源对象的个属性的序列化方法的映射关系
	 */
	public HashMap<String, FieldHandler> getFieldSerializers() {
		return fieldSerializers;
	}

	/**
	 * 设置各属性的序列化方法的映射关系
	 * @param fieldSerializers 映射关系
	 */
	public void setFieldSerializers(
			HashMap<String, FieldHandler> fieldSerializers) {
		this.fieldSerializers = fieldSerializers;
	}

	/**
	 * 返回该格式的资源名称
	 * 
	 * @return 资源名称
	 */
	public String getResourceName() {
		return resourceName;
	}

	/**
	 * 设置格式的资源名称
	 * 
	 * @param resourceName 资源名称
	 */
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public abstract XmlResource newInstance();
}
