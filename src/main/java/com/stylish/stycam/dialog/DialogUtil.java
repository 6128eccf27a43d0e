/*
 * Builds the app's dialogs. showAlert shows a plain message at once with one button that closes
 * it, and showNetworkTip is that alert with the network tip text. The confirm and loading dialogs
 * use a custom layout in the Theme_dialog style and are returned unshown, so the caller shows and
 * dismisses them. The loading dialog cannot be cancelled with back.
 */
package com.stylish.stycam.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.camera.stylish.R;

public class DialogUtil {

    public static void showNetworkTip(Activity activity) {
        showAlert(activity, activity.getString(R.string.text_bct_ok), activity.getString(R.string.dialog_network_tip));
    }

    public static void showAlert(Context context, String ok, String message) {
        // The button needs no listener to close the alert, because AlertDialog dismisses itself
        // after a button tap.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(ok, null).show();
    }

    /**
     * The listeners decide when the dialog closes: it does not close by itself.
     */
    public static Dialog createConfirmDialog(Context context, String message,
                                             View.OnClickListener okListener, View.OnClickListener cancelListener) {
        Dialog dialog = new Dialog(context, R.style.Theme_dialog);
        dialog.setContentView(R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(okListener);
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(cancelListener);
        return dialog;
    }

    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.Theme_dialog);
        dialog.setContentView(R.layout.camera_panel_progress);
        dialog.setCancelable(false);
        return dialog;
    }
}
