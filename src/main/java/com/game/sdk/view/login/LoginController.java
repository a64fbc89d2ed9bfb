/*
 * Runs one login window. It finds the layout of each login and register page inside a root view,
 * shows one page while hiding the others, and creates the panel object that drives each page. show
 * stores the activity, listener and root view, then initViews binds the UI and starts autoLogin,
 * whose quick-login result either picks the first page or hands off to PhoneAuthManager for
 * one-click phone login. The controller is a process-wide singleton that is passed to every panel
 * it builds. Its onEvent closes the sub-pages and reopens the default login. Success and error are
 * forwarded to the caller's OnLoginListener, and success also drops the cached panels.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.NamedValue;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.domain.base.ConfigHolder;
import com.game.sdk.floatview.FloatLoginView;
import com.game.sdk.login.LogincallBack;
import com.game.sdk.login.LoginErrorMsg;
import com.game.sdk.login.LoginHelper;
import com.game.sdk.login.LoginListener;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.login.OnQuickLoginListener;
import com.game.sdk.qiyukf.CustomerServiceHelper;
import com.game.sdk.utils.DimensionUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PreferencesUtil;

/**
 * 登录逻辑控制器
 * 负责管理所有登录相关子面板的显示/隐藏和状态流转
 */
public class LoginController implements LoginListener {

  /**
   * Shared by every panel created here and by PhoneAuthManager, so all of them act on the same
   * fields.
   */
  private static LoginController instance;

  /**
   * Replaced on each show call. Click handlers and callbacks read this field when they run, so
   * they use the activity from the latest show, not the one current when they were bound.
   */
  private Activity activity;
  private OnLoginListener loginListener;
  /**
   * Window in which all views are looked up. When show receives a different view, the cached
   * panels are dropped.
   */
  private View rootView;
  /**
   * Set by the quick-login callback in autoLogin and null until then. Panels built afterwards
   * receive it, and clearPassword blanks its password fields in place.
   */
  private UserInfo userInfo;

  // 子面板引用
  private QuickLoginView quickLoginPanel;
  private LoginPanel pwdLoginPanel;
  private TelLoginView telLoginPanel;
  /**
   * Replaced by a new FastRegisterView on every showFastRegister call, and set to null by
   * hideFastRegister and clearPanels.
   */
  public FastRegisterView fastRegisterPanel;
  /**
   * Created on the first showRegisterSuccess and then reused, receiving new user info each time,
   * until clearPanels.
   */
  public SaveAccountView registerSuccessPanel;
  private PhoneRegisterView telRegisterPanel;

  // 密码登录页 UI 元素
  private LinearLayout quickLoginLayout;
  private LinearLayout handLoginLayout;
  private LinearLayout scrollLayout;
  private TextView fastRegisterText;
  private TextView telLoginText;
  private TextView forgetText;
  private TextView telRegisterText;
  private TextView serviceFitText;
  private TextView serviceQqText;
  private TextView titleText;
  private ImageView logoImage;
  private LinearLayout pwdBackLayout;
  private LinearLayout pwdTagLayout;

  // 手机号 + 验证码登录 UI 元素
  private TextView telFastRegisterText;
  private TextView telServiceQqText;
  private TextView telPwdLoginText;
  private TextView telServiceFitText;
  private LinearLayout telBackLayout;
  private TextView telTitleText;
  private ImageView telLogoImage;
  private LinearLayout telTagLayout;
  /**
   * One web view that stands in for the native tel login, tel register and fast register forms
   * when openPicCaptcha is 1 and captcha vendor is 2. Each hide routine for those pages hides it
   * again if it is visible.
   */
  private WebView registerWebView;

  private LinearLayout telLoginLayout;
  private LinearLayout forgetPasswordLayout;
  private LinearLayout fastRegisterLayout;
  private LinearLayout fastRegisterSuccessLayout;
  private LinearLayout telRegisterLayout;

  /**
   * Creates the singleton lazily. show must still run before any view field or the activity is
   * usable.
   */
  public static synchronized LoginController getInstance() {
    if (instance == null) {
      instance = new LoginController();
    }
    return instance;
  }

  /**
   * 初始化并显示登录界面
   */
  public void show(Activity activity, boolean autoLoginEnabled, final OnLoginListener onLoginListener, View view) {
    // Activity and listener are replaced on every call, even when the root view is unchanged, so
    // later results go to the newest caller.
    this.activity = activity;
    this.loginListener = onLoginListener;
    if (view != rootView) {
      // a new window: panels made for the one it replaced would stay bound to that one
      clearPanels();
    }
    // Assigned only after the comparison above, which needs the old value.
    this.rootView = view;
    // Views are looked up again on every call, so a repeated show on the same view re-binds the
    // listeners and starts a new auto-login.
    initViews(activity, autoLoginEnabled);
  }

  private void initViews(Activity activity, boolean autoLoginEnabled) {
    // With no root view, nothing is bound and no auto-login starts.
    if (rootView == null) return;

    // Ids are resolved by resource name at run time through MResource, so a missing id leaves the
    // field null.
    quickLoginLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "linearlayout_quicklogin"));
    handLoginLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "handLoginlayout"));

    scrollLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "scrollView_lin"));
    // A screen view of 1 centres the scroll area; any other value adds a 10 dp top margin instead.
    // The casts assume the scroll area sits in a FrameLayout; otherwise they throw
    // ClassCastException.
    if (YTSDKManager.getInstance(activity).getScreenView() == 1) {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollLayout.getLayoutParams();
      layoutParams.gravity = Gravity.CENTER;
      scrollLayout.setLayoutParams(layoutParams);
    } else {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollLayout.getLayoutParams();
      layoutParams.topMargin = DimensionUtil.dip2px(activity, 10);
      scrollLayout.setLayoutParams(layoutParams);
    }

    registerWebView = rootView.findViewById(MResource.getIdByName(activity, "id", "register_webview"));

    telLoginLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "tel_login_rel"));
    forgetPasswordLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "forget_password_rel"));
    telRegisterLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "tel_register_lin"));
    fastRegisterLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "fast_register_lin"));
    fastRegisterSuccessLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "fast_rigister_success_lin"));

    // Both page groups must be bound before autoLogin, because its callback may call
    // switchLoginType, which changes header views on both pages without null checks.
    initTelViews(activity);
    initMainViews(activity);
    autoLogin(activity, autoLoginEnabled);
  }

  private void initMainViews(Activity activity) {
    Logger.msg("初始化密码登录窗口");
    fastRegisterText = rootView.findViewById(MResource.getIdByName(activity, "id", "tv_fast_register"));
    telLoginText = rootView.findViewById(MResource.getIdByName(activity, "id", "tv_tellogin"));
    forgetText = rootView.findViewById(MResource.getIdByName(activity, "id", "btn_forget"));
    telRegisterText = rootView.findViewById(MResource.getIdByName(activity, "id", "tv_telregister"));
    serviceFitText = rootView.findViewById(MResource.getIdByName(activity, "id", "tv_service_fit"));
    serviceQqText = rootView.findViewById(MResource.getIdByName(activity, "id", "tv_service_qq"));
    titleText = rootView.findViewById(MResource.getIdByName(activity, "id", "tv_title"));
    logoImage = rootView.findViewById(MResource.getIdByName(activity, "id", "iv_logo"));
    pwdBackLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "pwd_ll_tellogin_back"));
    pwdTagLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "pwd_tag_lin"));

    // An empty serviceId hides both customer-service links on the password page.
    if (TextUtils.isEmpty(YTAppService.serviceId)) {
      serviceFitText.setVisibility(View.GONE);
      serviceQqText.setVisibility(View.GONE);
    }

    bindMainListeners();
  }

  /**
   * The null checks let a layout leave out any of these links.
   */
  private void bindMainListeners() {
    if (telLoginText != null) {
      telLoginText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Logger.msg("手机号码登录");
          // An empty username with type "tel" opens the tel page in its back-button variant.
          switchLoginType(activity, "", "tel");
        }
      });
    }

    if (fastRegisterText != null) {
      fastRegisterText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Logger.msg("一键注册");
          showFastRegister();
        }
      });
    }

    if (forgetText != null) {
      forgetText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Logger.msg("忘记密码");
          showForgetPassword();
        }
      });
    }

    if (telRegisterText != null) {
      telRegisterText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showTelRegister();
        }
      });
    }

    if (serviceQqText != null) {
      serviceQqText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          CustomerServiceHelper.openCustomerService(activity, "LoginActivity", "登录页");
        }
      });
    }
  }

  private void initTelViews(Activity activity) {
    telFastRegisterText = rootView.findViewById(MResource.getIdByName(activity, "id", "tel_tv_fast_register"));
    telServiceQqText = rootView.findViewById(MResource.getIdByName(activity, "id", "tel_tv_service_qq"));
    telPwdLoginText = rootView.findViewById(MResource.getIdByName(activity, "id", "tel_tv_pwd_login"));
    telServiceFitText = rootView.findViewById(MResource.getIdByName(activity, "id", "tv_service_fit"));
    telBackLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "tel_ll_tellogin_back"));
    telTitleText = rootView.findViewById(MResource.getIdByName(activity, "id", "tel_tv_title"));
    telLogoImage = rootView.findViewById(MResource.getIdByName(activity, "id", "tel_iv_logo"));
    telTagLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "tel_tag_lin"));

    // Same rule as on the password page: an empty serviceId hides the tel page's service links.
    if (TextUtils.isEmpty(YTAppService.serviceId)) {
      telServiceFitText.setVisibility(View.GONE);
      telServiceQqText.setVisibility(View.GONE);
    }

    bindTelListeners();
  }

  private void bindTelListeners() {
    if (telPwdLoginText != null) {
      telPwdLoginText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Logger.msg("密码登");
          // Type "pwd" returns to the password page in its back-button variant.
          switchLoginType(activity, "", "pwd");
        }
      });
    }

    if (telFastRegisterText != null) {
      telFastRegisterText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Logger.msg("一键注册");
          showFastRegister();
        }
      });
    }

    if (telServiceQqText != null) {
      telServiceQqText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          CustomerServiceHelper.openCustomerService(activity, "LoginActivity", "登录页");
        }
      });
    }
  }

  /**
   * Shows quick login in place of the password form. The panel is built only once, with the
   * userInfo of that moment, and later calls do not update it.
   */
  private void showQuickLogin(Activity activity) {
    if (quickLoginLayout != null) {
      quickLoginLayout.setVisibility(View.VISIBLE);
    }
    if (handLoginLayout != null) {
      handLoginLayout.setVisibility(View.GONE);
    }
    if (quickLoginPanel == null) {
      quickLoginPanel = new QuickLoginView(activity, rootView, instance, userInfo);
    }
  }

  /**
   * Hides the quick-login layout, the tel page and any visible web view before showing the
   * password form. The panel keeps the loginType it was first built with. For example, after
   * autoLogin opens it with "", a later "pwd" switch reuses that same panel unchanged until
   * clearPanels.
   */
  private void showPwdLogin(Activity activity, String loginType) {
    if (quickLoginLayout != null) {
      quickLoginLayout.setVisibility(View.GONE);
    }
    if (telLoginLayout != null) {
      telLoginLayout.setVisibility(View.GONE);
    }
    if (registerWebView != null && registerWebView.getVisibility() == View.VISIBLE) {
      registerWebView.setVisibility(View.GONE);
    }
    if (handLoginLayout != null) {
      handLoginLayout.setVisibility(View.VISIBLE);
    }
    if (pwdLoginPanel == null) {
      pwdLoginPanel = new LoginPanel(activity, rootView, instance, userInfo, loginType, this);
    }
  }

  /**
   * When openPicCaptcha is 1 and captcha vendor is 2, the web view is shown in place of the native tel
   * form. A fresh TelLoginView is built on every call, unlike the cached panels.
   */
  private void showTelLogin(Activity activity, String username, String loginType) {
    if (quickLoginLayout != null) {
      quickLoginLayout.setVisibility(View.GONE);
    }
    if (handLoginLayout != null) {
      handLoginLayout.setVisibility(View.GONE);
    }
    // The vendor is read from preferences on each call, so a stored change takes effect the next
    // time the page opens.
    int captchaVendor = PreferencesUtil.getcaptcha_vendor(this.activity);
    if (YTAppService.openPicCaptcha == 1 && captchaVendor == 2) {
      if (registerWebView != null) {
        registerWebView.setVisibility(View.VISIBLE);
      }
    } else {
      if (telLoginLayout != null) {
        telLoginLayout.setVisibility(View.VISIBLE);
      }
    }
    // Because the panel is rebuilt every time, the phone number reaches the form through setPhone
    // on each call. switchLoginType passes "" for the tel link and the quick-login username on the
    // default path.
    telLoginPanel = new TelLoginView(this.activity, rootView, instance, this, userInfo, loginType);
    telLoginPanel.setPhone(username);
  }

  private void showForgetPassword() {
    if (handLoginLayout != null) {
      handLoginLayout.setVisibility(View.GONE);
    }
    if (forgetPasswordLayout != null) {
      forgetPasswordLayout.setVisibility(View.VISIBLE);
    }
    if (fastRegisterPanel == null) {
      // The ForgetPasswordView built here is not kept in any field.
      new ForgetPasswordView(activity, rootView, instance, this);
    }
  }

  /**
   * Uses the same web-view-or-native choice as the tel login page, based on openPicCaptcha and captcha
   * vendor. The panel is created only once until hideTelRegister clears it.
   */
  private void showTelRegister() {
    if (handLoginLayout != null) {
      handLoginLayout.setVisibility(View.GONE);
    }
    int captchaVendor = PreferencesUtil.getcaptcha_vendor(activity);
    if (handLoginLayout != null) {
      handLoginLayout.setVisibility(View.GONE);
    }
    if (YTAppService.openPicCaptcha == 1 && captchaVendor == 2) {
      if (registerWebView != null) {
        registerWebView.setVisibility(View.VISIBLE);
      }
    } else {
      if (telRegisterLayout != null) {
        telRegisterLayout.setVisibility(View.VISIBLE);
      }
    }
    if (telRegisterPanel == null) {
      telRegisterPanel = new PhoneRegisterView(activity, rootView, instance, this);
    }
  }

  /**
   * Both one-click register links call this. It hides the password and tel pages, then shows the
   * web view or the native form using the same captcha test as the tel pages.
   */
  public void showFastRegister() {
    int captchaVendor = PreferencesUtil.getcaptcha_vendor(activity);
    if (handLoginLayout != null) {
      handLoginLayout.setVisibility(View.GONE);
    }
    if (telLoginLayout != null) {
      telLoginLayout.setVisibility(View.GONE);
    }
    if (YTAppService.openPicCaptcha == 1 && captchaVendor == 2) {
      if (registerWebView != null) {
        registerWebView.setVisibility(View.VISIBLE);
      }
    } else {
      if (fastRegisterLayout != null) {
        fastRegisterLayout.setVisibility(View.VISIBLE);
      }
    }
    fastRegisterPanel = new FastRegisterView(activity, rootView, instance, this);
  }

  /**
   * Swaps whichever register form is showing for the success page. Each visibility change happens
   * only from the expected prior state, so repeated calls leave the page as it is. The parameter
   * shadows the userInfo field, and the field is not changed.
   */
  public void showRegisterSuccess(UserInfo userInfo) {
    if (registerWebView != null && registerWebView.getVisibility() == View.VISIBLE) {
      registerWebView.setVisibility(View.GONE);
    }
    if (fastRegisterLayout != null && fastRegisterLayout.getVisibility() == View.VISIBLE) {
      fastRegisterLayout.setVisibility(View.GONE);
    }
    if (fastRegisterSuccessLayout != null && fastRegisterSuccessLayout.getVisibility() == View.GONE) {
      fastRegisterSuccessLayout.setVisibility(View.VISIBLE);
    }
    if (registerSuccessPanel == null) {
      registerSuccessPanel = new SaveAccountView(activity, rootView, instance, this);
    }
    registerSuccessPanel.setUserInfo(userInfo);
  }

  public void hideForgetPassword() {
    if (forgetPasswordLayout != null && forgetPasswordLayout.getVisibility() == View.VISIBLE) {
      forgetPasswordLayout.setVisibility(View.GONE);
    }
  }

  private void hideTelLogin() {
    if (telLoginLayout != null && telLoginLayout.getVisibility() == View.VISIBLE) {
      telLoginLayout.setVisibility(View.GONE);
    }
  }

  private void hideFastRegister() {
    if (registerWebView != null && registerWebView.getVisibility() == View.VISIBLE) {
      registerWebView.setVisibility(View.GONE);
    }
    if (fastRegisterLayout != null && fastRegisterLayout.getVisibility() == View.VISIBLE) {
      fastRegisterLayout.setVisibility(View.GONE);
    }
    fastRegisterPanel = null;
  }

  private void hideTelRegister() {
    if (registerWebView != null && registerWebView.getVisibility() == View.VISIBLE) {
      registerWebView.setVisibility(View.GONE);
    }
    if (telRegisterLayout != null && telRegisterLayout.getVisibility() == View.VISIBLE) {
      telRegisterLayout.setVisibility(View.GONE);
    }
    telRegisterPanel = null;
  }

  public void hideHandLogin() {
    if (handLoginLayout != null) {
      handLoginLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Called on login success and on PhoneAuthManager failure paths. It dismisses the floating login
   * window and drops all cached panels, but leaves views, listener and userInfo untouched.
   */
  public void reset() {
    FloatLoginView.obtainInstance(activity).dismiss();
    clearPanels();
  }

  private void clearPanels() {
    quickLoginPanel = null;
    pwdLoginPanel = null;
    telLoginPanel = null;
    fastRegisterPanel = null;
    registerSuccessPanel = null;
    telRegisterPanel = null;
  }

  /**
   * Starts the quick-login task and picks the first page from the UserInfo it reports. Null tries
   * phone auth, or the default page if auth is unavailable. A username without a password opens
   * the default page with that username. Matching current and last credentials show quick login
   * when auto-login is on. Otherwise, stored last credentials open the default page, and without
   * them phone auth is tried. For example, username "a" with password "" opens the default page
   * with "a".
   */
  private void autoLogin(final Activity activity, final boolean autoLoginEnabled) {
    LoginHelper.startQuickLoginTask(
        LoginController.this.activity,
        new OnQuickLoginListener() {
          @Override
          public void onQuickLogin(UserInfo loginUser) {
            userInfo = loginUser;
            // Reads the field, so pages open on the activity that show stored last. Only the
            // showQuickLogin branch uses the activity parameter.
            Activity current = LoginController.this.activity;
            if (userInfo == null) {
              // authAvailable starts true and is turned off only inside PhoneAuthManager.initAuth,
              // so until initAuth reports back, this branch takes the phone-auth path.
              if (PhoneAuthManager.getInstance(current).authAvailable) {
                PhoneAuthManager.getInstance(current)
                    .requestLoginToken(current, 15000);
                // startPhoneLogin hands this controller to the LoginCallback once a token arrives.
                PhoneAuthManager.getInstance(current).setLoginController(instance);
              } else {
                switchLoginType(current, "", "");
              }
              return;
            } else if (!TextUtils.isEmpty(userInfo.getUsername())
                && TextUtils.isEmpty(userInfo.getPassword())) {
              switchLoginType(current, userInfo.getUsername(), "");
            } else if (userInfo.getLastusername().equals(userInfo.getUsername())
                && userInfo.getLastpassword().equals(userInfo.getPassword())) {
              if (autoLoginEnabled) {
                showQuickLogin(activity);
              } else {
                if (!TextUtils.isEmpty(userInfo.getLastusername())
                    && !TextUtils.isEmpty(userInfo.getLastpassword())) {
                  switchLoginType(current, "", "");
                } else {
                  if (PhoneAuthManager.getInstance(current).authAvailable) {
                    PhoneAuthManager.getInstance(current)
                        .requestLoginToken(current, 15000);
                    PhoneAuthManager.getInstance(current).setLoginController(instance);
                  } else {
                    switchLoginType(current, "", "");
                  }
                }
              }
            } else if (!TextUtils.isEmpty(userInfo.getLastusername())
                && !TextUtils.isEmpty(userInfo.getLastpassword())) {
              switchLoginType(current, "", "");
            } else {
              if (PhoneAuthManager.getInstance(current).authAvailable) {
                PhoneAuthManager.getInstance(current)
                    .requestLoginToken(current, 15000);
                PhoneAuthManager.getInstance(current).setLoginController(instance);
              } else {
                switchLoginType(current, "", "");
              }
            }
          }
        });
  }

  /**
   * "tel" and "pwd" show the back-button variant of each page. Any other type, including "",
   * "default" and null, follows defaultLogin: 1 opens the tel page with the logo and tags and
   * loginType "default", and anything else opens the password page.
   */
  public void switchLoginType(Activity activity, String username, String loginType) {
    // Header views are changed here without null checks, so initViews must have bound both pages
    // first.
    if (!TextUtils.isEmpty(loginType) && "tel".equals(loginType)) {
      telBackLayout.setVisibility(View.VISIBLE);
      telTitleText.setVisibility(View.VISIBLE);
      telLogoImage.setVisibility(View.GONE);
      telTagLayout.setVisibility(View.GONE);
      showTelLogin(activity, "", loginType);
    } else if (!TextUtils.isEmpty(loginType) && "pwd".equals(loginType)) {
      titleText.setVisibility(View.VISIBLE);
      logoImage.setVisibility(View.GONE);
      pwdBackLayout.setVisibility(View.VISIBLE);
      pwdTagLayout.setVisibility(View.GONE);
      showPwdLogin(activity, loginType);
    } else if (YTAppService.defaultLogin == 1) {
      telBackLayout.setVisibility(View.GONE);
      telTitleText.setVisibility(View.GONE);
      telLogoImage.setVisibility(View.VISIBLE);
      telTagLayout.setVisibility(View.VISIBLE);
      // Only this branch passes the username on. The password branches drop it.
      showTelLogin(activity, username, "default");
    } else {
      titleText.setVisibility(View.GONE);
      logoImage.setVisibility(View.VISIBLE);
      pwdBackLayout.setVisibility(View.GONE);
      pwdTagLayout.setVisibility(View.VISIBLE);
      // The caller's loginType is passed through unchanged, for example "" from autoLogin or
      // "default" from onEvent.
      showPwdLogin(activity, loginType);
    }
  }

  /**
   * Does nothing until the quick-login task has set userInfo. After that it clears the password
   * panel's field, if that panel exists, and both password values in userInfo.
   */
  public void clearPassword() {
    if (userInfo != null) {
      if (pwdLoginPanel != null) {
        pwdLoginPanel.clearPassword();
      }
      userInfo.setPassword("");
      userInfo.setLastpassword("");
    }
  }

  /**
   * Order: the float view is shown, the login UI and cached panels are torn down, the phone-auth
   * page is closed, then the caller is notified and the real-name dialog opens. mem_id and token
   * come from YTAppService.userInfo and ConfigHolder, not from the bean passed in. If
   * YTAppService.userInfo is null, the callback gets a LogincallBack with those fields unset.
   */
  public void onLoginSuccess(Activity activity, UserInfoBean userInfoBean) {
    YTSDKManager.showFloatView();
    reset();
    PhoneAuthManager.getInstance(activity).quitLoginPage();
    LogincallBack logincallBack = new LogincallBack();
    if (YTAppService.userInfo != null) {
      logincallBack.mem_id = YTAppService.userInfo.mem_id;
      logincallBack.user_token = ConfigHolder.userToken;
    }
    if (loginListener != null) {
      loginListener.loginSuccess(logincallBack);
    }
    LoginHelper.showRealNameDialog(activity, userInfoBean);
  }

  /**
   * Only forwards the error. No page is hidden or reset.
   */
  public void onLoginError(Activity activity, LoginErrorMsg loginErrorMsg) {
    if (loginListener != null) {
      loginListener.loginError(loginErrorMsg);
    }
  }

  /**
   * LoginListener 回调：关闭各子面板后回到默认登录方式
   */
  @Override
  public void onEvent(NamedValue entity) {
    // Each hide changes only pages that are showing, so all four can run whichever page sent the
    // event. The two register hides also drop their cached panels before the default login reopens
    // through defaultLogin.
    hideTelRegister();
    hideFastRegister();
    hideForgetPassword();
    hideTelLogin();
    switchLoginType(activity, "", "default");
  }
}
