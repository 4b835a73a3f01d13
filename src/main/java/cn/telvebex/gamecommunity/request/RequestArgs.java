/*
 * Ordered key/value arguments that encode turns into form-encoded text, which Client puts in the
 * query string or in the POST body.
 */
package cn.telvebex.gamecommunity.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class RequestArgs {

	/**
	 * Insertion order is kept; putting an existing key replaces its value but keeps its first
	 * position.
	 */
	private LinkedHashMap<String, String> mArgs = new LinkedHashMap<String, String>();

	public RequestArgs() {
	}

	public void put(String key, String value) {
		mArgs.put(key, value);
	}

	public String getValue(String key) {
		return mArgs.get(key);
	}

	/** 按 application/x-www-form-urlencoded 编码 */
	String encode() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : mArgs.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
			// A null value still writes its key, e.g. a=null, b=2 encodes to a=&b=2.
			if (e.getValue() != null) {
				sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

}
