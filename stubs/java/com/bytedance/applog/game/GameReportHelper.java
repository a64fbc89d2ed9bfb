// Stand-in for com.bytedance.applog.game.GameReportHelper (ByteDance AppLog game events): sends
// nothing; records the events it gets in AppLog.calls.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

public class GameReportHelper {

	public static void onEventRegister(String method, boolean isSuccess) {
		AppLog.calls.add("onEventRegister:" + method + "," + isSuccess);
	}

	public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
		AppLog.calls.add("onEventPurchase:" + id + "," + isSuccess + "," + amount);
	}

	public static void onEventCreateGameRole(String roleId) {
		AppLog.calls.add("onEventCreateGameRole:" + roleId);
	}

	public static void onEventLogin(String method, boolean isSuccess) {
		AppLog.calls.add("onEventLogin:" + method + "," + isSuccess);
	}

	public static void onEventUpdateLevel(int level) {
		AppLog.calls.add("onEventUpdateLevel:" + level);
	}
}
