/*
 * Collects device, network, installed-app and OS facts for the SDK, mostly as static helpers that
 * return "", null, -1 or a fixed fallback instead of throwing. System properties come either from
 * running the getprop shell command or from reflection on the platform's hidden properties class,
 * and the vendor-OS checks build on those and on reflection into a vendor build class.
 * initDeviceMsg gathers identifiers into the shared YTAppService.deviceMsg, which getDeviceId and
 * appandGpu later read. The appand helpers parse a JSON string, add one field and re-serialise it,
 * returning the input unchanged when parsing fails.
 */
package com.game.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.DeviceMsg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RomUtils {
	private final static String tag = "RomUtils";

	/***
	 * 打开设置
	 */
	private static void openAppSettings(Context mContext) {
		Intent intent = new Intent();
		// Starting an activity from a non-Activity context needs a new task, so this flag lets the
		// method work with an application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
		mContext.startActivity(intent);
	}

	/**
	 * 获取当前UA
	 */
	public static String getUserUa(final Context context) {
		// Filled from inside a Runnable, so it must be final and shared. The result is complete
		// within this call only when the call already runs on the chosen activity's UI thread,
		// where runOnUiThread executes the task at once. When neither the game activity nor an
		// Activity context is available, the method returns "".
		final StringBuilder uaBuilder = new StringBuilder("");
		// The game activity registered with YTSDKManager takes priority over the passed context.
		if (YTSDKManager.getGameContext() != null) {
			Logger.msg("获取UA  TSDKManager.getGameContext() ");
			YTSDKManager.getGameContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Below API 19 there is no static default user agent, so a throwaway
						// WebView is created, read and destroyed; this must happen on the UI
						// thread.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							Logger.msg("获取UA  Build.VERSION.SDK_INT < 19");
							WebView webView = new WebView(YTSDKManager.getGameContext());
							uaBuilder.append(webView.getSettings().getUserAgentString());
							webView.destroy();
						} else {
							Logger.msg("获取UA  Build.VERSION.SDK_INT > 19");
							uaBuilder.append(WebSettings.getDefaultUserAgent(YTSDKManager.getGameContext()));
						}
					} catch (Exception e) {
						Log.e("Exception", "err", e.getCause());
					}
				}
			});
		} else if (context instanceof Activity) {
			Logger.msg("获取UA  context instanceof Activity");
			Activity gameActivity = (Activity) (context);
			gameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							Logger.msg("获取UA  Build.VERSION.SDK_INT < 19");
							WebView webView = new WebView(context);
							uaBuilder.append(webView.getSettings().getUserAgentString());
							webView.destroy();
						} else {
							Logger.msg("获取UA  Build.VERSION.SDK_INT > 19");
							uaBuilder.append(WebSettings.getDefaultUserAgent(context));
						}
					} catch (Exception e) {
						Log.e("Exception", "err", e.getCause());
					}
				}
			});

		}
		Logger.msg("获取UA = " + uaBuilder.toString());
		return uaBuilder.toString();
	}

	/**
	 * 判断是否是EMUI手机
	 */
	public static boolean isEMUI() {
		// Case-insensitive exact match on the manufacturer string; checkIsHuaweiRom is
		// case-sensitive but accepts the name anywhere in the string.
		if ("HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取emui版本号
	 */
	public static double getEmuiVersion() {
		try {
			// Takes everything after the first underscore, so "X_9.1" gives 9.1. With no
			// underscore, indexOf is -1 and the whole string is parsed. A value such as "9.1.0"
			// fails parseDouble and, like a missing property, falls back to 4.0.
			String emuiVersion = getSystemProperty("ro.build.version.emui");
			if (emuiVersion != null) {
				int start = emuiVersion.indexOf("_");
				return Double.parseDouble(emuiVersion.substring(start + 1));
			}
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
		}
		return 4.0;
	}

	/**
	 * 获取miui版本号
	 */
	public static int getMiuiVersion() {
		// Drops the first character and parses the rest, so "V12" gives 12; a non-numeric
		// remainder or a missing property gives -1.
		String version = getSystemProperty("ro.miui.ui.version.name");
		if (version != null) {
			try {
				return Integer.parseInt(version.substring(1));
			} catch (Exception e) {
				Log.e(tag, "get miui version code error, version : " + version);
			}
		}
		return -1;
	}

	/**
	 * 获取系统属性
	 */
	public static String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		try {
			// Runs the shell getprop command and keeps only the first output line. readLine gives
			// null when the process prints nothing, and an IOException also yields null.
			java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			Log.e(tag, "Unable to read sysprop " + propName, ex);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e(tag, "Exception while closing InputStream", e);
				}
			}
		}
		return line;
	}

    /**
     * 华为手机检测
     */
    public static boolean checkIsHuaweiRom() {
        // Case-sensitive substring test, unlike isEMUI.
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    /**
     * 360手机检测
     */
    public static boolean checkIs360Rom() {
        // True when the manufacturer contains either marker string, compared case-sensitively.
        return android.os.Build.MANUFACTURER.contains("QiKU") || android.os.Build.MANUFACTURER.contains("360");
    }

    public static String getNewMac() {
        try {
            // Only the interface named wlan0 (any case) is used. Each byte becomes two uppercase
            // hex digits plus a colon, and the last colon is dropped, so bytes 0x0A, 0x1B give
            // "0A:1B". Returns null when that interface has no hardware address, but "" when it is
            // absent or enumeration throws.
            for (NetworkInterface nif : Collections.list(NetworkInterface
                    .getNetworkInterfaces())) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }

                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        mac.append(String.format("%02X:", b));
                    }

                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    //获取imeI
	public static String getImei(Context context) {
		// A null context returns before the permission check, which needs a context.
		if (context == null) {
			Logger.msg("获取imei context = null");
			return "";
		}
		return getImeiNew(context);
	}

	/**
	 * 获取imeiNew
	 */
	public static String getImeiNew(Context context) {
		// Without READ_PHONE_STATE granted nothing is queried and "" is returned, as also happens
		// when the manager is missing or the query throws.
		if (PermissionUtils.selfPermissionGranted(context, android.Manifest.permission.READ_PHONE_STATE)) {
			String imeiNew = "";
			TelephonyManager phone = null;
			try {
				phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (phone != null) {
					// API 26 and above use getImei; older versions fall back to getDeviceId.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						imeiNew = phone.getImei();
					} else {
						imeiNew = phone.getDeviceId();
					}
					Logger.msg("ImeiNew = " + imeiNew);
					return imeiNew;
				}
			} catch (Exception e) {
				Logger.msg("取IMEI异常");
				e.printStackTrace();
			}
		}

		return "";
	}

	/**
	 * 获取双卡imei
	 */
	public static JSONArray invokeImeis(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			if (telephonyManager == null) {
				return new JSONArray();
			}
			Class<?> telephonyClass = telephonyManager.getClass();
			if (telephonyClass == null) {
				return new JSONArray();
			}
			// getDeclaredMethod sees only methods declared by the runtime class itself. A failed
			// lookup, like any invocation error, returns null rather than an empty array; an empty
			// array comes only from a missing manager or class.
			Method getImei = telephonyClass.getDeclaredMethod("getImei", int.class);

			if (getImei == null) {
				return new JSONArray();
			}
			// 卡槽0和卡槽1的imei
			String imei1 = (String) getImei.invoke(telephonyManager, 0);
			String imei2 = (String) getImei.invoke(telephonyManager, 1);
			JSONArray jsonArray = new JSONArray();

			// Slots with an empty or null IMEI are left out, so the array holds zero to two
			// entries in slot order.
			if (!TextUtils.isEmpty(imei1)) {
				jsonArray.put(imei1);
			}

			if (!TextUtils.isEmpty(imei2)) {
				jsonArray.put(imei2);
			}

			Logger.msg("imei = " + jsonArray.toString());
			return jsonArray;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	public static String getAndroidId(Context context) {
		try {
			if (context == null) {
				Log.e(tag, "getAndroidI: context = null");
				return "";
			}
			// Reads ANDROID_ID through Settings.System; an empty value, a null context or an
			// exception all give "".
			String result = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
			Logger.msg("获取的androidId = " + result);
			if (!TextUtils.isEmpty(result)) {
				return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
			}
		} catch (Exception e) {
			Log.e(tag, "getAndroidI: ", e);
		}
		return "";
	}

	public static String getLineNumber(Context context) {
		// Requires READ_PHONE_STATE; the number is returned only when non-empty, otherwise "".
		if (!PermissionUtils.selfPermissionGranted(context, android.Manifest.permission.READ_PHONE_STATE)) {
			return "";
		}
		try {
			if (context != null) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null && !TextUtils.isEmpty(tm.getLine1Number())) {
					return tm.getLine1Number();
				}
			}
		} catch (Exception e) {
			Log.e(tag, "getLineNumber: ", e);
		}
		return "";
	}

	/**
	 * 获取用户手机号、系统版本、品牌和型号
	 */
	public static String getDeviceInfo(Context context) {
		String deviceInfo = "";
		try {
			String versionRelease = android.os.Build.VERSION.RELEASE;
			String brand = android.os.Build.BRAND;
			String model = Build.MODEL;
			// Fields are joined with "||": no phone number, release 10, brand b and model m give
			// "||android10||b||m". The result is "" only if building the string throws.
			deviceInfo = getLineNumber(context) + "||" + "android" + versionRelease + "||" + brand + "||" + model;
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
		}
		return deviceInfo;
	}

	//获取设备启动时间
	public static long getBootTime(Context context) {
		long zeroTime = 0;
		try {
			// Below API 17 this returns 0. Otherwise wall-clock time minus time since boot gives
			// the boot moment in epoch milliseconds, e.g. now 1,000,000 and elapsed 400,000 give
			// 600,000; changing the wall clock later shifts the result.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				return zeroTime;
			}
			long nowMillis = System.currentTimeMillis();
			long sinceBootMillis = SystemClock.elapsedRealtime();
			zeroTime = nowMillis - sinceBootMillis;
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
		}
		return zeroTime;
	}

	/**
	 * 设备是否存在sim卡
	 */
	public static boolean hasSimCard(Context context) {
		boolean hasCard = false;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Absent and unknown SIM states count as no card; every other state counts as present.
			// A null context or manager throws inside the try and leaves false.
			int stateType = tm.getSimState();
			switch (stateType){
				case TelephonyManager.SIM_STATE_ABSENT:
					hasCard = false;
					break;
				case TelephonyManager.SIM_STATE_UNKNOWN:
					hasCard = false;
					break;
				default:hasCard = true;
			}
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
		}
		return hasCard;
	}

	/**
	 * 获取设备当前数据状态
	 */

	public static String getDeviceDataState(Context context) {
		String states = "已连接";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The initial connected label is kept if the query throws; a state outside the four
			// handled ones gives "".
			int stateType = tm.getDataState();
			switch (stateType) {
				case TelephonyManager.DATA_CONNECTED:
					states = "已连接";
					break;
				case TelephonyManager.DATA_DISCONNECTED:
					states = "断开";
					break;
				case TelephonyManager.DATA_CONNECTING:
					states = "正在连接";
					break;
				case TelephonyManager.DATA_SUSPENDED:
					states = "暂停";
					break;
				default:
					states = "";
					break;
			}
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
		}
		return states;
	}

	/**
	 * 获取设备电话类型
	 */

	public static String getDevicePhoneType(Context context) {
		String states = "未知";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Only none, GSM and CDMA get labels; other phone types give "", while an exception
			// keeps the initial unknown label.
			int stateType = tm.getPhoneType();
			switch (stateType) {
				case TelephonyManager.PHONE_TYPE_NONE://0
					states = "未知";
					break;
				case TelephonyManager.PHONE_TYPE_GSM://1
					states = "移动或联通";
					break;
				case TelephonyManager.PHONE_TYPE_CDMA://2
					states = "电信";
					break;
				default:
					states = "";
					break;
			}
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
		}
		return states;
	}

	/**
	 * 用户手机是否是模拟器
	 */
	public static boolean isPhoneImitate(Context context) {
		boolean result = false;
		// All three probes run before any early return, so each is evaluated even when the first
		// one already decides the result.
		boolean hasLight = EmulatorCheck.hasLightSensorManager(context);
		boolean hasBlueTooth = EmulatorCheck.hasBlueTooth(context);
		boolean phoneFeatures = EmulatorCheck.hasEmulatorFeatures(context);
		// Missing light sensor or missing Bluetooth each mark an emulator at once; otherwise the
		// result follows hasEmulatorFeatures.
		if (hasLight) {
			result = false;
		} else {
			return true;
		}

		if (hasBlueTooth) {
			result = false;
		} else {
			return true;
		}
		if(phoneFeatures){
			return  true;
		}else{
			result = false;
		}
		return result;
	}


	/**
	 * 判断设备是否被root
	 */
	public static boolean isRootSystem(Context context) {
		// Root is reported when AExecuteAsRoot finds an su binary either in fixed system
		// directories or on the PATH.
		return AExecuteAsRoot.hasSuInSystemDirs() || AExecuteAsRoot.hasSuInPath();
	}

	public static String getNetworkType(Context context) {
		String strNetworkType = "unknown";
		try{
			ConnectivityManager connectivityManager = ( ConnectivityManager )context.getSystemService( Context.CONNECTIVITY_SERVICE );
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// No active network, a type other than Wi-Fi or mobile, an unlisted mobile subtype, or
			// any exception leaves "unknown".
			if ( networkInfo == null )
			{
				return strNetworkType;
			}
			int nType = networkInfo.getType();
			if ( nType == ConnectivityManager.TYPE_WIFI )
			{
				strNetworkType = "wifi";
			}
			else if ( nType == ConnectivityManager.TYPE_MOBILE ){
				int nSubType = networkInfo.getSubtype();
				TelephonyManager telephonyManager = ( TelephonyManager )context.getSystemService( Context.TELEPHONY_SERVICE );
				// Mobile networks are labelled from the radio subtype, with LTE counted as "4g"
				// only when not roaming.
				if ( nSubType == TelephonyManager.NETWORK_TYPE_LTE
						&& !telephonyManager.isNetworkRoaming() ){
					strNetworkType = "4g";
				}
				else if ( nSubType == TelephonyManager.NETWORK_TYPE_UMTS
						|| nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
						|| nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming() )
				{
					strNetworkType = "3g";
				}
				else if ( nSubType == TelephonyManager.NETWORK_TYPE_GPRS
						|| nSubType == TelephonyManager.NETWORK_TYPE_EDGE
						|| nSubType == TelephonyManager.NETWORK_TYPE_CDMA
						&& !telephonyManager.isNetworkRoaming() )
				{
					strNetworkType = "2g";
				}
			}
		} catch(Exception e){
			Log.e("catch", "err: ", e);
		}
		return strNetworkType;
	}

	/**
	 * 检查用户手机是否安装微信app
	 */
	public static boolean isWeixinAvilible(Context context) {
		String TAG = "text_youpin";
		PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		if (packageManager == null) {
			Log.d(TAG, "packageManager == null");
		}
		// 获取所有已安装程序的包信息
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);

		if (packages == null) {
			Log.d(TAG, "pinfo == null");
			return false;
		}
		if (packages != null) {
			Log.d(TAG, "应用列表：" + packages.size());
			// Scans every installed package for an exact package-name match, logging each name; an
			// empty list gives false.
			for (int i = 0; i < packages.size(); i++) {
				String packageName = packages.get(i).packageName;// 应用包的完整名字
				Log.d(TAG, packageName);
				if (packageName.equals("com.tencent.mm")) {// 微信的包名
					// 说明安装了微信app返回true
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 检查是否安装支付宝
	 */
	public static boolean checkAliPayInstalled(Context context) {
		boolean hasInstalledAlipayClient = false;
		try {
			// Looks for a handler of the app's URI scheme instead of scanning packages. The result
			// is true when any activity resolves the view intent, and false when none does or
			// resolution throws.
			Uri uri = Uri.parse("alipays://platformapi/startApp");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			ComponentName componentName = intent.resolveActivity(context.getPackageManager());
			hasInstalledAlipayClient = componentName != null;
		} catch (Exception e) {
			Logger.msg("没有安装支付宝");
			hasInstalledAlipayClient = false;
		}
		return hasInstalledAlipayClient;
	}

	/**
	 * 是否安装qq
	 */
	public static boolean isQQInstall(Context context) {
		// Same linear scan by exact package name as isWeixinAvilible, without logging.
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		if (packages != null) {

			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				String packageName = packageInfo.packageName;
				if (packageName.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}

		return false;
	}

	public static boolean hasWeixin(Context context) {
		if (isWeixinAvilible(context)) {
			return true;
		}
		return false;
	}

	public static boolean hasAlipay(Context context) {
		if (checkAliPayInstalled(context)) {
			return true;
		}
		return false;
	}

	public static String getWifiName(Context context) {
		WifiManager mWifiManager =  (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if(mWifiManager != null) {
			WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
			if(mWifiInfo != null) {
				String ssid = mWifiInfo.getSSID();
				// The platform usually returns the SSID wrapped in double quotes. Only such a
				// quoted value longer than two characters is returned, unwrapped, so "\"home\""
				// gives home, while an unquoted SSID gives "".
				if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
					return ssid.substring(1, ssid.length() - 1);
				}
			}
		}
		return "";
	}

    /*获取设备信息并保存*/

	public static void initDeviceMsg(Context context){
		// deviceMsg is created on first use and its identifier fields are overwritten on every
		// call.
		if(YTAppService.deviceMsg == null){
			YTAppService.deviceMsg = new DeviceMsg();
		}
		YTAppService.deviceMsg.imei = getImei(context);
		YTAppService.deviceMsg.androidId = getAndroidId(context);
		YTAppService.deviceMsg.userAgent = getUserUa(context);
		YTAppService.deviceMsg.mac = getNewMac();
		YTAppService.deviceMsg.deviceInfo = getDeviceInfo(context);
		YTAppService.deviceMsg.uuid = RomCreatUuidUtil.getMyuuid(context);
	}

	public static String getDeviceId(String key){
		// Any key other than "uuid" returns the IMEI; empty when initDeviceMsg has not created
		// deviceMsg.
		if("uuid".equals(key) && YTAppService.deviceMsg != null){
			return YTAppService.deviceMsg.uuid;
		}else if(YTAppService.deviceMsg != null){
			return YTAppService.deviceMsg.imei;
		}
		return "";
	}

	//获取gpu信息
	public static void getGpu(Activity activity, View view){
		try{
			final RendererUtil renderer = new RendererUtil();
			// The view must contain a GLSurfaceView whose resource id name is "surfaceview", found
			// through MResource; a missing view throws inside the try and is only logged.
			GLSurfaceView glSurfaceView = view.findViewById(MResource.getIdByName(activity,"id","surfaceview"));
			glSurfaceView.setVisibility(View.VISIBLE);
			// Requests an OpenGL ES 1 context with 8-bit RGBA and no depth or stencil buffer, then
			// attaches RendererUtil; setRenderer starts the GL thread.
			glSurfaceView.setEGLContextClientVersion(1);
			glSurfaceView.setEGLConfigChooser(8,8, 8, 8,0,0);
			glSurfaceView.setRenderer(renderer);
			glSurfaceView.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}catch(Exception e){
			Log.e("catch", "err",e);
		}
	}

	/**
	 * 在对象拼接gpu参数
	 */
	public static String appandGpu(String jsonStr){
		if(!TextUtils.isEmpty(jsonStr)){
			try{
				// Reads YTAppService.deviceMsg.gpuInfo, so deviceMsg must already exist. When
				// gpuInfo is null or the string is not a JSON object, the input comes back
				// unchanged; otherwise a "gpu" object with renderer, vendor and version is added,
				// replacing any existing "gpu" key.
				if(YTAppService.deviceMsg.gpuInfo != null) {
					JSONObject mainObj = new JSONObject(jsonStr);
					JSONObject gpuObj = new JSONObject();
					gpuObj.put("renderer", YTAppService.deviceMsg.gpuInfo.getRenderer());
					gpuObj.put("vendor", YTAppService.deviceMsg.gpuInfo.getVendor());
					gpuObj.put("version", YTAppService.deviceMsg.gpuInfo.getVersion());
					mainObj.put("gpu", gpuObj);
					return mainObj.toString();
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
		return jsonStr;
	}

    /**
     * 在对象拼接119拉起应用时的UUID参数
     * */
	public static String appand119UUid(Context context,String jsonStr){
		// When the input parses, "clipboard_uuid" is set to the decoded clipboard object if one
		// qualifies, otherwise to an empty string. A null context, empty input or unparsable JSON
		// returns the input untouched.
		if(context != null && !TextUtils.isEmpty(jsonStr)){
			try{
				JSONObject mainObj = new JSONObject(jsonStr);
				JSONObject clipboardTag = readClipboardTag(context);
				if(null != clipboardTag){
					mainObj.put("clipboard_uuid",clipboardTag);
				}else{
					mainObj.put("clipboard_uuid","");
				}
				return mainObj.toString();
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
		return jsonStr;
	}

	private static JSONObject readClipboardTag(Context context){
		if(context == null)
			return null;
		// Clipboard text is Base64-decoded with default flags and parsed as a JSON object, which
		// is returned only if it has a "tag" key; the Base64 form of {"tag":"a"} yields that
		// object. Empty text, bad Base64, non-JSON text or a missing key all give null.
		String content = readClipboardText(context);
		Logger.msg("复制的内容 = "+content);
		String decodedContent;
		if(!TextUtils.isEmpty(content)){
			try{
			    decodedContent = new String(Base64.decode(content,Base64.DEFAULT));
				if(!TextUtils.isEmpty(decodedContent)){
					JSONObject tagobj = new JSONObject(decodedContent);
					if(tagobj.has("tag")){
						Logger.msg("119uuid = "+tagobj.toString());
						return tagobj;
					}
				}

			}catch (JSONException e){
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
				Logger.msg("base64异常");
			}
		}
		return null;
	}


	private static String readClipboardText(Context context){
		if(context == null)
			return "";
		try{
			Logger.msg("获取剪贴板内容");
			 final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			if(clipboardManager == null)
				return "";
			// Only the first clip item is read; a missing manager, clip, item or text gives "", as
			// does any exception.
			final ClipData primaryClip = clipboardManager.getPrimaryClip();
			if (primaryClip == null) return "";
			final ClipData.Item item = primaryClip.getItemAt(0);
			if (item == null) return "";
			final CharSequence charSequence = item.getText();
			if(charSequence == null){
				return "";
			}else{
				return charSequence.toString();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取系统类型(harmony OS返回值：harmony）
	 * 通过反射获取属性值
	 */
	public static String osBandName() {
		try {
			@SuppressLint("PrivateApi")
			Class<?> buildexClass = Class.forName("com.huawei.system.BuildEx");
			@SuppressLint("DiscouragedPrivateApi")
			Method getOsBrand = buildexClass.getMethod("getOsBrand");
			// Calls the static getOsBrand on a vendor build class through reflection; for a static
			// method, the object passed to invoke is ignored. Any Throwable, including a missing
			// class, gives "".
			return (String) getOsBrand.invoke(buildexClass);
		} catch (Throwable e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获取鸿蒙系统版本号
	 */
	public static String harmonyOsv() {
		// Empty when the property is unset or cannot be read.
		return getSystemPropertyOrDefault("hw_sc.build.platform.version", "");
	}

	/**
	 * Get the value for the given key.
	 *
	 * @return the default value if the key isn't found
	 */
	private static String getSystemPropertyOrDefault(String key, String defaultValue) {
		String ret = defaultValue;
		try {
			@SuppressLint("PrivateApi")
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			// Reflection into the hidden SystemProperties.get(String). An empty result gives
			// defaultValue, and so does any Throwable, because ret starts out as that value.
			Method get = systemProperties.getDeclaredMethod("get", String.class);
			ret = (String) get.invoke(systemProperties, key);
			if (TextUtils.isEmpty(ret))
				return defaultValue;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取纯净模式开关状态，非鸿蒙系统返回1
	 */
	public static int readPureModeState(Context context) {
		// A non-matching OS or a null context gives 1. Otherwise the secure setting
		// "pure_mode_state" is read, with 0 when it is absent, and an exception keeps 1.
		if (!isHarmonyOS()) {
			return 1;
		}
		int state = 1;
		try {
			if (context == null)
				return 1;
			state = Settings.Secure.getInt(context.getContentResolver(),
					"pure_mode_state", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * 判断是否为华为鸿蒙系统，BuildEx须由引导类加载器加载
	 */
	public static boolean isHarmonyOS() {
		try {
			@SuppressLint("PrivateApi")
			Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
			Method getOsBrand = buildExClass.getMethod("getOsBrand");
			ClassLoader classLoader = buildExClass.getClassLoader();
			System.out.println("classLoader: " + classLoader);
			// The class must come from a loader with no parent, as the platform boot class loader
			// is, so a same-named class bundled inside an app, whose loader has a parent, is not
			// accepted. Only then is the brand compared with "harmony"; reflection failures give
			// false.
			if (classLoader != null && classLoader.getParent() == null) {
				return harmonyBrand.equals(getOsBrand.invoke(buildExClass));
			}
		} catch (Exception ignored) {
		}

		return false;
	}

	/**
	 * Compared with equals against the reflected result, so a null brand gives false rather than
	 * throwing.
	 */
	private static final String harmonyBrand = "harmony";

	/**
	 * 判断屏幕是否为横屏
	 *
	 * @return 0 横屏/ 1 非横屏
	 */
	public static int isScreenChange(Context context) {
		// Returns 0 only for landscape; portrait and undefined orientation give 1.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return 0;
		}
		return 1;
	}
	/**
	 * 获取应用程序名称
	 */
	public static synchronized String getAppName(Context context) {
		try {
			// Label of the calling app's own package, or null if the lookup throws; this method
			// and getPackageName are synchronized on the RomUtils class.
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			String appName =  context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
			Logger.msg("当前应用名称"+appName);
			return appName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.msg("当前应用名称获取异常");
		return null;
	}

	public static synchronized String getPackageName(Context context){
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// Package name from the app's own PackageInfo, or null if the lookup fails.
			return packageInfo.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
}
