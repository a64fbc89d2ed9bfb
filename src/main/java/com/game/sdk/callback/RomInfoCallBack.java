/*
 * Delivers the collected device information as JSON once gathering completes.
 */
package com.game.sdk.callback;

/**
 * 设备信息采集完成回调
 */
public interface RomInfoCallBack {
	void onSuccess(String json);
}
