/*
 * Manages one loading dialog with a rotating circle and a message, using the
 * dialog_layout_progress layout and the customDialog style. Both show methods go through
 * createDialog, which dismisses any earlier dialog quietly and inflates the layout. It may also
 * run a one-time GPU query against the new view, and it stores the dialog, spinner and message
 * views in static fields. The spinner animation starts just before show() and is cleared when
 * dismissal nulls the dialog. setGpuPending arms the GPU query, which the next createDialog
 * performs.
 */
package com.game.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.utils.EmulatorCheck;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.RendererUtil;
import com.game.sdk.utils.RomUtils;

/**
 * Loading spinner dialog kept in static fields. Each show dismisses the earlier dialog, then builds
 * a new one and overwrites the earlier references.
 */
public class ProgressDialogHelper {
    private static Dialog progressDialog;
    private static ImageView spinnerView;
    private static TextView messageView;
    /**
     * Set through setGpuPending and cleared by fetchGpuInfo once it has handed the view to
     * RomUtils.getGpu.
     */
    private static boolean gpuInfoPending;

    /**
     * When the activity is null or finishing, this leaves the static dialog in place. Any
     * exception thrown while dismissing is logged and swallowed.
     */
    public static void dismissIfAttached(Activity activity) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            Log.e("catch","err",e);
        }
    }

    private static void createDialog(Context context) {
        try {
            // Wrapped in a try so that a runtime failure while dismissing the old dialog cannot
            // stop the new one being built.
            dismissQuietly();
        } catch (Exception e) {
            Log.e("catch","err",e);
        }
        progressDialog = new Dialog(context, MResource.getIdByName(context, "style", "customDialog"));
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "dialog_layout_progress"), null);
        // Runs with the freshly inflated view before it becomes the content view; it does nothing
        // unless the GPU flag is armed.
        fetchGpuInfo(context, view);
        spinnerView = view.findViewById(MResource.getIdByName(context, "id", "iv_circle"));
        messageView = view.findViewById(MResource.getIdByName(context, "id", "tv_msg"));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(view);
    }

    public static void showWithMessage(Context context, String message) {
        createDialog(context);
        // A null or empty message keeps whatever text the layout already has.
        if (!TextUtils.isEmpty(message) && messageView != null) {
            messageView.setText(message);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            if (spinnerView != null) {
                spinnerView.startAnimation(createSpinnerAnimation());
            }
            try {
                // Shows only on a live Activity. With any other context the dialog is built and
                // the spinner started, but nothing is shown. A BadTokenException from a window
                // that has gone is logged, not thrown.
                if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                    progressDialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
                Log.e("Exception", "catch",e);
            } catch (Exception e2) {
                Log.e("Exception", "catch",e2);
            }
        }
    }

    public static void setGpuPending(boolean flag) {
        gpuInfoPending = flag;
    }

    public static void showWithCancelable(Context context, boolean cancelable, String message) {
        createDialog(context);
        messageView.setText(message);
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setCancelable(cancelable);
            if (spinnerView != null) {
                spinnerView.startAnimation(createSpinnerAnimation());
            }
            progressDialog.show();
        }
    }


    /**
     * Behaves like dismissQuietly but declares Exception, so callers must catch it. A dialog that
     * is already hidden stays in the field.
     */
    public static void dismiss() throws Exception {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            if (spinnerView != null) {
                spinnerView.clearAnimation();
            }
            progressDialog = null;
        }
    }

    public static void dismissQuietly() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            if (spinnerView != null) {
                spinnerView.clearAnimation();
            }
            progressDialog = null;
        }
    }

    public static Animation createSpinnerAnimation() {
        // The pivot is RELATIVE_TO_SELF, so it spins around its centre. Stopping at 355 rather
        // than 360 degrees avoids repeating the same frame at the loop point.
        RotateAnimation animation = new RotateAnimation(0.0f, 355.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(888);
        // The spin stops only through clearAnimation() in dismiss.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setStartOffset(0);
        animation.setRepeatMode(Animation.RESTART);
        return animation;
    }

    public static boolean isShowing() {
        if (progressDialog != null) {
            return progressDialog.isShowing();
        }
        return false;
    }

    private static void fetchGpuInfo(Context context, View dialogView) {
        // Runs at most once while RendererUtil.ready stays true. If canCallPhone returns false,
        // the flag stays armed and the next createDialog tries again.
        if (gpuInfoPending && !RendererUtil.ready) {
            boolean ready = EmulatorCheck.canCallPhone(context);
            Logger.msg("准备获取GPU数据" + ready);
            if (ready) {
                Logger.msg("准备获取GPU数据");
                gpuInfoPending = false;
                RendererUtil.ready = true;
                // The query gets the game context from YTSDKManager rather than the dialog's
                // context, together with the dialog's view.
                RomUtils.getGpu(YTSDKManager.getGameContext(), dialogView);
            }
        }
    }
}
