// Stand-in for com.ipaynow.plugin.manager.route.dto.ResponseParams (ipaynow pay plug-in): the
// result the plug-in hands to its ReceivePayResult.
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
	public String respCode;
	public String errorCode;
	public String respMsg;

	public ResponseParams() {
	}

	public ResponseParams(String respCode, String errorCode, String respMsg) {
		this.respCode = respCode;
		this.errorCode = errorCode;
		this.respMsg = respMsg;
	}
}
