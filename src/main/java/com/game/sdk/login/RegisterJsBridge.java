/*
 * Exposes methods that page scripts in a WebView call, and each one forwards a single registration
 * event to the callback as an event name plus four string slots. Slots a method doesn't use are
 * filled with empty strings. With a null callback, every method does nothing. How each event is
 * handled, and on which thread, is up to the receiver.
 */
package com.game.sdk.login;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.game.sdk.callback.RegisterCallBack;

public class RegisterJsBridge {

	  private Activity activity;
	  private RegisterCallBack callBack;
	  
	 public RegisterJsBridge(Activity activity,RegisterCallBack callBack){
		 this.activity = activity;
		 this.callBack = callBack;
	 }
		/**
		 * Uses the same event name as notifyImgCodeVendor but a different layout: reStr goes in
		 * the fourth slot and the second and fifth slots stay empty. The receiver must tell the
		 * two layouts apart.
		 */
		@JavascriptInterface	
		public void notifyImgCode(String vendor,String reStr) {
			if(callBack!=null){
				callBack.jsCallBack("imgCodeVendor", "", vendor, reStr, "");
			}
		}
	
		@JavascriptInterface	
		public void notifyFastRegister(String account,String password) {
			if(callBack!=null){
				callBack.jsCallBack("fastRegister", account, password, "", "");
			}
		}
	
		@JavascriptInterface	
		public void notifyCodeError(String msg) {
			if(callBack!=null){
				callBack.jsCallBack("codeError", "", "", "", msg);
			}
		}
	
		@JavascriptInterface	
		public void notifyGoBack() {
			if(callBack!=null){
				callBack.jsCallBack("goBack", "", "", "", "");
			}
		}
	
		/**
		 * Unlike notifyFastRegister, the password goes in the fourth slot, not the third.
		 */
		@JavascriptInterface	
		public void notifyPhoneRegister(String phone,String pwd) {
			if(callBack!=null){
				callBack.jsCallBack("phoneRegister", phone, "", pwd, "");
			}
		}
	
		@JavascriptInterface	
		public void notifyGetMsgCode(String phone,String msg) {
			if(callBack!=null){
				callBack.jsCallBack("getMsgCode", phone, "", "", msg);
			}
		}
	
		@JavascriptInterface	
		public void notifyImgCodeVendor(String randStr,String vendor, String msg) {
			if(callBack!=null){
				callBack.jsCallBack("imgCodeVendor", randStr, vendor, "", msg);
			}
		}
	
		@JavascriptInterface	
		public void notifyGotoPwdLogin() {
			if(callBack!=null){
				callBack.jsCallBack("gotoPwdLogin", "", "", "", "");
			}
		}
	
		@JavascriptInterface	
		public void notifyGotoFastRegister() {
			if(callBack!=null){
				callBack.jsCallBack("gotoFastRegister", "", "", "", "");
			}
		}
	
		@JavascriptInterface	
		public void notifyGotoServer() {
			if(callBack!=null){
				callBack.jsCallBack("gotoServer", "", "", "", "");
			}
		}
	
		@JavascriptInterface	
		public void notifyGotoAgreement() {
			if(callBack!=null){
				callBack.jsCallBack("gotoAgreement", "", "", "", "");
			}
		}
}
