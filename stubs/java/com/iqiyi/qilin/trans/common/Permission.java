package com.iqiyi.qilin.trans.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the iQiyi QiLin SDK class com.iqiyi.qilin.trans.common.Permission.
 * check is true when the permissions the SDK needs are all granted.
 */
public class Permission {
    private static final String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE};

    public static boolean check(Context context) {
        for (String permission : PERMISSIONS) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                Logger.w("QiLinTrans SDK 缺少权限: " + permission);
                return false;
            }
        }
        return true;
    }
}
