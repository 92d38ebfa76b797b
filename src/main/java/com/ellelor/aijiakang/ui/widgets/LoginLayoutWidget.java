/*
 * Login form built from InputBox children in the login_layout layout. It has a phone box plus
 * either an SMS-code box or a password box, chosen by smsBoxMode. Content changes recompute
 * phoneValid or codeValid and pass both flags to a LoginLayoutListener. Taps on the right label of
 * the active second box report a send-code request along with the current phone validity. The
 * owner drives the countdown text through setCountdown, and resetCountdown restores the clickable
 * get-code label. Attributes must be read before initViews, which consumes both modes.
 */
package com.ellelor.aijiakang.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.util2.AppUtils;

import iHealth.AiJiaKang.MI.R;

public class LoginLayoutWidget extends LinearLayout{

    private View rootView;

    private TypedArray attributes;
    /**
     * Mode 0 removes the phone box and mode 2 makes it invisible, and both count the phone as
     * valid. Mode 1, the default, shows the box and requires a valid number.
     */
    private int phoneBoxMode;
    /**
     * Mode 0 selects the password box and mode 1, the default, selects the SMS box. Any other
     * value sets up neither.
     */
    private int smsBoxMode;

    private InputBox phoneBox;
    private InputBox smsBox;
    private InputBox passwordBox;

    /**
     * Seconds shown on the SMS box's right label. resetCountdown restores it to 60.
     */
    private int countdown = 60;

    /**
     * Both start false unless phoneBoxMode skips the phone box. After that they change only
     * through the boxes' content callbacks.
     */
    private boolean phoneValid;
    private boolean codeValid;

    private LoginLayoutListener listener;

    public LoginLayoutWidget(Context context, AttributeSet attrs){
        super(context,attrs);
        readAttributes(attrs);
        initViews();
    }

    private void readAttributes(AttributeSet attrs){
        // 第一步：获取AttributeSet对象
        attributes = getContext().obtainStyledAttributes(attrs,R.styleable.LoginLayoutWidget);
        // 第二步：按下标取出各个属性
       phoneBoxMode = attributes.getInt(1,1);
       smsBoxMode = attributes.getInt(0,1);

        attributes.recycle(); // 回收
    }

    private void setupPasswordBox(){
        // The unused SMS box is removed from the layout, leaving the password box as the second
        // field.
        smsBox.setVisibility(View.GONE);

        passwordBox.setInputBoxListener(new InputBox.InputBoxListener() {
            @Override
            public void onRightClick() {
                if(listener != null){
                    listener.onSendCodeClick(phoneValid);
                }
            }

            @Override
            public void onContentChanged(String content) {
                // A password counts as valid at six characters after trimming. For example,
                // "abc123" passes and "abc12" does not.
                codeValid = content.trim().length()>=6;
                notifyListener();
            }
        });
    }

    private void setupPhoneBox(){
        phoneBox = (InputBox)rootView.findViewById(R.id.ibox_phone);

        // A mode outside 0 to 2 keeps the layout's visibility and leaves phoneValid false.
        switch (phoneBoxMode){
            case 0:
                phoneBox.setVisibility(View.GONE);
                phoneValid = true;
                break;
            case 1:
                phoneBox.setVisibility(View.VISIBLE);
                break;
            case 2:
                phoneBox.setVisibility(View.INVISIBLE);
                phoneValid = true;
                break;
        }

        phoneBox.setInputBoxListener(new InputBox.InputBoxListener() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onContentChanged(String content) {
                phoneValid = isPhoneValid();
                notifyListener();
            }
        });
    }

    private void setupSmsBox(){
        passwordBox.setVisibility(View.GONE);
        smsBox.setInputBoxListener(new InputBox.InputBoxListener() {
            @Override
            public void onRightClick() {
                if(listener != null){
                    listener.onSendCodeClick(phoneValid);
                }
            }

            @Override
            public void onContentChanged(String content) {
                // An SMS code needs at least four characters after trimming. For example, "1234"
                // passes and "123" does not.
                codeValid = content.trim().length()>=4;
                notifyListener();
            }
        });
    }

    private void initViews() {
        rootView = View.inflate(getContext(), R.layout.login_layout,this);
        passwordBox = (InputBox)rootView.findViewById(R.id.ibox_password);
        smsBox = (InputBox)rootView.findViewById(R.id.ibox_sms);

        // Both passwordBox and smsBox are looked up before the switch, because each setup method
        // hides the other box.
        setupPhoneBox();
        switch (smsBoxMode){
            case 0:
                setupPasswordBox();
                break;
            case 1:
                setupSmsBox();
                break;
        }
    }

    private void showCountdown(){
        // Example: setCountdown(42) shows "42s" and disables the label until a value of zero or
        // less resets it.
        smsBox.setRightText(countdown+"s");
        smsBox.setRightClickable(false);
        setGetSMSCodeTextColor(false);
    }

    private void notifyListener(){
        // With no listener set, the label colour is not refreshed either. It updates only once a
        // listener exists.
        if(listener == null)return;

        if(1 == smsBoxMode){
            // Phone validity recolours the get-code label only in SMS mode. In password mode the
            // SMS box is gone.
            setGetSMSCodeTextColor(phoneValid);
        }

        listener.onValidityChanged(phoneValid,codeValid);
    }

    public void resetCountdown(){
        countdown = 60;
        smsBox.setRightText(getContext().getString(R.string.register_sms_get));
        smsBox.setRightClickable(true);
        setGetSMSCodeTextColor(true);
    }

    public void setCountdown(int countdown){
        this.countdown = countdown;
        if(countdown>0){
            showCountdown();
        }else{
            resetCountdown();
        }
    }

    public void setGetSMSCodeTextColor(boolean isValid){
        // Clickability is checked as well, so during a countdown the label stays in the inactive
        // colour even when the phone is valid.
        if(isValid &&smsBox.getTxtRight().isClickable()){
            smsBox.getTxtRight().setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
        }else{
            smsBox.getTxtRight().setTextColor(getContext().getResources().getColor(R.color.input_box_get_sms_authentic_before_input_phone));
        }
    }

    public boolean isPhoneValid(){
        // Delegates to AppUtils.isValidPhone on the trimmed phone text.
        return AppUtils.isValidPhone(phoneBox.getInputContent());
    }

    public String getPassword(){
        return passwordBox.getInputContent().trim();
    }

    public String getPhoneNumer(){
        return phoneBox.getInputContent().trim();
    }

    public String getSMSCode(){
        return smsBox.getInputContent().trim();
    }

    public String getSmsCodeRaw(){
        // Untrimmed, unlike getSMSCode, so callers can see any surrounding spaces.
        return smsBox.getInputContent();
    }


    // 监听器

    public void setLoginLayoutListener(LoginLayoutListener listener) {
        this.listener = listener;
    }

    public interface LoginLayoutListener{
        void onValidityChanged(boolean phoneValid,boolean codeValid);
        /**
         * Called on every tap of the second box's right label, including when phoneValid is false.
         * The owner decides whether to send.
         */
        void onSendCodeClick(boolean phoneValid);
    }
}
