/*
 * Shows one blood-pressure measurement and lets the user listen to it, share it or delete it.
 * initViews reads the caller's extras to choose the record id and user, then fills one shared
 * BpRecord either from the local TB_BPResult table (default region) or from an int array in the
 * intent, and renders the values, level styling, advice and child cards in the portrait or
 * landscape layout. Worker threads load the avatar and name (levelTask, then eventHandler 100) and
 * the personalized advice (loadTask, then uiHandler 100); an upload result can post 102 to
 * eventHandler to slide in the warning animation. SoundPlayer callbacks drive the play-button
 * animation and a blinking image through startBlinkTask and stopBlinkTask. Sharing goes from
 * ShareDialog2 through the storage permission check to a screenshot and then chat, SMS or email;
 * deleting marks rows with changeType=2 and restarts the upload timer.
 */
package com.ellelor.aijiakang.ui.bp3test;

import app.dialog.DialogActionListener;
import app.dialog.LoadingDialog;
import app.dialog.ReportDialog;
import app.dialog.RichMessageDialog;
import app.dialog.ShareDialog2;
import app.dialog.ShareSelectionListener;
import app.dialog.SimpleMessageDialog;

import app.account.Bp3mCloudApi;

import app.cloud.BpDataSyncTask;
import app.cloud.ResultCallback;
import app.cloud.SyncDoneCallback;
import app.cloud.TaskListLoader;
import app.cloud.UploadBpTask;
import app.cloud.UploadBpTimer;

import app.database2.DatabaseManager;

import app.logic.CloudBpLogic;
import app.logic.FamilyManager;
import app.logic.FriendLogic;
import app.logic.NameLogic;
import app.logic.ShaPreferLogic;
import app.logic.UnitLogic;
import app.logic.UserLogic;

import app.model3.BpRecord;
import app.model3.FamilyMember;
import app.model3.FriendInfo;

import app.share.WeChatShare;

import app.util2.AppUtils;
import app.util2.BpLevelUtils;
import app.utils.DateFormatter;
import app.utils.DrawableUtils;
import app.util2.FontLoader;
import app.util2.OrientationListener;

import audio.PlaybackListener;
import audio.SoundPlayer;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import appsupport.RegionHelper;

import log.Logger2;
import ui.ViewStyler;
import level.LevelTextProvider;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.baseview.BPTotalResult_View_Portrait;
import com.ellelor.aijiakang.baseview.Eat_Medicine_View_Portrait;
import com.ellelor.aijiakang.baseview.RTScrollView;
import com.ellelor.aijiakang.baseview.V1_3Beta_Mood_View_Portrait;
import com.ellelor.aijiakang.baseview.V1_3Beta_WHO_rang_Portrait;
import com.ellelor.aijiakang.temporary.RecordList;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.comm.MyGifView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class Act_BP3M_Result extends BaseActivity implements OrientationListener.OrientationCallback {
    public static int sPendingStatus;
    public static int sPendingCount;
    private static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private RTScrollView scrollView;
    private IntentFilter deviceOffFilter;
    /**
     * Also used as the suffix of the screenshot file name in saveScrollScreenshot, so changing it
     * changes the saved file names.
     */
    private String tag = "Act_BP3M_Result";
    /**
     * 0 means a guest: delete keeps guest data out of the cloud queue, levelTask treats any value
     * <= 0 as a guest, and onCreate uploads only when it is above 0.
     */
    private int userId = 0;
    /**
     * The one record shared by every card, the voice guide, sharing and delete; loadResultFromDb
     * or loadBpValuesFromIntent fill it in place.
     */
    private BpRecord measureResult = new BpRecord();
    private Intent intent;
    /**
     * Read from the "fromWhichActivity" extra: 8 and 13 read "ItemdataId" and "userid", 12 reads
     * "dataId" and "userid" and may autoplay and upload, any other value shows the logged-in
     * user's record.
     */
    private int fromWhichActivity;
    private TextView nameText;
    private TextView dateText;
    private AppsDeviceParameters appParams;
    private ImageView playButton;
    private AnimationDrawable loadingAnimation;
    /**
     * Path of the last screenshot, or "" when it could not be written; shareByEmail attaches it
     * only if the file exists.
     */
    String sharePath = "";
    private OrientationListener orientationDetector;
    private DelayedVoiceTask delayedVoiceTask;
    private BPTotalResult_View_Portrait totalResultView;

    /**
     * Holds the screenshot bitmap only while saveScrollScreenshot runs; it is recycled and cleared
     * there once the PNG is written.
     */
    private Bitmap snapshot = null;

    private RelativeLayout levelLayout;
    private RelativeLayout backLayout;
    ImageView shareButton;
    private RelativeLayout levelBackgroundLayout;
    private TextView bpLabelText;
    private TextView sysLabelText;
    private TextView diaLabelText;
    private TextView sysUnitText;
    private TextView diaUnitText;
    private TextView pulseLabelText;
    private TextView sysValueText;
    private TextView diaValueText;
    private TextView pulseValueText;
    private TextView levelText;
    private TextView adviceText;
    private TextView hiddenText;
    private ImageView avatarView;
    private TextView detailButton;
    private ImageView backToMenuButton;

    private RelativeLayout cardLayoutA;
    private RelativeLayout cardLayoutB;
    private RelativeLayout cardLayoutC;

    private V1_3Beta_WHO_rang_Portrait whoRangeView;
    private V1_3Beta_Mood_View_Portrait moodView;
    private Eat_Medicine_View_Portrait medicineView;

    /**
     * Starts as "0", is replaced from the caller's extras, and loadResultFromDb overwrites it
     * again with the bpDataID column of the row it finds.
     */
    private String dataId = "0";

    /**
     * Level 0 to 6 that picks the level background, level text and advice; a value outside that
     * range matches no case and leaves both level backgrounds empty.
     */
    private int bpLevel = 0;
    /**
     * Volatile because the blink worker thread reads it; onDestroy sets it to null so the worker
     * stops posting alpha updates.
     */
    private volatile Handler mainHandler = new Handler();
    private ImageView voiceButton;
    /**
     * True only for caller 12 when the voice preference is 1; a tap on either voice button or
     * onPause clears it.
     */
    private Boolean autoPlayEnabled = false;
    private ShareDialog2 shareDialog;
    private SimpleMessageDialog deleteDialog;

    /**
     * Set by measureScroll; computeScrollTarget receives both heights.
     */
    private int scrollContentHeight = 0;
    private int scrollScreenHeight = 0;
    private Button scrollTopButton;
    private RelativeLayout bottomLayout;
    /**
     * Tracks which arrow drawable the scroll button shows so onScrollChanged reloads the drawable
     * only when the state flips between at-bottom and not-at-bottom.
     */
    private Boolean scrollAtTop = true;
    private FamilyManager userManager;
    /**
     * userPhoto and userName are written by levelTask on a worker thread and read by eventHandler
     * case 100 on the main thread.
     */
    private String userPhoto = "";
    private String userName = "";

    private int statusBarHeight;
    private RelativeLayout portraitLayout;
    private RelativeLayout landscapeLayout;

    /**
     * animating, fadeAlpha and blinkGeneration are shared between the blink worker thread and the
     * main thread; the generation number lets a newer startBlinking call end older worker loops.
     */
    private volatile Boolean animating = true;
    private volatile float fadeAlpha = 0;
    private volatile int blinkGeneration = 0;
    private TextView titleText;
    private ImageView fadeImageView;
    private BroadcastReceiver deviceOffReceiver;
    /**
     * Set by warningListener when an upload reports a warning; showWarningDialog fills the dialog
     * only when this is non-null.
     */
    private RecordList latestWarning;
    private MyGifView gifView;
    private ReportDialog warningDialog = null;

    /**
     * Assigned in onCreate before initViews and loadTask run, since loadTask reads and writes the
     * personalized text through it.
     */
    AppUtils dataStore;
    /**
     * Filled by loadTask from the stored personalized text or the cloud reply; uiHandler case 100
     * shows it only when it is not empty.
     */
    String warningText = "";
    private SoundPool soundPool;
    private ObjectAnimator gifAnimator = null;
    /**
     * 0 shows values in mmHg as whole numbers; any other value converts them to kPa for display,
     * voice and sharing.
     */
    private int unitType = 0;
    private DatabaseManager dbHelper;
    private LoadingDialog progressDialog2;
    private TaskListLoader.TaskCallback taskCallback = new TaskListLoader.TaskCallback() {
        @Override
        public void onTasksLoaded(List<Integer> userIds) {
            Log.i(tag, "下载任务结束");
            uiHandler.sendEmptyMessage(102);
        }
    };

    /**
     * Posted by the blink worker so the image alpha is set on the main thread, where views must be
     * touched.
     */
    private Runnable alphaUpdater = new Runnable() {
        @Override
        public void run() {
            if (fadeImageView != null) {
                fadeImageView.setAlpha(fadeAlpha);
            }
        }
    };

    /**
     * Closes this screen with the slide-out animation when the restart broadcast arrives;
     * registered in initViews and removed in onDestroy.
     */
    BroadcastReceiver restartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.aijiakang.restart".equals(intent.getAction())) {
                finish();
                overridePendingTransition(R.anim.slide_no, R.anim.slide_out_right);
            }
        }
    };

    /**
     * Works out the visible scroll area as the screen height minus the bottom bar and status bar,
     * and the full content height of the scroll view's single child. Example: screen 1920, bottom
     * bar 160, status bar 72 gives scrollScreenHeight 1688; computeScrollTarget later uses it as
     * one page.
     */
    private void measureScroll(ScrollView scrollView, RelativeLayout bottomLayout) {
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight gives the height the view
        // wants even before it has been laid out.
        bottomLayout.measure(0, 0);
        scrollScreenHeight = AppsDeviceParameters.screenHeight - bottomLayout.getMeasuredHeight() - statusBarHeight;

        RelativeLayout layouts = (RelativeLayout) scrollView.getChildAt(0);
        Logger2.debug("Act_BPResult", "scroll count = " + layouts.getChildCount());
        layouts.measure(0, 0);
        scrollContentHeight = layouts.getMeasuredHeight();

        Logger2.debug(tag, "scroll height sum = " + scrollContentHeight);
        Logger2.debug(tag, "screenHeight = " + scrollScreenHeight);
    }

    /**
     * Draws the whole scroll content into a bitmap and writes it as "<dataId>_Act_BP3M_Result.png"
     * in the app's external pictures dir. Returns that path, or "" if the write throws
     * IOException. shareByEmail checks that the file exists before attaching it.
     */
    private String saveScrollScreenshot(ScrollView scrollView) {

        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();

        RelativeLayout layouts = (RelativeLayout) scrollView.getChildAt(0);
        Logger2.debug("Act_BPResult", "scroll count = " + scrollView.getChildCount());
        int h = 0;

        // The last child is left out of the captured height
        for (int i = 0; i < layouts.getChildCount() - 1; i++) {
            h += layouts.getChildAt(i).getHeight();
        }
        Logger2.error("Act_BPResult", "实际高度:" + h);
        Logger2.error("Act_BPResult", " 高度:" + scrollView.getHeight());
        // RGB_565 has no alpha channel, so the canvas is filled with white first and whatever the
        // views leave transparent comes out white.
        snapshot = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(snapshot);
        canvas.drawColor(Color.WHITE);
        // Draws the whole scroll view, not only the visible part, into the bitmap sized to the
        // summed child heights.
        scrollView.draw(canvas);

        try {
            if (measureResult != null) {
                sharePath = measureResult.getBpDataId() + "_" + tag;
                String strSDCardPathName;
                strSDCardPathName = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";
                sharePath = strSDCardPathName + sharePath + ".png";
                AppUtils.saveBitmapPng(sharePath, snapshot);
            }

        } catch (IOException e) {
            e.printStackTrace();
            sharePath = "";
        }

        // The bitmap is no longer needed once the PNG is written, so its memory is released right
        // away.
        if (snapshot != null && !snapshot.isRecycled()) {
            snapshot.recycle();
            snapshot = null;
        }

        return sharePath;
    }

    /**
     * Gives the next scrollY for the scroll button: it moves down one page, stops at the bottom,
     * and from the bottom jumps back to 0. Example: content bottom 3000 plus no padding, view
     * height 1000, scrollY 1500, page 1688: 1500 + 1688 = 3188 is at least 2000, so 2000 is
     * returned; on the next tap scrollY equals 2000, so 0 is returned.
     */
    private int computeScrollTarget(int scrollHeight, int screenHeight,
                                    ScrollView scrollView) {

        int s = scrollView.getScrollY();
        int h = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom();

        int s2 = s + screenHeight;
        int bottom = h + scrollView.getPaddingBottom();
        if (s == bottom - scrollView.getHeight()) {
            s2 = 0;
        } else if (s2 >= bottom - scrollView.getHeight()) {
            s2 = bottom - scrollView.getHeight();
        }

        return s2;
    }

    /**
     * The sensor listener is enabled and subscribed only when the device can report orientation;
     * onRotationChanged then asks for portrait or landscape, and onDestroy disables it.
     */
    private void initOrientation() {
        orientationDetector = new OrientationListener(this,
                SensorManager.SENSOR_DELAY_NORMAL);
        if (orientationDetector.canDetectOrientation()) {
            orientationDetector.enable();
            orientationDetector.setListener(this);
        }
    }

    /**
     * The guard stops a second delete dialog from being stacked on one that is already showing.
     */
    private void showDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }

        deleteDialog = new SimpleMessageDialog(Act_BP3M_Result.this, true,
                getResources().getString(R.string.delete_data_bp), new DialogActionListener() {
            @Override
            public void onConfirm() {
                boolean result = false;
                String whereClause;
                Long currentTime = System.currentTimeMillis() / 1000;
                String deleteWhereClause;

                whereClause = "bpDataID=" + quoteSql(dataId);
                // This string is the SET part passed to updateRecords, so it must stay a
                // comma-separated list of column assignments.
                deleteWhereClause = "changeType=2 ,"
                        + "lastChangeTime= "
                        + currentTime + " ";
                result = dbHelper.updateRecords("TB_BPResult", whereClause, deleteWhereClause);
                if (result) {
                    FriendLogic friendLogic = FriendLogic.getInstance(Act_BP3M_Result.this);

                    // Guest and friend records are not queued for the cloud, but result is forced
                    // true so the list is still told and the screen still closes.
                    if (userId == 0) {
                        result = true;
                        Logger2.debug(tag, "Guest 数据 不上云");
                    } else if (friendLogic.hasFriend(userId)) {
                        result = true;
                        Logger2.debug(tag, "是朋友的数据 不上云");
                    } else {
                        // Looks for a pending upload row for this record; the cursor is closed
                        // before the branch so it never outlives the check.
                        Cursor dCursor = dbHelper.queryTable("TB_BPResult_up", null, "bpDataID = " + quoteSql(dataId) + " ");
                        boolean hasUpRow = dCursor != null && dCursor.getCount() > 0;
                        if (dCursor != null) {
                            dCursor.close();
                        }

                        if (hasUpRow) {
                            whereClause = "bpDataID="
                                    + quoteSql(dataId);
                            deleteWhereClause = "changeType=2" + ","
                                    + "lastChangeTime= "
                                    + currentTime + " ";

                            result = dbHelper.updateRecords("TB_BPResult_up", whereClause, deleteWhereClause);
                        } else {

                            // With no pending row, the whole record is inserted as a delete
                            // change; this changes measureResult itself, which is fine because the
                            // screen closes on success.
                            measureResult.setChangeType(2);
                            measureResult.setLastChangeTime(currentTime);
                            result = dbHelper.insertRecord("TB_BPResult_up", measureResult);
                            Logger2.debug("M_Result", result + "云数据库增加==删除");
                        }

                        // Stopping and then starting the timer reschedules the upload so the newly
                        // queued change is sent.
                        UploadBpTimer.getInstance().stopTimer();
                        UploadBpTimer.getInstance().startTimer(Act_BP3M_Result.this);
                    }

                    if (result) {
                        // The list screen listens for this action; mode 2 with the data id tells
                        // it to drop that item.
                        Intent intent = new Intent();
                        intent.setAction("Result_List_Item");
                        intent.putExtra("Result_List_Item_Mode", 2);
                        intent.putExtra("Result_List_Item_dataid", measureResult.getBpDataId());
                        sendBroadcast(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_no, R.anim.slide_out_right);
                    }
                }
            }

            @Override
            public void onCancel() {

            }

        });

        deleteDialog.show();
    }

    /**
     * String.valueOf turns a null id into "null", so the escaper always gets a string;
     * sqlEscapeString wraps it in single quotes and doubles inner quotes, for example ab'c becomes
     * 'ab''c'.
     */
    private static String quoteSql(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Used outside the default region, where no local row is read; the array in the "BP_VALUES"
     * extra must hold at least three entries, with index 2 being the pulse, and the measure date
     * is set to the current time.
     */
    private void loadBpValuesFromIntent() {
        int[] bpValues = getIntent().getIntArrayExtra("BP_VALUES");

        int systolic = bpValues[0];
        int mean = bpValues[1];
        int diastolic = systolic;
        bpLevel = Act_BP3M_Test.getBloodPressureLevel(mean, diastolic);

        measureResult.setSys(diastolic);
        measureResult.setDia(mean);
        measureResult.setPulse(bpValues[2]);
        measureResult.setBpLevel(bpLevel);
        measureResult.setBpMeasureDate(AppUtils.nowSeconds());
    }

    /**
     * initViews runs again when a cloud sync finishes (uiHandler 103), so the old sound pool is
     * released and the old device-off receiver unregistered first, instead of piling up
     * duplicates.
     */
    private void initViews() {
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        if (deviceOffReceiver != null) {
            unregisterReceiver(deviceOffReceiver);
        }
        deviceOffReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // When the device-off broadcast arrives, the screen falls back to portrait.
                Act_BP3M_Result.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        };
        deviceOffFilter = new IntentFilter("device-off");
        registerReceiver(deviceOffReceiver, deviceOffFilter);

        // Stored for measureScroll, which subtracts it from the screen height.
        statusBarHeight = AppUtils.getStatusBarHeight(this);

        userManager = FamilyManager.getInstance();

        appParams = ((AppsDeviceParameters) getApplicationContext());

        SoundPlayer sp = SoundPlayer.getInstance();
        // SoundPlayer reports the start and end of playback; both are posted to uiHandler so the
        // animation and blinking begin and stop on the main thread.
        sp.setListener(new PlaybackListener() {
            @Override
            public void start() {
                if (uiHandler != null) {
                    uiHandler.post(startBlinkTask);
                }
            }

            @Override
            public void end() {
                if (uiHandler != null) {
                    uiHandler.post(stopBlinkTask);
                }
            }
        });

        // The warning animation stays hidden until eventHandler case 102 shows it; tapping it
        // opens the warning dialog and hides it again.
        gifView = (MyGifView) findViewById(R.id.bp_result_warning_gif);
        gifView.setMovieResource(R.drawable.ani_warning_new);
        gifView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarningDialog();
            }
        });
        gifView.setVisibility(View.GONE);

        portraitLayout = (RelativeLayout) findViewById(R.id.result_portrait);

        landscapeLayout = (RelativeLayout) findViewById(R.id.result_landscape);
        // Giving the landscape layout a click listener makes it clickable, so taps on it are
        // consumed there.
        landscapeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        levelBackgroundLayout = (RelativeLayout) findViewById(R.id.bp_result_level_layout_bg);

        // Either font missing triggers a reload, so both fonts are set before the text views below
        // use them.
        if (appParams.getLightFont() == null) {
            FontLoader.loadFonts(this);
        }
        if (appParams.getBoldFont() == null) {
            FontLoader.loadFonts(this);
        }

        bpLabelText = ((TextView) findViewById(R.id.bp_result_bp_label));
        bpLabelText.setTypeface(appParams.getLightFont());

        sysLabelText = ((TextView) findViewById(R.id.bp_result_sys_label));
        sysLabelText.setTypeface(appParams.getLightFont());

        diaLabelText = ((TextView) findViewById(R.id.bp_result_dia_label));
        diaLabelText.setTypeface(appParams.getLightFont());

        sysUnitText = ((TextView) findViewById(R.id.bp_result_sys_unit));
        sysUnitText.setTypeface(appParams.getLightFont());

        diaUnitText = ((TextView) findViewById(R.id.bp_result_dia_unit));
        diaUnitText.setTypeface(appParams.getLightFont());

        pulseLabelText = ((TextView) findViewById(R.id.bp_result_pulse_label));
        pulseLabelText.setTypeface(appParams.getLightFont());

        sysValueText = ((TextView) findViewById(R.id.bp_result_sys_value));
        sysValueText.setTypeface(appParams.getBoldFont());

        diaValueText = ((TextView) findViewById(R.id.bp_result_dia_value));
        diaValueText.setTypeface(appParams.getBoldFont());

        pulseValueText = ((TextView) findViewById(R.id.bp_result_pulse_value));
        pulseValueText.setTypeface(appParams.getBoldFont());

        levelText = ((TextView) findViewById(R.id.bp_result_level));
        levelText.setTypeface(appParams.getLightFont());

        backToMenuButton = ((ImageView) findViewById(R.id.bp_result_landspace_backhome));
        backToMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Act_BP3M_Result.this,
                        Act_Menu.class);
                // NEW_TASK with CLEAR_TOP brings back the existing menu and closes the screens
                // above it; the "mipush" extra of 10 goes along to the menu.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("mipush", 10);
                Act_BP3M_Result.this.startActivity(intent);
                Act_BP3M_Result.this.finish();
                Act_BP3M_Result.this.overridePendingTransition(R.anim.slide_no, R.anim.slide_out_right);
            }
        });
        ViewStyler.applyStyle(this, backToMenuButton, R.drawable.bp_result_back_menu_pressed, R.drawable.bp_result_back_menu_normal);

        voiceButton = ((ImageView) findViewById(R.id.bp_result_voice));
        // Toggles the voice guide: stops it while it is playing, otherwise starts it; a manual tap
        // also turns autoplay off.
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                autoPlayEnabled = false;
                if (SoundPlayer.getInstance().isPlaying()) {
                    playVoiceGuide(false);
                } else {
                    playVoiceGuide(true);
                }
            }
        });
        ViewStyler.applyStyle(this, voiceButton, R.drawable.bp_result_voice_pressed, R.drawable.bp_result_voice_normal);
        fadeImageView = ((ImageView) findViewById(R.id.bp_warning_image));
        // Starts fully transparent; startBlinking raises and lowers its alpha while the voice
        // guide plays.
        fadeImageView.setAlpha(0f);
        intent = getIntent();
        titleText = ((TextView) findViewById(R.id.title_text));

        detailButton = ((TextView) findViewById(R.id.bp_result_detail));
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the user id, record id, the name as currently shown and
                // the unit so it can show the same record the same way.
                Intent intent = new Intent(Act_BP3M_Result.this, Act_BP3M_ResultDetail.class);
                intent.putExtra("userid", userId);
                intent.putExtra("dataid", dataId);
                intent.putExtra("username", nameText.getText().toString());
                intent.putExtra("unitbp", unitType);
                startActivity(intent);
            }
        });

        fromWhichActivity = intent.getIntExtra("fromWhichActivity", 0);
        String currentUser = ShaPreferLogic.getCurrentUser(this);
        int selfId = UserLogic.getInstance(this).getUserByName(currentUser).getUserId();
        Logger2.debug("BPM3_Result", "fromWhichActivity---->测量来源 ==" + fromWhichActivity);
        totalResultView = (BPTotalResult_View_Portrait) findViewById(R.id.bp_total_result);
        levelLayout = (RelativeLayout) findViewById(R.id.bp_result_level_layout);
        // Callers 8 and 13 pass the record id as "ItemdataId" and the user as "userid", caller 12
        // uses the key "dataId" instead, and every other caller shows the logged-in user's own
        // record.
        if (fromWhichActivity == 8) {
            Logger2.info(tag, "888");
            dataId = intent.getExtras().getString("ItemdataId");
            userId = intent.getExtras().getInt("userid");
            titleText.setText(getResources().getString(R.string.bp_result_title));

        } else if (fromWhichActivity == 13) {
            Logger2.info(tag, "13 从推送走过来 ～～");
            dataId = intent.getExtras().getString("ItemdataId");
            userId = intent.getExtras().getInt("userid");
            titleText.setText(getResources().getString(R.string.bp_result_title));

        } else {
            if (fromWhichActivity == 12) {
                if (ShaPreferLogic.getSpo2Voice(this) == 1) {
                    autoPlayEnabled = true;
                }
                userId = intent.getExtras().getInt("userid");
                dataId = intent.getExtras().getString("dataId");
                titleText.setText(getResources().getString(R.string.bp_result_title_report));
                Logger2.debug("result", "结果卡获得传递的BPID = " + dataId);
            } else {
                userId = selfId;
                dataId = intent.getExtras().getString("ItemdataId");
                titleText.setText(getResources().getString(R.string.bp_result_title_report));
                Logger2.debug("result", "结果卡获得传递的BPID = " + dataId);
            }
        }

        unitType = UnitLogic.getInstance(this).getBpUnit();

        // The default region reads the full record from the local database; elsewhere only the
        // values sent in the intent are used.
        if (RegionHelper.isDefaultRegion()) {
            loadResultFromDb();
        } else {
            loadBpValuesFromIntent();
        }
        pulseValueText.setText(measureResult.getPulse() + "");

        // In mmHg the stored float values are cut to whole numbers; in kPa they are converted and
        // shown as floats.
        if (unitType == 0) {
            sysUnitText.setText(getResources().getString(R.string.bp_unit_mmhg));
            diaUnitText.setText(getResources().getString(R.string.bp_unit_mmhg));
            sysValueText.setText((int) measureResult.getSys() + "");
            diaValueText.setText((int) measureResult.getDia() + "");
        } else {
            sysUnitText.setText(getResources().getString(R.string.bp_unit_kpa));
            diaUnitText.setText(getResources().getString(R.string.bp_unit_kpa));
            float sys_value = AppUtils.mmHgToKPa(measureResult.getSys());
            float dia_value = AppUtils.mmHgToKPa(measureResult.getDia());

            sysValueText.setText(sys_value + "");
            diaValueText.setText(dia_value + "");

        }

        adviceText = ((TextView) findViewById(R.id.bp_result_text));
        hiddenText = ((TextView) findViewById(R.id.bp_result_hidden_text));

        avatarView = (ImageView) findViewById(R.id.bp_result_user_logo);
        nameText = (TextView) findViewById(R.id.bp_result_user_name);
        dateText = (TextView) findViewById(R.id.bp_result_user_date);

        playButton = (ImageView) findViewById(R.id.bp_result_user_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                autoPlayEnabled = false;
                if (SoundPlayer.getInstance().isPlaying()) {
                    playVoiceGuide(false);
                } else {
                    playVoiceGuide(true);
                }
            }
        });
        // The play button's background must be an AnimationDrawable; frame 0 is its idle picture.
        loadingAnimation = (AnimationDrawable) playButton.getBackground();
        loadingAnimation.selectDrawable(0);

        // Name and avatar lookups run on a worker thread; levelTask hands the result back through
        // eventHandler case 100.
        new Thread(levelTask).start();

        // Both backgrounds are cleared first so that a rerun of initViews with a level outside 0
        // to 6 shows none instead of the last level's styling.
        levelLayout.setBackground(null);
        levelBackgroundLayout.setBackground(null);
        // Levels 0 and 1 share the same drawables but show different level text; levels 2 to 6
        // each have their own drawable pair.
        switch (bpLevel) {
            case 0:

                levelLayout.setBackground(DrawableUtils.loadDrawable(this, R.drawable.measuremess));
                levelBackgroundLayout.setBackground(DrawableUtils.loadDrawable(this, R.drawable.bg_measuremess));
                levelText.setText(getResources().getString(R.string.bp_level_messy) + "");
                break;
            case 1:
                levelLayout.setBackground(DrawableUtils.loadDrawable(this, R.drawable.measuremess));
                levelBackgroundLayout.setBackground(DrawableUtils.loadDrawable(this, R.drawable.bg_measuremess));
                levelText.setText(getResources().getString(R.string.bp_level_severe) + "");
                break;
            case 2:
                levelLayout.setBackground(DrawableUtils.loadDrawable(this, R.drawable.measureone));
                levelBackgroundLayout.setBackground(DrawableUtils.loadDrawable(this, R.drawable.bg_measureone));
                levelText.setText(getResources().getString(R.string.bp_level_three) + "");
                break;
            case 3:
                levelLayout.setBackground(DrawableUtils.loadDrawable(this, R.drawable.measuretwo));
                levelBackgroundLayout.setBackground(DrawableUtils.loadDrawable(this, R.drawable.bg_measuretwo));
                levelText.setText(getResources().getString(R.string.bp_level_two) + "");
                break;
            case 4:
                levelLayout.setBackground(DrawableUtils.loadDrawable(this, R.drawable.measurethree));
                levelBackgroundLayout.setBackground(DrawableUtils.loadDrawable(this, R.drawable.bg_measurethree));
                levelText.setText(getResources().getString(R.string.bp_level_one) + "");
                break;
            case 5:
                levelLayout.setBackground(DrawableUtils.loadDrawable(this, R.drawable.measurefour));
                levelBackgroundLayout.setBackground(DrawableUtils.loadDrawable(this, R.drawable.bg_measurefour));
                levelText.setText(getResources().getString(R.string.bp_level_normal) + "");
                break;
            case 6:
                levelLayout.setBackground(DrawableUtils.loadDrawable(this, R.drawable.measurefive));
                levelBackgroundLayout.setBackground(DrawableUtils.loadDrawable(this, R.drawable.bg_measurefive));
                levelText.setText(getResources().getString(R.string.bp_level_perfect) + "");
                break;
            default:
                break;
        }

        // This default advice for the level is shown first; uiHandler case 100 replaces it with
        // the personalized text once loadTask has it.
        adviceText.setText(LevelTextProvider.getLevelText(context, bpLevel));
        adviceText.setVisibility(View.VISIBLE);
        hiddenText.setVisibility(View.GONE);

        scrollView = (RTScrollView) findViewById(R.id.bp_result_scroll);

        cardLayoutA = (RelativeLayout) findViewById(R.id.bp_result_card_a);
        cardLayoutB = (RelativeLayout) findViewById(R.id.bp_result_card_b);
        cardLayoutC = (RelativeLayout) findViewById(R.id.bp_result_card_c);
        whoRangeView = ((V1_3Beta_WHO_rang_Portrait) findViewById(R.id.bp_result_who_view));
        moodView = (V1_3Beta_Mood_View_Portrait) findViewById(R.id.bp_result_mood_view);
        medicineView = (Eat_Medicine_View_Portrait) findViewById(R.id.bp_result_medicine_view);

        dateText.setText(AppUtils.getTimeSlotLabel(this, AppsDeviceParameters.pulseLevels, measureResult.getBpMeasureDate()));
        // Records whose measure date in seconds is at or before 1262275200 get no detail button.
        if (measureResult.getBpMeasureDate() <= 1262275200L) {
            detailButton.setVisibility(View.GONE);
        }
        backLayout = ((RelativeLayout) findViewById(R.id.bp_result_back));
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_no,
                        R.anim.slide_out_right);
            }
        });
        shareButton = ((ImageView) findViewById(R.id.bp_result_share));
        // The share dialog is created here once per initViews run; a selection goes to
        // shareSelectionListener and its confirm action opens the delete dialog.
        shareDialog = new ShareDialog2(Act_BP3M_Result.this, shareSelectionListener);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null && !shareDialog.isShowing()) {

                    shareDialog.show();
                }
            }
        });

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.aijiakang.restart");
        registerReceiver(restartReceiver, mFilter);

        bottomLayout = (RelativeLayout) findViewById(R.id.bp_result_scroll_bottom_layout);

        scrollTopButton = (Button) findViewById(R.id.bp_result_scroll_top);
        scrollTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap pages the scroll view down, and at the bottom it returns to the top.
                int _new = computeScrollTarget(scrollContentHeight, scrollScreenHeight, scrollView);
                scrollView.smoothScrollTo(0, _new);
            }
        });

        scrollTopButton.setBackground(DrawableUtils.loadDrawable(this, R.drawable.scroll_v1_3));
        scrollTopButton.setText("");
        scrollAtTop = true;
        // isAtBottom decides the arrow: the up arrow while at the bottom, the down arrow
        // elsewhere.
        scrollView.setScrollViewListener(new RTScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(RTScrollView scrollView, int x, int y,
                                        int oldx, int oldy) {
                if (scrollView.isAtBottom()) {
                    if (scrollAtTop) {
                        scrollTopButton.setBackground(DrawableUtils.loadDrawable(Act_BP3M_Result.this, R.drawable.scroll_v1_3_up));
                        scrollAtTop = false;
                    }
                } else {
                    if (!scrollAtTop) {
                        scrollTopButton.setBackground(DrawableUtils.loadDrawable(Act_BP3M_Result.this, R.drawable.scroll_v1_3));
                        scrollAtTop = true;
                    }
                }
            }
        });

        // The card views get the same record object; mood and medicine views also get the user id.
        if (totalResultView != null) {
            totalResultView.setData(measureResult);
        }

        if (whoRangeView != null) {

            whoRangeView.setMeasurement(measureResult);
        }

        if (moodView != null) {
            moodView.bindData(measureResult, userId);
        }
        if (medicineView != null) {

            medicineView.setRecord(measureResult, userId);
        }


        // Applies the layout for the orientation the activity starts in; onConfigurationChanged
        // repeats this when it changes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscape();
            if (shareDialog != null) {
                shareDialog.applyLandscapeLayout(shareDialog.getWindow());
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortrait();
            if (shareDialog != null) {

                shareDialog.applyPortraitLayout(shareDialog.getWindow());
            }
        }
        hideViewsIfOffline();
    }

    /**
     * Turns advice text into one bulleted line per sentence, splitting on the ideographic full
     * stop. Example: "A。B" gives "● A。\n● B。\n"; split drops trailing empty pieces, so "A。B。"
     * gives the same result, and text without that full stop is returned unchanged.
     */
    private String formatAdvice(String advice) {
        String adviceCopy = advice;
        if (adviceCopy.contains("。")) {
            StringBuilder sb = new StringBuilder();
            int length = adviceCopy.split("。").length;
            for (int i = 0; i < length; i++) {
                sb.append("● ");
                sb.append(adviceCopy.split("。")[i]);
                sb.append("。");
                sb.append("\n");
            }
            adviceCopy = sb.toString();
        }
        return adviceCopy;
    }

    /**
     * Explains why storage is needed before the system prompt; on confirm the "storage" flag is
     * saved so the next requestStorage asks the system directly.
     */
    private void showStoragePermissionDialog() {
        RichMessageDialog confirmDialog = new RichMessageDialog(context, getString(R.string.request_permission_message), new DialogActionListener() {
            @Override
            public void onConfirm() {
                ShaPreferLogic.setPermission(context, "storage", true);
                EasyPermissions.requestPermissions(Act_BP3M_Result.this, getString(R.string.request_permission_message),
                        129, STORAGE_PERMISSIONS);
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }

    /**
     * When AppsDeviceParameters.isLoggedIn is false the screen is locked to portrait (1 is
     * SCREEN_ORIENTATION_PORTRAIT) and the configuration's orientation is overwritten to match;
     * otherwise a landscape start goes fullscreen.
     */
    private void setupOrientation() {
        if (!AppsDeviceParameters.isLoggedIn) {
            setRequestedOrientation(1);
            this.getResources().getConfiguration().orientation = Configuration.ORIENTATION_PORTRAIT;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setLandscape() {
        Logger2.debug("Jiaqi", "setLanscape");
        portraitLayout.setVisibility(View.GONE);
        landscapeLayout.setVisibility(View.VISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Outside the default region the share button, compare, suggestion and cancel bars and the
     * scroll controls are hidden.
     */
    private void hideViewsIfOffline() {
        if (!RegionHelper.isDefaultRegion()) {
            RelativeLayout layout_compare = (RelativeLayout) findViewById(R.id.bp_result_bottom_compare);
            RelativeLayout layout_report_suggestion = (RelativeLayout) findViewById(R.id.bp_result_bottom_suggestion);
            RelativeLayout layout_report_cancel = (RelativeLayout) findViewById(R.id.bp_result_bottom_cancel);
            RelativeLayout layout_scroll_top = (RelativeLayout) findViewById(R.id.bp_result_scroll_top_advice);

            shareButton.setVisibility(View.GONE);
            layout_compare.setVisibility(View.GONE);
            layout_report_suggestion.setVisibility(View.GONE);
            layout_report_cancel.setVisibility(View.GONE);

            scrollTopButton.setVisibility(View.GONE);
            layout_scroll_top.setVisibility(View.GONE);
        }
    }

    /**
     * Returning to portrait resets the scroll to the top with the down arrow, shows the cards
     * again and measures the heights again, because they depend on the current layout.
     */
    private void setPortrait() {
        Logger2.debug(tag, "setPortrait");
        landscapeLayout.setVisibility(View.GONE);
        portraitLayout.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        scrollView.scrollTo(0, 0);
        scrollTopButton.setBackground(DrawableUtils.loadDrawable(this, R.drawable.scroll_v1_3));
        scrollAtTop = true;

        levelLayout.setVisibility(View.VISIBLE);
        cardLayoutA.setVisibility(View.VISIBLE);
        cardLayoutB.setVisibility(View.VISIBLE);
        cardLayoutC.setVisibility(View.VISIBLE);

        measureScroll(scrollView, bottomLayout);
    }

    /**
     * Builds an ordered playlist of asset paths: intro, systolic label and value, diastolic label
     * and value, pulse, summary and level clip, and hands it to SoundPlayer; false stops playback.
     * Example in mmHg with sys 128.0: the systolic value clip is "voice/BP128.mp3".
     */
    private void playVoiceGuide(boolean play) {
        if (play) {
            BpLevelUtils bpLevelUtils = BpLevelUtils.getInstance();
            // The kPa clips are chosen in the unit the screen shows the values in (unit 0 is mmHg).
            boolean isKpa = UnitLogic.getInstance(this).getBpUnit() != 0;

            List<String> sounds = new ArrayList<>();
            sounds.add(voiceUrl("celiangjieguo"));
            sounds.add(voiceUrl("HighBP"));
            if (isKpa) {
                sounds.add(voiceUrl("KP" + AppUtils.mmHgToKPaTenths(measureResult.getSys())));
            } else {
                sounds.add(voiceUrl("BP" + (int) measureResult.getSys()));
            }

            sounds.add(voiceUrl("LowBP"));
            if (isKpa) {
                sounds.add(voiceUrl("KP" + AppUtils.mmHgToKPaTenths(measureResult.getDia())));
            } else {
                sounds.add(voiceUrl("BP" + (int) measureResult.getDia()));
            }

            sounds.add(voiceUrl("HR" + measureResult.getPulse()));
            sounds.add(voiceUrl("zonghepingjia"));

            // The spoken level is computed again from the systolic and diastolic values by
            // BpLevelUtils, not taken from the bpLevel field; codes 0 and 5 use the same clip, and
            // a code outside 0 to 6 keeps the default clip.
            int levelFlag = bpLevelUtils.getBloodPressureLevel((int) measureResult.getSys(), (int) measureResult.getDia());
            String levelString = "zhengchangxueya";
            switch (levelFlag) {
                case 0:
                    levelString = "zhengchangxueya";
                    break;
                case 1:
                    levelString = "zhongdu2gaoxueya";
                    break;
                case 2:
                    levelString = "zhongdugaoxueya";
                    break;
                case 3:
                    levelString = "qingdugaoxueya";
                    break;
                case 4:
                    levelString = "zhengchangpiangaoxueya";
                    break;
                case 5:
                    levelString = "zhengchangxueya";
                    break;
                case 6:
                    levelString = "lixiangxueya";
                    break;

                default:
                    break;
            }
            sounds.add(voiceUrl(levelString));

            SoundPlayer sp = SoundPlayer.getInstance();
            sp.play(getBaseContext(), sounds);
        } else {
            SoundPlayer.getInstance().stop();
        }
    }

    /**
     * shareTarget was set by shareSelectionListener: 0 and 1 send the image to a chat or the
     * timeline, 2 opens SMS and any other value opens email.
     */
    private void shareResult() {

        String bmpfile = saveScrollScreenshot(scrollView);

        // WeChat shares only the image, so nothing is shared when it was not written.
        if (shareTarget < 2 && bmpfile.length() == 0) {
            return;
        }
        if (shareTarget == 0) {
            WeChatShare.shareImageFile(Act_BP3M_Result.this,
                    WeChatShare.TYPE_SESSION, bmpfile);
        } else if (shareTarget == 1) {

            WeChatShare.shareImageFile(Act_BP3M_Result.this,
                    WeChatShare.TYPE_TIMELINE, bmpfile);
        } else if (shareTarget == 2) {

            shareBySms(Act_BP3M_Result.this, "", "meassage", "", bmpfile);

        } else {

            shareByEmail(Act_BP3M_Result.this, "", "email", "", bmpfile);
        }
    }

    /**
     * The dialog is created once and reused; it is filled and shown only when a warning list has
     * arrived, and the warning animation is hidden either way.
     */
    private void showWarningDialog() {
        if (warningDialog == null) {
            warningDialog = new ReportDialog(this);
        }
        if (!warningDialog.isShowing()) {
            if (latestWarning != null) {
                warningDialog.setData(latestWarning, measureResult.getBpLevel(), warningLevel);
                warningDialog.show();
            }
        }
        gifView.setVisibility(View.GONE);
    }

    /**
     * Each call increments the generation so an older worker leaves its loop at the next check.
     * The worker moves alpha by 0.1 every 50 ms and turns around at 0 and 1, so one sweep from 0
     * to 1 takes about 10 steps, roughly 0.5 s.
     */
    private void startBlinking() {
        animating = true;
        final int generation = ++blinkGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                float alpha = 0;
                float step = 0.1f;
                int _direction = 1;

                while (animating && generation == blinkGeneration) {
                    if (alpha >= 1.0f) {
                        _direction = -1;

                    }
                    if (alpha <= 0.0f) {
                        _direction = 1;
                    }
                    alpha += _direction * step;

                    SystemClock.sleep(50);
                    // The volatile handler is copied to a local first, so onDestroy setting it to
                    // null between the check and the post cannot make the post fail.
                    Handler handler = mainHandler;
                    // Checked again after the sleep so a stop or a newer start that happened
                    // meanwhile is not overwritten with this loop's alpha.
                    if (handler != null && animating && generation == blinkGeneration) {
                        fadeAlpha = alpha;
                        handler.post(alphaUpdater);
                    }
                }
            }
        }).start();
    }

    /**
     * fadeAlpha is zeroed before the flag so an alphaUpdater already queued by the worker applies
     * 0, not an old value.
     */
    private void stopBlinking() {
        fadeAlpha = 0;
        animating = false;
        if (fadeImageView != null) {
            fadeImageView.setAlpha(0f);
        }
    }

    /**
     * Reads the row for dataId from TB_BPResult; if several rows match, the last one is used.
     * Every column is copied into measureResult, and bpLevel and dataId are also updated from the
     * row. With no row, measureResult keeps its defaults and bpLevel stays 0.
     */
    public void loadResultFromDb() {
        dbHelper = DatabaseManager.getInstance(this);
        Cursor dbCursor = dbHelper.queryFiltered("TB_BPResult", null, "bpDataID== " + quoteSql(dataId) + " ", true);
        Logger2.debug("Mood", "str_dataID = " + dataId);
        if (dbCursor != null) {
            if (dbCursor.getCount() > 0) {
                dbCursor.moveToLast();
                measureResult.setBpMeasureId(dbCursor.getString(dbCursor.getColumnIndex("bpMeasureID")));
                measureResult.setIHealthCloud(dbCursor.getString(dbCursor.getColumnIndex("iHealthCloud")));
                measureResult.setSys(dbCursor.getFloat(dbCursor.getColumnIndex("sys")));
                measureResult.setDia(dbCursor.getFloat(dbCursor.getColumnIndex("dia")));
                measureResult.setPulse(dbCursor.getInt(dbCursor.getColumnIndex("pulse")));
                measureResult.setBpLevel(dbCursor.getInt(dbCursor.getColumnIndex("bpLevel")));
                bpLevel = dbCursor.getInt(dbCursor
                        .getColumnIndex("bpLevel"));
                measureResult.setIsIhb(dbCursor.getInt(dbCursor.getColumnIndex("isIHB")));
                measureResult.setWavelet(dbCursor.getString(dbCursor.getColumnIndex("wavelet")));
                measureResult.setMeasureType(dbCursor.getInt(dbCursor.getColumnIndex("measureType")));
                measureResult.setBpMeasureDate(dbCursor.getLong(dbCursor.getColumnIndex("bpMeasureDate")));
                measureResult.setBpNote(dbCursor.getString(dbCursor.getColumnIndex("bpNote")));
                measureResult.setDeviceType(dbCursor.getString(dbCursor.getColumnIndex("deviceType")));
                measureResult.setBpmDeviceId(dbCursor.getString(dbCursor.getColumnIndex("bpmDeviceID")));
                measureResult.setWho(dbCursor
                        .getInt(dbCursor.getColumnIndex("wHO")));
                measureResult.setChangeType(dbCursor.getInt(dbCursor
                        .getColumnIndex("changeType")));
                measureResult.setLastChangeTime(dbCursor.getLong(dbCursor
                        .getColumnIndex("lastChangeTime")));
                measureResult.setBpDataId(dbCursor.getString(dbCursor
                        .getColumnIndex("bpDataID")));
                dataId = dbCursor.getString(dbCursor.getColumnIndex("bpDataID"));
                measureResult.setDataCreatTime(dbCursor.getLong(dbCursor
                        .getColumnIndex("dataCreatTime")));
                measureResult.setLat(dbCursor.getDouble(dbCursor.getColumnIndex("lat")));
                measureResult.setLon(dbCursor.getDouble(dbCursor.getColumnIndex("lon")));
                measureResult.setTimeZone(dbCursor.getFloat(dbCursor
                        .getColumnIndex("timeZone")));
                measureResult.setBpMood(dbCursor.getInt(dbCursor.getColumnIndex("bpMood")));
                measureResult.setTemp(dbCursor.getString(dbCursor
                        .getColumnIndex("temp")));
                measureResult.setWeather(dbCursor.getString(dbCursor
                        .getColumnIndex("weather")));
                measureResult.setHumidity(dbCursor.getString(dbCursor
                        .getColumnIndex("humidity")));
                measureResult.setVisibility(dbCursor.getString(dbCursor
                        .getColumnIndex("visibility")));
                measureResult.setBpActivity(dbCursor.getInt(dbCursor
                        .getColumnIndex("bpActivity")));
                measureResult.setNoteChangeTime(dbCursor.getLong(dbCursor
                        .getColumnIndex("NoteChangeTime")));
                measureResult.setBpUsedUserId(dbCursor.getInt(dbCursor
                        .getColumnIndex("bpUsedUserid")));
                measureResult.setCareJson(dbCursor.getString(dbCursor
                        .getColumnIndex("Care_Json")));
                measureResult.setContentJson(dbCursor.getString(dbCursor
                        .getColumnIndex("Content_Json")));
                measureResult.setTakePill(dbCursor.getInt(dbCursor
                        .getColumnIndex("takePill")));
                measureResult.setPersonalized(dbCursor.getString(dbCursor
                        .getColumnIndex("personalized")));
                measureResult.setIsDisplay(dbCursor.getInt(dbCursor
                        .getColumnIndex("isDisplay")));
            }
            dbCursor.close();
        }

    }

    /**
     * Runs on a worker thread. It uses the stored personalized text for this record, or, when that
     * is empty, maps the record's level to a category label (0 and 1 share one), sends it with the
     * pulse and the current time to the cloud and stores the reply. On success it broadcasts
     * Refresh_Care_Action_Result; timeouts and other exceptions are only logged. It always ends by
     * posting uiHandler 100 to show whatever text it has.
     */
    Runnable loadTask = new Runnable() {

        @Override
        public void run() {
            String value = "";
            warningText = dataStore.getPersonalized(dataId);
            Logger2.debug("", "value " + warningText);
            if (warningText.equals("")) {
                String usr = ShaPreferLogic.getCurrentUser(Act_BP3M_Result.this);
                Bp3mCloudApi service = Bp3mCloudApi.getInstance(Act_BP3M_Result.this);
                String s1 = "";
                switch (measureResult.getBpLevel()) {
                    case 0:
                    case 1:
                        s1 = "重度";
                        break;
                    case 2:
                        s1 = "中度";
                        break;
                    case 3:
                        s1 = "轻度";
                        break;
                    case 4:
                        s1 = "正常偏高";
                        break;
                    case 5:
                        s1 = "正常";
                        break;
                    case 6:
                        s1 = "理想";
                        break;

                    default:
                        break;
                }
                String s2 = "" + measureResult.getPulse();
                DateFormatter dateFormatter = new DateFormatter(Calendar.getInstance());
                String _nowStr = dateFormatter.format().trim();
                try {
                    if (service.uploadInterpretation(usr, dataStore.getUserToken(usr).getAccessToken(), dataStore.getUserToken(usr).getRefreshToken(), userId, dataId, s1, s2, value, _nowStr)) {
                        warningText = service.interpretation;
                        if (warningText.contains("。")) {
                            Logger2.debug("", "含有句号");
                            warningText.replaceAll("。", "。\n");
                            Logger2.debug("", warningText);
                        }

                        // The refresh broadcast is sent only after the text has been stored for
                        // this record.
                        if (dataStore.updatePersonalized(dataId, warningText)) {

                            Intent va = new Intent();
                            va.setAction("Refresh_Care_Action_Result");
                            sendBroadcast(va);
                        }

                    }
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            uiHandler.sendEmptyMessage(100);
        }
    };

    /**
     * Runs on a worker thread. An id of 0 or below gets a fixed guest name and photo "0";
     * otherwise the photo comes from the current family's member if the user belongs to it, or
     * else from the user's info lookup, and the name from NameLogic. The result goes to the main
     * thread through eventHandler 100, which onDestroy may already have cleared.
     */
    Runnable levelTask = new Runnable() {

        @Override
        public void run() {
            if (userId <= 0) {
                userName = "客人";
                userPhoto = "0";
            } else {
                if (userManager.isMemberOfCurrentFamily(Act_BP3M_Result.this, userId)) {
                    FamilyMember member = userManager.getMemberByUser(Act_BP3M_Result.this, userId);
                    userPhoto = member.getHeadImg();
                } else {
                    FriendInfo profile = AppUtils.getUserInfo(Act_BP3M_Result.this, userId);
                    userPhoto = profile.getHeadImg();
                }
                userName = NameLogic.getInstance(Act_BP3M_Result.this).getDisplayName(userId);
            }
            if (eventHandler != null) {
                eventHandler.sendEmptyMessage(100);
            }
        }
    };

    /**
     * Posted to uiHandler when playback starts, so the frame animation and the blinking start on
     * the main thread.
     */
    private Runnable startBlinkTask = new Runnable() {

        @Override
        public void run() {
            loadingAnimation.start();
            startBlinking();
        }
    };
    /**
     * Posted when playback ends; besides stopping, it puts the play button back on frame 0, its
     * idle picture.
     */
    private Runnable stopBlinkTask = new Runnable() {

        @Override
        public void run() {
            stopBlinking();
            loadingAnimation.stop();
            loadingAnimation.selectDrawable(0);
        }
    };

    /**
     * Loads the warning sound on each call and plays it once when loading completes, then slides
     * the animation in from 120 dp to the right over 500 ms with a slowing finish. Example:
     * density 3 starts it 360 px to the right. false only hides it.
     */
    public void showWarningGif(boolean show) {
        if (show) {
            final int soundId = soundPool.load(Act_BP3M_Result.this, R.raw.warning, 0);
            soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId,
                                           int status) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
            });

            float density = getResources().getDisplayMetrics().density;
            gifView.setTranslationX(120 * density);
            gifView.setVisibility(View.VISIBLE);
            gifAnimator = ObjectAnimator.ofFloat(gifView, "translationX",
                    new float[]{120 * density, 0});
            gifAnimator.setDuration(500);
            gifAnimator.setInterpolator(new DecelerateInterpolator());
            gifAnimator.start();
        } else {
            gifView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the asset path of a voice clip, for example "HR72" becomes "voice/HR72.mp3".
     */
    private String voiceUrl(String sound) {
        return new StringBuilder().append("voice/")
                .append(sound).append(".mp3").toString();
    }


    private int warningLevel = 0;
    /**
     * Receives the upload result: only a positive code stores the warning level and list and asks
     * eventHandler (case 102) to show the warning animation; 0 or below is ignored.
     */
    private ResultCallback warningListener = new ResultCallback() {
        @Override
        public void onResult(int resultCode, RecordList resultList) {
            Logger2.info(tag, "接口收到 血压预警 " + resultCode);
            if (resultCode > 0) {
                warningLevel = resultCode;
                latestWarning = resultList;

                if (eventHandler != null)
                    eventHandler.sendEmptyMessage(102);
            }
        }


    };

    /**
     * Writes a CSV with a header line and one data line into the app dir, named from the time
     * label and the current milliseconds, then offers it by mail. Each app that accepts
     * ACTION_SEND_MULTIPLE text/plain gets its own intent carrying the summary text, the CSV and,
     * if it exists, the screenshot, but only three listed mail packages are kept. If writing the
     * CSV fails the method returns without sharing.
     */
    public void shareByEmail(Context context, String strEmailReciver, String strEmailSubject, String strEmailBody, String smsContent) {
        String[] reciver = new String[1];

        File fileSource = null;
        String filePath = null;
        String dateStr = AppUtils.formatDateTime(measureResult.getBpMeasureDate());
        String dateStr2 = AppUtils.formatDateStr(this, AppUtils.formatDateTime(measureResult.getBpMeasureDate()), 3);
        String dateStr3 = AppUtils.formatDateStr(this, AppUtils.formatDateTime(measureResult.getBpMeasureDate()), 2);
        String dateStr4 = AppUtils.formatDateStr(this, AppUtils.formatDateTime(measureResult.getBpMeasureDate()), 1);
        int sysInt = (int) measureResult.getSys();
        int diaInt = (int) measureResult.getDia();
        int pulseInt = measureResult.getPulse();
        String timeLabel = getString(R.string.record_list_time);
        String sysLabel = getString(R.string.record_list_sys);

        String diaLabel = getString(R.string.record_list_dia);

        String pulseLabel = getString(R.string.record_list_pulse);
        String pulseUnit = getString(R.string.bp_unit_time);

        String titleStr = getString(R.string.record_list_time) + ", " + getString(R.string.record_list_sys) + ", "
                + getString(R.string.record_list_dia) + ", " + getString(R.string.record_list_pulse) + "\n";
        String level = "[" + nameText.getText().toString() + this.getString(R.string.share_bp_result);
        String content;
        String titleStr2;
        String unit;
        if (this.unitType == 0) {
            unit = getString(R.string.bp_unit_mmhg);
            content = level + "\n" + getString(R.string.record_list_time) + ": " + dateStr2 + "\n" + getString(R.string.record_list_sys) + ": " + sysInt + " " + unit + "\n" + getString(R.string.record_list_dia) + ": "
                    + diaInt + " " + unit + "\n" + getString(R.string.record_list_pulse) + ":  " + pulseInt + " " + pulseUnit + "\n" + "\n";
            titleStr2 = titleStr + dateStr + "," + sysInt + unit + "," + diaInt + unit + "," + pulseInt + pulseUnit + "\n";

        } else {
            unit = getString(R.string.bp_unit_kpa);
            content = level + "\n" + getString(R.string.record_list_time) + ": " + dateStr2 + "\n" + getString(R.string.record_list_sys) + ": " + AppUtils.mmHgToKPa(sysInt) + " " + unit + "\n" + getString(R.string.record_list_dia) + ": "
                    + AppUtils.mmHgToKPa(diaInt) + " " + unit + "\n" + getString(R.string.record_list_pulse) + ":  " + pulseInt + " " + pulseUnit + "\n" + "\n";
            titleStr2 = titleStr + dateStr + "," + AppUtils.mmHgToKPa(sysInt) + unit + "," + AppUtils.mmHgToKPa(diaInt) + unit + "," + pulseInt + pulseUnit + "\n";
        }


        if (AppUtils.isStorageMounted()) {
            filePath = AppUtils.getAppDir() + "/"
                    + getResources().getString(R.string.record_list_time)
                    + "_" + String.valueOf(System.currentTimeMillis()) + ".csv";
            fileSource = new File(filePath);
        } else {
            filePath = AppUtils.getAppDir() + "/"
                    + getResources().getString(R.string.record_list_time)
                    + "_" + String.valueOf(System.currentTimeMillis()) + ".csv";
            fileSource = new File(filePath);
        }

        try {

            OutputStreamWriter osw = null;
            osw = new OutputStreamWriter(new FileOutputStream(fileSource, false), "UTF-8");
            osw.write(titleStr2);
            osw.close();
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            return;
        } catch (IOException e) {

            e.printStackTrace();
            return;
        }

        final Intent it = new Intent(Intent.ACTION_SEND_MULTIPLE);
        it.setType("text/plain");

        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(it, 0);
        List<Intent> targetedShareIntents;
        Intent chooserIntent;
        if (!resInfo.isEmpty()) {
            targetedShareIntents = new ArrayList<Intent>();
            for (ResolveInfo info : resInfo) {
                Intent targeted = new Intent(Intent.ACTION_SEND_MULTIPLE);
                targeted.setType("text/plain");
                ActivityInfo activityInfo = info.activityInfo;
                ArrayList<Uri> uris = new ArrayList<Uri>();
                File imageFile = new File(sharePath);
                if (imageFile.exists() && imageFile.isFile()) {
                    // FileProvider URIs under the authority package name plus ".provider" let the
                    // receiving app read these private files.
                    uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile));
                }
                uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", fileSource));
                targeted.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                targeted.putExtra(Intent.EXTRA_TEXT, content);
                Logger2.info("Act_BP3M_Result", "activityInfo.packageName=" + activityInfo.packageName);
                // Only these mail packages are kept; each kept intent is pinned to its package so
                // the chooser lists that app directly.
                if (activityInfo.packageName.equals("com.htc.android.mail") ||
                        activityInfo.packageName.equals("com.google.android.gm") || activityInfo.packageName.equals("com.android.email")) {
                    targeted.setPackage(activityInfo.packageName);
                    targetedShareIntents.add(targeted);
                    targeted.putExtra(Intent.EXTRA_EMAIL, reciver);
                }
            }
            // With no matching mail app the user gets a toast and nothing is started.
            if (targetedShareIntents.size() == 0) {
                Logger2.info("", "targetedShareIntents size is 0");
                Toast.makeText(this, getResources().getString(R.string.no_app_client), Toast.LENGTH_SHORT).show();
                chooserIntent = null;
            } else {
                Logger2.info("", "targetedShareIntents size is not 0");
                // The first targeted intent becomes the chooser's base intent and is removed from
                // the list, so it is not offered twice.
                chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getResources().getString(R.string.share_choose_title));
            }

            if (chooserIntent == null) {
                return;
            }

            // The remaining targeted intents are added as extra choices in the same chooser.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            try {
                startActivity(chooserIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(this, getResources().getString(R.string.no_app_client), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the same summary text as the email body, using date style 3, and opens the SMS app
     * with no recipient and that text; it is started with request code 1002.
     */
    public void shareBySms(Context context, String strSmsReciver, String strSmsSubject, String strSmsBody, String smsContent) {
        String smsBody = new String();
        String dateStr3 = AppUtils.formatDateStr(this, AppUtils.formatDateTime(measureResult.getBpMeasureDate()), 3);
        int sysInt = (int) measureResult.getSys();
        int diaInt = (int) measureResult.getDia();
        int pulseInt = measureResult.getPulse();
        String pulseUnit = getString(R.string.bp_unit_time);
        String unit;
        String uid = ShaPreferLogic.getCurrentUser(this);
        UserLogic.getInstance(context).getUserByName(uid).getUserId();

        String level = "[" + nameText.getText().toString() + this.getString(R.string.share_bp_result);
        if (this.unitType == 0) {
            unit = getString(R.string.bp_unit_mmhg);
            smsBody = level + "\n" + getString(R.string.record_list_time) + ": " + dateStr3 + "\n" + getString(R.string.record_list_sys) + ": " + sysInt + " " + unit + "\n" + getString(R.string.record_list_dia) + ": "
                    + diaInt + " " + unit + "\n" + getString(R.string.record_list_pulse) + ":  " + pulseInt + " " + pulseUnit + "\n" + "\n";
        } else {
            unit = getString(R.string.bp_unit_kpa);
            smsBody = level + "\n" + getString(R.string.record_list_time) + ": " + dateStr3 + "\n" + getString(R.string.record_list_sys) + ": " + AppUtils.mmHgToKPa(sysInt) + " " + unit + "\n" + getString(R.string.record_list_dia) + ": "
                    + AppUtils.mmHgToKPa(diaInt) + " " + unit + "\n" + getString(R.string.record_list_pulse) + ":  " + pulseInt + " " + pulseUnit + "\n" + "\n";
        }


        Uri num = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, num);
        sendIntent.putExtra("sms_body", smsBody);
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivityForResult(sendIntent, 1002);
    }

    /**
     * Sensor angles 0 and 180 request sensor portrait, any other angle sensor landscape, so the
     * system may pick the upside-down or reversed variant.
     */
    @Override
    public void onRotationChanged(int degrees) {
        if (degrees == 0 || degrees == 180) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Reapplies the portrait or landscape layout and moves the share dialog's window layout to
     * match before the base class handles the change.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscape();
            if (shareDialog != null) {
                shareDialog.applyLandscapeLayout(shareDialog.getWindow());
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortrait();
            if (shareDialog != null) {
                shareDialog.applyPortraitLayout(shareDialog.getWindow());
            }
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * dataStore is set before initViews and loadTask, and loadTask starts only after initViews has
     * set dataId and measureResult, which it reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataStore = AppUtils.getInstance(this);

        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bp3m_result);

        progressDialog2 = new LoadingDialog(this, "");

        initViews();
        new Thread(loadTask).start();

        new TaskListLoader(this, ShaPreferLogic.getCurrentUserId(this), taskCallback).start();

        // A pushed record (caller 13) that is not stored locally yet is synced first with a
        // spinner; when the sync ends, uiHandler 103 runs initViews again and stops the spinner.
        if (fromWhichActivity == 13) {
            Logger2.info(tag, "13 从推送走过来 ～～");
            ArrayList<Integer> userIds = new ArrayList<Integer>();
            userIds.add(userId);
            boolean isHas = CloudBpLogic.getInstance(this).hasBpRecord(dataId);
            if (!isHas) {
                Logger2.debug(tag, "此条数据不存在");
                progressDialog2.startSpinner();
                new BpDataSyncTask(Act_BP3M_Result.this, userIds, 0L, new SyncDoneCallback() {

                    @Override
                    public void onSyncDone(Boolean isAdd) {
                        uiHandler.sendEmptyMessage(103);
                    }
                }).start();

            }
        }

        initOrientation();
        applyOrientation();
        setupOrientation();

        // For caller 12 the voice guide starts after a short delay when autoplay is on, and a
        // logged-in user's record is uploaded in the default region, whose warning result may show
        // the warning animation.
        if (fromWhichActivity == 12) {
            if (autoPlayEnabled) {
                delayedVoiceTask = new DelayedVoiceTask();
                delayedVoiceTask.execute();
            }
            if (userId > 0 && RegionHelper.isDefaultRegion()) {
                UploadBpTask postTask =
                        new UploadBpTask(Act_BP3M_Result.this,
                                measureResult, warningListener);
                postTask.start();
            }
        }
    }


    /**
     * Main-thread handler for worker results: 100 shows avatar and name, 101 broadcasts a care
     * refresh, 102 slides in the warning animation.
     */
    @SuppressLint("HandlerLeak")
    private Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    loadImage2(context, avatarView, userPhoto);
                    nameText.setText(userName);

                    break;
                case 101:
                    Intent va = new Intent();
                    va.setAction("Refresh_Care_Action_Event");
                    sendBroadcast(va);
                    break;
                case 102:
                    showWarningGif(true);
                    break;
            }
        }

    };

    /**
     * Stops sound and orientation sensing, empties and nulls both handlers so late posts from
     * worker threads are skipped by their null checks, stops blinking, unregisters both receivers
     * and releases the sound pool.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoundPlayer.getInstance().stop();
        if (snapshot != null && !snapshot.isRecycled()) {
            snapshot = null;
        }
        orientationDetector.disable();
        playVoiceGuide(false);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (eventHandler != null) {
            eventHandler.removeCallbacksAndMessages(null);
            eventHandler = null;
        }
        stopBlinking();

        unregisterReceiver(restartReceiver);
        unregisterReceiver(deviceOffReceiver);
        deviceOffReceiver = null;
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Main-thread handler: 100 shows the personalized advice as bullets when there is any, 103
     * redraws the screen after a cloud sync and stops the spinner.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (!warningText.equals("")) {
                        adviceText.setText(formatAdvice(warningText));
                    }
                    break;
                case 103:
                    initViews();
                    progressDialog2.stopSpinner();
                    break;

            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same slide-out animation used by the other exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_no, R.anim.slide_out_right);
            return true;
        }
        return false;
    }

    /**
     * Leaving the screen stops the voice guide and blinking, and autoplay is turned off so it does
     * not start again.
     */
    @Override
    protected void onPause() {
        Logger2.info("life", "Act_BP3M_Result onPause 被调用");
        super.onPause();
        autoPlayEnabled = false;
        playVoiceGuide(false);
        stopBlinking();
    }

    /**
     * Restores the static device values saved in onSaveInstanceState; the bundle keys differ from
     * the field names, so the two methods must keep the same key for each field.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AppsDeviceParameters.screenWidth = savedInstanceState.getInt("screenwidth");
        AppsDeviceParameters.screenHeight = savedInstanceState.getInt("screenheight");
        AppsDeviceParameters.isLoggedIn = savedInstanceState.getBoolean("usbflag");
        AppsDeviceParameters.deviceCount = savedInstanceState.getInt("whichopen");
        AppsDeviceParameters.retryCount = savedInstanceState.getInt("testUserId");
        FontLoader.loadFonts(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
        outState.putInt("screenheight", AppsDeviceParameters.screenHeight);
        outState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
        outState.putInt("whichopen", AppsDeviceParameters.deviceCount);
        outState.putInt("testUserId", AppsDeviceParameters.retryCount);
        super.onSaveInstanceState(outState);
    }

    private int shareTarget = 0;
    /**
     * Choices 0 and 1 first check that the chat app is installed and register the app id, then set
     * shareTarget; 2 and 3 set it directly. Every choice then goes through requestStorage before
     * sharing.
     */
    private ShareSelectionListener shareSelectionListener = new ShareSelectionListener() {
        @Override
        public void onItemSelected(int which, int position) {
            switch (which) {
                case 1:
                    IWXAPI api = WXAPIFactory.createWXAPI(Act_BP3M_Result.this, app.getWechatAppId(), false);

                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(Act_BP3M_Result.this, "没有安装微信或者微信版本不符合", Toast.LENGTH_LONG).show();
                        return;
                    }
                    api.registerApp(app.getWechatAppId());
                    Logger2.debug("path", "微信注册AppKey完成");
                    shareTarget = 1;
                    requestStorage();
                    break;
                case 0:
                    IWXAPI api2 = WXAPIFactory.createWXAPI(Act_BP3M_Result.this, app.getWechatAppId(), false);
                    if (!api2.isWXAppInstalled()) {
                        Toast.makeText(Act_BP3M_Result.this, "没有安装微信或者微信版本不符合", Toast.LENGTH_LONG).show();
                        return;
                    }
                    api2.registerApp(app.getWechatAppId());
                    Logger2.debug("path", "微信注册AppKey完成");
                    shareTarget = 0;
                    requestStorage();

                    break;
                case 2:
                    shareTarget = 2;
                    requestStorage();

                    break;
                case 3:
                    shareTarget = 3;
                    requestStorage();

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onConfirm(int which) {
            showDeleteDialog();
        }
    };

    /**
     * Shares at once when storage is granted; if the user already agreed to the explanation, the
     * system prompt is shown again; otherwise the explanation dialog comes first.
     */
    @AfterPermissionGranted(129)
    public void requestStorage() {
        String[] permissions = STORAGE_PERMISSIONS;
        if (EasyPermissions.hasPermissions(this, permissions)) {
            shareResult();
        } else if (ShaPreferLogic.getPermission(context, "storage")) {
            EasyPermissions.requestPermissions(this, getString(R.string.request_permission_message),
                    129, permissions);
        } else {
            showStoragePermissionDialog();
        }
    }

    /**
     * Waits 300 ms on a background thread, then starts the voice guide on the main thread in
     * onPostExecute.
     */
    private class DelayedVoiceTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            SystemClock.sleep(300);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            playVoiceGuide(true);
        }
    }
}
