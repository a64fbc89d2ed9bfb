/*
 * Shows a full-screen device-information dialog whose text is HTML built from
 * YTAppService.configJson by JsonUtil.buildDevice. show() first checks the floating menu: if
 * FloatMainView has a view, it dismisses that view and returns without showing anything. The
 * dialog then appears only on a later call. Otherwise buildDialog constructs the views in code and
 * stores the new dialog in the static field: a white layout holding a scroll view, with a close
 * label above the text. Tapping the close label dismisses the dialog and clears the field.
 */
package com.game.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.callback.ClickCallback;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.utils.JsonUtil;
import com.game.sdk.utils.MResource;

public class DeviceInfoDialog {
    /**
     * Public and static; isShowing() and the close label read it, and dismissal sets it back to
     * null.
     */
    public static Dialog deviceInfoDialog;

    private static void buildDialog(final Activity mActivity, final ClickCallback callback) {
        deviceInfoDialog = new Dialog(mActivity, MResource.getIdByName(mActivity, "style", "MyDialog"));
        Window window = deviceInfoDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.getDecorView().setPadding(0, 0, 0, 0);
            // MATCH_PARENT makes the window fill the screen. The zero decor padding removes
            // the default inset.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        // One MATCH_PARENT params object is shared by the outer layout, the scroll view and the
        // content layout.
        LinearLayout mainLayout = new LinearLayout(mActivity);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(layoutParams);
        mainLayout.setBackgroundColor(mActivity.getResources().getColor(MResource.getIdByName(mActivity, "color", "white")));
        ScrollView scrollView = new ScrollView(mActivity);
        scrollView.setLayoutParams(layoutParams);
        // Stretches the content to the scroll view's height when the text is shorter than the
        // screen.
        scrollView.setFillViewport(true);
        LinearLayout contentLayout = new LinearLayout(mActivity);
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        TextView closeTextView = new TextView(mActivity);
        closeTextView.setTextColor(mActivity.getResources().getColor(MResource.getIdByName(mActivity, "color", "black")));
        closeTextView.setText("关闭");
        closeTextView.setPadding(5, 5, 5, 5);
        closeTextView.setTextSize(12.0f);
        // RIGHT puts the close label at the right edge.
        closeTextView.setGravity(Gravity.RIGHT);
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceInfoDialog.dismiss();
            }
        });
        TextView contentTextView = new TextView(mActivity);
        contentTextView.setTextColor(mActivity.getResources().getColor(MResource.getIdByName(mActivity, "color", "black")));
        contentTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentTextView.setTextSize(12.0f);
        contentTextView.setPadding(10, 0, 10, 0);
        contentLayout.addView(closeTextView);
        contentLayout.addView(contentTextView);
        scrollView.addView(contentLayout);
        mainLayout.addView(scrollView);
        deviceInfoDialog.setCancelable(true);
        deviceInfoDialog.setCanceledOnTouchOutside(true);
        deviceInfoDialog.setContentView(mainLayout);
        // Without configJson the text view stays empty, but the dialog still opens with only the
        // close label.
        if (YTAppService.configJson != null) {
            contentTextView.setText(Html.fromHtml(JsonUtil.buildDevice(YTAppService.configJson)));
        }
    }

    public static void show(Activity activity, boolean cancelable, final ClickCallback callback) {
        if (FloatMainView.obtainInstance(activity).hasView()) {
            FloatMainView.obtainInstance(activity).dismiss();
            return;
        }
        buildDialog(activity,callback);
        if (deviceInfoDialog != null && !deviceInfoDialog.isShowing()) {
            // Replaces the setCancelable(true) from buildDialog with the caller's choice. Passing
            // false also stops an outside touch from cancelling the dialog.
            deviceInfoDialog.setCancelable(cancelable);
            deviceInfoDialog.show();
        }
    }

    /**
     * Only the close label calls this. A dialog that is already hidden stays in the field.
     */
    private static void dismiss() {
        if (deviceInfoDialog != null && deviceInfoDialog.isShowing()) {
            deviceInfoDialog.dismiss();
            deviceInfoDialog = null;
        }
    }
    public static boolean isShowing() {
        if (deviceInfoDialog != null) {
            return deviceInfoDialog.isShowing();
        } else {
            return false;
        }
    }
}
