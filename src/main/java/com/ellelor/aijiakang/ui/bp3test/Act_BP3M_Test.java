/*
 * Runs one blood-pressure measurement screen from start to result. onCreate builds the views,
 * starts a measurement on one of two device controls chosen by AppsDeviceParameters.isSyncing, and
 * registers receivers for device, Bluetooth, USB and call events. bleReceiver copies broadcast
 * extras into fields and posts a code to measureHandler. That handler then moves the cuff gauge,
 * feeds the two wave charts, restarts the heart animation, or saves the result. saveResult writes
 * a BpRecord and posts to resultHandler, which opens Act_BP3M_Result. Device errors, stop and
 * cancel taps, back, disconnect, Bluetooth off, USB detach, a ringing call and onStop all
 * interrupt the measurement or close the screen.
 */
package com.ellelor.aijiakang.ui.bp3test;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.widgets.mCoordinateView;

import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;

import app.util2.OnSizeChangedListener;

import log.Logger2;

import app.model3.BpRecord;

import app.ble.ToastHelper;

import app.util2.OrientationListener;
import app.utils.DrawableUtils;
import app.util2.AppUtils;
import app.util2.FontLoader;

import app.database2.DatabaseManager;

import ui.ViewStyler;

import audio.SoundPlayer;
import audio.AudioController;
import audio.AudioCallback;

import appsupport.RegionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the stop button and as the callback that OrientationListener
 * calls with rotation degrees.
 */
public class Act_BP3M_Test extends BaseActivity implements View.OnClickListener, OrientationListener.OrientationCallback {

    private static boolean firstPacket;
    private final int maxPressure = 220;

    // UI components
    private ImageView backButton;
    private RelativeLayout topLayout;
    private mCoordinateView pressureChart;
    private mCoordinateView pulseChart;
    private ProgressBar pressureProgress;
    private TextView pressureText;
    private ImageView heartImage;
    private RelativeLayout landscapeLayout;
    private ImageView ledImage;
    private ProgressBar measureProgress;
    private ImageView deviceImage;
    private ImageView animatedImageA;
    private ImageView cancelButton;
    private ImageView stopButton;
    private ImageView startButton;

    // Chart parameters
    private int chartOffsetX = 100;
    /**
     * Both chart offsets start from fixed bases, and onCreate shifts each by 4 dp before the
     * charts' size listeners pass them to setRange: at density 2, chartOffsetX becomes 108 and
     * chartOffsetY becomes -8.
     */
    private int chartOffsetY = 0;
    private OrientationListener orientationDetector;
    /**
     * Holds every wave sample received during this measurement, in arrival order. The list only
     * grows, and the whole list goes to both charts on each packet.
     */
    private ArrayList<Integer> waveData = new ArrayList<>();
    /**
     * Copy of the measurement bar's value that the landscape countdown thread in resultHandler
     * lowers one step at a time.
     */
    private int progressValue = 0;
    private float density = 0.0f;
    /**
     * onCreate multiplies this by density, so it becomes 300 dp in pixels; updateProgress uses it
     * as the distance the pressure label rises over the 0–220 range.
     */
    private float scaleFactor = 300.0f;
    private Animation rotateAnimation;
    /**
     * One shared set of layout params for the pressure label; updateProgress changes only its
     * bottom margin and reapplies it.
     */
    private RelativeLayout.LayoutParams indicatorLayoutParams;
    private final String audioDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iHealthAiJiaKang/";
    private AudioManager audioManager;
    /**
     * The same instance is passed to requestAudioFocus in onCreate and to abandonAudioFocus in
     * onDestroy, because focus is released per listener.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int i) {
        }
    };
    /**
     * The application object, which supplies the BP3M and BP3L device controls.
     */
    private AppsDeviceParameters appContext;
    int pressureValue = 0;
    /**
     * errorHandler sets this just before calling showErrorDialog, which reads it, so those two
     * steps must stay in that order.
     */
    private String dialogMessage = "";
    private String logTag = "Act_BP3M_Test";
    /**
     * Turns a device error code into a dialog. Codes 0 to 17 each pick one prompt_error string and
     * show the dialog that closes the screen. Code 18 toasts the Integer held in msg.obj, and any
     * other code is ignored. It is built as a field, so it handles messages on the main thread
     * that creates the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler errorHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_0);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 1:
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_1);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 2:
                    // From code 2 on, the codes do not follow the resource numbers: codes 2 to 9
                    // show prompt_error_10 to prompt_error_17, and codes 10 to 17 show
                    // prompt_error_2 to prompt_error_9.
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_10);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 3:
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_11);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 4:
                    // Both receivers fall back to code 4 when the error extra is missing, so that
                    // case shows prompt_error_12.
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_12);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 5:
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_13);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 6:
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_14);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 7:
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_15);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 8:
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_16);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 9:
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_17);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 10:
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_2);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 11:
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_3);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 12:
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_4);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 13:
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_5);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 14:
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_6);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 15:
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_7);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 16:
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_8);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 17:
                    Act_BP3M_Test.this.dialogMessage = Act_BP3M_Test.this.getString(R.string.prompt_error_9);
                    Act_BP3M_Test.this.showErrorDialog();
                    return;
                case 18:
                    // Code 18 needs an Integer in msg.obj, and it only shows a toast, leaving the
                    // measurement screen open.
                    int arg = (Integer) msg.obj;
                    Toast.makeText(Act_BP3M_Test.this, "int:" + arg, Toast.LENGTH_LONG).show();
                    return;
                default:
                    return;
            }

        }
    };


    /**
     * Sets up in a fixed order: window flags and layout, audio focus, density-based sizes, views
     * and their listeners, chart size hooks, orientation handling, the USB receiver, the
     * measurement start, the optional voice prompt, the call listener and finally the device
     * receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake for the whole measurement; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A window feature must be requested before setContentView; once content is set the
        // platform throws.
        requestWindowFeature(1);
        setContentView(R.layout.c2_2_bp_act);

        // 获取应用上下文
        appContext = (AppsDeviceParameters) getApplicationContext();

        // 初始化音频管理器
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (this.audioManager != null) {
            this.audioManager.requestAudioFocus(focusListener, 3, 1);
        }

        // 获取屏幕密度
        density = getResources().getDisplayMetrics().density;
        // With density 2.0 the factor becomes 600 px, the label's full travel at 220.
        scaleFactor *= density;


        // The label is 35.5 dp square, which is 71 px at density 2. It is pinned bottom-centre, so
        // a bottom margin is what lifts it.
        int v = (int) (35.5f * density);
        indicatorLayoutParams = new RelativeLayout.LayoutParams(v, v);
        indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        chartOffsetX = (int) (chartOffsetX + 4.0f * density);
        chartOffsetY = (int) (chartOffsetY - 4.0f * density);
        backButton = findViewById(R.id.back_test_bp_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
        topLayout = findViewById(R.id.bp_test_top_rl);
        topLayout.setBackground(DrawableUtils.loadDrawable(this, R.drawable.bp_test_cuff_imgbg));
        pressureProgress = findViewById(R.id.bp_test_cuff_indicator);
        // The side gauge and the label both top out at 220, matching the cap inside
        // updateProgress.
        pressureProgress.setMax(220);
        pressureText = findViewById(R.id.bp_test_cuff_num);
        // Places the label at the bottom showing 0 before any packet arrives.
        updateProgress(0);
        heartImage = findViewById(R.id.bp_bh_heart_iv);
        landscapeLayout = findViewById(R.id.bp_test_land_rl);
        // An empty click listener makes the landscape overlay clickable, so it takes taps instead
        // of passing them to the views under it.
        landscapeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No action needed
            }
        });
        landscapeLayout.setBackground(DrawableUtils.loadDrawable(this, R.drawable.bp_test_landscape_bg));


        ledImage = findViewById(R.id.test_led_led);
        ledImage.setBackground(DrawableUtils.loadDrawable(this, R.drawable.common_led_green));
        measureProgress = findViewById(R.id.bp_test_progressbar);

        // The measurement bar uses the same 0–220 range as the cuff gauge, and resultHandler
        // counts it back down from its last value.
        measureProgress.setMax(220);
        measureProgress.setProgress(0);
        deviceImage = findViewById(R.id.test_bp_run_creative);
        deviceImage.setBackground(DrawableUtils.loadDrawable(this, R.drawable.bp_test_creative_bg));
        animatedImageA = findViewById(R.id.bp_test_run_animate_image_view);
        // One animation object is shared by both images and restarted on each heartbeat by
        // startAnimations.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.bp_image_rotate);
        cancelButton = findViewById(R.id.test_cancel_btn);
        ViewStyler.applyStyle(this, cancelButton, R.drawable.bp_test_cancel_focu_bg, R.drawable.bp_test_cancel_bg);

        // Cancel stops whichever control isSyncing selects and closes the screen without saving
        // anything. The same choice between the two controls recurs in back, stopMeasure,
        // onKeyDown, onStop and the call listener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppsDeviceParameters.isSyncing) {
                    if (appContext.getBp3mControl() != null) {
                        appContext.getBp3mControl().interruptMeasure();
                    }
                } else {
                    if (appContext.getBp3lControl() != null) {
                        appContext.getBp3lControl().interruptMeasure();
                    }
                }
                Act_BP3M_Test.this.finish();
            }
        });
        startButton = findViewById(R.id.test_bp_run_start);
        startButton.setClickable(true);
        ViewStyler.applyStyle(this, startButton, R.drawable.bp_test_start_focu_bg, R.drawable.bp_test_start_bg);
        this.waveData.clear();


        pressureChart = findViewById(R.id.bp_bh_wave_myXY);
        // Scale and range depend on the view's laid-out size, which is still 0 during onCreate, so
        // they are set in the size-change callback.
        pressureChart.setSizeChangeListener(new OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int newW, int newH, int oldW, int oldH) {
                // 设置坐标系尺寸并配置范围
                Act_BP3M_Test.this.pressureChart.setScale(Act_BP3M_Test.this.pressureChart.getWidth(), Act_BP3M_Test.this.pressureChart.getHeight());
                Act_BP3M_Test.this.pressureChart.setRange(2, Act_BP3M_Test.this.chartOffsetX, Act_BP3M_Test.this.chartOffsetY);
                Act_BP3M_Test.this.pressureChart.setLineColor(-887518);
                Act_BP3M_Test.this.pressureChart.setLineWidth((int) (2.0f * Act_BP3M_Test.this.density));
            }
        });

        pulseChart = findViewById(R.id.bp_bh_Hr_wave_myXY);
        pulseChart.setSizeChangeListener(new OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int newW, int newH, int oldW, int oldH) {
                // 设置坐标系尺寸并配置范围
                Act_BP3M_Test.this.pulseChart.setScale(Act_BP3M_Test.this.pulseChart.getWidth(), Act_BP3M_Test.this.pulseChart.getHeight());
                Act_BP3M_Test.this.pulseChart.setRange(2, Act_BP3M_Test.this.chartOffsetX, Act_BP3M_Test.this.chartOffsetY);
                Act_BP3M_Test.this.pulseChart.setLineColor(-3407615);
                Act_BP3M_Test.this.pulseChart.setLineWidth((int) (2.0f * Act_BP3M_Test.this.density));
            }
        });
        stopButton = (ImageView) findViewById(R.id.btn_bp3l_test_stop);
        // The activity itself handles this click; onClick matches the stop button's id and calls
        // stopMeasure.
        stopButton.setOnClickListener(this);
        ViewStyler.applyStyle(this, stopButton, R.drawable.stop_f, R.drawable.stop_n);
        stopButton.setVisibility(View.VISIBLE);
        // Orientation tracking starts before the layout is adjusted, so later rotations reach
        // onRotationChanged.
        initOrientationDetector();
        applyOrientation();
        updateLandscapeLayout();
        // CLOSE_SYSTEM_DIALOGS is in the filter, but usbReceiver acts only on USB detach.
        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        registerReceiver(this.usbReceiver, filter);
        // Only the BP3M start is wrapped in a try. If it fails, a toast appears and the screen
        // stays open with no data arriving.
        if (AppsDeviceParameters.isSyncing) {
            if (appContext.getBp3mControl() != null) {
                try {
                    appContext.getBp3mControl().startMeasure();
                } catch (Exception e) {
                    ToastHelper.showToast("测量异常，请退出重试");
                }
            }
        } else {
            if (appContext.getBp3lControl() != null) {
                appContext.getBp3lControl().startMeasure();
            }
        }
        // When the voice setting is 1, a recorded clip for the current family member is tried
        // first. If the clip exists, AudioDownloadTask handles it and chains the standard prompt;
        // otherwise the standard prompt plays at once.
        if (ShaPreferLogic.getSpo2Voice(this) == 1) {
            FamilyManager instance = FamilyManager.getInstance();
            int id = instance.getMemberByUser(this, ShaPreferLogic.getCurrentUserId(this)).getUserId();
            // The clip is named after the member's user id plus .amr and sits in the app's
            // external audio folder.
            File audioFile = new File(context.getExternalFilesDir("audio") + File.separator + id + ".amr");
            if (audioFile.exists()) {
                new AudioDownloadTask().execute();
            } else {
                voiceTask = new VoicePromptTask();
                voiceTask.execute();
            }
        }
        // The call listener is removed again in onDestroy by listening with LISTEN_NONE.
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        phoneCallListener = new PhoneCallListener();
        telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        registerBpReceiver();

    }

    /**
     * The listener is set only when the device can detect orientation, but it is always created,
     * so onDestroy can disable it unconditionally.
     */
    private void initOrientationDetector() {
        orientationDetector = new OrientationListener(this, 3);
        if (orientationDetector.canDetectOrientation()) {
            orientationDetector.enable();
            orientationDetector.setListener(this);
        }
    }

    /**
     * The filter accepts BP and BP3L battery, function-info and zeroing actions as well, but
     * bleReceiver ignores those and the connect actions.
     */
    private void registerBpReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("MSG_BLE_STARTCNN");
        filter.addAction("MSG_DEVICE_CONNECTED");
        filter.addAction("MSG_DEVICE_DISCONNECT");
        filter.addAction("MSG_BP_BATTERY");
        filter.addAction("MSG_BP_ERROR");
        filter.addAction("MSG_BP_FUNCTION_INFO");
        filter.addAction("MSG_BP_MEASURE");
        filter.addAction("MSG_BP_PRESSURE");
        filter.addAction("MSG_BP_RESULT");
        filter.addAction("MSG_BP_STOP");
        filter.addAction("MSG_BP_ZOREING");
        filter.addAction("MSG_BP_ZOREOVER");
        filter.addAction("MSG_BP3L_BATTERY");
        filter.addAction("MSG_BP3L_ERROR");
        filter.addAction("MSG_BP3L_FUNCTION_INFO");
        filter.addAction("MSG_BP3L_MEASURE");
        filter.addAction("MSG_BP3L_PRESSURE");
        filter.addAction("MSG_BP3L_RESULT");
        filter.addAction("MSG_BP3L_STOP");
        filter.addAction("MSG_BP3L_ZOREING");
        filter.addAction("MSG_BP3L_ZOREOVER");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");

        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // this app or the system reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bleReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bleReceiver, filter);
        }
    }

    /**
     * 显示错误对话框
     */
    public void showErrorDialog() {
        // Shows dialogMessage with a single button. That button dismisses the dialog and closes
        // the activity, so every device error ends the measurement screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_info));

        builder.setTitle(getResources().getString(R.string.prompt));
        builder.setMessage(dialogMessage);

        builder.setNegativeButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Act_BP3M_Test.this.finish();
            }
        });
        // Non-cancelable, so back and outside taps cannot dismiss the dialog; only the button can.
        builder.setCancelable(false);
        builder.create().show();
    }


    /**
     * Runs on the main thread. It stores extras in fields and then posts a code to measureHandler,
     * so the fields must be written before each send.
     */
    BroadcastReceiver bleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("MSG_DEVICE_DISCONNECT".equals(action)) {
                // A disconnect clears the shared isLoggedIn flag and closes the screen without
                // interrupting a control.
                AppsDeviceParameters.isLoggedIn = false;
                Act_BP3M_Test.this.finish();
            } else if ("MSG_BP_ERROR".equals(action)) {
                int flag = intent.getIntExtra("MSG_BP_ERROR", 4);
                Act_BP3M_Test.this.errorHandler.sendEmptyMessage(flag);
            } else if ("MSG_BP_PRESSURE".equals(action)) {
                // This branch sets no field, so measureHandler draws with the currentPressure
                // already stored.
                Act_BP3M_Test.this.measureHandler.sendEmptyMessage(1);
            } else if ("MSG_BP_MEASURE".equals(action)) {
                // The BP3M measure branch carries no wave here; measureHandler pairs it with the
                // all-zero zeroWave.
                Act_BP3M_Test.this.measureHandler.sendEmptyMessage(2);
            } else if ("MSG_BP_RESULT".equals(action)) {
                // The index order is systolic, diastolic, pulse, then the ahr value. saveResult
                // reads the array by these indexes, and openResultActivity may pass it on as-is.
                Act_BP3M_Test.this.resultValues[0] = intent.getIntExtra("highPressure", 0);
                Act_BP3M_Test.this.resultValues[1] = intent.getIntExtra("lowPressure", 0);
                Act_BP3M_Test.this.resultValues[2] = intent.getIntExtra("pulse", 0);
                Act_BP3M_Test.this.resultValues[3] = intent.getIntExtra("ahr", 0);
                Act_BP3M_Test.this.measureHandler.sendEmptyMessage(4);
            } else if ("MSG_BP_STOP".equals(action)) {
                Act_BP3M_Test.this.measureHandler.sendEmptyMessage(5);
            } else if ("MSG_BP3L_ERROR".equals(action)) {
                int flag = intent.getIntExtra("MSG_BP3L_ERROR", 4);
                Act_BP3M_Test.this.errorHandler.sendEmptyMessage(flag);
            } else if ("MSG_BP3L_PRESSURE".equals(action)) {
                Logger2.debug(logTag, "pressure－－");
                currentPressure = intent.getIntExtra("MSG_BP3L_PRESSURE", 0);
                Act_BP3M_Test.this.measureHandler.sendEmptyMessage(1);
            } else if ("MSG_BP3L_MEASURE".equals(action)) {
                // A BP3L packet brings a heartbeat flag, the cuff pressure and a wave array. All
                // three are stored before code 3 is posted.
                heartbeatFlag = intent.getBooleanExtra("heartbeat", false);
                Logger2.debug(logTag, "measure－－");
                currentPressure = intent.getIntExtra("pressure", 0);
                Logger2.debug("MSG_MEASURE.equals(action)", "pressureData:" + pressureValue);
                auThread = intent.getIntArrayExtra("wave");
                Act_BP3M_Test.this.measureHandler.sendEmptyMessage(3);
            } else if ("MSG_BP3L_RESULT".equals(action)) {
                Act_BP3M_Test.this.resultValues[0] = intent.getIntExtra("highPressure", 0);
                Act_BP3M_Test.this.resultValues[1] = intent.getIntExtra("lowPressure", 0);
                Act_BP3M_Test.this.resultValues[2] = intent.getIntExtra("pulse", 0);
                Act_BP3M_Test.this.resultValues[3] = intent.getIntExtra("ahr", 0);
                Act_BP3M_Test.this.measureHandler.sendEmptyMessage(4);
            } else if ("MSG_BP3L_STOP".equals(action)) {
                Act_BP3M_Test.this.measureHandler.sendEmptyMessage(5);
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // Bluetooth turning off shows a toast and runs the stop-button path through
                // onClick, so the same interrupt and close happen as for a tap.
                if (btState == BluetoothAdapter.STATE_OFF) {
                    showToast(getString(R.string.bluetooth_off));
                    Act_BP3M_Test.this.onClick(stopButton);
                }
            }

        }
    };

    /**
     * Codes: 1 draws pressure only, 2 draws a BP3M packet with zeroWave, 3 draws a BP3L packet
     * with its wave, 4 saves resultValues, and 5 closes the screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler measureHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Act_BP3M_Test.this.onPressureOnly(Act_BP3M_Test.this.currentPressure);
                    return;
                case 2:
                    Act_BP3M_Test.this.onMeasureData(Act_BP3M_Test.this.currentPressure, Act_BP3M_Test.this.zeroWave, Act_BP3M_Test.this.heartbeatFlag);
                    return;
                case 3:
                    Act_BP3M_Test.this.onMeasureData(Act_BP3M_Test.this.currentPressure, Act_BP3M_Test.this.auThread, Act_BP3M_Test.this.heartbeatFlag);
                    return;
                case 4:
                    Act_BP3M_Test.this.saveResult(Act_BP3M_Test.this.resultValues);
                    return;
                case 5:
                    Act_BP3M_Test.this.finish();
                default:
                    return;
            }
        }
    };


    /**
     * Values handed from bleReceiver to measureHandler. They are only touched on the main thread,
     * where both run.
     */
    boolean heartbeatFlag = false;
    int currentPressure = 0;
    int[] resultValues;

    /**
     * 测试过程中，不断获取压力和波值
     */
    int[] auThread;
    int[] zeroWave;

    {
        // zeroWave stays eight zeros. auThread is replaced by each BP3L wave array, and
        // resultValues has the four slots that saveResult reads.
        zeroWave = new int[8];
        auThread = new int[5];
        resultValues = new int[4];
    }


    /**
     * Called by the back arrow; it stops the active control and closes the screen.
     */
    public void back(View v) {
        if (AppsDeviceParameters.isSyncing) {
            if (appContext.getBp3mControl() != null) {
                appContext.getBp3mControl().interruptMeasure();
            }
        } else {
            if (appContext.getBp3lControl() != null) {
                appContext.getBp3lControl().interruptMeasure();
            }
        }
        finish();
    }

    /**
     * @param pressure 血压
     * @param measure  波形值
     */
    public void onMeasureData(int pressure, int[] measure, boolean isHeartBeat) {
        Logger2.debug("Act_BP3M_Test", "msgMeasure:" + pressure + " --- measure[" + measure.length + "]:" + AppUtils.dumpHex(measure) + "---heart:" + isHeartBeat);
        if (firstPacket) {
            firstPacket = false;
        }
        for (int i = 0; i < measure.length; i++) {
            // waveStarted latches on the first sample of 20 or more. From then on every sample is
            // appended with an A prefix, so samples 5, 25, 3 give "A25A3".
            if (measure[i] >= 20 || waveStarted) {
                waveStarted = true;
                wavePattern += ("A" + measure[i]);
            }
            waveData.add(measure[i]);
        }
        // Both charts get the same list object after each packet.
        pulseChart.addValues(waveData);
        measureProgress.setProgress(pressure);
        updateProgress(pressure);
        pressureChart.addValues(waveData);
        if (isHeartBeat) {
            startAnimations();
        }

    }

    /**
     * clearAnimation comes first so each heartbeat restarts the rotation from its beginning rather
     * than leaving it running.
     */
    private void startAnimations() {

        if (animatedImageA != null) {
            animatedImageA.clearAnimation();
            if (rotateAnimation != null) {
                animatedImageA.startAnimation(rotateAnimation);
            }
        }
        if (heartImage != null) {
            heartImage.clearAnimation();
            if (rotateAnimation != null) {
                heartImage.startAnimation(rotateAnimation);
            }
        }
    }

    /**
     * 在测量过程中，数据输出
     *
     * @param pressure
     */
    public void onPressureOnly(int pressure) {
        // Adds eight zero samples to waveData so the charts get a flat stretch while only pressure
        // is known, then moves the gauges like onMeasureData.
        if (firstPacket) {
            firstPacket = false;
        }
        int[] measure = new int[8];
        for (int i = 0; i < 8; i++) {
            measure[i] = 0;
            waveData.add(0);
        }
        measureProgress.setProgress(pressure);
        pulseChart.addValues(waveData);
        updateProgress(pressure);
        pressureChart.addValues(waveData);
    }

    /**
     * 测试结束
     *
     * @param res
     */
    public void saveResult(int[] res) {
        // Outside the default region nothing is stored. The result screen gets the raw BP_VALUES
        // array instead of a record id.
        if (!RegionHelper.isDefaultRegion()) {
            resultHandler.sendEmptyMessage(READ_SUCCESS);
            return;
        }
        // The current user string is stored as the record's cloud owner.
        String user = ShaPreferLogic.getCurrentUser(this);
        Logger2.info("Act_BP3M_Test", res[0] + " " + res[1] + " " + res[2] + " ");
        int high, low,
                pulse, ihb;


        // Indexes follow bleReceiver's order: 0 systolic, 1 diastolic, 2 pulse, 3 the ahr value.
        high = res[0];
        low = res[1];
        pulse = res[2];
        // Any nonzero ahr value is stored as 1; for example 3 becomes 1 and 0 stays 0.
        ihb = res[3] == 0 ? 0 : 1;
        // One timestamp in seconds serves as the measure date, the creation time and the change
        // time.
        Long nowTime = AppUtils.nowSeconds();
        bpRecord = new BpRecord();
        // Ids are plain string joins. An account name followed by pulse 72 and time 1000 gives the
        // name then "721000", and the data id and measure id are identical.
        if (AppsDeviceParameters.isSyncing) {
            bpRecord.setBpMeasureId(AppsDeviceParameters.accountName + pulse + nowTime);
            bpRecord.setBpmDeviceId(AppsDeviceParameters.accountName);
            bpRecord.setBpDataId(AppsDeviceParameters.accountName + pulse + nowTime);
            bpRecord.setDeviceType("BP3");
        } else if (AppsDeviceParameters.isForeground) {
            bpRecord.setBpMeasureId(AppsDeviceParameters.accountToken + pulse + nowTime);
            bpRecord.setBpmDeviceId(AppsDeviceParameters.accountToken);
            bpRecord.setBpDataId(AppsDeviceParameters.accountToken + pulse + nowTime);
            bpRecord.setDeviceType("BP3L");
        }
        bpRecord.setIHealthCloud(user);
        bpRecord.setSys(high);
        bpRecord.setDia(low);
        bpRecord.setPulse(pulse);
        // The level is computed from diastolic then systolic, the order getBloodPressureLevel
        // expects, and the same value also goes into setWho.
        bpRecord.setBpLevel(getBloodPressureLevel(low, high));
        bpRecord.setIsIhb(ihb);
        bpRecord.setWavelet(wavePattern);
        bpRecord.setMeasureType(0);
        bpRecord.setBpMeasureDate(nowTime);
        bpRecord.setBpNote("");
        bpRecord.setWho(getBloodPressureLevel(low, high));
        bpRecord.setChangeType(1);
        bpRecord.setDataCreatTime(nowTime);
        bpRecord.setLastChangeTime(nowTime);
        // Location, weather-style and user columns are filled from static fields of
        // AppsDeviceParameters, not from the packet.
        bpRecord.setLat(AppsDeviceParameters.maxValue);
        bpRecord.setLon(AppsDeviceParameters.minValue);
        bpRecord.setTimeZone(AppUtils.getTimeZoneOffsetHours());
        bpRecord.setBpMood(0);
        bpRecord.setTemp(AppsDeviceParameters.batteryLevel);
        bpRecord.setWeather(AppsDeviceParameters.cuffPressure);
        bpRecord.setHumidity(AppsDeviceParameters.heartRate);
        bpRecord.setVisibility(AppsDeviceParameters.lastReading);
        bpRecord.setBpActivity(0);
        bpRecord.setBpUsedUserId(AppsDeviceParameters.retryCount);
        bpRecord.setNoteChangeTime(0L);

        bpRecord.setTakePill(-1);
        bpRecord.setPersonalized("");
        bpRecord.setIsDisplay(1);
        // Set before the insert; openResultActivity sends it as dataId.
        recordId = bpRecord.getBpDataId();
        // Only a successful insert moves on to the result screen. A failed insert is logged and
        // the screen stays open.
        boolean isWriter = DatabaseManager.getInstance(this).insertRecord("TB_BPResult", bpRecord);
        if (isWriter) {
            Logger2.debug("BPMeasureResult", "写入BP数据库成功");
            resultHandler.sendEmptyMessage(READ_SUCCESS);
        } else {
            Logger2.debug("BPMeasureResult", "写入BP数据库失败");
        }

    }

    BpRecord bpRecord;
    private String recordId = "";
    /**
     * Stays false until the first sample of at least 20 arrives; it is not reset by the code
     * shown.
     */
    boolean waveStarted;
    private String wavePattern = "";
    private final static int READ_SUCCESS = 1;
    private VoicePromptTask voiceTask;
    private PhoneCallListener phoneCallListener;

    /**
     * On READ_SUCCESS it pins the requested orientation to the current axis, broadcasts
     * My_Menu_Care_Item with mode 1 and opens the result screen. In landscape it first animates
     * the measurement bar down to zero.
     */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case READ_SUCCESS:
                    progressValue = measureProgress.getProgress();
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        // The background thread lowers progressValue by one every 10 ms and posts
                        // each value to the bar, so a reading of 150 drains in about 1.5 seconds
                        // before the broadcast.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (progressValue > 0) {
                                    SystemClock.sleep(10);
                                    progressValue--;
                                    resultHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            measureProgress.setProgress(progressValue);
                                        }
                                    });
                                }
                                Intent intent = new Intent();
                                intent.setAction("My_Menu_Care_Item");
                                intent.putExtra("My_Menu_Care_Item_Mode", 1);
                                sendBroadcast(intent);
                                openResultActivity();
                            }

                        }).start();
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                        // In portrait there is no countdown; the broadcast and the result screen
                        // follow at once.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        Intent intent = new Intent();
                        intent.setAction("My_Menu_Care_Item");
                        intent.putExtra("My_Menu_Care_Item_Mode", 1);
                        sendBroadcast(intent);
                        openResultActivity();
                    }
                    break;
            }

        }
    };

    /**
     * Rotations of 0 or 180 degrees request sensor portrait; every other degree value requests
     * sensor landscape.
     */
    @Override
    public void onRotationChanged(int degree) {
        Logger2.info(logTag, "current orientation" + degree);
        if ((degree == 0) || (degree == 180)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Landscape turns on fullscreen and shows the overlay, while portrait reverses both. Any other
     * orientation value leaves the window as it is.
     */
    private void updateLandscapeLayout() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Logger2.info(logTag, "landscape visible");
            landscapeLayout.setVisibility(View.VISIBLE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            landscapeLayout.setVisibility(View.GONE);
            Logger2.info(logTag, "landscape gone");
        }
    }

    /**
     * Caps the pressure at 220 and lifts the label in proportion, up to a ceiling of 264.5 dp. At
     * density 2, pressure 110 gives a margin of 600 / 220 × 110 = 300 px; pressure 220 would give
     * 600 px but is held at 529.
     */
    private void updateProgress(int progress) {
        int pressureValue = Math.min(progress, 220);
        if (indicatorLayoutParams != null) {
            if (pressureText != null) {
                int margin = (int) (scaleFactor / 220.0f * pressureValue);
                margin = Math.min(margin, (int) (264.5 * density));
                indicatorLayoutParams.setMargins(0, 0, 0, margin);
                pressureText.setLayoutParams(indicatorLayoutParams);
                pressureText.setText("" + pressureValue);
            }
            if (pressureProgress != null)
                pressureProgress.setProgress(pressureValue);
        }
    }


    /**
     * Converts each pressure to a band code, where 6 is the lowest band and smaller codes mean
     * higher pressure, and returns the smaller code. Diastolic below 80 is 6, 80–84 is 5, 85–89 is
     * 4, 90–99 is 3, 100–109 is 2, and above that is 1. Systolic below 120 is 6, 120–129 is 5,
     * 130–139 is 4, and 140–159 is 3. For example, diastolic 82 gives 5 and systolic 135 gives 4,
     * so the result is 4.
     */
    public static int getBloodPressureLevel(int diastolic, int systolic) {
        Logger2.info("", diastolic + "===" + systolic);
        int highVal = 0;
        if (diastolic < 80)
            diastolic = 6;
        else if (diastolic < 85 && diastolic >= 80)
            diastolic = 5;
        else if (diastolic < 90 && diastolic >= 85)
            diastolic = 4;
        else if (diastolic < 100 && diastolic >= 90)
            diastolic = 3;
        else if (diastolic < 110 && diastolic >= 100)
            diastolic = 2;
        else
            diastolic = 1;

        if (systolic < 120)
            systolic = 6;
        else if (systolic < 130 && systolic >= 120)
            systolic = 5;
        else if (systolic < 140 && systolic >= 130)
            systolic = 4;
        else if (systolic < 160 && systolic >= 140)
            systolic = 3;
        else if (systolic >= 180 || systolic < 160) {
            systolic = 1;
        } else {
            systolic = 2;
        }
        // 判断收缩压及舒张压属于哪个等级
        if (diastolic >= systolic)
            highVal = systolic;
        else if (diastolic < systolic)
            highVal = diastolic;
        return highVal;
    }

    /**
     * In the default region the result screen receives the stored record's id; elsewhere it
     * receives the raw resultValues array. The orientation is passed along, the transition
     * animation is turned off, and this screen closes.
     */
    private void openResultActivity() {
        Intent intent = new Intent(Act_BP3M_Test.this, Act_BP3M_Result.class);
        intent.putExtra("fromWhichActivity", 12);
        intent.putExtra("userid", AppsDeviceParameters.retryCount);
        if (RegionHelper.isDefaultRegion()) {
            intent.putExtra("dataId", recordId);
        } else {
            intent.putExtra("BP_VALUES", resultValues);
        }
        intent.putExtra("CURRENT_ACTIVITY_ORIENTATION", getResources().getConfiguration().orientation);
        Act_BP3M_Test.this.startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Only the stop button's id is handled. The Bluetooth-off branch of bleReceiver also depends
     * on this match.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bp3l_test_stop:
                stopMeasure();
        }
    }


    /**
     * Interrupts whichever control isSyncing selects and closes the screen without saving.
     */
    private void stopMeasure() {
        if (AppsDeviceParameters.isSyncing) {
            if (appContext.getBp3mControl() != null) {
                appContext.getBp3mControl().interruptMeasure();
            }
        } else {
            if (appContext.getBp3lControl() != null) {
                appContext.getBp3lControl().interruptMeasure();
            }
        }
        finish();
    }

    /**
     * Registered in onCreate and removed in onDestroy; a USB device detach closes the screen.
     */
    BroadcastReceiver usbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(intent.getAction())) {
                Act_BP3M_Test.this.finish();
            }
        }
    };

    /**
     * The null check skips the layout update if views have not been looked up yet.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (landscapeLayout != null) {
            updateLandscapeLayout();
        }
    }

    /**
     * Releases what onCreate acquired: sound, the recycled background drawables, orientation
     * tracking, the keep-screen-on flag, both receivers, audio focus and the call listener. Each
     * receiver must be unregistered exactly once, because unregistering one that is not registered
     * throws.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoundPlayer.getInstance().stop();
        if (topLayout != null) {
            DrawableUtils.recycleBackground(topLayout);
        }
        if (landscapeLayout != null) {
            DrawableUtils.recycleBackground(landscapeLayout);
        }
        if (deviceImage != null) {
            DrawableUtils.recycle(deviceImage);
        }
        if (ledImage != null) {
            DrawableUtils.recycle(ledImage);
        }
        orientationDetector.disable();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        unregisterReceiver(usbReceiver);
        unregisterReceiver(bleReceiver);
        if (this.audioManager != null) {
            this.audioManager.abandonAudioFocus(focusListener);
        }
        if (phoneCallListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Back stops the active control and finishes, then still passes the key to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppsDeviceParameters.isSyncing) {
                if (appContext.getBp3mControl() != null) {
                    appContext.getBp3mControl().interruptMeasure();
                }
            } else {
                if (appContext.getBp3lControl() != null) {
                    appContext.getBp3lControl().interruptMeasure();
                }
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops any prompt that is playing whenever the screen loses focus.
     */
    @Override
    protected void onPause() {
        Logger2.info("life", "Act_BP3M_Test onPause 被调用");
        super.onPause();
        SoundPlayer.getInstance().stop();


    }

    /**
     * Reads back the static values that onSaveInstanceState wrote; the keys must match on both
     * sides.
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

    /**
     * Saves static device and user values so a recreated activity can restore them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("screenwidth", AppsDeviceParameters.screenWidth);
        outState.putInt("screenheight", AppsDeviceParameters.screenHeight);
        outState.putBoolean("usbflag", AppsDeviceParameters.isLoggedIn);
        outState.putInt("whichopen", AppsDeviceParameters.deviceCount);
        outState.putInt("testUserId", AppsDeviceParameters.retryCount);
        super.onSaveInstanceState(outState);
    }

    /**
     * Leaving the foreground interrupts the measurement and finishes the activity, so a
     * measurement never continues in the background.
     */
    @Override
    protected void onStop() {
        Logger2.info("life", "Act_BP3M_Test onStop 被调用");
        super.onStop();
        if (AppsDeviceParameters.isSyncing) {
            if (appContext.getBp3mControl() != null) {
                appContext.getBp3mControl().interruptMeasure();
            }
        } else {
            if (appContext.getBp3lControl() != null) {
                appContext.getBp3lControl().interruptMeasure();
            }
        }
        finish();
    }

    /**
     * After a 300 ms pause it hands the member's .amr path to an AudioController. The controller's
     * finish callback then starts VoicePromptTask, so the standard prompt follows the recorded
     * clip.
     */
    private class AudioDownloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            SystemClock.sleep(300);
            AudioController controller;
            controller = new AudioController(context, new AudioCallback() {
                @Override
                public void onFinished() {
                    voiceTask = new VoicePromptTask();
                    voiceTask.execute();
                }
            });
            FamilyManager instance = FamilyManager.getInstance();
            String audioFileName = instance.getMemberByUser(Act_BP3M_Test.this.context, ShaPreferLogic.getCurrentUserId(Act_BP3M_Test.this.context)).getUserId() + ".amr";
            controller.prepare(context.getExternalFilesDir("audio").getAbsolutePath() + File.separator + audioFileName);
            return null;
        }
    }

    /**
     * After a 300 ms pause it plays the fixed measuring prompt through SoundPlayer, which onPause
     * and onDestroy stop.
     */
    private class VoicePromptTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            SystemClock.sleep(300);
            List<String> voiceFile = new ArrayList<>();
            voiceFile.add("voice/celiangguochengzhong.mp3");
            SoundPlayer.getInstance().play(getBaseContext(), voiceFile);
            return null;
        }
    }

    /**
     * Only the ringing state acts: it interrupts the active control and closes the screen. Idle
     * and off-hook are logged only.
     */
    class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, final String incomingNumber) {
            Logger2.debug(logTag, "[Listener]电话号码:" + incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: // 电话挂断
                    Logger2.debug(logTag, "[Listener]电话挂断:" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Logger2.debug(logTag, "[Listener]等待接电话:" + incomingNumber);
                    if (AppsDeviceParameters.isSyncing) {
                        if (appContext.getBp3mControl() != null) {
                            appContext.getBp3mControl().interruptMeasure();
                        }
                    } else {
                        if (appContext.getBp3lControl() != null) {
                            appContext.getBp3lControl().interruptMeasure();
                        }
                    }
                    finish();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 通话
                    Logger2.debug(logTag, "[Listener]通话中:" + incomingNumber);
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }


}
