// Stand-in for com.ipaynow.plugin.manager.route.impl.ReceivePayResult (ipaynow pay plug-in).
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
	void onIpaynowTransResult(ResponseParams response);

	void onPluginError(Throwable e);
}
