/*
 * Request that holds a user ID, an access token and a nested device ID, all passed in by the
 * caller rather than read from preferences.
 */
package com.ellelor.aijiakang.cloud.request;

import base.ihealth.library.cloud.BaseRequest;

public class GetBPM1ConfigRequest extends BaseRequest {

	/**
	 * TAG is a hard-coded fully qualified name, so it does not follow a rename of the class.
	 */
	public static final String TAG = "com.ellelor.aijiakang.cloud.request.GetBPM1ConfigRequest";

	public static class RequestUserInfo {
		public String iHUserId;
		public String iHAccessToken;
		/**
		 * bpm1Device is created along with its parent, so callers can set bpm1Device.bpm1DeviceId
		 * directly after construction.
		 */
		public ConfigParam bpm1Device = new ConfigParam();
	}

	public static class ConfigParam {
		public String bpm1DeviceId;
	}

	public RequestUserInfo iHParams;

	public GetBPM1ConfigRequest(String userId, String userToken) {
		iHParams = new RequestUserInfo();
		iHParams.iHUserId = userId;
		iHParams.iHAccessToken = userToken;
	}
}
