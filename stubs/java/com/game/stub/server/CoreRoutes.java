package com.game.stub.server;

import com.game.stub.server.GameServer.Account;
import com.game.stub.server.GameServer.Req;
import com.game.stub.server.GameServer.Role;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.game.stub.server.GameServer.fail;
import static com.game.stub.server.GameServer.ok;
import static com.game.stub.server.GameServer.route;

/**
 * Stand-in server routes of the core area: init, heartbeat, addUserRole, watchAd,
 * addclientlog, logout, info (merging the login, pay and advert parts) and the agreement pages.
 * Part of the stand-in for the game's backend server (see GameServer).
 */
public class CoreRoutes {

	/** Init answer's data (what InitUtil reads); a test may change it before init. */
	public static JSONObject initData;
	/** version_check sent by init and heartbeat: url "" = no update. */
	public static JSONObject versionCheck;
	/** Logs received by addclientlog ("log" of xx). */
	public static final List<String> clientLogs = Collections.synchronizedList(new ArrayList<String>());
	/** Ad events received by watchAd (xx: eventId, orderId, roleId, areaId) with "mem_id". */
	public static final List<JSONObject> adEvents = Collections.synchronizedList(new ArrayList<JSONObject>());

	static void register() {
		clientLogs.clear();
		adEvents.clear();
		try {
			versionCheck = new JSONObject("{\"url\":\"\",\"game_version\":\"1.0.0\",\"tip\":\"\",\"forceupdate\":\"0\"}");
			initData = new JSONObject()
					.put("announce", "")
					.put("ali_dypns_auth", "local-phone-auth-key")
					.put("game_info", new JSONObject("{\"name\":\"示例游戏\",\"classify\":\"\",\"open_register_one\":1,"
							+ "\"open_pic_captcha\":0,\"pic_captcha_vendor\":1}"))
					.put("default_login", 2)
					.put("service_id", "")
					.put("debug_mode", 0)
					.put("ad_log", 1);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		route("/sdk/init.php", r -> ok("初始化成功", new JSONObject(initData.put("version_check", versionCheck).toString())));

		route("/sdk/heartbeat.php", r -> ok("", new JSONObject().put("version_check", versionCheck)));

		// 角色上报：同一用户、区服、角色 id 只存一份，等级取最新
		route("/sdk/user/addUserRole.php", r -> {
			Account a = r.user();
			if (a == null) return fail("请先登录");
			if (r.get("p").isEmpty() || r.get("i").isEmpty()) return fail("角色信息不完整");
			Role role = GameServer.role(a.memId, r.get("i"), r.get("p"));
			if (role == null) {
				role = new Role();
				role.id = GameServer.newId();
				role.memId = a.memId;
				role.serverId = r.get("i");
				role.roleId = r.get("p");
				GameServer.roles.add(role);
			}
			role.serverName = r.get("k");
			role.roleName = r.get("l");
			try {
				role.level = Integer.parseInt(r.get("m").trim());
			} catch (NumberFormatException e) {
				return fail("角色等级错误");
			}
			return ok("上报成功", new JSONObject().put("id", role.id));
		});

		route("/sdk/iaa/watchAd.php", r -> {
			Account a = r.user();
			if (a == null) return fail("请先登录");
			JSONObject ev = r.xx();
			if (ev.optString("eventId").isEmpty()) return fail("事件id不能为空");
			adEvents.add(ev.put("mem_id", a.memId));
			return ok("上报成功", "");
		});

		route("/sdk/addclientlog.php", r -> {
			clientLogs.add(r.xx().optString("log"));
			return ok("", "");
		});

		route("/sdk/logout.php", r -> {
			Account a = r.user();
			if (a == null) return fail("未登录");
			a.token = null;
			return ok("退出成功", "");
		});

		// info：广告配置（无用户也答）+ 用户资料（LoginRoutes）+ 支付资料（PayRoutes）
		route("/sdk/info.php", CoreRoutes::info);

		route("/public/dist/sdk_agreement/privacy_agreement.html", r -> GameServer.html("用户协议",
				"<h3>用户协议与隐私协议</h3><p>本页由本地替身服务器提供。</p>"));
		route("/index.php/Web/h5/clientContent", r -> GameServer.html("《用户协议》和《隐私协议》",
				"<p>用户协议与隐私协议（本地页面）</p>"));
	}

	static Object info(Req r) throws Exception {
		JSONObject data = new JSONObject(AdvertRoutes.adConfig.toString());
		Account a = r.user();
		if (a == null && !r.get("v").isEmpty()) return fail("登录已失效，请重新登录");
		if (a != null) {
			LoginRoutes.userInfo(a, data);
			PayRoutes.payInfo(a, r, data);
		}
		return ok("", data);
	}
}
