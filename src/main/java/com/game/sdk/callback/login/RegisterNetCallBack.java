/*
 * Network callback shared by the registration flows: fast registration, phone registration, the
 * phone SMS code, the image verification code and the default account request. Callers set the
 * tag, listener and user info before issuing a request, and onNetSuccess and onNetFail switch on
 * the tag to pick a handler. A successful registration hands the result and the stored credentials
 * to LoginHelper; phone registration then also requests user info through a LoginCallback. Other
 * outcomes reach the LoginListener as NamedValue events or appear as messages, and a failed
 * default account request is retried through the controller's fast register panel.
 */
package com.game.sdk.callback.login;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.advertUtils.AdvertUtil;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.bean.NamedValue;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.login.LoginHelper;
import com.game.sdk.login.LoginListener;
import com.game.sdk.view.dialog.ProgressDialogHelper;
import com.game.sdk.view.login.LoginController;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNetCallBack implements NetCallBack {
    public static final String FAST_REGISTER_DEFAULT = "fastRegisterDefaut";
    public static final String FAST_REGISTER = "fastRegister";
    public static final String TEL_REGISTER_MSG = "telRegisterMsg";
    public static final String TEL_REGISTER = "telRegister";
    public static final String IMAGE_VER_CODE = "imageVerCode";
    public static final String INIT_ACCOUNT = "initAccount";
    public static final String VER_CODE_SUCCESS = "verCodeSuecss";
    public static final String VER_CODE_CANCEL = "verCodeCacel";
    public static final String FAST_REGISTER_ERR = "fastRegisterErr";
    public static final String TEL_REGISTER_MSG_ERR = "telRegisterMsgErr";
    private Activity activity;
    private LoginController controller;
    private LoginListener listener;
    private String tag;
    private String extra = "";
    private UserInfo userInfo;
    /**
     * Number of retries allowed after failures of the default account request; the third
     * consecutive failure gives up.
     */
    private static final int MAX_RETRY_COUNT = 2;
    /**
     * Static, so the count is shared by every instance of this class. It is reset to 0 on success
     * or when the retries run out.
     */
    private static int retryCount = 0;

    public RegisterNetCallBack(Activity activity, LoginController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onNetSuccess(ApiResult result) {
        switch (tag) {
            case FAST_REGISTER_DEFAULT:
                // A success clears the failure count, so a later failure starts again with the
                // full set of retries.
                retryCount = 0;
                handleInitAccount(result);
                break;
            case FAST_REGISTER:
                DialogUtil.showMessage(activity, "注册成功...", result);
                handleFastRegister(result);
                break;
            case TEL_REGISTER:
                handleTelRegister(result);
                break;
            case IMAGE_VER_CODE:
                handleImageVerCode(result);
                break;
            case TEL_REGISTER_MSG:
                handleTelRegisterMsg(result);
                break;
        }
    }

    @Override
    public void onNetFail(ApiResult result) {
        switch (tag) {
            case FAST_REGISTER_DEFAULT:
                // retry the default account request a limited number of times
                if (++retryCount > MAX_RETRY_COUNT) {
                    // Example: the first and second failures raise the count to 1 and 2 and retry.
                    // The third raises it to 3, which is above MAX_RETRY_COUNT, so the dialog
                    // closes and the count resets.
                    ProgressDialogHelper.dismissQuietly();
                    retryCount = 0;
                    DialogUtil.showMessage(activity, "网络不稳定，请重试...", null);
                } else if (controller != null && controller.fastRegisterPanel != null) {
                    DialogUtil.showMessage(activity, "网络不稳定，正在重试...", null);
                    // requestDefaultAccount(false) issues the same request again, and its outcome
                    // comes back through this callback.
                    controller.fastRegisterPanel.requestDefaultAccount(false);
                } else {
                    // Without a controller or fast register panel nothing is retried, and the
                    // count stays raised.
                    DialogUtil.showMessage(activity, "网络不稳定，请重试...", null);
                }
                break;
            case FAST_REGISTER:
                // Code 9001 is not shown as a message; it goes to the listener as a
                // FAST_REGISTER_ERR event. Every other failure shows a retry message.
                if (result != null && result.code == 9001) {
                    NamedValue nv = new NamedValue();
                    nv.key = FAST_REGISTER_ERR;
                    listener.onEvent(nv);
                } else {
                    DialogUtil.showMessage(activity, "网络不稳定，请重试...", result);
                }
                break;
            case TEL_REGISTER:
                DialogUtil.showMessage(activity, "网络不稳定，请重试...", result);
                break;
            case IMAGE_VER_CODE:
                DialogUtil.showMessage(activity, "网络不稳定，请重试...", result);
                break;
            case TEL_REGISTER_MSG:
                // Same split as fast registration: code 9001 becomes a TEL_REGISTER_MSG_ERR event,
                // and anything else shows a message.
                if (result != null && result.code == 9001) {
                    NamedValue nv = new NamedValue();
                    nv.key = TEL_REGISTER_MSG_ERR;
                    listener.onEvent(nv);
                } else {
                    DialogUtil.showMessage(activity, "网络不稳定，请重试...", result);
                }
                break;
        }
    }

    private void handleInitAccount(ApiResult result) {
        NamedValue nv = new NamedValue();
        nv.key = INIT_ACCOUNT;
        // Without code 1 and a non-empty body, or when the body fails to parse, the listener still
        // gets an INIT_ACCOUNT event, just with displayName and url not filled in.
        if (result != null && result.code == 1 && !TextUtils.isEmpty(result.data)) {
            try {
                JSONObject json = new JSONObject(result.data);
                // Fields "a" and "b" of the body are passed on as displayName and url.
                nv.displayName = json.optString("a");
                nv.url = json.optString("b");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onEvent(nv);
        }
    }

    private void handleFastRegister(ApiResult result) {
        // The body, not the code, decides whether the login runs and the success panel is shown.
        if (result != null && !TextUtils.isEmpty(result.data)) {
            loginWithUserInfo(userInfo, result);
            controller.showRegisterSuccess(userInfo);
        } else {
            DialogUtil.showMessage(activity, "网络不稳定，请重试", null);
        }
        // The register event goes to AdvertUtil whether or not the body was empty.
        AdvertUtil.advertOnRegister(activity, FAST_REGISTER);
    }

    private void handleTelRegister(ApiResult result) {
        // Unlike fast registration, the advert event here is sent before the body is checked.
        AdvertUtil.advertOnRegister(activity, TEL_REGISTER);
        if (result != null && !TextUtils.isEmpty(result.data)) {
            loginWithUserInfo(userInfo, result);
            // After logging in, user info is requested with the "register" source, and a
            // LoginCallback handles that response.
            LoginCallback cb = new LoginCallback(activity, controller);
            LoginHelper.requestUserInfo(activity, cb, "register");
        } else {
            DialogUtil.showMessage(activity, "网络不稳定，请重试", null);
        }
    }

    private void handleImageVerCode(ApiResult result) {
        // The result is not inspected: any success response for the image code becomes a
        // VER_CODE_SUCCESS event.
        if (listener != null) {
            NamedValue nv = new NamedValue();
            nv.key = VER_CODE_SUCCESS;
            listener.onEvent(nv);
        }
    }

    private void handleTelRegisterMsg(ApiResult result) {
        // A success response with any code other than 1 does nothing: no event and no message.
        if (result != null && result.code == 1) {
            if (listener != null) {
                NamedValue nv = new NamedValue();
                nv.key = TEL_REGISTER_MSG;
                listener.onEvent(nv);
            }
            DialogUtil.showMessage(activity, "发送成功，请耐心等待短信", result);
        }
    }

    /**
     * Credentials come from the user info set through setUserInfo. When none is set, empty strings
     * are passed, and the null userInfo is still handed on.
     */
    private void loginWithUserInfo(UserInfo userInfo, ApiResult result) {
        String username = "";
        String password = "";
        if (userInfo != null) {
            username = userInfo.getUsername();
            password = userInfo.getPassword();
        }
        LoginHelper.handleLoginResponse(activity, result, username, password, userInfo);
    }
}
