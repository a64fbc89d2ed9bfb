/*
 * Fills a ParamJson with the shared request fields held in YTAppService static state. It then
 * derives an api_token for the named request and signs the result. Signing builds getParamsString,
 * derives an identify key from it with clientKey, stores both on YTAppService and sets the key as
 * params_key. Every field that goes into the string must be set before that signing step.
 */
package com.game.sdk.utils;

import android.text.TextUtils;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.SdkIPV6;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共参数获取
 */
public class ParamsObjUtil {

	/**
	 *重新封装公共参数
	 */
	public static void setPublicParams(ParamJson params,String name) {
		/*设置appid*/
		params.setAppid(YTAppService.appId);

		/*通过所需参数字段设置*/
		if(YTAppService.deviceMsg!=null){
			// Announcement requests skip imei, so that field keeps whatever the caller set, "" on
			// a fresh object.
			if (!"announcement".equals(name)) {
				params.setImei(YTAppService.deviceMsg.imei);
			}
			params.setDeviceinfo(YTAppService.deviceMsg.deviceInfo);
			params.setUserua(YTAppService.deviceMsg.userAgent);
			
			params.setAndroidid(YTAppService.deviceMsg.androidId);
			params.setMac(YTAppService.deviceMsg.mac);
			params.setUUID(YTAppService.deviceMsg.uuid);
			params.setOaid(YTAppService.deviceMsg.oaid);
		}else{
			params.setImei("");
			params.setDeviceinfo("");
			params.setUserua("");
			
			params.setAndroidid("");
			params.setMac("");
			params.setUUID("");
			params.setOaid("");
		}
		
		// A null deviceInfo leaves the field as it was.
		if(YTAppService.deviceInfo!=null){
			params.setDeviceData(YTAppService.deviceInfo);
		}
		
		/*登录后用户token,没登录用空字段*/
		if(YTAppService.userInfo!=null){
			params.setUserid(YTAppService.userInfo.mem_id);
			params.setUser_token(YTAppService.userInfo.user_token);
		}

		/*游戏版本号*/
		if(TextUtils.isEmpty(YTAppService.version)){
			// The game version and SDK version are read from config once and cached in
			// YTAppService. An empty result is read again on the next call.
			YTAppService.version = ReadConfig.getGameVersion(YTSDKManager.getGameContext());
		}
		
		/*SDK 版本*/
		if(TextUtils.isEmpty(YTAppService.sdkVersion)){
			YTAppService.sdkVersion = ReadConfig.getGameSdkVersion(YTSDKManager.getGameContext());
		}
		
		params.setVersion(YTAppService.version);
		params.setVersion_sdk(YTAppService.sdkVersion);
		
		
		/*版本1表示android，2表示ios*/
		params.setFrom("1");
		
		/*机构子包标识*/
		params.setAgentgame(YTAppService.agentGame);
		
		params.setCode(DataSafeUtil.code+"");
		
		/*每个游戏的appid*/
		params.setClient_id(YTAppService.clientId+"");
		
		params.setChildGameId(YTAppService.childGameId);
		
		params.setIpv6(SdkIPV6.IPV6);

		/*api_token（防请求重发）*/
		params.setApi_token(DataSafeUtil.getApiToken(name,System.currentTimeMillis(),YTAppService.clientKey));
		
		/*上网环境标识，默认不传*/
		params.setIpaddrid("");
		
		// Normalizing before signing makes the signed xx text the same as the value that is sent.
		params.setXx(normalizeXxParam(params.getXx()));
		/*用以判断参数是否被修改了*/
		String paramsString = params.getParamsString();
		String key = DataSafeUtil.getIdentifyKey(paramsString,YTAppService.clientKey);

		// These statics hold the string and key from the most recent call, overwriting any earlier
		// values.
		YTAppService.paramsString = paramsString;
		YTAppService.paramsKey = key;

		/*key字段（防参数篡改）*/
		params.setParams_key(key);
	}

	/**
	 * A null or empty input becomes "{}". Valid object text is parsed and written out again, so '{
	 * "a" : 1 }' becomes '{"a":1}'. Text that is not a JSON object becomes "".
	 */
	private static String normalizeXxParam(String xx) {
		JSONObject json;
		try {
			if (TextUtils.isEmpty(xx)) {
				json = new JSONObject();
			} else {
				json = new JSONObject(xx);
			}
			Logger.msg("XX字段 ：： " + json.toString());
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
}
