/*
 * Forwards Baidu conversion events to AdvertPluginLoader, packing extra values as JSON for
 * otherAction calls. Unlike the Kuaishou and iQIYI helpers, it keeps no init flag and writes no
 * AdvertCallBackLog entries of its own.
 */
package com.game.sdk.advertUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.plugin.AdvertPluginLoader;
import com.game.sdk.plugin.PluginParams;
import com.game.sdk.utils.Logger;

import org.json.JSONObject;

public class BaiduUtil {
	
	
	public static void activateAction(Activity activity ){
		AdvertPluginLoader.activateAdvert(activity);
	}
	
	public static void registerAction(Activity activity ){
		
		AdvertPluginLoader.registerAdvert(activity);
	}
	
	
	public static void purchaseAction(Context context ,float money ,String orderId){
				
		AdvertPluginLoader.purchaseAdvert(context,money, orderId);
		
	}

	
	public static void createRoleAction(Activity activity , String roleName,String rolesdkId){
		// JSON errors are caught here, so a failed put never propagates to the caller; the plugin
		// is simply not called.
		try {
			JSONObject params = new JSONObject();
			params.put("roleName", roleName);
			params.put("rolesdkId", rolesdkId);
			
			AdvertPluginLoader.otherAction(activity,PluginParams.CREATE_ROLE,params);
		} catch (Exception e) {
			Logger.msgAdvert("baidu->createRoleAction->出错");
			Log.e("err", "err", e.getCause());
		}
	}
	
	// 百度渠道权限回调
	public static void baiduOnRequestPermissionsResult(Context context, int requestCode,
            String[] permissions, int[] grantResults){
		
		// Null arrays end the callback quietly, without reaching the plugin.
		if(permissions == null || grantResults == null)
		{
			return;
		}
		
		// The plugin gets the full arrays, but only when READ_PHONE_STATE is among the requested
		// permissions, and only once because of the early return.
		for(int i = 0;i < permissions.length;i++){
			
			if(TextUtils.isEmpty(permissions[i])) continue;
			
			if(permissions[i].equals(Manifest.permission.READ_PHONE_STATE))
			{
				Logger.msgAdvert("检测到READ_PHONE_STATE权限  所以准备回调广告");
				
				AdvertPluginLoader.handlePermissionsResult(context,requestCode,permissions,grantResults);
			
				return;
			}
			
		}
	}

	// 百度渠道调用oaid
	public static void setBaiDuOaid(Context context, String oaid){
		try {
			// The OAID is wrapped as {"oaid": value}, even when the value is empty.
			JSONObject params = new JSONObject();
			params.put("oaid", oaid);

			AdvertPluginLoader.otherAction(context, PluginParams.SET_OAID,params);
		} catch (Exception e) {
			Log.e("err", "err", e.getCause());
		}
	}
}
