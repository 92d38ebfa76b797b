/*
 * Shows one message with a single button that closes it. The constructor stores the text, and
 * initViews places it once the window exists.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.dialog2.BaseDialog;
import com.ellelor.aijiakang.R;

public class MessageDialog extends BaseDialog implements View.OnClickListener {

    private String message;

    private TextView messageView;
    private TextView okButton;

    public MessageDialog(Context ctx, String message) {
        super(ctx, R.layout.dialog_message_notice, false, Gravity.CENTER, 0);
        this.message = message;
    }

    @Override
    protected void initViews(Window window) {
        messageView = (TextView) window.findViewById(R.id.dia_confirm_content);
        messageView.setText(message);

        okButton = (TextView) window.findViewById(R.id.dia_confirm_cancel);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Only this view is wired, so any other click does nothing.
        case R.id.dia_confirm_cancel:
            dismiss();
            break;
        }

    }

    @Override
    public void show() {
        // Stops a second show on a dialog that is already visible.
        if (isShowing()) {
            return;
        }

        super.show();
    }

}
