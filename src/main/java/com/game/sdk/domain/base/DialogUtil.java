/*
 * Turns raw response strings into NetCallBack calls, and shows toasts or alert dialogs that prefer
 * the server's msg over the caller's text.
 */
package com.game.sdk.domain.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.bean.ApiResult;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.utils.DebugDevUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求结果分发与提示
 */
public class DialogUtil {

	/**
	 * 处理请求返回：code==1 回调 onNetSuccess，其它回调 onNetFail（无返回或解析失败时为 null）
	 */
	public static void handleResponse(Context context, String category, int type, String json, Boolean showLoading, NetCallBack callback, String requestInfo) {
		// The loading dialog is closed before the callback check, so it goes away even when there
		// is no callback.
		if (Boolean.TRUE.equals(showLoading)) {
			ProgressDialogHelper.dismissQuietly();
		}
		if (callback == null) {
			return;
		}
		// An empty body and a parse failure both reach onNetFail with null, so callbacks must
		// accept a null result.
		if (TextUtils.isEmpty(json)) {
			Logger.msg(category + " 无返回数据：" + requestInfo);
			callback.onNetFail(null);
			return;
		}
		ApiResult result = new ApiResult();
		try {
			result.parseCodeMessage(new JSONObject(json));
		} catch (JSONException e) {
			Logger.msg(category + " 返回数据解析异常：" + e.getMessage());
			callback.onNetFail(null);
			return;
		}
		// Only code 1 counts as success; the request info is recorded for debugging before
		// onNetSuccess runs.
		if (result.code == 1) {
			DebugDevUtil.setDebugData(context, requestInfo);
			callback.onNetSuccess(result);
		} else {
			callback.onNetFail(result);
		}
	}

	/**
	 * 提示：优先显示服务器返回的 msg
	 */
	public static void showMessage(Context context, String msg, ApiResult result) {
		String text = getText(msg, result);
		// Does nothing for a null context, or when both the server msg and the fallback text are
		// empty.
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹框提示，context 不是可用的 Activity 时只打日志
	 */
	public static void showDialog(Context context, String msg, ApiResult result) {
		String text = getText(msg, result);
		// A finishing Activity or a non-Activity context falls back to logging the text.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			new AlertDialog.Builder(context).setMessage(text).setPositiveButton("确定", null).show();
		} else {
			Logger.msg(text);
		}
	}

	/**
	 * For example, a result whose msg is "x" with the fallback "登录失败" yields "x", while a null
	 * result yields the fallback.
	 */
	private static String getText(String msg, ApiResult result) {
		if (result != null && !TextUtils.isEmpty(result.msg)) {
			return result.msg;
		}
		return msg;
	}
}
