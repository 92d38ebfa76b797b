/*
 * Shows a four-character text captcha image and checks the typed answer before letting the caller
 * go on. initViews wires the refresh and confirm controls and builds the generator. show, the
 * refresh control and every wrong answer draw a new image from that generator. Only a
 * case-insensitive match with the generator's code notifies the ConfirmListener and closes the
 * dialog.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog2.BaseDialog;
import app.widget.CaptchaGenerator;
import com.ellelor.aijiakang.R;

public class CaptchaDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    /**
     * Built in createCaptcha from initViews; onClick, show and verifyInput all call it, so it must
     * be set before any of them run.
     */
    private CaptchaGenerator captchaGenerator;
    private ConfirmListener listener;

    private ImageView codeImage;
    private TextView refreshText;

    private ImageView confirmButton;
    private EditText codeInput;

    /**
     * Notified only after a correct answer, just before the dialog dismisses itself.
     */
    public interface ConfirmListener {
        void onClickConfirm();
    }

    public CaptchaDialog(Context context) {
        super(context, R.layout.dialog_captcha, true, Gravity.CENTER, 0);

        this.context = context;
    }

    @Override
    protected void initViews(Window window) {
        codeImage = (ImageView) window.findViewById(R.id.dia_vcode_code);
        refreshText = (TextView) window.findViewById(R.id.dia_vcode_refresh);
        refreshText.setOnClickListener(this);

        codeInput = (EditText) window.findViewById(R.id.dia_vcode_input);
        confirmButton = (ImageView) window.findViewById(R.id.dia_vcode_confirm);
        confirmButton.setOnClickListener(this);

        // Must run here, because show and the click handlers use captchaGenerator and would fail
        // if it were still null.
        createCaptcha();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dia_vcode_confirm:
            verifyInput();
            break;
        case R.id.dia_vcode_refresh:
            // Refresh replaces the image but leaves whatever the user has typed.
            codeImage.setImageBitmap(captchaGenerator.createBitmap());
            break;
        }

    }

    @Override
    public void show() {
        // Stops a repeated show on a visible dialog from drawing a new image under the user.
        if (isShowing())
            return;

        super.show();

        // Drawn after super.show, so each showing presents a new image.
        codeImage.setImageBitmap(captchaGenerator.createBitmap());
    }

    private void verifyInput() {
        final String input = codeInput.getText().toString();

        // Empty input only warns and clears the field; the current image stays.
        if (TextUtils.isEmpty(input)) {
            Toast.makeText(context, R.string.captcha_empty, Toast.LENGTH_SHORT).show();
            codeInput.setText("");
        } else if (input.equalsIgnoreCase(captchaGenerator.getCode())) {
            if (listener != null) {
                listener.onClickConfirm();
            }

            codeInput.setText("");
            dismiss();
        } else {
            // A wrong answer warns, clears the field and draws a new image before the next
            // attempt.
            Toast.makeText(context, "验证码输入错误，请重试", Toast.LENGTH_SHORT).show();
            codeInput.setText("");
            codeImage.setImageBitmap(captchaGenerator.createBitmap());
        }
    }

    private void createCaptcha() {
        // The setter chain returns the configured generator, which is kept for every later draw.
        captchaGenerator = CaptchaGenerator.getInstance()
                .setType(CaptchaGenerator.Type.CHARS)
                .setSize(200, 80)
                .setBackgroundColor(Color.WHITE)
                .setCodeLength(4).setLineNumber(4).setFontSize(50).setPadding(20, 20, 45, 15);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.listener = confirmListener;
    }

}
