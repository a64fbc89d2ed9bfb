package com.game.sdk.advertUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.example.game.GameActivity;
import com.game.stub.server.AdvertRoutes;
import com.game.stub.server.GameServer;
import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.common.PingBackTransType;
import com.iqiyi.qilin.trans.common.QiLinTransGlobal;
import com.iqiyi.qilin.trans.common.QiLinTransUtils;
import com.iqiyi.qilin.trans.monitor.ActivityLifecycleMonitor;
import com.iqiyi.qilin.trans.net.internal.EncryptCloudConf;
import com.iqiyi.qilin.trans.persist.SharedPreferenceManager;
import com.iqiyi.qilin.trans.provider.QiLinPingBackHelper;
import com.iqiyi.qilin.trans.provider.QiLinTransHelper;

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
import java.util.List;

/** iQiyi QiLin: init from the game's Application.onCreate, the game's lifecycle hooks, the stored cloud conf and what it allows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdvertGameApp.class)
public class AdvertIqiyiTest {
	static final String APP_ID = "qlapp01";

	@Before
	public void setUp() {
		GameServer.start();
		GameServer.point();
	}

	@After
	public void tearDown() {
		// Retry threads are ended before the server stops, so none reports into the next test's
		// server.
		endActivationRetries();
		GameServer.stop();
	}

	/** Ends the activation retries that a first launch without IMEI leaves waiting 20 s, so none reports into a later test. */
	static void endActivationRetries() {
		// A snapshot of live threads; any thread with a frame in a nested class of
		// QiLinTransHelper is interrupted, which ends its 20 s wait.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().startsWith(QiLinTransHelper.class.getName() + "$")) {
					thread.interrupt();
				}
			}
		}
	}

	/** Decrypted JSON of each event upload the server received ("e" is keyed by the last 20 chars of rid). */
	static List<JSONObject> events() throws Exception {
		List<JSONObject> out = new ArrayList<>();
		// Copied first: the server adds uploads from its own threads while this loop runs.
		for (JSONObject form : new ArrayList<>(AdvertRoutes.iqiyiUploads)) {
			String rid = form.getString("rid");
			// rid must hold at least 20 chars, or substring throws.
			out.add(new JSONObject(EncryptCloudConf.DecryptData(form.getString("e"), rid.substring(rid.length() - 20))));
		}
		return out;
	}

	static List<String> eventNames() throws Exception {
		List<String> names = new ArrayList<>();
		for (JSONObject event : events()) {
			names.add(event.getString("e"));
		}
		return names;
	}

	/** Launches the game and waits until the cloud conf answer is stored and n uploads arrived. */
	static JSONObject launchAndSettle(int uploads) throws Exception {
		// Counted before launch, so the await below waits for this launch's query and not an
		// earlier one.
		int before = GameServer.requests("/qilin_control").size();
		AdvertGameApp.launch(APP_ID);
		assertTrue(GameServer.await("/qilin_control", before + 1, 5000));
		String answer = AdvertRoutes.iqiyiCloudConf.toString();
		JSONObject stored = null;
		// Up to 300 × 10 ms, about 3 s. The stored conf is written after the answer arrives and
		// may still hold the previous launch's answer, so only an exact match ends the loop.
		for (int i = 0; i < 300 && (stored == null || !answer.equals(stored.toString())); i++) {
			try {
				stored = new JSONObject(EncryptCloudConf.DecryptData(SharedPreferenceManager.getInstance().getCloudConfConstants(), APP_ID));
			} catch (Exception notYet) {
				stored = null;
			}
			Thread.sleep(10);
		}
		// String.valueOf turns a null into "null", so a timeout fails as a mismatch rather than
		// throwing.
		assertEquals(answer, String.valueOf(stored));
		// The server's count spans every launch in the test: the first launch brings 2
		// (active_app, start_app), and a second one that adds start_app brings the total to 3.
		assertTrue(GameServer.await("/dsp_conversion_cb/sdk", uploads, 5000));
		return stored;
	}

	/** The pingback of that kind ("cc" cloud conf, "ev" event upload; both run in parallel) and error code. */
	static JSONObject pingback(String kind, int ec) throws Exception {
		// About 3 s of polling; only the first "trans" entry of each body is checked, and null
		// means none matched.
		for (int i = 0; i < 300; i++) {
			for (String body : new ArrayList<>(AdvertRoutes.iqiyiPingbacks)) {
				JSONObject entry = new JSONObject(body).getJSONArray("trans").getJSONObject(0);
				// ec is compared as text: optString gives "" when ec is absent, so that entry
				// never matches.
				if (kind.equals(entry.getJSONArray("t").getString(0)) && String.valueOf(ec).equals(entry.optString("ec"))) {
					return entry;
				}
			}
			Thread.sleep(10);
		}
		return null;
	}

	@Test
	public void firstLaunchActivatesAndEveryLaunchReportsColdStart() throws Exception {
		JSONObject stored = launchAndSettle(2);
		assertTrue(AqiYAdvertUtil.aqyInit);
		assertEquals(0, stored.getInt("code"));
		// the cloud conf query is encrypted with the last 20 chars of the clear start id
		GameServer.Req get = GameServer.last("/qilin_control");
		String sid = get.get("sid");
		assertTrue(EncryptCloudConf.DecryptData(get.get("e"), sid.substring(sid.length() - 20)).contains("a=" + APP_ID));
		assertTrue(eventNames().containsAll(java.util.Arrays.asList("active_app", "start_app")));
		for (JSONObject event : events()) {
			assertEquals(APP_ID, event.getString("a"));
			if ("start_app".equals(event.getString("e"))) {
				assertEquals("1", event.getJSONObject("p").getString("cold_start"));
			}
		}
		assertNotNull(pingback("cc", 0));

		// next launch (session id stored): start_app only, carrying the sdp the server handed out
		AdvertRoutes.iqiyiUploads.clear();
		// Clearing iqiyiUploads leaves the server count at 2, so the one new start_app makes 3.
		launchAndSettle(3);
		// Extra time for a stray active_app to arrive before the list is checked.
		Thread.sleep(300);
		assertEquals(java.util.Collections.singletonList("start_app"), eventNames());
		assertTrue(events().get(0).getString("sdp").startsWith("sdp"));
	}

	@Test
	public void gameLifecycleHooksReportPlayTimeAndHotStart() throws Exception {
		AdvertRoutes.iqiyiCloudConf.put("mbi", 1); // play time is reported from 1 s on
		launchAndSettle(2);
		AdvertRoutes.iqiyiUploads.clear();
		// the game's Activity calls onCreateSdk, onResumeSdk, onPauseSdk and onDestroySdk from its own hooks
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		Thread.sleep(1000);
		game.pause().stop();
		ActivityLifecycleMonitor.setUploadLastTime(System.currentTimeMillis() - 30000); // last start report 30 s ago
		game.start().resume();
		// 2 from the launch, plus duration and start_app.
		assertTrue(GameServer.await("/dsp_conversion_cb/sdk", 4, 5000));
		game.pause().stop().destroy();
		for (JSONObject event : events()) {
			if ("duration".equals(event.getString("e"))) {
				assertTrue(event.getJSONObject("p").getInt("total_time") >= 1000);
			} else {
				assertEquals("start_app", event.getString("e"));
				assertEquals("0", event.getJSONObject("p").getString("cold_start"));
			}
		}
		assertTrue(eventNames().containsAll(java.util.Arrays.asList("duration", "start_app")));
	}

	@Test
	public void storedCloudConfSwitchesUploads() throws Exception {
		// ebl blocks the listed event only; the others still go out
		AdvertRoutes.iqiyiCloudConf.put("ebl", new org.json.JSONArray().put("purchase"));
		launchAndSettle(2);
		AdvertRoutes.iqiyiUploads.clear();
		assertFalse(QiLinTrans.uploadTrans("purchase", new JSONObject().put("money", 6.0)));
		assertTrue(QiLinTrans.uploadTrans("register"));
		// 2 from the launch plus register; the refused purchase is never sent.
		assertTrue(GameServer.await("/dsp_conversion_cb/sdk", 3, 5000));
		Thread.sleep(300);
		assertEquals(java.util.Collections.singletonList("register"), eventNames());

		// us 0 stops every upload, though the call itself is accepted
		AdvertRoutes.iqiyiCloudConf.put("us", 0);
		// With us 0 no upload is expected, so none is awaited.
		launchAndSettle(0);
		AdvertRoutes.iqiyiUploads.clear();
		assertTrue(QiLinTrans.uploadTrans("register"));
		// Checking that something is absent needs a wait first.
		Thread.sleep(500);
		assertFalse(eventNames().contains("register"));
	}

	@Test
	public void storedCloudConfRedirectsUploadsAndFailuresArePingedBack() throws Exception {
		// u.ul of the stored answer replaces the engine host; its HTTP error is pinged back as 1701
		AdvertRoutes.iqiyiCloudConf.put("u", new JSONObject().put("ul", GameServer.base() + "/qilin_upload"));
		// Nothing is awaited on the usual upload path; uploads now go to u.ul.
		launchAndSettle(0);
		assertTrue(QiLinTrans.uploadTrans("register"));
		assertTrue(GameServer.await("/qilin_upload", 1, 5000));
		assertNotNull(pingback("ev", 1701));

		// an answer without a code is a parse error: pingback 1803
		AdvertRoutes.iqiyiCloudConf = new JSONObject().put("msg", "no code");
		launchAndSettle(0);
		assertNotNull(pingback("cc", 1803));
	}

	@Test
	public void firstLaunchWithoutImeiSendsTheActivationAgainAfter20s() throws Exception {
		launchAndSettle(2);
		AdvertRoutes.iqiyiUploads.clear();
		// 2 from the launch plus the one resent active_app; 25 s covers the 20 s wait.
		assertTrue(GameServer.await("/dsp_conversion_cb/sdk", 3, 25000));
		assertEquals(java.util.Collections.singletonList("active_app"), eventNames());
	}

	@Test
	public void onResumeFromTheBackgroundReportsOneHotStart() throws Exception {
		launchAndSettle(2);
		// A started, then paused and stopped Activity puts the app in the background, so the next
		// onResume counts as a hot start.
		Robolectric.buildActivity(android.app.Activity.class).setup().pause().stop();
		AdvertRoutes.iqiyiUploads.clear();
		assertTrue(QiLinTrans.onResume());
		// 2 from the launch plus one start_app.
		assertTrue(GameServer.await("/dsp_conversion_cb/sdk", 3, 5000));
		Thread.sleep(300);
		assertEquals(java.util.Collections.singletonList("start_app"), eventNames());
		assertEquals("0", events().get(0).getJSONObject("p").getString("cold_start"));
	}

	@Test
	public void pingbackWithAnEmptyStoredContextStillCarriesItsFields() throws Exception {
		launchAndSettle(2);
		// An empty stored context; the entry must still carry the ev, rid and sid passed below.
		new QiLinTransGlobal().setPingBackStaticContext("{}");
		assertTrue(QiLinPingBackHelper.getInstance().uploadPingBack(PingBackTransType.TRANS_TYPE_EVENT, "1799", "x", "", "register", "rid1", "sid1"));
		JSONObject entry = pingback("ev", 1799);
		assertEquals(java.util.Arrays.asList("register", "rid1", "sid1"), java.util.Arrays.asList(entry.getString("ev"), entry.getString("rid"), entry.getString("sid")));
	}

	@Test
	public void versionsCompareByNumberPerPart() {
		// 9 < 10 by number, although "1.0.10" sorts before "1.0.9" as text; true means the second
		// version is newer.
		assertTrue(QiLinTransUtils.compareVersion("1.0.9", "1.0.10"));
		assertFalse(QiLinTransUtils.compareVersion("1.0.10", "1.0.9"));
	}
}
