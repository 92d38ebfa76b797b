/*
 * Describes an available app build: an APK download URL, update text, a version name and an int
 * VerNum. VerNum is the only numeric version field; VerName is text and cannot be compared
 * numerically without parsing.
 */
package com.ellelor.aijiakang.cloud.model;

public class NetDataReturnContentTaskUpAPP {
	private String ApkUrl;
	private String UpdataContent;
	private String VerName;
	private int VerNum;
	public String getApkUrl() {
		return ApkUrl;
	}
	public String getUpdataContent() {
		return UpdataContent;
	}
	public String getVerName() {
		return VerName;
	}
	public int getVerNum() {
		return VerNum;
	}
	public void setApkUrl(String apkUrl) {
		ApkUrl = apkUrl;
	}
	public void setUpdataContent(String updataContent) {
		UpdataContent = updataContent;
	}
	public void setVerName(String verName) {
		VerName = verName;
	}
	public void setVerNum(int verNum) {
		VerNum = verNum;
	}
	
	

}
