/*
 * Models a reply whose payload iHValue is a single plain string.
 */
package com.ellelor.aijiakang.cloud.response;

import base.ihealth.library.cloud.BaseResponseResult;

public class SetAliasResult extends BaseResponseResult{

	public String iHValue;

}
