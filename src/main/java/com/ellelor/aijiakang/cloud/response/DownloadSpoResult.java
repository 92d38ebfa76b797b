/*
 * Models a reply carrying a list of SpoDataBean readings; each bean is Serializable and inherits
 * SortSettings, and UploadSpoResult and SpoRecentResult reuse the same bean.
 */
package com.ellelor.aijiakang.cloud.response;

import base.ihealth.library.cloud.BaseResponseResult;

import com.ellelor.aijiakang.baseview.myadapter.data.SortSettings;

import java.io.Serializable;
import java.util.List;

public class DownloadSpoResult extends BaseResponseResult {

	public List<SpoDataBean> iHValue;

	public static class SpoDataBean extends SortSettings implements Serializable{
		public String alarm;
		public String create_time;
		public String heart_rate;
		public String id;
		/**
		 * Unlike the other fields, measure_time is a long rather than a string.
		 */
		public long measure_time;
		public String userid;
		public String value;
	}

}
