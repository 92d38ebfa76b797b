/*
 * A settings menu whose rows open other screens: help, the QR share screen, the reminder screen
 * and device information. An installer bar offers to open a download page in the browser, and
 * either of its buttons dismisses it. Each row gets its click listener once, in initViews.
 */
package com.ellelor.bpm1_plugin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import resourceids.LayoutIds;
import resourceids.ViewIds;

public class SettingActivity extends BaseActivity {
    LinearLayout testRemindBar;
    LinearLayout openOurAppBar;
    LinearLayout aboutDeviceBar;
    LinearLayout helpBar;

    LinearLayout installerBar;
    LinearLayout shareDeviceBar;
    LinearLayout commonSettingBar;
    TextView installerCancelButton;
    TextView installerInstallButton;
    ImageView settingReturnButton;

    /**
     * Opened with an ACTION_VIEW intent when the install button is pressed, so the system picks
     * the app that handles the link.
     */
    private String downloadUrl = "http://www.vendor.example/downloadapps.htm?s=BPM1";


    private void initViews() {
        testRemindBar = (LinearLayout) findViewById(ViewIds.testRemindBar_plugin);

        // The reminder row is hidden when MainActivity.isBpm1Device is false; its click listener
        // is still attached below.
        if (!MainActivity.isBpm1Device) {
            testRemindBar.setVisibility(View.GONE);
        }
        openOurAppBar = (LinearLayout) findViewById(ViewIds.openOurApp_plugin);
        aboutDeviceBar = (LinearLayout) findViewById(ViewIds.about_device_plugin);
        installerBar = (LinearLayout) findViewById(ViewIds.installer_bar_plugin);

        commonSettingBar = (LinearLayout) findViewById(ViewIds.common_setting_plugin);
        installerCancelButton = (TextView) findViewById(ViewIds.installer_cancel_plugin);

        installerInstallButton = (TextView) findViewById(ViewIds.installer_install_plugin);

        shareDeviceBar = (LinearLayout) findViewById(ViewIds.shareDeviceBar_plugin);
        helpBar = (LinearLayout) findViewById(ViewIds.helpBar_plugin);
        helpBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openActivity(SettingActivity.this, HelpActivity.class);
            }
        });

        installerCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // INVISIBLE hides the bar but keeps its space in the layout, unlike the GONE used
                // for the reminder row.
                installerBar.setVisibility(View.INVISIBLE);
            }
        });

        installerInstallButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The bar is hidden before the browser opens, so it is already gone when the user
                // comes back.
                installerBar.setVisibility(View.INVISIBLE);
                Uri uri = Uri.parse(downloadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        settingReturnButton = (ImageView) findViewById(ViewIds.setting_return_plugin);
        shareDeviceBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens ScanActivity, which requests the device QR code as soon as it is created.
                openActivity(SettingActivity.this, ScanActivity.class);
            }
        });
        testRemindBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openActivity(SettingActivity.this, BabyTestRemind.class);
            }
        });
        aboutDeviceBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openActivity(SettingActivity.this, DeviceInfo.class);
            }
        });
        commonSettingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
        openOurAppBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });

        settingReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Leaves through the shared goBack helper rather than calling finish directly.
                goBack();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since initViews looks up and dereferences each
        // row without null checks.
        setContentView(LayoutIds.activity_setting_plugin);

        initViews();
    }
}
