/*
 * Robolectric tests of how stage steps (register, pay, role creation and upgrade, a permission
 * result) are routed to ad platforms. Each test drives an AdvertUtil or YTSDKManager call against
 * the stub GameServer, whose ad config decides the routing. It then reads AdvertRoutes.adLogs and
 * the call lists recorded by the AppLog, TurboAgent, GismSDK and AdvertPluginUtil doubles. setUp
 * starts the server, sets YTAppService's key and versions, cold-starts the app through
 * AdvertIqiyiTest.launchAndSettle and clears every recorded list. tearDown resets the static
 * flags, ids and manifest metadata a test may have changed, so each test begins from the same
 * state. adLogs polls until n logs have arrived and turns each into a sortable
 * "platform:type:callback" string.
 */
package com.game.sdk.advertUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.AppLog;
import com.example.game.GameActivity;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.floatview.FloatView;
import com.game.sdk.login.RolekCallback;
import com.game.sdk.plugin.AdvertPluginLoader;
import com.game.stub.server.AdvertRoutes;
import com.game.stub.server.GameServer;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qifeng.AdvertPluginUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Attribution: the ad config from /sdk/info.php picks which platforms a stage step goes to; each
 * platform call sends one /sdk/adCallbackLog.php, and a named platform adds "not this platform"
 * logs for the others. iQiyi is initialised; UC, Baidu, Toutiao and Kuaishou only where a test starts them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdvertGameApp.class)
public class AdvertStageTest {
	/**
	 * A plain Activity built in setUp; tearDown drives it through pause, stop and destroy.
	 */
	private ActivityController<Activity> game;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		GameServer.start();
		GameServer.point();
		// what YTSDKManager.getInstance sets before any request
		YTAppService.keyChars = new DesDeclaration().getK();
		YTAppService.version = "1.0.0";
		YTAppService.sdkVersion = "1.0.0";
		// Waits until the cloud conf is stored and two uploads have arrived, then clears them, so
		// each test counts only the uploads its own steps cause.
		AdvertIqiyiTest.launchAndSettle(2);
		AdvertRoutes.iqiyiUploads.clear();
		// The doubles record their calls in static lists and the tests compare whole lists, so
		// every list is emptied per test.
		AppLog.calls.clear();
		TurboAgent.calls.clear();
		GismSDK.calls.clear();
		AdvertPluginUtil.calls.clear();
		game = Robolectric.buildActivity(Activity.class).setup();
		activity = game.get();
	}

	@After
	public void tearDown() {
		// to the background: iQiyi's play-time timer stops instead of reporting into later tests
		game.pause().stop().destroy();
		// Interrupts any activation retry still waiting, so that it cannot upload during the next
		// test.
		AdvertIqiyiTest.endActivationRetries();
		GameServer.stop();
		// the platforms a test started stay off for the next test, the SDK's float button goes
		FloatView.getInstance(activity).remove();
		YTAppService.ucSdkId = "0";
		YTAppService.baiduAppId = 0;
		YTAppService.userInfo = null;
		YTAppService.isLogin = false;
		UcAdvertUtil.ucinit = false;
		AdvertPluginLoader.advertInitialized = false;
		TouTiaoUtil.toutiaoinit = false;
		KuaiShouUtil.kuaishouinit = false;
		AdvertInitUtil.initAdBeforeConfig(activity, "toutiao", 0, null, null);
		AdvertInitUtil.initAdBeforeConfig(activity, "kuaishou", 0, null, null);
		// This metadata stays for the whole run; the test that puts UC and Baidu ids into it
		// depends on these four keys being removed afterwards.
		Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		for (String key : new String[]{"DJ_UCSDKID", "DJ_UCAPPNAME", "DJ_BAIDUID", "DJ_BAIDUKEY"}) {
			meta.remove(key);
		}
	}

	/** Sorted "platform:conversion_type:did_callback" of the ad logs, once n arrived and a moment passed for extras (they are sent in parallel). */
	private List<String> adLogs(int n) throws Exception {
		// Up to 500 rounds of 10 ms, about 5 s, idling the main looper each round so callbacks
		// posted to it can run and send their logs.
		for (int i = 0; i < 500 && AdvertRoutes.adLogs.size() < n; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The extra 300 ms lets logs beyond n still arrive, so a surplus shows up in the result
		// instead of being missed.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> out = new ArrayList<>();
		// Iterating a copy means a log the server appends meanwhile does not disturb the loop.
		for (JSONObject log : new ArrayList<>(AdvertRoutes.adLogs)) {
			out.add(log.getString("platform_name") + ":" + log.getInt("conversion_type") + ":" + log.getInt("did_callback"));
		}
		// Sorting removes the order of parallel arrivals: iqiyi and toutiao logs arriving either
		// way round give the same list.
		Collections.sort(out);
		return out;
	}

	@Test
	public void payOnNamedPlatformReportsItAndLogsTheOthersAsNotThisPlatform() throws Exception {
		// With iqiyi named, only its log has did_callback 1; the other three carry conversion_type
		// 4, did_callback 0 and a reason.
		AdvertRoutes.adConfig.put("ad_platform", "iqiyi");
		AdvertUtil.advertOrderPayed(activity, "payOrder", "元宝", "alipay", 6.0f, true, "o100");
		assertEquals(Arrays.asList("baidu_native_ocpc:4:0", "iqiyi:4:1", "kuaishou:4:0", "toutiao:4:0"), adLogs(4));
		JSONObject iqiyi = null;
		for (JSONObject log : AdvertRoutes.adLogs) {
			if (log.getInt("did_callback") == 1) {
				iqiyi = log;
			} else {
				assertEquals("onPay", log.getString("platform_conversion_type"));
				assertEquals("后台配置的回传平台为：activity.ad_platform = iqiyi", log.getJSONObject("didnot_callback_reason").getString("other"));
			}
		}
		assertEquals("o100", iqiyi.getString("order_id"));
		assertEquals("", iqiyi.getString("game_userrole_id"));
		assertEquals("purchase(TransType.QL_PURCHASE)", iqiyi.getString("platform_conversion_type"));
		assertEquals("pay", iqiyi.getString("real_stage"));
		assertEquals("iqiyi", iqiyi.getJSONObject("didnot_callback_reason").getJSONObject("callback_map").getString("ad_platform"));
		// The pay amount 6.0f comes back in the log as the string "6.0".
		assertEquals("6.0", iqiyi.getJSONObject("callback_request").getString("callback_amount"));
		assertTrue(GameServer.await("/dsp_conversion_cb/sdk", 3, 5000));
		// setUp cleared the uploads, so the first event here must be the purchase this pay caused.
		JSONObject purchase = AdvertIqiyiTest.events().get(0);
		assertEquals("purchase", purchase.getString("e"));
		assertEquals(6.0, purchase.getJSONObject("p").getDouble("money"), 0.001);
	}

	@Test
	public void unnamedPlatformSendsTheStepToEveryPlatform() throws Exception {
		// This test puts no ad_platform into the config, so no platform is singled out and no "not
		// this platform" logs appear.
		AdvertUtil.advertOnRegister(activity, "");
		List<String> logs = adLogs(4);
		assertTrue(logs.contains("iqiyi:3:1"));
		// one log per platform call (Baidu logs nothing while its plug-in is not loaded), no "not this platform" logs
		List<String> platforms = new ArrayList<>();
		for (String log : logs) {
			// Only the text before the first colon is kept, so "iqiyi:3:1" becomes "iqiyi"; four
			// distinct names mean one log per platform.
			platforms.add(log.substring(0, log.indexOf(':')));
		}
		assertEquals(Arrays.asList("ali_uc", "iqiyi", "kuaishou", "toutiao"), platforms);
		assertTrue(GameServer.await("/dsp_conversion_cb/sdk", 3, 5000));
		assertEquals(Arrays.asList("register"), AdvertIqiyiTest.eventNames());
	}

	@Test
	public void emptyStageUnknownStepsAndMissingConfig() throws Exception {
		// An empty register array under a named platform gives a single iqiyi log with
		// conversion_type 0 and no callback.
		AdvertRoutes.adConfig = new JSONObject().put("ad_platform", "iqiyi").put("register", new JSONArray());
		AdvertUtil.advertOnRegister(activity, "");
		assertEquals(Arrays.asList("iqiyi:0:0"), adLogs(1));
		assertTrue(AdvertRoutes.adLogs.get(0).getJSONObject("didnot_callback_reason").getString("other").contains("不回传"));

		AdvertRoutes.adLogs.clear();
		// "x" and 9 are entries the routing does not handle, so neither an ad log nor an iQiyi
		// event follows.
		AdvertRoutes.adConfig.put("register", new JSONArray().put("x").put(9));
		AdvertUtil.advertOnRegister(activity, "");
		assertEquals(0, adLogs(0).size());
		assertEquals(0, AdvertIqiyiTest.events().size());

		// no config (info.php fails): register is dropped, pay still sends one log
		int asked = GameServer.requests("/sdk/info.php").size();
		// Both the register and the pay request get a 500 with an empty body, which is why the
		// answer is set again before the pay call.
		GameServer.answerNext.put("/sdk/info.php", new GameServer.Raw(500, "text/plain", new byte[0]));
		AdvertUtil.advertOnRegister(activity, "");
		// Waiting for the extra info.php request makes sure register has finished its failed
		// lookup before pay begins.
		assertTrue(GameServer.await("/sdk/info.php", asked + 1, 5000));
		GameServer.answerNext.put("/sdk/info.php", new GameServer.Raw(500, "text/plain", new byte[0]));
		AdvertUtil.advertOrderPayed(activity, "payOrder", "元宝", "alipay", 6.0f, true, "o100");
		assertEquals(Arrays.asList("toutiao:0:0"), adLogs(1));
		assertEquals("info接口返回null", AdvertRoutes.adLogs.get(0).getJSONObject("didnot_callback_reason").getString("other"));
	}

	@Test
	public void ucAndBaiduStartWithTheAppThenGetOaidPermissionAndPay() throws Exception {
		// This test adds UC and Baidu ids to the manifest metadata; tearDown removes the same four
		// keys.
		Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		meta.putInt("DJ_UCSDKID", 777);
		meta.putString("DJ_UCAPPNAME", "ucgame");
		meta.putInt("DJ_BAIDUID", 555);
		meta.putString("DJ_BAIDUKEY", "bdkey");
		// the game's attachBaseContext reads the Baidu ids; the plug-in counts as loaded from dj_plugin.apk
		// (no dex loading on the JVM), AdvertPluginUtil is its double
		YTSDKManager.qfAttachBaseContext(activity.getApplication());
		// The flag is set by reflection only for the launch and reset in finally, so a failing
		// launch cannot leave it true.
		Field pluginReady = AdvertPluginLoader.class.getDeclaredField("pluginReady");
		pluginReady.setAccessible(true);
		pluginReady.set(null, true);
		try {
			AdvertIqiyiTest.launchAndSettle(3);
		} finally {
			pluginReady.set(null, false);
		}
		// The UC id 777 from the metadata reaches GismSDK.init, after a debug call.
		assertEquals(Arrays.asList("debug", "init:777"), GismSDK.calls);

		// the OAID from MSA goes to getSdkOaid and the plug-in; the phone-state permission result is forwarded and logged
		MiitHelper.getMiitOaid(activity);
		shadowOf(Looper.getMainLooper()).idle();
		// idle() runs the main-thread callback that delivers the OAID before it is read back.
		assertEquals(MdidSdkHelper.oaid, YTSDKManager.getSdkOaid());
		AdvertUtil.advertRequestPermissionResult(activity, 1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
		// A result of 0 for READ_PHONE_STATE gives one Baidu log with conversion_type 2 and
		// did_callback 1.
		assertEquals(Arrays.asList("baidu_native_ocpc:2:1"), adLogs(1));

		AdvertRoutes.adLogs.clear();
		AdvertUtil.advertOrderPayed(activity, "payOrder", "元宝", "alipay", 6.0f, true, "o100");
		// With UC and Baidu started, pay calls back on ali_uc, baidu and iqiyi; toutiao and
		// kuaishou were not started and log 0.
		assertEquals(Arrays.asList("ali_uc:4:1", "baidu_native_ocpc:4:1", "iqiyi:4:1", "kuaishou:4:0", "toutiao:4:0"), adLogs(5));
		// Index 2 is the third Gism call, after "debug" and "init:777".
		assertEquals("onEvent:pay,true,null,6.0", GismSDK.calls.get(2));
		assertEquals(Arrays.asList("initAdvert:555,bdkey", "otherActionAdvert:set_oaid,{\"oaid\":\"" + MdidSdkHelper.oaid + "\"}",
				"permissionsResultAdvert:1024," + Manifest.permission.READ_PHONE_STATE + ",0", "purchaseAdvert:6.0"), AdvertPluginUtil.calls);
	}

	@Test
	public void configuredPlatformsStartAtTheirFirstStepThenFollowTheGame() throws Exception {
		// the ad config names Toutiao, then Kuaishou, with an app id: each starts at its first step
		AdvertRoutes.adConfig.put("ad_platform", "toutiao").put("ad_appid", 321).put("ad_channel", "ch");
		AdvertUtil.advertOnRegister(activity, "");
		adLogs(4);
		AdvertRoutes.adConfig.put("ad_platform", "kuaishou").put("ad_appid", 654);
		AdvertUtil.advertOnRegister(activity, "");
		assertTrue(adLogs(8).containsAll(Arrays.asList("toutiao:3:1", "kuaishou:3:1")));
		// Only the first three AppLog calls are checked; the app id 321 from the config reaches
		// init before the register event.
		assertEquals(Arrays.asList("setEncryptAndCompress:true", "init:321", "onEventRegister:fastRister,true"), AppLog.calls.subList(0, 3));
		assertEquals(Arrays.asList("init:654", "onAppActive", "onRegister"), TurboAgent.calls);

		// the game creates and upgrades a role: every platform is told, the logs carry the server's role id
		AdvertRoutes.adConfig.put("ad_platform", "").remove("ad_appid");
		AdvertRoutes.adLogs.clear();
		AppLog.calls.clear();
		TurboAgent.calls.clear();
		GameServer.Account player = GameServer.register("player01", "secret1", "");
		player.token = "tok1";
		// Copying the registered account into YTAppService makes the SDK treat the player as
		// logged in for the role calls.
		YTAppService.userInfo = new UserInfo();
		YTAppService.userInfo.mem_id = player.memId;
		YTAppService.userInfo.user_token = player.token;
		YTAppService.isLogin = true;
		final List<Object> told = new ArrayList<>();
		RolekCallback roleCb = new RolekCallback() {
			@Override
			public void onSuccess(Object r) {
				told.add(r);
			}

			@Override
			public void onFailure(Object r) {
				told.add(r);
			}
		};
		YTSDKManager sdk = YTSDKManager.getInstance(activity, null);
		sdk.addUserRole(activity, "一区", "s1", "剑客", "r1", "1", roleCb);
		// Role creation is conversion_type 5; ali_uc logs 0 because UC was not started in this
		// test.
		assertEquals(Arrays.asList("ali_uc:5:0", "iqiyi:5:1", "kuaishou:5:1", "toutiao:5:1"), adLogs(4));
		for (JSONObject log : AdvertRoutes.adLogs) {
			// Every log carries the id the stub server gave to this member's role r1 on server s1.
			assertEquals(GameServer.role(player.memId, "s1", "r1").id, log.getString("game_userrole_id"));
		}
		sdk.upGradeRole(activity, "一区", "s1", "剑客", "r1", "2", roleCb);
		// Waits up to about 5 s until both role callbacks have fired, idling the main looper so
		// they can be delivered.
		for (int i = 0; i < 500 && told.size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(2, told.size());
		// The count stays at 4 because the upgrade adds no ad logs; it only reaches the Toutiao
		// and Kuaishou doubles.
		assertEquals(4, AdvertRoutes.adLogs.size());
		assertEquals(Arrays.asList("onEventCreateGameRole:r1", "onEventUpdateLevel:2"), AppLog.calls);
		assertEquals(Arrays.asList("onGameCreateRole:剑客", "onGameUpgradeRole:2"), TurboAgent.calls);

		// the game's Activity hooks reach both
		AppLog.calls.clear();
		TurboAgent.calls.clear();
		// One full GameActivity lifecycle gives each double one resume and one pause call, and the
		// OAID listener is removed.
		Robolectric.buildActivity(GameActivity.class).setup().pause().stop().destroy();
		assertEquals(Arrays.asList("onResume", "onPause", "setOaidObserver:false"), AppLog.calls);
		assertEquals(Arrays.asList("onPageResume", "onPagePause", "unRegisterOAIDListener"), TurboAgent.calls);
	}
}
