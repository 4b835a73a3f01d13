/*
 * Encrypts and decrypts bytes with DES in ECB mode with PKCS5 padding under a fixed built-in key,
 * and writes the ciphertext as lowercase hex. To read stored hex back, pass it through
 * hexStringToBytes and then decryptToString, which returns null rather than throwing.
 */
package cn.telvebex.gamecommunity.utility;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 本地保存的帐号、token等数据的DES加解密，密文以十六进制字符串保存
 */
public class DESUtils {

	private static final byte[] KEY = "gc#t2012".getBytes();

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
		return c;
	}

	public static String encryptToString(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : cipher(Cipher.ENCRYPT_MODE).doFinal(data)) {
			// Each byte becomes two hex digits, high nibble first. The 0xf mask drops sign
			// extension, so the negative byte 0xA3 gives "a3" and not a negative digit.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/** 解密失败时返回null */
	public static String decryptToString(byte[] data) {
		if (data == null)
			return null;
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] hexStringToBytes(String hex) {
		if (hex == null)
			return null;
		// An odd-length string loses its last digit, so "abc" gives one byte from "ab". A non-hex
		// pair throws NumberFormatException.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}
}
