package za.co.callevik.cytetec.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import za.co.callevik.cytetec.R;

/**
 * The progress dialog of SyncActivity: a title, a picture that scrolls while a step runs, the
 * progress in percent and the number of steps still to go. When a step fails the error box shows
 * retry and cancel; cancel also closes the dialog.
 */
public class SyncDialog {
    private final Dialog dialog;
    private final TextView titleText;
    private final TextView statusText;
    private final ProgressBar progressBar;
    private final View scroller;
    private final View errorBox;
    private View.OnClickListener cancelListener;

    public SyncDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.ConfirmDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sync_dialog);

        titleText = dialog.findViewById(R.id.sync_title);
        statusText = dialog.findViewById(R.id.sync_status);
        progressBar = dialog.findViewById(R.id.sync_progress);
        progressBar.setMax(100);
        scroller = dialog.findViewById(R.id.sync_scroller);
        errorBox = dialog.findViewById(R.id.sync_error_box);

        dialog.findViewById(R.id.sync_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * The progress in percent, 0 to 100.
     */
    public void setProgress(int percent) {
        progressBar.setProgress(percent);
    }

    public void setStatusMessage(String message) {
        statusText.setText(message);
    }

    /**
     * Shows or hides the error box with its retry and cancel buttons (View.VISIBLE, View.GONE).
     */
    public void setErrorVisibility(int visibility) {
        errorBox.setVisibility(visibility);
    }

    public void setRetryListener(View.OnClickListener listener) {
        dialog.findViewById(R.id.sync_retry).setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * Slides the picture back and forth until stopScrolling is called.
     */
    public void startScrolling() {
        Animation scroll = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.3f,
                Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        scroll.setDuration(1200);
        scroll.setRepeatCount(Animation.INFINITE);
        scroll.setRepeatMode(Animation.REVERSE);
        scroller.startAnimation(scroll);
    }

    public void stopScrolling() {
        scroller.clearAnimation();
    }

    /**
     * Shows the dialog with the picture scrolling, as a step is on its way when it opens.
     */
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
            startScrolling();
        }
    }

    public void dismiss() {
        stopScrolling();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
