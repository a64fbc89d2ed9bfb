package com.game.stub.server;

import com.game.stub.server.GameServer.Account;
import com.game.stub.server.GameServer.Req;
import com.game.stub.server.GameServer.Role;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.game.stub.server.GameServer.fail;
import static com.game.stub.server.GameServer.ok;
import static com.game.stub.server.GameServer.route;

/**
 * Stand-in server routes of the pay area: game orders, platform-coin (ptb) recharge,
 * coupons, order status and the pay part of /sdk/info.php. Orders stay unpaid unless a test
 * calls markPaid (the provider's notice) or coins/coupons cover the whole amount.
 * Part of the stand-in for the game's backend server (see GameServer).
 */
public class PayRoutes {

	/** One order. */
	public static class Order {
		public String id, type, memId, productName = "", payway = "", payUrl = "";
		public float amount, payable;
		/** The pay step's "r": {"coupon":{id,amount},"ptb":{count,amount}} ({} when none). */
		public JSONObject payParams = new JSONObject();
		public volatile boolean paid;
	}

	/** Pay settings sent in info.php (per, ger, integral_rebate_rate, gmb_remain, contact, gmversion,
	 * payway20190507, vip, luckybag); a test may change them. ptb_remain and role.lv are computed. */
	public static JSONObject payConfig;
	/** Coupons by mem_id (CardBean keys plus "used"); seed with addCoupon. */
	public static final Map<String, List<JSONObject>> coupons = new ConcurrentHashMap<>();
	/** Orders by id. */
	public static final Map<String, Order> orders = new ConcurrentHashMap<>();
	/** The current (created, not yet sent to pay) order per mem_id, "game:" / "rechargeptb:" prefixed. */
	static final Map<String, Order> pending = new ConcurrentHashMap<>();

	static void register() {
		coupons.clear();
		orders.clear();
		pending.clear();
		try {
			payConfig = new JSONObject("{\"per\":\"10\",\"ger\":\"\",\"integral_rebate_rate\":\"\",\"gmb_remain\":\"0\","
					+ "\"contact\":{\"qq\":\"10000\"},"
					+ "\"payway20190507\":{\"and\":{\"a\":{\"id\":3,\"type\":\"sdk\"},\"b\":{\"id\":10,\"type\":\"sdk\"}}},"
					+ "\"vip\":{\"cnt_of_coupons_can_receive\":0},\"luckybag\":{\"cnt_of_coupons_can_receive\":0}}");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		route("/sdk/coupon/get_coupon_mem.php", r -> {
			Account a = GameServer.accounts.get(r.get("mem_id"));
			if (a == null || a.token == null || !a.token.equals(r.get("user_token"))) return fail("请先登录");
			JSONArray list = new JSONArray();
			for (JSONObject c : couponsOf(a.memId)) {
				if (!c.optBoolean("used")) list.put(c);
			}
			return ok("", list);
		});

		route("/sdk/order/game/create.php", r -> {
			Account a = r.user();
			if (a == null) return fail("请先登录");
			Order o = newOrder("game", a, r.get("o"));
			if (o == null) return fail("金额错误");
			o.productName = r.get("i");
			return ok("下单成功", new JSONObject().put("a", o.id));
		});

		route("/sdk/order/game/pay.php", r -> pay(r, "game"));

		route("/sdk/order/rechargeptb/create.php", r -> {
			Account a = r.user();
			if (a == null) return fail("请先登录");
			Order o = newOrder("rechargeptb", a, r.get("o"));
			if (o == null) return fail("金额错误");
			return ok("下单成功", new JSONObject().put("a", o.id));
		});

		route("/sdk/order/rechargeptb/pay.php", r -> pay(r, "rechargeptb"));

		route("/sdk/order/query_status.php", r -> {
			Order o = orders.get(r.get("k"));
			if (o == null) o = orders.get(r.get("l"));
			if (o == null) return fail("订单不存在");
			return o.paid ? ok("支付成功", "") : fail("订单未支付");
		});

		route("/pay/h5.html", r -> {
			Order o = orders.get(r.get("order"));
			return o == null ? new GameServer.Raw(404, "text/plain", new byte[0])
					: GameServer.html("支付", "<p>订单 " + o.id + " 待支付 " + o.payable + " 元</p>");
		});
	}

	/** Adds a coupon (CardBean keys: id, name, type, money, threshold, threshold_role_lv, end_time, desc). */
	public static void addCoupon(String memId, JSONObject coupon) {
		couponsOf(memId).add(coupon);
	}

	static List<JSONObject> couponsOf(String memId) {
		return coupons.computeIfAbsent(memId, k -> new ArrayList<JSONObject>());
	}

	/** The provider's notice: marks an order paid and applies its coins/coupon. False if unknown or already paid. */
	public static synchronized boolean markPaid(String orderId) {
		Order o = orders.get(orderId);
		if (o == null || o.paid) return false;
		Account a = GameServer.accounts.get(o.memId);
		JSONObject coupon = o.payParams.optJSONObject("coupon");
		if (coupon != null) {
			for (JSONObject c : couponsOf(o.memId)) {
				if (c.optString("id").equals(coupon.optString("id"))) putQuiet(c, "used", true);
			}
		}
		if ("game".equals(o.type)) {
			JSONObject ptb = o.payParams.optJSONObject("ptb");
			if (ptb != null) a.ptb -= ptb.optInt("count");
		} else {
			a.ptb += Math.round(o.amount * payConfig.optDouble("per", 0));
		}
		o.paid = true;
		return true;
	}

	private static void putQuiet(JSONObject o, String k, Object v) {
		try {
			o.put(k, v);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Order newOrder(String type, Account a, String amount) {
		Order o = new Order();
		try {
			o.amount = Float.parseFloat(amount);
		} catch (NumberFormatException e) {
			return null;
		}
		if (o.amount <= 0) return null;
		o.id = type.substring(0, 1).toUpperCase() + GameServer.newId();
		o.type = type;
		o.memId = a.memId;
		o.payable = o.amount;
		orders.put(o.id, o);
		pending.put(type + ":" + a.memId, o);
		return o;
	}

	private static Object pay(Req r, String type) throws Exception {
		Account a = r.user();
		if (a == null) return fail("请先登录");
		Order o = pending.get(type + ":" + a.memId);
		if (o == null) return fail("订单不存在，请重新下单");
		float amount;
		try {
			amount = Float.parseFloat(r.get("o"));
		} catch (NumberFormatException e) {
			return fail("金额错误");
		}
		if (Math.abs(amount - o.amount) > 0.001) return fail("订单金额不符");
		JSONObject params = r.get("r").isEmpty() ? new JSONObject() : new JSONObject(r.get("r"));
		double off = 0;
		JSONObject coupon = params.optJSONObject("coupon");
		if (coupon != null) {
			JSONObject c = null;
			for (JSONObject x : couponsOf(a.memId)) {
				if (x.optString("id").equals(coupon.optString("id")) && !x.optBoolean("used")) c = x;
			}
			if (c == null) return fail("代金券不可用");
			if (c.optDouble("threshold", 0) > o.amount) return fail("未达到代金券使用门槛");
			Role role = GameServer.role(a.memId, r.get("i"), r.get("p"));
			if (c.optInt("threshold_role_lv") > (role == null ? 0 : role.level)) return fail("角色等级不足");
			off += coupon.optDouble("amount", 0);
		}
		JSONObject ptb = params.optJSONObject("ptb");
		if (ptb != null && "game".equals(type)) {
			if (ptb.optInt("count") > a.ptb) return fail("平台币余额不足");
			off += ptb.optDouble("amount", 0);
		}
		o.payParams = params;
		o.payway = r.get("j");
		o.payable = Math.round((o.amount - off) * 100) / 100f;
		pending.remove(type + ":" + a.memId);
		if (o.payable <= 0 && "game".equals(type)) {
			markPaid(o.id);
			return ok("支付成功", new JSONObject().put("a", o.id));
		}
		o.payUrl = "h5".equals(wayType(o.payway)) ? GameServer.base() + "/pay/h5.html?order=" + o.id
				: "order_id=" + o.id + "&amount=" + o.payable + "&payway=" + o.payway;
		return ok("下单成功", new JSONObject().put("a", o.id).put("b", o.payUrl));
	}

	/** "sdk" / "h5" of a pay way id in payConfig. */
	static String wayType(String id) {
		JSONObject and = payConfig.optJSONObject("payway20190507").optJSONObject("and");
		for (String k : new String[]{"a", "b"}) {
			JSONObject w = and.optJSONObject(k);
			if (w != null && id.equals(String.valueOf(w.optInt("id")))) return w.optString("type");
		}
		return "";
	}

	/** The pay part of /sdk/info.php: payConfig, ptb_remain, role.lv of role p on server i. */
	static void payInfo(Account a, Req r, JSONObject data) throws Exception {
		JSONObject cfg = new JSONObject(payConfig.toString());
		for (java.util.Iterator<String> it = cfg.keys(); it.hasNext(); ) {
			String k = it.next();
			data.put(k, cfg.get(k));
		}
		Role role = GameServer.role(a.memId, r.get("i"), r.get("p"));
		data.put("ptb_remain", String.valueOf(a.ptb));
		data.put("role", new JSONObject().put("lv", role == null ? 0 : role.level));
	}
}
