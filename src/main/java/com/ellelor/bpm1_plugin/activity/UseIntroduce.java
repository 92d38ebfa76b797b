/*
 * Shows a usage introduction picture and swaps in an alternate image when
 * MainActivity.isBpm1Device is false. The return button is wired to goBack in onResume.
 */
package com.ellelor.bpm1_plugin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import resourceids.DrawableIds;
import resourceids.LayoutIds;
import resourceids.ViewIds;

public class UseIntroduce extends BaseActivity {

    ImageView returnButton;
    ImageView introducePic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_use_introduce_plugin);

        introducePic = (ImageView) findViewById(ViewIds.use_introduce_pic);
        if (!MainActivity.isBpm1Device) {
            introducePic.setImageResource(DrawableIds.use_introduce_5907);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The return button is looked up and given its listener on every resume; setting the
        // listener again replaces the previous one.
        returnButton = (ImageView) findViewById(ViewIds.setting_return_plugin);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goBack();
            }
        });
    }
}
