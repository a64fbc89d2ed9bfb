/*
 * Receives the backend ad configuration JSON together with the platform name.
 */
package com.game.sdk.callback;

import org.json.JSONObject;

/**
 * 广告配置回调：config 为后台广告配置，platform 为广告平台
 */
public interface AdvertCallback {
	void onAdvertInfo(JSONObject config, String platform);
}
