package com.game.sdk.callback;

import android.graphics.Bitmap;

/**
 * 网络图片加载回调（主线程）
 */
public interface ImageLoadCallback {
	/**
	 * 开始下载前
	 */
	void loadStart();

	/**
	 * 下载结束，失败时bitmap为null
	 */
	void loadFinish(Bitmap bitmap);
}
