/*
 * Stores ad-platform app settings and the latest role and payment details in static fields, and
 * turns a server-side callback configuration into conversion events for ad platforms plus matching
 * log entries. initAdBeforeConfig records one platform's app id, name and channel, then pushes the
 * stored values to both TouTiaoUtil and KuaiShouUtil. buildAdConfigInfo reads the steps configured
 * for one stage, fills the shared AdvertCallBackLog record and calls stepAction for each step.
 * stepAction fires the chosen platform's helper, or all five helpers, and logInfoSubmit then
 * writes entries for the other listed platforms. setAdRoleData and setAdPayData supply the values
 * the create-role and pay steps read, so they need to run first for those steps to carry real
 * data.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.plugin.AdvertPluginLoader;
import com.game.sdk.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertInitUtil {
    /**
     * A value above 0 is taken by buildAdConfigInfo as the sign that this platform was configured.
     */
    public static int tt_appid;
    public static String tt_appname;
    public static String tt_appChannel;
    public static int ks_appid;
    public static String ks_appname, ks_appChannel;
    /**
     * Step codes; the same numbers appear in the server's step arrays and are stored as the log's
     * conversionType.
     */
    public static final int CONVERSION_TYPE_DOWNLOAD = 1;
    public static final int CONVERSION_TYPE_ACTIVATE = 2;
    public static final int CONVERSION_TYPE_REGISTER = 3;
    public static final int CONVERSION_TYPE_PAY = 4;
    public static final int CONVERSION_TYPE_CREATE_ROLE = 5;
    public static final String UC_PLATFORM = "ali_uc";


    public static final String activateStep = "activate";//激活
    public static final String payStep = "pay";//付费
    public static final String registerStep = "register";//注册
    public static final String createRoleStep = "create_role";//创角

    private static final String KUAISHOU_PLATFORM = "kuaishou";
    private static final String TOUTIAO_PLATFORM = "toutiao";
    private static final String IQIYI_PLATFORM = "iqiyi";
    private static final String BAIDU_PLATFORM = "baidu_native_ocpc";

    /**
     * Values from the last setAdRoleData call; they stay null until it runs.
     */
    private static String adRoleId;//角色id
    private static String adRoleName;//角色名称
    private static String adServerRoleId;//服务器上的角色id

    private static String adContentType;//内容类型
    private static String adProductName;//商品名称
    private static String adPayway;//支付方式
    /**
     * Stays 0 until setAdPayData runs.
     */
    private static float adPayAmount;//付款金额
    private static String adOrderId;//订单号

    public static void setAdRoleData(String roleId, String roleName, String serverRoleId) {
        adRoleId = roleId;
        adRoleName = roleName;
        adServerRoleId = serverRoleId;
    }

    public static void setAdPayData(String contentType, String productName, String payway, float moneyAmount, String orderId) {
        adContentType = contentType;
        adProductName = productName;
        adPayway = payway;
        adPayAmount = moneyAmount;
        adOrderId = orderId;
    }

    /**
     * 设置广告平台的App参数信息
     *
     * @param appId   广告ID
     * @param appName 广告名称
     */
    public static void initAdBeforeConfig(Context context, String adPlatform, int appId, String appName, String appChannel) {
        // Only the "kuaishou" and "toutiao" names store anything; any other name leaves both sets
        // of fields as they were.
        if (KUAISHOU_PLATFORM.equals(adPlatform)) {
            Log.d("ADLOG  快手数据赋值 : ", "appid=" + appId + "-----appName=" + appName + "------channel =" + appChannel + "Logger.BUG = " + Logger.BUG);
            AdvertInitUtil.ks_appid = appId;
            AdvertInitUtil.ks_appname = appName;
            AdvertInitUtil.ks_appChannel = appChannel;
        }
        if (TOUTIAO_PLATFORM.equals(adPlatform)) {
            Log.d("ADLOG  头条数据赋值 : ", "appid=" + appId + "-----appName=" + appName + "------channel =" + appChannel + "Logger.BUG = " + Logger.BUG);
            AdvertInitUtil.tt_appid = appId;
            AdvertInitUtil.tt_appname = appName;
            AdvertInitUtil.tt_appChannel = appChannel;
        }
        // Both helpers are set up on every call with whatever values are stored, so a platform
        // never assigned gets id 0 and null strings.
        TouTiaoUtil.setToutiao(AdvertInitUtil.tt_appid, AdvertInitUtil.tt_appname, AdvertInitUtil.tt_appChannel);
        KuaiShouUtil.setKuaiShou(AdvertInitUtil.ks_appid, AdvertInitUtil.ks_appname, AdvertInitUtil.ks_appChannel);
    }


    /**
     * 更新广告回调配置信息
     *
     * @param activity
     * @param json
     * @param platform 广告平台
     * @param type      回调的类型
     */
    public static void buildAdConfigInfo(Activity activity, JSONObject json, String platform, String type) {
        // A null or empty type ends the call without writing any log.
        if (TextUtils.isEmpty(type)) return;
        // A missing config is logged once, under "toutiao" with stage "init" and conversion type
        // 0, whatever platform was asked for.
        if (null == json) {
            AdvertCallBackLog.getInstance().setOtherMsg("info接口返回null");
            AdvertCallBackLog.getInstance().setPlatformAdData("toutiao", "init", 0, 0);
            AdvertCallBackLog.getInstance().addAdvertLog(activity);
            return;
        }
        Log.d("ADLOG", "后端的广告配置数据 ：" + json.toString());
        Log.d("ADLOG", "广告回调真是阶段类型  type = ：" + type);
        // The type names a key whose value should be an array of step codes, for example
        // {"register":[3]}; a missing key or a value that is not an array returns without logging.
        JSONArray jsonArray = json.optJSONArray(type);
        if (null == jsonArray) return;
        // The arguments go into stage, callbackMap, payMoney, roleId and orderId; the role id sent
        // is the server's id for the role.
        AdvertCallBackLog.getInstance().setPublicAdData(type, json, adPayAmount, adServerRoleId, adOrderId);

        // An empty array means the server has switched this stage off. One "not reported" log goes
        // out for each platform that looks initialized: "toutiao" and "kuaishou" by a positive app
        // id, the others by their own init flags.
        if (jsonArray.length() <= 0) {
            if (AdvertInitUtil.tt_appid > 0) {
                // The message is set again before each log because building a log clears it.
                AdvertCallBackLog.getInstance().setOtherMsg("后台配置" + type + "阶段不回传");
                AdvertCallBackLog.getInstance().setPlatformAdData("toutiao", type, 0, 0);
                AdvertCallBackLog.getInstance().addAdvertLog(activity);
            }
            if (AdvertInitUtil.ks_appid > 0) {
                AdvertCallBackLog.getInstance().setOtherMsg("后台配置" + type + "阶段不回传");
                AdvertCallBackLog.getInstance().setPlatformAdData("kuaishou", type, 0, 0);
                AdvertCallBackLog.getInstance().addAdvertLog(activity);
            }

            // This loader flag decides whether a log is written under the "baidu_native_ocpc"
            // label.
            if (AdvertPluginLoader.advertInitialized) {

                AdvertCallBackLog.getInstance().setOtherMsg("后台配置" + type + "阶段不回传");
                AdvertCallBackLog.getInstance().setPlatformAdData("baidu_native_ocpc", type, 0, 0);
                AdvertCallBackLog.getInstance().addAdvertLog(activity);
            }

            if (AqiYAdvertUtil.aqyInit) {

                AdvertCallBackLog.getInstance().setOtherMsg("后台配置" + type + "阶段不回传");
                AdvertCallBackLog.getInstance().setPlatformAdData("iqiyi", type, 0, 0);
                AdvertCallBackLog.getInstance().addAdvertLog(activity);
            }
            if(UcAdvertUtil.ucinit){

                AdvertCallBackLog.getInstance().setOtherMsg("后台配置" + type + "阶段不回传");
                AdvertCallBackLog.getInstance().setPlatformAdData("ali_uc", type, 0, 0);
                AdvertCallBackLog.getInstance().addAdvertLog(activity);
            }
        }
        // For an empty array this loop does not run. Entries are read with optInt, so a
        // non-numeric entry becomes 0 and matches no step; for example, [2,4] runs activate and
        // then pay.
        for (int i = 0; i < jsonArray.length(); i++) {
            stepAction(jsonArray.optInt(i), platform, activity);
        }
    }

    /**
     * @param step     操作的步骤  2：app激活 3：注册 4: 付费 5: 创角
     * @param activity
     */
    public static void stepAction(int step, String platform, Activity activity) {
        // Only codes 2, 3, 4 and 5 do anything; 1 (download) and any other value are ignored.
        if (step == CONVERSION_TYPE_ACTIVATE) {
            Log.d("ADLOG", "step：" + step + "  激活 ");
            // Switching on a null platform throws a NullPointerException.
            switch (platform) {
                case KUAISHOU_PLATFORM:
                    KuaiShouUtil.activate(activity);
                    break;
                case TOUTIAO_PLATFORM:
                    TouTiaoUtil.activate(activity);
                    break;
                case IQIYI_PLATFORM:
                    AqiYAdvertUtil.activate(activity);
                    break;
                case BAIDU_PLATFORM:
                    BaiduUtil.activateAction(activity);
                    break;
                case UC_PLATFORM:
                    UcAdvertUtil.ucLaunchApp(activity);
                    break;
                // Any other platform string, including an empty one, fires the event on all five
                // helpers.
                default:
                    KuaiShouUtil.activate(activity);
                    TouTiaoUtil.activate(activity);
                    AqiYAdvertUtil.activate(activity);
                    BaiduUtil.activateAction(activity);
                    UcAdvertUtil.ucLaunchApp(activity);
                    break;
            }
            // For an empty platform no log follows, because logInfoSubmit returns early; an
            // unlisted name other than UC is not logged either.
            logInfoSubmit(activity, platform, "Activate", step);
        }
        if (step == CONVERSION_TYPE_REGISTER) {
            Log.d("ADLOG", "step：" + step + "  注册");
            switch (platform) {
                case KUAISHOU_PLATFORM:
                    KuaiShouUtil.register(activity);
                    break;
                case TOUTIAO_PLATFORM:
                    TouTiaoUtil.onEventRegister(activity, "fastRister", true);
                    break;
                case IQIYI_PLATFORM:
                    AqiYAdvertUtil.register(activity, "fastRister", true);
                    break;
                case BAIDU_PLATFORM:
                    BaiduUtil.registerAction(activity);
                    break;
                case UC_PLATFORM:
                    UcAdvertUtil.ucRegister(activity, true, "fastRister");
                    break;
                default:
                    KuaiShouUtil.register(activity);
                    TouTiaoUtil.onEventRegister(activity, "fastRister", true);
                    AqiYAdvertUtil.register(activity, "fastRister", true);
                    BaiduUtil.registerAction(activity);
                    UcAdvertUtil.ucRegister(activity, true, "fastRister");
                    break;
            }
            logInfoSubmit(activity, platform, "Register", step);
        }
        if (step == CONVERSION_TYPE_CREATE_ROLE) {
            Log.d("ADLOG", "step：" + step + "  创角");
            switch (platform) {
                case KUAISHOU_PLATFORM:
                    // String.valueOf turns an unset role name into the text "null" for
                    // KuaiShouUtil, while the other helpers receive the raw value.
                    KuaiShouUtil.createRole(activity, String.valueOf(adRoleName));
                    break;
                case TOUTIAO_PLATFORM:
                    TouTiaoUtil.onEventCreateGameRole(activity, adRoleId);
                    break;
                case IQIYI_PLATFORM:
                    AqiYAdvertUtil.createRole(activity, adRoleName, adServerRoleId);
                    break;
                case BAIDU_PLATFORM:
                    BaiduUtil.createRoleAction(activity, adRoleName, adServerRoleId);
                    break;

                case UC_PLATFORM:
                    UcAdvertUtil.ucRole(activity);
                    break;
                default:
                    KuaiShouUtil.createRole(activity, String.valueOf(adRoleName));
                    TouTiaoUtil.onEventCreateGameRole(activity, adRoleId);
                    AqiYAdvertUtil.createRole(activity, adRoleName, adServerRoleId);
                    BaiduUtil.createRoleAction(activity, adRoleName, adServerRoleId);
                    UcAdvertUtil.ucRole(activity);
                    break;
            }
            logInfoSubmit(activity, platform, "createRole", step);
        }
        if (step == CONVERSION_TYPE_PAY) {
            Log.d("ADLOG", "step：" + step + "  付费");
            switch (platform) {
                case KUAISHOU_PLATFORM:
                    KuaiShouUtil.pay(activity, adPayAmount);
                    break;
                case TOUTIAO_PLATFORM:
                    // TouTiaoUtil receives the amount as text, so 6.0f becomes "6.0".
                    TouTiaoUtil.onEventPurchase(activity, adContentType, adProductName, adPayway, true, String.valueOf(adPayAmount));
                    break;
                case IQIYI_PLATFORM:
                    AqiYAdvertUtil.pay(activity, adPayAmount, adOrderId);
                    break;
                case BAIDU_PLATFORM:
                    BaiduUtil.purchaseAction(activity, adPayAmount, adOrderId);
                    break;

                case UC_PLATFORM:
                    UcAdvertUtil.ucPay(activity, true, adPayAmount);
                    break;
                default:
                    KuaiShouUtil.pay(activity, adPayAmount);
                    TouTiaoUtil.onEventPurchase(activity, adContentType, adProductName, adPayway, true, String.valueOf(adPayAmount));
                    AqiYAdvertUtil.pay(activity, adPayAmount, adOrderId);
                    BaiduUtil.purchaseAction(activity, adPayAmount, adOrderId);
                    UcAdvertUtil.ucPay(activity, true, adPayAmount);
                    break;
            }
            logInfoSubmit(activity, platform, "onPay", step);
        }
    }

    /**
     * 回传广告日志
     *
     * @param context
     * @param platform      不同平台的标志
     * @param platformConversionType 调用不同平台方法的名称 （例如激活用的Activate,注册Register,付费onPay,创角createRole,）
     * @param conversionStep
     */
    public static void logInfoSubmit(Context context, String platform, String platformConversionType, int conversionStep) {
        String appPlatformArray[] = new String[]{KUAISHOU_PLATFORM, TOUTIAO_PLATFORM, IQIYI_PLATFORM, BAIDU_PLATFORM};
        // UC不在列表中，单独算作匹配
        boolean noMatch = !UC_PLATFORM.equals(platform);
        // A null or empty platform returns here, even though the non-UC default of noMatch has
        // already been computed.
        if (TextUtils.isEmpty(platform)) {
            Log.d("ADLOG", "后台没有指定广告平台");
            return;
        }
        // Finding the platform in the array clears noMatch; any other unlisted name stays
        // unmatched and ends the call.
        for (int i = 0; i < appPlatformArray.length; i++) {
            String listedPlatform = appPlatformArray[i];
            if (!TextUtils.isEmpty(listedPlatform) && listedPlatform.equals(platform)) {
                noMatch = false;
                break;
            }
        }
        if (noMatch) {
            Log.d("ADLOG", "没有匹配到对应的广告平台");
            return;
        }
        // One log is sent for each listed platform other than the given one, each marked as not called back
        // (didCallback 0).
        for (int i = 0; i < appPlatformArray.length; i++) {
            String listedPlatform = appPlatformArray[i];
            // The platform that was actually called is skipped. For "toutiao", logs go out for
            // "kuaishou", "iqiyi" and "baidu_native_ocpc", three in all; for UC, which is never in
            // the array, all four listed platforms get a log.
            if (!TextUtils.isEmpty(listedPlatform) && listedPlatform.equals(platform)) {
                continue;
            }
            // Each label passed matches the array value being visited. conversionStep becomes the
            // log's conversionType, which decides whether the order id or role id is included.
            if (!TextUtils.isEmpty(listedPlatform) && KUAISHOU_PLATFORM.equals(listedPlatform)) {
                AdvertCallBackLog.getInstance().setPlatformAdData("kuaishou", platformConversionType, conversionStep, 0);
            }

            if (!TextUtils.isEmpty(listedPlatform) && TOUTIAO_PLATFORM.equals(listedPlatform)) {
                AdvertCallBackLog.getInstance().setPlatformAdData("toutiao", platformConversionType, conversionStep, 0);
            }

            if (!TextUtils.isEmpty(listedPlatform) && IQIYI_PLATFORM.equals(listedPlatform)) {
                AdvertCallBackLog.getInstance().setPlatformAdData("iqiyi", platformConversionType, conversionStep, 0);
            }

            if (!TextUtils.isEmpty(listedPlatform) && BAIDU_PLATFORM.equals(listedPlatform)) {
                AdvertCallBackLog.getInstance().setPlatformAdData("baidu_native_ocpc", platformConversionType, conversionStep, 0);
            }

            // The message is set inside the loop because every addAdvertLog call clears it after
            // use.
            AdvertCallBackLog.getInstance().setOtherMsg("后台配置的回传平台为："
                    + "activity.ad_platform = " + platform);
            AdvertCallBackLog.getInstance().addAdvertLog(context);
        }
    }


}
