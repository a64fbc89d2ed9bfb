package com.game.sdk.login;

/**
 * 登录失败信息（给游戏）
 */
public class LoginErrorMsg {
	/**
	 * Plain data holder with public fields and no validation.
	 */
	public int code;//错误代号
	public String msg;//错误信息
}
