package com.iqiyi.qilin.trans.net;

import android.os.AsyncTask;

import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.common.StaticConstants;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iQiyi QiLin SDK task com.iqiyi.qilin.trans.net.PingBackPostAsyncClient.
 * Params: url, body (already URL-encoded). One POST, no retry; the outcome goes to the callback as
 * event "ev"; errors are swallowed.
 */
public class PingBackPostAsyncClient extends AsyncTask<String, Void, Void> {
    private final PingBackCallback pingBackCallback;
    private final HttpConf httpConf;

    public PingBackPostAsyncClient(PingBackCallback pingBackCallback, HttpConf httpConf) {
        this.pingBackCallback = pingBackCallback;
        this.httpConf = httpConf;
    }

    @Override
    protected Void doInBackground(String... params) {
        if (params == null || params.length < 2) {
            return null;
        }
        String pingBackUrl = params[0];
        String body = params[1];
        String status;
        long start = System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(pingBackUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(httpConf.getDoInput());
            connection.setConnectTimeout(StaticConstants.PINGBACK_TIMEOUT);
            connection.setReadTimeout(StaticConstants.PINGBACK_TIMEOUT);
            connection.setRequestProperty("Content-Type", httpConf.getcType());
            OutputStream output = connection.getOutputStream();
            output.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
            output.close();
            status = String.valueOf(connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            Logger.e("ping back post error", e);
            status = "error";
        }
        if (pingBackCallback != null) {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put(StaticConstants.PINGBACK_STATUS, status);
            paramMap.put(StaticConstants.PINGBACK_COUNT, "1");
            paramMap.put(StaticConstants.PINGBACK_DURATION, String.valueOf(System.currentTimeMillis() - start));
            paramMap.put(StaticConstants.PINGBACK_URL, pingBackUrl);
            paramMap.put(StaticConstants.PINGBACK_CONTENT, body);
            pingBackCallback.addPingbackEventCallback(StaticConstants.PINGBACK_EVENT, paramMap);
        }
        return null;
    }
}
