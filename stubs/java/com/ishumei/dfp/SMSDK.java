// Stand-in for com.ishumei.dfp.SMSDK (Shumei native payload encryption): encrypts nothing and
// returns the data as given, so com.ishumei.payload hands the plain JSON to the HttpClient stand-in.
package com.ishumei.dfp;

import android.content.Context;

public class SMSDK {
	public static String v3(Context context, String data, String publicKey, String organization, String channel) {
		return data;
	}
}
