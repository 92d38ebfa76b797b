package com.ellelor.aijiakang.cloud.model;

/**
 * ReturnValue of the blood-pressure-age query: the report's id (0 = none made) and the address of its page.
 */
public class NetDataReturnValueBPAge {
	private int Uid;
	private String HtmUrl = "";
	public int getUid() {
		return Uid;
	}
	public String getHtmUrl() {
		return HtmUrl;
	}
	public void setUid(int uid) {
		Uid = uid;
	}
	public void setHtmUrl(String htmUrl) {
		HtmUrl = htmUrl;
	}
}
