/*
 * Callback contract for a payment's outcome, carrying either success info or an error message.
 */
package com.game.sdk.pay;

public interface OnPaymentListener {
	/**
	 * 完成支付后回调
	 * 
	 */
	public void paymentSuccess(PaymentCallbackInfo callbackInfo);

	/**
	 * 支付出错回调
	 * 
	 */
	public void paymentError(PaymentErrorMsg payMsg);

}
