/*
 * Builds a full-screen overlay window from a layout the subclass names, then hands it to the
 * subclass to fill. setConfig stores the session and picks the host Activity: the session's
 * Activity first, then one kept from before, then the game's current one. It removes any window
 * still showing, inflates the new root view, adds it through the host's WindowManager, and then
 * calls show; rootView stays null when adding failed. dismiss and setConfig share removeRootView,
 * which clears rootView whether or not removal succeeded, so a second dismiss does nothing.
 */
package com.game.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.SdkSession;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

/**
 * 悬浮窗口基类：按布局名生成全屏窗口，子类负责填充内容
 */
public abstract class FloatBaseView {
	protected Activity activity;
	public View rootView;
	// 窗口的会话数据（回调、类型、附加数据）
	public SdkSession sdkSession;
	protected WindowManager windowManager;

	/**
	 * 窗口生成后显示内容，rootView为null表示生成失败
	 */
	protected abstract void show();

	/**
	 * 窗口布局名
	 */
	protected abstract String getLayoutName();

	public void setConfig(SdkSession sdkSession) {
		this.sdkSession = sdkSession;
		// the window shows on the Activity that its caller names, not on one kept from before
		if (sdkSession != null && sdkSession.getActivity() != null) {
			activity = sdkSession.getActivity();
		}
		// 主浮窗不保存activity，用游戏当前的activity
		Activity host = activity != null ? activity : YTSDKManager.getGameContext();
		// With no host at all, the old window is left in place and show is not called.
		if (host == null) {
			Logger.msg("FloatBaseView activity == null");
			return;
		}
		// 旧窗口还在时先移除，再重新生成
		removeRootView();
		try {
			rootView = LayoutInflater.from(host).inflate(
					MResource.getIdByName(host, "layout", getLayoutName()), null);
			// The manager is taken from the same host as the view, so a later removeView goes to
			// the manager that added it.
			windowManager = (WindowManager) host.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.type = 1028;
			params.format = PixelFormat.RGBA_8888;
			params.flags = 0;
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			params.gravity = Gravity.LEFT | Gravity.TOP;
			windowManager.addView(rootView, params);
		} catch (Exception e) {
			Logger.msg("弹出窗口失败:" + e);
			// A null rootView tells show that creation failed, and it stops removeRootView from
			// removing a view that was never added.
			rootView = null;
		}
		show();
	}

	/**
	 * 关闭窗口
	 */
	public void dismiss() {
		removeRootView();
	}

	private void removeRootView() {
		if (rootView != null && windowManager != null) {
			try {
				windowManager.removeView(rootView);
			} catch (Exception e) {
				Logger.msg("移除窗口失败:" + e);
			}
		}
		// Cleared even when removeView throws, so a later call never retries the same view.
		rootView = null;
	}
}
