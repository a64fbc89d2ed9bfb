package com.game.stub.server;

import com.game.stub.server.GameServer.Account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.game.stub.server.GameServer.fail;
import static com.game.stub.server.GameServer.ok;
import static com.game.stub.server.GameServer.route;

/**
 * Stand-in server routes of the ui area: float menu, notices and their read marks, the
 * H5 pages the menu names and the tab icons. Part of the stand-in for the game's backend server
 * (see GameServer).
 */
public class UiRoutes {

	/** Float menu items {title, url, normal_icon, selected_icon}; values starting with "/" get the server base. */
	public static JSONArray menu;
	/** Notices {id, content}; announcement.php leaves out those the user marked read. */
	public static final List<JSONObject> notices = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Read marks "mem_id:id" from markRead. */
	public static final Set<String> readMarks = ConcurrentHashMap.newKeySet();

	static void register() {
		notices.clear();
		readMarks.clear();
		menu = new JSONArray();
		String[][] items = {{"我的", "userIndex"}, {"福袋", "luckybagIndex"}, {"红包", "redpacketIndex"}, {"客服", "serviceIndex"}};
		try {
			for (int i = 0; i < items.length; i++) {
				menu.put(new JSONObject().put("title", items[i][0]).put("url", "/public/dist/index.html#/" + items[i][1])
						.put("normal_icon", "/static/tab" + i + ".png").put("selected_icon", "/static/tab" + i + "_on.png"));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		route("/float.php/Api/Index", r -> {
			if (r.user() == null) return fail("请先登录");
			JSONArray out = new JSONArray();
			for (int i = 0; i < menu.length(); i++) {
				JSONObject item = new JSONObject(menu.getJSONObject(i).toString());
				for (String k : new String[]{"url", "normal_icon", "selected_icon"}) {
					if (item.optString(k).startsWith("/")) item.put(k, GameServer.base() + item.optString(k));
				}
				out.put(item);
			}
			return ok("", new JSONObject().put("menu", out));
		});

		route("/sdk/game/announcement.php", r -> {
			Account a = r.user();
			JSONArray out = new JSONArray();
			synchronized (notices) {
				for (JSONObject n : notices) {
					if (a == null || !readMarks.contains(a.memId + ":" + n.optString("id"))) out.put(n);
				}
			}
			return ok("", out);
		});

		route("/index.php/Api/Announce/markRead", r -> {
			if (r.get("id").isEmpty() || r.get("mem_id").isEmpty()) return fail("参数错误");
			readMarks.add(r.get("mem_id") + ":" + r.get("id"));
			return ok("", "");
		});

		route("/public/dist/index.html", r -> GameServer.html("个人中心", "<div id=\"app\">悬浮窗页面</div>"));
		route("/public/dist/online_customer/online_customer_service.html", r -> GameServer.html("在线客服", "<p>在线客服</p>"));
		for (int i = 0; i < items.length; i++) {
			final int color = 0x3080C0 + i * 0x202000;
			route("/static/tab" + i + ".png", r -> GameServer.png(24, 24, 0x999999));
			route("/static/tab" + i + "_on.png", r -> GameServer.png(24, 24, color));
		}
	}

	/** Adds a notice {id, content}. */
	public static void addNotice(String id, String content) {
		try {
			notices.add(new JSONObject().put("id", id).put("content", content));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
