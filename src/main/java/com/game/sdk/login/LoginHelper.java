/*
 * Validates login, account, password and phone input against length and character rules, showing a
 * dialog or toast for the first rule that fails. After a successful login response it stores the
 * returned member id and token, saves the account to the database and the last-account files, and
 * starts YTAppService with the user placed in its static fields. The remaining helpers tag a
 * LoginCallback before requesting user info or notice data, start the quick-login task on the
 * shared pool, show the real-name float view, and build a UserInfo from device data. Shared login
 * state lives in static fields of YTAppService, which this code reads and writes.
 */
package com.game.sdk.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.bean.SdkSession;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.db.UserLoginInfoStore;
import com.game.sdk.domain.SdkNetCodeData;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.domain.base.HttpHelper;
import com.game.sdk.floatview.FloatIdentityView;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.JsonUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PermissionUtils;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.RomUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录相关辅助类，负责登录流程中的数据处理、状态管理、UI交互等
 */
public class LoginHelper {

    /**
     * 检查登录输入框内容是否有效
     * 
     * @param activity 当前Activity
     * @param username 用户名
     * @param password 密码
     * @return 输入是否有效
     */
    public static boolean checkLoginInput(Activity activity, String username, String password) {
        // Checks run in a fixed order and stop at the first failure, so the user sees one message
        // at a time. The network check runs last, only after all local checks pass.
        if (TextUtils.isEmpty(username)) {
            DialogUtil.showMessage(activity, "请输入账号", null);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            DialogUtil.showMessage(activity, "请输入密码", null);
            return false;
        }

        // This class covers only the CJK ideographs U+4E00 to U+9FA5. Digits, Latin letters,
        // punctuation and other scripts are not rejected by it.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");

        // Length counts UTF-16 chars and both bounds are inclusive: "abc12" (5) fails, "abc123"
        // (6) passes, and "abc123中" fails on the ideograph even though its length is 7.
        if (username.length() < 6 || username.length() > 16 || p.matcher(username).find()) {
            DialogUtil.showMessage(activity, "账号只能由6至16位英文或数字组成", null);
            return false;
        }
        if (password.length() < 6 || password.length() > 16 || p.matcher(password).find()) {
            DialogUtil.showMessage(activity, "密码只能由6至16位英文或数字组成", null);
            return false;
        }

        if (!HttpHelper.isNetworkAvailable(activity)) {
            DialogUtil.showMessage(activity, "网络连接错误，请检查当前网络状态！", null);
            return false;
        }

        return true;
    }

    /**
     * 检查手机号码是否有效
     * 
     * @param activity 当前Activity
     * @param phoneNumber 手机号码
     * @return 手机号是否有效
     */
    public static boolean checkPhoneNumber(Activity activity, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            DialogUtil.showMessage(activity, "手机号码不能为空", null);
            return false;
        }
        // Only the length is checked, so any 11-char string passes, whether or not it is all
        // digits.
        if (phoneNumber.length() != 11) {
            DialogUtil.showMessage(activity, "手机号码格式错误", null);
            return false;
        }
        return true;
    }

    /**
     * 检查密码是否符合长度要求
     * 
     * @param activity 当前Activity
     * @param password 密码
     * @return 密码是否有效
     */
    public static boolean checkPasswordLength(Activity activity, String password) {
        // Null and empty both give the empty message; the inclusive 6 to 16 bounds match those in
        // checkLoginInput.
        if (TextUtils.isEmpty(password)) {
            DialogUtil.showMessage(activity, "密码不能为空", null);
            return false;
        }
        if (!TextUtils.isEmpty(password) && password.length() < 6) {
            DialogUtil.showMessage(activity, "密码太短，至少6位", null);
            return false;
        }
        if (!TextUtils.isEmpty(password) && password.length() > 16) {
            DialogUtil.showMessage(activity, "密码太长，最多16位", null);
            return false;
        }
        return true;
    }

    /**
     * 检查账号是否符合规则
     * 
     * @param activity 当前Activity
     * @param account 账号
     * @return 账号是否有效
     */
    public static boolean checkAccount(Activity activity, String account) {
        if (TextUtils.isEmpty(account)) {
            DialogUtil.showMessage(activity, "请输入账号", null);
            return false;
        }
        if (account.length() < 6) {
            DialogUtil.showMessage(activity, "账号太短，至少6位", null);
            return false;
        }
        if (account.length() > 16) {
            DialogUtil.showMessage(activity, "账号太长，最多16位", null);
            return false;
        }
        // Because matches() must cover the whole account, it has to end in a digit with a letter
        // somewhere before it, or end in a letter with a digit before it. "abc123" and "123abc"
        // pass, "abcdef" fails, and "abc12_" fails because it ends in an underscore.
        Pattern pattern = Pattern.compile(".*[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]");
        Matcher matcher = pattern.matcher(account);
        if (!matcher.matches()) {
            DialogUtil.showMessage(activity, "账号必须包含英文跟数字", null);
            return false;
        }
        return true;
    }

    /**
     * 检查密码输入框内容是否有效
     * 
     * @param activity 当前Activity
     * @param password 密码
     * @return 密码是否有效
     */
    public static boolean checkPasswordWithToast(Activity activity, String password) {
        // The literal text "null", which is what concatenating a null value produces, is treated
        // as empty. This variant reports by Toast rather than by dialog.
        if (TextUtils.isEmpty(password) || "null".equals(password)) {
            Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (password.length() < 6) {
            Toast.makeText(activity, "密码太短，至少6位", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (password.length() > 16) {
            Toast.makeText(activity, "密码太长，最多16位", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 处理登录响应数据，保存用户信息
     * 
     * @param context 上下文
     * @param result 登录结果
     * @param account 账号
     * @param password 密码
     * @param userInfo 用户信息对象引用
     */
    public static void handleLoginResponse(Context context, ApiResult result, String account, String password, UserInfo userInfo) {
        try {
            // result.data must be a JSON object string. A parse failure, or an "a" that is present
            // without a "b", throws JSONException, which is only logged, so nothing is saved and
            // the service is not started.
            JSONObject jsonResult = new JSONObject(result.data);
            // When "a" is absent or null according to JsonUtil.isNull, the method returns silently
            // without saving or starting anything.
            if (!JsonUtil.isNull(jsonResult, "a")) {
                String memId = jsonResult.getString("a");
                String userToken = jsonResult.getString("b");
                
                // A UserInfo passed by the caller is changed in place and becomes the logged-in
                // user, so the caller's reference sees the new id and token. Otherwise a fresh
                // object is used.
                UserInfo newUserInfo = userInfo != null ? userInfo : new UserInfo();
                newUserInfo.setMem_id(memId);
                newUserInfo.setUser_token(userToken);
                
                // 保存账号信息
                saveAccountRecord(context, account, password);
                // Storage happens in this order: the database record, then the last-account files,
                // then the first-install flag is cleared. All of it is done before the service
                // starts.
                saveLastAccount(context, account, password);
                PreferencesUtil.saveISFIRST_INSTALL(context, false);
                
                // 启动登录服务
                startLoginService(context, newUserInfo);
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * 保存最后登录的账号
     * 
     * @param context 上下文
     * @param account 账号
     * @param password 密码
     */
    public static void saveLastAccount(Context context, String account, String password) {
        // The same "account,password" line is written with mode 1 only when external-storage write
        // permission is granted, and with mode 0 in every case; for example, "abc123" and "pw1234"
        // are stored as "abc123,pw1234".
        if (PermissionUtils.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            FilesUtil.saveLastAccountFile(context, account + "," + password, 1);
        }
        FilesUtil.saveLastAccountFile(context, account + "," + password, 0);
    }

    /**
     * 保存或更新账号记录到本地数据库
     * 
     * @param context 上下文
     * @param account 账号
     * @param password 密码
     */
    public static void saveAccountRecord(Context context, String account, String password) {
        // An account that already exists is removed and saved again, so its stored password is
        // replaced rather than a duplicate entry being kept.
        if (!UserLoginInfoStore.getInstance(context).hasAccount(context, account)) {
            UserLoginInfoStore.getInstance(context).saveAccount(context, account, password);
        } else {
            UserLoginInfoStore.getInstance(context).removeAccount(context, account);
            UserLoginInfoStore.getInstance(context).saveAccount(context, account, password);
        }
    }

    /**
     * 启动登录服务
     */
    private static void startLoginService(Context context, UserInfo userInfo) {
        // Login state is published in YTAppService static fields before startService, so the
        // service can read the user when it handles the "login_success" extra.
        YTAppService.isLogin = true;
        YTAppService.userInfo = userInfo;
        if (YTAppService.userInfo != null) {
            YTAppService.userInfo.user_token = userInfo.user_token;
            YTAppService.userInfo.mem_id = userInfo.mem_id;
        }
        Intent intent = new Intent(context, YTAppService.class);
        intent.putExtra("login_success", "login_success");
        context.startService(intent);
    }

    /**
     * 请求用户信息
     *
     * @param context 上下文
     * @param callback 回调接口
     * @param origin 登录来源（handLogin/quickLogin/telLogin/phoneAuthLogin/register）
     */
    public static void requestUserInfo(Activity context, LoginCallback callback, String origin) {
        // A null callback is only logged; no request is sent and nothing is reported back.
        if (callback == null) {
            Logger.msg("登录页面接口请求回调为null");
            return;
        }
        // The tag and origin are set before the request so they are already on the callback when
        // the response reaches it. getUserInfo then checks the network and builds its parameters
        // from YTAppService.userInfo.
        callback.setTag("sdkUserInfo");
        callback.setExtra(origin);
        LoginRequests.getUserInfo(context, "LoginActivity", callback);
    }

    /**
     * 启动快速登录任务
     *
     * @param context 上下文
     * @param listener 快速登录监听器
     */
    public static void startQuickLoginTask(Activity context, OnQuickLoginListener listener) {
        QuickLoginTask quickLoginTask = new QuickLoginTask(context, listener);
        // The task runs on YTAppService.threadPool rather than AsyncTask's default serial
        // executor, so it does not queue behind other serial tasks.
        quickLoginTask.executeOnExecutor(YTAppService.threadPool);
    }

    /**
     * 请求公告数据
     *
     * @param context 上下文
     * @param callback 回调接口
     */
    public static void requestNoticeData(Activity context, LoginCallback callback) {
        // A null context returns with nothing sent, and the callback is not notified.
        if (context == null) {
            return;
        }
        callback.setTag("sdkNotice");
        SdkNetCodeData.getNoticeData(context, YTAppService.appId, callback);
    }

    /**
     * 显示实名认证弹窗
     *
     * @param activity 当前Activity
     * @param user 用户信息
     */
    public static void showRealNameDialog(Activity activity, UserInfoBean user) {
        //由CP控制弹窗时，SDK不在内部展示
        if (user.isIdentity_switch_cp_control()) {
            Logger.msg("CP弹窗,SDK内部不自动弹窗");
            return;
        }
        // The view is shown only when no real ID is stored and identity_switch is non-zero. If
        // identity_switch is 0 or a real ID is present, nothing happens.
        if (TextUtils.isEmpty(user.getRealID()) && user.getIdentity_switch() != 0) {
            // 游戏Activity存在且未结束时，优先使用游戏Activity
            Activity mActivity = activity;
            if (YTSDKManager.getGameContext() != null && !YTSDKManager.getGameContext().isFinishing()) {
                mActivity = YTSDKManager.getGameContext();
            }
            // The user and the chosen activity reach FloatIdentityView only through this
            // SdkSession, which is passed to setConfig.
            SdkSession config = new SdkSession();
            config.setUserInfo(user);
            config.setActivity(mActivity);
            FloatIdentityView.obtainInstance(mActivity).setConfig(config);
        }
    }

    /**
     * 构建用户信息对象
     * 
     * @param activity 当前Activity
     * @param username 用户名
     * @param password 密码
     * @return 构建的用户信息对象
     */
    public static UserInfo buildUserInfo(Activity activity, String username, String password) {
        UserInfo userInfo = new UserInfo();
        
        // Device data is initialised lazily on first use; later calls reuse the cached
        // YTAppService.deviceMsg.
        if (YTAppService.deviceMsg == null) {
            RomUtils.initDeviceMsg(activity);
        }
        
        userInfo.setImei(YTAppService.deviceMsg.imei);
        userInfo.setDeviceinfo(YTAppService.deviceMsg.deviceInfo);
        userInfo.setAgent(YTAppService.agentGame);
        // A null or empty username or password becomes "", so the UserInfo never holds null for
        // either.
        userInfo.setUsername(TextUtils.isEmpty(username) ? "" : username);
        userInfo.setPassword(TextUtils.isEmpty(password) ? "" : password);
        
        return userInfo;
    }
}
