package com.iqiyi.qilin.trans.net.internal;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the iQiyi QiLin SDK class com.iqiyi.qilin.trans.net.internal.EncryptCloudConf,
 * which keeps the stored cloud configuration encrypted with the app id.
 * Cipher: AES/ECB/PKCS5Padding, key = MD5 digest (16 bytes) of the key text, cipher text as
 * lowercase hex. Empty or null input throws.
 */
public class EncryptCloudConf {

    public static String EncryptData(String plain, String appId) throws Exception {
        return toHex(cipher(Cipher.ENCRYPT_MODE, plain.getBytes("UTF-8"), appId));
    }

    public static String DecryptData(String encrypted, String appId) throws Exception {
        if (encrypted == null || encrypted.length() == 0 || encrypted.length() % 2 != 0) {
            throw new IllegalArgumentException("no cipher text");
        }
        byte[] data = new byte[encrypted.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, data, appId), "UTF-8");
    }

    static byte[] cipher(int mode, byte[] data, String key) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher.doFinal(data);
    }

    static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
