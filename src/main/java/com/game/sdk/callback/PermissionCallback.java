/*
 * Single hook signalling a granted permission; it has no denial counterpart.
 */
package com.game.sdk.callback;

/**
 * 权限已授予回调
 */
public interface PermissionCallback {
	void hasPermission();
}
