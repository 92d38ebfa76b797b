/*
 * Shows the help menu: the layout is inflated in onCreate, then initViews wires two rows and a
 * back arrow. The usage-guide row opens UseIntroduce, the FAQ row opens HelpWebviewActivity, and
 * the back arrow closes this screen with finishWithAnimation.
 */
package com.ellelor.bpm1_plugin.activity.setting.help;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellelor.bpm1_plugin.activity.BaseActivity;

import resourceids.LayoutIds;
import resourceids.ViewIds;

/**
 * 帮助界面
 */
public class HelpActivity extends BaseActivity {

    LinearLayout usageGuideLayout, faqLayout;
    ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityHelp);
        // Must come after setContentView, because initViews looks up views in that layout and
        // would get null before it is set.
        initViews();
    }


    private void initViews() {
        usageGuideLayout = (LinearLayout) findViewById(ViewIds.usageGuideLayout);
        faqLayout = (LinearLayout) findViewById(ViewIds.faqLayout);
        backButton = (ImageView) findViewById(ViewIds.backButton);

        // Each listener passes HelpActivity.this so the next screen is opened from this activity
        // and not from the anonymous listener object.
        usageGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(HelpActivity.this, UseIntroduce.class);
            }
        });

        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(HelpActivity.this, HelpWebviewActivity.class);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });
    }
}
