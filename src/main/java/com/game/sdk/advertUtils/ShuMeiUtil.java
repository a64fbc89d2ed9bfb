/*
 * Wraps the anti-fraud SDK in a lazily created singleton whose constructor creates the SDK, plus
 * static helpers that trigger fingerprint collection and read the device id. Creation runs only
 * when the current process name equals the package name. Other processes, and cases where the name
 * cannot be found and comes back as "", skip SmAntiFraud.create. Only the Activity passed to the
 * first getInstance call is used; later arguments are ignored once the instance exists.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.ishumei.smantifraud.SmAntiFraud;

public class ShuMeiUtil {

    private static ShuMeiUtil instance;

    private ShuMeiUtil(Activity activity){
        initSdk(activity);
    }

    /**
     * Synchronized so that concurrent first calls build exactly one instance, and therefore call
     * initSdk once.
     */
    public static synchronized ShuMeiUtil getInstance(Activity activity){
        if (instance==null){
            instance=new ShuMeiUtil(activity);
        }
        return instance;
    }
    private void initSdk(Context context) {
        String processName = getProcessName(context);
        // Limits SDK creation to the main process. An empty process name never equals the package
        // name, so lookup failures also skip creation.
        if (processName.equals(context.getPackageName())) {
            SmAntiFraud.SmOption smOption = new SmAntiFraud.SmOption();
            smOption.setOrganization("YOUR_SHUMEI_ORGANIZATION"); //组织标识
            smOption.setAppId("default");  //AppID标识

            //数美公钥
            smOption.setPublicKey("MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjAwNTEyMTQyMDUxWhcNNDAwNTA3MTQyMDUxWjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCvpQPLAGiUrrJcjqmvTutWEaH2WDaWrdQ2qI/GeXqT3eCXFSU3ytIFWg2kWgWrrs6V+cTUH+5qBBiE0UZ6ldkJRUXQm2Xb4eL9qzWEwZh491bTFiWUfJbjX4XS3vpGdoMMKknUDUXtYi/KAAxbO69K2vsaJYuILY9AtkA4IMFLbUZSgP1BkQFEW94/1Y4G5uuh9tDrus2kTsAgAMsptncTy+dW6yytDaot1E7T6wITFfI8DdjCNuuDsj3hCy0gv9wdc8uXydCkTaWuprG8vDePtTdXIk8Asx9dMNOJ78pqASLrztIZlqvYbiR4vvI9Djx1y4iyOU0B7wvd2F3DBA4BAgMBAAGjUDBOMB0GA1UdDgQWBBQd6jP+MS/q8g5NTlix6COJ8ert/zAfBgNVHSMEGDAWgBQd6jP+MS/q8g5NTlix6COJ8ert/zAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQBhlRIo+8wF996PHXw7+QSlJMNtNUSJlce4nnfSIVd2Uzye5YifC6VL7dPLmkgyOIROfV3jIAC68GDufhLeBIwOiGfMsWYHuRS2Q2Tl+EqNEwcRBLtI/+Fk1B4y9Z5Lvx009LdQDFByllt6buLMoBTbLtTiyNp5FvJk+CznF8ThE8F4Po7ONJ8cRFJaNtu9zrBUY6/3Bu7fQh0O2Ph4l8FLzPEZ7tseQBOwDHmb9wIZzX+pzKj1SkcuAmEeH2eZU8cyg2yutdSl2pBKgW2hCxlqT6Q74PddQz0C/Nml2g4q+/GTSiCgvQNvWPEM9yHvOp/ktxpu8ciDZ8J+WMZwUSn9");

            //会话token加密秘钥
            smOption.setAinfoKey("YOUR_SHUMEI_AINFO_KEY");

            //SDK分区
            smOption.setArea("YOUR_SHUMEI_ORGANIZATION");
            SmAntiFraud.create(context, smOption);
        }
    }

    /**
     * 主动触发设备指纹采集
     */
    public static void setClickTrack(String customCode, String deviceType){
        SmAntiFraud.track(customCode,deviceType, null);
    }

    /**
     * 获取设备指纹信息，失败时返回空串
     */
    public static String getShuMeiDeviceId(){
        try {
            return SmAntiFraud.getDeviceId();
        }catch (Exception e){
            Log.e("catch","err",e);
            return "";
        }
    }

    /**
     * Finds this process's name by matching android.os.Process.myPid against the running app
     * processes. It returns "" when the context, the ActivityManager or the process list is null,
     * or when no entry matches.
     */
    private String getProcessName(Context context) {

        if (context == null)
            return "";
        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null)
            return "";

        if (activityManager.getRunningAppProcesses() == null)
            return "";

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            // Null entries in the list are skipped rather than dereferenced.
            if (appProcess != null && appProcess.pid == myPid) {
                return appProcess.processName;
            }
        }
        return "";
    }
}
