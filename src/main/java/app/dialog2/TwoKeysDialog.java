/*
 * Two-button dialog whose button colours follow a style code. The constructor keeps the style and
 * listener. initViews binds the views, wires both buttons and paints them, and show() writes the
 * title and message stored by setTexts. Each button dismisses the dialog first and then calls
 * onConfirm or cancel on the optional listener.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import resourceids.DrawableIds;
import resourceids.LayoutIds;
import resourceids.ViewIds;

public class TwoKeysDialog extends BaseDialog {
	private final String tag = "TwoKeysDialog";
	
	private TextView titleView;
	private TextView messageView;
	private TextView positiveButton;
	private TextView negativeButton;
	
	/**
	 * Only 100 and 200 are accepted; any other value passed to the constructor leaves 100.
	 */
	private int style = 100;
	private String title = "";
	private String message = "";
	private TwoKeysListener listener;
	
	public TwoKeysDialog(Context context, int style, TwoKeysListener twoKeysListener){
		super(context, LayoutIds.twoKeysLayout, true);
		if(style == 100 || style == 200){
			this.style = style;
		}
		this.listener = twoKeysListener;
	}

	@Override
	protected void initViews(final Window w) {
		this.titleView = (TextView) w.findViewById(ViewIds.twoKeysTitle);
		this.messageView = (TextView) w.findViewById(ViewIds.twoKeysMessage);

		this.positiveButton = (TextView) w.findViewById(ViewIds.twoKeysPositive);
		this.positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		this.negativeButton = (TextView) w.findViewById(ViewIds.twoKeysNegative);
		this.negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.cancel();
				}
			}
		});

		// Style 100 makes the negative button the blue one with white text and the positive button
		// gray; style 200 swaps them.
		if(style == 100){
			this.positiveButton.setTextColor(0xff999999);
			this.positiveButton.setBackgroundResource(DrawableIds.grayBg);
			this.negativeButton.setTextColor(0xffffffff);
			this.negativeButton.setBackgroundResource(DrawableIds.blueBg);
		} else if(style == 200){
			this.positiveButton.setTextColor(0xffffffff);
			this.positiveButton.setBackgroundResource(DrawableIds.blueBg);
			this.negativeButton.setTextColor(0xff999999);
			this.negativeButton.setBackgroundResource(DrawableIds.grayBg);
		}
		
	}
	
	/**
	 * Only stores the strings; they reach the views on the next show(), so calling this while the
	 * dialog is showing changes nothing until it is shown again.
	 */
	public void setTexts(String title, String message){
		this.title = title;
		this.message = message;
	}
	
	/**
	 * super.show() runs onCreate and initViews first, so the text views exist by the next line.
	 */
	@Override
	public void show() {
		super.show();
		// An empty title keeps the layout's title; if setTexts was never called, the message is
		// set to an empty string.
		if(!title.equals("")){
			this.titleView.setText(title);
		}
		this.messageView.setText(message);
	}
	
	public interface TwoKeysListener{
		void onConfirm();
		void cancel();
	}
	
}
