/*
 * Helpers for reading a JSONObject. isNull treats a missing key, JSON null, the text "null" or an
 * empty string as absent. buildDevice turns a risk-check response into one report string whose
 * lines are separated by <br/>. When YTAppService.deviceInfo is set it comes first, followed by
 * the score and level, each check item, then the game section and the anti-cheat section. Both
 * methods log their errors and swallow them, so callers get false or a partial report instead of
 * an exception.
 */
package com.game.sdk.utils;

import android.util.Log;

import com.game.sdk.YTAppService;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
 /**
  * The checks run in order and stop at the first match. JSONObject.isNull is true for both a
  * missing key and JSON null, so getString is only reached for keys that are present and not null.
  * Example: {"a":"null"} gives true through the "null" text check, and {"a":"x"} gives false.
  */
 public static Boolean isNull(JSONObject jsonObj, String key) {
  Boolean status = false;
  try {
   if (jsonObj.isNull(key)) {
    status = true;
   } else if (JSONObject.NULL == jsonObj.getString(key)) {
    status = true;
   } else if ("null".equals(jsonObj.getString(key))) {
    status = true;
   } else if ("".equals(jsonObj.getString(key))) {
    status = true;
   }
  } catch (JSONException e) {
   // A JSONException leaves status at false, so a key that cannot be read is reported as not null.
   Log.e("catch", "err: ", e);
  }
  return status;
 }
 
 /**
  *拼接设备信息
  */
 public static String buildDevice(JSONObject json) {
 	// The builder is declared outside the try, so text appended before an exception is still
 	// returned.
 	StringBuilder sb = new StringBuilder();
 	try {
 		// A null json returns an empty string; even the device info is skipped.
 		if (json != null) {
 			
 			// The shared device info string is only added when json is non-null, and always as the
 			// first line.
 			if(YTAppService.deviceInfo != null){
 				sb.append(YTAppService.deviceInfo);
 				sb.append("<br/>");
 			}
 			
 			sb.append("总分："+json.optString("total_score")+"<br/>");
 			sb.append("等级："+json.optString("cheat_level")+"<br/>");
 			
 			// Each of the 11 entries below is read without its own null check, so each is expected
 			// to be an object. If one is absent, the exception is caught at the end and the report
 			// stops after the lines already appended.
 			JSONObject check_items = json.optJSONObject("check_items");
 			if(check_items != null) {
 				JSONObject installed_app = check_items.optJSONObject("installed_app");
 	 			// Each line has the form label:加分：<add>  作弊：<is_cheat>. optString gives "" for a
 	 			// missing field, so {"add":"5"} prints 加分：5 followed by an empty cheat value.
 	 			sb.append("安装应用:加分："+installed_app.optString("add")+"  作弊："+installed_app.optString("is_cheat"));
 	 			sb.append("<br/>");
 	 			
 	 			JSONObject device_model = check_items.optJSONObject("device_model");
 	 			sb.append("设备型号:加分："+device_model.optString("add")+"  作弊："+device_model.optString("is_cheat"));
 	 			sb.append("<br/>");
 	 			
 	 			JSONObject os_version = check_items.optJSONObject("os_version");
 	 			sb.append("os:加分："+os_version.optString("add")+"  作弊："+os_version.optString("is_cheat"));
 	 			sb.append("<br/>");
 	 			
 	 			JSONObject has_sim_card = check_items.optJSONObject("has_sim_card");
 	 			sb.append("sim:加分："+has_sim_card.optString("add")+"  作弊："+has_sim_card.optString("is_cheat"));
 	 			sb.append("<br/>");
 	 			
 	 			JSONObject is_simulator = check_items.optJSONObject("is_simulator");
 	 			sb.append("模拟器:加分："+is_simulator.optString("add")+"  作弊："+is_simulator.optString("is_cheat"));
 	 			sb.append("<br/>");
 	 			
 	 			JSONObject is_rooted = check_items.optJSONObject("is_rooted");
 	 			sb.append("是否root:加分："+is_rooted.optString("add")+"  作弊："+is_rooted.optString("is_cheat"));
 	 			sb.append("<br/>");
 	 			
 	 			JSONObject anonymous_ip = check_items.optJSONObject("anonymous_ip");
 	 			sb.append("匿名IP:加分："+anonymous_ip.optString("add")+"  作弊："+anonymous_ip.optString("is_cheat"));
 	 			sb.append("<br/>");
 	 			
 	 			JSONObject reg_cnt_of_ip = check_items.optJSONObject("reg_cnt_of_ip");
 	 			sb.append("同IP注册总数（3个/分钟）:加分："+reg_cnt_of_ip.optString("add")+"  作弊："+reg_cnt_of_ip.optString("is_cheat"));
 	 			sb.append("<br/>");
 	 			
 	 			JSONObject reg_cnt_of_deviceid = check_items.optJSONObject("reg_cnt_of_deviceid");
 	 			sb.append("同设备注册数（5个/天）:加分："+reg_cnt_of_deviceid.optString("add")+"  作弊："+reg_cnt_of_deviceid.optString("is_cheat"));
 	 			sb.append("<br/>");
 	 			
 	 			JSONObject device_info = check_items.optJSONObject("device_info");
 	 			sb.append("设备信息:加分："+device_info.optString("add")+"  作弊："+device_info.optString("is_cheat"));
 	 			sb.append("<br/>");
 	 			
 	 			JSONObject network_type = check_items.optJSONObject("network_type");
 	 			sb.append("网络类型:加分："+network_type.optString("add")+"  作弊："+network_type.optString("is_cheat"));
 	 			// The last check item ends with two breaks, which leaves a blank line before the
 	 			// game section.
 	 			sb.append("<br/><br/>");
 			}
 			// 游戏信息
 			JSONObject game_info = json.optJSONObject("game_info");
 			// game_info and anticheat_settings are optional. When either is absent, its whole
 			// section, heading included, is left out.
 			if (game_info != null) {
 				sb.append("游戏信息:");
 				sb.append("<br/>");
 				sb.append("游戏名称:" + game_info.optString("name"));
 				sb.append("<br/>");
 				sb.append("游戏类型:" + game_info.optString("classify"));
 				sb.append("<br/>");
 				sb.append("开启一键注册:" + game_info.optString("open_register_one"));
 				sb.append("<br/>");
 				sb.append("开启图片验证码:" + game_info.optString("open_pic_captcha"));
 				sb.append("<br/>");
 			}
 			// 反作弊配置
 			JSONObject anticheat_settings = json.optJSONObject("anticheat_settings");
 			if (anticheat_settings != null) {
 				sb.append("反作弊配置:");
 				sb.append("<br/>");
 				sb.append("黑名单IP:" + anticheat_settings.optString("blacklist_ips"));
 				sb.append("<br/>");
 				sb.append("黑名单设备:" + anticheat_settings.optString("blacklist_deviceids"));
 				sb.append("<br/>");
 				sb.append("白名单IP:" + anticheat_settings.optString("whitelist_ips"));
 				sb.append("<br/>");
 				sb.append("白名单设备:" + anticheat_settings.optString("whitelist_deviceids"));
 				sb.append("<br/>");
 				sb.append("指定的游戏ID:" + anticheat_settings.optString("open_anticheat_app_ids"));
 				sb.append("<br/>");
 				sb.append("匿名IP:" + anticheat_settings.optString("anonymous_ips"));
 				sb.append("<br/>");
 				sb.append("受限安卓设备:" + anticheat_settings.optString("limited_android_device_models"));
 				sb.append("<br/>");
 				sb.append("受限安卓系统:" + anticheat_settings.optString("limited_android_os_versions"));
 				sb.append("<br/>");
 			}
 		}

 	} catch (Exception e) {
			// Any Exception is caught here, including one from a missing check item, so the method
			// never throws.
			Log.e("catch", "err", e);
 	}
		return sb.toString();

 }
 
}
