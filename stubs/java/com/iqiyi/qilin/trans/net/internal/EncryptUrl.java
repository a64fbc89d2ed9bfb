package com.iqiyi.qilin.trans.net.internal;

import javax.crypto.Cipher;

/**
 * Stand-in for the iQiyi QiLin SDK class com.iqiyi.qilin.trans.net.internal.EncryptUrl, which
 * encrypts the "e" value of the cloud-conf query and of the event upload body. Same cipher as
 * EncryptCloudConf (AES/ECB/PKCS5Padding, key = MD5 of the key text, lowercase hex out); the
 * callers pass the last 20 characters of the start id / request id as key.
 */
public class EncryptUrl {

    public static String EncryptData(String plain, String key) throws Exception {
        return EncryptCloudConf.toHex(EncryptCloudConf.cipher(Cipher.ENCRYPT_MODE, plain.getBytes("UTF-8"), key));
    }
}
