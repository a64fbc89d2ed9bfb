/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters. Null input is
 * hashed as the empty string, and "" comes back only when the algorithm or the encoding is
 * unavailable.
 */
package com.game.sdk.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具（32 位小写）
 */
public class Md5Util {

	public static String md5(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// The 0xff mask stops negative bytes from sign-extending, and %02x keeps the
				// leading zero, so the byte 0x0a prints as "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			Log.e("catch", "err: ", e);
		} catch (UnsupportedEncodingException e) {
			Log.e("catch", "err: ", e);
		}
		return "";
	}
}
