/*
 * Blood pressure monitor settings screen: onCreate inflates activity_bpm1_setting, calls initData
 * and then initViews, which stores each text field and button of the layout in a field.
 */
package com.ellelor.aijiakang.miot.activity;

import iHealth.AiJiaKang.MI.R;
import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

public class BPM1SettingActivity extends Activity {

    private EditText deviceNameEdit;
    private Button saveButton;
    private Button cancelButton;
    private EditText ipEdit;
    private EditText portEdit;
    private Button testButton;
    private EditText userEdit;
    private EditText passwordEdit;
    private Button connectButton;
    private EditText timeEdit;
    private EditText serialEdit;
    private EditText modelEdit;
    private EditText remarkEdit;
    private Button startButton;
    private Button stopButton;
    private Button resetButton;
    private Button backButton;

    private String logTag = "BPM1SettingActivity";

    /**
     * Looks each view up by id in the inflated layout, so it must run after setContentView; a view
     * id missing from the layout leaves its field null.
     */
    private void initViews() {
        deviceNameEdit = findViewById(R.id.device_name_edit);
        saveButton = findViewById(R.id.save_button);
        cancelButton = findViewById(R.id.cancel_button);
        ipEdit = findViewById(R.id.ip_edit);
        portEdit = findViewById(R.id.port_edit);
        testButton = findViewById(R.id.test_button);
        userEdit = findViewById(R.id.user_edit);
        passwordEdit = findViewById(R.id.password_edit);
        connectButton = findViewById(R.id.connect_button);
        timeEdit = findViewById(R.id.time_edit);
        serialEdit = findViewById(R.id.serial_edit);
        modelEdit = findViewById(R.id.model_edit);
        remarkEdit = findViewById(R.id.remark_edit);
        startButton = findViewById(R.id.start_button);
        stopButton = findViewById(R.id.stop_button);
        resetButton = findViewById(R.id.reset_button);
        backButton = findViewById(R.id.back_button);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before initViews, since findViewById searches it;
        // initData runs first and so cannot use the view fields.
        setContentView(R.layout.activity_bpm1_setting);
        initData();
        initViews();
    }

    private void initData() {

    }
}
