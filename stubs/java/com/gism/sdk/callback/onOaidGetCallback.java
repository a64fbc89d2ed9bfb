// Stand-in for com.gism.sdk.callback.onOaidGetCallback (UC Gism ad SDK).
package com.gism.sdk.callback;

public interface onOaidGetCallback {
	void onOaidGet(String oaid);
}
