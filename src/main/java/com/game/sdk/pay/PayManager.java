/*
 * Drives an in-game purchase from order creation to the reported result. createOrder checks the
 * user and order, stores the listener in a static field and asks the server to create a game order
 * through PayOrderApi. ptbPaySuccess and thirdPayCallback handle the server's reply to a payment
 * request. thirdPayCallback reads the order id and payment URL and routes by pay way and pay mode
 * to PayH5WebActivity, to the Alipay PayTask on a pool thread, or to the ipaynow plugin. The
 * Alipay and ipaynow paths report to the stored listener as PaymentCallbackInfo or PaymentErrorMsg
 * and close the floating pay view.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.YTAppService;
import com.game.sdk.advertUtils.AdvertUtil;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.callback.pay.PayCallBack;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.floatview.FloatPayView;
import com.game.sdk.ui.PayH5WebActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.RomUtils;
import com.game.sdk.utils.ThreadPoolManager;
import com.game.sdk.utils.crash.CrashAppHandler;
import com.game.sdk.view.dialog.ProgressDialogHelper;
import com.game.sdk.view.pay.PayView;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *支付管理类
 */
public class PayManager {
	
	/**
	 * Listener shared by every result path below. Only createOrder sets it, so each new
	 * createOrder replaces the listener that earlier payments report to.
	 */
	private static OnPaymentListener listener;

	/**
	 * Message.what value that marks an Alipay result posted to AlipayResultHandler, which ignores
	 * messages with any other what.
	 */
	private static final int PAY_RESULT_WHAT = 1000;
	
	/*********************************** 购买商品请求api ***************************************/
	
	public static void createOrder(final Activity activity, final OrderInfo order,
                                   OnPaymentListener listener,
                                   final PayView payView){
		// Each check below shows a dialog, closes the floating pay view and returns before the
		// listener is stored or any request is sent.
		if (YTAppService.userInfo == null) {

			DialogUtil.showMessage(activity, "下单失败检测不到用户状态，请重新登录！", null);

			FloatPayView.obtainInstance(activity).dismiss();
			return;
		}
		if (TextUtils.isEmpty(YTAppService.userInfo.mem_id)) {
	        
			DialogUtil.showMessage(activity, "mem_id is null！", null);
			FloatPayView.obtainInstance(activity).dismiss();
			return;
		}
		
		if (order == null) {

			DialogUtil.showMessage(activity, "下单失败检测不到订单信息，请重新购买！", null);

			FloatPayView.obtainInstance(activity).dismiss();
			return;

		}

		if (TextUtils.isEmpty(order.getPayType())) {
			
			DialogUtil.showMessage(activity,"检测支付方式不存在，请重新购买", null);
			FloatPayView.obtainInstance(activity).dismiss();
			return;
		}
		
		// Stored only after every check has passed, so a rejected order leaves the previous
		// listener in place.
		PayManager.listener = listener;
		
		// The callback carries the activity, pay view, listener and order, and its tag marks the
		// server reply as belonging to order creation.
		PayCallBack payCallBack = new PayCallBack(activity, payView);
		payCallBack.setTag("createOrder");
		payCallBack.setPaymentListener(listener);
		payCallBack.setOrder(order);
		// The amount is sent as the String form of getMoney(), the same value the payment step
		// sends later.
		PayOrderApi.createGameOrder(
				activity, YTAppService.userInfo.mem_id, YTAppService.userInfo.user_token, String.valueOf(order.getMoney()),
				order.getProductName(),order.getProductDesc() ,order.getServerId(), order.getServerName(),
				order.getRoleId(), order.getRoleName(), order.getRoleLevel(), 
				order.getExtInfo(), payCallBack);
	}
	
	/**
	 * Sends the payment request for an order. It does not set the static listener, so results go
	 * to whatever listener createOrder last stored. Unlike createOrder, it passes the money as the
	 * raw float, together with the pay type, the pay params and the order itself.
	 */
	public static void payByMemId(final Activity activity, String memId,
                                  final OrderInfo order, PayCallBack payCallBack){
		if(TextUtils.isEmpty(memId)){
			Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
			FloatPayView.obtainInstance(activity).dismiss();
			return;
		}
		if (order == null) {

			DialogUtil.showMessage(activity, "支付失败检测不到订单信息，请重新购买！", null);

			FloatPayView.obtainInstance(activity).dismiss();
			return;

		}
		
		if(TextUtils.isEmpty(order.getPayType())){
			
			DialogUtil.showMessage(activity,
					"支付失败检测不到支付方式，请重新购买！", null);

			FloatPayView.obtainInstance(activity).dismiss();
			return;
		}
		
		// 支付请求
		PayOrderApi.payGameProps(activity, memId, 
				order.getMoney(),order.getPayType(),order.getPayParams(), order ,payCallBack);
	}
	
	/**
	 * Appends the failed payment's details to the shared log buffer and then uploads the whole
	 * buffer. The role name line is added only when an order is given.
	 */
	public static void logPayError(Context context,String memId, float money, String payWay, String payParams,OrderInfo order){
		YTAppService.appendLog("支付方式出错：");
		YTAppService.appendLog("SDK版本 = " + YTAppService.sdkVersion);
		YTAppService.appendLog("支付用户ID = "+ memId);
		YTAppService.appendLog("支付方式 = "+ payWay);
		YTAppService.appendLog("支付金额 = "+ money);
		YTAppService.appendLog("组合支付参数 = "+ payParams);
		if(order != null){
		    YTAppService.appendLog("角色信息 = "+ order.getRoleName());
		}
		CrashAppHandler.uploadBuffer(context, YTAppService.logBuffer);
	}
	
	/**
	 * 元宝支付成功的返回处理
	 * @param apiResult
	 */
	public static void ptbPaySuccess(Activity activity,ApiResult apiResult){
		// With no reply at all, the user sees an error dialog and the listener is not told
		// anything.
		if(apiResult == null){
			DialogUtil.showMessage(activity, "第三方支付失败，支付发起地址不存在！请重试", null);
			ProgressDialogHelper.dismissQuietly();
		}else{
			// Empty data skips the listener and the floating view, but the progress dialog is
			// still dismissed below. A JSON parse failure is only logged. This path always reports
			// a money of 0 to the listener.
			if(!TextUtils.isEmpty(apiResult.data)){
				try {
					JSONObject json = new JSONObject(apiResult.data);
					// The "a" field is taken as the order id. optString returns an empty string
					// when the field is missing, so a missing field does not throw.
					String orderId = json.optString("a");
					AdvertUtil.advertOrderPayed(activity,"payOrder","元宝","PTB",0f,true,orderId);
					PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
					paymentCallbackInfo.money = 0f;
					paymentCallbackInfo.msg = apiResult.msg;
					if(listener != null)listener.paymentSuccess(paymentCallbackInfo);
					FloatPayView.obtainInstance(activity).dismiss();
				} catch (JSONException e) {
					Log.e("catch", "err: ", e);
				}
			}
			ProgressDialogHelper.dismissQuietly();
		}
	}
	
	/**
	 * 第三方支付请求回调
	 * @param apiResult 带有充值ID 和支付拉起地址的json
	 */
	public static void thirdPayCallback(final Activity activity, ApiResult apiResult,final OrderInfo order ) {
		if(apiResult == null){
			DialogUtil.showMessage(activity, "第三方支付失败，支付发起地址不存在！请重试", null);
			ProgressDialogHelper.dismissQuietly();
			return;
		}
		
		// With empty data or unparseable JSON, nothing is dispatched, but the progress dialog is
		// still dismissed below.
		if(!TextUtils.isEmpty(apiResult.data)){
			try {
				JSONObject        json     = new JSONObject(apiResult.data);
				final String          orderId  = json.optString("a");
				final String      payUrl   = json.optString("b");
				Logger.msg("SDK的==="+orderId+"__"+payUrl);
				// Here the "a" field is used as the order id and the "b" field as the URL or pay
				// string that the chosen route receives.
				dispatchThirdPay(activity, payUrl, orderId,order);
			} catch (JSONException e) {
				Log.e("catch", "err: ", e);
			}
		}
		ProgressDialogHelper.dismissQuietly();
	}
	
	/**
	 * 分发第三方支付的方式的方法
	 * @param activity
	 * @param payUrl 支付地址
	 * @param orderId 订单编号
	 */
	private static void dispatchThirdPay(Activity activity, String payUrl,
			String orderId, OrderInfo order){
		
		if(order == null){
			DialogUtil.showMessage(activity,"第三方支付失败，检查支付方式不存在！请重新购买", null);
			ProgressDialogHelper.dismissQuietly();
			FloatPayView.obtainInstance(activity).dismiss();
			return;
		}
			
		// Any pay way other than "alipay" or "weixin" starts nothing, and the listener is not
		// called.
		if(order.getPayWay().equals("alipay")){
			payAlipay(activity,order,payUrl,orderId);
		}
		else if(order.getPayWay().equals("weixin")){
			payWeixin(activity,order,orderId,payUrl);
		}
	}
	
	private static void payAlipay(Activity activity,OrderInfo order,final String payUrl,final String orderId){
		// Pay mode "h5" is checked before pay type. Only pay type "3" then starts the Alipay SDK,
		// and any other type does nothing.
		if("h5".equals(order.getPayMode())){
			// 打开自家的web支付
			openH5Pay(activity, "alipay", orderId, order.getMoney(), payUrl);
			return;
		}
		
		if("3".equals(order.getPayType())){
			// 走第三方的sdk支付
			AlipayResultHandler handler = new AlipayResultHandler(activity,order.getMoney(), orderId);
			ThreadPoolManager.getInstance().addTask(new Runnable(){
				@Override
				public void run() {
					PayTask alipay = new PayTask(activity);
					// payV2 blocks until the Alipay flow ends, so it runs on a pool thread. Its
					// result map travels back through the handler under PAY_RESULT_WHAT.
					Map<String, String> resultMap = alipay.payV2(payUrl, true);

					Message msg = new Message();
					msg.what = PAY_RESULT_WHAT;
					msg.obj = resultMap;
					handler.sendMessage(msg);
				}
			});
		}
	}
	
	private static void payWeixin(Activity activity,OrderInfo order,String orderId,String payUrl){
		
		// This check comes first, so even the H5 route needs weixin installed. When it is missing,
		// a toast is shown without closing the floating view or notifying the listener.
		if(!RomUtils.isWeixinAvilible(activity)){
			Toast.makeText(activity, "没有安装好微信，亲", Toast.LENGTH_SHORT).show();	
			return;
		}
		
		if("h5".equals(order.getPayMode())){
			// 打开自家的web支付
			openH5Pay(activity, "weixin", orderId, order.getMoney(), payUrl);
			return;
		}
		
		// Only pay type "10" uses the ipaynow plugin. Any other type with a non-h5 mode does
		// nothing.
		if("10".equals(order.getPayType())){
			// 走第三方的sdk支付
			weixinNativePay(activity, orderId,order.getMoney(),payUrl);
		}
	}
	
	/**
	 * 
	 *使用自家的web支付,支持支付宝/微信
	 */
	private static void openH5Pay(Activity activity,String payWay,String orderId,float money,String payUrl){
		// The intent carries the URL, the order id, the pay way, the order type "game" and the
		// money as a float extra under "charge_money".
		if(activity == null)return;
		Intent intent = new Intent(activity, PayH5WebActivity.class);
		intent.putExtra("url", payUrl);
		intent.putExtra("orderId", orderId);
		//支付方式
		intent.putExtra("payway", payWay);
		//道具
		intent.putExtra("orderType", "game");
		intent.putExtra("charge_money", money);
		activity.startActivity(intent);
	}
	
	private static void weixinNativePay(final Activity activity,final String orderId,final float money,final String payUrl){
		PayOrderApi.startIpaynowPay(activity, orderId, payUrl, "这是备注信息", new ReceivePayResult() {
			@Override
			public void onPluginError(Throwable e) {
				Logger.msg("支付失败 err:");
				if (e != null) {
					Logger.msg(e.getMessage());
				}
				// A plugin error always reaches the listener as error code 1 with the money passed
				// in.
				PaymentErrorMsg err = new PaymentErrorMsg();
				err.code = 1;
				err.msg  = "支付失败";
				err.money = money;
				if(listener != null) listener.paymentError(err);
				FloatPayView.obtainInstance(activity).dismiss();
			}

			@Override
			public void onIpaynowTransResult(ResponseParams response) {
				// The result text is only written to the log at the end. The "01", "03" and
				// unknown codes also show respMsg as a toast.
				StringBuilder result = new StringBuilder();
				String respCode = "";
				String respMsg = "";
				if (response != null) {
					respCode = response.respCode;
					String errorCode = response.errorCode;
					respMsg = response.respMsg;

					if ("00".equals(respCode)) {
						// 代表支付成功
						result.append("交易状态:成功");
					} else if ("02".equals(respCode)) {
						// 代表支付取消
						result.append("交易状态:取消");
					} else if("01".equals(respCode)){
						// 代表支付失败
						result.append("交易状态:失败");
						result.append("\n");
						result.append("错误码:");
						result.append(errorCode);
						result.append("原因:" + respMsg);
						Toast.makeText(activity.getApplicationContext(), respMsg, Toast.LENGTH_SHORT).show();
					}else if("03".equals(respCode)){
						// 代表交易结果未知
						result.append("交易状态:未知");
						result.append("\n");
						result.append("原因:" + respMsg);
						Toast.makeText(activity.getApplicationContext(), respMsg, Toast.LENGTH_SHORT).show();
					}else{
						result.append("respCode=");
						result.append(respCode);
						result.append("\n");
						result.append("respMsg=");
						result.append(respMsg);
						Toast.makeText(activity.getApplicationContext(), respMsg, Toast.LENGTH_SHORT).show();
					}
				}
				// Only "00" counts as success. A success reports the money passed in and records
				// the paid order through AdvertUtil.
				if("00".equals(respCode)){
					// 支付成功回调
					 PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
			         paymentCallbackInfo.money = money;
			         paymentCallbackInfo.msg = "支付成功";
			         if(listener != null) listener.paymentSuccess(paymentCallbackInfo);
					AdvertUtil.advertOrderPayed(activity,"payOrder", "元宝", "weixin", money, true,orderId);
					
				}else{
					// As an example, a cancel ("02") reaches the listener as error code 2, and a
					// failure ("01") as code 1.
					PaymentErrorMsg err = new PaymentErrorMsg();
					// A null response or a code that is not a number leaves the outcome unknown
					try {
						err.code = Integer.valueOf(respCode);
					} catch (NumberFormatException e) {
						err.code = 88888888;
					}
					err.msg  = respMsg;
					err.money = money;
			    	if(listener != null) listener.paymentError(err);
				}
				// The floating pay view is closed for every outcome, whether success, cancel or
				// failure.
				FloatPayView.obtainInstance(activity).dismiss();
				Logger.msg("result:" + result.toString());
			}
		});
	}
	
	/**
	 * 
	 * 支付宝支付结果处理类
	 */
	private static class AlipayResultHandler extends Handler{
		private Activity activity;
        private float money;
        private String orderId;
		/**
		 * Each Alipay payment gets its own handler, which holds the money and order id of that
		 * payment.
		 */
		private AlipayResultHandler(Activity activity,float money,String orderId){
			this.activity = activity;
            this.money = money;
            this.orderId = orderId;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// When the activity is null, the message is dropped and the listener is not called.
			if(activity == null) return;
			if(msg.what == PAY_RESULT_WHAT){
				@SuppressWarnings("unchecked")
				Map<String, String> resultObj = (Map<String, String>) msg.obj;
				if(resultObj != null){
					// resultStatus is parsed as an int. 9000 is treated as success, and any other
					// value goes to the listener as the error code with the "memo" text. For
					// example, a status of 4000 becomes err.code 4000.
					String resultStatus = resultObj.get("resultStatus");
					String memo = resultObj.get("memo");
					int resultCode = Integer.parseInt(resultStatus);
					if(9000 == resultCode)
					 {
						 AdvertUtil.advertOrderPayed(activity,"payOrder", "元宝", "alipay", money, true,orderId);
						
						 PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
				         paymentCallbackInfo.money = money;
				         paymentCallbackInfo.msg = "支付成功";
				         if(listener != null) listener.paymentSuccess(paymentCallbackInfo);
						FloatPayView.obtainInstance(activity).dismiss();
					 }else{
						 	PaymentErrorMsg err = new PaymentErrorMsg();
						 	err.code = resultCode;
						 	err.msg  = memo;
						 	err.money = money;
						 	if(listener != null) listener.paymentError(err);
					 }
				}else{
					// A null map gives the fixed code 88888888 and a message saying the outcome
					// cannot be determined.
					PaymentErrorMsg err = new PaymentErrorMsg();
					err.code = 88888888;
					err.msg  = "无法判别充值是否成功！具体请查看后台数据";
					err.money = money;
					if(listener != null)
					   listener.paymentError(err);
				}
				// The floating pay view is closed after every result, including failures.
				FloatPayView.obtainInstance(activity).dismiss();
				Logger.msg("result:" + resultObj);
			}
		}
		
	}
}
