/*
 * Builds the request URL for fetching cloud configuration. cloudConfUrl gathers device, app and
 * SDK parameters into a map and joins them into a query string. It passes that string with the
 * same timestamp to generateEncryptRequestUrl, which encrypts it and appends it as parameter e.
 * That parameter follows a plain header of sid, rid, ost, sv, ts and ecv on the chosen server URL.
 * The server URL comes from a default, the stored cloud config, or the passed CloudConfGlobal, in
 * rising precedence, and a null result means encryption failed.
 */
package com.iqiyi.qilin.trans.net;

import android.content.Context;
import android.os.Build;

import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.common.QiLinTransGlobal;
import com.iqiyi.qilin.trans.common.QiLinTransUtils;
import com.iqiyi.qilin.trans.common.StaticConstants;
import com.iqiyi.qilin.trans.net.data.CloudConfGlobal;
import com.iqiyi.qilin.trans.net.internal.EncryptCloudConf;
import com.iqiyi.qilin.trans.net.internal.EncryptUrl;
import com.iqiyi.qilin.trans.persist.SharedPreferenceManager;
import com.iqiyi.qilin.trans.utils.AppInfo;
import com.iqiyi.qilin.trans.utils.DeviceInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Description: 云控服务
 */
public class CloudConfController {

    /**
     * One timestamp serves both the parameters and the header, so both carry the same ts.
     */
    public static String cloudConfUrl(Context context, CloudConfGlobal global) {
        long ts = System.currentTimeMillis();
        Map<String, String> urlMap = CloudConfController.generateRequestUrl(context, global, ts);
        StringBuilder requestUrl = new StringBuilder();
        boolean firstParam = true;
        //  拼成url字符串
        for (String key : urlMap.keySet()) {
            // Entries whose value fails isValidStr are dropped; order follows HashMap iteration
            // and is not fixed.
            if (QiLinTransUtils.isValidStr(urlMap.get(key))) {
                if (firstParam) {
                    // Only the first kept entry has no leading ampersand; e.g. a=x then pn=y gives
                    // a=x&pn=y.
                    requestUrl.append(key + "=" + urlMap.get(key));
                    firstParam = false;
                } else {
                    requestUrl.append("&" + key + "=" + urlMap.get(key));
                }
            }
        }
        return generateEncryptRequestUrl(requestUrl.toString(), global, ts);
    }

    private static Map<String, String> generateRequestUrl(Context context, CloudConfGlobal cloudConfGlobal, long ts) {
        Random random = new Random();
        int rand = random.nextInt(10000);
        // A random 0 to 9999 is mixed in so two calls in the same millisecond get different ids;
        // the id is also stored on the passed global object.
        String requestId = QiLinTransUtils.md5(QiLinTransGlobal.getGenerateStartId() + ts + rand);
        cloudConfGlobal.setRequestId(requestId);
        Map<String, String> map = new HashMap<>();
        // 服务端参数
        // a -> appId
        // rid -> requestId
        // ost -> osType
        // sid -> sid
        // aid -> androidId
        // pn -> packageName
        // imei
        // cid -> channelId
        // oaid
        // mac
        // osv -> osVersion
        // sv -> sdkVersion
        // an -> appName
        // av -> appVersion
        // ac -> appCode
        // m -> model
        // net
        // devid
        // cpc -> cloudConfPenetrate
        // ts
        // ecv -> enc version
        map.put("a", QiLinTransGlobal.getAppId());
        map.put("rid", requestId);
        map.put("ost", "a");
        map.put("sid", QiLinTransGlobal.getGenerateStartId());
        map.put("aid", DeviceInfo.getAndroidId(context));
        map.put("pn", AppInfo.getPackageName(context));

        // The IMEI is sent only as its MD5; an empty value is dropped later when joining.
        if (QiLinTransUtils.isValidStr(DeviceInfo.getImei(context))) {
            map.put("imei", QiLinTransUtils.md5(DeviceInfo.getImei(context)));
        } else {
            map.put("imei", "");
        }

        // cid is added only when a channel id is set.
        if (QiLinTransUtils.isValidStr(QiLinTransGlobal.getChannelId())) {
            map.put("cid", QiLinTransGlobal.getChannelId());
        }

        if (QiLinTransUtils.isValidStr(QiLinTransGlobal.getOAID())) {
            map.put("oaid", QiLinTransGlobal.getOAID());
        } else {
            map.put("oaid", "");
        }

        map.put("mac", DeviceInfo.getMacAddress(context));
        map.put("osv", Build.VERSION.RELEASE);
        map.put("sv", StaticConstants.SDK_VERSION);

        try {
            // If encoding fails, an is left out of the map.
            map.put("an", URLEncoder.encode(AppInfo.getAppName(context), "utf-8"));
        } catch (Exception e) {
            Logger.e("url encoder encode app name error", e);
        }
        map.put("av", AppInfo.getVersionName(context));
        // ac is left out when the version code is 0 or negative.
        if (AppInfo.getVersionCode(context) > 0) {
            map.put("ac", AppInfo.getVersionCode(context) + "");
        }

        map.put("m", DeviceInfo.getSystemModel());
        map.put("net", DeviceInfo.getAPNType(context));
        map.put("devid", SharedPreferenceManager.getInstance().getSessionId());
        map.put("cpc", SharedPreferenceManager.getInstance().getCloudConfPenetrate());

        map.put("ts", String.valueOf(ts));
        map.put("ecv", StaticConstants.ENCRYPT_VERSION);
        return map;
    }

    private static String generateEncryptRequestUrl(String requestUrl, CloudConfGlobal cloudConfGlobal, long ts) {
        String serverUrl = StaticConstants.CLOUD_SERVER_DOMAIN;
        // Precedence: default domain, then stored u.cc, then the caller's CloudConfGlobal value.
        String cloudConfDomain = getCloudConfDomain();
        if (QiLinTransUtils.isValidStr(cloudConfDomain)) {
            serverUrl = cloudConfDomain;
        }
        if (QiLinTransUtils.isValidStr(cloudConfGlobal.getCloudConfig())) {
            serverUrl = cloudConfGlobal.getCloudConfig();
        }
        // A trailing question mark is ensured so the header can start directly with sid=.
        if (!serverUrl.endsWith("?")) {
            serverUrl = serverUrl + "?";
        }
        String sid = QiLinTransGlobal.getGenerateStartId();
        // This rid hashes only sid and ts, without the random number, so it differs from the rid
        // inside the encrypted map.
        String requestId = QiLinTransUtils.md5(QiLinTransGlobal.getGenerateStartId() + ts);
        String headCommonUrl = serverUrl
                + "sid=" + sid
                + QiLinTransUtils.combinationUrl("rid", requestId)
                + QiLinTransUtils.combinationUrl("ost", "a")
                + QiLinTransUtils.combinationUrl("sv", StaticConstants.SDK_VERSION)
                + QiLinTransUtils.combinationUrl("ts", String.valueOf(ts))
                + QiLinTransUtils.combinationUrl("ecv", StaticConstants.ENCRYPT_VERSION);
        try {
            // 加密密钥取sid末20位
            String encryptKey = sid.substring(sid.length() - 20);
            headCommonUrl += QiLinTransUtils.combinationUrl("e", EncryptUrl.EncryptData(requestUrl, encryptKey));
        } catch (Exception e) {
            Logger.e("cloud get url encrypt error");
            return null;
        }
        return headCommonUrl;
    }

    private static String getCloudConfDomain() {
        try {
            // Returns null when the stored config is empty, lacks u or u.cc, or fails to decrypt
            // or parse.
            String cloudConfConstants = SharedPreferenceManager.getInstance().getCloudConfConstants();
            if (QiLinTransUtils.isValidStr(cloudConfConstants)) {
                String decode = EncryptCloudConf.DecryptData(cloudConfConstants, QiLinTransGlobal.getAppId());
                JSONObject jsonObject = new JSONObject(decode);
                if (jsonObject.has("u")) {
                    JSONObject urlJSONObj = jsonObject.getJSONObject("u");
                    if (urlJSONObj.has("cc")) {
                        return urlJSONObj.getString("cc");
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("get shared preference url error");
        }
        return null;
    }
}
