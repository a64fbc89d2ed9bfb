/*
 * Collects touch samples into a pending batch and periodically sends them as a JSON payload over
 * HTTP. recordEvent reads the MotionEvent on the caller's thread and posts the rest of the work to
 * TaskScheduler. The first posted task loads the touch config and starts a self-rescheduling
 * timer. A batch-size threshold can also trigger an immediate upload. upload swaps out the pending
 * list, builds the payload, passes it through SMSDK.v3 and posts the result to the configured URL.
 */
package com.ishumei.payload;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.ishumei.core.ConfigManager;
import com.ishumei.core.SdkState;
import com.ishumei.core.TouchConfig;
import com.ishumei.dfp.SMSDK;
import com.ishumei.smantifraud.SmAntiFraud;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouchEventReporter {

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, with no
     * explicit locking.
     */
    private static class SingletonHolder {
        private static final TouchEventReporter instance = new TouchEventReporter();
    }

    private TouchEventReporter(){
    }

    public static TouchEventReporter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The list is swapped for a new one at each upload rather than cleared, so events added
     * afterwards start a fresh batch.
     */
    private ArrayList<TouchEvent> pendingEvents = new ArrayList<>();
    private TouchConfig config;
    private int eventSequence = 0;
    /**
     * Counts upload attempts, including those whose payload came back empty; once it reaches
     * getMaxUploadCount, recordEvent drops new events.
     */
    private int uploadCount = 0;
    private boolean timerStarted = false;

    private Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                upload();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Re-posts itself in finally, so the periodic cycle continues even when an upload throws.
     */
    Runnable scheduledUpload = new Runnable() {
        @Override
        public void run() {
            try {
                upload();
            } catch (Exception ignored) {
            } finally {
                // The interval is configured in seconds; for example, 30 becomes a 30000 ms delay.
                com.ishumei.worker.TaskScheduler.getInstance().postDelayed(this, 6,
                        config.getUploadIntervalSeconds()*1000, false);
            }
        }
    };

    private void upload() throws IOException, JSONException {
        // An empty batch neither sends nor counts toward the upload limit.
        if (pendingEvents.size() <= 0) {
            return;
        }
        uploadCount++;
        JSONObject wevent = new JSONObject();
        wevent.put("smid", SmAntiFraud.getDeviceId());
        wevent.put("appId", SmAntiFraud.option.getAppId());
        wevent.put("appname", com.ishumei.info.AppInfo.getInstance().getAppName());
        wevent.put("sessionId", SdkState.sessionId);
        // The events in uploadData are gone from the pending list even if building or sending the
        // payload fails afterwards.
        List<TouchEvent> uploadData = pendingEvents;
        pendingEvents = new ArrayList<>();
        JSONArray weventArray = new JSONArray();
        for (TouchEvent e : uploadData) {
            weventArray.put(com.ishumei.util.JsonUtils.toJson(e));
        }
        wevent.put("wevent", weventArray);
        String evDataStr = SMSDK.v3(SdkState.context, wevent.toString(),
                SmAntiFraud.option.getPublicKey(),
                SmAntiFraud.option.getOrganization(),
                SmAntiFraud.option.getChannel());
        // When SMSDK.v3 returns null or empty, nothing is sent and this batch is dropped.
        if (TextUtils.isEmpty(evDataStr)) {
            return;
        }
        com.ishumei.net.HttpRequest httpRequest =  com.ishumei.net.HttpRequest.create(SmAntiFraud.option.getUrl(),
                SmAntiFraud.option.getHttpsCrt(), SmAntiFraud.option.isCheckCrt());
        new com.ishumei.net.HttpClient().withRequest(httpRequest)
                .post(evDataStr.getBytes(),
                        null,  SmAntiFraud.option.getUrl());

    }

    public void recordEvent(final String element, final String page, final MotionEvent event) {

        // Values are read before posting so the task never touches the MotionEvent, which the
        // caller may reuse. A null event yields -1 for all three values, and -1 as the action
        // produces an empty action string below.
        final int action = event == null ? -1 : event.getAction();
        final float size = event == null ? -1 : event.getSize();
        final float pressure = event == null ? -1 : event.getPressure();

        com.ishumei.worker.TaskScheduler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Config is loaded lazily inside the posted task, so it is null until the first
                // recordEvent task runs.
                if (config == null) {
                    config = ConfigManager.getInstance().getTouchConfig();
                }
                // The periodic timer starts only once, on the first recorded event.
                if (!timerStarted) {
                    com.ishumei.worker.TaskScheduler.getInstance().postDelayed(scheduledUpload, 6,
                            config.getUploadIntervalSeconds()*1000, false);
                    timerStarted = true;
                }
                // Stop collecting once the upload limit has been reached
                if (uploadCount >=  config.getMaxUploadCount()) {
                    return;
                }
                // Any action other than up, down or move, such as cancel or -1, is kept with an
                // empty string.
                String actString = "";
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        actString = "Up";
                        break;
                    case MotionEvent.ACTION_DOWN:
                        actString = "Down";
                        break;
                    case MotionEvent.ACTION_MOVE:
                        actString = "Move";
                        break;
                }
                TouchEvent touchEvent = new TouchEvent();
                touchEvent.setSequence(eventSequence++);
                touchEvent.setElementId(element);
                touchEvent.setAction(actString);
                touchEvent.setPageId(page);
                touchEvent.setPressure(pressure);
                touchEvent.setSize(size);
                touchEvent.setTime(System.currentTimeMillis());
                pendingEvents.add(touchEvent);
                // Once the batch reaches its threshold, an upload runs without waiting for the
                // timer. For example, with a batch size of 20 the 20th event posts uploadRunnable.
                if (pendingEvents.size() >= config.getBatchSize()) {
                    com.ishumei.worker.TaskScheduler.getInstance().post(uploadRunnable, 6);
                }
            }
        },6, 0, false);
    }
}
