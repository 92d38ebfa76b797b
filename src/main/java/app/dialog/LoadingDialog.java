/*
 * A non-cancelable full-screen dialog with a rotating image and a message. startSpinner shows it
 * and starts the animator that onCreate builds on the first show. stopSpinner dismisses the dialog
 * and cancels the animator. Since the back key does not close it, callers end it with stopSpinner.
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

public class LoadingDialog extends Dialog {
    private Context context;
    private ObjectAnimator spinAnimator;
    private String message;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.FullScreenDialog);
        this.context = context;
        this.message = message;
        // The back key is ignored, so the dialog stays up until it is dismissed in code.
        this.setCancelable(false);
    }

    public void startSpinner() {
        if (!isShowing()) {
            show();
            // onCreate runs inside the first show(), so the animator normally exists here. Later
            // shows reuse and restart the same animator.
            if (spinAnimator != null) {
                if (!spinAnimator.isRunning()) {
                    spinAnimator.start();
                }
            }
        }
    }

    public void stopSpinner() {
        // The animator is cancelled only while the dialog is still showing. Any exception from
        // dismiss is printed and swallowed.
        if (isShowing()) {
            try {
                dismiss();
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
        if (window == null) return;
        window.setContentView(R.layout.dialog_loading);
        ImageView spinnerView = window.findViewById(R.id.loading_spinner);
        TextView messageView = window.findViewById(R.id.loading_message);
        messageView.setText(message);
        // Turns from 0 to 360 degrees every 2000 ms, linearly, repeating forever.
        spinAnimator = ObjectAnimator.ofFloat(spinnerView, "rotation", 0f, 360f);
        spinAnimator.setRepeatCount(Animation.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.setDuration(2000);
    }
}
