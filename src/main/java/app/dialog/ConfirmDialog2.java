/*
 * A Yes/No confirmation dialog. onCreate places the message and wires both buttons to onClick,
 * which reports true for Yes or false for No to the listener and then dismisses. Closing with back
 * dismisses without calling the listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import iHealth.AiJiaKang.MI.R;

public class ConfirmDialog2 extends Dialog implements View.OnClickListener {
    private Context context;
    private String message;
    private OnConfirmListener listener;

    /**
     * The message is copied into the message view in onCreate, so it must be set before the first
     * show.
     */
    public ConfirmDialog2(Context context, String message, OnConfirmListener l) {
        super(context, R.style.FullScreenDialog);
        this.context = context;
        this.message = message;
        listener = l;
        this.setCancelable(true);
    }

    @Override
    public void onClick(View view) {
        // The listener is optional; when it is null, both buttons only dismiss.
        switch (view.getId()) {
            case R.id.no:
                if (listener != null) {
                    listener.onResult(false);
                }
                dismiss();
                break;
            case R.id.yes:
                if (listener != null) {
                    listener.onResult(true);
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setContentView(R.layout.dialog_confirm2);
        window.setGravity(Gravity.CENTER);
        window.findViewById(R.id.no).setOnClickListener(this);
        window.findViewById(R.id.yes).setOnClickListener(this);
        TextView label = window.findViewById(R.id.message);
        label.setText(message);
    }

    public interface OnConfirmListener {
        void onResult(Boolean result);
    }
}
