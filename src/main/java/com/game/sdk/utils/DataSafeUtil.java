/*
 * Holds a shared integer code mixed into request tokens and builds MD5-based signatures from
 * strings. The API token hashes the name, the current code and the client key joined together. The
 * identify key hashes the MD5 of the parameter string joined with the client key.
 */
package com.game.sdk.utils;

import java.util.Random;

public class DataSafeUtil {
    public final static int SEED = 10000;
    public static int code;
    public static int defultCode;

    public static void ititCode(int key) {
        // Zero or negative keys are ignored and leave code as it was.
        if (key <= 0) {
            return;
        }
        code = key;
    }

    public static void radomCode() {
        Random r = new Random(SEED);
        code = r.nextInt();
    }

    public static String getApiToken(String name, long time, String clientKey) {
        return Md5Util.md5(name + code + clientKey);
    }

    public static String getIdentifyKey(String paramsString, String clientKey) {
        return Md5Util.md5(Md5Util.md5(paramsString) + clientKey);
    }
}
