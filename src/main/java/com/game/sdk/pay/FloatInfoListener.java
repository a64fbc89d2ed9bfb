/*
 * Receives the loaded payment settings as PaymentParams, or an error message when loading fails.
 */
package com.game.sdk.pay;

/**
 * 支付配置（/sdk/info.php）加载结果回调
 */
public interface FloatInfoListener {
    void onPayInfoLoaded(PaymentParams params);

    void onPayInfoError(String errorMsg);
}
