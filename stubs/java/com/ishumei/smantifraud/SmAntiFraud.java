// Stand-in for com.ishumei.smantifraud.SmAntiFraud (Shumei device-risk SDK): sends nothing. create()
// keeps the options and gives the install a device id, kept in the app's preferences so it stays
// the same across runs.
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SmAntiFraud {

	/** The options given to create; null before. */
	public static SmOption option;

	private static String deviceId = "";

	public static synchronized void create(Context context, SmOption smOption) {
		option = smOption;
		SharedPreferences prefs = context.getSharedPreferences("smantifraud", Context.MODE_PRIVATE);
		String id = prefs.getString("smid", null);
		if (id == null) {
			id = "sm" + UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("smid", id).apply();
		}
		deviceId = id;
	}

	/** "" before create. */
	public static synchronized String getDeviceId() {
		return deviceId;
	}

	public static void track(String eventId, String eventType, Object callback) {
	}

	public static class SmOption {
		private String organization;
		private String appId;
		private String publicKey;
		private String ainfoKey;
		private String area;
		private String channel;
		private String url;
		private String httpsCrt;
		private boolean checkCrt;

		public void setOrganization(String organization) {
			this.organization = organization;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public void setPublicKey(String publicKey) {
			this.publicKey = publicKey;
		}

		public void setAinfoKey(String ainfoKey) {
			this.ainfoKey = ainfoKey;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getOrganization() {
			return organization;
		}

		public String getAppId() {
			return appId;
		}

		public String getPublicKey() {
			return publicKey;
		}

		public String getChannel() {
			return channel;
		}

		public String getUrl() {
			return url;
		}

		public String getHttpsCrt() {
			return httpsCrt;
		}

		public boolean isCheckCrt() {
			return checkCrt;
		}
	}
}
