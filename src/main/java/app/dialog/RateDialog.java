/*
 * Non-cancelable rating prompt whose two buttons both update a stored counter. Rating stores 2 and
 * opens a store detail page in a viewer. Declining adds one to the current count.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import app.logic.ShaPreferLogic;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;

public class RateDialog extends Dialog implements View.OnClickListener {
    private AppsDeviceParameters app;
    private Context context;

    public RateDialog(Context context) {
        super(context, R.style.CommonDialog);

        this.context = context;
        // The cast requires the application object to be an AppsDeviceParameters; any other type
        // throws ClassCastException here.
        app = (AppsDeviceParameters) context.getApplicationContext();

        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dia_rate:
            ShaPreferLogic.setCount(context, 2);
            dismiss();

            Uri uri = Uri.parse("http://app.xiaomi.com/detail/73250");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets startActivity work even when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            break;
        case R.id.dia_rate_cancel:
            // Read, raised and written back, so a stored 2 becomes 3.
            int count = ShaPreferLogic.getCount(context);
            count++;
            ShaPreferLogic.setCount(context, count);

            dismiss();

            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setContentView(R.layout.dialog_rate);
        window.setGravity(Gravity.CENTER);

        window.findViewById(R.id.dia_rate).setOnClickListener(this);
        window.findViewById(R.id.dia_rate_cancel).setOnClickListener(this);
    }

}
