package com.iqiyi.qilin.trans.net.internal;

/**
 * Stand-in for the iQiyi QiLin SDK class com.iqiyi.qilin.trans.net.internal.RSAEncrypt. The only
 * caller drops the result; no key is known, so the data comes back as given.
 */
public class RSAEncrypt {
    public static final String PUBLIC_KEY = "";

    public static String encrypt(String publicKey, String data) {
        return data;
    }
}
