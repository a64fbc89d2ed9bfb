// Stand-in for com.gism.sdk.GismSDK (UC Gism ad SDK): sends nothing; records the calls it gets in
// GismSDK.calls and hands an OAID to getOaid's callback at once.
package com.gism.sdk;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.gism.sdk.callback.onOaidGetCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GismSDK {

	/** The OAID handed to getOaid callers: the device OAID of the MSA stand-in; a test may change it. */
	public static volatile String oaid = MdidSdkHelper.oaid;
	/** Calls received, e.g. "init:appID", "onLaunchApp", "onEvent:pay,true,null,6.0". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public static volatile GismConfig config;

	public static void debug() {
		calls.add("debug");
	}

	public static void init(GismConfig gismConfig) {
		config = gismConfig;
		calls.add("init:" + gismConfig.appID);
	}

	public static void onLaunchApp() {
		calls.add("onLaunchApp");
	}

	public static void onExitApp() {
		calls.add("onExitApp");
	}

	public static void onEvent(GismEventBuilder.Event event) {
		calls.add("onEvent:" + event);
	}

	public static void getOaid(onOaidGetCallback callback) {
		calls.add("getOaid");
		callback.onOaidGet(oaid);
	}
}
