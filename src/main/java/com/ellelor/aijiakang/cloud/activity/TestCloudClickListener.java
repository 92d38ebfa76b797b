package com.ellelor.aijiakang.cloud.activity;

import android.view.View;

/**
 * The "app version" button: runs the activity's TestCloudTask on a new thread.
 */
public class TestCloudClickListener implements View.OnClickListener {
	private final TestCloudActivity activity;

	public TestCloudClickListener(TestCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new Thread(activity.task).start();
	}
}
