/*
 * Runs a payment screen inside a floating window. It binds widgets from a supplied root view, then
 * fetches payment configuration for the order's role and server; once that config arrives it shows
 * the order amount, the platform-coin balance and a default WeChat pay way. Card lists delivered
 * to onCardsLoaded are merged into the config, usable cards first, and rendered as a radio list
 * that starts with a "no card" row. Coin and card discounts are both kept on the shared OrderInfo,
 * and setPrice recomputes the payable amount from them after each change. Tapping pay fills pay
 * type, mode, params and amount on OrderInfo and hands it to PayManager.createOrder.
 */
package com.game.sdk.view.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.SdkSession;
import com.game.sdk.callback.CardUtil;
import com.game.sdk.callback.ViewFloatCallback;
import com.game.sdk.callback.pay.CardCallBack;
import com.game.sdk.callback.pay.PayCallBack;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.floatview.FloatPayView;
import com.game.sdk.pay.FloatInfoListener;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.OrderInfo;
import com.game.sdk.pay.PayManager;
import com.game.sdk.pay.PayOrderApi;
import com.game.sdk.pay.PaymentParams;
import com.game.sdk.qiyukf.CustomerServiceHelper;
import com.game.sdk.utils.CommonUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值界面
 */
public class PayView implements View.OnClickListener, ViewFloatCallback,CardCallBack,FloatInfoListener {
	private Activity activity;
	//支付回调接口
	private OnPaymentListener paymentListener;
	//支付参数
	private PaymentParams payConfig;
	//订单信息
	private OrderInfo orderInfo;

	private View rootView;

	private FloatPayView floatViewManager;

	private RelativeLayout closeRel;// 关闭
	private RelativeLayout customerServiceLayout;

	private TextView orderMoneyText;// 应付
	private TextView ptbBalanceText;// 平台币余额
	private TextView canUsedCardText;// 可用卡券数

	// 卡券栏
	private LinearLayout cardDownLayout;// 卡列表布局
	/**
	 * Taken from payConfig in updateCardState; renderCardList inserts a placeholder row at index 0
	 * of this list, so a non-empty list always begins with it.
	 */
	private List<CardBean> cards;// 卡
	private LinearLayout cardListLayout;// 卡列表
	/**
	 * Maps a card id to that row's radio image so refreshCardChecks can restyle rows without
	 * re-inflating; the placeholder is keyed "-1", and a repeated id keeps only the last row's
	 * image.
	 */
	private Map<String, ImageView> cardImageViews;

	private RelativeLayout wxPayLayout;// 微信支付布局
	private RelativeLayout alipayLayout;// 支付宝支付布局
	private RelativeLayout ptbLayout;// 平台币支付布局
	private LinearLayout unselectCardTagLayout;// 可选卡备注布局

	private ImageView wxStatusImage;// 是否选择微信支付
	private ImageView alipayStatusImage;// 是否选择支付宝支付
	private ImageView cardDownImage;// 卡券列表状态
	private ImageView ptbSelectImage;// 是否选择平台币

	private TextView selectCardTagText;// 选择卡备注
	private TextView payMoneyText;// 支付金额
	private TextView payOffText;// 抵扣
	private TextView goToPayText;// 马上去支付
	private TextView redDotText;// 卡券数量左边的小红点

	/**
	 * initViews runs before requestPayInfo so every widget field is bound before the config
	 * response writes to them.
	 */
	public PayView(View rootView, Activity activity, FloatPayView floatViewManager, OrderInfo orderInfo) {
		this.rootView = rootView;
		this.activity = activity;
		this.floatViewManager = floatViewManager;
		this.orderInfo = orderInfo;
		initViews();

		//加载配置
		requestPayInfo();
	}

	/**
	 * Passed to PayManager.createOrder when pay is tapped; stays null if never set.
	 */
	public void setPaymentListener(OnPaymentListener paymentListener) {
		this.paymentListener = paymentListener;
	}

	// 初始化控件
	public void initViews() {

		// View ids are looked up by resource name through MResource at run time, so each name must
		// exist in the host layout or findViewById returns null.
		closeRel = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "close_rel"));
		customerServiceLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "customerService"));
		orderMoneyText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "order_money"));
		ptbBalanceText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "ptb_balance"));
		canUsedCardText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "canUsedCard"));
		cardDownLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "card_down"));
		payMoneyText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "pay_money"));
		payOffText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "pay_setoff"));
		ptbSelectImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "seleced_ptb"));
		alipayStatusImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "select_pay_status_alipay"));
		wxStatusImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "select_pay_status_wx"));
		cardListLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "card_list"));
		goToPayText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "gotopay"));
		wxPayLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "select_pay_wx_rl"));
		alipayLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "select_pay_alipay_rl"));
		cardDownImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "card_down_img"));
		unselectCardTagLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "unselectCardTag"));
		selectCardTagText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "selectCardTag"));
		ptbLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "seleced_ptb_rel"));
		redDotText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "red_dot"));

		// All clickable areas share this object's onClick, which tells them apart by comparing
		// view ids.
		closeRel.setOnClickListener(this);
		customerServiceLayout.setOnClickListener(this);
		cardDownLayout.setOnClickListener(this);
		ptbLayout.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		wxPayLayout.setOnClickListener(this);
		goToPayText.setOnClickListener(this);
		unselectCardTagLayout.setOnClickListener(this);
	}

	/**
	 * Shows a dialog, dismisses the pay view and returns false when the activity, the config or
	 * the order is null.
	 */
	private boolean checkPayParams(){
		if (activity == null) {
			DialogUtil.showDialog(
					activity, "支付页出错，请重新购买！", null);
			FloatPayView.obtainInstance(this.activity).dismiss();
			return false;
		}
		if (payConfig == null) {
			DialogUtil.showDialog(
					activity, "未检测到支付配置，请重新购买！", null);
			FloatPayView.obtainInstance(this.activity).dismiss();
			return false;
		}
		if (orderInfo == null){
			DialogUtil.showDialog(
					activity, "未检测到订单信息，请重新购买！", null);
			FloatPayView.obtainInstance(this.activity).dismiss();
			return false;
		}
		return true;
	}

	// 更新支付方式
	private void selectPayWay(String payWay) {
		// Only the dialog and dismissal side effects are used here; the boolean result is
		// discarded.
		checkPayParams();
		// Choosing the pay way already stored on the order returns early, leaving backgrounds and
		// the stored value untouched.
		if (orderInfo != null && !TextUtils.isEmpty(orderInfo.getPayWay()) && orderInfo.getPayWay().equals(payWay)){
			return;
		}
		// Any value other than "alipay" is handled as WeChat.
		if (payWay.equals("alipay")){
			alipayStatusImage.setVisibility(View.VISIBLE);
			wxStatusImage.setVisibility(View.GONE);
			alipayLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "backgroud_payway_select"));
			wxPayLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "backgroud_payway_defaul"));
		}else{
			wxStatusImage.setVisibility(View.VISIBLE);
			alipayStatusImage.setVisibility(View.GONE);
			alipayLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "backgroud_payway_defaul"));
			wxPayLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "backgroud_payway_select"));
		}
		if (orderInfo != null){
			orderInfo.setPayWay(payWay);
		}
	}

	// 计算抵扣与待支付金额
	private void setPrice() {
		checkPayParams();
		// Discount is coin money plus card money, and the payable amount is order money minus that
		// sum, each passed through calaulateProfitLogged; e.g. money 100, coins 30, card 5 gives
		// discount 35 and payable 65. Unlike the pay click, this shown amount is not clamped at
		// zero.
		float discount = CommonUtil.calaulateProfitLogged(CommonUtil.summation(orderInfo.getPtbMoney(), orderInfo.getCardMoney()));

		float payMoney = CommonUtil.calaulateProfitLogged(CommonUtil.subtraction(orderInfo.getMoney(), discount));

		if (payMoneyText != null) {
			payMoneyText.setText("待支付 ¥" + payMoney + "元");
		}
		if (payOffText != null) {
			payOffText.setText("| 抵扣 ¥" + discount);
		}
	}

	//显示支付相关信息
	private void showPayInfo() {
		//价格区相关总金额
		if (ptbBalanceText != null && payConfig != null) {
			// Shows the balance string exactly as the config returns it.
			ptbBalanceText.setText("平台币余额：" + payConfig.getPtbBalance() + "平台币");
		}
		if (orderMoneyText != null && orderInfo != null) {
			orderMoneyText.setText("¥" + orderInfo.getMoney());
		}
		setPrice();
		//默认选择微信支付方式
		selectPayWay("weixin");
	}

	// 更新卡信息,分四种条件
	private void updateCardState() {
		if (payConfig != null) {
			cards = payConfig.getCards();
			// Four cases: no cards with claimable VIP cards shows "N张可领" and the red dot; no cards
			// with lucky-bag cards does the same (VIP wins when both counts are positive);
			// otherwise the dot hides and the text shows either the usable count or, with none
			// usable, the total count. A null card list falls into the last case.
			if (cards != null && cards.size() <= 0 && payConfig.getVipCardCount() > 0) { // 无卡，会员卡券可领
				canUsedCardText.setText(payConfig.getVipCardCount() + "张可领");
				redDotText.setVisibility(View.VISIBLE);
			} else if (cards != null && cards.size() <= 0 && payConfig.getLuckyBagCardCount() > 0) { // 无卡，福袋卡券可领
				canUsedCardText.setText(payConfig.getLuckyBagCardCount() + "张可领");
				redDotText.setVisibility(View.VISIBLE);
			} else {
				redDotText.setVisibility(View.GONE);
				if (canUsedCardText != null && payConfig.getUsableCards() != null) {
					if (payConfig.getUsableCards().size() <= 0) { // 无可用
						canUsedCardText.setText(payConfig.getCards().size() + "张卡券");
						unselectCardTagLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "jbshape_un"));
					} else { // 可用
						canUsedCardText.setText(payConfig.getUsableCards().size() + "张可用");
						unselectCardTagLayout.setBackgroundResource(MResource.getIdByName(activity, "drawable", "jbshape"));
					}
				}
			}
		}
		// The list is collapsed before rebuilding so a refreshed list starts closed.
		cardListLayout.setVisibility(View.GONE);
		renderCardList();
	}

	//渲染代金卡列表
	private void renderCardList() {
		if (cards == null) {
			return;
		}
		if (cardListLayout != null) {
			cardListLayout.removeAllViews();
		}
		if (cardImageViews != null) {
			cardImageViews.clear();
		}

		// The "no card" row is added only when real cards exist, so an empty list stays empty and
		// the card-area click shows the "no cards" dialog instead.
		if (cards.size() > 0) {
			// 添加不使用卡券布局。
			CardBean noCard = new CardBean();
			noCard.setId("-1");
			noCard.setType("unUsed");
			noCard.setDesc("不使用代金券");
			cards.add(0, noCard);
		}

		for (int i = 0; i < cards.size(); i++) {
			CardBean card = cards.get(i);
			// Null entries are skipped and get no row or map entry.
			if (card == null) {
				continue;
			}
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View cardView = inflater.inflate(MResource.getIdByName(activity, "layout", "sdk_card_item"), null);

			ImageView selectedCardStatus = (ImageView) cardView
					.findViewById(MResource.getIdByName(activity, "id", "seleced_UsedCard"));
			TextView cardTitleText = (TextView) cardView
					.findViewById(MResource.getIdByName(activity, "id", "card_title"));// 卡标题
			TextView cardTimeText = (TextView) cardView
					.findViewById(MResource.getIdByName(activity, "id", "card_time"));// 卡期限

			// The placeholder is recognised by type "unUsed" together with id "-1"; it hides the
			// expiry line.
			if ("unUsed".equals(card.getType()) && "-1".equals(card.getId())) {
				cardTitleText.setText(card.getDesc());
				cardTimeText.setVisibility(View.GONE);
			} else {
				cardTitleText.setText(buildCardText(card));
				cardTimeText.setText("有效期至：" + card.getEnd_time());
			}
			// 根据card门槛判断是否可用
			if (canUseCard(card)) {
				selectedCardStatus.setImageResource(MResource
						.getIdByName(activity, "drawable", "img_radio_unseleced"));
			} else {
				selectedCardStatus.setImageResource(MResource
						.getIdByName(activity, "drawable", "img_radio_notseleced"));
			}

			// card is declared inside the loop, so each row's listener keeps its own card.
			cardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onCardSelected(card);
				}
			});

			if (cardListLayout != null) {
				cardListLayout.addView(cardView);
			}
			// 将卡id复选框添加进hashmap
			if (cardImageViews == null) {
				cardImageViews = new HashMap<>();
			}
			cardImageViews.put(card.getId(), selectedCardStatus);
		}
	}

	//处理选择卡券
	private void onCardSelected(CardBean card) {
		// Tapping the placeholder clears the card; tapping a real card checks its threshold, then
		// that order money minus coin money is still above zero (e.g. a 50 order fully covered by
		// 50 of coins gives 0 and a toast), then applies it. The list is refreshed, prices
		// recomputed, the list toggled shut and the tag updated.
		if (card == null) {
			return;
		}
		if ("unUsed".equals(card.getType()) && "-1".equals(card.getId())) {
			clearCardSelection();
		} else {
			if (!canUseCard(card)) {
				Toast.makeText(activity, "订单门槛不足", Toast.LENGTH_SHORT).show();
				return;
			}
			float maxPayDiscount = CommonUtil.subtraction(orderInfo.getMoney(), orderInfo.getPtbMoney());
			if (maxPayDiscount <= 0) {
				Toast.makeText(activity, "需要支付金额等于0,不能继续使用卡券", Toast.LENGTH_SHORT).show();
				return;
			}
			applyCard(card);
		}
		// After clearing, this marks the placeholder "-1" as the selected row.
		refreshCardChecks(card.getId());
		setPrice();
		toggleCardList();
		refreshCardTag();
	}

	/**
	 * A card is usable only with both order and config loaded, a money threshold no greater than
	 * the order money (threshold 100 on a 98 order fails) and a level threshold no greater than
	 * the role level.
	 */
	public boolean canUseCard(CardBean card) {
		if (orderInfo == null) {
			return false;
		}
		if (payConfig == null) {
			return false;
		}
		if (card.getThreshold() > orderInfo.getMoney()) {
			return false;
		}
		return card.getThreshold_role_lv() <= payConfig.getRoleLevel();
	}

	/**
	 * Type "3" is a discount card whose money is a ratio: 0.85 × 10 gives "8.5折-". Other types
	 * show the amount with two decimals and "元-". The suffix is a level requirement for type "4"
	 * with a level threshold, else a money threshold, else "no limit", and the card name goes
	 * between prefix and suffix. A null bean returns an empty string.
	 */
	private String buildCardText(CardBean bean) {
		String card = "";
		String extra = "";
		if (bean != null) {
			if ("3".equals(bean.getType())) { // 折扣券
				float fold = CommonUtil.multiply(bean.getMoney(),
						10);
				fold = CommonUtil.calaulateProfit(fold);// 保留一位小数
				card = fold + "折" + "-";
			} else {
				// 代金券
				card = CommonUtil.formatTwoDecimals(bean.getMoney())
						+ "元-";
			}
			if ("4".equals(bean.getType())
					&& bean.getThreshold_role_lv() > 0) {
				extra = "(满" + CommonUtil.formatTwoDecimals(bean.getThreshold_role_lv()) + "级可用)";
			} else if (bean.getThreshold() > 0) {
				extra = "(满" + CommonUtil.formatTwoDecimals(bean.getThreshold())
						+ "元可用)";
			} else {
				extra = "(无金额限制)";
			}
			card += bean.getName();
		}
		return card + extra;
	}

	//清空卡券取消使用 重置金额
	private void clearCardSelection() {
		if (orderInfo == null) {
			return;
		}
		// An empty card id matches no row in refreshCardChecks, so no row is drawn as selected.
		orderInfo.setCardId("");
		orderInfo.setCardMoney(0);
		orderInfo.setCard(null);
		refreshCardChecks("");
		refreshCardTag();
	}


	//使用指定卡券
	private void applyCard(CardBean card) {
		// A null argument reapplies the card already stored on the order, which the coin toggle
		// uses to recompute the card discount against the new remaining amount.
		if (card == null && orderInfo != null) {
			card = orderInfo.getCard();
		}
		if (card == null || orderInfo == null) {
			return;
		}
		orderInfo.setCardId(card.getId());
		orderInfo.setCard(card);
		// Cards discount only what coins leave unpaid: remaining is order money minus coin money.
		float remaining = CommonUtil.subtraction(orderInfo.getMoney(), orderInfo.getPtbMoney());
		if (card.getType().equals("3")){
			// Discount card: off = remaining − remaining × ratio; remaining 80 at 0.85 gives 80 −
			// 68 = 12.
			float off =  CommonUtil.subtraction(remaining, CommonUtil.multiply(remaining, card.getMoney()));
			float roundedOff = CommonUtil.calaulateProfit(off);
			orderInfo.setCardMoney(roundedOff);
		}else{
			// Cash card: if face value meets or exceeds remaining, the card covers exactly
			// remaining (remaining 30, face 50 gives 30); otherwise remaining − (remaining − face)
			// equals the face value (remaining 80, face 50 gives 50).
			float balance = CommonUtil.subtraction(remaining, card.getMoney());
			if (balance <= 0){
				orderInfo.setCardMoney(CommonUtil.calaulateProfit(remaining));
			}else{
				balance = CommonUtil.subtraction(remaining, balance);
				orderInfo.setCardMoney(CommonUtil.calaulateProfit(balance));
			}
		}
	}

	//刷新卡列表复选按钮
	private void refreshCardChecks(String selectCardId) {
		if (cards == null) {
			return;
		}

		for (int i = 0; i < cards.size(); i++) {
			CardBean card = cards.get(i);
			if (cardImageViews == null || card == null) {
				continue;
			}

			ImageView img = cardImageViews.get(card.getId());
			if (img == null) {
				// A card with no stored image ends the whole refresh, leaving later rows unstyled.
				return;
			}
			if (selectCardId.equals(card.getId())) {
				img.setImageResource(MResource.getIdByName(activity, "drawable", "img_radio_seleced"));
			} else if (canUseCard(card)) {
				img.setImageResource(MResource.getIdByName(activity, "drawable", "img_radio_unseleced"));
			} else {
				img.setImageResource(MResource.getIdByName(activity, "drawable", "img_radio_notseleced"));
			}
		}
	}

	//无卡可用备注状态
	private void refreshCardTag() {
		// With a card on the order, the "none chosen" tag hides and the chosen tag shows the
		// discount ("8.5折" for type "3") or "-" and the raw money value.
		if (orderInfo != null && orderInfo.getCard() != null) {
			if (unselectCardTagLayout != null) {
				unselectCardTagLayout.setVisibility(View.GONE);
			}
			if (selectCardTagText != null) {
				selectCardTagText.setVisibility(View.VISIBLE);
				CardBean card = orderInfo.getCard();
				if (card.getType().equals("3")) {
					float fold =  CommonUtil.multiply(card.getMoney(),
							10);
					fold = CommonUtil.calaulateProfit(fold);
					selectCardTagText.setText(fold + "折");

				} else {
					selectCardTagText.setText("-" + card.getMoney() + "元");
				}
			}
		} else {
			if (unselectCardTagLayout != null) {
				unselectCardTagLayout.setVisibility(View.VISIBLE);
			}
			if (selectCardTagText != null) {
				selectCardTagText.setVisibility(View.GONE);
			}
		}
	}

	//显示隐藏卡列表
	private void toggleCardList() {
		// Flips list visibility and swaps the arrow between down and up to match.
		if (cardListLayout != null
				&& cardListLayout.getVisibility() == View.VISIBLE) {
			cardListLayout.setVisibility(View.GONE);
			if (cardDownImage != null) {
				cardDownImage.setImageResource(MResource.getIdByName(activity, "drawable", "sdk_img_down"));
			}
		} else {
			if (cardListLayout != null) {
				cardListLayout.setVisibility(View.VISIBLE);
				if (cardDownImage != null) {
					cardDownImage.setImageResource(MResource.getIdByName(activity, "drawable", "sdk_img_up"));
				}
			}
		}
	}

	//使用/取消 平台币支付
	private void togglePtbSelection() {
		if (orderInfo == null) {
			return;
		}
		// 当前已选择平台币 再次点击(去除)平台币
		if (orderInfo.getPtbCount() > 0) {
			if (ptbSelectImage != null) {
				ptbSelectImage.setImageResource(MResource
						.getIdByName(activity, "drawable", "img_radio_unseleced"));
			}
			orderInfo.setPtbMoney(0);
			orderInfo.setPtbCount(0);
			if (ptbBalanceText != null && payConfig != null) {
				ptbBalanceText.setText("平台币余额：" + payConfig.getPtbBalance() + "平台币");
			}
		} else {
			// 平台币不足 无法使用
			if (payConfig == null || TextUtils.isEmpty(payConfig.getPtbBalance()) || payConfig
					.getPtbBalance().equals("0")) {
				// An empty or "0" balance leaves coins unselected and changes nothing.
				return;
			}

			// 当前没有选择平台币时 选择平台币
			if (ptbSelectImage != null) {
				ptbSelectImage.setImageResource(MResource
						.getIdByName(activity, "drawable", "img_radio_seleced"));
			}
			float userPtb = 0;
			if (payConfig != null && !TextUtils.isEmpty(payConfig.getPtbBalance())) {
				userPtb = Float.parseFloat(payConfig.getPtbBalance());
			}

			// 平台币兑换比例
			float rate = 0;
			if (payConfig != null) {
				rate = payConfig.getPtbRate();
			}
			// 订单总金额
			float money = orderInfo.getMoney();
			// 订单所需平台币
			float needPtb = CommonUtil.multiply(money, rate);
			// 所需平台币向上取整
			int ptbCount = (int) Math.floor(needPtb);
			// Needed coins are rounded up: money 9.95 at rate 10 gives 99.5, so 100 coins.
			if (needPtb - ptbCount > 0) {
				ptbCount = ptbCount + 1;
			}
			needPtb = ptbCount;
			// 剩余平台币
			float remainingPtb = 0;
			// 当用户平台币超过订单所需平台币时， 剩余平台币
			if (userPtb >= needPtb) {
				// Enough coins pay the whole order, so coin money equals order money and the card
				// is cleared, as nothing remains to discount.
				remainingPtb = userPtb - needPtb;
				orderInfo.setPtbMoney(money);
				orderInfo.setPtbCount(ptbCount);
				// 使用平台币抵扣时，清空卡券信息
				clearCardSelection();
				if (ptbBalanceText != null) {
					ptbBalanceText.setText("平台币余额：" + remainingPtb + "平台币");
				}
			} else { // 平台币全部用于抵扣
				// Otherwise every coin is spent and coin money is balance ÷ rate; 50 coins at rate
				// 10 gives 5.0.
				ptbCount = (int) userPtb;
				money = CommonUtil.divide(userPtb, rate);
				money = CommonUtil.calaulateProfit(money);
				orderInfo.setPtbMoney(money);
				orderInfo.setPtbCount(ptbCount);
				if (ptbBalanceText != null) {
					ptbBalanceText.setText("平台币余额：0平台币");
				}
			}
		}
	}

	//获取所有的支付信息
	public void requestPayInfo() {
		// This view is registered as the callback under tag "payInfoConfig"; role and server ids
		// come from the order, or stay empty strings without one.
		PayCallBack payCallBack = new PayCallBack(activity, this);
		payCallBack.setTag("payInfoConfig");
		payCallBack.setPayCallback(this);
		String roleId = "";
		String serverId = "";
		//传递过来的订单信息
		if (orderInfo != null) {
			roleId = orderInfo.getRoleId();
			serverId = orderInfo.getServerId();
		}
		PayOrderApi.fetchInfo(activity,"PayGameActivity", roleId, serverId, payCallBack);
	}

	//触发请求代金券
	public void requestCards() {
		// Member id and token come from the logged-in user and stay empty when there is none.
		String memId = "";
		if (null != YTAppService.userInfo) {
			memId = YTAppService.userInfo.mem_id;
		}
		String userToken = "";
		if (null != YTAppService.userInfo) {
			userToken = YTAppService.userInfo.user_token;
		}

		float money = 0;

		//订单信息（使用卡券优惠的前提）
		if (orderInfo != null){
			money = orderInfo.getMoney();
		}

		// Tagged "payCard" with this view as card callback; order money is passed as text, so
		// 30.0f becomes "30.0".
		PayCallBack payCallBack = new PayCallBack(activity, this);
		payCallBack.setTag("payCard");
		payCallBack.setCardCallback(this);

		//获取卡券
		CardUtil.getMyCardInfo(memId,userToken, YTAppService.appId, activity, "获取用户代金券", "0", "0", "1", money + "", payCallBack);
	}

	/**
	 * Branches are separate ifs rather than else-if, so each compares against every watched view;
	 * closeRel, cardDownLayout and the other layouts used without a guard must have been found by
	 * initViews.
	 */
	@Override
	public void onClick(View v) {
		// 关闭
		if (v.getId() == closeRel.getId()) {
			FloatPayView.obtainInstance(activity).dismiss();
		}
		// 客服
		if (customerServiceLayout != null && v.getId() == customerServiceLayout.getId()) {
			//打开客服
			CustomerServiceHelper.openCustomerService(activity, "PayActivity", "支付页");
		}
		// 卡券下拉列表
		if (v.getId() == cardDownLayout.getId()) {
			// 无卡可用 弹出dialog
			if (cards != null && cards.size() > 0) {
				// Opens or closes the list only when cards exist; otherwise a dialog reports none
				// available.
				toggleCardList();
			} else {
				DialogUtil.showDialog(activity, "没有可用代金券", null);
			}
		}
		// 平台币可用布局
		if (v.getId() == ptbLayout.getId()) {
			Logger.msg("选择平台币");
			// Coins change first, then the stored card is recomputed against the new remainder,
			// then prices refresh: money 100, coins worth 30, a 50 cash card leaves 70, card 50,
			// payable 20.
			togglePtbSelection();
			applyCard(null);
			setPrice();
		}
		// 支付宝支付
		if (v.getId() == alipayLayout.getId()) {
			Logger.msg("选择支付宝");
			selectPayWay("alipay");
		}
		if (v.getId() == this.wxPayLayout.getId()) {
			Logger.msg("选择微信");
			selectPayWay("weixin");
		}

		// 去支付
		if (v.getId() == goToPayText.getId()) {
			Logger.msg("去支付");

			//校验数据合法性
			if (!checkPayParams()) {
				return;
			}

			//根据配置获取默认渠道key
			String defaultChannel = PayOrderApi.getDefaultChannelKey(payConfig,orderInfo);
			// The pay type must be stored before getChannelValue, which reads the order's pay way
			// together with this default channel.
			orderInfo.setPayType(defaultChannel);

			//根据渠道key获取对应的value
			String channelValue = PayOrderApi.getChannelValue(payConfig,orderInfo.getPayWay(),defaultChannel);
			orderInfo.setPayMode(channelValue);

			// Card and coin parts are built separately, with the card part's count fixed at 0,
			// then merged into a single params string on the order.
			String couponParams = PayOrderApi.buildOrderParams("card",orderInfo.getCardId(),orderInfo.getCardMoney(),0);
			String ptbParams = PayOrderApi.buildOrderParams("ptb","",orderInfo.getPtbMoney(),orderInfo.getPtbCount());
			String goodsParams = PayOrderApi.mergeCouponAndPtb(couponParams,ptbParams);
			orderInfo.setPayParams(goodsParams);

			//实付金额
			float discount =  CommonUtil.summation(orderInfo.getPtbMoney(),orderInfo.getCardMoney());
			float payMoney = CommonUtil.calaulateProfit(CommonUtil.subtraction(orderInfo.getMoney(), discount));
			// The amount sent with the order is clamped to zero, unlike the price shown by
			// setPrice.
			if (payMoney <= 0){
				payMoney = 0;
			}
			orderInfo.setPayAmount(payMoney);

			//创建订单
			PayManager.createOrder(activity, orderInfo,paymentListener,this);

		}

		//无卡可用事件
		if (v.getId() == unselectCardTagLayout.getId()) {
			// Only with no cards at all: VIP cards take priority over lucky-bag cards, and passing
			// this view as ViewFloatCallback makes viewFloatBack reload config when that screen
			// returns.
			if (cards != null && cards.size() <= 0) {
				if (payConfig != null && payConfig.getVipCardCount() > 0) { // 会员卡券可领
					SdkSession config  = new SdkSession();
					config.setAction("OpenVip");
					config.setViewFloatCallback(this);
					FloatMainView.obtainInstance(activity).setConfig(config);
				} else if (payConfig != null && payConfig.getLuckyBagCardCount() > 0) { // 福袋卡券可领
					SdkSession config = new SdkSession();
					config.setAction("OpenLuckybag");
					config.setViewFloatCallback(this);
					FloatMainView.obtainInstance(activity).setConfig(config);
				}
			}
		}
	}

	@Override
	public void onPayInfoLoaded(PaymentParams payConfigInfo) {
		// Stores the config before showPayInfo, whose price and pay-way updates depend on it.
		payConfig = payConfigInfo;
		showPayInfo();
	}

	@Override
	public void onPayInfoError(String errorMsg) {
		// Failure is only logged; payConfig stays as it was, so if it never loaded, the pay button
		// later shows the missing-config dialog.
		Logger.msg("info date 获取失败");
	}

	@Override
	public void onCardsLoaded(ArrayList<CardBean> usable, ArrayList<CardBean> unusable) {
		//可用代金券插入到不可用的前面。
		if (payConfig != null && usable != null && unusable != null) {
			// The unusable list is mutated to hold usable cards first and becomes the full card
			// list: 2 usable plus 3 unusable gives 5 cards, the first 2 usable.
			payConfig.setUsableCards(usable);
			unusable.addAll(0,usable);
			payConfig.setCards(unusable);
		}
		// Runs even when either list is null, then redraws from whatever cards the config already
		// holds.
		updateCardState();
	}

	@Override
	public void viewFloatBack() {
		// After a VIP or lucky-bag screen returns, config is fetched again; coin and card choices
		// on the order stay and are shown again by setPrice.
		if (rootView == null || floatViewManager == null){
			return ;
		}

		//重新加载支付配置
		requestPayInfo();
	}
}
