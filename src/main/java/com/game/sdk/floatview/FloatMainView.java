/*
 * Singleton main floating panel whose host activity lives in a static field shared with the static
 * helpers. obtainInstance creates the instance or, when one exists, switches to the newest
 * non-BaseActivity host. show builds SdkMainTabView on rootView, and getLayoutName picks the
 * portrait or landscape layout from the screen setting. hideView, showView and showMainView post
 * to the host's UI thread and return at once when no host is set; dismiss clears both the instance
 * and the host.
 */
package com.game.sdk.floatview;

import android.app.Activity;
import android.view.View;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.SdkSession;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.main.SdkMainTabView;

/**
 * 主浮窗，单例模式
 * 
 */
public class FloatMainView extends FloatBaseView {
	public final static String TAG = "FloatMainView";
	private static FloatMainView instance;
	/**
	 * Static, so the host activity outlives each instance. Each obtainInstance with a new game
	 * activity replaces it, and dismiss clears it.
	 */
	private static Activity hostActivity;
	public SdkMainTabView mainView;

	/**
	 * 构造方法
	 */
	private FloatMainView(Activity activity) {
		Logger.msg("FloatMainView\u5f53\u524d\u7684activity:" + FloatMainView.hostActivity
				+ "\t \u4f20\u5165\u7684activity:" + activity);
		// A BaseActivity is never stored, so hostActivity can stay null after construction.
		if (activity instanceof BaseActivity) {
			return;
		}
		if (FloatMainView.hostActivity == null) {
			FloatMainView.hostActivity = activity;
		}
	}

	/**
	 * 提供给外部接口获取该类唯一实例
	 */
	public synchronized static FloatMainView obtainInstance(Activity activity) {

		// Rebuilding on a null host means that if the first call passed a BaseActivity, each later
		// call makes a new instance until a non-BaseActivity arrives.
		if (null == instance || FloatMainView.hostActivity == null) {
			instance = new FloatMainView(activity);
		} else if (activity != null && !(activity instanceof BaseActivity)) {
			// 游戏换了新的activity（如旋转重建），用新的
			FloatMainView.hostActivity = activity;
		}

		return instance;

	}

	/**
	 * Never creates; returns null before the first obtainInstance and after dismiss.
	 */
	public static FloatMainView getInstance() {
		return instance;

	}

	/**
	 * 弹出主浮窗界面
	 */
	@Override
	protected void show() {

		// 悬浮窗口，没有布局的情况
		if (rootView == null) {
			DialogUtil.showDialog(hostActivity, "\u5f39\u51fa\u6d6e\u7a97\u9875\u9762\u5931\u8d25", null);
			return;
		}

		// mainView is set only here, so it stays null until show runs with a layout.
		mainView = new SdkMainTabView(rootView, hostActivity, this);

	}

	@Override
	protected String getLayoutName() {
		int screenView = YTSDKManager.getInstance(FloatMainView.hostActivity).getScreenView();
		// 1 selects portrait; any other value, 0 included, selects landscape.
		if (1 == screenView)
		{
			return "sdk_main_view_portrait";
		} else {
			return "sdk_main_view_landscape";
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
		hostActivity = null;
	}

    public boolean hasView() {
		// Reads the static instance rather than this, so it answers for the current singleton.
		if (instance != null && instance.rootView != null) {
			return true;
		}
		return false;
    }

	public static void dismissInstance() {
		if (instance != null) instance.dismiss();
	}

	public static void hideView() {
		if (hostActivity == null) return;
		hostActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int screenView = YTSDKManager.getInstance(hostActivity).getScreenView();
				// Acts only when getScreenView returns 0, the landscape case; in portrait the
				// panel is left as it is.
				if (0 == screenView) {
					if (instance != null) {
						if (instance.rootView != null) {
							Logger.msg("\u9690\u85cf\u6d6e\u70b9\u9875\u9762");
							instance.rootView.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	public static void showView() {
		if (hostActivity == null) return;
		hostActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int screenView = YTSDKManager.getInstance(hostActivity).getScreenView();
				if (0 == screenView) {
					if (instance != null) {
						if (instance.rootView != null) {
							// Only a GONE panel is made visible; an INVISIBLE one stays hidden.
							if (instance.rootView.getVisibility() == View.GONE) {
								Logger.msg("\u663e\u793a\u6d6e\u70b9\u9875\u9762");
								instance.rootView.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		});
	}

	public static void showMainView() {
		if (hostActivity == null) return;
		hostActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
					// Unlike hideView and showView there is no screen check; refreshTab(0) reloads
					// the first tab and relies on show having set mainView.
					if (instance != null) {
						if (instance.rootView != null) {
								Logger.msg("\u663e\u793a\u6d6e\u70b9\u9875\u9762");
								// 刷新第一个tab界面
								instance.mainView.refreshTab(0);
						}
					}
			}
		});
	}

}
