/*
 * Runs phone-number sign-up in one of two forms chosen once in the constructor: a native form, or
 * an embedded web page that calls back through jsCallBack. Both forms end in requestSmsCode or
 * register, which share one RegisterNetCallBack and one UserInfo and mark each request with the
 * key telRegisterMsg or telRegister. Results and picture-captcha outcomes come back into onEvent
 * as keyed NamedValue objects. The phone, password and code fields are saved by onClick or
 * jsCallBack and read again later in onEvent, so the input must be captured before the captcha or
 * SMS step continues.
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
import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.RegisterCallBack;
import com.game.sdk.callback.login.RegisterNetCallBack;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.login.CodeCountdownTimer;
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
 * 手机注册视图
 * 负责手机号注册界面的UI展示和注册逻辑
 */
public class PhoneRegisterView implements View.OnClickListener, RegisterCallBack, LoginListener {

    private View view;
    private Activity activity;
    private LoginController loginNavigator;
    private LoginListener listener;

    // UI组件
    private LinearLayout backLayout;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button registerButton;
    private ImageView agreementCheck;
    private LinearLayout agreementLayout;
    private LinearLayout captchaLayout;
    private WebView webView;

    // WebView相关
    private String jsCallbackName;
    private String phone;
    private String password;
    private String code;

    // 协议勾选状态
    private boolean agreementChecked = true;

    // 业务组件
    private CodeCountdownTimer smsTimer;
    /**
     * Created on first use and then reused, so each request overwrites its extra, tag, user and
     * listener.
     */
    private RegisterNetCallBack registerCallback;
    private UserInfo userInfo;
    private CaptchaView captchaView;

    /**
     * 构造函数
     */
    public PhoneRegisterView(Activity activity, View view,
                             LoginController loginNavigator, LoginListener listener) {
        this.view = view;
        this.activity = activity;
        this.loginNavigator = loginNavigator;
        this.listener = listener;

        // 根据配置选择视图类型
        int captchaVendor = PreferencesUtil.getcaptcha_vendor(activity);

        // The web page is used only when the picture captcha is on (openPicCaptcha 1) and the vendor
        // is 2. In every other case the native layout is shown, and only that path creates
        // smsTimer and binds the click listeners.
        if (YTAppService.openPicCaptcha == 1 && captchaVendor == 2) {
            // H5视图
            Logger.msg("阿里验证码，加载网页");
            initWebView();
        } else {
            // 原生视图
            Logger.msg("其他验证码，加载原声页面");
            initViews();
            startSmsTimer();
        }
    }

    /**
     * 初始化视图组件
     */
    private void initViews() {
        // 查找所有视图
        backLayout = view.findViewById(MResource.getIdByName(activity, "id", "ll_back_user_tel_register"));
        usernameEdit = view.findViewById(MResource.getIdByName(activity, "id", "register_et_username"));
        passwordEdit = view.findViewById(MResource.getIdByName(activity, "id", "register_et_pwd"));
        codeEdit = view.findViewById(MResource.getIdByName(activity, "id", "register_et_code"));
        sendCodeButton = view.findViewById(MResource.getIdByName(activity, "id", "btn_register_send_code"));
        registerButton = view.findViewById(MResource.getIdByName(activity, "id", "btn_tel_register"));
        captchaLayout = view.findViewById(MResource.getIdByName(activity, "id", "img_ver_code"));

        // 协议相关视图
        agreementCheck = view.findViewById(MResource.getIdByName(activity, "id", "no_point_check_tel_register"));
        agreementLayout = view.findViewById(MResource.getIdByName(activity, "id", "agreement_detials1_tel_register"));

        // 设置点击监听器
        backLayout.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreementCheck.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
    }

    /**
     * 启动短信验证码倒计时
     */
    private void startSmsTimer() {
        // Only created and bound here; the countdown starts in onEvent after a telRegisterMsg
        // success, not when the view opens.
        smsTimer = new CodeCountdownTimer(90*1000, 1000);
        smsTimer.bindView(sendCodeButton, activity);

    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        webView = view.findViewById(MResource.getIdByName(activity, "id", "register_webview"));
        webView.setVisibility(View.VISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setBackgroundColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "tranparent")));

        // 添加JavaScript接口
        webView.addJavascriptInterface(new RegisterJsBridge(activity, this), "qfsdk");

        // 加载页面
        loadRegisterPage();
    }

    /**
     * 加载注册页面
     */
    private void loadRegisterPage() {
        if (activity == null) {
            return;
        }
        // The URL is read on the UI thread. The page gets the captcha vendor and the openPicCaptcha
        // flag as query parameters, for example vendor 2 and openPicCaptcha 1 give
        // "?pic_captcha_vendor=2&open_pic_captcha=1".
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    int captchaVendor = PreferencesUtil.getcaptcha_vendor(activity);
                    webView.loadUrl(
                            Constants.URL_BASE_PUBLIC +
                                    "/public/dist/sdk_register/phone_register.html?pic_captcha_vendor=" + captchaVendor +
                                    "&open_pic_captcha=" + YTAppService.openPicCaptcha
                    );
                }
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void requestSmsCode(String phoneNumber, String imageCode) {
        // The SMS request uses flag "0", an empty password and code, and passes the
        // picture-captcha answer as imageCode (empty when no captcha was shown).
        if (registerCallback == null) {
            registerCallback = new RegisterNetCallBack(activity, loginNavigator);
        }
        registerCallback.setExtra("telRegisterMsg");
        registerCallback.setTag("telRegisterMsg");
        if (userInfo == null) {
            // Built once with an empty password; later calls only update username, password, code
            // and the issend flag on the same object.
            userInfo = LoginHelper.buildUserInfo(activity, phoneNumber, "");
        }
        userInfo.setUsername(phoneNumber);
        // issend is 0 for the code request and 1 for the real registration, matching the "0"/"1"
        // flag passed to registerMobile.
        userInfo.setIssend(0);
        registerCallback.setUserInfo(userInfo);
        registerCallback.setListener(this);

        LoginRequests.registerMobile(phoneNumber, "", "", "0",
                imageCode, activity, registerCallback);
    }

    /**
     * 执行手机号注册
     */
    private void register(String phoneNumber, String passwordValue, String smsCode) {
        // The progress dialog opens before any request state is set, so it is showing during the
        // whole request.
        ProgressDialogHelper.showWithMessage(activity, "正在注册，请稍后...");
        if (registerCallback == null) {
            registerCallback = new RegisterNetCallBack(activity, loginNavigator);
        }
        registerCallback.setExtra("telRegister");
        registerCallback.setTag("telRegister");
        if (userInfo == null) {
            userInfo = LoginHelper.buildUserInfo(activity, phoneNumber, "");
        }
        userInfo.setUsername(phoneNumber);
        userInfo.setPassword(passwordValue);
        userInfo.setSendcode(smsCode);
        userInfo.setIssend(1);
        registerCallback.setUserInfo(userInfo);
        registerCallback.setListener(this);

        // Registration sends flag "1" with the password and SMS code and never a picture-captcha
        // answer.
        LoginRequests.registerMobile(phoneNumber, passwordValue, smsCode, "1",
                "", activity, registerCallback);
    }

    /**
     * 显示图形验证码
     */
    private void showCaptcha() {
        if (captchaLayout != null) {
            captchaLayout.setVisibility(View.VISIBLE);
        }
        if (captchaView == null) {
            // Made once and kept until hideCaptcha drops it, so a second showCaptcha reuses the
            // same CaptchaView; this object is passed in, and onEvent handles the verCodeSuecss
            // and verCodeCacel keys by calling hideCaptcha.
            captchaView = new CaptchaView(activity, view, this, loginNavigator);
        }
    }

    /**
     * 隐藏图形验证码
     */
    private void hideCaptcha() {
        if (captchaLayout != null) {
            captchaLayout.setVisibility(View.GONE);
        }
        captchaView = null;
    }

    @Override
    public void onClick(View v) {
        // 点击返回
        if (backLayout != null && v.getId() == backLayout.getId()) {
            if (listener != null ) {
                // Going back is signalled to the outer listener with a null value.
                listener.onEvent(null);
            }
        }

        // 点击发送验证码
        if (sendCodeButton != null && v.getId() == sendCodeButton.getId()) {
            phone = usernameEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();

            // 验证手机号格式
            if (!LoginHelper.checkPhoneNumber(activity, phone)) {
                return;
            }

            // The password is required before a code is sent so that the captcha success path in
            // onEvent has a saved password to check.
            if (TextUtils.isEmpty(password)) {
                DialogUtil.showMessage(activity, "请输入密码", null);
                return;
            }

            int captchaVendor = PreferencesUtil.getcaptcha_vendor(activity);
            // Picture captcha 1 with vendor 3 sends the SMS directly, picture captcha 1 with any
            // other vendor (for example 1) shows the captcha first, and any other picture captcha
            // setting sends directly.
            if (YTAppService.openPicCaptcha == 1 ) {
                // 发送验证码时显示图形验证码
                if(captchaVendor == 3){
                    requestSmsCode(phone, "");
                }
                else
                showCaptcha();
            }else {
                requestSmsCode(phone, "");
            }
        }

        // 点击注册
        if (registerButton != null && v.getId() == registerButton.getId()) {
            // 验证协议是否勾选
            if (!agreementChecked) {
                DialogUtil.showMessage(activity, "用户协议未勾选，请勾选用户协议！", null);
                return;
            }

            phone = usernameEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            code = codeEdit.getText().toString().trim();

            if (!LoginHelper.checkPhoneNumber(activity, phone)) {
                return;
            }

            if (TextUtils.isEmpty(password)) {
                DialogUtil.showMessage(activity, "请输入密码", null);
                return;
            }

            if (TextUtils.isEmpty(code)) {
                DialogUtil.showMessage(activity, "请输入验证码", null);
                return;
            }

            register(phone, password, code);
        }

        // 点击协议勾选
        if (agreementCheck != null && v.getId() == agreementCheck.getId()) {
            if (agreementChecked) {
                agreementChecked = false;
                if (agreementCheck != null) {
                    agreementCheck.setImageResource(MResource.getIdByName(activity, "drawable", "img_agreement_un_check"));
                }
            } else {
                agreementChecked = true;
                if (agreementCheck != null) {
                    agreementCheck.setImageResource(MResource.getIdByName(activity, "drawable", "img_agreement_check"));
                }
            }
        }

        // 点击查看协议
        if (agreementLayout != null && v.getId() == agreementLayout.getId()) {
            // The agreement page is opened in FullwebViewActivity with the extra from set to
            // agreement.
            Intent intent = new Intent(activity, FullwebViewActivity.class);
            intent.putExtra("from", "agreement");
            activity.startActivity(intent);
        }
    }

    @Override
    public void onEvent(NamedValue namedValue) {
        if (namedValue != null) {
            // 图形验证码校验成功
            if (!TextUtils.isEmpty(namedValue.key) && "verCodeSuecss".equals(namedValue.key)) {
                // The captcha is closed first so it goes away even if the checks below stop the
                // flow.
                hideCaptcha();

                // phone and password were saved by the send-code click or jsCallBack before the
                // captcha opened; they are checked again here, the password with
                // checkPasswordWithToast.
                if (!LoginHelper.checkPhoneNumber(activity, phone)) {
                    return;
                }

                if (!LoginHelper.checkPasswordWithToast(activity, password)) {
                    return;
                }

                // The value's description carries the captcha answer, which becomes the imageCode
                // of the SMS request.
                requestSmsCode(phone, namedValue.description);
            }
            // 图形验证码取消
            else if (!TextUtils.isEmpty(namedValue.key) && "verCodeCacel".equals(namedValue.key)) {
                hideCaptcha();
            }
            // 短信验证码发送成功
            else if (!TextUtils.isEmpty(namedValue.key) && "telRegisterMsg".equals(namedValue.key)) {
                int captchaVendor = PreferencesUtil.getcaptcha_vendor(activity);
                // The same test as in the constructor, so the reply goes to the page in web mode
                // and to the timer and code field in native mode.
                if (YTAppService.openPicCaptcha == 1 && captchaVendor == 2) {
                    // WebView模式
                    if (webView != null) {
                        // Calls the page function named in the last jsCallBack; for name "onSent"
                        // this loads "javascript:onSent()".
                        webView.loadUrl("javascript:" + jsCallbackName + "()");
                    }
                } else {
                    // 原生View模式
                    if (smsTimer != null) {
                        smsTimer.start();
                    }
                    if (codeEdit != null) {
                        codeEdit.requestFocus();
                    }
                }
            }
            // 短信验证码发送失败
            else if (!TextUtils.isEmpty(namedValue.key) && "telRegisterMsgErr".equals(namedValue.key)) {
                // A failed SMS send opens the picture captcha again so the user can retry with a
                // new answer.
                showCaptcha();
            }
        }
    }

    /**
     * 显示消息提示
     */
    private void showMessage(String message) {
        // Empty or null text shows nothing.
        if (!TextUtils.isEmpty(message)) {
            DialogUtil.showMessage(activity, message, null);
        }
    }

    @Override
    public void jsCallBack(final String action, String phoneNumber,
                           String passwordValue, String codeValue, final String callbackName) {
        // JavaScript回调
        if (null == activity) {
            Logger.msg("js回调 Activity为null");
            return;
        }

        // 保存参数
        phone = phoneNumber;
        password = passwordValue;
        code = codeValue;
        jsCallbackName = callbackName;

        // 切换到UI线程处理
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 显示图形验证码
                if ("imgCodeVendor".equals(action)) {
                    // The captcha opens over the page; after success onEvent sends the SMS with
                    // the answer.
                    showCaptcha();
                }
                // 返回按钮
                else if ("goBack".equals(action)) {
                    if (listener != null) {
                        listener.onEvent(null);
                    }
                }
                // 获取短信验证码
                else if ("getMsgCode".equals(action)) {
                    // getMsgCode sends the SMS without a captcha answer.
                    requestSmsCode(phone, "");
                }
                // 验证码错误
                else if ("codeError".equals(action)) {
                    // For codeError the last argument is shown as the message text, not used as a
                    // function name.
                    showMessage(callbackName);
                }
                // 手机号注册
                else if ("phoneRegister".equals(action)) {
                    // Actions that match none of these names are ignored.
                    register(phone, password, code);
                }
            }
        });
    }
}
