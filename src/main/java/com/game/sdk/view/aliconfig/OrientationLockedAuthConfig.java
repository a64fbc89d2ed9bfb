/*
 * Configures the login page for landscape, with vertical offsets that scale to the screen height.
 * configure() binds the base click listener, clears the helper's registered XML and view configs
 * and picks the orientation. It then fills the base display size, derives a vertical unit from the
 * capped dialog height and applies an AuthUIConfig built from that unit. On API 26 it also turns
 * the host activity to sensor landscape and records the earlier request. restoreOrientation()
 * should follow configure() to put that request back.
 */
package com.game.sdk.view.aliconfig;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.widget.ImageView;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.nirvana.tools.core.AppUtils;

public class OrientationLockedAuthConfig extends AuthUiConfigurator {

    /**
     * Holds the requested orientation the activity had before configure() turned it to sensor
     * landscape; restoreOrientation() reads it.
     */
    private int savedOrientation;
    private String packageName;

    public OrientationLockedAuthConfig(Activity activity, PhoneNumberAuthHelper tokenClient) {
        super(activity, tokenClient);
        packageName = AppUtils.getPackageName(activity);
    }

    @Override
    public void configure() {
        bindClickListener(super.activity);

        int targetOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        
        // On API 26 the activity itself turns to sensor landscape and the page follows it through
        // BEHIND. On other levels the page requests SENSOR_LANDSCAPE directly and the activity
        // keeps its orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            savedOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            targetOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        // Must run after the switch above: for BEHIND, computeDisplaySize reads the activity's
        // requested orientation, which is now sensor landscape, so width and height are swapped.
        computeDisplaySize(targetOrientation);

        // Caps the dialog at 305 dp, shrinking it on short landscape screens. yUnit divides the
        // height minus 50 dp into ten steps. A 360 dp high display gives dialogHeight 305 and
        // yUnit 25. A 280 dp high display gives 280 and 23, because the division is on integers.
        int dialogHeight = Math.min(super.displayHeightDp, 305);
        int yUnit = (dialogHeight - 50) / 10;

        // With yUnit 25, the number sits at 40, slogan at 75, privacy at 100, the login button at
        // 150 with height 30, and the switch link at 200. The dialog is 295 dp wide and
        // dialogHeight tall.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavHidden(true)
                .setNavReturnHidden(true)
                .setDialogBottom(false)
                .setPackageName(packageName)
                .setNavColor(Color.TRANSPARENT)
                .setLogoOffsetY(0)
                .setLogoWidth(200)
                .setLogoHeight(32)
                .setLogoImgPath("logo")
                .setLogoScaleType(ImageView.ScaleType.CENTER)
                .setNumFieldOffsetY(yUnit + 15)
                .setNumberSizeDp(25)
                .setNumberColor(Color.parseColor("#ffffff"))
                .setSloganOffsetY(yUnit * 3)
                .setSloganTextSizeDp(11)
                .setSloganTextColor(Color.parseColor("#D1D1D1"))
                .setAppPrivacyOne("《隐私协议》", "/index.php/Web/h5/clientContent")
                .setAppPrivacyColor(Color.parseColor("#91ffffff"), Color.parseColor("#91ffffff"))
                .setPrivacyOperatorIndex(2)
                .setPrivacyOffsetY(yUnit * 4)
                .setPrivacyTextSizeDp(10)
                .setPrivacyState(true)
                .setCheckboxHidden(false)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setProtocolGravity(Gravity.LEFT)
                .setProtocolLayoutGravity(Gravity.CENTER)
                .setPrivacyBefore("使用手机号码登录并同意")
                .setCheckedImgPath("img_agreement_check")
                .setUncheckedImgPath("img_agreement_un_check")
                .setCheckBoxHeight(10)
                .setCheckBoxWidth(10)
                .setLogBtnToastHidden(true)
                .setPrivacyMargin(30)
                .setLogBtnWidth(265)
                .setLogBtnMarginLeftAndRight(30)
                .setLogBtnHeight((int) (yUnit * 1.2))
                .setLogBtnTextSizeDp(16)
                .setLogBtnBackgroundPath("sdk_login_in")
                .setLogBtnOffsetY(yUnit * 6)
                .setLogBtnText("本机号码一键登录")
                .setSwitchAccHidden(false)
                .setSwitchAccText("其他登录方式")
                .setSwitchAccTextColor(Color.parseColor("#91ffffff"))
                .setSwitchOffsetY(yUnit * 8)
                .setSwitchAccTextSizeDp(13)
                .setPageBackgroundPath("backgroud_view")
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setDialogWidth(295)
                .setDialogHeight(dialogHeight)
                .setScreenOrientation(targetOrientation)
                .create());
    }

    /**
     * Skips the call when the activity already reports the saved orientation; otherwise it asks
     * the activity to return to it.
     */
    @Override
    public void restoreOrientation() {
        super.restoreOrientation();
        // savedOrientation is only set on API 26, the only level where configure() turns the activity.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && savedOrientation != activity.getRequestedOrientation()) {
            activity.setRequestedOrientation(savedOrientation);
        }
    }
}
