/*
 * Builds one ping-back report and hands it to QiLinTransPingBackManager for upload. uploadPingBack
 * parses a fresh copy of the stored static context JSON and takes the first object of its "trans"
 * array, or creates that array with an empty object. It fills that object with a type tag, event
 * fields, the stored penetrate value, the time, the request and start ids, and optional error
 * fields. Free-text values are URL-encoded as UTF-8. A true result only means building and handing
 * off threw nothing; it does not confirm delivery.
 */
package com.iqiyi.qilin.trans.provider;

import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.common.PingBackTransType;
import com.iqiyi.qilin.trans.common.QiLinTransGlobal;
import com.iqiyi.qilin.trans.common.QiLinTransUtils;
import com.iqiyi.qilin.trans.persist.SharedPreferenceManager;
import com.iqiyi.qilin.trans.upload.QiLinTransPingBackManager;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class QiLinPingBackHelper {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile QiLinPingBackHelper qiLinPingBackHelperInstance;

    public static QiLinPingBackHelper getInstance() {
        if (qiLinPingBackHelperInstance == null) {
            synchronized (QiLinPingBackHelper.class) {
                if (qiLinPingBackHelperInstance == null) {
                    qiLinPingBackHelperInstance = new QiLinPingBackHelper();
                }
            }
        }
        return qiLinPingBackHelperInstance;
    }

    public synchronized boolean uploadPingBack(
            PingBackTransType pingBackTransType,
            String errorCode,
            String errorMsg,
            String eventContent,
            String eventName,
            String requestId,
            String startId
    ) {
        boolean uploadPingBack = true;
        try {
            long statisticsCurTime = QiLinTransUtils.getCurTime();
            final String pingBackStaticUrl = QiLinTransGlobal.getPingBackStaticUrl();
            // Parsing the stored context string on every call gives a new object tree, so the
            // fields set below never change the stored context.
            JSONObject params = new JSONObject(QiLinTransGlobal.getPingBackStaticContext());
            JSONArray transArray = new JSONArray();
            JSONObject cur = new JSONObject();
            // An empty context object is replaced by a payload that holds only the "trans" entry.
            if (!QiLinTransUtils.isValidJSONObject(params)) {
                params = new JSONObject();
            } else {
                if (params.has("trans")) {
                    transArray = params.getJSONArray("trans");
                    // Only the element at index 0 is filled. getJSONObject(0) throws if the array
                    // is empty or its first item is not an object, and the catch then makes the
                    // method return false.
                    cur = transArray.getJSONObject(0);
                }
            }
            // 没有trans数组时，cur放入新建的trans数组
            if (!params.has("trans")) {
                // put returns the same array, so "trans" becomes [cur]. Later puts on cur still
                // show up in params because cur is held by reference.
                params.put("trans", transArray.put(cur));
            }
            JSONArray pingBacks;
            // Example: TRANS_TYPE_EVENT with eventName "login" adds t:["ev"] and ev:"login".
            // TRANS_TYPE_CLOUD_CONF adds only t:["cc"]. Any other type adds no "t" key.
            switch (pingBackTransType) {
                case TRANS_TYPE_EVENT:
                    pingBacks = new JSONArray("[]");
                    pingBacks.put("ev");
                    cur.put("t", pingBacks);
                    if (QiLinTransUtils.isValidStr(eventName)) {
                        cur.put("ev", eventName);
                    }
                    if (QiLinTransUtils.isValidStr(eventContent)) {
                        cur.put("x", URLEncoder.encode(eventContent, "utf-8"));
                    }
                    break;
                case TRANS_TYPE_CLOUD_CONF:
                    pingBacks = new JSONArray("[]");
                    pingBacks.put("cc");
                    cur.put("t", pingBacks);
                    break;
                default:
                    break;
            }
            String penetrate = SharedPreferenceManager.getInstance().getPingBackPenetrate();
            if (QiLinTransUtils.isValidStr(penetrate)) {
                cur.put("cpp", URLEncoder.encode(penetrate, "utf-8"));
            }
            // rt is the time captured at the start of the call. Under org.json put rules, a null
            // requestId or startId removes the key instead of storing null.
            cur.put("rt", String.valueOf(statisticsCurTime));
            cur.put("rid", requestId);
            cur.put("sid", startId);
            if (QiLinTransUtils.isValidStr(errorCode)) {
                cur.put("ec", errorCode);
            }
            if (QiLinTransUtils.isValidStr(errorMsg)) {
                cur.put("em", URLEncoder.encode(errorMsg, "utf-8"));
            }
            // An exception thrown here is caught below and turns the result to false.
            QiLinTransPingBackManager.getInstance().uploadPingBack(pingBackStaticUrl, params);
        } catch (Exception e) {
            uploadPingBack = false;
            Logger.e("ping back uploadTrans error", e);
        }
        return uploadPingBack;
    }
}
