/*
 * Checks the rules under the pay panel: how coins and coupons lower the price, how a pay way maps
 * to a channel, and which server refusals reach the game. The panel cases set coins, coupons and
 * config through PayRoutes, open the panel, click rows, and compare the "待支付" and "抵扣" lines.
 * Other cases call CommonUtil and PayOrderApi directly. Failures are queued with
 * GameServer.answerNext for the next request to a given path.
 */
package com.game.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.utils.CommonUtil;
import com.game.stub.server.GameServer;
import com.game.stub.server.PayRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.TreeMap;

/** The rules under the pay panel: coin/coupon arithmetic, pay-way choice, server refusals. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest extends PayTestBase {

	/**
	 * Row 0 of card_list is "不使用代金券", and the coupons follow in the order they were added.
	 */
	private void pickCard(int row) {
		((LinearLayout) panel().findViewById(id("card_list"))).getChildAt(row).performClick();
	}

	/**
	 * pay is the amount still due and off is the total taken off the order, both written as the
	 * panel writes them.
	 */
	private void assertPrice(String pay, String off) {
		assertEquals("待支付 ¥" + pay + "元", text("pay_money"));
		assertEquals("| 抵扣 ¥" + off, text("pay_setoff"));
	}

	@Test
	public void coinsAndCouponsReduceTheOrderInTurn() throws Exception {
		player.ptb = 40; // per = 10 coins a yuan: 40 coins = 4 yuan
		coupon(player, "7", "1", 20, 50); // 20 yuan off from 50
		coupon(player, "9", "3", 0.8, 0); // 8折
		coupon(player, "8", "1", 5, 500); // threshold above the order
		openPanel("60");
		// 40 coins at 10 a yuan are worth 4 yuan: 60 − 4 = 56 is still due.
		click("seleced_ptb_rel");
		assertPrice("56.0", "4.0");
		assertEquals("平台币余额：0平台币", text("ptb_balance"));
		pickCard(1); // rows: 不使用代金券, 7, 9, 8
		// Coupon 7 applies to what coins leave: 56 − 20 = 36 due, and 4 + 20 = 24 off.
		assertPrice("36.0", "24.0");
		assertEquals("-20.0元", text("selectCardTag"));
		pickCard(2); // discount on what coins leave: 56 - 56*0.8 = 11.2
		assertPrice("44.8", "15.2");
		assertEquals("8.0折", text("selectCardTag"));
		pickCard(3);
		// Coupon 8's threshold of 500 is above the order, so it is refused with a toast and the
		// price stays as it was.
		assertEquals("订单门槛不足", ShadowToast.getTextOfLatestToast());
		assertPrice("44.8", "15.2");
		click("seleced_ptb_rel"); // coins off: the coupon is worked out again on 60
		assertPrice("48.0", "12.0");
		pickCard(0);
		// Row 0 drops the coupon, and with coins also off the full 60 is due.
		assertPrice("60.0", "0.0");

		click("gotopay");
		waitUntil("pay request", () -> GameServer.last("/sdk/order/game/pay.php") != null);
		// With neither coins nor a coupon, pay.php gets an empty r.
		assertEquals("", GameServer.last("/sdk/order/game/pay.php").get("r"));
	}

	@Test
	public void coinsAtThreeAYuanKeepTwoDecimals() throws Exception {
		// At 3 coins a yuan, 10 coins are worth 3.333…, kept as 3.33, so 60 − 3.33 = 56.67 is due.
		PayRoutes.payConfig.put("per", "3");
		player.ptb = 10; // 10 coins = 3.33 yuan
		openPanel("60");
		click("seleced_ptb_rel");
		assertPrice("56.67", "3.33");
	}

	@Test
	public void amountsKeepTheirPointWhereTheDeviceWritesAComma() {
		java.util.Locale was = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			// Under a locale that writes a decimal comma, both helpers still use a point; 12.3456
			// gives "12.34" from the string helper but 12.35 from the float one.
			assertEquals("12.34", CommonUtil.calculateProfit(12.3456));
			assertEquals(12.35f, CommonUtil.calaulateProfit(12.3456f), 0);
		} finally {
			java.util.Locale.setDefault(was);
		}
	}

	@Test
	public void aVoucherIsCappedAndRefusedWhenCoinsCoverAll() throws Exception {
		player.ptb = 1000;
		coupon(player, "7", "1", 100, 0);
		openPanel("60");
		pickCard(1);
		// The 100-yuan coupon is capped at the 60-yuan order: 0 is due and 60 is off.
		assertPrice("0.0", "60.0");
		// Coins covering all 60 drop the coupon, and its tag goes back to "unselected".
		click("seleced_ptb_rel"); // coins cover all: the coupon is dropped
		assertPrice("0.0", "60.0");
		assertEquals(android.view.View.VISIBLE, panel().findViewById(id("unselectCardTag")).getVisibility());
		pickCard(1);
		// With nothing due, picking a coupon is refused with a toast.
		assertEquals("需要支付金额等于0,不能继续使用卡券", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePayWayPicksItsChannel() {
		PaymentParams cfg = new PaymentParams();
		TreeMap<String, HashMap<String, String>> ways = new TreeMap<>();
		ways.put("alipay", new HashMap<String, String>());
		ways.get("alipay").put("3", "sdk");
		ways.put("weixin", new HashMap<String, String>());
		ways.get("weixin").put("10", "h5");
		cfg.setPayWays(ways);
		OrderInfo order = new OrderInfo();
		order.setPayWay("weixin");
		// The default channel key is the key in the selected way's map, here 10 for weixin;
		// getChannelValue returns that key's type.
		assertEquals("10", PayOrderApi.getDefaultChannelKey(cfg, order));
		assertEquals("h5", PayOrderApi.getChannelValue(cfg, "weixin", "10"));
		order.setPayWay("alipay");
		assertEquals("3", PayOrderApi.getDefaultChannelKey(cfg, order));
		// With no pay ways at all, or with the selected way missing from them, the key is an empty
		// string.
		assertEquals("", PayOrderApi.getDefaultChannelKey(new PaymentParams(), order));
		ways.remove("weixin");
		order.setPayWay("weixin");
		assertEquals("", PayOrderApi.getDefaultChannelKey(cfg, order));
	}

	@Test
	public void withoutItsConfigThePanelNeitherOrdersNorCountsCoins() throws Exception {
		player.ptb = 40;
		// The next info.php request is answered with a failure, so the panel opens without its pay
		// config.
		GameServer.answerNext.put("/sdk/info.php", GameServer.fail("配置失败"));
		showPay("6");
		waitUntil("config refused", () -> "配置失败".equals(ShadowToast.getTextOfLatestToast()));
		View p = panel();
		// Without the config, gotopay only repeats the config error and places no order.
		p.findViewById(id("gotopay")).performClick();
		assertEquals("配置失败", ShadowToast.getTextOfLatestToast());
		// The coin row is ignored too: 6.0 is still due.
		p.findViewById(id("seleced_ptb_rel")).performClick();
		assertEquals("待支付 ¥6.0元", ((TextView) p.findViewById(id("pay_money"))).getText().toString());
	}

	@Test
	public void onlyARefusedPayStepReachesTheGame() throws Exception {
		openPanel("6");
		// A refused create.php shows a toast, and the game is told nothing.
		GameServer.answerNext.put("/sdk/order/game/create.php", GameServer.fail("下单失败"));
		click("gotopay");
		waitUntil("create answer", () -> "下单失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(told.isEmpty());

		// A refused pay.php reaches the game with code 0, a fixed message and money 0, and the
		// server's own message is not passed on.
		GameServer.answerNext.put("/sdk/order/game/pay.php", GameServer.fail("余额不足"));
		click("gotopay");
		PaymentErrorMsg err = (PaymentErrorMsg) gameTold();
		assertEquals(0, err.code);
		assertEquals("购买道具不成功，请重试！", err.msg);
		assertEquals(0f, err.money, 0);
		// A client log must also reach the server within 5000 ms.
		assertTrue(GameServer.await("/sdk/addclientlog.php", 1, 5000));
	}
}
