/*
 * Sends one POST to the public base URL plus a path on a background thread and returns the
 * response text, or null. The body is either a JSON string that Encrypt may encode and compress,
 * sent as octet-stream, or a form built from NameValuePairs; the type of the third parameter picks
 * which. A missing connection, a non-200 status or an IOException yields null. Once a connection
 * is opened, it is always disconnected.
 */
package com.game.sdk.domain.base;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.game.sdk.bean.NameValuePair;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.Encrypt;
import com.game.sdk.utils.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

/**
 * 网络请求基类
 * 参数：(Context, 路径, json, 请求加密, 请求压缩, 返回解密, 返回解压) 或 (Context, 路径, List<NameValuePair>)
 * 返回：服务器返回的字串，失败为 null
 */
public abstract class BaseAsyncTask extends AsyncTask<Object, Integer, Object> {

	/*请求地址*/
	protected String requestInfo;

	@Override
	protected Object doInBackground(Object... params) {
		Context context = (Context) params[0];
		String url = Constants.URL_BASE_PUBLIC + params[1];
		// Kept in a field so failure logs and onPostExecute can name the request.
		requestInfo = url;
		HttpURLConnection conn = HttpHelper.openConnection(context, url, "POST");
		if (conn == null) {
			return null;
		}
		try {
			byte[] body;
			// A String third parameter selects JSON mode, which also reads params[3] to params[6].
			// Anything else is cast to a form list, and a null list sends an empty body.
			boolean isJson = params[2] instanceof String;
			if (isJson) {
				String json = (String) params[2];
				boolean encodeReq = (Boolean) params[3];
				boolean zipReq = (Boolean) params[4];
				body = Encrypt.computeData(json, encodeReq, zipReq);
				if (!zipReq) {
					// 不压缩时按 UTF-8 取字节
					body = (encodeReq ? Encrypt.encode(json) : json).getBytes("UTF-8");
				}
				conn.setRequestProperty("Content-Type", "application/octet-stream");
			} else {
				@SuppressWarnings("unchecked")
				List<NameValuePair> list = (List<NameValuePair>) params[2];
				StringBuilder sb = new StringBuilder();
				if (list != null) {
					for (NameValuePair pair : list) {
						if (sb.length() > 0) {
							sb.append("&");
						}
						// A null value becomes empty, so a pair ("page", null) is sent as page=;
						// names are not encoded.
						String value = pair.getValue() == null ? "" : pair.getValue();
						sb.append(pair.getName()).append("=").append(URLEncoder.encode(value, "UTF-8"));
					}
				}
				body = sb.toString().getBytes("UTF-8");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			}
			// A null body ends the request before anything is written.
			if (body == null) {
				return null;
			}
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.flush();
			os.close();
			// Any status other than 200 counts as failure, including other 2xx codes.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Logger.msg("请求失败 code = " + code + " " + requestInfo);
				return null;
			}
			if (isJson) {
				return Encrypt.readNetStream(conn.getInputStream(), (Boolean) params[5], (Boolean) params[6]);
			}
			// Form responses are never decrypted or decompressed; JSON mode takes those two flags
			// from params[5] and params[6].
			return Encrypt.readNetStream(conn.getInputStream(), false, false);
		} catch (IOException e) {
			Logger.msg("网络请求异常 : " + e.getMessage());
			Log.e("catch", "err: ", e);
			return null;
		} finally {
			conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		Logger.msg("请求完成：" + requestInfo);
	}
}
