package com.game.sdk.domain;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.HttpHelper;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;

/**
 * Sends the announcement and ad-log requests. Each one runs only when the network is available.
 */
public class SdkNetCodeData {

    /**
     * 获取公告
     */
    public static void getNoticeData(Context context, String appid, NetCallBack callBack ) {
        // When offline, only a toast is shown and the callback is never invoked.
        if(HttpHelper.isNetworkAvailable(context)){
            Object paramJsonObj = buildAnnouncementParams( appid);
            String json = paramJsonObj.toString();
            //执行后台任务 在新线程执行AsyncTask#doInBackground()，自定义的参数类型
            new PublicTaskCodeSdk(context,"announcement",false,callBack).executeOnExecutor(YTAppService.threadPool,
                    context,
                    "/sdk/game/announcement.php",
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
        // The imei is used when present, with the uuid as the fallback. When userConfig is null,
        // no device id is set at all.
        if (YTAppService.userConfig != null && !TextUtils.isEmpty(YTAppService.userConfig.imei)) {
            param.setImei(YTAppService.userConfig.imei);
        } else if (YTAppService.userConfig != null) {
            param.setImei(YTAppService.userConfig.uuid);
        }
        // Shared parameters are added last, after appid and imei are already set, tagged with the
        // request category.
        ParamsObjUtil.setPublicParams(param, "announcement");
        return param.buildParams();
    }

    //广告日志上传
    public static void submitAdLog(Context context, String  xx, NetCallBack callBack){
        // When offline, only a toast is shown and the callback is never invoked.
        if(HttpHelper.isNetworkAvailable(context)){
            Object paramJsonObj = buildAdLogParams(xx);
            String json = paramJsonObj.toString();
            //执行后台任务 在新线程执行AsyncTask#doInBackground()，自定义的参数类型
            new PublicTaskCodeSdk(context,"ADLOG",false,callBack).executeOnExecutor(YTAppService.threadPool,
                    context,
                    "/sdk/adCallbackLog.php",
                    json,
                    true,
                    true,true, true);
        }else{
            Toast.makeText(context,"请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    private static Object buildAdLogParams(String xx) {
        ParamJson paramJson = new ParamJson();
        paramJson.setXx(xx);
        // Uses the same imei-or-uuid fallback as the announcement request.
        if (YTAppService.userConfig != null && !TextUtils.isEmpty(YTAppService.userConfig.imei)) {
            paramJson.setImei(YTAppService.userConfig.imei);
        } else if (YTAppService.userConfig != null) {
            paramJson.setImei(YTAppService.userConfig.uuid);
        }
        ParamsObjUtil.setPublicParams(paramJson, "ADLOG");
        return paramJson.buildParams();
    }






}
