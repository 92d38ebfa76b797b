/*
 * A bottom sheet offering two image options, with cancel and confirm buttons. selection holds the
 * chosen option. Tapping an option image sets selection to 1 or 2 and swaps the selected and
 * unselected pictures. Confirm passes selection to the listener before dismissing. Cancel and back
 * close the sheet without calling the listener. The sheet spans the display width and uses the
 * bottom animation style.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import iHealth.AiJiaKang.MI.R;

public class OptionPickerDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Starts at the constructor's value; only taps change it, and only to 1 or 2.
     */
    private int selection;
    private ImageView closeButton;
    private ImageView confirmButton;
    private ImageView option1Image;
    private ImageView option2Image;
    private OnOptionSelectedListener listener;

    public OptionPickerDialog(Context context, int s, OnOptionSelectedListener l) {
        super(context, R.style.FullScreenDialog);
        this.context = context;
        selection = s;
        listener = l;
        this.setCancelable(true);
    }

    /**
     * 1 marks option1 as selected and option2 as unselected; any other value marks option2. So an
     * initial 0 shows option2 as chosen while selection stays 0.
     */
    private void updateSelection(int s) {
        if (s == 1) {
            option2Image.setImageResource(R.mipmap.ic_blood_type_landscape_unselected);
            option1Image.setImageResource(R.mipmap.ic_blood_type_portrait_selected);
        } else {
            option2Image.setImageResource(R.mipmap.ic_blood_type_landscape_selected);
            option1Image.setImageResource(R.mipmap.ic_blood_type_portrait_unselected);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.confirm:
                if (listener != null) {
                    // Reports the current selection. For example, a dialog built with 2 where
                    // option1 was then tapped reports 1.
                    listener.onSelected(selection);
                }
                dismiss();
                break;
            case R.id.portrait_time:
                // A tap on the option already chosen changes nothing.
                if (selection != 1) {
                    selection = 1;
                    updateSelection(1);
                }
                break;
            case R.id.landscape_time:
                if (selection != 2) {
                    selection = 2;
                    updateSelection(2);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setContentView(R.layout.dialog_blood_type_mode);
        window.setGravity(Gravity.BOTTOM);
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();

        // Sets the window to the full display width so the bottom sheet spans the screen.
        p.width = d.getWidth();
        window.setAttributes(p);
        closeButton = window.findViewById(R.id.cancel);
        closeButton.setOnClickListener(this);
        confirmButton = window.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        option1Image = window.findViewById(R.id.portrait_time);
        option1Image.setOnClickListener(this);
        option2Image = window.findViewById(R.id.landscape_time);
        option2Image.setOnClickListener(this);

        // Must come after the findViewById calls, because it sets images on option1Image and
        // option2Image.
        updateSelection(selection);

        window.setWindowAnimations(R.style.bottom_dialog_animation_style);
    }

    public interface OnOptionSelectedListener {
        void onSelected(int selection);
    }
}
