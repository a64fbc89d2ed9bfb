/*
 * Robolectric tests for three AppMonitor pieces: a recorder that registers a module/monitor-point
 * pair and updates its statistic, a measure parcel that is written, read back and handed to a
 * monitor service, and the two-argument n.a call on bytes. The first test works on static
 * AppMonitor state (the registered list, the event repository updates and monitorService), so it
 * empties those lists first and restores monitorService in a finally block. The parcel checks
 * depend on Android's write-then-rewind-then-read order.
 */
package com.alibaba.mtl.appmonitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.RemoteException;

import com.alibaba.mtl.appmonitor.model.Counter;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.Statistic;
import com.alibaba.mtl.log.d.n;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Alibaba AppMonitor fragments: recorder, the parcel sent to the monitor service, and the log RC4. */
@RunWith(RobolectricTestRunner.class)
public class AlibabaMtlTest {

	@Test
	public void recorderAndParcelReachTheMonitor() throws Exception {
		// These are static lists shared by every test, so they are emptied first; otherwise the
		// single-element asserts below could fail because of earlier runs.
		AppMonitor.registered.clear();
		AppMonitor.eventRepo.updates.clear();
		// The recorded key joins module and monitor point with a slash: "login" and "cost" give
		// "login/cost".
		new MonitorRecorder("login", "cost").register(new Counter(), new Measure(), true)
				.updateStatistic(new DimensionValueSet(), new Statistic());
		assertEquals(Collections.singletonList("login/cost"), AppMonitor.registered);
		assertEquals(Collections.singletonList("login/cost"), AppMonitor.eventRepo.updates);

		// the parcel crosses processes with its fields and app key
		MeasureSetParcel sent = new MeasureSetParcel(3, "login", "cost", null, "key1");
		sent.addDimension("net", "wifi");
		sent.mergeDimensions(new DimensionValueSet().setValue("os", "a"));
		Parcel wire = Parcel.obtain();
		sent.writeToParcel(wire, 0);
		// Writing leaves the read position at the end of the data, so it must be rewound to 0
		// before createFromParcel can read the fields back.
		wire.setDataPosition(0);
		MeasureSetParcel got = MeasureSetParcel.CREATOR.createFromParcel(wire);
		assertEquals(Integer.valueOf(3), got.type);
		// uuid is compared with the sender's value, so the round trip must keep the same id rather
		// than create a new one.
		assertEquals(Arrays.asList("login", "cost", sent.uuid), Arrays.asList(got.module, got.monitorPoint, got.uuid));
		// The fifth constructor argument ends up in extras under APPKEY; the four-argument form
		// leaves extras null.
		assertEquals(Collections.singletonMap("APPKEY", "key1"), got.extras);
		assertNull(new MeasureSetParcel(3, "login", "cost", null).extras);

		// no bound service: nothing; a bound one gets both calls, its RemoteException is swallowed
		sent.sendEvent("m0");
		final List<String> service = new ArrayList<>();
		// monitorService is static, so the finally block puts null back; otherwise later tests
		// would reach this fake.
		AppMonitor.monitorService = new AppMonitor.MonitorService() {
			@Override
			public void sendEvent(MeasureSetParcel parcel, String module) throws RemoteException {
				service.add("event:" + module);
				// Throwing after recording the call shows the exception is swallowed: sendStat
				// still runs and is recorded afterwards.
				throw new RemoteException("gone");
			}

			@Override
			public void sendStat(MeasureSetParcel parcel, String module) {
				service.add("stat:" + module);
			}
		};
		try {
			sent.sendEvent("m1");
			sent.sendStat("m2");
		} finally {
			AppMonitor.monitorService = null;
		}
		assertEquals(Arrays.asList("event:m1", "stat:m2"), service);
	}

	@Test
	public void parcelRebuiltFromTheWireTakesDimensions() {
		Parcel wire = Parcel.obtain();
		new MeasureSetParcel(3, "login", "cost", null).writeToParcel(wire, 0);
		wire.setDataPosition(0);
		// A parcel rebuilt from the wire with no dimensions must still accept both addDimension
		// and mergeDimensions, leaving dimensionValues non-null.
		MeasureSetParcel got = MeasureSetParcel.CREATOR.createFromParcel(wire);
		got.addDimension("net", "wifi");
		got.mergeDimensions(new DimensionValueSet().setValue("os", "a"));
		assertNotNull(got.dimensionValues);
	}

	@Test
	public void logCipherIsRc4AndNeedsAKey() throws Exception {
		byte[] text = "Plaintext".getBytes("US-ASCII");
		// The input is cloned, so text keeps its original bytes for the final comparison even if
		// the call writes into the array it receives.
		byte[] sealed = n.a(text.clone(), "Key");
		// the published RC4 test vector for key "Key"
		assertArrayEquals(new byte[]{(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF, 0x0A, (byte) 0xD3}, sealed);
		// Applying the same call and key to the output must give back the original input.
		assertArrayEquals(text, n.a(sealed, "Key"));
		assertNull(n.a(text, ""));
		assertNull(n.a(null, "Key"));
	}
}
