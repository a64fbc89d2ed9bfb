/*
 * Runs SDK initialization as a chain of background tasks. sdkInit checks the network, reads the
 * game ids and device data, and then runs RomInfoTask. Its success callback builds deviceInfo and
 * calls requestInit, which posts the init request. On success the response is stored and parsed
 * into configJson, and applyConfig copies it into the static YTAppService switches. Phone-auth
 * setup, ad activation and a version check follow, and onInitSuccess is posted only when no update
 * is pending. On failure the inited flag is saved as false and onInitFail gets the server message
 * or a default.
 */
package com.game.sdk.init;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.advertUtils.AdvertUtil;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.bean.Version;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.callback.RomInfoCallBack;
import com.game.sdk.domain.InitTask;
import com.game.sdk.domain.RomInfoTask;
import com.game.sdk.domain.base.ConfigHolder;
import com.game.sdk.domain.base.HttpHelper;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.ReadConfig;
import com.game.sdk.utils.RomUtils;
import com.game.sdk.view.dialog.VersionUpdateManager;
import com.game.sdk.view.login.PhoneAuthManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 初始化：采集设备信息 -> 请求 /sdk/init.php -> 保存后台配置 -> 版本检查 -> 回调游戏
 */
public class InitUtil {

	/**
	 * A null context returns without calling the callback at all; with no network, the toast and
	 * onInitFail happen at once on the caller's thread.
	 */
	public static void sdkInit(final Activity context, final Handler handler, final InitCallback callback) {
		if (context == null) {
			return;
		}
		if (!HttpHelper.isNetworkAvailable(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			if (callback != null) {
				callback.onInitFail("请检查网络");
			}
			return;
		}
		ReadConfig.getGameAndAppId(context);
		RomUtils.initDeviceMsg(context);
		// 设备信息采集完成后再请求初始化
		new RomInfoTask(context, new RomInfoCallBack() {
			@Override
			public void onSuccess(String json) {
				// requestInit is reached only from here, so the init request is never sent before
				// deviceInfo has been set from the RomInfoTask JSON.
				YTAppService.deviceInfo = RomUtils.appand119UUid(context, RomUtils.appandGpu(json));
				requestInit(context, handler, callback);
			}
		}).executeOnExecutor(YTAppService.threadPool);
	}

	private static void requestInit(final Activity context, final Handler handler, final InitCallback callback) {
		ParamJson paramJson = new ParamJson();
		ParamsObjUtil.setPublicParams(paramJson, "init");
		new InitTask(new NetCallBack() {
			@Override
			public void onNetSuccess(ApiResult result) {
				// The raw string is kept in ConfigHolder even when it fails to parse below.
				ConfigHolder.initData = result.data;
				PreferencesUtil.saveInitedStatus(true, context);
				JSONObject data;
				// Malformed data falls back to an empty object, so applyConfig uses every default
				// instead of failing.
				try {
					data = new JSONObject(result.data);
				} catch (JSONException e) {
					Logger.msg("初始化数据解析异常：" + e.getMessage());
					data = new JSONObject();
				}
				YTAppService.configJson = data;
				applyConfig(context, data);
				PhoneAuthManager.getInstance(context).initAuth(context);
				AdvertUtil.advertActivate(context);
				VersionUpdateManager manager = VersionUpdateManager.getInstance(context);
				// The callback goes to the update manager because, when checkUpdate returns true,
				// the update dialog is what reports success.
				manager.setInitCallback(callback);
				// 有更新时由更新弹窗回调初始化成功
				if (!manager.checkUpdate(new Version(data.optJSONObject("version_check")), "init") && callback != null) {
					// Success is posted to the handler so the game receives it on that handler's
					// thread, while onInitFail is called directly.
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onInitSuccess("初始化成功");
						}
					});
				}
			}

			@Override
			public void onNetFail(ApiResult result) {
				PreferencesUtil.saveInitedStatus(false, context);
				if (callback != null) {
					// A null result or an empty msg gives the default "初始化失败".
					callback.onInitFail(result != null && !TextUtils.isEmpty(result.msg) ? result.msg : "初始化失败");
				}
			}
		}).executeOnExecutor(YTAppService.threadPool, context, Constants.URL_INIT, paramJson.buildParams().toString(), true, true, true, true);
	}

	/**
	 * 后台配置
	 */
	private static void applyConfig(Activity context, JSONObject data) {
		// Each missing key falls back to the default passed to opt; for example, a response
		// without game_info gives openRegisterOne 1, openPicCaptcha 0 and captcha vendor 1.
		YTAppService.phoneAuthKey = data.optString("ali_dypns_auth");
		JSONObject gameInfo = data.optJSONObject("game_info");
		if (gameInfo == null) {
			gameInfo = new JSONObject();
		}
		/*一键注册开关*/
		YTAppService.openRegisterOne = gameInfo.optInt("open_register_one", 1);
		/*图形验证码开关*/
		YTAppService.openPicCaptcha = gameInfo.optInt("open_pic_captcha", 0);
		/*验证码厂商*/
		PreferencesUtil.savecaptcha_vendor(gameInfo.optInt("pic_captcha_vendor", 1), context);
		/*浮窗类型*/
		if (data.has("float_type")) {
			// Saved only when the key is present, so a stored value survives a response without
			// it.
			PreferencesUtil.saveFloatType(context, data.optString("float_type"));
		}
		/*默认登录页，1为短信登录*/
		YTAppService.defaultLogin = data.optInt("default_login", 2);
		/*客服*/
		YTAppService.serviceId = data.optString("service_id", "");
		/*开发者模式*/
		YTAppService.debugMode = data.optInt("debug_mode", 0) == 1;
		/*广告回传日志*/
		YTAppService.adLogEnabled = data.optInt("ad_log", 1) == 1;
	}
}
