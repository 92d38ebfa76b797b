/*
 * Non-cancelable prompt offering feedback or a skip. Choosing feedback raises a stored counter and
 * opens the feedback screen. Cancelling opens a RateDialog instead, so one of the two buttons must
 * be pressed to leave.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import app.logic.ShaPreferLogic;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.user.FeedBackActivity;

public class FeedbackDialog extends Dialog implements View.OnClickListener {
    private AppsDeviceParameters app;
    private Context context;

    public FeedbackDialog(Context context) {
        super(context, R.style.CommonDialog);

        this.context = context;
        // The cast requires the application object to be an AppsDeviceParameters; otherwise
        // construction throws ClassCastException.
        app = (AppsDeviceParameters) context.getApplicationContext();

        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dia_feedback:
            // The same stored counter that RateDialog raises on cancel and sets to 2 on rate.
            int count = ShaPreferLogic.getCount(context);
            count++;
            ShaPreferLogic.setCount(context, count);

            dismiss();

            Intent intent = new Intent(context, FeedBackActivity.class);
            context.startActivity(intent);

            break;
        case R.id.dia_cancel:
            dismiss();

            RateDialog dialog = new RateDialog(context);
            dialog.show();

            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setContentView(R.layout.dialog_feedback);
        window.setGravity(Gravity.CENTER);

        window.findViewById(R.id.dia_feedback).setOnClickListener(this);
        window.findViewById(R.id.dia_cancel).setOnClickListener(this);
    }

}
