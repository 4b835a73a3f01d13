/*
 * Describes one billing point with three string values: code, name and price. createBaseSchema
 * maps the consumercodeinfo node and its child names to handlers, and getPriceInt turns the stored
 * price text into a number.
 */
package cn.cmgame.billing.model;

import cn.cmgame.sdk.handler.StringFieldHandler;
import cn.cmgame.sdk.resource.ResourceSchema;
import cn.cmgame.sdk.resource.XmlResource;

/**
 * 计费点信息的Model类
 */
public class ConsumerCodeInfo extends XmlResource {
	/**
	 * 计费点Id
	 */
	private String consumerCode;
	/**
	 * 计费点名称
	 */
	private String consumerName;
	/**
	 * 计费点金额
	 */
	private String price;

	public static ResourceSchema createBaseSchema() {

		ResourceSchema resourceSchema = new ResourceSchema(
				ConsumerCodeInfo.class, "consumercodeinfo") {

			@Override
			public XmlResource newInstance() {
				return new ConsumerCodeInfo();
			}
		};
		// These handlers write the fields directly, so the setters below are skipped when the
		// schema fills an instance; logic placed in a setter would not apply to values set through
		// the schema.
		resourceSchema.getFieldSerializers().put("consumercode",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((ConsumerCodeInfo) res).consumerCode = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((ConsumerCodeInfo) res).consumerCode;
					}

				});
		resourceSchema.getFieldSerializers().put("consumername",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((ConsumerCodeInfo) res).consumerName = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((ConsumerCodeInfo) res).consumerName;
					}

				});
		resourceSchema.getFieldSerializers().put("price",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((ConsumerCodeInfo) res).price = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((ConsumerCodeInfo) res).price;
					}

				});
		return resourceSchema;
	}

	public void setConsumerCode(String consumerCode) {
		String temp = consumerCode;
		this.consumerCode = temp;
	}

	public String getConsumerCode() {
		return consumerCode;
	}

	public void setConsumerName(String consumerName) {
		String temp = consumerName;
		this.consumerName = temp;
	}

	public String getConsumerName() {
		return consumerName;
	}

	public void setPrice(String price) {
		String temp = price;
		this.price = temp;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * Parses price as a decimal int and returns 0 instead of throwing: "600" gives 600, while
	 * null, "", " 600", "6.5" or "3000000000" (past Integer.MAX_VALUE) all raise
	 * NumberFormatException and give 0, so a result of 0 cannot tell a zero price from unparsable
	 * text.
	 */
	public int getPriceInt() {
		int num = 0;
		try {
			num = Integer.valueOf(this.price);
		} catch (NumberFormatException e) {
			// ignore
		}
		return num;
	}

}
