/*
 * Holds four values that are read and written as given: three strings named ApkUrl, UpdataContent
 * and VerName, and an int VerNum.
 */
package com.ellelor.aijiakang.cloud.model;

public class Data_Net_Task_Content {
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
	/**
	 * VerNum defaults to 0 until set, so an unset value compares lower than any positive number.
	 */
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
