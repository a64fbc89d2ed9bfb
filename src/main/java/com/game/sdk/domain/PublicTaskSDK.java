/*
 * Handles responses the same way as PublicTaskCodeSdk, with one difference. When the weakly held
 * BaseActivity is finishing or destroyed, the response is discarded and the callback never runs.
 * In SdkNetCodeData, setNoticeRead uses it with a name-value list.
 */
package com.game.sdk.domain;

import android.app.Activity;
import android.content.Context;

import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.BaseAsyncTask;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;

import java.lang.ref.WeakReference;

public class PublicTaskSDK extends BaseAsyncTask {

    private String category = "sdk";

    private boolean showLoading = false;

    private NetCallBack callback;

    private WeakReference<Context> contextRef = null;

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    public PublicTaskSDK(Context context, String category, boolean showLoading, NetCallBack callback) {
        contextRef = new WeakReference<Context>(context);
        this.category = category;
        this.showLoading = showLoading;
        this.callback = callback;
    }

    protected void handleResult(String json) {
        super.onPostExecute(json);
        Context context = contextRef.get();
        if (context instanceof BaseActivity) {
            Activity parent = (Activity) context;
            if (parent.isFinishing() || parent.isDestroyed()) {
                Logger.msg(parent.getLocalClassName() + "activity没了");
                // Returning here skips DialogUtil and the callback alike, so the caller gets
                // neither success nor failure.
                return;
            }
        }
        // A collected context arrives here as null and is passed on as is.
        DialogUtil.handleResponse(context, category, 1, json, Boolean.valueOf(showLoading), callback, requestInfo);
    }
}
