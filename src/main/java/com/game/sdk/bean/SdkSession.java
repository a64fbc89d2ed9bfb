/*
 * Keeps the SDK's per-session state in one mutable object. It holds the host Activity, the current
 * user, the login, payment, real-name and float-view callbacks, the pending order, a notice JSON
 * string, an item list, an action string and an auto-login flag. Apart from three feature-name
 * constants, each of the eleven fields has a plain getter and setter with no checks, so a getter
 * returns whatever was last set. Every field starts null except action ("") and autoLogin (false).
 */
package com.game.sdk.bean;

import android.app.Activity;

import com.game.sdk.callback.RealNameCallback;
import com.game.sdk.callback.ViewFloatCallback;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.OrderInfo;

import java.util.ArrayList;

public class SdkSession {

    /**
     * Fixed feature-name strings kept as constants; the class stores no state for them.
     */
    public static final String FEATURE_RED_PACKET = "OpenRedPacket";
    public static final String FEATURE_VIP = "OpenVip";
    public static final String FEATURE_LUCKY_BAG = "OpenLuckybag";

    private UserInfoBean userInfo;
    /**
     * Keeps a reference to the Activity passed in until it is replaced or set to null.
     */
    private Activity activity;
    private OnLoginListener loginListener;
    private OnPaymentListener paymentListener;
    private RealNameCallback realNameCallback;
    /**
     * Starts as "" rather than null, so getAction never returns null unless set to null.
     */
    private String action = "";
    private ViewFloatCallback viewFloatCallback;
    /**
     * Stored as raw text; nothing in this class parses it.
     */
    private String noticeJson;
    private boolean autoLogin;
    private OrderInfo orderInfo;
    /**
     * Raw ArrayList, so element types are unchecked and callers must cast what they read.
     */
    private ArrayList itemList;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }


    public OnPaymentListener getPaymentListener() {
        return paymentListener;
    }

    public void setPaymentListener(OnPaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public RealNameCallback getRealNameCallback() {
        return realNameCallback;
    }

    public void setRealNameCallback(RealNameCallback realNameCallback) {
        this.realNameCallback = realNameCallback;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public String getNoticeJson() {
        return noticeJson;
    }

    public void setNoticeJson(String noticeJson) {
        this.noticeJson = noticeJson;
    }

    public ArrayList getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList itemList) {
        this.itemList = itemList;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ViewFloatCallback getViewFloatCallback() {
        return viewFloatCallback;
    }

    public void setViewFloatCallback(ViewFloatCallback viewFloatCallback) {
        this.viewFloatCallback = viewFloatCallback;
    }
}
