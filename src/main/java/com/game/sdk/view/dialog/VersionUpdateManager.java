/*
 * Decides whether a Version warrants the update dialog, and if so stops YTSDKManager's polling
 * while the dialog is open. Either button restarts polling, and cancel also reports init success
 * through the stored InitCallback. A single shared instance holds the context that is passed to
 * every dialog.
 */
package com.game.sdk.view.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.Version;
import com.game.sdk.callback.ClickCallback;
import com.game.sdk.init.InitCallback;
import com.game.sdk.utils.Logger;

public class VersionUpdateManager {
	private Context context;
	private static VersionUpdateManager instance;
	private InitCallback initCallback;
	private VersionUpdateManager(Context context){
		this.context=context;
	}

	/**
	 * Only the context from the first call is kept; contexts passed on later calls are ignored.
	 */
	public static VersionUpdateManager getInstance(Context context) {
		if (instance == null) {
			instance = new VersionUpdateManager(context);
		}
		return instance;
	}

	public void setInitCallback(InitCallback initCallback) {
		this.initCallback = initCallback;
	}

	/**
	 * Returns true when the version has a non-empty URL, whether the dialog is newly shown or
	 * already open, and false otherwise. The dialog is shown with cancelable false.
	 */
	public boolean checkUpdate(Version version,final String tag) {
		if (version != null) {
			if (!TextUtils.isEmpty(version.getUrl())) {
				if (VersionUpdateDialog.isShowing()) {
					Logger.msg("强更窗口已经展示");
					return true;
				}
				// 停止轮询
				YTSDKManager.stopAlarmManage();
				VersionUpdateDialog.show(context, version, false, tag, new ClickCallback() {
					@Override
					public void confirm() {
						Logger.msg("点击下载");
						// 开启超时轮询
						YTSDKManager.startalarmManager(context);
					}

					@Override
					public void cancel() {
						Logger.msg("点击取消");
						if (initCallback != null) {
							initCallback.onInitSuccess("初始化成功");
						}
						// 开启超时轮询
						YTSDKManager.startalarmManager(context);
					}
				});
				return true;
			}
		}
		return false;
	}

}
