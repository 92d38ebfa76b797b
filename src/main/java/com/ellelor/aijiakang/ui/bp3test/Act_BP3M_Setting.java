/*
 * Shows settings for the connected device whose type comes from the "deviceType" extra: user name,
 * model, info text, battery bar, firmware update entry and disconnect. Each type reads its battery
 * and info values from different static AppsDeviceParameters fields in refreshUi, which runs on
 * every onResume. For BP5S, onResume sends a cloud update query, and the broadcast receiver sets
 * updateNeed and updateInfoJson, which the update row reads on click. BM1000 hides the battery row
 * and listens to BleManager for a name to show and for disconnects.
 */
package com.ellelor.aijiakang.ui.bp3test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.bp5s.UpdateActivity;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.communication.control.UpgradeControl;
import com.ellelor.communication.manager.iHealthDevicesManager;

import app.ble.BleManager;
import app.ble.ToastHelper;
import app.database2.DatabaseManager;
import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;
import app.logic.UserLogic;
import app.util2.AppUtils;

import log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_BP3M_Setting extends BaseActivity {
    String deviceType;
    RelativeLayout backLayout;
    TextView userText;
    TextView modelText;
    TextView infoText;
    RelativeLayout batteryLayout;
    ImageView deviceIcon;
    ImageView batteryFill;
    TextView batteryText;
    RelativeLayout updateLayout;
    View updateDot;
    RelativeLayout disconnectLayout;

    /**
     * Full width of the battery fill bar, captured once from the layout so later refreshes scale
     * from the original width, not from an already shrunk one.
     */
    int barMaxWidth;
    DatabaseManager database;
    /**
     * Starts at -1 and is only set by the update broadcast; only the value 0 opens the update
     * screen.
     */
    private int updateNeed = -1;
    private String updateInfoJson;
    private void registerUpdateReceiver() {
        IntentFilter updatefilter = new IntentFilter();
        updatefilter.addAction("MSG_BLE_BP5S_UPDATE_RESULT");
        // Registered in onCreate and unregistered in onDestroy, so update results are received for
        // the whole life of the activity.
        registerReceiver(updateReceiver, updatefilter);
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("MSG_BLE_BP5S_UPDATE_RESULT")) {
                // A missing extra defaults to 1, which counts as "no update", so the red dot and
                // the update screen stay off.
                updateNeed = intent.getIntExtra(
                        "PARAMETER_INTENT_UPDATE_NEED", 1);
                if (updateNeed == 0) {
                    //能够升级，高亮升级按钮
                    updateDot.setVisibility(View.VISIBLE);
                    // Kept so the update row can pass it to UpdateActivity unchanged under the
                    // same extra key.
                    updateInfoJson = intent.getStringExtra("PARAMETER_INTENT_BLE_BP5S_INFO_JSON");
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bp3m_setting);

        database= DatabaseManager.getInstance(this);
        deviceType=getIntent().getStringExtra("deviceType");
        initViews();
        registerUpdateReceiver();
        // deviceType must be present in the intent; a missing extra would make equals throw here.
        if (deviceType.equals("BM1000")) {
            batteryLayout.setVisibility(View.GONE);
            BleManager bleManager = BleManager.getInstance(this);
            // For BM1000, the listener hides the disconnect row once the link drops and shows the
            // received name in the info text.
            bleManager.listenFrames(new BleManager.DataListener() {
                @Override
                public void disconnect() {
                    ToastHelper.showToast("设备连接已断开");
                    disconnectLayout.setVisibility(View.GONE);
                }
                @Override
                public void onDataReceived(String name) {
                    infoText.setText(name);

                }
            });
        }
    }

    protected void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.bp_title_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        userText = (TextView) findViewById(R.id.bp3m_setting_user_name_text);
        modelText = (TextView) findViewById(R.id.bp3m_setting_model_text);
        infoText = (TextView) findViewById(R.id.bp3m_setting_info_text);
        batteryLayout = (RelativeLayout) findViewById(R.id.bp3m_setting_battery_layout);
        batteryText = (TextView) findViewById(R.id.bp3m_setting_battery_text);
        batteryFill = (ImageView) findViewById(R.id.bp3m_setting_battery_fill);
        deviceIcon = (ImageView) findViewById(R.id.bp3m_setting_device_icon);
        //更改固件
        updateLayout = (RelativeLayout) findViewById(R.id.bp3m_setting_update_layout);
        updateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the update screen with the stored device info and closes this one; any
                // other updateNeed value just shows a toast.
                if (updateNeed == 0) {
                    Intent intent = new Intent(context, UpdateActivity.class);
                    intent.putExtra("PARAMETER_INTENT_BLE_BP5S_INFO_JSON", updateInfoJson);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                } else {
                    showToast("当前固件不需要升级");
                }
            }
        });
        updateDot = findViewById(R.id.bp3m_setting_update_red_dot);
        //断开连接
        disconnectLayout = (RelativeLayout) findViewById(R.id.bp3m_setting_disconnect_layout);
        disconnectLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each type disconnects through its own control, looked up by a different static
                // account field. Some types instead set a static flag when no control exists, and
                // the screen closes in every case.
                if (deviceType.equals("BP3L")) {
                    if (iHealthDevicesManager.getInstance().getBp3lControl(AppsDeviceParameters.accountToken) != null) {
                        iHealthDevicesManager.getInstance().getBp3lControl(AppsDeviceParameters.accountToken).disconnect();
                    } else {
                        AppsDeviceParameters.isForeground = false;
                    }
                } else if (deviceType.equals("BP3M")) {
                    if (iHealthDevicesManager.getInstance().getBp3mControl(AppsDeviceParameters.accountName) != null) {
                        iHealthDevicesManager.getInstance().getBp3mControl(AppsDeviceParameters.accountName).disconnect();
                    }
                } else if (deviceType.equals("BP5S")) {
                    if (iHealthDevicesManager.getInstance().getBp5sControl(AppsDeviceParameters.userName) != null) {
                        iHealthDevicesManager.getInstance().getBp5sControl(AppsDeviceParameters.userName).disconnect();
                    } else {
                        AppsDeviceParameters.isVibrate = false;
                    }
                } else if (deviceType.equals("BM1000")) {
                    BleManager.getInstance(Act_BP3M_Setting.this).disconnectAll();
                }
                finish();
            }
        });
    }

    public void refreshUi() {
        // The "Guest" user gets a fixed label; any other user is looked up by name and shown by
        // the family name tied to their user id.
        if (ShaPreferLogic.getCurrentUser(context).equals("Guest")) {
            userText.setText("客人");
        } else {
            FamilyManager familyManager = FamilyManager.getInstance();
            AppUtils.getInstance(context);
            UserLogic userLogic = UserLogic.getInstance(context);
            String currentUsername = ShaPreferLogic.getCurrentUser(context);
            int userid = userLogic.getUserByName(currentUsername).getUserId();
            String userName = familyManager.getFamilyNameByCreator(context,userid);
            userText.setText(userName);
        }
        int battery = 0;
        // Battery and info text come from different static fields per type. BM1000 leaves battery
        // at 0, but its battery row is already hidden in onCreate.
        if (deviceType.equals("BP3M")) {
            battery = AppsDeviceParameters.displayUnit;
            modelText.setText("BP3");
            infoText.setText(AppsDeviceParameters.region);
            disconnectLayout.setVisibility(View.GONE);
        } else if (deviceType.equals("BP3L")) {
            battery = AppsDeviceParameters.measureUnit;
            modelText.setText("BP3L");
            infoText.setText(AppsDeviceParameters.statusMessage);
            disconnectLayout.setVisibility(View.VISIBLE);
        } else if (deviceType.equals("BP5S")) {
            battery = AppsDeviceParameters.connectionState;
            modelText.setText("BP5");
            infoText.setText(AppsDeviceParameters.deviceMac);
            updateLayout.setVisibility(View.VISIBLE);
            disconnectLayout.setVisibility(View.VISIBLE);
        } else if (deviceType.equals("BM1000")) {
            modelText.setText("BM1000");
        }

        // The width is read only while barMaxWidth is still 0, which happens on the first refresh.
        if (barMaxWidth == 0) barMaxWidth = batteryFill.getLayoutParams().width;
        // Clamps the value to 0..100 so the bar never exceeds its full width; for example, 130
        // becomes 100.
        if (battery<0)battery=0;
        if (battery>100)battery=100;
        batteryText.setText(battery+"%");
        ViewGroup.LayoutParams para=batteryFill.getLayoutParams();
        // Multiplies before dividing so integer math keeps precision: with a 200 px bar and 73
        // percent, 200*73/100 gives 146.
        para.width=barMaxWidth*battery/100;
        batteryFill.setLayoutParams(para);
    }

    @Override
    protected void onResume() {
        Logger2.info("life", "Act_BP3M_Setting onResume 被调用");
        super.onResume();
        if (deviceType.equals("BP5S")) {
            // Reads the BP5S version JSON; missing keys or bad JSON are only logged, and the cloud
            // query is then skipped.
            String infojson = iHealthDevicesManager.getInstance().getDevicesIDPS(AppsDeviceParameters.userName);
            JSONObject jso;
            try {
                jso = new JSONObject(infojson);
                String firmwareVersion = jso.getString("firmwareversion");
                String hardwareVersion = jso.getString("hardwareversion");
                String bleVersion = jso.getString("blefirmwareversion");
                String modelNumber = jso.getString("modenumber");
                UpgradeControl.getInstance().queryDeviceCloudInfo("BP5S", modelNumber, hardwareVersion, firmwareVersion);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs on every resume, so values changed while the screen was hidden are shown again.
        refreshUi();

    }

    @Override
    protected void onDestroy() {
        if (updateReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered, so the call is
                // wrapped and the error only logged.
                this.unregisterReceiver(updateReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Logger2.info("life", "Act_BP3M_Setting onStop 被调用");
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same slide-out animation as the title back button, then
        // still passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

}
