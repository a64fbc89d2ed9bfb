/*
 * Reads the last stored user from UserLoginInfoStore on a background thread. It then fills in the
 * last username and password from an account file, trying the private copy before the external
 * one. The result goes to the listener from onPostExecute; it is null when neither source has a
 * username.
 */
package com.game.sdk.login;

import android.Manifest;
import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.game.sdk.bean.UserInfo;
import com.game.sdk.db.UserLoginInfoStore;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PermissionUtils;

/**
 * 读取本地保存的账号和上次登录的账号，没有任何账号时返回 null
 */
public class QuickLoginTask extends AsyncTask<Object, Object, UserInfo> {
	private Activity activity;
	private OnQuickLoginListener listener;

	public QuickLoginTask(Activity activity, OnQuickLoginListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected UserInfo doInBackground(Object... params) {
		UserInfo userInfo = UserLoginInfoStore.getInstance(activity).getLastUser(activity);
		// 先读私有目录，没有时再读外部存储
		String last = FilesUtil.readAccountFile(activity, 0);
		if (TextUtils.isEmpty(last)
				&& PermissionUtils.checkPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			// External storage is read only when the private file is empty and the storage
			// permission is granted.
			last = FilesUtil.readAccountFile(activity, 1);
		}
		String lastUsername = "";
		String lastPassword = "";
		if (!TextUtils.isEmpty(last)) {
			// A limit of 2 splits at the first comma only, so "user,pa,ss" gives username "user"
			// and password "pa,ss"; with no comma the password is empty.
			String[] parts = last.split(",", 2);
			lastUsername = parts[0];
			lastPassword = parts.length > 1 ? parts[1] : "";
		}
		// userInfo is used without a null check, so getLastUser must return an object even when no
		// user is stored.
		userInfo.setLastusername(lastUsername);
		userInfo.setLastpassword(lastPassword);
		if (TextUtils.isEmpty(userInfo.getUsername()) && TextUtils.isEmpty(lastUsername)) {
			Logger.msg("本地没有账号");
			return null;
		}
		return userInfo;
	}

	@Override
	protected void onPostExecute(UserInfo userInfo) {
		if (listener != null) {
			listener.onQuickLogin(userInfo);
		}
	}
}
