/*
 * Adapts a String field of a Resource to the primitive-attribute operations: subclasses supply
 * only get and set, and copy, parse and generate are built on those two.
 */
package cn.telvebex.gamecommunity.attribute;

import cn.telvebex.gamecommunity.resource.Resource;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public abstract class StringAttribute extends PrimitiveAttribute {

	public abstract void set(Resource obj, String val);

	public abstract String get(Resource obj);

	@Override
	public void copy(Resource dst, Resource src) {
		set(dst, get(src));
	}

	@Override
	public void parse(Resource obj, String val) {
		set(obj, val);
	}

	@Override
	public void generate(Resource obj, XmlSerializer serializer) throws IOException {
		String val = get(obj);
		// A null value writes no text at all.
		if (val != null) {
			serializer.text(val);
		}
	}

}
