/*
 * Serves as the base for objects that write themselves as XML and copy their fields, driven by
 * ResourceSchema objects held in two static registries: one keyed by exact class, one by element
 * name. The static block registers the base schema, then Response2's, then ListResponse2's. That
 * order matters because each schema's constructor looks up its superclass's schema. writeXml and
 * copyFields both walk the handlers of a registered schema, so any class they handle needs one.
 */
package cn.cmgame.sdk.resource;

import android.text.TextUtils;

import cn.cmgame.sdk.handler.ChildHandler;
import cn.cmgame.sdk.handler.ChildListHandler;
import cn.cmgame.sdk.handler.FieldHandler;
import cn.cmgame.sdk.handler.ValueHandler;
import cn.cmgame.sdk.response.ListResponse2;
import cn.cmgame.sdk.response.Response2;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 *   系统资源的基类,主要用于简单实现XML的序列化和发序列化
 */
public abstract class XmlResource {

	/**
	 * Declared above the static block because static initializers run in textual order, and
	 * register needs these maps to exist.
	 */
	private static HashMap<Class<? extends XmlResource>, ResourceSchema> schemasByClass = new HashMap<Class<? extends XmlResource>, ResourceSchema>();
	private static HashMap<String, ResourceSchema> schemasByName = new HashMap<String, ResourceSchema>();
	
	static {
		register(createBaseSchema());
		register(Response2.createBaseSchema());
		register(ListResponse2.createBaseSchema());
	}

	/**
	 * No schema handler covers id, so id is neither written to XML nor copied.
	 */
	private long id;

	public void setId2(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	/**
	 * A later schema replaces an earlier one with the same class or name. A null name, as in the
	 * base schema, goes only into the class map.
	 */
	public static void register(ResourceSchema schema) {
		schemasByClass.put(schema.resourceClass, schema);
		if (schema.getResourceName() != null)
			schemasByName.put(schema.getResourceName(), schema);
	}

	public static ResourceSchema findSchema(Class<?> resourceClass) {
		return schemasByClass.get(resourceClass);
	}

	public static ResourceSchema getSchemaByName(String resourceName) {
		// Lowercases only the requested name, so only schemas registered under an all-lowercase
		// name can match. For example, "Response" finds "response".
		if (!TextUtils.isEmpty(resourceName))
			resourceName = resourceName.toLowerCase();
		return schemasByName.get(resourceName);
	}

	public static ResourceSchema createBaseSchema() {
		return new ResourceSchema(XmlResource.class, null) {
			@Override
			public XmlResource newInstance() {
				return null;
			}
		};
	}

	/**
	 * 返回该资源的XML字符串形式
	 * 
	 * @return 返回XML格式的字符串
	 */
	public final String toXmlString() {
		String str = null;

		StringWriter writer = new StringWriter();
		XmlSerializer xmlSerializer = null;
		try {
			xmlSerializer = XmlPullParserFactory.newInstance().newSerializer();
			xmlSerializer.setOutput(writer);
			this.writeXml(xmlSerializer);
			str = writer.toString();
		} catch (IOException e) {
			// 序列化失败时返回null
		} catch (XmlPullParserException e) {
			// 序列化失败时返回null
		}
		// Null after an IOException or XmlPullParserException. A runtime exception, such as one
		// from a missing schema, propagates instead.
		return str;
	}

	/**
	 * 将该资源的对象写入XmlSerializer中
	 * 
	 * @param xmlSerializer
	 * @throws IOException
	 */
	public final void writeXml(XmlSerializer xmlSerializer) throws IOException {
		ResourceSchema schema = findSchema(this.getClass());
        
		// Depth 0 means no tag is open yet, so only the outermost call writes the XML declaration;
		// nested children see a positive depth.
		boolean topLevel = xmlSerializer.getDepth() == 0;
		if (topLevel)
			xmlSerializer.startDocument("utf-8", true);
		xmlSerializer.startTag("", schema.getResourceName());
		for (Map.Entry<String, FieldHandler> e : schema.getFieldSerializers()
				.entrySet()) {
			xmlSerializer.startTag("", e.getKey());
			FieldHandler h = e.getValue();
			// Values go inside the field tag. A list is wrapped again in the child element name
			// plus "s", so children named "x" sit in <xs>. A null list or child still leaves an
			// empty field tag.
			if (h instanceof ValueHandler) {
				((ValueHandler) h).writeValue(this, xmlSerializer);
			} else if (h instanceof ChildListHandler) {
				ChildListHandler handler = (ChildListHandler) h;
				List<? extends XmlResource> list = handler.getChildren(this);
				if (list != null) {
					ResourceSchema childSchema = findSchema(handler
							.getChildClass());
					xmlSerializer.startTag("", childSchema.getResourceName()
							+ "s");
					for (XmlResource res : list)
						res.writeXml(xmlSerializer);
					xmlSerializer.endTag("", childSchema.getResourceName()
							+ "s");
				}
			} else if (h instanceof ChildHandler) {
				XmlResource res = ((ChildHandler) h).getChild(this);
				if (res != null)
					res.writeXml(xmlSerializer);
			}
			xmlSerializer.endTag("", e.getKey());
		}
		xmlSerializer.endTag("", schema.getResourceName());
		if (topLevel)
			xmlSerializer.endDocument();
	}

	/**
	 * 复制另外一个对象到本对象中
	 * 
	 * @param from 要复制的对象
	 */
	public final void shallowCopy(XmlResource from) {
		if (from.getClass() != getClass())
			throw new UnsupportedOperationException(
					"You can only shallowCopy the same type of resource");
		copyFields(from);
	}

	/**
	 * 复制父类中的数据到本对象中
	 * 
	 * @param from 复制的父类
	 */
	public final void copyFromSuperclass(XmlResource from) {
		Class<?> thisClass = getClass();
		Class<?> fromClass = from.getClass();
		// Walks up from this class to find the source's class. Copying a Response2 into a
		// ListResponse2 stops at Response2 and succeeds; the reverse reaches XmlResource and
		// throws.
		if (fromClass != XmlResource.class) {
			while (thisClass != fromClass && thisClass != XmlResource.class)
				thisClass = thisClass.getSuperclass();
			if (thisClass == XmlResource.class)
				throw new UnsupportedOperationException(
						fromClass.getName() + " is not a superclass of " +
								getClass().getName());
		}
		copyFields(from);
	}

	private final void copyFields(XmlResource from) {
		// Uses the source's schema, so only fields known to the source class are copied.
		ResourceSchema fromSchema = findSchema(from.getClass());
		for (Map.Entry<String, FieldHandler> e : fromSchema.getFieldSerializers()
				.entrySet()) {
			FieldHandler h = e.getValue();
			if (h instanceof ValueHandler) {
				((ValueHandler) h).copyValue(this, from);
			} else if (h instanceof ChildListHandler) {
				ChildListHandler handler = (ChildListHandler) h;
				List<? extends XmlResource> srcList = handler
						.getChildren(from);
				handler.setChildren(this, srcList);
			} else if (h instanceof ChildHandler) {
				ChildHandler handler = (ChildHandler) h;
				XmlResource res = handler.getChild(from);
				handler.setChild(this, res);
			}
		}
	}
}
