/*
 * Shows a full-screen modal with a rotating image and a message while work runs. startSpinner
 * shows the dialog and starts the rotation animator that onCreate builds on the first show.
 * stopSpinner cancels that animator and dismisses the dialog. The back key closes it, but a touch
 * outside does not.
 */
package app.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import iHealth.AiJiaKang.MI.R;

public class CancelableLoadingDialog extends Dialog {

    private Context context;
    /**
     * Built in onCreate, so it stays null until the dialog is first shown, or for good if the
     * window was null.
     */
    private ObjectAnimator spinAnimator;
    private String message = "";

    public CancelableLoadingDialog(Context context) {
        super(context, R.style.FullScreenDialog);
        this.context = context;
        // The default text comes from the processing string resource.
        this.message = context.getString(R.string.processing);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    public CancelableLoadingDialog(Context context, String message) {
        super(context, R.style.FullScreenDialog);
        this.context = context;
        this.message = message;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    public void startSpinner() {
        // Acts only when hidden, so repeated calls neither re-show the dialog nor restart the
        // spin.
        if (!this.isShowing()) {
            this.show();
            // show() runs onCreate on the first show, so the animator normally exists by here.
            // onCreate runs only once, so later shows restart the same animator.
            if (spinAnimator != null) {
                if (!spinAnimator.isRunning()) {
                    spinAnimator.start();
                }
            }
        }
    }

    public void stopSpinner() {
        // Cancelled before the showing check so the spin also stops when the back key has already
        // closed the dialog.
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        // Dismisses only while the dialog is showing, so not after back closed it.
        if (this.isShowing()) {
            try {
                this.dismiss();
                if (spinAnimator != null) {
                    if (spinAnimator.isRunning()) {
                        spinAnimator.cancel();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Without a window no views or animator are set up, and start and stop then skip the
        // animator.
        if (window == null) return;
        window.setContentView(R.layout.dialog_cancelable_loading);
        ImageView spinnerView = window.findViewById(R.id.spinner);
        TextView messageView = window.findViewById(R.id.cancelable_loading_message);
        messageView.setText(message);
        // One full turn from 0 to 360 degrees every 2000 ms at constant speed, repeated without
        // end.
        spinAnimator = ObjectAnimator.ofFloat(spinnerView, "rotation", 0f, 360f);
        spinAnimator.setRepeatCount(Animation.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.setDuration(2000);
    }
}
