/*
 * Wraps one non-cancelable transparent spinner dialog; show and dismiss check isShowing first, so
 * repeated calls of either do nothing.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;

import za.co.callevik.cytetec.R;

public class ProgressDialogHelper {
    private final Dialog dialog;
    public ProgressDialogHelper(Context context) {
        dialog = new Dialog(context, R.style.TransparentDialog);
        dialog.setContentView(R.layout.progress_spinner);
        dialog.setCancelable(false);
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
