/*
 * Shows an exit confirmation dialog inflated from dialog_outapp_layout, with a close button and an
 * exit button that report to a ClickCallback. show() first checks FloatMainView: if it has a view,
 * show() dismisses it and returns. The exit dialog therefore appears only from a call made while
 * no floating view is present. Otherwise show() builds a fresh dialog, stores it in currentDialog
 * and shows it with the caller's cancelable flag.
 */
package com.game.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.game.sdk.callback.ClickCallback;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.utils.MResource;

public class ExitDialogHelper {
    public static Dialog currentDialog;

    private static void buildDialog(final Activity mActivity, final ClickCallback callback) {
        // A new dialog replaces the static field on every show, and any earlier instance is not
        // dismissed; each dialog's buttons dismiss that dialog.
        currentDialog = new Dialog(mActivity, MResource.getIdByName(mActivity, "style", "MyDialog"));
        Window window = currentDialog.getWindow();
        if (window != null) {
            window.setAttributes(window.getAttributes());
        }
        int exitDialogLayout = MResource.getIdByName(mActivity, "layout", "dialog_outapp_layout");
        View view = LayoutInflater.from(mActivity).inflate(exitDialogLayout, null);
        int closeBtnId = MResource.getIdByName(mActivity, "id", "btn_close");
        Button closeBtn = view.findViewById(closeBtnId);
        int exitSdkBtnId = MResource.getIdByName(mActivity, "id", "btn_out_sdk");
        Button exitSdkBtn = view.findViewById(exitSdkBtnId);
        currentDialog.setCancelable(true);
        currentDialog.setCanceledOnTouchOutside(true);
        currentDialog.setContentView(view);
        // The final local ties each listener to this instance; reading currentDialog at click time
        // could reach a newer dialog or null.
        final Dialog dialog = currentDialog;
        closeBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs. A dialog closed by a button
                // stays referenced by currentDialog, so isShowing() later reports false because of
                // its state, not because the field is null.
                dialog.dismiss();
                callback.cancel();
            }
        });
        exitSdkBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.confirm();
            }
        });
    }

    public static void show(final Activity activity, final boolean cancelable, final ClickCallback callback) {

        if(FloatMainView.obtainInstance(activity).hasView()){
            FloatMainView.obtainInstance(activity).dismiss();
            return;
        }
        buildDialog(activity,callback);

        if (currentDialog != null && !currentDialog.isShowing()) {
            // Overrides the setCancelable(true) from buildDialog; outside-touch cancel also
            // follows this flag.
            currentDialog.setCancelable(cancelable);
            currentDialog.show();
        }
    }

    private static void dismiss() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    public static boolean isShowing() {
        if (currentDialog != null) {
            return currentDialog.isShowing();
        }
        return false;
    }
}
