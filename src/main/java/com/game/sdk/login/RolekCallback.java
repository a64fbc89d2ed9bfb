/*
 * Reports the outcome of a role report, with an untyped result object for success or failure.
 */
package com.game.sdk.login;

/**
 * 角色上报回调
 */
public interface RolekCallback {
	void onSuccess(Object result);

	void onFailure(Object result);
}
