/*
 * Acts as the game-facing entry point of the SDK: a singleton that binds to the game's Activity
 * and routes each public call to the login, payment, identity, float-window, advert and network
 * helpers. getInstance stores the activity in static fields, and the constructor either shows the
 * agreement dialog first or goes straight to initSdkServices, which starts the background service,
 * heartbeat alarm and crash handler and requests permissions before InitUtil.sdkInit runs. Login,
 * role reporting and payment calls check YTAppService.isLogin and the required strings, then hand
 * a SdkSession to a float view or send a request through LoginRequests. State is shared through
 * static fields here and on YTAppService, so getInstance must run before the instance methods, and
 * the game must forward permission results and its activity lifecycle to the static hooks. The
 * exit paths tear that state down, and two of them end the process with System.exit.
 */
package com.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.advertUtils.AdvertUtil;
import com.game.sdk.advertUtils.AqiYAdvertUtil;
import com.game.sdk.advertUtils.MiitHelper;
import com.game.sdk.advertUtils.ShuMeiUtil;
import com.game.sdk.advertUtils.UcAdvertUtil;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.bean.SdkSession;
import com.game.sdk.callback.AdvertCallback;
import com.game.sdk.callback.ClickCallback;
import com.game.sdk.callback.GameOutCallback;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.callback.PermissionCallback;
import com.game.sdk.callback.RealNameCallback;
import com.game.sdk.callback.SdkCallback;
import com.game.sdk.config.SdkTypeConfig;
import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.domain.SdkNetCodeData;
import com.game.sdk.domain.base.ConfigHolder;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.domain.base.HttpDnsManager;
import com.game.sdk.domain.base.HttpHelper;
import com.game.sdk.floatview.FloatIdentityView;
import com.game.sdk.floatview.FloatLoginView;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.floatview.FloatPayView;
import com.game.sdk.floatview.FloatView;
import com.game.sdk.floatview.LuckyBagFloatView;
import com.game.sdk.floatview.RedPacketFloatView;
import com.game.sdk.floatview.FloatNotificationBar;
import com.game.sdk.init.InitCallback;
import com.game.sdk.init.InitUtil;
import com.game.sdk.login.LoginRequests;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.login.RolekCallback;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.OrderInfo;
import com.game.sdk.plugin.AdvertPluginLoader;
import com.game.sdk.qiyukf.CustomerServiceHelper;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.BitmapUtil;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.LocalConfig;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PermissionUtils;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.utils.ReadConfig;
import com.game.sdk.utils.RomUtils;
import com.game.sdk.view.dialog.AgreementDialogHelper;
import com.game.sdk.view.dialog.ExitDialogHelper;
import com.game.sdk.view.dialog.VersionUpdateManager;
import com.game.sdk.view.login.LoginController;
import com.game.sdk.view.main.SdkMainWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK入口函数
 */
public class YTSDKManager {

    /**
     * Single shared instance; it is cleared by resetForNewActivity when a different game activity
     * arrives, and by exitProcess and _outSdkClearUserInfo, after which the next getInstance
     * builds a new one.
     */
    private static YTSDKManager instance = null;
    /**
     * Activity bound by createInstance or createTestInstance; the static helpers (float views,
     * permission results, identity panel, cookie clearing) use it rather than a passed context,
     * and it keeps pointing at the previous activity until a new instance is built.
     */
    private static Activity gameActivity = null;
    /**
     * Cached so stopAlarmManage can cancel the same PendingIntent that startalarmManager
     * scheduled; both are reset to null together on stop.
     */
    private static AlarmManager alarmManager = null;
    private static PendingIntent alarmIntent = null;
    /**
     * Listener from the last showLogin on this instance; reshowLogin falls back to it when no
     * listener is passed.
     */
    private OnLoginListener loginListener = null;
    /* 初始化回调结果 */
    private static InitCallback initCallback;
    /**
     * Static copy of the last login listener, so reshowLogin can still find one after the instance
     * has been replaced and loginListener on the new instance is null.
     */
    private static OnLoginListener globalLoginListener;
    /**
     * The no-argument Handler binds to the looper of the thread that first initializes this class;
     * it is passed to every InitUtil.sdkInit call here.
     */
    private static final Handler handler = new Handler();
    //是否有升级接口请求中
    private boolean isRequest = false;

    static {
        // The native library is loaded once when the class is loaded, except when the ROBOLECTRIC
        // system property is set, so unit tests under Robolectric run without it.
        if (System.getProperty("ROBOLECTRIC") == null) {
            System.loadLibrary("duojiao_sdk");
        }
    }

    /**
     * Used only by createTestInstance; it skips all setup, so tests get an instance without
     * services, dialogs or permission requests.
     */
    private YTSDKManager() {
    }

    /**
     * Runs once per instance from createInstance, after gameActivity has been set to the same
     * activity, so the gameActivity reads below see context. Config and the cipher key are
     * prepared before either branch runs.
     */
    private YTSDKManager(Activity context) {
        SdkTypeConfig.applySdkConfig(context);
        YTAppService.launchService(context);
        YTAppService.desCipher = new DesDeclaration();
        YTAppService.keyChars = YTAppService.desCipher.getK();
        // On first install nothing else is initialized until the user agrees; the else branch runs
        // the same two calls as the dialog's confirm button.
        if (PreferencesUtil.readISFIRST_INSTALL(gameActivity)) {
            showFirstInstallDialog(context);
        } else {
            initSdkServices(context);
            ShuMeiUtil.getInstance(gameActivity);
        }
    }

    /**
     * Binds the SDK to context without an init callback. Being off the main thread is only logged
     * and the call still proceeds. If an instance already exists for the same activity, or context
     * is a BaseActivity, the existing instance is returned unchanged.
     */
    public static synchronized YTSDKManager getInstance(Activity context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.msg("实例化失败,未在主线程调用");
        }
        // Must run before createInstance: it clears instance when the activity has changed, which
        // is what lets createInstance build a new one.
        resetForNewActivity(context);
        createInstance(context, null);
        // Obtains the default float view for the bound activity early; showFloatView later decides
        // whether any float is shown.
        initFloatView();
        return instance;
    }

    /**
     * Same as the one-argument form, but it also reports init success to callback at once when the
     * saved init status and ConfigHolder.initData show that init has already finished, for example
     * when the game calls getInstance again later.
     */
    public static synchronized YTSDKManager getInstance(Activity context, InitCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.msg("实例化失败,未在主线程调用");
        }
        // Runs first so that under Robolectric instance and gameActivity are already set to
        // context; resetForNewActivity then sees the same activity and createInstance sees a
        // non-null instance, so the full constructor never runs in tests.
        createTestInstance(context);
        resetForNewActivity(context);
        createInstance(context, callback);
        notifyInitSuccess(context, callback);
        initFloatView();
        return instance;
    }

    /**
     * Has an effect only when the ROBOLECTRIC property is set and context is non-null, and then it
     * overwrites any existing instance.
     */
    private static void createTestInstance(Activity context) {
        if (System.getProperty("ROBOLECTRIC") != null) {
            if (context != null) {
                instance = new YTSDKManager();
                gameActivity = context;
                FloatView.getInstance(context);
            }
        }
    }

    private static void resetForNewActivity(Activity context) {
        // Activities derived from BaseActivity are excluded, so opening them does not reset the
        // singleton. The old float view is removed while gameActivity still refers to the previous
        // activity, because dismissFloatView looks it up through gameActivity.
        if ((context != null) && (gameActivity != context) && !(context instanceof BaseActivity)) {
            instance = null;
            dismissFloatView();
        }
    }

    private static void createInstance(Activity context, InitCallback callback) {
        // Does nothing when an instance already exists, so a second call keeps the first callback.
        // gameActivity and initCallback are assigned before the constructor because the
        // constructor and the permission and init paths read them.
        if ((instance == null) && (context != null)) {
            gameActivity = context;
            initCallback = callback;
            instance = new YTSDKManager(context);
        }
    }

    private static void notifyInitSuccess(Activity context, InitCallback callback) {
        // All three conditions are needed: an instance, a saved successful init status and
        // non-empty init data. When they hold, the new callback also replaces initCallback, so
        // later getUpdateStatus calls reach it.
        if ((instance != null) && (PreferencesUtil.getInitStatus(context)) && !TextUtils.isEmpty(ConfigHolder.initData)) {
            initCallback = callback;
            callback.onInitSuccess("已初始化");
        }
    }

    private static void initFloatView() {
        // Does nothing before any activity has been bound.
        Activity activity = YTSDKManager.gameActivity;
        if (activity != null) {
            FloatView.getInstance(activity);
        }
    }

    /**
     * Runs either from the constructor or from the agreement dialog's confirm, and leads to
     * InitUtil.sdkInit once permissions are settled, either through the hasPermission callback
     * below or through requestPermissionResult. The heartbeat alarm and crash handler start here,
     * before the permission outcome is known.
     */
    private void initSdkServices(final Activity context) {
        AgreementDialogHelper.dismiss();
        HttpDnsManager.getInstance().init(context);
        YTAppService.launchService(context);
        //创建文件
        BitmapUtil.creatFile(context);
        //读取资源文件ReadConfig
        ReadConfig.getGameAndAppId(context);
        VersionUpdateManager.getInstance(context);
        //开启心跳机制
        startalarmManager(context);
        //开启崩溃监控
        com.game.sdk.utils.crash.CrashAppHandler.getInstance("").init(context.getApplication());

        //初始化OAID
        MiitHelper.getMiitOaid(context);
        /* 6.0以下无需动态申请，直接回调广告的读取手机状态权限结果 */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6.0 there is no runtime prompt, so the advert helper is told
            // READ_PHONE_STATE is granted, under the same request code 1024 that
            // requestPermissionResult uses for the runtime result.
            String permissionMain[] = new String[1];
            permissionMain[0] = Manifest.permission.READ_PHONE_STATE;
            int permissionNum[] = new int[1];
            permissionNum[0] = PackageManager.PERMISSION_GRANTED;
            AdvertUtil.advertRequestPermissionResult(gameActivity, 1024, permissionMain, permissionNum);
        }
        //权限申请并初始化sdk
        PermissionUtils.requestPermissionsArray(context, new PermissionCallback() {
            @Override
            public void hasPermission() {
                // Called when PermissionUtils reports the permissions as held; the OAID lookup is
                // repeated after the grant, then init runs with the initCallback stored by
                // createInstance.
                Logger.msg("授权完成，执行获取OAID和sdk初始化");
                //初始化OAID
                MiitHelper.getMiitOaid(context);
                //初始化sdk
                InitUtil.sdkInit(context, handler, initCallback);
            }
        });
    }

    /**
     * 权限申请结果回调
     */
    public static void requestPermissionResult(Context context, int requestCode, String permissions[], int[] grantResults) {
        // The game must forward its permission results here. For the phone-state and storage
        // request, init runs after the loop whatever the user chose, so a denial does not block
        // the SDK. For the fast-register save request only the first grant result is read.
        Logger.msg("权限回调准备进入SDK逻辑 = " + requestCode);
        if (requestCode == PermissionUtils.PHONE_STATE_AND_STORAGE_REQUEST_CODE) {
            Logger.msg("权限回调进入SDK逻辑 = " + requestCode);
            if (permissions != null) {
                //此处只验证申请百度的READ_PHONE_STATE权限
                for (int i = 0; i < permissions.length; i++) {
                    String mPermission = permissions[i];
                    if (!(TextUtils.isEmpty(mPermission))) {
                        // grantResults is read at the same index as permissions, so the two arrays
                        // must be parallel, as Android delivers them; on Android 6.0 and above
                        // each READ_PHONE_STATE entry forwards its own result to the advert helper
                        // under request code 1024.
                        if (mPermission.equals(Manifest.permission.READ_PHONE_STATE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Logger.msgAdvert("requestPermissionsArray -> READ_PHONE_STATE 授权成功，直接回调百度");
                            String permissionMain[] = new String[1];
                            permissionMain[0] = Manifest.permission.READ_PHONE_STATE;
                            int permissionNum[] = new int[1];
                            permissionNum[0] = grantResults[i];
                            AdvertUtil.advertRequestPermissionResult(gameActivity, 1024, permissionMain, permissionNum);
                        }
                    }
                }
            }
            //初始化OAID
            MiitHelper.getMiitOaid(gameActivity);
            //初始化sdk
            InitUtil.sdkInit(gameActivity, handler, initCallback);
        } else if (requestCode == PermissionUtils.FAST_SAVE_ACCOUNT_REQUEST_CODE) {
            // Granted means the first entry is PERMISSION_GRANTED; a null or empty array counts as
            // denied. Either way the result goes to the registration panel's saveAccount, and when
            // registerSuccessPanel is null it is dropped.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.msg("文件读写权限申请成功");
                if (LoginController.getInstance().registerSuccessPanel == null) {
                    Logger.msg("fastRegisterSucessView == null");
                    return;
                }
                LoginController.getInstance().registerSuccessPanel.saveAccount(true);
            } else {
                Logger.msg("文件读写权限申请拒绝");
                if (LoginController.getInstance().registerSuccessPanel == null) {
                    Logger.msg("fastRegisterSucessView == null");
                    return;
                }
                LoginController.getInstance().registerSuccessPanel.saveAccount(false);
            }
        }
    }

    /**
     * Only logs; focus changes have no other effect on the SDK.
     */
    public static void onWindowFocusChangedSdk(Activity context) {
        Logger.msg("onWindowFocusChanged");
    }

    /**
     * onCreateSdk, onResumeSdk, onPauseSdk and onDestroySdk forward the game activity's lifecycle
     * to AdvertUtil.
     */
    public static void onCreateSdk(Activity context) {
        Logger.msg("onCreateSdk");
        AdvertUtil.advertOnCreate();
    }

    public static void onResumeSdk(Activity context) {
        Logger.msg("onResumeSdk");
        // showFloatOnResume is a one-shot flag. The first resume after it is set shows the main float
        // view and clears the flag.
        if (YTAppService.showFloatOnResume) {
            YTAppService.showFloatOnResume = false;
            //SDK恢复界面的回调,显示浮点
            FloatMainView.showView();
        }
        AdvertUtil.advertOnResume(context);
    }

    public static void onPauseSdk(Activity context) {
        Logger.msg("onPauseSdk");
        AdvertUtil.advertOnPause(context);
    }

    /**
     * Tears down only the advert helpers; instance, float view and heartbeat alarm are left as
     * they are.
     */
    public static void onDestroySdk(Activity context) {
        Logger.msg("onDestroySdk");
        AdvertUtil.advertDestroy();
    }

    /**
     * confirm runs the same steps as the constructor's non-first-install branch, so setup after
     * consent matches a normal launch.
     */
    private void showFirstInstallDialog(final Activity context) {
        AgreementDialogHelper.show(context, true, new ClickCallback() {
            @Override
            public void cancel() {
                AgreementDialogHelper.dismiss();
                /* 不同意不能进入游戏，直接关闭游戏*/
                System.exit(0);
            }

            @Override
            public void confirm() {
                AgreementDialogHelper.dismiss();
                initSdkServices(context);
                ShuMeiUtil.getInstance(gameActivity);
            }
        });
    }

    /*外部帮游戏控制屏幕方向*/
    public static void setScreenViewStatus(int status, Context context) {
        // Stored through PreferencesUtil and read back by getScreenViewStatus.
        PreferencesUtil.saveScreen(status, context);
    }

    public static int getScreenViewStatus(Context context) {
        return PreferencesUtil.getScreen(context);
    }

    public int getScreenView() {
        // Delegates to RomUtils.isScreenChange with the bound gameActivity rather than a passed
        // context.
        return RomUtils.isScreenChange(gameActivity);
    }

    /*无渠道的登录页面 true没有渠道*/
    public static void setNoElement(boolean flag) {
        // Stored as a global flag on YTAppService.
        YTAppService.noElement = flag;
    }

    /**
     * If init has not completed, this call only starts init and returns: the login view is not
     * shown and the listener is not saved, so the game has to call showLogin again after init
     * succeeds. Otherwise the listener is kept in both the instance field and the static field for
     * reshowLogin before the login view opens.
     */
    public void showLogin(final Activity context, boolean autoLogin, final OnLoginListener loginListener) {
        if (context == null) {
            Logger.msg("context 为null请重新初始化");
            return;
        }
        /*外部控制是否自动登录*/
        if (LocalConfig.noAutoLogin) {
            // LocalConfig.noAutoLogin overrides the game's request, e.g. autoLogin true becomes
            // false.
            autoLogin = false;
        }
        /* 初始化未成功时，点击登录也初始化一次 */
        if (!PreferencesUtil.getInitStatus(context) || TextUtils.isEmpty(ConfigHolder.initData)) {
            // initCallback is the one stored at getInstance, so the init result is reported to the
            // game's init callback, not to this login call.
            InitUtil.sdkInit(context, handler, initCallback);
            return;
        }
        this.loginListener = loginListener;
        globalLoginListener = loginListener;
        showLoginView(context, autoLogin, loginListener);
    }

    private void showLoginView(Activity context, boolean autoLogin, OnLoginListener loginListener) {
        // A fresh session carries the flags, listener and activity; FloatLoginView.obtainInstance
        // supplies the view and setConfig hands it the session.
        final SdkSession loginConfig = new SdkSession();
        loginConfig.setAutoLogin(autoLogin);
        loginConfig.setLoginListener(loginListener);
        loginConfig.setActivity(context);
        FloatLoginView loginView = FloatLoginView.obtainInstance(context);
        loginView.setConfig(loginConfig);
    }

    /*重新初始化后展示登录*/
    public void reshowLogin(final Activity context, String from, final boolean autoLogin, final OnLoginListener loginListener) {
        if (context == null) {
            Logger.msg("context 为null请重新初始化");
            return;
        }
        // Init always runs again before login is shown. The listener is chosen in order: the
        // argument, then this instance's loginListener, then the static globalLoginListener; if
        // all three are null, init still runs but no login view appears. On init failure only a
        // log line is written.
        InitUtil.sdkInit(context, handler, new InitCallback() {
            @Override
            public void onInitFail(String state) {
                Logger.msg("重新初始化失败");
            }

            @Override
            public void onInitSuccess(String data) {
                if (loginListener != null) {
                    showLoginView(context, autoLogin, loginListener);
                } else if (YTSDKManager.this.loginListener != null) {
                    showLoginView(context, autoLogin, YTSDKManager.this.loginListener);
                } else if (YTSDKManager.globalLoginListener != null) {
                    showLoginView(context, autoLogin, globalLoginListener);
                }
            }
        });
    }

    /*===================填写创建角色，角色升级和登录接口要一致================================*/

    /*创建角色（roleGrade为"1"）serverName，serverId，roleName，roleId不可以为空且与充值一致，sdk内只做判空处理*/
    public void addUserRole(final Activity context, final String serverName, final String serverId,
                            final String roleName, final String roleId, String roleGrade,
                            final RolekCallback callback) {
        // Checks run in a fixed order: context, login, then roleId, serverId, serverName, roleName
        // and roleGrade. Only the not-logged-in case calls callback.onFailure; a null context or
        // an empty field returns with just a log or toast and never calls back.
        if (context == null) {
            Logger.msg("context 为null请重新初始化");
            return;
        }
        Logger.msg("开始创建角色");
        /* 验证登录状态 */
        if (!YTAppService.isLogin) {
            Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
            // The callback receives null here, so onFailure implementations must accept a null
            // ApiResult.
            callback.onFailure(null);
            return;
        }
        /*判断是否有参数未传入*/
        if (!checkParamNotEmpty(context, "roleId", roleId)) {
            return;
        }
        if (!checkParamNotEmpty(context, "serverId", serverId)) {
            return;
        }
        if (!checkParamNotEmpty(context, "serverName", serverName)) {
            return;
        }
        if (!checkParamNotEmpty(context, "roleName", roleName)) {
            return;
        }
        if (!checkParamNotEmpty(context, "roleGrade", roleGrade)) {
            return;
        }
        /* 等级大于1时提示使用升级接口 */
        try {
            // Only grades above 1 are turned away, e.g. "3" shows the dialog and returns without
            // calling back, while "1" or "0" continue. A non-numeric grade such as "abc" throws
            // here, is logged, and still goes on to be reported.
            int roleGradeNum = Integer.parseInt(roleGrade);
            if (roleGradeNum > 1) {
                DialogUtil.showMessage(context, "请使用升级接口上报", null);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginRequests.reportRole(context, serverName, serverId, roleName, roleId, roleGrade, new NetCallBack() {
            @Override
            public void onNetSuccess(ApiResult apiResult) {
                // Starts empty and stays empty when the response has no data or its JSON fails to
                // parse, so the advert report below then gets "" as the registration id.
                String roleRegisterId = "";
                try {
                    if (apiResult == null || TextUtils.isEmpty(apiResult.data)) {
                        roleRegisterId = "";
                    } else {
                        JSONObject jsonObject = new JSONObject(apiResult.data);
                        roleRegisterId = jsonObject.optString("id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.msg("创建角色成功");
                final String finalRoleId = roleRegisterId;
                // The advert report runs asynchronously and is skipped when no advert config comes
                // back; callback.onSuccess below does not wait for it.
                SdkNetCodeData.getAdvertInfo(context, true, new AdvertCallback() {
                    @Override
                    public void onAdvertInfo(JSONObject config, String platform) {
                        if (config == null) {
                            return;
                        }
                        AdvertUtil.advertCreateRole(gameActivity, roleId, roleName, finalRoleId, config, platform);
                    }
                });
                callback.onSuccess(apiResult);
            }

            @Override
            public void onNetFail(ApiResult apiResult) {
                callback.onFailure(apiResult);
            }
        });
    }

    /*升级角色  （roleGrade为 2 3 4 正整数 ）同创建角色的serverName，serverId，roleName，roleId字段解析与充值一致*/
    public void upGradeRole(final Context context, final String serverName, String serverId,
                            final String roleName, final String roleId, final String roleGrade,
                            final RolekCallback callback) {
        // Same checks and callback rules as addUserRole, but the grade is not parsed and there is
        // no queue: every call sends its own request through reportRole, the same call addUserRole
        // uses. On success the grade string goes to the advert helper.
        if (context == null) {
            Logger.msg("context 为null请重新初始化");
            return;
        }
        Logger.msg("开始升级角色");
        /* 验证登录状态 */
        if (!YTAppService.isLogin) {
            Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
            callback.onFailure(null);
            return;
        }
        /*判断是否有参数未传入*/
        if (!checkParamNotEmpty(context, "roleId", roleId)) {
            return;
        }
        if (!checkParamNotEmpty(context, "serverId", serverId)) {
            return;
        }
        if (!checkParamNotEmpty(context, "serverName", serverName)) {
            return;
        }
        if (!checkParamNotEmpty(context, "roleName", roleName)) {
            return;
        }
        if (!checkParamNotEmpty(context, "roleGrade", roleGrade)) {
            return;
        }
        LoginRequests.reportRole(context, serverName, serverId, roleName, roleId, roleGrade, new NetCallBack() {
            @Override
            public void onNetSuccess(ApiResult apiResult) {
                AdvertUtil.advertUpgradeRole(roleGrade);
                callback.onSuccess(apiResult);
            }

            @Override
            public void onNetFail(ApiResult apiResult) {
                callback.onFailure(apiResult);
            }
        });
    }

    /**
     * 升级角色
     *
     */
    public void upGradeRoles(final Context context, final String serverName, String serverId,
                             final String roleName, final String roleId, final String roleGrade,
                             final RolekCallback callback) {
        // Unlike upGradeRole, only one upgrade request is sent at a time per instance: calls made
        // while isRequest is true are appended to a stored queue instead of being sent, and
        // sendUpgradeRole drains that queue when the current request ends. The login and field
        // checks match addUserRole.
        if (context == null) {
            Logger.msg("context 为null请重新初始化");
            return;
        }
        /* 验证登录状态 */
        if (!YTAppService.isLogin) {
            Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
            callback.onFailure(null);
            return;
        }
        /*判断是否有参数未传入*/
        if (!checkParamNotEmpty(context, "roleId", roleId)) {
            return;
        }
        if (!checkParamNotEmpty(context, "serverId", serverId)) {
            return;
        }
        if (!checkParamNotEmpty(context, "serverName", serverName)) {
            return;
        }
        if (!checkParamNotEmpty(context, "roleName", roleName)) {
            return;
        }
        if (!checkParamNotEmpty(context, "roleGrade", roleGrade)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("serverName", serverName);
            jsonObject.put("serverId", serverId);
            jsonObject.put("roleName", roleName);
            jsonObject.put("roleId", roleId);
            jsonObject.put("roleGrade", roleGrade);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Entries are joined with "||". If the store reads back as an empty string, two queued
        // calls leave "||{A}||{B}". Because isRequest is an instance field, a newly built instance
        // starts with no request pending.
        if (isRequest) {
            Logger.msg("已经有升级接口在请求...");
            /* 缓存 */
            if (jsonObject != null) {
                String jsonObjectStr = PreferencesUtil.read_roles_grade(context);
                PreferencesUtil.save_roles_grade(context, jsonObjectStr + "||" + jsonObject.toString());
            }
            return;
        }
        // Set before sending so that calls arriving while this request is pending are queued.
        isRequest = true;
        sendUpgradeRole(context, jsonObject, callback);
    }

    /**
     * Both outcomes clear isRequest before calling back and then drain the queue, so the callback
     * of the call that finished also receives the results of queued upgrades sent after it.
     */
    private void sendUpgradeRole(final Context context, final JSONObject object, final RolekCallback callback) {
        LoginRequests.reportRoleUpgrade(context, object, new NetCallBack() {
            @Override
            public void onNetSuccess(ApiResult apiResult) {
                // The grade is read back from the JSON body, so a queued request reports its own
                // grade to the advert helper.
                String roleGrade = object.optString("roleGrade");
                isRequest = false;
                AdvertUtil.advertUpgradeRole(roleGrade);
                callback.onSuccess(apiResult);
                retryCachedUpgrades(context, callback);
            }

            @Override
            public void onNetFail(ApiResult apiResult) {
                isRequest = false;
                callback.onFailure(apiResult);
                retryCachedUpgrades(context, callback);
            }
        });
    }

    private void retryCachedUpgrades(Context context, RolekCallback callback) {
        // This parses every stored entry but keeps only the last one that parses, and sends that
        // one. The stored queue is cleared before sending.
        String jsonStr = PreferencesUtil.read_roles_grade(context);
        if (!TextUtils.isEmpty(jsonStr)) {
            // With "||{A}||{B}" the split yields "", "{A}" and "{B}"; the empty piece fails to
            // parse and is skipped, so requestBody ends as {B}.
            String[] jsonArr = jsonStr.split("\\|\\|");
            JSONObject requestBody = null;
            for (int i = 0; i < jsonArr.length; i++) {
                try {
                    requestBody = new JSONObject(jsonArr[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Cleared before sending, so the chain of sendUpgradeRole and retryCachedUpgrades
            // stops once a retry finds nothing stored.
            PreferencesUtil.save_roles_grade(context, "");
            if (requestBody != null) {
                sendUpgradeRole(context, requestBody, callback);
            }
        }
    }

    /*暂时无用*/
    private void submitRoleInfo(final Context context, final RoleInfoBean roleInfoBean, final RolekCallback callback) {
        if (context == null) {
            Logger.msg("context 为null请重新初始化");
            return;
        }
        /* 验证登录状态 */
        if (!YTAppService.isLogin) {
            Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
            callback.onFailure(null);
            return;
        }
        /*判断是否有参数未传入*/
        if (!checkParamNotEmpty(context, "roleId", roleInfoBean.getRoleId())) {
            return;
        }
        if (!checkParamNotEmpty(context, "serverId", roleInfoBean.getServerId())) {
            return;
        }
        if (!checkParamNotEmpty(context, "serverName", roleInfoBean.getServerName())) {
            return;
        }
        if (!checkParamNotEmpty(context, "roleName", roleInfoBean.getRoleName())) {
            return;
        }
        if (!checkParamNotEmpty(context, "roleGrade", roleInfoBean.getRoleGrade())) {
            return;
        }
        LoginRequests.reportRole(context, roleInfoBean.getServerName(), roleInfoBean.getServerId(),
                roleInfoBean.getRoleName(), roleInfoBean.getRoleId(), roleInfoBean.getRoleGrade(), new NetCallBack() {
                    @Override
                    public void onNetSuccess(ApiResult apiResult) {
                        callback.onSuccess(apiResult);
                    }

                    @Override
                    public void onNetFail(ApiResult apiResult) {
                        callback.onFailure(apiResult);
                    }
                });
    }
    /*===================填写创建角色，角色升级和登录接口要一致================================*/

    /*充值支付 money 金额，roleId、roleName、区服ID和区服名称必填*/
    public void showPay(final Activity context,
                        String roleId,
                        String money,
                        String areaID,
                        String cp_product_id,
                        String categoryName,
                        String orderId,
                        String cate,
                        String areaName,
                        String roleName,
                        final OnPaymentListener paymentListener) {
        // Check order decides which message the player sees: network, login, amount, then roleId,
        // areaID, areaName and roleName. Every failure shows a toast and returns without notifying
        // paymentListener; cp_product_id, categoryName, orderId and cate are passed on unchecked.
        if (context == null) {
            Logger.msg("context 为null请重新初始化");
            return;
        }
        if (!HttpHelper.isNetworkAvailable(context)) {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        /* 验证登录状态 */
        if (!YTAppService.isLogin) {
            Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (money == null || "".equals(money)) {
            Toast.makeText(context, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
            return;
        }
        float payMoney;
        try {
            // Float parsing accepts forms such as "6", "6.00" or "1e2" (100.0); "abc" is rejected
            // with the same toast as a missing amount.
            payMoney = Float.parseFloat(money);
        } catch (NumberFormatException e) {
            Toast.makeText(context, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
            return;
        }
        /* 判断充值金额大于0 */
        if (payMoney <= 0) {
            Toast.makeText(context, "充值金额要大于0", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkParamNotEmpty(context, "roleId", roleId)) {
            return;
        }
        if (!checkParamNotEmpty(context, "areaID", areaID)) {
            return;
        }
        if (!checkParamNotEmpty(context, "areaName", areaName)) {
            return;
        }
        if (!checkParamNotEmpty(context, "roleName", roleName)) {
            return;
        }
        final SdkSession paymentConfig = new SdkSession();
        paymentConfig.setActivity(context);
        paymentConfig.setPaymentListener(paymentListener);
        /* 设置充值的必要参数 */
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpProductId(cp_product_id);
        orderInfo.setProductName(categoryName);
        // orderId is stored as the product description and cate as the extension info below; the
        // amount is stored as the parsed float, not the original string.
        orderInfo.setProductDesc(orderId);
        /* 区服ID*/
        orderInfo.setServerId(areaID);
        /* 区服名称 */
        orderInfo.setServerName(areaName);
        /* 角色ID */
        orderInfo.setRoleId(roleId);
        /* 角色名称 */
        orderInfo.setRoleName(roleName);
        /* 充值金额 */
        orderInfo.setMoney(payMoney);
        orderInfo.setExtInfo(cate);
        paymentConfig.setOrderInfo(orderInfo);
        // As with login, obtainInstance supplies the payment view and setConfig hands it the
        // session holding the listener and order.
        final FloatPayView paymentPanel = FloatPayView.obtainInstance(context);
        paymentPanel.setConfig(paymentConfig);
    }

    private boolean checkParamNotEmpty(Context context, String paramName, String paramVal) {
        // This rejects empty values and "null", with a toast that names the parameter.
        // It returns true when the value is accepted.
        if (TextUtils.isEmpty(paramVal) || "null".equals(paramVal)) {
            Toast.makeText(context, paramName + "不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /*实名认证 获取认证状态*/
    public void showRealName(final Activity context, RealNameCallback callback) {
        if (context == null) {
            Logger.msg("mcontext 为null请重新初始化");
            return;
        }
        // The user record is read from preferences under the key userInfobean, not from
        // YTAppService.userInfo.
        UserInfoBean userInfoBean = (UserInfoBean) PreferencesUtil.readsharedPreferencesBean(context, "userInfobean");
        /* 根据user_info中的realID判断实名认证状态 */
        if (userInfoBean == null || callback == null || userInfoBean.isIdentity_switch_cp_control()) {
            // Shows the identity panel when the user has no realID and identity_switch is
            // non-zero; the panel is attached to gameActivity rather than context. With a realID
            // present, a non-null callback gets it straight away.
            if (userInfoBean != null && TextUtils.isEmpty(userInfoBean.getRealID()) && userInfoBean.getIdentity_switch() != 0) {
                final SdkSession realNameConfig = new SdkSession();
                realNameConfig.setRealNameCallback(callback);
                realNameConfig.setUserInfo(userInfoBean);
                realNameConfig.setActivity(gameActivity);
                FloatIdentityView identityPanel = FloatIdentityView.obtainInstance(gameActivity);
                identityPanel.setConfig(realNameConfig);
            } else if (userInfoBean != null && callback != null) {
                callback.onRealSuccess(PublicUtil.buildBirthdayAndAgeJson(userInfoBean.getRealID(), context));
            } else {
                Logger.msg("用户信息获取失败,请重新登录");
            }
        } else {
            String idCard = "";
            // "-1" marks an unverified user only while identity_switch is non-zero; with the
            // switch at 0 the empty realID is passed on unchanged.
            if (TextUtils.isEmpty(userInfoBean.getRealID()) && userInfoBean.getIdentity_switch() != 0) {
                idCard = "-1"; //未实名时返回-1
            } else {
                idCard = userInfoBean.getRealID();
            }
            callback.onRealSuccess(PublicUtil.buildBirthdayAndAgeJson(idCard, context));
        }
    }

    /*切换账号*/
    public void switchAccount(final Activity context, final OnLoginListener loginListener) {
        /* 跳过接口*/
        if (YTAppService.userInfo == null) {
            // With no user record there is no session to log out on the server, so the request is
            // skipped.
            logoutAndReshowLogin(context, loginListener);
            return;
        }
        // Success and failure end the same way, so switching accounts never depends on the server
        // accepting the logout.
        LoginRequests.logout(YTAppService.userInfo.mem_id, YTAppService.userInfo.user_token, context, new NetCallBack() {
            @Override
            public void onNetSuccess(ApiResult apiResult) {
                CustomerServiceHelper.release();
                logoutAndReshowLogin(context, loginListener);
            }

            @Override
            public void onNetFail(ApiResult apiResult) {
                /* 退出失败之后直接提示登录 */
                CustomerServiceHelper.release();
                logoutAndReshowLogin(context, loginListener);
                Logger.msg("账号登出失败");
            }
        });
    }

    /*埋点 cp自定义*/
    public void adEvent(final Activity context, String eventId, String orderId, String roleId, String areaId, final SdkCallback sdkCallback) {
        // A user record with an empty mem_id counts as logged out. A null sdkCallback is allowed
        // throughout this method and only leads to a debug log.
        if ((YTAppService.userInfo == null) || "".equals(YTAppService.userInfo.mem_id)) {
            if (sdkCallback == null) {
                Log.d("game_sdk", "请先登录");
                return;
            }
            sdkCallback.onFail("请先登录");
            return;
        }
        SdkNetCodeData.adEvent(context, eventId, orderId, roleId, areaId, new NetCallBack() {
            @Override
            public void onNetSuccess(ApiResult apiResult) {
                if (sdkCallback == null) {
                    Log.d("game_sdk", "没有回调");
                    return;
                }
                if (apiResult != null) {
                    // Only code 1 counts as success; any other code, such as 0, goes to onFail
                    // with the server's msg.
                    if (apiResult.code == 1) {
                        sdkCallback.onSuccess(apiResult.msg);
                    } else {
                        sdkCallback.onFail(apiResult.msg);
                    }
                } else {
                    sdkCallback.onFail("请求结果不存在");
                }
            }

            @Override
            public void onNetFail(ApiResult apiResult) {
                if (sdkCallback == null) {
                    Log.d("game_sdk", "没有回调");
                    return;
                }
                if (apiResult != null) {
                    sdkCallback.onFail(apiResult.msg);
                } else {
                    sdkCallback.onFail("请求出错");
                }
            }
        });
    }

    /*程序初始化*/
    public static void qfInitApplication(Application application) {
        //初始化七鱼客服服务
        CustomerServiceHelper.init(application.getApplicationContext());
        // 初始化UC广告
        UcAdvertUtil.ucSdkInit(application);
        //插件初始化
        AdvertPluginLoader.initBaiduAdvert(application.getApplicationContext());
        //爱奇艺sdk的初始化
        AqiYAdvertUtil.aqyInit(application.getApplicationContext());
    }


    /*插件初始化*/
    public static void qfAttachBaseContext(Application application) {
        // Needs only the Application; no game activity has to be bound for this or for
        // qfInitApplication.
        AdvertPluginLoader.initPlugin(application);
    }

    /**
     * Used by switchAccount: clears the advert user id, removes the float view and marks the user
     * logged out before re-running init, and passes autoLogin false so auto-login is off for the
     * new login view.
     */
    private void logoutAndReshowLogin(final Activity context, final OnLoginListener loginListener) {
        AdvertUtil.setAdvertUid(null);
        dismissFloatView();
        YTAppService.isLogin = false;
        reshowLogin(context, "switchAccount", false, loginListener);
    }

    public static void showFloatView() {
        // Nothing is shown until login, and games for which FilesUtil.checkGameIsIaa reports true
        // never get a float.
        if (!YTAppService.isLogin) {
            return;
        }
        /* iaa游戏外部控制，不展示浮点 */
        if (FilesUtil.checkGameIsIaa(gameActivity, "sdk_cfg")) {
            Logger.msg("iaa游戏浮点不展示");
            return;
        }
        Logger.msg("浮点启动");
        /* 解析浮点类型并展示，默认普通的小浮点 */
        String floatType = PreferencesUtil.readFloatType(gameActivity);
        if (!TextUtils.isEmpty(floatType)) {
            if (YTAppService.LUCKY_BAG.equals(floatType)) {
                /* 福袋风格 */
                LuckyBagFloatView luckyBagView = LuckyBagFloatView.getInstance(gameActivity);
                luckyBagView.show("luckyBag");
                return;
            }
            if (YTAppService.RED_PACK.equals(floatType)) {
                RedPacketFloatView.getInstance(gameActivity).showFloat("redPacket");
                return;
            }
        }
        /* 普通的小浮点 */
        FloatView.getInstance(gameActivity).show();
    }

    public static void hidFloatView() {
        /* 按浮点类型隐藏，默认普通的小浮点 */
        String floatType = PreferencesUtil.readFloatType(gameActivity);
        // Uses the same type-to-view mapping as showFloatView, so the stored type must stay the
        // same between showing and hiding for the shown view to be the one hidden.
        if (YTAppService.LUCKY_BAG.equals(floatType)) {
            LuckyBagFloatView.getInstance(gameActivity).hide();
        } else if (YTAppService.RED_PACK.equals(floatType)) {
            RedPacketFloatView.getInstance(gameActivity).hideFloat();
        } else {
            FloatView.getInstance(gameActivity).hide();
        }
    }

    /**
     * Removes rather than hides; it runs on activity change, account switch and both teardown
     * paths, always against gameActivity as it is at the time of the call.
     */
    private static void dismissFloatView() {
        /* 按浮点类型移除，默认普通的小浮点 */
        String floatType = PreferencesUtil.readFloatType(gameActivity);
        if (YTAppService.LUCKY_BAG.equals(floatType)) {
            LuckyBagFloatView.getInstance(gameActivity).removeFloatView();
        } else if (YTAppService.RED_PACK.equals(floatType)) {
            RedPacketFloatView.getInstance(gameActivity).removeFloatView();
        } else {
            FloatView.getInstance(gameActivity).remove();
        }
    }

    public static void showNotificationBar() {
        // Refreshes the notification bar attached to the bound gameActivity.
        FloatNotificationBar.getInstance(gameActivity).refresh();
    }

    /**
     * cancel reports onFail("继续游戏") and leaves the game running. confirm calls recycleResources
     * first: offline or with no user record it reaches System.exit before onSuccess is called;
     * otherwise onSuccess runs while the logout request is still pending.
     */
    public void doOutAdavert(Activity context, boolean cancelable, final GameOutCallback gameOutCallback) {
        ExitDialogHelper.show(context, cancelable, new ClickCallback() {
            @Override
            public void cancel() {
                Logger.msg("继续玩");
                if (gameOutCallback != null) {
                    gameOutCallback.onFail("继续游戏");
                }
            }

            @Override
            public void confirm() {
                recycleResources();
                if (gameOutCallback != null) {
                    gameOutCallback.onSuccess("退出游戏");
                }
            }
        });
    }

    /*获取oaid*/
    public static String getSdkOaid() {
        // This returns "" before the device ids are loaded.
        return YTAppService.deviceMsg == null ? "" : YTAppService.deviceMsg.oaid;
    }

    /*=========================内部回收、退出=========================================*/

    private void recycleResources() {
        // Cookies, customer service and the UcAdvertUtil exit hook are handled before the logout
        // decision, so they run even when the process exits right away.
        Logger.msg("回收资源");
        /*清除webview Cookies*/
        SdkMainWebView.clearCookies();
        /*关闭客服*/
        CustomerServiceHelper.release();
        //UC退出游戏
        UcAdvertUtil.ucExtOutApp();
        // Exit does not wait on the network when offline or when there is no user to log out;
        // otherwise the process ends only after the logout request succeeds or fails.
        if (!HttpHelper.isNetworkAvailable(gameActivity) || YTAppService.userInfo == null) {
            exitProcess();
            return;
        }
        LoginRequests.logout(YTAppService.userInfo.mem_id, YTAppService.userInfo.user_token, gameActivity, new NetCallBack() {
            @Override
            public void onNetSuccess(ApiResult apiResult) {
                exitProcess();
            }

            @Override
            public void onNetFail(ApiResult apiResult) {
                exitProcess();
            }
        });
    }

    /**
     * Does the same teardown as _outSdkClearUserInfo except that userInfo is left set, and then
     * ends the process with System.exit(0).
     */
    private void exitProcess() {
        AdvertUtil.setAdvertUid(null);
        AdvertUtil.advertDestroy();
        dismissFloatView();
        YTAppService.isLogin = false;
        //退出时，将SDK的实例设置为空
        if (instance != null) {
            instance = null;
        }
        //退出时，停止SDK服务
        YTAppService.stopAppService(gameActivity);
        //退出时关闭定时器
        stopAlarmManage();
        System.exit(0);
    }

    /**
     * 回收资源
     */
    public static void _outSdkClearUserInfo() {
        // Unlike exitProcess the app keeps running, so the game must call getInstance again before
        // using the SDK; gameActivity is kept, so calling it with the same activity rebuilds the
        // instance through createInstance, including the agreement check and init.
        AdvertUtil.setAdvertUid(null);
        AdvertUtil.advertDestroy();
        dismissFloatView();
        YTAppService.isLogin = false;
        //退出时，将SDK的实例设置为空
        if (instance != null) {
            instance = null;
        }
        //退出时，停止SDK服务
        YTAppService.stopAppService(gameActivity);
        //退出时关闭定时器
        stopAlarmManage();
        // Cleared last, so code that checks YTAppService.userInfo, such as adEvent, then treats
        // the player as logged out.
        YTAppService.userInfo = null;
    }

    /**
     * 开启心跳定时器
     */
    public static void startalarmManager(Context context) {
        // Called from initSdkServices here; the manager and PendingIntent are created once and
        // reused until stopAlarmManage clears them, and each period sends a broadcast to
        // MyBroadCastReceiver. Any exception is logged and swallowed, so a failed schedule never
        // stops init.
        try {
            Logger.msg("启动心跳1");
            if (alarmManager == null) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            if (alarmIntent == null) {
                Intent intent = new Intent(context, MyBroadCastReceiver.class);
                // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent for this receiver
                // before creating a new one.
                alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            // Calling setRepeating again with the same PendingIntent replaces the earlier schedule
            // rather than adding a second one.
            if (alarmManager != null) {
                // The first alarm fires one full period after now, then repeats at that period.
                // ELAPSED_REALTIME does not wake the device, so beats can pause while it sleeps.
                // With heartbeatSeconds = 30, both the first delay and the interval are 30000 ms.
                alarmManager
                        .setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + YTAppService.heartbeatSeconds * 1000,
                                YTAppService.heartbeatSeconds * 1000, alarmIntent);
            } else {
                Logger.msg("定时任务对象为空");
            }
        } catch (Exception e) {
            Log.e("catch", "err", e);
        }
    }

    /**
     * 停止定时器
     */
    public static void stopAlarmManage() {
        try {
            Logger.msg("停止心跳");
            // Cancels only when both objects exist; both are then nulled so the next
            // startalarmManager call creates fresh ones.
            if (alarmManager != null && alarmIntent != null) {
                alarmManager.cancel(alarmIntent);
                alarmManager = null;
                alarmIntent = null;
            }
        } catch (Exception e) {
            Log.e("catch", "err", e);
        }
    }

    /**
     * 销毁webview
     */

    public static void destroyWebView(WebView mWebView, String fragmentName) {
        // Only a WebView still attached to a parent is torn down; a null or detached view is left
        // alone. It is removed from its parent first, then loading, JavaScript, history and child
        // views are cleared before destroy, and any exception is logged and swallowed.
        if (mWebView != null) {
            try {
                ViewParent parent = mWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mWebView);
                    mWebView.stopLoading();
                    mWebView.getSettings().setJavaScriptEnabled(false);
                    mWebView.clearHistory();
                    mWebView.clearView();
                    mWebView.removeAllViews();
                    mWebView.destroy();
                    // Cookies are kept when fragmentName is "pay" and cleared for every other
                    // name, including null.
                    if (!"pay".equals(fragmentName)) {
                        Logger.msg("不是支付，清除H5换成");
                        CookieSyncManager.createInstance(gameActivity);
                        CookieManager.getInstance().removeAllCookie();
                    }
                }
            } catch (Exception e) {
                Log.e("catch", "err: ", e);
            }
        }
    }

    //初始化更新完毕后回调初始化成功
    public static void getUpdateStatus() {
        // installingFromInit is a one-shot flag here. Init success is reported at most once for each time
        // it is set.
        if (YTAppService.installingFromInit) {
            YTAppService.installingFromInit = false;
            // initCallback is null when the SDK was bound through getInstance(Activity) without a
            // callback; the flag is still cleared and nothing is reported.
            if (initCallback != null) {
                initCallback.onInitSuccess("初始化成功");
            }
        }
    }

    /*获取游戏Activity*/
    public static Activity getGameContext() {
        // Null until getInstance has bound an activity; after _outSdkClearUserInfo it still
        // returns the last bound activity.
        return gameActivity;
    }

    public static String getHostType() {
        // Maps Constants.HOST to a display label: three fixed hosts get their own labels and any
        // other host is labelled 正式服.
        if (Constants.HOST.equals("sdk2.sample-vendor.example")) {
            return "示例正式服";
        } else if (Constants.HOST.equals("sdk3.sample-vendor.example")) {
            return "示例3正式服";
        } else if (Constants.HOST.equals("baksdk.demo-studio.example")) {
            return "测试服";
        } else {
            return "正式服";
        }
    }

}
