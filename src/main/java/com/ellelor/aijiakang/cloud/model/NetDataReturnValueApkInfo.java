/*
 * Describes one APK record with six string fields: id, info text, name, download URL, release time
 * and version. Every field, including ApkId, ReleaseTime and Ver, is a String, so ordering by time
 * or version needs parsing first; nothing is validated on set.
 */
package com.ellelor.aijiakang.cloud.model;

public class NetDataReturnValueApkInfo {
	private String ApkId;
	private String ApkInfo;
	private String ApkName;
	private String ApkUrl;
	private String ReleaseTime;
	private String Ver;
	public String getApkId() {
		return ApkId;
	}
	public String getApkInfo() {
		return ApkInfo;
	}
	public String getApkName() {
		return ApkName;
	}
	public String getApkUrl() {
		return ApkUrl;
	}
	public String getReleaseTime() {
		return ReleaseTime;
	}
	public String getVer() {
		return Ver;
	}
	public void setApkId(String apkId) {
		ApkId = apkId;
	}
	public void setApkInfo(String apkInfo) {
		ApkInfo = apkInfo;
	}
	public void setApkName(String apkName) {
		ApkName = apkName;
	}
	public void setApkUrl(String apkUrl) {
		ApkUrl = apkUrl;
	}
	public void setReleaseTime(String releaseTime) {
		ReleaseTime = releaseTime;
	}
	public void setVer(String ver) {
		Ver = ver;
	}
	
	
}
