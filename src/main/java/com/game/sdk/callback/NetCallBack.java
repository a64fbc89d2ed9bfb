package com.game.sdk.callback;

import com.game.sdk.bean.ApiResult;

/**
 * 网络请求回调：code==1 走 onNetSuccess，其它（含 null：无返回或解析失败）走 onNetFail
 */
public interface NetCallBack {
	/**
	 * Per the contract above, result here is non-null with code 1; onNetFail must handle null.
	 */
	void onNetSuccess(ApiResult result);

	void onNetFail(ApiResult result);
}
