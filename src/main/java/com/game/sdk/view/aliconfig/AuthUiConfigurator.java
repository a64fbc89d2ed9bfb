/*
 * Configures the one-tap phone-number login page shown by a PhoneNumberAuthHelper. The create
 * factory picks one of the two subclasses by type code. Callers then invoke configure(). Both
 * subclasses implement it the same way: bind the click listener, fill the display size, then push
 * an AuthUIConfig to the helper. computeDisplaySize writes displayWidthDp and displayHeightDp,
 * which a subclass may read once it has run. restoreOrientation() undoes any orientation change
 * that configure() made. The click listener reacts to helper event codes by opening an agreement
 * page, switching login type or showing a toast.
 */
package com.game.sdk.view.aliconfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.Surface;
import android.widget.Toast;

import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.utils.DimensionUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.login.LoginController;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthUiConfigurator {

    public static final int TYPE_ORIENTATION_LOCK = 0;
    public static final int TYPE_DEFAULT = 1;

    public Activity activity;
    public Context appContext;
    public PhoneNumberAuthHelper authHelper;
    public int displayWidthDp;
    public int displayHeightDp;

    /**
     * Returns null for any type other than the two constants, so a caller must check the result
     * before calling configure().
     */
    public static AuthUiConfigurator create(int configType, Activity activity, PhoneNumberAuthHelper tokenClient) {
        switch (configType) {
            case TYPE_ORIENTATION_LOCK:
                return new OrientationLockedAuthConfig(activity, tokenClient);
            case TYPE_DEFAULT:
                return new DefaultAuthConfig(activity, tokenClient);
            default:
                return null;
        }
    }

    /**
     * The application context is kept beside the activity because the login toast uses appContext.
     * A null activity throws NullPointerException here.
     */
    public AuthUiConfigurator(Activity activity, PhoneNumberAuthHelper tokenClient) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.authHelper = tokenClient;
    }

    public abstract void configure();

    /**
     * Starts from the phone's pixel size converted to dp and swaps width and height for landscape.
     * BEHIND is first resolved to the activity's requested orientation. A landscape request forces
     * ROTATION_90, which swaps the two values. A portrait request forces ROTATION_180, which keeps
     * them. Any other value leaves the display's current rotation in charge. Example: if the phone
     * reports 360 dp wide and 780 dp high, SENSOR_LANDSCAPE gives width 780 and height 360.
     */
    protected void computeDisplaySize(int targetOrientation) {
        Context ctx = this.appContext;
        int heightDp = DimensionUtil.px2dip(ctx, DimensionUtil.getPhoneHeightPixels(ctx));
        int widthDp = DimensionUtil.px2dip(ctx, DimensionUtil.getPhoneWidthPixels(ctx));

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int effectiveOrientation = targetOrientation;

        if (targetOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            effectiveOrientation = activity.getRequestedOrientation();
        }

        // A fixed landscape or portrait request overrides the current display rotation
        if (effectiveOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            || effectiveOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            || effectiveOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            rotation = Surface.ROTATION_90;
        } else if (effectiveOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            || effectiveOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            || effectiveOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
            rotation = Surface.ROTATION_180;
        }

        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                this.displayWidthDp = widthDp;
                this.displayHeightDp = heightDp;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                this.displayWidthDp = heightDp;
                this.displayHeightDp = widthDp;
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing here; OrientationLockedAuthConfig overrides it to return the activity to the
     * orientation it had before configure().
     */
    public void restoreOrientation() {
    }

    /**
     * Returns without registering anything when authHelper is null. Otherwise it installs one
     * listener that handles four event codes and ignores all others.
     */
    protected void bindClickListener(Activity activity) {
        if (authHelper == null) return;

        authHelper.setUIClickListener(new AuthUIControlClickListener() {

            @Override
            public void onClick(String code, Context context, String json) {
                Logger.msg("点击事件：" + code);
                // An empty payload leaves jsonObj null, so the agreement and login-button branches
                // skip. Malformed JSON yields an empty object instead, so on the login-button code
                // isChecked reads false and the toast appears.
                JSONObject jsonObj = null;
                try {
                    if (!TextUtils.isEmpty(json)) {
                        jsonObj = new JSONObject(json);
                    }
                } catch (JSONException e) {
                    jsonObj = new JSONObject();
                }

                switch (code) {
                    // Checkbox
                    case "700003":
                        Logger.msg("checkbox状态变为");
                        break;

                    // 协议页面
                    case "700004":
                        // This activity is the method parameter captured by the listener, not the
                        // field of the same name.
                        if (jsonObj != null && activity != null) {
                            String agreementName = jsonObj.optString("name");
                            String agreementUrl = jsonObj.optString("url");
                            Logger.msg("点击协议，name: " + agreementName + ", url: " + agreementUrl);
                            Intent intent = new Intent(activity, FullwebViewActivity.class);
                            intent.putExtra("from", "agreement");
                            intent.putExtra("agreementUrl", agreementUrl);
                            intent.putExtra("agreementname", agreementName);
                            activity.startActivity(intent);
                        }
                        break;

                    // 切换登录方式
                    case "700001":
                        // Delegates to the LoginController singleton, passing an empty second
                        // argument and the type name as given.
                        LoginController.getInstance().switchLoginType(activity, "", "phone_auth_login");
                        break;

                    // 登录按钮
                    case "700002":
                        // The toast shows only when isChecked is false; a payload without that key
                        // also counts as false.
                        if (appContext != null && jsonObj != null && !jsonObj.optBoolean("isChecked")) {
                            Toast.makeText(appContext, "同意服务条款才可以登录！", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }
}
