package com.game.sdk.pay;

import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * 支付页面接收参数
 */
public class PaymentParams {
    private boolean enabled;
    private GmVersionBean gmVersion;
    private TreeMap<String, HashMap<String,String>> payWays;
    private ArrayList<CardBean> cards;
    private String orderId;
    private String payUrl;

    private int resultCode;
    private float rechargeMoney = 0.0f;
    private String payAccount;
    private float paymentAmount = 0.0f;
    private float profit = 0.0f;

    private int channel = 0;//渠道
    private int payType = 0;//支付类型ID

    private ArrayList<CardBean> bonusCards;//代金券卡
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public float getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(float rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public float getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(float paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public float getProfit() {
        return profit;
    }

    public void setProfit(float profit) {
        this.profit = profit;
    }

    public GmVersionBean getGmVersion() {
        return gmVersion;
    }

    public void setGmVersion(GmVersionBean gmVersion) {
        this.gmVersion = gmVersion;
    }

    public TreeMap<String, HashMap<String, String>> getPayWays() {
        return payWays;
    }

    public void setPayWays(TreeMap<String, HashMap<String, String>> payWays) {
        this.payWays = payWays;
    }

    public ArrayList<CardBean> getCards() {
        return cards;
    }

    public void setCards(ArrayList<CardBean> cards) {
        this.cards = cards;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public ArrayList<CardBean> getBonusCards() {
        return bonusCards;
    }

    public void setBonusCards(ArrayList<CardBean> bonusCards) {
        this.bonusCards = bonusCards;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
