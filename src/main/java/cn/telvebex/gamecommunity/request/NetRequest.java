/*
 * Handles requests whose reply is an XML resource. onResponse decodes the body as UTF-8 and parses
 * it, then sends the result to onSuccess or onFailure. parse picks the ResourceClass from the root
 * element name, and parseResource walks the tree recursively, using the attribute table to treat
 * each child as text, a list or one nested resource. By default failures are only logged.
 */
package cn.telvebex.gamecommunity.request;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.attribute.Attribute;
import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.attribute.PrimitiveAttribute;
import cn.telvebex.gamecommunity.exception.ServerException;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 应答为XML资源的请求
 */
public abstract class NetRequest extends BaseRequest {

	public NetRequest() {
	}

	public NetRequest(RequestArgs args) {
		super(args);
	}

	public void onSuccess(Object responseBody) {
	}

	public void onFailure(String exceptionMessage) {
		Util.log("NetRequest", path() + ": " + exceptionMessage);
	}

	@Override
	public void onResponse(int httpStatus, byte[] body) {
		// A server error resource is checked first, so its message reaches onFailure even on a 4xx
		// or 5xx reply; otherwise status 400 and above gives the network error text, and a body
		// that can't be parsed gives the unexpected-format text.
		Resource res = parse(new String(body, StandardCharsets.UTF_8));
		if (res instanceof ServerException) {
			onFailure(((ServerException) res).getMessage());
		} else if (httpStatus >= 400) {
			onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_error_network")));
		} else if (res == null) {
			onFailure(GameCommunityMain.getRString(ResourcesUtil.getString("gc_unexpected_response_format")));
		} else {
			onSuccess(res);
		}
	}

	@Override
	public void onResponseError(String msg) {
		onFailure(msg);
	}

	/**
	 * 解析Resource.generate()格式的XML：根元素名决定资源类，子元素名为属性名。
	 * 
	 * @return 资源，无法解析时为null
	 */
	public static Resource parse(String xml) {
		// Any parser error, including stray text where nextTag expects a tag, yields null instead
		// of throwing.
		try {
			XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
			p.setInput(new StringReader(xml));
			p.nextTag();
			ResourceClass rc = Resource.getKlass(p.getName());
			return rc == null ? null : parseResource(p, rc);
		} catch (Exception e) {
			return null;
		}
	}

	// 从资源元素的开始标签读到其结束标签
	private static Resource parseResource(XmlPullParser p, ResourceClass rc) throws XmlPullParserException, IOException {
		Resource res = rc.factory();
		while (p.nextTag() == XmlPullParser.START_TAG) {
			Attribute a = rc.getAttributes().get(p.getName());
			if (a instanceof PrimitiveAttribute) {
				String text = p.nextText();
				// Empty text leaves the field at its default instead of parsing an empty string.
				if (text.length() > 0) {
					((PrimitiveAttribute) a).parse(res, text);
				}
			} else if (a instanceof ArrayAttribute) {
				ResourceClass erc = Resource.getKlass(((ArrayAttribute) a).elementType());
				List<Resource> list = new ArrayList<Resource>();
				// Expects the form attr, wrapper, items; an empty attribute element leaves the
				// list empty. The last nextTag steps from the wrapper's end tag to the attribute's
				// end tag.
				if (p.nextTag() == XmlPullParser.START_TAG) {// <元素名s>
					while (p.nextTag() == XmlPullParser.START_TAG) {
						list.add(parseResource(p, erc));
					}
					p.nextTag();
				}
				((ArrayAttribute) a).set(res, list);
			} else if (a instanceof NestedAttribute) {
				// After parseResource reaches the nested resource's end tag, nextTag steps onto
				// the attribute's end tag.
				if (p.nextTag() == XmlPullParser.START_TAG) {
					((NestedAttribute) a).set(res, parseResource(p, Resource.getKlass(((NestedAttribute) a).getType())));
					p.nextTag();
				}
			} else {// 未知元素，跳过
				// Skips the whole subtree: the matching end tag is the one at the same depth as
				// this start tag.
				int depth = p.getDepth();
				while (p.next() != XmlPullParser.END_TAG || p.getDepth() > depth) {
				}
			}
		}
		return res;
	}

}
