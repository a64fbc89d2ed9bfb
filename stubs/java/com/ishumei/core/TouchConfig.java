// Stand-in for com.ishumei.core.TouchConfig (Shumei SDK internals used by com.ishumei.payload):
// touch-upload settings.
package com.ishumei.core;

public class TouchConfig {
	private int uploadIntervalSeconds = 30;
	private int maxUploadCount = 10;
	private int batchSize = 50;

	public int getUploadIntervalSeconds() {
		return uploadIntervalSeconds;
	}

	public int getMaxUploadCount() {
		return maxUploadCount;
	}

	public int getBatchSize() {
		return batchSize;
	}
}
