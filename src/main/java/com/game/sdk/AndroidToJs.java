/*
 * Exposes game SDK actions to JavaScript running in a WebView. Each JavaScript-callable method
 * moves its work onto the Activity's UI thread, where all of them read and lazily set the one
 * shared sdkManager. Init passes its own callback to getInstance; the other methods fall back to
 * getInstance(mActivity) without one when init has not run. Init and login report back by loading
 * a "javascript:" URL that calls a named JavaScript function with an object literal; pay and role
 * do not call back into JavaScript.
 */
package com.game.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.init.InitCallback;
import com.game.sdk.login.LoginErrorMsg;
import com.game.sdk.login.LogincallBack;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.login.RolekCallback;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.PaymentCallbackInfo;
import com.game.sdk.pay.PaymentErrorMsg;
import com.game.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidToJs {
    private WebView webView;

    public Activity mActivity;

    /**
     * Only assigned inside UI-thread runnables, so all reads and writes happen on that one thread.
     */
    private YTSDKManager sdkManager;

    public AndroidToJs(Activity mActivity, WebView webView) {
        this.mActivity = mActivity;
        this.webView = webView;
    }

    /**
     * jsCallback is the name of a JavaScript function; the result object carries code '1' on
     * success and '0' on failure.
     */
    @JavascriptInterface
    public void initSDKOfAndriod(final String jsCallback) {
        if (mActivity == null) {
            return;
        }
        // Calls from JavaScript arrive off the main thread, while WebView.loadUrl and the SDK UI
        // need the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("TOJS", "准备调用初始化");
                // Replaces any earlier manager, so a second init call gets a manager tied to this
                // callback.
                sdkManager = YTSDKManager.getInstance(mActivity, new InitCallback() {
                    @Override
                    public void onInitSuccess(String success) {
                        Log.i("初始化结果", "初始化成功");
                        // For jsCallback "onInit" the loaded URL is "javascript:onInit(
                        // {'msg':'初始化成功','data':{},'code':'1'})".
                        webView.loadUrl("javascript:" + jsCallback
                                + "( {'msg':'初始化成功','data':{},'code':'1'})");
                    }

                    @Override
                    public void onInitFail(String error) {
                        Log.i("初始化结果", " {'msg':'初始化失败','data':{},'code':'0'}");
                        webView.loadUrl("javascript:" + jsCallback
                                + "( {'msg':'初始化失败','data':{},'code':'0'})");
                    }
                });
            }
        });
    }

    /**
     * Only loginSuccess calls back into JavaScript; a login error is shown as a toast and
     * jsCallback is never invoked.
     */
    @JavascriptInterface
    public void loginSDKOfAndriod(final String jsCallback) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sdkManager == null)
                    sdkManager = YTSDKManager.getInstance(mActivity);
                sdkManager.showLogin(mActivity, true, new OnLoginListener() {
                    @Override
                    public void loginSuccess(LogincallBack result) {
                        String resultJson = "";
                        if (result != null) {
                            // For mem_id 42 and user_token "abc" the literal holds
                            // 'userId':'42','userToken': 'abc', which are put between quotes
                            // without changes.
                            resultJson = " {'msg':'登录成功','data':{'userId':'" + result.mem_id + "','userToken': '" + result.user_token + "'},'code':'1'}";
                        } else {
                            resultJson = " {'msg':'登录失败','data':{},'code':'0'}";
                        }
                        Log.i("登录结果", resultJson);
                        webView.loadUrl("javascript:" + jsCallback + "(" + resultJson + ")");
                    }

                    @Override
                    public void loginError(LoginErrorMsg errMsg) {
                        if (null != errMsg) {
                            Toast.makeText(mActivity, errMsg.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * payJson is a JSON object string; optString turns each missing key into "", and a parse
     * failure logs the error and abandons the payment.
     */
    @JavascriptInterface
    public void paySDKOfAndriod(final String payJson) {
        Logger.msg("支付数据" + payJson);

        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sdkManager == null)
                    sdkManager = YTSDKManager.getInstance(mActivity);
                // 设置参数
                Logger.msg(payJson);
                // A null or empty payJson stops here, before any parse or payment UI.
                if (TextUtils.isEmpty(payJson)) return;
                String amount = "", areaID = "", productId = "", productName = "", productDiscrible = "", roleID = "", attach = "",areaName="",roleName="";
                try {
                    JSONObject jsonObject = new JSONObject(payJson);
                    amount = jsonObject.optString("amount");
                    areaID = jsonObject.optString("areaID");
                    productId = jsonObject.optString("productId");
                    productName = jsonObject.optString("productName");
                    productDiscrible = jsonObject.optString("productDiscrible");
                    roleID = jsonObject.optString("roleID");
                    // The JavaScript key "attachString" feeds the attach argument.
                    attach = jsonObject.optString("attachString");
                    areaName=jsonObject.optString("areaName");
                    roleName=jsonObject.optString("roleName");
                } catch (JSONException e) {
                    Log.e("catch", "err: ", e);
                    return;
                }
                // The payment outcome is shown only as a toast, with the amount and message on
                // success or the code, message and amount on failure.
                sdkManager.showPay(mActivity, roleID, amount, areaID, productId, productName, productDiscrible,  attach, areaName,roleName,new OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                        Toast.makeText(mActivity, "支付金额数：" + paymentCallbackInfo.money + " 消息提示：" + paymentCallbackInfo.msg, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                        Toast.makeText(mActivity, "支付失败：code:" + paymentErrorMsg.code + "  ErrorMsg:" + paymentErrorMsg.msg + "  预支付的金额：" + paymentErrorMsg.money
                                , Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Reports role info parsed from roleJson; as with pay, bad JSON logs and returns without
     * calling the SDK.
     */
    @JavascriptInterface
    public void roleSDKOfAndriod(final String roleJson) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sdkManager == null)
                    sdkManager = YTSDKManager.getInstance(mActivity);
                Logger.msg(roleJson);
                if (TextUtils.isEmpty(roleJson)) return;
                String areaName = "", roleLevel = "", areaID = "", roleName = "", roleID = "";
                try {
                    JSONObject jsonObject = new JSONObject(roleJson);
                    areaName = jsonObject.optString("areaName");
                    areaID = jsonObject.optString("areaID");
                    roleName = jsonObject.optString("roleName");
                    roleID = jsonObject.optString("roleID");
                    // The JavaScript key "roleRank" is passed on as roleLevel.
                    roleLevel = jsonObject.optString("roleRank");

                } catch (JSONException e) {
                    Log.e("catch", "err: ", e);
                    return;
                }
                // Both callbacks are empty, so the result of adding the role reaches neither the
                // user nor JavaScript.
                sdkManager.addUserRole(mActivity, areaName, areaID, roleName, roleID, roleLevel,new RolekCallback() {
                    @Override
                    public void onSuccess(Object result) {

                    }

                    @Override
                    public void onFailure(Object result) {

                    }
                });
            }
        });
    }
}
