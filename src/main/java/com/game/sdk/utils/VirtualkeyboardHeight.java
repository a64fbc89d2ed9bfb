/*
 * Hides an Activity's navigation bar; the sticky immersive flag lets a swipe show it briefly, and
 * the layout flag lets content extend beneath it.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.view.View;

/**
 * 底部虚拟键盘（导航栏）
 */
public class VirtualkeyboardHeight {

	/**
	 * 隐藏底部虚拟键盘
	 */
	public static void hideBottomUIMenu(Activity activity) {
		if (activity == null) {
			return;
		}
		activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
	}
}
