/*
 * Gathers the SDK's shared constants: HTTP method names, numeric and string status codes, endpoint
 * addresses, header and charset names, network and APN labels, and date formats. Most members are
 * final, but sPrimaryText, sSecondaryText and sApnName are plain static strings that any code can
 * reassign at runtime, so they act as process-wide shared state. SdkEnvironment.checkNetwork sets
 * the NetworkType values and compares the mobile network's extra info with NETWORK_CMWAP. The
 * DateFormat fields are built once, when the class is first loaded, through
 * Logger.createDateFormat.
 */
package cn.cmgame.sdk.common;

import java.text.DateFormat;

/**
 * 常量定义类
 * 
 */
public class Constants {

	/**
	 * checkNetwork sets NONE before probing and leaves it in place when neither Wi-Fi nor mobile
	 * data is connected.
	 */
	public enum NetworkType {
		NONE, WIFI, CMWAP, CMNET
	}

	public static final String VERSION = "2.0.0.2";

	public static final String HTTP_GET = "GET";
	public static final String HTTP_POST = "POST";
	public static final int STATUS_UNKNOWN = -1;
	/**
	 * Equals the default of the primitive status field in Response2, so an unset status compares
	 * equal to this value.
	 */
	public static final int STATUS_OK = 0;
	public static final int ERROR_CODE_FIRST = 1001;
	public static final int ERROR_CODE_SECOND = 1002;

	public static final String URL_PL1 = "http://games.example/a/?utm=pl1";
	public static final String URL_PL2 = "http://games.example/a/?utm=pl2";
	public static final String URL_LIST = "http://games.example/e/action/middle/list.php"
			+ "?dotype=yxwj&classid=5856&qufen=bntc";
	public static final String URL_PL3 = "http://games.example/a/?utm=pl3";
	public static final String URL_CHARGING = "http://billing.example/charging";
	public static final String URL_SDYXDT = "http://games.example/gamecms/go/sdyxdt";

	public static final String SERVER_IP_ADDRESS = "10.0.0.172";

	public static final String HTTP_DELETE = "DELETE";
	public static final String HTTP_PUT = "PUT";

	public static final String CHARSET_UTF8 = "UTF-8";

	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HEADER_CONTENT_LENGTH = "Content-Length";

	public static final String RESPONSE_RET_KEY = "hRet";
	public static final String PROJECT_NAME = "cmcc_emag";
	public static final String STATUS_KEY = "status";
	/**
	 * Text counterpart of STATUS_OK; both are zero.
	 */
	public static final String STATUS_SUCCESS = "0";
	public static final String SEPARATOR = "@@@@@@@@@";
	public static final String API_VERSION = "1.0";
	public static final String PLATFORM_ANDROID = "Android";
	public static final String FORMAT_XML = "XML";

	public static String sPrimaryText = "";
	public static String sSecondaryText = "";

	public static final String NETWORK_CMNET = "cmnet";
	/**
	 * checkNetwork compares this with equals against NetworkInfo.getExtraInfo(), which is
	 * case-sensitive, so "CMWAP" would not match.
	 */
	public static final String NETWORK_CMWAP = "cmwap";
	public static final String NETWORK_WIFI = "WiFi";

	public static final String APN_INTERNET = "internet";
	public static final String APN_WAP = "wap";

	/**
	 * Starts as APN_INTERNET and is not final, so any later assignment changes it for every
	 * reader.
	 */
	public static String sApnName = APN_INTERNET;

	public static final DateFormat DATE_FORMAT_DAY = Logger
			.createDateFormat("yyyy-MM-dd");
	public static final DateFormat DATE_FORMAT_MINUTE_SHORT = Logger
			.createDateFormat("yy-MM-dd HH:mm");
	public static final DateFormat DATE_FORMAT_CN = Logger
			.createDateFormat("yy\u5e74M\u6708d\u65e5HH:mm");
	public static final DateFormat DATE_FORMAT_SECOND = Logger
			.createDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final DateFormat DATE_FORMAT_TIME = Logger
			.createDateFormat("HH:mm");
}
