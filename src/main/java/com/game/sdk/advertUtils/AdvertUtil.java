/*
 * Fans the game's lifecycle, account and payment events out to the per-platform advert helpers.
 * Activate, register and pay first fetch the advert configuration with
 * SdkNetCodeData.getAdvertInfo. They then hand that configuration, the platform and a stage name
 * to AdvertInitUtil.buildAdConfigInfo. Create-role skips the fetch and uses a config the caller
 * already holds. Resume, pause, destroy, level, login and uid calls go straight to the Kuaishou,
 * Toutiao and iQIYI helpers without any configuration.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.callback.AdvertCallback;
import com.game.sdk.domain.SdkNetCodeData;
import com.game.sdk.utils.Logger;

import org.json.JSONObject;

/**
 * 做广告回传时的总得管理类
 */

public class AdvertUtil {

	public static void advertOnCreate() {

	}
	// 获取广告配置后进行激活回传
	public static void advertActivate(final Activity activity) {

		SdkNetCodeData.getAdvertInfo(activity, new AdvertCallback() {
			@Override
			public void onAdvertInfo(JSONObject config, String platform) {
				// A null config means there is nothing to report, so activation stops before any
				// platform is touched.
				if (config == null) {
					return;
				}

				AdvertInitUtil.buildAdConfigInfo(activity,config,platform,"activate");
			}
		});
	}


	public static void advertOnResume(Activity activity) {
		KuaiShouUtil.resume(activity);
		TouTiaoUtil.onResume(activity);

		AqiYAdvertUtil.resume(activity);
	}

	public static void advertOnPause(Activity activity) {
		KuaiShouUtil.pause(activity);
		TouTiaoUtil.onPause(activity);

	}

	public static void advertDestroy() {

		TouTiaoUtil.clearOaidObserver();
		KuaiShouUtil.destroy();
		AqiYAdvertUtil.destroy();
	}

	// 调用注册的接口
	public static void advertOnRegister(final Activity activity,String registerType) {
		SdkNetCodeData.getAdvertInfo(activity, new AdvertCallback() {
			@Override
			public void onAdvertInfo(JSONObject config, String platform) {
				if (config == null) {
					return;
				}
				// The platform comes from the callback, so the registerType passed in by the caller
				// is never used.
				AdvertInitUtil.buildAdConfigInfo(activity,config,platform,"register");
			}
		});
	}



	public static void advertCreateRole(Activity activity, String roleId,
			String roleName, String serverRoleId,JSONObject config, String platform) {
		Logger.msg("创建角色广告回传开始");
		// Role data is stored before the create_role stage is built, so it is already in place
		// when buildAdConfigInfo runs.
		AdvertInitUtil.setAdRoleData(roleId,roleName,serverRoleId);
		AdvertInitUtil.buildAdConfigInfo(activity,config,platform,"create_role");

	}

	public static void advertOrderPayed(Activity activity, String contentType,
			String productName, String payway, float money,
			boolean realpay, String orderId) {
		SdkNetCodeData.getAdvertInfo(activity, new AdvertCallback() {
			@Override
			public void onAdvertInfo(JSONObject config, String platform) {
				// Pay data is stored first, so the pay stage is built with the contentType, amount
				// and orderId given here.
				AdvertInitUtil.setAdPayData(contentType,productName,payway,money,orderId);
				AdvertInitUtil.buildAdConfigInfo(activity,config,platform,"pay");
			}
		});
	}

	public static void advertRequestPermissionResult(Context context, int requestCode,
			String[] permissions, int[] grantResults) {

		BaiduUtil.baiduOnRequestPermissionsResult(context,requestCode,permissions,grantResults);
	}


	// 更新角色等级
	public static void advertUpgradeRole(String level){
		// A null or empty level is dropped silently; only text that parses as an int, such as
		// "10", reaches Toutiao and Kuaishou.
		if (!TextUtils.isEmpty(level)) {
			// Non-numeric text such as "Lv10" is not reported to the platforms.
			try {
				int roleLevel = Integer.parseInt(level);
				TouTiaoUtil.onEventUpdateLevel(roleLevel);
				KuaiShouUtil.upgradeRole(roleLevel);
			} catch (NumberFormatException e) {
				Logger.msg("角色等级不是整数，不上报广告平台 level = " + level);
			}
		}
	}

	//登录
	public static void advertLogin(String gameUserId){
		TouTiaoUtil.onEventLogin(gameUserId, true);
	}



	public static void setAdvertUid(String uid) {
		TouTiaoUtil.setUserUniqueId(uid);
	}





	/**
	 *    设置百度和爱奇艺的 oaid
	 */

	public static void setOaid(Context context,String oaid){
		// Baidu receives the value even when it is empty, while the iQIYI setter keeps its
		// previous OAID for empty input.
		BaiduUtil.setBaiDuOaid(context,oaid);
		AqiYAdvertUtil.setOaid(oaid);
	}
}
