/*
 * Shows a modal progress dialog with a message, and dismisses it only while it is still showing.
 */
package com.yc.iparky.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

    public static ProgressDialog showProgressDialog(Context context) {
        return showProgressDialog(context, "加载中...");
    }

    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Only outside taps are ignored. setCancelable is not called, so the back key can still
        // cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissDialog(Activity activity, ProgressDialog dialog) {
        // Skips the dismiss once the activity is destroyed, because its window is gone by then.
        // The dialog may be null, which dismissDialog checks.
        if (!activity.isDestroyed()) {
            dismissDialog(dialog);
        }
    }
}
