/*
 * Mutable record of one local account: its login credentials, the previous login's credentials,
 * device and agent strings, an SMS code with a send flag, and the session id and token. Every
 * string field starts empty rather than null. Only the current and last username and password can
 * be read back; the other private fields are write-only here.
 */
package com.game.sdk.bean;

/**
 * 本地登录信息：账号密码、上次登录的账号密码，以及登录后的会话(mem_id/user_token)
 */
public class UserInfo {
	/**
	 * Public as well as settable, so session readers access mem_id and user_token directly as
	 * fields.
	 */
	public String mem_id = "";// 用户id，登录返回 data.a
	public String user_token = "";// 用户token，登录返回 data.b

	private String username = "";
	private String password = "";
	private String lastusername = "";// 上次登录的账号
	private String lastpassword = "";// 上次登录的密码
	private String imei = "";
	private String deviceinfo = "";
	private String agent = "";
	private String sendcode = "";// 短信验证码
	/**
	 * Defaults to 0 and has only a setter.
	 */
	private int issend;

	public void setMem_id(String mem_id) {
		this.mem_id = mem_id;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLastusername() {
		return lastusername;
	}

	public void setLastusername(String lastusername) {
		this.lastusername = lastusername;
	}

	public String getLastpassword() {
		return lastpassword;
	}

	public void setLastpassword(String lastpassword) {
		this.lastpassword = lastpassword;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setDeviceinfo(String deviceinfo) {
		this.deviceinfo = deviceinfo;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public void setIssend(int issend) {
		this.issend = issend;
	}

	public void setSendcode(String sendcode) {
		this.sendcode = sendcode;
	}
}
