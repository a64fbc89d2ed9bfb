/*
 * Receives the game-facing result of SDK initialization, with a message text.
 */
package com.game.sdk.init;

/**
 * 初始化结果回调（给游戏）
 */
public interface InitCallback {
	void onInitSuccess(String msg);

	void onInitFail(String msg);
}
