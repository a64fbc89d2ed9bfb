/*
 * Starts the SDK and controls its logging. init first gives SharedPreferenceManager the context,
 * because every later read depends on it. It then sets the session and start id, lifecycle
 * monitoring, debug logging from the stored cloud config, the OAID and the global parameters, and
 * starts a cloud-config fetch. After that it sends activation reports and a cold-start report.
 * State lives in static volatile fields shared by init, its background threads and
 * sendActivateAppEvent. cloudConfGlobal must exist before setGlobal runs, because setGlobal does
 * nothing without it.
 */
package com.iqiyi.qilin.trans.provider;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.TransParam;
import com.iqiyi.qilin.trans.common.Instrumentation;
import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.common.Permission;
import com.iqiyi.qilin.trans.common.QiLinTransGlobal;
import com.iqiyi.qilin.trans.common.QiLinTransUtils;
import com.iqiyi.qilin.trans.common.StaticConstants;
import com.iqiyi.qilin.trans.monitor.ActivityLifecycleMonitor;
import com.iqiyi.qilin.trans.net.HttpContent;
import com.iqiyi.qilin.trans.net.PingBackConfController;
import com.iqiyi.qilin.trans.net.data.CloudConfGlobal;
import com.iqiyi.qilin.trans.net.internal.EncryptCloudConf;
import com.iqiyi.qilin.trans.net.internal.GenerateStartId;
import com.iqiyi.qilin.trans.persist.SharedPreferenceManager;
import com.iqiyi.qilin.trans.utils.DeviceInfo;
import com.iqiyi.qilin.trans.utils.OAID.OAIDHelper;
import com.iqiyi.qilin.trans.utils.OAID.OAIDUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class QiLinTransHelper {
    private static volatile QiLinTransHelper qiLinTransHelperInstance;
    private volatile Context context;
    private static volatile QiLinTransGlobal qiLinTransGlobal;
    private static volatile CloudConfGlobal cloudConfGlobal;
    private static volatile ActivityLifecycleMonitor activityLifecycleMonitor;
    /**
     * Set only at the end of a successful first init. Once it is true, later init calls only
     * refresh write permission and device info.
     */
    private static volatile boolean isInit = false;

    public static QiLinTransHelper getInstance() {
        if (qiLinTransHelperInstance == null) {
            synchronized (QiLinTransHelper.class) {
                if (qiLinTransHelperInstance == null) {
                    qiLinTransHelperInstance = new QiLinTransHelper();
                }
            }
        }
        return qiLinTransHelperInstance;
    }

    // QiLinTrans SDK初始化
    public synchronized void init(final Context context,
                                  String appId,
                                  String channelId,
                                  String oaid,
                                  QiLinTrans.IQiLinTransCallback iQiLinTransCallback) {
        // 保存应用全局sp
        SharedPreferenceManager.getInstance().setContext(context);
        // 检查版本增量
        String sdkVersion = getCloudConfSdkVersion(appId);
        // cloudConfGlobal is non-null only after an earlier init. On the first call the version
        // comes from the stored config's "sv", or from the default "0.0.0".
        if (cloudConfGlobal != null) {
            sdkVersion = cloudConfGlobal.getSdkVersion();
        }
        if (QiLinTransUtils.isValidStr(sdkVersion)) {
            // Only a debug message results; nothing is upgraded.
            if (QiLinTransUtils.compareVersion(StaticConstants.SDK_VERSION, sdkVersion)) {
                Logger.d("QiLinTrans SDK 可以升级到最新：" + sdkVersion + "版本");
            }
        }

        // 只能初始化一次
        if (getInitStatus()) {
            // 更新写入权限
            if (qiLinTransGlobal != null) {
                // The write permission is re-read on every repeat call, because it may have
                // changed since the first init.
                qiLinTransGlobal.setHasWritePermission(DeviceInfo.getWritePermission(context));
            }
            setDeviceInfo(context);
            Logger.w("QiLinTrans SDK 已经初始化完成，不需要再次初始化");
            return;
        }
        // The null check comes after the already-initialized branch, so it guards only the first
        // successful init.
        if (context == null) {
            Logger.e("QiLinTrans SDK 初始化失败，context不能为null");
            throw new IllegalArgumentException("context is null");
        }
        // These early returns leave isInit false, so init can be called again later.
        if (!Instrumentation.judgeCallLocation()) {
            Logger.e("QiLinTrans SDK 初始化失败，init 方法必须在'android.app.Application'类中onCreate方法中调用");
            return;
        }
        if (!QiLinTransUtils.isValidStr(appId)) {
            Logger.e("QiLinTrans SDK 初始化失败, appId参数不能为空");
            return;
        }

        // Storing the application context lets the Application check in
        // setActivityLifecycleMonitor pass.
        this.context = context.getApplicationContext();
        // 判断是否是第一次冷启
        final boolean hasSessionId = QiLinTransUtils.isValidStr(SharedPreferenceManager.getInstance().getSessionId());
        // 获取session, startId
        setSharedPreferenceSessionAndStartId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setActivityLifecycleMonitor();
        }

        // Reads the config fetched on an earlier launch. A nonzero "d" turns on upload logging,
        // and the level and path arguments are then ignored.
        if (getCloudConfDebug(appId)) {
            setDebug(TransParam.LogLevel.LOG_DEBUG, true, "", true);
        }

        if (!Permission.check(this.context)) {
            Logger.w("AndroidManifest.xml未包含QiLinTrans SDK所需的权限");
        }

        // 云控配置
        cloudConfGlobal = new CloudConfGlobal();

        // OAID的获取和存储、发送
        // 获取不到当前oaid值，就到sp中取，存的有就取，没存就拉接口去取，拉到就拿出来用
        if (!QiLinTransUtils.isValidStr(oaid)) {
            String oaidFromSp = SharedPreferenceManager.getInstance().getOAID();
            // With no stored OAID, getOAID reads it in the background, and setGlobal receives the
            // empty value for now. getOAID gets the caller's context, not the application context,
            // so it runs only when the caller passed an Application.
            if (QiLinTransUtils.isValidStr(oaidFromSp)) {
                oaid = oaidFromSp;
            } else {
                // 第一次如果获取oaid失败，全局变量取不到值
                getOAID(context);
            }
        }
        // setGlobal runs before the fetch below is started, so the values it copies never reflect
        // this launch's fetch.
        setGlobal(context, appId, channelId, oaid);

        // 从云控接口获取配置信息，保证每次冷启时，拉取新的配置信息
        QiLinTransCloudConfHelper.getInstance().getCloudConf(context, cloudConfGlobal);

        // SDK初始化完成
        isInit = true;

        try {
            JSONObject jsonObject = new JSONObject();
            // hasSessionId was captured before setSharedPreferenceSessionAndStartId ran, so it
            // describes the state before this launch.
            if (!hasSessionId) {
                // 第一次使用需要上报
                String engineSDP = SharedPreferenceManager.getInstance().getEngineSDP();
                if (QiLinTransUtils.isValidStr(engineSDP)) {
                    SharedPreferenceManager.getInstance().setEngineSDP("");
                }
                // 激活上报
                if (!sendActivateAppEvent(context, true)) {
                    // 上报失败，开启一个线程，20s 后重试一次
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Exceptions, including interruption, are swallowed, so at most
                                // one retry is attempted.
                                Thread.sleep(20 * 1000);
                                String activate = SharedPreferenceManager.getInstance().getActivateApp();
                                if (!QiLinTransUtils.isValidStr(activate)) {
                                    sendActivateAppEvent(context, true);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }).start();
                }
            } else {
                // 非首次启动，有imei且尚未激活时，1s 后补报一次
                String imei = DeviceInfo.getImei(context);
                // Without an IMEI no deferred activation is scheduled on later launches.
                if (QiLinTransUtils.isValidStr(imei)) {
                    String activate = SharedPreferenceManager.getInstance().getActivateApp();
                    if (!QiLinTransUtils.isValidStr(activate)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The stored activate value is checked again after the delay,
                                    // so a report that succeeded in the meantime is not repeated.
                                    Thread.sleep(1 * 1000);
                                    String activate = SharedPreferenceManager.getInstance().getActivateApp();
                                    if (!QiLinTransUtils.isValidStr(activate)) {
                                        sendActivateAppEvent(context, true);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }).start();
                    }
                }
            }
            // The cold start is reported on every successful first init, whichever activation path
            // ran.
            jsonObject.put("cold_start", "1");
            QiLinUploadHelper.getInstance().uploadTrans("start_app", jsonObject, false);
            // Records the report time with the lifecycle monitor right after the cold-start upload
            // is handed off.
            ActivityLifecycleMonitor.setUploadLastTime(System.currentTimeMillis());
        } catch (Exception e) {
            Logger.e("report cold start error with parse json object");
        }

        Logger.d("QiLinTrans SDK 初始化成功");
    }

    // upload 为 true 时写日志文件并开启日志上传
    public synchronized void setDebug(TransParam.LogLevel level, boolean whetherWriteToFile, String logPath, boolean upload) {
        if (upload) {
            // The upload branch forces level 1 and file writing, and ignores level,
            // whetherWriteToFile and logPath.
            Logger.setLogLevel(1);
            Logger.setIsWriteToFile(true);
            Date now = new Date();
            String fileName;
            // The name is persisted the first time, so later launches reuse the same file. The
            // name is "qllog", a 14-digit timestamp from yyyyMMddHHmmss, then ".log".
            if (!QiLinTransUtils.isValidStr(SharedPreferenceManager.getInstance().getLogFileName())) {
                fileName = "qllog" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + ".log";
                SharedPreferenceManager.getInstance().setLogFileName(fileName);
            } else {
                fileName = SharedPreferenceManager.getInstance().getLogFileName();
            }
            logPath = Environment.getExternalStorageDirectory().getPath() + "/QiLinTrans/" + fileName;
            Logger.setUserLogPath(logPath);
            Logger.setUpload(true);
            // Null when setDebug runs before init has registered a monitor, or when the context
            // was not an Application.
            if (activityLifecycleMonitor != null) {
                activityLifecycleMonitor.setUpload(true);
            }
            return;
        }
        switch (level) {
            case LOG_DEBUG:
                Logger.setLogLevel(level.value());
                Logger.setIsWriteToFile(whetherWriteToFile);
                Logger.setLogPath(logPath);
                break;
            case LOG_INFO:
                Logger.setLogLevel(level.value());
                Logger.setIsWriteToFile(whetherWriteToFile);
                Logger.setLogPath(logPath);
                break;
            case LOG_ERROR:
                Logger.setLogLevel(level.value());
                Logger.setIsWriteToFile(whetherWriteToFile);
                Logger.setLogPath(logPath);
                break;
            // LOG_NONE sets level 0 but leaves file writing and the path as they were.
            case LOG_NONE:
                Logger.setLogLevel(0);
                break;
            default:
                Logger.setLogLevel(0);
                Logger.setIsWriteToFile(whetherWriteToFile);
                Logger.setLogPath(logPath);
                break;
        }
    }

    // SDK初始化状态
    boolean getInitStatus() {
        return isInit;
    }

    // 设置全局参数
    private void setGlobal(Context context,
                           String appId,
                           String channelId,
                           String oaid) {
        // Does nothing when cloudConfGlobal is null. init creates it right before calling.
        if (cloudConfGlobal != null) {
            qiLinTransGlobal = new QiLinTransGlobal();
            qiLinTransGlobal.setAppId(appId);
            qiLinTransGlobal.setChannelId(channelId);
            // Checked through the static getter, so an OAID already set elsewhere, such as by the
            // getOAID thread, is not overwritten by the value passed in.
            if (!QiLinTransUtils.isValidStr(QiLinTransGlobal.getOAID())) {
                qiLinTransGlobal.setOAID(oaid);
            }
            qiLinTransGlobal.setHasWritePermission(DeviceInfo.getWritePermission(context));
            GenerateStartId.generate(context, appId, qiLinTransGlobal);
            HttpContent httpContent = new HttpContent(context);
            qiLinTransGlobal.setHttpContent(httpContent.getJsonObject());
            // QiLinPingBackHelper reads this URL and context back through QiLinTransGlobal's
            // static getters.
            qiLinTransGlobal.setPingBackStaticUrl(PingBackConfController.pingBackConfUrl(cloudConfGlobal));
            qiLinTransGlobal.setPingBackStaticContext(PingBackConfController.pingBackConf(context).toString());
            // These copy whatever a freshly constructed CloudConfGlobal holds. The fetched config
            // is only written to shared preferences and never copied here.
            qiLinTransGlobal.setCloudConfUploadDomain(cloudConfGlobal.getUpload());
            qiLinTransGlobal.setCloudConfUploadSwitch(cloudConfGlobal.getUploadSwitch());
            qiLinTransGlobal.setCloudConfEventBlockList(cloudConfGlobal.getEventBlockList());
            qiLinTransGlobal.setCloudHeartbeatInterval(cloudConfGlobal.getHeartbeatInterval());
            qiLinTransGlobal.setPingBackSwitch(cloudConfGlobal.getPingBackSwitch());
            qiLinTransGlobal.setCloudMinHeartbeatInterval(cloudConfGlobal.getMinHeartbeatInterval());
            qiLinTransGlobal.setCloudUploadMinInterval(cloudConfGlobal.getUploadMinInterval());
            qiLinTransGlobal.setCloudMaxLogSize(cloudConfGlobal.getMaxLogSize());
        }
    }

    // 生成 session 与 startId
    private void setSharedPreferenceSessionAndStartId() {
        /* 生成会话 */
        SharedPreferenceManager.getInstance().SessionId();
        /* 启动 ID 不为空时, 重新设置 startId */
        if (QiLinTransUtils.isValidStr(SharedPreferenceManager.getInstance().getStartId())) {
            // The start id is regenerated only when one already exists.
            SharedPreferenceManager.getInstance().setStartId();
        }
    }

    private void setActivityLifecycleMonitor() {
        // api level 14之后才有Activity生命周期监听器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (context instanceof Application) {
                Application application = (Application) context;
                activityLifecycleMonitor = new ActivityLifecycleMonitor();
                application.registerActivityLifecycleCallbacks(activityLifecycleMonitor);
            } else {
                Logger.e("QiLinTrans SDK 监测App的状态失败，Context非Application实例");
            }
        }
    }

    /**
     * Each getter's result is discarded; the calls are made only for their effects.
     */
    private void setDeviceInfo(Context context) {
        DeviceInfo.getImei(context);
        DeviceInfo.getAndroidId(context);
        DeviceInfo.getMacAddress(context);
        DeviceInfo.getAAID(context);
    }

    // 每次调用getCloudConfDebug()都要解密
    private boolean getCloudConfDebug(String appId) {
        try {
            // Decrypts on every call. Missing config, a different appId, or bad JSON all end in
            // the catch and return false.
            String decryptContent = EncryptCloudConf.DecryptData(
                    SharedPreferenceManager.getInstance().getCloudConfConstants(), appId);
            JSONObject jsonObject = new JSONObject(decryptContent);
            if (jsonObject.has("d")) {
                // Example: {"d":1} gives true, while {"d":0} or no "d" gives false. A non-integer
                // "d" throws and also gives false.
                if (jsonObject.getInt("d") != 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.e("get shared preference error");
        }
        return false;
    }

    private String getCloudConfSdkVersion(String appId) {
        try {
            String decryptContent = EncryptCloudConf.DecryptData(
                    SharedPreferenceManager.getInstance().getCloudConfConstants(), appId);
            JSONObject jsonObject = new JSONObject(decryptContent);
            // A present but empty "sv" is returned as is. The caller then skips the version check
            // because the string is not valid.
            if (jsonObject.has("sv")) {
                return jsonObject.getString("sv");
            }
        } catch (Exception e) {
            Logger.e("get shared preference url error");
        }
        // 默认版本号
        return "0.0.0";
    }

    /* 激活上报 */
    private boolean sendActivateAppEvent(Context context, boolean sendNow) {
        // HTTP content is refreshed even when sendNow is false. Every caller in this class passes
        // true.
        HttpContent httpContent = new HttpContent(context);
        if (qiLinTransGlobal != null) {
            qiLinTransGlobal.setHttpContent(httpContent.getJsonObject());
        }
        /* 要上报的参数 */
        JSONObject jsonObject = new JSONObject();
        boolean uploadOrNot = false;
        if (sendNow == false) {
            return false;
        }
        if (qiLinTransGlobal != null) {
            // imei可以获取，再去设置全局，取pingback
            if (QiLinTransUtils.isValidStr(DeviceInfo.getImei(context))) {
                // The ping-back context is rebuilt once an IMEI is available, so it can include
                // the IMEI.
                qiLinTransGlobal.setPingBackStaticContext(PingBackConfController.pingBackConf(context).toString());
            }
        }
        uploadOrNot = QiLinUploadHelper.getInstance().uploadTrans("active_app", jsonObject, false);
        // Returns true only if the upload succeeded and an IMEI is readable. With no IMEI, a first
        // launch schedules the 20-second retry even after a successful upload.
        if (uploadOrNot == true) {
            if (QiLinTransUtils.isValidStr(DeviceInfo.getImei(context))) {
                return true;
            }
        }
        return false;
    }

    private void getOAID(final Context context) {
        // Only an Application context starts the background read.
        if (context instanceof Application) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 获取oaid
                        OAIDHelper.readOAID(context);
                        Map<String, String> parameters = OAIDUtils.getOAIDParameters(context);
                        if (parameters != null) {
                            if (parameters.containsKey("oaid")) {
                                Logger.d("QiLinTransHelper get oaid success");
                                String oaid = parameters.get("oaid");
                                // If qiLinTransGlobal is still null when the parameters arrive,
                                // the OAID is neither applied nor persisted.
                                if (qiLinTransGlobal != null) {
                                    if (QiLinTransUtils.isValidStr(oaid)) {
                                        qiLinTransGlobal.setOAID(oaid);
                                        // 设置qiLinTransGlobal里面的PingBackStaticContext
                                        qiLinTransGlobal.setPingBackStaticContext(PingBackConfController.pingBackConf(context).toString());
                                        // Persisting the OAID lets a later init take the
                                        // shared-preference path instead of reading it again.
                                        SharedPreferenceManager.getInstance().setOAID(oaid);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.e("QiLinTransHelper get oaid failed");
                    }
                }
            }).start();
        }
    }
}
