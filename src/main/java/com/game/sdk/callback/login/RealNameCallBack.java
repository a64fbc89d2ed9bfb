/*
 * Network callback for the real-name verification request. When the tag is REAL_NAME, a success
 * closes the progress dialog, copies the returned name and ID number into the user bean cached in
 * shared preferences, and then notifies the login listener with an empty event. A failure closes
 * the dialog and shows an error message. The tag must be set before the response arrives, because
 * both paths branch on it.
 */
package com.game.sdk.callback.login;

import android.app.Activity;

import com.game.sdk.bean.ApiResult;
import com.game.sdk.bean.NamedValue;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.login.LoginListener;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameCallBack implements NetCallBack {
    /**
     * Tag value that selects real-name handling; with any other tag, onNetSuccess does nothing.
     */
    public static final String REAL_NAME = "realName";
    private Activity activity;
    private LoginListener listener;
    private String tag;
    private UserInfo userInfo;

    public RealNameCallBack(Activity activity) {
        this.activity = activity;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void onNetSuccess(ApiResult result) {
        if (REAL_NAME.equals(tag)) {
            handleRealNameResult(result);
        }
    }

    @Override
    public void onNetFail(ApiResult result) {
        switch (tag) {
            case REAL_NAME:
                ProgressDialogHelper.dismissQuietly();
                DialogUtil.showMessage(activity, "认证失败", result);
                break;
        }
    }

    private void handleRealNameResult(ApiResult result) {
        ProgressDialogHelper.dismissQuietly();
        // Only code 1 counts as success. On any other code, or a null result, nothing is saved and
        // the listener is not called.
        if (result != null && result.code == 1) {
            JSONObject json;
            try {
                json = new JSONObject(result.data);
                // The cached bean is updated only if one is already stored under this key. A parse
                // failure skips the update, but the listener below is still notified.
                UserInfoBean userInfoBean = (UserInfoBean) PreferencesUtil.readsharedPreferencesBean(activity, "userInfobean");
                if (userInfoBean != null) {
                    userInfoBean.setRealName(json.optString("realname"));
                    userInfoBean.setRealID(json.optString("idcard"));
                    PreferencesUtil.saveSharedPreferencesBean(activity, userInfoBean, "userInfobean");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            listener.onEvent(new NamedValue());

        }
    }
}
