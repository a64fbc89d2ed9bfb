// Stand-in for com.ishumei.sdk.captcha.SmCaptchaWebView (Shumei captcha view): a WebView that loads
// nothing. initWithOption posts onReady(); the slider counts as solved when the view is clicked,
// or at once while the static autoPass is set (a test may clear it), and then
// onSuccess(rid, true) reaches the listener.
package com.ishumei.sdk.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

public class SmCaptchaWebView extends WebView {

	public static final int SMCAPTCHA_SUCCESS = 0;

	/** Non-null: every init or reload ends with onSuccess(rid, autoPass). */
	public static volatile Boolean autoPass = Boolean.TRUE;
	/** The rid handed to the listener on a pass. */
	public static volatile String rid = "sm-rid-test";

	private ResultListener listener;
	private SmOption option;

	public SmCaptchaWebView(Context context) {
		super(context);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSuccess(rid, true);
				}
			}
		});
	}

	public int initWithOption(SmOption smOption, ResultListener resultListener) {
		this.option = smOption;
		this.listener = resultListener;
		postResult();
		return SMCAPTCHA_SUCCESS;
	}

	public void reloadCaptcha() {
		postResult();
	}

	private void postResult() {
		final ResultListener target = listener;
		if (target == null) {
			return;
		}
		final Boolean pass = autoPass;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onReady();
				if (pass != null) {
					target.onSuccess(rid, pass);
				}
			}
		});
	}

	public interface ResultListener {
		void onReady();

		void onError(int code);

		void onSuccess(CharSequence rid, boolean pass);
	}

	public static class SmOption {
		private String organization;
		private String appId;
		private String mode;
		private String tipMessage;
		private String channel;
		private String deviceId;

		public void setOrganization(String organization) {
			this.organization = organization;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public void setMode(String mode) {
			this.mode = mode;
		}

		public void setTipMessage(String tipMessage) {
			this.tipMessage = tipMessage;
		}

		public void setChannel(String channel) {
			this.channel = channel;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}
	}
}
