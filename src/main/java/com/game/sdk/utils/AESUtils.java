/*
 * Builds AES keys and runs AES encryption and decryption over byte arrays. Every method catches
 * exceptions and returns null instead, so callers must check for null. A key made from a string is
 * the SHA-1 digest of its UTF-8 bytes, optionally with a salt fed to the digest first, cut down to
 * 16 bytes for a 128-bit key. decrypt(String, byte[]) builds its key through createKey(String), so
 * data encrypted under createKey(seed) decrypts when given the same seed. The cipher is requested
 * by the bare algorithm name, so the mode and padding are the provider defaults.
 */
package com.game.sdk.utils;

import android.util.Log;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

	private AESUtils() {

	}

	/**
	 * 指定加密算法为AES
	 */
	private static final String ALGORITHM = "AES";

	/**
	 * 生成随机的SecretKey, 不推荐使用,除非下面的createKey()方法
	 * 
	 * @return
	 */
	public static SecretKey generateKey() {
		KeyGenerator kgen;
		try {
			kgen = KeyGenerator.getInstance(ALGORITHM);
			kgen.init(128);// 初始化AES要求密钥长度为128位, 192位或256位
			return kgen.generateKey();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 按上述方法生成, 可以避免每次启动程序生成的结果都不一样,
	 * 因为此方法中已经指定了seed值,只要seed不修改, 结果就相同
	 * 
	 * @param seed
	 *            hashKey
	 * @return
	 */
	public static SecretKey createKey(String seed) {
		try {
			byte[] value = seed.getBytes("UTF-8");
			// 指定使用SHA1算法
			MessageDigest digester = MessageDigest.getInstance("SHA-1");
			byte[] sha1Value = digester.digest(value);
			// SHA-1 yields 20 bytes. copyOf keeps bytes 0 to 15 and drops the last 4, giving
			// exactly the 16 bytes AES-128 needs.
			byte[] finalValue = Arrays.copyOf(sha1Value, 128 / 8);// 只需要128bit:16byte
			return new SecretKeySpec(finalValue, ALGORITHM);// 默认使用AES
		} catch (Exception e) {
			Log.e("catch", "err", e);
			return null;
		}

	}

	public static SecretKey createKey(byte[] salt, String seed) {
		try {
			byte[] value = seed.getBytes("UTF-8");
			// 指定使用SHA1算法
			MessageDigest digester = MessageDigest.getInstance("SHA-1");
			// The salt goes into the digest before the seed bytes, so the hash covers the salt
			// followed by the seed; the same salt and seed always give the same key.
			digester.update(salt);
			byte[] sha1Value = digester.digest(value);
			byte[] finalValue = Arrays.copyOf(sha1Value, 128 / 8);// 只需要128bit:16byte
			return new SecretKeySpec(finalValue, ALGORITHM);// 默认使用AES
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * 数据加密
	 * 
	 * @param secretKey
	 * @param data
	 * @return
	 */
	public static byte[] encrypt(SecretKey secretKey, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 数据解密
	 * 
	 * @param seed
	 *            hashKey
	 * @param data
	 * @return
	 */
	public static byte[] decrypt(String seed, byte[] data) {
		try {
			// If createKey fails and returns null, cipher.init throws and the catch returns null.
			SecretKey secretKey = createKey(seed);
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * 数据解密
	 * 
	 * @param secretKey
	 * @param data
	 * @return
	 */
	public static byte[] decrypt(SecretKey secretKey, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			// The null check comes after init, so null data returns null without an exception,
			// while errors from init still reach the log.
			if (data == null) return null;
			return cipher.doFinal(data);
		} catch (Exception e) {
			Log.e("catch", "err", e);
			return null;
		}
	}

}
