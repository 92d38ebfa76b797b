/*
 * Builds a request that carries the current user's ID and access token, plus a start timestamp and
 * a count that the caller fills in.
 */
package com.ellelor.aijiakang.cloud.request;

import android.content.Context;

import base.ihealth.library.cloud.BaseRequest;

import app.logic.ShaPreferLogic;

import app.util2.AppUtils;

public class DownloadSpoRequest extends BaseRequest {
	public static final String TAG = DownloadSpoRequest.class.getSimpleName();

	public static class DataBean {
		public String iHUserId;
		public String iHAccessToken;
		public long startTs;
		public String counts;
	}

	public DataBean iHParams = new DataBean();

	/**
	 * Reads the current user ID and name from ShaPreferLogic, turns the ID into a String by
	 * concatenation (42 becomes "42") and looks up the access token by that name. startTs stays 0
	 * and counts stays null until set.
	 */
	public static DownloadSpoRequest getDownloadSpoRequest(Context c) {
		int uid = ShaPreferLogic.getCurrentUserId(c);
		String un = ShaPreferLogic.getCurrentUser(c);
		DownloadSpoRequest r = new DownloadSpoRequest();
		r.iHParams.iHUserId = uid + "";
		r.iHParams.iHAccessToken = AppUtils.getInstance(c).getUserToken(un).getAccessToken();
		return r;
	}

}
