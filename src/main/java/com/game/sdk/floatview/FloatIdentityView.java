/*
 * Singleton float view for real-name verification. obtainInstance creates the shared instance;
 * setConfig passes the session to FloatBaseView unless LocalConfig.noRealName is set; show builds
 * a RealNameView on the inflated rootView with the session's user info and callback. dismiss
 * clears the static instance so the next obtainInstance builds a fresh view.
 */
package com.game.sdk.floatview;

import android.app.Activity;

import com.game.sdk.bean.SdkSession;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.LocalConfig;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.tool.RealNameView;

/**
 * 实名认证，单例模式
 * 
 */
public class FloatIdentityView extends FloatBaseView {
	public final static String TAG = "FloatNoticeView";
	private static FloatIdentityView instance;

	/**
	 * 构造方法
	 */
	private FloatIdentityView(Activity activity) {
		Logger.msg("FloatNoticeView\u5f53\u524d\u7684activity:" + this.activity
				+ "\t \u4f20\u5165\u7684activity:" + activity);
		// A BaseActivity is never stored as host; the field keeps whatever FloatBaseView set.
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
	public synchronized static FloatIdentityView obtainInstance(Activity activity) {

		// A null activity also forces a new instance, replacing any existing one.
		if (null == activity || instance == null) {
			instance = new FloatIdentityView(activity);
		}

		return instance;

	}

	@Override
	protected void show() {

		// 悬浮窗口，没有布局的情况
		if (rootView == null) {
			DialogUtil.showDialog(activity, "\u5f39\u51fa\u9875\u9762\u5931\u8d25", null);
			return;
		}

		// Without a session, show does nothing beyond the layout check.
		if (sdkSession != null) {
			RealNameView realNameView = new RealNameView(rootView, activity,
					instance,sdkSession.getUserInfo());
			realNameView.setUserInfo(sdkSession.getUserInfo());
			realNameView.setRealNameCallback(sdkSession.getRealNameCallback());
		}

	}

	@Override
	public void setConfig(SdkSession sdkSession) {
		// With noRealName set the base never receives the session, so show finds no session to
		// build from.
		if(LocalConfig.noRealName){
			return;
		}
		super.setConfig(sdkSession);
	}

	/**
	 * 释放
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (instance != null) {
			// Clearing the static field lets the next obtainInstance create a new view.
			instance = null;
		}
	}

	@Override
	protected String getLayoutName() {
		return "sdk_identity_layout";
	}

}
