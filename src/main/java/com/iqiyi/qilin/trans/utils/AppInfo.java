/*
 * Caches the app's display name, package name, version name and version code in static fields so
 * that the package manager is asked at most once after a successful lookup. Each getter is
 * synchronised on the class. It returns the cached value when that value differs from its empty
 * marker ("" or -1) or when its isReq flag shows an earlier successful lookup. A failed lookup
 * leaves the flag false, so the next call tries again.
 */
package com.iqiyi.qilin.trans.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.iqiyi.qilin.trans.common.Logger;

public class AppInfo {

    /**
     * The application's name
     */
    private static String appName = "";
    /**
     * Set only after a lookup succeeds, so a successful lookup that produced "" is not repeated.
     */
    private static boolean isReqAppName;

    /**
     * The application's package name
     */
    private static String packageName = "";
    private static boolean isReqPackageName;

    /**
     * The application's version name
     */
    private static String versionName = "";
    private static boolean isReqVersionName;

    /**
     * The application's version code
     */
    private static int versionCode = -1;
    private static boolean isReqVersionCode;

    // get application name
    public synchronized static String getAppName(Context context) {

        // The isReq flag lets an empty name from an earlier successful lookup be returned without
        // asking again.
        if (!"".equals(appName) || isReqAppName) {
            Logger.d("app name: " + appName);
            return appName;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            // The label is read through its resource id; if the resources cannot resolve it, the
            // exception leaves appName unchanged and the flag false.
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
            isReqAppName = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.d("app name: " + appName);
        return appName;
    }


    // get application package name
    public synchronized static String getPackageName(Context context) {

        if (!"".equals(packageName) || isReqPackageName) {
            Logger.d("app package name = " + packageName);
            return packageName;
        }

        try {
            // Uses the application context's package name; any failure leaves "" and allows a
            // retry on the next call.
            packageName = context.getApplicationContext().getPackageName();
            isReqPackageName = true;
        } catch (Exception e) {

        }

        Logger.d("app package name = " + packageName);
        return packageName;
    }

    // get application version name
    public synchronized static String getVersionName(Context context) {

        if (!"".equals(versionName) || isReqVersionName) {
            Logger.d("app version name: " + versionName);
            return versionName;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            isReqVersionName = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.d("app version name: " + versionName);
        return versionName;
    }

    // get app version code
    public synchronized static int getVersionCode(Context context) {
        // -1 marks a code not yet read, so a real version code of -1 relies on the flag for
        // caching.
        if (versionCode != -1 || isReqVersionCode) {
            Logger.d("app version code: " + versionCode);
            return versionCode;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            isReqVersionCode = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.d("app version code: " + versionCode);
        return versionCode;
    }
}
