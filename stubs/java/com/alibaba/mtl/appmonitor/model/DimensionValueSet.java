// Stand-in for com.alibaba.mtl.appmonitor.model.DimensionValueSet (Alibaba AppMonitor SDK): named
// dimension values that travel in a Parcel.
package com.alibaba.mtl.appmonitor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class DimensionValueSet implements Parcelable {

	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public DimensionValueSet() {
	}

	public DimensionValueSet setValue(String name, String value) {
		values.put(name, value);
		return this;
	}

	public DimensionValueSet addValues(DimensionValueSet other) {
		if (other != null) {
			values.putAll(other.values);
		}
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(values.size());
		for (Map.Entry<String, String> e : values.entrySet()) {
			out.writeString(e.getKey());
			out.writeString(e.getValue());
		}
	}

	public static final Creator<DimensionValueSet> CREATOR = new Creator<DimensionValueSet>() {
		public DimensionValueSet createFromParcel(Parcel in) {
			DimensionValueSet set = new DimensionValueSet();
			int n = in.readInt();
			for (int i = 0; i < n; i++) {
				set.values.put(in.readString(), in.readString());
			}
			return set;
		}

		public DimensionValueSet[] newArray(int size) {
			return new DimensionValueSet[size];
		}
	};
}
