/*
 * Builds an upload request for one reading. The factory fills the current user's ID and access
 * token and leaves value, measureTime, heartRate and alarm null for the caller.
 */
package com.ellelor.aijiakang.cloud.request;

import android.content.Context;

import base.ihealth.library.cloud.BaseRequest;

import app.logic.ShaPreferLogic;

import app.util2.AppUtils;

public class UploadSpoRequest extends BaseRequest {
	public static final String TAG = UploadSpoRequest.class.getSimpleName();

	public static class DataBean {
		public String iHUserId;
		public String iHAccessToken;
		public String value;
		public String measureTime;
		public String heartRate;
		public String alarm;
	}

	public DataBean iHParams = new DataBean();

	/**
	 * Fills only the two identity fields, converting the int ID by concatenation (3 becomes "3")
	 * and fetching the token by the current user name.
	 */
	public static UploadSpoRequest getUploadSpoRequest(Context c) {
		int uid = ShaPreferLogic.getCurrentUserId(c);
		String un = ShaPreferLogic.getCurrentUser(c);
		UploadSpoRequest r = new UploadSpoRequest();
		r.iHParams.iHUserId = uid + "";
		r.iHParams.iHAccessToken = AppUtils.getInstance(c).getUserToken(un).getAccessToken();
		return r;
	}

}
