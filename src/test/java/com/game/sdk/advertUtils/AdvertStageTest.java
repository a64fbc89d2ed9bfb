package com.game.sdk.advertUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.DesDeclaration;
import com.game.stub.server.AdvertRoutes;
import com.game.stub.server.GameServer;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Attribution: the ad config from /sdk/info.php picks which platforms a stage step goes to; each
 * platform call sends one /sdk/adCallbackLog.php, and a named platform adds "not this platform"
 * logs for the others. iQiyi is initialised, the other platforms are not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdvertGameApp.class)
public class AdvertStageTest {
	private ActivityController<Activity> game;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		GameServer.start();
		GameServer.point();
		// what YTSDKManager.getInstance sets before any request
		YTAppService.keyChars = new DesDeclaration().getK();
		YTAppService.version = "1.0.0";
		YTAppService.channelName = "1.0.0";
		AdvertIqiyiTest.launchAndSettle(2);
		AdvertRoutes.iqiyiUploads.clear();
		game = Robolectric.buildActivity(Activity.class).setup();
		activity = game.get();
	}

	@After
	public void tearDown() {
		// to the background: iQiyi's play-time timer stops instead of reporting into later tests
		game.pause().stop().destroy();
		GameServer.stop();
	}

	/** Sorted "platform:conversion_type:did_callback" of the ad logs, once n arrived and a moment passed for extras (they are sent in parallel). */
	private List<String> adLogs(int n) throws Exception {
		for (int i = 0; i < 500 && AdvertRoutes.adLogs.size() < n; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> out = new ArrayList<>();
		for (JSONObject log : new ArrayList<>(AdvertRoutes.adLogs)) {
			out.add(log.getString("platform_name") + ":" + log.getInt("conversion_type") + ":" + log.getInt("did_callback"));
		}
		Collections.sort(out);
		return out;
	}

	@Test
	public void payOnNamedPlatformReportsItAndLogsTheOthersAsNotThisPlatform() throws Exception {
		AdvertRoutes.adConfig.put("ad_platform", "iqiyi");
		AdvertUtil.advertOrderPayed(activity, "payOrder", "元宝", "alipay", 6.0f, true, "o100");
		assertEquals(Arrays.asList("baidu_native_ocpc:4:0", "iqiyi:4:1", "kuaishou:4:0", "toutiao:4:0"), adLogs(4));
		JSONObject iqiyi = null;
		for (JSONObject log : AdvertRoutes.adLogs) {
			if (log.getInt("did_callback") == 1) {
				iqiyi = log;
			}
		}
		assertEquals("o100", iqiyi.getString("order_id"));
		assertEquals("6.0", iqiyi.getJSONObject("callback_request").getString("callback_amount"));
		assertTrue(GameServer.await("/dsp_conversion_cb/sdk", 3, 5000));
		JSONObject purchase = AdvertIqiyiTest.events().get(0);
		assertEquals("purchase", purchase.getString("e"));
		assertEquals(6.0, purchase.getJSONObject("p").getDouble("money"), 0.001);
	}

	@Test
	public void unnamedPlatformSendsTheStepToEveryPlatform() throws Exception {
		AdvertUtil.advertOnRegister(activity, "");
		List<String> logs = adLogs(4);
		assertTrue(logs.contains("iqiyi:3:1"));
		// one log per platform call (Baidu logs nothing while its plug-in is not loaded), no "not this platform" logs
		List<String> platforms = new ArrayList<>();
		for (String log : logs) {
			platforms.add(log.substring(0, log.indexOf(':')));
		}
		assertEquals(Arrays.asList("ali_uc", "iqiyi", "kuaishou", "toutiao"), platforms);
		assertTrue(GameServer.await("/dsp_conversion_cb/sdk", 3, 5000));
		assertEquals(Arrays.asList("register"), AdvertIqiyiTest.eventNames());
	}

	@Test
	public void emptyStageIsLoggedAsNotReportedAndUnknownStepsDoNothing() throws Exception {
		AdvertRoutes.adConfig = new JSONObject().put("ad_platform", "iqiyi").put("register", new JSONArray());
		AdvertUtil.advertOnRegister(activity, "");
		assertEquals(Arrays.asList("iqiyi:0:0"), adLogs(1));
		assertTrue(AdvertRoutes.adLogs.get(0).getJSONObject("didnot_callback_reason").getString("other").contains("不回传"));

		AdvertRoutes.adLogs.clear();
		AdvertRoutes.adConfig.put("register", new JSONArray().put("x").put(9));
		AdvertUtil.advertOnRegister(activity, "");
		assertEquals(0, adLogs(0).size());
		assertEquals(0, AdvertIqiyiTest.events().size());
	}
}
