/*
 * Shows a centered two-button confirmation dialog and reports the choice to a
 * DialogActionListener. The constructor stores the listener and turns off cancelling. onCreate
 * inflates the layout and wires both buttons to this same onClick, which closes the dialog and
 * then calls onCancel or onConfirm.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.ellelor.aijiakang.R;

public class ConfirmDialog3 extends Dialog implements View.OnClickListener {
    private Context context;
    private DialogActionListener listener;

    public ConfirmDialog3(Context context, DialogActionListener listener) {
        super(context, R.style.ConfirmDialog3Theme);
        this.context = context;
        this.listener = listener;
        // With cancelling off, the back key and outside taps cannot close the dialog, so the two
        // buttons are the way out.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses before calling back, so the callback runs after the dialog is
        // gone; with a null listener a tap only closes the dialog.
        switch (v.getId()) {
            case R.id.confirm3_cancel:
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.confirm3_ok:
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
        window.setContentView(R.layout.dialog_confirm3);
        window.setGravity(Gravity.CENTER);
        window.findViewById(R.id.confirm3_cancel).setOnClickListener(this);
        window.findViewById(R.id.confirm3_ok).setOnClickListener(this);
    }
}
