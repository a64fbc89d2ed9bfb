/*
 * JUnit base for the core tests. Before each test it starts GameServer and points the SDK at it,
 * then resets the YTAppService statics and nulls the singletons kept by YTSDKManager,
 * VersionUpdateManager and AgreementDialogHelper through reflection. Only after that does it build
 * a fresh Activity. After each test it clears the login and stops the server. Subclasses use
 * initCb and initTold to see init answers, login() for a signed-in player and waitUntil to let
 * background work reach the main looper.
 */
package com.game.sdk.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.domain.base.ConfigHolder;
import com.game.sdk.init.InitCallback;
import com.game.sdk.view.dialog.AgreementDialogHelper;
import com.game.sdk.view.dialog.VersionUpdateDialog;
import com.game.sdk.view.dialog.VersionUpdateManager;
import com.game.stub.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Core tests: the stand-in server, a game Activity, SDK singletons forgotten between tests. */
public abstract class CoreTestBase {

	/**
	 * Some tests replace it, for example with a recreated Activity, before starting the SDK.
	 */
	protected Activity act;
	/** What InitCallback told the game: "ok:<msg>" / "fail:<msg>". */
	protected final List<String> initTold = new ArrayList<>();

	protected final InitCallback initCb = new InitCallback() {
		@Override
		public void onInitSuccess(String msg) {
			initTold.add("ok:" + msg);
		}

		@Override
		public void onInitFail(String msg) {
			initTold.add("fail:" + msg);
		}
	};

	@Before
	public void startCore() throws Exception {
		GameServer.start();
		GameServer.point();
		// The SDK key is set to GameServer.KEY so the server can decode keyed bodies; a different
		// key leaves them undecodable.
		YTAppService.keyChars = GameServer.KEY;
		YTAppService.userInfo = null;
		YTAppService.isLogin = false;
		YTAppService.updateCancelled = false;
		YTAppService.deviceMsg = null;
		YTAppService.deviceInfo = null;
		ConfigHolder.initData = null;
		VersionUpdateDialog.dialog = null;
		// Fields are looked up by name; renaming any of them makes getDeclaredField throw, and
		// every test then fails in setup.
		forget(YTSDKManager.class, "instance", "gameActivity", "initCallback", "alarmManager", "alarmIntent");
		forget(VersionUpdateManager.class, "instance");
		forget(AgreementDialogHelper.class, "agreementDialog");
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopCore() {
		YTAppService.userInfo = null;
		YTAppService.isLogin = false;
		GameServer.stop();
	}

	/** Sets the named static fields to null. */
	protected static void forget(Class<?> c, String... names) throws Exception {
		for (String n : names) {
			Field f = c.getDeclaredField(n);
			f.setAccessible(true);
			// Setting null works only for non-final static reference fields; a primitive or static
			// final field would make set throw.
			f.set(null, null);
		}
	}

	/** A logged-in player, as LoginHelper leaves it. */
	protected GameServer.Account login() {
		// The token is set locally so the SDK-side userInfo and the server account agree.
		GameServer.Account a = GameServer.register("player01", "secret1", "");
		a.token = "tok1";
		YTAppService.userInfo = new UserInfo();
		YTAppService.userInfo.mem_id = a.memId;
		YTAppService.userInfo.user_token = a.token;
		YTAppService.isLogin = true;
		return a;
	}

	/** Runs the main looper until the check holds (background requests finish meanwhile). */
	protected void waitUntil(String what, Callable<Boolean> check) throws Exception {
		// Up to 1000 rounds with a 10 ms sleep each gives at least about 10 s; idling first and
		// checking before sleeping lets an answer already posted return at once.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting for " + what);
	}
}
