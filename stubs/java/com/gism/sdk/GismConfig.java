// Stand-in for com.gism.sdk.GismConfig (UC Gism ad SDK) and its builder: holds the settings only.
package com.gism.sdk;

import android.app.Application;

public class GismConfig {
	public Application application;
	public String appID;
	public String appName;
	public String appChannel;

	public static Builder newBuilder(Application application) {
		Builder builder = new Builder();
		builder.config.application = application;
		return builder;
	}

	public static class Builder {
		private final GismConfig config = new GismConfig();

		public Builder appID(String appID) {
			config.appID = appID;
			return this;
		}

		public Builder appName(String appName) {
			config.appName = appName;
			return this;
		}

		public Builder appChannel(String appChannel) {
			config.appChannel = appChannel;
			return this;
		}

		public GismConfig build() {
			return config;
		}
	}
}
