/*
 * Runs on each broadcast it receives and sends a heartbeat request, but only when the app's own
 * process is reported as foreground. The heartbeat reply may carry a "version_check" object, which
 * goes to the shared VersionUpdateManager unless the static YTAppService.updateCancelled flag is
 * set. isAppProcessRunning is the gate onReceive uses, while isAppForeground checks the same
 * question through the most recent task instead.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.bean.ApiResult;
import com.game.sdk.bean.Version;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.SdkNetCodeData;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.dialog.VersionUpdateManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.msg("定时服务计时");


        // The package name is used as the process name to look for, which matches the app's
        // default process, since Android names that process after the package.
        final String packageName = context.getPackageName();
        boolean isRunning = isAppProcessRunning(context, packageName);

        if (isRunning) {
            sendHeartbeat(context);
        }

    }

    /**
     * On success the response data is parsed for a "version_check" object and passed to the update
     * manager, unless the player cancelled an update (YTAppService.updateCancelled).
     */
    public void sendHeartbeat(final Context context) {
        SdkNetCodeData.heart(context, new NetCallBack() {

            @Override
            public void onNetSuccess(ApiResult result) {
                Logger.msg("定时服务发送请求成功");
                // The cancel flag is read when the response arrives, not when the request is sent,
                // so a cancel in between still suppresses the update check.
                if (!YTAppService.updateCancelled) {
                    //根据心跳返回的数据检查版本更新
                    try {
                        // result.data must be a JSON object string; a malformed body throws
                        // JSONException and the update check is skipped. A missing "version_check"
                        // key makes optJSONObject return null, and that null is handed to the
                        // Version constructor unchanged.
                        JSONObject resultJson = new JSONObject(result.data);
                        Version version = new Version(resultJson.optJSONObject("version_check"));
                        VersionUpdateManager.getInstance(context).checkUpdate(version, "heat");
                    } catch (JSONException e) {
                        Log.e("catch", "err: ", e);
                    }
                }
            }

            @Override
            public void onNetFail(ApiResult result) {
                Logger.msg("定时服务发送请求失败");
            }
        });
    }

    //判断app是否在前段运行
    public boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent, whose top activity is taken as what the user
        // sees.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (!runningTasks.isEmpty()) {
            ComponentName topActivity = runningTasks.get(0).topActivity;
            Logger.msg("前台运行的页面对应的包名：" + topActivity.getPackageName() + "&&当前运行的应用包名：" + context.getPackageName());
            // A toast showing both package names appears on every call, in addition to the log
            // line.
            Toast.makeText(context, "前台运行的页面对应的包名：" + topActivity.getPackageName() + "&&当前运行的应用包名：" + context.getPackageName(), Toast.LENGTH_SHORT).show();
            // Only an exact package-name match counts; an empty task list falls through to false.
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isAppProcessRunning(Context mContext, String processName) {
        // A null or empty name returns false before any system query is made.
        if (TextUtils.isEmpty(processName)) {
            return false;
        }

        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        // A null list is treated the same as finding no match.
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        if (appList != null) {
            for (ActivityManager.RunningAppProcessInfo app : appList) {
                if (app != null) {
                    String pkgName = app.processName;
                    Logger.msg("自己的程序包名：" + processName);
                    // Process names are compared exactly, so a secondary process such as
                    // "pkg:remote" never matches the package name.
                    if (pkgName.equals(processName)) {
                        // A matching process that is visible but not foreground does not return
                        // here; the loop goes on and ends in false unless a later entry matches.
                        if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { // 前台运行
                            Logger.msg("前台运行的程序包名：" + pkgName);
                            return true;
                        }

                    }
                }
            }
        }
        return false;
    }
}
