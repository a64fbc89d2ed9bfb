/*
 * Reports launch, register, pay and role-creation events to the Gism SDK. Each report is guarded
 * by the same test: ucSdkId is not "0" and ucAppName is not "". ucSdkInit loads both values into
 * YTAppService through ReadConfig. The launch, register, pay and role methods record each outcome
 * through logAdvertEvent under platform "ali_uc", with result 1 when sent and 0 when the
 * configuration is missing. The exit and oaid calls write no such record.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.game.sdk.YTAppService;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.ReadConfig;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.callback.onOaidGetCallback;

public class UcAdvertUtil {
    /**
     * The fixed channel passed to the SDK config on every init.
     */
    static String appChannel = "default";
    /**
     * Set by ucSdkInit, but the report methods below test the YTAppService values directly rather
     * than this flag.
     */
    public static boolean ucinit=false;

    /**
     * The SDK is configured only when ucSdkId is not "0" and ucAppName is not empty; these two
     * values are passed as the appID and appName.
     */
    public static void ucSdkInit(Application application) {
        ReadConfig.getUCInfo(application);
        // A null ucAppName counts as configured, because "".equals(null) is false. The same holds
        // for each repeated check below.
        if (!"0".equals(YTAppService.ucSdkId) && !"".equals(YTAppService.ucAppName)) {
            ucinit=true;
            GismSDK.debug();
            GismConfig gismConfig = GismConfig
                    .newBuilder(application)
                    .appID(YTAppService.ucSdkId)
                    .appName(YTAppService.ucAppName)
                    .appChannel(appChannel)
                    .build();
            GismSDK.init(gismConfig);
            Logger.msg("UC SDK 初始化 完成");
        } else {
            ucinit=false;
            Logger.msg("UC SDK 参数没有配置");
        }
    }

    //uc进入游戏
    public static void ucLaunchApp(Activity activity) {
        // This repeats ucSdkInit's test against whatever YTAppService holds now, so the outcome
        // follows the current values, not whether init actually ran.
        if (!"0".equals(YTAppService.ucSdkId) && !"".equals(YTAppService.ucAppName)) {
            GismSDK.onLaunchApp();
            // Conversion types 2 to 5 name the action, and result 1 or 0 shows whether it was sent to
            // the SDK.
            logAdvertEvent(activity,"onLaunchApp",AdvertInitUtil.CONVERSION_TYPE_ACTIVATE,1);
        }else{
            AdvertCallBackLog.getInstance().setOtherMsg("UC-SDK没有初始化,UCsdkid = "+YTAppService.ucSdkId);
            logAdvertEvent(activity,"onLaunchApp",AdvertInitUtil.CONVERSION_TYPE_ACTIVATE,0);
        }
    }

    //uc退出应用
    public static void ucExtOutApp() {
        if (!"0".equals(YTAppService.ucSdkId) && !"".equals(YTAppService.ucAppName)) {
            // Exit is not recorded through logAdvertEvent in either branch; the else branch only
            // logs.
            GismSDK.onExitApp();
        }else{
            Logger.msg("退出SDK UC不初始化");
        }
    }

    //uc注册上报
    public static void ucRegister(Activity activity,boolean isRegisterSuccess,String registerType) {
        if (!"0".equals(YTAppService.ucSdkId) && !"".equals(YTAppService.ucAppName)) {
            GismSDK.onEvent(GismEventBuilder
                    .onRegisterEvent()
                    .isRegisterSuccess(isRegisterSuccess)
                    .registerType(registerType)
                    .build());
            logAdvertEvent(activity,"onRegisterEvent",AdvertInitUtil.CONVERSION_TYPE_REGISTER,1);
        }else{
            AdvertCallBackLog.getInstance().setOtherMsg("UC-SDK没有初始化,UCsdkid = "+YTAppService.ucSdkId);
            logAdvertEvent(activity,"onRegisterEvent",AdvertInitUtil.CONVERSION_TYPE_REGISTER,0);
        }
    }

    //uc充值上报
    public static void ucPay(Activity activity, boolean isPaySuccess, float payAmount) {
        // The float amount is passed through unchanged, with no empty or minimum-value check.
        if (!"0".equals(YTAppService.ucSdkId) && !"".equals(YTAppService.ucAppName)) {
            GismSDK.onEvent(GismEventBuilder
                    .onPayEvent()
                    .isPaySuccess(isPaySuccess)
                    .payAmount(payAmount)
                    .build());
            logAdvertEvent(activity,"onPayEvent",AdvertInitUtil.CONVERSION_TYPE_PAY,1);
        }else{
            AdvertCallBackLog.getInstance().setOtherMsg("UC-SDK没有初始化,UCsdkid = "+YTAppService.ucSdkId);
            logAdvertEvent(activity,"onPayEvent",AdvertInitUtil.CONVERSION_TYPE_PAY,0);
        }
    }

    //uc创角上报
    public static void ucRole(Activity activity) {
        if (!"0".equals(YTAppService.ucSdkId) && !"".equals(YTAppService.ucAppName)) {
            GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
            logAdvertEvent(activity,"onRoleEVent",AdvertInitUtil.CONVERSION_TYPE_CREATE_ROLE,1);
        }else{
            AdvertCallBackLog.getInstance().setOtherMsg("UC-SDK没有初始化,UCsdkid = "+YTAppService.ucSdkId);
            logAdvertEvent(activity,"onRoleEVent",AdvertInitUtil.CONVERSION_TYPE_CREATE_ROLE,0);
        }
    }

    //获取uc oaid，结果不做处理
    public static void ucGetUcOaid() {
        // Unlike the other methods, this has no configuration check, so GismSDK.getOaid is called
        // whether or not ucSdkInit configured the SDK.
        GismSDK.getOaid(new onOaidGetCallback() {
            @Override
            public void onOaidGet(String oaid) {
            }
        });
    }


    /**
     * Sets the platform data on the shared AdvertCallBackLog and then adds the entry, the same two
     * steps TouTiaoUtil.touTiaoLogSubmit takes for its own platform.
     */
    private static void logAdvertEvent(Context context, String action,int conversionType,int result){
        AdvertCallBackLog.getInstance().setPlatformAdData("ali_uc",action,conversionType,result);
        AdvertCallBackLog.getInstance().addAdvertLog(context);
    }
}
