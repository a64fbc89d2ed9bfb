package com.game.sdk.login;

/**
 * 登录成功回调
 */
public class LogincallBack {
	/**
	 * Public fields with no checks; both stay null until assigned.
	 */
	public String mem_id;//用户id
	public String user_token;//用户token
}
