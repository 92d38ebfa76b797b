/*
 * Request that carries the phone OS type and app version inside a nested data object.
 */
package com.ellelor.aijiakang.cloud.request;

import base.ihealth.library.cloud.BaseRequest;

public class AppVersionRequest extends BaseRequest {

	public static final String TAG = AppVersionRequest.class.getSimpleName();
	/**
	 * data is created eagerly, so callers can set data.phoneOsType and data.appVersion without a
	 * null check.
	 */
	public DataBean data = new DataBean();

	public static class DataBean {
		public String phoneOsType;
		public String appVersion;
	}
}
