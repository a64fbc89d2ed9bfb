package com.game.sdk.callback;

import android.content.Context;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.NameValuePair;
import com.game.sdk.domain.PublicTaskSDK;
import com.game.sdk.domain.base.HttpHelper;
import com.game.sdk.utils.Constants;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券相关请求
 */
public class CardUtil {

	/**
	 * 获取用户代金券
	 *
	 * @param memId     用户id
	 * @param userToken 用户token
	 * @param appId     游戏appid
	 * @param context   上下文
	 * @param category  请求名称
	 * @param type      卡券类型
	 * @param status    卡券状态
	 * @param page      页码
	 * @param money     订单金额
	 * @param callBack  网络回调
	 */
	public static void getMyCardInfo(String memId, String userToken, String appId, Context context, String category,
									 String type, String status, String page, String money, NetCallBack callBack) {
		// Offline, no request is made and callBack is never called.
		if (HttpHelper.isNetworkAvailable(context)) {
			// Parameters are sent in this order; every value is a string, including page and
			// money.
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new NameValuePair("mem_id", memId));
			list.add(new NameValuePair("user_token", userToken));
			list.add(new NameValuePair("app_id", appId));
			list.add(new NameValuePair("type", type));
			list.add(new NameValuePair("status", status));
			list.add(new NameValuePair("page", page));
			list.add(new NameValuePair("money", money));
			// 支付配置的“加载中...”仍在显示，由请求结束后关闭
			new PublicTaskSDK(context, category, true, callBack).
					executeOnExecutor(YTAppService.threadPool, context, Constants.URL_INFO_CARD_ME, list);
		} else {
			// Closes the loading dialog the request would otherwise have closed, so it does not
			// stay open offline.
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			ProgressDialogHelper.dismissQuietly();
		}
	}
}
