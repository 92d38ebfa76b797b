package com.ellelor.communication.user.dao;

/**
 * The current user's TB_UserInfo row; an empty record has the table's defaults.
 */
public class Data_TB_UserInfo {
	private String CloudUserMac = "";
	private int Height = 170;
	private int UserId;
	private String UserName = "";

	public String getCloudUserMac() {
		return CloudUserMac;
	}

	public int getHeight() {
		return Height;
	}

	public int getUserId() {
		return UserId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setCloudUserMac(String value) {
		this.CloudUserMac = value;
	}
}
