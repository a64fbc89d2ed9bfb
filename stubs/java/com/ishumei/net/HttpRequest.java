// Stand-in for com.ishumei.net.HttpRequest (Shumei SDK internals used by com.ishumei.payload): holds
// the request settings only.
package com.ishumei.net;

public class HttpRequest {
	public final String url;
	public final String httpsCrt;
	public final boolean checkCrt;

	private HttpRequest(String url, String httpsCrt, boolean checkCrt) {
		this.url = url;
		this.httpsCrt = httpsCrt;
		this.checkCrt = checkCrt;
	}

	public static HttpRequest create(String url, String httpsCrt, boolean checkCrt) {
		return new HttpRequest(url, httpsCrt, checkCrt);
	}
}
