// Stand-in for China Mobile's billing SDK (cn.cmgame): a field holding one plain value, kept in XML as text.
package cn.cmgame.sdk.handler;

import cn.cmgame.sdk.resource.XmlResource;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class ValueHandler extends FieldHandler {

	// Sets the value from its text
	public abstract void setAttributeValue(XmlResource res, String value);

	// The value as text, null when there is none
	protected abstract String getText(XmlResource res);

	// The parser stands on the field's start tag
	public void readValue(XmlResource res, XmlPullParser parser) throws XmlPullParserException, IOException {
		setAttributeValue(res, parser.nextText());
	}

	public void writeValue(XmlResource res, XmlSerializer serializer) throws IOException {
		String s = getText(res);
		if (s != null)
			serializer.text(s);
	}

	// Values copy exactly through their text
	public void copyValue(XmlResource into, XmlResource from) {
		setAttributeValue(into, getText(from));
	}
}
