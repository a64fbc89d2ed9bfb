/*
 * Reports iQIYI conversion events through QiLinTrans and records each attempt in the shared
 * AdvertCallBackLog singleton. aqyInit must run first: it loads the iQIYI settings and initialises
 * QiLinTrans only when an app id is configured, then sets the aqyInit flag that every other method
 * checks. When uninitialised, activate and pay still log an entry with result 0, while resume,
 * destroy, register and createRole just return. Each logged event sets fields on the log singleton
 * and then calls aqyLogSubmit, so those fields must be set before submission.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.ReadConfig;
import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.TransParam;

import org.json.JSONObject;

/**
 * 爱奇艺广告回传帮助类
 */
public class AqiYAdvertUtil {

    /**
     * Set only after QiLinTrans.init succeeds; without it every event is skipped or logged as not
     * reported.
     */
    public static boolean aqyInit = false;

    /**
     * Keeps the last non-empty OAID passed to setOaid; null or empty input leaves the earlier
     * value unchanged.
     */
    private static String oaid = "";

    public static void setOaid(String newOaid){
        Logger.msg("设置爱奇艺OAID");
        if(!TextUtils.isEmpty(newOaid))
        {
            oaid = newOaid;
        }
    }

    public static void aqyInit(Context context){
        // 读取爱奇艺配置
        ReadConfig.getAiQiYiInfo(context);

        // The debug level is set before the app id check, so it applies even when initialisation
        // is skipped.
        QiLinTrans.setDebug(TransParam.LogLevel.LOG_DEBUG, false,  "");
        // An empty app id leaves aqyInit false, so later events never reach QiLinTrans.
        if(TextUtils.isEmpty(YTAppService.iqiyiAppId)){
            Logger.msg("爱奇艺ID没有配置");
            return;
        }
        QiLinTrans.init(context,YTAppService.iqiyiAppId );
        aqyInit = true;
        Logger.msg("爱奇艺执行完初始化");

    }


    // 激活
    static void activate(Context context) {
        if (!aqyInit) {
            Logger.msg("爱奇艺没有初始化");
            // 不管怎么样都学要记录日志
            AdvertCallBackLog.getInstance().setOtherMsg("爱奇艺没有初始化,爱奇艺appid = " + YTAppService.iqiyiAppId);
            AdvertCallBackLog.getInstance().setRealStage("activate");
            aqyLogSubmit(context,"Activate",AdvertInitUtil.CONVERSION_TYPE_ACTIVATE,0);

            return;
        }
        Log.d("ADLOG","爱奇艺激活事件");
        // 激活通过 resume 上报
        resume(context);

        // Logged with result 1 once the resume call has gone through QiLinTrans.onResume.
        AdvertCallBackLog.getInstance().setRealStage("activate");
        aqyLogSubmit(context,"Activate",AdvertInitUtil.CONVERSION_TYPE_ACTIVATE,1);
    }

    // 生命周期
    static void resume(Context context) {
        if (!aqyInit) {
            Logger.msg("爱奇艺没有初始化");
            return;
        }
        Log.d("ADLOG","爱奇艺执行OnResume");
        Logger.msg("爱奇艺 aqyOnResume");
        QiLinTrans.onResume();
    }


    // 销毁
    static void destroy() {
        if (!aqyInit) {
            Logger.msg("爱奇艺没有初始化");
            return;
        }
        Logger.msg("爱奇艺 aqyOnDestroy");
        QiLinTrans.onDestroy();
    }


    // 注册
    static void register(Activity activity, String registerMethod, boolean isSuccess) {
        if (!aqyInit) {
            Logger.msg("爱奇艺没有初始化");
            return;
        }

        Log.d("ADLOG","爱奇艺执行注册");

        Logger.msg("aqy 注册上报 is_success = " + isSuccess);
        QiLinTrans.uploadTrans("register");

        AdvertCallBackLog.getInstance().setRealStage("register");
        // Conversion types used in the log are 2 activate, 3 register, 4 purchase and 5 create role;
        // the final argument is 1 for reported and 0 for not reported.
        aqyLogSubmit(activity,"register(TransType.QL_REGISTER)",AdvertInitUtil.CONVERSION_TYPE_REGISTER,1);
    }

    static void createRole(Activity activity, String roleName, final String roleId) {
        if (!aqyInit) {
            Log.d("ADLOG","爱奇艺没有初始化");
            return;
        }
        // A JSON or upload exception jumps past the log calls, so a failed create-role leaves no
        // log entry at all.
        try {
            Log.d("ADLOG","爱奇艺执行创角");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("role_name", roleName);
            QiLinTrans.uploadTrans("create_role", jsonObject);

            AdvertCallBackLog.getInstance().setRealStage("create_role");
            // The role id is only written to the log; iQIYI receives just the role name.
            AdvertCallBackLog.getInstance().setGameUserRoleId(roleId);
            aqyLogSubmit(activity,"create_role(TransType.QL_CREATE_ROLE)",AdvertInitUtil.CONVERSION_TYPE_CREATE_ROLE,1);
        } catch (Exception e) {
            Log.e("err", "err", e.getCause());
        }
    }

    static void pay(Activity activity, float money, String orderId) {
        if (!aqyInit) {
            Logger.msg("爱奇艺没有初始化");

            AdvertCallBackLog.getInstance().setOrderId(orderId);
            AdvertCallBackLog.getInstance().setRealStage("pay");
            AdvertCallBackLog.getInstance().setPayMoney(money);
            AdvertCallBackLog.getInstance().setOtherMsg("爱奇艺没有初始化,爱奇艺appid = " + YTAppService.iqiyiAppId);
            aqyLogSubmit(activity,"purchase" + "(TransType.QL_PURCHASE)",AdvertInitUtil.CONVERSION_TYPE_PAY,0);
            return;
        }

        // Zero or negative amounts, such as money = 0.0, are logged with result 0 and never
        // uploaded.
        if(money <= 0)
        {
            AdvertCallBackLog.getInstance().setOrderId(orderId);
            AdvertCallBackLog.getInstance().setRealStage("pay");
            AdvertCallBackLog.getInstance().setPayMoney(money);
            AdvertCallBackLog.getInstance().setOtherMsg("付费金额为空或等于0，不回传  money = " + money);
            aqyLogSubmit(activity,"purchase" + "(TransType.QL_PURCHASE)",AdvertInitUtil.CONVERSION_TYPE_PAY,0);
            return;
        }

        try {
            Log.d("ADLOG","爱奇艺执行付费  money = " + money);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("money", money);
            // The amount is sent as a float under the key money in the purchase event.
            QiLinTrans.uploadTrans("purchase", jsonObject);

            AdvertCallBackLog.getInstance().setOrderId(orderId);
            AdvertCallBackLog.getInstance().setPayMoney(money);
            AdvertCallBackLog.getInstance().setRealStage("pay");
            aqyLogSubmit(activity,"purchase" + "(TransType.QL_PURCHASE)",AdvertInitUtil.CONVERSION_TYPE_PAY,1);
        } catch (Exception e) {
            Log.e("err", "err", e.getCause());
        }

    }



    /**
     * Shared by every iQIYI event: it tags the pending log with platform iqiyi, the action, the
     * conversion type and the result, then writes it with whatever stage, order and message fields
     * were set just before.
     */
    public static void aqyLogSubmit(Context context, String action, int conversionType, int result){
        AdvertCallBackLog.getInstance().setPlatformAdData("iqiyi",action,conversionType,result);
        AdvertCallBackLog.getInstance().addAdvertLog(context);
    }

}
