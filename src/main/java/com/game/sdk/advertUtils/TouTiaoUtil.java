/*
 * Reports game conversion events such as activation, register, purchase, role creation, login and
 * level-up to the AppLog SDK. setToutiao must store a positive appId before the report methods
 * run. activate, onEventRegister, onEventPurchase and onEventCreateGameRole each call init lazily,
 * and init does nothing while appId is 0 or less. The static toutiaoinit flag gates all the other
 * calls. Those four methods also record their outcome through touTiaoLogSubmit, with result 1 when
 * sent and 0 when skipped, while the lighter methods only write to the log.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.game.sdk.utils.Logger;

public class TouTiaoUtil {
    /**
     * Stored by setToutiao and read by init; the default 0 blocks initialization.
     */
    private static int appId;
    private static String appName;
    private static String channel;
    /**
     * Set to true before AppLog.init runs, and left true if a later step in init throws.
     */
    public static boolean toutiaoinit=false;

    public static void setToutiao(int appId, String appName, String channel) {
        TouTiaoUtil.appId = appId;
        TouTiaoUtil.appName=appName;
        TouTiaoUtil.channel=channel;
    }

    private static void init(Activity activity) {
        // Runs at most once: after the flag turns true, every later call goes to the else branch.
        // An appId of 0 or below also lands there and leaves the flag false.
        if (!TouTiaoUtil.toutiaoinit && TouTiaoUtil.appId > 0){
            try {
                Logger.msgAdvert("ADLOG  头条初始化参数 : appid=" + appId + "-----appName=" + appName + "------channel =" + channel+ "Logger.BUG = "+Logger.BUG);
                Logger.msgAdvert("头条执行初始化");
                toutiaoinit = true;
                // The numeric appId is passed to the config as its decimal string.
                InitConfig config = new InitConfig(String.valueOf(appId), channel);
                config.setUriConfig(0);
                config.setAutoTrackEnabled(true);
                config.setLogEnable(false);
                AppLog.setEncryptAndCompress(true);
                config.setLogger(new ILogger() {
                    @Override
                    public void log(String msg, Throwable throwable) {
                        Log.d("QF_TOUTIAO_ADLOG", msg);
                    }
                });
                config.setEnablePlay(true);
                config.setAutoStart(true);
                AppLog.init(activity, config);
                // Runs only after AppLog.init, because fetchOaid itself returns early unless
                // toutiaoinit is true.
                fetchOaid();
            } catch (Exception e) {
                Log.e("catch", "err: ", e);
                AdvertCallBackLog.getInstance().setOtherMsg("初始化异常"+ e.getMessage());
                // Whichever report triggered init, an init exception is logged as conversion type
                // activate with result 0.
                touTiaoLogSubmit(activity,"init",AdvertInitUtil.CONVERSION_TYPE_ACTIVATE,0);
            }
        }else{
            Logger.msgAdvert("尝试初始化头条，不进行初始化");
            Logger.msgAdvert( " tt_appid = "+appId
            +"   toutiaoinit = "+toutiaoinit+"  已经初始化");
        }
    }

    static void activate(Activity activity) {
        init(activity);
        // A failed or skipped init is logged with conversion type 2 and result 0; each report method
        // has its own code, 2 to 5.
        if (!toutiaoinit) {
            //未初始化
            Logger.msg("头条没有初始化");
            AdvertCallBackLog.getInstance().setOtherMsg("头条没有初始化,头条appid = "+AdvertInitUtil.tt_appid);
            touTiaoLogSubmit(activity,"Activate",AdvertInitUtil.CONVERSION_TYPE_ACTIVATE,0);
            return;
        }
        Logger.msgAdvert("头条激活事件");
        // Activation resumes the AppLog session for this activity; onResume also logs the current
        // AppLog ids first.
        onResume(activity);
        touTiaoLogSubmit(activity,"Activate",AdvertInitUtil.CONVERSION_TYPE_ACTIVATE,1);
    }


    //注册上报
    static void onEventRegister(Activity activity,String register_method, boolean is_success) {
        init(activity);
        if (!toutiaoinit) {
            //未初始化
            Logger.msg("头条没有初始化");
            AdvertCallBackLog.getInstance().setOtherMsg("头条没有初始化,头条appid = "+AdvertInitUtil.tt_appid);
            touTiaoLogSubmit(activity,"onEventRegister",AdvertInitUtil.CONVERSION_TYPE_REGISTER,0);
            return;
        }
        Logger.msgAdvert("头条执行注册");
        Logger.msg("toutiao 注册上报 is_success = " + is_success);
        GameReportHelper.onEventRegister(register_method, is_success);
        touTiaoLogSubmit(activity,"onEventRegister",AdvertInitUtil.CONVERSION_TYPE_REGISTER,1);
    }

    //充值上报
    static void onEventPurchase(Activity activity, final String content_type, final String content_id, final String payment_channel, final boolean is_success, final String currency_amount) {
        init(activity);
        if (!toutiaoinit) {
            //未初始化
            Logger.msg("头条没有初始化");
            AdvertCallBackLog.getInstance().setOtherMsg("头条没有初始化,头条appid = "+AdvertInitUtil.tt_appid);
            touTiaoLogSubmit(activity,"onEventPurchase",AdvertInitUtil.CONVERSION_TYPE_PAY,0);
            return;
        }
        // A null or empty amount is rejected here, before parsing.
        if(TextUtils.isEmpty(currency_amount)){
            Logger.msgAdvert( "付费金额为空，头条不回传");
            AdvertCallBackLog.getInstance().setOtherMsg("付费金额为空,不上报头条");
            touTiaoLogSubmit(activity,"onEventPurchase",AdvertInitUtil.CONVERSION_TYPE_PAY,0);
            return;
        }
        // The amount is parsed as a double and truncated toward zero, so "6.9" reports 6 and
        // "0.99" becomes 0 and is rejected below. A non-numeric string makes parseDouble throw,
        // and nothing in this method catches it.
        int currencyAmount = (int) Double.parseDouble(currency_amount);
        if (currencyAmount<1){
            Logger.msgAdvert("付费金额小于等于0，头条不回传");
            AdvertCallBackLog.getInstance().setOtherMsg("付费金额小于1,不上报头条");
            touTiaoLogSubmit(activity,"onEventPurchase",AdvertInitUtil.CONVERSION_TYPE_PAY,0);
            return;
        }
        Logger.msgAdvert("头条执行付费  money = "+currencyAmount);
        // content_id is passed as both the second and third arguments, with the fixed values 1 and
        // "RMB". The amount sent is the truncated integer.
        GameReportHelper.onEventPurchase(content_type, content_id, content_id, 1, payment_channel, "RMB", is_success, currencyAmount);
        touTiaoLogSubmit(activity,"onEventPurchase",AdvertInitUtil.CONVERSION_TYPE_PAY,1);
    }

    //创角上报
    static void onEventCreateGameRole(Activity activity,final String role_id) {
        init(activity);
        if (!toutiaoinit) {
            //未初始化
            Logger.msg("头条没有初始化");
            AdvertCallBackLog.getInstance().setOtherMsg("头条没有初始化,头条appid = "+AdvertInitUtil.tt_appid);
            touTiaoLogSubmit(activity,"onEventCreateGameRole",AdvertInitUtil.CONVERSION_TYPE_CREATE_ROLE,0);
            return;
        }
        Logger.msgAdvert("头条执行创角");
        GameReportHelper.onEventCreateGameRole(role_id);
        touTiaoLogSubmit(activity,"onEventCreateGameRole",AdvertInitUtil.CONVERSION_TYPE_CREATE_ROLE,1);
    }


    /**
     * Meant to pair with onPause across activity resume and pause; both are no-ops until init has
     * succeeded.
     */
    static void onResume(Activity activity) {
        if (!toutiaoinit) {
            //未初始化
            Logger.msg("头条没有初始化");
            return;
        }
        getTouTiaoId();
        Logger.msgAdvert("头条执行OnResume");
        Logger.msg("头条 toutiaoOnResume");
        AppLog.onResume(activity);
    }

    static void onPause(Activity activity) {
        if (!toutiaoinit) {
            //未初始化
            Logger.msg("头条没有初始化");
            return;
        }
        Logger.msg("头条 toutiaoOnPause");
        AppLog.onPause(activity);
    }

    /**
     * Like onEventLogin and onEventUpdateLevel below, this does not call init, so it only takes
     * effect after one of the lazily initializing report methods has run.
     */
    static void setUserUniqueId(String uid) {
        if (!toutiaoinit) {
            //未初始化
            Logger.msg("头条没有初始化");
            return;
        }
        Logger.msg("toutiao 设置uid = " + uid);
        AppLog.setUserUniqueID(uid);
    }

    static void onEventLogin(String login_method, boolean is_success) {
        if (!toutiaoinit) {
            //未初始化
            Logger.msg("头条没有初始化");
            return;
        }
        Logger.msg("toutiao 登录上报 is_success = " + is_success);
        GameReportHelper.onEventLogin(login_method, is_success);
    }

    static void reportCreateRole(String deviceId) {
        if (!toutiaoinit) {
            //未初始化
            Logger.msg("头条没有初始化");
            return;
        }
        Logger.msgAdvert("头条执行创角");
    }

    static void onEventUpdateLevel(int maxLevel) {
        if (!toutiaoinit) {
            //未初始化
            Logger.msg("头条没有初始化");
            return;
        }
        GameReportHelper.onEventUpdateLevel(maxLevel);
    }

    static void fetchOaid() {
        if (!toutiaoinit){
            Logger.msg("toutiao取oaid没有初始化");
            return;
        }
        // The observer is registered from a new thread after a 200 ms sleep, so fetchOaid returns
        // at once. If the sleep is interrupted, the stack trace is printed and registration still
        // goes ahead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AppLog.setOaidObserver(new IOaidObserver() {
                    @Override
                    public void onOaidLoaded(Oaid oaid) {
                        // A null oaid is ignored; a loaded one is only logged.
                        if (oaid!=null){
                            Logger.msg("头条回调 oaid = "+oaid.id );
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Removes the observer that fetchOaid registered by setting it to null.
     */
    static void clearOaidObserver() {
        if (!toutiaoinit){
            Logger.msg("头条没有初始化");
            return;
        }
        Logger.msg("头条setOaidObserver = null");
        AppLog.setOaidObserver(null);
    }
    /**
     * Only logs the AppLog ids and does not check toutiaoinit itself; onResume calls it after its
     * own check.
     */
    public static void getTouTiaoId() {
        Logger.msg("头条IDgetSsid =  " + AppLog.getSsid() + " || getDid =  " + AppLog.getDid() + " || getIid =  " + AppLog.getIid());
    }

    /**
     * Saves the platform, action, conversion type and result (1 reported, 0 not), then adds the log
     * entry.
     */
    public static void touTiaoLogSubmit(Context context,String action,int conversionType,int result) {
        AdvertCallBackLog.getInstance().setPlatformAdData("toutiao",action,conversionType,result);
        AdvertCallBackLog.getInstance().addAdvertLog(context);
    }
}
