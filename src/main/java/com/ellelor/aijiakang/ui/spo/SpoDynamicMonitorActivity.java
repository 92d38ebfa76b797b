/*
 * Runs a live blood-oxygen measurement screen fed by a BLE device. startMeasure builds a
 * PacketParser whose callbacks post each SpO2, pulse and waveform value to the UI thread. It runs
 * the parser on its own thread and hands it, with the WaveForm view, to the shared BleManager.
 * Readings switch the screen between its idle and measuring layouts and start the alarm when SpO2
 * falls to the saved warning value. A confirmed exit either stops and closes at once or uploads
 * the result, and the upload reply stops the device and opens SpoResultActivity.
 */
package com.ellelor.aijiakang.ui.spo;

import app.dialog.ConfirmDialog;
import app.dialog.DialogActionListener;
import app.dialog.MessageDialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.cloud.request.UploadSpoRequest;
import com.ellelor.aijiakang.cloud.response.UploadSpoResult;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.spo.ble.WaveForm;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import app.api2.ApiUrls;
import app.logic.ShaPreferLogic;
import app.network.ApiClient;
import app.ble.BleManager;
import app.ble.PacketParser;
import app.ble.ToastHelper;
import app.util2.ActivityMode;

import event.BusEvent;
import event.EventType;

import helper.AlarmHelper;

import java.io.IOException;

public class SpoDynamicMonitorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Nonzero SpO2 values below this turn the background red. This check is separate from the
     * user's alarm value, which updateWarningState reads from preferences.
     */
    private static int normalSpoThreshold = 96;  // 正常SPO阈值

    private BleManager spoManager;

    private WaveForm waveForm;
    private TextView spoValueText, heartRateText;
    private TextView statusText, tipText;
    private RelativeLayout measuringLayout, idleLayout, backgroundLayout;
    private ImageView backImage, warnImage;
    private LinearLayout contentLayout;

    private TextView stopTextView, cancelTextView;

    private ConfirmDialog exitDialog;

    private PacketParser spoMonitor;

    private MessageDialog clearingDialog;

    /**
     * Holds the last nonzero SpO2 and pulse seen, because a zero reading keeps the previous value.
     * A value of 0 here means no valid reading yet, and then a confirmed exit closes without
     * uploading.
     */
    private int lastSpo = 0;
    private int lastHeartRate = 0;
    /**
     * Set to 1 once any reading reaches the alarm value and never reset, then sent as the upload's
     * alarm field.
     */
    private int alarmFlag = 0;

    /**
     * Captured at the first alarming reading. While they are still 0, uploadResult falls back to
     * lastSpo and lastHeartRate.
     */
    private int firstSpo = 0;
    private int firstHeartRate = 0;

    /**
     * Cleared only when the user confirms exit. While it is true, STOP_MEASURE and CANCEL_MEASURE
     * events reconnect the device.
     */
    private boolean keepMeasuring = true;

    private boolean firstReading = true;    // 是否第一次出现报警

    /**
     * Any nonzero reading resets this to 0, so the clearing dialog shows only on the first zero
     * reading of each run of zeros.
     */
    private int zeroReadingCount = 0;    // 拔掉手指的标志为0读数发生的次数

    /**
     * 初始化血氧监测器的信息处理器
     */
    private void initMonitor() {
        // The parser runs on its own thread (see startMeasure), so each callback posts its work
        // through runOnUiThread before touching views or fields.
        spoMonitor = new PacketParser(new PacketParser.ParserListener() {
            @Override
            public void onPulse(final int pulseValue) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A pulse of 0 or less shows as "--" and leaves lastHeartRate unchanged.
                        heartRateText.setText(pulseValue > 0 ? pulseValue + "" : "--");
                        lastHeartRate = pulseValue > 0 ? pulseValue : lastHeartRate;
                    }
                });
            }

            @Override
            public void onSpo2AndPulse(final int spoValue, final int pulseValue) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        spoValueText.setText(spoValue > 0 ? spoValue + "" : "--");
                        lastSpo = spoValue > 0 ? spoValue : lastSpo;
                        // 更新背景色
                        updateWarningState(spoValue, pulseValue);

                        // SpO2 and pulse both 0 is taken as the finger-out signal: the first such
                        // reading shows the clearing dialog, and the screen goes back to the
                        // scanning layout.
                        if (spoValue == 0 && pulseValue == 0) {
                            zeroReadingCount++;
                            if (zeroReadingCount == 1) {
                                // 弹出“正在清理数据”的提示
                                clearingDialog.show();
                            }

                            idleLayout.setVisibility(View.VISIBLE);
                            measuringLayout.setVisibility(View.GONE);
                            waveForm.setVisibility(View.GONE);
                            tipText.setVisibility(View.GONE);

                            statusText.setText(getResources().getString(R.string.spo_scanning));
                        } else {
                            zeroReadingCount = 0;

                            idleLayout.setVisibility(View.GONE);
                            measuringLayout.setVisibility(View.VISIBLE);
                            waveForm.setVisibility(View.VISIBLE);
                            tipText.setVisibility(View.VISIBLE);

                            statusText.setText(getResources().getString(R.string.spo_measuring));
                        }
                    }
                });
            }

            @Override
            public void onWaveform(final int waveformValue) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Waveform points are dropped unless ActivityMode.isActive is nonzero and
                        // the measuring layout is showing, so nothing is queued while idle.
                        if (ActivityMode.isActive != 0 && measuringLayout.getVisibility() == View.VISIBLE) {
                            waveForm.enqueue(waveformValue);
                        }
                    }
                });
            }
        });

        // stopMeasure sets the pause back to true.
        spoMonitor.setPause(false);
    }


    /**
     * initMonitor must create spoMonitor before it is wrapped in a thread and handed to
     * BleManager. If AppsDeviceParameters.isSupported is already true, sampling starts at once.
     * Otherwise the screen shows scanning and the manager reconnects to the saved device, and a
     * later START_MEASURE event calls startSampling.
     */
    private void startMeasure() {

        spoManager = BleManager.getInstance(this);

        initMonitor();

        Thread spoMonitorThread = new Thread(spoMonitor);
        spoMonitorThread.start();

        waveForm.setWaveformVisibility(true);
        spoManager.setWaveForm(waveForm);
        spoManager.setPacketParser(spoMonitor);
        if (AppsDeviceParameters.isSupported) {
            // 勿锁屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            idleLayout.setVisibility(View.GONE);
            measuringLayout.setVisibility(View.VISIBLE);
            waveForm.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            statusText.setText(getResources().getString(R.string.spo_measuring));

            // 开始测量
            startSampling();
        } else {
            idleLayout.setVisibility(View.VISIBLE);
            measuringLayout.setVisibility(View.GONE);
            waveForm.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            statusText.setText(getResources().getString(R.string.spo_scanning));

            spoManager.setAutoReconnect(true);
            spoManager.reconnectSaved();
        }
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.image_spo_dynamic_back);
        backImage.setOnClickListener(this);

        warnImage = (ImageView) findViewById(R.id.image_spo_dynamic_warning);
        warnImage.setOnClickListener(this);

        stopTextView = (TextView) findViewById(R.id.text_spo_dynamic_stop);
        stopTextView.setOnClickListener(this);
        cancelTextView = (TextView) findViewById(R.id.text_spo_dynamic_cancel);
        cancelTextView.setOnClickListener(this);

        spoValueText = (TextView) findViewById(R.id.text_spo_dynamic_spo);
        heartRateText = (TextView) findViewById(R.id.text_spo_dynamic_heart_rate);

        measuringLayout = (RelativeLayout) findViewById(R.id.layout_spo_dynamic_measuring);
        idleLayout = (RelativeLayout) findViewById(R.id.layout_spo_dynamic_idle);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rl_spo_dynamic_all_layout);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);

        statusText = (TextView) findViewById(R.id.text_spo_dynamic_status);
        tipText = (TextView) findViewById(R.id.text_spo_dynamic_tip);

        waveForm = (WaveForm) findViewById(R.id.spo_dynmic_waveform);

        // One dialog is shared by the back arrow, stop, cancel and system back. Confirming clears
        // keepMeasuring first, so later STOP or CANCEL events do not reconnect. With no valid SpO2
        // or pulse yet, confirming stops and closes the screen. Otherwise it uploads and leaves
        // closing to onRequestSuccess, and a failed upload only shows a toast and keeps the screen
        // open.
        exitDialog = new ConfirmDialog(context, true, getResources().getString(R.string.is_cancel_measure), new DialogActionListener() {
            @Override
            public void onConfirm() {
                keepMeasuring = false;

                if (lastSpo == 0 || lastHeartRate == 0) { // 测量出未知数据
                    // 停止测量
                    stopMeasure();

                    finish();
                    return;
                }

                // 直接提交，并且finish
                uploadResult();
            }

            @Override
            public void onCancel() {

            }
        });

        clearingDialog = new MessageDialog(context, getResources().getString(R.string.spo_clear));

    }

    /**
     * 更新背景色，低于报警值时开始报警
     *
     * @param spoValue  血氧值
     */
    private void updateWarningState(int spoValue, int heartRate) {
        // A reading alarms when it is nonzero and at or below the saved warning value. Example:
        // with a saved value of 90, a reading of 88 starts the alarm and sets alarmFlag. If it is
        // the first alarming reading, it also stores 88 and its pulse for the upload. A reading of
        // 0 never alarms.
        if (spoValue <= ShaPreferLogic.getSpoWarnValue(context) && spoValue != 0) {
            AlarmHelper.getInstance(context).startAlarm();
            alarmFlag = 1;

            if (firstReading) {
                firstReading = false; // 此后就算出现报警情况，也不再更新要提交给云端的数据

                firstSpo = spoValue;
                firstHeartRate = heartRate;
            }
        }

        // 更新背景色
        if (spoValue < normalSpoThreshold && spoValue != 0) {
            backgroundLayout.setBackgroundResource(R.drawable.gradient_spo_red);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.gradient_spo_blue);
        }
    }

    /**
     * 停止测量
     */
    private void stopMeasure() {
        // Auto-reconnect is turned off first, then the parser is paused, notifications are stopped
        // and the link is dropped. Clearing isSupported makes a later startMeasure take the
        // scanning-and-reconnect branch.
        spoManager.setAutoReconnect(false);

        spoMonitor.setPause(true);  // 停止信息获取
        spoManager.stopNotify();
        spoManager.disconnect2();   // 取消连接

        // 清空波形
        if (waveForm != null) {
            waveForm.reset();

        }
        
        // 设置不支持该设备
        AppsDeviceParameters.isSupported = false;
    }


    /**
     * 上传血氧测量的结果到服务器
     */
    private void uploadResult() {
        // The uploaded value is the first alarming reading if there was one, else the last valid
        // reading. For example, an alarm at 88 followed by recovery to 97 uploads 88. measureTime
        // is whole seconds since the epoch. The reply is matched by UploadSpoRequest.TAG in
        // onRequestSuccess or onRequestFailure.
        UploadSpoRequest uploadSpoRequest = UploadSpoRequest.getUploadSpoRequest(this);

        uploadSpoRequest.iHParams.value = (firstSpo != 0 ? firstSpo : lastSpo) + "";	// 使用第一次的结果
        uploadSpoRequest.iHParams.heartRate = (firstHeartRate != 0 ? firstHeartRate : lastHeartRate) + "";  // 使用第一次的结果
        uploadSpoRequest.iHParams.measureTime = System.currentTimeMillis() / 1000 + "";
        uploadSpoRequest.iHParams.alarm = alarmFlag + "";	// 将计算出来的报警结果
        sendRequest(uploadSpoRequest, ApiUrls.v2BodataUploadBoDataUrl, UploadSpoRequest.TAG);

        // 等待上传完成的通知
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.image_spo_dynamic_back:   // 返回关闭对话框
                exitDialog.show();
                break;
            // The back arrow, stop and cancel all open the same exit dialog, while the warning
            // icon opens SpoWarnActivity with the extra from=dynamic.
            case R.id.image_spo_dynamic_warning:    // 跳转到血氧设置阈值界面
                intent = new Intent(context, SpoWarnActivity.class);
                intent.putExtra("from", "dynamic");
                startActivity(intent);
                break;
            case R.id.text_spo_dynamic_stop:
                exitDialog.show();
                break;
            case R.id.text_spo_dynamic_cancel:
                exitDialog.show();
                break;
            default:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spo_dynmic);

        // initViews must run first, because startMeasure writes to the views it looks up.
        initViews();
        startMeasure();
    }

    @Override
    protected void onDestroy() {
        // Also runs while still reconnecting. Skipped when stopMeasure already ran, since it clears
        // isSupported and a confirmed exit clears keepMeasuring.
        if (AppsDeviceParameters.isSupported || keepMeasuring) {
            stopMeasure();
        }

        // The alarm and the keep-screen-on flag are cleared whichever path ended the screen.
        AlarmHelper.getInstance(context).stopAlarm();

        // 解除锁屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onDestroy();
    }

    /**
     * 监听事件通知（手指拨出）
     */
    @Override
    public void onMessageEvent(BusEvent event) {

        // START_MEASURE starts sampling and keeps the screen on. STOP_MEASURE and CANCEL_MEASURE
        // return to the scanning layout and reconnect unless exit was confirmed. RECONNECT always
        // reconnects, and ALARM only silences the alarm.
        if (event.getType() == EventType.START_MEASURE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            startSampling();
        } else if (event.getType() == EventType.STOP_MEASURE || event.getType() == EventType.CANCEL_MEASURE) { // 提交完成测量
            // 解除锁屏状态
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            idleLayout.setVisibility(View.VISIBLE);
            waveForm.setVisibility(View.GONE);
            measuringLayout.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            statusText.setText(getResources().getString(R.string.spo_scanning));

            // 开始扫描
            if (keepMeasuring) {
                spoManager.setAutoReconnect(true);
                spoManager.reconnectSaved();    // 没点取消的话，就重连接
            }
        } else if (event.getType() == EventType.RECONNECT) { // 重新开始扫描
            spoManager.setAutoReconnect(true);
            spoManager.reconnectSaved();
        } else if (event.getType() == EventType.ALARM) {
            AlarmHelper.getInstance(context).stopAlarm();
        }
    }

    @Override
    protected void onRequestFailure(Request request) {
        super.onRequestFailure(request);

        // Only failures of the upload request are handled, matched by the string form of the
        // request tag.
        if (TextUtils.equals(UploadSpoRequest.TAG, request.tag().toString())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToast("上传血氧数据失败");
                }
            });
        }
    }

    @Override
    protected void onRequestSuccess(Request request, Response response) {
        super.onRequestSuccess(request, response);

        // When the reply body is read, the device is stopped before SpoResultActivity opens with
        // the parsed iHValue, and this screen finishes. If reading the body throws, the code only
        // shows a toast, so measuring and the screen stay as they were.
        if (TextUtils.equals(UploadSpoRequest.TAG, request.tag().toString())) {
            try {
                String resultJson = response.body().string();
                final UploadSpoResult resultObj = ApiClient.getGson().fromJson(resultJson, UploadSpoResult.class);
             
                // 停止测量
                stopMeasure();

                // 跳转到血氧结果界面
                Intent intent = new Intent(context, SpoResultActivity.class);
                intent.putExtra("data", resultObj.iHValue);
                startActivity(intent);
                finish();
            } catch (IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast("上传血氧数据失败");
                    }
                });
            }
        }
    }

    private void startSampling() {
        spoManager.startNotify();
    }

    /**
     * System back never closes the screen directly; the exit dialog decides between stopping and
     * uploading.
     */
    @Override
    public void onBackPressed() {
        // 直接弹出对话框
        exitDialog.show();
    }
}
