/*
 * Notifies the caller when the user comes back from the main float window.
 */
package com.game.sdk.callback;

/**
 * 从主悬浮窗返回时回调（如领取卡券后刷新支付页）
 */
public interface ViewFloatCallback {
	void viewFloatBack();
}
