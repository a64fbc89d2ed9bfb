/*
 * Fetches a cloud configuration with an HTTP GET on an AsyncTask background thread, parses it into
 * a shared CloudConfGlobal and hands the response text to a callback. doInBackground checks the
 * URL and the parse target, then request runs a retry loop. Each attempt opens a connection
 * through getConnection, reads the whole body, parses it and reports its outcome as a pingback.
 * The first attempt uses the short connect timeout and later attempts use the long one. The loop
 * ends at the first successful attempt, or once the attempt count passes the configured maximum.
 */
package com.iqiyi.qilin.trans.net;

import android.os.AsyncTask;

import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.common.PingBackTransType;
import com.iqiyi.qilin.trans.common.QiLinTransGlobal;
import com.iqiyi.qilin.trans.common.QiLinTransUtils;
import com.iqiyi.qilin.trans.common.StaticConstants;
import com.iqiyi.qilin.trans.net.data.CloudConfGlobal;
import com.iqiyi.qilin.trans.net.data.ParseCloudConf;
import com.iqiyi.qilin.trans.provider.QiLinPingBackHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ConnectTimeoutException;

public class CloudConfGetClient extends AsyncTask<Void, Void, Void> {

    /**
     * Supplies the content type, the doInput flag and the read timeout for every connection this
     * task opens.
     */
    private final HttpConf httpConf;
    private final String httpUrl;
    /**
     * Target that ParseCloudConf fills in; its code, msg and request id are read back for
     * pingbacks, and a null value means no request is made.
     */
    private final CloudConfGlobal cloudConfGlobal;
    /**
     * May be null, in which case the fetched text is discarded.
     */
    private CloudConfCallback cloudConfCallback;

    public CloudConfGetClient(HttpConf httpConf, String httpUrl, CloudConfGlobal cloudConfGlobal, CloudConfCallback cloudConfCallback) {
        this.httpConf = httpConf;
        this.httpUrl = httpUrl;
        this.cloudConfGlobal = cloudConfGlobal;
        this.cloudConfCallback = cloudConfCallback;
    }

    /**
     * 用于异步请求的回调
     */
    public interface CloudConfCallback {
        /**
         * Receives request's result, which is null when no body was read; it is invoked from
         * doInBackground, so it runs on the worker thread.
         */
        void addCloudConfCallback(String cloudConfData);
    }

    /**
     * 信任所有证书的TrustManager
     */
    public class DefaultTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Rejected input ends the task without any request, pingback or callback.
        if (!QiLinTransUtils.isValidStr(httpUrl) || cloudConfGlobal == null) {
            return null;
        }
        /**
         * 直接请求接口
         */
        String result = request(httpUrl, cloudConfGlobal);
        // The callback gets the result even when every attempt failed.
        if (cloudConfCallback != null) {
            cloudConfCallback.addCloudConfCallback(result);
        }
        return null;
    }

    private String request(String connectUrl, CloudConfGlobal cloudConfGlobal) {
        HttpURLConnection httpURLConnection;
        // Created once outside the loop, so the text of a later attempt is appended after that of
        // the earlier ones.
        StringBuffer stringBuffer = new StringBuffer();
        String resultData = null;

        // Cleared only in the success branch; every exception path leaves it true, so the loop
        // tries again.
        boolean needRetry = true;
        int max_retry_times = StaticConstants.CLOUD_CONF_RETRY_TIMES;
        // Counts attempts made. With a maximum of 2 the condition is checked at counts 1, 2 and 3,
        // so at most three attempts run.
        int retry_times = 0;
        do {
            // Reset for each attempt so that a pingback never carries an earlier attempt's code.
            String errorCode = "";
            String errorMessage = "";
            try {
                //进行第一次尝试时，采用短超时；进行第二次尝试时，采用长超时
                int timeout;
                if (retry_times == 0) {
                    timeout = StaticConstants.CLOUD_CONF_TIMEOUT;
                } else {
                    timeout = StaticConstants.MAX_CLOUD_CONF_TIMEOUT;
                }
                // Incremented before anything that can throw, so failed attempts also count toward
                // the limit.
                retry_times++;
                URL url = new URL(connectUrl);
                // If TLS setup fails, getConnection returns null; the next call then throws and
                // the generic handler reports a network error (1801).
                httpURLConnection = getConnection(url, "GET", httpConf.getcType());
                // Only the connect timeout varies per attempt; the read timeout comes from
                // httpConf.
                httpURLConnection.setConnectTimeout(timeout);
                // The elapsed time covers connecting plus waiting for the response stream, and it
                // is compared with the same timeout below.
                long start = System.currentTimeMillis();
                httpURLConnection.connect();
                InputStream inputStream = httpURLConnection.getInputStream();
                long end = System.currentTimeMillis();
                /*
                 *   读取返回内容
                 */
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                    stringBuffer.append("\n");
                }
                bufferedReader.close();
                resultData = stringBuffer.toString();
                inputStream.close();
                //解析
                ParseCloudConf parseCloudConf = new ParseCloudConf();
                // A parse exception and a parsed code of -1 both map to 1803. Any other parsed
                // code and message are passed through as they are.
                try {
                    parseCloudConf.parseData(resultData, cloudConfGlobal);
                    errorCode = String.valueOf(cloudConfGlobal.getCode());
                    errorMessage = cloudConfGlobal.getMsg();
                    if (cloudConfGlobal.getCode() == -1) {
                        errorCode = "1803";
                        errorMessage = "parse error";
                    }
                } catch (Exception e) {
                    errorCode = "1803";
                    errorMessage = "parse error";
                }
                //检测是否超时
                if (httpURLConnection.getResponseCode() >= 400) {
                    errorCode = "1801";
                    errorMessage = "network error";
                } else if (end - start > timeout) {
                    Logger.d("seed cloud conf " + connectUrl + " failed with timeout error, time = " + (end - start));
                    errorCode = "1802";
                    errorMessage = "timeout";
                } else {
                    Logger.d("seed cloud conf " + connectUrl + " success");
                    needRetry = false;
                }
                //pingback
                QiLinPingBackHelper.getInstance().
                        uploadPingBack(PingBackTransType.TRANS_TYPE_CLOUD_CONF, errorCode, errorMessage,
                                "", "", cloudConfGlobal.getRequestId(), QiLinTransGlobal.getGenerateStartId());
                httpURLConnection.disconnect();
            } catch (SocketTimeoutException e) {
                QiLinPingBackHelper.getInstance().
                        uploadPingBack(PingBackTransType.TRANS_TYPE_CLOUD_CONF, "1802", "timeout",
                                "", "", cloudConfGlobal.getRequestId(), QiLinTransGlobal.getGenerateStartId());
            } catch (ConnectTimeoutException e) {
                QiLinPingBackHelper.getInstance().
                        uploadPingBack(PingBackTransType.TRANS_TYPE_CLOUD_CONF, "1802", "timeout",
                                "", "", cloudConfGlobal.getRequestId(), QiLinTransGlobal.getGenerateStartId());
            } catch (Exception e) {
                // Any other failure, including a bad URL or a read error, is logged and reported
                // as 1801.
                Logger.e("get cloud conf request error: ", e);
                errorCode = "1801";
                errorMessage = "network error";
                //pingback
                QiLinPingBackHelper.getInstance().
                        uploadPingBack(PingBackTransType.TRANS_TYPE_CLOUD_CONF, errorCode, errorMessage,
                                "", "", cloudConfGlobal.getRequestId(), QiLinTransGlobal.getGenerateStartId());
            }
            //打印结果日志
            if (QiLinTransUtils.isValidStr(resultData)) {
                Logger.d("cloud conf " + resultData);
            }
        } while (needRetry && retry_times <= max_retry_times);

        return resultData;

    }

    /**
     * Builds an unconnected GET or other method connection. HTTPS uses a TLS context with no key
     * managers and null trust managers, so the platform's default trust checks apply. The method
     * returns null when TLS setup throws.
     */
    private HttpURLConnection getConnection(URL url, String method, String contentType) throws IOException {
        HttpURLConnection httpURLConnection = null;

        Logger.d("get url.getProtocol: " + url.getProtocol());
        if ("https".equals(url.getProtocol())) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(new KeyManager[0], null, new SecureRandom());
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection = httpsURLConnection;
                httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            } catch (Exception e) {
                Logger.e("getConnect error: ", e);
                httpURLConnection = null;
            }
        } else {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        }

        if (httpURLConnection != null) {
            httpURLConnection.setRequestMethod(method);
            httpURLConnection.setDoInput(httpConf.getDoInput());
            httpURLConnection.setDoOutput(false);
            httpURLConnection.setReadTimeout(httpConf.getReadTimeOut());

            // A fresh header map holding only Host is copied onto the connection one entry at a
            // time.
            HttpHeader httpHeader = new HttpHeader();
            httpHeader.setHeader("Host", url.getHost());
            for (Map.Entry<String, String> entry : httpHeader.getHeader().entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                httpURLConnection.setRequestProperty(key, value);
            }
        }

        return httpURLConnection;
    }

}
