// Stand-in for China Mobile's billing SDK (cn.cmgame): the parameters of a billing request.
package cn.cmgame.billing.request;

import java.util.LinkedHashMap;

public class RequestParams {

	final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}
}
