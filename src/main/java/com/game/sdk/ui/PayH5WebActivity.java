/*
 * Hosts the H5 payment web view, and its lifecycle branches depend on the "payway" extra read in
 * onCreate. It registers itself with ActivityCollector on create and removes itself on destroy.
 * When the user returns after the web view opened an external pay app (openedPayApp), it queries
 * the order once and resets the flag. Pressing back reports an alipay cancellation to the
 * session's payment listener and dismisses the floating views.
 */
package com.game.sdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.game.sdk.YTSDKManager;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.floatview.FloatPayView;
import com.game.sdk.pay.PaymentErrorMsg;
import com.game.sdk.ui.base.ActivityCollector;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.PayH5WebView;

public class PayH5WebActivity extends BaseActivity {

    private PayH5WebView payView;
    private String payWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payView = new PayH5WebView(this);
        setContentLayout(payView.getContentView());
        // payway may be null; every later check compares it with a literal, so a null or unknown
        // value matches no branch.
        payWay = getIntent().getStringExtra("payway");
        ActivityCollector.getInstance().addActivity("PayH5WebActivity",PayH5WebActivity.this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both alipay and weixin destroy the web view through YTSDKManager with the tag "pay";
        // other pay ways skip this step.
        if(!TextUtils.isEmpty(payWay) && "alipay".equals(payWay)){
            if (payView != null) {
                YTSDKManager.destroyWebView(payView.webview, "pay");
            }
        }else if(!TextUtils.isEmpty(payWay) && "weixin".equals(payWay)){
            if (payView != null) {
                YTSDKManager.destroyWebView(payView.webview, "pay");
            }
        }
        // The activity is unregistered whatever payWay is.
        ActivityCollector.getInstance().exitActivity(this,"PayH5WebActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Only alipay reports a cancellation: code 6001 with the view's chargeMoney, or 0 when
        // there is no view.
        if(!TextUtils.isEmpty(payWay) && "alipay".equals(payWay)){
            PaymentErrorMsg cancelMsg = new PaymentErrorMsg();
            cancelMsg.code = 6001;
            if(payView != null){
                cancelMsg.money = payView.chargeMoney;
            }else{
                cancelMsg.money = 0;
            }

            cancelMsg.msg = "支付取消";
            // The listener is reached only when the pay floating view instance and its sdkSession
            // both exist.
            if(FloatPayView.obtainInstance(PayH5WebActivity.this) != null) {
                if (FloatPayView.obtainInstance(PayH5WebActivity.this).sdkSession != null) {
                    FloatPayView.obtainInstance(PayH5WebActivity.this).sdkSession.getPaymentListener().paymentError(cancelMsg);
                }
            }
        }
        // After the default back handling, the main floating view is dismissed if it exists, and
        // the pay floating view is always dismissed.
        super.onBackPressed();
        if(FloatMainView.getInstance() != null) {
            FloatMainView.getInstance().dismiss();
        }
        FloatPayView.obtainInstance(this).dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.msg("返回 onResume");
        if(!TextUtils.isEmpty(payWay) && "weixin".equals(payWay)){
            // openedPayApp limits the order query to one run per return from the pay app;
            // resetting it stops a repeat query on the next resume.
            if (payView != null && payView.openedPayApp) {
                payView.queryOrderById();
                payView.openedPayApp = false;
            }
        }else if(!TextUtils.isEmpty(payWay) && "alipay".equals(payWay)){
            if (payView != null && payView.openedPayApp) {
                payView.queryOrderById();
                payView.openedPayApp = false;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
