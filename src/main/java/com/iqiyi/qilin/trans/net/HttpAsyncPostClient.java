/*
 * Sends one tracking event as an encrypted form POST on an AsyncTask background thread and turns
 * the outcome into an error code for UploadTransCallback. doInBackground parses the JSON arguments
 * and calls request in a loop until a non-empty response arrives. request merges stored values
 * from SharedPreferenceManager into the extra JSON, builds the upload object, assigns a new
 * request id and calls postRequest. postRequest encrypts the data with buildQuery and writes it
 * over a connection from getConnection. request records the id in reqId and postRequest records
 * the status in responseCode, and doInBackground reads both after the loop; the sdp value from the
 * response is then stored for the next upload.
 */
package com.iqiyi.qilin.trans.net;

import android.os.AsyncTask;
import android.os.Build;

import com.iqiyi.qilin.trans.common.Logger;
import com.iqiyi.qilin.trans.common.QiLinTransGlobal;
import com.iqiyi.qilin.trans.common.QiLinTransUtils;
import com.iqiyi.qilin.trans.common.StaticConstants;
import com.iqiyi.qilin.trans.net.data.GenerateUploadData;
import com.iqiyi.qilin.trans.net.data.ParseUploadData;
import com.iqiyi.qilin.trans.net.internal.EncryptUrl;
import com.iqiyi.qilin.trans.net.internal.RSAEncrypt;
import com.iqiyi.qilin.trans.persist.SharedPreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

/**
 * Posts one encrypted tracking event. params must hold the wait flag ("1" or "0"), URL,
 * transType, payload JSON and extra JSON, in that order. The outcome is always reported through
 * uploadTransCallback, except when the input is rejected before any request is made.
 */
public class HttpAsyncPostClient extends AsyncTask<String, Void, Void> {
    /**
     * Supplies the content type and the connect and read timeouts used for each attempt.
     */
    private final HttpConf httpConf = new HttpConf();
    /**
     * A value of 0 means no status was ever received. It is overwritten on each attempt, so only
     * the last attempt's status is classified.
     */
    private int responseCode = 0;
    /**
     * Regenerated on every attempt by request; buildQuery uses its last 20 characters as the
     * encryption key argument.
     */
    private String reqId = "";
    private UploadTransCallback uploadTransCallback;

    public HttpAsyncPostClient(UploadTransCallback uploadTransCallback) {
        this.uploadTransCallback = uploadTransCallback;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Too few arguments, or an empty wait flag, ends the task silently without a callback.
        if (params.length < 4) {
            return null;
        }
        String isWait = params[0];
        if (!QiLinTransUtils.isValidStr(isWait)) {
            return null;
        }
        String connectUrl = params[1];
        String transType = params[2];
        JSONObject jsonObject;
        JSONObject extraData;

        // A payload or extra string that fails to convert ends the task without a callback.
        try {
            jsonObject = QiLinTransUtils.StringToJSONObject(params[3]);
            extraData = QiLinTransUtils.StringToJSONObject(params[4]);
        } catch (Exception e) {
            Logger.e("string to json object error");
            return null;
        }

        if (!QiLinTransUtils.isValidStr(connectUrl)) {
            return null;
        }

        String resultData = "";
        // Timed before the loop, so the timeout check measures all attempts together, not the last
        // one alone.
        long start = System.currentTimeMillis();
        int max_retry_times = StaticConstants.UPLOAD_RETRY_TIMES;
        int retry_times = 0;
        // request returns "" on any failure, so each failure triggers another attempt. With
        // UPLOAD_RETRY_TIMES = 2, attempts run while the count is 0, 1 and 2, three in total.
        do {
            resultData = request(isWait, connectUrl, transType, jsonObject, extraData);
            retry_times++;
        } while (!QiLinTransUtils.isValidStr(resultData) && retry_times <= max_retry_times);
        long end = System.currentTimeMillis();

        // Default that remains when the response parses but has no status field.
        String errorCode = "1703";
        String errorMessage = "parse error";
        try {
            // Order of precedence: no status or an HTTP error comes first, then total time over
            // UPLOAD_TIMEOUT, then the server's own status. For example, HTTP 200 arriving after
            // the timeout still gives 1702.
            if (responseCode >= 400 || responseCode == 0) {
                errorCode = "1701";
                errorMessage = "network error";
                Logger.d("upload transType " + transType + " failed with network error");
            } else if (end - start > StaticConstants.UPLOAD_TIMEOUT) {
                errorCode = "1702";
                errorMessage = "timeout";
                Logger.d("upload transType " + transType + " failed with timeout error, time = " + (end - start));
            } else {
                try {
                    String status = ParseUploadData.parseData(resultData, "status");
                    String message = ParseUploadData.parseData(resultData, "message");
                    if (!QiLinTransUtils.isValidStr(status)) {
                        Logger.d("upload transType " + transType + " failed with parse params error");
                    } else {
                        // The server's status becomes the error code, and "200" is then rewritten
                        // to "0" with the message "success".
                        errorCode = status;
                        errorMessage = message;
                    }
                } catch (Exception e) {
                    Logger.d("upload transType " + transType + " failed with parse params error");
                }
                if ("200".equals(errorCode)) {
                    errorCode = "0";
                    errorMessage = "success";
                    Logger.d("upload transType " + transType + " success");
                }
                Logger.d("upload transType = " + transType + ", get response from upload engine " + resultData);
            }
            // Network and timeout outcomes send an empty body to the callback. Parse errors and
            // non-200 server statuses pass the raw response.
            if ("1701".equals(errorCode) || "1702".equals(errorCode)) {
                uploadTransCallback.addUploadTransCallback(errorCode, errorMessage, "", transType, reqId, QiLinTransGlobal.getGenerateStartId());
            } else {
                // The activation flag is stored only for active_app events whose extra data has a
                // non-empty imei, and only when the outcome is neither 1701 nor 1702, whatever
                // status the server sent.
                if ("active_app".equals(transType) && extraData.has("imei") && QiLinTransUtils.isValidStr(extraData.getString("imei"))) {
                    SharedPreferenceManager.getInstance().setActivateApp("1");
                }
                uploadTransCallback.addUploadTransCallback(errorCode, errorMessage, resultData, transType, reqId, QiLinTransGlobal.getGenerateStartId());
            }

            // The sdp returned by the server is saved for request to attach to the next upload. It
            // is cleared when missing or when parsing throws.
            try {
                String sdp = ParseUploadData.parseData(resultData, "sdp");
                if (QiLinTransUtils.isValidStr(sdp)) {
                    SharedPreferenceManager.getInstance().setEngineSDP(sdp);
                } else {
                    SharedPreferenceManager.getInstance().setEngineSDP("");
                }
            } catch (Exception e) {
                SharedPreferenceManager.getInstance().setEngineSDP("");
            }
            return null;
        } catch (Exception e) {
            Logger.e("upload transType " + transType + " failed");
            if (end - start > StaticConstants.UPLOAD_TIMEOUT) {
                errorCode = "1702";
                errorMessage = "timeout";
                uploadTransCallback.addUploadTransCallback(errorCode, errorMessage, "", transType, reqId, QiLinTransGlobal.getGenerateStartId());
            } else {
                errorCode = "1701";
                errorMessage = "network error";
                uploadTransCallback.addUploadTransCallback(errorCode, errorMessage, "", transType, reqId, QiLinTransGlobal.getGenerateStartId());
            }
            return null;
        }
    }

    /**
     * Builds and posts one attempt and returns "" on any exception. extraData is changed in place,
     * so each retry puts the same keys again with their current values.
     */
    private String request(String isWait, String connectUrl, String transType, JSONObject jsonObject, JSONObject extraData) {
        String result = "";
        try {
            // The wait flag is always sent as uu. sdp, p and edp are added only when their source
            // value is valid.
            extraData.put("uu", isWait);
            String sdp = SharedPreferenceManager.getInstance().getEngineSDP();
            if (QiLinTransUtils.isValidStr(sdp)) {
                extraData.put("sdp", sdp);
            }
            if (QiLinTransUtils.isValidJSONObject(jsonObject)) {
                extraData.put("p", jsonObject);
            }
            String uploadPenetrate = SharedPreferenceManager.getInstance().getUploadPenetrate();
            if (QiLinTransUtils.isValidStr(uploadPenetrate)) {
                extraData.put("edp", uploadPenetrate);
            }
            JSONObject uploadData = GenerateUploadData.generateData(transType, jsonObject, extraData);

            long ts = QiLinTransUtils.getCurTime();
            Random random = new Random();
            int rand = random.nextInt(10000);
            // A fresh id is made per attempt from the start id, the timestamp and a random number
            // from 0 to 9999, then hashed with md5. The same id is also put into the payload as
            // rid.
            reqId = QiLinTransUtils.md5(QiLinTransGlobal.getGenerateStartId() + ts + rand);
            uploadData.put("rid", reqId);
            uploadData.put("ts", String.valueOf(ts));

            result = postRequest(connectUrl, uploadData, "UTF-8", httpConf.getConnectTimeOut(), httpConf.getReadTimeOut(), ts, transType);
        } catch (Exception e) {
            Logger.e("post request error: ", e);
        }

        return result;
    }

    /**
     * Posts the encrypted query and returns the response body. If buildQuery returns null, an
     * empty body is still posted. IOExceptions propagate to request, which turns them into "".
     */
    private String postRequest(String connectUrl, JSONObject uploadData, String charset, int connect_timeout, int read_timeout, long ts, String transType) throws IOException {
        OutputStream output = null;
        byte[] bytes = new byte[0];

        String query = buildQuery(uploadData, charset, ts);
        if (query != null) {
            bytes = query.getBytes(charset);
            RSAEncrypt.encrypt(RSAEncrypt.PUBLIC_KEY, query);
        }
        String response = null;

        try {
            HttpURLConnection connection;
            try {
                URL url = new URL(connectUrl);
                connection = getConnection(url, "POST", httpConf.getcType());
                connection.setConnectTimeout(connect_timeout);
                connection.setReadTimeout(read_timeout);
            } catch (IOException e) {
                Logger.e("upload trans error", e);
                throw e;
            }
            // The status is read before the body so that it is recorded even when
            // getResponseAsString throws for an error response.
            output = connection.getOutputStream();
            output.write(bytes);
            output.flush();
            responseCode = connection.getResponseCode();
            response = getResponseAsString(connection);
        } catch (IOException e) {
            throw e;
        } finally {
            // Only the output stream is closed here; getStreamAsString closes the input or error
            // stream.
            if (output != null) {
                output.close();
            }
        }
        return response;
    }

    /**
     * Builds sid followed by rid, ost, sv, ts and ecv pairs appended through combinationUrl, then
     * an e pair holding the encrypted JSON. The plain JSON itself is never sent.
     */
    private String buildQuery(final JSONObject params, final String charset, long ts) throws IOException {
        String encryptedParam;
        String basicData = "sid" + "=" + QiLinTransGlobal.getGenerateStartId() + QiLinTransUtils.combinationUrl("rid", reqId) +
                QiLinTransUtils.combinationUrl("ost", "a") +
                QiLinTransUtils.combinationUrl("sv", StaticConstants.SDK_VERSION) + QiLinTransUtils.combinationUrl("ts", String.valueOf(ts))
                + QiLinTransUtils.combinationUrl("ecv", StaticConstants.ENCRYPT_VERSION);
        // Returns null for invalid JSON, and also when encryption throws, for example when reqId
        // is shorter than 20 characters and substring fails.
        if (!QiLinTransUtils.isValidJSONObject(params)) {
            return null;
        }
        try {
            encryptedParam = QiLinTransUtils.combinationUrl("e", EncryptUrl.EncryptData(params.toString(), reqId.substring(reqId.length() - 20)));
        } catch (Exception e) {
            Logger.e("post data encrypt error");
            return null;
        }

        return basicData + encryptedParam;
    }

    /**
     * Unlike the config client, this throws IOException instead of returning null, so callers
     * never get a null connection. The Content-Type header is taken from contentType.
     */
    private HttpURLConnection getConnection(URL url, String method, String contentType) throws IOException {
        HttpURLConnection httpURLConnection;

        if ("https".equals(url.getProtocol())) {
            SSLContext sslContext;

            try {
                sslContext = SSLContext.getInstance("TLS");
                // Null trust managers make the context fall back to the platform's default trust
                // checks.
                sslContext.init(new KeyManager[0], null, new SecureRandom());
            } catch (Exception e) {
                throw new IOException(e);
            }
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
            httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            httpURLConnection = httpsURLConnection;
        } else {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        }

        httpURLConnection.setRequestMethod(method);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestProperty("Accept", "text/xml,text/javascript,text/html");
        // Sends the device model as the User-Agent.
        httpURLConnection.setRequestProperty("User-Agent", Build.MODEL);
        httpURLConnection.setRequestProperty("Content-Type", contentType);

        return httpURLConnection;
    }

    /**
     * A non-null error stream means the server replied with an error status. Its body is thrown as
     * an IOException, or the code and message if the body is empty, so request returns "" and the
     * upload is retried.
     */
    private String getResponseAsString(HttpURLConnection conn) throws IOException {
        String charset = getResponseCharset(conn.getContentType());
        InputStream errorStream = conn.getErrorStream();
        if (errorStream == null) {
            return getStreamAsString(conn.getInputStream(), charset);
        } else {
            String msg = getStreamAsString(errorStream, charset);
            if (!QiLinTransUtils.isValidStr(msg)) {
                throw new IOException(conn.getResponseCode() + ":" + conn.getResponseMessage());
            } else {
                throw new IOException(msg);
            }
        }
    }

    /**
     * Takes the value of the first semicolon-separated part that starts with charset. For example,
     * "application/json; charset=gbk" gives "gbk", while "text/html" or a bare "charset=" keeps
     * UTF-8.
     */
    private static String getResponseCharset(String ctype) {
        String charset = "UTF-8";

        if (QiLinTransUtils.isValidStr(ctype)) {
            String[] params = ctype.split(";");
            for (String param : params) {
                param = param.trim();

                if (param.startsWith("charset")) {
                    String[] pair = param.split("=", 2);

                    if (pair.length == 2) {
                        if (QiLinTransUtils.isValidStr(pair[1])) {
                            charset = pair[1].trim();
                        }
                    }
                    break;
                }
            }
        }
        return charset;
    }

    /**
     * Reads in 256-character chunks until read reports the end of the stream, and closes the
     * stream even when decoding throws.
     */
    private static String getStreamAsString(InputStream stream, String charset) throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
            StringWriter writer = new StringWriter();

            char[] chars = new char[256];
            int count = 0;
            while ((count = reader.read(chars)) > 0) {
                writer.write(chars, 0, count);
            }

            return writer.toString();
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Both checks return without throwing, so this manager accepts any certificate chain, and it
     * lists no accepted issuers.
     */
    public static class DefaultTrustManager implements X509TrustManager {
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
}
