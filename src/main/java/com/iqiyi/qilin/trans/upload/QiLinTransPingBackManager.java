/*
 * Sends a pingback by URL-encoding the JSON parameters and posting them to the given URL with
 * PingBackPostAsyncClient on the AsyncTask thread pool. The callback passed to the client does
 * nothing.
 */
package com.iqiyi.qilin.trans.upload;

import android.os.AsyncTask;

import com.iqiyi.qilin.trans.common.QiLinTransUtils;
import com.iqiyi.qilin.trans.net.HttpConf;
import com.iqiyi.qilin.trans.net.PingBackCallback;
import com.iqiyi.qilin.trans.net.PingBackPostAsyncClient;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class QiLinTransPingBackManager {
    private static volatile QiLinTransPingBackManager qiLinTransPingBackManagerInstance = null;

    public static QiLinTransPingBackManager getInstance( ) {
        if (qiLinTransPingBackManagerInstance == null) {
            synchronized (QiLinTransUploadManager.class) {
                if (qiLinTransPingBackManagerInstance == null) {
                    qiLinTransPingBackManagerInstance = new QiLinTransPingBackManager();
                }
            }
        }
        return qiLinTransPingBackManagerInstance;
    }

    /**
     * A null or invalid URL sends nothing. A null pingBackParam makes toString() throw, and the
     * catch below drops it silently, so the caller is never told of a failure.
     */
    public synchronized void uploadPingBack(String pingBackUrl, JSONObject pingBackParam) {
        boolean uploadValid = QiLinTransUtils.isValidStr(pingBackUrl);
        if (!uploadValid) {
            return;
        }

        // A new client is built for every call because an AsyncTask instance can be executed only
        // once.
        PingBackPostAsyncClient pingBackPostAsyncClient = new PingBackPostAsyncClient(new PingBackCallback() {
            @Override
            public void addPingbackEventCallback(String pingbackEvent, Map<String, String> paramMap) {

            }
        }, new HttpConf());

        try {
            // The whole JSON text is UTF-8 URL-encoded and passed as the second execute argument,
            // after the URL.
            String encodeParam = URLEncoder.encode(pingBackParam.toString(), "UTF-8");
            pingBackPostAsyncClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pingBackUrl, encodeParam);
        } catch (Exception e) {
        }
    }
}
