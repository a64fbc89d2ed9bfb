package com.game.sdk.pay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.floatview.FloatPayView;
import com.game.sdk.utils.MResource;
import com.game.stub.server.GameServer;
import com.game.stub.server.PayRoutes;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Pay tests: stand-in server, a logged-in player, the game activity and what the game was told. */
public abstract class PayTestBase {

	protected Activity act;
	protected YTSDKManager sdk;
	protected GameServer.Account player;
	/** PaymentCallbackInfo / PaymentErrorMsg the game received, in order. */
	protected final List<Object> told = new ArrayList<>();

	protected final OnPaymentListener game = new OnPaymentListener() {
		@Override
		public void paymentSuccess(PaymentCallbackInfo info) {
			told.add(info);
		}

		@Override
		public void paymentError(PaymentErrorMsg err) {
			told.add(err);
		}
	};

	@Before
	public void startPay() {
		GameServer.start();
		GameServer.point();
		YTAppService.keyChars = GameServer.KEY;
		YTAppService.appId = "1001";
		player = GameServer.register("player01", "secret1", "");
		player.token = "tok1";
		YTAppService.userInfo = new UserInfo();
		YTAppService.userInfo.mem_id = player.memId;
		YTAppService.userInfo.user_token = player.token;
		YTAppService.isLogin = true;
		// Reset before each test as well as after, since these answers are static and a failed run
		// may leave others behind.
		cancelledPayments();
		// Cleared so a test sees only the pay data its own run sent.
		PayTask.lastOrderInfo = null;
		IpaynowPlugin.lastPayData = null;
		act = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = YTSDKManager.getInstance(act, null);
	}

	@After
	public void stopPay() {
		// Closes the panel this test opened before the player is logged out.
		FloatPayView.obtainInstance(act).dismiss();
		cancelledPayments();
		YTAppService.userInfo = null;
		YTAppService.isLogin = false;
		GameServer.stop();
	}

	/** The pay stand-ins' default answers (cancelled), as other tests expect them. */
	private static void cancelledPayments() {
		PayTask.result = payTaskResult("6001", "用户中途取消");
		IpaynowPlugin.result = new ResponseParams("02", "", "支付取消");
		IpaynowPlugin.error = null;
	}

	protected static Map<String, String> payTaskResult(String status, String memo) {
		Map<String, String> m = new java.util.HashMap<>();
		m.put("resultStatus", status);
		m.put("memo", memo);
		m.put("result", "");
		return m;
	}

	/** The game asks to pay: role r1 on server s1, a product of the given money. */
	protected void showPay(String money) {
		sdk.showPay(act, "r1", money, "s1", "p1", "元宝", "60元宝", "cp-ext", "一区", "勇士", game);
	}

	/** showPay, then waits until the panel shows the server's pay info and coupons. */
	protected View openPanel(String money) throws Exception {
		showPay(money);
		// A non-empty canUsedCard is taken as the sign that the server's answer was shown.
		waitUntil("pay panel", () -> panel() != null && !text("canUsedCard").isEmpty());
		return panel();
	}

	protected View panel() {
		return FloatPayView.obtainInstance(act).rootView;
	}

	protected static void coupon(GameServer.Account a, String id, String type, double money, double threshold) throws Exception {
		PayRoutes.addCoupon(a.memId, new JSONObject().put("id", id).put("name", "券" + id).put("type", type)
				.put("money", money).put("threshold", threshold).put("threshold_role_lv", 0)
				.put("end_time", "2030-01-01").put("desc", ""));
	}

	/** Sets the pay way types ("sdk"/"h5") the server hands out for alipay (id 3) and weixin (id 10). */
	protected static void payWays(String alipay, String weixin) throws Exception {
		PayRoutes.payConfig.put("payway20190507", new JSONObject().put("and", new JSONObject()
				.put("a", new JSONObject().put("id", 3).put("type", alipay))
				.put("b", new JSONObject().put("id", 10).put("type", weixin))));
	}

	protected int id(String name) {
		return MResource.getIdByName(act, "id", name);
	}

	protected String text(String id) {
		return ((TextView) panel().findViewById(id(id))).getText().toString();
	}

	protected void click(String id) {
		panel().findViewById(id(id)).performClick();
	}

	/** Waits until the game was told something and returns it. */
	protected Object gameTold() throws Exception {
		waitUntil("pay result", () -> !told.isEmpty());
		// Removed so the next call returns the next message in order.
		return told.remove(0);
	}

	/** Runs the main looper until the check holds (server answers come back on pool threads). */
	protected void waitUntil(String what, Callable<Boolean> check) throws Exception {
		// At most 1000 rounds with a 10 ms sleep, about 10 s, before failing.
		for (int i = 0; i < 1000; i++) {
			// Runs the tasks posted to the main thread, where server answers are delivered, before
			// each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (check.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting for " + what);
	}
}
