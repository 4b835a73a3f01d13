/*
 * Provides DES helpers along two paths. encryptDes and decryptDes take a caller-supplied key and
 * use ECB mode with PKCS5 padding. The CbcHex pair uses a built-in key and IV in CBC mode and
 * carries ciphertext as uppercase hex. encryptToHex and decryptToString wrap the ECB pair with a
 * second built-in key, but their forms differ: decryptToString takes raw bytes, not hex.
 * encryptDesCbcHex and hexToBytes let exceptions through, while the other cipher methods catch
 * them and return null.
 */
package cn.cmgame.sdk.common;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
	private static final String DES_CBC_KEY = "KEY_AAAA";
	private static final String DES_ECB_KEY = "KEY_BBBB";
	private static byte[] IV_BYTES = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * A null key throws at getBytes, and DESKeySpec rejects a key shorter than 8 bytes; both
	 * exceptions are caught here and the method returns null. Only the first 8 key bytes are used.
	 */
	public static byte[] encryptDes(byte[] bytes, String key) {
		SecureRandom sr = new SecureRandom();
		byte[] code = null;
		try {
			byte[] rawKey = key.getBytes("UTF-8");
			DESKeySpec dks = new DESKeySpec(rawKey);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// 由DESKeySpec生成SecretKey对象
			SecretKey secretKey = keyFactory.generateSecret(dks);
			// PKCS5 padding rounds up to the next multiple of 8 and always adds at least one byte:
			// 5 bytes become 8, and 8 bytes become 16.
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// 用密钥初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);
			// 现在，获取数据并加密
			code = cipher.doFinal(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	public static byte[] decryptDes(byte[] bytes, String key) {
		SecureRandom sr = new SecureRandom();
		byte[] code = null;
		try {
			byte[] rawKey = key.getBytes("UTF-8");
			DESKeySpec dks = new DESKeySpec(rawKey);

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(dks);
			// Plain "DES" takes the provider's default mode and padding, which must match the
			// ECB/PKCS5 settings of encryptDes for a round trip to work.
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, sr);

			code = cipher.doFinal(bytes);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * text.getBytes() uses the platform default charset, not UTF-8. The hex result is twice the
	 * padded length, so a 5-byte text gives 16 characters.
	 */
	public static String encryptDesCbcHex(String text) throws Exception {
		String result = null;
		IvParameterSpec iv = new IvParameterSpec(IV_BYTES);
		SecretKey key = new SecretKeySpec(DES_CBC_KEY.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		byte[] encryData = cipher.doFinal(text.getBytes());
		result = toHexString(encryData);
		return result;
	}

	/**
	 * Although it is declared to throw, it catches every exception itself, including bad hex, and
	 * returns null. The caller must decode the returned plaintext bytes.
	 */
	public static byte[] decryptDesCbcHex(String text) throws Exception {
		byte[] result = null;
		try {
			byte[] encryDataBytes = hexToBytes(text);
			IvParameterSpec iv = new IvParameterSpec(IV_BYTES);
			SecretKey key = new SecretKeySpec(DES_CBC_KEY.getBytes(), "DES");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			result = cipher.doFinal(encryDataBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A null array gives an empty string, not null.
	 */
	public static String toHexString(byte[] src) {
		if (null != src) {
			StringBuffer sb = new StringBuffer(src.length * 2);
			for (int i = 0; i < src.length; i++) {
				appendHexByte(sb, src[i]);
			}
			return sb.toString();
		}
		return "";
	}

	private static final String HEX_CHARS = "0123456789ABCDEF";

	private static void appendHexByte(StringBuffer sb, byte b) {
		// Masking with 0x0f undoes sign extension. For b = -1, b >> 4 is -1 and & 0x0f gives 15,
		// so the byte prints as "FF".
		sb.append(HEX_CHARS.charAt((b >> 4) & 0x0f)).append(HEX_CHARS.charAt(b & 0x0f));
	}

	public static byte[] hexToBytes(String hex) {
		// An odd-length string loses its last character, so "ABC" gives the single byte 0xAB. A
		// non-hex pair throws NumberFormatException.
		int mLen = hex.length() / 2;
		byte[] bts = new byte[mLen];
		for (int i = 0; i < mLen; i++) {
			// Integer.valueOf yields 0 to 255, and byteValue wraps values above 127, so "FF"
			// becomes -1.
			bts[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
		}

		return bts;
	}

	public static byte[] encryptString(String text, String key) {
		return TextUtils.isEmpty(text) ? null : encryptDes(getBytes(text, Constants.CHARSET_UTF8), key);
	}

	public static byte[] getBytes(String src, String charset) {
		byte[] result = null;
		if (!TextUtils.isEmpty(src)) {
			try {
				result = src.getBytes(charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static String encryptToHex(byte[] bytes) {
		String result = null;
		try {
			if(bytes != null) {
				// If encryptDes fails it returns null, which toHexString turns into "". A failed
				// encryption therefore gives "", while null input gives null.
				result = toHexString(encryptDes(bytes, DES_ECB_KEY));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String decryptToString(byte[] byteContent) {
		String result = null;
		try {
			if (byteContent != null) {
				// Expects raw ciphertext bytes; hex from encryptToHex must pass through hexToBytes
				// first.
				byte[] plainText = decryptDes(byteContent, DES_ECB_KEY);
				if(plainText != null) {
					result = new String(plainText, Constants.CHARSET_UTF8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
