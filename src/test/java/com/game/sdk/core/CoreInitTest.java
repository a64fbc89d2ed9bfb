/*
 * Exercises SDK startup under Robolectric. It covers the first-install agreement dialog, the
 * phone-state permission request and its result code 64, the /sdk/init.php request, and how the
 * init answer is copied into YTAppService statics and preferences before InitCallback hears back.
 * Each test first shapes GameServer routes or next answers. It then starts the SDK either through
 * startAsGame, the game's own path, or directly through InitUtil.sdkInit with a main-looper
 * Handler, and polls with waitUntil until initTold holds an answer. The update tests show the init
 * answer held back while VersionUpdateDialog is up.
 */
package com.game.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.game.sdk.R;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.init.InitUtil;
import com.game.sdk.login.LoginRequests;
import com.game.sdk.utils.Md5Util;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.dialog.VersionUpdateDialog;
import com.game.stub.server.CoreRoutes;
import com.game.stub.server.GameServer;
import com.ishumei.smantifraud.SmAntiFraud;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

/** SDK start: agreement, permission, init request, init data applied, init answers. */
@RunWith(RobolectricTestRunner.class)
public class CoreInitTest extends CoreTestBase {

	/** The game's two-arg getInstance outside the test hook (the key comes from the DesDeclaration stand-in). */
	private void startAsGame() {
		// Order matters: calling a static method runs YTSDKManager's class initialiser now, so
		// clearing the property below changes only the branch getInstance takes, not how the class
		// was set up.
		YTSDKManager.getSdkOaid(); // class loaded while ROBOLECTRIC is set: no native library
		System.clearProperty("ROBOLECTRIC");
		try {
			YTSDKManager.getInstance(act, initCb);
		} finally {
			// Restored in finally so a throwing getInstance cannot leave later steps and tests
			// without the property.
			System.setProperty("ROBOLECTRIC", "true");
		}
	}

	/**
	 * No first-install flag is cleared here, so the agreement dialog comes first; the permission
	 * is granted up front so no permission request sits between agreement and init.
	 */
	@Test
	public void firstInstallAgreementThenInitAppliesTheServerSettings() throws Exception {
		shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Each field put into the init answer is checked further down against the static or
		// preference it should land in.
		CoreRoutes.initData.put("float_type", "luckybag").put("default_login", 1).put("service_id", "kf01")
				.put("debug_mode", 1).put("ad_log", 0)
				.put("game_info", new JSONObject("{\"open_register_one\":0,\"open_pic_captcha\":1,\"pic_captcha_vendor\":2}"));
		startAsGame();

		Dialog agreement = ShadowDialog.getLatestDialog();
		// Continuing with the box unticked only toasts, and the empty request list proves init has
		// not started.
		agreement.findViewById(R.id.goto_game).performClick();
		assertEquals("用户协议未勾选", ShadowToast.getTextOfLatestToast());
		assertTrue(GameServer.requests("/sdk/init.php").isEmpty());

		// Ticking no_point_check and pressing goto_game again is what closes the dialog and starts
		// init.
		agreement.findViewById(R.id.no_point_check).performClick();
		agreement.findViewById(R.id.goto_game).performClick();
		assertFalse(agreement.isShowing());
		waitUntil("init answer", () -> !initTold.isEmpty());
		assertEquals("ok:初始化成功", initTold.get(0));

		// the request: public params from the manifest meta-data, device JSON, signatures with DJ_CLIENTKEY
		GameServer.Req req = GameServer.last("/sdk/init.php");
		// The mode records how GameServer decoded the body; "encoded" means the keyed form, as
		// opposed to "noencrypt", "form" or "undecodable".
		assertEquals("encoded", req.mode);
		assertEquals("1001", req.get("a"));
		assertEquals("2002", req.get("x"));
		assertTrue(new JSONObject(req.get("c6")).has("device_info"));
		assertEquals(MdidSdkHelper.oaid, req.get("c5"));
		// The signature y is the MD5 of "init", then the request's w value, then the client key;
		// any change to that order or to the key makes this fail.
		assertEquals(Md5Util.md5("init" + req.get("w") + "local-client-key"), req.get("y"));

		// the settings the other areas read
		assertEquals("local-phone-auth-key", YTAppService.phoneAuthKey);
		assertEquals(0, YTAppService.openRegisterOne);
		assertEquals(1, YTAppService.openPicCaptcha);
		// Captcha vendor and float type are kept in preferences, while the register and
		// picture-captcha switches are held only in YTAppService statics.
		assertEquals(2, PreferencesUtil.getcaptcha_vendor(act));
		assertEquals("luckybag", PreferencesUtil.readFloatType(act));
		assertEquals(1, YTAppService.defaultLogin);
		assertEquals("kf01", YTAppService.serviceId);
		// debug_mode 1 becomes true and ad_log 0 becomes false, so the integer flags are mapped to
		// booleans.
		assertTrue(YTAppService.debugMode);
		assertFalse(YTAppService.adLogEnabled);
		assertTrue(PreferencesUtil.getInitStatus(act));

		// OAID from the MSA stand-in, heartbeat alarm every 60 s
		assertEquals(MdidSdkHelper.oaid, YTSDKManager.getSdkOaid());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) act.getSystemService(android.content.Context.ALARM_SERVICE));
		// 60000 ms is the 60 s heartbeat interval; the alarm is scheduled as a side effect of a
		// successful init.
		assertEquals(60000L, alarms.peekNextScheduledAlarm().getIntervalMs());

		// the Shumei device id made at agreement confirm goes with login requests (captcha on)
		LoginRequests.login("player01", "secret1", act, new NetCallBack() {
			@Override
			public void onNetSuccess(ApiResult result) {
			}

			@Override
			public void onNetFail(ApiResult result) {
			}
		});
		assertTrue(GameServer.await("/sdk/login.php", 1, 5000));
		JSONObject shumei = GameServer.last("/sdk/login.php").xx();
		assertEquals(SmAntiFraud.getDeviceId(), shumei.getString("shumeiDeviceId"));
		assertFalse(SmAntiFraud.getDeviceId().isEmpty());
		assertTrue(shumei.getBoolean("shumeiEnableTwCheck"));

		// a later getInstance answers at once
		YTSDKManager.getInstance(act, initCb);
		assertEquals("ok:已初始化", initTold.get(1));
	}

	/**
	 * Skipping first install removes the agreement dialog; with READ_PHONE_STATE not granted the
	 * SDK asks for it, and no init request goes out until the result arrives.
	 */
	@Test
	public void permissionAskedThenResult64StartsInit() throws Exception {
		PreferencesUtil.saveISFIRST_INSTALL(act, false);
		startAsGame();
		assertNotNull(shadowOf(act).getLastRequestedPermission());
		assertTrue(GameServer.requests("/sdk/init.php").isEmpty());

		// The grant result -1 is a denial, so even a refused permission on request code 64 lets
		// init go ahead.
		YTSDKManager.requestPermissionResult(act, 64, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
		waitUntil("init answer", () -> !initTold.isEmpty());
		assertEquals("ok:初始化成功", initTold.get(0));
	}

	/**
	 * Without a callback, init still runs and stores its status, but initCb is never told, so
	 * initTold stays empty.
	 */
	@Test
	public void oneArgGetInstanceInitsWithoutACallback() throws Exception {
		PreferencesUtil.saveISFIRST_INSTALL(act, false);
		shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		YTSDKManager.getInstance(act);
		waitUntil("init stored", () -> PreferencesUtil.getInitStatus(act));
		assertEquals(1, GameServer.requests("/sdk/init.php").size());
		assertTrue(initTold.isEmpty());
	}

	/**
	 * Three failure shapes: a server fail message is passed through as is, while an empty 200 body
	 * and a non-JSON body both end in the same fixed text and leave the init status unstored.
	 */
	@Test
	public void initFailsWithTheServerMessageOrAFixedText() throws Exception {
		Handler main = new Handler(Looper.getMainLooper());
		GameServer.answerNext.put("/sdk/init.php", GameServer.fail("游戏已下架"));
		InitUtil.sdkInit(act, main, initCb);
		waitUntil("init answer", () -> initTold.size() == 1);
		assertEquals("fail:游戏已下架", initTold.get(0));

		GameServer.answerNext.put("/sdk/init.php", new GameServer.Raw(200, "text/plain", new byte[0]));
		InitUtil.sdkInit(act, main, initCb);
		waitUntil("init answer", () -> initTold.size() == 2);
		assertEquals("fail:初始化失败", initTold.get(1));
		assertFalse(PreferencesUtil.getInitStatus(act));

		GameServer.answerNext.put("/sdk/init.php", "not json");
		InitUtil.sdkInit(act, main, initCb);
		waitUntil("init answer", () -> initTold.size() == 3);
		assertEquals("fail:初始化失败", initTold.get(2));
	}

	/**
	 * The network is removed only after sdkInit returns, while device data is still being
	 * gathered; init then fails before any request reaches the server.
	 */
	@Test
	public void networkLostWhileTheDeviceIsReadFailsInit() throws Exception {
		InitUtil.sdkInit(act, new Handler(Looper.getMainLooper()), initCb);
		shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		waitUntil("init answer", () -> !initTold.isEmpty());
		assertEquals("fail:初始化失败", initTold.get(0));
		assertTrue(GameServer.requests("/sdk/init.php").isEmpty());
	}

	@Test
	public void aDeviceQueryThatThrowsStillInits() throws Exception {
		// Without the wifi-state permission a device query fails, yet the init answer is still
		// success.
		shadowOf((WifiManager) act.getSystemService(Context.WIFI_SERVICE)).setAccessWifiStatePermission(false);
		InitUtil.sdkInit(act, new Handler(Looper.getMainLooper()), initCb);
		waitUntil("init answer", () -> !initTold.isEmpty());
		assertEquals("ok:初始化成功", initTold.get(0));
	}

	@Test
	public void agreementOnARecreatedActivityAnswersThere() throws Exception {
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		act = first.get();
		startAsGame();
		// The first Activity is destroyed after its agreement dialog was shown; confirming the
		// dialog shown for the second Activity must ask the permission on that new Activity.
		first.pause().stop().destroy();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		startAsGame();
		Dialog agreement = ShadowDialog.getLatestDialog();
		agreement.findViewById(R.id.no_point_check).performClick();
		agreement.findViewById(R.id.goto_game).performClick();
		assertNotNull(shadowOf(act).getLastRequestedPermission());
	}

	@Test
	public void initWithAnUpdateWaitsForTheDialog() throws Exception {
		// forceupdate "0" makes the update optional, so the dialog offers cancel.
		CoreRoutes.versionCheck.put("url", GameServer.base() + "/apk/game.apk").put("game_version", "1.2.0").put("forceupdate", "0");
		InitUtil.sdkInit(act, new Handler(Looper.getMainLooper()), initCb);
		// The version check finds a newer version, and the init answer waits for the dialog
		// instead of being sent.
		waitUntil("update dialog", VersionUpdateDialog::isShowing);
		assertTrue(initTold.isEmpty());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("新版本 V1.2.0", ((android.widget.TextView) d.findViewById(R.id.version_nb)).getText().toString());

		// Cancel releases the held init success and sets updateCancelled, which the heartbeat
		// later reads to stop reopening the dialog.
		d.findViewById(R.id.cacel).performClick();
		assertEquals("ok:初始化成功", initTold.get(0));
		assertTrue(YTAppService.updateCancelled);
	}

	@Test
	public void updateConfirmedAtStartDownloadsThenOpensTheInstaller() throws Exception {
		PreferencesUtil.saveISFIRST_INSTALL(act, false);
		shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// A forced update with a 5000-byte APK answer; no permission prompt or agreement stands in
		// front because both are settled above.
		CoreRoutes.versionCheck.put("url", GameServer.base() + "/apk/game.apk").put("game_version", "1.2.0").put("forceupdate", "1");
		GameServer.answerNext.put("/apk/game.apk", new GameServer.Raw(200, "application/octet-stream", new byte[5000]));
		startAsGame();
		waitUntil("update dialog", VersionUpdateDialog::isShowing);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.confirm).performClick();

		final Intent[] install = new Intent[1];
		// A one-element array is used because the lambda may only capture effectively final
		// locals, yet the started Intent has to be kept for the checks below.
		waitUntil("installer", () -> (install[0] = shadowOf(act.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals("100%", ((android.widget.TextView) d.findViewById(R.id.file_progress)).getText().toString());
		// the APK is read back through the FileProvider's content Uri
		InputStream apk = act.getContentResolver().openInputStream(install[0].getData());
		// Counting bytes one by one from the content Uri proves the whole 5000-byte download was
		// written and is reachable through the provider.
		int size = 0;
		while (apk.read() != -1) {
			size++;
		}
		assertEquals(5000, size);

		// the game asks after the install: init success comes then
		assertTrue(initTold.isEmpty());
		// After the installer opens, init success is sent only when the game calls
		// getUpdateStatus.
		YTSDKManager.getUpdateStatus();
		assertEquals("ok:初始化成功", initTold.get(0));
	}

	@Test
	public void updateDownloadThatFailsOpensNoInstaller() throws Exception {
		CoreRoutes.versionCheck.put("url", GameServer.base() + "/apk/game.apk").put("game_version", "1.2.0").put("forceupdate", "1");
		// A 500 answer for the APK ends the download: the dialog closes and no install Intent is
		// started.
		GameServer.answerNext.put("/apk/game.apk", new GameServer.Raw(500, "text/plain", new byte[0]));
		InitUtil.sdkInit(act, new Handler(Looper.getMainLooper()), initCb);
		waitUntil("update dialog", VersionUpdateDialog::isShowing);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.confirm).performClick();
		waitUntil("download ended", () -> !d.isShowing());
		assertNull(shadowOf(act.getApplication()).getNextStartedActivity());
	}
}
