/*
 * Reports foreground usage time for one session on its own single-thread scheduler. Each tick
 * computes the running total from startTime plus the base allTotalTime and uploads a duration
 * event. setStatus(true) makes the next tick shut the executor down, and the owner reads and
 * clears the last total through getTotalTime and setTotalTime.
 */
package com.iqiyi.qilin.trans.monitor;

import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.provider.QiLinUploadHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Description: 周期定时器上报使用时长
 */
class ScheduleUploadDurationTrans {

    private volatile boolean status = false;
    private long startTime;
    private int intervalTime;
    /**
     * Total at the last tick, written on the executor thread and read by the owner; 0 before the
     * first tick.
     */
    private volatile long totalTime = 0;
    private long allTotalTime = 0;
    private ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);

    ScheduleUploadDurationTrans(int intervalTime, long startTime, long allTotalTime) {
        this.startTime = startTime;
        this.intervalTime = intervalTime;
        this.allTotalTime = allTotalTime;
    }

    void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * 周期上报
     * 并且重新计算累计使用时长,status为true时停止
     */
    void uploadDuration() {
        // First tick after 30000 ms, then every intervalTime ms; interval_time always carries the
        // configured interval, not the time actually elapsed.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (status) {
                    scheduledExecutorService.shutdown();
                } else {
                    try {
                        totalTime = System.currentTimeMillis() - startTime + allTotalTime;
                        JSONObject jsonObject = new JSONObject();
                        // 周期停留时长,周期上报的总是一样的
                        jsonObject.put("interval_time", String.valueOf(intervalTime));
                        jsonObject.put("total_time", String.valueOf((int) totalTime));
                        QiLinUploadHelper.getInstance().uploadTrans("duration", jsonObject, false);
                    } catch (Exception e) {
                        Logger.e("count use app time with json parsing error");
                    }
                }
            }
        }, 30000L, intervalTime, TimeUnit.MILLISECONDS);
    }

    long getTotalTime() {
        return totalTime;
    }

    void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }
}
