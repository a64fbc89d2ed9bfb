// Stand-in for com.ipaynow.plugin.api.IpaynowPlugin (ipaynow WeChat pay plug-in): no payment is
// made. pay() posts to the main looper the static result, "cancelled" (respCode 02) unless a test
// sets another one, or onPluginError when a test sets IpaynowPlugin.error.
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {

	/** The answer of every pay call; a test may replace it. */
	public static volatile ResponseParams result = new ResponseParams("02", "", "支付取消");
	/** When set by a test, pay reports this error instead of a result. */
	public static volatile Throwable error;
	/** The pay data of the last pay call. */
	public static volatile String lastPayData;

	private static IpaynowPlugin instance;

	private Context context;
	private ReceivePayResult receiver;

	public static synchronized IpaynowPlugin getInstance() {
		if (instance == null) {
			instance = new IpaynowPlugin();
		}
		return instance;
	}

	public IpaynowPlugin init(Context context) {
		this.context = context;
		return this;
	}

	public IpaynowPlugin unCkeckEnvironment() {
		return this;
	}

	public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
		this.receiver = receiver;
		return this;
	}

	public void pay(String preSignStr) {
		lastPayData = preSignStr;
		final ReceivePayResult target = receiver;
		final ResponseParams answer = result;
		final Throwable failure = error;
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (failure != null) {
					target.onPluginError(failure);
				} else {
					target.onIpaynowTransResult(answer);
				}
			}
		});
	}
}
