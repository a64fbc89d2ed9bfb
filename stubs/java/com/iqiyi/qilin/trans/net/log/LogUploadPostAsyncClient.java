/*
 * Background task that copies the stored log file, in 4096-byte chunks, into one POST body. Any
 * HTTP status below 400 counts as success. It reports the path and the result to the callback from
 * the worker thread, not the UI thread.
 */
package com.iqiyi.qilin.trans.net.log;

import android.os.AsyncTask;
import android.os.Environment;

import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.common.QiLinTransUtils;
import com.iqiyi.qilin.trans.common.StaticConstants;
import com.iqiyi.qilin.trans.persist.SharedPreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the iQiyi QiLin SDK task com.iqiyi.qilin.trans.net.log.LogUploadPostAsyncClient:
 * posts the current log file (external storage /QiLinTrans/&lt;stored file name&gt;) to
 * StaticConstants.LOG_UPLOAD_SERVER_DOMAIN. No domain or no file counts as a failed upload.
 */
public class LogUploadPostAsyncClient extends AsyncTask<Void, Void, Void> {
    private final LogUploadCallback logUploadCallback;

    public LogUploadPostAsyncClient(LogUploadCallback logUploadCallback) {
        this.logUploadCallback = logUploadCallback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/QiLinTrans/"
                + SharedPreferenceManager.getInstance().getLogFileName();
        boolean success = false;
        File file = new File(path);
        if (QiLinTransUtils.isValidStr(StaticConstants.LOG_UPLOAD_SERVER_DOMAIN) && file.isFile()) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(StaticConstants.LOG_UPLOAD_SERVER_DOMAIN).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(StaticConstants.LOG_UPLOAD_TIMEOUT);
                connection.setReadTimeout(StaticConstants.LOG_UPLOAD_TIMEOUT);
                OutputStream output = connection.getOutputStream();
                FileInputStream input = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                int count;
                while ((count = input.read(buffer)) > 0) {
                    output.write(buffer, 0, count);
                }
                input.close();
                output.close();
                success = connection.getResponseCode() < 400;
                connection.disconnect();
            } catch (Exception e) {
                Logger.e("log upload error", e);
            }
        }
        if (logUploadCallback != null) {
            logUploadCallback.addLogUploadCallback(path, success);
        }
        return null;
    }
}
