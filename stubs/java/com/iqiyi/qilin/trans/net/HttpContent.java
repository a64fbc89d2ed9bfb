package com.iqiyi.qilin.trans.net;

import android.content.Context;
import android.os.Build;

import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.common.QiLinTransGlobal;
import com.iqiyi.qilin.trans.common.QiLinTransUtils;
import com.iqiyi.qilin.trans.common.StaticConstants;
import com.iqiyi.qilin.trans.persist.SharedPreferenceManager;
import com.iqiyi.qilin.trans.utils.AppInfo;
import com.iqiyi.qilin.trans.utils.DeviceInfo;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Stand-in for the iQiyi QiLin SDK class com.iqiyi.qilin.trans.net.HttpContent: the device and app
 * fields sent with every event upload. The imei is sent as its md5, and only when readable.
 */
public class HttpContent {
    private final JSONObject jsonObject = new JSONObject();

    public HttpContent(Context context) {
        try {
            jsonObject.put(StaticConstants.ENGINE_KEY_OS_TYPE, StaticConstants.SYSTEM_TYPE);
            jsonObject.put(StaticConstants.ENGINE_KEY_OS_VERSION, Build.VERSION.RELEASE);
            jsonObject.put(StaticConstants.ENGINE_KEY_SDK_VERSION, StaticConstants.SDK_VERSION);
            jsonObject.put(StaticConstants.ENGINE_KEY_MACHINE, DeviceInfo.getSystemModel());
            jsonObject.put(StaticConstants.ENGINE_KEY_NET, DeviceInfo.getAPNType(context));
            jsonObject.put(StaticConstants.ENGINE_KEY_APK_NAME, URLEncoder.encode(AppInfo.getAppName(context), "utf-8"));
            jsonObject.put(StaticConstants.ENGINE_KEY_VERSION_NAME, AppInfo.getVersionName(context));
            if (AppInfo.getVersionCode(context) > 0) {
                jsonObject.put(StaticConstants.ENGINE_KEY_VERSION_CODE, String.valueOf(AppInfo.getVersionCode(context)));
            }
            jsonObject.put(StaticConstants.ENGINE_KEY_PACKAGE_NAME, AppInfo.getPackageName(context));
            jsonObject.put(StaticConstants.ENGINE_KEY_ANDROID_ID, DeviceInfo.getAndroidId(context));
            jsonObject.put(StaticConstants.ENGINE_KEY_MAC, DeviceInfo.getMacAddress(context));
            jsonObject.put(StaticConstants.ENGINE_KEY_DEVICE_ID, SharedPreferenceManager.getInstance().getSessionId());
            if (QiLinTransUtils.isValidStr(QiLinTransGlobal.getOAID())) {
                jsonObject.put(StaticConstants.ENGINE_KEY_OAID, QiLinTransGlobal.getOAID());
            }
            String imei = DeviceInfo.getImei(context);
            if (QiLinTransUtils.isValidStr(imei)) {
                jsonObject.put(StaticConstants.ENGINE_KEY_IMEI, QiLinTransUtils.md5(imei));
            }
        } catch (Exception e) {
            Logger.e("generate http content error", e);
        }
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
