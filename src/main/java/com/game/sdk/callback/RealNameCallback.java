/*
 * Delivers the identity verification result to the game as JSON text.
 */
package com.game.sdk.callback;

/**
 * 实名认证结果回调（给游戏），json: {"drvId":..,"age":..}
 */
public interface RealNameCallback {
	void onRealSuccess(String json);
}
