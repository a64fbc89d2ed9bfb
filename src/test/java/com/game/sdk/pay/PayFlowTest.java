/*
 * Drives the pay panel from the game's showPay call to the game's OnPaymentListener. Each case
 * sets the player's coins, coupons and pay config on GameServer, opens the panel with openPanel,
 * clicks rows by resource name, and then checks what gameTold returns, which requests GameServer
 * recorded, and which activity or toast appeared. The static results on PayTask and IpaynowPlugin
 * pick the provider's answer for the next pay; PayTestBase resets them to a cancel before and
 * after every case. A finished pay closes the float, so each further pay calls openPanel again.
 */
package com.game.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.floatview.FloatPayView;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.ui.PayH5WebActivity;
import com.game.sdk.view.main.SdkMainWebView;
import com.game.sdk.YTAppService;
import com.game.stub.server.GameServer;
import com.game.stub.server.PayRoutes;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The pay jobs end to end: showPay → pay panel → go pay → pay way → the game's OnPaymentListener. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest extends PayTestBase {

	@Test
	public void panelShowsBalanceCouponsAndPayWaysFromTheServer() throws Exception {
		// 40 coins are shown as they are in the balance line; they are only converted to yuan once
		// the coin row is selected.
		player.ptb = 40;
		// Coupon 7 (20 off, threshold 50 ≤ 60) is usable, and coupon 8 (threshold 500 > 60) is
		// not, so the count reads "1张可用" while the list still holds both coupons.
		coupon(player, "7", "1", 20, 50);
		coupon(player, "8", "1", 5, 500);
		View p = openPanel("60");
		assertEquals("¥60.0", text("order_money"));
		assertEquals("平台币余额：40平台币", text("ptb_balance"));
		assertEquals("1张可用", text("canUsedCard"));
		assertEquals("待支付 ¥60.0元", text("pay_money"));
		// WeChat is the way selected by default, so a bare click on gotopay pays with it; the
		// Alipay mark stays hidden.
		assertEquals(View.VISIBLE, p.findViewById(id("select_pay_status_wx")).getVisibility());
		assertEquals(View.GONE, p.findViewById(id("select_pay_status_alipay")).getVisibility());
		// "不使用代金券" row first, then the usable and the unusable coupon
		assertEquals(3, ((LinearLayout) p.findViewById(id("card_list"))).getChildCount());
		// showPay's role id "r1" goes to info.php as p, and its server id "s1" goes as i.
		GameServer.Req info = GameServer.last("/sdk/info.php");
		assertEquals("r1", info.get("p"));
		assertEquals("s1", info.get("i"));
		// The coupon query sends the order amount as money, already written as "60.0".
		assertEquals("60.0", GameServer.last("/sdk/coupon/get_coupon_mem.php").get("money"));
	}

	@Test
	public void noCouponsButVipOnesToClaimOpensTheVipPageAndReloadsOnReturn() throws Exception {
		// The player holds no coupons, but the server reports two VIP coupons to claim. The count
		// therefore reads "2张可领" and the red dot shows.
		PayRoutes.payConfig.getJSONObject("vip").put("cnt_of_coupons_can_receive", 2);
		View p = openPanel("6");
		assertEquals("2张可领", text("canUsedCard"));
		assertEquals(View.VISIBLE, p.findViewById(id("red_dot")).getVisibility());
		// With nothing usable, the coupon tag opens the main float's web view on the VIP page
		// instead of a coupon list.
		click("unselectCardTag");
		SdkMainWebView web = FloatMainView.getInstance().rootView.findViewById(id("mainWebView"));
		// The URL is loaded only after the main float is up, so the check polls instead of reading
		// it at once.
		waitUntil("VIP page", () -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("#/userIndex?") && shadowOf(web).getLastLoadedUrl().contains("&nextAction=OpenVip&"));

		// the VIP page hands out a coupon and asks for a refresh: the panel shows it
		coupon(player, "7", "1", 2, 0);
		((WindowJavaScriptInterface) shadowOf(web).getJavascriptInterface("qfsdk")).refresh("refreshRedDotOrPayCard");
		// The refresh makes the panel query coupons again; the text changing to "1张可用" is the
		// proof that it reloaded.
		waitUntil("panel reloaded", () -> "1张可用".equals(text("canUsedCard")));
		// stopPay only dismisses FloatPayView, so the main float opened here is closed by hand.
		FloatMainView.dismissInstance();
	}

	@Test
	public void closingThePanelTellsTheGameNothingAndServiceOpensItsPage() throws Exception {
		openPanel("6");
		// Customer service starts FullwebViewActivity with the title "在线客服" and leaves the panel
		// open.
		click("customerService");
		Intent page = shadowOf(act).getNextStartedActivity();
		assertEquals(FullwebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("在线客服", page.getStringExtra("title"));
		// Closing calls no listener method, so told stays empty.
		click("close_rel");
		assertNull(panel());
		assertTrue(told.isEmpty());
	}

	/** Pays the open panel's order with the chosen way and returns what the game was told. */
	private Object payWith(String wayRow) throws Exception {
		// The way row must be clicked before gotopay, because gotopay pays with whichever way is
		// selected at that moment; gameTold then polls for up to 1000 rounds.
		click(wayRow);
		click("gotopay");
		return gameTold();
	}

	@Test
	public void alipaySdkIsCancelledByDefaultAndReportsEachResult() throws Exception {
		openPanel("60");
		// PayTask's default answer is status 6001 with its memo; both reach the game unchanged,
		// with the order money 60.
		PaymentErrorMsg cancel = (PaymentErrorMsg) payWith("select_pay_alipay_rl");
		assertEquals(6001, cancel.code);
		assertEquals("用户中途取消", cancel.msg);
		assertEquals(60f, cancel.money, 0);
		GameServer.Req pay = GameServer.last("/sdk/order/game/pay.php");
		// j carries the channel id, and 3 is Alipay's id in the server's pay-way config.
		assertEquals("3", pay.get("j"));
		assertTrue(PayTask.lastOrderInfo.contains("order_id="));
		// The float is closed even when the player cancelled.
		assertNull("float closed", panel());

		// Status 9000 is reported to the game as a success, with the order money.
		PayTask.result = payTaskResult("9000", "");
		openPanel("60");
		PaymentCallbackInfo ok = (PaymentCallbackInfo) payWith("select_pay_alipay_rl");
		assertEquals("支付成功", ok.msg);
		assertEquals(60f, ok.money, 0);

		// A null result from PayTask reaches the game as an error with code 88888888.
		PayTask.result = null;
		openPanel("60");
		PaymentErrorMsg unknown = (PaymentErrorMsg) payWith("select_pay_alipay_rl");
		assertEquals(88888888, unknown.code);
	}

	@Test
	public void ipaynowNeedsWeChatAndReportsCancelOrSuccess() throws Exception {
		openPanel("6");
		// No package named com.tencent.mm is installed, so gotopay only shows a toast: no order is
		// placed, and the panel stays open.
		click("gotopay");
		waitUntil("toast", () -> "没有安装好微信，亲".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(told.isEmpty());
		assertTrue("panel stays", panel() != null);

		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// Installing a package under that name in Robolectric's package manager is enough to pass
		// the WeChat check.
		shadowOf(act.getPackageManager()).installPackage(wx);
		// IpaynowPlugin's default answer "02" becomes code 2 with the message "支付取消".
		PaymentErrorMsg cancel = (PaymentErrorMsg) payWith("select_pay_wx_rl");
		assertEquals(2, cancel.code);
		assertEquals("支付取消", cancel.msg);
		assertEquals("10", GameServer.last("/sdk/order/game/pay.php").get("j"));
		// The plugin receives the payUrl of the order the server created, looked up by data.a from
		// the pay.php reply.
		assertEquals(PayRoutes.orders.get(new JSONObject(GameServer.last("/sdk/order/game/pay.php").reply)
				.getJSONObject("data").getString("a")).payUrl, IpaynowPlugin.lastPayData);

		// Answer "00" is reported as a success with the 6-yuan order money.
		IpaynowPlugin.result = new ResponseParams("00", "", "");
		openPanel("6");
		PaymentCallbackInfo ok = (PaymentCallbackInfo) payWith("select_pay_wx_rl");
		assertEquals("支付成功", ok.msg);
		assertEquals(6f, ok.money, 0);
	}

	@Test
	public void coinsOrACouponPayTheWholeOrder() throws Exception {
		player.ptb = 1000;
		coupon(player, "7", "1", 100, 0);
		openPanel("60");
		// 1000 coins cover the 60-yuan order: 600 coins are taken and the balance line shows
		// 400.0.
		click("seleced_ptb_rel");
		assertEquals("待支付 ¥0.0元", text("pay_money"));
		assertEquals("平台币余额：400.0平台币", text("ptb_balance"));
		// Nothing is left to pay, so PayTask is never called: lastOrderInfo stays null and the
		// game is told success with money 0.
		PaymentCallbackInfo coins = (PaymentCallbackInfo) payWith("select_pay_alipay_rl");
		assertEquals(0f, coins.money, 0);
		assertEquals("支付成功", coins.msg);
		assertEquals(400, player.ptb);
		// The r parameter records the coins used (600) and their value (60.0).
		assertEquals("{\"ptb\":{\"count\":600,\"amount\":\"60.0\"}}", GameServer.last("/sdk/order/game/pay.php").get("r"));
		assertNull(PayTask.lastOrderInfo);

		openPanel("60");
		// card_down opens the coupon list; row 1 is coupon 7, the row after "不使用代金券". Its 100 off
		// is capped at the 60-yuan order.
		click("card_down");
		((LinearLayout) panel().findViewById(id("card_list"))).getChildAt(1).performClick();
		assertEquals("待支付 ¥0.0元", text("pay_money"));
		PaymentCallbackInfo card = (PaymentCallbackInfo) payWith("select_pay_wx_rl");
		assertEquals(0f, card.money, 0);
		// Paying with the coupon marks it used on the server.
		assertTrue(PayRoutes.coupons.get(player.memId).get(0).getBoolean("used"));
	}

	@Test
	public void h5PayPageQueriesTheOrderStatusOnReturn() throws Exception {
		// With Alipay set to "h5", gotopay opens PayH5WebActivity and does not call PayTask.
		payWays("h5", "sdk");
		openPanel("60");
		click("select_pay_alipay_rl");
		click("gotopay");
		// The page starts only after the server's answers are back, so the check polls.
		waitUntil("H5 pay page", () -> shadowOf(act).peekNextStartedActivity() != null);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(PayH5WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("game", intent.getStringExtra("orderType"));
		String orderId = intent.getStringExtra("orderId");
		assertEquals(GameServer.base() + "/pay/h5.html?order=" + orderId, intent.getStringExtra("url"));

		// unpaid: the page closes with a toast, the game is told nothing
		ActivityController<PayH5WebActivity> page = leaveForAlipay(intent);
		// Pausing and then resuming stands for the player coming back from the Alipay app; the
		// page then asks query_status.php about the order, sending the order id as k.
		page.pause().resume();
		waitUntil("status query", () -> page.get().isFinishing());
		assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(told.isEmpty());
		assertEquals(orderId, GameServer.last("/sdk/order/query_status.php").get("k"));

		// paid (the provider's notice reached the server): the game is told, the float closes
		assertTrue(PayRoutes.markPaid(orderId));
		// A new page is built from the same intent, so the resume queries the order again, now
		// marked paid.
		ActivityController<PayH5WebActivity> again = leaveForAlipay(intent);
		again.pause().resume();
		PaymentCallbackInfo ok = (PaymentCallbackInfo) gameTold();
		assertEquals("支付成功", ok.msg);
		assertEquals(60f, ok.money, 0);
		assertTrue(again.get().isFinishing());
		assertNull(panel());
	}

	@Test
	public void backOnTheAlipayH5PageIsACancel() throws Exception {
		payWays("h5", "sdk");
		openPanel("60");
		click("select_pay_alipay_rl");
		click("gotopay");
		waitUntil("H5 pay page", () -> shadowOf(act).peekNextStartedActivity() != null);
		// Back on the H5 page counts as a cancel: the game is told "支付取消" with the order money,
		// and the float closes.
		Robolectric.buildActivity(PayH5WebActivity.class, shadowOf(act).getNextStartedActivity()).setup().get().onBackPressed();
		PaymentErrorMsg cancel = (PaymentErrorMsg) gameTold();
		assertEquals("支付取消", cancel.msg);
		assertEquals(60f, cancel.money, 0);
		assertNull(panel());
	}

	@Test
	public void ipaynowPluginErrorsAndUnreadableResultsReachTheGame() throws Exception {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(act.getPackageManager()).installPackage(wx);
		// An exception thrown by the plugin reaches the game as "支付失败" and closes the panel.
		IpaynowPlugin.error = new IllegalStateException("plugin");
		openPanel("6");
		assertEquals("支付失败", ((PaymentErrorMsg) payWith("select_pay_wx_rl")).msg);
		assertNull(panel());

		IpaynowPlugin.error = null;
		IpaynowPlugin.result = null;
		openPanel("6");
		// A null plugin result gives code 88888888, the same code as a null PayTask result.
		assertEquals(88888888, ((PaymentErrorMsg) payWith("select_pay_wx_rl")).code);
		assertNull(panel());
	}

	@Test
	public void aNullActivityFindsTheOpenPanel() throws Exception {
		openPanel("6");
		// While the panel is open, a null Activity returns the same instance as act.
		assertSame(FloatPayView.obtainInstance(act), FloatPayView.obtainInstance(null));
	}

	/** Opens the H5 pay page and lets it hand an alipays: link to the Alipay app. */
	private ActivityController<PayH5WebActivity> leaveForAlipay(Intent intent) throws Exception {
		ActivityController<PayH5WebActivity> page = Robolectric.buildActivity(PayH5WebActivity.class, intent).setup();
		// The page's WebView is the first child of web_lin.
		LinearLayout web = page.get().findViewById(id("web_lin"));
		WebView wv = (WebView) web.getChildAt(0);
		// The client must claim the alipays: link (return true) and start an activity with that
		// link as its data.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "alipays://platformapi/startapp?x=1"));
		assertEquals("alipays://platformapi/startapp?x=1", shadowOf(page.get()).getNextStartedActivity().getDataString());
		return page;
	}

	@Test
	public void showPayChecksComeFirst() throws Exception {
		// Each refusal below is only a toast, and each comes before any request is sent.
		YTAppService.isLogin = false;
		showPay("6");
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		YTAppService.isLogin = true;
		showPay("");
		assertEquals("请输入金额,金额为数字", ShadowToast.getTextOfLatestToast());
		showPay("6元");
		assertEquals("请输入金额,金额为数字", ShadowToast.getTextOfLatestToast());
		showPay("0");
		assertEquals("充值金额要大于0", ShadowToast.getTextOfLatestToast());
		sdk.showPay(act, "", "6", "s1", "p1", "元宝", "60元宝", "", "一区", "勇士", game);
		assertEquals("roleId不能为空", ShadowToast.getTextOfLatestToast());
		// The string "null" as the area name is refused just like an empty one.
		sdk.showPay(act, "r1", "6", "s1", "p1", "元宝", "60元宝", "", "null", "勇士", game);
		assertEquals("areaName不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(panel());
		// No info.php request was made, so the checks run before the panel or the network is
		// involved.
		assertTrue(GameServer.requests("/sdk/info.php").isEmpty());
		assertTrue(told.isEmpty());
	}

	@Test
	public void ptbRechargeFromTheH5PagePaysThroughAlipay() throws Exception {
		coupon(player, "7", "1", 2, 0);
		openPanel("6"); // info.php fills the pay-way cache the H5 page's recharge reads
		PayTask.result = payTaskResult("9000", "");
		// This is a coin recharge: pay 8 yuan for 10, with coupon 7 and Alipay chosen.
		new WindowJavaScriptInterface(act, null).rechargePtb(new JSONObject().put("uid", player.memId)
				.put("rechargeMoney", "10").put("paymentamount", "8").put("selectPayWay", "alipay")
				.put("selectCard", "7").toString());
		// idleFor moves the main looper's clock on by 100 ms each round, so delayed posts also
		// run, unlike waitUntil's plain idle; this allows up to 500 rounds.
		for (int i = 0; i < 500 && !"充值成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		GameServer.Req pay = GameServer.last("/sdk/order/rechargeptb/pay.php");
		assertEquals("3", pay.get("j"));
		// The recharge order records the coupon used: id 7 with its 2.0 off.
		assertEquals("{\"coupon\":{\"id\":\"7\",\"amount\":\"2.0\"}}", pay.get("r"));
		String orderId = new JSONObject(pay.reply).getJSONObject("data").getString("a");
		// The server's order is payable at 8, and that order's payUrl is what PayTask received.
		assertEquals(8f, PayRoutes.orders.get(orderId).payable, 0);
		assertEquals(PayRoutes.orders.get(orderId).payUrl, PayTask.lastOrderInfo);
		// A coin recharge is not a game order, so the game's listener is not called.
		assertTrue(told.isEmpty());
	}
}
