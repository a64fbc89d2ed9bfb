// Stand-in for com.kwai.monitor.log.OAIDProxy (Kuaishou ad SDK).
package com.kwai.monitor.log;

public interface OAIDProxy {
	String getOAID();
}
