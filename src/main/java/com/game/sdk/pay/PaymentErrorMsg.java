package com.game.sdk.pay;

/**
 * Failure details delivered through OnPaymentListener.paymentError.
 */
public class PaymentErrorMsg {
	public int code;//错误代号
	public float money;//充值金额
	public String msg;//错误信息
}
