/*
 * Static entry points for requests. Each checks the network first and builds a ParamJson with its
 * own fields plus the public parameters for its action name. It then runs a PublicTaskCodeSdk on
 * YTAppService.threadPool with the context, a Constants URL, the params as a JSON string and four
 * flags, and the task delivers the response to the caller's NetCallBack. setNoticeRead instead
 * passes a name-value list to PublicTaskSDK, and getAdvertInfo wraps its own NetCallBack.
 */
package com.game.sdk.domain;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.advertUtils.AdvertInitUtil;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.bean.NameValuePair;
import com.game.sdk.callback.AdvertCallback;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.HttpHelper;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SdkNetCodeData {

    /**
     * 获取公告
     */
    public static void getNoticeData(Context context, String appid, NetCallBack callBack ) {
        // Without a network, no request is made and the callback is never called. Toast needs a
        // thread with a Looper, normally the main thread.
        if(HttpHelper.isNetworkAvailable(context)){
            // The params object is converted with toString, so buildParams' result is sent in its
            // string form.
            Object paramJsonObj = buildAnnouncementParams( appid);
            String json = paramJsonObj.toString();
            //执行后台任务 在新线程执行AsyncTask#doInBackground()，自定义的参数类型
            new PublicTaskCodeSdk(context,"announcement",false,callBack).executeOnExecutor(YTAppService.threadPool,
                    context,
                    Constants.NOTICEDATA,
                    json,
                    true,
                    true,true, true);
        }else{
            Toast.makeText(context,"请检查网络", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 构建公告请求参数
     */
    private static Object buildAnnouncementParams(String appid) {
        ParamJson param = new ParamJson();
        param.setAppid(appid);
        // The imei is used when present, with the uuid as the fallback. When deviceMsg is null,
        // no device id is set at all.
        if (YTAppService.deviceMsg != null && !TextUtils.isEmpty(YTAppService.deviceMsg.imei)) {
            param.setImei(YTAppService.deviceMsg.imei);
        } else if (YTAppService.deviceMsg != null) {
            param.setImei(YTAppService.deviceMsg.uuid);
        }
        // ParamsObjUtil receives "announcement", the same string as the task category.
        ParamsObjUtil.setPublicParams(param, "announcement");
        return param.buildParams();
    }

    //广告日志上传
    public static void submitAdLog(Context context, String  xx, NetCallBack callBack){
        if(HttpHelper.isNetworkAvailable(context)){
            Object paramJsonObj = buildAdLogParams(xx);
            String json = paramJsonObj.toString();
            //执行后台任务 在新线程执行AsyncTask#doInBackground()，自定义的参数类型
            new PublicTaskCodeSdk(context,"ADLOG",false,callBack).executeOnExecutor(YTAppService.threadPool,
                    context,
                    Constants.ADCALLBACKLOG,
                    json,
                    true,
                    true,true, true);
        }else{
            Toast.makeText(context,"请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same device-id fallback as buildAnnouncementParams: the imei when non-empty, else
     * the uuid, else none when deviceMsg is null. The caller's xx string is sent as given.
     */
    private static Object buildAdLogParams(String xx) {
        ParamJson paramJson = new ParamJson();
        paramJson.setXx(xx);
        if (YTAppService.deviceMsg != null && !TextUtils.isEmpty(YTAppService.deviceMsg.imei)) {
            paramJson.setImei(YTAppService.deviceMsg.imei);
        } else if (YTAppService.deviceMsg != null) {
            paramJson.setImei(YTAppService.deviceMsg.uuid);
        }
        ParamsObjUtil.setPublicParams(paramJson, "ADLOG");
        return paramJson.buildParams();
    }

    /**
     * 心跳
     */
    public static void heart(Context context, NetCallBack callBack) {
        if (HttpHelper.isNetworkAvailable(context)) {
            // Sends only the public parameters for "heartbeat", with no device id or extra fields.
            ParamJson paramJson = new ParamJson();
            ParamsObjUtil.setPublicParams(paramJson, "heartbeat");
            new PublicTaskCodeSdk(context, "heartbeat", false, callBack).executeOnExecutor(YTAppService.threadPool,
                    context, Constants.HEARTBEAT, paramJson.buildParams().toString(), true, true, true, true);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上传客户端日志（崩溃日志、支付错误日志），明文压缩
     */
    public static void addclientlog(Context context, String log, NetCallBack callBack) {
        if (HttpHelper.isNetworkAvailable(context)) {
            ParamJson paramJson = new ParamJson();
            // The log text is wrapped as {"log": ...} and sent as the xx string.
            JSONObject xx = new JSONObject();
            try {
                xx.put("log", log);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            paramJson.setXx(xx.toString());
            ParamsObjUtil.setPublicParams(paramJson, "addclientlog");
            // This call and checkid pass false, true, false, true, where the other requests here
            // pass true for all four. The flags go to the task's doInBackground.
            new PublicTaskCodeSdk(context, "addclientlog", false, callBack).executeOnExecutor(YTAppService.threadPool,
                    context, Constants.ADDCLIENTLOG, paramJson.buildParams().toString(), false, true, false, true);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 广告事件上报
     */
    public static void adEvent(Context context, String eventId, String orderId, String roleId, String areaId, NetCallBack callBack) {
        if (HttpHelper.isNetworkAvailable(context)) {
            ParamJson paramJson = new ParamJson();
            // org.json drops a key whose value is null, so a null argument is left out of xx
            // rather than sent as null.
            JSONObject xx = new JSONObject();
            try {
                xx.put("eventId", eventId);
                xx.put("orderId", orderId);
                xx.put("roleId", roleId);
                xx.put("areaId", areaId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            paramJson.setXx(xx.toString());
            ParamsObjUtil.setPublicParams(paramJson, "adEvent");
            new PublicTaskCodeSdk(context, "adEvent", false, callBack).executeOnExecutor(YTAppService.threadPool,
                    context, Constants.WATCHAD, paramJson.buildParams().toString(), true, true, true, true);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 实名认证
     */
    public static void checkid(Context context, String userId, String realname, String idcard, String extra, NetCallBack callBack) {
        if (HttpHelper.isNetworkAvailable(context)) {
            ParamJson paramJson = new ParamJson();
            // The user id goes in the main params, while the name and ID card number go inside xx.
            paramJson.setUserid(userId);
            JSONObject xx = new JSONObject();
            try {
                xx.put("realname", realname);
                xx.put("idcard", idcard);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            paramJson.setXx(xx.toString());
            ParamsObjUtil.setPublicParams(paramJson, "identity");
            // This is the only request here with showLoading set to true.
            new PublicTaskCodeSdk(context, "identity", true, callBack).executeOnExecutor(YTAppService.threadPool,
                    context, Constants.ME_BIND_REALID, paramJson.buildParams().toString(), false, true, false, true);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取广告配置
     */
    public static void getAdvertInfo(Context context, AdvertCallback callback) {
        // Same as calling the three-argument form with flag false.
        getAdvertInfo(context, false, callback);
    }

    public static void getAdvertInfo(final Context context, boolean flag, final AdvertCallback callback) {
        // Unlike the other requests, no network gives an immediate onAdvertInfo(null, "") instead
        // of a toast, so the callback hears back even offline.
        if (!HttpHelper.isNetworkAvailable(context)) {
            callback.onAdvertInfo(null, "");
            return;
        }
        ParamJson paramJson = new ParamJson();
        ParamsObjUtil.setPublicParams(paramJson, "info");
        new PublicTaskCodeSdk(context, "advert", false, new NetCallBack() {
            @Override
            public void onNetSuccess(ApiResult result) {
                JSONObject config;
                try {
                    // result.data holds the config as a JSON string. A parse failure is reported
                    // like a network failure, with null and an empty platform.
                    config = new JSONObject(result.data);
                } catch (JSONException e) {
                    Logger.msg("广告配置解析异常：" + e.getMessage());
                    callback.onAdvertInfo(null, "");
                    return;
                }
                // optString gives "" when ad_platform is missing, and that "" is what the callback
                // receives.
                String platform = config.optString("ad_platform");
                // Ad initialisation happens only for the two listed platforms with a positive
                // ad_appid. optInt returns 0 for a missing or non-numeric value, which fails the
                // check. For example, "123" passes and "" does not.
                if (("toutiao".equals(platform) || "kuaishou".equals(platform)) && config.optInt("ad_appid") > 0) {
                    AdvertInitUtil.initAdBeforeConfig(context, platform, config.optInt("ad_appid"),
                            config.optString("ad_appname"), config.optString("ad_channel"));
                }
                // The config is still delivered for every other platform, just without
                // initialisation.
                callback.onAdvertInfo(config, platform);
            }

            @Override
            public void onNetFail(ApiResult result) {
                // A failed request gives the same (null, "") as no network, so a null config alone
                // cannot tell the cases apart.
                callback.onAdvertInfo(null, "");
            }
        }).executeOnExecutor(YTAppService.threadPool,
                context, Constants.GET_PTB_YXB_HB, paramJson.buildParams().toString(), true, true, true, true);
    }

    /**
     * 悬浮窗底部菜单
     */
    public static void indexBottomTab(Context context, NetCallBack callBack) {
        if (HttpHelper.isNetworkAvailable(context)) {
            ParamJson paramJson = new ParamJson();
            ParamsObjUtil.setPublicParams(paramJson, "indexTab");
            new PublicTaskCodeSdk(context, "indexTab", false, callBack).executeOnExecutor(YTAppService.threadPool,
                    context, Constants.URL_INDEX_TAB, paramJson.buildParams().toString(), true, true, true, true);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 记录公告已读
     */
    public static void setNoticeRead(Context context, String id, NetCallBack callBack) {
        if (HttpHelper.isNetworkAvailable(context)) {
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new NameValuePair("id", id));
            // app_id comes from YTAppService.appId. mem_id is "" when userInfo is null.
            list.add(new NameValuePair("app_id", YTAppService.appId));
            list.add(new NameValuePair("mem_id", YTAppService.userInfo == null ? "" : YTAppService.userInfo.mem_id));
            // PublicTaskSDK discards the response if the activity has finished. The params here
            // are a NameValuePair list instead of a JSON string with flags.
            new PublicTaskSDK(context, "noticeRead", false, callBack).executeOnExecutor(YTAppService.threadPool,
                    context, Constants.NOTICEREAD, list);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }






}
