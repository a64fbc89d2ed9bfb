/*
 * Builds configured, not yet connected HttpURLConnection objects for SDK requests and probes
 * whether a URL answers. openConnection first checks connectivity with isNetworkAvailable; when
 * offline it posts a toast on the main thread and returns null. Any URL containing "https" is
 * routed to openHttpsConnection, which also passes the connection through
 * HttpDnsManager.setupHttpsConnection. Both of these swap in an IP-based URL from HttpDnsManager
 * when one is returned, keeping the original host in the Host header. openShortTimeoutConnection
 * skips HttpDNS and uses 3-second timeouts, so callers must treat null from any opener as "no
 * network or setup failed".
 */
package com.game.sdk.domain.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.utils.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpHelper {
    /**
     * Milliseconds: 5 s to connect and 10 s to read, shared by openConnection, openHttpsConnection
     * and isUrlReachable.
     */
    public static final int CONNECT_TIMEOUT = 5000;
    public static final int READ_TIMEOUT = 10000;

    public static HttpURLConnection openConnection(Context context,
                                                    String strUrl, String method) {
        // The toast is posted to the main thread, so this returns null at once from any thread.
        if (!isNetworkAvailable(context)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context,
                            "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\u72b6\u6001\uff01", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }
        URL url = null;
        HttpURLConnection conn = null;

        // A plain substring test, so any URL containing "https" anywhere goes to
        // openHttpsConnection, which repeats the network check before building its own connection.
        if (strUrl.contains("https")) {
            return openHttpsConnection(context, strUrl, method);
        }
        try {
            url = new URL(strUrl);
            // This first connection is opened even when HttpDNS supplies a replacement;
            // openConnection does not connect, so the discarded object sends nothing.
            conn = (HttpURLConnection) url.openConnection();

            // 使用HttpDNS解析后的地址，Host头保留原域名
            String newUrl = HttpDnsManager.getInstance().getIpUrl(url, strUrl);
            // A null or empty result means no IP mapping, so the connection to the original domain
            // is kept as is.
            if (!TextUtils.isEmpty(newUrl)) {
                conn = (HttpURLConnection) new URL(newUrl).openConnection();
                Logger.msg("httpDns = " + url.getHost());
                // The request goes to the IP, but the Host header carries the original domain so
                // the server can still route it by name.
                conn.setRequestProperty("Host", url.getHost());
            }


            // Disables keep-alive so each request uses its own socket.
            conn.setRequestProperty("Connection", "close");
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // method must be non-null; only exactly "GET" turns output off, and any other value
            // such as "POST" allows a request body.
            if (method.equals("GET")) {
                conn.setDoOutput(false);
            } else {
                conn.setDoOutput(true);
            }
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Accept-Charset", "utf-8");

        } catch (IOException e) {
            e.printStackTrace();
            Logger.msg("\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38 : " + e.getMessage());
            return null;
        }

        return conn;
    }

    private static HttpURLConnection openHttpsConnection(Context context,
                                                         String strUrl, String method) {
        if (!isNetworkAvailable(context)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context,
                            "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\u72b6\u6001\uff01", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }
        URL url = null;
        HttpsURLConnection conn = null;
        try {
            url = new URL(strUrl);
            conn = (HttpsURLConnection) url.openConnection();

            // 使用HttpDNS解析后的地址，Host头保留原域名
            String newUrl = HttpDnsManager.getInstance().getIpUrl(url, strUrl);
            if (!TextUtils.isEmpty(newUrl)) {
                conn = (HttpsURLConnection) new URL(newUrl).openConnection();
                conn.setRequestProperty("Host", url.getHost());
            }


            // 关闭长连接
            conn.setRequestProperty("Connection", "close");
            // Applied to whichever connection is kept, the IP-based one or the original.
            HttpDnsManager.getInstance().setupHttpsConnection(conn);

            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            if (method.equals("GET")) {
                conn.setDoOutput(false);
            } else {
                conn.setDoOutput(true);
            }
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Accept-Charset", "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.msg("\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38 : " + e.getMessage());
            return null;
        }

        return conn;
    }

    public static HttpURLConnection openShortTimeoutConnection(Context context,
                                                               String strUrl, String method) {
        if (!isNetworkAvailable(context)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context,
                            "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\u72b6\u6001\uff01", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }
        URL url = null;
        HttpURLConnection conn = null;
        try {
            url = new URL(strUrl);
            // No HttpDNS substitution here, so the request goes to the host written in strUrl.
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Connection", "close");
            conn.setRequestMethod(method);
            conn.setConnectTimeout(3 * 1000);// 3秒连接不上
            conn.setReadTimeout(3 * 1000);// 3秒获取不到数据
            if (method.equals("GET")) {
                conn.setDoOutput(false);
            } else {
                conn.setDoOutput(true);
            }
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Accept-Charset", "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.msg("\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38 : " + e.getMessage());
            return null;
        }

        return conn;
    }

    /**
     * True only when an active network exists, is connected or connecting, and reports itself
     * available; a null manager, null info or any thrown exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                    return netInfo.isAvailable();
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Compares the active network's extra info with three APN names, ignoring case; a missing
     * network or missing extra info gives false.
     */
    private static boolean isWapNetwork(Context context) {
        boolean status = false;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo == null)
                return false;
            String type = networkInfo.getExtraInfo();
            if (type == null)
                return false;
            if ("cmwap".equalsIgnoreCase(type) || "3gwap".equalsIgnoreCase(type) || "uniwap".equalsIgnoreCase(type)) {
                status = true;
            }
        }
        return status;
    }

    /**
     * 测试是否可以连接该url
     */
    public static boolean isUrlReachable(String strUrl) {
        URL url;
        try {
            url = new URL(strUrl);
            // No connectivity check here, and getResponseCode performs the request, so this call
            // blocks up to the timeouts and must run off the main thread.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn != null) {
                conn.setConnectTimeout(CONNECT_TIMEOUT);// 5秒连接不上
                conn.setReadTimeout(READ_TIMEOUT);// 10秒获取不到数据
                int code = conn.getResponseCode();
                Log.e("CHECURL", "code = " + code);
                // Only 200 counts as reachable; any other code, such as 404 or 500, falls through
                // to false, as does any exception.
                if (code == HttpURLConnection.HTTP_OK)
                    return true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Logger.msg(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Logger.msg(e.getMessage());
        }
        return false;
    }

}
