// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK): no payment is made. payV2 answers
// "cancelled" (resultStatus 6001) unless a test sets another result map (or null) in PayTask.result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	/** The answer of every payV2 call; a test may replace it. */
	public static volatile Map<String, String> result = cancelled();
	/** The order string of the last payV2 call. */
	public static volatile String lastOrderInfo;

	private static Map<String, String> cancelled() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("resultStatus", "6001");
		map.put("memo", "用户中途取消");
		map.put("result", "");
		return map;
	}

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		lastOrderInfo = orderInfo;
		Map<String, String> answer = result;
		return answer == null ? null : new HashMap<String, String>(answer);
	}
}
