/*
 * Wraps the one-click phone number authentication SDK. initAuth sets up a shared helper with the
 * backend key and checks the environment; its callback then either preloads the authorization page
 * or turns authAvailable off. requestLoginToken, called by LoginController, applies the UI
 * configuration and opens the authorization page. A success code sends the token to the one-click
 * login request through a LoginCallback bound to the controller; failures close the page and
 * either reopen LoginController's default login or reset it. The manager and the helper are static
 * and shared across activities.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.login.LoginHelper;
import com.game.sdk.login.LoginRequests;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.aliconfig.AuthUiConfigurator;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

/**
 * 阿里手机号认证管理器，负责一键登录的初始化、令牌请求等操作。
 */
public class PhoneAuthManager {

  private static PhoneAuthManager instance;
  /**
   * Set only by initAuth, and only when a key exists. preloadLoginPage, requestLoginToken and
   * quitLoginPage each check it for null first.
   */
  private static PhoneNumberAuthHelper authHelper;
  private LoginController loginController;
  private AuthUiConfigurator authConfig;
  /**
   * Starts true, so callers try phone auth until initAuth reports an empty result, a failure,
   * another code or a missing key.
   */
  public boolean authAvailable = true;

  public static PhoneAuthManager getInstance(Activity activity) {
    if (instance == null) {
      instance = new PhoneAuthManager();
    }
    return instance;
  }

  public void setLoginController(LoginController loginController) {
    this.loginController = loginController;
  }

  public void initAuth(final Activity activity) {
    TokenResultListener initListener =
        new TokenResultListener() {
          @Override
          public void onTokenSuccess(String ret) {
            if (TextUtils.isEmpty(ret)) {
              authAvailable = false;
            } else {
              TokenRet tokenRet = TokenRet.fromJson(ret);
              Logger.msg("ali 初始化成功  TokenResultListener code = " + tokenRet.getCode());
              // Only code "600024" keeps auth enabled and starts preloading. Any other code turns
              // it off.
              if ("600024".equals(tokenRet.getCode())) {
                preloadLoginPage();
              } else {
                authAvailable = false;
              }
            }
          }

          @Override
          public void onTokenFailed(String ret) {
            Logger.msg("ali 初始化失败  TokenResultListener code = " + ret);
            authAvailable = false;
          }
        };
    // Without a key, authHelper stays null, so later token requests go straight to the default
    // login.
    if (!TextUtils.isEmpty(YTAppService.phoneAuthKey)) {
      authHelper = PhoneNumberAuthHelper.getInstance(activity, initListener);
      authHelper.getReporter().setLoggerEnable(true);
      authHelper.setAuthSDKInfo(YTAppService.phoneAuthKey);
      authHelper.checkEnvAvailable(2);
      authConfig =
          AuthUiConfigurator.create(
              YTSDKManager.getInstance(activity).getScreenView(), activity, authHelper);
    } else {
      Logger.msg("后台取的ali_dypns_auth 为空");
      authAvailable = false;
    }
  }

  private void preloadLoginPage() {
    if (authHelper == null) {
      return;
    }
    authHelper.accelerateLoginPage(
        6000,
        new PreLoginResultListener() {
          @Override
          public void onTokenSuccess(String vendor) {
            Logger.msg("预取号成功 ");
          }

          @Override
          public void onTokenFailed(String vendor, String ret) {
            Logger.msg("预取号失败");
          }
        });
  }

  public void requestLoginToken(final Activity activity, int time) {
    // The UI configuration is applied before each request, if initAuth built a configurator.
    if (authConfig != null) {
      authConfig.configure();
    }
    TokenResultListener listener =
        new TokenResultListener() {
          @Override
          public void onTokenSuccess(String ret) {
            try {
              TokenRet retVo = TokenRet.fromJson(ret);
              Logger.msg("拉起授权页回调 code = " + retVo.getCode());
              // Other codes are only logged and leave the page as it is.
              if ("600000".equals(retVo.getCode())) {
                String token = retVo.getToken();
                startPhoneLogin(activity, token);
              }
            } catch (Exception e) {
              e.printStackTrace();
              Log.e("err", "catch", e.getCause());
              // A reply that cannot be parsed falls back to the default login.
              LoginController.getInstance().switchLoginType(activity, "", "default");
            }
          }

          @Override
          public void onTokenFailed(String ret) {
            try {
              TokenRet retVo = TokenRet.fromJson(ret);
              Logger.msg("拉起授权页回调失败 code = " + retVo.getCode());
              quitLoginPage();
              // Code "700000" resets the controller and dismisses the float login window. Any
              // other failure code reopens the default login. An unparsable failure closes the
              // page and also resets.
              if ("700000".equals(retVo.getCode())) {
                LoginController.getInstance().reset();
              } else {
                LoginController.getInstance().switchLoginType(activity, "", "default");
              }
            } catch (Exception e) {
              Log.e("err", "catch", e.getCause());
              quitLoginPage();
              LoginController.getInstance().reset();
            }
          }
        };
    if (authHelper != null) {
      authHelper.setAuthListener(listener);
      authHelper.getLoginToken(activity, time);
    } else {
      Logger.msg("阿里手机认证成功，但是mPhoneNumberAuthHelper ==null，去执行普通登录：");
      LoginController.getInstance().switchLoginType(activity, "", "default");
    }
  }

  private void startPhoneLogin(Activity activity, String token) {
    LoginCallback callback = new LoginCallback(activity, loginController);
    callback.setTag("phoneAuthLogin");
    callback.setExtra("phoneAuthLogin");
    // The user info is built with an empty username and password.
    callback.setUserInfo(LoginHelper.buildUserInfo(activity, "", ""));
    LoginRequests.loginMobileOneClick(token, activity, callback);
  }

  /**
   * Also called from LoginController.onLoginSuccess. Clearing the listener after closing stops the
   * closed page's callbacks from reaching this manager.
   */
  public void quitLoginPage() {
    if (authHelper != null) {
      authHelper.quitLoginPage();
      authHelper.setAuthListener(null);
    }
  }
}
