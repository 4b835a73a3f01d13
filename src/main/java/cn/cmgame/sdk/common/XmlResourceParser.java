/*
 * Builds a tree of XmlResource objects from an XmlPullParser stream, guided by ResourceSchema
 * descriptions. parse looks for a start tag, finds its schema by element name and passes control
 * to parseElementContent. That method creates an instance and hands each nested start tag's
 * attributes and child element to the schema's field handlers, found by lower-cased name. A
 * ValueHandler reads a value directly, a ChildHandler recurses into one nested element, and a
 * ChildListHandler gathers elements through parseList, which builds each item with
 * parseNestedElementContent. All methods move one shared parser cursor; a method that matches its
 * closing tag returns with the parser still on it, and the caller's next() moves past it.
 */
package cn.cmgame.sdk.common;

import android.text.TextUtils;

import cn.cmgame.sdk.handler.ChildHandler;
import cn.cmgame.sdk.handler.ChildListHandler;
import cn.cmgame.sdk.handler.FieldHandler;
import cn.cmgame.sdk.handler.ValueHandler;
import cn.cmgame.sdk.resource.ResourceSchema;
import cn.cmgame.sdk.resource.XmlResource;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlResourceParser {

	private static final String TAG = "XmlResourceParser";

	/**
	 * One cursor shared by every method and set only in the constructor, so each instance works
	 * through a single stream.
	 */
	private XmlPullParser parser;

	public XmlResourceParser(XmlPullParser parser) {
		this.parser = parser;
	}

	/**
	 * Each top-level start tag seen here is parsed and replaces root, so the last one is returned;
	 * a stream with no start tag returns null.
	 */
	public Object parse() throws XmlPullParserException, IOException {
		Object root = null;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG: {
				String name = parser.getName();
				ResourceSchema schema = XmlResource.getSchemaByName(name);
				if (schema == null) {
					// A top-level element with no registered schema stops the whole parse.
					throw new XmlPullParserException("Unknown toplevel class '" + name + "'.");
				}
				root = parseElement(schema);
			}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return root;
	}

	private XmlResource parseElement(ResourceSchema schema) throws XmlPullParserException, IOException {
		return parseElementContent(schema);
	}

	private XmlResource parseElementContent(ResourceSchema schema) throws XmlPullParserException, IOException {
		XmlResource result = schema.newInstance();
		int eventType;
		// Handler lookups below use lower-cased names, and this name is also what the matching end
		// tag is compared against.
		String name = parser.getName();
		if (!TextUtils.isEmpty(name))
			name = name.toLowerCase();
		// These root elements are handled from their own start tag instead of the following event
		if ("consumerCodeList".equalsIgnoreCase(name) || "pkgChannelList".equalsIgnoreCase(name))
			eventType = XmlPullParser.START_TAG;
		else
			eventType = parser.next();
		// Runs until the end tag that matches this element. If the document ends first, the partly
		// filled result is returned.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG: {
				String childName = parser.getName();
				if (!TextUtils.isEmpty(childName))
					childName = childName.toLowerCase();
				// See whether we have any attributes.
				if (parser.getAttributeCount() > 0) {
					// Attributes of every start tag scanned here go to this element's schema, and
					// names with no handler are skipped. Each attribute handler is cast to
					// ValueHandler, so any attribute name in the map must map to a value handler.
					for (int i = 0; i < parser.getAttributeCount(); ++i) {
						String attributeName = parser.getAttributeName(i);
						if (!TextUtils.isEmpty(attributeName))
							attributeName = attributeName.toLowerCase();
						FieldHandler serializer = schema.getFieldSerializers().get(attributeName);
						if (serializer == null) {
							continue;
						}
						ValueHandler values = (ValueHandler) serializer;
						values.setAttributeValue(result, parser.getAttributeValue(i));
					}
				}
				// A child tag with no handler is not skipped as a block: the loop keeps going, and
				// tags inside it are matched against this same schema.
				FieldHandler serializer = schema.getFieldSerializers().get(childName);
				if (serializer instanceof ValueHandler) {
					ValueHandler values = (ValueHandler) serializer;
					values.readValue(result, parser);
				} else if (serializer instanceof ChildHandler) {
					ChildHandler child = (ChildHandler) serializer;
					// The nested call begins at the event after the child's start tag, except for
					// the two names checked above. So the child's own attributes go only to this
					// parent's schema, through the loop at the top of this case.
					ResourceSchema childClass = XmlResource.findSchema(child.getType());
					if (childClass != null) {
						XmlResource nestedElement = parseElement(childClass);
						child.setChild(result, nestedElement);
					} else {
						// The child tag has no known schema, so it is logged and its contents are
						// still scanned by this loop.
						Logger.log(TAG, "unknown " + child.getType());
					}
				} else if (serializer instanceof ChildListHandler) {
					ChildListHandler child = (ChildListHandler) serializer;
					// The parser is on the list element's start tag, and parseList reads up to
					// that element's end tag.
					ArrayList<? extends XmlResource> list = parseChildList();
					child.setChildren(result, list);
				}
				break;
			}
			case XmlPullParser.END_TAG: {
				String endName = parser.getName();
				// Only the end tag matching this element's name, ignoring case, ends it. End tags
				// of children passed over here do nothing.
				if (name.equalsIgnoreCase(endName)) {
					return result;
				}
				break;
			}
			default:
				break;
			}
			eventType = parser.next();
		}
		return result;
	}

	private ArrayList<XmlResource> parseChildList() throws XmlPullParserException, IOException {
		return parseList();
	}

	private XmlResource parseNestedElement(ResourceSchema schema) throws XmlPullParserException, IOException {
		return parseNestedElementContent(schema);
	}

	/**
	 * Unlike parseElementContent, this starts on the element's own start tag rather than the next
	 * event. So the element's attributes are applied to its own schema, and its own name is also
	 * looked up in the handler map.
	 */
	private XmlResource parseNestedElementContent(ResourceSchema schema) throws XmlPullParserException, IOException {
		XmlResource result = schema.newInstance();
		int eventType = parser.getEventType();
		String name = parser.getName();
		if (!TextUtils.isEmpty(name))
			name = name.toLowerCase();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG: {
				String childName = parser.getName();
				if (!TextUtils.isEmpty(childName))
					childName = childName.toLowerCase();
				// See whether we have any attributes.
				if (parser.getAttributeCount() > 0) {
					for (int i = 0; i < parser.getAttributeCount(); ++i) {
						String attributeName = parser.getAttributeName(i);
						if (!TextUtils.isEmpty(attributeName))
							attributeName = attributeName.toLowerCase();
						FieldHandler serializer = schema.getFieldSerializers().get(attributeName);
						if (serializer == null) {
							continue;
						}
						ValueHandler values = (ValueHandler) serializer;
						values.setAttributeValue(result, parser.getAttributeValue(i));
					}
				}
				FieldHandler serializer = schema.getFieldSerializers().get(childName);
				if (serializer != null) {
					if (serializer instanceof ValueHandler) {
						// See whether we're expecting a single value for this
						// field
						ValueHandler values = (ValueHandler) serializer;
						values.readValue(result, parser);
					} else if (serializer instanceof ChildHandler) {
						// See whether we're expecting a nested complex element
						ChildHandler child = (ChildHandler) serializer;
						ResourceSchema childClass = XmlResource.findSchema(child.getType());
						if (childClass != null) {
							XmlResource nestedElement = parseElement(childClass);
							child.setChild(result, nestedElement);
						} else {
							Logger.log(TAG, "unknown " + child.getType());
						}
					} else if (serializer instanceof ChildListHandler) {
						// See whether we're expecting a list of complex objects
						ChildListHandler children = (ChildListHandler) serializer;
						ArrayList<? extends XmlResource> list = parseChildList();
						children.setChildren(result, list);
					} else {
						// This next() together with the one at the end of the loop moves forward
						// two events, so the event right after this tag is never examined.
						Logger.log(TAG, "Totally don't know what to do about this attribute");
						eventType = parser.next();
					}
				}
				break;
			}
			case XmlPullParser.END_TAG: {
				String endName = parser.getName();
				if (name.equalsIgnoreCase(endName)) {
					return result;
				}
				break;
			}
			default:
				break;
			}
			eventType = parser.next();
		}
		return result;
	}

	/**
	 * Called on the list element's start tag. Every start tag before its matching end tag becomes
	 * one list item, and each item is read through its own end tag before the loop moves on.
	 */
	private ArrayList<XmlResource> parseList() throws XmlPullParserException, IOException {
		ArrayList<XmlResource> list = new ArrayList<XmlResource>();
		String name = parser.getName();
		if (!TextUtils.isEmpty(name))
			name = name.toLowerCase();
		int eventType = parser.next();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// A child element of this list.
				XmlResource nextChild = parseNextChild();
				list.add(nextChild);
				break;
			case XmlPullParser.END_TAG:
				String endName = parser.getName();
				if (name.equalsIgnoreCase(endName)) {
					return list;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return list;
	}

	private XmlResource parseNextChild() throws XmlPullParserException, IOException {
		String childName = parser.getName();
		// The schema is looked up by the raw element name, not lower-cased. An element with no
		// schema ends the parse with an exception.
		ResourceSchema childClass = XmlResource.getSchemaByName(childName);
		if (childClass == null) {
			throw new XmlPullParserException("Don't know class '" + childName + "'.");
		}
		return parseNestedElement(childClass);
	}
}
