/*
 * Shows a NumberPicker whose positions 0 to count - 1 index labels from 10.0 to 250.0 kg in 0.5 kg
 * steps, converting between kilograms and positions in both directions.
 */
package picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

/**
 * Picks a weight in steps of 0.5 kg.
 */
public class WeightPickerDialog extends AlertDialog {
    private static final float MIN_KG = 10f;
    private static final float MAX_KG = 250f;
    private static final float STEP_KG = 0.5f;

    public interface WeightSetListener {
        void onWeightSet(float kg);
    }

    public WeightPickerDialog(Context context, float kg, final WeightSetListener listener) {
        super(context);
        // count is (250 - 10) / 0.5 + 1 = 481 positions; the + 1 keeps the 250.0 end.
        int count = (int) ((MAX_KG - MIN_KG) / STEP_KG) + 1;
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.valueOf(MIN_KG + i * STEP_KG);
        }
        final NumberPicker numberPicker = new NumberPicker(context);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(count - 1);
        numberPicker.setDisplayedValues(labels);
        // The starting kilograms are rounded to the nearest step and clamped, e.g. 72.3 gives
        // round(124.6) = 125, shown as 72.5.
        numberPicker.setValue(Math.max(0, Math.min(count - 1, Math.round((kg - MIN_KG) / STEP_KG))));
        setView(numberPicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // Position 125 maps back to 10 + 125 × 0.5 = 72.5 kg.
                    listener.onWeightSet(MIN_KG + numberPicker.getValue() * STEP_KG);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }
}
