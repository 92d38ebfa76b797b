package com.ellelor.aijiakang.cloud.activity;

import android.os.Message;

import com.ellelor.aijiakang.cloud.request.AppVersionRequest;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import app.api2.ApiUrls;
import app.network.ApiClient;
import app.util2.VersionHelper;

/**
 * Asks the cloud for the newest app version (as Act_Menu does) and hands the answer, or the failure, to the
 * activity's handler: what 1 = the response body, what 0 = the error text.
 */
public class TestCloudTask implements Runnable {
	private final TestCloudActivity activity;

	public TestCloudTask(TestCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		try {
			AppVersionRequest request = new AppVersionRequest();
			request.data.phoneOsType = "android";
			request.data.appVersion = VersionHelper.getInstance().getVersionName(activity);
			RequestBody body = RequestBody.create(ApiClient.JSON, ApiClient.getGson().toJson(request));
			Request okRequest = new Request.Builder().url(ApiUrls.upgradeGetNewAppVersionUrl).post(body).build();
			Response response = ApiClient.getHttpClient2().newCall(okRequest).execute();
			msg.what = 1;
			msg.obj = response.body().string();
		} catch (Exception e) {
			msg.what = 0;
			msg.obj = e.toString();
		}
		activity.handler.sendMessage(msg);
	}
}
