/*
 * Reports success or failure of an ad event report with a message.
 */
package com.game.sdk.callback;

/**
 * 广告事件上报结果回调（给游戏）
 */
public interface SdkCallback {
	void onSuccess(String msg);

	void onFail(String msg);
}
