/*
 * Shows the act_test_cloud layout and attaches a TestCloudClickListener, built with this activity,
 * to the app-version button.
 */
package com.ellelor.aijiakang.cloud.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.ellelor.aijiakang.ui.comm.BaseActivity;

import iHealth.AiJiaKang.MI.R;

public class TestCloudActivity extends BaseActivity {
	private String logTag = "TestCloudActivity";
	private Button appVersionButton;
	/**
	 * The task and handler are both constructed with this activity when the instance is created,
	 * before onCreate runs.
	 */
	Runnable task = new TestCloudTask(this);

	@SuppressLint("HandlerLeak")
	Handler handler = new TestCloudHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_test_cloud);

		appVersionButton = (Button) findViewById(R.id.button_appVer);
		appVersionButton.setOnClickListener(new TestCloudClickListener(this));


	}


}
