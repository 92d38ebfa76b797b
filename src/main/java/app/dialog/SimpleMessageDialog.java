/*
 * A dialog with a message and two buttons. initViews places the message and can set its gravity.
 * Each button calls the matching DialogActionListener method, then dismisses.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.dialog2.BaseDialog;

import iHealth.AiJiaKang.MI.R;

public class SimpleMessageDialog extends BaseDialog {
    private String message = "";
    /**
     * No constructor here sets positiveText or negativeText, so both stay empty and initViews
     * keeps the layout's button labels.
     */
    private String positiveText = "";
    private String negativeText = "";
    private DialogActionListener listener = null;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    /**
     * -1 keeps the layout's gravity. Only the five-argument constructor sets this, for example to
     * Gravity.CENTER.
     */
    private int gravity = -1;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.positive_button:
                    // With a null listener, the buttons only dismiss.
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    dismiss();
                    break;
                case R.id.negative_button:
                    if (listener != null) {
                        listener.onCancel();
                    }
                    dismiss();
                    break;
            }
        }
    };

    public SimpleMessageDialog(Context context, Boolean cancelable, String message, int gravity, DialogActionListener listener){
        super(context, R.layout.dialog_simple_message, cancelable);

        this.message = message;
        this.listener = listener;
        this.gravity = gravity;
    }

    public SimpleMessageDialog(Context context, Boolean cancelable, String message, DialogActionListener listener) {
        super(context, R.layout.dialog_simple_message, cancelable);
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void initViews(Window window) {
        messageView = window.findViewById(R.id.message_view);
        messageView.setText(message);
        if(gravity!=-1){
            messageView.setGravity(gravity);
        }
        positiveButton = window.findViewById(R.id.positive_button);
        if(!positiveText.equals("")) {
            positiveButton.setText(positiveText);
        }
        positiveButton.setOnClickListener(clickListener);
        negativeButton = window.findViewById(R.id.negative_button);
        if(!negativeText.equals("")) {
            negativeButton.setText(negativeText);
        }
        negativeButton.setOnClickListener(clickListener);
    }
}
