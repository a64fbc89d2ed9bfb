package com.iqiyi.qilin.trans.net.internal;

import android.content.Context;

import com.iqiyi.qilin.trans.common.QiLinTransGlobal;
import com.iqiyi.qilin.trans.common.QiLinTransUtils;
import com.iqiyi.qilin.trans.persist.SharedPreferenceManager;

/**
 * Stand-in for the iQiyi QiLin SDK class com.iqiyi.qilin.trans.net.internal.GenerateStartId.
 * The start id is md5(app id + stored session id + stored start id), 32 hex characters; a start id
 * is stored first if there is none.
 */
public class GenerateStartId {

    public static void generate(Context context, String appId, QiLinTransGlobal qiLinTransGlobal) {
        SharedPreferenceManager preferences = SharedPreferenceManager.getInstance();
        String startId = preferences.getStartId();
        if (!QiLinTransUtils.isValidStr(startId)) {
            preferences.setStartId();
            startId = preferences.getStartId();
        }
        qiLinTransGlobal.setGenerateStartId(QiLinTransUtils.md5(appId + preferences.getSessionId() + startId));
    }
}
