/*
 * Singleton float view for announcements. obtainInstance creates the shared instance, setConfig
 * hands the session to FloatBaseView, and show builds a NoticeView on the inflated rootView from
 * the session's notice JSON. dismiss, also reachable through the static dismissInstance, clears
 * the instance so the next call builds a fresh view.
 */
package com.game.sdk.floatview;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.bean.SdkSession;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.tool.NoticeView;

/**
 * 公告，单例模式
 * 
 */
public class FloatNoticeView extends FloatBaseView {
	public final static String TAG = "FloatNoticeView";
	private static FloatNoticeView instance;

	/**
	 * 构造方法
	 */
	private FloatNoticeView(Activity activity) {
		Logger.msg("FloatNoticeView\u5f53\u524d\u7684activity:" + this.activity
				+ "\t \u4f20\u5165\u7684activity:" + activity);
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
	public synchronized static FloatNoticeView obtainInstance(Activity activity) {

		// A null activity also forces a new instance, replacing the existing one.
		if (null == activity || instance == null) {
			instance = new FloatNoticeView(activity);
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

		if (sdkSession != null) {
			// Empty or null notice JSON returns without creating a NoticeView, though the layout
			// check has already passed.
			if (TextUtils.isEmpty(sdkSession.getNoticeJson())) {
				Logger.msg("\u6ca1\u6709\u516c\u544a");
				return;
			}
			NoticeView noticeView = new NoticeView(rootView, activity, instance);
			noticeView.setNoticeJson(sdkSession.getNoticeJson());
		}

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

	/**
	 * Does nothing when no instance exists, so it can be called at any time.
	 */
	public static void dismissInstance() {
		if (instance != null) { instance.dismiss(); }
	}

	@Override
	protected String getLayoutName() {
		return "sdk_notice_layout";
	}

}
