/*
 * Holds the SDK's process-wide state in public static fields that other classes read and write
 * directly, such as the update-cancel flag the heartbeat checks and the ad-log switch, and defines
 * a sticky started service that refuses binding. launchService and stopAppService first ask the
 * ActivityManager whether the service is running, so repeated calls neither start a second copy
 * nor stop one that is absent. appendLog and clearLog manage one shared text buffer.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.game.sdk.bean.DeviceMsg;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.domain.DesDeclaration;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class YTAppService extends Service {
    public static final boolean IS_DEBUG = true;

    public static String phoneAuthKey = "";

    public static String version = "";//游戏版本

    public static String channelId = "";//渠道id

    public static String deviceInfo;//设备信息

    public static String orderId = "";  //记录当前订单信息

    public static boolean hasAdConfig = false;//是否存在广告追踪配置信息

    public static int defaultLogin = 2;
    public static final String LUCKY_BAG = "luckybag";
    public static final String RED_PACK = "redpack";

    public static boolean adLogEnabled = true; //是否上报广告回传日志

    public static ExecutorService threadPool;//线程缓存池
    public static JSONObject configJson;

    public static String serverId = "", roleId, clientKey, clientId;//角色信息（serverId, roleId）；clientKey, clientId 为 DJ_CLIENTKEY, DJ_CLIENTID

    public static boolean updateCancelled = false;
    public static boolean installingFromInit = false;
    public static boolean debugMode = false;
    public static boolean isLogin = false;

    public static DeviceMsg deviceMsg;//设备信息

    public static DesDeclaration desCipher;
    public static char[] keyChars;

    public static String serviceId = "", appId;

    public static boolean noElement = false;//无渠道的登录页面
    public static boolean showFloatOnResume = false;//下次恢复时显示浮窗

    public static UserInfo userInfo;//用户信息

    public static String announce = "", agentGame, currencyName = "", ucAppName = "", childGameId = "", sdkVersion = "", baiduKey = "", iqiyiAppId = "", ucSdkId = "0";

    public static int openRegisterOne = 1, heartbeatSeconds = 60, openPicCaptcha = 0;
    public static int baiduAppId;

    public static TreeMap<String, HashMap<String, String>> payWays;

    public static StringBuffer logBuffer = null;

    public static String paramsString, paramsKey;

    public static String publicBaseUrl = "";

    static {
        // Created once when the class loads; a cached pool reuses idle threads and starts new ones
        // when none are free, with no upper limit on their number.
        threadPool = Executors.newCachedThreadPool();
    }

    public static void appendLog(String str) {
        // The buffer is created lazily, so it is null after clearLog until the next append.
        if (logBuffer == null)
            logBuffer = new StringBuffer();
        StringBuffer stringbuffer = logBuffer;
        // Each entry is preceded by "&": appending "a" and then "b" leaves "&a&b".
        stringbuffer.append("&");
        stringbuffer.append(str);
    }

    public static void clearLog() {
        // Dropping the reference instead of emptying the buffer makes the next appendLog start a
        // new one.
        logBuffer = null;
    }

    public static void launchService(Context context) {
        // A null context is ignored, and a running service is not started again.
        if (context != null && !isServiceRunning(context)) {
            Intent intent = new Intent(context, YTAppService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(intent);
        }
    }

    public static void stopAppService(Context context) {
        if (context != null && isServiceRunning(context)) {
            context.stopService(new Intent(context, YTAppService.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        init();
        // START_STICKY asks the system to recreate the service after killing it and call
        // onStartCommand again, so init runs on every start, not just the first.
        return START_STICKY;
    }

    //判断服务是否运行
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the ActivityManager is willing to
        // report.
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || serviceList.size() == 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            // The match is made on the fully qualified class name.
            if (serviceList.get(i).service.getClassName().equals(YTAppService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private void init() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service works only in started mode.
        return null;
    }

}
