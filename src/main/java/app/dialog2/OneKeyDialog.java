/*
 * Single-button notice dialog. The constructor stores the title, message and listener, and
 * initViews binds the views and the confirm handler. show() then writes the text into the views,
 * so it is applied again on every show.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import resourceids.LayoutIds;
import resourceids.ViewIds;

public class OneKeyDialog extends BaseDialog {
	private final String tag = "OneKeyDialog";

	private TextView titleView;
	private TextView messageView;
	private TextView confirmButton;
	
	private String title;
	private String message;
	private OneKeyListener listener;
	
	public OneKeyDialog(Context context, 
			String title, String message, OneKeyListener dialogListener){
		super(context, LayoutIds.oneKeyLayout, true);
		this.title = title;
		this.message = message;
		this.listener = dialogListener;
	}


	@Override
	protected void initViews(Window w) {
		this.titleView = (TextView) w.findViewById(ViewIds.oneKeyTitle);
		this.messageView = (TextView) w.findViewById(ViewIds.oneKeyMessage);

		this.confirmButton = (TextView) w.findViewById(ViewIds.oneKeyConfirm);
		// The dialog is dismissed before the listener runs; a null listener just closes it.
		this.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
	}
	
	/**
	 * super.show() creates the window and runs initViews, so the views exist before text is set.
	 */
	@Override
	public void show() {
		super.show();
		// An empty title leaves the layout's own title text in place; the message is always
		// written.
		if(!title.equals("")){
			this.titleView.setText(title);
		}
		this.messageView.setText(message);
	}
	
	public interface OneKeyListener{
		void onConfirm();
	}

}
