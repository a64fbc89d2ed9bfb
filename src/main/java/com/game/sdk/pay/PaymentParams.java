/*
 * Mutable holder for what the payment page needs: balances, rates, pay ways, card lists and how
 * many cards can be claimed. Each accessor reads or writes its field directly. Returned
 * collections are the stored instances, so changes made through them change this object.
 */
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
    /**
     * The TreeMap keeps pay-way keys in sorted order, and each key maps to its own
     * string-to-string map.
     */
    private TreeMap<String, HashMap<String,String>> payWays;
    private ArrayList<CardBean> cards;
    /**
     * Balances are stored as strings, unlike the float rate and amount fields.
     */
    private String ptbBalance;
    private String contactQq;

    private int roleLevel;
    /**
     * Float fields start at 0.0 and the counts below start at 0 until a setter runs. Object
     * references stay null until they are set.
     */
    private float ptbRate = 0.0f;
    private String gmbBalance;
    private float paymentAmount = 0.0f;
    private float integralRebateRate = 0.0f;

    private int vipCardCount = 0;//会员可领卡券数
    private int luckyBagCardCount = 0;//福袋可领卡券数

    /**
     * Kept separately from cards. Nothing here links the two lists, so each one must be set on its
     * own.
     */
    private ArrayList<CardBean> usableCards;//代金券卡
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPtbBalance() {
        return ptbBalance;
    }

    public void setPtbBalance(String ptbBalance) {
        this.ptbBalance = ptbBalance;
    }

    public float getPtbRate() {
        return ptbRate;
    }

    public void setPtbRate(float ptbRate) {
        this.ptbRate = ptbRate;
    }

    public String getGmbBalance() {
        return gmbBalance;
    }

    public void setGmbBalance(String gmbBalance) {
        this.gmbBalance = gmbBalance;
    }

    public float getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(float paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public float getIntegralRebateRate() {
        return integralRebateRate;
    }

    public void setIntegralRebateRate(float integralRebateRate) {
        this.integralRebateRate = integralRebateRate;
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

    public String getContactQq() {
        return contactQq;
    }

    public void setContactQq(String contactQq) {
        this.contactQq = contactQq;
    }

    public int getVipCardCount() {
        return vipCardCount;
    }

    public void setVipCardCount(int vipCardCount) {
        this.vipCardCount = vipCardCount;
    }

    public int getLuckyBagCardCount() {
        return luckyBagCardCount;
    }

    public void setLuckyBagCardCount(int luckyBagCardCount) {
        this.luckyBagCardCount = luckyBagCardCount;
    }

    public ArrayList<CardBean> getUsableCards() {
        return usableCards;
    }

    public void setUsableCards(ArrayList<CardBean> usableCards) {
        this.usableCards = usableCards;
    }

    /**
     * roleLevel has no initializer, so it reads 0 until setRoleLevel is called.
     */
    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }
}
