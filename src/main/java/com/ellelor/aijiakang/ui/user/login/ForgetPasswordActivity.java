/*
 * Drives the SMS-based password recovery screen. The user confirms a captcha to request a code,
 * then submits the phone number and code for checking before moving on to ResetPasswordActivity.
 * Network calls run on short-lived background threads, which store their outcome in fields such as
 * phoneRegistered or codeVerified and then post a numbered message to the main-thread handler that
 * shows the result. The same handler drives the resend countdown by re-posting countdownMessage
 * once a second, and pausing and resuming adjust the remaining count by elapsed wall-clock time. A
 * successful reset returns RESULT_OK, which closes this screen as well.
 */
package com.ellelor.aijiakang.ui.user.login;

import app.dialog.CaptchaDialog;
import app.account.AccountClient;
import app.account.BpCloudSync;
import app.util2.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.widgets.LoginLayoutWidget;
import com.miot.service.R;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener, LoginLayoutWidget.LoginLayoutListener {

	LoginLayoutWidget loginLayout;
	ImageView backButton;
	Button nextButton;
	// client
	private BpCloudSync accountService;
	private AccountClient phoneCheckService;
	private CaptchaDialog confirmDialog;

	/**
	 * Static, so the remaining count is shared by every instance of this activity and outlives any
	 * one of them; stopCountdown restores it to 60.
	 */
	private static int countdownSeconds = 60;

	private int countdownMessage = 9521;

	public static String SMS_TOKEN_EXTRA = "sms_verify_token";

	boolean codeVerified;

	boolean phoneRegistered;

	/**
	 * Message codes: countdownMessage is a one-second tick, 9528 the code request result, 9529 the
	 * code check result, 9530 a failed existence check, and 9531 and 9532 rejected phone numbers.
	 * Each result branch reads the field that its worker thread set before posting.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs for every message except countdown ticks.
			if (msg.what != countdownMessage)
				dismissProgressDialog();
			if (msg.what == countdownMessage) {
				if (countdownSeconds > 0) {
					// Pre-decrements so the widget shows the new value: from 60 the first tick
					// shows 59, and the next tick is queued a second later.
					loginLayout.setCountdown(--countdownSeconds);
					if (handler != null)
						handler.sendEmptyMessageDelayed(countdownMessage, 1000);
				} else {
					// At zero it clears the queue and restores 60, so a new request starts a full
					// countdown.
					stopCountdown();
				}
			}
			else if (msg.what == 9528) {
				String message = "";
				if (phoneRegistered) {
					message = getString(R.string.user_account_msg_sms_send_success);
				} else {
					message = resolveErrorText();
					// Setting 1 and ticking at once ends the countdown early: this tick shows 0,
					// and the following tick finds 0 and stops, so the user can request again.
					countdownSeconds = 1;
					handler.sendEmptyMessage(countdownMessage);
				}
				Toast.makeText(ForgetPasswordActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
			// check code
			else if (msg.what == 9529) {
				if (codeVerified) {
					// Only a verified code opens the reset screen, and the pending ticks are
					// removed at the same time.
					openResetPassword();
					stopCountdown();
				} else {
					Toast.makeText(
							ForgetPasswordActivity.this,
							getString(R.string.user_account_msg_verification_code_error),
							Toast.LENGTH_SHORT).show();
				}

			} else if (msg.what == 9530) {
				Toast.makeText(ForgetPasswordActivity.this,
						getString(R.string.user_account_msg_check_network),
						Toast.LENGTH_SHORT).show();

				countdownSeconds = 1;
				handler.sendEmptyMessage(countdownMessage);
			} else if (msg.what == 9531) {
				Toast.makeText(ForgetPasswordActivity.this, getString(R.string.phone_num_error),
						Toast.LENGTH_SHORT).show();
				countdownSeconds = 1;
				handler.sendEmptyMessage(countdownMessage);
			} else if (msg.what == 9532) {
				Toast.makeText(ForgetPasswordActivity.this,
						getString(R.string.user_account_msg_phone_format),
						Toast.LENGTH_SHORT).show();
				countdownSeconds = 1;
				handler.sendEmptyMessage(countdownMessage);
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_forget_password);

		initViews();
		initServices();
	}

	private void initServices() {
		accountService = BpCloudSync.getInstance(this);
		phoneCheckService = AccountClient.getInstance(this);
	}

	private boolean checkPhoneExists() {
		boolean exists = false;
		try {
			exists = phoneCheckService.checkUserExists(loginLayout.getPhoneNumer());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Posts 9530 both when the call throws and when it returns false, so a false result
			// has already been reported and the caller posts nothing more.
			if (handler != null && !exists)
				handler.sendEmptyMessage(9530);
		}
		return exists;
	}

	private void checkPhoneRegistered() {
		// Cleared first so that an exception, or an earlier attempt, cannot leave a stale true for
		// the 9528 branch.
		phoneRegistered = false;
		try {
			phoneRegistered = accountService
					.requestVerifyCode(loginLayout.getPhoneNumer());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (handler != null)
				handler.sendEmptyMessage(9528);
		}
	}

	/**
	 * An exception leaves codeVerified false.
	 */
	private void verifyCode() {
		codeVerified = false;
		try {
			codeVerified = accountService
					.verifyCode(loginLayout.getPhoneNumer(),
							loginLayout.getSMSCode());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void openResetPassword() {
		Intent intent = new Intent(getApplicationContext(),
				ResetPasswordActivity.class);
		// The token comes from accountService.returnValue, read after verifyCode succeeded on the
		// worker thread; request code 9527 lets onActivityResult recognise the reply.
		intent.putExtra(SMS_TOKEN_EXTRA, accountService.returnValue);
		startActivityForResult(intent, 9527);

		overridePendingTransition(R.anim.slide_in_right, R.anim.keep);
	}

	protected void initViews() {
		bindButtons();
		bindLoginLayout();
	}

	private void bindLoginLayout() {
		loginLayout = (LoginLayoutWidget) findViewById(R.id.s_loginLayout_fpa);
		loginLayout.setLoginLayoutListener(this);
	}

	private void bindButtons() {
		backButton = (ImageView) findViewById(R.id.btn_back_fpa);
		backButton.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.btn_next_fpa);
		nextButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful reset closes this screen too, so going back does not return to the recovery
		// form.
		if (9527 == requestCode) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_fpa:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.btn_next_fpa:
			// Only the phone format and a code of at least four characters are checked here.
			// sendSmsCode then runs verifyCode and posts 9529, rather than sending a new SMS.
			String smsCode = loginLayout.getSmsCodeRaw();
			if (!AppUtils.isValidPhone(loginLayout.getPhoneNumer())) {
				Toast.makeText(this,
						getString(R.string.user_account_msg_phone_format),
						Toast.LENGTH_LONG).show();
				return;
			}

			if (smsCode.length() < 4) {
				Toast.makeText(this,
						getString(R.string.user_account_msg_verification_code_error), Toast.LENGTH_LONG)
						.show();
				return;
			}
			// The 9529 branch of the handler dismisses this dialog when the result arrives.
			showProgressDialog("", getString(R.string.user_account_msg_checking), false);
			sendSmsCode();
			break;
		default:
			break;
		}
	}

	private String resolveErrorText() {
		// A resultMessage of exactly 2.0 selects the phone-exists text; any other value selects
		// the generic send error.
		double message = accountService.resultMessage;

		if (message == 2.0) {
			return getString(R.string.user_account_msg_phone_exists);
		} else {
			return getString(R.string.user_account_msg_send_error);
		}
	}

	@Override
	public void onValidityChanged(boolean phoneNumberValid, boolean codeValid) {

	}

	@Override
	public void onSendCodeClick(boolean phoneNumberValid) {
		// The captcha dialog is built once and reused. Confirming it starts the countdown at once,
		// before the background check, so the countdown runs while the request is in flight.
		if (phoneNumberValid) {
			if (confirmDialog == null) {
				confirmDialog = new CaptchaDialog(context);
				confirmDialog.setConfirmListener(new CaptchaDialog.ConfirmListener() {

					@Override
					public void onClickConfirm() {
						if (handler != null)
							handler.sendEmptyMessage(countdownMessage);
						submitSmsCode();

					}
				});
			}
			confirmDialog.show();
		} else {
			Toast.makeText(this,
					getString(R.string.forget_password_enter_phone_first),
					Toast.LENGTH_LONG).show();
		}
	}

	private void sendSmsCode() {
		new Thread() {
			public void run() {
				super.run();
				verifyCode();
				if (handler != null) {
					handler.sendEmptyMessage(9529);
				}
			}
		}.start();
	}

	private void submitSmsCode() {
		new Thread() {
			public void run() {
				super.run();
				// existResult is inspected only when the existence check succeeds. STATUS_ONE
				// requests the SMS code, STATUS_ZERO and STATUS_TWO report phone errors, and any
				// other value is handled like a network failure.
				if (checkPhoneExists()) {
					if (AccountClient.STATUS_ONE.equals(phoneCheckService.existResult))
						checkPhoneRegistered();
					else if (AccountClient.STATUS_ZERO.equals(phoneCheckService.existResult))
						handler.sendEmptyMessage(9531);
					else if (AccountClient.STATUS_TWO.equals(phoneCheckService.existResult))
						handler.sendEmptyMessage(9532);
					else
						handler.sendEmptyMessage(9530);
				}
			}
		}.start();
	}

	private void stopCountdown() {
		// Passing null removes every pending message, not only ticks, so a result that was posted
		// but not yet handled is dropped too.
		handler.removeCallbacksAndMessages(null);
		countdownSeconds = 60;
	}

	@Override
	protected void onDestroy() {
		// Clears queued messages so none run after destruction, and resets the shared static
		// count.
		if (handler != null)
			stopCountdown();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the reverse slide and consumes the key; other keys return false
		// without reaching the superclass handler.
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

	private long pausedAt = 0;

	@Override
	protected void onPause() {
		super.onPause();
		// A time is recorded only when a tick is pending, meaning a countdown is running. Removing
		// the tick freezes countdownSeconds until onResume.
		pausedAt = handler.hasMessages(countdownMessage) ? System.currentTimeMillis() : 0;
		handler.removeMessages(countdownMessage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pausedAt != 0) {
			// Example: with 40 seconds left and a 15-second pause, the count becomes 25 and the
			// tick sent at once shows 24. A 70-second pause exceeds 40, so the first branch runs.
			// An exact match leaves 0, and the next tick stops.
			int elapsedSeconds = (int) (System.currentTimeMillis() - pausedAt) / 1000;

			// If more time passed than remained, the countdown is forced to end within two ticks.
			// pausedAt is cleared on both paths.
			if (elapsedSeconds > countdownSeconds) {
				countdownSeconds = 1;
				pausedAt = 0;
				handler.sendEmptyMessage(countdownMessage);
			} else {
				countdownSeconds -= elapsedSeconds;
				pausedAt = 0;
				handler.sendEmptyMessage(countdownMessage);
			}
		}
	}
}
