/*
 * Confirm/cancel dialog whose message may carry clickable spans. The constructor reads the title
 * and button labels from string resources and wraps the message in a SpannableStringBuilder.
 * initViews, run from BaseDialog.onCreate, binds the four text views and points both buttons at
 * one shared click listener. That listener reports the choice to the optional DialogActionListener
 * and then dismisses the dialog.
 */
package app.dialog2;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import resourceids.LayoutIds;
import resourceids.StringIds;
import resourceids.ViewIds;

import app.dialog.DialogActionListener;

public class MessageDialog extends BaseDialog {

    private String titleText = "";
    /**
     * Kept as a spannable so that links or other spans in the message text reach the TextView
     * intact.
     */
    private SpannableStringBuilder messageText;
    private String confirmText = "";
    private String cancelText = "";

    private DialogActionListener listener = null;
    private int messageGravity = -1;

    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;
	
	/**
	 * Resource strings are read here, before the window exists, so that initViews only has to
	 * apply them.
	 */
	public MessageDialog(Context context, String message, DialogActionListener dialogListener){
		super(context, LayoutIds.messageLayout, true);
		titleText = this.getContext().getString(StringIds.messageTitle);
		messageText = new SpannableStringBuilder(message);
		confirmText = this.getContext().getString(StringIds.confirmText);
		cancelText = this.getContext().getString(StringIds.cancelText);

		this.listener = dialogListener;
	}


	@Override
	protected void initViews(Window w) {
		this.titleView = (TextView) w.findViewById(ViewIds.dialogTitle);
		this.titleView.setText(this.titleText);

		this.messageView = (TextView) w.findViewById(ViewIds.dialogMessage);
		this.messageView.setText(this.messageText);
		// LinkMovementMethod sends touches to clickable spans in the text, and the transparent
		// highlight removes the tint a pressed link would otherwise show.
		this.messageView.setHighlightColor(
				this.getContext().getResources().getColor(android.R.color.transparent));
		this.messageView.setMovementMethod(LinkMovementMethod.getInstance());

		// A messageGravity of -1 keeps the message gravity set by the layout.
		if (this.messageGravity != -1) {
			this.messageView.setGravity(messageGravity);
		}

		this.confirmButton = (TextView) w.findViewById(ViewIds.dialogConfirm);

		// An empty label keeps the button text from the layout; the cancel button below follows
		// the same rule.
		if (!this.confirmText.equals("")) {
			this.confirmButton.setText(this.confirmText);
		}

		// Both buttons share one listener, which tells them apart by view id.
		this.confirmButton.setOnClickListener(this.buttonClickListener);

		this.cancelButton = (TextView) w.findViewById(ViewIds.dialogCancel);

		if (!this.cancelText.equals("")) {
			this.cancelButton.setText(this.cancelText);
		}

		this.cancelButton.setOnClickListener(this.buttonClickListener);
	}
	
	/**
	 * Assigned as a field initializer while the object is built, before onCreate calls initViews
	 * and attaches it. The listener is called before dismiss, a null listener only dismisses, and
	 * clicks from any other id are ignored.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == ViewIds.dialogConfirm) {
				if (listener != null) {
					listener.onConfirm();
				}
				dismiss();
			} else if(id == ViewIds.dialogCancel){
				if (listener != null) {
					listener.onCancel();
				}
				dismiss();
			}
		}
	};
	
}
