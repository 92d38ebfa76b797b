/*
 * A settings screen with rows for feedback, device renaming and the launcher icon, plus a back
 * button. onCreate only sets the layout; initViews runs from onResume, so views are looked up and
 * listeners are attached again each time the screen comes to the front.
 */
package com.ellelor.bpm1_plugin.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import resourceids.ViewIds;
import resourceids.LayoutIds;
import bpm.plugin.core.account.UserManager;

import com.ellelor.bpm1_plugin.aijiakang.widgets.FontTextView;
import com.ellelor.bpm1_plugin.aijiakang.widgets.dialog.RenameDialog;

public class CommonSettingActivity extends BaseActivity {

    private Context context;

    LinearLayout renameDevice;
    LinearLayout feedbackBar;
    LinearLayout iconLauncher;
    ImageView returnButton;

    /**
     * Used by the rename row's tap handler, which calls show() on it.
     */
    RenameDialog renameDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(LayoutIds.activity_comm_setting_plugin);

    }


    private void initViews() {
        feedbackBar = (LinearLayout) findViewById(ViewIds.feed_back_bar_plugin);
        feedbackBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        renameDevice = (LinearLayout) findViewById(ViewIds.rename_device_plugin);
        renameDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initialises UserManager with this activity before the rename dialog opens.
                UserManager.getInstance().init(context);
                renameDialog.show();
            }
        });
        iconLauncher = (LinearLayout) findViewById(ViewIds.icon_launcher_plugin);
        iconLauncher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        returnButton = (ImageView) findViewById(ViewIds.setting_return_plugin);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        FontTextView tv = (FontTextView) findViewById(ViewIds.device_name_plugin);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Binding here rather than in onCreate also rebinds every row after the user returns from
        // another screen.
        super.onResume();
        initViews();
    }
}
