/*
 * Hosts an H5 payment page for WeChat or Alipay: the constructor reads the order and pay method
 * from the activity's intent, adds a WebView, shows a progress dialog and loads the pay URL. The
 * WebView client routes redirects, handing wallet-scheme URLs to the installed payment app and
 * recording that in openedPayApp, while ordinary pages keep loading in place. queryOrderById later
 * asks the server for the order status and, depending on the order type, reports to the game's
 * payment listener or to the web page through RechargeManager, then closes the pay activity.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.advertUtils.AdvertUtil;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.floatview.FloatPayView;
import com.game.sdk.pay.PaymentCallbackInfo;
import com.game.sdk.pay.PaymentErrorMsg;
import com.game.sdk.pay.PayOrderApi;
import com.game.sdk.pay.RechargeManager;
import com.game.sdk.ui.base.ActivityCollector;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共h5支付页面View，支持微信支付和支付宝支付
 */

public class PayH5WebView  extends BaseView{
    public static final String TAG = "payWebview";
    /**
     * These empty-string defaults stay when an extra is missing, so the equals calls on payWay
     * never see null.
     */
    private String payUrl = "";
    public WebView webview;
    private String orderId = "";
    private String orderType ="";
    private String payWay = "";//支付方式
    public float chargeMoney;
    private Activity activity;
    /**
     * Set to false once the first ordinary redirect has been handled on Android 4.4.3 or 4.4.4.
     */
    private boolean firstLoad = true;//4.4.3/4.4.4系统上是否为首次加载
    /**
     * Set to true once a wallet-scheme URL has been handed to an outside app under a weixin or
     * alipay pay way; this class never resets it.
     */
    public boolean openedPayApp = false;//是否已跳转到外部支付应用

    public PayH5WebView(Activity  activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView =inflater.inflate(MResource.getIdByName(activity,"layout", "sdk_payway_h5"),null);

        readIntentExtras();
        initWebView();
        loadPayUrl();
    }



    //读取意图携带的附加参数
    private void readIntentExtras() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            if (intent.getStringExtra("url") != null)
                payUrl = intent.getStringExtra("url");
            if (intent.getStringExtra("orderId") != null)
                orderId = intent.getStringExtra("orderId");
            if (intent.getStringExtra("orderType") != null)
                orderType = intent.getStringExtra("orderType");
            if (intent.getStringExtra("payway") != null)
              payWay = intent.getStringExtra("payway");
            // A missing charge_money defaults to 0, and that value then flows into the callbacks
            // and the ad reporting.
            chargeMoney = intent.getFloatExtra("charge_money",0.0f);
        }
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    private void initWebView(){
        LinearLayout webLayout = (LinearLayout)rootView.findViewById(MResource.getIdByName(activity,"id","web_lin"));
        webview = new WebView(activity.getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        webview.setLayoutParams(params);
        // Only Alipay shows the page; for any other pay way the WebView loads but stays hidden, so
        // the user sees only the progress dialog.
        if (payWay.equals("alipay")) {
            webview.setVisibility(View.VISIBLE);
        } else {
            webview.setVisibility(View.GONE);
        }
        webview.getSettings().setJavaScriptEnabled(true);
        if (webLayout!=null){
            webLayout.addView(webview);
        }

    }

    private void loadPayUrl(){

        if (payWay.equals("alipay")) {
            // The dialog text follows payWay, and any value other than alipay is labelled as
            // WeChat.
            ProgressDialogHelper.showWithMessage(activity, "正在请求支付宝支付");
        } else {
            ProgressDialogHelper.showWithMessage(activity, "正在请求微信支付");
        }
        webview.loadUrl(payUrl);
        // The client is set right after loadUrl is called, so the redirects the page makes are
        // routed through it.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

                // Return URLs on the app's own djsdk scheme are consumed and not loaded; apart
                // from a log line when the pay way is not alipay, nothing else happens for them.
                if (url.startsWith("djsdk"+ YTAppService.appId + "://")) {
                    if (!"alipay".equals(payWay)) {
                        Logger.msg("微信的回调,不使用");
                    }
                } else if (url.startsWith("weixin://wap/pay?") || url.startsWith("http://weixin/wap/pay")
                        || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        ProgressDialogHelper.dismissQuietly();
                        // Wallet-scheme URLs are opened with ACTION_VIEW so the installed WeChat
                        // or Alipay app takes the payment, and the dialog is dismissed first.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        if ("weixin".equals(payWay))
                            openedPayApp = true;
                        if ("alipay".equals(payWay)) {
                            openedPayApp = true;
                        }
                    } catch (ActivityNotFoundException ex) {
                        // When no app handles the scheme, the screen stays open and the user is
                        // told to install Alipay, whatever the pay way.
                        ex.printStackTrace();
                        Toast.makeText(activity, "请先检查是否已经安装支付宝", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any other failure closes the pay activity through ActivityCollector and
                        // shows a toast.
                        ActivityCollector.getInstance().exitActivity(activity,"PayH5WebActivity");
                        Toast.makeText(activity, "发起支付失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On Android 4.4.3 and 4.4.4, the first ordinary redirect is loaded through a
                    // script inside a page whose base URL is URL_BASE_PUBLIC, so the navigation
                    // starts from that origin; later redirects return false and let the WebView
                    // load them itself.
                    if ("4.4.3".equals(Build.VERSION.RELEASE)
                            || "4.4.4".equals(Build.VERSION.RELEASE)) {
                        if (firstLoad) {
                            view.loadDataWithBaseURL(Constants.URL_BASE_PUBLIC, "<script>window.location.href=\""
                                    + url + "\";</script>", "text/html", "utf-8", null);
                            firstLoad = false;
                        } else {
                            firstLoad = false;
                            return false;
                        }
                    } else {
                        // On other releases, the redirect is reloaded with URL_BASE_PUBLIC sent as
                        // the Referer header.
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", Constants.URL_BASE_PUBLIC);
                        view.loadUrl(url, extraHeaders);
                    }
                    ProgressDialogHelper.dismissQuietly();
                }
                // True means the URL was handled here; only the later 4.4.3 and 4.4.4 redirects
                // return false.
                return true;
            }

        });
    }

    //查询订单支付结果
    public void queryOrderById(){
        // The status comes from the order API using the stored orderId and orderType, and both
        // callbacks dismiss this dialog first.
        ProgressDialogHelper.showWithMessage(activity, "正在查询支付结果,请稍后...");
        PayOrderApi.queryOrderStatus(activity, orderId, orderType, new NetCallBack() {
            @Override
            public void onNetSuccess(ApiResult apiResult) {
                ProgressDialogHelper.dismissQuietly();
                // Code 1 counts as paid; any other code on a successful call leaves the screen
                // open and shows no message.
                if (apiResult!=null && apiResult.code == 1) {
                    // Game orders notify the SDK session's payment listener with the charged
                    // amount, report the purchase, close the pay activity and dismiss the floating
                    // pay view; other order types close the activity and pass status 1 back to the
                    // web page.
                    if (orderType != null && orderType.equals("game")) {
                        PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                        callbackInfo.money = chargeMoney;
                        callbackInfo.msg = "支付成功";
                        if (FloatPayView.obtainInstance(activity) != null
                                && FloatPayView.obtainInstance(activity).sdkSession != null) {
                            FloatPayView.obtainInstance(activity).sdkSession.getPaymentListener().paymentSuccess(callbackInfo);
                        }
                        AdvertUtil.advertOrderPayed(activity,"payOrder",
                                "元宝",payWay,chargeMoney,true,orderId);
                        ActivityCollector.getInstance().exitActivity(activity,"PayH5WebActivity");
                        FloatPayView.obtainInstance(activity).dismiss();
                    }else {
                        ActivityCollector.getInstance().exitActivity(activity,"PayH5WebActivity");
                        RechargeManager.callbackJs(activity, "1", "充值成功","payH5");
                    }

                }
            }

            @Override
            public void onNetFail(ApiResult apiResult) {
                ProgressDialogHelper.dismissQuietly();

                // A failed call that still carries code 1 is reported as a payment error, to the
                // payment listener for game orders or as status 0 to the web page otherwise; any
                // other failure only closes the activity and shows a toast.
                if (apiResult!=null && apiResult.code == 1) {

                    if (orderType != null && orderType.equals("game")) {
                        PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
                        paymentErrorMsg.code = apiResult.code;
                        paymentErrorMsg.msg = apiResult.msg;
                        paymentErrorMsg.money = chargeMoney;
                        if (FloatPayView.obtainInstance(activity) != null
                                && FloatPayView.obtainInstance(activity).sdkSession != null) {
                            FloatPayView.obtainInstance(activity).sdkSession.getPaymentListener().paymentError(paymentErrorMsg);
                        }
                        ActivityCollector.getInstance().exitActivity(activity,"PayH5WebActivity");
                        FloatPayView.obtainInstance(activity).dismiss();
                    }else {
                        ActivityCollector.getInstance().exitActivity(activity,"PayH5WebActivity");
                        FloatPayView.obtainInstance(activity).dismiss();
                        RechargeManager.callbackJs(activity, "0", "成功失败","payH5");
                    }

                }else {
                    ActivityCollector.getInstance().exitActivity(activity,"PayH5WebActivity");
                    Toast.makeText(activity, "订单支付失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
