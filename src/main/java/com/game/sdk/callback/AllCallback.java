/*
 * Single-method callback delivering an untyped result object to its caller.
 */
package com.game.sdk.callback;

/**
 * 通用结果回调
 */
public interface AllCallback {
	void onAllResult(Object result);
}
