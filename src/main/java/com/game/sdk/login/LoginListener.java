/*
 * The one event callback that login-page views such as the registration and captcha views use to
 * report to their owner.
 */
package com.game.sdk.login;

import com.game.sdk.bean.NamedValue;

/**
 * 登录页内部事件：key 为事件名，null 表示返回
 */
public interface LoginListener {
	void onEvent(NamedValue value);
}
