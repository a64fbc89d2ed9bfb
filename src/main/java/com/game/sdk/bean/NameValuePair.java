/*
 * One form parameter; BaseAsyncTask joins these as name=value, URL-encoding only the value.
 */
package com.game.sdk.bean;

/**
 * 表单请求参数 name=value
 */
public class NameValuePair {
	private String name;
	private String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
