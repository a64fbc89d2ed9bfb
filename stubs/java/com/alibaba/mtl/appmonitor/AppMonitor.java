// Stand-in for com.alibaba.mtl.appmonitor.AppMonitor (Alibaba AppMonitor SDK internals used by
// com.alibaba.mtl.appmonitor): no monitor service is bound and nothing is sent; registrations and
// statistics are only kept in memory.
package com.alibaba.mtl.appmonitor;

import android.os.RemoteException;

import com.alibaba.mtl.appmonitor.model.Counter;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.Statistic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppMonitor {

	/** The bound monitor service; null here. */
	public static MonitorService monitorService;
	public static final EventRepo eventRepo = new EventRepo();
	/** "module/point" of each register call. */
	public static final List<String> registered = Collections.synchronizedList(new ArrayList<String>());

	public interface MonitorService {
		void sendEvent(MeasureSetParcel parcel, String module) throws RemoteException;

		void sendStat(MeasureSetParcel parcel, String module) throws RemoteException;
	}

	public static void register(String module, String monitorPoint, Measure measures, Counter dimensions, boolean update) {
		registered.add(module + "/" + monitorPoint);
	}

	public static class EventRepo {
		/** "module/point" of each statistic recorded. */
		public final List<String> updates = Collections.synchronizedList(new ArrayList<String>());

		public void updateStatistic(String module, String monitorPoint, DimensionValueSet dimensionValues, Statistic value) {
			updates.add(module + "/" + monitorPoint);
		}
	}
}
