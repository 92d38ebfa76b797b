/*
 * Runs a phone-number registration screen with two layouts: phoneLayout collects the number, a
 * texted verification code and agreement to the terms, and codeLayout collects and confirms a
 * password. Each network step runs on its own Thread: the existence check plus code request, the
 * code check, and account creation through login. Each step reports back by posting an integer
 * code to the one handler, which dismisses the shared progress dialog and then shows an alert or
 * moves the screen forward. A Timer-driven countdown shares countdownSeconds with the handler to
 * hold back resend requests. On code 100 the handler stores the new user, a blank activity record
 * and the token locally, then opens the next activity.
 */
package app.register;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ui.user.New_Register_Add_Friend;
import com.ellelor.aijiakang.ui.user.register.AddFamilyPersonActivity;
import com.miot.service.R;

import app.dialog.CaptchaDialog;
import app.dialog.PrivacyDialog;
import app.logic.UnitLogic;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.model3.DailyActivityRecord;
import app.model3.UserInfo;
import app.model3.UserToken;
import app.account.AccountClient;
import app.account.Bp3mCloudApi;
import app.account.BpCloudSync;
import app.cloud.EntityConverter;
import app.ble.ToastHelper;
import app.util2.AppUtils;
import app.util2.DateUtils;
import log.Logger2;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * UI state for the registration flow; background threads never touch views directly and go through
 * the handler instead.
 */
public class RegisterPhoneFragment extends Fragment {

    private Context context;
    private View rootView;

    private RelativeLayout phoneLayout;
    private RelativeLayout codeLayout;

    private EditText phoneInput;
    private EditText codeInput;

    private TextView sendCodeButton;
    private TextView resendHint;
    private TextView countdownText;
    private TextView nextStepButton;
    private ImageView checkIcon;

    private TextView agreementText;
    private ImageView agreeCheckBox;
    /**
     * Toggled by the agree image and read by isAgreementChecked; it starts false, so the box must
     * be ticked again each time the fragment is created.
     */
    boolean agreedToTerms = false;

    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button registerButton;

    /**
     * Starts at 61 so that the first timer tick decrements it to 60, the value the handler treats
     * as "countdown just began".
     */
    private int countdownSeconds = 61;
    private Timer countdownTimer;
    private TimerTask countdownTask;

    /**
     * Empty until code verification succeeds (code 10), when it is copied from the phone field.
     * setPasswordTask and the success branch use this copy, so later edits to the field do not
     * change which number is registered.
     */
    private String phoneNumber = "";
    private AppUtils dataManager;
    private AccountClient registerService;
    /**
     * Created lazily by whichever action first needs it (captcha confirm, submitPassword,
     * verifyCode) and then reused; the handler's result cases dismiss it.
     */
    private ProgressDialog progressDialog;
    private UserInfo userInfo;
    private AppsDeviceParameters appParams;
    /**
     * Built on the first valid send request and reused; its confirm listener is what starts
     * checkPhoneTask.
     */
    private CaptchaDialog agreementDialog;
    private Thread checkPhoneThread;
    private Thread verifyCodeThread;
    private Thread setPasswordThread;
    private Thread familyThread;

    /**
     * With the box unticked it shows a toast and returns false, and the next-step click stops
     * there without verifying the code.
     */
    private boolean isAgreementChecked() {
        if (!agreedToTerms) {
            ToastHelper.showToast("请勾选同意服务协议与隐私政策");
            return false;
        }
        return true;
    }

    /**
     * Requires progressDialog to exist already. If the dialog is already showing, the call leaves
     * it and its earlier message unchanged. Because it cannot be cancelled by touch or back, only
     * a handler case (or checkPhoneTask's success path) closes it.
     */
    private void showProgress(String message) {
        if (!progressDialog.isShowing()) {
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("");
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Must run after rootView is inflated and after onCreate has set context, because the
     * agreement text reads a string resource through context.
     */
    private void initViews() {
        registerService = AccountClient.getInstance(getActivity());

        phoneLayout = (RelativeLayout) rootView.findViewById(R.id.rl_register_phone);
        codeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_register_code);

        phoneInput = (EditText) rootView.findViewById(R.id.et_register_phone);
        phoneInput.setHintTextColor(0xffc0c0c0);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The next-step button shows only when the trimmed phone text has 11 characters
                // that AppUtils.isValidPhone accepts and the code field is not blank. The same
                // test sits in the code watcher, so an edit to either field re-evaluates it. For
                // example, a 10-character entry hides the button whatever the code field holds.
                if (phoneInput.getText().toString().trim().length() != 11 || !AppUtils.isValidPhone(phoneInput.getText().toString().trim())
                        || codeInput.getText().toString().trim().equals("")) {
                    nextStepButton.setVisibility(View.GONE);
                } else {
                    nextStepButton.setVisibility(View.VISIBLE);
                }
            }
        });

        codeInput = (EditText) rootView.findViewById(R.id.et_register_phone_code);
        codeInput.setHintTextColor(0xffc0c0c0);
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Clears the result drawable when the code field gains focus, so an old mark
                    // does not stay up while the user retypes.
                    checkIcon.setBackgroundDrawable(null);
                }
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same visibility rule as the phone watcher, evaluated from the other field.
                if (phoneInput.getText().toString().trim().length() != 11 || !AppUtils.isValidPhone(phoneInput.getText().toString().trim())
                        || codeInput.getText().toString().trim().equals("")) {
                    nextStepButton.setVisibility(View.GONE);
                } else {
                    nextStepButton.setVisibility(View.VISIBLE);
                }
                // Any edit to the code also clears the result icon.
                checkIcon.setBackgroundDrawable(null);
            }
        });

        sendCodeButton = (TextView) rootView.findViewById(R.id.tv_register_send_code);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerificationCode();
            }
        });

        resendHint = (TextView) rootView.findViewById(R.id.tv_register_send_code_again);
        countdownText = (TextView) rootView.findViewById(R.id.tv_register_send_code_time);
        nextStepButton = (TextView) rootView.findViewById(R.id.tv_register_next);
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement is checked only here, before code verification; sending a code
                // does not require it.
                if (!isAgreementChecked()) {
                    return;
                }
                verifyCode();
            }
        });
        checkIcon = (ImageView) rootView.findViewById(R.id.iv_code_check);
        agreementText = (TextView) rootView.findViewById(R.id.tv_register_agreement);
        // setAgreementLinks turns two fixed character ranges of this resource text into tappable
        // links.
        SpannableString spannableAgreement = new SpannableString(context.getString(R.string.register_agreement_text));
        setAgreementLinks(spannableAgreement, agreementText);
        agreeCheckBox = (ImageView) rootView.findViewById(R.id.iv_agree_check);
        agreeCheckBox.setSelected(false);
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the flag in the image's selected state, so the drawable can reflect
                // checked or unchecked.
                agreedToTerms = !agreedToTerms;
                if (agreedToTerms) {
                    agreeCheckBox.setSelected(true);
                } else {
                    agreeCheckBox.setSelected(false);
                }
            }
        });

        passwordInput = (EditText) rootView.findViewById(R.id.et_register_password);
        passwordInput.setHintTextColor(0xffc0c0c0);
        passwordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        confirmPasswordInput = (EditText) rootView.findViewById(R.id.et_register_password_confirm);
        confirmPasswordInput.setHintTextColor(0xffc0c0c0);
        confirmPasswordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        confirmPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent event) {
                // Hides the soft keyboard when the IME action fires on the confirm field. With no
                // focused view there is no window token, hence the null check. Returning false
                // lets the default editor action still run.
                if (getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        registerButton = (Button) rootView.findViewById(R.id.bt_register_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
    }

    /**
     * Adds a click span and a colour span to each of two ranges: characters 9 up to 13 (end
     * exclusive, four characters) and the last four characters of the text. Editing the resource
     * text in any locale therefore means rechecking these offsets. Each link opens a web page
     * dialog titled from a string resource.
     */
    private void setAgreementLinks(SpannableString spannableAgreement, TextView agreementTextView) {
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String title = context.getString(R.string.register_user_agreement);
                String url = "https://files.example/reg-user-profile/UserAgreement.html";
                PrivacyDialog.openWebPage(getActivity(), title, url, true);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String title = context.getString(R.string.register_privacy_policy);
                String url = "https://files.example/reg-user-profile/PrivacyPolicy.html";
                PrivacyDialog.openWebPage(getActivity(), title, url, true);
            }
        };
        // A transparent highlight stops a tapped link from leaving a coloured background on its
        // span.
        agreementTextView.setHighlightColor(context.getResources().getColor(R.color.transparent));
        //《服务协议》起始为9，结束13；《隐私政策》起始length-4，结束length
        spannableAgreement.setSpan(userAgreementSpan, 9, 13, 0);
        spannableAgreement.setSpan(privacySpan, spannableAgreement.length() - 4, spannableAgreement.length(), 0);
        spannableAgreement.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.register_agreement_link_color)), 9, 13, 0);
        spannableAgreement.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.register_agreement_link_color)), spannableAgreement.length() - 4, spannableAgreement.length(),
                0);

        agreementTextView.setText(spannableAgreement);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the links would
        // render but do nothing.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Created on the thread that builds the fragment, so worker threads post integer codes here
     * instead of touching views. Each case dismisses the progress dialog and shows one outcome.
     * Codes from setPasswordTask are whatever registerService.login returns, so any unlisted
     * nonzero value falls into default and shows the add-failed alert.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 11 comes from resetToPhoneStep: it returns to phoneLayout and clears both
                // password fields.
                case 11:
                    phoneLayout.setVisibility(View.VISIBLE);
                    codeLayout.setVisibility(View.GONE);
                    passwordInput.setText("");
                    confirmPasswordInput.setText("");
                    break;
                // Code 100 arrives only as a result of registerService.login. The local user is
                // built from the phone number and typed password plus fixed defaults (height 175,
                // weight 85, gender 0), with nation and language taken from the device locale.
                case 100:
                    Logger2.d("tutu", "注册用户成功");
                    ShaPreferLogic.setInternetTimestamp(getContext(), String.valueOf(AppsDeviceParameters.lastSyncTime));
                    // The token is filled from the credentials registerService holds after login;
                    // it is saved only after the user and activity rows succeed.
                    UserToken token = new UserToken();
                    token.setIHealthId(phoneNumber);
                    token.setRefreshToken(registerService.loginRefreshToken);
                    token.setAccessToken(registerService.loginAccessToken);
                    token.setRegionHost(registerService.regionHost);
                    userInfo = new UserInfo();
                    userInfo.setUserName(phoneNumber);
                    userInfo.setPassWord(passwordInput.getText().toString());
                    userInfo.setUserId(registerService.userId);
                    userInfo.setBirthDay(0);
                    userInfo.setEmail("");
                    userInfo.setGender(0);
                    userInfo.setIsSporter(2);
                    userInfo.setName("");
                    userInfo.setHeight(175);
                    userInfo.setWeight(85);
                    Locale temp = Locale.getDefault();
                    String region = temp.getCountry();
                    String language = temp.getLanguage();
                    userInfo.setNation(region);
                    userInfo.setLanguage(language);
                    userInfo.setUserCloud(1);
                    userInfo.setSyncTimestamp(AppUtils.nowSeconds());
                    userInfo.setLogo("");
                    userInfo.setLogoTs(0L);
                    userInfo.setActivityLevel(1);
                    userInfo.setIsRememberPassword(1);
                    userInfo.setAutoLogin(1);
                    Date date = new Date();
                    String lastTime = DateUtils.formatDate(date);
                    userInfo.setLastTime(lastTime);
                    String zonString = java.util.TimeZone.getDefault().getDisplayName();
                    userInfo.setTimeZone(zonString);
                    // Three saves run in order: the user row, then the activity record, then the
                    // token. Each must succeed before the next runs, and any failure posts 404,
                    // the add-failed alert. Earlier saves are not rolled back.
                    boolean saved = UserLogic.getInstance(getActivity()).addUser(userInfo);
                    if (saved) {
                        // Seeds the new account with zero steps, distance and heart rate, each
                        // stamped with the same current-seconds value.
                        DailyActivityRecord dailyActivityRecord = new DailyActivityRecord();
                        Long mcurrentTime = AppUtils.nowSeconds();
                        dailyActivityRecord.setSourceId(phoneNumber);
                        dailyActivityRecord.setSteps(0);
                        dailyActivityRecord.setStepsTime(mcurrentTime);
                        dailyActivityRecord.setCalories(1);
                        dailyActivityRecord.setCaloriesTime(mcurrentTime);
                        dailyActivityRecord.setDistance(0);
                        dailyActivityRecord.setDistanceTime(mcurrentTime);
                        dailyActivityRecord.setHeartRate(0);
                        dailyActivityRecord.setHeartRateTime(mcurrentTime);
                        dailyActivityRecord.setSleepMinutes(1);
                        dailyActivityRecord.setSleepTime(mcurrentTime);
                        dailyActivityRecord.setFloors(1);
                        dailyActivityRecord.setFloorsTime(mcurrentTime);
                        boolean unitAdded = UnitLogic.getInstance(getActivity()).addUnit(dailyActivityRecord);
                        if (unitAdded) {
                            saved = dataManager.saveUserToken(phoneNumber, token);
                            if (saved) {
                                //保存当前用户名
                                ShaPreferLogic.setCurrentUser(getActivity(), userInfo.getUserName());
                                ShaPreferLogic.setCurrentUserId(getActivity(), userInfo.getUserId());
                                progressDialog.dismiss();
                                // Passes the server user id and from=0 to the add-family screen;
                                // finishing the activity drops registration from the back stack.
                                Intent intent = new Intent(getActivity(), AddFamilyPersonActivity.class);
                                intent.putExtra("userId", registerService.userId);
                                intent.putExtra("from", 0);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.not_move);
                            } else {
                                Logger2.d("tutu", "注册后--保存数据库单位表失败");
                                this.sendEmptyMessage(404);
                            }
                        } else {
                            Logger2.d("tutu", "注册后--保存数据库单位表失败");
                            this.sendEmptyMessage(404);
                        }
                    } else {
                        Logger2.d("tutu", "注册后--保存数据库失败");
                        this.sendEmptyMessage(404);
                    }
                    break;
                // Code 102 is posted by saveUserTask after the profile upload and starts the
                // family lookup on a new thread.
                case 102:
                    familyThread = new Thread(familyTask);
                    familyThread.start();
                    break;
                case 103://注册完成获取家人数据完成
                    progressDialog.dismiss();
                    // Reached from familyTask once family members are either found locally or
                    // downloaded and saved.
                    Intent intent = new Intent(getActivity(), New_Register_Add_Friend.class);
                    startActivity(intent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.not_move);
                    break;
                // Code 10 means the code was accepted. It snapshots the trimmed number into
                // phoneNumber and swaps phoneLayout for codeLayout. It also resets the code row
                // and send button so that a return through code 11 starts fresh.
                case 10: {
                    progressDialog.dismiss();
                    checkIcon.setBackgroundResource(R.drawable.http_feed_limit);
                    phoneNumber = phoneInput.getText().toString().trim();
                    phoneLayout.setVisibility(View.GONE);
                    codeLayout.setVisibility(View.VISIBLE);
                    codeInput.setText("");
                    checkIcon.setBackgroundDrawable(null);
                    resendHint.setVisibility(View.GONE);
                    countdownText.setVisibility(View.GONE);
                    sendCodeButton.setVisibility(View.VISIBLE);
                    nextStepButton.setVisibility(View.GONE);
                    // Stopping the timer here keeps later code-0 ticks from re-showing the
                    // countdown on the hidden layout.
                    stopCountdown();
                }
                break;
                // Code 444 comes from checkPhoneTask: no usable answer from the existence check,
                // an unknown status, a failed code request other than result 2, or a non-timeout
                // exception.
                case 444: {
                    progressDialog.dismiss();
                    showAlertDialog(getResources().getString(R.string.network_invalid));
                }
                break;
                // Code 999 is posted only by verifyCodeTask for non-timeout exceptions.
                case 999:
                    progressDialog.dismiss();
                    showAlertDialog(getResources().getString(R.string.unknow_error));
                    break;
                // Codes 203, 201 and 216 are not posted directly by any task here, so they arrive
                // only as return values of registerService.login.
                case 203:
                    progressDialog.dismiss();
                    showAlertDialog(getResources().getString(R.string.user_password_more_times));
                    break;
                case 201:
                    progressDialog.dismiss();
                    // The alert for 201 is the one whose confirm button also resets to phoneLayout
                    // (see showAlertDialog).
                    showAlertDialog(getResources().getString(R.string.register_network_error));
                    break;
                case 216:
                    progressDialog.dismiss();
                    showAlertDialog(getResources().getString(R.string.upload_data_failed));
                    break;
                // Posted by the timeout catches of every task except familyTask, which has none.
                case 901:// 网络连接超时
                    progressDialog.dismiss();
                    showAlertDialog(getResources().getString(R.string.net_time_out));
                    break;
                // Posted before any network call when isNetworkAvailable returns false.
                case 902:// 没有网络连接
                    progressDialog.dismiss();
                    showAlertDialog(getResources().getString(R.string.net_no_net));
                    break;
                // Posted when BpCloudSync rejects the phone and code pair.
                case 40:
                    progressDialog.dismiss();
                    showAlertDialog(getResources().getString(R.string.invalid_code));
                    break;
                // Code 405 means checkUserExists reported STATUS_ONE; code 406 means the code
                // request failed with resultMessage 2; code 407 means STATUS_TWO.
                case 405: {
                    progressDialog.dismiss();
                    showAlertDialog(getResources().getString(R.string.user_existed));
                }
                break;
                case 406: {
                    progressDialog.dismiss();
                    showAlertDialog(getResources().getString(R.string.phone_number_invalid));
                }
                break;
                case 407: {
                    progressDialog.dismiss();
                    showAlertDialog(getResources().getString(R.string.phone_number_forbidden_registration));
                }
                break;
                // Code 404 covers local save failures after login, family download or save
                // failures, and non-timeout exceptions in setPasswordTask.
                case 404: {
                    progressDialog.dismiss();
                    showAlertDialog(getResources().getString(R.string.user_add_failed));
                }
                break;
                // Handles countdown ticks (what 0) and any other unlisted code. For example, 222
                // from saveUserTask ends up here and shows the add-failed alert.
                default:
                    if (msg.what == 0) {
                        // Trace: after countdownSeconds is set to 61, the first tick at 1 s makes
                        // it 60, which hides the send button and shows "60". Ticks then show 59
                        // down to 1. The tick at 61 s reaches 0, cancels the timer and brings back
                        // the send button.
                        if (countdownSeconds == 60) {
                            sendCodeButton.setVisibility(View.INVISIBLE);
                            resendHint.setVisibility(View.VISIBLE);
                            countdownText.setVisibility(View.VISIBLE);
                            countdownText.setText("" + countdownSeconds);
                        } else if (countdownSeconds == 0) {
                            stopCountdown();
                            resendHint.setVisibility(View.GONE);
                            countdownText.setVisibility(View.GONE);
                            sendCodeButton.setVisibility(View.VISIBLE);
                        } else {
                            countdownText.setText("" + countdownSeconds);
                        }
                    } else {
                        progressDialog.dismiss();
                        showAlertDialog(getResources().getString(R.string.user_add_failed));
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shows a one-button info dialog. Confirm resets to phoneLayout only when the message text
     * equals the register_network_error string; the check compares text, not the message code.
     */
    public void showAlertDialog(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        builder.setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_info));
        builder.setTitle(getResources().getString(R.string.notification_title));
        builder.setMessage(message);
        builder.setNegativeButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (message.equals(getResources().getString(R.string.register_network_error))) {
                    dialog.dismiss();
                    resetToPhoneStep();
                } else {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Posting code 11 instead of changing views directly lets this run from any thread, and the
     * reset happens after the current message finishes.
     */
    public void resetToPhoneStep() {
        handler.sendEmptyMessage(11);
    }

    /**
     * getCurrentFocus can return null when no view has focus; the resulting NullPointerException
     * is caught, so the call then does nothing.
     */
    public void hideKeyboard() {
        try {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    0);
        } catch (NullPointerException npe) {
        }
    }

    /**
     * Returns true only for a non-null context whose active network exists and reports available;
     * a null context or no active network gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectivity.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Checks the number locally first (11 trimmed characters that isValidPhone accepts), otherwise
     * shows a length alert. For a valid number it shows the captcha dialog, and only its confirm
     * starts checkPhoneTask, so dismissing the dialog sends nothing. The task reads the phone
     * field when it runs, not when the dialog was built.
     */
    public void sendVerificationCode() {
        hideKeyboard();
        if (phoneInput.getText().toString().trim().length() == 11 && AppUtils.isValidPhone(phoneInput.getText().toString().trim())) {
            if (agreementDialog == null) {
                agreementDialog = new CaptchaDialog(getActivity());
                agreementDialog.setConfirmListener(new CaptchaDialog.ConfirmListener() {
                    @Override
                    public void onClickConfirm() {
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        }
                        showProgress(getResources().getString(R.string.register_user_submit));
                        checkPhoneThread = new Thread(checkPhoneTask);
                        checkPhoneThread.start();
                    }
                });
            }
            agreementDialog.show();
        } else {
            showAlertDialog(getResources().getString(R.string.user_edit_phone_invalid_length));
        }
    }

    /**
     * 提交注册的密码
     */
    public void submitPassword() {
        // Length bounds are 6 to 128 inclusive on the untrimmed text, so a 5-character or
        // 129-character password is refused before the match check runs.
        if (passwordInput.getText().toString().length() > 128 || passwordInput.getText().toString().length() < 6) {

            showAlertDialog(getResources().getString(R.string.register_input_password_tip));
            return;
        }

        // The match comparison is exact, so spaces and case must agree in both fields.
        if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            showAlertDialog(getResources().getString(R.string.password_check_failed));
            return;
        } else {
            hideKeyboard();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            }
            showProgress(getResources().getString(R.string.register_user_doing));
            setPasswordThread = new Thread(setPasswordTask);
            setPasswordThread.start();
        }
    }

    /**
     * Calls registerService.login with the phoneNumber snapshot and the current password text. The
     * int result is forwarded unchanged as the message code, so the handler's case labels must
     * line up with login's return values; 100 is the success path.
     */
    Runnable setPasswordTask = new Runnable() {

        @Override
        public void run() {
            try {
                if (!isNetworkAvailable(getActivity())) {
                    // 不可用
                    handler.sendEmptyMessage(902);
                } else {
                    int result = registerService.login(phoneNumber, passwordInput.getText().toString());
                    handler.sendEmptyMessage(result);
                }
            } catch (ConnectTimeoutException ctce) {
                ctce.printStackTrace();
                handler.sendEmptyMessage(901);
            } catch (SocketTimeoutException ste) {
                ste.printStackTrace();
                handler.sendEmptyMessage(901);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(404);
            }
        }
    };

    /**
     * Reads the live phone field and branches on registerService.existResult once checkUserExists
     * returns true. STATUS_ONE posts 405, STATUS_ZERO requests a code, STATUS_TWO posts 407, and
     * any other status (or a false return) posts 444.
     */
    Runnable checkPhoneTask = new Runnable() {

        @Override
        public void run() {
            try {
                if (!isNetworkAvailable(getActivity())) {
                    handler.sendEmptyMessage(902);
                } else {
                    if (registerService.checkUserExists(phoneInput.getText().toString().trim())) {
                        if (AccountClient.STATUS_ONE.equals(registerService.existResult)) {
                            handler.sendEmptyMessage(405);
                        } else if (AccountClient.STATUS_ZERO.equals(registerService.existResult)) {
                            boolean success = registerService.requestVerifyCode(phoneInput.getText().toString().trim());
                            if (success) {
                                // The success path posts no message: it dismisses the dialog and
                                // starts the countdown here, and the countdown's ticks then reach
                                // the handler as code 0.
                                progressDialog.dismiss();
                                // Resetting to 61 makes every resend restart the full countdown,
                                // not continue from where the last one stopped.
                                countdownSeconds = 61;
                                startCountdown();
                            } else {
                                // A resultMessage of 2 is reported as an invalid number (406); any
                                // other failed request shows the general network alert.
                                if (2 == registerService.resultMessage) {
                                    handler.sendEmptyMessage(406);
                                } else {
                                    handler.sendEmptyMessage(444);
                                }
                            }
                        } else if (AccountClient.STATUS_TWO.equals(registerService.existResult)) {
                            handler.sendEmptyMessage(407);
                        } else {
                            handler.sendEmptyMessage(444);
                        }
                    } else {
                        handler.sendEmptyMessage(444);
                    }
                }
            } catch (ConnectTimeoutException ctce) {
                ctce.printStackTrace();
                handler.sendEmptyMessage(901);
            } catch (SocketTimeoutException ste) {
                ste.printStackTrace();
                handler.sendEmptyMessage(901);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(444);
            }
        }
    };

    /**
     * Called only from the next-step button after the agreement check; it shows progress and hands
     * the work to verifyCodeTask.
     */
    public void verifyCode() {
        hideKeyboard();
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        showProgress(getResources().getString(R.string.register_verify_code));
        verifyCodeThread = new Thread(verifyCodeTask);
        verifyCodeThread.start();
    }

    Runnable verifyCodeTask = new Runnable() {

        @Override
        public void run() {
            try {
                if (!isNetworkAvailable(getActivity())) {
                    handler.sendEmptyMessage(902);
                } else {
                    // Sends the trimmed phone and code fields: success posts 10, rejection posts
                    // 40, and timeouts and other exceptions are handled below.
                    boolean success = BpCloudSync.getInstance(context).verifyCode(phoneInput.getText().toString().trim(), codeInput.getText().toString().trim());
                    if (success) {
                        handler.sendEmptyMessage(10);
                    } else {
                        handler.sendEmptyMessage(40);
                    }
                }
            } catch (ConnectTimeoutException ctce) {
                ctce.printStackTrace();
                handler.sendEmptyMessage(901);
            } catch (SocketTimeoutException ste) {
                ste.printStackTrace();
                handler.sendEmptyMessage(901);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(999);
            }
        }
    };

    /**
     * Each call creates a new Timer whose task first runs after 1000 ms and then every 1000 ms on
     * the Timer's own thread. Each run decrements the shared counter and posts code 0. Scheduling
     * exceptions are only printed, which leaves no ticks running.
     */
    public void startCountdown() {
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                handler.sendEmptyMessage(0);
            }
        };
        try {
            countdownTimer.schedule(countdownTask, 1000, 1000);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * After the first call the fields are null, so repeated calls do nothing.
     */
    public void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            countdownTask = null;
        }
    }

    //	上传注册用户的资料
    Runnable saveUserTask = new Runnable() {
        // Copies profile fields from userInfo into a fresh UserInfo, converts it with
        // EntityConverter and uploads it with the tokens stored under the user name. It then posts
        // 102 to start the family lookup. Timeouts post 901 and other failures post 222. It needs
        // userInfo and a saved token, which exist only after the code-100 path.
        public void run() {
            AccountClient acAccountClient = AccountClient.getInstance(getActivity());
            try {
                UserInfo tuser = new UserInfo();
                tuser.setUserId(userInfo.getUserId());
                tuser.setBirthDay(userInfo.getBirthDay());
                tuser.setEmail("");
                tuser.setGender(userInfo.getGender());
                tuser.setIsSporter(userInfo.getIsSporter());
                tuser.setName(userInfo.getName());
                tuser.setHeight(userInfo.getHeight());
                tuser.setWeight(userInfo.getWeight());
                tuser.setNation(userInfo.getNation());
                tuser.setLanguage(userInfo.getLanguage());
                tuser.setUserCloud(1);
                tuser.setSyncTimestamp(AppUtils.nowSeconds());
                tuser.setLogo(userInfo.getLogo());
                tuser.setLogoTs(userInfo.getLogoTs());
                tuser.setActivityLevel(userInfo.getActivityLevel());
                acAccountClient.uploadUserInfo(userInfo.getUserName(), dataManager.getUserToken(userInfo.getUserName()).getAccessToken(), dataManager.getUserToken(userInfo.getUserName()).getRefreshToken(),
                        EntityConverter.toSecondaryEntity(tuser));
                handler.sendEmptyMessage(102);// 上传用户数据完成
            } catch (ConnectTimeoutException ctce) {
                ctce.printStackTrace();
                handler.sendEmptyMessage(901);
            } catch (SocketTimeoutException ste) {
                ste.printStackTrace();
                handler.sendEmptyMessage(901);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(222);// 上传数据失败
            }
        }
    };

    //	注册用户后获取家人列表
    Runnable familyTask = new Runnable() {
        // First looks locally for a family created by this user with a positive family id and at
        // least one member; if one is found it posts 103 at once. Otherwise it downloads the
        // family from the cloud, syncs it, and saves every member except the user as a local user,
        // posting 103 on success or 404 on any failure.
        public void run() {

            UserLogic userLogic = UserLogic.getInstance(getActivity());
            // Uses the local id stored for the registered user name, not the server id in
            // userInfo.
            int ui = userLogic.getUserByName(userInfo.getUserName()).getUserId();
            FamilyManager dbTool = FamilyManager.getInstance();
            if (dbTool.getFamilyByCreator(getActivity(), ui) != null) {
                if (dbTool.getFamilyByCreator(getActivity(), ui).getFamilyId() > 0) {
                    //判断是否有家人数据
                    if (dbTool.listMembersOfUserFamily(getActivity(), ui).size() > 0) {
                        Logger2.d("", " 有家人数据");
                        handler.sendEmptyMessage(103);
                        return;
                    }
                }
            }
            Logger2.d("", " 无家人数据");
            // Exceptions during download count as a failed download and end in 404, not in a
            // timeout alert.
            Bp3mCloudApi acAccountClient = Bp3mCloudApi.getInstance(getActivity());
            boolean downloaded = false;
            try {
                downloaded = acAccountClient.downloadFamily(userInfo.getUserName(), dataManager.getUserToken(userInfo.getUserName()).getAccessToken(), dataManager.getUserToken(userInfo.getUserName()).getRefreshToken());
            } catch (Exception e) {
                downloaded = false;
                e.printStackTrace();
            }
            if (downloaded) {
                Logger2.d("", "下载用户家人表成功");
                // Syncs the downloaded family and member list through FamilyManager before any
                // member users are written.
                boolean familySynced = dbTool.syncFamilyWithCreator(getActivity(), acAccountClient.family, acAccountClient.familyMemberList, 0);
                if (familySynced) {
                    //保存家人
                    List<UserInfo> list = new ArrayList<UserInfo>();
                    Logger2.d("", "userName " + userInfo.getUserName());
                    UserLogic selfUserLogic = UserLogic.getInstance(getActivity());
                    int selfUserId = selfUserLogic.getUserByName(userInfo.getUserName()).getUserId();
                    // Skips the member whose user id equals the registering user's own id, so only
                    // the other members are added, each with name, id, head image and timestamp.
                    for (int i = 0; i < acAccountClient.familyMemberList.size(); i++) {
                        if (acAccountClient.familyMemberList.get(i).getUserId() != selfUserId) {
                            Logger2.d("", acAccountClient.familyMemberList.get(i).getUserId() + " ui " + selfUserId);
                            UserInfo mUserInfo = new UserInfo();
                            mUserInfo.setUserName(acAccountClient.familyMemberList.get(i).getFamilyUserName());
                            mUserInfo.setUserId(acAccountClient.familyMemberList.get(i).getUserId());
                            mUserInfo.setLogo(acAccountClient.familyMemberList.get(i).getHeadImg());
                            mUserInfo.setLogoTs(acAccountClient.familyMemberList.get(i).getFamilyTs());
                            list.add(mUserInfo);
                        } else
                            Logger2.d("", "此用户已经存在");
                    }
                    // If the list is empty, the result depends only on what saveUserList returns
                    // for an empty list.
                    boolean membersSaved = UserLogic.getInstance(getActivity()).saveUserList(list);
                    if (membersSaved) {
                        handler.sendEmptyMessage(103);// 插入家人表完成
                    } else {
                        handler.sendEmptyMessage(404);// 获取注册用户家人分组失败
                    }
                } else {
                    handler.sendEmptyMessage(404);// 获取注册用户家人分组失败
                }

            } else {
                Logger2.d("", "下载用户家人表失败");
                handler.sendEmptyMessage(404);// 获取注册用户家人分组失败
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.e("life", "Register_Phone_Fragment onCreate");
        // The application context is kept so that later resource lookups and AppUtils use it;
        // initViews relies on this being set first.
        context = getActivity().getApplicationContext();
        dataManager = AppUtils.getInstance(context);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.e("life", "Register_Phone_Fragment onCreateView");
        // Passing false for attachToRoot leaves attaching the view to the fragment manager.
        rootView = inflater.inflate(R.layout.fragment_register_phone, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger2.e("life", "Register_Phone_Fragment onDestroy -->");
        super.onDestroy();
    }

    @Override
    public void onDestroyOptionsMenu() {
        Logger2.e("life", "Register_Phone_Fragment onDestroyOptionsMenu -->");
        super.onDestroyOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        Logger2.e("life", "Register_Phone_Fragment onDestroyView -->");
        // Stopping the timer as the views go away keeps ticks from posting code 0 to views that no
        // longer exist.
        stopCountdown();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.e("life", "Register_Phone_Fragment onHiddenChanged -->" + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger2.e("life", "Register_Phone_Fragment onSaveInstanceState -->");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Logger2.e("life", "Register_Phone_Fragment onStart -->");
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // The cast requires the app's application object to be an AppsDeviceParameters; otherwise
        // it throws ClassCastException.
        appParams = (AppsDeviceParameters) getActivity().getApplicationContext();
    }
}
