/*
 * Models a reply returning one SpoDataBean, the same type used for downloads.
 */
package com.ellelor.aijiakang.cloud.response;

import base.ihealth.library.cloud.BaseResponseResult;

public class UploadSpoResult extends BaseResponseResult {

	public DownloadSpoResult.SpoDataBean iHValue;

}
