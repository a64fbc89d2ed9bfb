/*
 * Runs the forgot-password screen, where a phone number and an SMS code reset the password. The
 * constructor stores the root view, activity and listener, then calls initViews. initViews looks
 * up each widget by resource name and sends every click back to this object. The send-code button
 * checks the phone number, requests a code and starts a 90 s countdown only when the request
 * succeeds. Submit checks the phone, the code and the password in turn, shows a progress dialog
 * around resetPwdByMobile, and on success fires the same null listener event that the back control
 * fires.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.game.sdk.bean.ApiResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.login.CodeCountdownTimer;
import com.game.sdk.login.LoginHelper;
import com.game.sdk.login.LoginListener;
import com.game.sdk.login.LoginRequests;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.dialog.ProgressDialogHelper;

/**
 * 忘记密码：手机号 + 短信验证码重置密码
 */
public class ForgetPasswordView implements View.OnClickListener {

    /**
     * Root of the inflated layout; every widget below is searched for inside it, so it must
     * contain views with the ids named in initViews.
     */
    private View view;
    private Activity activity;
    private LoginController loginNavigator;
    /**
     * Receives onEvent(null) on back and after a successful reset; when it is null, both of those
     * actions do nothing beyond their dialogs.
     */
    private LoginListener listener;

    private LinearLayout backLayout;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private EditText passwordEdit;
    private Button submitButton;
    /**
     * One timer per screen, bound to the send button; a failed request never starts it, so the
     * button can be used again at once.
     */
    private CodeCountdownTimer smsTimer;

    public ForgetPasswordView(Activity activity, View view,
                              LoginController loginNavigator, LoginListener listener) {
        this.view = view;
        this.activity = activity;
        this.loginNavigator = loginNavigator;
        this.listener = listener;
        // Runs in the constructor so that every widget field is set before any click can reach
        // onClick.
        initViews();
    }

    private void initViews() {
        // Ids are resolved by name at run time, so the layout only has to provide resources with
        // these exact names.
        backLayout = view.findViewById(MResource.getIdByName(activity, "id", "ll_back_forget_pwd"));
        phoneEdit = view.findViewById(MResource.getIdByName(activity, "id", "forget_et_phone"));
        codeEdit = view.findViewById(MResource.getIdByName(activity, "id", "forget_et_code"));
        sendCodeButton = view.findViewById(MResource.getIdByName(activity, "id", "btn_forget_send_code"));
        passwordEdit = view.findViewById(MResource.getIdByName(activity, "id", "forget_et_pwd"));
        submitButton = view.findViewById(MResource.getIdByName(activity, "id", "btn_forget_submit"));

        // 90秒内不能重复发送
        smsTimer = new CodeCountdownTimer(90 * 1000, 1000);
        // The timer is built with 90 * 1000 = 90000 ms and a 1000 ms step, so once started it runs
        // for 90 ticks.
        smsTimer.bindView(sendCodeButton, activity);

        backLayout.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These are three separate if statements, not else-ifs; if two widgets shared an id, one
        // click would run both branches.
        if (v.getId() == backLayout.getId()) {
            if (listener != null) {
                // Back passes no payload, exactly like a successful reset, so the argument alone
                // cannot tell the listener which of the two happened.
                listener.onEvent(null);
            }
        }

        if (v.getId() == sendCodeButton.getId()) {
            String phone = phoneEdit.getText().toString().trim();
            if (!LoginHelper.checkPhoneNumber(activity, phone)) {
                return;
            }
            // The phone is trimmed before it is sent, so " 13800000000 " goes out as
            // "13800000000".
            LoginRequests.sendSmsCode(activity, phone, "resetPwd", new NetCallBack() {
                @Override
                public void onNetSuccess(ApiResult result) {
                    // The countdown starts only here, so after a network failure the user can send
                    // again straight away; focus moves to the code field.
                    smsTimer.start();
                    codeEdit.requestFocus();
                    DialogUtil.showMessage(activity, "发送成功，请耐心等待短信", result);
                }

                @Override
                public void onNetFail(ApiResult result) {
                    DialogUtil.showMessage(activity, "网络不稳定，请重试...", result);
                }
            });
        }

        // The checks run in the order phone, code, password, and the first failure stops
        // submission, so an empty code with a short password reports only the code.
        if (v.getId() == submitButton.getId()) {
            String phone = phoneEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();
            // Trimming applies to the password too, so leading and trailing spaces never become
            // part of the new password.
            String password = passwordEdit.getText().toString().trim();
            if (!LoginHelper.checkPhoneNumber(activity, phone)) {
                return;
            }
            if (TextUtils.isEmpty(code)) {
                DialogUtil.showMessage(activity, "请输入验证码", null);
                return;
            }
            if (!LoginHelper.checkPasswordLength(activity, password)) {
                return;
            }
            // Both callbacks dismiss this dialog, so it closes whichever way the request ends.
            ProgressDialogHelper.showWithMessage(activity, "加载中...");
            LoginRequests.resetPwdByMobile(activity, phone, password, code, new NetCallBack() {
                @Override
                public void onNetSuccess(ApiResult result) {
                    ProgressDialogHelper.dismissQuietly();
                    DialogUtil.showMessage(activity, "密码修改成功", result);
                    if (listener != null) {
                        listener.onEvent(null);
                    }
                }

                @Override
                public void onNetFail(ApiResult result) {
                    ProgressDialogHelper.dismissQuietly();
                    DialogUtil.showMessage(activity, "网络不稳定，请重试...", result);
                }
            });
        }
    }
}
