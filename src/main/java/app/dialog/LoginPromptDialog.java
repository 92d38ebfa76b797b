/*
 * Prompts the user about logging in, offering two buttons. One button just closes the dialog. The
 * other ends the current session and launches the login screen. It overrides BaseDialog's
 * initViews hook, which fills the title from a string resource and attaches one shared click
 * listener to both buttons. The finishOnLogin flag can be changed only through the three-argument
 * constructor. It decides whether the host Activity is also finished, with a slide transition,
 * after the login screen is started.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.dialog2.BaseDialog;
import app.util2.UserSessionHelper;
import com.ellelor.aijiakang.ui.user.login.User_Login;
import com.miot.service.R;

public class LoginPromptDialog extends BaseDialog {
    private Activity activity;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;
    /**
     * Defaults to true, so a dialog built with the two-argument constructor always finishes the
     * host Activity on the login path.
     */
    private boolean finishOnLogin = true;

    public LoginPromptDialog(Activity activity,Boolean autoDismiss) {
        super(activity, R.layout.dialog_login_prompt,autoDismiss);
        this.activity = activity;
    }

    public LoginPromptDialog(Activity activity,Boolean autoDismiss, boolean finishOnLogin) {
        super(activity, R.layout.dialog_login_prompt,autoDismiss);
        this.activity = activity;
        this.finishOnLogin = finishOnLogin;
    }

    @Override
    protected void initViews(Window window) {
        titleView = window.findViewById(R.id.login_prompt_title);
        titleView.setText(activity.getText(R.string.login_prompt_message));
        titleView.setGravity(Gravity.CENTER);
        confirmButton = window.findViewById(R.id.login_prompt_confirm);
        confirmButton.setOnClickListener(clickListener);
        cancelButton = window.findViewById(R.id.login_prompt_cancel);
        cancelButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_prompt_confirm:
                    dismiss();
                    break;
                // Order matters here: the session is cleared before the login Activity starts, and
                // the host is finished last, so it is still alive when startActivity runs.
                case R.id.login_prompt_cancel:
                    dismiss();
                    clearUserSession();
                    openLoginActivity();
                    if (finishOnLogin) {
                        finishWithAnimation();
                    }
                    break;
            }
        }
    };

    private void finishWithAnimation() {
        activity.finish();
        // overridePendingTransition is called right after finish so the slide animation applies to
        // this closing transition.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void openLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(activity, User_Login.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromWhichActivity", 5);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void clearUserSession() {
        UserSessionHelper.logout(activity);
    }
}
