package com.game.stub.server;

import com.game.stub.server.GameServer.Account;
import com.game.stub.server.GameServer.Req;

import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import static com.game.stub.server.GameServer.fail;
import static com.game.stub.server.GameServer.ok;
import static com.game.stub.server.GameServer.reply;
import static com.game.stub.server.GameServer.route;

/**
 * Stand-in server routes of the login area: account and phone login/registration,
 * SMS and image codes, password reset, real-name check and the user part of /sdk/info.php.
 * Part of the stand-in for the game's backend server (see GameServer).
 */
public class LoginRoutes {

	/** 实名开关 sent in info.php: 0 off, 1 closable, 2 forced. */
	public static int identitySwitch;
	public static boolean identitySwitchCpControl;
	/**
	 * When true, registerNew / registerMobile(q=0) / loginMobile(q=0) answer 9001 unless xx has
	 * shumeiRId or the image code was checked since the last such request.
	 */
	public static boolean captchaRequired;
	/** An image code passed checkVerify and no captcha-guarded request used it yet. */
	static volatile boolean imageVerified;
	/** SMS codes issued, by mobile. */
	public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	/** Last image code served by /index.php/Web/Register/verify (null before). */
	public static volatile String imageCode;
	/** One-click login tokens a test hands out: token -> mobile. */
	public static final Map<String, String> oneClickTokens = new ConcurrentHashMap<>();

	private static final Random random = new Random();

	static void register() {
		identitySwitch = 0;
		identitySwitchCpControl = false;
		captchaRequired = false;
		smsCodes.clear();
		imageCode = null;
		imageVerified = false;
		oneClickTokens.clear();

		route("/sdk/login.php", r -> {
			Account a = GameServer.byName(r.get("b"));
			if (a == null) return fail("账号不存在");
			if (!a.password.equals(r.get("h"))) return fail("密码错误");
			return GameServer.login(a, "登录成功");
		});

		// 一键注册：只给出建议的账号密码，不建账号
		route("/sdk/registerOne.php", r -> {
			String name;
			do {
				name = "yt" + (100000 + random.nextInt(900000)) + "a";
			} while (GameServer.byName(name) != null);
			return ok("", new JSONObject().put("a", name).put("b", "pw" + (100000 + random.nextInt(900000))));
		});

		route("/sdk/registerNew.php", r -> {
			if (needsCaptcha(r)) return reply(9001, "请完成验证", "");
			String name = r.get("b"), pw = r.get("h");
			if (!name.matches("[A-Za-z0-9_]{6,16}")) return fail("账号为6-16位字母或数字");
			if (pw.length() < 6 || pw.length() > 16) return fail("密码为6-16位");
			if (GameServer.byName(name) != null) return fail("账号已存在");
			return GameServer.login(GameServer.register(name, pw, ""), "注册成功");
		});

		route("/sdk/registerMobile.php", r -> {
			String mobile = r.get("s");
			if (!"1".equals(r.get("q"))) {
				if (needsCaptcha(r)) return reply(9001, "请完成验证", "");
				if (GameServer.byMobile(mobile) != null || GameServer.byName(mobile) != null) return fail("该手机号已注册");
				return sendSms(mobile);
			}
			if (!checkSms(mobile, r.get("r"))) return fail("验证码错误");
			// the web page registers with the SMS code alone (empty password) and then logs in by SMS
			String pw = r.get("h");
			if (!pw.isEmpty() && (pw.length() < 6 || pw.length() > 16)) return fail("密码为6-16位");
			if (GameServer.byMobile(mobile) != null || GameServer.byName(mobile) != null) return fail("该手机号已注册");
			return GameServer.login(GameServer.register(mobile, pw, mobile), "注册成功");
		});

		route("/sdk/loginMobile.php", r -> {
			String mobile = r.get("s");
			if (!"1".equals(r.get("q"))) {
				if (needsCaptcha(r)) return reply(9001, "请完成验证", "");
				return sendSms(mobile);
			}
			if (!checkSms(mobile, r.get("r"))) return fail("验证码错误");
			Account a = GameServer.byMobile(mobile);
			return GameServer.login(a != null ? a : GameServer.register(mobile, "", mobile), "登录成功");
		});

		route("/sdk/loginMobileOneClick.php", r -> {
			String mobile = oneClickTokens.get(r.xx().optString("token"));
			if (mobile == null) return fail("一键登录失败，请使用其他方式登录");
			Account a = GameServer.byMobile(mobile);
			return GameServer.login(a != null ? a : GameServer.register(mobile, "", mobile), "登录成功");
		});

		route("/index.php/Web/Api/sendSmsCode", r -> sendSms(r.get("mobile")));

		route("/index.php/Web/Api/resetPwdByMobile", r -> {
			Account a = GameServer.byMobile(r.get("mobile"));
			if (a == null) return fail("该手机号未注册");
			if (!checkSms(r.get("mobile"), r.get("code"))) return fail("验证码错误");
			if (r.get("newpwd").length() < 6 || !r.get("newpwd").equals(r.get("newpwd2"))) return fail("密码格式错误");
			a.password = r.get("newpwd");
			return ok("密码重置成功", "");
		});

		route("/index.php/Web/Register/verify", r -> {
			imageCode = String.valueOf(1000 + random.nextInt(9000));
			return GameServer.png(80, 30, 0xE0E0E0);
		});

		route("/index.php/Web/Api/checkVerify", r -> {
			if (imageCode == null || !imageCode.equalsIgnoreCase(r.get("code"))) return fail("验证码错误");
			imageVerified = true;
			return ok("验证成功", "");
		});

		route("/sdk/user/identity.php", r -> {
			Account a = r.user();
			if (a == null) return fail("请先登录");
			JSONObject xx = r.xx();
			String name = xx.optString("realname"), id = xx.optString("idcard");
			if (name.trim().isEmpty() || !id.matches("\\d{17}[\\dXx]")) return fail("姓名或身份证号码错误");
			a.realname = name;
			a.idcard = id;
			return ok("认证成功", new JSONObject().put("realname", name).put("idcard", id));
		});

		route("/public/dist/sdk_register/phone_login_and_register.html", r -> GameServer.html("手机登录", "<p>手机号登录/注册</p>"));
		route("/public/dist/sdk_register/phone_register.html", r -> GameServer.html("手机注册", "<p>手机号注册</p>"));
		route("/public/dist/sdk_register/register_one.html", r -> GameServer.html("一键注册", "<p>账号注册</p>"));
	}

	private static boolean needsCaptcha(Req r) {
		boolean verified = imageVerified;
		imageVerified = false;
		return captchaRequired && r.xx().optString("shumeiRId").isEmpty() && !verified;
	}

	private static JSONObject sendSms(String mobile) {
		if (!mobile.matches("1\\d{10}")) return fail("手机号格式错误");
		smsCodes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
		return ok("发送成功", "");
	}

	private static boolean checkSms(String mobile, String code) {
		String issued = smsCodes.get(mobile);
		if (issued == null || !issued.equals(code)) return false;
		smsCodes.remove(mobile);
		return true;
	}

	/** The user part of /sdk/info.php (UserInfoBean keys). */
	static void userInfo(Account a, JSONObject data) throws Exception {
		data.put("id", a.memId).put("username", a.username).put("mobile", a.mobile).put("nickname", a.username)
				.put("avatar", "").put("email", "").put("realname", a.realname).put("idcard", a.idcard)
				.put("identity_switch", identitySwitch).put("identity_switch_cp_control", identitySwitchCpControl)
				.put("remain", String.valueOf(a.ptb)).put("integral", "0");
	}
}
