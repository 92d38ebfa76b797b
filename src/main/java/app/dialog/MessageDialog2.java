/*
 * Shows one message and a confirm image; tapping the image runs an optional OnConfirmListener and
 * then closes the dialog. The message passed to the constructor is stored and only written to the
 * title view when BaseDialog's initViews hook runs.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.BaseDialog;
import com.ellelor.aijiakang.R;

public class MessageDialog2 extends BaseDialog implements View.OnClickListener {
    private String message;
    private TextView titleView;
    private ImageView confirmImage;

    private OnConfirmListener confirmListener;

    public MessageDialog2(Context context, String msg) {
        super(context, R.layout.dialog_message2, Boolean.TRUE, Gravity.CENTER, 0);
        this.message = msg;
    }

    @Override
    protected void initViews(Window window) {
        titleView = (TextView) window.findViewById(R.id.message2_title);
        titleView.setText(message);
        confirmImage = (ImageView) window.findViewById(R.id.message2_confirm);
        confirmImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message2_confirm:
                // The listener runs before dismiss, so the dialog is still showing during the
                // callback; without a listener the tap only closes it.
                if (confirmListener != null) {
                    confirmListener.onClickConfirm();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        // Skips a second show while already visible, so repeated triggers leave the one open
        // dialog as it is.
        if (isShowing()) return;
        super.show();
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface OnConfirmListener {
        void onClickConfirm();
    }
}
