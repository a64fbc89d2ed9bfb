// Stand-in for com.mobile.auth.gatewayauth.PhoneNumberAuthHelper (Aliyun phone-number one-tap
// sign-in SDK): talks to no carrier. Answers are posted to the main looper:
// checkEnvAvailable -> code 600024 while envAvailable (else failure 600008); accelerateLoginPage ->
// success; getLoginToken -> failure nextFailCode (600011) unless a test sets nextToken, then
// success {"code":"600000","token":nextToken}. clickUi lets a test press a control of the page.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {

	/** Whether the device can do one-tap sign-in; a test may change it. */
	public static volatile boolean envAvailable = true;
	/** When set by a test, the next getLoginToken calls succeed with this token. */
	public static volatile String nextToken;
	/** The failure code of getLoginToken while nextToken is null. */
	public static volatile String nextFailCode = "600011";
	/** How often quitLoginPage was called. */
	public static volatile int quitCount;

	private static PhoneNumberAuthHelper instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final PnsReporter reporter = new PnsReporter();
	private TokenResultListener listener;
	private AuthUIControlClickListener uiClickListener;
	/** The page settings last given. */
	public AuthUIConfig authUIConfig;
	public String authSDKInfo;

	public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener tokenListener) {
		if (instance == null) {
			instance = new PhoneNumberAuthHelper();
		}
		instance.listener = tokenListener;
		return instance;
	}

	public PnsReporter getReporter() {
		return reporter;
	}

	public void setAuthSDKInfo(String info) {
		this.authSDKInfo = info;
	}

	public void checkEnvAvailable(int type) {
		if (envAvailable) {
			postSuccess(codeJson("600024", null));
		} else {
			postFailure(codeJson("600008", null));
		}
	}

	public void accelerateLoginPage(int timeout, final PreLoginResultListener preLoginListener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				preLoginListener.onTokenSuccess("");
			}
		});
	}

	public void setAuthListener(TokenResultListener tokenListener) {
		this.listener = tokenListener;
	}

	public void getLoginToken(Context context, int timeout) {
		String token = nextToken;
		if (token != null) {
			postSuccess(codeJson("600000", token));
		} else {
			postFailure(codeJson(nextFailCode, null));
		}
	}

	public void quitLoginPage() {
		quitCount++;
	}

	public void removeAuthRegisterXmlConfig() {
	}

	public void removeAuthRegisterViewConfig() {
	}

	public void setAuthUIConfig(AuthUIConfig config) {
		this.authUIConfig = config;
	}

	public void setUIClickListener(AuthUIControlClickListener clickListener) {
		this.uiClickListener = clickListener;
	}

	/** Test hook: a press on the page's control with this code. */
	public void clickUi(String code, Context context, String json) {
		if (uiClickListener != null) {
			uiClickListener.onClick(code, context, json);
		}
	}

	private static String codeJson(String code, String token) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("code", code);
			if (token != null) {
				obj.put("token", token);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return obj.toString();
	}

	// The answer goes to the listener current at the call; it is dropped when the listener was
	// cleared (setAuthListener(null)) before delivery.
	private void postSuccess(final String ret) {
		final TokenResultListener target = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (target != null && listener != null) {
					target.onTokenSuccess(ret);
				}
			}
		});
	}

	private void postFailure(final String ret) {
		final TokenResultListener target = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (target != null && listener != null) {
					target.onTokenFailed(ret);
				}
			}
		});
	}
}
