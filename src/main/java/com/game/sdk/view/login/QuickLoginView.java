/*
 * Shows a welcome-back screen with a spinner while a SplashTask runs on the shared thread pool,
 * then logs in with the stored last username and password, or falls back to the default login
 * screen if either is empty. The constructor order matters: the views must be found before
 * bindUserInfo writes the name, and bindUserInfo must save the credentials before the task's
 * callback reads them. The switch-account button cancels the task and opens the default login
 * screen.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.login.LoginHelper;
import com.game.sdk.login.LoginRequests;
import com.game.sdk.login.OnQuickLoginListener;
import com.game.sdk.login.SplashTask;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.dialog.ProgressDialogHelper;

/**
 * 快速登录视图
 * 负责"欢迎回来xxx"界面的UI展示和快速登录逻辑
 */
public class QuickLoginView {

    private View loginView;
    private Activity activity;
    private LoginController loginNavigator;

    // UI组件
    private ImageView switchAccountView;
    private TextView usernameText;

    // 登录相关
    private String lastUsername;
    private String lastPassword;
    private SplashTask splashTask;
    private LoginCallback loginCallback;
    private UserInfo userInfo;

    /**
     * 构造函数
     */
    public QuickLoginView(Activity activity, View loginView,
                          LoginController loginNavigator, UserInfo userInfo) {
        this.loginView = loginView;
        this.activity = activity;
        this.loginNavigator = loginNavigator;

        initViews();
        bindUserInfo(userInfo);
        startQuickLogin(activity);  // 使用参数，而非字段
    }

    /**
     * 初始化视图组件
     */
    private void initViews() {
        ImageView progressImage = loginView
                .findViewById(MResource.getIdByName(activity, "id", "iv_loadingtu"));
        switchAccountView = loginView
                .findViewById(MResource.getIdByName(activity, "id", "tv_cut_login"));
        usernameText = loginView
                .findViewById(MResource.getIdByName(activity, "id", "tv_quick_username"));

        // 播放加载动画（使用公共工具类）
        if (progressImage != null) {
            progressImage.startAnimation(ProgressDialogHelper.createSpinnerAnimation());
        }
    }

    /**
     * 绑定用户信息
     */
    private void bindUserInfo(UserInfo userInfo) {
        // With null userInfo no click listener is set and both credentials stay null, so the task
        // callback switches to the default login screen.
        if (userInfo != null) {
            lastUsername = userInfo.getLastusername();
            lastPassword = userInfo.getLastpassword();

            // The greeting uses getUsername, while the login itself uses the saved last username.
            usernameText.setText(userInfo.getUsername() + "， 欢迎回来");

            // 切换账号按钮
            switchAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.msg("切换账号");
                    // splashTask is assigned in startQuickLogin, which the constructor runs
                    // right after this binding, so it is set before any click can arrive.
                    splashTask.cancel(true);
                    loginNavigator.switchLoginType(activity,
                            "default", "default");
                }
            });
        }
    }

    /**
     * 启动快速登录任务（使用线程池）
     */
    private void startQuickLogin(Activity activity) {
        splashTask = new SplashTask(activity, new OnQuickLoginListener() {
            @Override
            public void onQuickLogin(UserInfo info) {
                // Both last username and password must be non-empty; otherwise the default login
                // screen is shown.
                if (!TextUtils.isEmpty(lastUsername) &&
                        !TextUtils.isEmpty(lastPassword)) {
                    loginWithCredentials(lastUsername, lastPassword);
                } else {
                    loginNavigator.switchLoginType(QuickLoginView.this.activity,
                            "default", "default");
                }
                // Cancelled after either branch, so the task does nothing further once the
                // callback has run.
                splashTask.cancel(true);
            }
        });

        // 使用线程池执行
        splashTask.executeOnExecutor(YTAppService.threadPool);
    }

    /**
     * 使用凭据登录
     */
    private void loginWithCredentials(String username, String password) {
        // A new callback is made per login, tagged sdkLogin with extra quickLogin, carrying a
        // UserInfo built from the same credentials that are sent.
        loginCallback = new LoginCallback(activity, loginNavigator);
        loginCallback.setTag("sdkLogin");
        loginCallback.setExtra("quickLogin");
        userInfo = LoginHelper.buildUserInfo(activity, username, password);
        loginCallback.setUserInfo(userInfo);
        LoginRequests.login(username, password, activity, loginCallback);
    }
}
