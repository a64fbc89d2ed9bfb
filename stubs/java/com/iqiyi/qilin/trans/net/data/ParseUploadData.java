package com.iqiyi.qilin.trans.net.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the iQiyi QiLin SDK parser com.iqiyi.qilin.trans.net.data.ParseUploadData: one
 * field of an upload answer ("" when absent; text that is not a JSON object throws).
 */
public class ParseUploadData {

    public static String parseData(String body, String key) throws JSONException {
        return new JSONObject(body).optString(key);
    }
}
