/*
 * A date attribute stored as text in FORMAT; copy, parse and generate all go through the
 * subclass's get and set.
 */
package cn.telvebex.gamecommunity.attribute;

import cn.telvebex.gamecommunity.resource.Resource;

import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;

/**
 * 日期属性，文本格式为 yyyy-MM-dd HH:mm:ss
 */
public abstract class DateAttribute extends PrimitiveAttribute {

	/**
	 * Parsed and written in the default time zone, with a new SimpleDateFormat for each call,
	 * because instances are not thread-safe.
	 */
	public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	public abstract void set(Resource obj, Date val);

	public abstract Date get(Resource obj);

	@Override
	public void copy(Resource dst, Resource src) {
		set(dst, get(src));
	}

	/**
	 * The ParsePosition form of SimpleDateFormat.parse returns null instead of throwing on
	 * unreadable text, so set may receive null.
	 */
	@Override
	public void parse(Resource obj, String val) {
		set(obj, new SimpleDateFormat(FORMAT).parse(val, new ParsePosition(0)));
	}

	@Override
	public void generate(Resource obj, XmlSerializer serializer) throws IOException {
		// A null date writes no text and leaves the element empty.
		Date val = get(obj);
		if (val != null) {
			serializer.text(new SimpleDateFormat(FORMAT).format(val));
		}
	}

}
