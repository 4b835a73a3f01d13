/*
 * Holds a package's id and name together with two channel ids, bound to the pkgchannelinfo node.
 * createBaseSchema uses the no-argument constructor as its factory and registers four string
 * handlers that write the fields directly, while the two-argument constructor and the setters
 * build or change instances by hand.
 */
package cn.cmgame.billing.model;

import cn.cmgame.sdk.handler.StringFieldHandler;
import cn.cmgame.sdk.resource.ResourceSchema;
import cn.cmgame.sdk.resource.XmlResource;

public class PackageChannelInfo extends XmlResource {
	/**
	 * 包id
	 */
	private String packageId;
	/**
	 * 包名称
	 */
	private String mName;
	private String channelIdGh;
	private String channelIdPt;

	/**
	 * Used by the schema factory; all four fields start null until handlers or setters fill them.
	 */
	public PackageChannelInfo() {
		// 默认为空构造函数
	}

	/**
	 * Sets only id and name; both channel ids remain null.
	 */
	public PackageChannelInfo(String id, String name) {
		this.packageId = id;
		this.mName = name;
	}

	public static ResourceSchema createBaseSchema() {
		ResourceSchema resourceSchema = new ResourceSchema(
				PackageChannelInfo.class, "pkgchannelinfo") {

			@Override
			public XmlResource newInstance() {
				return new PackageChannelInfo();
			}

		};

		resourceSchema.getFieldSerializers().put("packageid",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((PackageChannelInfo) res).packageId = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((PackageChannelInfo) res).packageId;
					}

				});

		// The node is packagename while the field is mName, read by getPackageName and written by
		// setName, so a rename must keep these three in step.
		resourceSchema.getFieldSerializers().put("packagename",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((PackageChannelInfo) res).mName = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((PackageChannelInfo) res).mName;
					}

				});

		// These node names contain an underscore, unlike packageid and packagename, and must match
		// the XML exactly.
		resourceSchema.getFieldSerializers().put("channelid_gh",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((PackageChannelInfo) res).channelIdGh = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((PackageChannelInfo) res).channelIdGh;
					}

				});

		resourceSchema.getFieldSerializers().put("channelid_pt",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((PackageChannelInfo) res).channelIdPt = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((PackageChannelInfo) res).channelIdPt;
					}

				});
		return resourceSchema;
	}

	/**
	 * Named setId but writes packageId, the value returned by getPackageId.
	 */
	public void setId(String id) {
		String temp = id;
		this.packageId = temp;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setName(String name) {
		String temp = name;
		this.mName = temp;
	}

	public String getPackageName() {
		return mName;
	}

	public void setChannelIdGh(String channelIdGh) {
		this.channelIdGh = channelIdGh;
	}

	public String getChannelIdGh() {
		return channelIdGh;
	}

	public void setChannelIdPt(String channelIdPt) {
		this.channelIdPt = channelIdPt;
	}

	public String getChannelIdPt() {
		return channelIdPt;
	}

}
