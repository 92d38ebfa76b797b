package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

/**
 * A two-button confirmation. The listener is optional; with null both buttons just close the
 * dialog.
 */
public class ConfirmDialog3 extends Dialog implements View.OnClickListener {
    private Context context;
    private DialogActionListener listener;

    public ConfirmDialog3(Context context, DialogActionListener listener) {
        super(context, 2131886320);
        this.context = context;
        this.listener = listener;
        // Back and outside touches do nothing, so only one of the two buttons can close the
        // dialog.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131297927:
                // Both branches dismiss before calling the listener, so a listener that opens
                // another dialog does not stack on this one.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case 2131297928:
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(2131492992);
        window.setGravity(Gravity.CENTER);
        window.findViewById(2131297927).setOnClickListener(this);
        window.findViewById(2131297928).setOnClickListener(this);
    }
}
