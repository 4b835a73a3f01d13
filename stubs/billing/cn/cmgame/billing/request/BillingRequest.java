// Stand-in for China Mobile's billing SDK (cn.cmgame): a request to the billing server. There is no server, so every request fails.
package cn.cmgame.billing.request;

import cn.cmgame.sdk.common.Constants;

public abstract class BillingRequest {

	protected RequestParams params;

	public BillingRequest() {
		this(new RequestParams());
	}

	public BillingRequest(RequestParams params) {
		this.params = params;
	}

	public String getHttpMethod() {
		return Constants.HTTP_GET;
	}

	public abstract String getUrl();

	public String getFullUrl() {
		return getUrl();
	}

	public abstract void onSuccess(Object response);

	public abstract void onFailure(String msg);

	public void execute() {
		onFailure("no billing server: " + getHttpMethod() + " " + getFullUrl() + " " + params.params);
	}
}
