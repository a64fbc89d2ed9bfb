/*
 * Callback receiving the obtained OAID string through its single method.
 */
package com.game.sdk.callback;

/**
 * OAID 获取回调
 */
public interface AppIdsUpdater {
	void OnIdsAvalid(String ids);
}
