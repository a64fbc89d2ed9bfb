// Stand-in for com.ishumei.info.AppInfo (Shumei SDK internals used by com.ishumei.payload): the
// app's label, read from SdkState.context ("" without one).
package com.ishumei.info;

import android.content.Context;

import com.ishumei.core.SdkState;

public class AppInfo {
	private static final AppInfo instance = new AppInfo();

	public static AppInfo getInstance() {
		return instance;
	}

	public String getAppName() {
		Context context = SdkState.context;
		if (context == null) {
			return "";
		}
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}
}
