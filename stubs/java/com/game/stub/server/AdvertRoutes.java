package com.game.stub.server;

import com.iqiyi.qilin.trans.common.StaticConstants;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.game.stub.server.GameServer.ok;
import static com.game.stub.server.GameServer.route;

/**
 * Stand-in server routes of the advert area: ad callback logs, the ad config
 * part of /sdk/info.php and the iQiyi QiLin cloud-config, event-upload and pingback hosts.
 * Part of the stand-in for the game's backend server (see GameServer).
 */
public class AdvertRoutes {

	/** Ad config merged into every /sdk/info.php answer; a test may change it. */
	public static JSONObject adConfig;
	/** iQiyi cloud-config answer (GET /qilin_control?...); a test may change it. */
	public static JSONObject iqiyiCloudConf;
	/** Decoded "xx" of each /sdk/adCallbackLog.php request. */
	public static final List<JSONObject> adLogs = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Form fields of each iQiyi event upload (sid, rid, ost, sv, ts, ecv, e). */
	public static final List<JSONObject> iqiyiUploads = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Body text (URL-decoded) of each iQiyi pingback. */
	public static final List<String> iqiyiPingbacks = Collections.synchronizedList(new ArrayList<String>());

	static void register() {
		adLogs.clear();
		iqiyiUploads.clear();
		iqiyiPingbacks.clear();
		try {
			adConfig = new JSONObject("{\"ad_platform\":\"\",\"activate\":[2],\"register\":[3],\"create_role\":[5],\"pay\":[4]}");
			iqiyiCloudConf = new JSONObject("{\"code\":0,\"msg\":\"ok\",\"sv\":\"1.0.5\",\"d\":0,\"us\":1,\"hbi\":180,"
					+ "\"mbi\":30,\"uli\":60,\"ebl\":[]}");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		route("/sdk/adCallbackLog.php", r -> {
			adLogs.add(r.xx());
			return ok("日志已记录", "");
		});

		route("/qilin_control", r -> r.get("sid").isEmpty() || r.get("e").isEmpty()
				? new JSONObject().put("code", -1).put("msg", "bad request") : iqiyiCloudConf);

		route("/dsp_conversion_cb/sdk", r -> {
			if (r.get("rid").isEmpty() || r.get("e").isEmpty()) {
				return new JSONObject().put("status", "400").put("message", "bad request");
			}
			iqiyiUploads.add(r.params);
			return new JSONObject().put("status", "200").put("message", "success").put("sdp", "sdp" + iqiyiUploads.size());
		});

		route("/scp2.gif", r -> {
			iqiyiPingbacks.add(java.net.URLDecoder.decode(r.body, "UTF-8"));
			return new GameServer.Raw(200, "image/gif", new byte[0]);
		});
	}

	/** Points the iQiyi hosts (StaticConstants) at the server; PINGBACK must be set before QiLinTrans.init. */
	static void pointIqiyi(String base) {
		StaticConstants.CLOUD_SERVER_DOMAIN = base + "/qilin_control?";
		StaticConstants.ENGINE_SERVER_DOMAIN = base + "/dsp_conversion_cb/sdk";
		StaticConstants.PINGBACK_SERVER_DOMAIN = base + "/scp2.gif";
		StaticConstants.LOG_UPLOAD_SERVER_DOMAIN = "";
		StaticConstants.MIXER_SERVER_DOMAIN = base.substring("http://".length());
	}
}
