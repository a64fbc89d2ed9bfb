/*
 * Recharges platform currency for a WebView page. startRecharge stores the WebView and the JS
 * callback name in static fields and asks the server to create a recharge order. If that reply
 * carries data, it sends the payment request. The order id and URL in the payment reply are routed
 * by pay way and mode to PayH5WebActivity, to the Alipay PayTask, or to the ipaynow plugin.
 * Outcomes end in callbackJs with a status code and message. An amount of zero or less skips
 * payment. Because the fields are static, the latest startRecharge decides which page and function
 * are called back.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.ui.PayH5WebActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.RomUtils;
import com.game.sdk.utils.ThreadPoolManager;
import com.game.sdk.view.dialog.ProgressDialogHelper;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 充值到平台币管理类
 */
public class RechargeManager {

	// 用于和js做回调的WebView
	private static WebView webView;

	// 回调js的函数名
	private static String callbackName;

	/**
	 * 充值流程处理方法
	 * 
	 * @param activity Activity
	 * @param webView  用于和js做回调的WebView
	 * @param callbackName 回调js的函数名
	 * @param memberId 用户的id
	 * @param order 充值到平台币的js传递的参数
	 */
	public static void startRecharge(final Activity activity, WebView webView,
			String callbackName, String memberId, final OrderInfo order) {
		// These fields are stored before the member id check, so even a rejected call replaces the
		// page and callback name used by earlier recharges.
		RechargeManager.webView = webView;
		RechargeManager.callbackName = callbackName;

		if(TextUtils.isEmpty(memberId)){
			Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
			return;
		}

		// 下第一步单，创建一笔订单
		PayOrderApi.createRechargePtbOrder(activity,memberId,String.valueOf(order.getMoney()), new NetCallBack() {
			@Override
			public void onNetSuccess(ApiResult apiResult) {
				if (!TextUtils.isEmpty(apiResult.data)) {
					try {
						 requestRechargeOrder(activity, memberId, order);
					} catch (Exception e) {
						Log.e("catch", "err: ", e);
						ProgressDialogHelper.dismissQuietly();
					}
				}else{
					ProgressDialogHelper.dismissQuietly();
				}
			}

			@Override
			public void onNetFail(ApiResult error) {
				// The toast appears only when an error object is given. The progress dialog is
				// dismissed either way.
				if(error != null){
					Toast.makeText(activity, error.msg, Toast.LENGTH_SHORT).show();
				}
				ProgressDialogHelper.dismissQuietly();
			}
		});
	}

	
	private static void requestRechargeOrder(
			final Activity activity, String memberId, 
			final OrderInfo order			
			){

		// Same check as in startRecharge, but here the progress dialog is also dismissed.
		if(TextUtils.isEmpty(memberId)){
			Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
			ProgressDialogHelper.dismissQuietly();
			return;
		}
		
		PayOrderApi.payRechargePtb(activity,memberId,String.valueOf(order.getMoney()),order.getPayType(), 
				order.getPayParams(),new NetCallBack() {
					@Override
					public void onNetSuccess(ApiResult apiResult) {
						String data = apiResult.data;
						if (!TextUtils.isEmpty(data)) {
							try {
								JSONObject json = new JSONObject(data);
								String orderId = "";
								// A missing "a" or "b" field leaves an empty string instead of
								// throwing.
								if (json.has("a")) {
									orderId = json.getString("a");
								}
								String payUrl = "";
								if (json.has("b")) {
									payUrl = json.getString("b");
								}
								// For example, an amount of 0 calls back the page with status "1"
								// and pay way "ptb" without starting any payment.
								if(order.getMoney() <= 0){
									// 判断是否为0元进行处理
									callbackJs(activity,"1","充值成功","ptb");
								}else{
									dispatchRecharge(activity,order,payUrl,orderId);
									// The progress dialog is dismissed right after dispatch,
									// before any payment result arrives.
									ProgressDialogHelper.dismissQuietly();
								}
							} catch (JSONException e) {
								Log.e("catch", "err: ", e);
								ProgressDialogHelper.dismissQuietly();
							}
						}else{
							ProgressDialogHelper.dismissQuietly();
						}
					}

					@Override
					public void onNetFail(ApiResult apiResult) {

						DialogUtil.showMessage(activity, "支付失败", apiResult);
						ProgressDialogHelper.dismissQuietly();
					}
				});

	
	}
	
	/**
	 * 
	 *处理第三方发起支付的页面，目前支持的支付方式只有支付宝和微信
	 *@param activity
	 *@param order
	 *@param payUrl
	 *@param orderId
	 */
	private static void dispatchRecharge(Activity activity,OrderInfo order,String payUrl,String orderId){
		if(order == null) return;
		// 支付宝
		if(order.getPayWay().equals("alipay")){
			payAlipay(activity,order,payUrl,orderId);
		}
		// 微信
		else if(order.getPayWay().equals("weixin")){
			payWeixin(activity, order, orderId, payUrl);
		}
	}
	
	/**
	 * 
	 *支付宝支付，sdk支付。根据后台给定的支付类型进行支付
	 *如果是h5类型，则点击到支付页面的h5支付
	 *如果是3类型，则直接拉起支付宝的sdk
	 */
	private static void payAlipay(Activity activity,OrderInfo order,final String payUrl,final String orderId){
		if(order == null) return;
		// Mode "h5" is checked before pay type. Only type "3" starts the Alipay SDK.
		if(order.getPayMode().equals("h5")){
			// 打开自家的web支付
			openH5Recharge(activity, "alipay", orderId, order.getMoney(), payUrl);
			return;
		}
		
		if("3".equals(order.getPayType())){
			// 走第三方的sdk支付
			RechargeResultHandler handler = new RechargeResultHandler(activity,order.getMoney());
			ThreadPoolManager.getInstance().addTask(new Runnable(){
				@Override
				public void run() {
					PayTask alipay = new PayTask(activity);
					Map<String, String> resultMap = alipay.payV2(payUrl, true);

					Message msg = new Message();
					msg.what = 101;
					msg.obj = resultMap;
					// The result reaches RechargeResultHandler one second after payV2 returns,
					// under what 101, which is the only value that handler acts on.
					handler.sendMessageDelayed(msg, 1000);
				}
			});
		}
	}
	
	/**
	 * 
	 *微信支付，包括sdk支付和支付宝sdk一样
	 */
	private static void payWeixin(Activity activity,OrderInfo order,String orderId,String payUrl){
		if(order == null) return;
		// Checked before the mode, so the H5 route also needs weixin installed. In that case the
		// page gets no callback.
		if(!RomUtils.isWeixinAvilible(activity)){
			Toast.makeText(activity, "没有安装好微信，亲", Toast.LENGTH_SHORT).show();	
			return;
		}
		
		if(order.getPayMode().equals("h5")){
			// 打开自家的web支付
			openH5Recharge(activity, "weixin", orderId, order.getMoney(), payUrl);
			return;
		}
		
		// Only pay type "10" uses the ipaynow plugin. Other non-h5 types do nothing.
		if(order.getPayType().equals("10")){
			// 走第三方的sdk支付
			weixinNativeRecharge(activity, orderId, order.getMoney(), payUrl);
		}
	}
	
	private static void openH5Recharge(Activity activity,String payWay, String orderId,
			double money, String payUrl) {
		
		if(activity == null) return;
		Intent intent = new Intent(activity, PayH5WebActivity.class);
		intent.putExtra("url", payUrl);
		intent.putExtra("orderId", orderId);
		//充值
		intent.putExtra("orderType", "rechargeptb");
		//支付方式
		intent.putExtra("payway", payWay);
		// charge_money goes in as a double extra here, while the purchase flow puts a float under
		// the same key.
		intent.putExtra("charge_money", money);
		activity.startActivity(intent);
	}
	
	/**
	 * 
	 *使用微信的sdk支付进行支付
	 *@param activity
	 *@param orderId
	 *@param money
	 *@param payUrl
	 */
	private static void weixinNativeRecharge(final Activity activity, final String orderId,final double money,String payUrl) {
		PayOrderApi.startIpaynowPay(activity, orderId,payUrl, "这是备注信息", new ReceivePayResult() {
			@Override
			public void onPluginError(Throwable e) {
				// A plugin error is only logged, and the page gets no callback.
				Logger.msg("支付失败");
			}

			@Override
			public void onIpaynowTransResult(ResponseParams response) {
				// Each non-null response shows a dialog and then passes the plugin's errorCode and
				// respMsg to the page. A null response reports status "0" with a failure message.
				if (response != null) {
					if ("00".equals(response.respCode)) {
						DialogUtil.showMessage(activity, "充值成功", null);
					} else if("02".equals(response.respCode)){
						DialogUtil.showMessage(activity, "充值取消", null);
					} else{
						DialogUtil.showMessage(activity, response.respMsg, null);
					}
					callbackJs(activity, response.errorCode,response.respMsg,"weixin");
				}else{
					callbackJs(activity, "0","充值失败","weixin");
				}
			}
		});
	}

	/**
	 * 
	 *调用js函数的回调
	 *@param activity
	 *@param statusCode 状态码
	 *@param message 对应的消息
	 *@param payWay 支付方式
	 */
	public static void callbackJs(Activity activity,String statusCode, String message,String payWay) {
		Logger.msg("平台币充值完成，回调JS");
		
		// Returns before doing anything else when no WebView or callback name has been stored by
		// startRecharge.
		if (webView == null || TextUtils.isEmpty(callbackName))
			return;
		// Puts the status and message into a JSON object, logs the pay way and shows the floating
		// main view. Any exception here is printed and swallowed.
		JSONObject jsResult = new JSONObject();
		try {
			jsResult.put("status", statusCode);
			jsResult.put("msg", message);
			Logger.msg("支付方式 ： "+payWay);
			FloatMainView.showMainView();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private static class RechargeResultHandler extends Handler {
		private Activity activity;
		private double amount;
		public RechargeResultHandler(Activity activity,double amount) {
			this.activity = activity;
			this.amount = amount;
		}

		@Override
		public void handleMessage(Message msg) {
			
			// resultStatus 9000 reports "1" to the page, and any other status reports "0". A null
			// map reports "0" without showing a dialog.
			if(msg.what == 101){
				@SuppressWarnings("unchecked")
				Map<String, String> resultObj = (Map<String, String>) msg.obj;
				if(resultObj != null){
					String resultStatus = resultObj.get("resultStatus");
					int resultCode = Integer.parseInt(resultStatus);
					if(9000 == resultCode)
					 {
						DialogUtil.showMessage(activity, "充值成功", null);
						callbackJs(activity, "1", "充值成功","alipay");
					}else{
						DialogUtil.showMessage(activity, "", null);
						callbackJs(activity, "0", "充值失败","alipay");
					}
				}else{
					callbackJs(activity, "0", "充值失败", "alipay");
				}
			}
			// The superclass handler runs for every message, including those with a different
			// what.
			super.handleMessage(msg);
		}
	}

}
