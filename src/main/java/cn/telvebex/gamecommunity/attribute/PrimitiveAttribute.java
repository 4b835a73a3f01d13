/*
 * The base for attributes kept as element text; each subtype converts between that text and its
 * value through parse and generate.
 */
package cn.telvebex.gamecommunity.attribute;

import cn.telvebex.gamecommunity.resource.Resource;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * 以元素文本保存的属性
 */
public abstract class PrimitiveAttribute extends Attribute {

	/**
	 * Copies this attribute's value from src to dst.
	 */
	public abstract void copy(Resource dst, Resource src);

	/** 由元素文本设置属性值 */
	public abstract void parse(Resource obj, String val);

	/** 将属性值写为元素文本 */
	public abstract void generate(Resource obj, XmlSerializer serializer) throws IOException;

}
