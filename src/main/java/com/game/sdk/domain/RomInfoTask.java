/*
 * Gathers identifiers and environment flags through RomUtils, EmulatorCheck and RomCreatUuidUtil,
 * and returns them as one JSON string. If the weakly held context is gone when the work starts,
 * the task returns null and no callback follows. The uuid is written into deviceMsg on the worker
 * thread. imei, androidId, mac and deviceInfo are copied in onPostExecute from the re-parsed
 * string, so those fields are filled only once the task has finished.
 */
package com.game.sdk.domain;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.DeviceMsg;
import com.game.sdk.callback.RomInfoCallBack;
import com.game.sdk.utils.EmulatorCheck;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.RomCreatUuidUtil;
import com.game.sdk.utils.RomUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects device and network attributes in the background and delivers them as one JSON string.
 * It also fills the shared YTAppService.deviceMsg.
 */
public class RomInfoTask extends AsyncTask {
    private WeakReference<Context> contextRef = null;

    private TimeTask timeoutTask;

    private RomInfoCallBack callback;

    public RomInfoTask(Context context, RomInfoCallBack callback) {
        contextRef = new WeakReference<Context>(context);
        this.callback = callback;
    }



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Logger.msg("test,任务准备中");
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
        Logger.msg("test,任务进度");
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Logger.msg("test,doInBackground");
        // Starts as "{}" and is replaced only after every put succeeds. An exception part-way
        // through therefore returns an empty object, not a partial one.
        String json="{}";
        // The strong local reference keeps the context reachable for the rest of the collection.
        Context context=contextRef.get();
        // A null return makes onPostExecute skip deviceMsg and the callback entirely.
        if(context==null){
            return null;
        }
        try {
            // deviceMsg is created lazily here. The same null check is repeated in onPostExecute.
            if (YTAppService.deviceMsg == null) {
                YTAppService.deviceMsg = new DeviceMsg();
            }
            Logger.msg("获取设备信息开始__________________________________________________");
            // The uuid is stored before any other lookup, so it stays set even if a later step
            // throws.
            YTAppService.deviceMsg.uuid=RomCreatUuidUtil.getMyuuid(context);
            final String deviceId = RomUtils.getImei(context);
            String deviceInfo = RomUtils.getDeviceInfo(context);
            String phoneNumber = RomUtils.getLineNumber(context);
            String macAddr = RomUtils.getNewMac();
            String androidId = RomUtils.getAndroidId(context);
            boolean hasSimCard = RomUtils.hasSimCard(context);
            boolean hasLightSensor = EmulatorCheck.hasLightSensorManager(context);
            boolean hasBleTooth = EmulatorCheck.hasBlueTooth(context);
            boolean canCallPhone = EmulatorCheck.canCallPhone(context);
            Logger.msg("isSimulator == " + canCallPhone);
            long bootTime = RomUtils.getBootTime(context);
            boolean isRooted = RomUtils.isRootSystem(context);
            String networkType = RomUtils.getNetworkType(context);
            boolean hasWeixin = RomUtils.hasWeixin(context);
            boolean hasAlipay = RomUtils.hasAlipay(context);
            String wifiName = RomUtils.getWifiName(context);
            Log.e("wifi_name", "wifi_name = " + wifiName);

            // Booleans and boot_time are stored as JSON booleans and a number, not strings. Four
            // of these keys (imei, android_id, mac_addr, device_info) are read back in
            // onPostExecute.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_info", deviceInfo);
            jsonObject.put("has_sim_card", hasSimCard);
            jsonObject.put("is_rooted", isRooted);
            jsonObject.put("network_type", networkType);
            jsonObject.put("phone_number", phoneNumber);
            jsonObject.put("boot_time", bootTime);
            jsonObject.put("device_model", Build.MODEL);
            jsonObject.put("os_version", Build.VERSION.RELEASE);
            jsonObject.put("mac_addr", macAddr);
            jsonObject.put("wifi_name", wifiName);
            jsonObject.put("android_id", androidId);
            jsonObject.put("imei", deviceId);
            jsonObject.put("has_light_sensor", hasLightSensor);
            jsonObject.put("has_bluetooth", hasBleTooth);
            jsonObject.put("brand_name", Build.BRAND);
            jsonObject.put("can_call_phone", canCallPhone);

            // installed_app is always present. It holds zero, one or two entries, depending on the
            // two app checks.
            JSONArray jsonArray = new JSONArray();
            if (hasWeixin) {
                jsonArray.put("weixin");
            }
            if (hasAlipay) {
                jsonArray.put("alipay");
            }
            jsonObject.put("installed_app",jsonArray);
            jsonObject.put("imei_arr",RomUtils.invokeImeis(context));

            json=jsonObject.toString();
        } catch (JSONException err) {
            Log.e("catch", "err: ", err);
        } catch (Exception err) {
            Log.e("catch", "err: ", err);
        }
        return json;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        Logger.msg("test,onPostExecute");
        Context context = contextRef.get();
        // The callback fires only for non-null results; a failed collection gives "{}".
        if (result!=null) {
            try {
                if (YTAppService.deviceMsg == null) {
                    YTAppService.deviceMsg = new DeviceMsg();
                }
                Logger.msg("自定义UUID = " + YTAppService.deviceMsg.uuid);
                // The JSON built in doInBackground is parsed again to copy selected fields into
                // deviceMsg. optString yields "" for missing keys.
                JSONObject jsonObject = new JSONObject(String.valueOf(result));
                if (YTAppService.deviceMsg != null) {
                    // When the result is "{}", these fields are overwritten with empty strings,
                    // replacing any earlier values.
                    YTAppService.deviceMsg.imei = jsonObject.optString("imei");
                    YTAppService.deviceMsg.androidId = jsonObject.optString("android_id");
                    // userAgent is the only field here not taken from the JSON. It is read with
                    // the context, which may be null by now.
                    YTAppService.deviceMsg.userAgent = RomUtils.getUserUa(context);
                    YTAppService.deviceMsg.mac = jsonObject.optString("mac_addr");
                    YTAppService.deviceMsg.deviceInfo = jsonObject.optString("device_info");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even when parsing failed, with the same string, so the callback must be
            // non-null.
            callback.onSuccess(String.valueOf(result));
            Log.i("romUtils",String.valueOf(result));
        }
    }

}
