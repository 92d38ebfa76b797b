/*
 * Builds a request that holds only the current user's ID and access token.
 */
package com.ellelor.aijiakang.cloud.request;

import android.content.Context;

import base.ihealth.library.cloud.BaseRequest;

import app.logic.ShaPreferLogic;

import app.util2.AppUtils;

public class SpoRecentRequest extends BaseRequest {
	public static final String TAG = SpoRecentRequest.class.getSimpleName();

	public static class DataBean {
		public String iHUserId;
		public String iHAccessToken;
	}

	public DataBean iHParams = new DataBean();

	/**
	 * Reads the current user ID and name from ShaPreferLogic and asks AppUtils for the token
	 * stored under that name; the ID becomes a String by concatenation, so 9 becomes "9".
	 */
	public static SpoRecentRequest getSpoRecentRequest(Context c) {
		int uid = ShaPreferLogic.getCurrentUserId(c);
		String un = ShaPreferLogic.getCurrentUser(c);
		SpoRecentRequest r = new SpoRecentRequest();
		r.iHParams.iHUserId = uid + "";
		r.iHParams.iHAccessToken = AppUtils.getInstance(c).getUserToken(un).getAccessToken();
		return r;
	}

}
