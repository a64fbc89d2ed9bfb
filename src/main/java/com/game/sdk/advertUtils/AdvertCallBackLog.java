/*
 * Builds and submits advertising-callback log entries from one mutable AdLogData record held by a
 * lazily created singleton. Callers fill the record through the setters, each of which creates it
 * on first use and overwrites only its own fields, then call addAdvertLog, which turns the current
 * record into a JSON string and passes it to SdkNetCodeData.submitAdLog. Fields persist from one
 * submission to the next except otherMsg, which is reset once it has been put into a log, so a
 * message from setOtherMsg goes out at most once.
 */
package com.game.sdk.advertUtils;

import android.content.Context;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.SdkNetCodeData;

import org.json.JSONObject;

public class AdvertCallBackLog {
    private static AdvertCallBackLog mInstance;
    private AdLogData data;

    public synchronized static AdvertCallBackLog getInstance() {
        // Synchronized so that concurrent first calls still create only one instance.
        if (mInstance == null)
            mInstance = new AdvertCallBackLog();
        return mInstance;
    }


    /**
     * 给后台提交相关的log
     *
     * @param context 上下文
     */
    public void addAdvertLog(final Context context) {
        // The global switch is checked on every call, before any JSON is built.
        if (!YTAppService.adLogEnabled) {
            Log.d("ADLOG", "后台设置不上报广告回传日志");
            return;
        }
        // If no setter has run yet this is the empty string, and it is still submitted.
        String advertData = buildLogJson();
        SdkNetCodeData.submitAdLog(context, advertData, new NetCallBack() {

            @Override
            public void onNetSuccess(ApiResult result) {
                // A null result is accepted and still logged as a success.
                if (null == result)
                    Log.d("ADLOG", "日志上报成功");
                else
                    Log.d("ADLOG", "日志上报成功 msg = " + result.msg);
            }

            @Override
            public void onNetFail(ApiResult result) {
                Log.d("ADLOG", "日志上报失败");
            }
        });

    }

    private String buildLogJson() {
        String result = "";
        JSONObject jsonObject = null;
        try {
            // With no record yet the result is an empty string, not an empty JSON object.
            if (data == null) {
                return "";
            }
            jsonObject = new JSONObject();
            // Android's org.json removes the key when put is given a null value, so unset string
            // fields are left out of the JSON instead of being sent as null.
            jsonObject.put("game_userrole_id", getGameUserRoleId());
            jsonObject.put("order_id", getOrderId());
            jsonObject.put("platform_name", data.platformName);
            jsonObject.put("platform_conversion_type", data.platformConversionType);
            jsonObject.put("conversion_type", data.conversionType);
            jsonObject.put("real_stage", data.realStage);
            jsonObject.put("did_callback", data.didCallback);
            jsonObject.put("didnot_callback_reason", buildOtherJson());
            jsonObject.put("callback_request", buildCallbackRequestJson());
        } catch (Exception e) {
            Log.e("ADLOG", "EER", e.getCause());
        }
        if (jsonObject != null)
            result = jsonObject.toString();
        return result;
    }

    private JSONObject buildOtherJson() {
        JSONObject jsonObject = new JSONObject();
        if (data == null) {
            return jsonObject;
        }
        try {
            jsonObject.put("callback_map", data.callbackMap);
            jsonObject.put("other", data.otherMsg);
            // Cleared here so a later log that sets no message of its own sends an empty one
            // instead of repeating this one.
            data.otherMsg = "";
        } catch (Exception e) {
            Log.e("ADLOG", "ERR", e.getCause());
        }
        return jsonObject;
    }

    private String getOrderId() {
        if (data == null) {
            return "";
        }
        // The order id is sent only for pay conversions (type 4); any other type sends an empty
        // string.
        if (data.conversionType == AdvertInitUtil.CONVERSION_TYPE_PAY) {
            return data.orderId;
        }
        return "";
    }

    private String getGameUserRoleId() {
        if (data == null) {
            return "";
        }
        // The role id is sent only for create-role conversions (type 5); any other type sends an
        // empty string.
        if (data.conversionType == AdvertInitUtil.CONVERSION_TYPE_CREATE_ROLE) {
            return data.gameUserRoleId;
        }
        return "";
    }

    private JSONObject buildCallbackRequestJson() {
        JSONObject jsObj = new JSONObject();

        if (data == null) {
            return jsObj;
        }
        try {
            if (data.conversionType == AdvertInitUtil.CONVERSION_TYPE_PAY) {
                // Only pay conversions get an amount, sent as text, so 6.0f becomes "6.0"; other
                // types send an empty object.
                jsObj.put("callback_amount", String.valueOf(data.payMoney));
            }
        } catch (Exception e) {
            Log.e("ADLOG", "EER", e.getCause());
        }

        return jsObj;
    }


    /**
     * One record is reused for every log entry; the callers in AdvertInitUtil pass 0 for
     * didCallback each time.
     */
    static class AdLogData {
        public String platformName;// 投放平台
        public String gameUserRoleId;
        public String realStage;
        public String orderId;
        public String platformConversionType;
        public int conversionType;// 回传类型 0 无回传 1下载 2 激活 3 注册 4 付费
        // 5 创角
        public int didCallback;// 是否回调 0 没有回调 1回调
        public JSONObject callbackMap;
        public String reserved;
        public float payMoney;
        public String otherMsg;
    }

    /**
     * Sets the fields shared by every platform for one stage; the platform-specific fields come
     * separately through setPlatformAdData.
     */
    public void setPublicAdData(String stage, JSONObject callbackMap, float payMoney, String roleId, String orderId) {
        if (data == null) {
            data = new AdLogData();
        }
        data.realStage = stage;
        data.callbackMap = callbackMap;
        data.payMoney = payMoney;
        data.gameUserRoleId = roleId;
        data.orderId = orderId;
    }

    public void setPlatformAdData(String platformName, String platformConversionType, int conversionType,
                                  int didCallback) {
        if (data == null) {
            data = new AdLogData();
        }
        data.platformName = platformName;
        data.platformConversionType = platformConversionType;
        data.conversionType = conversionType;
        data.didCallback = didCallback;
    }

    public void setOtherMsg(String msg) {
        if (data == null) {
            data = new AdLogData();
        }
        data.otherMsg = msg;
    }

    public void setRealStage(String stage) {
        if (data == null) {
            data = new AdLogData();
        }
        data.realStage = stage;
    }



    public void setPayMoney(float money) {
        if (data == null) {
            data = new AdLogData();
        }
        data.payMoney = money;
    }

    public void setOrderId(String orderId) {
        if (data == null) {
            data = new AdLogData();
        }
        data.orderId = orderId;
    }

    public void setGameUserRoleId(String roleId) {
        if (data == null) {
            data = new AdLogData();
        }
        data.gameUserRoleId = roleId;
    }
}
