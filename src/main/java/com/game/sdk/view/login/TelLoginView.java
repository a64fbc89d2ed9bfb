/*
 * Runs the phone number and SMS code login screen in one of two modes chosen once at construction.
 * The first is a native form bound from layout views. The second is a WebView page that calls back
 * through a JavaScript bridge. In both modes, sending a code and logging in go through
 * LoginRequests.loginMobile with one reused LoginCallback and one reused userInfo, and the tag,
 * extra and listener are rewritten before each request. Replies come back to onEvent as NamedValue
 * keys. A captcha success triggers the SMS send. An SMS-sent reply either starts the native
 * countdown or calls the JavaScript function the page named. The phone field carries the number
 * between the click or bridge call and that later reply.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.NamedValue;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.RegisterCallBack;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.config.SdkTypeConfig;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.login.CodeCountdownTimer;
import com.game.sdk.login.LoginHelper;
import com.game.sdk.login.LoginListener;
import com.game.sdk.login.LoginRequests;
import com.game.sdk.login.RegisterJsBridge;
import com.game.sdk.qiyukf.CustomerServiceHelper;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.view.dialog.ProgressDialogHelper;

/**
 * 手机登录
 */
public class TelLoginView implements OnClickListener, RegisterCallBack, LoginListener {

	private Activity activity;
	private LoginController loginSwitcher;
	/**
	 * Created lazily by the first send or login and then shared by both, so each request must set
	 * its own tag, extra and listener before sending.
	 */
	private LoginCallback loginCallback;// 登录回调
	/**
	 * Built lazily by LoginHelper with empty name and password, then changed in place for each
	 * request rather than rebuilt.
	 */
	private UserInfo userInfo;// 用户的信息

	private EditText phoneEditText;
	private EditText codeEditText;
	private Button sendCodeButton;
	private Button loginButton;
	private CodeCountdownTimer countDownTimer;
	private LinearLayout captchaLayout;

	/**
	 * Last number taken from the input, setPhone or the web bridge; onEvent reuses it after a
	 * captcha success, so it must already be set when the captcha is shown.
	 */
	private String phone;
	private String code;

	/**
	 * Prefill number for the input or the web page; it is left empty unless it passes
	 * PublicUtil.checkPhone.
	 */
	private String lastUsername = "";

	private LoginListener parentListener;
	private LinearLayout backLayout;

	private WebView webView;
	/**
	 * Name of the JavaScript function the page passed with "getMsgCode"; it stays null until then
	 * and is called as javascript:name() when the SMS-sent reply arrives in web mode.
	 */
	private String callbackName;
	private View rootView;

	private CaptchaView captchaDialog;
	private ImageView agreementCheckView;
	private LinearLayout agreementLayout;
	/**
	 * Starts ticked, and login is refused while it is false.
	 */
	private boolean agreementChecked = true;
	private TextView fastRegisterView;

	private ImageView logoView;
	private TextView titleView;

	private String from; // 页面来源，传给网页注册页

	public TelLoginView(Activity act, View root, LoginController loginSwitcher, LoginListener parentListener,
			UserInfo oldUser, String type) {
		this.rootView = root;
		this.activity = act;
		this.loginSwitcher = loginSwitcher;
		this.parentListener = parentListener;
		this.from = type;
		// Must run before the mode branch, because both bindViews and loadRegisterPage read
		// lastUsername.
		loadLastUsername(oldUser);

		int captcha_vendor = PreferencesUtil.getcaptcha_vendor(activity);
		// Two modes: when the picture captcha is on (openPicCaptcha 1) and the vendor is 2, the whole
		// page is the web register page and the native views are never bound, so phoneEditText,
		// sendCodeButton and countDownTimer stay null in that mode.
		if (YTAppService.openPicCaptcha == 1 && captcha_vendor == 2) {
			initWebView();
		} else {
			bindViews();
			initSendCodeState();
		}
	}

	/**
	 * 加载上一次登录记过
	 */
	private void loadLastUsername(UserInfo oldUser) {
		// Prefers lastusername and falls back to username; an account name that is not a phone
		// number is then cleared below, so only a valid number or an empty string is ever
		// prefilled.
		if (oldUser != null) {
			if (!TextUtils.isEmpty(oldUser.getLastusername())) {
				this.lastUsername = oldUser.getLastusername();
			} else {
				this.lastUsername = oldUser.getUsername();
			}
		}

		if (!PublicUtil.checkPhone(lastUsername)) {
			this.lastUsername = "";
		}
	}

	/**
	 * 填充edittext里的手机号
	 */
	public void setPhone(String phone) {
		// The value is stored even in web mode, where the input is null; the field is only written
		// when it is bound and the value is neither "default" nor empty.
		this.phone = phone;
		if (this.phoneEditText != null && !"default".equals(phone) && !TextUtils.isEmpty(phone)) {
			this.phoneEditText.setText(phone);
		}
	}

	/**
	 * 绑定布局文件里的控件
	 */
	private void bindViews() {
		// Ids are resolved by name through MResource; the five views that get listeners below are
		// used without null checks, so the layout must contain them.
		phoneEditText = rootView
				.findViewById(MResource.getIdByName(activity, "id", "et_tel_phone"));
		codeEditText = rootView
				.findViewById(MResource.getIdByName(activity, "id", "et_tel_sendcode"));
		backLayout = rootView
				.findViewById(MResource.getIdByName(activity, "id", "tel_ll_tellogin_back"));
		sendCodeButton = rootView
				.findViewById(MResource.getIdByName(activity, "id", "btn_tel_sendcode"));
		loginButton = rootView
				.findViewById(MResource.getIdByName(activity, "id", "btn_tel_login"));
		captchaLayout = rootView
				.findViewById(MResource.getIdByName(activity, "id", "img_ver_code"));
		agreementCheckView = rootView
				.findViewById(MResource.getIdByName(activity, "id", "no_point_check_tel_login"));
		agreementLayout = rootView
				.findViewById(MResource.getIdByName(activity, "id", "agreement_detials_tel_login"));
		fastRegisterView = rootView
				.findViewById(MResource.getIdByName(activity, "id", "tel_tv_fast_register"));
		this.logoView = rootView.findViewById(MResource.getIdByName(activity, "id", "tel_iv_logo"));
		this.titleView = rootView
				.findViewById(MResource.getIdByName(activity, "id", "tel_tv_title"));
		// The logo is chosen by sdkType; "baoliba" shows the title text in place of a logo, and an
		// empty or unknown type uses the plain "logo" drawable.
		if (logoView != null && !TextUtils.isEmpty(SdkTypeConfig.sdkType)
				&& "xiaokrsdk2".equals(SdkTypeConfig.sdkType)) {
			this.logoView.setImageResource(MResource.getIdByName(activity, "drawable", "logo_xiaokr"));
		} else if (logoView != null && !TextUtils.isEmpty(SdkTypeConfig.sdkType)
				&& "xiaokrsdk4".equals(SdkTypeConfig.sdkType)) {
			this.logoView.setImageResource(MResource.getIdByName(activity, "drawable", "logo_youping"));
		} else if (logoView != null && !TextUtils.isEmpty(SdkTypeConfig.sdkType)
				&& "panggu".equals(SdkTypeConfig.sdkType)) {
			this.logoView.setImageResource(MResource.getIdByName(activity, "drawable", "logo_panggu"));
		} else if (logoView != null && !TextUtils.isEmpty(SdkTypeConfig.sdkType)
				&& "baoliba".equals(SdkTypeConfig.sdkType)) {
			if (titleView != null) {
				this.titleView.setVisibility(View.VISIBLE);
			}
			if (logoView != null) {
				this.logoView.setVisibility(View.GONE);
			}
		} else {
			if (logoView != null) {
				this.logoView.setImageResource(MResource.getIdByName(activity, "drawable", "logo"));
			}
		}

		// Applied after the sdkType choice, so with the no-element flag set the title always
		// replaces the logo whatever the sdkType.
		if (YTAppService.noElement) {
			if (titleView != null) {
				this.titleView.setVisibility(View.VISIBLE);
			}
			if (logoView != null) {
				this.logoView.setVisibility(View.GONE);
			}
		}

		phoneEditText.setText(this.lastUsername);

		// Only these five views are wired; the captcha layout is only shown or hidden and is never
		// clicked here.
		sendCodeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		agreementCheckView.setOnClickListener(this);
		agreementLayout.setOnClickListener(this);
	}

	/**
	 * web方式
	 */
	private void initWebView() {
		// The layout must contain register_webview; the native inputs stay unbound in this mode.
		webView = rootView
				.findViewById(MResource.getIdByName(activity, "id", "register_webview"));
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setBackgroundColor(activity.getResources()
				.getColor(MResource.getIdByName(activity, "color", "tranparent")));
		// Exposes this view to the page as "qfsdk"; the bridge reports actions to jsCallBack,
		// which moves the work to the UI thread.
		webView.addJavascriptInterface(new RegisterJsBridge(activity, this), "qfsdk");
		loadRegisterPage();
	}

	private void loadRegisterPage() {
		if (activity == null) {
			return;
		}
		// Posted to the UI thread because WebView methods must be called there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView != null) {
					int captcha_vendor = PreferencesUtil.getcaptcha_vendor(activity);
					// The query string gives the page the captcha vendor, the picture captcha
					// flag, the source page, the prefill number and the one-click register flag,
					// so the page can choose its own layout and flow.
					webView.loadUrl(Constants.URL_BASE_PUBLIC + "/public/dist/sdk_register/phone_login_and_register.html" +
							"?pic_captcha_vendor=" + captcha_vendor + "&open_pic_captcha=" + YTAppService.openPicCaptcha +
							"&from=" + from + "&localUserPhone=" + lastUsername +"&open_register_one=" + YTAppService.openRegisterOne);
				}
			}
		});
	}

	// 初始化发送验证码按钮和倒计时
	private void initSendCodeState() {
		hideFastRegister();
		if (!TextUtils.isEmpty(phone)) {
			this.sendCodeButton.setText(phone);
		}
		// A 90000 ms total with 1000 ms ticks gives 90 one-second steps; the timer only starts
		// when the "telLoginMsgOK" event arrives.
		countDownTimer = new CodeCountdownTimer(90000, 1000);
		countDownTimer.bindView(sendCodeButton, activity);
	}

	/**
	 * openRegisterOne 为 0 时不显示快速注册
	 */
	private void hideFastRegister() {
		if (YTAppService.openRegisterOne == 0) {
			if (fastRegisterView != null) {
				fastRegisterView.setVisibility(View.GONE);
			}
		}
	}

	// 发送验证码
	private void sendVerifyCode(String phoneNum, String captcha) {
		if (userInfo == null) {
			userInfo = LoginHelper.buildUserInfo(activity, "", "");
		}
		userInfo.setUsername(phoneNum);
		// Issend 1 marks this request as a code send; the login path sets it back to 0.
		userInfo.setIssend(1);

		if (loginCallback == null) {
			loginCallback = new LoginCallback(activity, loginSwitcher);
		}
		loginCallback.setExtra("telLoginMsg");
		loginCallback.setTag("telLoginMsg");
		loginCallback.setListener(this);

		// Mode "0" with an empty code asks for an SMS, and the captcha token is passed as given
		// (empty when no picture captcha is used).
		LoginRequests.loginMobile(phoneNum, "", "0", captcha, activity, loginCallback);
	}

	// 手机登录
	private void loginWithCode(String phoneNum, String code) {
		if (userInfo == null) {
			userInfo = LoginHelper.buildUserInfo(activity, "", "");
		}
		userInfo.setIssend(0);
		userInfo.setSendcode(code);
		userInfo.setUsername(phoneNum);

		if (loginCallback == null) {
			loginCallback = new LoginCallback(activity, loginSwitcher);
		}
		loginCallback.setExtra("telLogin");
		loginCallback.setTag("telLogin");
		// Only the login path hands userInfo to the callback; the send path leaves it unset.
		loginCallback.setUserInfo(userInfo);
		loginCallback.setListener(this);
		ProgressDialogHelper.showWithMessage(activity, "正在登录...");
		// Mode "1" sends the entered code with no captcha token; the progress dialog is shown
		// before the request goes out.
		LoginRequests.loginMobile(phoneNum, code, "1", "", activity, loginCallback);
	}

	@Override
	public void onClick(View v) {
		// Each block tests the id on its own with no else, and sendCodeButton, loginButton and
		// backLayout are dereferenced directly, so this handler relies on native mode, where they
		// are bound.
		if (v.getId() == sendCodeButton.getId()) {
			phone = phoneEditText.getText().toString().trim();
			if (!LoginHelper.checkPhoneNumber(activity, phone)) {
				return;
			}
			// 未开启图形验证码时直接发送短信验证码
			if (YTAppService.openPicCaptcha == 0) {
				sendVerifyCode(phone, "");
				return;
			}
			//根据不同的厂商 展示不同图形验证码
			int captcha_vendor = PreferencesUtil.getcaptcha_vendor(activity);
			// Vendor 1 waits for the native captcha view, which reports back through onEvent
			// with "verCodeSuecss". Vendor 3 sends straight away. Any other vendor does nothing on
			// this button.
			if (captcha_vendor == 1) {
				showCaptchaDialog();
			} else if (captcha_vendor == 3) {
				sendVerifyCode(phone, "");
			}
		}

		// The checks run in a fixed order: agreement, then phone format, then empty code; the
		// first one that fails stops the login.
		if (v.getId() == loginButton.getId()) {
			if (!agreementChecked) {
				DialogUtil.showMessage(activity, "请阅读并勾选协议",
						null);
				return;
			}

			phone = phoneEditText.getText().toString().trim();
			code = codeEditText.getText().toString().trim();

			if (!LoginHelper.checkPhoneNumber(activity, phone)) {
				return;
			}

			if (TextUtils.isEmpty(code)) {
				DialogUtil.showMessage(activity, "请输入验证码", null);
				return;
			}

			loginWithCode(phone, code);
		}

		if (v.getId() == backLayout.getId()) {
			if (parentListener != null) {
				// A null NamedValue is the signal to the parent to go back.
				parentListener.onEvent(null);
			}
		}

		// Toggles the flag and swaps the tick icon to match it.
		if (agreementCheckView != null && v.getId() == agreementCheckView.getId()) {
			if (agreementChecked) {
				agreementChecked = false;
				if (agreementCheckView != null) {
					agreementCheckView
							.setImageResource(MResource.getIdByName(activity, "drawable", "img_agreement_un_check"));
				}
			} else {
				agreementChecked = true;
				if (agreementCheckView != null) {
					agreementCheckView
							.setImageResource(MResource.getIdByName(activity, "drawable", "img_agreement_check"));
				}
			}
		}
		if (agreementLayout != null && v.getId() == agreementLayout.getId()) {
			Intent intent = new Intent(activity, FullwebViewActivity.class);
			intent.putExtra("from", "agreement");
			activity.startActivity(intent);
		}
	}

	/**
	 * 图形验证码
	 */
	private void showCaptchaDialog() {
		// The CaptchaView is created once and kept until hideCaptchaDialog clears it, so showing
		// the captcha again after a cancel builds a new one.
		if (captchaLayout != null) {
			captchaLayout.setVisibility(View.VISIBLE);
		}
		if (captchaDialog == null) {
			captchaDialog = new CaptchaView(activity, rootView, this, loginSwitcher);
		}
	}

	private void hideCaptchaDialog() {
		if (captchaLayout != null) {
			captchaLayout.setVisibility(View.GONE);
		}
		captchaDialog = null;
	}

	@Override
	public void onEvent(NamedValue namedValue) {
		if (namedValue != null) {
			// The description of a "verCodeSuecss" event carries the captcha result, which is
			// passed as the captcha argument of the send; the stored phone is checked again before
			// sending.
			if (!TextUtils.isEmpty(namedValue.key) && "verCodeSuecss".equals(namedValue.key)) {
				hideCaptchaDialog();
				if (!LoginHelper.checkPhoneNumber(activity, phone)) {
					return;
				}
				sendVerifyCode(phone, namedValue.description);
			} else if (!TextUtils.isEmpty(namedValue.key) && "verCodeCacel".equals(namedValue.key)) {
				hideCaptchaDialog();
			} else if (!TextUtils.isEmpty(namedValue.key) && "telLoginMsgOK".equals(namedValue.key)) {
				int captcha_vendor = PreferencesUtil.getcaptcha_vendor(activity);
				// Uses the same mode test as the constructor, so the SMS-sent reply goes either to
				// the page's callback or to the native countdown and code input.
				if (YTAppService.openPicCaptcha == 1 && captcha_vendor == 2) {
					if (webView != null) {
						webView.loadUrl("javascript:" + callbackName + "()");
					}
				} else {
					if (countDownTimer != null) {
						countDownTimer.start();
					}
					if (codeEditText != null) {
						codeEditText.requestFocus();
					}
				}

			} else if (!TextUtils.isEmpty(namedValue.key) && "telRegisterMsgErr".equals(namedValue.key)) {
				// A "telRegisterMsgErr" event shows the captcha again so the user can retry.
				showCaptchaDialog();
			}
		}
	}

	private void showToast(final String value) {
		// Empty messages are dropped; "codeError" passes its text in the callback argument.
		if (!TextUtils.isEmpty(value)) {
			DialogUtil.showMessage(activity, value, null);
		}
	}

	@Override
	public void jsCallBack(final String action, final String phone, final String pwd, final String code,
			final String callback) {
		if (activity == null) {
			Logger.msg("js回调 Activity为null");
			return;
		}
		// Stored before posting, and read inside the runnable as TelLoginView.this.phone because
		// the parameter hides the field.
		this.phone = phone;
		this.code = code;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ("imgCodeVendor".equals(action)) {
					showCaptchaDialog();
				} else if ("goBack".equals(action)) {
					if (parentListener != null) {
						parentListener.onEvent(null);
					}
				} else if ("getMsgCode".equals(action)) {
					// Saved before the send so the later "telLoginMsgOK" event in onEvent can call
					// this function.
					callbackName = callback;
					sendVerifyCode(TelLoginView.this.phone, "");
				} else if ("codeError".equals(action)) {
					showToast(callback);
				} else if ("phoneRegister".equals(action)) {
					// Logs in with the code argument the page sent; actions not listed here are
					// ignored.
					loginWithCode(TelLoginView.this.phone, code);
				} else if ("gotoPwdLogin".equals(action)) {
					loginSwitcher.switchLoginType(activity, "", "pwd");
				} else if ("gotoFastRegister".equals(action)) {
					loginSwitcher.showFastRegister();
				} else if ("gotoServer".equals(action)) {
					CustomerServiceHelper.openCustomerService(activity, "LoginTelView", "登录页");
				} else if ("gotoAgreement".equals(action)) {
					Intent intent = new Intent(activity, FullwebViewActivity.class);
					intent.putExtra("from", "agreement");
					activity.startActivity(intent);
				}

			}
		});

	}
}
