/*
 * Handles the responses to the login flow's requests, branching on the tag set before each
 * request. A login response (account, phone or phone-auth) is stored and then triggers the
 * user-info request. User info, once saved, completes login with the controller and triggers the
 * notice request. The notice response feeds the float notice view. Each follow-up request gets a
 * fresh LoginCallback that shares only the activity and controller; the current extra is passed
 * along to the user-info request. Login and user-info failures dismiss the progress dialog, show a
 * message and report a LoginErrorMsg to the controller.
 */
package com.game.sdk.callback.login;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.YTAppService;
import com.game.sdk.advertUtils.AdvertUtil;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.bean.NamedValue;
import com.game.sdk.bean.SdkSession;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.ConfigHolder;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.floatview.FloatNoticeView;
import com.game.sdk.login.LoginErrorMsg;
import com.game.sdk.login.LoginHelper;
import com.game.sdk.login.LoginListener;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.dialog.ProgressDialogHelper;
import com.game.sdk.view.login.LoginController;
import com.game.sdk.view.login.PhoneAuthManager;

/**
 * 登录相关接口回调，按 tag 分发，extra 为来源（handLogin/quickLogin/telLogin/phoneAuthLogin/register）
 */
public class LoginCallback implements NetCallBack {
    /**
     * These are matched against tag. QUICK_LOGIN and PHONE_AUTH_LOGIN are also compared with
     * extra, the request's source.
     */
    private static final String SDK_LOGIN = "sdkLogin";
    private static final String TEL_LOGIN = "telLogin";
    private static final String TEL_LOGIN_MSG = "telLoginMsg";
    private static final String PHONE_AUTH_LOGIN = "phoneAuthLogin";
    private static final String SDK_USER_INFO = "sdkUserInfo";
    private static final String SDK_NOTICE = "sdkNotice";
    private static final String QUICK_LOGIN = "quickLogin";
    private Activity activity;
    private LoginController controller;
    private LoginListener listener;
    private String tag;
    /**
     * Starts empty, so no source-specific branch runs unless setExtra names a source.
     */
    private String extra = "";
    /**
     * The credentials sent with the login request. They are read only for the three login tags,
     * where null falls back to an empty username and password.
     */
    private UserInfo userInfo;

    public LoginCallback(Activity activity, LoginController controller) {
        this.activity = activity;
        // A null controller falls back to the shared LoginController instance.
        this.controller = controller != null ? controller : LoginController.getInstance();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNetSuccess(ApiResult result) {
        // All three login kinds share one success path: the response is stored with the submitted
        // credentials, then user info is requested for the same source.
        if (SDK_LOGIN.equals(tag) || TEL_LOGIN.equals(tag) || PHONE_AUTH_LOGIN.equals(tag)) {
            String username = userInfo != null ? userInfo.getUsername() : "";
            String password = userInfo != null ? userInfo.getPassword() : "";
            LoginHelper.handleLoginResponse(activity, result, username, password, userInfo);
            // The new callback is built without a tag or extra; the source travels as the third
            // argument so the user-info failure branch can tell quick and phone-auth logins apart.
            LoginHelper.requestUserInfo(activity, new LoginCallback(activity, controller), extra);
        } else if (TEL_LOGIN_MSG.equals(tag)) {
            // Only a non-null result with code 1 raises the telLoginMsgOK event and the toast; any
            // other result does nothing.
            if (result != null && result.code == 1) {
                if (listener != null) {
                    NamedValue namedValue = new NamedValue();
                    namedValue.key = "telLoginMsgOK";
                    listener.onEvent(namedValue);
                }
                DialogUtil.showMessage(activity, "发送成功，请耐心等待短信", result);
            }
        } else if (SDK_USER_INFO.equals(tag)) {
            ProgressDialogHelper.dismissQuietly();
            // result.data is read without a null check; DialogUtil.handleResponse calls
            // onNetSuccess only with a parsed, non-null result.
            UserInfoBean userInfoBean = new UserInfoBean(result.data);
            PreferencesUtil.saveSharedPreferencesBean(activity, userInfoBean, PreferencesUtil.USEINFOBEANKEY);
            // The token and the ad uid are set only when a session exists, but the controller is
            // told of success either way.
            if (YTAppService.userInfo != null) {
                ConfigHolder.userToken = YTAppService.userInfo.user_token;
                AdvertUtil.setAdvertUid(YTAppService.userInfo.mem_id);
                AdvertUtil.advertLogin(YTAppService.userInfo.mem_id);
            }
            // Login completes before the notice request is sent, so a notice failure, which only
            // logs, cannot undo it.
            controller.onLoginSuccess(activity, userInfoBean);
            LoginHelper.requestNoticeData(activity, new LoginCallback(activity, controller));
        } else if (SDK_NOTICE.equals(tag)) {
            // An empty or missing data string leaves the notice view untouched.
            if (result != null && !TextUtils.isEmpty(result.data)) {
                SdkSession sdkSession = new SdkSession();
                sdkSession.setActivity(activity);
                sdkSession.setNoticeJson(result.data);
                FloatNoticeView.obtainInstance(activity).setConfig(sdkSession);
            }
        }
    }

    @Override
    public void onNetFail(ApiResult result) {
        // A null result, from no response or an unparsable one, also arrives here; buildErrorMsg
        // maps it to code 0 with a default message.
        if (SDK_LOGIN.equals(tag) || TEL_LOGIN.equals(tag) || PHONE_AUTH_LOGIN.equals(tag)) {
            ProgressDialogHelper.dismissQuietly();
            DialogUtil.showMessage(activity, "登录失败", result);
            // Account login clears the stored password, and a quick login also returns to the
            // default login screen. Phone-auth closes its auth page first and always returns to
            // the default screen.
            if (SDK_LOGIN.equals(tag)) {
                controller.clearPassword();
                if (QUICK_LOGIN.equals(extra)) {
                    controller.switchLoginType(activity, "", "default");
                }
            } else if (PHONE_AUTH_LOGIN.equals(tag)) {
                PhoneAuthManager.getInstance(activity).quitLoginPage();
                controller.switchLoginType(activity, "", "default");
            }
            controller.onLoginError(activity, buildErrorMsg(result));
        } else if (TEL_LOGIN_MSG.equals(tag)) {
            // Code 9001 raises telRegisterMsgErr for the listener instead of a toast. A null
            // result takes the toast branch.
            if (result != null && result.code == 9001) {
                // 需要图形验证码
                if (listener != null) {
                    NamedValue namedValue = new NamedValue();
                    namedValue.key = "telRegisterMsgErr";
                    listener.onEvent(namedValue);
                }
            } else {
                DialogUtil.showMessage(activity, "网络不稳定，请重试...", result);
            }
        } else if (SDK_USER_INFO.equals(tag)) {
            ProgressDialogHelper.dismissQuietly();
            DialogUtil.showMessage(activity, "网络不稳定，请重试...", result);
            // The source comes from extra because the tag here is the user-info one. Only quick
            // and phone-auth sources return to the default screen.
            if (QUICK_LOGIN.equals(extra) || PHONE_AUTH_LOGIN.equals(extra)) {
                controller.switchLoginType(activity, "", "default");
            }
            controller.onLoginError(activity, buildErrorMsg(result));
        } else if (SDK_NOTICE.equals(tag)) {
            // A notice failure only logs, since login was already reported as successful.
            Logger.msg("公告获取失败");
        }
    }

    /**
     * For example, a null result gives code 0 with the default text. Code 5 with an empty msg
     * gives code 5 with the default text. A non-empty msg is kept as it is.
     */
    private LoginErrorMsg buildErrorMsg(ApiResult result) {
        LoginErrorMsg errorMsg = new LoginErrorMsg();
        errorMsg.code = result == null ? 0 : result.code;
        errorMsg.msg = (result == null || TextUtils.isEmpty(result.msg)) ? "网络不稳定，请重试" : result.msg;
        return errorMsg;
    }
}
