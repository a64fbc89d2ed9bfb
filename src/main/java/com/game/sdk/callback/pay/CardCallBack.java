package com.game.sdk.callback.pay;

import com.game.sdk.bean.CardBean;

import java.util.ArrayList;

/**
 * 用户代金券加载回调：可用卡券、不可用卡券
 */
public interface CardCallBack {
    /**
     * Receives the loaded cards split into a usable list and an unusable list.
     */
    void onCardsLoaded(ArrayList<CardBean> usable, ArrayList<CardBean> unusable);
}
