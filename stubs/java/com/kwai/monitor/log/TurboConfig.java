// Stand-in for com.kwai.monitor.log.TurboConfig (Kuaishou ad SDK) and its builder: holds the
// settings only.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
	public Context context;
	public String appId;
	public String appName;
	public String appChannel;
	public OAIDProxy oaidProxy;
	public boolean enableDebug;

	public static class TurboConfigBuilder {
		private final TurboConfig config = new TurboConfig();

		public static TurboConfigBuilder create(Context context) {
			TurboConfigBuilder builder = new TurboConfigBuilder();
			builder.config.context = context;
			return builder;
		}

		public TurboConfigBuilder setAppId(String appId) {
			config.appId = appId;
			return this;
		}

		public TurboConfigBuilder setAppName(String appName) {
			config.appName = appName;
			return this;
		}

		public TurboConfigBuilder setOAIDProxy(OAIDProxy proxy) {
			config.oaidProxy = proxy;
			return this;
		}

		public TurboConfigBuilder setAppChannel(String appChannel) {
			config.appChannel = appChannel;
			return this;
		}

		public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
			config.enableDebug = enableDebug;
			return this;
		}

		/**
		 * Returns the builder's one config object, so setters called after build still change a
		 * config already handed out.
		 */
		public TurboConfig build() {
			return config;
		}
	}
}
