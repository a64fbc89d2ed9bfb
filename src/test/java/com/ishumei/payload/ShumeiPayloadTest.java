package com.ishumei.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;

import com.ishumei.core.SdkState;
import com.ishumei.net.HttpClient;
import com.ishumei.smantifraud.SmAntiFraud;
import com.ishumei.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** Shumei touch payload: recorded touches go out in a batch under their FieldKey names; ReportPayload's keys. */
@RunWith(RobolectricTestRunner.class)
public class ShumeiPayloadTest {

	@Test
	public void fullBatchOfTouchesIsPostedWithTheDeviceAndSession() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
		option.setAppId("default");
		SmAntiFraud.create(app, option);
		SdkState.context = app;
		SdkState.sessionId = "sess1";
		// Pressure 0.5 and size 0.25 are checked as pr and sz below.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 2f, 0.5f, 0.25f, 0, 1f, 1f, 0, 0);
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1f, 2f, 0);
		// Cleared so the wait below sees only this batch.
		HttpClient.lastBody = null;
		for (int i = 0; i < 50; i++) { // the batch size: sent at once, not on the 30 s timer
			// Row 0 is a down, row 1 has no event, and the rest are cancels.
			TouchEventReporter.getInstance().recordEvent("btn" + i, "login", i == 0 ? down : i == 1 ? null : cancel);
		}
		// The post may land after recordEvent returns, so this waits up to about 3 s.
		for (int i = 0; i < 300 && HttpClient.lastBody == null; i++) {
			Thread.sleep(10);
		}
		assertNotNull(HttpClient.lastBody);
		JSONObject sent = new JSONObject(new String(HttpClient.lastBody, "UTF-8"));
		assertEquals(SmAntiFraud.getDeviceId(), sent.getString("smid"));
		assertEquals("default", sent.getString("appId"));
		assertEquals("sess1", sent.getString("sessionId"));
		JSONArray touches = sent.getJSONArray("wevent");
		assertEquals(50, touches.length());
		JSONObject first = touches.getJSONObject(0);
		assertEquals("btn0", first.getString("e"));
		assertEquals("login", first.getString("id"));
		assertEquals("Down", first.getString("se"));
		assertEquals(0.5, first.getDouble("pr"), 0.001);
		assertEquals(0.25, first.getDouble("sz"), 0.001);
		assertTrue(first.getLong("t") > 0);
		// no MotionEvent: -1 pressure and size; other actions: empty action
		assertEquals(-1, touches.getJSONObject(1).getDouble("pr"), 0.001);
		assertEquals("", touches.getJSONObject(2).getString("se"));
		// s rises by one per touch, so it is 49 apart over 50 touches.
		assertEquals(49, touches.getJSONObject(49).getInt("s") - first.getInt("s"));
	}

	@Test
	public void reportPayloadKeysAreUniqueAndOnlySaltIsPreset() throws Exception {
		ReportPayload payload = new ReportPayload();
		payload.setToken("tok");
		payload.setChannel("qfSdk");
		JSONObject json = JsonUtils.toJson(payload);
		// Every annotated field is written, unset ones as JSON null.
		assertEquals(84, json.length());
		Set<String> keys = new HashSet<>();
		for (java.lang.reflect.Field field : ReportPayload.class.getDeclaredFields()) {
			if (field.isAnnotationPresent(FieldKey.class)) {
				keys.add(field.getAnnotation(FieldKey.class).name());
			}
		}
		// 84 distinct names: two fields sharing one would collapse into a single JSON key.
		assertEquals(84, keys.size());
		assertEquals("tok", json.getString("a1"));
		assertEquals("qfSdk", json.getString("a36"));
		// a44 holds "4" with no setter called.
		assertEquals("4", json.getString("a44"));
		for (Iterator<String> it = json.keys(); it.hasNext(); ) {
			String key = it.next();
			if (!key.equals("a1") && !key.equals("a36") && !key.equals("a44")) {
				assertTrue(key, json.isNull(key));
			}
		}
	}
}
