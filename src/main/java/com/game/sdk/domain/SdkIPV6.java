/*
 * Fetches a short text response from the static IPV6url on a new plain thread. It stores the
 * response in the static IPV6 and hands it to an AllCallback.
 */
package com.game.sdk.domain;

import android.content.Context;
import android.util.Log;

import com.game.sdk.callback.AllCallback;
import com.game.sdk.domain.base.HttpHelper;
import com.game.sdk.utils.Encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 获取IPV6
 */

public class SdkIPV6 {
    //获取IPV6 url
    public static String IPV6url="http://ipv6.sdkhost.example/get_ip";
    //IPV6号码
    public static String IPV6="";
    /**
     * 在子线程中请求IPV6，结果通过回调返回
     */
    public static void getIPV6Ids(final Context context, final AllCallback callback) {
        // The callback runs on this worker thread, not the main thread. It is called on every
        // path, so it must be non-null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //1.连接网络
                InputStream inputStream = fetchIpStream(context);
                //2.读出Ip
                String ipv6="";
                // IPV6 is updated only when a stream was obtained. A failed request keeps the
                // previous value, while the callback receives "".
                if (inputStream != null) {
                    ipv6 = Encrypt.readFromNetStream(inputStream);
                    IPV6=ipv6;
                }
                //3.回调结果
                callback.onAllResult(ipv6);
            }
        }).start();
    }
    //获取连接网络inputstream
    private static InputStream fetchIpStream(Context context) {
        InputStream inputStream = null;
        try {
            // A null connection skips the request. With a connection, a non-200 status or an
            // IOException both leave the method returning null.
            HttpURLConnection connection = HttpHelper.openShortTimeoutConnection(context, IPV6url, "GET");
            if (connection != null) {
                //有网
                connection.connect();
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream=connection.getInputStream();
                }
            }
        } catch (IOException err) {
            Log.e("catch", "err: ", err);
        }
        return inputStream;
    }

}
