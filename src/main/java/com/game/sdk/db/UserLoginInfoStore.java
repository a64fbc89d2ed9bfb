/*
 * Hands each call to a freshly built UserLoginInfoFile through a lazily created instance that
 * holds no state of its own, so every call re-reads the account file and sees what is currently on
 * disk.
 */
package com.game.sdk.db;

import android.content.Context;

import com.game.sdk.bean.UserInfo;

import java.util.List;

public class UserLoginInfoStore {

	private static UserLoginInfoStore instance;

	public static UserLoginInfoStore getInstance(Context ctx) {
		if (instance == null) {
			instance = new UserLoginInfoStore();
		}
		return instance;
	}

	/**
	 * Newest account first, in the order UserLoginInfoFile.getAllUsers produces.
	 */
	public List<UserInfo> getAllUsers(Context ctx) {
		return UserLoginInfoFile.getInstance(ctx).getAllUsers();
	}

	public void saveAccount(Context ctx, String username, String password) {
		UserLoginInfoFile.getInstance(ctx).saveAccount(username, password);
	}

	public boolean hasAccount(Context ctx, String username) {
		return UserLoginInfoFile.getInstance(ctx).containsUserName(username);
	}

	public void removeAccount(Context ctx, String username) {
		UserLoginInfoFile.getInstance(ctx).removeAccount(username);
	}

	public UserInfo getLastUser(Context ctx) {
		return UserLoginInfoFile.getInstance(ctx).getLastUser();
	}

}
