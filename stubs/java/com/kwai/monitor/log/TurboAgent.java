// Stand-in for com.kwai.monitor.log.TurboAgent (Kuaishou ad SDK): sends nothing; records the calls
// it gets in TurboAgent.calls and hands an OAID to a registered listener at once.
package com.kwai.monitor.log;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurboAgent {

	/** The OAID handed to listeners: the device OAID of the MSA stand-in; a test may change it. */
	public static volatile String oaid = MdidSdkHelper.oaid;
	/** Calls received, e.g. "init:appId", "onPay:6.0", "onGameCreateRole:name". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public static volatile TurboConfig config;

	public static void init(TurboConfig turboConfig) {
		config = turboConfig;
		calls.add("init:" + turboConfig.appId);
	}

	public static void onRegister() {
		calls.add("onRegister");
	}

	public static void onPay(double money) {
		calls.add("onPay:" + money);
	}

	public static void onGameCreateRole(String roleName) {
		calls.add("onGameCreateRole:" + roleName);
	}

	public static void onAppActive() {
		calls.add("onAppActive");
	}

	public static void onPageResume() {
		calls.add("onPageResume");
	}

	public static void onPagePause() {
		calls.add("onPagePause");
	}

	public static void onGameUpgradeRole(int level) {
		calls.add("onGameUpgradeRole:" + level);
	}

	public static void registerOAIDListener(Context context, OAIDListener listener) {
		calls.add("registerOAIDListener");
		listener.OnOAIDValid(oaid);
	}

	public static void unRegisterOAIDListener() {
		calls.add("unRegisterOAIDListener");
	}
}
