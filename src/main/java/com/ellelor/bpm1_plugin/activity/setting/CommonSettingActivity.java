/*
 * Settings screen with share, logout and about rows plus a back button that closes it with
 * finishWithAnimation. The rows are looked up and their listeners attached in onResume rather than
 * onCreate, so binding runs again on every resume. The share and about rows have empty click
 * handlers.
 */
package com.ellelor.bpm1_plugin.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellelor.bpm1_plugin.activity.BaseActivity;
import com.ellelor.bpm1_plugin.aijiakang.widgets.FontTextView;

import resourceids.LayoutIds;
import resourceids.ViewIds;

import session.UserSession;

public class CommonSettingActivity extends BaseActivity {

    /**
     * Set in onCreate, before onResume binds the logout listener that reads it.
     */
    private Context context;
    LinearLayout shareLayout;
    LinearLayout logoutLayout;
    LinearLayout aboutLayout;

    ImageView backButton;
    FontTextView titleText;

    /**
     * Each call finds the rows again and replaces their click listeners, so repeated resumes still
     * leave a single listener per row.
     */
    private void bindViews() {
        shareLayout = (LinearLayout) findViewById(ViewIds.share_layout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        logoutLayout = (LinearLayout) findViewById(ViewIds.logout_layout);
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSession.getInstance().getUserName(context);
                // always ends in a NullPointerException
                throw null;
            }
        });

        aboutLayout = (LinearLayout) findViewById(ViewIds.about_layout);
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        backButton = (ImageView) findViewById(ViewIds.setting_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonSettingActivity.this.finishWithAnimation();
            }
        });

        titleText = (FontTextView) findViewById(ViewIds.common_setting_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(LayoutIds.activity_common_setting);
    }

    @Override
    public void onResume() {
        super.onResume();
        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
