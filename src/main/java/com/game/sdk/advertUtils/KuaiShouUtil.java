/*
 * Reports Kuaishou conversion events through TurboAgent and logs each attempt to
 * AdvertCallBackLog. setKuaiShou must store the app id, name and channel first. activate,
 * register, pay and createRole then call init lazily, which does nothing once initialised or while
 * the app id is zero or negative. The kuaishouinit flag gates every TurboAgent call; resume,
 * pause, upgradeRole and destroy never call init and return when it is false. TurboAgent receives
 * a proxy that reads the OAID from YTAppService.deviceMsg each time it is asked.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.utils.Logger;
import com.kwai.monitor.log.OAIDListener;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class KuaiShouUtil {

	/**
	 * Defaults to 0, which keeps init from running until setKuaiShou supplies a positive id.
	 */
	private static int appId;
	private static String appName;

	public static boolean kuaishouinit = false;
	private static String appChannel;


	public static void setKuaiShou(int appId, String appName, String appChannel){
		KuaiShouUtil.appId = appId;
		KuaiShouUtil.appName = appName;
		KuaiShouUtil.appChannel = appChannel;
	}


	private static void init(Context context){

		// For example, if setKuaiShou was never called, appId is 0, so every event logs result 0
		// and nothing reaches TurboAgent.
		if(kuaishouinit || appId <= 0)
		{
			Log.d("ADLOG","尝试初始化快手，不进行初始化");
			Log.d("ADLOG"," ks_appid = " + appId + "   kuaishouinit = " + kuaishouinit + "已经初始化");
			return;
		}

		try {
			Log.d("ADLOG  快手初始化参数 : ","appid="+ appId + "-----appName=" + appName + "------channel =" +appChannel +"Logger.BUG = " + Logger.BUG);
			Log.d("ADLOG","快手执行初始化");

			// The flag is set before TurboAgent.init, so notifyAppActive below passes its own
			// check and sends onAppActive right after init.
			kuaishouinit = true;
			TurboAgent.init(TurboConfig.TurboConfigBuilder
					.create(context)
					.setAppId(String.valueOf(appId))
					.setAppName(appName)
					.setOAIDProxy(new OAIDProxy() {
						@Override
						public String getOAID() {
							// The proxy reads deviceMsg on every request, so an OAID stored later
							// by MiitHelper is still picked up; it returns an empty string until
							// then.
							if(YTAppService.deviceMsg != null && !TextUtils.isEmpty(YTAppService.deviceMsg.oaid))
							{
								return YTAppService.deviceMsg.oaid;
							}
							return "";
						}
					})
					.setAppChannel(appChannel)
					.setEnableDebug(true)
					.build());
			notifyAppActive();

		}catch (Exception e){
			Log.e("catch", "err: ",e);
			// An init exception is logged as an activate-type entry with action init and result 0.
			AdvertCallBackLog.getInstance().setOtherMsg("初始化异常" + e.getMessage());
			kuaiShouLogSubmit(context,"init",AdvertInitUtil.CONVERSION_TYPE_ACTIVATE,0);
		}
	}

	
	/**
	 *             用户激活应用，开始使用应用，一般用户安装应用只激活一次 
	 */
	static void activate(Activity activity)
	{
		// 注册激活如果没有初始化,快手什么都不做,只做记录
		//适当放宽初始化
		init(activity);
		if(!kuaishouinit)
		{
			Logger.msg("快手没有初始化");
			// The message shows AdvertInitUtil.ks_appid, a separate field from the appId that init
			// checks.
			AdvertCallBackLog.getInstance().setOtherMsg("快手没有初始化,快手appid = " + AdvertInitUtil.ks_appid);
			kuaiShouLogSubmit(activity,"Activate",AdvertInitUtil.CONVERSION_TYPE_ACTIVATE,0);
			return;
		}

		Log.d("ADLOG","快手激活事件");

		// Activation is sent as a page resume; onAppActive has already been sent by init on the
		// first successful call.
		resume(activity);
		
		kuaiShouLogSubmit(activity,"Activate",AdvertInitUtil.CONVERSION_TYPE_ACTIVATE,1);
	}

	/**
	 *用户注册应用，一般用户创建新账号操作
	 * @param activity            当前的activity
	 */
	static void register(Activity activity)
	{
		//适当放宽初始化
		init(activity);
		if(!kuaishouinit)
		{
			Log.d("ADLOG","快手没有初始化");
			AdvertCallBackLog.getInstance().setOtherMsg("快手没有初始化,快手appid = " + AdvertInitUtil.ks_appid);
			kuaiShouLogSubmit(activity,"onRegister"+ "(EVENT_REGISTER)",AdvertInitUtil.CONVERSION_TYPE_REGISTER,0);
			return;
		}

		Log.d("ADLOG","快手执行注册");
		TurboAgent.onRegister();
		kuaiShouLogSubmit(activity,"onRegister"+ "(EVENT_REGISTER)",AdvertInitUtil.CONVERSION_TYPE_REGISTER,1);
	}

	/**
	 *用户充值后（包括微信、支付宝、运营商等），回传充值金额，需要单"人民币"
	 * @param activity 当前的activity
	 * @param money 充值金额，单位是元
	 */
	static void pay(Activity activity,float money)
	{
		//适当放宽初始化
		init(activity);
		if(!kuaishouinit)
		{
			Log.d("ADLOG","快手没有初始化");
			AdvertCallBackLog.getInstance().setOtherMsg("快手没有初始化,快手appid = " + AdvertInitUtil.ks_appid);
			kuaiShouLogSubmit(activity,"onPay"+ "(EVENT_PAY)",AdvertInitUtil.CONVERSION_TYPE_PAY,0);
			return;
		}


		// The amount is in yuan; for example 0.0 or -1 logs result 0 without calling onPay.
		if(money <= 0)
		{
			Log.d("ADLOG","金额小于等于0，快手不上报");
			AdvertCallBackLog.getInstance().setOtherMsg("付费金额为小于等于0,不上报快手");
			kuaiShouLogSubmit(activity,"onPay"+ "(EVENT_PAY)",AdvertInitUtil.CONVERSION_TYPE_PAY,0);
			return;
		}

		Log.d("ADLOG","快手执行支付  money = " + money);
		TurboAgent.onPay(money);
		kuaiShouLogSubmit(activity,"onPay"+ "(EVENT_PAY)",AdvertInitUtil.CONVERSION_TYPE_PAY,1);
	}

	/**
	 *游戏中创建角色后，需要处于游戏主页面
	 * @param activity 当前的activity
	 * @param roleName 创建角色后的角色名称
	 */
	static void createRole(Activity activity,String roleName)
	{
		//适当放宽初始化
		init(activity);
		if(!kuaishouinit)
		{
			Log.d("ADLOG","快手没有初始化");
			AdvertCallBackLog.getInstance().setOtherMsg("快手没有初始化,快手appid = " + AdvertInitUtil.ks_appid);
			kuaiShouLogSubmit(activity,"onGameCreateRole"+ "(EVENT_GAME_CREATE_ROLE)",AdvertInitUtil.CONVERSION_TYPE_CREATE_ROLE,0);
			return;
		}

		Log.d("ADLOG","快手执行创角");
		TurboAgent.onGameCreateRole(roleName);
		kuaiShouLogSubmit(activity,"onGameCreateRole"+ "(EVENT_GAME_CREATE_ROLE)",AdvertInitUtil.CONVERSION_TYPE_CREATE_ROLE,1);
	}

	/**
	 *   app首页加载完成后才调用此函数
	 */
	private static void notifyAppActive(){
		if(!kuaishouinit)
		{
			Logger.msg("快手没有初始化");
			return;
		}
		Logger.msg("快手onAppActive 进入首页调用");
		TurboAgent.onAppActive();
	}

	/**
	 *  用在onResume时候调用
	 */
	static  void  resume(Activity activity){
		if(!kuaishouinit)
		{
			Logger.msg("快手没有初始化");
			return;
		}
		Log.d("ADLOG","快手执行OnResume");
		TurboAgent.onPageResume();

	}

    /**
     *  用在onPause时候调用
     */
	static  void pause(Activity activity){
		if(!kuaishouinit)
		{
			Logger.msg("快手没有初始化");
			return;
		}
		Logger.msg("快手ksOnPause");
		TurboAgent.onPagePause();

	}




	/**
	 * init is not called here, so a level reported before any activate, register, pay or
	 * createRole call is dropped.
	 */
	static void upgradeRole(int level){
		if(!kuaishouinit)
		{
			Log.d("ADLOG","快手没有初始化");
			return;
		}
		Log.d("ADLOG","快手执行升级");
		TurboAgent.onGameUpgradeRole(level);

	}

	static void destroy(){
		if(!kuaishouinit)
		{
			Log.d("ADLOG","快手没有初始化");
			return;
		}
		// Only unregisters the OAID listener; the flag stays true afterwards.
		TurboAgent.unRegisterOAIDListener();
	}

	/**
	 *  获取oaid 给快手用的
	 * @param context
	 */
	private static void listenOaid(Context context){
		if(!kuaishouinit)
		{
			Logger.msg("kuaishou 取oaid没有初始化");
			return;
		}

		TurboAgent.registerOAIDListener(context, new OAIDListener() {
			@Override
			public void OnOAIDValid(String oaid) {
				Logger.msg("得到快手oaid = " + oaid);

				// 得到oaid之后就应该取消注册了
				TurboAgent.unRegisterOAIDListener();

			}
		});
	}


	/**
	 * Tags the pending log with platform kuaishou, the action, the type and the result, then
	 * writes it along with any message set just before.
	 */
	public static void kuaiShouLogSubmit(Context context, String action, int conversionType, int result){
		AdvertCallBackLog.getInstance().setPlatformAdData("kuaishou",action,conversionType,result);
		AdvertCallBackLog.getInstance().addAdvertLog(context);
	}
}
