/*
 * Runs the one-step registration page in one of two modes chosen in the constructor. When the
 * picture captcha is on and the vendor is 2, a WebView page drives it and reports back through
 * jsCallBack. Otherwise native fields are bound, and a server-suggested account arrives as an
 * INIT_ACCOUNT event that fills them. On register, when the captcha applies, the account waits in
 * the pending fields while CaptchaView runs; its success event resubmits with the returned code as
 * rid. Events from RegisterNetCallBack and CaptchaView both arrive at onEvent, and going back is
 * passed outward as null.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.NamedValue;
import com.game.sdk.callback.RegisterCallBack;
import com.game.sdk.callback.login.RegisterNetCallBack;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.login.LoginHelper;
import com.game.sdk.login.LoginListener;
import com.game.sdk.login.LoginRequests;
import com.game.sdk.login.RegisterJsBridge;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.dialog.ProgressDialogHelper;

/**
 * 一键注册视图
 * 先向服务器取一个推荐账号密码，玩家可修改后注册
 */
public class FastRegisterView implements View.OnClickListener, RegisterCallBack, LoginListener {

    /**
     * The root holding the form, the WebView and the captcha area; CaptchaView is built on this
     * same view.
     */
    private View view;
    private Activity activity;
    /**
     * Passed into each RegisterNetCallBack and CaptchaView; this class never calls it directly.
     */
    private LoginController loginNavigator;
    /**
     * The outer listener; this class only ever sends it null, meaning go back.
     */
    private LoginListener listener;

    // UI组件
    private LinearLayout backLayout;
    /**
     * All widget fields stay null in web mode because initViews is not called there, which is why
     * onClick and onEvent check each one before use.
     */
    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button registerButton;
    private ImageView agreementCheck;
    private LinearLayout agreementLayout;
    private LinearLayout captchaLayout;
    private WebView webView;
    /**
     * Created on first need and dropped when the captcha closes.
     */
    private CaptchaView captchaView;

    // 协议勾选状态
    private boolean agreementChecked = true;

    // 等待图形验证码后再提交的账号密码
    private String pendingUsername;
    /**
     * Held so that the captcha success event can resubmit the same account; doRegister also
     * overwrites both on every call.
     */
    private String pendingPassword;

    public FastRegisterView(Activity activity, View view,
                            LoginController loginNavigator, LoginListener listener) {
        this.view = view;
        this.activity = activity;
        this.loginNavigator = loginNavigator;
        this.listener = listener;

        // Only captcha on with vendor 2 selects web mode; for example, captcha off with vendor 2
        // still gives the native form.
        int captchaVendor = PreferencesUtil.getcaptcha_vendor(activity);
        if (YTAppService.openPicCaptcha == 1 && captchaVendor == 2) {
            Logger.msg("阿里验证码，加载网页");
            initWebView();
        } else {
            initViews();
            // The suggested account is requested only in native mode, behind a progress dialog
            // that the INIT_ACCOUNT event dismisses.
            requestDefaultAccount(true);
        }
    }

    private void initViews() {
        backLayout = view.findViewById(MResource.getIdByName(activity, "id", "ll_back_fast_register"));
        usernameEdit = view.findViewById(MResource.getIdByName(activity, "id", "fast_et_username"));
        passwordEdit = view.findViewById(MResource.getIdByName(activity, "id", "fast_et_pwd"));
        registerButton = view.findViewById(MResource.getIdByName(activity, "id", "btn_fast_register"));
        agreementCheck = view.findViewById(MResource.getIdByName(activity, "id", "no_point_check_fast_register"));
        agreementLayout = view.findViewById(MResource.getIdByName(activity, "id", "agreement_detials_fast_register"));
        captchaLayout = view.findViewById(MResource.getIdByName(activity, "id", "img_ver_code"));

        backLayout.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreementCheck.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
    }

    private void initWebView() {
        webView = view.findViewById(MResource.getIdByName(activity, "id", "register_webview"));
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setBackgroundColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "tranparent")));
        // The page reaches this object under the JavaScript name "qfsdk", and RegisterJsBridge
        // hands its calls to jsCallBack.
        webView.addJavascriptInterface(new RegisterJsBridge(activity, this), "qfsdk");
        int captchaVendor = PreferencesUtil.getcaptcha_vendor(activity);
        // The page gets the vendor and captcha switch as query parameters, e.g.
        // "?pic_captcha_vendor=2&open_pic_captcha=1".
        webView.loadUrl(Constants.URL_BASE_PUBLIC + "/public/dist/sdk_register/register_one.html?pic_captcha_vendor="
                + captchaVendor + "&open_pic_captcha=" + YTAppService.openPicCaptcha);
    }

    /**
     * 获取推荐的账号密码，失败时由 RegisterNetCallBack 重试
     */
    public void requestDefaultAccount(boolean showProgress) {
        // The flag only controls the progress dialog; the request is sent either way, and its
        // account comes back to onEvent as INIT_ACCOUNT.
        if (showProgress) {
            ProgressDialogHelper.showWithMessage(activity, "加载中...");
        }
        RegisterNetCallBack callBack = new RegisterNetCallBack(activity, loginNavigator);
        callBack.setTag(RegisterNetCallBack.FAST_REGISTER_DEFAULT);
        callBack.setListener(this);
        LoginRequests.registerOne(activity, callBack);
    }

    /**
     * rid carries the captcha result, or "" when no captcha was shown. The callback gets user info
     * built from the same username and password.
     */
    private void doRegister(String username, String password, String rid) {
        // Saved here too, so that when the server answers with FAST_REGISTER_ERR the captcha can
        // later resubmit this same account.
        pendingUsername = username;
        pendingPassword = password;
        RegisterNetCallBack callBack = new RegisterNetCallBack(activity, loginNavigator);
        callBack.setTag(RegisterNetCallBack.FAST_REGISTER);
        callBack.setUserInfo(LoginHelper.buildUserInfo(activity, username, password));
        callBack.setListener(this);
        LoginRequests.registerNew(activity, username, password, rid, 0, callBack);
    }

    private void showCaptcha() {
        if (captchaLayout != null) {
            captchaLayout.setVisibility(View.VISIBLE);
        }
        // An open CaptchaView is reused, so pressing register again while it shows does not reload
        // the captcha.
        if (captchaView == null) {
            captchaView = new CaptchaView(activity, view, this, loginNavigator);
        }
    }

    private void hideCaptcha() {
        if (captchaLayout != null) {
            captchaLayout.setVisibility(View.GONE);
        }
        // Dropping the reference makes the next showCaptcha build a new CaptchaView, which loads a
        // fresh image or slider.
        captchaView = null;
    }

    @Override
    public void onClick(View v) {
        // Each branch checks its widget for null first, since no widgets are bound in web mode.
        if (backLayout != null && v.getId() == backLayout.getId()) {
            if (listener != null) {
                listener.onEvent(null);
            }
        }

        if (registerButton != null && v.getId() == registerButton.getId()) {
            // The box starts checked, so this only stops a player who has unticked it.
            if (!agreementChecked) {
                DialogUtil.showMessage(activity, "请阅读并勾选协议", null);
                return;
            }
            String username = usernameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            if (!LoginHelper.checkAccount(activity, username)) {
                return;
            }
            if (!LoginHelper.checkPasswordLength(activity, password)) {
                return;
            }
            int captchaVendor = PreferencesUtil.getcaptcha_vendor(activity);
            // With the captcha on, any vendor but 3 is verified before the request; vendor 3, or
            // captcha off, submits at once with an empty rid.
            if (YTAppService.openPicCaptcha == 1 && captchaVendor != 3) {
                // 先过图形验证码
                pendingUsername = username;
                pendingPassword = password;
                showCaptcha();
            } else {
                doRegister(username, password, "");
            }
        }

        if (agreementCheck != null && v.getId() == agreementCheck.getId()) {
            // The state lives only in agreementChecked; the image is swapped to match it.
            if (agreementChecked) {
                agreementChecked = false;
                agreementCheck.setImageResource(MResource.getIdByName(activity, "drawable", "img_agreement_un_check"));
            } else {
                agreementChecked = true;
                agreementCheck.setImageResource(MResource.getIdByName(activity, "drawable", "img_agreement_check"));
            }
        }

        if (agreementLayout != null && v.getId() == agreementLayout.getId()) {
            Intent intent = new Intent(activity, FullwebViewActivity.class);
            intent.putExtra("from", "agreement");
            activity.startActivity(intent);
        }
    }

    @Override
    public void onEvent(NamedValue namedValue) {
        // A null event is ignored here, whereas the outer listener treats null as going back.
        if (namedValue == null) {
            return;
        }
        if (RegisterNetCallBack.INIT_ACCOUNT.equals(namedValue.key)) {
            ProgressDialogHelper.dismissQuietly();
            if (usernameEdit != null) {
                // For INIT_ACCOUNT the suggested username is carried in displayName and the
                // password in url.
                usernameEdit.setText(namedValue.displayName);
            }
            if (passwordEdit != null) {
                passwordEdit.setText(namedValue.url);
            }
        } else if (RegisterNetCallBack.FAST_REGISTER_ERR.equals(namedValue.key)) {
            // 服务器要求图形验证码，通过后用同一账号密码重新提交
            showCaptcha();
        } else if (RegisterNetCallBack.VER_CODE_SUCCESS.equals(namedValue.key)) {
            hideCaptcha();
            // description, which for vendor 1 is the slider's result string, is sent as rid with
            // the held account.
            doRegister(pendingUsername, pendingPassword, namedValue.description);
        } else if (RegisterNetCallBack.VER_CODE_CANCEL.equals(namedValue.key)) {
            // Cancelling only hides the captcha; the held account stays, and pressing register
            // starts over.
            hideCaptcha();
        }
    }

    @Override
    public void jsCallBack(final String action, final String phone, final String pwd, final String code,
                           final String callback) {
        if (activity == null) {
            Logger.msg("js回调 Activity为null");
            return;
        }
        // Posted to the UI thread so that the dialogs and requests below start there whatever
        // thread the page's call arrives on; actions not named here do nothing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("fastRegister".equals(action)) {
                    // Web mode has no native captcha step; the page's phone and pwd values are
                    // submitted with an empty rid.
                    doRegister(phone, pwd, "");
                } else if ("goBack".equals(action)) {
                    if (listener != null) {
                        listener.onEvent(null);
                    }
                } else if ("codeError".equals(action)) {
                    // For codeError, the text to show arrives in the callback argument, and an
                    // empty one shows nothing.
                    if (!TextUtils.isEmpty(callback)) {
                        DialogUtil.showMessage(activity, callback, null);
                    }
                }
            }
        });
    }
}
