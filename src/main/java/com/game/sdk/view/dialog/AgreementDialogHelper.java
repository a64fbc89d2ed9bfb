/*
 * Shows one non-cancelable agreement dialog built from the sdk_agreement_layout resource and kept
 * in a static field. show() builds the dialog for the given activity if needed, then displays it.
 * AgreementView wires the inflated layout to the caller's callback. dismiss() hides the dialog and
 * clears the field, so the next show() builds a fresh one with the new callback.
 */
package com.game.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.game.sdk.callback.ClickCallback;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.tool.AgreementView;

public class AgreementDialogHelper {
    /**
     * Shared by all callers and owned by one activity at a time; buildDialog checks ownership with
     * getOwnerActivity().
     */
    private static Dialog agreementDialog;

    private static void buildDialog(final Activity activity, ClickCallback callback) {
        // Built once for each Activity; while it exists there, later calls keep the first callback.
        if (agreementDialog == null || agreementDialog.getOwnerActivity() != activity) {
            int style = MResource.getIdByName(activity, "style", "MyDialog");
            agreementDialog = new Dialog(activity, style);
            agreementDialog.setOwnerActivity(activity);
            Window window = agreementDialog.getWindow();
            if (window != null) {
                window.setAttributes(window.getAttributes());
            }
            int layout = MResource.getIdByName(activity, "layout", "sdk_agreement_layout");
            View view = LayoutInflater.from(activity).inflate(layout, null);
            agreementDialog.setCancelable(false);
            agreementDialog.setCanceledOnTouchOutside(false);
            new AgreementView(activity, view, callback);
            agreementDialog.setContentView(view);
        }
    }

    public static void show(final Activity activity, boolean cancelable, final ClickCallback callback) {
        // Returns before building anything when the activity is null, finishing or destroyed, so
        // no dialog is created for a window that is going away.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        buildDialog(activity, callback);
        if (agreementDialog != null && !agreementDialog.isShowing()) {
            agreementDialog.setCancelable(false);
            agreementDialog.show();
        }
    }

    public static void dismiss() {
        if (agreementDialog != null && agreementDialog.isShowing()) {
            agreementDialog.dismiss();
            // The field is cleared only when the dialog was showing. A built but hidden dialog is
            // therefore reused by the next show() for the same activity.
            agreementDialog = null;
        }
    }

    public static boolean isShowing() {
        if (agreementDialog != null) {
            return agreementDialog.isShowing();
        } else {
            return false;
        }
    }
}
