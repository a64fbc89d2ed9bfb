package com.iqiyi.qilin.trans;

import android.content.Context;

import com.iqiyi.qilin.trans.provider.QiLinTransHelper;
import com.iqiyi.qilin.trans.provider.QiLinUploadHelper;

import org.json.JSONObject;

/**
 * Stand-in for the iQiyi QiLin SDK facade com.iqiyi.qilin.trans.QiLinTrans.
 * Hands each call on to the project's QiLinTransHelper / QiLinUploadHelper.
 */
public class QiLinTrans {

    /** Only used as the parameter type of QiLinTransHelper.init. */
    public interface IQiLinTransCallback {
    }

    public static void setDebug(TransParam.LogLevel level, boolean whetherWriteToFile, String logPath) {
        QiLinTransHelper.getInstance().setDebug(level, whetherWriteToFile, logPath, false);
    }

    public static void init(Context context, String appId) {
        QiLinTransHelper.getInstance().init(context, appId, "", "", null);
    }

    public static boolean onResume() {
        return QiLinUploadHelper.getInstance().onResume();
    }

    public static boolean onDestroy() {
        return QiLinUploadHelper.getInstance().onDestroy();
    }

    public static boolean uploadTrans(String transType) {
        return QiLinUploadHelper.getInstance().uploadTrans(transType, null, false);
    }

    public static boolean uploadTrans(String transType, JSONObject transParam) {
        return QiLinUploadHelper.getInstance().uploadTrans(transType, transParam, false);
    }
}
