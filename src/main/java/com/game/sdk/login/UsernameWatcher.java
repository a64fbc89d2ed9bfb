/*
 * Forwards each change of the account input to a LoginListener as a "username" event holding the
 * new text. Only afterTextChanged acts; the other two callbacks are empty.
 */
package com.game.sdk.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.game.sdk.bean.NamedValue;

/**
 * 账号输入框变化时通知登录页
 */
public class UsernameWatcher implements TextWatcher {
	private LoginListener listener;

	public UsernameWatcher(LoginListener listener) {
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (listener != null) {
			NamedValue namedValue = new NamedValue();
			namedValue.key = "username";
			// The whole current text is sent, not the changed range, so the receiver always sees
			// the complete value.
			namedValue.description = s.toString();
			listener.onEvent(namedValue);
		}
	}
}
