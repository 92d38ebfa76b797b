/*
 * Connects to the monitor whose address arrives in EXTRA_MAC and shows a timed progress ring while
 * waiting. onCreate registers a broadcast receiver, starts runProgress's counter thread and asks
 * the Bp3lDevice or Bp5sDevice singleton to connect. The counter thread and the receiver share
 * progress and connected. A connection broadcast sets connected and pushes progress past 100,
 * ending the thread early. Running out the count or tapping cancel ends it with connected still
 * false. The thread then posts either the success panel with a close button or the failure panel
 * with retry.
 */
package com.ellelor.aijiakang.ui.bp3test;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.bp5s.BaseDevice;
import app.device.bp5s.Bp3lDevice;
import app.device.bp5s.Bp5sDevice;
import app.logic.Bp3lLogic;
import app.model3.Bp3lData;
import app.util2.LocationHelper;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ui.bp5s.UpdateActivity;
import com.ellelor.aijiakang.ui.circle.RoundProgressBar;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;

/**
 * @Description：连接蓝牙设备 界面
 */
public class ConnectBleDeviceActivity extends BaseActivity {

    /**
     * Intent keys that BP3LScanActivity also uses when it opens this screen, so both sides must
     * agree on them.
     */
    public static String EXTRA_MAC = "BP3L_MAC";
    public static String EXTRA_DEVICE_TYPE = "deviceType";

    /**
     * Longer than the platform's 23-character log tag limit, which is why connect carries the
     * LongLogTag suppression.
     */
    private static final String TAG = "com.ellelor.aijiakang.ui.bp3test.ConnectBleDeviceActivity";

    private RoundProgressBar progressBar;
    private ImageView successIcon;
    private ImageView failIcon;
    private ImageView backIcon;
    private TextView cancelText;
    private TextView connectingText;
    private TextView retryText;
    private TextView closeText;
    private BaseDevice connector;
    /**
     * Counter shared with the progress thread. It runs 0 to 100 while waiting, reaches 101 when
     * time runs out, and is set to 200 once cancelled or connected. It is volatile so the loop
     * sees a cancel made on the main thread.
     */
    private volatile int progress = 0;

    private Handler handler = new Handler();
    private String macAddress = "";
    private String deviceType = "";
    /**
     * Set only by the receiver and read once when the progress loop ends, to choose the success or
     * failure panel. runProgress does not clear it.
     */
    private boolean connected = false;

    @SuppressLint("LongLogTag")
    private void connect(String address) {
        Log.i(TAG, "开始 连接 " + address);
        try {
            // Any exception from the device layer is printed and swallowed, so a failed start only
            // shows as the countdown running out into the failure panel.
            connector.onMessage(address);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerConnectReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("MSG_DEVICE_CONNECTED");
        filter.addAction("device-on");
        registerReceiver(connectionReceiver, filter);
    }

    /**
     * 200 is above the loop bound of 100, so the progress thread stops at its next check. The
     * method holds the same lock on this activity that the thread takes before incrementing.
     */
    private synchronized void cancelConnect() {
        progress = 200;
    }

    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("BP3L & BP5S", "action = " + action);
            if ("MSG_DEVICE_CONNECTED".equals(action)) {
                // connected is written before cancelConnect updates the volatile progress, so the
                // thread that sees the loop end also sees connected as true.
                connected = true;
                if (TextUtils.equals("BP3L", deviceType)) {
                    // Only one BP3L record is kept. Earlier ones are cleared, and the connected
                    // address is stored as used once.
                    Bp3lLogic.getInstance(ConnectBleDeviceActivity.this.context).clearAll();
                    Bp3lData bp3lRecord = new Bp3lData();
                    bp3lRecord.setDeviceMac(macAddress);
                    bp3lRecord.setDeviceIsUsed(1);
                    bp3lRecord.setDeviceUsedTimes(1L);
                    Bp3lLogic.getInstance(ConnectBleDeviceActivity.this.context).addRecord(bp3lRecord);
                }
                cancelConnect();

                // A location lookup runs only while unitText is still empty.
                if (TextUtils.isEmpty(AppsDeviceParameters.unitText)) {
                    LocationHelper locationHelper = new LocationHelper(ConnectBleDeviceActivity.this.context);
                    locationHelper.requestLocation();
                }
            } else if ("device-on".equals(action)) {
                connected = true;
                cancelConnect();
                if (TextUtils.isEmpty(AppsDeviceParameters.unitText)) {
                    LocationHelper locationHelper = new LocationHelper(ConnectBleDeviceActivity.this.context);
                    locationHelper.requestLocation();
                }
            }

        }
    };

    private void initViews() {
        progressBar = (RoundProgressBar) findViewById(R.id.settings_account_device_image1);
        successIcon = (ImageView) findViewById(R.id.list_headportrait_select_img_null);
        failIcon = (ImageView) findViewById(R.id.connect_fail_icon);
        backIcon = (ImageView) findViewById(R.id.battery_black_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectBleDeviceActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });
        cancelText = (TextView) findViewById(R.id.monitor_data_need_help1);
        connectingText = (TextView) findViewById(R.id.settings_account_data_title_text);
        retryText = (TextView) findViewById(R.id.retry_text_view);
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When either global flag is set, retry skips reconnecting and shows the success
                // panel directly.
                if (AppsDeviceParameters.isForeground || AppsDeviceParameters.isVibrate) {
                    progressBar.setVisibility(View.INVISIBLE);
                    successIcon.setVisibility(View.VISIBLE);
                    failIcon.setVisibility(View.INVISIBLE);
                    cancelText.setVisibility(View.INVISIBLE);
                    closeText.setVisibility(View.VISIBLE);
                    connectingText.setVisibility(View.INVISIBLE);
                    retryText.setVisibility(View.INVISIBLE);
                } else {
                    // runProgress resets progress to 0 before connect, so each attempt gets a
                    // fresh countdown.
                    runProgress();
                    connect(macAddress);
                }

            }
        });
        closeText = (TextView) findViewById(R.id.close_text_view);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancelText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ends the countdown. With connected still false, the thread then shows the
                // failure panel.
                cancelConnect();
            }
        });
    }

    private void runProgress() {
        progressBar.setVisibility(View.VISIBLE);
        connectingText.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.VISIBLE);
        successIcon.setVisibility(View.INVISIBLE);
        failIcon.setVisibility(View.INVISIBLE);
        retryText.setVisibility(View.INVISIBLE);
        closeText.setVisibility(View.INVISIBLE);
        progress = 0;

        // Counts from 1 to 101 in 150 ms steps, about 15 seconds, unless cancelConnect jumps
        // progress to 200 first.
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (progress <= 100) {
                    synchronized (ConnectBleDeviceActivity.this) {
                        // Rechecked under the lock so an increment cannot land after cancelConnect
                        // has set 200.
                        if (progress <= 100) {
                            progress += 1;
                        }
                    }
                    System.out.println(progress);
                    progressBar.setProgress(progress);
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (connected) {
                    Log.i(TAG, "complete");
                    // Panel changes are posted to handler, which was built with the activity and
                    // so runs them on that thread's looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            successIcon.setVisibility(View.VISIBLE);
                            failIcon.setVisibility(View.INVISIBLE);
                            cancelText.setVisibility(View.INVISIBLE);
                            closeText.setVisibility(View.VISIBLE);
                            connectingText.setVisibility(View.INVISIBLE);
                            retryText.setVisibility(View.INVISIBLE);
                        }
                    });

                } else {
                    Log.i(TAG, "cancel");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            failIcon.setVisibility(View.VISIBLE);
                            successIcon.setVisibility(View.INVISIBLE);
                            cancelText.setVisibility(View.INVISIBLE);
                            closeText.setVisibility(View.INVISIBLE);
                            connectingText.setVisibility(View.INVISIBLE);
                            retryText.setVisibility(View.VISIBLE);
                        }
                    });

                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bp_connect);

        initViews();
        registerConnectReceiver();
        macAddress = getIntent().getStringExtra(ConnectBleDeviceActivity.EXTRA_MAC);
        deviceType = getIntent().getStringExtra(ConnectBleDeviceActivity.EXTRA_DEVICE_TYPE);
        // The countdown starts before the connector is chosen. The thread never reads connector.
        runProgress();
        if (TextUtils.equals("BP3L", deviceType)) {
            connector = Bp3lDevice.getInstance();
        } else {
            connector = Bp5sDevice.getInstance();
        }
        connector.setContext(context);
        connect(macAddress);
        // Tells UpdateActivity that a connection attempt is under way. onDestroy clears the flag.
        UpdateActivity.isConnecting = true;
    }

    @Override
    protected void onDestroy() {
        // Stops a still-running countdown so its thread ends instead of running on after the
        // screen closes. Its final panel post still happens.
        if (progress <= 100) {
            cancelConnect();
        }
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stays active for the whole life
        // of the screen.
        unregisterReceiver(connectionReceiver);
        UpdateActivity.isConnecting = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the slide animation. Other keys return false without reaching the
        // superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            return true;
        }
        return false;
    }
}
