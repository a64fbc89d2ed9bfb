/*
 * Relays a registration page's action, phone, password, code and callback name.
 */
package com.game.sdk.callback;

/**
 * 注册网页(js)回调
 */
public interface RegisterCallBack {
	void jsCallBack(String action, String phone, String pwd, String code, String callback);
}
