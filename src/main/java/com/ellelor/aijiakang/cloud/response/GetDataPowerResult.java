/*
 * Models a reply whose iHValue holds a single URL string, next to a named result code constant for
 * the exceeded case.
 */
package com.ellelor.aijiakang.cloud.response;

import base.ihealth.library.cloud.BaseResponseResult;

public class GetDataPowerResult extends BaseResponseResult {
	
	//代表用户动态累计量已超出
	public static final String RESULT_NOT_MAIN_COUNT_CODE = "4100";

	public Value iHValue;

	public static class Value {
		/**
		 * 激活动态累计量页面的url
		 */
		public String dataPowerUrl;
	}
}
