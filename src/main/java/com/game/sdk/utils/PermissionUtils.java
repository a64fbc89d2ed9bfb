/*
 * Checks runtime permissions and, when one is missing, asks the system for it through the support
 * library; when it is already held, it reports success straight to a PermissionCallback. Each
 * request method goes through selfPermissionGranted, which picks a check by device API level and
 * by the target SDK read in getTargetSdkVersion. A request is tagged with one of the class's
 * request codes, so the answer arrives later in the host Activity's onRequestPermissionsResult
 * rather than through the callback. The callback fires only on the already-granted path. A private
 * reflective check reads whether the overlay-window app-op is allowed.
 */
package com.game.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.advertUtils.AdvertUtil;
import com.game.sdk.callback.PermissionCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * @function 申请敏感权限帮助类
 **/
public class PermissionUtils {

    /**
     * Request codes are distinct so a result handler can tell which method started a request: 48
     * phone state, 16 storage, 32 account saving, 64 the array request.
     */
    public static final int PHONE_STATE_REQUEST_CODE = 48;//申请电话状态权限
    //申请存储权限
    public static final int STORAGE_REQUEST_CODE = 16;
    //快速添加账户提交
    public static final int FAST_SAVE_ACCOUNT_REQUEST_CODE = 32;
    public static final int PHONE_STATE_AND_STORAGE_REQUEST_CODE = 64;

    /**
     * 申请电话状态权限
     *
     * @param context
     * @param permission
     * @param callback
     */
    public static void requestPermissionsPhoneState(Context context, String permission, PermissionCallback callback) {

        // A null context returns without requesting and without calling the callback, so the
        // caller gets no answer at all.
        if (context == null) {
            return;
        }

        if (!selfPermissionGranted(context, permission)) {
            // 如果没有权限
            Logger.msg("申请权限");
            // The context must be an Activity for this cast. The callback is not kept, so the
            // outcome must be handled in onRequestPermissionsResult under
            // PHONE_STATE_REQUEST_CODE.
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, PHONE_STATE_REQUEST_CODE);
        } else {//如果权限已经有了直接回调
            Logger.msg("有权限");
            if (callback != null)
                callback.hasPermission();
        }


    }

    /**
     * 申请存储卡权限
     *
     * @param context
     * @param permission
     * @param callback
     */
    public static void requestPermissionsStorage(Context context, String permission, PermissionCallback callback) {

        if (context == null) {
            return;
        }

        if (!selfPermissionGranted(context, permission)) {
            // 如果没有权限
            Logger.msg("申请权限");
            // Same flow as the phone-state request; the only difference is that the system dialog
            // is tagged with STORAGE_REQUEST_CODE.
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, STORAGE_REQUEST_CODE);
        } else {//如果权限已经有了直接回调
            Logger.msg("有权限直接下一步");
            if (callback != null)
                callback.hasPermission();
        }
    }


    /**
     * 申请权限
     *
     * @param context
     * @param permission
     */
    public static void requestPermissions(Context context, String permission, PermissionCallback callback) {

        if (context == null) {
            return;
        }

        if (!selfPermissionGranted(context, permission)) {
            // 如果没有权限
            Logger.msg("申请权限");
            // Any permission may be passed here; request code 32 is the only thing that marks it
            // as coming from this method.
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, FAST_SAVE_ACCOUNT_REQUEST_CODE);
        } else {//如果权限已经有了直接回调
            Logger.msg("有权限直接下一步");
            if (callback != null)
                callback.hasPermission();
        }

    }


    /**
     * 申请权限
     *
     * @param context
     * @param callback
     */
    public static void requestPermissionsArray(Context context, PermissionCallback callback) {

        if (context == null) {
            return;
        }

        // The array holds only READ_PHONE_STATE, so the loop below runs once.
        String[] needPermissions = new String[]{//设备
                Manifest.permission.READ_PHONE_STATE,
        };
        List<String> mPermissionList = new ArrayList<>();
        mPermissionList.clear();
        for (int i = 0; i < needPermissions.length; i++) {
            // Missing permissions go into mPermissionList, which is consulted only for its size
            // below.
            boolean hasPermission = checkPermissions(context, needPermissions[i]);
            if (!hasPermission) {
                mPermissionList.add(needPermissions[i]);
            } else {

                //已经有了该权限，直接回调百度
                if (!TextUtils.isEmpty(needPermissions[i]) && needPermissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    //android 6.0以上才需要申请权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Logger.msgAdvert("requestPermissionsArray -> 已经有了设备权限，不需要再申请，直接回调百度");
                        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
                        // On Android 6.0 or later, an already-granted phone-state permission is
                        // handed to AdvertUtil as if a request had just returned. It carries
                        // request code 1024 and a single PERMISSION_GRANTED entry, and is sent
                        // before the callback runs.
                        AdvertUtil.advertRequestPermissionResult(context, 1024, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
                    }
                }

            }
        }
        if (mPermissionList.size() > 0) {
            // 如果没有权限
            Logger.msg("申请权限");
            // When anything is missing, the full needPermissions array is requested under code 64,
            // not only the missing entries.
            ActivityCompat.requestPermissions((Activity) context, needPermissions, PHONE_STATE_AND_STORAGE_REQUEST_CODE);
        } else {//如果权限已经有了直接回调
            Logger.msg("有权限直接下一步");
            if (callback != null)
                callback.hasPermission();
        }

    }


    /**
     * 判断是否有该权限
     *
     * @param context
     * @param permission
     * @return true:有该权限，false：没有该权限
     */
    public static boolean checkPermissions(Context context, String permission) {
        if (selfPermissionGranted(context, permission)) {
            return true;
        }
        return false;
    }


    /**
     * 判断权限是否已经赋予
     *
     * @param context
     * @return
     */
    public static boolean selfPermissionGranted(Context context, String permission) {
        // 检查该权限是否已经获取
        boolean result = true;
        // Below Android 6.0 permissions are granted at install, so result stays true without any
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int targetSdkVersion = getTargetSdkVersion(context);
            // Example: on an API 28 device, an app targeting 22 takes the else branch and an app
            // targeting 28 takes this one.
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // 这里需要使用的是ContextCompat.checkSelfPermission
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                }
                Logger.msg("selfPermissionGranted？？" + permission + "===" + result);
            } else {
                // targetSdkVersion < 23, 这里需要使用的是PermissionChecker.checkSelfPermission
                if (PermissionChecker.checkSelfPermission(context, permission)
                        != PermissionChecker.PERMISSION_GRANTED) {
                    // PermissionChecker also reports a denied app-op as not granted. This matters
                    // for apps targeting below 23, where checkSelfPermission keeps reporting
                    // granted after the user revokes the permission in settings.
                    result = false;
                }
            }
        }
        return result;
    }


    /**
     * 获取targetSdk的版本
     *
     * @param context
     * @return
     */
    private static int getTargetSdkVersion(Context context) {
        // A null context or a failed package lookup falls back to KITKAT (API 19). That is below
        // M, so selfPermissionGranted then uses the PermissionChecker path.
        if (context == null) {
            return Build.VERSION_CODES.KITKAT;
        }
        int targetSdkVersion;

        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            targetSdkVersion = Build.VERSION_CODES.KITKAT;
        }
        return targetSdkVersion;
    }

    private static void logFloatWindowPermission(Activity activity) {
        if (isFloatWindowPermissionGranted(activity)) {
            Logger.msg("浮窗权限开启");
        } else {
            Logger.msg("浮窗权限未开启");
        }
    }

    private static boolean isFloatWindowPermissionGranted(Context context) {
        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return false;
            }
            // checkOp(int, int, String) is looked up by reflection on the AppOpsManager instance
            // rather than called directly.
            Class localClass = object.getClass();
            Class[] arrayOfClass = new Class[3];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;
            Method method = localClass.getMethod("checkOp", arrayOfClass);
            if (method == null) {
                return false;
            }
            Object[] arrayOfObject = new Object[3];
            // 24 为悬浮窗的操作码
            arrayOfObject[0] = Integer.valueOf(24);
            // Binder.getCallingUid returns this process's own uid when no binder call is being
            // served, so the check is normally for the app itself.
            arrayOfObject[1] = Integer.valueOf(Binder.getCallingUid());
            arrayOfObject[2] = context.getPackageName();
            int m = (Integer) method.invoke(object, arrayOfObject);
            // Only MODE_ALLOWED counts as granted. Ignored, errored or default modes all give
            // false, as does any exception from the lookup or the call.
            return m == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e("catch", "err", e);
        }
        return false;
    }
}
