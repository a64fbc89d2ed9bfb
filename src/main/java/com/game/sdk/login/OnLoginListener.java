package com.game.sdk.login;

/**
 * 登录结果回调（给游戏）
 */
public interface OnLoginListener {
	/**
	 * 登录成功回调
	 */
	public void loginSuccess(LogincallBack logincallBack);

	/**
	 * 登录出错回调
	 */
	public void loginError(LoginErrorMsg errMsg);

}
