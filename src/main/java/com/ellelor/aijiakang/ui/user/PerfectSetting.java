/*
 * Settings screen where the user picks the blood-pressure unit, the voice mode stored through
 * setSpo2Voice, whether push messages are on, and a region. onCreate inflates the layout and calls
 * initViews, which finds every view, wires the click listeners and then paints each option group
 * from its stored value. Each option group is a pair of views that exclude each other: choosing
 * one highlights it, dims its partner and stores the choice at once, so there is no separate save
 * step. The region row opens a picker for a result, and finish is overridden so that closing the
 * screen plays a slide-out animation.
 */
package com.ellelor.aijiakang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.mvp.area.AreaSelectActivity;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;
import com.xiaomi.mipush.sdk.MiPushClient;

import app.database2.DatabaseManager;
import app.logic.ShaPreferLogic;
import app.logic.UnitLogic;
import app.util2.AppUtils;
import appsupport.RegionHelper;

public class PerfectSetting extends BaseActivity {

    private DatabaseManager dataManager;

    private TextView mmHgText, kPaText;
    private ImageView mmHgCheck, kPaCheck;
    /**
     * Mirrors the unit currently shown as selected, so the click handlers can write to the
     * database only when the unit really changes.
     */
    private String unit = "mmHg";

    private TextView firstModeText, secondModeText;
    private ImageView backButton;

    private TextView pushOnText, pushOffText;

    /**
     * Turns push delivery on through MiPushClient, highlights the "on" view with the opaque accent
     * color, makes the "off" background fully transparent (alpha 0) with grey text, and stores 0
     * as the push option; selectPushOff is its exact mirror and stores 1.
     */
    private void selectPushOn() {
        MiPushClient.enablePush(context);
        pushOnText.setBackgroundColor(0xFFF27522);
        pushOnText.setTextColor(0xFFFFFFFF);
        pushOffText.setBackgroundColor(0x00FFFFFF);
        pushOffText.setTextColor(0xFF999999);
        ShaPreferLogic.setPushOptions(PerfectSetting.this, 0);
    }

    /**
     * Stores 0 as the voice mode, while selectSecondMode stores 1; initViews treats any stored
     * value other than 1 as the first mode.
     */
    private void selectFirstMode() {
        firstModeText.setBackgroundColor(0xFFF27522);
        firstModeText.setTextColor(0xFFFFFFFF);
        secondModeText.setBackgroundColor(0x00FFFFFF);
        secondModeText.setTextColor(0xFF999999);
        ShaPreferLogic.setSpo2Voice(PerfectSetting.this, 0);
    }

    private void selectSecondMode() {
        secondModeText.setBackgroundColor(0xFFF27522);
        secondModeText.setTextColor(0xFFFFFFFF);
        firstModeText.setBackgroundColor(0x00FFFFFF);
        firstModeText.setTextColor(0xFF999999);
        ShaPreferLogic.setSpo2Voice(PerfectSetting.this, 1);
    }

    private void selectPushOff() {
        MiPushClient.disablePush(context);
        pushOffText.setBackgroundColor(0xFFF27522);
        pushOffText.setTextColor(0xFFFFFFFF);
        pushOnText.setBackgroundColor(0x00FFFFFF);
        pushOnText.setTextColor(0xFF999999);
        ShaPreferLogic.setPushOptions(PerfectSetting.this, 1);
    }

    private RelativeLayout areaLayout;
    private TextView areaText;

    /**
     * Tapping the region row launches the area picker with the region text currently shown, under
     * request code 9527, which onActivityResult checks to recognise the reply.
     */
    private void initAreaPicker() {
        areaLayout = findViewById(R.id.layout_setting_area_selector);
        areaText = findViewById(R.id.tv_setting_current_area);
        areaLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppsDeviceParameters.getInstance(), AreaSelectActivity.class);
                intent.putExtra("CURRENT_NATIONAL_AREA", areaText.getText().toString());
                startActivityForResult(intent, 9527);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the area picker counts: if the region is then no longer the
        // default one, the settings screen closes, and otherwise it stays open.
        if (requestCode == 9527 && resultCode == Activity.RESULT_OK) {
            if (!RegionHelper.isDefaultRegion()) {
                finish();
            }
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.image_perfect_back_button);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        mmHgText = (TextView) findViewById(R.id.text_setting_mmHg);
        mmHgCheck = (ImageView) findViewById(R.id.image_setting_mmHg);
        mmHgText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the unit that is already selected skips the database write and the
                // broadcast but still repaints the pair.
                if (!unit.equals("mmHg")) {
                    // 更新数据库
                    UnitLogic.getInstance(PerfectSetting.this).updateUnit(0, AppUtils.nowSeconds());
                    // 通知刷新界面
                    Intent intent = new Intent();
                    // Receivers registered for this action string are told to refresh after the
                    // unit change, so the string has to match on the receiving side.
                    intent.setAction("Refresh_Care_Action_Result");
                    sendBroadcast(intent);
                }
                mmHgText.setTextColor(0xFFFFFFFF);
                mmHgCheck.setVisibility(View.VISIBLE);
                kPaText.setTextColor(0xFF999999);
                kPaCheck.setVisibility(View.GONE);
                unit = "mmHg";
            }
        });

        kPaText = (TextView) findViewById(R.id.text_setting_kPa);
        kPaCheck = (ImageView) findViewById(R.id.image_setting_kPa);
        kPaText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // kPa is stored as 1 and mmHg as 0, which matches the getBpUnit check below.
                if (!unit.equals("kPa")) {
                    UnitLogic.getInstance(PerfectSetting.this).updateUnit(1, AppUtils.nowSeconds());
                    // 通知刷新界面
                    Intent intent = new Intent();
                    intent.setAction("Refresh_Care_Action_Result");
                    sendBroadcast(intent);
                }

                kPaText.setTextColor(0xFFFFFFFF);
                kPaCheck.setVisibility(View.VISIBLE);
                mmHgText.setTextColor(0xFF999999);
                mmHgCheck.setVisibility(View.GONE);
                unit = "kPa";
            }
        });

        // The initial state comes from the stored unit, where 0 means mmHg and any other value
        // means kPa; setting unit here keeps a first tap on the unit already shown from writing
        // again.
        if (UnitLogic.getInstance(PerfectSetting.this).getBpUnit() == 0) {
            mmHgText.setTextColor(0xFFFFFFFF);
            mmHgCheck.setVisibility(View.VISIBLE);
            kPaText.setTextColor(0xFF999999);
            kPaCheck.setVisibility(View.GONE);
            unit = "mmHg";
        } else {
            kPaText.setTextColor(0xFFFFFFFF);
            kPaCheck.setVisibility(View.VISIBLE);
            mmHgText.setTextColor(0xFF999999);
            mmHgCheck.setVisibility(View.GONE);
            unit = "kPa";
        }

        secondModeText = (TextView) findViewById(R.id.text_setting_voice_second);
        secondModeText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectSecondMode();
            }
        });

        firstModeText = (TextView) findViewById(R.id.text_setting_voice_first);
        firstModeText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectFirstMode();
            }
        });

        pushOffText = (TextView) findViewById(R.id.tv_push_option_off);
        pushOffText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectPushOff();
            }
        });
        pushOnText = (TextView) findViewById(R.id.tv_push_option_on);
        pushOnText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectPushOn();
            }
        });

        // These calls must come after all four option views are found, because each select method
        // changes both views of its pair; they also apply the push state through MiPushClient
        // again and store both preferences again each time the screen opens.
        if (ShaPreferLogic.getSpo2Voice(PerfectSetting.this) == 1) {
            selectSecondMode();
        } else {
            selectFirstMode();
        }

        if (ShaPreferLogic.getPushOptions(PerfectSetting.this) == 1) {
            selectPushOff();
        } else {
            selectPushOn();
        }

        initAreaPicker();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_perfect_setting);

        dataManager = DatabaseManager.getInstance(PerfectSetting.this);

        initViews();
    }

    /**
     * Overridden so that every call to finish, including the one made after the area picker
     * returns, uses the same slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
