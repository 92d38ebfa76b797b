/*
 * Hosts the phone-registration screen. onCreate hides the title bar, sets the layout, wires the
 * back button, places a RegisterPhoneFragment in the registerFrag container unless one is already
 * there, and then reads the launch code. The "fromWhichActivity" extra decides what leaving does:
 * 1 opens User_Login with code 2 and then finishes, 10 just finishes, and any other value makes
 * the on-screen back button do nothing. The hardware back key makes the same choice and still
 * passes the event to the superclass. The lifecycle overrides only log.
 */
package com.ellelor.aijiakang.ui.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.register.RegisterPhoneFragment;

import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.user.login.User_Login;
import com.miot.service.R;

import log.Logger2;

public class User_Register extends BaseActivity implements View.OnClickListener {
    private String tag = "User_Register";
    RelativeLayout backButton;
    private FragmentManager fragmentManager;
    Fragment fragment = null;
    /**
     * Launch code taken from the intent. It is 0 when the extra is absent, and only 1 and 10
     * change back navigation.
     */
    private int fromWhichActivity = 0;

    private void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
    }


    private void initFragment() {
        fragmentManager = this.getSupportFragmentManager();
        // After a configuration change the fragment manager restores the fragment itself, so
        // adding another here would stack a second copy in the container.
        fragment = fragmentManager.findFragmentById(R.id.registerFrag);
        if (fragment != null) {
            return;
        }
        fragment = new RegisterPhoneFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.registerFrag, fragment);
        transaction.commit();

    }

    public void readIntent(){
        // Runs last in onCreate, after initFragment. The default 0 applies when the launcher set
        // no extra.
        fromWhichActivity = getIntent().getIntExtra("fromWhichActivity",0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.backButton:
                // Example: launched with 1, pressing back opens User_Login with fromWhichActivity
                // 2 and then finishes this screen.
                if(fromWhichActivity==1){
                    Logger2.d(tag,"fromWhichActivity "+fromWhichActivity);
                    Intent intent = new Intent();
                    intent.setClass(User_Register.this, User_Login.class);
                    intent.putExtra("fromWhichActivity", 2);
                    startActivity(intent);
                    finish();
                    // Called after finish, so this screen slides out to the right while the next
                    // one holds in place.
                    overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
                }else if(fromWhichActivity==10){
                    finish();
                    overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why it precedes the
        // layout call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_regist);
        initViews();
        initFragment();
        readIntent();
    }

    @Override
    protected void onDestroy() {
        Logger2.info("life", "User_Register onDestroy 被调用");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(fromWhichActivity==1){
                Logger2.d(tag,"fromWhichActivity "+fromWhichActivity);
                Intent intent = new Intent();
                intent.setClass(User_Register.this, User_Login.class);
                intent.putExtra("fromWhichActivity", 2);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
            }else if(fromWhichActivity==10){
                finish();
                overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
            }
        }

        // The superclass still receives the back key after the branches above, so for a launch
        // code other than 1 or 10 the default back behaviour applies.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        Logger2.info("life", "User_Register onPause 被调用");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        Logger2.info("life", "User_Register onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Logger2.info("life", "User_Register onResume 被调用");
        super.onResume();
    }

    @Override
    protected void onStart() {
        Logger2.e("life", "User_Register onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger2.info("life", "User_Register onStop 被调用");
        super.onStop();
    }

}
