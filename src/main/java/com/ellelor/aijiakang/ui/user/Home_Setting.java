/*
 * Builds the user-settings screen: onCreate inflates the layout, gives each row its own
 * click-listener object, and hides the user-info arrow and the home, account and help rows when
 * the current user is "Guest". The doctor-service row is shown only when FamilyDoctorChecker
 * reports its service active at creation time. A receiver for the "device-off" and "device-on"
 * broadcasts is registered in onCreate and unregistered in onDestroy, so those two calls must stay
 * paired. onResume starts a background thread running connectRefreshRunnable and repaints the
 * blood-pressure row from the static AppsDeviceParameters.isLoggedIn flag, which the save and
 * restore callbacks carry across recreation along with other static fields.
 */
package com.ellelor.aijiakang.ui.user;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cloud.FamilyDoctorChecker;
import app.logic.AppConfig;
import app.logic.ShaPreferLogic;
import app.util2.FontLoader;
import log.Logger2;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import iHealth.AiJiaKang.MI.R;

/**
 * 用户设置Activity
 */
public class Home_Setting extends BaseActivity {
    private String logTag = "Home_Setting";
    String pendingUserId = "";
    String pendingEmail = "";

    private RelativeLayout userInfoLayout;
    private RelativeLayout bpSettingLayout;
    private RelativeLayout homeSettingLayout;
    private RelativeLayout accountSettingLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout doctorServiceLayout;

    private ImageView userInfoArrow;
    private ImageView bpSettingArrow;
    private ImageView backButton;
    private TextView currentUserNameDesc;

    private View homePointView;

    private float screenDensity = 0;
    /**
     * onCreate reads this flag once to choose the visibility of aboutUpdateIcon; changing it
     * afterwards does not update the icon by itself.
     */
    Boolean updateAvailable = false;

    ImageView currentUserIcon;
    TextView currentUserName;
    ImageView myBpIcon;
    TextView connectStateText;
    ImageView aboutUpdateIcon;

    private IntentFilter deviceFilter;
    private BroadcastReceiver deviceStateReceiver;

    String currentUserId = "";
    String currentNickname = "";
    String currentAvatarPath = "";
    AppsDeviceParameters appParams;
    private FamilyDoctorChecker doctorServiceManager;

    /**
     * These helpers receive this activity so they can reach its package-private fields; they are
     * built during construction, when every view field is still null until onCreate binds it.
     */
    Runnable connectRefreshRunnable = new ConnectStateRunnable(this);
    Runnable loadRunnable = new HomeSettingLoadRunnable(this);
    Handler uiHandler = new HomeSettingHandler(this);

    /**
     * GONE rather than INVISIBLE, so the dot gives up its layout space; onCreate calls this with
     * false right after binding the view.
     */
    final void setHomePointVisible(Boolean visible) {
        if (visible) homePointView.setVisibility(View.VISIBLE);
        else homePointView.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The bundle keys differ from the field names ("usbflag" holds isLoggedIn, "whichopen"
        // holds deviceCount, "testUserId" holds retryCount), so any key renamed here must be
        // renamed identically in onRestoreInstanceState.
        savedInstanceState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
        savedInstanceState.putInt("screenheight", AppsDeviceParameters.screenHeight);
        savedInstanceState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
        savedInstanceState.putInt("whichopen", AppsDeviceParameters.deviceCount);
        savedInstanceState.putInt("testUserId", AppsDeviceParameters.retryCount);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These static fields are lost if the process is killed, so they are re-seeded from the
        // bundle; a missing key yields 0 or false.
        AppsDeviceParameters.screenWidth = savedInstanceState.getInt("screenwidth");
        AppsDeviceParameters.screenHeight = savedInstanceState.getInt("screenheight");
        AppsDeviceParameters.isLoggedIn = savedInstanceState.getBoolean("usbflag");
        AppsDeviceParameters.deviceCount = savedInstanceState.getInt("whichopen");
        AppsDeviceParameters.retryCount = savedInstanceState.getInt("testUserId");
        FontLoader.loadFonts(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_user_setting_activity);

        DisplayMetrics dm = new DisplayMetrics();
        screenDensity = this.getResources().getDisplayMetrics().density;

        // The cast throws ClassCastException unless the application object is an
        // AppsDeviceParameters.
        appParams = (AppsDeviceParameters) this.getApplicationContext();


        homePointView = findViewById(R.id.new_usersetting_homesetting_point);
        setHomePointVisible(false);

        //初始化“用户信息”右侧箭头
        userInfoArrow = (ImageView) findViewById(R.id.new_usersetting_userinfo_jiantou);
        currentUserNameDesc = (TextView) findViewById(R.id.new_usersetting_current_user_name_description);

        // equals is called on the returned name, so only the exact string "Guest" selects guest
        // mode, and a null result would throw NullPointerException.
        if (ShaPreferLogic.getCurrentUser(this).equals("Guest")) {
            userInfoArrow.setVisibility(View.GONE);
            currentUserNameDesc.setText("Guest");
        }

        //初始化血压设置右侧箭头
        bpSettingArrow = (ImageView) findViewById(R.id.new_usersetting_bpsetting_jiantou);

        //初始化返回键
        backButton = (ImageView) findViewById(R.id.new_usersetting_back);
        backButton.setOnClickListener(new BackClickListener(this));

        userInfoLayout = (RelativeLayout) findViewById(R.id.new_usersetting_userinfo_layout);
        userInfoLayout.setOnClickListener(new UserInfoClickListener(this));
        currentUserIcon = (ImageView) findViewById(R.id.new_usersetting_current_user_icon);
        currentUserName = (TextView) findViewById(R.id.new_usersetting_current_user_name);

        homeSettingLayout = (RelativeLayout) findViewById(R.id.new_usersetting_homesetting_layout);
        homeSettingLayout.setOnClickListener(new HomeSettingClickListener(this));
        accountSettingLayout = (RelativeLayout) findViewById(R.id.new_usersetting_accountsetting_layout);
        accountSettingLayout.setOnClickListener(new AccountSettingClickListener(this));
        bpSettingLayout = (RelativeLayout) findViewById(R.id.new_usersetting_bpsetting_layout);
        bpSettingLayout.setOnClickListener(new BpSettingClickListener(this));

        myBpIcon = (ImageView) findViewById(R.id.new_usersetting_my_bp_icon);
        connectStateText = (TextView) findViewById(R.id.new_usersetting_bpsetting_connect_state);

        helpLayout = (RelativeLayout) findViewById(R.id.new_usersetting_help_layout);
        helpLayout.setOnClickListener(new HelpClickListener(this));
        feedbackLayout = (RelativeLayout) findViewById(R.id.new_usersetting_feedback_layout);
        feedbackLayout.setOnClickListener(new FeedbackClickListener(this));
        aboutLayout = (RelativeLayout) findViewById(R.id.new_usersetting_about_layout);
        aboutLayout.setOnClickListener(new AboutClickListener(this));
        aboutUpdateIcon = (ImageView) findViewById(R.id.new_usersetting_about_update_icon);
        if (updateAvailable) aboutUpdateIcon.setVisibility(View.VISIBLE);
        else aboutUpdateIcon.setVisibility(View.GONE);

        // Runs after every row has its listener, so guest mode hides these rows rather than
        // unbinding them; the listeners stay attached to invisible views.
        if (ShaPreferLogic.getCurrentUser(this).equals("Guest")) { //如果是游客模式
            homeSettingLayout.setVisibility(View.GONE);
            accountSettingLayout.setVisibility(View.GONE);
            helpLayout.setVisibility(View.GONE);

            currentUserIcon.setClickable(false);
        }

        doctorServiceLayout = (RelativeLayout) findViewById(R.id.new_usersetting_doctor_service_layout);
        doctorServiceLayout.setOnClickListener(new DoctorServiceClickListener(this));
        doctorServiceManager = FamilyDoctorChecker.getInstance(this);

        // Visibility is decided once at creation and is not rechecked in onResume.
        if (doctorServiceManager.isServiceActive()) doctorServiceLayout.setVisibility(View.VISIBLE);
        else doctorServiceLayout.setVisibility(View.GONE);

        // 注册设备状态监听接收器
        deviceStateReceiver = new DeviceStateReceiver(this);
        // deviceFilter starts null on each new instance, so this branch runs on every onCreate and
        // builds the two-action filter.
        if (deviceFilter == null) {
            deviceFilter = new IntentFilter();
            deviceFilter.addAction("device-off");
            deviceFilter.addAction("device-on");
        }
        // The receiver stays registered for the activity's whole lifetime, until onDestroy.
        registerReceiver(deviceStateReceiver, deviceFilter);


    }


    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so it relies on onCreate having reached its registerReceiver call.
        super.onDestroy();
        Logger2.warn("Jiaqi", "HomeSetting Destroy");
        //设备状态监听接收器销毁
        unregisterReceiver(deviceStateReceiver);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Ends the page record only under the same enabled check that onResume uses for
        // recordPageStart, keeping start and end paired.
        if (AppConfig.getInstance().isMiStateEnabled(this)) MiStatInterface.recordPageEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger2.info(logTag, "开始");
        // A new thread is started on every resume, so the connection refresh runs off the UI
        // thread each time the screen returns.
        new Thread(connectRefreshRunnable).start();


        if (AppConfig.getInstance().isMiStateEnabled(this))
            MiStatInterface.recordPageStart(this, "用户设置页");

        // The row's look follows the static flag as read at resume time: ARGB 0xFFCCCCCC grey with
        // the disconnect text when false, 0xFFF27522 orange with the connect text when true.
        if (!AppsDeviceParameters.isLoggedIn) {
            myBpIcon.setImageResource(R.drawable.new_usersetting_my_bp_icon_grey);
            connectStateText.setTextColor(0xFFCCCCCC);
            connectStateText.setText(getResources().getString(R.string.new_usersetting_bpsetting_disconnect));
        } else {
            myBpIcon.setImageResource(R.drawable.new_usersetting_my_bp_icon);
            connectStateText.setTextColor(0xFFF27522);
            connectStateText.setText(getResources().getString(R.string.new_usersetting_bpsetting_connect));
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with a fade-in and slide-right exit animation and returns true to consume
        // the key; every other key returns false without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.slide_out_right);

            return true;
        }

        return false;
    }
}
