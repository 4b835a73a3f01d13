/*
 * Names request parameters as string constants in two groups: final PARAM_ keys, and static
 * s-prefixed keys that any code can reassign at runtime.
 */
package cn.cmgame.sdk.common;

public class ParamKeys {
    public static final String PARAM_IMSI = "imsi";// imsi - String - 手机IMSI号
    public static final String PARAM_RAND_NUM = "randNum";// randNum - String - 随机数
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_U_ACCOUNT = "uAccount";
    public static final String PARAM_VERICODE = "VERICODE";
    public static final String PARAM_PI = "Pi";
    public static final String PARAM_IS_P = "isP";
    /**
     * Differs from PARAM_DID_LOWER only in letter case ("dID" against "dId"). Keys match exactly
     * as written, so the two cannot be swapped.
     */
    public static final String PARAM_DID = "dID";
    public static final String PARAM_PACKAGE_ID = "packageId";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_DID_LOWER = "dId";
    public static final String PARAM_CP_ID = "cpId";
    public static final String PARAM_CONTENT_ID = "contentId";
    public static final String PARAM_CHANNEL_ID = "channelId";
    /**
     * Lower-case twin of PARAM_PI ("Pi"); the same case rule applies.
     */
    public static final String PARAM_PI_LOWER = "pi";

    /**
     * Holds a value equal to Constants.FORMAT_XML, not a key name like the fields around it.
     */
    public static String sFormat = "XML";
    public static String sApiVersion = "apiVersion";
    public static String sImei = "imei";
    /**
     * Same text as PARAM_IMSI. PARAM_PACKAGE_ID and sPackageId share a value too, as do
     * PARAM_CHANNEL_ID and sChannelId.
     */
    public static String sImsi = "imsi";
    public static String sGameId = "gameId";
    public static String sUserToken = "userToken";
    public static String sAccount = "account";
    public static String sPassword = "password";
    public static String sSmsNonce = "smsNonce";
    public static String sUid = "uid";
    public static String sLoginType = "loginType";
    public static String sChannelId = "channelId";
    public static String sUb = "ub";
    public static String sPackageId = "packageId";
    public static String sPlatform = "platform";
    public static String sSigner = "signer";
    public static String sResponseType = "response-type";
}
