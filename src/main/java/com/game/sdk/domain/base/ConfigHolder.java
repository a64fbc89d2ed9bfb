/*
 * Process-wide static slots for the latest init data, the user token and an H5 cookie, plus a
 * lazily created singleton that offers a plain GET stream helper.
 */
package com.game.sdk.domain.base;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 初始化数据、登录 token 等进程内配置
 */
public class ConfigHolder {
	/*最近一次初始化成功返回的 data*/
	public static String initData;
	/*登录后的用户 token*/
	public static String userToken;
	/*H5 页面 cookie*/
	public static String cookieId;

	private static ConfigHolder instance;

	/**
	 * The context is not used; every call returns the same instance.
	 */
	public static synchronized ConfigHolder getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigHolder();
		}
		return instance;
	}

	/**
	 * GET 请求，返回 200 时的输入流，否则 null
	 */
	public InputStream openStream(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(HttpHelper.CONNECT_TIMEOUT);
		conn.setReadTimeout(HttpHelper.READ_TIMEOUT);
		conn.setRequestMethod("GET");
		// Any status other than 200 returns null. On 200 the caller owns the returned stream and
		// must close it.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return conn.getInputStream();
		}
		return null;
	}
}
