/*
 * Robolectric tests of the login window. Each puts accounts, codes and replies on the server
 * through GameServer and the LoginRoutes, CoreRoutes and UiRoutes fields, then opens the window
 * and works it through its R ids with the helpers of LoginTestBase. A test ends by reading what
 * the game received through gameTold, which is a LogincallBack on success or a LoginErrorMsg, and
 * by checking the server's accounts and the stored preferences. The captcha helper chooses which
 * verification flow the init answer asks for. smsCode reads the code the server issued once the
 * SDK shows it was sent. Tests that swap the thread pool or clear the ROBOLECTRIC property restore
 * them in finally blocks.
 */
package com.game.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.game.GameActivity;
import com.game.sdk.AndroidToJs;
import com.game.sdk.MyBroadCastReceiver;
import com.game.sdk.R;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.db.UserLoginInfoStore;
import com.game.sdk.domain.base.ConfigHolder;
import com.game.sdk.floatview.FloatIdentityView;
import com.game.sdk.floatview.FloatNoticeView;
import com.game.sdk.floatview.FloatPayView;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.dialog.DeviceInfoDialog;
import com.game.sdk.view.login.LoginController;
import com.game.stub.server.CoreRoutes;
import com.game.stub.server.GameServer;
import com.game.stub.server.LoginRoutes;
import com.game.stub.server.UiRoutes;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** The login window's jobs, end to end from YTSDKManager.showLogin against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends LoginTestBase {

	/**
	 * Returns the text of the TextView with that id as a String, for comparison.
	 */
	private String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	/**
	 * Sets both flags in game_info of the init answer. The tests here pair vendor 1 with the slide
	 * check, 2 with the web register page and 3 with the native image code.
	 */
	private void captcha(int open, int vendor) throws JSONException {
		CoreRoutes.initData.getJSONObject("game_info").put("open_pic_captcha", open).put("pic_captcha_vendor", vendor);
	}

	private String smsCode(String mobile) {
		// the SDK has taken the answer once it shows the server's message
		waitUntil("sms sent", () -> ShadowToast.showedToast("发送成功"));
		// The code is read only after the success toast, so the value in smsCodes belongs to the
		// request just sent.
		return LoginRoutes.smsCodes.get(mobile);
	}

	/**
	 * A wrong password keeps the window on the password page and gives the game an error. The
	 * right one gives it the server's member id and token, closes the window and saves the user
	 * bean.
	 */
	@Test
	public void passwordLogin_wrongPasswordIsAnError_rightOneLogsIn() {
		GameServer.Account a = GameServer.register("player01", "secret01", "");
		showLogin(true);
		waitDefaultPage();

		type(R.id.et_username, "player01");
		type(R.id.et_pwd, "wrong01");
		click(R.id.btn_login);
		LoginErrorMsg err = (LoginErrorMsg) gameTold();
		assertEquals("密码错误", err.msg);
		assertTrue(shown(R.id.handLoginlayout));

		type(R.id.et_pwd, "secret01");
		click(R.id.btn_login);
		LogincallBack ok = (LogincallBack) gameTold();
		assertEquals(a.memId, ok.mem_id);
		assertEquals(a.token, ok.user_token);
		assertNull("window closed", window());
		assertEquals(a.memId, ((UserInfoBean) PreferencesUtil.readsharedPreferencesBean(act, "userInfobean")).getId());
	}

	@Test
	public void loginTappedTwice_noSpinnerIsLeft() {
		GameServer.register("player01", "secret01", "");
		showLogin(true);
		waitDefaultPage();
		type(R.id.et_username, "player01");
		type(R.id.et_pwd, "wrong01");
		// both requests wait in a held pool, so the second tap comes before the first answer
		java.util.concurrent.ExecutorService pool = YTAppService.threadPool;
		java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
		// A single-thread pool whose first task blocks on the latch makes every later request
		// queue behind that task.
		YTAppService.threadPool = java.util.concurrent.Executors.newSingleThreadExecutor();
		YTAppService.threadPool.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		try {
			click(R.id.btn_login);
			// Idling between taps lets everything the first tap posted run before the second tap
			// comes.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			click(R.id.btn_login);
			// Releasing the latch lets both queued requests run, and each tap then yields one
			// answer to the game.
			hold.countDown();
			gameTold();
			gameTold();
		} finally {
			// Counting down again does nothing when the latch is already open, and it frees the
			// blocked thread if an assertion failed earlier.
			hold.countDown();
			YTAppService.threadPool = pool;
		}
		// After both answers, no dialog that is still showing may hold the iv_circle spinner.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing() && d.findViewById(R.id.iv_circle) != null);
		}
	}

	/**
	 * After a successful login, the unread notice opens the notice panel on its own, with no
	 * further step from the test.
	 */
	@Test
	public void unreadNoticeShowsAfterLogin() {
		GameServer.register("player01", "secret01", "");
		UiRoutes.addNotice("n1", "<p>维护公告</p>");
		showLogin(false);
		waitDefaultPage();
		type(R.id.et_username, "player01");
		type(R.id.et_pwd, "secret01");
		click(R.id.btn_login);
		gameTold();
		waitUntil("notice panel", () -> FloatNoticeView.obtainInstance(act).rootView != null);
		assertNotNull(FloatNoticeView.obtainInstance(act).rootView.findViewById(R.id.notice_lin));
	}

	/**
	 * The orientation setting reads back as set, and no-element mode shows the title text in place
	 * of the logo.
	 */
	@Test
	public void noElementLoginShowsTheTitleInsteadOfTheLogo_screenSettingIsKept() {
		assertEquals(Configuration.ORIENTATION_PORTRAIT, YTSDKManager.getScreenViewStatus(act));
		YTSDKManager.setScreenViewStatus(Configuration.ORIENTATION_LANDSCAPE, act);
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, YTSDKManager.getScreenViewStatus(act));

		YTSDKManager.setNoElement(true);
		showLogin(false);
		waitDefaultPage();
		assertTrue(shown(R.id.tv_title));
		assertFalse(shown(R.id.iv_logo));
	}

	/**
	 * Records are listed newest first, so player02 is prefilled and row 1 is player01. Deleting
	 * the row that matches the typed name clears the name field, deleting any other row keeps it,
	 * and an empty list collapses.
	 */
	@Test
	public void savedAccountList_fillsFieldsAndDeletes() {
		LoginHelper.saveAccountRecord(act, "player01", "secret01");
		LoginHelper.saveAccountRecord(act, "player02", "secret02");
		showLogin(false);
		waitDefaultPage();
		assertEquals("newest account prefilled", "player02", text(R.id.et_username));

		click(R.id.iv_userselect);
		assertTrue(shown(R.id.ll_pw));
		ListView list = v(R.id.lv_pw);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 fills both name and password from the stored record and closes the list.
		list.performItemClick(null, 1, 1);
		assertEquals("player01", text(R.id.et_username));
		assertEquals("secret01", text(R.id.et_pwd));
		assertFalse(shown(R.id.ll_pw));

		click(R.id.iv_userselect);
		// getView with no convertView builds a fresh row from the adapter's current data, so after
		// a delete, index 0 is the next record.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.iv_user_item_delete).performClick();
		assertFalse(UserLoginInfoStore.getInstance(act).hasAccount(act, "player02"));
		assertEquals("other name kept", "player01", text(R.id.et_username));
		row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.iv_user_item_delete).performClick();
		assertEquals("typed name removed", "", text(R.id.et_username));
		assertFalse("empty list collapses", shown(R.id.ll_pw));
	}

	/**
	 * With a last account saved, the quick-login layout greets that account and logs in without a
	 * tap.
	 */
	@Test
	public void quickLogin_logsInTheLastAccount() {
		GameServer.Account a = GameServer.register("player01", "secret01", "");
		LoginHelper.saveAccountRecord(act, "player01", "secret01");
		LoginHelper.saveLastAccount(act, "player01", "secret01");
		showLogin(true);
		waitUntil("quick login", () -> shown(R.id.linearlayout_quicklogin));
		assertEquals("player01， 欢迎回来", text(R.id.tv_quick_username));
		assertEquals(a.memId, ((LogincallBack) gameTold()).mem_id);
	}

	/**
	 * A stale saved password is refused: the game gets the error, and the window falls back to the
	 * password page with the name kept.
	 */
	@Test
	public void quickLogin_refusedFallsBackToThePasswordPage() {
		GameServer.register("player01", "secret01", "");
		LoginHelper.saveAccountRecord(act, "player01", "oldpass1");
		LoginHelper.saveLastAccount(act, "player01", "oldpass1");
		showLogin(true);
		assertEquals("密码错误", ((LoginErrorMsg) gameTold()).msg);
		waitDefaultPage();
		assertFalse(shown(R.id.linearlayout_quicklogin));
		assertEquals("player01", text(R.id.et_username));
	}

	/**
	 * One-key register fills in a suggested name and password that the server does not hold yet.
	 * Registering shows them on the success panel. Saving the picture, once the storage grant
	 * comes back with request code 32, writes one .jpg and logs in.
	 */
	@Test
	public void oneKeyRegister_savesTheAccountPicture_thenLogsIn() {
		showLogin(true);
		waitDefaultPage();
		click(R.id.tv_fast_register);
		waitUntil("suggested account", () -> text(R.id.fast_et_username).length() > 0);
		String name = text(R.id.fast_et_username);
		String pwd = text(R.id.fast_et_pwd);
		// A suggestion alone creates no account, so byName is still null.
		assertNull("only suggested", GameServer.byName(name));

		click(R.id.btn_fast_register);
		waitUntil("success panel", () -> shown(R.id.fast_rigister_success_lin));
		assertEquals("账号:" + name, text(R.id.fast_sucess_tv_username));
		assertEquals("密码:" + pwd, text(R.id.fast_sucess_tv_password));

		// the button asks for storage; the game hands the answer back (request code 32)
		click(R.id.save_account_img);
		shadowOf(act.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		YTSDKManager.requestPermissionResult(act, 32, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(GameServer.byName(name).memId, ((LogincallBack) gameTold()).mem_id);
		File[] saved = FilesUtil.getExternalRoot(Constants.APP_NAME).listFiles();
		assertTrue(saved != null && saved.length == 1 && saved[0].getName().endsWith(".jpg"));
	}

	/**
	 * A plain file in the place where the picture folder goes makes the write fail. Login still
	 * completes, but the saved-to toast with that path never shows.
	 */
	@Test
	public void oneKeyRegister_pictureNotWritten_saysNothingSaved() throws Exception {
		File root = FilesUtil.getExternalRoot(Constants.APP_NAME);
		root.getParentFile().mkdirs();
		assertTrue("a file where the folder goes", root.createNewFile());
		showLogin(true);
		waitDefaultPage();
		click(R.id.tv_fast_register);
		waitUntil("suggested account", () -> text(R.id.fast_et_username).length() > 0);
		click(R.id.btn_fast_register);
		waitUntil("success panel", () -> shown(R.id.fast_rigister_success_lin));
		click(R.id.save_account_img);
		shadowOf(act.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		YTSDKManager.requestPermissionResult(act, 32, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertTrue(gameTold() instanceof LogincallBack);
		assertFalse(ShadowToast.showedToast("保存到:" + root.getAbsolutePath()));
	}

	/**
	 * The first suggestion request fails, so the SDK asks again, which makes two requests. A typed
	 * name and password replace the suggestion and are what the server stores.
	 */
	@Test
	public void register_withAChosenName() {
		showLogin(true);
		waitDefaultPage();
		GameServer.answerNext.put("/sdk/registerOne.php", GameServer.fail("服务器繁忙"));
		click(R.id.tv_fast_register);
		waitUntil("suggested account", () -> text(R.id.fast_et_username).length() > 0);
		assertEquals("asked again after a failure", 2, GameServer.requests("/sdk/registerOne.php").size());
		type(R.id.fast_et_username, "myname01");
		type(R.id.fast_et_pwd, "mypass01");
		click(R.id.btn_fast_register);
		waitUntil("success panel", () -> shown(R.id.fast_rigister_success_lin));
		// Here, closing the success panel is the step that logs in.
		click(R.id.ll_close_save);
		LogincallBack r = (LogincallBack) gameTold();
		GameServer.Account a = GameServer.byName("myname01");
		assertEquals("mypass01", a.password);
		assertEquals(a.memId, r.mem_id);
	}

	/**
	 * With vendor 2, the register page is a web page whose URL carries both flags. The page's
	 * bridge call notifyFastRegister registers with the given name and password.
	 */
	@Test
	public void webFastRegister_thePageSendsTheAccount() throws Exception {
		captcha(1, 2);
		showLogin(true);
		waitDefaultPage();
		click(R.id.tv_fast_register);
		WebView web = v(R.id.register_webview);
		assertEquals(GameServer.base() + "/public/dist/sdk_register/register_one.html?pic_captcha_vendor=2&open_pic_captcha=1",
				shadowOf(web).getLastLoadedUrl());
		RegisterJsBridge page = (RegisterJsBridge) shadowOf(web).getJavascriptInterface("qfsdk");
		page.notifyFastRegister("webname01", "webpass01");
		waitUntil("success panel", () -> shown(R.id.fast_rigister_success_lin));
		click(R.id.ll_close_save);
		assertEquals(GameServer.byName("webname01").memId, ((LogincallBack) gameTold()).mem_id);
		assertEquals("webpass01", GameServer.byName("webname01").password);
	}

	/**
	 * Vendor 1 with captchaRequired routes sending the code through the slide check first. The
	 * login request then carries the check's result id, and the account is saved without a
	 * password.
	 */
	@Test
	public void phoneSmsLogin_passesTheSlideCaptchaFirst() throws Exception {
		captcha(1, 1);
		LoginRoutes.captchaRequired = true;
		showLogin(true);
		waitDefaultPage();
		click(R.id.tv_tellogin);
		assertTrue(shown(R.id.tel_login_rel));
		type(R.id.et_tel_phone, "13800000001");
		click(R.id.btn_tel_sendcode);
		String code = smsCode("13800000001");
		// The id is read from the last request to the mobile login route.
		assertEquals("sm-rid-test", GameServer.last("/sdk/loginMobile.php").xx().optString("shumeiRId"));

		type(R.id.et_tel_sendcode, code);
		click(R.id.btn_tel_login);
		LogincallBack r = (LogincallBack) gameTold();
		assertEquals(GameServer.byMobile("13800000001").memId, r.mem_id);
		// A phone number logs in by code, so its record is stored under the number.
		assertTrue("saved without password", UserLoginInfoStore.getInstance(act).hasAccount(act, "13800000001"));
	}

	/**
	 * With vendor 3, the first send-code request is refused with 9001, which brings up the image
	 * captcha. The right image code then sends the SMS and closes the captcha.
	 */
	@Test
	public void phoneRegister_imageCaptchaAfterReply9001() throws Exception {
		captcha(1, 3);
		LoginRoutes.captchaRequired = true;
		showLogin(true);
		waitDefaultPage();
		click(R.id.tv_telregister);
		assertTrue(shown(R.id.tel_register_lin));
		type(R.id.register_et_username, "13800000002");
		type(R.id.register_et_pwd, "phonepw1");
		click(R.id.btn_register_send_code);
		// The server route sets imageCode once it hands out a picture, so the test waits for it
		// along with the panel.
		waitUntil("captcha after 9001", () -> LoginRoutes.imageCode != null && shown(R.id.captcha_img_lin));
		assertTrue(shown(R.id.img_ver_code));
		type(R.id.captcha_et_code, LoginRoutes.imageCode);
		click(R.id.captcha_btn_ok);
		String code = smsCode("13800000002");
		assertFalse("captcha closed", shown(R.id.img_ver_code));

		type(R.id.register_et_code, code);
		click(R.id.btn_tel_register);
		LogincallBack r = (LogincallBack) gameTold();
		GameServer.Account a = GameServer.byName("13800000002");
		assertEquals(a.memId, r.mem_id);
		assertEquals("phonepw1", a.password);
	}

	/**
	 * The web register page's bridge drives the whole flow: the image-code panel, the SMS, and two
	 * register calls, the first of which uses 0000 and is refused.
	 */
	@Test
	public void webPhoneRegister_thePageSendsPhoneAndCode() throws Exception {
		captcha(1, 2);
		showLogin(true);
		waitDefaultPage();
		click(R.id.tv_telregister);
		RegisterJsBridge page = (RegisterJsBridge) shadowOf((WebView) v(R.id.register_webview)).getJavascriptInterface("qfsdk");
		page.notifyImgCodeVendor("13800000004", "2", "");
		waitUntil("image code", () -> shown(R.id.captcha_img_lin));
		page.notifyGetMsgCode("13800000004", "onCode");
		String code = smsCode("13800000004");
		page.notifyPhoneRegister("13800000004", "0000");
		// The wait needs the reply to the second register request in hand before checking it for
		// the wrong-code text.
		waitUntil("wrong code refused", () -> GameServer.requests("/sdk/registerMobile.php").size() == 2
				&& GameServer.last("/sdk/registerMobile.php").reply != null);
		assertTrue(GameServer.last("/sdk/registerMobile.php").reply.contains("验证码错误"));
		// The real code from the server then registers and logs in.
		page.notifyPhoneRegister("13800000004", code);
		LogincallBack r = (LogincallBack) gameTold();
		assertEquals(GameServer.byMobile("13800000004").memId, r.mem_id);
	}

	/**
	 * On the web tel-login page, a wrong image code of 0000 is checked by the server and refused.
	 * The right one sends the SMS and closes the captcha, and the page's call logs in the new
	 * phone account.
	 */
	@Test
	public void webTelLogin_withTheImageCaptcha() throws Exception {
		captcha(1, 2);
		showLogin(true);
		waitDefaultPage();
		click(R.id.tv_tellogin);
		WebView web = v(R.id.register_webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		RegisterJsBridge page = (RegisterJsBridge) shadowOf(web).getJavascriptInterface("qfsdk");

		page.notifyImgCodeVendor("13800000003", "2", "");
		waitUntil("image code", () -> LoginRoutes.imageCode != null && shown(R.id.captcha_img_lin));
		type(R.id.captcha_et_code, "0000");
		click(R.id.captcha_btn_ok);
		// Exactly one check request with its reply in hand shows that the wrong code was refused
		// before the right one is typed.
		waitUntil("wrong code refused", () -> GameServer.requests("/index.php/Web/Api/checkVerify").size() == 1
				&& GameServer.last("/index.php/Web/Api/checkVerify").reply != null);
		type(R.id.captcha_et_code, LoginRoutes.imageCode);
		click(R.id.captcha_btn_ok);
		String code = smsCode("13800000003");
		assertFalse(shown(R.id.img_ver_code));

		page.notifyPhoneRegister("13800000003", code);
		LogincallBack r = (LogincallBack) gameTold();
		assertEquals(GameServer.byMobile("13800000003").memId, r.mem_id);
	}

	/**
	 * The auth helper's next token maps to a number on the server, so showLogin logs in at once.
	 * An unknown token gives the game the failure message and leaves the window on the default
	 * page.
	 */
	@Test
	public void oneClickLogin_tokenLogsIn_badTokenFallsBackToDefaultPage() {
		PhoneNumberAuthHelper.nextToken = "tk-1";
		LoginRoutes.oneClickTokens.put("tk-1", "13900000003");
		showLogin(true);
		LogincallBack r = (LogincallBack) gameTold();
		assertEquals(GameServer.byMobile("13900000003").memId, r.mem_id);

		PhoneNumberAuthHelper.nextToken = "tk-unknown";
		// The login info and any record under the empty name are cleared before the second
		// attempt.
		YTAppService.userInfo = null;
		UserLoginInfoStore.getInstance(act).removeAccount(act, "");
		showLogin(true);
		assertEquals("一键登录失败，请使用其他方式登录", ((LoginErrorMsg) gameTold()).msg);
		waitDefaultPage();
	}

	/**
	 * A fail code of 700000 from the auth helper closes the window and tells the game nothing.
	 */
	@Test
	public void oneClickLogin_cancelledPageClosesTheWindow() {
		PhoneNumberAuthHelper.nextFailCode = "700000";
		showLogin(true);
		waitUntil("window closed", () -> window() == null);
		assertTrue(told.isEmpty());
	}

	/**
	 * clickUi with 700002 and an unticked box shows a toast; 700004 with a name and a URL starts
	 * the agreement page with that URL.
	 */
	@Test
	public void oneClickPage_untickedTermsAndTheOperatorAgreement() {
		showLogin(true);
		waitDefaultPage();
		PhoneNumberAuthHelper page = PhoneNumberAuthHelper.getInstance(act, null);
		page.clickUi("700002", act, "{\"isChecked\":false}");
		assertEquals("同意服务条款才可以登录！", ShadowToast.getTextOfLatestToast());
		page.clickUi("700004", act, "{\"name\":\"运营商协议\",\"url\":\"" + GameServer.base() + "/op.html\"}");
		Intent agreement = shadowOf(act).getNextStartedActivity();
		assertEquals("agreement", agreement.getStringExtra("from"));
		assertEquals(GameServer.base() + "/op.html", agreement.getStringExtra("agreementUrl"));
	}

	/**
	 * A code sent to the account's phone resets its password. The server account then holds the
	 * new password, and the window returns to the password page.
	 */
	@Test
	public void forgotPassword_resetsByPhone() {
		GameServer.Account a = GameServer.register("13800000004", "oldpass1", "13800000004");
		showLogin(true);
		waitDefaultPage();
		click(R.id.btn_forget);
		assertTrue(shown(R.id.forget_password_rel));
		type(R.id.forget_et_phone, "13800000004");
		click(R.id.btn_forget_send_code);
		type(R.id.forget_et_code, smsCode("13800000004"));
		type(R.id.forget_et_pwd, "newpass1");
		click(R.id.btn_forget_submit);
		waitUntil("back on the password page", () -> !shown(R.id.forget_password_rel) && shown(R.id.handLoginlayout));
		assertEquals("newpass1", a.password);
	}

	@Test
	public void backButtons_returnToTheDefaultPage() {
		showLogin(false);
		waitDefaultPage();
		// Each row lists an opener, a page and that page's back button: opening a page hides the
		// password page, and back restores it.
		int[][] pages = {
				{R.id.tv_tellogin, R.id.tel_login_rel, R.id.tel_ll_tellogin_back},
				{R.id.tv_telregister, R.id.tel_register_lin, R.id.ll_back_user_tel_register},
				{R.id.tv_fast_register, R.id.fast_register_lin, R.id.ll_back_fast_register},
				{R.id.btn_forget, R.id.forget_password_rel, R.id.ll_back_forget_pwd}};
		for (int[] p : pages) {
			click(p[0]);
			assertTrue(shown(p[1]));
			assertFalse(shown(R.id.handLoginlayout));
			click(p[2]);
			assertFalse(shown(p[1]));
			assertTrue(shown(R.id.handLoginlayout));
		}
		// the tel page's "password login" opens the password page with its own back button
		click(R.id.tv_tellogin);
		click(R.id.tel_tv_pwd_login);
		assertTrue(shown(R.id.pwd_ll_tellogin_back));
		click(R.id.pwd_ll_tellogin_back);
		assertFalse(shown(R.id.pwd_ll_tellogin_back));
		assertTrue(shown(R.id.handLoginlayout));
	}

	/**
	 * switchAccount drops the server token, clears isLogin and shows the login again with the last
	 * name filled in; a different account then logs in.
	 */
	@Test
	public void switchAccount_logsOutAndShowsTheLoginAgain() {
		GameServer.Account a = GameServer.register("player01", "secret01", "");
		GameServer.register("player02", "secret02", "");
		showLogin(false);
		waitDefaultPage();
		type(R.id.et_username, "player01");
		type(R.id.et_pwd, "secret01");
		click(R.id.btn_login);
		gameTold();
		assertTrue(YTAppService.isLogin);

		sdk.switchAccount(act, game);
		waitUntil("login window again", () -> window() != null && shown(R.id.handLoginlayout));
		assertNull("token dropped", a.token);
		assertFalse(YTAppService.isLogin);
		assertEquals("last account prefilled", "player01", text(R.id.et_username));

		type(R.id.et_username, "player02");
		type(R.id.et_pwd, "secret02");
		click(R.id.btn_login);
		assertEquals(GameServer.byName("player02").memId, ((LogincallBack) gameTold()).mem_id);
	}

	/**
	 * Calling showLogin while the window is open leaves a form on screen that still logs in.
	 */
	@Test
	public void loginShownAgainWhileOpen_theFormOnScreenLogsIn() {
		GameServer.Account a = GameServer.register("player01", "secret01", "");
		showLogin(false);
		waitDefaultPage();
		sdk.showLogin(act, false, game);
		waitDefaultPage();
		type(R.id.et_username, "player01");
		type(R.id.et_pwd, "secret01");
		click(R.id.btn_login);
		assertEquals(a.memId, ((LogincallBack) gameTold()).mem_id);
	}

	/**
	 * With the ROBOLECTRIC property cleared, the example game runs the SDK's own startup: init,
	 * then the login window. After recreate, the new activity runs init again, for two init
	 * requests in total, and the login shows on that activity.
	 */
	@Test
	public void exampleGame_createdAgain_showsTheLoginOnTheNewActivityAndLogsIn() throws Exception {
		GameServer.Account a = GameServer.register("player01", "secret01", "");
		PreferencesUtil.saveISFIRST_INSTALL(act, false);
		shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class);
		System.clearProperty("ROBOLECTRIC"); // the SDK starts as on a device
		try {
			game.setup();
			waitUntil("login window", () -> window() != null);
			game.recreate(); // init has succeeded before: the login shows at once
		} finally {
			// Restored in finally so that later tests run in Robolectric mode even if setup
			// throws.
			System.setProperty("ROBOLECTRIC", "true");
		}
		waitUntil("the new Activity's init", () -> GameServer.requests("/sdk/init.php").size() == 2);
		waitDefaultPage();
		// The login window's context is the recreated activity, not the first one.
		assertSame(game.get(), window().getContext());
		type(R.id.et_username, "player01");
		type(R.id.et_pwd, "secret01");
		click(R.id.btn_login);
		waitUntil("logged in", () -> YTAppService.isLogin && window() == null);
		assertEquals(a.memId, YTAppService.userInfo.mem_id);
		// Logging in makes no further init request.
		assertEquals(2, GameServer.requests("/sdk/init.php").size());
		Field callback = YTSDKManager.class.getDeclaredField("initCallback");
		callback.setAccessible(true);
		callback.set(null, null); // the game's callback would answer the next test's init
	}

	/**
	 * identitySwitch 2 makes the real-name window forced: its close and back buttons are gone, and
	 * it closes only after submit. Submitting stores the ID on the server account and the name and
	 * ID in the saved bean.
	 */
	@Test
	public void realNameWindow_afterLogin_forcedUntilSubmitted() {
		LoginRoutes.identitySwitch = 2;
		GameServer.Account a = GameServer.register("player01", "secret01", "");
		showLogin(false);
		waitDefaultPage();
		type(R.id.et_username, "player01");
		type(R.id.et_pwd, "secret01");
		click(R.id.btn_login);
		gameTold();
		View id = FloatIdentityView.obtainInstance(act).rootView;
		assertNotNull("real-name window", id);
		assertEquals(View.GONE, id.findViewById(R.id.iv_close).getVisibility());
		assertEquals(View.GONE, id.findViewById(R.id.ll_back_user_login).getVisibility());

		((TextView) id.findViewById(R.id.et_name)).setText("张三");
		((TextView) id.findViewById(R.id.et_id)).setText("110101199001011234");
		id.findViewById(R.id.btn_login).performClick();
		waitUntil("window closed", () -> FloatIdentityView.obtainInstance(act).rootView == null);
		assertEquals("110101199001011234", a.idcard);
		UserInfoBean bean = (UserInfoBean) PreferencesUtil.readsharedPreferencesBean(act, "userInfobean");
		assertEquals("张三", bean.getRealName());
		assertEquals("110101199001011234", bean.getRealID());
	}

	/**
	 * Without a service id, both service entries are hidden. Setting one and clearing
	 * ConfigHolder.initData makes the next showLogin run init again, after which the entry opens
	 * the service page. With the agreement box unticked, login is refused with a toast.
	 */
	@Test
	public void serviceAndAgreementEntries_onTheLoginPages() throws Exception {
		showLogin(false);
		waitDefaultPage();
		assertFalse("no service id", shown(R.id.tv_service_qq));
		assertFalse(shown(R.id.tel_tv_service_qq));
		LoginController.getInstance().reset();

		CoreRoutes.initData.put("service_id", "kf01");
		ConfigHolder.initData = null; // init runs again
		showLogin(false);
		waitDefaultPage();
		click(R.id.tv_service_qq);
		String url = shadowOf(act).getNextStartedActivity().getStringExtra("clientUrl");
		assertTrue(url, url.startsWith(GameServer.base() + "/public/dist/online_customer/online_customer_service.html?"));
		click(R.id.agreement_detials_login);
		assertEquals("agreement", shadowOf(act).getNextStartedActivity().getStringExtra("from"));
		// The box starts ticked, so one click unticks it, as the toast after btn_login shows.
		click(R.id.no_point_check_login);
		click(R.id.btn_login);
		assertEquals("请阅读并勾选协议", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Walks the view tree depth first and joins the text of each TextView, one per line. A
	 * TextView's children are not walked, and a view that is neither a TextView nor a ViewGroup
	 * adds nothing.
	 */
	private static String allText(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(allText(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/**
	 * debug_mode 1 turns on developer mode: six logo taps show the device-info dialog, and a long
	 * press shows the request-time dialog.
	 */
	@Test
	public void developerMode_logoTapsShowTheDevice_longPressTheRequestTimes() throws Exception {
		CoreRoutes.initData.put("debug_mode", 1);
		showLogin(false);
		waitDefaultPage();
		// The receiver's onReceive sends a heartbeat request, whose time the second dialog lists.
		new MyBroadCastReceiver().onReceive(act, new Intent());
		assertTrue(GameServer.await("/sdk/heartbeat.php", 1, 5000));
		// The sleep and the idle let the heartbeat's answer reach the main thread before the
		// dialogs are opened.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();

		for (int i = 0; i < 6; i++) {
			click(R.id.ll_logo);
		}
		assertTrue(DeviceInfoDialog.isShowing());
		assertTrue(allText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("\"device_info\""));
		DeviceInfoDialog.deviceInfoDialog.dismiss();

		v(R.id.ll_logo).performLongClick();
		Dialog times = ShadowDialog.getLatestDialog();
		assertTrue(allText(times.getWindow().getDecorView()).contains("心跳接口：20"));
		times.dismiss();
	}

	/**
	 * The H5 bridge answers init, login and pay by loading javascript: URLs that call the named JS
	 * function with msg, data and code. Pay opens the pay panel, filled from the server.
	 */
	@Test
	public void h5Game_bridgeInitsLogsInAndOpensPay() throws Exception {
		GameServer.Account a = GameServer.register("player01", "secret01", "");
		PreferencesUtil.saveISFIRST_INSTALL(act, false);
		shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		WebView web = new WebView(act);
		AndroidToJs h5 = new AndroidToJs(act, web);
		Field instance = YTSDKManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing YTSDKManager's static instance makes init build a new manager for this
		// activity.
		instance.set(null, null);
		System.clearProperty("ROBOLECTRIC"); // the SDK starts as on a device
		try {
			h5.initSDKOfAndriod("onInit");
		} finally {
			System.setProperty("ROBOLECTRIC", "true");
		}
		waitUntil("init answer", () -> shadowOf(web).getLastLoadedUrl() != null);
		// The init answer reaches the page as a call to onInit with code '1'.
		assertEquals("javascript:onInit( {'msg':'初始化成功','data':{},'code':'1'})", shadowOf(web).getLastLoadedUrl());

		h5.loginSDKOfAndriod("onLogin");
		waitDefaultPage();
		type(R.id.et_username, "player01");
		type(R.id.et_pwd, "wrong01");
		click(R.id.btn_login);
		waitUntil("error toast", () -> ShadowToast.showedToast("密码错误"));
		type(R.id.et_pwd, "secret01");
		click(R.id.btn_login);
		waitUntil("login answer", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onLogin"));
		assertEquals("javascript:onLogin( {'msg':'登录成功','data':{'userId':'" + a.memId + "','userToken': '" + a.token + "'},'code':'1'})",
				shadowOf(web).getLastLoadedUrl());

		h5.paySDKOfAndriod("{\"amount\":\"6\",\"areaID\":\"s1\",\"productId\":\"p1\",\"productName\":\"元宝\","
				+ "\"productDiscrible\":\"60元宝\",\"roleID\":\"r1\",\"attachString\":\"o-1\",\"areaName\":\"一区\",\"roleName\":\"剑客\"}");
		// The panel counts as ready only when canUsedCard has text, which comes from the pay info
		// answer.
		waitUntil("pay panel with the server's pay info", () -> FloatPayView.obtainInstance(act).rootView != null
				&& ((TextView) FloatPayView.obtainInstance(act).rootView.findViewById(R.id.canUsedCard)).getText().length() > 0);
		// Dismissed so the panel does not stay open into the next test.
		FloatPayView.obtainInstance(act).dismiss();
	}
}
