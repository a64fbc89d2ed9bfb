// Stand-in for com.bun.miitmdid.core.MdidSdkHelper (MSA OAID SDK): hands the OAID to the listener
// at once and returns 0. When a test sets MdidSdkHelper.oaid to null it returns 1008612
// (unsupported device) and calls no listener.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {

	/** The device OAID; null means the device has none. */
	public static volatile String oaid = "00000000-0000-4000-8000-0000000000a1";

	public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
		final String id = oaid;
		if (id == null) {
			return 1008612;
		}
		listener.OnSupport(true, new IdSupplier() {
			@Override
			public String getOAID() {
				return id;
			}
		});
		return 0;
	}
}
