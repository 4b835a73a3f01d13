/*
 * Holds two string settings carried by a configextend node. createBaseSchema builds a schema whose
 * factory returns empty instances and registers one string handler per node name, specialchannel
 * and cmccphonefilter, each forwarding to the public setter and getter.
 */
package cn.cmgame.billing.model;

import cn.cmgame.sdk.handler.StringFieldHandler;
import cn.cmgame.sdk.resource.ResourceSchema;
import cn.cmgame.sdk.resource.XmlResource;

/**
 * 配置相关信息的Model类
 */
public class ConfigExtend extends XmlResource {
	private String specialChannel;
	private String cmccPhoneFilter;

	public static ResourceSchema createBaseSchema() {

		ResourceSchema resourceSchema = new ResourceSchema(ConfigExtend.class, "configextend") {

			@Override
			public XmlResource newInstance() {
				return new ConfigExtend();
			}
		};
		// The key must equal the node name exactly. This handler calls setSpecialChannel rather
		// than writing the field, so any logic later added to that setter also runs whenever the
		// schema sets the value.
		resourceSchema.getFieldSerializers().put("specialchannel", new StringFieldHandler() {

			@Override
			public void setValue(XmlResource res, String value) {
				((ConfigExtend) res).setSpecialChannel(value);
			}

			@Override
			public String getValue(XmlResource res) {
				return ((ConfigExtend) res).getSpecialChannel();
			}

		});
		resourceSchema.getFieldSerializers().put("cmccphonefilter", new StringFieldHandler() {

			@Override
			public void setValue(XmlResource res, String value) {
				((ConfigExtend) res).setCmccPhoneFilter(value);
			}

			@Override
			public String getValue(XmlResource res) {
				return ((ConfigExtend) res).getCmccPhoneFilter();
			}

		});
		return resourceSchema;
	}

	/**
	 * 获取特殊渠道
	 */
	public String getSpecialChannel() {
		return specialChannel;
	}

	public void setSpecialChannel(String specialChannel) {
		this.specialChannel = specialChannel;
	}

	/**
	 * 获取手机号码过滤条件
	 */
	public String getCmccPhoneFilter() {
		return cmccPhoneFilter;
	}

	public void setCmccPhoneFilter(String cmccPhoneFilter) {
		this.cmccPhoneFilter = cmccPhoneFilter;
	}
}
