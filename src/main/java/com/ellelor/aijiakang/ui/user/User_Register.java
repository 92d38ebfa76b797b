/*
 * Hosts registration in a fragment container with a phone tab, an email tab and a back row.
 * onCreate reuses a fragment already in R.id.register_content, as after recreation, or else adds a
 * new PhoneRegisterFragment; the phone tab swaps in a fresh one and recolors both tabs, while the
 * email tab only logs. The back row and the hardware back key both branch on the
 * "fromWhichActivity" extra: 1 reopens User_Login tagged with 2 and finishes, 10 just finishes.
 */
package com.ellelor.aijiakang.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import log.Logger2;
import com.ellelor.aijiakang.ui.comm.BaseActivity;

import iHealth.AiJiaKang.MI.R;

public class User_Register extends BaseActivity implements View.OnClickListener {

    private String logTag = "User_Register";
    RelativeLayout backLayout;
    private TextView phoneTab;
    private TextView emailTab;
    private FragmentManager fragmentManager;
    Fragment contentFragment = null;

    /**
     * Defaults to 0 when the extra is absent; with 0 the back row does nothing, and only the key
     * path still reaches default back handling through super.
     */
    private int sourceActivity = 0;//来自哪个页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_register);
        phoneTab = (TextView) findViewById(R.id.user_register_phone_txt);
        emailTab = (TextView) findViewById(R.id.user_register_email_txt);
        backLayout = (RelativeLayout) findViewById(R.id.user_register_back_rel);

        phoneTab.setOnClickListener(this);
        emailTab.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
        contentFragment = fragmentManager.findFragmentById(R.id.register_content);
        // After recreation the FragmentManager has already restored the fragment into this
        // container, so adding only when none is found avoids stacking a second fragment.
        if (contentFragment == null) {
            contentFragment = new PhoneRegisterFragment();
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            transaction.add(R.id.register_content, contentFragment);
            transaction.commit();
        }
        Intent intent = getIntent();
        // Read once in onCreate; both back paths depend on it.
        sourceActivity = intent.getIntExtra("fromWhichActivity", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_register_back_rel: {//返回键跳转
                // Values other than 1 and 10 fall through both branches, so the back row has no
                // effect for them.
                if (sourceActivity == 1) {
                    Logger2.info(logTag, "fromWhichActivity " + sourceActivity);
                    Intent intent = new Intent();
                    intent.setClass(User_Register.this, User_Login.class);
                    intent.putExtra("fromWhichActivity", 2);
                    this.startActivity(intent);
                    this.finish();
                } else if (sourceActivity == 10) {
                    this.finish();
                }
            }
            break;
            case R.id.user_register_phone_txt:// 手机注册
                Logger2.info("tutu", "手机注册！");
                // A new fragment is created on every tap, even when the phone tab is already
                // showing, and replace discards the previous fragment's state.
                contentFragment = null;
                contentFragment = new PhoneRegisterFragment();
                FragmentTransaction transaction = fragmentManager
                        .beginTransaction();
                transaction.replace(R.id.register_content, contentFragment);
                transaction.commit();
                // ARGB colors mark the active tab orange and the inactive one grey.
                phoneTab.setTextColor(0xfff27725);
                emailTab.setTextColor(0xff999999);
                break;
            case R.id.user_register_email_txt:// 邮件注册
                // The email tab changes neither the fragment nor the tab colors.
                Logger2.info("tutu", "邮件注册！");
                break;

            default:
                break;
        }

    }

    @Override
    protected void onStart() {
        // These lifecycle overrides only log and delegate to super.
        Logger2.debug("life", "User_Register onStart");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        Logger2.warn("life", "User_Register onDestroy 被调用");
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        Logger2.warn("life", "User_Register onRestart");
        super.onRestart();
    }

    @Override
    protected void onPause() {
        Logger2.warn("life", "User_Register onPause 被调用");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger2.warn("life", "User_Register onResume 被调用");
        super.onResume();
    }

    @Override
    protected void onStop() {
        Logger2.warn("life", "User_Register onStop 被调用");
        super.onStop();
    }

    /**
     * 按键监听函数
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every path still ends in super.onKeyDown, so for value 1 the default back handling runs
        // after User_Login has been started and this activity finished.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://手机返回键
                if (sourceActivity == 1) {
                    Logger2.info(logTag, "fromWhichActivity " + sourceActivity);
                    Intent intent = new Intent();
                    intent.setClass(User_Register.this, User_Login.class);
                    intent.putExtra("fromWhichActivity", 2);
                    this.startActivity(intent);
                    this.finish();
                } else if (sourceActivity == 10) {
                    this.finish();
                }
                break;

        }
        return super.onKeyDown(keyCode, event);
    }
}
