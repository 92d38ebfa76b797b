/*
 * Bound to the main looper, so messages sent from the background task are handled where a toast
 * can be shown. What 1 is shown as the app version, and any other what as a failure; the same text
 * is logged and shown as a toast.
 */
package com.ellelor.aijiakang.cloud.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import log.Logger2;

/**
 * Shows on the test screen what TestCloudTask got back from the cloud.
 */
public class TestCloudHandler extends Handler {
	private final TestCloudActivity activity;

	public TestCloudHandler(TestCloudActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String text = (msg.what == 1 ? "app version: " : "failed: ") + msg.obj;
		Logger2.info("TestCloudActivity", text);
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}
}
