// Stand-in for com.kwai.monitor.log.OAIDListener (Kuaishou ad SDK).
package com.kwai.monitor.log;

public interface OAIDListener {
	void OnOAIDValid(String oaid);
}
