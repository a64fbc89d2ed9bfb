package com.game.sdk.login;

public class LoginErrorMsg {
	public int code;//错误代号
	public String msg;//错误信息
}
