/*
 * Keeps a host-to-IP map, read under its own lock, for rewriting URLs to IP addresses, and adjusts
 * certificate checks for connections made that way. With no entry for a host, getIpUrl returns an
 * empty string.
 */
package com.game.sdk.domain.base;

import android.content.Context;
import android.text.TextUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * HttpDNS：域名换成解析出的 IP（没有解析结果时用原地址）
 */
public class HttpDnsManager {
	private static HttpDnsManager instance;
	/*域名 -> IP*/
	private final Map<String, String> hostIps = new HashMap<String, String>();

	public static synchronized HttpDnsManager getInstance() {
		if (instance == null) {
			instance = new HttpDnsManager();
		}
		return instance;
	}

	/**
	 * 没有 HttpDNS 服务可连，无需保存什么
	 */
	public void init(Context context) {
	}

	/**
	 * 返回把域名换成 IP 的地址，没有解析结果时返回 ""
	 */
	public String getIpUrl(URL url, String strUrl) {
		String ip;
		synchronized (hostIps) {
			ip = hostIps.get(url.getHost());
		}
		if (TextUtils.isEmpty(ip)) {
			return "";
		}
		return strUrl.replaceFirst(Pattern.quote(url.getHost()), Matcher.quoteReplacement(ip));
	}

	/**
	 * IP 直连 https 时按 Host 头里的域名校验证书
	 */
	public void setupHttpsConnection(HttpsURLConnection conn) {
		final String host = conn.getRequestProperty("Host");
		// A missing Host header, or one equal to the URL's host, keeps the default verifier.
		if (host == null || host.equals(conn.getURL().getHost())) {
			return;
		}
		conn.setHostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				// Checks the certificate against the name in the Host header instead of the IP the
				// connection used.
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
			}
		});
	}
}
