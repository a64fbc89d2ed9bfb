/*
 * Dialog button listener with separate cancel and confirm handlers.
 */
package com.game.sdk.callback;

/**
 * 对话框按钮回调
 */
public interface ClickCallback {
	void cancel();

	void confirm();
}
