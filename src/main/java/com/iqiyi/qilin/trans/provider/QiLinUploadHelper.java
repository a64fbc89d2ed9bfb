/*
 * Checks an app event before handing it to QiLinTransUploadManager for sending. uploadTrans runs
 * its checks in a fixed order: SDK initialised, event name valid, parameters valid, and event type
 * not blocked. It forwards the event only when all of them pass. The block list comes from the
 * stored cloud config, which is decrypted with the app id on every check, unless QiLinTransGlobal
 * supplies a valid list of its own. onResume uses uploadTrans to send a start_app event with
 * cold_start "0" when the lifecycle monitor reports a background status.
 */
package com.iqiyi.qilin.trans.provider;

import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.common.QiLinTransGlobal;
import com.iqiyi.qilin.trans.common.QiLinTransUtils;
import com.iqiyi.qilin.trans.monitor.ActivityLifecycleMonitor;
import com.iqiyi.qilin.trans.net.internal.EncryptCloudConf;
import com.iqiyi.qilin.trans.persist.SharedPreferenceManager;
import com.iqiyi.qilin.trans.upload.QiLinTransUploadManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class QiLinUploadHelper {

    /**
     * Volatile, so a thread that reads it outside the lock sees a fully constructed instance.
     */
    private static volatile QiLinUploadHelper qiLinUploadHelperInstance = null;

    /**
     * Lazy double-checked singleton: the second null check inside the lock stops two threads that
     * both passed the first check from each creating an instance.
     */
    public static QiLinUploadHelper getInstance() {
        if (qiLinUploadHelperInstance == null) {
            synchronized (QiLinTransCloudConfHelper.class) {
                if (qiLinUploadHelperInstance == null) {
                    qiLinUploadHelperInstance = new QiLinUploadHelper();
                }
            }
        }
        return qiLinUploadHelperInstance;
    }

    /**
     * Returns false at the first check that fails and logs why. True means only that the event was
     * passed to the upload manager, not that the server received it. Calls on one instance are
     * serialised.
     */
    public synchronized boolean uploadTrans(String transType, JSONObject transParam, boolean isSync) {
        if (!QiLinTransHelper.getInstance().getInitStatus()) {
            Logger.e("QiLinTrans SDK 数据上报失败，SDK未被初始化");
            return false;
        }

        boolean needUpload = QiLinTransUtils.judgeTransName(transType);
        if (!needUpload) {
            Logger.e("QiLinTrans SDK 数据上报失败，transType命名不符合规范");
            return false;
        }

        // A null parameter object becomes an empty one, because the upload manager calls
        // toString() on it. Only a caller-supplied object is validated.
        if (transParam == null) {
            transParam = new JSONObject();
        } else {
            needUpload = QiLinTransUtils.judgeTransParam(transParam);
            if (!needUpload) {
                Logger.e("QiLinTrans SDK 数据上报失败，transParam不符合规范");
                return false;
            }
        }

        // The block list is checked last, after the cheaper local checks have passed.
        if (refuseTransType(transType)) {
            Logger.e("QiLinTrans SDK 当前TransType = " + transType + "由云端规避不可用");
            return false;
        }

        QiLinTransUploadManager.getInstance().uploadTrans(transType, transParam, isSync);
        return true;
    }

    /**
     * Returns true only when an entry equals transType exactly, so an empty or missing list
     * refuses nothing. The global override sits in finally, so it still applies when reading or
     * decrypting the stored config throws.
     */
    private boolean refuseTransType(String transType) {
        boolean refused = false;
        JSONArray blockedTransTypes = new JSONArray();
        try {
            String cloudConfConstants = SharedPreferenceManager.getInstance().getCloudConfConstants();
            if (QiLinTransUtils.isValidStr(cloudConfConstants)) {
                String decryptData = EncryptCloudConf.DecryptData(cloudConfConstants, QiLinTransGlobal.getAppId());
                JSONObject decryptJSON = new JSONObject(decryptData);
                if (decryptJSON.has("ebl")) {
                    blockedTransTypes = decryptJSON.getJSONArray("ebl");
                }
            }
        } catch (Exception error) {
            Logger.e("get shared preference url error");
        } finally {
            // a valid block list from the global config overrides the stored one
            JSONArray cloudConfEventBlockList = QiLinTransGlobal.getCloudConfEventBlockList();
            if (QiLinTransUtils.isValidJSONArray(cloudConfEventBlockList)) {
                blockedTransTypes = cloudConfEventBlockList;
            }
            // If reading an element throws, the scan stops and the result is whatever was found
            // before the failure.
            try {
                for (int i = 0; i < blockedTransTypes.length(); ++i) {
                    if (blockedTransTypes.getString(i).equals(transType)) {
                        refused = true;
                        break;
                    }
                }
            } catch (Exception error) {
                Logger.e("get JSONArray error");
            }
        }
        return refused;
    }

    /**
     * When returning from the background, this sends one waiting start_app event with cold_start
     * "0".
     */
    public synchronized boolean onResume( ) {
        if (ActivityLifecycleMonitor.getEnterBackgroundStatus()) {
            try {
                JSONObject coldStartJsonObject = new JSONObject();
                coldStartJsonObject.put("cold_start", "0");
                // The timestamp is recorded before the upload is queued.
                ActivityLifecycleMonitor.setUploadLastTime(System.currentTimeMillis());
                // isSync is true here, so the upload manager sends the wait flag "1". The result
                // is whatever uploadTrans decides.
                return uploadTrans("start_app", coldStartJsonObject, true);
            } catch (Exception error) {
                // A failure while building the JSON is reported as success, so onResume returns
                // false only when uploadTrans rejects the event.
                return true;
            }
        }
        return true;
    }

    public synchronized boolean onDestroy( ) {
        return true;
    }
}
