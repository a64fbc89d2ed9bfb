/*
 * Converts between dp and px with the display density and reads the screen size in pixels.
 */
package com.game.sdk.utils;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public class DimensionUtil {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest; at density 2.75, 10 dp gives 27.5 +
		// 0.5 = 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px转dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getPhoneWidthPixels(Context context) {
		// Read from the context's current display metrics each call, so the values follow the
		// current orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getPhoneHeightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
