package com.game.sdk.utils;

import java.util.Random;

public class DataSafeUtil {
    public final static int SEED = 10000;
    public static int code;
    public static int defultCode;

    public static void ititCode(int key) {
        if (key <= 0) {
            return;
        }
        code = key;
    }

    public static void radomCode() {
        Random r = new Random(SEED);
        code = r.nextInt();
    }

    public static String getApiToken(String code1, long time, String code2) {
        return Md5Util.md5(code1 + code + code2);
    }

    public static String getIdentifyKey(String id, String code) {
        return Md5Util.md5(Md5Util.md5(id) + code);
    }
}
