/*
 * Network callback for the payment screens, where the tag picks how each response is used. Pay
 * configuration is parsed into PaymentParams for the FloatInfoListener and published to
 * YTAppService. For the pay view, a card request follows, and its result is split into usable and
 * unusable cards. Creating an order retags this same object as orderPay and reuses it as the
 * callback of the payment request, whose response is settled by ptbPaySuccess or thirdPayCallback
 * depending on the order amount. A failed payment is reported to the OnPaymentListener and logged
 * together with the order.
 */
package com.game.sdk.callback.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.floatview.FloatPayView;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.pay.FloatInfoListener;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.OrderInfo;
import com.game.sdk.pay.PaymentErrorMsg;
import com.game.sdk.pay.PaymentParams;
import com.game.sdk.pay.PayManager;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.dialog.ProgressDialogHelper;
import com.game.sdk.view.pay.PayView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayCallBack implements NetCallBack {

    private Activity activity;
    private PayView payView;
    private String tag;
    private FloatInfoListener payCallback;
    private CardCallBack cardCallback;
    private OnPaymentListener paymentListener;
    /**
     * Order read by createOrder, handleOrderPay and the failure log; it must be set before a
     * createOrder or orderPay response arrives.
     */
    private OrderInfo order;

    public PayCallBack(Activity activity, PayView payView) {
        this.activity = activity;
        this.payView = payView;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPayCallback(FloatInfoListener payCallback) {
        this.payCallback = payCallback;
    }

    public void setCardCallback(CardCallBack cardCallback) {
        this.cardCallback = cardCallback;
    }

    public void setPaymentListener(OnPaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    public void setOrder(OrderInfo order) {
        this.order = order;
    }

    @Override
    public void onNetSuccess(ApiResult result) {
        switch (tag) {
            // floatMainView only parses the configuration. payInfoConfig also requests cards
            // through the pay view, or closes the progress dialog when there is no view.
            case "floatMainView":
                parsePayInfo(result);
                break;
            case "payInfoConfig":
                parsePayInfo(result);
                if (payView != null) {
                    payView.requestCards();
                } else {
                    ProgressDialogHelper.dismissQuietly();
                }
                break;
            case "payCard":
                parseCards(result);
                break;
            case "createOrder":
                // The response body is not read here; its arrival starts the actual payment
                // request.
                createOrder();
                break;
            case "orderPay":
                handleOrderPay(result);
                break;
        }
    }

    @Override
    public void onNetFail(ApiResult result) {
        switch (tag) {
            case "payInfoConfig":
                Logger.msg("支付配置信息获取失败");
                DialogUtil.showMessage(activity, "网络不稳定，请重试...", result);
                ProgressDialogHelper.dismissQuietly();
                break;
            case "payCard":
                // A card failure only logs, so cardCallback is not called and no card lists are
                // delivered.
                Logger.msg("支付卡券信息获取失败");
                break;
            case "createOrder":
                DialogUtil.showMessage(activity, "网络不稳定，请重试...", result);
                break;
            case "orderPay":
                DialogUtil.showMessage(activity, "网络不稳定，请重试...", result);
                PaymentErrorMsg msg = new PaymentErrorMsg();
                msg.msg = "购买道具不成功，请重试！";
                // On this path, money is reported as 0 regardless of the order amount.
                msg.money = 0F;
                if (paymentListener != null) {
                    paymentListener.paymentError(msg);
                }
                // The member id falls back to an empty string when no user is stored in
                // YTAppService.
                String memId = "";
                if (YTAppService.userInfo != null) {
                    memId = YTAppService.userInfo.mem_id;
                }
                PayManager.logPayError(activity, memId,
                        order.getPayAmount(), order.getProductName(), order.getPayParams(), order);
                break;
        }
    }

    private void parsePayInfo(ApiResult result) {
        PaymentParams paymentParams = new PaymentParams();
        // result must be non-null here. An empty body leaves the listener uncalled and
        // YTAppService.payWays untouched.
        String dataStr = result.data;
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                paymentParams.setPtbBalance(json.optString("ptb_remain"));
                // optString returns an empty string for a missing key, so each rate or amount is
                // set only when present. A non-numeric value throws NumberFormatException; the
                // catch below handles it, and the rest of the parsing and the listener call are
                // skipped.
                if (!TextUtils.isEmpty(json.optString("per"))) {
                    paymentParams.setPtbRate(Float.parseFloat(json.optString("per")));
                }
                if (!TextUtils.isEmpty(json.optString("ger"))) {
                    paymentParams.setPaymentAmount(Float.parseFloat(json.optString("ger")));
                }
                if (!TextUtils.isEmpty(json.optString("integral_rebate_rate"))) {
                    paymentParams.setIntegralRebateRate(Float.parseFloat(json.optString("integral_rebate_rate")));
                }
                paymentParams.setGmbBalance(json.optString("gmb_remain"));
                if (json.has("contact") && json.optJSONObject("contact") != null) {
                    paymentParams.setContactQq(json.optJSONObject("contact").optString("qq"));
                }
                JSONObject gmVersionObject = json.optJSONObject("gmversion");
                if (gmVersionObject != null) {
                    GmVersionBean gmVersionBean = new GmVersionBean(gmVersionObject);
                    paymentParams.setGmVersion(gmVersionBean);
                }

                // TreeMap keeps the channel names sorted. Each channel maps its numeric id, as a
                // string, to its type; for example, id 3 with type "x" becomes {"3": "x"}.
                TreeMap<String, HashMap<String, String>> payWays = new TreeMap<String, HashMap<String, String>>();
                // Pay ways are set only when this key is present; otherwise whatever PaymentParams
                // already holds is what gets published below.
                if (json.has("payway20190507")) {
                    JSONObject payWaysJson = json.optJSONObject("payway20190507");
                    if (payWaysJson.has("and")) {
                        JSONObject and = payWaysJson.optJSONObject("and");
                        if (and.has("a")) {
                            JSONObject alipayWay = and.optJSONObject("a");
                            HashMap<String, String> channel = new HashMap<String, String>();
                            String type = alipayWay.optString("type");
                            channel.put(String.valueOf(alipayWay.optInt("id")), type);
                            payWays.put("alipay", channel);
                        }
                        if (and.has("b")) {
                            JSONObject weixinWay = and.optJSONObject("b");
                            HashMap<String, String> channel = new HashMap<String, String>();
                            String type = weixinWay.optString("type");
                            channel.put(String.valueOf(weixinWay.optInt("id")), type);
                            payWays.put("weixin", channel);
                        }

                    }
                    paymentParams.setPayWays(payWays);
                }
                JSONObject jsonVip = json.optJSONObject("vip");
                if (jsonVip != null) {
                    // This count, like the lucky bag count and the role level, defaults to 0 when
                    // the field is absent.
                    paymentParams.setVipCardCount(jsonVip.optInt("cnt_of_coupons_can_receive", 0));
                }
                JSONObject jsonLuckybag = json.optJSONObject("luckybag");
                if (jsonLuckybag != null) {
                    paymentParams.setLuckyBagCardCount(jsonLuckybag.optInt("cnt_of_coupons_can_receive", 0));
                }
                JSONObject jsonRole = json.optJSONObject("role");
                if (jsonRole != null) {
                    paymentParams.setRoleLevel(jsonRole.optInt("lv", 0));
                }
                // Static field, so the latest parsed pay ways are visible to other code through
                // YTAppService.
                YTAppService.payWays = paymentParams.getPayWays();
                if (payCallback != null) {
                    payCallback.onPayInfoLoaded(paymentParams);
                }
            } catch (Exception e) {
                Log.e("err", "catch", e);
            }
        }
    }

    private void parseCards(ApiResult result) {
        // The lists are delivered even when empty, so the card callback gets two empty lists on an
        // empty body, and any cards parsed before a parse failure are kept.
        final ArrayList<CardBean> usable = new ArrayList<CardBean>();
        final ArrayList<CardBean> unusable = new ArrayList<CardBean>();
        if (result != null && !TextUtils.isEmpty(result.data)) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(result.data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    CardBean bean = new CardBean(json);
                    // Without a pay view, every card counts as unusable.
                    if (payView != null && payView.canUseCard(bean)) {
                        usable.add(bean);
                    } else {
                        unusable.add(bean);
                    }
                }
            } catch (JSONException e) {
                Log.e("catch", "err: ", e);
            }
        }
        if (cardCallback != null) {
            cardCallback.onCardsLoaded(usable, unusable);
        }
    }

    private void createOrder() {
        String memId;
        try {
            memId = "";
            if (YTAppService.userInfo != null) {
                memId = YTAppService.userInfo.mem_id;
            }
            // Retagging before the request sends its success to handleOrderPay and its failure to
            // the orderPay branch, since this object is the callback for both requests.
            this.setTag("orderPay");
            PayManager.payByMemId(activity, memId, order, this);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
    }


    private void handleOrderPay(ApiResult result) {
        try {
            if (order == null) {
                // Without an order, the pay float view is dismissed and the user is asked to place
                // the order again.
                DialogUtil.showMessage(activity, "订单信息不存在，请重新下单！", null);
                FloatPayView.obtainInstance(activity).dismiss();
                return;
            }
            // A zero or negative amount takes the ptbPaySuccess path; any positive amount goes to
            // thirdPayCallback with the order.
            if (order.getPayAmount() <= 0) {
                PayManager.ptbPaySuccess(activity, result);
            } else {
                PayManager.thirdPayCallback(activity, result, order);
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
    }
}
