/*
 * Decodes standard Base64 text and reads the bytes as UTF-8.
 */
package com.fchgame.oss.encrypter;

import android.util.Base64;

/**
 * 数据文件加密: Base64
 */
public class Encrypter {
	public static String decrypt(String s) throws Exception {
		return new String(Base64.decode(s, Base64.DEFAULT), "utf-8");
	}
}
