package com.iqiyi.qilin.trans.net;

import android.content.Context;

import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.common.QiLinTransGlobal;
import com.iqiyi.qilin.trans.common.QiLinTransUtils;
import com.iqiyi.qilin.trans.common.StaticConstants;
import com.iqiyi.qilin.trans.net.data.CloudConfGlobal;
import com.iqiyi.qilin.trans.persist.SharedPreferenceManager;
import com.iqiyi.qilin.trans.utils.AppInfo;
import com.iqiyi.qilin.trans.utils.DeviceInfo;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the iQiyi QiLin SDK class com.iqiyi.qilin.trans.net.PingBackConfController: the
 * pingback address and the fixed part of every pingback, {"trans":[{...}]} with one entry that
 * QiLinPingBackHelper fills in per call.
 */
public class PingBackConfController {

    public static String pingBackConfUrl(CloudConfGlobal cloudConfGlobal) {
        return StaticConstants.PINGBACK_SERVER_DOMAIN;
    }

    public static JSONObject pingBackConf(Context context) {
        JSONObject conf = new JSONObject();
        JSONObject cur = new JSONObject();
        try {
            cur.put(StaticConstants.PINGBACK_KEY_APP_ID, QiLinTransGlobal.getAppId());
            cur.put(StaticConstants.PINGBACK_KEY_V_CODE, String.valueOf(AppInfo.getVersionCode(context)));
            cur.put(StaticConstants.PINGBACK_KEY_V_NAME, AppInfo.getVersionName(context));
            cur.put(StaticConstants.PINGBACK_KEY_DEVICE, DeviceInfo.getSystemModel());
            cur.put(StaticConstants.PINGBACK_KEY_SDK_VERSION, StaticConstants.SDK_VERSION);
            cur.put(StaticConstants.PINGBACK_KEY_APP_NAME, URLEncoder.encode(AppInfo.getAppName(context), "utf-8"));
            cur.put(StaticConstants.PINGBACK_KEY_CHANNEL_ID, QiLinTransGlobal.getChannelId());
            String imei = DeviceInfo.getImei(context);
            if (QiLinTransUtils.isValidStr(imei)) {
                cur.put(StaticConstants.PINGBACK_KEY_IMEI, QiLinTransUtils.md5(imei));
            }
            cur.put(StaticConstants.PINGBACK_KEY_OAID, QiLinTransGlobal.getOAID());
            cur.put(StaticConstants.PINGBACK_KEY_NETWORK, DeviceInfo.getAPNType(context));
            cur.put(StaticConstants.PINGBACK_KEY_P_NAME, AppInfo.getPackageName(context));
            cur.put(StaticConstants.PINGBACK_KEY_START_ID, QiLinTransGlobal.getGenerateStartId());
            cur.put(StaticConstants.PINGBACK_KEY_DEVICE_ID, SharedPreferenceManager.getInstance().getSessionId());
            cur.put(StaticConstants.PINGBACK_KEY_MAC, DeviceInfo.getMacAddress(context));
            cur.put(StaticConstants.PINGBACK_KEY_ANDROID_ID, DeviceInfo.getAndroidId(context));
        } catch (Exception e) {
            Logger.e("generate ping back conf error", e);
        }
        try {
            conf.put(StaticConstants.PINGBACK_TYPE, new JSONArray().put(cur));
        } catch (Exception e) {
            Logger.e("generate ping back conf error", e);
        }
        return conf;
    }
}
