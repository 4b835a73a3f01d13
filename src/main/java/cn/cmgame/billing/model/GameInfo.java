/*
 * Holds a game's descriptive strings and its list of billing points, bound to the gameinfo node.
 * createBaseSchema registers a child-list handler under consumercodelist that stores
 * ConsumerCodeInfo objects in consumerCodeList, plus five string handlers that write the text
 * fields directly. The setters are separate from the schema path, and the list has no setter.
 */
package cn.cmgame.billing.model;

import cn.cmgame.sdk.handler.ChildListHandler;
import cn.cmgame.sdk.handler.StringFieldHandler;
import cn.cmgame.sdk.resource.ResourceSchema;
import cn.cmgame.sdk.resource.XmlResource;

import java.util.List;

/**
 * 游戏相关信息的Model类
 */
public class GameInfo extends XmlResource {
	/**
	 * Passed to the schema as its tag name; being public, it gives callers the node name without
	 * building a schema.
	 */
	public final static String TAG = "gameinfo";
	/**
	 * 游戏名字
	 */
	private String gameName;

	private String customerServiceTel;

	private String gameType;

	private String gameCpName;
	private String cpName;

	/**
	 * 游戏计费点信息
	 */
	List<ConsumerCodeInfo> consumerCodeList;

	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller affect this
	 * object; it stays null until setChildren has run, as the field has no initializer.
	 */
	public List<ConsumerCodeInfo> getConsumerCodeList() {
		return consumerCodeList;
	}

	public static ResourceSchema createBaseSchema() {

		ResourceSchema resourceSchema = new ResourceSchema(GameInfo.class,
				TAG) {

			@Override
			public XmlResource newInstance() {
				return new GameInfo();
			}

		};
		// The handler is given ConsumerCodeInfo.class as the child type, but the cast in
		// setChildren is unchecked, so elements are not verified there and a list of another type
		// would only fail where an element is read as ConsumerCodeInfo.
		resourceSchema.getFieldSerializers().put(
				"consumercodelist",
				new ChildListHandler(ConsumerCodeInfo.class) {

					@Override
					public void setChildren(XmlResource res, List<?> childResources) {
						((GameInfo) res).consumerCodeList = (List<ConsumerCodeInfo>) childResources;
					}

					@Override
					public List<? extends XmlResource> getChildren(XmlResource res) {
						return ((GameInfo) res).consumerCodeList;
					}
				});
		// Keys are lowercase node names; each handler assigns the field directly instead of going
		// through the matching setter.
		resourceSchema.getFieldSerializers().put("gamename",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((GameInfo) res).gameName = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((GameInfo) res).gameName;
					}

				});
		resourceSchema.getFieldSerializers().put("cpname",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((GameInfo) res).cpName = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((GameInfo) res).cpName;
					}

				});
		resourceSchema.getFieldSerializers().put("gamecpname",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((GameInfo) res).gameCpName = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((GameInfo) res).gameCpName;
					}

				});
		resourceSchema.getFieldSerializers().put("gametype",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((GameInfo) res).gameType = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((GameInfo) res).gameType;
					}

				});
		// The number is held as text, so leading zeros or separators are kept exactly as given.
		resourceSchema.getFieldSerializers().put("customerservicetel",
				new StringFieldHandler() {

					@Override
					public void setValue(XmlResource res, String value) {
						((GameInfo) res).customerServiceTel = value;
					}

					@Override
					public String getValue(XmlResource res) {
						return ((GameInfo) res).customerServiceTel;
					}

				});
		return resourceSchema;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getCustomerServiceTel() {
		return customerServiceTel;
	}

	public void setCustomerServiceTel(String customerServiceTel) {
		this.customerServiceTel = customerServiceTel;
	}

	public String getGameType() {
		return gameType;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public String getGameCpName() {
		return gameCpName;
	}

	public void setGameCpName(String gameCpName) {
		this.gameCpName = gameCpName;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

}
