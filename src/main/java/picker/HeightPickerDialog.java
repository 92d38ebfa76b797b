/*
 * Shows a NumberPicker of whole centimetres from 50 to 250 in an alert dialog and reports the
 * chosen value to the listener only when OK is pressed.
 */
package picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

/**
 * Picks a height in whole centimetres.
 */
public class HeightPickerDialog extends AlertDialog {
    private static final int MIN_CM = 50;
    private static final int MAX_CM = 250;

    public interface HeightSetListener {
        void onHeightSet(int cm);
    }

    public HeightPickerDialog(Context context, int cm, final HeightSetListener listener) {
        super(context);
        final NumberPicker numberPicker = new NumberPicker(context);
        numberPicker.setMinValue(MIN_CM);
        numberPicker.setMaxValue(MAX_CM);
        // The starting value is clamped into the picker's range, e.g. 300 opens at 250 and 0 opens
        // at 50.
        numberPicker.setValue(Math.max(MIN_CM, Math.min(MAX_CM, cm)));
        setView(numberPicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onHeightSet(numberPicker.getValue());
                }
            }
        });
        // A null listener on Cancel just closes the dialog without any callback.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }
}
