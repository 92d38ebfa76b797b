/*
 * Shows the device's MAC address, battery level, firmware version and a two-state switch, and
 * onResume chooses one of two ways to read them. When DeviceSession reports a connection,
 * fetchBatteryAndFirmware queries the device services directly and a CountDownLatch closes the
 * loading dialog after both answers. Otherwise fetchDeviceInfo sends two DeviceControl requests,
 * and applyStatusString parses the combined battery and firmware reply. Toggling the switch
 * uploads the new value through DeviceControl and flips the view only on success. View changes are
 * posted with runOnUiThread, and callbacks that check context do nothing once onDestroy has nulled
 * it.
 */
package com.ellelor.bpm1_plugin.activity.setting.info;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.bpm1_plugin.activity.BaseActivity;
import com.ellelor.bpm1_plugin.activity.main.MainActivity;
import com.ellelor.bpm1_plugin.aijiakang.widgets.SwitchImageView;
import com.ellelor.miotsupport.bpm1c.Ihealthbpm1cSphygmomanometerDevice;
import com.mi.iot.common.error.IotError;

import bpm.ResultCallback;
import common.AppLog;
import resourceids.DrawableIds;
import resourceids.LayoutIds;
import resourceids.StringIds;
import resourceids.ViewIds;
import session.DeviceSession;
import app.control.DeviceControl;
import app.dialog2.OneKeyDialog;
import app.dialog2.ProgressDialog2;
import miot.service.NameService;
import miot.service.PowerService;
import session.UserSession;

import java.util.concurrent.CountDownLatch;

/**
 * 用于显示设备信息界面
 */
public class DeviceInfo extends BaseActivity {

    /**
     * Set in onCreate and nulled in onDestroy; callbacks test it for null to tell whether the
     * screen is still alive.
     */
    private Context context;

    private ImageView backButton, batteryIcon;
    private TextView macAddressText, firmwareText;
    SwitchImageView switchView;

    private RelativeLayout settingsLayout;

    /**
     * Shared by all requests on this screen; created on first use and reused after that.
     */
    private ProgressDialog2 loadingDialog;

    /**
     * Stays non-null after the first failure, so later failures do not stack a second dialog;
     * confirming it finishes the activity.
     */
    private OneKeyDialog errorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(LayoutIds.activityDeviceInfo);

        initViews();
    }

    private void initViews() {
        settingsLayout = (RelativeLayout) findViewById(ViewIds.settingsLayout);

        // The settings row is shown only for a bpm1 device that DeviceSession reports as not
        // connected; both other cases hide it.
        if (!MainActivity.isBpm1Device || DeviceSession.getInstance().isDeviceConnected()) {
            settingsLayout.setVisibility(View.GONE);
        }

        backButton = (ImageView) findViewById(ViewIds.deviceInfoBackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });

        macAddressText = (TextView) findViewById(ViewIds.macAddressText);
        // Colons are stripped before display, so "12:34" shows as "1234".
        macAddressText.setText(UserSession.getInstance().getMacAddress(context).replace(":", ""));

        batteryIcon = (ImageView) findViewById(ViewIds.batteryIcon);

        firmwareText = (TextView) findViewById(ViewIds.firmwareText);

        switchView = (SwitchImageView) findViewById(ViewIds.switchView);
        // Starts at 0 until fetchDeviceInfo reports the stored state; on the connected path
        // nothing updates it.
        switchView.setSwitchState(0);
        // Clicks go straight to toggleSwitchState, which shows the loading dialog while the upload
        // runs.
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitchState();
            }
        });

    }


    @Override
    public void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.onDestroy();
        errorDialog = null;
        // Clearing context after super.onDestroy is what makes any pending callback return early.
        context = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the screen fetches again; a connected session
        // reads the device directly, otherwise the cloud requests run.
        if (DeviceSession.getInstance().isDeviceConnected()) {
            fetchBatteryAndFirmware();
        } else {
            fetchDeviceInfo();
        }

    }


    private void fetchDeviceInfo() {

        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog2(context);
        }

        loadingDialog.show();

        // The two requests run in parallel and share the loading dialog, so whichever reply
        // arrives first closes it.
        DeviceControl.getInstance().getSystemInfo(context, UserSession.getInstance().getDeviceId(context), new ResultCallback() {
            @Override
            public void onFailure(String errormsg, String url) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                        // A failure only shows a toast and leaves the switch in its initial state.
                        Toast.makeText(context, "获取设备语音状态失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onSuccess(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                        AppLog.log("DeviceInfo", "result = " + result);
                        // The reply must parse as a plain integer; toggleSwitchState treats 0 as
                        // off and any other value as on.
                        switchView.setSwitchState(Integer.parseInt(result));
                        switchView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // Fetches the battery and firmware string; unlike the switch request, a failure here
        // blocks the screen with a dialog.
        DeviceControl.getInstance().getDeviceIdAndModel(context, UserSession.getInstance().getDeviceId(context), new ResultCallback() {
            @Override
            public void onFailure(String errormsg, String url) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                        AppLog.log("DeviceInfo", "onFailure");
                        // Skipped if another request already raised the dialog; confirming leaves
                        // the screen, because without this reply there is no battery or firmware
                        // to show.
                        if (errorDialog == null) {
                            errorDialog = new OneKeyDialog(context, getResources().getString(StringIds.dialogTitle), "获取设备信息失败,请检查您的网络环境", new OneKeyDialog.OneKeyListener() {
                                @Override
                                public void onConfirm() {
                                    finishWithAnimation();
                                }
                            });
                            errorDialog.setCanceledOnTouchOutside(false);
                            errorDialog.show();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                        AppLog.log("DeviceInfo", "onSuccess");
                        // The reply carries battery level and firmware together, and
                        // applyStatusString splits them.
                        applyStatusString(result);
                    }
                });
            }
        });

    }


    private void fetchBatteryAndFirmware() {
        // Without a device object the connected path has nothing to query, so the screen keeps its
        // blank values and shows no dialog.
        if (DeviceSession.getInstance().device == null) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog2(context);
        }
        loadingDialog.show();

        // Wraps the session's device to reach its alarm and measure services, which answer the
        // power and firmware queries.
        Ihealthbpm1cSphygmomanometerDevice device = Ihealthbpm1cSphygmomanometerDevice.create(DeviceSession.getInstance().device);
        try {
            // Counts two answers, one per query; each callback counts down on success and on
            // failure alike, so the dialog also closes when a query fails.
            final CountDownLatch latch = new CountDownLatch(2);

            device.alarmService.queryPower(new PowerService.PowerCallback() {
                @Override
                public void onSucceed2(final Integer integer) {
                    AppLog.log("DeviceInfo", "getBatterylevel onSucceed " + integer);
                    latch.countDown();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Turns a percentage into an icon step by integer division: 80 gives
                            // 3, 100 gives 4 and 24 gives 0.
                            setBatteryIcon((integer / 25));
                        }
                    });
                }

                @Override
                public void onFailed(IotError iotError) {
                    AppLog.log("DeviceInfo", "getBatterylevel onSucceed " + iotError.getMessage());
                    latch.countDown();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context == null) {
                                return;
                            }
                            if (errorDialog == null) {
                                errorDialog = new OneKeyDialog(context, getResources().getString(StringIds.dialogTitle), "获取设备电池电量信息失败,请检查您的网络环境", new OneKeyDialog.OneKeyListener() {
                                    @Override
                                    public void onConfirm() {
                                        finishWithAnimation();
                                    }
                                });
                                errorDialog.setCanceledOnTouchOutside(false);
                                errorDialog.show();
                            }
                        }
                    });
                }
            });


            device.measureService.queryName(new NameService.NameCallback() {
                @Override
                public void onFailed(IotError iotError) {
                    AppLog.log("DeviceInfo", "getFirmwarerevision onFailed " + iotError.getMessage());
                    latch.countDown();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context == null) {
                                return;
                            }
                            if (errorDialog == null) {
                                errorDialog = new OneKeyDialog(context, getResources().getString(StringIds.dialogTitle), "获取设备固件版本号失败,请检查您的网络环境", new OneKeyDialog.OneKeyListener() {
                                    @Override
                                    public void onConfirm() {
                                        finishWithAnimation();
                                    }
                                });
                                errorDialog.setCanceledOnTouchOutside(false);
                                errorDialog.show();
                            }
                        }
                    });
                }

                @Override
                public void onSucceed(final String s) {
                    AppLog.log("DeviceInfo", "getFirmwarerevision onSucceed " + s);
                    // Counted down before posting, so the latch may release and close the dialog
                    // before the text is set.
                    latch.countDown();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            firmwareText.setText(s);
                        }
                    });
                }
            });

            // Waits off the UI thread, where the callbacks may be delivered, for both to count
            // down; only then is the dialog closed here rather than in the callbacks.
            new Thread(() -> {
                try {
                    // If the wait is interrupted, the exception is swallowed and the dialog is
                    // still closed below.
                    latch.await();
                } catch (InterruptedException ignored) {
                }
                runOnUiThread(() -> {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                });
            }).start();
        } catch (Exception e) {
            // Reached if starting either query or the waiting thread throws; the dialog is closed
            // so it does not stay on screen.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            e.printStackTrace();
        }

    }


    /**
     * Parses a reply of the form "level;firmware": "3;1.0.2" shows the battery3 icon and firmware
     * 1.0.2, while "3" alone clears the firmware text. The first part is used directly as an icon
     * step, not as a percentage, and must parse as an integer.
     */
    private void applyStatusString(String statusString) {
        //"0;0"
        String[] status = statusString.split(";");
        String mcu_ver = "";//固件版本号

        int batteryQuantity = Integer.parseInt(status[0]);
        setBatteryIcon(batteryQuantity);

        if (status.length == 2) {
            mcu_ver = status[1];
            AppLog.log("DeviceInfo", "mcu_ver = " + mcu_ver);
            firmwareText.setText(mcu_ver != null ? mcu_ver : "");
        } else {
            firmwareText.setText("");
        }

    }


    /**
     * Maps a step from 0 to 4 onto a battery drawable; any other value matches no case and leaves
     * the current icon unchanged.
     */
    private void setBatteryIcon(int level) {
        switch (level) {
            case 0:
                batteryIcon.setImageResource(DrawableIds.battery0);
                break;
            case 1:
                batteryIcon.setImageResource(DrawableIds.battery1);
                break;
            case 2:
                batteryIcon.setImageResource(DrawableIds.battery2);
                break;
            case 3:
                batteryIcon.setImageResource(DrawableIds.battery3);
                break;
            case 4:
                batteryIcon.setImageResource(DrawableIds.battery4);
                break;
        }
    }


    private void toggleSwitchState() {
        // Any non-zero current state counts as on and is switched to 0; 0 is switched to 50.
        int targetState = switchView.getCurrentState() == 0 ? 50 : 0;
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog2(context);
        }
        loadingDialog.show();
        // The view is not changed until the server confirms, so after a failure it keeps showing
        // the old state.
        DeviceControl.getInstance().uploadSystemInfo(context, UserSession.getInstance().getDeviceId(context), targetState, new ResultCallback() {

            @Override
            public void onFailure(String errormsg, String url) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.cancel();
                        if (context == null) {
                            return;
                        }
                        Toast.makeText(context, "设置失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onSuccess(String result) {
                // Checked before posting to the UI thread, so a reply after onDestroy neither
                // closes the dialog nor flips the switch.
                if (context == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.cancel();
                        // Flips the view by its current state, not by targetState; both give the
                        // same result unless the state changed while the request ran.
                        if (switchView.getCurrentState() == 0) {
                            switchView.setSwitchState(50);
                        } else {
                            switchView.setSwitchState(0);
                        }
                    }
                });
                AppLog.log("DeviceInfo", "设置成功");
            }
        });
    }
}
