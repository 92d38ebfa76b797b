/*
 * Lets the user pick a blood-oxygen alert threshold of 93, 94 or 95 and saves it through
 * ShaPreferLogic. The "from" intent extra picks the mode. Without it, 93 is preselected and
 * confirming opens SpoDynamicMonitorActivity. With it, the stored value is preselected and
 * confirming only saves and closes.
 */
package com.ellelor.aijiakang.ui.spo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.comm.BaseActivity;

import app.logic.ShaPreferLogic;

public class SpoWarnActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private RadioGroup thresholdGroup;
    private RadioButton threshold93Button;
    private RadioButton threshold94Button;
    private RadioButton threshold95Button;
    private TextView confirmButton;

    /**
     * Kept in step with the radio group by its change listener; the value on confirm is what gets
     * stored.
     */
    private int threshold = 93;
    private String source;


    /**
     * 初始化视图控件
     */
    private void initViews() {
        backButton = findViewById(R.id.spo_back_button);
        backButton.setOnClickListener(this);

        confirmButton = findViewById(R.id.spo_warn_confirm_button);
        confirmButton.setOnClickListener(this);

        thresholdGroup = findViewById(R.id.spo_threshold_radio_group);
        // The listener is registered before any button is checked below, so the initial setChecked
        // call also updates threshold.
        thresholdGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.spo_threshold_93_radio_button) {
                    threshold = 93;
                } else if (checkedId == R.id.spo_threshold_94_radio_button) {
                    threshold = 94;
                } else {
                    threshold = 95;
                }
            }
        });
        threshold93Button = findViewById(R.id.spo_threshold_93_radio_button);
        threshold94Button = findViewById(R.id.spo_threshold_94_radio_button);
        threshold95Button = findViewById(R.id.spo_threshold_95_radio_button);

        if (TextUtils.isEmpty(source)) {
            threshold93Button.setChecked(true);
        } else {
            // Any stored value other than 93 or 94 preselects 95.
            int value = ShaPreferLogic.getSpoWarnValue(context);
            if (value == 93) {
                threshold93Button.setChecked(true);
            } else if (value == 94) {
                threshold94Button.setChecked(true);
            } else {
                threshold95Button.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spo_back_button:
                finish();
                break;

            case R.id.spo_warn_confirm_button:
                ShaPreferLogic.setSpoWarnValue(context, threshold);
                // The follow-up screen opens only in the first-time flow without a "from" extra;
                // otherwise the activity just returns to its caller.
                if (TextUtils.isEmpty(source)) {
                    Intent intent = new Intent(context, SpoDynamicMonitorActivity.class);
                    startActivity(intent);
                }
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spo_warn);

        // Must be read before initViews, which uses it to choose the preselected button.
        source = getIntent().getStringExtra("from");

        initViews();
    }
}
