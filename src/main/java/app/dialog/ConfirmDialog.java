/*
 * Asks a yes/no question with a title text and two buttons, and passes the choice to a
 * DialogActionListener. initViews fills the title and button labels once the window exists. One
 * shared click listener calls onConfirm or onCancel and then dismisses.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.dialog2.BaseDialog;
import com.ellelor.aijiakang.R;

public class ConfirmDialog extends BaseDialog {

    private String title = "";
    private String positiveText = "";
    private String negativeText = "";

    private DialogActionListener listener = null;

    private TextView titleView;
    private TextView positiveButton;
    private TextView negativeButton;

    /**
     * -1 means the title keeps its gravity from the layout; any other value replaces it in
     * initViews.
     */
    private int gravity = -1;

    public ConfirmDialog(Context context, Boolean canDismiss, String title, DialogActionListener listener) {
        super(context, R.layout.dialog_confirm, canDismiss);
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void initViews(Window window) {

        titleView = (TextView) window.findViewById(R.id.dia_confirm_content);
        titleView.setText(title);

        if (gravity != -1) {
            titleView.setGravity(gravity);
        }

        positiveButton = (TextView) window.findViewById(R.id.dia_confirm_ok);

        // An empty label keeps the button text defined in the layout.
        if (!positiveText.equals("")) {
            positiveButton.setText(positiveText);
        }
        positiveButton.setOnClickListener(clickListener);

        negativeButton = (TextView) window.findViewById(R.id.dia_confirm_cancel);

        if (!negativeText.equals("")) {
            negativeButton.setText(negativeText);
        }
        negativeButton.setOnClickListener(clickListener);
    }

    /**
     * Shared by both buttons; the listener is told before dismiss, and with a null listener the
     * click only closes the dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.dia_confirm_ok:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();

                break;
            case R.id.dia_confirm_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();

                break;
            }

        }

    };
}
