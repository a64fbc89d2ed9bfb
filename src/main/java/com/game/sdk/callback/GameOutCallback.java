/*
 * Reports the outcome of a game exit request with a message.
 */
package com.game.sdk.callback;

/**
 * 退出游戏回调（给游戏）
 */
public interface GameOutCallback {
	void onSuccess(String msg);

	void onFail(String msg);
}
