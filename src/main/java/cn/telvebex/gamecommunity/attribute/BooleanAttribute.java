/*
 * A boolean attribute whose copy, parse and generate all go through the subclass's get and set.
 */
package cn.telvebex.gamecommunity.attribute;

import cn.telvebex.gamecommunity.resource.Resource;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public abstract class BooleanAttribute extends PrimitiveAttribute {

	public abstract void set(Resource obj, boolean val);

	public abstract boolean get(Resource obj);

	@Override
	public void copy(Resource dst, Resource src) {
		set(dst, get(src));
	}

	/**
	 * parseBoolean gives true only for "true" in any letter case; any other text, including null,
	 * sets false.
	 */
	@Override
	public void parse(Resource obj, String val) {
		set(obj, Boolean.parseBoolean(val));
	}

	/**
	 * Writes the text true or false.
	 */
	@Override
	public void generate(Resource obj, XmlSerializer serializer) throws IOException {
		serializer.text(String.valueOf(get(obj)));
	}

}
