/*
 * Tracks app foreground and background transitions from activity lifecycle callbacks to measure
 * usage time and report it. onActivityStarted and onActivityStopped keep a count of started
 * activities. Stops caused by configuration changes are left out of that count. onEnterForeground
 * runs when the count rises from zero and onEnterBackground when it falls to zero. Entering the
 * foreground may report a hot start and starts a ScheduleUploadDurationTrans that reports duration
 * periodically. Entering the background stops that scheduler, adds the session to static running
 * totals, and reports duration or uploads logs once thresholds from cloud or global configuration
 * are reached.
 */
package com.iqiyi.qilin.trans.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;

import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.common.QiLinTransGlobal;
import com.iqiyi.qilin.trans.common.QiLinTransUtils;
import com.iqiyi.qilin.trans.common.StaticConstants;
import com.iqiyi.qilin.trans.net.internal.EncryptCloudConf;
import com.iqiyi.qilin.trans.net.log.LogUploadCallback;
import com.iqiyi.qilin.trans.net.log.LogUploadPostAsyncClient;
import com.iqiyi.qilin.trans.persist.SharedPreferenceManager;
import com.iqiyi.qilin.trans.provider.QiLinUploadHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Description: ActivityLifecycleMonitor
 * 前后台心跳处理类(用于统计在线时长)
 */
public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * False until the first background entry, so the first foreground entry after launch never
     * reports a hot start.
     */
    private static boolean isEnterBackground = false;
    private static boolean isUpload = false;
    private static long intervalTime = 0;
    /**
     * Foreground milliseconds summed over every session since the class was loaded; handed to each
     * new scheduler as its base.
     */
    private static long totalTime = 0L;
    /**
     * Time of the last hot start report or the value given to setUploadLastTime; 0 means none yet.
     */
    private static long uploadLastTime = 0L;
    /**
     * Number of started activities not yet stopped; dropping to 0 on a stop means the app went to
     * the background.
     */
    private int enterForeground = 0;
    /**
     * Goes down by one for each stop caused by a configuration change, and the matching restart
     * brings it back instead of incrementing enterForeground.
     */
    private int enterBackground = 0;
    // 进入前台的时间点
    private long startTime = 0;
    // 累加统计使用时间记录,到达阈值就上报一次使用时长
    private long recordUploadTime = 0L;
    // 累计距上次日志上传成功以来的前台时长
    private long recordLogUploadTime = 0L;

    /**
     * Scheduler for the current foreground session; replaced on each foreground entry and kept
     * after background so its last totalTime can be read.
     */
    private ScheduleUploadDurationTrans scheduleUploadDurationTrans = null;

    /**
     * 进入前台后需要做的事情
     */
    private void onEnterForeground() {
        long curTime = System.currentTimeMillis();
        Logger.d("app enter Foreground isEnterBackground = " + isEnterBackground + ", uploadLastTime = " + uploadLastTime + ", curTime = " + curTime);
        // 如果应用之前已经进入过后台,再次进入前台, 30秒之内只上报一次热启动
        // 否则不上报
        if (isEnterBackground
                && (curTime - uploadLastTime >= 30000L || uploadLastTime == 0)) {
            // With uploadLastTime 10000 and curTime 35000 the gap is 25000, below 30000, so
            // nothing is sent; at curTime 40000 it is sent and uploadLastTime becomes 40000.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cold_start", "0");
                QiLinUploadHelper.getInstance().uploadTrans("start_app", jsonObject, false);
                uploadLastTime = curTime;
            } catch (Exception e) {
                Logger.e("report hot start error with parse json object");
            }
        }

        // 心跳上报间隔(毫秒),默认180秒
        int fallbackHbi = StaticConstants.HEART_BEAT_INTERVAL;
        // Precedence is the StaticConstants default, then the stored hbi, then the global value in
        // seconds scaled here; e.g. hbi 60 gives 60000, but a global 120 makes it 120000.
        if (getCloudConfHBI() > 0) {
            fallbackHbi = getCloudConfHBI();
        }
        // 全局配置的心跳间隔优先
        int cloudHbi = fallbackHbi;
        if (QiLinTransGlobal.getCloudHeartbeatInterval() > 0) {
            cloudHbi = QiLinTransGlobal.getCloudHeartbeatInterval() * 1000;
        }

        // 应用进入前台,启动周期上报
        startTime = System.currentTimeMillis();
        // Passing totalTime makes the periodic total_time continue from earlier sessions rather
        // than from zero.
        scheduleUploadDurationTrans = new ScheduleUploadDurationTrans(cloudHbi, startTime, totalTime);
        scheduleUploadDurationTrans.uploadDuration();

        // 状态初始化,表示应用已经进入前台
        isEnterBackground = false;
        Logger.d("App enter foreground");
    }

    /**
     * 应用进入后台,停止周期上报并累计使用时长
     */
    private void onEnterBackground() {
        // Set first so getEnterBackgroundStatus reports background and the next foreground entry
        // can send a hot start.
        isEnterBackground = true;
        // 计算使用时长
        if (recordUploadTime == 0L) {
            // Both branches add this session's length; short sessions keep accumulating here until
            // the minimum reporting threshold below is reached.
            recordUploadTime = System.currentTimeMillis() - startTime;
        } else {
            recordUploadTime = recordUploadTime + (System.currentTimeMillis() - startTime);
        }
        // 计算总使用时长
        totalTime = totalTime + (System.currentTimeMillis() - startTime);

        // The scheduler stops only on its next tick, when it sees the flag and shuts down its
        // executor.
        if (scheduleUploadDurationTrans != null) {
            scheduleUploadDurationTrans.setStatus(true);
        }
        Logger.d("App enter background");
        try {
            JSONObject jsonObject = new JSONObject();
            if (scheduleUploadDurationTrans != null) {
                // The scheduler holds the total from its last tick, so the difference is
                // foreground time since that tick; e.g. prior total 100000, ticks at 30 s and 210
                // s give 310000, and leaving at 250 s gives totalTime 350000 and interval_time
                // 40000. With no tick yet the scheduler value is 0 and the whole total is used.
                intervalTime = totalTime - scheduleUploadDurationTrans.getTotalTime();
            } else {
                intervalTime = totalTime;
            }
            jsonObject.put("interval_time", String.valueOf(intervalTime));
            jsonObject.put("total_time", String.valueOf((int) totalTime));
            // 重新计算下次上报总时长
            if (scheduleUploadDurationTrans != null) {
                scheduleUploadDurationTrans.setTotalTime(0);
            }

            // 保底上报的最小时长(毫秒),默认30秒
            int fallbackMinHbi = StaticConstants.MIN_UPLOAD_HBI_TIME;
            // Same precedence as the heartbeat interval: default, stored mbi already in
            // milliseconds, then global seconds times 1000.
            if (getCloudConfMinHBI() > 0) {
                // 读取保底上报配置值
                fallbackMinHbi = getCloudConfMinHBI();
            }
            // 全局配置的保底间隔优先
            long cloudMinHbi = fallbackMinHbi;
            if (QiLinTransGlobal.getCloudMinHeartbeatInterval() > 0) {
                cloudMinHbi = QiLinTransGlobal.getCloudMinHeartbeatInterval() * 1000;
            }

            // Shorter sessions are carried over, not reported; with a 30000 ms minimum, sessions
            // of 20000 and 15000 ms report once at 35000 and reset to 0.
            if (recordUploadTime >= cloudMinHbi) {
                QiLinUploadHelper.getInstance().uploadTrans( "duration", jsonObject, false);
                recordUploadTime = 0L;
            }

            // 计算使用时长
            if (recordLogUploadTime == 0L) {
                // Kept apart from recordUploadTime and cleared only by a successful log upload.
                recordLogUploadTime = System.currentTimeMillis() - startTime;
            } else {
                recordLogUploadTime = recordLogUploadTime + (System.currentTimeMillis() - startTime);
            }
            // 单位秒
            int fallbackLogMinInterval = StaticConstants.LOG_UPLOAD_MIN_INTERVAL;
            // This value is in seconds, unlike the two getters above, and is scaled to
            // milliseconds in the comparison below.
            if (getCloudConfLogUploadMinInterval() > 0) {
                fallbackLogMinInterval = getCloudConfLogUploadMinInterval();
            }
            // 时间可配置
            int cloudLogMinInterval = fallbackLogMinInterval;
            if (QiLinTransGlobal.getCloudLogUploadMinInterval() > 0) {
                cloudLogMinInterval = QiLinTransGlobal.getCloudLogUploadMinInterval();
            }

            // Requires setUpload(true); e.g. a 600 second interval needs at least 600000 ms of
            // foreground time since the last successful upload.
            if (isUpload
                    && recordLogUploadTime >= cloudLogMinInterval * 1000) {
                // Runs on AsyncTask.THREAD_POOL_EXECUTOR; on failure nothing is reset, so the next
                // background entry retries if the threshold still holds.
                new LogUploadPostAsyncClient(new LogUploadCallback() {
                    @Override
                    public void addLogUploadCallback(String path, boolean isUploadSuccess) {
                        if (isUploadSuccess) {
                            try {
                                recordLogUploadTime = 0L;
                                // 换用新的日志文件名
                                Date date = new Date();
                                // Only the name is stored; the uploaded file at path is deleted.
                                String filename = "qllog" + new SimpleDateFormat("yyyyMMddHHmmss").format(date) + ".log";
                                SharedPreferenceManager.getInstance().setLogFileName(filename);
                                File file = new File(path);
                                file.delete();
                            } catch (Exception e) {

                            }
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            // A failure here skips the remaining steps, but the totals updated above are kept.
            Logger.e("count use app time with json parsing error");
        }
    }

    /**
     * 获取心跳间隔上报时间配置
     * 配置单位秒,返回毫秒
     */
    private static int getCloudConfHBI() {
        // Decrypts the stored cloud config with the app id on each call; returns -1 when the
        // config is empty, lacks hbi, or fails to decrypt or parse, and callers treat any
        // non-positive result as unset.
        try {
            String cloudConfConstants = SharedPreferenceManager.getInstance().getCloudConfConstants();
            if (QiLinTransUtils.isValidStr(cloudConfConstants)) {
                String decode = EncryptCloudConf.DecryptData(cloudConfConstants, QiLinTransGlobal.getAppId());
                JSONObject jsonObject = new JSONObject(decode);
                if (jsonObject.has("hbi")) {
                    return jsonObject.getInt("hbi") * 1000;
                }
            }
        } catch (Exception e) {
            Logger.e("get shared preference url error");
        }
        return -1;
    }

    /**
     * 获取保底心跳间隔上报时间配置
     * 配置单位秒,返回毫秒
     */
    private static int getCloudConfMinHBI() {
        // Same lookup for mbi, scaled from seconds to milliseconds; -1 when unavailable.
        try {
            String cloudConfConstants = SharedPreferenceManager.getInstance().getCloudConfConstants();
            if (QiLinTransUtils.isValidStr(cloudConfConstants)) {
                String decode = EncryptCloudConf.DecryptData(cloudConfConstants, QiLinTransGlobal.getAppId());
                JSONObject jsonObject = new JSONObject(decode);
                if (jsonObject.has("mbi")) {
                    return jsonObject.getInt("mbi") * 1000;
                }
            }
        } catch (Exception e) {
            Logger.e("get shared preference url error");
        }
        return -1;
    }

    /**
     * 获取日志上传最小间隔
     * 单位秒
     */
    private static int getCloudConfLogUploadMinInterval(){
        // Returns uli unscaled, in seconds, or -1 when unavailable.
        try {
            String cloudConfConstants = SharedPreferenceManager.getInstance().getCloudConfConstants();
            if (QiLinTransUtils.isValidStr(cloudConfConstants)) {
                String decode = EncryptCloudConf.DecryptData(cloudConfConstants, QiLinTransGlobal.getAppId());
                JSONObject jsonObject = new JSONObject(decode);
                if (jsonObject.has("uli")) {
                    return jsonObject.getInt("uli");
                }
            }
        } catch (Exception e) {
            Logger.e("get shared preference min interval error");
        }
        return -1;
    }


    /**
     * 获取使用时长
     */
    @Deprecated
    public static long getTotalTime() {
        // Updated only on background entry, so the current foreground session is not included.
        return totalTime;
    }

    /**
     * 获取停留时间
     */
    @Deprecated
    public static long getIntervalTime() {
        return intervalTime;
    }

    /**
     * 获取应用前后台状态
     */
    public static boolean getEnterBackgroundStatus() {
        // False before the first background entry and again after each foreground entry.
        return isEnterBackground;
    }

    public static void setUploadLastTime(long uploadLastTime) {
        // Moves the start of the 30 second hot start window; 0 lets the next qualifying foreground
        // entry report at once.
        ActivityLifecycleMonitor.uploadLastTime = uploadLastTime;
    }

    /**
     * 设置是否上传日志
     *
     * @param isUpload true 表示上传日志
     */
    public void setUpload(boolean isUpload) {
        // Writes a static flag, so it applies to every instance.
        ActivityLifecycleMonitor.isUpload = isUpload;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * 前台activity计数为0时表示从后台回到前台
     * enterBackground记录配置变更引起的停止次数,重新启动时抵消
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // Checked before incrementing, so only a rise from zero counts as entering the foreground;
        // e.g. a rotation stop leaves enterBackground -1 and enterForeground 1, then the recreated
        // activity starts without a foreground entry and enterBackground returns to 0.
        if (enterForeground <= 0) {
            onEnterForeground();
        }
        if (enterBackground < 0) {
            enterBackground++;
        } else {
            enterForeground++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A configuration-change stop leaves enterForeground unchanged, so no background entry
        // fires.
        if (activity.isChangingConfigurations()) {
            // 配置变更(如横竖屏切换、多语言)导致的重建,不算进入后台
            enterBackground--;
        } else {
            // 前台activity计数归零表示程序退到后台
            enterForeground--;
            // Uses <= 0 so an unmatched stop still counts as going to the background.
            if ((enterForeground <= 0)) {
                onEnterBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
