// Stand-in for com.mobile.auth.gatewayauth.model.TokenRet (Aliyun phone-number auth SDK): the
// answer JSON of the auth calls ("code", "token"). fromJson throws IllegalArgumentException on text
// that is not a JSON object.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
	private String code;
	private String token;

	public static TokenRet fromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			TokenRet ret = new TokenRet();
			ret.code = obj.optString("code", null);
			ret.token = obj.optString("token", null);
			return ret;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getCode() {
		return code;
	}

	public String getToken() {
		return token;
	}
}
