/*
 * Bridges page scripts in a WebView to native actions: recharge, clipboard copies, phone calls,
 * opening chat apps, customer service, hiding the floating view, saving a changed password and
 * refreshing the floating main view. Script calls arrive off the UI thread, so the recharge and
 * refresh paths post their work with runOnUiThread. rechargePtb casts the stored context to
 * Activity, so the context must be one there. The WebView is only handed to RechargeManager,
 * together with the callback name read from the request.
 */
package com.game.sdk.pay;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.callback.PermissionCallback;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.view.main.SdkMainTabView;
import com.game.sdk.login.LoginHelper;
import com.game.sdk.qiyukf.CustomerServiceHelper;
import com.game.sdk.utils.CommonUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PermissionUtils;
import com.game.sdk.utils.RomUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WindowJavaScriptInterface {
    private Context context;
    private WebView webView;

    public WindowJavaScriptInterface(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * Expects JSON holding uid, callBackMethodName and the order fields that buildPaymentOrder
     * reads. The recharge starts only when a user is logged in and uid equals that user's mem_id.
     * A mismatch or a null msg does nothing, and malformed JSON only prints a stack trace.
     */
    @JavascriptInterface
    public void rechargePtb(String msg) {
        if (msg != null) {

            try {
                JSONObject json = new JSONObject(msg);
                final String uid = json.optString("uid");
                final String callbackName = json.optString("callBackMethodName");
                final OrderInfo order = buildPaymentOrder(json);

                // The work is posted to the UI thread because JavascriptInterface methods run on a
                // WebView background thread.
                if (YTAppService.userInfo != null && !TextUtils.isEmpty(YTAppService.userInfo.mem_id) && uid.equals(YTAppService.userInfo.mem_id)) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RechargeManager.startRecharge((Activity) context, webView, callbackName, YTAppService.userInfo.mem_id, order);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 解析订单 --js
     */
    private OrderInfo buildPaymentOrder(JSONObject payOrder) {
        // A missing or empty amount key leaves that amount at 0, because optString returns an
        // empty string for it. A non-numeric string makes Float.parseFloat throw
        // NumberFormatException, and the JSONException catch in rechargePtb does not handle that
        // exception.
        if (payOrder==null) {
            return null;
        }

        float rechargeMoney=0,paymentAmount=0;
        if(!TextUtils.isEmpty(payOrder.optString("rechargeMoney"))){
            rechargeMoney = Float.parseFloat(payOrder.optString("rechargeMoney"));
        }
        if(!TextUtils.isEmpty(payOrder.optString("paymentamount"))){
            paymentAmount = Float.parseFloat(payOrder.optString("paymentamount"));
        }

        String selectPayWay = payOrder.optString("selectPayWay");
        String selectCard = payOrder.optString("selectCard");

        // CommonUtil computes the card value from rechargeMoney and paymentamount. That value is
        // packed with selectCard as a card coupon entry, merged with an empty second part, and
        // stored as the order's pay params.
        float cardMoney = CommonUtil.calaulateProfit(CommonUtil.subtraction(rechargeMoney,paymentAmount));
        String couponParams = PayOrderApi.buildOrderParams("card",selectCard,cardMoney,0.0F);
        String realCouponParams = PayOrderApi.mergeCouponAndPtb(couponParams,"");
        // PayOrderApi resolves payType as the first key in the selectPayWay string and payMode as
        // the value that key maps to there.
        String payType = PayOrderApi.getFirstKeyOf(selectPayWay);
        String payMode = PayOrderApi.lookupValue(selectPayWay,payType);

        OrderInfo order = new OrderInfo();
        order.setMoney(rechargeMoney);
        order.setPayAmount(paymentAmount);
        order.setPayWay(selectPayWay);
        order.setPayType(payType);
        order.setPayMode(payMode);
        order.setCardId(selectCard);
        order.setCardMoney(cardMoney);
        order.setPayParams(realCouponParams);

        return order;
    }

    /**
     * Above API 11 the ClipData clipboard is used, otherwise the legacy text clipboard. The check
     * is strictly greater, so API 11 itself takes the legacy branch. Both branches then show the
     * same toast and open the chat app.
     */
    @JavascriptInterface
    public void copyToClipboard(String code) {
        Logger.msg("code = " + code + "版本 = " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            copyTextToClipboard(code);
            Toast.makeText(context, "复制成功,请前往微信关注公众号", Toast.LENGTH_LONG).show();
            launchWeChat(context);
        } else {
            copyTextToClipboardLegacy(code);
            Toast.makeText(context, "复制成功,请前往微信关注公众号", Toast.LENGTH_LONG).show();
            launchWeChat(context);
        }
    }

    /**
     * Copies with the same logic as copyToClipboard, but shows a different toast and opens no app.
     */
    @JavascriptInterface
    public void copyToClipGameUrl(String code) {
        Logger.msg("code = " + code + "版本 = " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            copyTextToClipboard(code);
            Toast.makeText(context, "复制成功,赶紧去分享给好友吧!", Toast.LENGTH_LONG).show();
        } else {
            copyTextToClipboardLegacy(code);
            Toast.makeText(context, "复制成功,赶紧去分享给好友吧!", Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void copyToClipCode(String code) {
        Logger.msg("code = " + code + "版本 = " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            copyTextToClipboard(code);
            Toast.makeText(context, "复制成功,赶紧去使用吧!", Toast.LENGTH_LONG).show();
        } else {
            copyTextToClipboardLegacy(code);
            Toast.makeText(context, "复制成功,赶紧去使用吧!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns early with a toast when no SIM card is found. ACTION_CALL dials directly and needs
     * the CALL_PHONE grant, so the intent is sent only inside hasPermission.
     */
    @JavascriptInterface
    public void callPhone(final String phoneNumber) {
        if (!RomUtils.hasSimCard(context)) {
            Toast.makeText(context, "很抱歉没有SIM卡,无法拨打电话", Toast.LENGTH_SHORT).show();
            return;
        }
        PermissionUtils.requestPermissions(context, Manifest.permission.CALL_PHONE, new PermissionCallback() {
            @Override
            public void hasPermission() {
                //Есть разрешения
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void goToQQ(String number) {
        if (!RomUtils.isQQInstall(context)) {
            Toast.makeText(context, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // The number is appended to the deep-link URI as given, without encoding.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + number;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @JavascriptInterface
    public void goToWX(String number, String msg) {
        // The flag is set before any check, so it stays true even when the method returns early
        // because the chat app is missing.
        YTAppService.showFloatOnResume = true;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            copyTextToClipboard(number);
        } else {
            copyTextToClipboardLegacy(number);
        }
        // The copy and this toast both happen before the install check, so they still occur when
        // the app is missing.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        if (!RomUtils.isWeixinAvilible(context)) {
            Toast.makeText(context, "请安装WX客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        launchWeChat(context);
    }

    @JavascriptInterface
    public void openServiceOnline(String number) {
        CustomerServiceHelper.openCustomerService(context, "FloatActivity", "客服中心");
    }

    /*隐藏悬浮窗*/
    @JavascriptInterface
    public void goneMainView() {
        FloatMainView.hideView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void copyTextToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("simple text", text);
        clipboard.setPrimaryClip(clip);
    }

    @SuppressWarnings("deprecation")
    private void copyTextToClipboardLegacy(String text) {
        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }

    @JavascriptInterface
    public void shareToQQ(String code) {
        if (!RomUtils.isQQInstall(context)) {
            Toast.makeText(context, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @JavascriptInterface
    public void shareToWX(String code) {
        if (!RomUtils.isWeixinAvilible(context)) {
            Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Does nothing when the context is null. The explicit component targets the chat app's
     * launcher activity, and FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. If the
     * app is missing, the ActivityNotFoundException is caught and shown as a toast.
     */
    private void launchWeChat(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show();
        }
    }


    @JavascriptInterface
    public void updateLocalPw(String pwd) {
        // Needs a logged-in user with a non-null username. The same account and password are
        // written both to the saved-account records and as the last used account.
        if (YTAppService.userInfo != null && YTAppService.userInfo.getUsername() != null) {
            String account = YTAppService.userInfo.getUsername();
            LoginHelper.saveAccountRecord(context, account, pwd);
            LoginHelper.saveLastAccount(context, account, pwd);
        }
    }


    /**
     * js 调用此方法以刷新父界面
     */
    @JavascriptInterface
    public void refresh(String type) {
        Logger.msg("js 调用" + type);
        if (TextUtils.isEmpty(type))    return;
        // Only refreshRedDotOrPayCard is handled. An empty type or any other type is logged and
        // then ignored.
        switch (type) {
            case "refreshRedDotOrPayCard":
                if (FloatMainView.getInstance() != null && FloatMainView.getInstance().mainView != null) {
                    Activity activity = null;
                    // A non-Activity context falls back to the game activity from YTSDKManager,
                    // because runOnUiThread needs an Activity.
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                    } else {
                        activity = YTSDKManager.getGameContext();
                    }
                    final Activity host = activity;
                    // The main view is captured before posting, so the runnable works on the
                    // instance that existed when refresh was called.
                    final SdkMainTabView mainView = FloatMainView.getInstance().mainView;
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mainView.loadFloatInfo(host);
                            mainView.onFloatBack();
                        }
                    });
                }
                break;
        }
    }
}
