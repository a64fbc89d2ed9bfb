/*
 * Decides whether an event may be posted, picks the server domain, and starts an
 * HttpAsyncPostClient on the AsyncTask thread pool. Two switches must both allow uploading: the
 * "us" value in the stored cloud config and the global switch. The domain starts from a built-in
 * constant; the stored config's "u"."ul" value can replace it, and the global domain can replace
 * that in turn. The stored config is decrypted with the app id on each call. Each post result is
 * forwarded to QiLinPingBackHelper as an event pingback.
 */
package com.iqiyi.qilin.trans.upload;

import android.os.AsyncTask;

import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.common.PingBackTransType;
import com.iqiyi.qilin.trans.common.QiLinTransGlobal;
import com.iqiyi.qilin.trans.common.QiLinTransUtils;
import com.iqiyi.qilin.trans.common.StaticConstants;
import com.iqiyi.qilin.trans.net.HttpAsyncPostClient;
import com.iqiyi.qilin.trans.net.UploadTransCallback;
import com.iqiyi.qilin.trans.net.internal.EncryptCloudConf;
import com.iqiyi.qilin.trans.persist.SharedPreferenceManager;
import com.iqiyi.qilin.trans.provider.QiLinPingBackHelper;

import org.json.JSONObject;

public class QiLinTransUploadManager {
    private static volatile QiLinTransUploadManager qiLinTransUploadManagerInstance = null;

    public static QiLinTransUploadManager getInstance() {
        if (qiLinTransUploadManagerInstance == null) {
            synchronized(QiLinTransUploadManager.class) {
                if (qiLinTransUploadManagerInstance == null) {
                    qiLinTransUploadManagerInstance = new QiLinTransUploadManager();
                }
            }
        }
        return qiLinTransUploadManagerInstance;
    }

    public synchronized void uploadTrans(String transType, JSONObject transParam, boolean isSync) {
        // Encodes isSync as the first execute argument: true gives "1", false gives "0".
        String isWait = isSync ? "1" : "0";
        // Uploading needs both switches. For example, stored us=1 with a global switch of 0 gives
        // false, and stored us=0 gives false whatever the global value is.
        boolean uploadSwitch = getCloudConfUploadSwitch();
        if (uploadSwitch) {
            uploadSwitch = QiLinTransGlobal.getCloudConfUploadSwitch() == 0 ? false : uploadSwitch;
        }

        if (uploadSwitch) {
            // A fresh client per event because an AsyncTask runs once. Its callback passes the
            // response code, message, body, event type, request id and start id on as an event
            // pingback.
            HttpAsyncPostClient httpPostAsyncClient = new HttpAsyncPostClient(new UploadTransCallback() {
                @Override
                public void addUploadTransCallback(String code, String msg, String body, String transType, String reqId, String startId) {
                    QiLinPingBackHelper.getInstance().uploadPingBack(
                            PingBackTransType.TRANS_TYPE_EVENT,
                            code, msg, body,
                            transType, reqId, startId);
                }
            });
            // Domain precedence, lowest first. With a valid stored "ul" and an empty global
            // domain, the stored domain is used; a valid global domain wins over both.
            String finalDomain = StaticConstants.ENGINE_SERVER_DOMAIN;

            String cloudConfUploadDomain = getCloudConfUploadDomain();
            if (QiLinTransUtils.isValidStr(cloudConfUploadDomain)) {
                finalDomain = cloudConfUploadDomain;
            }

            String initUploadDomain = QiLinTransGlobal.getCloudConfUploadDomain();
            if (QiLinTransUtils.isValidStr(initUploadDomain)) {
                finalDomain = initUploadDomain;
            }

            // An invalid global HTTP content object is replaced with an empty one, so "{}" is sent
            // instead of failing on null.
            JSONObject httpContent = QiLinTransGlobal.getHttpContent();
            if (!QiLinTransUtils.isValidJSONObject(httpContent)) {
                httpContent = new JSONObject();
            }

            // transParam must be non-null here; QiLinUploadHelper replaces null with an empty
            // object before calling.
            httpPostAsyncClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, isWait, finalDomain, transType, transParam.toString(), httpContent.toString());
        } else {
            Logger.d("upload trans is not allow by sdk");
        }
    }

    /**
     * Returns null when the config is empty, lacks "u" or "ul", or fails to decrypt or parse. The
     * caller then keeps the previous domain.
     */
    private String getCloudConfUploadDomain() {
        try {
            String cloudConfConstants = SharedPreferenceManager.getInstance().getCloudConfConstants();
            if (QiLinTransUtils.isValidStr(cloudConfConstants)) {
                String decryptData = EncryptCloudConf.DecryptData(cloudConfConstants, QiLinTransGlobal.getAppId());
                JSONObject decryptJSON = new JSONObject(decryptData);
                if (decryptJSON.has("u")) {
                    JSONObject uploadJSON = decryptJSON.getJSONObject("u");
                    if (uploadJSON.has("ul")) {
                        return uploadJSON.getString("ul");
                    }
                }
            }
        } catch (Exception error) {
            Logger.e("get upload domain error");
        }
        return null;
    }

    /**
     * Defaults to true, so a missing config, a missing "us" key or any failure allows uploading.
     * Only us=0 disables it; us=2, for example, still gives true.
     */
    private boolean getCloudConfUploadSwitch() {
        boolean upload = true;
        try {
            String cloudConfConstants = SharedPreferenceManager.getInstance().getCloudConfConstants();
            if (QiLinTransUtils.isValidStr(cloudConfConstants)) {
                String decryptData = EncryptCloudConf.DecryptData(cloudConfConstants, QiLinTransGlobal.getAppId());
                JSONObject decryptJSON = new JSONObject(decryptData);
                if (decryptJSON.has("us")) {
                    int uploadInt = decryptJSON.getInt("us");
                    upload = uploadInt == 0 ? false : true;
                }
            }
        } catch (Exception error) {
            Logger.e("get upload switch error");
        }
        return upload;
    }
}
