package com.game.sdk.advertUtils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.game.sdk.YTSDKManager;
import com.iqiyi.qilin.trans.provider.QiLinTransHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The game's Application for the advert tests: its onCreate calls YTSDKManager.qfInitApplication
 * as a game does (QiLinTrans.init only works from Application.onCreate). Tests run it through
 * launch(); Robolectric's own first onCreate does nothing.
 */
public class AdvertGameApp extends Application {
	/**
	 * Only launch() sets this, so Robolectric's own onCreate at app creation leaves the SDK
	 * uninitialised.
	 */
	private static boolean launching;

	@Override
	public void onCreate() {
		super.onCreate();
		if (launching) {
			YTSDKManager.qfInitApplication(this);
		}
	}

	/** A cold start with iQiyi app id DJ_AIQIYIID (the iQiyi SDK's "initialised" flag is static, so it is cleared). */
	static void launch(String aiqiyiId) throws Exception {
		AdvertGameApp app = (AdvertGameApp) RuntimeEnvironment.getApplication();
		ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		// The manifest may declare no meta-data at all; without a Bundle here putString would fail
		// on null.
		if (info.metaData == null) {
			info.metaData = new Bundle();
		}
		info.metaData.putString("DJ_AIQIYIID", aiqiyiId);
		Field isInit = QiLinTransHelper.class.getDeclaredField("isInit");
		isInit.setAccessible(true);
		// Static, so without this reset a later launch in the same run would find it set and could
		// skip init.
		isInit.set(null, false);
		launching = true;
		try {
			app.onCreate();
		} finally {
			launching = false;
		}
	}
}
