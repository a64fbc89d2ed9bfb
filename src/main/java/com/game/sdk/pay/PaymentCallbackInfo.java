/*
 * Plain result holder for a message and the amount paid.
 */
package com.game.sdk.pay;

/**
 * 支付回调
 *
 */
public class PaymentCallbackInfo {
	public String msg;
	public float money;//支付金额
}
