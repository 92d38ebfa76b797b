/*
 * Runs the splash screen. onCreate locks portrait, hides the advert and goto button, briefly wakes
 * the screen while dismissing the keyguard, reads the current user and the stored app version,
 * then starts two background loaders that report through appConfigListener and activityListener.
 * Static helpers act on the instance passed in: showAdvert reveals the advert and schedules
 * AdvertTimerTask, loadUserInfo reads stored credentials and posts message 1 to welcomeHandler,
 * and startNextPage picks the next screen from the version check, auto-login and a stored flag.
 * onDestroy cancels the timer and clears the handler so delayed messages are dropped.
 */
package com.ellelor.aijiakang.ui.user;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellelor.aijiakang.b.ActivityLoadCallback;
import com.ellelor.aijiakang.b.ActivityLoadThread;
import com.ellelor.aijiakang.b.AppConfigCallback;
import com.ellelor.aijiakang.b.AppConfigLoadThread;
import com.ellelor.aijiakang.b.UserDataSyncThread;
import com.ellelor.aijiakang.cloud.b.CloudAccountClient;
import com.ellelor.aijiakang.cloud.c.NetworkHelper;
import log.Logger2;
import com.ellelor.aijiakang.f.AppConfigStore;
import com.ellelor.aijiakang.f.AppInfoProvider;
import com.ellelor.aijiakang.f.UserAccountStore;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.menu.Act_Menu;
import com.ellelor.aijiakang.ui.menu.AppIntroductryPagers;
import com.ellelor.aijiakang.utils.ActivityHelper;
import com.ellelor.aijiakang.utils.AppsDeviceParameters;
import com.ellelor.aijiakang.utils.DisplayHelper;
import com.ellelor.aijiakang.utils.ExitApplication;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import iHealth.AiJiaKang.MI.R;

import java.util.Timer;
import java.util.TimerTask;

public class User_Welcome extends BaseActivity {
    /**
     * Static, so it is shared by every instance and outlives any single activity.
     */
    public static boolean launched = false;
    String logTag = "User_Welcome";
    TimerTask advertTimerTask;
    Timer advertTimer;
    /**
     * autoLogin, rememberPassword, iHealthId and password keep these defaults unless loadUserInfo
     * finds a stored account.
     */
    Boolean autoLogin = false;
    String iHealthId = "";
    boolean rememberPassword = false;
    String password = "";
    WelcomeHandler welcomeHandler = null;
    /**
     * Set to true just before each startActivity in startNextPage and reset to false in onResume.
     */
    boolean navigated = false;
    CloudAccountClient cloudManager = null;

    /**
     * Starts at 2; showAdvert sets it to 1.
     */
    int startPhase = 2;

    private int remainingHeight = 0;
    String currentUser = "";
    String savedAppVersion = "";
    private DisplayHelper displayHelper;

    LinearLayout advertLayout;
    private LinearLayout logoLayout;
    ImageView advertImage;
    private ImageView gotoButton;
    private ImageView logoImage;

    private AppConfigCallback appConfigListener = new AppConfigResultListener(this);

    private ActivityLoadCallback activityListener = new ActivityResultListener(this);

    ObjectAnimator fadeAnimator = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_welcome);


        // Marks the statistics session inactive, only when both the settings object and its
        // session exist.
        if (statSettings != null && statSettings.getSession() != null) {
            statSettings.getSession().active = false;
        }

        // Screen height minus the status bar, e.g. 1920 - 72 = 1848; it depends on
        // AppsDeviceParameters.screenHeight having been set earlier, since a 0 would make it
        // negative.
        remainingHeight = AppsDeviceParameters.screenHeight - DisplayHelper.getStatusBarHeight(this);

        displayHelper = DisplayHelper.getInstance(this);
        welcomeHandler = new WelcomeHandler(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        logoLayout = (LinearLayout) findViewById(R.id.welcome_logo_layout);
        logoImage = (ImageView) findViewById(R.id.welcome_logo);
        advertLayout = (LinearLayout) findViewById(R.id.welcome_advert_layout);
        advertImage = (ImageView) findViewById(R.id.welcome_advert_img);
        advertImage.setOnClickListener(new AdvertClickListener(this));
        gotoButton = (ImageView) findViewById(R.id.welcome_goto_bt);
        gotoButton.setVisibility(View.GONE);
        gotoButton.setOnClickListener(new GotoClickListener(this));

        advertLayout.setVisibility(View.GONE);

        cloudManager = CloudAccountClient.getInstance(this);

        ActivityHelper.initialize(this);

        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire; the lock is
        // released right after the keyguard flag is added, so it is held only for that moment.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, "test");
        wl.acquire();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);// 解除锁屏
        wl.release();

        currentUser = AppInfoProvider.getCurrentUser(this);
        Logger2.warn(logTag, "当前用户：" + currentUser);
        // load must precede the getSavedAppVersion read; startNextPage repeats the load before
        // writing the new version.
        AppConfigStore.load();
        savedAppVersion = AppConfigStore.getSavedAppVersion(this);


        Logger2.warn(logTag, "－－开始读取活动－－");
        // The two loaders run concurrently and report through their listeners; nothing here fixes
        // which finishes first.
        new ActivityLoadThread(this, activityListener).start();


        Logger2.warn(logTag, "－－开始读取AppConfig－－");
        new AppConfigLoadThread(this, appConfigListener).start();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cancel stops any further AdvertTimerTask runs on the timer thread.
        if (advertTimer != null) {
            advertTimer.cancel();
        }

        if (welcomeHandler != null) {
            // Passing null removes every pending message, including the delayed message 1 posted
            // by loadUserInfo, and clearing the field makes loadUserInfo skip posting afterwards.
            welcomeHandler.removeCallbacksAndMessages(null);
            welcomeHandler = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    // 显示广告图并启动定时任务
    static void showAdvert(User_Welcome welcome) {
        // First run after 1000 ms, then every 500 ms on the Timer's own thread until advertTimer
        // is cancelled.
        welcome.startPhase = 1;
        welcome.advertLayout.setVisibility(View.VISIBLE);
        welcome.advertTimer = new Timer();
        welcome.advertTimerTask = new AdvertTimerTask(welcome);
        welcome.advertTimer.schedule(welcome.advertTimerTask, 1000L, 500L);
    }

    // 读取当前用户的登录信息，然后通知Handler继续
    static void loadUserInfo(User_Welcome welcome) {
        UserAccountStore accountStore = UserAccountStore.getInstance(welcome);
        // When loadUser returns false, all credential fields keep their defaults. Auto-login wins
        // over remember-password: if both flags are 1, only autoLogin becomes true and
        // rememberPassword stays false.
        if (accountStore.loadUser(welcome.currentUser)) {
            welcome.iHealthId = accountStore.account.getIHealthId();
            if (accountStore.account.getAutoLogin() == 1) {
                welcome.autoLogin = true;
                welcome.password = accountStore.account.getPassword();
            } else if (accountStore.account.getRememberPassword() == 1) {
                welcome.rememberPassword = true;
                welcome.password = accountStore.account.getPassword();
            }
        }
        if (welcome.welcomeHandler != null) {
            // A network type of -1 delays message 1 by 1000 ms; any other type posts it with no
            // delay.
            if (NetworkHelper.getNetworkType(welcome) == -1) {
                welcome.welcomeHandler.sendEmptyMessageDelayed(1, 1000L);
            } else {
                welcome.welcomeHandler.sendEmptyMessageDelayed(1, 0L);
            }
        }
    }

    // 根据版本是否变化和自动登录状态跳转到下一个页面
    static void startNextPage(User_Welcome welcome) {
        String appVersion = DisplayHelper.getAppVersion(welcome);
        boolean sameVersion;
        // Compares the running version with the one read in onCreate; on a mismatch, e.g. stored
        // "1.0" and running "1.1", "1.1" is saved at once, so the next launch takes the
        // same-version path.
        if (appVersion.equals(welcome.savedAppVersion)) {
            sameVersion = true;
        } else {
            AppConfigStore.load();
            AppConfigStore.saveString(welcome, "config_AppVersion", appVersion);
            sameVersion = false;
        }
        if (!sameVersion) {
            // New version with auto-login: a non-guest user gets NewVersionUserThread plus a data
            // sync, and the target is always AppIntroductryPagers, with "towhich" naming where it
            // should lead.
            if (welcome.autoLogin) {
                String userName = AppInfoProvider.getCurrentUser(welcome);
                if (!userName.equals("Guest")) {
                    new NewVersionUserThread(welcome, userName).start();
                    new UserDataSyncThread(welcome, AppInfoProvider.getUserId(welcome), userName).start();
                }
                SharedPreferences sharedPreferences = welcome.getSharedPreferences("update_friend", 0);
                String updateFriend = sharedPreferences.getString("updatefriend", "");
                // null is treated as empty, so only the exact stored string "no" selects this
                // branch, which passes the stored credentials and targets login.
                if ((updateFriend != null ? updateFriend : "").equals("no")) {
                    // Every navigation in this method clears ExitApplication.instance before
                    // starting the next activity.
                    ExitApplication.instance = null;
                    Intent intent = new Intent();
                    intent.setClass(welcome, AppIntroductryPagers.class);
                    welcome.navigated = true;
                    Bundle bundle = new Bundle();
                    bundle.putInt("fromWhichActivity", 6);
                    bundle.putString("mPassword", welcome.password);
                    bundle.putString("iHealthId", welcome.iHealthId);
                    // The boolean is passed as 1 or 0 under "rem_password".
                    bundle.putInt("rem_password", welcome.rememberPassword ? 1 : 0);
                    bundle.putString("towhich", "login");
                    intent.putExtras(bundle);
                    welcome.startActivity(intent);
                    welcome.finish();
                } else {
                    ExitApplication.instance = null;
                    Intent intent = new Intent();
                    // Clears the task above any existing instance of the target; a user id of 0
                    // sends the user on to login, any other id to act_menu, and no credentials are
                    // passed on this path.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(welcome, AppIntroductryPagers.class);
                    welcome.navigated = true;
                    Bundle bundle = new Bundle();
                    bundle.putInt("fromWhichActivity", 6);
                    if (AppInfoProvider.getUserId(welcome) == 0) {
                        bundle.putString("towhich", "login");
                    } else {
                        bundle.putString("towhich", "act_menu");
                    }
                    intent.putExtras(bundle);
                    welcome.startActivity(intent);
                    welcome.finish();
                }
            } else {
                // New version without auto-login: AppIntroductryPagers receives whatever
                // credentials loadUserInfo found and is told to lead to login.
                ExitApplication.instance = null;
                Intent intent = new Intent();
                intent.setClass(welcome, AppIntroductryPagers.class);
                welcome.navigated = true;
                Bundle bundle = new Bundle();
                bundle.putInt("fromWhichActivity", 6);
                bundle.putString("mPassword", welcome.password);
                bundle.putString("iHealthId", welcome.iHealthId);
                bundle.putInt("rem_password", welcome.rememberPassword ? 1 : 0);
                bundle.putString("towhich", "login");
                intent.putExtras(bundle);
                welcome.startActivity(intent);
                welcome.finish();
            }
        } else if (welcome.autoLogin) {
            String userName = AppInfoProvider.getCurrentUser(welcome);
            if (!userName.equals("Guest")) {
                new SameVersionUserThread(welcome, userName).start();
                new UserDataSyncThread(welcome, AppInfoProvider.getUserId(welcome), userName).start();
            }
            SharedPreferences sharedPreferences = welcome.getSharedPreferences("update_friend", 0);
            String updateFriend = sharedPreferences.getString("updatefriend", "");
            if ((updateFriend != null ? updateFriend : "").equals("no")) {
                ExitApplication.instance = null;
                Intent intent = new Intent();
                intent.setClass(welcome, User_Login.class);
                welcome.navigated = true;
                Bundle bundle = new Bundle();
                bundle.putInt("fromWhichActivity", 6);
                bundle.putString("mPassword", welcome.password);
                bundle.putString("iHealthId", welcome.iHealthId);
                bundle.putInt("rem_password", welcome.rememberPassword ? 1 : 0);
                intent.putExtras(bundle);
                welcome.startActivity(intent);
                welcome.finish();
            } else {
                ExitApplication.instance = null;
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(welcome, Act_Menu.class);
                welcome.navigated = true;
                Bundle bundle = new Bundle();
                bundle.putInt("fromWhichActivity", 6);
                intent.putExtras(bundle);
                welcome.startActivity(intent);
                welcome.finish();
            }
        } else {
            // Same version without auto-login goes straight to User_Login with the stored id and
            // password, if any.
            ExitApplication.instance = null;
            Intent intent = new Intent();
            intent.setClass(welcome, User_Login.class);
            welcome.navigated = true;
            Bundle bundle = new Bundle();
            bundle.putInt("fromWhichActivity", 6);
            bundle.putString("mPassword", welcome.password);
            bundle.putString("iHealthId", welcome.iHealthId);
            bundle.putInt("rem_password", welcome.rememberPassword ? 1 : 0);
            intent.putExtras(bundle);
            welcome.startActivity(intent);
            welcome.finish();
        }
    }

    @Override
    protected void onPause() {
        Logger2.warn("life", "User_Welcome onPause 被调用");
        // Ends the page record under the same isEnabled check that onResume uses, keeping start
        // and end paired.
        if (statSettings != null && statSettings.isEnabled())
            MiStatInterface.recordPageEnd();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger2.warn("life", "User_Welcome onResume 被调用");
        // Reset so that a later startNextPage can mark navigation again after the user returns to
        // this screen.
        navigated = false;

        if (statSettings != null && statSettings.isEnabled())
            MiStatInterface.recordPageStart(this, "欢迎页");
        super.onResume();
    }

    @Override
    protected void onStop() {
        Logger2.warn("life", "User_Welcome onStop 被调用");
        super.onStop();
    }


}
