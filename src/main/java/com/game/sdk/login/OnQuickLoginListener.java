/*
 * Gets the account QuickLoginTask read from local storage, on the UI thread once the task ends.
 */
package com.game.sdk.login;

import com.game.sdk.bean.UserInfo;

/**
 * 读取本地账号完成回调，没有账号时为 null
 */
public interface OnQuickLoginListener {
	void onQuickLogin(UserInfo userInfo);
}
