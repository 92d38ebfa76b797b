/*
 * Holds the current user's unit, info and token records as one mutable bundle. The constructor
 * fills every slot with a fresh empty object, so each getter returns non-null until a setter
 * replaces it; setters store whatever reference they are given, including null.
 */
package com.ellelor.communication.user.dao;

public class CurrentUser {
	private Data_TB_Unit CurrentUserUnit;
	private Data_TB_UserInfo CurrentUserInfo;
	private Data_TB_UserToken CurrentUserToken;

	public CurrentUser() {
		CurrentUserUnit = new Data_TB_Unit();
		CurrentUserInfo = new Data_TB_UserInfo();
		CurrentUserToken = new Data_TB_UserToken();
	}

	public Data_TB_Unit getCurrentUserUnit() {
		return CurrentUserUnit;
	}

	public void setCurrentUserUnit(Data_TB_Unit currentUserUnit) {
		CurrentUserUnit = currentUserUnit;
	}

	public Data_TB_UserInfo getCurrentUserInfo() {
		return CurrentUserInfo;
	}

	public void setCurrentUserInfo(Data_TB_UserInfo currentUserInfo) {
		CurrentUserInfo = currentUserInfo;
	}

	public Data_TB_UserToken getCurrentUserToken() {
		return CurrentUserToken;
	}

	public void setCurrentUserToken(Data_TB_UserToken currentUserToken) {
		CurrentUserToken = currentUserToken;
	}
}
