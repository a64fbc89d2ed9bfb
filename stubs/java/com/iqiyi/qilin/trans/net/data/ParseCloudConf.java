package com.iqiyi.qilin.trans.net.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the iQiyi QiLin SDK parser com.iqiyi.qilin.trans.net.data.ParseCloudConf. Reads the
 * cloud configuration answer with the keys the stored-config readers use: code, msg, sv, us, ebl,
 * hbi, mbi, uli and u.cc / u.ul. Text that is not a JSON object throws.
 */
public class ParseCloudConf {

    public void parseData(String body, CloudConfGlobal cloudConfGlobal) throws JSONException {
        JSONObject json = new JSONObject(body);
        cloudConfGlobal.setCode(json.optInt("code", -1));
        cloudConfGlobal.setMsg(json.optString("msg"));
        cloudConfGlobal.setSdkVersion(json.optString("sv"));
        cloudConfGlobal.setUploadSwitch(json.optInt("us", 1));
        cloudConfGlobal.setEventBlockList(json.optJSONArray("ebl"));
        cloudConfGlobal.setHeartbeatInterval(json.optInt("hbi"));
        cloudConfGlobal.setMinHeartbeatInterval(json.optInt("mbi"));
        cloudConfGlobal.setUploadMinInterval(json.optInt("uli"));
        JSONObject urls = json.optJSONObject("u");
        if (urls != null) {
            cloudConfGlobal.setCloudConfig(urls.optString("cc"));
            cloudConfGlobal.setUpload(urls.optString("ul"));
        }
    }
}
