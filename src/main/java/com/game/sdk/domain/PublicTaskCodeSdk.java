/*
 * Handles the response of a generic request by passing it to DialogUtil.handleResponse, together
 * with its category label, loading flag and callback. The context is held weakly so a pending
 * request does not keep an activity reachable. A dead activity is replaced by the game context, so
 * the response is still handled.
 */
package com.game.sdk.domain;

import android.app.Activity;
import android.content.Context;

import com.game.sdk.YTSDKManager;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.BaseAsyncTask;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;

import java.lang.ref.WeakReference;

public class PublicTaskCodeSdk extends BaseAsyncTask {

    /**
     * Both defaults are always overwritten by the only constructor.
     */
    private String category = "sdk";

    private boolean showLoading = false;

    private NetCallBack callback;

    private WeakReference<Context> contextRef = null;

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    public PublicTaskCodeSdk(Context context, String category, boolean showLoading, NetCallBack callback) {
        contextRef = new WeakReference<Context>(context);
        this.category = category;
        this.showLoading = showLoading;
        this.callback = callback;
    }

    protected void handleResult(String json) {
        super.onPostExecute(json);
        Context context = contextRef.get();
        // A finishing or destroyed BaseActivity is swapped for the game context before handling
        // the response. A live one, non-BaseActivity contexts, or null after collection, pass
        // through unchanged.
        if (context instanceof BaseActivity) {
            Activity parent = (Activity) context;
            if (parent.isFinishing() || parent.isDestroyed()) {
                Logger.msg(parent.getLocalClassName() + "activity没了");
                context = YTSDKManager.getGameContext();
            }
        }
        // requestInfo is inherited from BaseAsyncTask. The fixed 1 is passed unchanged for every
        // request of this type.
        DialogUtil.handleResponse(context, category, 1, json, Boolean.valueOf(showLoading), callback, requestInfo);
    }
}
