/*
 * Checks the login flow's rules under Robolectric: input validation messages, the order in which
 * the first login page is picked from stored state, the stored account list and last-account
 * files, routing in the network callbacks by tag and result code, and the real-name verification
 * branches. Most tests write stored state through the same helpers the SDK reads, then show or
 * inflate a real layout on the test activity and read views back. Within one test each step builds
 * on what the previous step left stored, so the steps' order matters.
 */
package com.game.sdk.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.R;
import com.game.sdk.YTAppService;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.callback.login.RegisterNetCallBack;
import com.game.sdk.db.UserLoginInfoStore;
import com.game.sdk.floatview.FloatIdentityView;
import com.game.sdk.utils.AESUtils;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.login.LoginController;
import com.game.sdk.view.aliconfig.AuthUiConfigurator;
import com.game.sdk.view.login.PhoneAuthManager;
import com.game.sdk.view.tool.RealNameView;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The rules the login pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest extends LoginTestBase {

	/**
	 * The login window most recently inflated by firstPage; it stays null until firstPage has run.
	 */
	private View root;

	/**
	 * Supplies root as the window the base class inspects, so view checks look at the newest login
	 * page.
	 */
	@Override
	protected View window() {
		return root;
	}

	/** The login window's first page for what is stored, chosen by LoginController.autoLogin. */
	private void firstPage(boolean islogin) {
		// Resetting the singleton controller makes each call start from a fresh controller, even
		// when one test shows several pages.
		LoginController.getInstance().reset();
		// A new, unattached layout each time, so views from an earlier page cannot satisfy the
		// wait below.
		root = LayoutInflater.from(act).inflate(R.layout.sdk_user_login, null);
		// islogin is the game's request for automatic login; step 3 of autoLogin_rulesInOrder
		// shows that false keeps the password page even when quick login would otherwise apply.
		LoginController.getInstance().show(act, islogin, game, root);
		// The page is chosen asynchronously, so wait until any one of the three possible first
		// pages is visible.
		waitUntil("first page", () -> shown(R.id.handLoginlayout) || shown(R.id.tel_login_rel)
				|| shown(R.id.linearlayout_quicklogin));
	}

	private String text(int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * True only when the check returned false and the newest toast is exactly the expected
	 * message, so a refusal for a different reason fails the assertion.
	 */
	private boolean refused(boolean accepted, String toast) {
		return !accepted && toast.equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inputChecks() {
		// The empty account is caught before any format rule. "play1" has 5 characters, under the
		// minimum of 6, and "玩家player01" breaks the letters-or-digits rule; "secret01secret017"
		// has 17 characters, one over 16.
		assertTrue(refused(LoginHelper.checkLoginInput(act, "", "secret01"), "请输入账号"));
		assertTrue(refused(LoginHelper.checkLoginInput(act, "play1", "secret01"), "账号只能由6至16位英文或数字组成"));
		assertTrue(refused(LoginHelper.checkLoginInput(act, "玩家player01", "secret01"), "账号只能由6至16位英文或数字组成"));
		assertTrue(refused(LoginHelper.checkLoginInput(act, "player01", "secret01secret017"), "密码只能由6至16位英文或数字组成"));
		assertTrue(LoginHelper.checkLoginInput(act, "player01", "secret01"));

		// checkAccount also requires both a letter and a digit; "ab12" has both, so it is refused
		// for length instead (4 is under 6).
		assertTrue(refused(LoginHelper.checkAccount(act, "abcdefgh"), "账号必须包含英文跟数字"));
		assertTrue(refused(LoginHelper.checkAccount(act, "12345678"), "账号必须包含英文跟数字"));
		assertTrue(refused(LoginHelper.checkAccount(act, "ab12"), "账号太短，至少6位"));
		assertTrue(LoginHelper.checkAccount(act, "12ab34cd"));

		// "1380000000" has 10 digits, one short of the 11 that pass.
		assertTrue(refused(LoginHelper.checkPhoneNumber(act, "1380000000"), "手机号码格式错误"));
		assertTrue(LoginHelper.checkPhoneNumber(act, "13800000000"));
		// Password length bounds are 6 to 16 inclusive: 5 and 17 characters each fall one outside.
		assertTrue(refused(LoginHelper.checkPasswordLength(act, "12345"), "密码太短，至少6位"));
		assertTrue(refused(LoginHelper.checkPasswordLength(act, "12345678901234567"), "密码太长，最多16位"));
	}

	@Test
	public void autoLogin_rulesInOrder() {
		YTAppService.defaultLogin = 2;
		// With one-click auth unavailable, its page cannot be chosen, leaving only the password,
		// phone and quick-login pages.
		PhoneAuthManager.getInstance(act).authAvailable = false;
		// 1: nothing stored (no one-click) -> password page, empty
		firstPage(true);
		assertTrue(shown(R.id.handLoginlayout));
		assertEquals("", text(R.id.et_username));

		// 2: a name without password (a phone login) -> that name; tel page when SMS is the default
		LoginHelper.saveAccountRecord(act, "13800000001", "");
		LoginHelper.saveLastAccount(act, "13800000001", "");
		YTAppService.defaultLogin = 1;
		firstPage(true);
		assertTrue(shown(R.id.tel_login_rel));
		assertEquals("13800000001", text(R.id.et_tel_phone));
		// Restored so the later steps expect the password page again.
		YTAppService.defaultLogin = 2;

		// 3: last account = stored one -> quick login only when the game asks for it
		LoginHelper.saveAccountRecord(act, "player01", "secret01");
		LoginHelper.saveLastAccount(act, "player01", "secret01");
		// islogin false: the password page with the saved password filled in, not quick login.
		firstPage(false);
		assertTrue(shown(R.id.handLoginlayout));
		assertEquals("secret01", text(R.id.et_pwd));
		firstPage(true);
		assertTrue(shown(R.id.linearlayout_quicklogin));
		// The switch-account button must leave quick login for the password page.
		root.findViewById(R.id.tv_cut_login).performClick();
		assertTrue("switch account leaves quick login", shown(R.id.handLoginlayout));

		// 4: last account differs from the newest stored -> password page with the last one
		LoginHelper.saveAccountRecord(act, "player02", "secret02");
		firstPage(true);
		assertTrue(shown(R.id.handLoginlayout));
		assertEquals("player01", text(R.id.et_username));

		// 5: stored accounts but no last account -> password page with the newest stored
		FilesUtil.saveLastAccountFile(act, "", 0);
		firstPage(true);
		assertTrue(shown(R.id.handLoginlayout));
		assertEquals("player02", text(R.id.et_username));
	}

	@Test
	public void storedAccounts_newestFirst_andTheLastAccountFile() {
		UserLoginInfoStore store = UserLoginInfoStore.getInstance(act);
		LoginHelper.saveAccountRecord(act, "player01", "secret01");
		LoginHelper.saveAccountRecord(act, "player02", "secret02");
		LoginHelper.saveAccountRecord(act, "player01", "secret11");
		// Saving player01 again replaces its record instead of adding one and moves it to the
		// front: two records, newest first, with the new password.
		List<UserInfo> all = store.getAllUsers(act);
		assertEquals(2, all.size());
		assertEquals("player01", all.get(0).getUsername());
		assertEquals("secret11", all.get(0).getPassword());
		assertEquals("player02", all.get(1).getUsername());

		final List<UserInfo> loaded = new ArrayList<>();
		// The line is split at the first comma only, so the password keeps its own commas.
		FilesUtil.saveLastAccountFile(act, "player03,pass,with,commas", 0);
		// The task answers through the callback asynchronously, hence the wait; the user it loads
		// pairs the newest stored record with the last-account file's fields.
		LoginHelper.startQuickLoginTask(act, u -> loaded.add(u));
		waitUntil("stored account", () -> !loaded.isEmpty());
		assertEquals("player01", loaded.get(0).getUsername());
		assertEquals("player03", loaded.get(0).getLastusername());
		assertEquals("pass,with,commas", loaded.get(0).getLastpassword());

		store.removeAccount(act, "player01");
		store.removeAccount(act, "player02");
		FilesUtil.saveLastAccountFile(act, "", 0);
		loaded.clear();
		LoginHelper.startQuickLoginTask(act, u -> loaded.add(u));
		waitUntil("nothing stored", () -> !loaded.isEmpty());
		// With both records removed and the file emptied, the task answers null rather than an
		// empty user.
		assertNull(loaded.get(0));
	}

	@Test
	public void theOldAccountFileIsReadUntilTheNewOneIsWritten() throws Exception {
		// Only the old-format file exists; both runs must still read it, so the first read neither
		// consumes nor empties it.
		java.io.File old = FilesUtil.getDiskFileDir(act, Constants.OLD_LAST_ACCOUNT);
		java.nio.file.Files.write(old.toPath(), "player04,secret04".getBytes());
		final List<UserInfo> loaded = new ArrayList<>();
		for (int i = 1; i <= 2; i++) {
			LoginHelper.startQuickLoginTask(act, u -> loaded.add(u));
			// An effectively final copy of i for the lambda.
			final int n = i;
			waitUntil("last account", () -> loaded.size() == n);
			assertEquals("player04", loaded.get(i - 1).getLastusername());
		}
	}

	@Test
	public void aSaltedKeyIsTheSameForTheSameSaltAndSeed() {
		// Two derivations from the same salt and seed must give byte-identical keys.
		assertArrayEquals(AESUtils.createKey("salt".getBytes(), "seed").getEncoded(),
				AESUtils.createKey("salt".getBytes(), "seed").getEncoded());
	}

	@Test
	public void loginCallback_routesOnTagAndCode() {
		// Shown with a null view, so the callbacks below run against the controller without a
		// login page.
		LoginController.getInstance().show(act, false, game, null);
		final List<String> events = new ArrayList<>();
		ApiResult r = new ApiResult();

		LoginCallback login = new LoginCallback(act, null);
		login.setTag("sdkLogin");
		login.setExtra("handLogin");
		// A null result falls back to code 0 and the generic network message; a real result passes
		// its code and message through unchanged.
		login.onNetFail(null);
		// Each remove(0) takes the oldest message the callback posted.
		LoginErrorMsg e = (LoginErrorMsg) told.remove(0);
		assertEquals(0, e.code);
		assertEquals("网络不稳定，请重试", e.msg);
		r.code = 5;
		r.msg = "密码错误";
		login.onNetFail(r);
		e = (LoginErrorMsg) told.remove(0);
		assertEquals(5, e.code);
		assertEquals("密码错误", e.msg);

		LoginCallback sms = new LoginCallback(act, null);
		sms.setTag("telLoginMsg");
		// For the SMS tag a success yields telLoginMsgOK, code 9001 yields telRegisterMsgErr, and
		// code 0 with an empty message fires no event but toasts the network message.
		sms.setListener(nv -> events.add(nv.key));
		r.code = 1;
		sms.onNetSuccess(r);
		r.code = 9001;
		sms.onNetFail(r);
		r.code = 0;
		r.msg = "";
		sms.onNetFail(r);
		assertEquals("[telLoginMsgOK, telRegisterMsgErr]", events.toString());
		assertEquals("网络不稳定，请重试...", ShadowToast.getTextOfLatestToast());

		LoginCallback info = new LoginCallback(act, null);
		info.setTag("sdkUserInfo");
		info.setExtra("register");
		info.onNetFail(null);
		assertEquals("网络不稳定，请重试", ((LoginErrorMsg) told.remove(0)).msg);

		// Without a tag neither success nor failure posts anything to told.
		LoginCallback none = new LoginCallback(act, null);
		none.onNetSuccess(r);
		none.onNetFail(r);
		assertTrue(told.isEmpty());
	}

	/**
	 * showRealName's answers as raw JSON strings, taken in order by askRealName.
	 */
	private final List<String> realName = new ArrayList<>();

	/**
	 * Saved under the preferences key the real-name code reads, as the logged-in player's profile.
	 */
	private void storeBean(String idcard, int identitySwitch, boolean cpControl) {
		UserInfoBean b = new UserInfoBean();
		b.setId("10001");
		b.setRealID(idcard);
		b.setIdentity_switch(identitySwitch);
		b.setIdentity_switch_cp_control(cpControl);
		PreferencesUtil.saveSharedPreferencesBean(act, b, "userInfobean");
	}

	private JSONObject askRealName(boolean withCallback) throws Exception {
		sdk.showRealName(act, withCallback ? json -> realName.add(json) : null);
		// An answer counts only if it arrived during the call itself; null means none came, either
		// because a window opened or because nothing happened.
		return realName.isEmpty() ? null : new JSONObject(realName.remove(0));
	}

	private View identityWindow() {
		// rootView is null while no identity window is showing.
		return FloatIdentityView.obtainInstance(act).rootView;
	}

	@Test
	public void showRealName_branches() throws Exception {
		// (d) nobody logged in: nothing
		assertNull(askRealName(true));
		assertNull(identityWindow());

		// (a) the SDK answers: "-1" while unverified with the switch on, else the id and age
		storeBean("", 1, false);
		// Unverified with switch 1 and the SDK in control: drvId "-1" and age -1.
		JSONObject j = askRealName(true);
		assertEquals("-1", j.getString("drvId"));
		assertEquals(-1, j.getInt("age"));
		storeBean("110101200001011234", 1, false);
		assertEquals("110101200001011234", askRealName(true).getString("drvId"));
		// Age comes from the birth date in the id; a date that does not parse gives 0 rather than
		// an error.
		storeBean("1101011990XX011234", 1, false); // a birth date that does not parse: age 0
		assertEquals(0, askRealName(true).getInt("age"));

		// (c) the game controls the window and the player is verified (or the switch is off)
		storeBean("110101200001011234", 1, true);
		assertEquals("110101200001011234", askRealName(true).getString("drvId"));
		storeBean("", 0, true);
		assertEquals("", askRealName(true).getString("drvId"));

		// (b) unverified, switch on, game controls the window: the window; leaving it answers ""
		storeBean("", 1, true);
		// No immediate answer; closing the window answers an empty id with age 0 and removes the
		// window.
		assertNull(askRealName(true));
		assertNotNull(identityWindow());
		identityWindow().findViewById(R.id.iv_close).performClick();
		j = new JSONObject(realName.remove(0));
		assertEquals("", j.getString("drvId"));
		assertEquals(0, j.getInt("age"));
		assertNull(identityWindow());

		// (b) without a callback the window shows too
		storeBean("", 2, false);
		assertNull(askRealName(false));
		assertNotNull(identityWindow());
	}

	@Test
	public void realNameAfterLogin_onlyWhenTheSdkShowsIt() {
		UserInfoBean b = new UserInfoBean();
		b.setRealID("");
		b.setIdentity_switch(1);
		b.setIdentity_switch_cp_control(true);
		// With the game in control, the SDK shows no window after login.
		LoginHelper.showRealNameDialog(act, b);
		assertNull("game controls it", identityWindow());
		b.setIdentity_switch_cp_control(false);
		b.setIdentity_switch(0);
		LoginHelper.showRealNameDialog(act, b);
		assertNull("switch off", identityWindow());
		b.setIdentity_switch(1);
		LoginHelper.showRealNameDialog(act, b);
		assertNotNull(identityWindow());
		// With switch 1 the close button stays visible, unlike the switch-2 form below.
		assertEquals(View.VISIBLE, identityWindow().findViewById(R.id.iv_close).getVisibility());
	}

	@Test
	public void captchaNeeded9001_reopensTheCaptcha() {
		final List<String> events = new ArrayList<>();
		RegisterNetCallBack reg = new RegisterNetCallBack(act, null);
		reg.setListener(nv -> events.add(nv.key));
		ApiResult r = new ApiResult();
		r.code = 9001;
		reg.setTag("fastRegister");
		// Code 9001 fires tag plus "Err" for both tags, and code 0 fires nothing.
		reg.onNetFail(r);
		reg.setTag("telRegisterMsg");
		reg.onNetFail(r);
		r.code = 0;
		reg.onNetFail(r);
		assertEquals("[fastRegisterErr, telRegisterMsgErr]", events.toString());
	}

	@Test
	public void realNameForm_switch2FromTheStart_hasNoWayOut() {
		UserInfoBean b = new UserInfoBean();
		b.setIdentity_switch(2);
		View form = LayoutInflater.from(act).inflate(R.layout.sdk_identity_layout, null);
		// With switch 2, building the form hides both the close and back-to-login views, so there
		// is no way out.
		new RealNameView(form, act, null, b);
		assertEquals(View.GONE, form.findViewById(R.id.iv_close).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.ll_back_user_login).getVisibility());
	}

	@Test
	public void landscapeOneClickPage_leavesAPortraitGameAsItIs() {
		// The game starts in portrait; after configure and restoreOrientation the requested
		// orientation must be portrait again.
		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AuthUiConfigurator page = AuthUiConfigurator.create(AuthUiConfigurator.TYPE_ORIENTATION_LOCK, act,
				PhoneNumberAuthHelper.getInstance(act, null));
		page.configure();
		page.restoreOrientation();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
	}
}
