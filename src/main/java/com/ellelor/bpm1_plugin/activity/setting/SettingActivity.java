/*
 * Device settings menu whose rows open help, reminder and device-info screens, and whose storage
 * row secures external storage read and write permission before opening ScanActivity. onCreate
 * attaches the listeners first and then hides rows by device and mode. requestStorage drives the
 * permission flow with EasyPermissions and a saved "storage" flag that records whether the user
 * already accepted the explanation dialog. Request code 129 ties each request to the
 * @AfterPermissionGranted annotation, so a grant re-enters requestStorage.
 */
package com.ellelor.bpm1_plugin.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellelor.bpm1_plugin.activity.BaseActivity;
import com.ellelor.bpm1_plugin.activity.main.MainActivity;
import com.ellelor.bpm1_plugin.activity.setting.help.HelpActivity;
import com.ellelor.bpm1_plugin.activity.setting.info.DeviceInfo;
import com.ellelor.bpm1_plugin.activity.setting.remind.BabyTestRemind;
import com.ellelor.bpm1_plugin.activity.ScanActivity;

import app.dialog.DialogActionListener;
import app.dialog2.MessageDialog;

import resourceids.LayoutIds;
import resourceids.StringIds;
import resourceids.ViewIds;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import session.DeviceSession;
import util.SharedPrefs;

public class SettingActivity extends BaseActivity {
    /**
     * Both permissions are checked and requested together; hasPermissions is true only when every
     * one of them is held.
     */
    private static final String[] storagePermissions = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };
    LinearLayout storageLayout;
    LinearLayout remindLayout;


    /**
     * Must run after initViews because it uses the layouts found there. Non-BPM1 devices lose the
     * reminder row, and simple mode hides both the storage and reminder rows whatever the device.
     */
    private void updateMenuVisibility() {
        if (!MainActivity.isBpm1Device){
            remindLayout.setVisibility(View.GONE);
        }
        if (DeviceSession.getInstance().isSimpleMode()) {
            storageLayout.setVisibility(View.GONE);
            remindLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        remindLayout = (LinearLayout) findViewById(ViewIds.remind_layout);
        LinearLayout infoLayout = (LinearLayout) findViewById(ViewIds.device_info_layout);
        storageLayout = (LinearLayout) findViewById(ViewIds.storage_layout);
        LinearLayout helpLayout = (LinearLayout) findViewById(ViewIds.help_layout);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SettingActivity.this, HelpActivity.class);
            }
        });
        storageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStorage();
            }
        });
        remindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SettingActivity.this, BabyTestRemind.class);
            }
        });
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SettingActivity.this, DeviceInfo.class);
            }
        });

        ImageView backButton = (ImageView) findViewById(ViewIds.setting_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.finishWithAnimation();
            }
        });
    }

    private void showStoragePermissionDialog() {
        MessageDialog dialog = new MessageDialog(activityContext, getString(StringIds.storage_permission_rationale), new DialogActionListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // The flag is saved before requesting, so later taps skip this dialog and request
                // directly; cancelling saves nothing, and the dialog appears again on the next
                // tap.
                SharedPrefs.putValue(activityContext, "storage", true);
                EasyPermissions.requestPermissions(SettingActivity.this, getString(StringIds.storage_permission_rationale), 129, storagePermissions);
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_setting);
        initViews();
        updateMenuVisibility();
    }

    /**
     * 129 must match the code passed to requestPermissions; EasyPermissions then calls this method
     * again after the grant, which now finds the permissions held and opens ScanActivity.
     */
    @AfterPermissionGranted(129)
    public void requestStorage() {
        if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
            boolean explanationConfirmed = SharedPrefs.getBoolean(activityContext, "storage");
            // When not yet granted, the request goes out at once if the explanation was accepted
            // before; otherwise the explanation dialog comes first.
            if (explanationConfirmed) {
                EasyPermissions.requestPermissions(SettingActivity.this, getString(StringIds.storage_permission_rationale), 129, storagePermissions);
            } else {
                showStoragePermissionDialog();
            }
        } else {
            openActivity(this, ScanActivity.class);
        }
    }
}
