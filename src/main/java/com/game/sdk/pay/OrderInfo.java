/*
 * Holds one order as plain fields with accessors. The product, role and server details come from
 * the game's order request, and the payment page sets the payment choices. The class does no
 * checks and no arithmetic: payAmount, cardMoney and ptbMoney are stored exactly as set. Nothing
 * here derives payAmount from money and the two deductions, so code that changes a card or
 * platform-coin deduction must also set payAmount itself.
 */
package com.game.sdk.pay;

import com.game.sdk.bean.CardBean;

/**
 * 订单信息：游戏下单传入的商品/角色/区服信息，以及支付页选择的支付方式、卡券、平台币抵扣
 */
public class OrderInfo {
    private String cpProductId;// 游戏商品id
    private String productName;// 商品名称
    private String productDesc;// 商品描述
    private String extInfo;// 透传参数
    private String serverId;// 区服id
    private String serverName;// 区服名称
    private String roleId;// 角色id
    private String roleName;// 角色名称
    private String roleLevel;// 角色等级
    private float money;// 订单总金额
    private float payAmount;// 抵扣后实付金额
    private String payWay;// 支付方式 alipay/weixin
    private String payType;// 支付渠道id
    private String payMode;// 渠道类型 h5/sdk
    private String payParams;// 卡券/平台币组合支付参数
    /**
     * cardId, cardMoney and card are set independently; setCard does not fill the other two, so
     * changing the selected card means updating all three.
     */
    private String cardId;// 卡券id
    private float cardMoney;// 卡券抵扣金额
    private CardBean card;// 选中的卡券
    /**
     * ptbMoney and ptbCount are likewise separate; nothing here converts a coin count into an
     * amount.
     */
    private float ptbMoney;// 平台币抵扣金额
    private int ptbCount;// 使用的平台币数量

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(float payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public float getCardMoney() {
        return cardMoney;
    }

    public void setCardMoney(float cardMoney) {
        this.cardMoney = cardMoney;
    }

    public CardBean getCard() {
        return card;
    }

    public void setCard(CardBean card) {
        this.card = card;
    }

    public float getPtbMoney() {
        return ptbMoney;
    }

    public void setPtbMoney(float ptbMoney) {
        this.ptbMoney = ptbMoney;
    }

    public int getPtbCount() {
        return ptbCount;
    }

    public void setPtbCount(int ptbCount) {
        this.ptbCount = ptbCount;
    }
}
