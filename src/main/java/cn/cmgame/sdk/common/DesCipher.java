/*
 * Builds one DES encrypt cipher and one decrypt cipher at construction from a key string. The
 * key's default-charset bytes are cut or zero-padded to 8, so "abc" becomes a, b, c and five zero
 * bytes. Every encrypt call reuses the same encrypt cipher.
 */
package cn.cmgame.sdk.common;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;

	public DesCipher(String desKey) throws Exception {
		Key key = buildKey(desKey.getBytes());
		encryptCipher = Cipher.getInstance("DES");
		encryptCipher.init(Cipher.ENCRYPT_MODE, key);
		decryptCipher = Cipher.getInstance("DES");
		decryptCipher.init(Cipher.DECRYPT_MODE, key);

	}

	public byte[] encrypt(byte[] pasByte) throws Exception {
		return encryptCipher.doFinal(pasByte);
	}

	private Key buildKey(byte[] keyByte) throws Exception {
		// 密钥截取或补零为8字节
		byte[] eightBytes = new byte[8];
		for (int i = 0; i < keyByte.length && i < eightBytes.length; i++) {
			eightBytes[i] = keyByte[i];
		}
		Key key = new SecretKeySpec(eightBytes, "DES");
		return key;
	}
}
