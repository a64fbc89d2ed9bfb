/*
 * Singleton float view for payment. obtainInstance creates the instance once and afterwards
 * returns it unchanged. setConfig stores the session only while an instance exists, and show
 * builds a PayView on rootView from the session's order info with the session's payment listener
 * attached. dismiss clears the static instance, so the next payment gets a new view.
 */
package com.game.sdk.floatview;

import android.app.Activity;

import com.game.sdk.bean.SdkSession;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.pay.PayView;

public class FloatPayView extends FloatBaseView {

	public final static String TAG = "FloatPayView";
	private static FloatPayView instance;

	/**
	 * 构造方法
	 */
	private FloatPayView(Activity hostActivity) {
		Logger.msg("FloatPayView\u5f53\u524d\u7684activity:" + this.activity
				+ "\t \u4f20\u5165\u7684activity:" + hostActivity);
		// A BaseActivity is never stored as host.
		if (hostActivity instanceof BaseActivity) {
			return;
		}
		if (this.activity == null) {
			this.activity = hostActivity;
		}
	}

	/**
	 * 提供给外部接口获取该类唯一实例
	 */
	public synchronized static FloatPayView obtainInstance(Activity activity) {

		// Unlike the other views, a null activity does not force a rebuild; an existing instance
		// is returned and the argument is ignored.
		if (null == instance) {
			Logger.msg("\u5bf9\u8c61\u7b49\u4e8enull");
			instance = new FloatPayView(activity);
		}

		return instance;

	}

	@Override
	protected void show() {

		// 悬浮窗口，没有布局的情况
		if (rootView == null) {
			Logger.msg("floatview\u5bf9\u8c61\u7b49\u4e8enull");
			DialogUtil.showDialog(activity, "\u5f39\u51fa\u9875\u9762\u5931\u8d25", null);
			return;
		}

		// An order is required; a missing session or order shows an error dialog and no payment
		// UI.
		if (sdkSession == null || sdkSession.getOrderInfo() == null) {
			DialogUtil.showDialog(activity, "\u8ba2\u5355\u4fe1\u606f\u9519\u8bef", null);
			return;
		}

		Logger.msg("PayView new");
		PayView payView = new PayView(
				rootView, activity, instance,
				sdkSession.getOrderInfo());
		// 设置支付侦听器
		payView.setPaymentListener(sdkSession.getPaymentListener());
	}

	@Override
	public void setConfig(SdkSession sdkSession) {
		// After dismiss the static field is null, so setConfig on a leftover object is ignored.
		if (instance == null) {
			Logger.msg("instance == null");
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
			instance = null;
		}
	}

	@Override
	protected String getLayoutName() {
		return "sdk_pay_game_layout";
	}

}
