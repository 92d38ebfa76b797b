/*
 * Shows an icon, hint and detail text with one action button whose label and effect depend on
 * actionType. With type 0 it sends an SMS, with 1 it forwards to the ItemClickListener, and with 2
 * it only closes. The constructor only stores the values. onCreate inflates the layout, fills the
 * views and picks the button label. The click listener runs performAction and then dismisses.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import ui.ViewStyler;
import app.util2.AppUtils;
import app.util2.ItemClickListener;
import com.ellelor.aijiakang.R;

public class PromptDialog extends Dialog {
    private Activity activity;
    private ImageView iconView;
    private TextView titleText;
    private TextView hintText;
    private TextView confirmButton;
    private TextView detailText;
    /**
     * Handled values are 0, 1 and 2; any other value keeps the button text from the layout, and
     * the tap only dismisses.
     */
    private int actionType = 0;
    private String title = "";
    private String detail = "";
    private String hint = "";
    private Drawable icon;
    private ItemClickListener callback;

    public PromptDialog(Activity activity, int actionType, String title, Drawable icon, String hint, String detail, ItemClickListener callback) {
        super(activity, R.style.CommonDialog);
        this.activity = activity;
        this.actionType = actionType;
        this.title = title;
        this.detail = detail;
        this.hint = hint;
        this.icon = icon;
        this.callback = callback;
        this.setCancelable(true);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The action runs before dismiss, so the SMS call or callback happens while the dialog
            // is still showing.
            if (v.getId() == R.id.prompt_confirm) {
                performAction(actionType);
                dismiss();
            }
        }
    };

    private void performAction(int type) {
        switch (type) {
            case 0:
                // Passes the hint shown in the dialog, not the detail, to AppUtils.sendSms,
                // together with a fixed message taken from a string resource.
                AppUtils.sendSms(activity,hint,activity.getResources().getString(R.string.prompt_sms_text));
                break;

            case 1:
                if (callback != null) {
                    // Reports position -1. Type 2 has no case in this switch, so its button only
                    // dismisses.
                    callback.onItemClick(-1);
                }
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(R.layout.dialog_prompt);
        window.setGravity(Gravity.CENTER);
        iconView = (ImageView) window.findViewById(R.id.prompt_icon);
        titleText = (TextView) window.findViewById(R.id.prompt_title);
        // The title text is still set below but stays hidden; INVISIBLE, unlike GONE, keeps its
        // space in the layout.
        titleText.setVisibility(View.INVISIBLE);
        hintText = (TextView) window.findViewById(R.id.prompt_hint);
        detailText = (TextView) window.findViewById(R.id.prompt_detail);
        confirmButton = (TextView) window.findViewById(R.id.prompt_confirm);
        confirmButton.setOnClickListener(clickListener);
        ViewStyler.applyStyle(confirmButton);

        // setBackground needs API 16, which the NewApi suppression covers; a null icon leaves the
        // icon view without a background.
        iconView.setBackground(icon);
        titleText.setText(title);
        hintText.setText(hint);
        detailText.setText(detail);
        switch (actionType) {
            case 0:
                confirmButton.setText(activity.getResources().getString(R.string.prompt_action_sms));
                break;

            case 1:
                confirmButton.setText(activity.getResources().getString(R.string.prompt_action_call));
                break;

            case 2:
                confirmButton.setText(activity.getResources().getString(R.string.prompt_action_know));
                break;
        }
    }
}
