package picker;

import android.content.Context;
import android.widget.DatePicker;

/**
 * Picks a birth date. Months are 1 to 12 on both sides of this dialog; the platform dialog under it
 * counts them from 0.
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    public interface DateSetListener {
        void onDateSet(int year, int month, int day);
    }

    public DatePickerDialog(Context context, int year, int month, int day, final DateSetListener listener) {
        super(context, new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                if (listener != null) {
                    listener.onDateSet(y, m + 1, d);
                }
            }
        }, year, month - 1, day);
    }
}
