// Stand-in for com.ishumei.core.SdkState (Shumei SDK internals used by com.ishumei.payload).
package com.ishumei.core;

import android.content.Context;

public class SdkState {
	public static String sessionId;
	public static Context context;
}
