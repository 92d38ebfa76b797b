/*
 * Bottom-anchored, full-width consent dialog that needs two checkboxes ticked before it can be
 * confirmed. initViews sizes the window, turns the last four characters of the agreement and
 * policy texts into orange clickable links, and wires the checkboxes and buttons to one shared
 * click listener. Each checkbox tap flips its flag and re-checks the confirm button. Confirm
 * reports true to the AgreeListener; cancel and Back report false. The link ids open the matching
 * document in a web page activity.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.BaseDialog;
import app.widget.ClickSpan;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.temporary.WebViewActivity;

/**
 * 隐私协议弹框
 */

public class PrivacyDialog extends BaseDialog {

    /**
     * Both start false, so confirm stays disabled until each checkbox is tapped once; a second tap
     * clears it again.
     */
    private boolean agreeChecked;
    private boolean privacyChecked;

    private TextView agreementView;
    private TextView privacyView;

    private ImageView agreeCheck;
    private ImageView privacyCheck;

    private Button confirmButton;
    private Button cancelButton;

    private AgreeListener listener;
    private Context context;

    public interface AgreeListener {
        void onAgreeChanged(boolean value);
    }

    public PrivacyDialog(Context ctx, Boolean canDismiss, AgreeListener listener) {
        super(ctx, R.layout.dialog_privacy, canDismiss);
        this.context = ctx;
        this.listener = listener;
    }

    @Override
    protected void initViews(Window window) {

        setupWindow(window);
        initTexts(window);
        initCheckboxes(window);
        initButtons(window);

    }

    private void toggleAgree() {
        agreeChecked = !agreeChecked;
        // Copies the flag into the view's selected state.
        if (agreeChecked) {
            agreeCheck.setSelected(true);
        } else {
            agreeCheck.setSelected(false);
        }
    }

    private void togglePrivacy() {
        privacyChecked = !privacyChecked;
        if (privacyChecked) {
            privacyCheck.setSelected(true);
        } else {
            privacyCheck.setSelected(false);
        }
    }

    private void updateConfirmButton() {
        // Both boxes must be ticked. With agree ticked but privacy not, the button stays
        // unclickable with the disabled background.
        if (agreeChecked && privacyChecked) {
            confirmButton.setClickable(true);
            confirmButton.setBackgroundResource(R.drawable.privacy_confirm_enabled);
        } else {
            confirmButton.setClickable(false);
            confirmButton.setBackgroundResource(R.drawable.privacy_confirm_disabled);
        }
    }

    private void setupWindow(Window window) {
        window.setGravity(Gravity.BOTTOM);
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams pl = window.getAttributes();
        pl.horizontalMargin = 0;
        // The width is set to the display width in pixels so the bottom sheet spans the screen; a
        // horizontal margin of 0 removes side gaps.
        pl.width = display.getWidth();
        window.setAttributes(pl);
    }

    private void initTexts(Window window) {
        initAgreement(window);
        initPrivacy(window);
    }

    private void initAgreement(Window window) {
        agreementView = (TextView) window.findViewById(R.id.dia_privacy_agreement);
        SpannableString str = new SpannableString(context.getString(R.string.privacy_dialog_agreement));
        setClickableText(str, agreementView);
    }

    private void initPrivacy(Window window) {
        privacyView = (TextView) window.findViewById(R.id.dia_privacy_policy);
        SpannableString str = new SpannableString(context.getString(R.string.privacy_dialog_policy));
        setClickableText(str, privacyView);
    }

    private void initCheckboxes(Window window) {
        agreeCheck = (ImageView) window.findViewById(R.id.dia_privacy_checkbox_agree);
        privacyCheck = (ImageView) window.findViewById(R.id.dia_privacy_checkbox_privacy);

        agreeCheck.setOnClickListener(clickListener);
        privacyCheck.setOnClickListener(clickListener);
    }

    private void initButtons(Window window) {
        cancelButton = (Button) window.findViewById(R.id.dia_btn_cancel);
        confirmButton = (Button) window.findViewById(R.id.dia_btn_confirm);

        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        // Must come after setOnClickListener, which makes the view clickable again; without it,
        // confirm would work before both boxes are ticked.
        confirmButton.setClickable(false);
    }

    /**
     * The text must have at least four characters. For a 10-character string both spans cover
     * indices 6 to 9; shorter text makes setSpan throw.
     */
    private void setClickableText(SpannableString str, TextView textView) {
        // A transparent highlight hides the background flash when a link is tapped.
        textView.setHighlightColor(context.getResources().getColor(com.miot.service.R.color.transparent));
        // the last four characters act as the link
        str.setSpan(new ClickSpan(clickListener), str.length() - 4, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange_color)), str.length() - 4, str.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(str);
        // LinkMovementMethod is needed for the ClickSpan to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Public and static so other screens can open the same web page activity; the extra keys must
     * match what WebViewActivity reads.
     */
    public static void openWebPage(Context ctx, String title, String url, boolean hideShare) {
        Intent intent = new Intent(ctx, WebViewActivity.class);
        intent.putExtra("webTitle", title);
        intent.putExtra("webUrl", url);
        intent.putExtra("hideshare", hideShare);
        ctx.startActivity(intent);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // These cases match the TextView ids, so they rely on the view that ClickSpan passes
            // to this listener.
            case R.id.dia_privacy_agreement:
                String webTitle = context.getString(R.string.user_agreement_title);
                openWebPage(context, webTitle, "https://docs.example/reg-user-profile/UserAgreement.html", true);
                break;
            case R.id.dia_privacy_policy:
                String title = context.getString(R.string.privacy_policy_title);
                openWebPage(context, title, "https://docs.example/reg-user-profile/PrivacyPolicy.html", true);
                break;
            case R.id.dia_privacy_checkbox_agree:
                toggleAgree();
                updateConfirmButton();
                break;
            case R.id.dia_privacy_checkbox_privacy:
                togglePrivacy();
                updateConfirmButton();
                break;
            // In both buttons dismiss is called before the callback.
            case R.id.dia_btn_cancel:
                dismiss();
                if (listener != null) {
                    listener.onAgreeChanged(false);
                }
                break;
            case R.id.dia_btn_confirm:
                dismiss();
                if (listener != null) {
                    listener.onAgreeChanged(true);
                }
                break;
            }

        }
    };

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onAgreeChanged(false);
        }

        dismiss();
    }
}
