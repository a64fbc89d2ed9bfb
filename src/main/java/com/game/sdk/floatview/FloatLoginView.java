/*
 * Singleton float view for login. obtainInstance creates the shared instance, setConfig hands the
 * session to FloatBaseView, and show passes the host activity, the auto-login flag, the login
 * listener and the inflated rootView to LoginController. A missing layout or missing listener
 * shows an error dialog instead, and dismiss clears the static instance.
 */
package com.game.sdk.floatview;

import android.app.Activity;

import com.game.sdk.bean.SdkSession;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.login.LoginController;

/**
 * 登录，单例模式
 * 
 */
public class FloatLoginView extends FloatBaseView {
	public final static String TAG = "FloatLoginView";
	private static FloatLoginView instance;

	/**
	 * 构造方法
	 */
	private FloatLoginView(Activity activity) {
		Logger.msg("FloatLoginView\u5f53\u524d\u7684activity:" + this.activity
				+ "\t \u4f20\u5165\u7684activity:" + activity);
		// A BaseActivity is never stored as host.
		if (activity instanceof BaseActivity) {
			return;
		}

		if (this.activity == null) {
			this.activity = activity;
		}
	}

	/**
	 * 提供给外部接口获取该类唯一实例
	 */
	public synchronized static FloatLoginView obtainInstance(Activity activity) {

		// A null activity also forces a new instance, replacing the existing one.
		if (null == instance || activity == null) {
			instance = new FloatLoginView(activity);
		}

		return instance;

	}

	/**
	 * 弹出登陆界面
	 */
	@Override
	protected void show() {

		// 悬浮窗口，没有布局的情况
		if (rootView == null) {
			DialogUtil.showDialog(activity, "\u5f39\u51fa\u767b\u9646\u9875\u9762\u5931\u8d25", null);
			return;
		}

		// Both the session and its listener are required; either being null shows an error dialog
		// and no login UI.
		if (sdkSession == null || sdkSession.getLoginListener() == null) {
			DialogUtil.showDialog(activity, "\u767b\u5f55\u56de\u8c03\u4e3aNULL", null);
			return;
		}
		LoginController.getInstance().show(activity,sdkSession.isAutoLogin(),
				sdkSession.getLoginListener(), rootView);

	}

	@Override
	public void setConfig(SdkSession sdkSession) {
		super.setConfig(sdkSession);
	}

	/**
	 * 释放
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (instance != null) {
			instance = null;
		}
	}

	@Override
	protected String getLayoutName() {
		return "sdk_user_login";
	}

}
