/*
 * Configures the login page for portrait with fixed dp offsets. configure() binds the base click
 * listener and clears the helper's registered XML and view configs. It then picks the page
 * orientation, fills the base display size and applies an AuthUIConfig. It never changes the host
 * activity's own orientation, so the base no-op restoreOrientation() is enough.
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

public class DefaultAuthConfig extends AuthUiConfigurator {

    private String packageName;

    public DefaultAuthConfig(Activity activity, PhoneNumberAuthHelper authClient) {
        super(activity, authClient);
        packageName = AppUtils.getPackageName(activity);
    }

    @Override
    public void configure() {
        bindClickListener(super.activity);
        // Removes earlier custom XML and view registrations before the new AuthUIConfig is set, so
        // a repeated configure() starts from the helper's plain page.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();

        int screenOri = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        // Only on API 26 does the page get SCREEN_ORIENTATION_BEHIND, which follows the activity
        // beneath it, instead of a fixed portrait request. computeDisplaySize then resolves BEHIND
        // to the activity's requested orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOri = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        // Fills displayWidthDp and displayHeightDp, but nothing below reads them, because every
        // offset in this config is a constant.
        computeDisplaySize(screenOri);

        // Offsets are multiples of a 30 dp step, computed with integer division or truncated
        // doubles: number 45, slogan 75, privacy 105, login button at 150 with height 36, switch
        // link 210. The dialog is a fixed 295 by 305 dp. The screen orientation is the same value
        // given to computeDisplaySize.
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
                .setNumFieldOffsetY(30 * 3 / 2)
                .setNumberSizeDp(25)
                .setNumberColor(Color.parseColor("#ffffff"))
                .setSloganOffsetY((int) (2.5 * 30))
                .setSloganTextSizeDp(11)
                .setSloganTextColor(Color.parseColor("#D1D1D1"))
                .setAppPrivacyOne("《隐私协议》", "/index.php/Web/h5/clientContent")
                .setAppPrivacyColor(Color.parseColor("#91ffffff"), Color.parseColor("#91ffffff"))
                .setPrivacyOperatorIndex(2)
                .setPrivacyOffsetY((int) (30 * 3.5))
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
                .setLogBtnHeight((int) (1.2 * 30))
                .setLogBtnTextSizeDp(16)
                .setLogBtnBackgroundPath("sdk_login_in")
                .setLogBtnOffsetY(30 * 5)
                .setLogBtnText("本机号码一键登录")
                .setSwitchAccHidden(false)
                .setSwitchAccText("其他登录方式")
                .setSwitchAccTextColor(Color.parseColor("#91ffffff"))
                .setSwitchOffsetY(7 * 30)
                .setSwitchAccTextSizeDp(13)
                .setPageBackgroundPath("backgroud_view")
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setDialogWidth(295)
                .setDialogHeight(305)
                .setScreenOrientation(screenOri)
                .create());
    }
}
