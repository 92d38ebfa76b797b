/*
 * Shows one stored SpO2 measurement passed in the intent extra "data": its values, its formatted
 * measure time, and a status and advice text chosen from the SpO2 value. onCreate looks up the
 * views, reads the extra and then binds it. The back arrow closes the screen.
 */
package com.ellelor.aijiakang.ui.spo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.cloud.response.DownloadSpoResult;
import com.ellelor.aijiakang.ui.comm.BaseActivity;

import app.util2.DateUtils;

/**
 * <p>
 * 展示单次血氧测量的结果界面
 * </p>
 */
public class SpoResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Together these split readings into bands: nonzero values up to 93 are low, 94 to 95 are
     * below normal, and 96 and up are normal. A reading of 0 falls in no band.
     */
    private static int normalSpoThreshold = 96;  // 正常血氧阈值
    private static int lowSpoThreshold = 93;     // 低血氧阈值

    private ImageView backImage;

    private TextView spoValueText, heartRateText;
    private TextView dateText;
    private TextView statusText, adviceText;
    private RelativeLayout resultLayout;

    private DownloadSpoResult.SpoDataBean spoData;

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.image_spo_dynamic_back);
        backImage.setOnClickListener(this);

        spoValueText = (TextView) findViewById(R.id.text_spo_dynamic_spo);
        heartRateText = (TextView) findViewById(R.id.text_spo_dynamic_heart_rate);

        dateText = (TextView) findViewById(R.id.text_spo_result_date);

        statusText = (TextView) findViewById(R.id.text_spo_result_status);
        adviceText = (TextView) findViewById(R.id.text_spo_dynamic_tip);

        resultLayout = (RelativeLayout) findViewById(R.id.rl_spo_dynamic_all_layout);
    }

    private void bindData() {
        // With no data in the extra, the layout keeps its default texts.
        if(spoData == null)
            return;

        // 更新SPO
        int spo = Integer.parseInt(spoData.value);
        // Both fields are strings parsed as integers, so a non-numeric value throws
        // NumberFormatException here.
        int heartRate = Integer.parseInt(spoData.heart_rate);
        spoValueText.setText(spo > 0 ? spoData.value : "--");
        heartRateText.setText(heartRate > 0 ? spoData.heart_rate : "--");

        // 更新测量时间
        String readableMeasureDate = DateUtils.formatDateTime(context, spoData.measure_time);
        dateText.setText(readableMeasureDate);

        // 更新背景色
        if(spo <= lowSpoThreshold && spo != 0) {
            resultLayout.setBackgroundResource(R.drawable.gradient_spo_red);
            statusText.setText(getResources().getString(R.string.spo_result_low));
            adviceText.setText(getResources().getString(R.string.spo_result_low_advice));
        } else if(spo < normalSpoThreshold && spo != 0) {
            resultLayout.setBackgroundResource(R.drawable.gradient_spo_red);
            statusText.setText(getResources().getString(R.string.spo_result_below));
            adviceText.setText(getResources().getString(R.string.spo_result_below_advice));
        } else if(spo >= normalSpoThreshold) {
            resultLayout.setBackgroundResource(R.drawable.gradient_spo_blue);
            statusText.setText(getResources().getString(R.string.spo_result_normal));
            adviceText.setText(getResources().getString(R.string.spo_result_normal_advice));
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.image_spo_dynamic_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spo_result);

        initViews();

        // 绑定数据
        spoData = (DownloadSpoResult.SpoDataBean) getIntent().getSerializableExtra("data");

        // bindData needs both the views from initViews and the spoData read just above.
        bindData();
    }
}
