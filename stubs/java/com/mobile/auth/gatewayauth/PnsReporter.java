// Stand-in for com.mobile.auth.gatewayauth.PnsReporter (Aliyun phone-number auth SDK): reports
// nothing.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
	public void setLoggerEnable(boolean enable) {
	}
}
