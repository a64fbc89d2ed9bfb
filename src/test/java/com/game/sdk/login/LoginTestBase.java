package com.game.sdk.login;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.R;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.floatview.FloatIdentityView;
import com.game.sdk.floatview.FloatLoginView;
import com.game.sdk.floatview.FloatNoticeView;
import com.game.sdk.domain.base.ConfigHolder;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.login.LoginController;
import com.game.sdk.view.login.PhoneAuthManager;
import com.game.stub.server.GameServer;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Game side of the login tests: a game Activity, the stand-in server, and what the game was told. */
public abstract class LoginTestBase {

	protected Activity act;
	protected YTSDKManager sdk;
	/** LogincallBack / LoginErrorMsg the game received, in order. */
	protected final List<Object> told = new ArrayList<>();

	protected final OnLoginListener game = new OnLoginListener() {
		@Override
		public void loginSuccess(LogincallBack r) {
			told.add(r);
		}

		@Override
		public void loginError(LoginErrorMsg e) {
			told.add(e);
		}
	};

	@Before
	public void startGame() {
		GameServer.start();
		GameServer.point();
		// The SDK and the test server must use the same key.
		YTAppService.keyChars = GameServer.KEY;
		// These statics outlive a test, so each test starts logged out with no user.
		YTAppService.userInfo = null;
		YTAppService.isLogin = false;
		YTAppService.noElement = false;
		// One-click defaults: no token, the failure code it reports, and an environment that
		// passes its check.
		PhoneNumberAuthHelper.nextToken = null;
		PhoneNumberAuthHelper.nextFailCode = "600011";
		PhoneNumberAuthHelper.envAvailable = true;
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// One-click is on by default; a test turns it off where it would take the place of the
		// password page.
		PhoneAuthManager.getInstance(act).authAvailable = true;
		sdk = YTSDKManager.getInstance(act, null);
	}

	@After
	public void stopGame() {
		// Everything opened is closed so that the next test's window() starts from null.
		LoginController.getInstance().reset();
		FloatIdentityView.obtainInstance(act).dismiss();
		FloatNoticeView.dismissInstance();
		YTAppService.noElement = false;
		GameServer.stop();
	}

	/** The game calls showLogin; the first call only runs init, so it calls again once init is done. */
	protected View showLogin(boolean islogin) {
		sdk.showLogin(act, islogin, game);
		// No window after the first call means that call only ran init.
		if (window() == null) {
			// the test instance keeps no InitCallback, so wait for init's own state
			waitUntil("init", () -> PreferencesUtil.getInitStatus(act) && !TextUtils.isEmpty(ConfigHolder.initData));
			sdk.showLogin(act, islogin, game);
		}
		return window();
	}

	protected View window() {
		return FloatLoginView.obtainInstance(act).rootView;
	}

	protected <T extends View> T v(int id) {
		return window().findViewById(id);
	}

	protected boolean shown(int id) {
		View w = window();
		return w != null && w.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected void type(int id, String text) {
		((TextView) v(id)).setText(text);
	}

	protected void click(int id) {
		v(id).performClick();
	}

	/**
	 * Each round idles the main looper first so posted UI work runs, then checks before sleeping;
	 * 1000 rounds of 10 ms give about 10 seconds before failing.
	 */
	protected void waitUntil(String what, Check c) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (c.ok()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits until the game was told something and returns it. */
	protected Object gameTold() {
		waitUntil("login result", () -> !told.isEmpty());
		// Removed, so the next call waits for the next message.
		return told.remove(0);
	}

	/** Password page shown as the default page. */
	protected void waitDefaultPage() {
		waitUntil("password page", () -> shown(R.id.handLoginlayout));
	}

	protected interface Check {
		boolean ok();
	}
}
