/*
 * A dialog with a title, a styled message and two buttons. The constructors store the texts, and
 * initViews puts them into the layout and makes spans in the message clickable. Each button calls
 * the matching DialogActionListener method, then dismisses.
 */
package app.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.dialog2.BaseDialog;

import iHealth.AiJiaKang.MI.R;

public class RichMessageDialog extends BaseDialog {
    private String title = "";
    private String positiveText = "";
    private String negativeText = "";
    private DialogActionListener listener = null;
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    /**
     * -1 keeps the layout's own gravity for the message.
     */
    private int gravity = -1;

    private SpannableStringBuilder message;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.positive_button:
                    // With a null listener, both buttons only dismiss.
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

    /**
     * The title and button texts default to the notice, confirm and cancel strings. getContext()
     * is usable here because super has already run.
     */
    public RichMessageDialog(Context context, String message, DialogActionListener listener) {
        super(context, R.layout.dialog_rich_message, Boolean.TRUE);
        this.title = this.getContext().getString(R.string.notice);
        this.message = new SpannableStringBuilder(message);
        this.positiveText = this.getContext().getString(R.string.confirm);
        this.negativeText = this.getContext().getString(R.string.cancel);
        this.listener = listener;
    }

    /**
     * Every text comes from the caller; an empty button text keeps the layout's own label.
     */
    public RichMessageDialog(Context context, Boolean cancelable, String title, SpannableStringBuilder message, String positiveText, String negativeText, DialogActionListener listener){
        super(context, R.layout.dialog_rich_message, cancelable);

        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
    }

    @Override
    protected void initViews(Window window) {
        titleView = window.findViewById(R.id.title);
        titleView.setText(title);
        messageView = window.findViewById(R.id.message_view);
        messageView.setText(message);
        // A transparent highlight keeps a tapped link from getting a colored background.
        messageView.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        // Lets ClickableSpans in the message, such as PrivacyLinkSpan, receive taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        if(gravity!=-1){
            messageView.setGravity(gravity);
        }
        positiveButton = window.findViewById(R.id.positive_button);
        // The button texts must not be null, because equals is called on them; "" keeps the
        // layout's label.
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
