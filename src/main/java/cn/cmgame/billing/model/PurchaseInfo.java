/*
 * Holds the purchase data of a resource node: buy URL, SMS text, SMS code and check string, plus
 * the content, channel and cp ids. createBaseSchema binds these to usr- and sms- prefixed node
 * names. The static purchase, sendStatInfo and queryPackage each build a GET BillingRequest for a
 * caller-given URL and report through the nested callbacks, with purchase falling back to
 * Logger.showMessage when no callback is given. The instance method sendChargingCode instead reads
 * the three stored ids, sends them to a fixed address and saves the reply under a key made by
 * buildKey.
 */
package cn.cmgame.billing.model;

import android.text.TextUtils;

import cn.cmgame.billing.api.BillingApi;
import cn.cmgame.billing.request.BillingRequest;
import cn.cmgame.billing.request.RequestParams;
import cn.cmgame.billing.result.ConsumeResult;
import cn.cmgame.sdk.callback.BaseCallback2;
import cn.cmgame.sdk.common.Logger;
import cn.cmgame.sdk.common.ResourceUtil;
import cn.cmgame.sdk.handler.StringFieldHandler;
import cn.cmgame.sdk.resource.ResourceSchema;
import cn.cmgame.sdk.resource.XmlResource;
import cn.cmgame.sdk.response.Response2;

/**
 * 购买相关信息的Model类
 */
public class PurchaseInfo extends XmlResource {
	/** 动态信息 ： 购买地址链接 */
	private String buyUrl;
	/** 动态信息 ： 购买地址短信 */
	private String buySms;
	/** SMS验证码 */
	private String buySmsCode;
	/** SMS验证串 */
	private String smsCheckString;

	/** 固有信息 */
	private String contentId;
	private String channelId;
	private String cpId;

	// Note:属性名对应映射的XML文件里的node名字
	public static ResourceSchema createBaseSchema() {
		// The schema tag is the generic name resource, not one derived from this class.
		ResourceSchema resourceSchema = new ResourceSchema(PurchaseInfo.class,
				"resource") {

			@Override
			public XmlResource newInstance() {
				return new PurchaseInfo();
			}

		};

		resourceSchema.getFieldSerializers().put("usr-buy-url",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((PurchaseInfo) res).buyUrl = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((PurchaseInfo) res).buyUrl;
					}

				});

		resourceSchema.getFieldSerializers().put("usr-buy-sms",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((PurchaseInfo) res).buySms = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((PurchaseInfo) res).buySms;
					}

				});
		resourceSchema.getFieldSerializers().put("sms-check-string",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((PurchaseInfo) res).smsCheckString = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((PurchaseInfo) res).smsCheckString;
					}

				});
		resourceSchema.getFieldSerializers().put("usr-buy-smscode",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((PurchaseInfo) res).buySmsCode = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((PurchaseInfo) res).buySmsCode;
					}

				});

		// The tb group holds the ids that sendChargingCode sends and buildKey joins; they are read
		// at call time, so they should be set before sendChargingCode runs.
		resourceSchema.getFieldSerializers().put("usr-tb-cid",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((PurchaseInfo) res).contentId = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((PurchaseInfo) res).contentId;
					}

				});

		resourceSchema.getFieldSerializers().put("usr-tb-chid",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((PurchaseInfo) res).channelId = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((PurchaseInfo) res).channelId;
					}

				});

		resourceSchema.getFieldSerializers().put("usr-tb-cpid",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((PurchaseInfo) res).cpId = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((PurchaseInfo) res).cpId;
					}

				});

		return resourceSchema;
	}

	/**
	 * Each of pi, account and vericode is added only when non-empty, under the parameter names Pi,
	 * uAccount and VERICODE.
	 */
	public static void purchase(final String url, String pi, String account, String vericode,
			final PayCallback callback) {
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(pi)) {
			params.put("Pi", pi);
		}
		if (!TextUtils.isEmpty(account)) {
			params.put("uAccount", account);
		}
		if (!TextUtils.isEmpty(vericode)) {
			params.put("VERICODE", vericode);
		}
		// Reduces to: account empty or vericode non-empty. No account adds isP and dID; account
		// with vericode adds them too; account without vericode leaves both out.
		if (TextUtils.isEmpty(account) || (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(vericode))) {
			params.put("isP", "0");
			params.put("dID", BillingApi.getDeviceId(false));
		}
		BillingRequest request = new BillingRequest(params) {
			@Override
			public String getHttpMethod() {
				return "GET";
			}

			@Override
			public String getUrl() {
				return url;
			}

			// With a callback, success calls onSuccess; without one, the gc_billing_ok string
			// resource is shown through Logger.showMessage.
			@Override
			public void onSuccess(Object response) {
				if (callback != null) {
					callback.onSuccess();
				} else {
					Logger.showMessage(BillingApi.getContext(),
							ResourceUtil.getStringId("gc_billing_ok"));
				}
			}

			// The server message msg is discarded; the callback instead gets the localized
			// gc_billing_fail text, or that text is shown when no callback exists.
			@Override
			public void onFailure(String msg) {
				if (callback != null) {
					callback.onError(ResourceUtil.getStringOrEmpty("gc_billing_fail"));
				} else {
					Logger.showMessage(BillingApi.getContext(),
							ResourceUtil.getStringId("gc_billing_fail"));
				}
			}
		};
		request.execute();
	}

	/**
	 * Sends no parameters; the callback, if any, only receives fixed status strings, never
	 * response or error details.
	 */
	public static void sendStatInfo(final String url, final MessageCallback callback) {
		BillingRequest request = new BillingRequest() {

			@Override
			public String getHttpMethod() {
				return "GET";
			}

			@Override
			public String getUrl() {
				return url;
			}

			@Override
			public void onSuccess(Object response) {
				if (callback != null) {
					callback.onSuccessMessage("[Sta info OK]");
				}
			}

			@Override
			public void onFailure(String msg) {
				if (callback != null) {
					callback.onError("[Sta info Failure]");
				}
			}
		};
		request.execute();
	}

	public static void queryPackage(final String url, String packageId,
			final MessageCallback callback) {
		RequestParams params = new RequestParams();
		params.put("packageId", packageId);
		BillingRequest request = new BillingRequest(params) {
			@Override
			public String getHttpMethod() {
				return "GET";
			}

			@Override
			public String getUrl() {
				return url;
			}

			// Assumes the response is a Response2; another type would throw ClassCastException
			// here. The cast happens only when a callback is given.
			@Override
			public void onSuccess(Object response) {
				if (callback != null) {
					Response2 response1 = (Response2) response;
					callback.onSuccessMessage(response1.getMessage());
				}
			}

			@Override
			public void onFailure(String msg) {
				if (callback != null) {
					callback.onError(msg);
				}
			}
		};
		request.execute();
	}

	public	void sendChargingCode(final String pi) {
		RequestParams params = new RequestParams();

		// An empty or null pi selects type 1 and leaves pi out; any other pi selects type 2 and is
		// sent as pi.
		boolean isNormal = TextUtils.isEmpty(pi);
		params.put("type", isNormal ? "1" : "2");
		params.put("dId", BillingApi.getDeviceId(false));
		params.put("cpId", cpId);
		params.put("contentId", contentId);
		params.put("channelId", channelId);
		if (!isNormal) {
			params.put("pi", pi);
		}

		// Unlike the static requests, which take a URL argument, this one returns an empty getUrl
		// and puts a fixed address in getFullUrl.
		BillingRequest request = new BillingRequest(params) {
			@Override
			public String getHttpMethod() {
				return "GET";
			}

			@Override
			public String getUrl() {
				return "";
			}

			@Override
			public String getFullUrl() {
				return "http://billing.example/egsb/SMSCharging/sendChargingCode";
			}

			@Override
			public void onSuccess(Object response) {
				// Only a ConsumeResult is saved; other response types are ignored, and failures
				// are only logged, with no callback to the caller.
				if (response != null && response instanceof ConsumeResult) {
					ConsumeResult res = (ConsumeResult) response;
					// pi is passed as the order id, so with cpId c1, contentId k2 and channelId h3
					// the key is c1_k2_h3_7 for pi 7, or c1_k2_h3_null when pi is null.
					String key = buildKey(pi);
					// Save the returned data under the key
					BillingApi.saveData(key, res.getData());
				}
			}

			@Override
			public void onFailure(String msg) {
				Logger.log("GameBilling", msg, true);
			}
		};
		request.execute();
	}

	/**
	 * Joins cpId, contentId, channelId and orderId with underscores; a null part becomes the text
	 * null, so an instance with no ids gives null_null_null_ followed by the order id.
	 */
	public String buildKey(String orderId) {
		return new StringBuilder(String.valueOf(cpId)).append("_").append(contentId)
				.append("_").append(channelId).append("_").append(orderId)
				.toString();
	}

	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}

	public String getBuyUrl() {
		return buyUrl;
	}

	public void setBuySms(String buySms) {
		this.buySms = buySms;
	}

	public String getBuySms() {
		return buySms;
	}

	public void setBuySmsCode(String buySmsCode) {
		this.buySmsCode = buySmsCode;
	}

	public String getBuySmsCode() {
		return buySmsCode;
	}

	public void setSmsCheckString(String smsCheckString) {
		this.smsCheckString = smsCheckString;
	}

	public String getSmsCheckString() {
		return smsCheckString;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentId() {
		return contentId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public String getCpId() {
		return cpId;
	}

	/**
	 * Receives the outcome of purchase; failures arrive through onError from BaseCallback2 with a
	 * localized message.
	 */
	public static abstract class PayCallback extends BaseCallback2 {
		public abstract void onSuccess();
	}
	/**
	 * Used by sendStatInfo and queryPackage: success text comes through onSuccessMessage, errors
	 * through the inherited onError.
	 */
	public static abstract class MessageCallback extends BaseCallback2 {
		public abstract void onSuccessMessage(String message);
	}
}
