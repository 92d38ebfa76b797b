/*
 * Runs the BP5S firmware update screen: onCreate binds the status text and progress bar, registers
 * one receiver for the four update broadcasts and only then asks UpgradeControl to start the
 * upgrade for the saved cuff address. Each broadcast the receiver gets rewrites the status text or
 * moves the bar. The receiver lives from onCreate to onDestroy, so any update message sent while
 * this screen exists reaches these views.
 */
package com.ellelor.aijiakang.ui.bp5s;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.communication.control.UpgradeControl;

import app.logic.ShaPreferLogic;

/**
 * BP5S firmware update, opened from the device settings when a newer firmware exists: asks the
 * upgrade control to install it and shows what Bp5sDevice reports through the
 * MSG_BLE_BP5S_UPDATE_* broadcasts (download done, progress, finished, error).
 * ConnectBleDeviceActivity sets isConnecting while it connects a cuff.
 */
public class UpdateActivity extends BaseActivity {

    public static boolean isConnecting = false;

    private TextView statusText;
    private ProgressBar progressBar;

    /**
     * The receiver is registered without a handler, so onReceive runs on the main thread and may
     * set the views directly; statusText and progressBar are set in onCreate before registration,
     * so they are never null here.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("MSG_BLE_BP5S_UPDATE_DOWNLOAD_COMPLTET".equals(action)) {
                statusText.setText(R.string.bp5s_update_installing);
            } else if ("MSG_BLE_BP5S_UPDATE_PROGRESS".equals(action)) {
                // The progress extra is passed through unchanged, defaulting to 0 when the
                // broadcast carries none.
                progressBar.setProgress(intent.getIntExtra("PARAMETER_INTENT_UPDATE_NEED", 0));
            } else if ("MSG_BLE_BP5S_UPDATE_FINISH".equals(action)) {
                // Finishing forces the bar to 100 so it ends full even when the last progress
                // broadcast reported less.
                progressBar.setProgress(100);
                statusText.setText(R.string.bp5s_update_finished);
            } else if ("MSG_BLE_BP5S_UPDATE_DEVICE_UP_ERROR".equals(action)) {
                statusText.setText(R.string.bp5s_update_failed);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bp5s_update);
        statusText = (TextView) findViewById(R.id.bp5s_update_status);
        progressBar = (ProgressBar) findViewById(R.id.bp5s_update_progress);
        findViewById(R.id.bp5s_update_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The filter has to name the same four actions the receiver compares, or those broadcasts
        // never arrive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("MSG_BLE_BP5S_UPDATE_DOWNLOAD_COMPLTET");
        filter.addAction("MSG_BLE_BP5S_UPDATE_PROGRESS");
        filter.addAction("MSG_BLE_BP5S_UPDATE_FINISH");
        filter.addAction("MSG_BLE_BP5S_UPDATE_DEVICE_UP_ERROR");
        // The receiver is registered before startUpgrade so that broadcasts sent early in the
        // upgrade are not lost.
        registerReceiver(updateReceiver, filter);
        // "Downloading" stays shown until the download-complete broadcast switches it to
        // "installing".
        statusText.setText(R.string.bp5s_update_downloading);
        // The cuff address comes from preferences and the firmware info JSON from the starting
        // intent; that extra is null when the intent lacks it.
        UpgradeControl.getInstance().startUpgrade("BP5S", ShaPreferLogic.getBp5sMac(this),
                getIntent().getStringExtra("PARAMETER_INTENT_BLE_BP5S_INFO_JSON"));
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate; it runs before super.onDestroy.
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }
}
