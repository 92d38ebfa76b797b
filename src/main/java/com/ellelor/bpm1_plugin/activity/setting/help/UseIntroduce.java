/*
 * Shows the usage guide as a single image, swaps in a second drawable when the device is not a
 * bpm1, and wires the back arrow to close the screen.
 */
package com.ellelor.bpm1_plugin.activity.setting.help;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ellelor.bpm1_plugin.activity.BaseActivity;
import com.ellelor.bpm1_plugin.activity.main.MainActivity;

import resourceids.DrawableIds;
import resourceids.LayoutIds;
import resourceids.ViewIds;

/**
 * 使用指南
 */
public class UseIntroduce extends BaseActivity {
    ImageView backButton, introImage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityUseIntroduce);

        introImage = (ImageView) findViewById(ViewIds.introImage);
        // Only non-bpm1 devices change the image, so a bpm1 device keeps whatever image the layout
        // itself sets.
        if (!MainActivity.isBpm1Device) {
            introImage.setImageResource(DrawableIds.introImageOther);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Looked up and wired again on every resume; setting the listener again replaces the
        // earlier one, so repeated resumes leave a single listener.
        backButton = (ImageView) findViewById(ViewIds.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
