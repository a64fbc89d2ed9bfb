/*
 * Fetches remote configuration and stores it encrypted in shared preferences. getCloudConf builds
 * the fetch URL from the context and CloudConfGlobal and does nothing when that URL is empty.
 * Otherwise it runs a CloudConfGetClient whose callback encrypts the returned text with the
 * current app id and saves it. QiLinTransHelper decrypts this stored value on a later init to read
 * the debug flag and the SDK version.
 */
package com.iqiyi.qilin.trans.provider;

import android.content.Context;

import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.common.QiLinTransGlobal;
import com.iqiyi.qilin.trans.common.QiLinTransUtils;
import com.iqiyi.qilin.trans.net.CloudConfController;
import com.iqiyi.qilin.trans.net.CloudConfGetClient;
import com.iqiyi.qilin.trans.net.HttpConf;
import com.iqiyi.qilin.trans.net.data.CloudConfGlobal;
import com.iqiyi.qilin.trans.net.internal.EncryptCloudConf;
import com.iqiyi.qilin.trans.persist.SharedPreferenceManager;

// 获取配置，自动拉取云控接口
class QiLinTransCloudConfHelper {
    private static volatile QiLinTransCloudConfHelper qiLinTransCloudConfHelperInstance;

    static QiLinTransCloudConfHelper getInstance() {
        if (qiLinTransCloudConfHelperInstance == null) {
            synchronized (QiLinTransCloudConfHelper.class) {
                if (qiLinTransCloudConfHelperInstance == null) {
                    qiLinTransCloudConfHelperInstance = new QiLinTransCloudConfHelper();
                }
            }
        }
        return qiLinTransCloudConfHelperInstance;
    }

    /**
     * Returns nothing, so callers cannot tell whether the fetch or the save worked. Results arrive
     * only through the callback.
     */
    void getCloudConf(Context context, CloudConfGlobal cloudConfGlobal) {
        final String url = CloudConfController.cloudConfUrl(context, cloudConfGlobal);
        if (QiLinTransUtils.isValidStr(url)) {
            CloudConfGetClient cloudConfGetClient = new CloudConfGetClient(new HttpConf(), url, cloudConfGlobal, new CloudConfGetClient.CloudConfCallback() {

                @Override
                public void addCloudConfCallback(String conf) {
                    try {
                        // An empty response writes nothing and keeps the previously stored
                        // configuration.
                        if (QiLinTransUtils.isValidStr(conf)) {
                            // Readers in QiLinTransHelper decrypt with the appId passed to init,
                            // so that id must match QiLinTransGlobal's app id for their reads to
                            // succeed.
                            String encryptedConf = EncryptCloudConf.EncryptData(conf, QiLinTransGlobal.getAppId());
                            SharedPreferenceManager.getInstance().setCloudConfConstants(encryptedConf);
                        }
                    } catch (Exception e) {
                        // If encryption throws, nothing is written, and the exception itself is
                        // not logged.
                        Logger.e("save cloud conf error");
                    }
                }
            });
            cloudConfGetClient.execute();
        }
    }
}
