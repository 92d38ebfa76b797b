/*
 * Hosts the app's main tabbed screen: a ViewPager of four fragments (start measurement, see
 * results, care, and "我的") that CloudBpLogic ties to the tab bar and reports back to this activity
 * through onTabSelected and onPageScrolled. onCreate registers broadcast receivers, restarts the
 * BP upload timer, builds the views, loads pending tasks, asks for the latest app version and
 * schedules a push-alias upload. onResume checks whether the privacy policy still has to be
 * accepted, and replies to every request arrive in onRequestSuccess or onRequestFailure, which
 * tell them apart by request tag. On the care page, pressing and holding a button records audio
 * against a 15-second countdown; background threads post to uiHandler so the views are only
 * touched on the main thread. The current page and device state are shared with other screens
 * through static fields of AppsDeviceParameters, which onSaveInstanceState and
 * onRestoreInstanceState carry across recreation and onDestroy clears.
 */
package com.ellelor.aijiakang.ui;

import app.dialog.DialogActionListener;
import app.dialog.FeedbackDialog;
import app.dialog.PrivacyDialog;
import app.dialog.RichMessageDialog;
import app.dialog.ToastHelper;
import app.dialog.VoiceRecordDialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.baseview.ControlScrollViewPager;
import com.ellelor.aijiakang.cloud.model.NetDataReturnContentTaskAddFriend;
import com.ellelor.aijiakang.cloud.request.AppVersionRequest;
import com.ellelor.aijiakang.cloud.request.GetReadPolicyRequest;
import com.ellelor.aijiakang.cloud.request.ReadPolicyRequest;
import com.ellelor.aijiakang.cloud.request.SetAliasRequest;
import com.ellelor.aijiakang.cloud.response.ActDownloadResponseResult;
import com.ellelor.aijiakang.cloud.response.AppVersionResponseResult;
import com.ellelor.aijiakang.cloud.response.IsAgreePolicyResult;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Setting;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Test;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.menu.AppValueCache;
import com.ellelor.aijiakang.ui.menu.NewLoveFamilyFragment;
import com.ellelor.aijiakang.ui.menu.RecentResultFragment;
import com.ellelor.aijiakang.ui.menu.SettingIntroductryPagers;
import com.ellelor.aijiakang.ui.user.FriendMessActivity;
import com.ellelor.aijiakang.ui.user.VersionUpdateActivity;
import com.ellelor.aijiakang.utils.mButton;
import com.ellelor.aijiakang.widgets.PopView;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import app.logic.ActManager;
import app.logic.EventTaskLogic;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;

import app.network.ApiClient;

import app.cloud.FriendListDownloader;
import app.cloud.MessageReceiverThread;
import app.cloud.TaskListLoader;
import app.cloud.UploadBpTimer;

import app.account.Bp3mCloudApi;

import app.api2.ApiUrls;

import app.model3.UserInfo;
import app.model3.UserProfile;

import app.util2.AppUtils;
import app.utils.DrawableUtils;
import app.util2.FixedDurationScroller;
import app.util2.FontLoader;
import app.util2.OrientationListener;
import app.util2.UserSessionHelper;
import app.util2.VersionHelper;

import app.bp.list.TabPagerAdapter;
import app.bp.measure.Bp3MeasureFragment;
import app.bp.measure.MeasureContainerFragment;

import app.usersetting.UserSettingFragment;

import appsupport.PrefFlagHelper;
import appsupport.RegionHelper;

import tabs.CloudBpLogic;

import sync.CareSyncHelper;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import audio.AudioCallback;
import audio.AudioController;

import log.Logger2;

import image.ImageLoader2;
import ui.ViewStyler;

import org.greenrobot.eventbus.EventBus;

import event.BusEvent;
import event.EventType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Act_Menu extends BaseActivity implements CloudBpLogic.Callback,
        OrientationListener.OrientationCallback {
    public static boolean guestSelectFlag;
    private final String TAG = "Act_Menu";
    /**
     * Filled in onCreate by casting the application context to AppsDeviceParameters; later gives
     * access to the BP3L control, the bitmap cache and the menu-activity registration that
     * onDestroy clears.
     */
    private AppsDeviceParameters appParams = null;
    /**
     * Public because CloudBpLogic receives it. Page indices follow the fragments list built in
     * initMainViews: 0 start measurement, 1 results, 2 care, 3 settings.
     */
    public ControlScrollViewPager mainPager;
    private ImageView introImage;
    private CommonTabLayout tabLayout;
    private ImageView settingImage;
    private ImageView startImage;
    private RelativeLayout recordLayout;
    private ToastHelper shortPressToast;
    private VoiceRecordDialog recordDialog;
    private ImageView recordPulseImage;
    private ImageView recordRingImage;
    private Animation scaleInAnim;
    private Animation pulseAnim;
    private Animation slideAnim;
    private AudioController audioRecorder;
    private TextView recordStatusText;
    private TextView recordCountdownText;
    private RelativeLayout landscapeLayout;
    private PopView popView;
    /**
     * Set to 0 while the care-tab tip overlay has not yet been dismissed for the current user. It
     * is 1 for guests or after a dismissal, and is read from the "FirstGoInTiShiFileName"
     * preferences under "FirstGoInTiShiFlag" plus the user name.
     */
    private int tipShownFlag = 0;
    /**
     * Holds the "fromWhichActivity" intent extra; initSession opens the care page when it is 2 and
     * the measure page for any other value, including the default 0.
     */
    private int fromWhich = 0;
    String tabTitleFirst = "";
    String tabTitleSecond = "";
    String tabTitleThird = "";
    public RelativeLayout tipOverlay;
    private MeasureContainerFragment homeFragment;
    private RecentResultFragment deviceFragment;
    private NewLoveFamilyFragment profileFragment;
    private UserSettingFragment settingsFragment;
    private TabPagerAdapter pagerAdapter;
    private OrientationListener orientationListener;
    /**
     * Gate that lets only one friend/family download chain (downloadRunnable, then familyRunnable)
     * be started from tab 2 or from mipush 1. Those callers clear it before starting the chain,
     * and familyRunnable sets it back at its end. The USER_INFO_UPDATED branch of onMessageEvent
     * starts the chain without checking it.
     */
    private boolean sessionAllowed = true;
    private int[] slots = new int[2];
    private DisplayMetrics displayMetrics;
    /**
     * Seconds left in the current recording. It starts at 15, the countdown thread lowers it once
     * per second, uiHandler message 0 displays it, and resetRecordingUi puts it back to 15.
     */
    private int countdownSeconds = 15;
    /**
     * Incremented by startRecordingUi for each new recording. A countdown thread keeps the value
     * it saw at start and stops as soon as the field differs, so a thread left over from an
     * earlier recording cannot drive the countdown of a newer one. It is volatile because that
     * thread reads it off the main thread.
     */
    private volatile int recordSession = 0;
    /**
     * True from startRecordingUi until resetRecordingUi. The countdown loop and uiHandler message
     * 1 both require it, so clearing it stops the countdown and turns a late stop message into a
     * no-op.
     */
    private boolean recording = false;
    private boolean pendingFlag = false;
    /**
     * Written by the record button's touch listener: true on ACTION_DOWN and false on ACTION_UP.
     * recordAudioTask and the ring-animation thread read it to learn whether the finger is still
     * down.
     */
    private boolean pressed = false;
    /**
     * Set on ACTION_DOWN. The UP and CANCEL branches reset the button background only when it is
     * set.
     */
    private boolean touchStarted = false;
    /**
     * A plain click sets shortPress and clears longPress, and recordAudioTask does the reverse. On
     * ACTION_UP, shortPress shows the "hold to record" toast, while longPress together with
     * recording stops the recorder and opens the dialog.
     */
    private boolean shortPress = true;
    private boolean longPress = false;
    private final String baseDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/iHealthAiJiaKang/";
    private mButton recordButton;
    private FamilyManager friendDataManager;
    AppUtils appUtils;
    private Thread sessionThread;

    private Thread syncThread;
    private BroadcastReceiver refreshReceiver;
    private IntentFilter refreshFilter;
    /**
     * Created with the no-argument constructor during field initialisation, so it handles messages
     * on the main thread. Message 100 carries the task-type list from TaskListLoader.
     */
    @SuppressLint("HandlerLeak")
    private Handler taskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Each entry equal to 2 is handled on its own. For example, the list [2, 2] on
                    // a first launch clears isFirstLaunch and opens FriendMessActivity for the
                    // first entry, then sends one Refresh_Menu_Current_Item broadcast for the
                    // second. On a later launch, both entries broadcast.
                    if (((List) msg.obj).size() > 0) {
                        for (int i = 0; i < ((List) msg.obj).size(); i++) {
                            if (((Integer) ((List) msg.obj).get(i)).intValue() == 2) {
                                if (AppsDeviceParameters.isFirstLaunch == true) {
                                    AppsDeviceParameters.isFirstLaunch = false;
                                    Intent intent = new Intent(Act_Menu.this,
                                            FriendMessActivity.class);
                                    startActivity(intent);
                                } else {
                                    Logger2.debug("Act_Menu", "小红点");
                                    Intent myIntent = new Intent();
                                    // refreshReceiver turns this broadcast into showing or hiding
                                    // the dot on tab 3, depending on whether unread tasks of type
                                    // "2" remain.
                                    myIntent.setAction("Refresh_Menu_Current_Item");
                                    sendBroadcast(myIntent);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };
    private ArrayList<Fragment> fragments = null;
    /**
     * 60 * 1000 = 60000 ms, so the BP3L connection is dropped one minute after a LEFT_APP event
     * unless cancelDisconnectTimer runs first.
     */
    private final long disconnectDelayMs = 60 * 1000;
    private Timer disconnectTimer;
    private TimerTask disconnectTask;
    private boolean disconnectedByTimer = false;

    public boolean menuOpen = false;
    /**
     * Shows the dot on tab index 3 when open is true and hides the tab's message badge otherwise.
     * It is called from refreshReceiver and, with false, once in onCreate after the tab bar
     * exists.
     */
    private void setMenuOpen(boolean open) {
        if (open) {
            tabLayout.showDot(3);
        } else {
            tabLayout.hideMsg(3);
        }

    }

    /**
     * TaskListLoader may call back on its own thread, so the ids are wrapped in a message with
     * what = 100 and handled by taskHandler on the main thread.
     */
    private TaskListLoader.TaskCallback taskCallback = new TaskListLoader.TaskCallback() {
        @Override
        public void onTasksLoaded(List<Integer> taskIds) {
            Log.i(TAG, "下载任务结束");
            Message msg = new Message();
            msg.what = 100;
            msg.obj = taskIds;
            taskHandler.sendMessage(msg);
        }
    };

    // 录音倒计时：每秒刷新一次剩余时间，倒计时结束后通知停止录音
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Keeps the session number this thread belongs to; startRecordingUi increments
            // recordSession before starting the thread, so the value is the new one.
            final int session = recordSession;
            int i = countdownSeconds;
            // Worked case with countdownSeconds at 15: the loop sends message 0 and sleeps 1 s
            // fifteen times, lowering both i and the field to 0, and then sends message 1 to stop.
            // That is roughly 15 seconds. If uiHandler is null, the loop runs without sleeping.
            while (i > 0 && recording && session == recordSession) {
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(0);
                    SystemClock.sleep(1000L);
                }
                // Checked again after the sleep, because a new recording may have begun during
                // that second; stopping here keeps this thread from lowering the new session's
                // countdown.
                if (session != recordSession) {
                    break;
                }
                i--;
                countdownSeconds--;
            }
            // Only a thread whose session is still current and still recording sends the stop
            // message, so a recording already ended by lifting the finger is not stopped a second
            // time.
            if (recording && session == recordSession && uiHandler != null) {
                uiHandler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Called from recordAudioTask on a long press, before the recorder starts. It resets the
     * dialog, locks paging, runs the pulse animation and shows the recording panel, then starts
     * the countdown thread.
     */
    private void startRecordingUi() {
        if (recordDialog.idleLayout != null) {
            recordDialog.reset();
        }
        // Paging is locked while recording so a swipe cannot move pages under the held button;
        // resetRecordingUi unlocks it.
        mainPager.setScrollable(false);
        recordPulseImage.startAnimation(scaleInAnim);
        recordRingImage.setVisibility(View.GONE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls pressed every 10 ms for up to 75 rounds, which is about 750 ms. The ring
                // animation is added only if the finger is still down after that, so a quick
                // release shows just the pulse.
                for (int i = 0; i < 75; i++) {
                    SystemClock.sleep(10);
                    if (!pressed) {
                        break;
                    }
                }
                if (pressed) {
                    if (uiHandler == null) {
                        return;
                    }
                    // The thread cannot touch views, so the ring is shown through uiHandler, which
                    // runs on the main thread. The null check covers a handler that onDestroy has
                    // already released.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            recordRingImage.setVisibility(View.VISIBLE);
                            recordRingImage.startAnimation(pulseAnim);
                        }
                    });
                }
            }
        }).start();

        recordLayout.startAnimation(slideAnim);
        // recording and the incremented recordSession must be set before the countdown thread
        // starts; otherwise its loop condition fails at once or it picks up the previous session
        // number.
        recording = true;
        recordSession++;
        recordLayout.setVisibility(View.VISIBLE);
        recordStatusText.setText(getResources().getString(
                R.string.micro_activity_fragment_detail_face_recorder_text3));
        new Thread(countdownRunnable).start();
    }

    /**
     * Main-thread handler for the recording flow. Message 0 refreshes the countdown text, and
     * message 1 stops the recorder, resets the panel and opens the dialog. It also runs the
     * delayed alias upload, and onDestroy clears and nulls it, which is why background threads
     * check it for null.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    recordCountdownText.setText(getResources().getString(
                            R.string.micro_activity_fragment_detail_face_recorder_details_tip)
                            + countdownSeconds + " s");
                    break;
                case 1:
                    // The recording check makes a stop message that arrives after the finger was
                    // already lifted do nothing.
                    if (recording) {
                        audioRecorder.stopRecording();
                        resetRecordingUi();
                        recordDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Arms a double-back exit. The first back press sets it, a helper thread clears it after 2000
     * ms, and a second press inside that window finishes the activity.
     */
    private boolean exitPending = false;

    @Override
    public void onBackPressed() {
        // An open popup card takes the back press first, so exiting needs the card closed and then
        // two presses within two seconds.
        if (popView.getVisibility() == View.VISIBLE) {
            popView.hide();
        } else {
            if (!exitPending) {
                exitPending = true;
                new ToastHelper(Act_Menu.this, getResources()
                        .getString(
                                R.string.Measure_blood_pressure_again_Message),
                        2000).show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(2000);
                        exitPending = false;
                    }
                }).start();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is handled in place: the landscape measurement panel and fullscreen flag are
        // switched by adjustForOrientation.
        adjustForOrientation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_menu);

        // The application object is assumed to be an AppsDeviceParameters; the cast throws if it
        // is not.
        if (appParams == null) {
            appParams = (AppsDeviceParameters) getApplicationContext();
        }
        appParams.setMenuActivity(this);

        if (refreshReceiver == null) {
            // Listens for Refresh_Menu_Current_Item, which is sent by taskHandler, SyncFriendsTask
            // and other screens. It shows the tab-3 dot while the current user has any unread
            // tasks of type "2" and hides it otherwise.
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("Refresh_Menu_Current_Item".equals(intent.getAction())) {
                        if (EventTaskLogic.getInstance(Act_Menu.this)
                                .getUnreadTasks(
                                        ShaPreferLogic
                                                .getCurrentUserId(Act_Menu.this),
                                        "2").size() > 0) {
                            setMenuOpen(true);
                        } else {
                            setMenuOpen(false);
                        }
                    }
                }
            };
        }
        if (refreshFilter == null) {
            refreshFilter = new IntentFilter();
            refreshFilter.addAction("Refresh_Menu_Current_Item");
        }
        // Registered here and unregistered in onDestroy, so the dot updates for the whole life of
        // the activity, not only while it is visible.
        registerReceiver(refreshReceiver, refreshFilter);

        // Stopping before starting keeps a single running upload timer if an earlier instance left
        // one active.
        UploadBpTimer.getInstance().stopTimer();
        UploadBpTimer.getInstance().startTimer(this);
        appUtils = AppUtils.getInstance(this);
        initUserName();
        // initMainViews has to come before the CloudBpLogic set-up, setMenuOpen and initSession,
        // because all of them use mainPager or tabLayout, which are only found there.
        initMainViews();

        // CloudBpLogic is given the pager and tab bar and this activity as its callback, which is
        // where tab and page events reach onTabSelected and onPageScrolled.
        CloudBpLogic cloudLogic = CloudBpLogic.getInstance();
        cloudLogic.attach(this).setViewPager(mainPager).setTabLayout(tabLayout)
                .build();
        cloudLogic.register(this);
        setMenuOpen(false);
        initSession();

        // Stores "yes" under "updatefriend" in the "update_friend" preferences each time the
        // activity is created.
        SharedPreferences sharedPreferences = getSharedPreferences(
                "update_friend", 0);
        sharedPreferences.edit().putString("updatefriend", "yes").apply();

        // Loads the current user's tasks in the background; the result comes back through
        // taskCallback and taskHandler.
        TaskListLoader taskUtils = new TaskListLoader(Act_Menu.this,
                ShaPreferLogic.getCurrentUserId(Act_Menu.this), taskCallback);
        taskUtils.start();

        initOrientationListener();
        // The version reply is handled by handleAppVersionResponse through onRequestSuccess, or
        // replaced by an empty result in onRequestFailure.
        this.requestAppVersion();
        this.registerBleReceiver();
        // 延迟上传推送别名
        this.scheduleAliasUpload();
    }

    /**
     * The listener is enabled only when the sensor can report orientation; otherwise
     * onRotationChanged is never called. onDestroy disables it.
     */
    private void initOrientationListener() {
        orientationListener = new OrientationListener(this,
                SensorManager.SENSOR_DELAY_NORMAL);
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
            orientationListener.setListener(this);
        }
    }

    @Override
    public void onRotationChanged(int orientation) {
        Logger2.debug("qxy", "屏幕orientation=" + orientation);
        // Any reading other than exactly 0 or 180 counts as sideways. For example, 90 while
        // isForeground is set and the pager is on page 0 requests sensor landscape, while 90 on
        // page 1 falls through to sensor portrait.
        if (orientation != 0 && orientation != 180 && AppsDeviceParameters.isForeground
                && mainPager.getCurrentItem() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else { // 竖屏或非测量页面
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Re-entry point for push-opened intents. The "mipush" extra picks the page and action, and
     * the per-user tip flag is then reloaded because the current user may have changed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.debug("Act_Menu", "onNewIntent");
        String userName = ShaPreferLogic.getCurrentUser(Act_Menu.this);
        long current = System.currentTimeMillis() / 1000;
        Logger2.debug("Act_Menu",
                "current system = " + System.currentTimeMillis() / 1000);
        Logger2.debug("Act_Menu", "UserName = " + userName);
        if (intent.getExtras() != null) {
            int mipush = intent.getExtras().getInt("mipush", 0);
            Logger2.debug("Act_Menu", "mipush " + mipush);
            if (mipush == 1) {
                if (mainPager != null) {
                    // Moves to the index of the last child view the pager currently holds, then
                    // starts the friend/family download if sessionAllowed permits it.
                    mainPager.setCurrentItem(mainPager.getChildCount() - 1);
                }
                if (sessionAllowed) {
                    sessionAllowed = false;
                    sessionThread = new Thread(downloadRunnable);
                    sessionThread.start();
                }
            } else if (mipush == 2) {
                // Values 2 and 8 do the same thing: show the results page, record it in
                // deviceCount, and broadcast Refresh_Care_Action_Result.
                if (mainPager != null) {
                    mainPager.setCurrentItem(1);
                    AppsDeviceParameters.deviceCount = 1;
                    Intent myIntent = new Intent();
                    myIntent.setAction("Refresh_Care_Action_Result");
                    sendBroadcast(myIntent);
                }
            } else if (mipush == 3) {
                if (mainPager != null) {
                    // Value 3 re-reads friend tasks in SyncFriendsTask, which then broadcasts so
                    // the tab dot updates.
                    new SyncFriendsTask().execute();
                }
            } else if (mipush == 8) {
                if (mainPager != null) {
                    mainPager.setCurrentItem(1);
                    AppsDeviceParameters.deviceCount = 1;
                    Intent myIntent = new Intent();
                    myIntent.setAction("Refresh_Care_Action_Result");
                    sendBroadcast(myIntent);
                }
            } else if (mipush == 10) {
                if (mainPager != null) {
                    if (scroller != null) {
                        // Value 10 sets the scroller duration to 0 so page 0 appears without a
                        // slide; the next tab tap sets it back to 150 ms.
                        scroller.setDuration(0);
                    }
                    mainPager.setCurrentItem(0);
                    AppsDeviceParameters.deviceCount = 0;
                }
            } else if (mipush == 11) {
                if (mainPager != null) {
                    mainPager.setCurrentItem(1);
                    AppsDeviceParameters.deviceCount = 1;
                }
            }
        }
        // Guests get 1 so the care-tab tip overlay is never shown to them.
        if (!userName.equals("Guest")) { // 非游客模式
            // 判断是否是第一次运行
            SharedPreferences settings = getSharedPreferences(
                    "FirstGoInTiShiFileName", 0);
            tipShownFlag = settings.getInt("FirstGoInTiShiFlag" + userName, 0);
        } else {
            tipShownFlag = 1;
        }
    }

    /**
     * Background sync of friend-request tasks. doInBackground walks Bp3mCloudApi.taskTypes and
     * stores each entry equal to "2" through EventTaskLogic, adding 2 to the returned list for
     * each one. onPostExecute sends one Refresh_Menu_Current_Item broadcast per returned entry.
     */
    @SuppressLint("StaticFieldLeak")
    private class SyncFriendsTask extends
            AsyncTask<Void, List<Integer>, List<Integer>> {
        @Override
        protected List<Integer> doInBackground(Void... params) {

            // Clears the stored new-task flag before reading, since the tasks are being processed
            // now.
            ShaPreferLogic.setHasNewTask(Act_Menu.this, false);
            List<Integer> taskids = new ArrayList<Integer>();
            taskids.clear();
            FamilyManager familyManager = FamilyManager.getInstance();
            familyManager.getMemberByUser(Act_Menu.this,
                    ShaPreferLogic.getCurrentUserId(Act_Menu.this));
            // taskAddFriends, taskIds, taskContents and taskStates are read at the same index i as
            // taskTypes, so each must hold at least as many entries as taskTypes.
            int size = Bp3mCloudApi.getInstance(Act_Menu.this).taskTypes.size();

            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    if (Bp3mCloudApi.getInstance(Act_Menu.this).taskTypes
                            .get(i).equals("2")) {
                        taskids.add(2);
                        NetDataReturnContentTaskAddFriend taskAddFriend = Bp3mCloudApi
                                .getInstance(Act_Menu.this).taskAddFriends
                                .get(i);
                        // The avatar is saved under the last path segment of its URL without
                        // ".jpg"; for example, ".../abc.jpg" is stored as "abc".
                        String[] split = taskAddFriend.getFromHeadImg().split(
                                "/");
                        AppUtils.downloadImageIfMissing(
                                taskAddFriend.getFromHeadImg(),
                                split[split.length - 1].replace(".jpg", ""));

                        UserProfile u = new UserProfile();
                        u.setWeightKg(ShaPreferLogic
                                .getCurrentUserId(Act_Menu.this));
                        u.setHeightCm(Bp3mCloudApi.getInstance(Act_Menu.this).taskIds.get(i));
                        u.setNickname("2");
                        u.setAvatarUrl(Bp3mCloudApi.getInstance(Act_Menu.this).taskContents.get(i));
                        u.setGender(Bp3mCloudApi.getInstance(Act_Menu.this).taskStates.get(i));
                        u.setAgeYears(Bp3mCloudApi.getInstance(Act_Menu.this).taskStates.get(i));
                        Logger2.debug("task ", "" + u.getHeightCm());
                        // hasTask decides between updating an existing record and adding a new
                        // one, so syncing the same task twice does not store it twice.
                        if (EventTaskLogic.getInstance(Act_Menu.this).hasTask(u)) {
                            EventTaskLogic.getInstance(Act_Menu.this).updateTask(
                                    u);
                        } else {
                            EventTaskLogic.getInstance(Act_Menu.this).addTask(u);
                        }
                    }
                }
            }
            return taskids;
        }

        @Override
        protected void onPostExecute(List<Integer> result) {
            if (result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    Logger2.debug("Act_Menu", "小红点");
                    Intent myIntent = new Intent();
                    myIntent.setAction("Refresh_Menu_Current_Item");
                    sendBroadcast(myIntent);
                }
            }
        }
    }

    /**
     * Runs on sessionThread. It downloads the friend list with the current user's stored access
     * and refresh tokens, and then, whether or not the download threw, starts familyRunnable on
     * syncThread.
     */
    Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String userName = ShaPreferLogic.getCurrentUser(Act_Menu.this);
                FriendListDownloader syncManager = new FriendListDownloader(
                        Act_Menu.this, Bp3mCloudApi.getInstance(Act_Menu.this),
                        userName, appUtils.getUserToken(userName).getAccessToken(),
                        appUtils.getUserToken(userName).getRefreshToken());
                syncManager.download();
            } catch (Exception e) {
                e.printStackTrace();
            }
            syncThread = new Thread(familyRunnable);
            syncThread.start();
        }
    };

    /**
     * Runs on syncThread. It downloads the user's family and, when that succeeds, syncs it into
     * FamilyManager with creator flag 0. At the end it sets sessionAllowed back to true and
     * broadcasts LoveFamily_Update_UI_Action so the care page refreshes, even after a failed
     * download.
     */
    Runnable familyRunnable = new Runnable() {
        @Override
        public void run() {
            FamilyManager familyManager = FamilyManager.getInstance();
            boolean b = false;
            try {
                b = Bp3mCloudApi.getInstance(Act_Menu.this).downloadFamily(
                        ShaPreferLogic.getCurrentUser(Act_Menu.this),
                        appUtils.getUserToken(
                                ShaPreferLogic.getCurrentUser(Act_Menu.this))
                                .getAccessToken(), appUtils.getUserToken(
                                ShaPreferLogic.getCurrentUser(Act_Menu.this))
                                .getRefreshToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // b stays false when downloadFamily threw, so an exception is handled like a reported
            // failure.
            if (b) {
                Logger2.debug("Act_Menu", "下载用户家人表成功");
                boolean f = false;
                f = familyManager.syncFamilyWithCreator(Act_Menu.this,
                        Bp3mCloudApi.getInstance(Act_Menu.this).family,
                        Bp3mCloudApi.getInstance(Act_Menu.this).familyMemberList,
                        0);
                if (f) {
                    List<UserInfo> list = new ArrayList<UserInfo>();
                    UserLogic userLogic = UserLogic.getInstance(Act_Menu.this);
                    int userid = userLogic.getUserByName(
                            ShaPreferLogic.getCurrentUser(Act_Menu.this))
                            .getUserId();
                    for (int i = 0; i < Bp3mCloudApi
                            .getInstance(Act_Menu.this).familyMemberList.size(); i++) {
                        if (!(Bp3mCloudApi.getInstance(Act_Menu.this).familyMemberList
                                .get(i).getUserId() == userid)) {

                            UserInfo u = new UserInfo();
                            u.setUserName(Bp3mCloudApi
                                    .getInstance(Act_Menu.this).familyMemberList
                                    .get(i).getFamilyUserName());
                            u.setUserId(Bp3mCloudApi
                                    .getInstance(Act_Menu.this).familyMemberList
                                    .get(i).getUserId());
                            u.setLogo(Bp3mCloudApi
                                    .getInstance(Act_Menu.this).familyMemberList
                                    .get(i).getHeadImg());
                            u.setLogoTs(Bp3mCloudApi
                                    .getInstance(Act_Menu.this).familyMemberList
                                    .get(i).getFamilyTs());
                            list.add(u);
                        } else {
                            Logger2.debug("Act_Menu", "此用户已经存在");
                        }
                    }
                }
            } else {
                Logger2.debug("Act_Menu", "下载用户家人表失败");
            }
            // Reopening the gate here is what allows the next care-tab visit or mipush 1 to start
            // another download.
            sessionAllowed = true;
            /** 发送自定义消息 **/
            Intent myIntent = new Intent();
            myIntent.setAction("LoveFamily_Update_UI_Action");
            sendBroadcast(myIntent);
        }
    };

    /**
     * Started by a LEFT_APP event. After disconnectDelayMs, on the Timer's own thread, it
     * disconnects the BP3L device if isForeground is still set and a control exists, then clears
     * isLoggedIn and isForeground.
     */
    public void startDisconnectTimer() {
        Logger2.debug("Act_Menu", "已经跳转到其他App,开始计时");
        // Cancelling the earlier timer keeps at most one disconnect pending, so repeated LEFT_APP
        // events restart the full minute.
        if (disconnectTimer != null) {
            disconnectTimer.cancel();
        }
        disconnectTimer = new Timer();
        disconnectTask = new TimerTask() {
            @Override
            public void run() {
                Logger2.debug("Act_Menu",
                        "AppsDeviceParameters.isForeground = " + AppsDeviceParameters.isForeground);
                Logger2.debug("Act_Menu", "AppsDeviceParameters.bp3lControl = "
                        + appParams.getBp3lControl());
                if (AppsDeviceParameters.isForeground && appParams.getBp3lControl() != null) {
                    disconnectedByTimer = true;
                    appParams.getBp3lControl().disconnect();
                    AppsDeviceParameters.isLoggedIn = false;
                    AppsDeviceParameters.isForeground = false;
                }
            }
        };
        disconnectTimer.schedule(disconnectTask, disconnectDelayMs);
    }

    /**
     * Public so other screens can call it when the app returns. It cancels the pending disconnect
     * and leaves the Timer reference in place; startDisconnectTimer replaces that reference the
     * next time.
     */
    public void cancelDisconnectTimer() {
        if (disconnectTimer != null) {
            Logger2.debug("Act_Menu", "在栈顶->timer被cancel掉了");
            disconnectTimer.cancel();
        }
    }

    /**
     * Tab taps animate over 150 ms, compared with 100 ms at set-up and 0 for instant jumps. Each
     * branch mirrors the selected index into AppsDeviceParameters.deviceCount.
     */
    @Override
    public void onTabSelected(int index) {

        scroller.setDuration(150);
        if (index == 0) {
            Logger2.debug("lulu", "测量");
            AppsDeviceParameters.deviceCount = 0;
        } else if (index == 1) {
            Logger2.debug("lulu", "看结果");
            AppsDeviceParameters.deviceCount = 1;
        } else if (index == 2) {
            // The tip overlay appears on the care tab only while tipShownFlag is 0 and the region
            // is China; tapping the overlay sets the flag for good.
            if (tipShownFlag == 0 && RegionHelper.isChinaRegion()) {
                tipOverlay.setVisibility(View.VISIBLE);
            }
            AppsDeviceParameters.deviceCount = 2;
            if (!ShaPreferLogic.getCurrentUser(Act_Menu.this).equals("Guest")) {
                if (AppsDeviceParameters.deviceCount == 2 && sessionAllowed) {
                    sessionAllowed = false;
                    sessionThread = new Thread(downloadRunnable);
                    sessionThread.start();
                }
            }
            // The feedback dialog is offered on the care tab only when isEvaluated holds and
            // getCount is below 2.
            if (ShaPreferLogic.isEvaluated(this)) {
                if (ShaPreferLogic.getCount(this) < 2) {
                    new FeedbackDialog(this).show();
                }
            }
        }
    }

    /**
     * Installed into mainPager by reflection in initMainViews and left null if that fails. Its
     * duration is set to 100 ms at set-up, 150 ms on a tab tap and 0 for direct jumps in
     * onNewIntent and onResume.
     */
    private FixedDurationScroller scroller = null;

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // This first sets visibility from the settled page and the user and region checks; the
        // branches below then override it during a swipe in the China region.
        updateRecordButtonVisibility();
        if (recordButton != null) {
            if (RegionHelper.isChinaRegion()) {
                // Between pages 1 and 2 the button fades in with the offset. For example, an
                // offset of 0.3 gives alpha 0.3, visible for non-guests but disabled; at offset 0
                // it is hidden.
                if (position == 1) {
                    if (positionOffset == 0) {
                        recordButton.setVisibility(View.GONE);
                    } else {
                        if (!ShaPreferLogic.getCurrentUser(Act_Menu.this)
                                .equals("Guest")) {
                            recordButton.setVisibility(View.VISIBLE);
                        }
                    }
                    recordButton.setAlpha(1.0f * positionOffset);
                    recordButton.setEnabled(false);
                } else if (position == 2) {
                    if (!ShaPreferLogic.getCurrentUser(Act_Menu.this).equals(
                            "Guest")) {
                        recordButton.setVisibility(View.VISIBLE);
                    } else {
                        recordButton.setVisibility(View.GONE);
                    }
                    if (positionOffset == 0) {
                        recordButton.setEnabled(true);
                    } else {
                        recordButton.setEnabled(false);
                    }
                    recordButton.setAlpha(1.0f * (1.0f - positionOffset));
                } else {
                    recordButton.setVisibility(View.GONE);
                    recordButton.setAlpha(0.0f);
                    recordButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Both permissions must be held before recording; recordAudioTask checks them and asks for
     * them with request code 127.
     */
    private static final String[] audioPermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * EasyPermissions calls this again after request 127 is granted. A long press on the record
     * button is the other caller.
     */
    @AfterPermissionGranted(127)
    public void recordAudioTask() {
        if (EasyPermissions.hasPermissions(this, audioPermissions)) {
            // If the finger was lifted before this call, as when it is re-invoked after the
            // permission dialog, pressed is false and nothing records.
            if (!pressed) {
                return;
            }
            shortPress = false;
            longPress = true;
            startRecordingUi();
            friendDataManager = FamilyManager.getInstance();
            String name = friendDataManager.getMemberByUser(
                    Act_Menu.this, ShaPreferLogic.getCurrentUserId(Act_Menu.this)).getUserId() + ".amr";
            // The file is named after the current family member's user id plus ".amr" inside the
            // app's "audio" directory. The same member always maps to the same path.
            final String path = this.context.getExternalFilesDir("audio").getAbsolutePath() + File.separator + name;
            audioRecorder.startRecording(path);
        } else {
            // Once the "audio" flag has been stored, the system request is made directly; before
            // that, showAudioPermissionDialog explains first and stores the flag on confirm.
            if (ShaPreferLogic.getPermission(context, "audio")) {
                EasyPermissions.requestPermissions(Act_Menu.this, getString(R.string.m_per_request),
                        127, audioPermissions);
            } else {
                showAudioPermissionDialog();
            }
        }

    }

    /**
     * Builds the screen in dependency order. The popup card and tip overlay come first, then the
     * pager with its replacement scroller and four fragments, then the record button and recording
     * panel, and last the landscape panel and its start, setting and intro buttons.
     */
    private void initMainViews() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        popView = (PopView) findViewById(R.id.popView);
        String userName = ShaPreferLogic.getCurrentUser(Act_Menu.this);
        final ActDownloadResponseResult.ReturnValueBean.DataBean popBean = ActManager
                .getInstance().getPopupCard();
        // Unix time in seconds; the popup card is shown only while this is below ActManager's end
        // time.
        long current = System.currentTimeMillis() / 1000;
        Logger2.debug("Act_Menu",
                "current system = " + System.currentTimeMillis() / 1000);
        Logger2.debug("Act_Menu", "UserName = " + userName);
        Logger2.debug("Act_Menu",
                "stats = " + ActManager.getInstance().hasImage(popBean));

        if (!userName.equals("Guest")) {
            if (popBean != null && current < ActManager.getInstance().getEndTime()) {
                if (ImageLoader2.getInstance().getImageLoader().isInited()) {
                    Logger2.debug("Act_Menu", "ImageLoaderTools begin to load");
                    // The card is shown only after its background image has loaded into a non-null
                    // bitmap; a failed or cancelled load shows nothing.
                    ImageLoader2.getInstance().getImageLoader().loadImage(popBean.ImgUrl, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            Logger2.debug("Act_Menu", "弹卡图片下载开始,图片地址:" + imageUri);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            Logger2.debug("Act_Menu", "弹卡图片下载失败");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                Logger2.debug("Act_Menu", "弹卡图片下载成功");
                                popView.setPopBackGround(loadedImage);
                                popView.setShareInfo(popBean.Title, popBean.PaperContent, popBean.PaperUrl,
                                        popBean.iconUrl, popBean.titleColor, popBean.bannerBgColor, popBean.returnButtonBg);
                                popView.show();
                            } else {
                                Logger2.debug("Act_Menu", "loadedImage == null");
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                }
            }
        }
        // 气泡提示
        tipOverlay = (RelativeLayout) findViewById(R.id.tip_layout_out);
        tipOverlay.setVisibility(View.GONE);
        // Dismissing the overlay saves 1 under this user's key, so neither this activity nor
        // onNewIntent shows it again for that user.
        tipOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipOverlay.setVisibility(View.GONE);
                String userName = ShaPreferLogic.getCurrentUser(Act_Menu.this);
                SharedPreferences settings = getSharedPreferences(
                        "FirstGoInTiShiFileName", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("FirstGoInTiShiFlag" + userName, 1);
                editor.apply();
                tipShownFlag = 1;
            }
        });
        if (!userName.equals("Guest")) { // 非游客模式
            // 判断是否是第一次运行
            SharedPreferences settings = getSharedPreferences(
                    "FirstGoInTiShiFileName", MODE_PRIVATE);
            tipShownFlag = settings.getInt("FirstGoInTiShiFlag" + userName, 0);

        } else {
            tipShownFlag = 1;
        }

        tabTitleSecond = getResources().getString(
                R.string.f_measure_see_measurement);
        tabTitleFirst = getResources().getString(
                R.string.f_measure_initiate_measurement);
        tabTitleThird = getResources().getString(R.string.care);
        displayMetrics = getResources().getDisplayMetrics();
        tabLayout = (CommonTabLayout) findViewById(R.id.main_tab);
        mainPager = (ControlScrollViewPager) findViewById(R.id.main_content);
        try {
            // 通过反射替换 ViewPager 的 mScroller，控制页面切换时长
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new AccelerateInterpolator();
            scroller = new FixedDurationScroller(mainPager.getContext(),
                    sInterpolator, 100);
            mScroller.set(mainPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        homeFragment = new MeasureContainerFragment();
        deviceFragment = new RecentResultFragment();
        profileFragment = new NewLoveFamilyFragment();
        settingsFragment = new UserSettingFragment();

        fragments = new ArrayList<Fragment>();
        fragments.add(homeFragment);
        fragments.add(deviceFragment);
        fragments.add(profileFragment);
        fragments.add(settingsFragment);

        // Titles must stay in the same order as the fragments list, because the adapter pairs them
        // by index.
        String[] titles = new String[]{tabTitleFirst, tabTitleSecond,
                tabTitleThird, "我的"};

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),fragments,titles);
        mainPager.setAdapter(pagerAdapter);
        // A limit of 4 with four pages keeps every fragment alive, so switching pages does not
        // recreate them.
        mainPager.setOffscreenPageLimit(4);
        {
            recordButton = (mButton) findViewById(R.id.record_image);
            recordButton
                    .setSizeChangeListener(new mButton.SizeChangeListener() {
                        @Override
                        public void onSizeChange(int w, int h, int oldw,
                                                 int oldh) {

                        }
                    });
            // recordButton must be found before this call and before initRecordViews, because both
            // use it.
            updateRecordButtonVisibility();

            initRecordViews();
        }
        landscapeLayout = (RelativeLayout) findViewById(R.id.landscape_layout);
        landscapeLayout.setBackground(DrawableUtils.getDrawable(this,R.drawable.quick_measure_bak));
        // The empty listener makes the landscape panel consume taps, so they do not reach the
        // views underneath.
        landscapeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        startImage = (ImageView) findViewById(R.id.start_test_ble_control_parameter);
        ViewStyler.bindPressStyle(this, startImage, R.drawable.new_start_measure_image_onfocus,
                R.drawable.new_start_measure_image_onfocus_new, new ViewStyler.StyleListener() {
            @Override
            public void onClick(View view) {
                if (homeFragment != null) {
                    FamilyManager manager = FamilyManager.getInstance();
                    List<?> userList = manager.listFriendsFamilyMembers(Act_Menu.this, 0);
                    // With more than one family member in the China region, a DEVICE_SELECT event
                    // is posted. Otherwise retryCount is set to the current user id and the BP3M
                    // test screen opens straight away.
                    if (userList.size() > 1 && RegionHelper.isChinaRegion()) {
                        BusEvent busEvent = new BusEvent(EventType.DEVICE_SELECT);
                        EventBus eventHub = EventBus.getDefault();
                        eventHub.post(busEvent);
                    } else {
                        AppsDeviceParameters.retryCount = ShaPreferLogic.getCurrentUserId(Act_Menu.this);
                        Intent intent = new Intent();
                        intent.setClass(Act_Menu.this, Act_BP3M_Test.class);
                        startActivity(intent);
                    }
                }
            }
        });
        startImage.setClickable(true);
        settingImage = (ImageView) findViewById(R.id.setting_ble_control_parameter);
        settingImage.setVisibility(View.GONE);
        settingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Act_Menu.this, Act_BP3M_Setting.class);
                startActivity(intent);

            }
        });
        introImage = (ImageView) findViewById(R.id.intro_ble_control_parameter);
        introImage.setBackgroundResource(R.drawable.new_question_onfocus_new);
        introImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Act_Menu.this,
                        SettingIntroductryPagers.class);
                // The intro pages are opened with from_which 1 and BLE type "BP3L".
                intent.putExtra("from_which", 1);
                intent.putExtra("PARAMETER_INTENT_BLE_TYPE", "BP3L");
                startActivity(intent);
                overridePendingTransition(R.anim.rightinstart,
                        R.anim.rightoutstart);
            }
        });
    }

    private void initRecordViews() {
        if (recordLayout == null) {
            recordLayout = (RelativeLayout) findViewById(R.id.recorder_layout);
        }
        // measure(0, 0) makes getMeasuredHeight available before layout, so the dialogs below can
        // be given the panel's height.
        recordLayout.measure(0, 0);

        shortPressToast = new ToastHelper(Act_Menu.this, getResources()
                .getString(R.string.m_per_inspection));
        // The empty listener makes the recording panel consume taps, so they do not fall through
        // to the pager.
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        recordDialog = new VoiceRecordDialog(Act_Menu.this,
                recordLayout.getMeasuredHeight());
        recordDialog = new VoiceRecordDialog(Act_Menu.this,
                recordLayout.getMeasuredHeight());
        audioRecorder = new AudioController(Act_Menu.this, new AudioCallback() {
            @Override
            public void onFinished() {
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shortPress = true;
                longPress = false;
                Logger2.debug("Act_Menu", "onclick");
            }
        });
        recordButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                recordAudioTask();
                return false;
            }
        });
        // Returning false leaves the event to the button's own handling, so the click and
        // long-click listeners still fire. DOWN sets pressed, the long click starts recording
        // while pressed is set, and UP clears pressed and either shows the toast or stops the
        // recording.
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressed = true;
                        touchStarted = true;
                        recordButton.setBackgroundResource(R.drawable.micro_activity_fragment_detail_press);
                        break;
                    case MotionEvent.ACTION_UP:
                        Logger2.debug("Act_Menu",
                                "UP->RecordingFlag = " + recording);
                        if (touchStarted) {
                            recordButton.setBackgroundResource(R.drawable.micro_activity_fragment_detail);
                            pressed = false;
                            if (shortPress)
                                shortPressToast.show();
                            // Stopping on release needs both a long press and an active recording;
                            // if the countdown has already ended, recording is false and nothing
                            // is stopped twice.
                            if (longPress && recording) {
                                audioRecorder.stopRecording();
                                resetRecordingUi();
                                recordDialog.show();
                            }
                        }

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (touchStarted) {
                            recordButton.setBackgroundResource(R.drawable.micro_activity_fragment_detail);
                        }
                        break;
                }
                return false;
            }
        });
        recordPulseImage = (ImageView) findViewById(R.id.recorder_image_pulse);
        recordRingImage = (ImageView) findViewById(R.id.recorder_image_ring);
        recordStatusText = (TextView) findViewById(R.id.recorder_details_tip);
        recordCountdownText = (TextView) findViewById(R.id.recorder_details_tip_countdown);
        scaleInAnim = AnimationUtils.loadAnimation(this, R.anim.anim_scale_in);
        pulseAnim = AnimationUtils.loadAnimation(this, R.anim.anim_scale_in);
        slideAnim = AnimationUtils.loadAnimation(this,
                R.anim.tab_menu_item_text_chose);
        resetRecordingUi();
    }

    /**
     * Brings the recording panel back to idle: paging unlocked, default texts, animations cleared,
     * scale 1, countdown back to 15, recording false, panel hidden. It runs at set-up, when a
     * recording stops, and when the screen turns landscape with the panel showing.
     */
    private void resetRecordingUi() {
        mainPager.setScrollable(true);
        recordStatusText.setText(getResources().getString(
                R.string.micro_activity_fragment_detail_face_recorder_details));
        recordCountdownText.setText(getResources().getString(
                R.string.micro_activity_fragment_detail_face_recorder_string));
        recordPulseImage.clearAnimation();
        recordRingImage.clearAnimation();
        recordLayout.clearAnimation();
        recordPulseImage.setScaleX(1);
        recordPulseImage.setScaleY(1);
        countdownSeconds = 15;
        // Clearing this ends any countdown thread at its next check and makes a pending message 1
        // do nothing.
        recording = false;
        recordLayout.setVisibility(View.GONE);
    }

    // 横屏时全屏并显示横屏测量面板，竖屏时恢复
    private void adjustForOrientation() {
        // getChildFragmentManager needs the fragment attached, so nothing is done before
        // homeFragment has been added.
        if (!homeFragment.isAdded()) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Bp3MeasureFragment measureFragment = (Bp3MeasureFragment) homeFragment
                    .getChildFragmentManager().findFragmentByTag("MeasureBp3Fragment");
            if (measureFragment != null) {
                measureFragment.switchToLandscape();
            }
            if (landscapeLayout != null) {
                landscapeLayout.setVisibility(View.VISIBLE);
            }
            // A recording panel still open when turning to landscape is closed through
            // resetRecordingUi.
            if (recordLayout.getVisibility() == View.VISIBLE) {
                resetRecordingUi();
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Bp3MeasureFragment measureFragment = (Bp3MeasureFragment) homeFragment
                    .getChildFragmentManager().findFragmentByTag("MeasureBp3Fragment");
            if (measureFragment != null) {
                measureFragment.switchToPortrait();
            }
            if (landscapeLayout != null) {
                landscapeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The record button is visible only for a non-guest user in the China region with the pager
     * settled on page 2.
     */
    private void updateRecordButtonVisibility() {
        if (!ShaPreferLogic.getCurrentUser(this).equals("Guest") && RegionHelper.isChinaRegion()) {
            if (mainPager.getCurrentItem() == 2) {
                recordButton.setVisibility(View.VISIBLE);
            } else {
                recordButton.setVisibility(View.GONE);
            }
        } else {
            recordButton.setVisibility(View.GONE);
        }
    }

    public void onRecordIdle() {
    }

    private void initUserName() {
        // When no region is stored yet, the display_full_name string resource is stored as the
        // region.
        if (TextUtils.isEmpty(RegionHelper.getStoredRegion())) {
            String username = getString(R.string.display_full_name);
            RegionHelper.storeRegion(username);
        }
    }

    @Override
    protected void onRequestFailure(Request request) {
        // A failed version request stores an empty AppVersionResponseResult in place of the last
        // saved version info.
        if (AppVersionRequest.TAG.equals(request.tag())) {
            ShaPreferLogic.setAppVersionInfo(this,
                    new AppVersionResponseResult());
        } else if (SetAliasRequest.TAG.equals(request.tag())) {
            Logger2.info("Act_Menu", "set alias request failed ");
        }
    }

    /**
     * Returns false only when iHCode is "2000", iHValue is present and its result is "1". A result
     * of "0" sets the local policy flag and returns true, and every other case, including a parse
     * exception, returns true. So only an explicit "1" leads onRequestSuccess to show the policy
     * dialog.
     */
    public boolean parsePolicyResponse(Response response) {
        try {
            String json = response.body().string();
            Logger2.info("Act_Menu", json);
            IsAgreePolicyResult result = ApiClient.getGson().fromJson(json,
                    IsAgreePolicyResult.class);
            if (result != null && result.iHValue != null
                    && "2000".equals(result.iHCode)) {
                if ("0".equals(result.iHValue.result)) {
                    PrefFlagHelper.setFlagTrue();
                    return true;
                } else if ("1".equals(result.iHValue.result)) {
                    return false;
                }
            }
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Replies are routed by the tag each request was sent with in sendRequest.
     */
    @Override
    protected void onRequestSuccess(Request request, Response response) {
        if (AppVersionRequest.TAG.equals(request.tag())) {
            handleAppVersionResponse(response);
        } else if (GetReadPolicyRequest.TAG.equals(request.tag())) {
            if (!parsePolicyResponse(response)) {
                showPolicyDialog();
            }
        } else if (ReadPolicyRequest.TAG.equals(request.tag())) {
            handleGetPolicyResponse(response);
        } else if (SetAliasRequest.TAG.equals(request.tag())) {
            try {
                Logger2.info("Act_Menu", "set alias request " + response.body().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void showPolicyDialog() {
        // Built inside runOnUiThread so the dialog is created on the main thread whatever thread
        // delivers the response.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PrivacyDialog(Act_Menu.this, false,
                        new PrivacyDialog.AgreeListener() {
                            @Override
                            public void onAgreeChanged(boolean isAgree) {
                                if (isAgree) {
                                    requestReadPolicy();
                                } else {
                                    // Setting exitPending first makes the onBackPressed call
                                    // finish the activity at once instead of showing the exit
                                    // toast, unless the popup card is open.
                                    exitPending = true;
                                    onBackPressed();
                                }
                            }
                        }).show();
            }
        });
    }

    private void handleGetPolicyResponse(Response response) {
        try {
            String json = response.body().string();
            Logger2.info("Act_Menu", json);
            IsAgreePolicyResult result = ApiClient.getGson().fromJson(json,
                    IsAgreePolicyResult.class);
            // Only iHCode "2000" sets the local policy flag; any other code or an exception leaves
            // it unchanged.
            if (result != null && "2000".equals(result.iHCode)) {
                PrefFlagHelper.setFlagTrue();
            }
        } catch (Exception e) {
            Logger2.info("Act_Menu", e.toString());
        }
    }

    /**
     * Whatever happens, the finally block saves the result. That is the parsed reply when it
     * offers an upgrade with data, and an empty result otherwise or after an exception. When an
     * upgrade is offered, the update screen opens only while the stored prompt count is below 3.
     */
    public void handleAppVersionResponse(Response response) {
        AppVersionResponseResult result = new AppVersionResponseResult();
        try {
            String json = response.body().string();
            result = ApiClient.getGson().fromJson(json,
                    AppVersionResponseResult.class);
            if (result != null) {
                AppVersionResponseResult.UpdateInfo value = result.value;
                if (value != null && value.data != null && "1".equals(value.isUpgrade)) {
                    ShaPreferLogic.setAppVersionInfo(this, result);
                    if ("1".equals(result.value.isUpgrade) && shouldCheckUpdate()) {
                        // The count goes up before the screen opens. For example, a stored count
                        // of 2 shows the prompt and becomes 3, and later upgrade replies then fail
                        // shouldCheckUpdate.
                        incrementUpdatePromptCount();
                        openUpdateActivity(result.value.data);
                    }
                } else {
                    result = new AppVersionResponseResult();
                }
            } else {
                result = new AppVersionResponseResult();
            }
        } catch (Exception e) {
            result = new AppVersionResponseResult();
        } finally {
            ShaPreferLogic.setAppVersionInfo(this, result);
        }
    }

    @Override
    public void loadImage2(Context context, ImageView imageView, String url) {
        // Once the activity is destroyed, the image request is dropped.
        if (this.isDestroyed()) {
            return;
        }
        super.loadImage2(this, imageView, url);
    }

    private void showAudioPermissionDialog() {
        new RichMessageDialog(context, getString(R.string.m_per_request),
                new DialogActionListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // Storing the "audio" flag means later attempts skip this dialog and go
                        // straight to the system request.
                        ShaPreferLogic.setPermission(context, "audio", true);
                        EasyPermissions.requestPermissions(Act_Menu.this, getString(R.string.m_per_request),
                                127, audioPermissions);
                    }
                }).show();

    }

    private void openUpdateActivity(AppVersionResponseResult.DownloadContent data) {
        Intent intent = new Intent(this, VersionUpdateActivity.class);
        intent.putExtra("app_update_url", data.appUrl);
        intent.putExtra("app_update_content", data.content);
        intent.putExtra("app_update_img_url", data.imageUrl);
        startActivity(intent);
        overridePendingTransition(R.anim.rightinstart, 0);
    }

    /**
     * Caps update prompts at three, because incrementUpdatePromptCount raises the stored count
     * each time the screen opens.
     */
    private boolean shouldCheckUpdate() {
        long count = ShaPreferLogic.getUpdateRemindCount(this);
        return count < 3;
    }

    private void incrementUpdatePromptCount() {
        ShaPreferLogic.setUpdateRemindCount(this, ShaPreferLogic.getUpdateRemindCount(this) + 1);
    }

    private void uploadAlias() {
        SetAliasRequest request = new SetAliasRequest();
        // The alias comes from CareSyncHelper. The reply is only logged, in onRequestSuccess or
        // onRequestFailure.
        request.initRequestParams(CareSyncHelper.getInstance().getAlias());
        this.sendRequest(request, ApiUrls.pushSetAliasUrl, SetAliasRequest.TAG);
    }

    private void requestAppVersion() {
        VersionHelper instance = VersionHelper.getInstance();
        String versionName = instance.getVersionName(this);
        AppVersionRequest request = new AppVersionRequest();
        AppVersionRequest.DataBean data = request.data;
        // The server is told the OS type "android" and this build's version name; the reply is
        // handled by handleAppVersionResponse.
        data.phoneOsType = "android";
        data.appVersion = versionName;
        this.sendRequest(request, ApiUrls.upgradeGetNewAppVersionUrl,
                AppVersionRequest.TAG);
    }

    /**
     * 上传同意政策
     */
    private void requestReadPolicy() {
        // The local flag is set before the upload is sent, so requestAgreePolicy stops asking even
        // if this request fails.
        PrefFlagHelper.setFlagTrue();
        ReadPolicyRequest request = ReadPolicyRequest.getAgreePolicyRequest(this);
        sendRequest(request, ApiUrls.v2UserAgreePolicyUrl, ReadPolicyRequest.TAG);
    }

    /**
     * 获取是否同意政策
     */
    private void requestAgreePolicy() {
        // Runs on every onResume, but sends only for a logged-in user whose local policy flag is
        // not yet set.
        if (UserSessionHelper.isLoggedIn(this) && !PrefFlagHelper.isFlagSet()) {
            GetReadPolicyRequest request = GetReadPolicyRequest.getAgreePolicyRequest(this);
            sendRequest(request, ApiUrls.v2UserNeedDisplayPolicyUrl, GetReadPolicyRequest.TAG);
        }

    }

    private void registerBleReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction("SET_ALIAS_SUCCESS_MESSAGE");
        // stateReceiver is unregistered in onDestroy; the SET_ALIAS_SUCCESS_MESSAGE action sends
        // the push alias again.
        registerReceiver(stateReceiver, filter);
    }

    /**
     * The upload is posted 5000 ms later on uiHandler, after CareSyncHelper has refreshed its
     * alias; nothing is scheduled if the activity is already finishing.
     */
    private void scheduleAliasUpload() {
        if (!isFinishing()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    CareSyncHelper.getInstance().refresh();
                    uploadAlias();
                }
            };
            uiHandler.postDelayed(runnable, 5000);
        }
    }

    /**
     * Turns system broadcasts into EventBus events for the fragments. Bluetooth on or off is read
     * from the static adapter's current state, USB attach and detach are forwarded, and a detach
     * also clears isSyncing.
     */
    BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger2.debug("BP3L", "action = " + action);
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    Logger2.debug("Act_Menu", "蓝牙关闭");
                    BusEvent busEvent = new BusEvent(EventType.BLUETOOTH_OFF);
                    EventBus eventHub = EventBus.getDefault();
                    eventHub.post(busEvent);
                } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    Logger2.debug("Act_Menu", "蓝牙打开");
                    BusEvent busEvent = new BusEvent(EventType.BLUETOOTH_ON);
                    EventBus eventHub = EventBus.getDefault();
                    eventHub.post(busEvent);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {

                BusEvent busEvent = new BusEvent(EventType.USB_ATTACHED);
                EventBus eventHub = EventBus.getDefault();
                eventHub.post(busEvent);

            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                AppsDeviceParameters.isSyncing = false;
                BusEvent busEvent = new BusEvent(EventType.USB_DETACHED);
                EventBus eventHub = EventBus.getDefault();
                eventHub.post(busEvent);
            } else if ("SET_ALIAS_SUCCESS_MESSAGE".equals(action)) {
                uploadAlias();
            }
        }

    };

    /**
     * Static and obtained once when the class is loaded; stateReceiver reads its state on each
     * Bluetooth broadcast.
     */
    public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    @Override
    public void onMessageEvent(BusEvent busEvent) {
        // LEFT_APP starts the one-minute disconnect timer. SYNC_FINISHED switches to results after
        // 500 ms, shows a toast and disconnects the BP5S control for
        // AppsDeviceParameters.userName. SHOW_MEASURE_PAGE goes to page 0, and USER_INFO_UPDATED
        // starts the friend/family download.
        if (busEvent.getType() == EventType.LEFT_APP) {
            startDisconnectTimer();
        } else if (busEvent.getType() == EventType.SYNC_FINISHED) {
            Handler _Handler = new Handler();
            Runnable _runnable = new Runnable() {
                @Override
                public void run() {
                    if (mainPager != null) {
                        mainPager.setCurrentItem(1);
                        AppsDeviceParameters.deviceCount = 1;
                    }
                }
            };
            _Handler.postDelayed(_runnable, 500);
            showToast("同步数据完成");
            iHealthDevicesManager.getInstance().getBp5sControl(AppsDeviceParameters.userName).disconnect();
        } else if (busEvent.getType() == EventType.SHOW_MEASURE_PAGE) {
            if (mainPager != null) {
                mainPager.setCurrentItem(0);
            }
        } else if (busEvent.getType() == EventType.USER_INFO_UPDATED) {
            sessionThread = new Thread(downloadRunnable);
            sessionThread.start();
        }
    }
    /**
     * Registers this activity in AppValueCache under "Act_Menu", then opens the page chosen by
     * fromWhichActivity and mirrors it into deviceCount.
     */
    private void initSession (){
        AppValueCache.getInstance().put("Act_Menu", this);
        Logger2.info("Act_Menu", "加入了进的session!!!");

        fromWhich = getIntent().getIntExtra("fromWhichActivity", 0);
        Logger2.info("Act_Menu", "fromWhichActivity " + fromWhich);
        if (fromWhich == 2) {
            mainPager.setCurrentItem(2);
            AppsDeviceParameters.deviceCount = 2;
        }else{
            mainPager.setCurrentItem(0);
            AppsDeviceParameters.deviceCount = 0;
        }
    }

    @Override
    protected void onResume() {
        Logger2.info("Act_Menu", "Act_Menu onResume 被调用");
        super.onResume();
        updateRecordButtonVisibility();
        Logger2.debug("Act_Menu", "getactivity = " + homeFragment.getActivity());
        // The scanning flag takes priority and opens the care page; otherwise, when connected,
        // page 0 is shown with no slide. Both flags are then cleared, so this runs once per set of
        // flags.
        if (AppsDeviceParameters.connected || AppsDeviceParameters.scanning) {
            if (AppsDeviceParameters.scanning) {
                mainPager.setCurrentItem(2);
                AppsDeviceParameters.deviceCount = 2;
            } else {
                scroller.setDuration(0);
                mainPager.setCurrentItem(0);
                AppsDeviceParameters.deviceCount = 0;
            }
            Logger2.info("Act_Menu", "通知更新爱家人");
            Intent myIntent = new Intent();
            myIntent.setAction("LoveFamily_From_UserInfo_Action");
            sendBroadcast(myIntent);
            AppsDeviceParameters.scanning = AppsDeviceParameters.connected = false;
        }
        // A new MessageReceiverThread is started on every resume.
        new MessageReceiverThread(this).start();
        requestAgreePolicy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The keys used here must match those read in onRestoreInstanceState: "usbflag" holds
        // isLoggedIn, "whichopen" holds deviceCount and "testUserId" holds retryCount.
        outState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
        outState.putInt("screenheight", AppsDeviceParameters.screenHeight);
        outState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
        outState.putInt("whichopen", AppsDeviceParameters.deviceCount);
        outState.putInt("testUserId", AppsDeviceParameters.retryCount);
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AppsDeviceParameters.screenWidth = savedInstanceState.getInt("screenwidth");
        AppsDeviceParameters.screenHeight = savedInstanceState.getInt("screenheight");
        AppsDeviceParameters.isLoggedIn = savedInstanceState.getBoolean("usbflag");
        AppsDeviceParameters.deviceCount = savedInstanceState.getInt("whichopen");
        AppsDeviceParameters.retryCount = savedInstanceState.getInt("testUserId");
        // Fonts are loaded again after the static fields are restored.
        FontLoader.loadFonts(this);
    }


    @Override
    protected void onStart() {
        Logger2.trace("life", "Act_Menu onStart");
        super.onStart();
        // The screen is kept on only while isForeground is set; onStop always clears the flag.
        if (AppsDeviceParameters.isForeground) {
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onStop() {
        Logger2.info("life", "Act_Menu onStop 被调用");
        super.onStop();
        this.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {

        Logger2.info("life", "Act_Menu onDestroy 被调用");

        // Teardown first stops the orientation listener and the disconnect timer, then drops the
        // BP3L connection if isForeground is set and a control exists, and clears the static
        // connection flags.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (disconnectTimer != null) {
            disconnectTimer.cancel();
            disconnectTimer = null;
        }
        if (AppsDeviceParameters.isForeground && appParams.getBp3lControl() != null) {
            appParams.getBp3lControl().disconnect();
        }
        AppsDeviceParameters.isLoggedIn = false;
        AppsDeviceParameters.isSyncing = false;
        AppsDeviceParameters.isForeground = false;
        UploadBpTimer.getInstance().stopTimer();
        // unregisterReceiver throws when the receiver is not registered, so each call is wrapped
        // and the error only printed.
        if (stateReceiver != null) {
            try {
                unregisterReceiver(stateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (refreshReceiver != null) {
            try {
                unregisterReceiver(refreshReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (appParams.getBitmapCache()!= null) {
            appParams.getBitmapCache().clear();
        }
        appParams.setMenuActivity(null);
        // Removing pending callbacks cancels the delayed alias upload, and nulling the handler
        // makes the recording threads stop posting when they next check it.
        if(uiHandler != null){
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        System.exit(0);
        super.onDestroy();
    }

}
