// Stand-in for com.ishumei.net.HttpClient (Shumei SDK internals used by com.ishumei.payload): sends
// nothing; keeps the last body posted in HttpClient.lastBody.
package com.ishumei.net;

import java.io.IOException;
import java.util.Map;

public class HttpClient {
	public static volatile byte[] lastBody;

	private HttpRequest request;

	public HttpClient withRequest(HttpRequest request) {
		this.request = request;
		return this;
	}

	public void post(byte[] body, Map<String, String> headers, String url) throws IOException {
		lastBody = body;
	}
}
