/*
 * Both uploads take a fresh parameter map from CommCloudForm, add the signed-in account and access
 * token as AppsDeviceParameters holds them at call time, and post to the named page. The result is
 * CommCloudForm.post's.
 */
package com.ellelor.communication.cloud.tools;

import android.content.Context;

import com.ellelor.communication.app.AppsDeviceParameters;

import java.io.IOException;
import java.util.Map;

/**
 * Uploads usability records (type "1" the app, "0" the phone's devices) and log texts (type 1 to
 * 6, as LogUploadMethod numbers them) for the signed-in user.
 */
public class CommCloudLogcatV5 {
	private static final String SV_usability_upload = "";
	private static final String SV_log_upload = "";
	private final CommCloudForm form;

	public CommCloudLogcatV5(Context context) {
		form = new CommCloudForm(context);
	}

	public boolean usabilityUpload(String type, String machineType) throws IOException {
		Map<String, String> params = form.params(SV_usability_upload);
		params.put("Un", AppsDeviceParameters.CurrentUser);
		params.put("VerifyToken", AppsDeviceParameters.AccessToken);
		params.put("Type", type);
		// The parameter name is spelled MechineType, and the request carries it under that name.
		params.put("MechineType", machineType);
		return form.post("usability_upload", params);
	}

	public boolean logUpload(String type, String log) throws IOException {
		Map<String, String> params = form.params(SV_log_upload);
		params.put("Un", AppsDeviceParameters.CurrentUser);
		params.put("VerifyToken", AppsDeviceParameters.AccessToken);
		params.put("Type", type);
		// The whole log text goes as one form value, sent as given.
		params.put("UploadData", log);
		return form.post("log_upload", params);
	}
}
