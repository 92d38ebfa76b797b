/*
 * Lets the user choose a new password after SMS verification, using the token that
 * ForgetPasswordActivity passes under SMS_TOKEN_EXTRA. Each edit updates a length flag, and the
 * confirm button adds Crypto.isValidPassword. A background thread then sends the token and the
 * ApiConfig-encoded password through findPassword and posts 9601. The main-thread handler hides
 * the progress dialog and, on success, returns RESULT_OK so that the recovery screen closes as
 * well.
 */
package com.ellelor.aijiakang.ui.user.login;

import app.account.Bp3mCloudApi;
import crypto.Crypto;
import app.api.ApiConfig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.widgets.InputBox;
import com.miot.service.R;

public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener, InputBox.InputBoxListener {

	boolean passwordValid;
	boolean resetSucceeded;
	/**
	 * Holds the mode that the next toggle will apply, not the current one: after the toggle in
	 * initPasswordInput the field is masked and this flag is true.
	 */
	boolean passwordVisible;

	ImageView backButton;
	Button confirmButton;
	InputBox passwordInput;

	Bp3mCloudApi resetService;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismisses on any message; the only code posted is 9601, from the finally block in
			// performReset.
			progressDialog.dismiss();
			if (msg.what == 9601) {
				if (resetSucceeded) {
					// RESULT_OK tells ForgetPasswordActivity to finish as well.
					setResult(RESULT_OK);
					Toast.makeText(
							ResetPasswordActivity.this,
							getString(R.string.user_account_msg_reset_succeed),
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(ResetPasswordActivity.this,
							getString(R.string.user_account_msg_reset_failed),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reset_password);

		initPasswordInput();
		bindButtons();
		initServices();
	}

	private void initServices() {
		resetService = Bp3mCloudApi.getInstance(this);
		progressDialog = new ProgressDialog(this,
				ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
	}

	private void initPasswordInput() {
		passwordInput = (InputBox) findViewById(R.id.ib_passwod_rpa);
		passwordInput.restrictInput();

		passwordInput.setInputBoxListener(this);
		// The field starts masked with the show label, because passwordVisible begins false.
		togglePasswordVisibility();
	}

	private void bindButtons() {
		backButton = (ImageView) findViewById(R.id.btn_back_fpa);
		backButton.setOnClickListener(this);

		confirmButton = (Button) findViewById(R.id.btn_confirm_rpa);
		confirmButton.setOnClickListener(this);
	}

	private void togglePasswordVisibility() {
		if (passwordVisible) {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			passwordInput
					.setRightText(getString(R.string.user_account_msg_password_hide));
		} else {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordInput
					.setRightText(getString(R.string.user_account_msg_password_show));
		}
		passwordVisible = !passwordVisible;
	}

	@Override
	public void onRightClick() {
		togglePasswordVisibility();
	}

	@Override
	public void onContentChanged(String content) {
		// The bounds apply to the trimmed text, so " abc12 " trims to 5 characters and is
		// rejected. passwordValid stays false until the first edit, so an untouched field fails.
		passwordValid = content.trim().length() >= 6
				&& content.trim().length() <= 16;
	}

	@Override
	public void onClick(View v) {
		// Back leaves at once and other views return; only confirm falls through to the validation
		// below the switch.
		switch (v.getId()) {
		case R.id.btn_back_fpa:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return;
		case R.id.btn_confirm_rpa:
			break;
		default:
			return;
		}
		if (!passwordValid || !Crypto.isValidPassword(passwordInput.getInputContent())) {
			Toast.makeText(this, getString(R.string.user_account_msg_password_error),
					Toast.LENGTH_LONG).show();
			return;
		}
		submitReset();
	}

	private void submitReset() {
		// The worker starts before the dialog is shown. This order still works because its 9601
		// result is queued on the main thread and cannot be handled until this click handler
		// returns.
		performReset();
		showProgress(getString(R.string.user_account_msg_reset_ing));
	}

	private void showProgress(String message) {
		// Configured only while hidden. Touch and back cannot cancel it, so it stays up until the
		// handler dismisses it.
		if (!progressDialog.isShowing()) {
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setTitle("");
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	private void performReset() {
		new Thread() {
			public void run() {
				super.run();

				Intent intent = getIntent();
				String smsVerifyToken = intent
						.getStringExtra(ForgetPasswordActivity.SMS_TOKEN_EXTRA);

				// Cleared first so that an exception leaves it false; the finally block posts 9601
				// on every path, so the dialog is dismissed.
				resetSucceeded = false;
				try {
					resetSucceeded = resetService.findPassword(smsVerifyToken,
							ApiConfig.encodePassword(passwordInput.getInputContent()));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (handler != null)
						handler.sendEmptyMessage(9601);
				}
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same as the back button: finish with the reverse slide and consume the key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;

		default:
			break;
		}
		return false;
	}
}
