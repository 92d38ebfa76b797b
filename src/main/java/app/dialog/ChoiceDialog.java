package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.dialog2.BaseDialog;

import iHealth.AiJiaKang.MI.R;

/**
 * Asks the user to pick one of two options. The callback gets 0 for the first and 1 for the
 * second, and the dialog closes. An empty title or message keeps the layout's text.
 */
public class ChoiceDialog extends BaseDialog implements View.OnClickListener {
    private String title;
    private String message;
    private IntCallback callback;

    public ChoiceDialog(Context context, String title, String message, IntCallback callback) {
        super(context, R.layout.dialog_choice, true);
        this.title = title;
        this.message = message;
        this.callback = callback;
    }

    @Override
    protected void initViews(Window window) {
        TextView titleView = window.findViewById(R.id.choice_title);
        if (!title.equals("")) {
            titleView.setText(title);
        }
        TextView messageView = window.findViewById(R.id.choice_message);
        if (!message.equals("")) {
            messageView.setText(message);
        }
        window.findViewById(R.id.choice_first).setOnClickListener(this);
        window.findViewById(R.id.choice_second).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (callback != null) {
            callback.onSelected(v.getId() == R.id.choice_first ? 0 : 1);
        }
    }
}
