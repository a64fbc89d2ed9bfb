// Stand-in for com.ishumei.core.ConfigManager (Shumei SDK internals used by com.ishumei.payload).
package com.ishumei.core;

public class ConfigManager {
	private static final ConfigManager instance = new ConfigManager();
	private final TouchConfig touchConfig = new TouchConfig();

	public static ConfigManager getInstance() {
		return instance;
	}

	public TouchConfig getTouchConfig() {
		return touchConfig;
	}
}
