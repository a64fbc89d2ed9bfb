/*
 * Builds a captcha web view for a slide puzzle and sizes it to a fixed aspect ratio. Its result
 * listener hands the returned rid to the caller's callback only when verification passes. The
 * newest view is kept in a static field, so clearMCaptchaView and refreshCaptcha act on the view
 * that creatView built last. The device id comes from ShuMeiUtil.getShuMeiDeviceId, which gives an
 * empty string when that call throws.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.game.sdk.callback.AllCallback;
import com.game.sdk.domain.base.DialogUtil;
import com.game.sdk.utils.DimensionUtil;
import com.game.sdk.utils.Logger;
import com.ishumei.sdk.captcha.SmCaptchaWebView;

/**
 * 数美验证码
 */
public class ShuMeiCapter {
    /**
     * Holds only the most recently created view; creatView overwrites it, clearMCaptchaView
     * destroys and nulls it, and refreshCaptcha does nothing while it is null.
     */
    private static SmCaptchaWebView captchaView;
    private static final String TAG="shumeiCapter";

    public static SmCaptchaWebView creatView(final Activity activity, final AllCallback callback){
        captchaView = new SmCaptchaWebView(activity);
        int width = DimensionUtil.dip2px(activity, 265);
        // The height keeps a 300:234 ratio to the width. For example, if 265 dp converts to 530
        // px, the height is 530 / 300 * 234 = 413.4, which is truncated to 413 px.
        LinearLayout.LayoutParams captchaLayoutParams = new LinearLayout.LayoutParams(width, (int) (width / 300.0 * 234.0));
        captchaLayoutParams.gravity = Gravity.CENTER;
        captchaView.setLayoutParams(captchaLayoutParams);
        SmCaptchaWebView.ResultListener resultListener = new SmCaptchaWebView.ResultListener() {
            @Override
            public void onReady() {
                Logger.msg("验证码加载成功  onReady");
            }

            @Override
            public void onError(int code) {
                Logger.msg("验证码验证失败 code ： " + code);
            }
            @Override
            public void onSuccess(CharSequence rid, boolean pass) {
                Logger.msg("onSuccess rid:" + rid + " pass:" + pass);
                // A failed pass is only logged, as onError is, so the caller's callback never
                // hears about failures.
                if (pass) {
                    callback.onAllResult(rid);
                }else{
                    Logger.msg("验证码验证失败");
                }
            }
        };
        SmCaptchaWebView.SmOption smOption = new SmCaptchaWebView.SmOption();
        smOption.setOrganization("YOUR_SHUMEI_ORGANIZATION"); // 分配给客户的机构号 org
        smOption.setAppId("default"); // 分配给客户的机构号 appid
        smOption.setMode("slide"); // 验证码类型 slide 内置形状，image 图片拼接
        smOption.setTipMessage("向右滑动滑块填充拼图");
        smOption.setChannel("qfSdk");
        smOption.setDeviceId(ShuMeiUtil.getShuMeiDeviceId());

        int resultCode = captchaView.initWithOption(smOption, resultListener);
        // On a non-success code a dialog shows the code, but the view is still returned and
        // stored.
        if (SmCaptchaWebView.SMCAPTCHA_SUCCESS != resultCode) {
            // 某些情况下可能会出现 init failed
            DialogUtil.showMessage(activity,"init failed:" + resultCode, null);

        }
        return captchaView;
    }

    public static void clearMCaptchaView() {
        if (captchaView!=null){
            captchaView.destroy();
            captchaView=null;
        }
    }
    public static void refreshCaptcha(){
        if (captchaView!=null){
            captchaView.reloadCaptcha();
        }
    }
}
