/*
 * An int attribute whose copy, parse and generate all go through the subclass's get and set.
 */
package cn.telvebex.gamecommunity.attribute;

import cn.telvebex.gamecommunity.resource.Resource;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public abstract class IntegerAttribute extends PrimitiveAttribute {

	public abstract void set(Resource obj, int val);

	public abstract int get(Resource obj);

	@Override
	public void copy(Resource dst, Resource src) {
		set(dst, get(src));
	}

	/**
	 * Integer.parseInt throws NumberFormatException on null, empty, padded or out-of-range text,
	 * and nothing here catches it.
	 */
	@Override
	public void parse(Resource obj, String val) {
		set(obj, Integer.parseInt(val));
	}

	@Override
	public void generate(Resource obj, XmlSerializer serializer) throws IOException {
		serializer.text(String.valueOf(get(obj)));
	}

}
