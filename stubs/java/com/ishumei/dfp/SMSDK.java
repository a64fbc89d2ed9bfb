// Stand-in for com.ishumei.dfp.SMSDK (Shumei native payload encryption): encrypts nothing and
// returns "", so com.ishumei.payload sends nothing.
package com.ishumei.dfp;

import android.content.Context;

public class SMSDK {
	public static String v3(Context context, String data, String publicKey, String organization, String channel) {
		return "";
	}
}
