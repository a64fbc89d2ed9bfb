/*
 * Reads the SDK_TYPE meta-data entry from the app's application info and, for each recognised
 * variant, overwrites the shared Constants fields that set the server host, the base URLs, the app
 * name, and the local account file name and key seed. applySdkConfig must run before code that
 * reads those Constants, such as UserLoginInfoFile. DUOJIAO_TYPE and any unrecognised value leave
 * Constants as they were.
 */
package com.game.sdk.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTSDKManager;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.Logger;

public class SdkTypeConfig {

	/**
	 * 进入这几种类型的SDK,需要替换为指定的地址
	 */
	public static final String DUOJIAO_TYPE = "duojiao";
	public static final String XIAOKR_SDK2_TYPE = "xiaokrsdk2";
	public static final String XIAOKR_SDK3_TYPE = "xiaokrsdk3";
	public static final String XIAOKR_SDK4_TYPE = "xiaokrsdk4";
	public static final String PANGGU_TYPE = "panggu";
	public static final String BAOLIBA_TYPE = "baoliba";

	/**
	 * Holds DUOJIAO_TYPE until applySdkConfig replaces it. Between reading the meta-data and the
	 * empty check below it may briefly hold null.
	 */
	public static String sdkType = DUOJIAO_TYPE;

	public static void applySdkConfig(Activity activity) {

		// 读取配置文件中的
		sdkType = readSdkTypeFromMetaData(activity);
		Logger.msg("配置文件中的SDK-TYPE: " + sdkType);

		// Covers both a null value from a missing key and an empty string, so sdkType is never
		// left empty once this method returns.
		if (TextUtils.isEmpty(sdkType)) {
			sdkType = SdkTypeConfig.DUOJIAO_TYPE;
		}

		// Each branch sets HOST first, because URL_BASE_PUBLIC is built from HTTP plus HOST and
		// BASEHOST is built from URL_BASE_PUBLIC. Reordering these lines would build the URLs from
		// the previous host.
		if (XIAOKR_SDK2_TYPE.equals(sdkType)) {
			Constants.HOST = "sdk2.vendor-alpha.example";
			Constants.URL_BASE_PUBLIC = Constants.HTTP + Constants.HOST;
			Constants.BASEHOST = Constants.URL_BASE_PUBLIC + "/rewrite/";
			Constants.APP_NAME = "示例甲";
			Constants.UUID_CATILOGUE = "xiaokr2";
			Constants.LAST_ACCOUNT = ".username_xiaokr2";
			Constants.OLD_LAST_ACCOUNT = "";
			// UserLoginInfoFile passes this value to FilesUtil.getDiskFileDir and
			// AESUtils.createKey, so changing it changes both where accounts are stored and the
			// key they are encrypted with.
			Constants.User_File_Path = "xiaokr2_account";
			Constants.DO_MAIN = "vendor-alpha.example";

		} else if (XIAOKR_SDK3_TYPE.equals(sdkType)) {
			Constants.HOST = "sdk3.vendor-alpha.example";
			Constants.URL_BASE_PUBLIC = Constants.HTTP + Constants.HOST;
			Constants.BASEHOST = Constants.URL_BASE_PUBLIC + "/rewrite/";
			Constants.APP_NAME = "示例甲3";
			Constants.UUID_CATILOGUE = "xiaokr3";
			Constants.LAST_ACCOUNT = ".username_xiaokr3";
			Constants.OLD_LAST_ACCOUNT = "";
			Constants.User_File_Path = "xiaokr3_account";
			Constants.DO_MAIN = "vendor-alpha.example";
			// Only the xiaokrsdk3 branch also calls YTSDKManager.setNoElement(true); the other
			// branches leave that setting untouched.
			YTSDKManager.setNoElement(true);

		} else if (XIAOKR_SDK4_TYPE.equals(sdkType)) {
			Constants.HOST = "sdk4.vendor-beta.example";
			Constants.URL_BASE_PUBLIC = Constants.HTTP + Constants.HOST;
			Constants.BASEHOST = Constants.URL_BASE_PUBLIC + "/rewrite/";
			Constants.APP_NAME = "示例乙";
			Constants.UUID_CATILOGUE = "youping";
			Constants.LAST_ACCOUNT = ".username_youping";
			Constants.OLD_LAST_ACCOUNT = "";
			Constants.User_File_Path = "youping_account";
			Constants.DO_MAIN = "vendor-beta.example";

		} else if (PANGGU_TYPE.equals(sdkType)) {
			Constants.HOST = "tf-sdk.vendor-gamma.example";
			Constants.URL_BASE_PUBLIC = Constants.HTTP + Constants.HOST;
			Constants.BASEHOST = Constants.URL_BASE_PUBLIC + "/rewrite/";
			Constants.APP_NAME = "示例丙";
			Constants.UUID_CATILOGUE = "panggu";
			Constants.LAST_ACCOUNT = ".username_panggu";
			Constants.OLD_LAST_ACCOUNT = "";
			Constants.User_File_Path = "panggu_account";
			Constants.DO_MAIN = "vendor-gamma.example";

		} else if (BAOLIBA_TYPE.equals(sdkType)) {
			Constants.HOST = "sdk.vendor-delta.example";
			Constants.URL_BASE_PUBLIC = Constants.HTTP + Constants.HOST;
			Constants.BASEHOST = Constants.URL_BASE_PUBLIC + "/rewrite/";
			Constants.APP_NAME = "示例丁";
			Constants.UUID_CATILOGUE = "baoliba";
			Constants.LAST_ACCOUNT = ".username_baoliba";
			Constants.OLD_LAST_ACCOUNT = "";
			Constants.User_File_Path = "baoliba_account";
			Constants.DO_MAIN = "vendor-delta.example";

		}

	}

	/**
	 * Returns the SDK_TYPE string from the application meta-data. It returns DUOJIAO_TYPE when the
	 * PackageManager is null, the bundle is absent or the package lookup fails, and null when the
	 * bundle exists but has no such key.
	 */
	private static String readSdkTypeFromMetaData(Context context) {
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			try {
				ApplicationInfo info = pm.getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = info.metaData;
				if (metaData != null) {
					return metaData.getString("SDK_TYPE");
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("catch", "err: ", e);
			}
		}
		return DUOJIAO_TYPE;
	}

}
