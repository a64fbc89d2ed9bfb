package com.iqiyi.qilin.trans.net.data;

import com.iqiyi.qilin.trans.common.QiLinTransGlobal;
import com.iqiyi.qilin.trans.common.QiLinTransUtils;
import com.iqiyi.qilin.trans.common.StaticConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the iQiyi QiLin SDK class com.iqiyi.qilin.trans.net.data.GenerateUploadData: the
 * event upload JSON = the extra data (device fields, uu, sdp, p, edp) plus app id, channel id,
 * event name and start id. The params are already in the extra data as "p".
 */
public class GenerateUploadData {

    public static JSONObject generateData(String transType, JSONObject transParam, JSONObject extraData) throws JSONException {
        JSONObject data = extraData == null ? new JSONObject() : new JSONObject(extraData.toString());
        data.put(StaticConstants.ENGINE_KEY_APPID, QiLinTransGlobal.getAppId());
        if (QiLinTransUtils.isValidStr(QiLinTransGlobal.getChannelId())) {
            data.put(StaticConstants.ENGINE_KEY_CHANNEL_ID, QiLinTransGlobal.getChannelId());
        }
        data.put(StaticConstants.ENGINE_KEY_EVENT, transType);
        data.put(StaticConstants.ENGINE_KEY_START_ID, QiLinTransGlobal.getGenerateStartId());
        return data;
    }
}
