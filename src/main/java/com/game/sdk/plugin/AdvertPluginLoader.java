/*
 * Loads an advertising plugin APK packaged with the app and forwards SDK events to it by
 * reflection, recording each outcome through AdvertCallBackLog. initPlugin must run first: it
 * reads config, checks that "dj_plugin.apk" exists, copies it to the plugin path, loads it with
 * PluginLoader and ApplicationHook.install, and then sets pluginReady. initBaiduAdvert needs
 * pluginReady and the configured ids before it calls the plugin's initAdvert, which sets
 * advertInitialized. Every forwarding method checks advertInitialized first: activate and purchase
 * record a failed event when it is false, and the others only log.
 */
package com.game.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.advertUtils.AdvertCallBackLog;
import com.game.sdk.advertUtils.AdvertInitUtil;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.ReadConfig;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class AdvertPluginLoader {

    /**
     * This flag is set only in invokeAdvertInit, after initAdvert returns without throwing, and
     * nothing in this class clears it.
     */
    public static boolean advertInitialized;
    /**
     * This flag is set only as the last step of loadPluginDex, so an empty directory or any
     * exception leaves it false.
     */
    private static boolean pluginReady;

    public static void initPlugin(Application app){
        if (app == null){
            Logger.msgAdvert("Application == null ");
            return;
        }
        // Config is read before the file check, so it is loaded even when the plugin is absent.
        ReadConfig.getBaiDuInfo(app);
        boolean fileExists = FilesUtil.isFileExists(app, "dj_plugin.apk");
        if (!fileExists){
            Logger.msgAdvert("不执行百度插件,因为插件不存在");
            return;
        }
        loadPluginDex(app);
    }
    /**
     * appId, baiduAppId and baiduKey are used here as the app id presence check, the numeric
     * advertising app id and the app key; each must be set or init is skipped.
     */
    public static void initBaiduAdvert(Context context) {
        if (context == null){
            return;
        }

        // The checks run in this order: plugin loaded, appId, numeric advertising id, key. The
        // first failure logs and returns without touching the plugin.
        if (!pluginReady){
            Logger.msgAdvert("没有加载插件，不能初始化百度。");
            Logger.msg("没有加载百度插件，不能初始化百度。");
            return;
        }
        if (TextUtils.isEmpty(YTAppService.appId)){
            Logger.msgAdvert("APPID未配置。");
            Logger.msg("APPID未配置。");
            return;
        }
        // The numeric id counts as unset at 0 or below.
        if (YTAppService.baiduAppId <= 0){
            Logger.msg("百度APPID没有配置");
            Logger.msgAdvert("百度APPID没有配置");
            return;
        }
        if (TextUtils.isEmpty(YTAppService.baiduKey)){
            Logger.msgAdvert("百度APPKEY没有配置");
            Logger.msg("百度APPKEY没有配置");
            return;
        }
        // The numeric id is passed as decimal text; for example, 12345 becomes "12345".
        invokeAdvertInit(context, String.valueOf(YTAppService.baiduAppId), YTAppService.baiduKey);

    }
    /**
     * Loads the class through the context's class loader and takes the first public method with
     * the given name, then fetches it again with getDeclaredMethod using its parameter types. If
     * that first match is inherited, the lookup throws and the method returns null. Callers treat
     * null as "skip the call".
     */
    private static Method findAdvertMethod(Context context, String targetDotClass, String targetMethod) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            if (classLoader == null) return null;
            Class<?> aClass = classLoader.loadClass(targetDotClass);
            if (aClass == null) return null;
            Method[] methods = aClass.getMethods();
            if (methods==null) return null;
            for (int i = 0; i < methods.length; i++) {
                String name = methods[i].getName();
                if (TextUtils.isEmpty(name)) continue;
                if (!name.equals(targetMethod)) continue;
                Class<?>[] parameterTypes = methods[i].getParameterTypes();
                if (parameterTypes!=null){
                    // When the class has overloads with the same name, the one getMethods lists
                    // first decides which signature is used.
                    Method method = aClass.getDeclaredMethod(targetMethod, parameterTypes);
                    if (method!=null){
                        method.setAccessible(true);
                        return method;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }


    /**
     * The order matters: the APK is copied to the path before PluginLoader.loadPlugin reads from
     * that path, and pluginReady is set only after the load and the hook both succeed.
     */
    private static void loadPluginDex(Application app){
        try {

            if (app == null){
                Log.d("advertLog","context == null");
                return;
            }
            Log.d("advertLog","准备执行操作");
            //获取插件地址
            String path = PluginParams.getPluginApkPath(app);
            // An empty path stops loading with a toast asking the user to reinstall, and
            // pluginReady stays false.
            if (TextUtils.isEmpty(path)){
                Log.d("advertLog","zipFilePath 获取到的插件地址为空");
                Toast.makeText(app, "获取文件目录失败，请卸载应用重装", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.d("advertLog","ClassLoaderHookManager zipFilePath = "+path);
            // copyAsset is given the asset name and the target file at the path returned above.
            FilesUtil.copyAsset(app, "dj_plugin.apk", new File(path));

            //获取插件的解压目录
            String optimizedDirectory = PluginParams.getOptimizedDirectory(app);
            if (TextUtils.isEmpty(optimizedDirectory)){
                Log.d("advertLog","optimizedDirectory 获取到解压目录为空");
                Toast.makeText(app, "获取文件目录失败，请卸载应用重装", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.d("advertLog","ClassLoaderHookManager optimizedDirectory = "+optimizedDirectory);
            PluginLoader.loadPlugin(app,path,optimizedDirectory);
            ApplicationHook.install(app,path);
            pluginReady = true;
        } catch (Exception e) {
            Logger.msgAdvert("加载插件失败 -> loadPluginDex "+e.getMessage());
            Log.e("advertLog","err",e.getCause());
        }
    }


    /**
     * 初始化百度
     */
    private static void invokeAdvertInit(Context context, String advertAppId, String advertAppKey){
        try {
            // The class is looked up through the context's class loader, the same lookup
            // findAdvertMethod uses.
            ClassLoader classLoader = context.getClassLoader();
            //使用这个类加载器加载指定字符串名的方法类
            Class<?> pluginClass = classLoader.loadClass("com.qifeng.AdvertPluginUtil");
            if (pluginClass == null) {
                Logger.msgAdvert("AdvertHookUtil -> advertInit -> mClass == null 广告初始化失败 ");
                return;
            }
            //根据方法名和参数类型,找到上面加载的类中的指定字符串名的方法
            Method method = pluginClass.getDeclaredMethod("initAdvert", Context.class, String.class, String.class);
            if (method != null) {
                //开始执行初始化广告的方法
                method.invoke(null, context, advertAppId, advertAppKey);
                // An exception thrown inside initAdvert arrives as InvocationTargetException and
                // leaves the flag false.
                advertInitialized = true;
            }
        } catch  (ClassNotFoundException e) {
            // Every failure here is only printed; no advert event is recorded for a failed init.
            e.printStackTrace();
        } catch  (NoSuchMethodException e) {
            e.printStackTrace();
        } catch  (IllegalAccessException e) {
            e.printStackTrace();
        } catch  (InvocationTargetException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 激活
     */
    public static void activateAdvert(Activity activity){
        // When initialised this does nothing; only the failure is recorded, with conversion type 2 and
        // status 0.
        if (!advertInitialized){
            Logger.msg("百度没有初始化");

            // The failure message includes the configured numeric id to help diagnose missing
            // config.
            AdvertCallBackLog.getInstance().setOtherMsg("百度没有初始化,百度appid = " + YTAppService.baiduAppId);
            AdvertCallBackLog.getInstance().setRealStage("activate");
            recordAdEvent(activity, "Activate", AdvertInitUtil.CONVERSION_TYPE_ACTIVATE, 0);
            return;
        }
    }


    /**
     * 注册
     */
    public static void registerAdvert(Context context){
        // Unlike activate and purchase, registration records no event when the plugin is not
        // initialised.
        if (!advertInitialized){
            Logger.msgAdvert("advertRegister -> 百度没有初始化");
            return;
        }
        try {
            Method method = findAdvertMethod(context, "com.qifeng.AdvertPluginUtil", "registerAdvert");
            if (method != null){
                // The plugin method is called with no arguments; the event is recorded only if the
                // call returns normally.
                method.invoke(null);
                AdvertCallBackLog.getInstance().setRealStage("register");
                // Conversion types used: 2 activate, 3 register, 4 purchase, 5 create role; status 1
                // means the plugin call was made.
                recordAdEvent(context, "(ActionType.REGISTER)", AdvertInitUtil.CONVERSION_TYPE_REGISTER, 1);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 充值
     */
    public static void purchaseAdvert(Context context,float price,String purchaseOrderId){
        // A failure record carries the order id, the stage, the amount and the configured ids,
        // with status 0.
        if (!advertInitialized){
            Logger.msgAdvert("advertPurchase -> 百度没有初始化");
            Logger.msg("百度没有初始化");
            AdvertCallBackLog.getInstance().setOrderId(purchaseOrderId);
            AdvertCallBackLog.getInstance().setRealStage("pay");
            AdvertCallBackLog.getInstance().setPayMoney(price);

            AdvertCallBackLog.getInstance().setOtherMsg("百度没有初始化,百度appid = " + YTAppService.baiduAppId + " 百度appid = " + YTAppService.baiduKey);
            recordAdEvent(context, "(ActionType.PURCHASE)", AdvertInitUtil.CONVERSION_TYPE_PAY, 0);
            return;
        }

        // The price check runs after the init check. For example, a price of 0 records status 0
        // with a "not reported" message and never calls the plugin.
        if (price <= 0){
            AdvertCallBackLog.getInstance().setOrderId(purchaseOrderId);
            AdvertCallBackLog.getInstance().setRealStage("pay");
            AdvertCallBackLog.getInstance().setPayMoney(price);
            AdvertCallBackLog.getInstance().setOtherMsg("付费金额小于等于0，不回传");
            recordAdEvent(context, "(ActionType.PURCHASE)", AdvertInitUtil.CONVERSION_TYPE_PAY, 0);
            return;
        }

        try {
            Method method = findAdvertMethod(context, "com.qifeng.AdvertPluginUtil", "purchaseAdvert");
            if (method != null){
                // The float price is boxed into the single argument, and the stage, amount and
                // order id are recorded only after the call returns.
                method.invoke(null, price);
                AdvertCallBackLog.getInstance().setRealStage("pay");
                AdvertCallBackLog.getInstance().setPayMoney(price);
                AdvertCallBackLog.getInstance().setOrderId(purchaseOrderId);
                recordAdEvent(context, "(ActionType.PURCHASE)", AdvertInitUtil.CONVERSION_TYPE_PAY, 1);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * RequestPermission
     */
    public static void handlePermissionsResult(Context context,int requestCode,
                                               String[] permissions,int[] grantResults){
        if (!advertInitialized){
            Logger.msgAdvert("advertpermissionsResult -> 百度没有初始化");
            return;
        }
        try {
            Method method = findAdvertMethod(context, "com.qifeng.AdvertPluginUtil", "permissionsResultAdvert");
            if (method != null){
                method.invoke(null,requestCode, permissions, grantResults);
                // A forwarded permission result is recorded under the activate stage and
                // conversion type, with status 1.
                AdvertCallBackLog.getInstance().setRealStage("activate");
                recordAdEvent(context, "permissionsResult", AdvertInitUtil.CONVERSION_TYPE_ACTIVATE, 1);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Forwards any action name with its params. Only CREATE_ROLE also records an event, taking the
     * role id from "rolesdkId", which optString returns as "" when the key is absent.
     */
    public static void otherAction(Context context,String action,JSONObject actionParams){
        if (!advertInitialized){
            Logger.msgAdvert("advertOther  " + action +" -> 百度没有初始化");
            return;
        }
        try {
            Logger.msgAdvert(" advertLog   -> advertOther");
            Method method = findAdvertMethod(context, "com.qifeng.AdvertPluginUtil", "otherActionAdvert");
            if (method != null){
                method.invoke(null,action, actionParams);
                if (!TextUtils.isEmpty(action) && action.equals(PluginParams.CREATE_ROLE)){
                    AdvertCallBackLog.getInstance().setRealStage("create_role");
                    if (actionParams != null){
                        AdvertCallBackLog.getInstance().setGameUserRoleId(actionParams.optString("rolesdkId"));
                    }
                    recordAdEvent(context, "ActionType.CREATE_ROLE", AdvertInitUtil.CONVERSION_TYPE_CREATE_ROLE, 1);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Every event recorded in this class passes through here: it sets the platform data with a
     * fixed platform tag, the event name, the conversion type and the status, then adds a log
     * entry with the context.
     */
    public static void recordAdEvent(Context context,String eventType,int conversionType,int status){
        AdvertCallBackLog.getInstance().setPlatformAdData("baidu_native_ocpc", eventType, conversionType, status);
        AdvertCallBackLog.getInstance().addAdvertLog(context);
    }
}
