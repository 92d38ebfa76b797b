/*
 * Runs a three-page introduction pager that ends by sending the user either to login or to the
 * main menu. readIntentExtras reads "towhich", which defaults to "login". On the login path it
 * also keeps the id, password and remember flag so they can be passed forward. initViews builds
 * the pager from three fragments. onPageSelected switches the indicator image on the first two
 * pages and replaces it with the exit button on the last one. That button starts User_Login or
 * Act_Menu, depending on fromWhich, and then finishes this screen.
 */
package com.ellelor.aijiakang.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.bp.list.FragmentListPagerAdapter;

import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.user.login.User_Login;
import com.miot.service.R;

import java.util.ArrayList;

public class AppIntroductryPagers extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private ArrayList<Fragment> mPages = null;
    private FragmentListPagerAdapter mPagerAdapter;
    private ImageView mBtnIChat;
    private ImageView mBtnIWatch;

    private String iHealthId = "";
    private boolean rememberPassword = false;
    private String mPassword = "";

    /**
     * Holds "login" or whatever value the caller sent in "towhich". Any value other than "login"
     * routes the exit button to Act_Menu.
     */
    private String fromWhich = "";

    /**
     * 读取传递的相关参数
     */
    private void readIntentExtras() {
        // The launching intent must carry extras. getExtras() returns null when there are none,
        // and this line would then throw.
        fromWhich = getIntent().getExtras().getString("towhich", "login");
        if (fromWhich.equals("login")) {
            iHealthId = getIntent().getExtras().getString("iHealthId", iHealthId);
            mPassword = getIntent().getExtras().getString("mPassword", mPassword);
            // The int extra maps to a boolean: 0 gives false, and any other value gives true. For
            // example, 1 gives true.
            if (getIntent().getExtras().getInt("rem_password", 0) == 0) {
                rememberPassword = false;
            } else {
                rememberPassword = true;
            }
        }
    }

    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.id_pager);
        IntroFragment1 page1 = new IntroFragment1();
        IntroFragment2 page2 = new IntroFragment2();
        IntroFragment3 page3 = new IntroFragment3();

        mPages = new ArrayList<Fragment>();
        mPages.add(page1);
        mPages.add(page2);
        mPages.add(page3);

        mPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), mPages);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);

        mBtnIChat = (ImageView) findViewById(R.id.menual_btn1);
        mBtnIWatch = (ImageView) findViewById(R.id.menual_btn2);

        mBtnIWatch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fromWhich.equals("login")) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(AppIntroductryPagers.this, User_Login.class);
                    Bundle mBundle = new Bundle();
                    // Both exit paths send fromWhichActivity as 6. The login path also returns the
                    // credentials it received, with the remember flag turned back into 1 or 0.
                    mBundle.putInt("fromWhichActivity", 6);
                    mBundle.putString("mPassword", mPassword);
                    mBundle.putString("iHealthId", iHealthId);
                    mBundle.putInt("rem_password", rememberPassword ? 1 : 0);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent();
                    // CLEAR_TOP removes any activities above an existing Act_Menu in the task
                    // instead of stacking a new copy above them.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.setClass(AppIntroductryPagers.this, Act_Menu.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("fromWhichActivity", 6);// if = 6 表示是从介绍页面跳转过去的
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }
                // The intro screen finishes after either exit, so pressing back from the next
                // screen does not return to it.
                finish();
            }
        });

        // This initial state repeats case 0 of onPageSelected. The listener is only told about
        // later page changes, so the first page has to be set up by hand.
        mViewPager.setCurrentItem(0);
        mBtnIWatch.setVisibility(View.GONE);
        mBtnIChat.setVisibility(View.VISIBLE);
        mBtnIChat.setImageResource(R.drawable.intro_indicator_page1);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_introductry_pagers);
        readIntentExtras();
        initViews();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                mBtnIWatch.setVisibility(View.GONE);
                mBtnIChat.setVisibility(View.VISIBLE);
                mBtnIChat.setImageResource(R.drawable.intro_indicator_page1);
                break;

            case 1:
                mBtnIWatch.setVisibility(View.GONE);
                mBtnIChat.setVisibility(View.VISIBLE);
                mBtnIChat.setImageResource(R.drawable.intro_indicator_page2);
                break;

            // Only the last page shows the exit button and hides the indicator. Swiping back to
            // page 0 or 1 hides the button again.
            case 2:
                mBtnIWatch.setVisibility(View.VISIBLE);
                mBtnIChat.setVisibility(View.GONE);
                break;

            default:
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the intro without going to login or the menu. Other keys return false
        // without calling super, so they are not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }
}
