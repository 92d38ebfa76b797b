/*
 * Builds a Toast with a custom layout showing the message, placed at the bottom center and raised
 * by 55 dp. The constructors read the display density and create the toast; show displays it.
 */
package app.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import iHealth.AiJiaKang.MI.R;

public class ToastHelper {

    public Toast toast;
    private float density = 0;

    public ToastHelper(Context context, CharSequence message) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        // Passes 2000 as the duration when the caller gives none.
        toast = createToast(context, message, 2000);
    }

    public ToastHelper(Context context, CharSequence message, int duration) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        toast = createToast(context, message, duration);
    }

    private Toast createToast(Context context, CharSequence message, int duration) {
        Toast toast = new Toast(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.custom_toast, null);
        TextView tv = v.findViewById(R.id.textview1);
        tv.setText(message);
        toast.setView(v);
        toast.setDuration(duration);
        // Converts 55 dp to pixels using the density; for example, a density of 2.0 gives a 110 px
        // offset from the bottom.
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0, (int) (density*55));
        return toast;
    }

    public void show() {
        // Any exception from Toast.show is printed rather than thrown.
        if (toast != null) {
            try {
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
