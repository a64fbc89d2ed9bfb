package com.iqiyi.qilin.trans.utils.OAID;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iQiyi QiLin SDK class com.iqiyi.qilin.trans.utils.OAID.OAIDUtils: hands out the
 * device OAID of the MSA stand-in (MdidSdkHelper.oaid).
 */
public class OAIDUtils {
    public static Map<String, String> getOAIDParameters(Context context) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("oaid", MdidSdkHelper.oaid);
        return parameters;
    }
}
