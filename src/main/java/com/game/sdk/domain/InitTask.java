/*
 * Turns the raw init response string into callback calls. An empty response or unparseable JSON
 * gives onNetFail(null). Otherwise the announce text is copied into the shared
 * YTAppService.announce, and the parsed code decides between onNetSuccess and onNetFail with the
 * ApiResult.
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.BaseAsyncTask;
import com.game.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化请求结果处理
 */
public class InitTask extends BaseAsyncTask {

    private NetCallBack callback;

    public InitTask(NetCallBack callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The background result is expected to be a String. handleResult runs the base-class
        // post-processing before its own work.
        handleResult((String) result);
    }


    protected void handleResult(String json) {
        super.onPostExecute(json);
        if (TextUtils.isEmpty(json)) {
            // The callback is dereferenced on every path, so the constructor's callback must not
            // be null.
            callback.onNetFail(null);
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            // A "data" value that is not an object clears announce. A missing "data" key leaves
            // it unchanged. The value is taken from the "announce" field.
            if (jsonObj.has("data")) {
                JSONObject data = jsonObj.optJSONObject("data");
                if (data == null) {
                    YTAppService.announce = "";
                } else {
                    YTAppService.announce = data.optString("announce");
                }
            }
            ApiResult apiResult = new ApiResult();
            apiResult.parseCodeMessage(jsonObj);
            // Only code 1 counts as success. Any other value goes to onNetFail with the same
            // ApiResult.
            if (apiResult.code == 1) {
                callback.onNetSuccess(apiResult);
            } else {
                callback.onNetFail(apiResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.msg("初始化异常：" + e.getMessage());
            callback.onNetFail(null);
        }

    }
}
