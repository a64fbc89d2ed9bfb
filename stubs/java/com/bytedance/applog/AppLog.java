// Stand-in for com.bytedance.applog.AppLog (ByteDance / Toutiao AppLog SDK): sends nothing; records
// the calls it gets in AppLog.calls and hands an OAID to the observer at once.
package com.bytedance.applog;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.ArrayList;

public class AppLog {

	/** The OAID handed to observers: the device OAID of the MSA stand-in; a test may change it. */
	public static volatile String oaid = MdidSdkHelper.oaid;
	/** Calls received, e.g. "init:appId", "onResume", "setUserUniqueID:uid". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public static volatile InitConfig config;

	private static String did = "";
	private static String iid = "";
	private static String ssid = "";

	public static void init(Context context, InitConfig initConfig) {
		config = initConfig;
		did = UUID.randomUUID().toString();
		iid = UUID.randomUUID().toString();
		ssid = UUID.randomUUID().toString();
		calls.add("init:" + initConfig.appId);
	}

	public static void setEncryptAndCompress(boolean enable) {
		calls.add("setEncryptAndCompress:" + enable);
	}

	public static void onResume(Context context) {
		calls.add("onResume");
	}

	public static void onPause(Context context) {
		calls.add("onPause");
	}

	public static void setUserUniqueID(String id) {
		calls.add("setUserUniqueID:" + id);
	}

	public static void setOaidObserver(IOaidObserver oaidObserver) {
		calls.add("setOaidObserver:" + (oaidObserver != null));
		if (oaidObserver != null) {
			oaidObserver.onOaidLoaded(new IOaidObserver.Oaid(oaid));
		}
	}

	public static String getSsid() {
		return ssid;
	}

	public static String getDid() {
		return did;
	}

	public static String getIid() {
		return iid;
	}
}
