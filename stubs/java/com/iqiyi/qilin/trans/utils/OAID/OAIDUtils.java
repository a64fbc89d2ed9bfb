package com.iqiyi.qilin.trans.utils.OAID;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iQiyi QiLin SDK class com.iqiyi.qilin.trans.utils.OAID.OAIDUtils: hands out the
 * stand-ins' shared fake OAID.
 */
public class OAIDUtils {
    private static final String FAKE_OAID = "00000000-0000-4000-8000-0000000000a1";

    public static Map<String, String> getOAIDParameters(Context context) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("oaid", FAKE_OAID);
        return parameters;
    }
}
