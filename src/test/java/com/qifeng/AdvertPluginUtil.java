package com.qifeng;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test double of the Baidu plug-in's entry class (it lives in the absent asset dj_plugin.apk): records the calls. */
public class AdvertPluginUtil {
	/**
	 * A synchronized list, so tests can read it while other threads add.
	 */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void initAdvert(Context context, String appId, String appKey) {
		calls.add("initAdvert:" + appId + "," + appKey);
	}

	public static void registerAdvert() {
		calls.add("registerAdvert");
	}

	public static void purchaseAdvert(float money) {
		calls.add("purchaseAdvert:" + money);
	}

	public static void permissionsResultAdvert(int requestCode, String[] permissions, int[] grantResults) {
		// Records only the first permission and result; empty arrays throw.
		calls.add("permissionsResultAdvert:" + requestCode + "," + permissions[0] + "," + grantResults[0]);
	}

	public static void otherActionAdvert(String action, JSONObject params) {
		calls.add("otherActionAdvert:" + action + "," + params);
	}
}
